/*
 * Maps a COLORE_FILATO_FORNITORE row that ties a Clifor to a ColoreFilato and gives it its own
 * descrizione. Each foreign id is paired with a cached object that the id setter nulls and the
 * getter refreshes through getSecondaryObject. findByCR splits the criteria's search text on
 * spaces and requires every word to occur in descrizione. It binds the patterns in order and
 * returns one page, or AB_EMPTY_VECTUMERATOR when SQL fails. Deletion needs no checks and cascades
 * nothing.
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
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ColoreFilatoFornitore extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1468228167138L;
	private long id_coloreFilatoFornitore;
	private long id_clifor;
	private long id_coloreFilato;
	private String descrizione;

	/**
	 * Typed as the base it.quamezo.anag.Clifor, not this package's subclass, so getClifor loads and
	 * casts to the base class.
	 */
	private it.quamezo.anag.Clifor clifor;
	private ColoreFilato coloreFilato;

	public ColoreFilatoFornitore (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ColoreFilatoFornitore () {
		super();
	}

	public void setId_coloreFilatoFornitore (long newId_coloreFilatoFornitore) {
		id_coloreFilatoFornitore = newId_coloreFilatoFornitore;
	}

	public void setId_clifor (long newId_clifor) {
		id_clifor = newId_clifor;
		// Nulling the base-typed Clifor keeps getClifor from passing the object for the old id to
		// getSecondaryObject.
		setClifor(null);
	}

	public void setId_coloreFilato (long newId_coloreFilato) {
		id_coloreFilato = newId_coloreFilato;
		setColoreFilato(null);
	}

	public void setDescrizione (String newDescrizione) {
		descrizione = newDescrizione;
	}

	public long getId_coloreFilatoFornitore () {
		return id_coloreFilatoFornitore;
	}

	public long getId_clifor () {
		return id_clifor;
	}

	public long getId_coloreFilato () {
		return id_coloreFilato;
	}

	public String getDescrizione () {
		// Null reads as "" and stored text is trimmed, so callers never see null.
		return descrizione==null ? "" : descrizione.trim();
	}

	public void setClifor (it.quamezo.anag.Clifor newClifor) {
		this.clifor = newClifor;
	}

	public it.quamezo.anag.Clifor getClifor () {
		this.clifor = (it.quamezo.anag.Clifor) getSecondaryObject(this.clifor, it.quamezo.anag.Clifor.class, getId_clifor());
		return this.clifor;
	}

	public void setColoreFilato (ColoreFilato newColoreFilato) {
		this.coloreFilato = newColoreFilato;
	}

	public ColoreFilato getColoreFilato () {
		this.coloreFilato = (ColoreFilato) getSecondaryObject(this.coloreFilato, ColoreFilato.class, getId_coloreFilato());
		return this.coloreFilato;
	}

	@Override
	protected ResParm checkDeleteCascade () {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade () {
	}

	public Vectumerator<ColoreFilatoFornitore> findByCR (ColoreFilatoFornitoreCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from COLORE_FILATO_FORNITORE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the statement placeholders, in order
		List<String> params = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			// This is java.util.StringTokenizer, so runs of spaces give no empty tokens. For "red
			// dark" the clause is ((A.descrizione like ? or A.descrizione like ?) and
			// (A.descrizione like ? or A.descrizione like ?)) with params %red%, %red%, %dark%,
			// %dark%.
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
		try {
			// Each params entry binds to the placeholder at its position plus one, matching the
			// order the groups were appended.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// The caller gets an empty AB_EMPTY_VECTUMERATOR on SQLException, after
			// removeCPConnection and handleDebug.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
