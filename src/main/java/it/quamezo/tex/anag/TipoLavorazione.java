/*
 * Maps a TIPO_LAVORAZIONE row holding an id and a description, and searches it by description
 * through findByCR. The search text is split into tokens, and each token gives a condition group
 * whose placeholders are bound, in order, to patterns built from that token. The prepared
 * statement then goes to findRows with the page number and size. A SQLException returns
 * AB_EMPTY_VECTUMERATOR.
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

public class TipoLavorazione extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1487851619334L;

	/**
	 * Table: TIPO_LAVORAZIONE ID: AUTOINCREMENT
	 */
	private long id_tipoLavorazione;

	/**
	 * Table: TIPO_LAVORAZIONE Length: 254
	 */
	private String descrizione;


	public TipoLavorazione(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoLavorazione()
	{
	}

	public void setId_tipoLavorazione(long newId_tipoLavorazione)
	{
		id_tipoLavorazione = newId_tipoLavorazione;
	}

	@Override
	public void setDescrizione(String newDescrizione)
	{
		descrizione = newDescrizione;
	}

	public long getId_tipoLavorazione()
	{
		return id_tipoLavorazione;
	}

	@Override
	public String getDescrizione()
	{
		// Null comes back as an empty string; any other value is trimmed.
		return descrizione == null ? "" : descrizione.trim();
	}

	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<TipoLavorazione> findByCR(TipoLavorazioneCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_LAVORAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		if ( !CR.getSearchTxt().trim().isEmpty() )
		{
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens())
			{
				String token = st.nextToken();

				// Both placeholders of a group test descrizione and receive the same "%token%"
				// pattern. With groups joined by and, "taglio fine" requires the description to
				// contain both words.
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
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

			// Indexes start at 1 and follow the order of params.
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
}
