/*
 * Criteria object for Iva.findByCR; it adds only constructors to CRAdapter.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class IvaCR extends CRAdapter
{
	public IvaCR()
	{
	}

	public IvaCR(ApplParmFull newAp)
	{
		super(newAp);
	}
}
// End of IvaCR
