/*
 * Represents a CLIFOR_LAVORAZIONE row linking a Clifor to a Lavorazione, with a costoLavorazione
 * amount held as a double. Each foreign id is a long paired with a cached object. Id setters null
 * that object, and object getters fill it through getSecondaryObject from the current id. Deletion
 * needs no checks and removes nothing else. findByCR turns the criteria's search text into
 * tokenised like conditions and returns one page of rows, falling back to AB_EMPTY_VECTUMERATOR on
 * SQL errors.
 */
package it.quamezo.tex.anag;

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

public class CliforLavorazione extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1487851616559L;
	private long id_cliforLavorazione;
	private long id_clifor;
	private long id_lavorazione;
	private double costoLavorazione;

	/**
	 * Typed as this package's Clifor subclass; getClifor asks getSecondaryObject for Clifor.class
	 * and casts to it.
	 */
	private Clifor clifor;
	private Lavorazione lavorazione;

	public CliforLavorazione (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CliforLavorazione () {
		super();
	}

	public void setId_cliforLavorazione (long newId_cliforLavorazione) {
		id_cliforLavorazione = newId_cliforLavorazione;
	}

	public void setId_clifor (long newId_clifor) {
		id_clifor = newId_clifor;
		// Nulling the cached Clifor keeps getClifor from handing the object of the previous id to
		// getSecondaryObject.
		setClifor(null);
	}

	public void setId_lavorazione (long newId_lavorazione) {
		id_lavorazione = newId_lavorazione;
		setLavorazione(null);
	}

	public long getId_cliforLavorazione () {
		return id_cliforLavorazione;
	}

	public long getId_clifor () {
		return id_clifor;
	}

	public long getId_lavorazione () {
		return id_lavorazione;
	}

	public void setClifor (Clifor newClifor) {
		this.clifor = newClifor;
	}

	public Clifor getClifor () {
		// The refreshed value replaces the field, so repeated calls pass the last result back in.
		this.clifor = (Clifor) getSecondaryObject(this.clifor, Clifor.class, getId_clifor());
		return this.clifor;
	}

	public void setLavorazione (Lavorazione newLavorazione) {
		this.lavorazione = newLavorazione;
	}

	public Lavorazione getLavorazione () {
		this.lavorazione = (Lavorazione) getSecondaryObject(this.lavorazione, Lavorazione.class, getId_lavorazione());
		return this.lavorazione;
	}

	@Override
	protected ResParm checkDeleteCascade () {
		// Always allows deletion; no dependent rows are checked.
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade () {
	}

	public Vectumerator<CliforLavorazione> findByCR (CliforLavorazioneCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from CLIFOR_LAVORAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the statement placeholders, in order
		List<String> params = new ArrayList<String>();
		// Every token must match id_cliforLavorazione. Each token adds one parenthesised group and two
		// bound values, in the same order as the placeholders.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Both alternatives compare the same column with the same pattern, so a group
				// matches exactly when one like matches.
				txt.append("(A.id_cliforLavorazione like ? or A.id_cliforLavorazione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			// wc supplies the condition built above; s_Sql_Order is empty, so no order by is
			// appended.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			// pageNumber and pageRows go to findRows unchanged.
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// SQL failures are not rethrown: removeCPConnection and handleDebug run, then an empty
			// AB_EMPTY_VECTUMERATOR result is returned.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * costoLavorazione has no id or cached object to keep in step, so its setter resets nothing.
	 */
	public double getCostoLavorazione () {
		return costoLavorazione;
	}

	public void setCostoLavorazione (double costoLavorazione) {
		this.costoLavorazione = costoLavorazione;
	}

}
