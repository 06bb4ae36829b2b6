package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tipi di pagamento associati al cliente/fornitore
 * 
 *
 */

public class CliforTipoPagamento extends DBAdapter implements Serializable {
	/**
	 * Serialization version identifier; changing it breaks reading of existing serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1647264568430L;
	/* PROPERTIES */
	private long id_cliforTipoPagamento;
	private long id_clifor;
	private long id_tipoPagamento;
	/* object */
	private Clifor clifor;
	private TipoPagamento tipoPagamento;

	/**
	 * Constructor ab
	 */
	public CliforTipoPagamento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	/**
	 * Constructor ab
	 */
	public CliforTipoPagamento() {
		super();
	}

	/**
	 * Stores the value of id_cliforTipoPagamento.
	 * @param newId_cliforTipoPagamento  id_cliforTipoPagamento
	 */
	public void setId_cliforTipoPagamento(long newId_cliforTipoPagamento) {
		id_cliforTipoPagamento = newId_cliforTipoPagamento;
	}

	/**
	 * Stores the value of id_clifor.
	 * @param newId_clifor  id_clifor
	 */
	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Drops the cached Clifor so getClifor() follows the new id.
		setClifor(null);
	}

	/**
	 * Stores the value of id_tipoPagamento.
	 * @param newId_tipoPagamento  id_tipoPagamento
	 */
	public void setId_tipoPagamento(long newId_tipoPagamento) {
		id_tipoPagamento = newId_tipoPagamento;
		// Drops the cached TipoPagamento so getTipoPagamento() follows the new id.
		setTipoPagamento(null);
	}

	/**
	 * Retrieves the value of id_cliforTipoPagamento.
	 * @return  id_cliforTipoPagamento
	 */
	public long getId_cliforTipoPagamento() {
		return id_cliforTipoPagamento;
	}

	/**
	 * Retrieves the value of id_clifor.
	 * @return  id_clifor
	 */
	public long getId_clifor() {
		return id_clifor;
	}

	/**
	 * Retrieves the value of id_tipoPagamento.
	 * @return  id_tipoPagamento
	 */
	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	/**
	 * Set the value of Object Clifor
	 */
	public void setClifor(Clifor newClifor) {
		this.clifor = newClifor;
	}

	/**
	 * Retrieves the value of Object Clifor
	 */
	public Clifor getClifor() {
		// The result of getSecondaryObject replaces the cached field.
		clifor = (it.quamezo.anag.Clifor) this.
				getSecondaryObject(this.clifor,it.quamezo.anag.Clifor.class, getId_clifor());
		return clifor;
	}

	/**
	 * Set the value of Object TipoPagamento
	 */
	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		this.tipoPagamento = newTipoPagamento;
	}

	/**
	 * Retrieves the value of Object TipoPagamento
	 */
	public TipoPagamento getTipoPagamento() {
		// Resolved from getId_tipoPagamento() and cached for the next call.
		tipoPagamento = (it.quamezo.anag.TipoPagamento) this.
				getSecondaryObject(this.tipoPagamento,it.quamezo.anag.TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}


	protected ResParm checkDeleteCascade() 	{
   		return new it.quamezo.db.ResParm(true);
   	}


	protected void deleteCascade() 	{
	}


	/**
	 * Ricerca secondo i parametri indicati dall'utente
	 */
	public Vectumerator<CliforTipoPagamento> findByCR(
			CliforTipoPagamentoCR CR, // criteri di ricerca
			int pageNumber,
			int pageRows) {
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_PAGAMENTO AS A";
		// No ordering is applied, so the row order is whatever the database returns.
		String s_Sql_Order = "";
		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		// getSearchTxt() must not be null; blank text adds no filter. Each word must match
		// id_cliforTipoPagamento, words ANDed.
		if (!CR.getSearchTxt().trim().isEmpty() ) {
			it.quamezo.util.StringTokenizer st = new it.quamezo.util.StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt =  new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// i valori di ricerca sono passati come parametri della query
				txt.append("(A.id_cliforTipoPagamento like ? or A.id_cliforTipoPagamento like ?)");
				// Two values per word, in placeholder order: "Rossi" binds %Rossi%, %Rossi%.
				params.add("%"+token+"%");
				params.add("%"+token+"%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameter indexes are 1-based.
				stmt.setString(i + 1, params.get(i));
			}
			 return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			// On error the connection is removed and an empty result returned, indistinguishable
			// from "no rows".
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * Ricerca dei tipi di pagamento del cliente/fornitore
	 */
	public Vectumerator<CliforTipoPagamento> findByClifor(
			long l_id_clifor	// identificativo del cliente/fornitore
			) {
		// Inner join: payment links whose TipoPagamento row is missing are left out.
		String s_Sql_Find = "select A.* from CLIFOR_TIPO_PAGAMENTO AS A inner join TIPO_PAGAMENTO AS B on A.id_tipoPagamento=B.id_tipoPagamento";
		// Sorted by the payment type description; the column name is unqualified in the query.
		String s_Sql_Order = " order by descrizione_it";
		WcString wc = new WcString();

		wc.addWc("A.id_clifor="+l_id_clifor);

		try {
			PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			 // Called without page number or size, unlike findByCR.
			 return findRows(stmt);
		} catch (SQLException e) {
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	@Override
	public it.quamezo.db.ResParm save() {
		// Adds nothing to DBAdapter.save(); no date or other field is set before saving.
		return super.save();
	}
}
