package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

/**
 * Classe di criteri di ricerca per Reparto
 */
public class RepartoCR extends CRAdapter
{

   /**
    * Search criteria for Reparto. The values are only stored and read back here. The id fields
    * default to 0 and the timestamp defaults to null when unset.
    */
   private		long				id_reparto				;
	private		String			descrizione				;
   private		long				lastUpdId_user			;
   private		Timestamp		lastUpdTmst				;

/**
 * Crea un nuovo oggetto criterio di ricerca Reparto
 * @param newApplParmFull			Parametri generali applicazione
 */
	public RepartoCR (ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto criterio di ricerca Reparto
 */
	public RepartoCR ()
{
   super();
}

/**
 * Imposta il Id univoco Primario
 * @param		newId_reparto			Id univoco Primario
 * @see			#getId_reparto()
 */
	public void setId_reparto(long newId_reparto)
{
   id_reparto = newId_reparto;
}

/**
 * Imposta la Dscrizione
 * @param		newDescrizione_it			Dscrizione
 * @see			#getDescrizione()
 */
	public void setDescrizione(String newDescrizione_it)
{
	descrizione = newDescrizione_it;
}

/**
 * Imposta il Id univoco Utente
 * @param		newLastUpdId_user			Id univoco Utente
 * @see			#getLastUpdId_user()
 */
	public void setLastUpdId_user(long newLastUpdId_user)
{
   lastUpdId_user = newLastUpdId_user;
}

/**
 * Imposta il Time Stamp ultimo aggiornamento
 * @param		newLastUpdTmst			Time Stamp ultimo aggiornamento
 * @see			#getLastUpdTmst()
 */
	public void setLastUpdTmst(Timestamp newLastUpdTmst)
{
   lastUpdTmst = newLastUpdTmst;
}

/**
 * Ritorna il Id univoco Primario
 * @return		il Id univoco Primario
 * @see			#setId_reparto(long)
 */
	public long getId_reparto()
{
   return id_reparto;
}

/**
 * Ritorna la Dscrizione
 * @return		la Dscrizione
 * @see			#setDescrizione(String)
 */
	public String getDescrizione()
{
	// Never null. A null description reads as an empty string, and the value is returned trimmed.
	return descrizione==null?"":descrizione.trim();
}

/**
 * Ritorna il Id univoco Utente
 * @return		il Id univoco Utente
 * @see			#setLastUpdId_user(long)
 */
	public long getLastUpdId_user()
{
   return lastUpdId_user;
}

/**
 * Ritorna il Time Stamp ultimo aggiornamento
 * @return		il Time Stamp ultimo aggiornamento
 * @see			#setLastUpdTmst(Timestamp)
 */
	public Timestamp getLastUpdTmst()
{
   // May return null if never set, because no default is applied.
   return lastUpdTmst;
}

}// end class
