package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Criteria holder for Vetrina searches.
 */
public class VetrinaCR extends CRAdapter
{
	private long id_vetrina;
	private String descrizione;
	
	public VetrinaCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public VetrinaCR()
	{
	}

	/**
	 * Valorizza l'attributo id_vetrina con il parametro attuale.
	 * @param newId_vetrina long
	 */
	public void setId_vetrina(long newId_vetrina)
	{
		id_vetrina = newId_vetrina;
	}

	/**
	 * Valorizza l'attributo descrizione con il parametro attuale.
	 * @param newDescrizione String
	 */
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	/**
	 * @return id_vetrina
	 */
	public long getId_vetrina()
	{
		return id_vetrina;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		// Trimmed on read; null reads as an empty string.
		return descrizione == null? "" : descrizione.trim();
	}
}
