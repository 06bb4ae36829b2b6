/*
 * Represents a ZONA row with an id and a description, persisted through DBAdapter. Deletion checks
 * always succeed and cascade nothing. findByCR pages through zones whose description contains
 * every word of the search text.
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

public class Zona extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1459504014751L;
	
	private long id_zona;
	private String descrizione;
	
	public Zona(ApplParmFull newApplParmFull) { super(newApplParmFull); }
	public Zona() { }


	public void setId_zona(long newId_zona) {
		this.id_zona = newId_zona;
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public long getId_zona() { return id_zona; }
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }

	protected ResParm checkDeleteCascade() {
		// No condition is checked, so the result reports success for every zone.
		ResParm rp = new ResParm(true);

		return rp;
	}

	protected void deleteCascade() {
	}

	@SuppressWarnings("unchecked")
	public Vectumerator<Zona> findByCR(ZonaCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from ZONA AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search tokens, bound as statement parameters in order
		List<String> params = new ArrayList<String>();

		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each token adds two placeholders, both on descrizione, and two identical
				// parameters, which keeps the params list aligned with placeholder order. For
				// example, "nord est" binds %nord%, %nord%, %est%, %est%.
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			Vectumerator<Zona> ve_find = findRows(stmt, pageNumber, pageRows);

			return ve_find;
		} catch (SQLException e) {
			// On failure the connection is dropped through removeCPConnection before logging. The
			// shared empty result is then returned instead of the exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}
}
