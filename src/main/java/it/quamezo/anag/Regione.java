/*
 * Maps a REGIONE row, keyed by a text id, to a bean and returns a page of regions matching a
 * free-text criterion, sorted by description. findByCR ANDs together one condition per
 * space-separated token, each matching the description or the id. It binds the values in
 * placeholder order and passes the statement to findRows; an SQLException is logged and answered
 * with the shared empty result.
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

/**
 * Regioni
 * 
 */

public class Regione extends _AnagAdapter implements Serializable {
	private static final long serialVersionUID = 8182997964401040060L;
	private String id_regione;
	private String descrizione;

	public Regione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public Regione() {
		super();
	}

	/* Parameters set methods */
	public void setId_regione(String newId_regione) {
		id_regione = newId_regione;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/* Parameters get methods */
	public String getId_regione() {
		// The text key reads back trimmed, and a null key as the empty string, so a blank id can't
		// be told apart from an unset one.
		return id_regione == null ? "" : id_regione.trim();
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	protected void deleteCascade() {
	}

	/** Rilegge le regioni dai valori del criterio di ricerca */
	public Vectumerator<Regione> findByCR(RegioneCR CR, int pageNumber,
			int pageRows) {

		String s_Sql_Find = "select A.* from REGIONE AS A";
		// The order clause goes after the condition, so sorting holds whether or not a search text
		// was given.
		String s_Sql_Order = " order by A.descrizione";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.id_regione like ?)");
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
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
