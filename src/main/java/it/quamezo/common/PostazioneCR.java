/*
 * Search criteria for workstations that add nothing to CRAdapter; both constructors only delegate.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/** Search criteria on workstations (Postazione). */
public class PostazioneCR extends CRAdapter {
	public PostazioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public PostazioneCR() {
	}
}
