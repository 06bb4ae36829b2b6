/*
 * Search criteria for TipoAttivita, with id and description beside the CRAdapter state.
 * TipoAttivita.findByCR reads only getSearchTxt from it, so these two fields do not narrow that
 * query.
 */
package it.quamezo.cc;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TipoAttivitaCR extends CRAdapter {
	private long id_tipoAttivita;
	private String descrizione;

	public TipoAttivitaCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoAttivitaCR()
	{
	}

	public void setId_tipoAttivita(long newId_tipoAttivita)
	{
		this.id_tipoAttivita = newId_tipoAttivita;
	}

	public void setDescrizione(String newDescrizione)
	{
		this.descrizione = newDescrizione;
	}

	public long getId_tipoAttivita()
	{
		return this.id_tipoAttivita;
	}

	public String getDescrizione()
	{
		return this.descrizione == null ? "" : this.descrizione.trim();
	}
}
