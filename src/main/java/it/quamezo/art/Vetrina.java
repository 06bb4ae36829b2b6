/*
 * Represents a showcase row of VETRINA and finds rows whose description contains every word of the
 * search text. findByCR builds one bracketed pair of LIKE conditions per token, binds each token's
 * pattern to both placeholders and pages the statement through findRows. On an SQLException it
 * calls removeCPConnection and handleDebug and returns an empty result. Descriptions come from the
 * field itself, since useDescLangTables returns false.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Vetrina extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 5892969804207775294L;
	private long id_vetrina;
	private String descrizione;
	
	public Vetrina(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public Vetrina()
	{
	}

	/**
	 * Valorizza l'attributo id_vetrina con il parametro attuale.
	 * @param newId_vetrina long
	 */
	public void setId_vetrina(long newId_vetrina)
	{
		id_vetrina = newId_vetrina;
	}

	/**
	 * Valorizza l'attributo descrizione con il parametro attuale.
	 * @param newDescrizione String
	 */
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	/**
	 * @return id_vetrina
	 */
	public long getId_vetrina()
	{
		return id_vetrina;
	}

	/**
	 * @return descrizione
	 */
	public String getDescrizione()
	{
		// Null becomes "" and surrounding spaces are dropped, so " Saldi " reads as "Saldi".
		return descrizione == null? "" : descrizione.trim();
	}

	protected ResParm checkDeleteCascade() 
	{
		// Returns a ResParm built with true, without inspecting any related data.
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}
	
	public Vectumerator findByCR(VetrinaCR CR , int pageNumber , int pageRows)
	{
		String s_Sql_Find = "select A.* from VETRINA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		// For "estate saldi" the clause is two (A.descrizione like ? or A.descrizione like ?)
		// groups joined by and, with patterns %estate% and %saldi%. Blank text adds no condition.
		if(CR.getSearchTxt().trim().isEmpty() == false)
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim() , " ");
			StringBuffer txt = new StringBuffer("(");

			while(st.hasMoreTokens())
			{
				String token = st.nextToken();

				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				params.add("%"+token+"%");

				if(st.hasMoreTokens())
				txt.append(" and ");
			}

			txt.append(")");

			wc.addWc(txt.toString());
		}

		try{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// each token is bound to both like conditions
			int idx = 1;
			// Each pattern fills two consecutive placeholders, so the index advances by two per
			// token.
			for(String p : params)
			{
				stmt.setString(idx++, p);
				stmt.setString(idx++, p);
			}

			return findRows(stmt , pageNumber , pageRows);
		}
		catch(SQLException e)
		{
			removeCPConnection();

			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}
	public boolean useDescLangTables()
	{
		return false;
	}
}
