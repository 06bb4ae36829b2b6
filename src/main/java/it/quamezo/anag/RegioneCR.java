/*
 * Holds the text id and description criteria for Regione searches; the search text itself comes
 * from CRAdapter.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/** Criteri di ricerca su {@link Regione} */
public class RegioneCR extends CRAdapter {
	private String id_regione;
	private String descrizione;

	/** Costruttore da Application parameters */
	public RegioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public RegioneCR() {
		super();
	}

	/* parameters set */

	public void setId_regione(String newId_regione) {
		id_regione = newId_regione;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/* parameters get */

	public String getId_regione() {
		// Both getters turn null into the empty string and trim any other value.
		return id_regione == null ? "" : id_regione.trim();
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

}
