/*
 * Bean for per-column settings with one finder keyed by table and column name. The finder fills
 * this bean from the first matching row, and SQL errors go to handleDebug instead of being thrown.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Settings of a column of a table (a row of TABLE_DESC), e.g. the value a search form starts with
 * for that column (valoreDefaultCR).
 */
public class TableDesc extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_tableDesc;
	private String tabella;
	private String colonna;
	private String valoreDefaultCR;

	public TableDesc(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public TableDesc() {
	}

	public long getId_tableDesc() { return id_tableDesc; }
	public void setId_tableDesc(long id_tableDesc) { this.id_tableDesc = id_tableDesc; }
	public String getTabella() { return tabella == null ? "" : tabella; }
	public void setTabella(String tabella) { this.tabella = tabella; }
	public String getColonna() { return colonna == null ? "" : colonna; }
	public void setColonna(String colonna) { this.colonna = colonna; }
	/** Never null: "" when no default is set. */
	public String getValoreDefaultCR() { return valoreDefaultCR == null ? "" : valoreDefaultCR.trim(); }
	public void setValoreDefaultCR(String valoreDefaultCR) { this.valoreDefaultCR = valoreDefaultCR; }

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Both names are bound as parameters exactly as passed. The query has no order by, so if
	 * several rows match, only the first one returned is loaded.
	 */
	public void findByTabellaColonna(String l_tabella, String l_colonna) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from TABLE_DESC AS A where A.tabella=? and A.colonna=?");
			stmt.setString(1, l_tabella);
			stmt.setString(2, l_colonna);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
}
