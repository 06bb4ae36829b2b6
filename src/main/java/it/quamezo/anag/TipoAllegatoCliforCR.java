/*
 * Holds the criteria for TipoAllegatoClifor searches; the id field acts as a lower bound, which
 * findByCR applies only when it is greater than zero.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/** Criteri di ricerca su {@link TipoAllegatoClifor} */
public class TipoAllegatoCliforCR extends CRAdapter {
	private long id_tipoAllegatoCliforS;
	private String descrizione;

	/** Costruttore da Application parameters */
	public TipoAllegatoCliforCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoAllegatoCliforCR() {
		super();
	}
	/* parameters set */

	public void setId_tipoAllegatoCliforS(long newId_tipoAllegatoClifor) {
		id_tipoAllegatoCliforS = newId_tipoAllegatoClifor;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/* parameters get */

	public long getId_tipoAllegatoCliforS() {
		return id_tipoAllegatoCliforS;
	}

	public String getDescrizione() {
		// Returns the empty string for null and the trimmed text otherwise.
		return descrizione == null ? "" : descrizione.trim();
	}

}
