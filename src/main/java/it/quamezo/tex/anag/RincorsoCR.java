/*
 * Holds a RINCORSO id and a description as search values. Rincorso.findByCR reads only the search
 * text inherited from CRAdapter, not these fields.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;

public class RincorsoCR extends CRAdapter implements Serializable
{
	private static final long serialVersionUID = 1468228167115L;

	/**
	 * Table: RINCORSO
	 */
	private long id_rincorso;

	/**
	 * Table: RINCORSO Length: 254
	 */
	private String descrizione;

	public RincorsoCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public RincorsoCR()
	{
	}

	/**
	 * @return the id_rincorso
	 */
	public long getId_rincorso()
	{
		return id_rincorso;
	}

	/**
	 * @param id_rincorso the id_rincorso to set
	 */
	public void setId_rincorso(long id_rincorso)
	{
		this.id_rincorso = id_rincorso;
	}

	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public String getDescrizione()
	{
		// Null is returned as an empty string and any other value is trimmed.
		return descrizione == null ? "" : descrizione.trim();
	}

}
