/*
 * Bean for workstation kinds with only an id and a description. It has no finders of its own and
 * relies on DBAdapter for loading and saving.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.Serializable;

/** Kind of workstation (a row of TIPO_POSTAZIONE), e.g. till, office, warehouse. */
public class TipoPostazione extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_tipoPostazione;
	private String descrizione;

	public TipoPostazione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoPostazione() {
	}

	public long getId_tipoPostazione() { return id_tipoPostazione; }
	public void setId_tipoPostazione(long id_tipoPostazione) { this.id_tipoPostazione = id_tipoPostazione; }
	/**
	 * getDescrizione trims the text and returns "" instead of null.
	 */
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	@Override
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }

	/**
	 * Deleting a kind removes no other rows, so workstations carrying its id_tipoPostazione keep
	 * that value.
	 */
	@Override
	protected void deleteCascade() {
	}
}
