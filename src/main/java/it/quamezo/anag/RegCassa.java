/*
 * Maps a REG_CASSA row (id, type flag, description, ipCassa, port) to a bean and finds a page of
 * rows from a free-text criterion. findByCR matches every space-separated token against the
 * description or the ipCassa column, binds the values in placeholder order and hands the statement
 * to findRows. The numeric type flag becomes a display label through the static getTipoCassa,
 * which the instance overload calls with the stored flag.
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

public class RegCassa extends _AnagAdapter implements Serializable {
	private long id_regCassa;
	private long flgTipoCassa;
	private String descrizione;
	private String ipCassa;
	private long porta;

	/**
	 * Costruttore 
	 */
	public RegCassa(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public RegCassa() {
		super();
	}

	/**
	 * Parameter set method
	 */
	public void setId_regCassa(long newId_regCassa) {
		id_regCassa = newId_regCassa;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setIpCassa(String newIpCassa) {
		ipCassa = newIpCassa;
	}

	public void setPorta(long newPorta) {
		porta = newPorta;
	}

	/**
	 * Parameter get method
	 */
	public long getId_regCassa() {
		return id_regCassa;
	}

	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	public String getIpCassa() {
		// Null becomes the empty string and other text is trimmed, as with getDescrizione.
		return ipCassa == null ? "" : ipCassa.trim();
	}

	public long getPorta() {
		return porta;
	}
	
	protected void deleteCascade() {
	}

	/**
	 * Rilegge i registratori di cassa dai valori del criterio di ricerca
	 */
	public Vectumerator findByCR(RegCassaCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from REG_CASSA AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(),
					" ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// For "a 10" the condition reads ((A.descrizione like ? or A.ipCassa like ?) and
				// (...)) with the four values %a%, %a%, %10%, %10%.
				txt.append("(A.descrizione like ? or A.ipCassa like ?)");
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
			// An SQLException is logged via handleDebug and the shared empty result returned, so
			// callers see no rows rather than an error.
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * @return Returns the flgTipoCassa.
	 */
	public long getFlgTipoCassa() {
		return flgTipoCassa;
	}

	/**
	 * @param flgTipoCassa
	 *            flgTipoCassa da impostare
	 */
	public void setFlgTipoCassa(long flgTipoCassa) {
		this.flgTipoCassa = flgTipoCassa;
	}

	/**
	 * Values stored in flgTipoCassa; getTipoCassa translates each one to its label.
	 */
	public static final long TIPO_CASSA_SIEMENS = 0;
	public static final long TIPO_CASSA_EPSON = 1;

	public static final String getTipoCassa(long l_flgTipoCassa) {
		// Example: flag 1 matches TIPO_CASSA_EPSON and gives its label, while 7 or -1 match
		// neither constant and give "??".
		if (l_flgTipoCassa == TIPO_CASSA_SIEMENS)
			return "Siemens";
		else if (l_flgTipoCassa == TIPO_CASSA_EPSON)
			return "Epson";
		else
			return "??";
	}

	public String getTipoCassa() {
		return getTipoCassa(getFlgTipoCassa());
	}

}
