/*
 * Carries a STAGIONE id as a search value; Stagione.findByCR reads only the search text inherited
 * from CRAdapter.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class StagioneCR extends CRAdapter
{
	/**
	 * Table: STAGIONE
	 */
	private long	id_stagione;

	public StagioneCR(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public StagioneCR()
	{
	}

	public void setId_stagione(long newId_stagione)
	{
		id_stagione = newId_stagione;
	}

	public long getId_stagione()
	{
		return id_stagione;
	}
}
