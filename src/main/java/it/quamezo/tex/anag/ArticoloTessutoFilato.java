/*
 * Persists, through DBAdapter, a row that links an ArticoloTessuto to an ArticoloFilatoColore,
 * with serie, ordine, percentuale, flgTramaOrdito and notes. getKgNecessari turns a total quantity
 * into this row's share by its percentage. getDescrizioneCompleta joins the linked
 * ArticoloFilatoColore's description with the formatted percentage. findByCR matches search tokens
 * against serie and noteOrdTess, and findByArticoloTessuto lists the rows of one ArticoloTessuto;
 * both hand paging arguments to findRows. Linked objects are fetched on demand through
 * getSecondaryObject, and the id setters clear them.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticoloTessutoFilato extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1487838624757L;
	// Colonne $Table.ARTICOLO_TESSUTO_FILATO
	private long id_articoloTessutoFilato;
	private long id_articoloTessuto;
	private long id_articoloFilatoColore;
	private String serie;
	private long ordine;
	/**
	 * The share of kgTot used in getKgNecessari; it is divided by 100, so 40 means 40%.
	 */
	private double percentuale;
	private long flgTramaOrdito;
	/**
	 * Nullable; getNoteOrdTess returns "" for null and trims any other value, and findByCR matches
	 * search tokens against this column.
	 */
	private String noteOrdTess;
	// Oggetti collegati via FK
	private ArticoloTessuto articoloTessuto;
	private ArticoloFilatoColore articoloFilatoColore;
	public ArticoloTessutoFilato(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public ArticoloTessutoFilato() {
		super();
	}

	// ### GESTIONE DATI
	public void setId_articoloTessutoFilato(long newId_articoloTessutoFilato) {
		this.id_articoloTessutoFilato = newId_articoloTessutoFilato;
	}
	public void setId_articoloTessuto(long newId_articoloTessuto) {
		this.id_articoloTessuto = newId_articoloTessuto;
		setArticoloTessuto(null);
	}
	public void setId_articoloFilatoColore(long newId_articoloFilatoColore) {
		this.id_articoloFilatoColore = newId_articoloFilatoColore;
		setArticoloFilatoColore(null);
	}
	public void setSerie(String newSerie) {
		this.serie = newSerie;
	}
	public void setOrdine(long newOrdine) {
		this.ordine = newOrdine;
	}
	public void setPercentuale(double newPercentuale) {
		this.percentuale = newPercentuale;
	}
	public void setFlgTramaOrdito(long newFlgTramaOrdito) {
		this.flgTramaOrdito = newFlgTramaOrdito;
	}
	public void setNoteOrdTess(String newNoteOrdTess) {
		this.noteOrdTess = newNoteOrdTess;
	}
	public long getId_articoloTessutoFilato() {
		return id_articoloTessutoFilato;
	}
	public long getId_articoloTessuto() {
		return id_articoloTessuto;
	}
	public long getId_articoloFilatoColore() {
		return id_articoloFilatoColore;
	}
	public String getSerie() {
		// Null-safe and trimmed, so a null serie is shown as an empty string.
		return (serie==null)?"":serie.trim();
	}
	public long getOrdine() {
		return ordine;
	}
	public double getPercentuale() {
		return percentuale;
	}
	public double getKgNecessari(double kgTot) {
		// A zero total returns 0 at once, without building a DoubleOperator.
		if (kgTot==0) {
			return 0;
		}
		// Computes kgTot * percentuale / 100, then rounds to two decimals with HALF_DOWN, which
		// sends exact ties toward zero. Example: kgTot 250 and percentuale 40 give 10000 / 100 =
		// 100.00; kgTot 12.345 and percentuale 33 give 4.07385, rounded to 4.07.
		DoubleOperator dop = new DoubleOperator(kgTot);
		dop.multiply(getPercentuale());
		dop.divide(100.0F);
		dop.setScale(2, RoundingMode.HALF_DOWN);
		return dop.getResult();
	}
	public long getFlgTramaOrdito() {
		return flgTramaOrdito;
	}
	public String getNoteOrdTess() {
		return (noteOrdTess==null)?"":noteOrdTess.trim();
	}
	// ### OGGETTI
	// ArticoloTessuto
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}
	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto = (ArticoloTessuto)getSecondaryObject(articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return articoloTessuto;
	}
	// ArticoloFilatoColore
	public void setArticoloFilatoColore(ArticoloFilatoColore newArticoloFilatoColore) {
		this.articoloFilatoColore = newArticoloFilatoColore;
	}
	public ArticoloFilatoColore getArticoloFilatoColore() {
		articoloFilatoColore = (ArticoloFilatoColore)getSecondaryObject(articoloFilatoColore, ArticoloFilatoColore.class, getId_articoloFilatoColore());
		return articoloFilatoColore;
	}
	protected ResParm checkDeleteCascade() {
		// FIXME: check cascata
		return new ResParm(true);

	}
	protected void deleteCascade() {
		// FIXME: delete cascata
	}

	public Vectumerator<ArticoloTessutoFilato> findByCR(ArticoloTessutoFilatoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find, s_Sql_Order;
		// Select
		s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_FILATO AS A";
		// Order
		s_Sql_Order = "";
		// Where
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		// ricerca generale
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Each token must match serie or noteOrdTess, with tokens ANDed. Two parameters are
				// bound per token, in the same order as the placeholders.
				txt.append("(A.serie like ? or A.noteOrdTess like ?)");
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		// Prepared Statement
		try {
			// With blank search text wc stays empty, so the statement has no search condition and
			// only the paging arguments reach findRows.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
		// Reached only after an SQLException; callers get the same empty result as when nothing
		// matches.
		return AB_EMPTY_VECTUMERATOR;
	}
	public Vectumerator<ArticoloTessutoFilato> findByArticoloTessuto(long l_id_articoloTessuto, int pageNumber, int pageRows) {
		String s_Sql_Find, s_Sql_Order;
		// Select
		s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_FILATO AS A";
		// Order
		s_Sql_Order = "";
		// Where
		WcString wc = new WcString();
		// There is no ORDER BY, so the row order, including by ordine, is left to the database.
		wc.addWc("A.id_articoloTessuto=" + l_id_articoloTessuto);
		// Prepared Statement
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	public String getDescrizioneCompleta() {
		// An unsaved row with id 0 returns "" without touching the linked ArticoloFilatoColore.
		if (getId_articoloTessutoFilato()==0) {
			return "";
		}
		// Example: a linked description D and percentuale 35 produce D, a space, 35 as formatted
		// by getNf(), then "%".
		return getArticoloFilatoColore().getDescrizioneCompleta() + " " + getNf().format(getPercentuale()) + "%";
	}
}
