/*
 * Pezza is a DBAdapter subclass with only constructors and the two delete hooks:
 * checkDeleteCascade returns null and deleteCascade does nothing.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;

import java.sql.SQLException;

public class Pezza extends DBAdapter {

	public Pezza() {
		super();
	}

	public Pezza(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
		return null;
	}

	protected void deleteCascade() {}
}
