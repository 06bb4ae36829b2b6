/*
 * Lists languages held in the TAGLIE_LINGUE parameter text rather than in a table. findLingue
 * splits that text on commas and makes one Lang per token, with the token as its description and
 * this object's ApplParmFull.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

public class Lang extends _AnagAdapter
{
	private String descrizione;

	public Lang()
	{
	}

	public Lang(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	@Override
	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione;
	}

	@Override
	public void setDescrizione(String descrizione)
	{
		this.descrizione = descrizione;
	}

	public Vectumerator findLingue()
	{
		Vectumerator vec = new Vectumerator();
		String lingue = getParm("TAGLIE_LINGUE").getTesto();
		StringTokenizer st = new StringTokenizer(lingue, ",");
		while (st.hasMoreTokens())
		{
			Lang lg = new Lang(getApFull());
			lg.setDescrizione(st.nextToken());
			vec.add(lg);
		}
		return vec;
	}

	/**
	 * Answers false, since instances come from parameter text and not from table rows.
	 */
	protected boolean isDatabaseBean()
	{
		return false;
	}
}
// End of Lang
