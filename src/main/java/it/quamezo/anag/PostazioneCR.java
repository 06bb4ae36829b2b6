/*
 * Adds to the common PostazioneCR a RegCassa criterion, kept as an id and a cached object.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

/** Criteri di ricerca su {@link Postazione} */
public class PostazioneCR extends it.quamezo.common.PostazioneCR {
	private long id_regCassa;
	private RegCassa regCassa;

	/** Costruttore da Application parameters */
	public PostazioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public PostazioneCR() {
		super();
	}
	/* parameters set */

	public void setId_regCassa(long newId_regCassa) {
		id_regCassa = newId_regCassa;
		// Resetting the cached object means getRegCassa no longer passes the object tied to the
		// previous id to getSecondaryObject.
		setRegCassa(null);
	}
	public long getId_regCassa() {
		return id_regCassa;
	}

	public void setRegCassa(RegCassa newRegCassa) {
		regCassa = newRegCassa;
	}
	public RegCassa getRegCassa() {
		regCassa = (RegCassa) getSecondaryObject(regCassa, RegCassa.class,
				getId_regCassa());
		return regCassa;
	}

	
	
}
