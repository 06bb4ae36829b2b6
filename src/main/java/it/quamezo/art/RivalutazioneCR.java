package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

/**
 * RivalutazioneCR
 * Rivalutazione
 */
public class RivalutazioneCR extends CRAdapter
{

/**
 * Search criteria for Rivalutazione. This class only stores values. Unset ids default to 0, the
 * date defaults to null, and the amount defaults to 0.0.
 */
private		long				id_rivalutazione					;
private		Date				dataRivalutazione					;
private		double			imponibileRivalutazione			;
private		long				id_articolo							;

/**
 * Cached Articolo, kept in step with id_articolo by setId_articolo.
 */
private		Articolo			articolo							; // foreign

/**
 * Crea un nuovo oggetto criterio di ricerca RivalutazioneCR
 * @param newApplParmFull			Parametri generali applicazione
 */
public RivalutazioneCR (ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto criterio di ricerca RivalutazioneCR
 */
public RivalutazioneCR ()
{
   super();
}

/**
 * Imposta il id_rivalutazione
 * @param		newId_rivalutazione			id_rivalutazione
 * @see			#getId_rivalutazione()
 */
public void setId_rivalutazione(long newId_rivalutazione)
{
   id_rivalutazione = newId_rivalutazione;
}

/**
 * Imposta il dataRivalutazione
 * @param		newDataRivalutazione			dataRivalutazione
 * @see			#getDataRivalutazione()
 */
public void setDataRivalutazione(Date newDataRivalutazione)
{
   dataRivalutazione = newDataRivalutazione;
}

/**
 * Imposta il imponibileRivalutazione
 * @param		newImponibile			imponibileRivalutazione
 * @see			#getImponibileRivalutazione()
 */
public void setImponibileRivalutazione(double newImponibile)
{
   imponibileRivalutazione = newImponibile;
}

/**
 * Imposta il id_articolo
 * @param		newId_articolo			id_articolo
 * @see			#getId_articolo()
 */
public void setId_articolo(long newId_articolo)
{
   id_articolo = newId_articolo;
   // Clears the cached Articolo so a lookup for the old id is not returned with the new one.
   setArticolo(null);
}

/**
 * Ritorna il id_rivalutazione
 * @return		il id_rivalutazione
 * @see			#setId_rivalutazione(long)
 */
public long getId_rivalutazione()
{
   return id_rivalutazione;
}

/**
 * Ritorna il dataRivalutazione
 * @return		il dataRivalutazione
 * @see			#setDataRivalutazione(Date)
 */
public Date getDataRivalutazione()
{
   return dataRivalutazione;
}

/**
 * Ritorna la imponibileRivalutazione
 * @return		la imponibileRivalutazione
 * @see			#setImponibileRivalutazione(double)
 */
public double getImponibileRivalutazione()
{
   return imponibileRivalutazione;
}

/**
 * Ritorna la id_articolo
 * @return		la id_articolo
 * @see			#setId_articolo(long)
 */
public long getId_articolo()
{
   return id_articolo;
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
   // Passes the current cache and id, then keeps the returned object as the new cache.
   articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
   return articolo;
}


}// end class
