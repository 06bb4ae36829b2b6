/*
 * Maps one row of ARTICOLO_TABELLA_TAGLIA, linking an article to a TabellaTaglia, on the
 * _ArtAdapter base. Both related objects are fetched lazily through getSecondaryObject and kept in
 * fields, and each id setter clears its field so the next getter resolves the new key. findByCR
 * pages through the rows, optionally filtered by the criteria's search text.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticoloTabellaTaglia extends _ArtAdapter implements Serializable {

	private long id_articoloTabellaTaglia;
	private long id_tabellaTaglia;
	private long id_articolo;

	private TabellaTaglia tabellaTaglia;
	private Articolo articolo;
	
	public ArticoloTabellaTaglia (ApplParmFull newApplParmFull) {
		super (newApplParmFull);
	}
	public ArticoloTabellaTaglia() {
		super ();
	}
	public void setId_articoloTabellaTaglia(long newId_articoloTabellaTaglia) {
		this.id_articoloTabellaTaglia = newId_articoloTabellaTaglia;
	}
	public void setId_tabellaTaglia(long newId_tabellaTaglia) {
		this.id_tabellaTaglia = newId_tabellaTaglia;
		// Drops the cached TabellaTaglia, so no object for the previous id stays in the field.
		setTabellaTaglia(null);
	}
	public void setId_articolo(long newId_articolo) {
		this.id_articolo = newId_articolo;
		setArticolo(null);
	}
	public long getId_articoloTabellaTaglia() {
		return id_articoloTabellaTaglia;
	}
	public long getId_tabellaTaglia() {
		return id_tabellaTaglia;
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public void setTabellaTaglia(TabellaTaglia newTabellaTaglia) {
		this.tabellaTaglia = newTabellaTaglia;
	}
	public TabellaTaglia getTabellaTaglia() {
		this.tabellaTaglia = (TabellaTaglia) getSecondaryObject(this.tabellaTaglia, TabellaTaglia.class, this.getId_tabellaTaglia());
		return tabellaTaglia;
	}
	public void setArticolo(Articolo newArticolo) {
		this.articolo = newArticolo;
	}
	public Articolo getArticolo() {
		this.articolo = (Articolo) getSecondaryObject(this.articolo, Articolo.class, this.getId_articolo());
		return articolo;
	}
	
	/**
	 * Empty override: removing a link row adds no cascading deletes.
	 */
	@Override
	protected void deleteCascade() {
	}
	
	/**
	 * Each space-separated token adds two identical LIKE tests on A.id_articoloTabellaTaglia,
	 * joined by and; only the search text is read. Token "12" binds %12% twice, so where the
	 * database compares the id as text it matches ids such as 12, 120 or 312. Blank text applies
	 * no filter.
	 */
	public Vectumerator findByCR(ArticoloTabellaTagliaCR CR, int pageNumber, int pageRows) {
		Vectumerator elencoRecord;
		String s_Sql_Find = "select A.* from ARTICOLO_TABELLA_TAGLIA AS A";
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
				txt.append("(A.id_articoloTabellaTaglia like ? or A.id_articoloTabellaTaglia like ?)");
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
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			elencoRecord = findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
		return elencoRecord;
	}
}
