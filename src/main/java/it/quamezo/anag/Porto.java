/*
 * Maps a PORTO row to a bean with an id and two text fields, and finds a page of such rows from a
 * free-text criterion. findByCR turns the PortoCR search text into a parameterised condition and
 * prepares the statement on the inherited connection. It then binds the collected values in the
 * order the placeholders were written and lets findRows build the page.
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

public class Porto extends _AnagAdapter implements Serializable {
	private long id_porto;
	private String descrizione;
	private String nota;

	/**
	 * Costruttore 
	 */
	public Porto(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public Porto() {
		super();
	}

	/**
	 * Parameter set method
	 */
	public void setId_porto(long newId_porto) {
		id_porto = newId_porto;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setNota(String newNota) {
		nota = newNota;
	}

	/**
	 * Parameter get method
	 */
	public long getId_porto() {
		return id_porto;
	}

	public String getDescrizione() {
		// Null becomes the empty string and any other value is trimmed, so callers never get null
		// or surrounding spaces; getNota does the same.
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getNota() {
		return nota == null ? "" : nota.trim();
	}

	/**
	 * Empty body, so no related rows are touched through this hook.
	 */
	protected void deleteCascade() {
	}

	/**
	 * Rilegge i porti dai valori del criterio di ricerca
	 */
	public Vectumerator findByCR(PortoCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from PORTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		// Blank or all-space search text adds no condition and no parameters, so params stays
		// empty and nothing is bound.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			// Each space-separated token adds two placeholders, and all tokens must match. For
			// example, "ab cd" gives ((A.descrizione like ? or A.nota like ?) and (...)) with params
			// %ab%, %ab%, %cd%, %cd%.
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.nota like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameter indexes start at 1, hence i + 1; params holds values in the order
			// their placeholders appear.
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// removeCPConnection is called before handleDebug, and the shared empty result is
			// returned in place of an exception, so callers see no rows rather than an error.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


}
