/*
 * Maps a RINCORSO row with an id, a description and a detail text, and searches that table through
 * findByCR. findByCR builds its query from the search text of a RincorsoCR, prepares it on
 * getConn(), binds the single pattern and hands the statement with the paging values to findRows.
 * On a SQLException it returns AB_EMPTY_VECTUMERATOR instead.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Rincorso extends DBAdapter implements Serializable
{
	private static final long serialVersionUID = 1468228167115L;

	/**
	 * Table: RINCORSO ID: AUTOINCREMENT
	 */
	private long id_rincorso;

	/**
	 * Table: RINCORSO Length: 254
	 */
	private String descrizioneRincorso;

	/**
	 * Table: RINCORSO Length: 254
	 */
	private String dettaglioRincorso;


	public Rincorso(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}

	public Rincorso()
	{
	}

	/**
	 * @return the id_rincorso
	 */
	public long getId_rincorso()
	{
		return id_rincorso;
	}

	/**
	 * @param id_rincorso the id_rincorso to set
	 */
	public void setId_rincorso(long id_rincorso)
	{
		this.id_rincorso = id_rincorso;
	}

	public void setDescrizioneRincorso(String descrizioneRincorso)
	{
		this.descrizioneRincorso = descrizioneRincorso;
	}

	public String getDescrizioneRincorso()
	{
		// Null becomes an empty string and any other value comes back trimmed, so callers never
		// get null here.
		return descrizioneRincorso == null ? "" : descrizioneRincorso.trim();
	}

	/**
	 * Returns a ResParm built with true on every call, without looking at any other table;
	 * deleteCascade below is empty.
	 */
	protected ResParm checkDeleteCascade()
	{
		return new ResParm(true);
	}

	protected void deleteCascade()
	{
	}

	public Vectumerator<Rincorso> findByCR(RincorsoCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from RINCORSO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();

		// The same non-empty test guards both the placeholder and its binding at index 1. Changing
		// one test without the other leaves the statement with a mismatched parameter count.
		if ( !CR.getSearchTxt().trim().isEmpty() )
			wc.addWc("A.descrizioneRincorso like ?");

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);

			if ( !CR.getSearchTxt().trim().isEmpty() )
				stmt.setString(1, "%" + CR.getSearchTxt().trim() + "%");

			return findRows(stmt, pageNumber, pageRows);

		}
		catch (SQLException e)
		{
			// The connection is removed before handleDebug runs, and the exception is not rethrown
			// to the caller.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public String getDettaglioRincorso()
	{
		// Unlike the description getter, this keeps surrounding blanks and only maps null to an
		// empty string.
		return dettaglioRincorso == null ? "" : dettaglioRincorso;
	}

	public void setDettaglioRincorso(String dettaglioRincorso)
	{
		this.dettaglioRincorso = dettaglioRincorso;
	}
}
