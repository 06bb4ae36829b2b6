package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * StatoUsatoCR
 * StatoUsato
 */
public class StatoUsatoCR extends CRAdapter
{

/**
 * Search criteria for StatoUsato. The id defaults to 0 when unset.
 */
private		long				id_statoUsato				;
private		String			sigla							;

/**
 * Crea un nuovo oggetto criterio di ricerca StatoUsatoCR
 * @param newApplParmFull			Parametri generali applicazione
 */
public StatoUsatoCR (ApplParmFull newApplParmFull)
{
   super(newApplParmFull);
}

/**
 * Crea un nuovo oggetto criterio di ricerca StatoUsatoCR
 */
public StatoUsatoCR ()
{
   super();
}

/**
 * Imposta il id_statoUsato
 * @param		newId_statoUsato			id_statoUsato
 * @see			#getId_statoUsato()
 */
public void setId_statoUsato(long newId_statoUsato)
{
   id_statoUsato = newId_statoUsato;
}

/**
 * Imposta il sigla
 * @param		newSigla			sigla
 * @see			#getSigla()
 */
public void setSigla(String newSigla)
{
   sigla = newSigla;
}

/**
 * Ritorna il id_statoUsato
 * @return		il id_statoUsato
 * @see			#setId_statoUsato(long)
 */
public long getId_statoUsato()
{
   return id_statoUsato;
}

/**
 * Ritorna la sigla
 * @return		la sigla
 * @see			#setSigla(String)
 */
public String getSigla()
{
   // Never null. A null sigla reads as an empty string, and the value is returned trimmed.
   return sigla==null?"":sigla.trim();
}

}// end class
