/*
 * Base adapter for the art package that adds three SF_ status constants and a lazily built second
 * set of database parameters.
 */
package it.quamezo.art;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

/**
 * _ArtAdapter
 */
public class _ArtAdapter extends _AnagAdapter
{
	public static final long SF_BOZZA = 0;
	public static final long SF_EMESSA = 1;
	public static final long SF_REG_IVA = 2;
	
	static protected ApplParmFull ap2 = null;
	/**
	 * _ArtAdapter - Costruttore
	 * 
	 * @param ApplParmFull newApplParmFull
	 */
	public _ArtAdapter(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	/**
	 * _ArtAdapter - Costruttore
	 */
	public _ArtAdapter()
	{
		super();
	}

	protected void deleteCascade()
	{
		
		return;
	}

	protected ApplParmFull getAp2()
	{
		// ap2 is static, so it is built once from the DBDRIVER2, DBNAME2, USER2 and PASSWORD2
		// parameters of the first caller and then shared by all instances.
		if (ap2 == null)
		{
			ApplParm apx = new ApplParm(getApFull().getParm("DBDRIVER2").getNumeroInt(), getApFull().getParm("DBNAME2").getTesto(), getApFull().getParm("USER2").getTesto(), getApFull().getParm("PASSWORD2").getTesto());
			ap2 = new ApplParmFull(apx);
		}
		return ap2;
	}
}
