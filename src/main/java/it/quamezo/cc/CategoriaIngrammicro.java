/*
 * Maps rows of the CATEGORIA_INGRAMMICRO table, each an id, a description and a code, on the
 * DBAdapter persistence base. findByCR turns the free-text search of a CategoriaIngrammicroCR into
 * bound LIKE conditions and returns a page of rows through findRows. findByCodice hands an
 * exact-code query to findFirstRecord. On SQLException both call removeCPConnection and
 * handleDebug instead of throwing.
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

public class CategoriaIngrammicro extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1635180606311L;
	private long id_categoriaIngrammiro;
	private String descrizione;
	private String codice;

	public CategoriaIngrammicro(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public CategoriaIngrammicro()
	{
	}

	public void setId_categoriaIngrammiro(long newId_categoriaIngrammiro)
	{
		this.id_categoriaIngrammiro = newId_categoriaIngrammiro;
	}

	public void setDescrizione(String newDescrizione)
	{
		this.descrizione = newDescrizione;
	}

	public void setCodice(String newCodice)
	{
		this.codice = newCodice;
	}

	public long getId_categoriaIngrammiro()
	{
		return this.id_categoriaIngrammiro;
	}

	public String getDescrizione()
	{
		// Getters never return null: a missing value reads as an empty string, and stored values
		// come back trimmed.
		return this.descrizione == null ? "" : this.descrizione.trim();
	}

	public String getCodice()
	{
		return this.codice == null ? "" : this.codice.trim();
	}

	/**
	 * Reports success unconditionally, so this class never blocks a delete, and deleteCascade
	 * below removes nothing.
	 */
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<CategoriaIngrammicro> findByCR(CategoriaIngrammicroCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from CATEGORIA_INGRAMMICRO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the "like ?" placeholders, in order
		List<String> params = new ArrayList<String>();
		// Each space-separated token must appear in the description or the code. For example, "hp
		// toner" yields two ORed pairs joined by and, with parameters %hp%, %hp%, %toner%,
		// %toner%.
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.codice like ?)");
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
			// JDBC parameters are 1-based, so list position p binds to placeholder p + 1.
			for (int p = 0; p < params.size(); p++)
				stmt.setString(p + 1, params.get(p));
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e)
		{
			this.removeCPConnection();
			this.handleDebug(e);
		}
		// Reached only after an SQLException; callers get AB_EMPTY_VECTUMERATOR rather than null.
		return AB_EMPTY_VECTUMERATOR;
	}

	public void findByCodice(String l_codice)
	{
		String s_Sql_Find = "select A.* from CATEGORIA_INGRAMMICRO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("A.codice=?");
		try
		{
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);
			// Nothing is returned to the caller; a failure goes to handleDebug instead of being
			// thrown.
			this.findFirstRecord(stmt);
		}
		catch (SQLException e)
		{
			this.removeCPConnection();
			this.handleDebug(e);
		}
	}
}
