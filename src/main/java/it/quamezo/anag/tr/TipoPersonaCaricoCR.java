/*
 * Search criteria for TipoPersonaCarico built on CRAdapter; findByCR uses only the inherited
 * search text, and the id and description here are plain holders.
 */
package it.quamezo.anag.tr;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Criteri di ricerca di TipoPersonaCarico: findByCR usa il testo di ricerca di CRAdapter.
 */
public class TipoPersonaCaricoCR extends CRAdapter {

	private long id_tipoPersonaCarico;
	private String descrizione;

	public TipoPersonaCaricoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoPersonaCaricoCR() {
	}

	public void setId_tipoPersonaCarico(long newId_tipoPersonaCarico) {
		id_tipoPersonaCarico = newId_tipoPersonaCarico;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public long getId_tipoPersonaCarico() {
		return id_tipoPersonaCarico;
	}

	public String getDescrizione() {
		// Null reads as "" and the value is trimmed, as in TipoPersonaCarico.
		return descrizione == null ? "" : descrizione.trim();
	}
}
