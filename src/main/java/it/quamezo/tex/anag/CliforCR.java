package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;

/**
 * Criteria class for Clifor; everything is inherited from it.quamezo.anag.CliforCR.
 */
public class CliforCR extends it.quamezo.anag.CliforCR {

	public CliforCR (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CliforCR () {
		super();
	}
}
