/*
 * Links a TipoDocumento to a Lavorazione through a TIPO_DOCUMENTO_LAVORAZIONE row holding both
 * ids. The referenced objects are cached in fields and refreshed through getSecondaryObject.
 * Setting either id clears the matching cache, so the next getter starts from null. Three queries
 * read the table: findByCR does paged, token-based matching, while findByLavorazione and
 * findByTipoDocumento filter on one id and return their matches without paging.
 */
package it.quamezo.tex.anag;

import it.quamezo.contab.TipoDocumento;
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

public class TipoDocumentoLavorazione extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1677754312426L;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE ID: AUTOINCREMENT
	 */
	private long id_tipoDocumentoLavorazione;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private long id_tipoDocumento;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private long id_lavorazione;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private TipoDocumento tipoDocumento;;

	/**
	 * Table: TIPO_DOCUMENTO_LAVORAZIONE
	 */
	private Lavorazione lavorazione;

	public TipoDocumentoLavorazione(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public TipoDocumentoLavorazione()
	{
	}

	/**
	 * @param newId_tipoDocumentoLavorazione the id_tipoDocumentoLavorazione to set
	 */
	public void setId_tipoDocumentoLavorazione(long newId_tipoDocumentoLavorazione)
	{
		id_tipoDocumentoLavorazione = newId_tipoDocumentoLavorazione;
	}

	public void setId_tipoDocumento(long newId_tipoDocumento)
	{
		id_tipoDocumento = newId_tipoDocumento;
		// Clearing the cached TipoDocumento makes the next getTipoDocumento call pass null to
		// getSecondaryObject, instead of the object tied to the previous id.
		setTipoDocumento(null);
	}

	public void setId_lavorazione(long id_lavorazione)
	{
		this.id_lavorazione = id_lavorazione;
		// Same reason as in setId_tipoDocumento: drops the cached Lavorazione that belonged to the
		// old id.
		setLavorazione(null);
	}

	/**
	 * @return the id_tipoDocumentoLavorazione
	 */
	public long getId_tipoDocumentoLavorazione()
	{
		return id_tipoDocumentoLavorazione;
	}

	public long getId_tipoDocumento()
	{
		return id_tipoDocumento;
	}

	public long getId_lavorazione()
	{
		return id_lavorazione;
	}

	/**
	 * @param tipoDocumento the tipoDocumento to set
	 */
	public void setTipoDocumento(TipoDocumento tipoDocumento)
	{
		this.tipoDocumento = tipoDocumento;
	}

	/**
	 * @return the tipoDocumento
	 */
	public TipoDocumento getTipoDocumento()
	{
		// Passes the cached object, the class and the current id to getSecondaryObject and keeps
		// whatever comes back, so the field holds the result of the last call.
		tipoDocumento = (TipoDocumento) getSecondaryObject(tipoDocumento, TipoDocumento.class, getId_tipoDocumento());
		return tipoDocumento;
	}


	/**
	 * @param lavorazione the lavorazione to set
	 */
	public void setLavorazione(Lavorazione lavorazione)
	{
		this.lavorazione = lavorazione;
	}

	/**
	 * @return the lavorazione
	 */
	public Lavorazione getLavorazione()
	{
		// Same pattern as getTipoDocumento, keyed on id_lavorazione.
		lavorazione = (Lavorazione) getSecondaryObject(lavorazione, Lavorazione.class, getId_lavorazione());
		return lavorazione;
	}
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<TipoDocumentoLavorazione> findByCR(TipoDocumentoLavorazioneCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO_LAVORAZIONE AS A";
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

				// Each token adds one group with two placeholders and adds two identical patterns
				// to params, so the number of values matches the number of placeholders.
				txt.append("(A.id_tipoDocumentoLavorazione like ? or A.id_tipoDocumentoLavorazione like ?)");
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

			// Binding starts at index 1 and follows the order in which the patterns were added.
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

	public Vectumerator<TipoDocumentoLavorazione> findByLavorazione(long l_id_lavorazione)
	{
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO_LAVORAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// The id is written into the SQL text as a number; for example, 7 gives
		// "A.id_lavorazione=7". Nothing is bound afterwards.
		wc.addWc("A.id_lavorazione=" + l_id_lavorazione);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			// The one-argument findRows takes no page values, and the empty order string leaves
			// row order to the database.
			return findRows(stmt);
		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Vectumerator<TipoDocumentoLavorazione> findByTipoDocumento(long l_id_tipoDocumento)
	{
		String s_Sql_Find = "select A.* from TIPO_DOCUMENTO_LAVORAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// As in findByLavorazione, the numeric id goes straight into the condition text and no
		// parameter is bound.
		wc.addWc("A.id_tipoDocumento=" + l_id_tipoDocumento);

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			return findRows(stmt);
		}
		catch (SQLException e)
		{
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
}
