/*
 * Maps a COLORE_FILATO row with a description, a flgGreggio flag and an id_fondo whose Fondo
 * object is cached and refreshed through getSecondaryObject; the id setter nulls that cache.
 * findByCR filters descrizione by the criteria's search text and the flag by flgGreggioS, then
 * returns one page. findByDescrizione looks up an exact description and hands the statement to
 * findFirstRecord. Deletion needs no checks and cascades nothing.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ColoreFilato extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1468228167115L;
	private long id_coloreFilato;
	private String descrizione;
	private long flgGreggio;
	private long id_fondo;

	private Fondo fondo;

	public ColoreFilato (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ColoreFilato () {
		super();
	}

	public void setId_coloreFilato (long newId_coloreFilato) {
		id_coloreFilato = newId_coloreFilato;
	}

	public void setDescrizione (String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setFlgGreggio (long newFlgGreggio) {
		flgGreggio = newFlgGreggio;
	}

	public void setId_fondo (long newId_fondo) {
		id_fondo = newId_fondo;
		setFondo(null);
	}

	public long getId_coloreFilato () {
		return id_coloreFilato;
	}

	public String getDescrizione () {
		// Null is returned as "" and stored text is trimmed on read, so callers never get null or
		// surrounding spaces.
		return descrizione==null ? "" : descrizione.trim();
	}

	public long getFlgGreggio () {
		return flgGreggio;
	}

	public long getId_fondo () {
		return id_fondo;
	}

	public void setFondo (Fondo newFondo) {
		this.fondo = newFondo;
	}

	public Fondo getFondo () {
		this.fondo = (Fondo) getSecondaryObject(this.fondo, Fondo.class, getId_fondo());
		return this.fondo;
	}

	@Override
	protected ResParm checkDeleteCascade () {
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade () {
	}

	public Vectumerator<ColoreFilato> findByCR (ColoreFilatoCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from COLORE_FILATO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// The whole trimmed search text is one pattern, not split into tokens; its placeholder is
		// bound after prepareStatement under the same condition.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			wc.addWc("A.descrizione like ?");
		}
		// flgGreggioS picks the flag filter: 0 also matches NULL, a positive value is concatenated
		// into the SQL for an equality test, and any negative value, including the CR default -1,
		// adds nothing. For flgGreggioS = 1 the condition is A.flgGreggio = 1.
		if (CR.getFlgGreggioS()==0) wc.addWc("(A.flgGreggio = 0 OR A.flgGreggio IS NULL)"); else
			if (CR.getFlgGreggioS()>0) wc.addWc("A.flgGreggio = "+CR.getFlgGreggioS());
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			if (!CR.getSearchTxt().trim().isEmpty()) {
				// The flag filter uses no placeholder, so index 1 is always the search pattern.
				stmt.setString(1, "%" + CR.getSearchTxt().trim() + "%");
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public void findByDescrizione(String l_descrizione) {
		String s_Sql_Find = "select A.* from COLORE_FILATO  AS A";
		String s_Sql_Order = " order by A.descrizione";
		WcString wc = new WcString();
		// Exact comparison, with no wildcards and no trimming of l_descrizione.
		wc.addWc("A.descrizione = ?");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
			stmt.setString(1, l_descrizione);
			// The matching statement goes to findFirstRecord; this method returns nothing to the
			// caller.
			findFirstRecord(stmt);
		} catch (Exception e) {
			// Unlike findByCR, any Exception is caught and passed to handleDebug with 2, and
			// removeCPConnection is not called.
			handleDebug(e, 2);
		}
	}

}
