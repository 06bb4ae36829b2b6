/*
 * Maps rows of the TIPO_ATTIVITA table, an id with a description, on the DBAdapter base. findByCR
 * splits the criteria's search text into tokens, binds each as a %token% pattern and returns a
 * page of rows from findRows. An SQLException triggers removeCPConnection and handleDebug and
 * yields the empty result instead of an exception.
 */
package it.quamezo.cc;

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

public class TipoAttivita extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1586902588918L;
	private long id_tipoAttivita;
	private String descrizione;

	public TipoAttivita(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoAttivita()
	{
	}

	public void setId_tipoAttivita(long newId_tipoAttivita)
	{
		this.id_tipoAttivita = newId_tipoAttivita;
	}

	public void setDescrizione(String newDescrizione)
	{
		this.descrizione = newDescrizione;
	}

	public long getId_tipoAttivita()
	{
		return this.id_tipoAttivita;
	}

	public String getDescrizione()
	{
		return this.descrizione == null ? "" : this.descrizione.trim();
	}

	/**
	 * Always allows deletion, and deleteCascade has nothing to remove.
	 */
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<TipoAttivita> findByCR(TipoAttivitaCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_ATTIVITA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the "like ?" placeholders, in order
		List<String> params = new ArrayList<String>();
		// Blank search text adds no condition; otherwise every token must match. For example, "red
		// car" gives two parenthesised pairs joined by and, binding %red% twice and then %car%
		// twice.
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}				
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try
		{
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders are 1-based, hence p + 1, and the list order matches the order in which
			// the clauses were appended.
			for (int p = 0; p < params.size(); p++)
				stmt.setString(p + 1, params.get(p));
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e)
		{
			this.removeCPConnection();
			this.handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
