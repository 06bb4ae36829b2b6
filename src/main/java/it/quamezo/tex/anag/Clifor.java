package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;

/**
 * Subclass of it.quamezo.anag.Clifor for this package; it adds no behaviour of its own.
 */
public class Clifor extends it.quamezo.anag.Clifor {

	public Clifor (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Clifor () {
		super();
	}
}
