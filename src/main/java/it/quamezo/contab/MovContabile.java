package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * An accounting movement stored in MOV_CONTABILE, with a lazily loaded causale.
 */
public class MovContabile extends DBAdapter implements Serializable {

	/**
	 * Definisco una costante per il campo serialVersionUID richiesto dallo
	 * standard java Serializable
	 */
	private static final long serialVersionUID = 3773329117463754505L;

	// ///////////// Attributi /////////////

	private long id_movContabile;

	private String descrizione;

	private long id_causaleContabile;

	private Date dataMovContabile;

	private long flgStato;

	private CausaleContabile causaleContabile;

	// ///////// Fine Attributi ///////////

	// ////// Costruttori e metodi ////////
	public MovContabile(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public MovContabile() {
	}

	public long getId_movContabile() {
		return id_movContabile;
	}

	public void setId_movContabile(long id_incassoPagamento) {
		this.id_movContabile = id_incassoPagamento;
	}

	public Vectumerator<MovContabile> findByCR(MovContabileCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* " + "from MOV_CONTABILE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		// valori dei parametri, uno per ogni token di ricerca
		List<String> tokens = new ArrayList<String>();

		// Each space-separated word of the search text adds one "(A.descrizione like ? or A.descrizione like
		// ?)" group, and the groups are joined with "and", so every word must match. Blank text
		// adds no condition. For example, "ab cd" gives two groups and four parameters: %ab%,
		// %ab%, %cd%, %cd%.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				// The word is bound as a parameter, not pasted into the SQL. A % or _ typed by the
				// user still acts as a LIKE wildcard.
				tokens.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		PreparedStatement stmt;
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// JDBC parameters start at 1. Each word fills two placeholders, in the same order its
			// group was appended.
			int index = 1;
			for (String token : tokens) {
				stmt.setString(index++, token);
				stmt.setString(index++, token);
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	protected void deleteCascade() {
	}

	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
		return null;
	}

	@Override
	public String getDescrizione() {
		return (descrizione == null) ? "" : descrizione;
	}

	@Override
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}

	public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	public void setId_causaleContabile(long id_causaleContabile) {
		this.id_causaleContabile = id_causaleContabile;
		// Drops the loaded causale so the next getCausaleContabile works from the new id.
		setCausaleContabile(null);
	}

	public Date getDataMovContabile() {
		return dataMovContabile;
	}

	public void setDataMovContabile(Date dataMovContabile) {
		this.dataMovContabile = dataMovContabile;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public void setFlgStato(long flgStato) {
		this.flgStato = flgStato;
	}

	public CausaleContabile getCausaleContabile() {
		causaleContabile = (CausaleContabile) getSecondaryObject(causaleContabile, CausaleContabile.class, getId_causaleContabile());
		return causaleContabile;
	}

	public void setCausaleContabile(CausaleContabile causaleContabile) {
		this.causaleContabile = causaleContabile;
	}

}
