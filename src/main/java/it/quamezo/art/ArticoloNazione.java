/*
 * Maps one row of ARTICOLO_NAZIONE, tying an article id to a country code with a per-country
 * shipping cost and flag, on the DBAdapter persistence base. The related Nazione and Articolo are
 * fetched lazily through getSecondaryObject and kept in fields. Each id setter clears the matching
 * field, so the next getter resolves the new key. The finders build SQL on a WcString and run it
 * through findRows or findFirstRecord; on SQLException they drop the pooled connection and log it.
 */
package it.quamezo.art;

import it.quamezo.anag.Nazione;
import it.quamezo.cart.Cart;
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

public class ArticoloNazione extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1622308001596L;

	private long id_articoloNazione;
	private String id_nazione;
	private long id_articolo;
	private long flgPreventivoWwwAN;
	private double costoSpedizioneAN;

	/**
	 * Cached related objects, null until a getter fills them and reset to null whenever the
	 * matching id changes.
	 */
	private Nazione nazione;
	private Articolo articolo;
	
	public ArticoloNazione (ApplParmFull newApplParmFull) {
		super (newApplParmFull);
	}
	public ArticoloNazione() {
		super ();
	}
	public void setId_articoloNazione(long newId_articoloNazione) {
		this.id_articoloNazione = newId_articoloNazione;
	}
	public void setId_nazione(String newId_nazione) {
		this.id_nazione = newId_nazione;
		setNazione(null);
	}
	public void setId_articolo(long newId_articolo) {
		this.id_articolo = newId_articolo;
		setArticolo(null);
	}
	public void setFlgPreventivoWwwAN(long newFlgPreventivoWwwAN) {
		this.flgPreventivoWwwAN = newFlgPreventivoWwwAN;
	}
	public void setCostoSpedizioneAN(double newCostoSpedizioneAN) {
		this.costoSpedizioneAN = newCostoSpedizioneAN;
	}
	public long getId_articoloNazione() {
		return id_articoloNazione;
	}
	public String getId_nazione() {
		// Never returns null: a missing code reads as an empty string and padding is trimmed, so
		// getNazione always looks up by the trimmed code.
		return id_nazione==null ? "" : id_nazione.trim();
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public long getFlgPreventivoWwwAN() {
		return flgPreventivoWwwAN;
	}
	public double getCostoSpedizioneAN() {
		return costoSpedizioneAN;
	}
	public void setNazione(Nazione newNazione) {
		this.nazione = newNazione;
	}
	public Nazione getNazione() {
		// The cached field, target class and key go to getSecondaryObject, and its result is
		// written back into the field before returning.
		this.nazione = (Nazione) getSecondaryObject(this.nazione, Nazione.class, this.getId_nazione());
		return nazione;
	}
	public void setArticolo(Articolo newArticolo) {
		this.articolo = newArticolo;
	}
	public Articolo getArticolo() {
		this.articolo = (Articolo) getSecondaryObject(this.articolo, Articolo.class, this.getId_articolo());
		return articolo;
	}
	
	/**
	 * These overrides never refuse a delete and add no cascading work.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	protected void deleteCascade() {
	}	
	/**
	 * Only the search text of the criteria is used. Each space-separated token adds a pair of
	 * identical LIKE tests on A.id_nazione, and tokens are joined with and, so every token must
	 * match. For "IT FR" the clause is ((A.id_nazione like ? or A.id_nazione like ?) and
	 * (A.id_nazione like ? or A.id_nazione like ?)), with parameters %IT%, %IT%, %FR%, %FR%. Blank
	 * text adds no condition, so the page covers all rows.
	 */
	public Vectumerator<ArticoloNazione> findByCR(ArticoloNazioneCR CR, int pageNumber, int pageRows) {
		Vectumerator<ArticoloNazione> elencoRecord;
		String s_Sql_Find = "select A.* from ARTICOLO_NAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		StringTokenizer st;
		StringBuffer txt;
		String token;
		List<String> params = new ArrayList<String>();
		wc = new WcString();
		if (!CR.getSearchTxt().trim().isEmpty()) {
			st = new StringTokenizer (CR.getSearchTxt().trim(), " ");
			txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				txt.append("(A.id_nazione like ? or A.id_nazione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			// JDBC indexes start at 1, and params was filled in placeholder order, two entries per
			// token.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			elencoRecord = findRows(stmt, pageNumber, pageRows);
		}  catch (SQLException e) {
			// The connection is discarded from the pool before logging; callers get an empty
			// result, not an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		return elencoRecord;
	}

	
	public Vectumerator<ArticoloNazione> findByArticolo(long l_id_articolo) {
		Vectumerator<ArticoloNazione> elencoRecord;
		String s_Sql_Find = "select A.* from ARTICOLO_NAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		
		wc = new WcString();
		// The id is a long, so concatenation yields a plain number literal; results here are not
		// paged.
		wc.addWc("A.id_articolo=" + l_id_articolo);
		
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			elencoRecord = findRows(stmt);
		}  catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		return elencoRecord;
	}


	

	public double getCostoSpedizioneANConIva(){
		// Shipping cost plus VAT, using the rate held in the Cart.P_DELIVERY_IVA_ALIQUOTA
		// application parameter.
		return conIva(this.getCostoSpedizioneAN(), this.getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble());
	}

	/**
	 * Loads the first row for the given article and country into this object; the country code is
	 * bound as a parameter, and a failure is only logged.
	 */
	public void findByArticoloNazione(long l_id_articolo, String l_id_nazione) {
		String s_Sql_Find = "select A.* from ARTICOLO_NAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc;
		PreparedStatement stmt;		
		
		wc = new WcString();
		wc.addWc("A.id_articolo=" + l_id_articolo);
		wc.addWc("A.id_nazione=?");
		
		try {
			stmt = getConn().prepareStatement( s_Sql_Find + wc.toString() + s_Sql_Order );
			stmt.setString(1, l_id_nazione);
			findFirstRecord(stmt);
		}  catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
	}
	
	
}
