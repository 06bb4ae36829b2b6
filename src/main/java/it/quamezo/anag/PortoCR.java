/*
 * Carries criteria for searching Porto rows: an id plus two text values, with the search text
 * itself coming from the inherited CRAdapter state.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/** Criteri di ricerca su {@link Porto} */
public class PortoCR extends CRAdapter {
	private long id_porto;
	private String descrizione;
	private String nota;

	/** Costruttore da Application parameters */
	public PortoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public PortoCR() {
		super();
	}
	/* parameters set */

	public void setId_porto(long newId_porto) {
		id_porto = newId_porto;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setNota(String newNota) {
		nota = newNota;
	}

	/* parameters get */

	public long getId_porto() {
		return id_porto;
	}

	public String getDescrizione() {
		// Null reads back as the empty string and other text is trimmed; getNota behaves the same
		// way.
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getNota() {
		return nota == null ? "" : nota.trim();
	}

}
