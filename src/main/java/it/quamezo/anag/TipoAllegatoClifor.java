/*
 * Maps a TIPO_ALLEGATO_CLIFOR row to an id and a description, and returns a page of rows filtered
 * by two optional criteria. findByCR combines an id threshold with one description match per
 * space-separated token, binds the token values in order and hands the statement to findRows. On
 * SQLException it calls removeCPConnection, logs, and returns the shared empty result.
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

public class TipoAllegatoClifor extends _AnagAdapter implements Serializable {
	private long id_tipoAllegatoClifor;
	private String descrizione;

	public TipoAllegatoClifor(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public TipoAllegatoClifor() {
		super();
	}

	/**
	 * Parameter set method
	 */
	public void setId_tipoAllegatoClifor(long newId_tipoAllegatoClifor) {
		id_tipoAllegatoClifor = newId_tipoAllegatoClifor;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/**
	 * Parameter get method
	 */
	public long getId_tipoAllegatoClifor() {
		return id_tipoAllegatoClifor;
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	protected void deleteCascade() {
	}

	/**
	 * Rilegge i tipi di allegato dai valori del criterio di ricerca
	 */
	public Vectumerator findByCR(TipoAllegatoCliforCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from TIPO_ALLEGATO_CLIFOR AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// A threshold of zero or less adds no condition; with 5, only rows whose id is strictly
		// above 5 are kept. The value is written into the SQL text, so it takes no placeholder and
		// params stays aligned with the like conditions.
		if (CR.getId_tipoAllegatoCliforS() > 0)
			wc.addWc("A.id_tipoAllegatoClifor > " + CR.getId_tipoAllegatoCliforS());

		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// One placeholder per token here, so "a b" binds just %a% and %b%.
				txt.append("(A.descrizione like ? )");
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
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}


}
