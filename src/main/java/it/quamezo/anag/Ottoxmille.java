/*
 * Maps an OTTOXMILLE row, an id with a description, directly on DBAdapter. findByCR turns the
 * criteria's search text into a description filter and passes the statement to findRows with the
 * requested page. checkDeleteCascade always answers with ResParm(true) and deleteCascade does
 * nothing, so no related-row check here blocks a delete.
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

public class Ottoxmille extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1684937946550L;
	private long id_ottoxmille;
	private String descrizione;

	public Ottoxmille(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public Ottoxmille() {
	} // constructor

	public void setId_ottoxmille(long newId_ottoxmille) {
		id_ottoxmille = newId_ottoxmille;
	} // setId_ottoxmille

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	} // setDescrizione


	public long getId_ottoxmille() {
		return id_ottoxmille;
	} // getId_ottoxmille

	public String getDescrizione() {
		return (descrizione==null?"":descrizione.trim());
	} // getDescrizione


	protected ResParm checkDeleteCascade() {
		return (new ResParm(true));
	} // checkDeleteCascade

	protected void deleteCascade() {
	} // deleteCascade

	public Vectumerator<Ottoxmille> findByCR(OttoxmilleCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from OTTOXMILLE AS A";
		// No order clause is set, so rows come back in database order.
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// valori dei parametri della ricerca testuale
		List<String> params = new ArrayList<String>();

		// Every space-separated word must occur in the description. Each word adds one bracketed
		// group with two placeholders, so "ab cd" binds four "%word%" values in order.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append(
						"(A.descrizione like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));

			return (findRows(stmt, pageNumber, pageRows));

		} catch (SQLException e) {
			// On a SQL error, removeCPConnection is called before handleDebug, and an empty result
			// is returned instead of throwing.
			removeCPConnection();
			handleDebug(e);
			return (Vectumerator<Ottoxmille>) AB_EMPTY_VECTUMERATOR;
		}

	} // findByCR

}
