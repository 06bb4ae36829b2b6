/*
 * Persists one link row in ARTICOLO_TESSUTO_LAVORAZIONE that ties an ArticoloTessuto to a
 * Lavorazione and carries an ordine value and a flgObbligatoria flag. It is built on the DBAdapter
 * row machinery. Each foreign id is kept as a plain long next to a cached object field. An id
 * setter nulls the matching object, and each object getter refreshes that field through
 * getSecondaryObject using the current id. Deletion has no checks and no cascade work, and
 * findByCR turns the criteria's search text into like conditions and returns one page of rows.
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

public class ArticoloTessutoLavorazione extends DBAdapter implements Serializable {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1487851616118L;
	private long id_articoloTessutoLavorazione;
	private long id_lavorazione;
	private long id_articoloTessuto;
	private long ordine;
	private long flgObbligatoria;

	private Lavorazione lavorazione;
	private ArticoloTessuto articoloTessuto;

	public ArticoloTessutoLavorazione (ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public ArticoloTessutoLavorazione () {
		super();
	}

	public void setId_articoloTessutoLavorazione (long newId_articoloTessutoLavorazione) {
		id_articoloTessutoLavorazione = newId_articoloTessutoLavorazione;
	}

	public void setId_lavorazione (long newId_lavorazione) {
		id_lavorazione = newId_lavorazione;
		// Nulls the cached Lavorazione so getLavorazione hands getSecondaryObject null rather than
		// the object loaded for the previous id.
		setLavorazione(null);
	}

	public void setId_articoloTessuto (long newId_articoloTessuto) {
		id_articoloTessuto = newId_articoloTessuto;
		// Same reset for ArticoloTessuto, so the getter never passes the object of the old id
		// along with the new one.
		setArticoloTessuto(null);
	}

	public void setOrdine (long newOrdine) {
		ordine = newOrdine;
	}

	public void setFlgObbligatoria (long newFlgObbligatoria) {
		flgObbligatoria = newFlgObbligatoria;
	}

	public long getId_articoloTessutoLavorazione () {
		return id_articoloTessutoLavorazione;
	}

	public long getId_lavorazione () {
		return id_lavorazione;
	}

	public long getId_articoloTessuto () {
		return id_articoloTessuto;
	}

	public long getOrdine () {
		return ordine;
	}

	public long getFlgObbligatoria () {
		return flgObbligatoria;
	}

	public void setLavorazione (Lavorazione newLavorazione) {
		this.lavorazione = newLavorazione;
	}

	public Lavorazione getLavorazione () {
		// Passes the cached object, the target class and the current id to getSecondaryObject and
		// keeps whatever it returns, so the next call starts from that result.
		this.lavorazione = (Lavorazione) getSecondaryObject(this.lavorazione, Lavorazione.class, getId_lavorazione());
		return this.lavorazione;
	}

	public void setArticoloTessuto (ArticoloTessuto newArticoloTessuto) {
		this.articoloTessuto = newArticoloTessuto;
	}

	public ArticoloTessuto getArticoloTessuto () {
		this.articoloTessuto = (ArticoloTessuto) getSecondaryObject(this.articoloTessuto, ArticoloTessuto.class, getId_articoloTessuto());
		return this.articoloTessuto;
	}

	@Override
	protected ResParm checkDeleteCascade () {
		// Always reports that deletion may proceed; deleteCascade below has nothing else to
		// remove.
		return new ResParm(true);
	}

	@Override
	protected void deleteCascade () {
	}

	public Vectumerator<ArticoloTessutoLavorazione> findByCR (ArticoloTessutoLavorazioneCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from ARTICOLO_TESSUTO_LAVORAZIONE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// values bound to the statement placeholders, in order
		List<String> params = new ArrayList<String>();
		// getSearchTxt comes from CRAdapter; blank or all-space text adds no condition to wc, so
		// the query is not filtered.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// Both alternatives test the same column with the same pattern, and groups are
				// joined with and, so a row must match every token.
				txt.append("(A.id_articoloTessutoLavorazione like ? or A.id_articoloTessutoLavorazione like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		try {
			// Placeholders are bound in the order params was filled; JDBC indexes start at 1,
			// hence i + 1.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));
			// Paging is left to findRows, which receives pageNumber and pageRows unchanged.
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On SQLException, removeCPConnection and handleDebug are called and the caller gets
			// AB_EMPTY_VECTUMERATOR instead of an exception.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

}
