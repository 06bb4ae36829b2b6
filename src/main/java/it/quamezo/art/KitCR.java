package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class KitCR extends CRAdapter {

	/** Creates a new instance of KitCR */
	public KitCR() {
	}
	/**
	 * Hands the application parameters to CRAdapter for this criteria object.
	 */
	public KitCR(ApplParmFull newAp){
		super(newAp);
	}
}
