/*
 * Maps CAUSALE_CONTABILE rows holding an id and a description, built directly on DBAdapter.
 * findByCR turns the criteria search text into AND-joined LIKE conditions on the description and
 * pages the result through findRows. On an SQL error it reports through handleDebug and returns
 * the empty vectumerator. Both delete hooks do nothing, and checkDeleteCascade returns null.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class CausaleContabile extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 8044331984020899695L;
	//entity
	private long 							id_causaleContabile; //PrimaryKey

	private String descrizione;

	// constructors
	public CausaleContabile(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CausaleContabile() {}

	public long getId_causaleContabile() {
		return id_causaleContabile;
	}

	public void setId_causaleContabile(long id_incassoPagamento) {
		this.id_causaleContabile = id_incassoPagamento;
	}

	// finder by CR
	public Vectumerator<CausaleContabile> findByCR(CausaleContabileCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from CAUSALE_CONTABILE AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();

		// Each space-separated token adds the same pattern twice. For example, "iva vendite" binds
		// %iva%, %iva%, %vendite%, %vendite% to four placeholders.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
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
			// wc.toString() supplies the condition text between the select and the order clause,
			// which is empty here.
			PreparedStatement stmt =  getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return (Vectumerator<CausaleContabile>) findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR; // vector vuoto
	}

	protected void deleteCascade() {
	}
	
	protected ResParm checkDeleteCascade()
	throws DBAdapterException, SQLException { 
		return null;
	}

	@Override
	public String getDescrizione() {
		// Null becomes an empty string, but unlike the other entities here the text is not
		// trimmed.
		return descrizione==null?"":descrizione;
	}

	@Override
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
}
