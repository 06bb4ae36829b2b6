/*
 * Reads GLOSSARIO rows and searches them; each row has a description, a code and a link to a
 * glossary type. findByCR turns a GlossarioCR into one prepared statement. It appends each
 * condition together with its bound values in matching order, then pages the rows through
 * findRows. findByCodiceTipoGlossario lists all rows of one type code. The linked TipoGlossario is
 * cached in a field that setId_tipoGlossario clears and getTipoGlossario fills through
 * getSecondaryObject.
 */
package it.quamezo.anag;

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

public class Glossario extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1695626744317L;
	private long id_glossario; // PK
	private long id_tipoGlossario; // FK
	private String descrizione;
	private TipoGlossario tipoGlossario;
	private String codice;

	public Glossario(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public Glossario()
	{
	}

	public void setId_glossario(long newId_glossario)
	{
		id_glossario = newId_glossario;
	}

	public void setId_tipoGlossario(long newId_tipoGlossario)
	{
		id_tipoGlossario = newId_tipoGlossario;
		setTipoGlossario(null);
	}

	@Override
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public long getId_glossario()
	{
		return id_glossario;
	}

	public long getId_tipoGlossario()
	{
		return id_tipoGlossario;
	}

	@Override
	public String getDescrizione()
	{
		return descrizione == null ? "" : descrizione.trim();
	}

	public void setTipoGlossario(TipoGlossario newTipoGlossario)
	{
		tipoGlossario = newTipoGlossario;
	}

	public TipoGlossario getTipoGlossario()
	{
		tipoGlossario = (TipoGlossario) getSecondaryObject(tipoGlossario, TipoGlossario.class, getId_tipoGlossario());
		return tipoGlossario;
	}

	/**
	 * Always allows deletion, and deleteCascade is empty, so deleting a glossary row touches no
	 * other table here.
	 */
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<Glossario> findByCR(GlossarioCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from GLOSSARIO AS A";
		String s_Sql_Order = " order by A.descrizione";
		// values bound to the statement, in the order of their placeholders
		List<String> params = new ArrayList<String>();
		// The join is added under the same test that adds B.codice below, so alias B exists
		// exactly when a condition refers to it.
		if (!CR.getCodiceTipoGlossario().isEmpty())
			s_Sql_Find = s_Sql_Find + " inner join TIPO_GLOSSARIO AS B ON A.id_tipoGlossario=B.id_tipoGlossario";
		WcString wc = new WcString();
		// The id goes into the SQL text as a number; zero or below means no type filter.
		if (CR.getId_tipoGlossarioS() > 0)
			wc.addWc("A.id_tipoGlossario=" + CR.getId_tipoGlossarioS());
		if (!CR.getCodiceTipoGlossario().isEmpty())
		{
			wc.addWc("B.codice=?");
			params.add(CR.getCodiceTipoGlossario());
		}
		// Every space-separated token must match a substring of the description or the whole code,
		// and all tokens must match. For example, rosso 12 yields two such groups joined by and,
		// bound to %rosso%, rosso, %12%, 12.
		if (!CR.getDescrizione().trim().isEmpty())
		{
			StringTokenizer st = new StringTokenizer(CR.getDescrizione().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.codice =?)");
				params.add("%" + token + "%");
				params.add(token);
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Placeholders count from 1, and params holds values in the order they were appended,
			// type code first.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getCodice()
	{
		return codice == null ? "" : codice.trim();
	}

	public void setCodice(String codice)
	{
		this.codice = codice;
	}

	/**
	 * Always joins the type table, so rows without a matching type never appear. An empty code
	 * lists all the other rows, unpaged, and a null code throws on isEmpty.
	 */
	public Vectumerator<Glossario> findByCodiceTipoGlossario(String l_codiceTipoGlossario)
	{
		String s_Sql_Find = "select A.* from GLOSSARIO AS A";
		String s_Sql_Order = " order by A.descrizione";
		s_Sql_Find = s_Sql_Find + " inner join TIPO_GLOSSARIO AS B ON A.id_tipoGlossario=B.id_tipoGlossario";
		WcString wc = new WcString();
		if (!l_codiceTipoGlossario.isEmpty())
			wc.addWc("B.codice=?");
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);			
			// Bound under the same test that added the placeholder, which keeps the statement and
			// its values in step.
			if (!l_codiceTipoGlossario.isEmpty())
				stmt.setString(1, l_codiceTipoGlossario);
			return findRows(stmt);
		} catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
// End of Glossario
