package it.quamezo.art;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Classe di criteri di ricerca per QuotazioneArticolo
 */
public class QuotazioneArticoloCR extends CRAdapter
{

/**
 * Search criteria for QuotazioneArticolo. This class only stores values. Unset ids default to 0
 * and unset dates and the timestamp default to null.
 */
private		long 				id_quotazioneArticolo										;
                               
private		long				id_users															;
private		long				id_articolo															;
private		long				id_articoloVariante													;
private		long				id_articoloTaglia													;
/**
 * Kept as a number rather than a boolean. The documented values are 1 for enabled and 0 for
 * disabled.
 */
private		long				flgAbilitaAvviso													;
/**
 * A double that defaults to 0.0 when never set.
 */
private		double				prezzoQA															;
private		Date					dataQA																;
private		Date					dataFineQA															;
private		Timestamp				tmstUltimoAvviso													;
                               
/**
 * Cached foreign objects. Each one must match its id field, so every id setter clears the matching
 * cache.
 */
private		Users				users																; // foreign
private		Articolo			articolo															; // foreign
private		ArticoloVariante	articoloVariante													; // foreign
private		ArticoloTaglia		articoloTaglia													; // foreign

/**
 * Crea un nuovo oggetto criterio di ricerca QuotazioneArticolo
 * @param newApplParmFull			Parametri generali applicazione
 */
public QuotazioneArticoloCR (ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto criterio di ricerca QuotazioneArticolo
 */
public QuotazioneArticoloCR ()
{
   super();
}

/**
 * Imposta il codice di riferimento dell'oggetto QUOTAZIONE_ARTICOLO
 * @param		newId_quotazioneArticolo			Codice di riferimento dell'oggetto QUOTAZIONE_ARTICOLO
 * @see			#getId_quotazioneArticolo()
 */
public void setId_quotazioneArticolo(long newId_quotazioneArticolo)
{
   id_quotazioneArticolo = newId_quotazioneArticolo;
}

/**
 * Imposta il codice di riferimento dell'oggetto USERS Foreign mandatory, numeric
 * @param		newId_users			Codice di riferimento dell'oggetto USERS Foreign mandatory, numeric
 * @see			#getId_users()
 */
public void setId_users(long newId_users)
{
   // The id and the cached object change together. Setting only the id would leave the old Users
   // paired with the new key.
   id_users = newId_users;
   // After this, getUsers() passes null to getSecondaryObject together with the new id.
   setUsers(null);
}

/**
 * Imposta il codice di riferimento dell'oggetto ARTICOLO Foreign mandatory, numeric
 * @param		newId_articolo			Codice di riferimento dell'oggetto ARTICOLO Foreign mandatory, numeric
 * @see			#getId_articolo()
 */
public void setId_articolo(long newId_articolo)
{
   // Clearing the cached Articolo keeps it from staying attached to a different id.
   id_articolo = newId_articolo;
   setArticolo(null);
}

/**
 * Imposta il codice di riferimento dell'oggetto ARTICOLO_VARIANTE Foreign mandatory, numeric
 * @param		newId_articoloVariante			Codice di riferimento dell'oggetto ARTICOLO_VARIANTE Foreign mandatory, numeric
 * @see			#getId_articoloVariante()
 */
public void setId_articoloVariante(long newId_articoloVariante)
{
   // Same rule as the other id setters: the cached ArticoloVariante is dropped whenever the key
   // changes.
   id_articoloVariante = newId_articoloVariante;
   setArticoloVariante(null);
}

/**
 * Imposta il codice di riferimento dell'oggetto ARTICOLO_TAGLIA Foreign mandatory, numeric
 * @param		newId_articoloTaglia			Codice di riferimento dell'oggetto ARTICOLO_TAGLIA Foreign mandatory, numeric
 * @see			#getId_articoloTaglia()
 */
public void setId_articoloTaglia(long newId_articoloTaglia)
{
   // Same rule as the other id setters: the cached ArticoloTaglia is dropped whenever the key
   // changes.
   id_articoloTaglia = newId_articoloTaglia;
   setArticoloTaglia(null);
}

/**
 * Imposta il Abilitazione avviso Filter mandatory, numeric {1=true ; 0=false}
 * @param		newFlgAbilitaAvviso			Abilitazione avviso Filter mandatory, numeric {1=true ; 0=false}
 * @see			#getFlgAbilitaAvviso()
 */
public void setFlgAbilitaAvviso(long newFlgAbilitaAvviso)
{
   flgAbilitaAvviso = newFlgAbilitaAvviso;
}

/**
 * Imposta il Prezzo per cui si vuole ricevere allarme
 * @param		newPrezzoQA			Prezzo per cui si vuole ricevere allarme
 * @see			#getPrezzoQA()
 */
public void setPrezzoQA(double newPrezzoQA)
{
   prezzoQA = newPrezzoQA;
}

/**
 * Imposta la Data inizio avviso
 * @param		newDataQA			Data inizio avviso
 * @see			#getDataQA()
 */
public void setDataQA(Date newDataQA)
{
   dataQA = newDataQA;
}

/**
 * Imposta la Data fine avviso
 * @param		newDataFineQA			Data fine avviso
 * @see			#getDataFineQA()
 */
public void setDataFineQA(Date newDataFineQA)
{
   dataFineQA = newDataFineQA;
}

/**
 * Imposta la Data ultimo avviso
 * @param		newTmstUltimoAvviso			Data ultimo avviso
 * @see			#getTmstUltimoAvviso()
 */
public void setTmstUltimoAvviso(Timestamp newTmstUltimoAvviso)
{
   tmstUltimoAvviso = newTmstUltimoAvviso;
}

/**
 * Ritorna il codice di riferimento dell'oggetto QUOTAZIONE_ARTICOLO
 * @return		il codice di riferimento dell'oggetto QUOTAZIONE_ARTICOLO
 * @see			#setId_quotazioneArticolo(long)
 */
public long getId_quotazioneArticolo()
{
   return id_quotazioneArticolo;
}

/**
 * Ritorna il codice di riferimento dell'oggetto USERS
 * @return		il codice di riferimento dell'oggetto USERS
 * @see			#setId_users(long)
 */
public long getId_users()
{
   return id_users;
}

/**
 * Ritorna il codice di riferimento dell'oggetto ARTICOLO
 * @return		il codice di riferimento dell'oggetto ARTICOLO
 * @see			#setId_articolo(long)
 */
public long getId_articolo()
{
   return id_articolo;
}

/**
 * Ritorna il codice di riferimento dell'oggetto ARTICOLO_VARIANTE
 * @return		il codice di riferimento dell'oggetto ARTICOLO_VARIANTE
 * @see			#setId_articoloVariante(long)
 */
public long getId_articoloVariante()
{
   return id_articoloVariante;
}

/**
 * Ritorna il codice di riferimento dell'oggetto ARTICOLO_TAGLIA
 * @return		il codice di riferimento dell'oggetto ARTICOLO_TAGLIA
 * @see			#setId_articoloTaglia(long)
 */
public long getId_articoloTaglia()
{
   return id_articoloTaglia;
}

/**
 * Ritorna il Abilitazione avviso
 * @return		il Abilitazione avviso
 * @see			#setFlgAbilitaAvviso(long)
 */
public long getFlgAbilitaAvviso()
{
   return flgAbilitaAvviso;
}

/**
 * Ritorna il Prezzo per cui si vuole ricevere allarme
 * @return		il Prezzo per cui si vuole ricevere allarme
 * @see			#setPrezzoQA(double)
 */
public double getPrezzoQA()
{
   return prezzoQA;
}

/**
 * Ritorna la Data inizio avviso
 * @return		la Data inizio avviso
 * @see			#setDataQA(Date)
 */
public Date getDataQA()
{
   return dataQA;
}

/**
 * Ritorna la Data fine avviso
 * @return		la Data fine avviso
 * @see			#setDataFineQA(Date)
 */
public Date getDataFineQA()
{
   return dataFineQA;
}

/**
 * Ritorna la Data ultimo avviso
 * @return		la Data ultimo avviso
 * @see			#setTmstUltimoAvviso(Timestamp)
 */
public Timestamp getTmstUltimoAvviso()
{
   return tmstUltimoAvviso;
}

/**
 * Imposta l'oggetto prelevato dalla tabella USERS
 * @param		newUsers			Nuovo oggetto Users
 * @see			#getUsers()
 */
public void setUsers(Users newUsers)
{
   // Sets the cache directly without touching id_users. Both values can disagree until setId_users
   // is called.
   users = newUsers;
}

/**
 * Preleva l'oggetto da users tramite la chiave all'interno dell'oggetto corrente
 * 
 * @return		L'oggetto prelevato dalla tabella USERS
 * @see			#setUsers(Users)
 */
public Users getUsers()
{
   // The result is stored back into the field, so later calls pass the object already held instead
   // of null.
   users = (Users) getSecondaryObject(users, Users.class, getId_users());
   return users;
}


/**
 * Imposta l'oggetto prelevato dalla tabella ARTICOLO
 * @param		newArticolo			Nuovo oggetto Articolo
 * @see			#getArticolo()
 */
public void setArticolo(Articolo newArticolo)
{
   articolo = newArticolo;
}

/**
 * Preleva l'oggetto da articolo tramite la chiave all'interno dell'oggetto corrente
 * 
 * @return		L'oggetto prelevato dalla tabella ARTICOLO
 * @see			#setArticolo(Articolo)
 */
public Articolo getArticolo()
{
   // Passes the current cache and id_articolo, then keeps whatever getSecondaryObject returns as
   // the new cache.
   articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
   return articolo;
}


/**
 * Imposta l'oggetto prelevato dalla tabella ARTICOLO_VARIANTE
 * @param		newArticoloVariante			Nuovo oggetto ArticoloVariante
 * @see			#getArticoloVariante()
 */
public void setArticoloVariante(ArticoloVariante newArticoloVariante)
{
   articoloVariante = newArticoloVariante;
}

/**
 * Preleva l'oggetto da articoloVariante tramite la chiave all'interno dell'oggetto corrente
 * 
 * @return		L'oggetto prelevato dalla tabella ARTICOLO_VARIANTE
 * @see			#setArticoloVariante(ArticoloVariante)
 */
public ArticoloVariante getArticoloVariante()
{
   // Passes the current cache and id_articoloVariante, then keeps whatever getSecondaryObject
   // returns as the new cache.
   articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
   return articoloVariante;
}


/**
 * Imposta l'oggetto prelevato dalla tabella ARTICOLO_TAGLIA
 * @param		newArticoloTaglia			Nuovo oggetto ArticoloTaglia
 * @see			#getArticoloTaglia()
 */
public void setArticoloTaglia(ArticoloTaglia newArticoloTaglia)
{
   articoloTaglia = newArticoloTaglia;
}

/**
 * Preleva l'oggetto da articoloTaglia tramite la chiave all'interno dell'oggetto corrente
 * 
 * @return		L'oggetto prelevato dalla tabella ARTICOLO_TAGLIA
 * @see			#setArticoloTaglia(ArticoloTaglia)
 */
public ArticoloTaglia getArticoloTaglia()
{
   // Passes the current cache and id_articoloTaglia, then keeps whatever getSecondaryObject
   // returns as the new cache.
   articoloTaglia = (ArticoloTaglia) getSecondaryObject(articoloTaglia, ArticoloTaglia.class, getId_articoloTaglia());
   return articoloTaglia;
}


}// end class
