/*
 * Holds one row of TIPO_PERSONA_CARICO, an id and a description. findByCR turns each word of the
 * search text into a like condition on the description and binds the words in the same order, and
 * deleteCascade removes nothing else.
 */
package it.quamezo.anag.tr;

import it.quamezo.anag._AnagAdapter;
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
 * Tipo di persona a carico (coniuge, figlio, altro familiare...): solo id e descrizione.
 */
public class TipoPersonaCarico extends _AnagAdapter implements Serializable {

	private static final long serialVersionUID = 1L;
	private long id_tipoPersonaCarico;
	private String descrizione;

	public TipoPersonaCarico(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TipoPersonaCarico() {
	}

	public void setId_tipoPersonaCarico(long newId_tipoPersonaCarico) {
		id_tipoPersonaCarico = newId_tipoPersonaCarico;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public long getId_tipoPersonaCarico() {
		return id_tipoPersonaCarico;
	}

	public String getDescrizione() {
		// Null reads as "" and surrounding spaces are trimmed, so callers can compare descriptions
		// without null checks.
		return descrizione == null ? "" : descrizione.trim();
	}

	protected void deleteCascade() {
	}

	/**
	 * Ricerca per testo: ogni parola deve comparire nella descrizione.
	 */
	public Vectumerator findByCR(TipoPersonaCaricoCR CR, int pageNumber, int pageRows) {
		// For "coniuge figlio" two conditions are collected and params holds "%coniuge%" and
		// "%figlio%"; an empty search text adds no condition.
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
		while (st.hasMoreTokens()) {
			wc.addWc("A.descrizione like ?");
			params.add("%" + st.nextToken() + "%");
		}
		try {
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from TIPO_PERSONA_CARICO AS A" + wc.toString() + " order by A.descrizione");
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameters start at 1, hence i + 1; params is in the same order as the
				// conditions added.
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// Errors are logged and an empty list is returned instead.
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
}
