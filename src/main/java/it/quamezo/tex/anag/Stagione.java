/*
 * Represents a STAGIONE row whose only own column is its id; its description is read per language
 * through getDescTxtLang on the DESC_TXT_LANG table. findByCR splits the search text into tokens
 * and builds one condition group with two placeholders per token. It then binds the collected
 * patterns in order and passes the statement with the paging values to findRows.
 */
package it.quamezo.tex.anag;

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

public class Stagione extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1468228168655L;

	/**
	 * Table: STAGIONE ID: AUTOINCREMENT
	 */
	private long id_stagione;


	public Stagione(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public Stagione()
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

	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<Stagione> findByCR(StagioneCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from STAGIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		if ( !CR.getSearchTxt().trim().isEmpty() )
		{
			// Example: "estate 12" gives two groups joined by and, bound to "%estate%",
			// "%estate%", "%12%", "%12%" in that order.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				// A token matches when a DESC_TXT_LANG description for table STAGIONE contains it,
				// or when the id itself, compared with like, contains it.
				txt.append("(A.id_stagione IN (SELECT B.idTabella FROM DESC_TXT_LANG AS B WHERE B.tabella = 'STAGIONE' AND B.descrizione like ?) or A.id_stagione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if ( st.hasMoreTokens() )
					txt.append(" and ");
			}

			txt.append(")");

			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// Placeholders are numbered from 1, and the list order follows the order in which they
			// were appended.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));

			return findRows(stmt, pageNumber, pageRows);

		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public String getDescrizione()
	{
		return getDescrizione("");
	}

	@Override
	public String getDescrizione(String lang)
	{

		// lang must not be null, because isEmpty is called on it; an empty code falls back to
		// "it".
		if ( lang.isEmpty() )
			lang = "it";

		return getDescTxtLang("descrizione", lang);

	}

	public String getDescrizione(String lang, int stringCaseType)
	{
		// The text from getDescrizione(lang) goes through convertStringCase with the given case
		// type.
		String str = new String();
		str = convertStringCase(getDescrizione(lang), stringCaseType);
		return str;
	}

	public boolean useDescLangTables()
	{
		return true;
	}
}
