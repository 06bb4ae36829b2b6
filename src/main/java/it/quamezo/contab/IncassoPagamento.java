/*
 * Maps one collection or payment row of table INCASSO_PAGAMENTO, linked to a Documento through
 * id_documento. The three queries build a select with a WcString condition and pass the prepared
 * statement to the inherited findRows or getSum. A free-text search returns rows, a document
 * filter returns rows, and a sum gives the document's total amount. Save and delete pass through
 * to DBAdapter. The cascade hooks allow every delete and remove no dependent rows.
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
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class IncassoPagamento extends DBAdapter implements Serializable {
	// *******************************************
	// Attributi di IncassoPagamento
	// *******************************************
	private static final long serialVersionUID = 8044331984020899695L;
	private long id_incassoPagamento; // id
	private Date dataIP;
	private double importoIP;
	private String notaIP;
	private long id_documento; // controparte nel database legato alla master
								// Documento
	private Documento documento; // oggetto secondario

	/**
	 * The ApplParmFull form passes the application parameters to DBAdapter, which supplies getConn
	 * and the query helpers used below.
	 */
	public IncassoPagamento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public IncassoPagamento() {
	}

	public long getId_incassoPagamento() {
		return id_incassoPagamento;
	}

	public void setId_incassoPagamento(long id_incassoPagamento) {
		this.id_incassoPagamento = id_incassoPagamento;
	}

	public Date getDataIP() {
		return dataIP;
	}

	public void setDataIP(Date dataIP) {
		this.dataIP = dataIP;
	}

	public double getImportoIP() {
		return importoIP;
	}

	public void setImportoIP(double importoIP) {
		this.importoIP = importoIP;
	}

	public String getNotaIP() {
		return notaIP == null ? "" : notaIP;
	}

	public void setNotaIP(String notaIP) {
		this.notaIP = notaIP;
	}

	public long getId_documento() {
		return id_documento;
	}

	public void setId_documento(long id_documento) {
		this.id_documento = id_documento;

	}

	public Documento getDocumento() {
		// Fetches the linked Documento through getSecondaryObject with the current field and
		// id_documento, and keeps the result in the field.
		documento = (Documento) getSecondaryObject(documento, Documento.class, getId_documento());
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	/**
	 * Each space-separated token must match notaIP, and all tokens must match. A blank
	 * search adds no condition and returns all rows.
	 */
	public Vectumerator<IncassoPagamento> findByCR(IncassoPagamentoCR CR, int pageNumber, int pageRows) {
		// Every column of the table is selected; no ordering is applied, since s_Sql_Order stays
		// empty.
		String s_Sql_Find = "select A.* from INCASSO_PAGAMENTO AS A";
		String s_Sql_Order = "";

		PreparedStatement stmt;
		WcString wc = new WcString();
		// valori dei parametri LIKE, uno per token
		List<String> likeParams = new ArrayList<String>();
		
		if(! CR.getSearchTxt().trim().isEmpty()) {
            // The trimmed search text is split on single spaces, one group per token.
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim() , " ");
            StringBuffer txt = new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
                // Each token adds two placeholders, both on A.notaIP. For "rata marzo" the text
                // becomes ((A.notaIP like ? or A.notaIP like ?) and (A.notaIP like ? or A.notaIP
                // like ?)).
                txt.append("(A.notaIP like ? or A.notaIP like ?)");
                // The token is wrapped in % so it matches anywhere in the note; it is bound as a
                // parameter, not pasted into the SQL.
                likeParams.add("%" + token + "%");
                if(st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Parameters are bound in the order the groups were appended, two per token: for "rata
			// marzo" indexes 1 and 2 get %rata%, and indexes 3 and 4 get %marzo%.
			int paramIndex = 1;
			for (String likeParam : likeParams) {
				stmt.setString(paramIndex++, likeParam);
				stmt.setString(paramIndex++, likeParam);
			}
		} catch (SQLException e) {
			// A failure while preparing or binding is passed to handleDebug, and an empty result
			// is returned instead of an exception.
			handleDebug(e);
			return DBAdapter.AB_EMPTY_VECTUMERATOR;
		}
		// findRows runs the statement and returns the page selected by pageNumber and pageRows.
		return findRows(stmt, pageNumber, pageRows);
	}

	@Override
	protected void deleteCascade() {
	}

	public Vectumerator<IncassoPagamento> findByDocumento(long id_documento, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from INCASSO_PAGAMENTO AS A";
		String s_Sql_Order = "";

		PreparedStatement stmt;
		WcString wc = new WcString();
		
		// The id is a long and is concatenated as a number, e.g. 42 gives " A.id_documento = 42".
		wc.addWc(" A.id_documento = " + id_documento);
		
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		} catch (SQLException e) {
			handleDebug(e);
			return DBAdapter.AB_EMPTY_VECTUMERATOR;
		}
		return findRows(stmt, pageNumber, pageRows);
	}

	public double getTotByDocumento(long id_documento) {
		// Sums importoIP over the document's rows under the alias _tot; getSum reads the value
		// from the statement.
		String s_Sql_Find = "select SUM(importoIP) as _tot from INCASSO_PAGAMENTO AS A";
		String s_Sql_Order = "";

		PreparedStatement stmt;
		WcString wc = new WcString();
		
		wc.addWc(" A.id_documento = " + id_documento);
		
		try {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		} catch (SQLException e) {
			handleDebug(e);
			// A prepare failure is logged through handleDebug and reported as a total of 0.
			return 0;
		}
		return getSum(stmt);
	}

	@Override
	public ResParm save() {
		// No extra checks or linked updates: saving is delegated to DBAdapter.
		ResParm rp = super.save();
		return rp;
	}

	@Override
	public ResParm delete() {
		// The result starts as OK, so super.delete is always reached.
		ResParm rp = new ResParm(true);
		if (rp.isOK())
			rp = super.delete();
		return rp;
	}

	@Override
	protected ResParm checkDeleteCascade() throws DBAdapterException, SQLException {
		// Always OK, so no dependent data ever blocks deleting a row.
		return new ResParm(true);

	}

}
