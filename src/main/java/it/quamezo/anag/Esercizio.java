/*
 * Maps rows of the ESERCIZIO table, each with an id and a status flag. findByCR turns the
 * criteria's search text into a word-by-word LIKE filter on id_esercizio and hands the prepared
 * statement to findRows for paging.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Esercizio extends _AnagAdapter implements Serializable
{
	private long id_esercizio;
	private long flgStato;
	public Esercizio(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public Esercizio()
	{
	}
	public void setId_esercizio(long newId_esercizio)
	{
		id_esercizio = newId_esercizio;
	}
	public void setFlgStato(long newFlgStato)
	{
		flgStato = newFlgStato;
	}
	public long getId_esercizio()
	{
		return (id_esercizio);
	}
	public long getFlgStato()
	{
		return (flgStato);
	}

	/** Nothing to delete in cascade.
	 */
	protected void deleteCascade()
	{
	}

	/** 
	 *	Searches by the criteria in CR; every word of the search text must match
	 *	id_esercizio. pageNumber and pageRows are passed to findRows for paging.
	 */
	public Vectumerator findByCR(EsercizioCR CR, int pageNumber, int pageRows)
	{
		String	s_Sql_Find	= "select A.* from ESERCIZIO AS A";
		String	s_Sql_Order	= "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// With blank search text no WHERE condition is added, so every row is a candidate.
		if( !CR.getSearchTxt().trim().isEmpty() )
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				// Each word adds two placeholders, and the two params.add calls below fill them in
				// the same order. For example, "23 4" gives ((..like ? or ..like ?) and (..like ?
				// or ..like ?)) with the values %23%, %23%, %4%, %4%.
				txt.append("(A.id_esercizio like ? or A.id_esercizio like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if(st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");

			wc.addWc(txt.toString());
		}
		
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// JDBC parameter indexes start at 1, so entry i of the list binds to index i+1.
			for (int i = 0; i < params.size(); i++) stmt.setString(i + 1, params.get(i));
			return findRows(stmt,pageNumber,pageRows);
		}
		catch (SQLException e)
		{
			// If the SQL fails, it is logged through handleDebug and the caller gets an empty
			// result.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
