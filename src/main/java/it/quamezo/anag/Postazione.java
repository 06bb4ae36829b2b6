/*
 * Extends the common Postazione type with a link to a RegCassa, and finds POSTAZIONE rows either a
 * page at a time from free text or as the single row for an IP address. The link is kept as an id
 * plus a cached RegCassa: setting the id drops the cached object, and getRegCassa resolves it
 * through getSecondaryObject. Both finders build SQL from a base select and a WcString condition,
 * bind values by position, and on SQLException only log through handleDebug.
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

public class Postazione extends it.quamezo.common.Postazione implements
Serializable {
	private static final long serialVersionUID = -8882732861262606524L;
	private long id_regCassa;
	private RegCassa regCassa;

	/* Costructor */
	public Postazione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public Postazione() {
		super();
	}
	/* parameters set */

	public void setId_regCassa(long newId_regCassa) {
		id_regCassa = newId_regCassa;
		// Clears the cached RegCassa so the one tied to the old id is not passed back to
		// getSecondaryObject.
		setRegCassa(null);
	}
	public long getId_regCassa() {
		return id_regCassa;
	}

	public void setRegCassa(RegCassa newRegCassa) {
		regCassa = newRegCassa;
	}
	public RegCassa getRegCassa() {
		// Whatever getSecondaryObject returns for the current id replaces the cached field, so
		// later calls pass it in again.
		regCassa = (RegCassa) getSecondaryObject(regCassa, RegCassa.class,
				getId_regCassa());
		return regCassa;
	}

	protected void deleteCascade() {
	}
	
	/**
	 * Rilegge le postazioni dai valori del criterio di ricerca
	 */
	public Vectumerator findByCR(PostazioneCR CR, int pageNumber,
			int pageRows) {

		String s_Sql_Find = "select  A.* from POSTAZIONE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each token must appear in the description or the hostname; for example "pc 12"
				// binds %pc%, %pc%, %12%, %12%.
				txt.append("(A.descrizione like ? or A.hostname like ?)");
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
	
	/** Legge in base all'indirizzo ip della NIC ... */
	@Override
	public void findByIp(String l_ip) {

		String s_Sql_Find = "select  A.* from POSTAZIONE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		wc.addWc("A.ipAddress=?");

		try {
			PreparedStatement stmt = getConn().prepareStatement(
					s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_ip);
			// Nothing is returned; the outcome is left to findFirstRecord, and an SQL failure only
			// reaches handleDebug.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

}
