package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Criteria holder for TipoTaglia searches. Its string getters return an empty string instead of
 * null.
 */
public class TipoTagliaCR extends CRAdapter
{
	private long id_tipoTaglia;
	private String descrizione;
	private String codice;
	
	public TipoTagliaCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipoTagliaCR()
	{
		super();
	}

	/**
	 * Valorizza l'attributo id_tipoTaglia con il parametro attuale.
	 * @param newId_tipoTaglia long
	 */
	public void setId_tipoTaglia(long newId_tipoTaglia)
	{
		id_tipoTaglia = newId_tipoTaglia;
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
	 * Valorizza l'attributo codice con il parametro attuale.
	 * @param newCodice String
	 */
	public void setCodice(String newCodice)
	{
		codice = newCodice;
	}

	/**
	 * @return id_tipoTaglia
	 */
	public long getId_tipoTaglia()
	{
		return id_tipoTaglia;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		return descrizione == null ? "": descrizione;
	}

	/**
	 * @return codice
	 */
	public String getCodice()
	{
		return codice == null ? "": codice;
	}
}
