/*
 * Carries a TIPO_LAVORAZIONE id and description as search values; TipoLavorazione.findByCR reads
 * only the search text inherited from CRAdapter.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoLavorazioneCR extends CRAdapter
{
	/**
	 * Table: TIPO_LAVORAZIONE
	 */
	private long id_tipoLavorazione;

	/**
	 * Table: TIPO_LAVORAZIONE Length: 254
	 */
	private String descrizione;

	public TipoLavorazioneCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoLavorazioneCR()
	{
	}

	public void setId_tipoLavorazione(long newId_tipoLavorazione)
	{
		id_tipoLavorazione = newId_tipoLavorazione;
	}

	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public long getId_tipoLavorazione()
	{
		return id_tipoLavorazione;
	}

	public String getDescrizione()
	{
		// Null becomes an empty string; other values are trimmed.
		return descrizione == null ? "" : descrizione.trim();
	}
}
