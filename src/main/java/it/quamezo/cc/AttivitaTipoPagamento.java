/*
 * Holds a link row between an activity and a payment type: its own id plus the two foreign ids, on
 * top of DBAdapter for database access. Each foreign id setter discards the cached related object,
 * and the matching getter resolves it through the inherited getSecondaryObject. Deletion checks
 * always pass, and no cascade runs. findByCR builds a parameterised select over
 * ATTIVITA_TIPO_PAGAMENTO from the criteria's search text and hands the prepared statement to
 * findRows for paging.
 */
package it.quamezo.cc;

import it.quamezo.anag.TipoPagamento;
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

/**
 * <p>
 * Attività - Tipo Pagamento
 * Regola la validità di un tipo di pagamento associata ad una attività
 * </p>
 */
public class AttivitaTipoPagamento extends DBAdapter implements Serializable {
	/**
	 * Fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1587713686703L;
	
	private long	id_attivitaTipoPagamento;
	private long	id_attivita;
	private long	id_tipoPagamento;

	// ##### PROPERTY DELLE CHIAVI STRANIERE 
	private	Attivita		attivita;
	private TipoPagamento	tipoPagamento;

	public AttivitaTipoPagamento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public AttivitaTipoPagamento() {
		super();
	}

	public void setId_attivitaTipoPagamento(long newId_attivitaTipoPagamento) {
		id_attivitaTipoPagamento = newId_attivitaTipoPagamento;
	}

	/**
	 * Nulls attivita so the activity resolved for the old id is not passed to getSecondaryObject
	 * along with the new one.
	 */
	public void setId_attivita(long newId_attivita) {
		id_attivita = newId_attivita;
		setAttivita(null);
	}

	/**
	 * Same rule for the payment type: the cached TipoPagamento is dropped whenever its id changes.
	 */
	public void setId_tipoPagamento(long newId_tipoPagamento) {
		id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}


	public long getId_attivitaTipoPagamento() {
		return id_attivitaTipoPagamento;
	}

	public long getId_attivita() {
		return id_attivita;
	}

	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}

	
	public void setAttivita(Attivita newAttivita) {
		attivita = newAttivita;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.cc.Attivita
	 */
	public Attivita getAttivita() {
		attivita = (Attivita) getSecondaryObject(attivita, Attivita.class, getId_attivita());
		return attivita;
	}

	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		tipoPagamento = newTipoPagamento;
	}

	/**
	 * <p>
	 * Recupera l'oggetto se necessario.
	 * </p>
	 *
	 * @return it.quamezo.anag.TipoPagamento
	 */
	public TipoPagamento getTipoPagamento() {
		tipoPagamento = (TipoPagamento) getSecondaryObject(tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
		return tipoPagamento;
	}


	/**
	 * Nessun controllo di coerenza prima della cancellazione: la cancellazione
	 * e' sempre consentita.
	 * 
	 * @return ResParm rp 
	 */
	protected ResParm checkDeleteCascade() {
		ResParm	rp = new ResParm(true);
		return rp;
	}

	/**
	 * Nessuna cancellazione a cascata.
	 */
	protected void deleteCascade() {
	}

	/**
	 * Only the criteria's search text shapes the query. pageNumber and pageRows go unchanged to
	 * findRows.
	 */
	public Vectumerator<AttivitaTipoPagamento> findByCR(AttivitaTipoPagamentoCR CR, int pageNumber, int pageRows) {
		String		s_Sql_Find;
		String		s_Sql_Order;
		StringTokenizer	st;
		StringBuffer txt;
		List<String> params = new ArrayList<String>();

		s_Sql_Find = "select A.* from ATTIVITA_TIPO_PAGAMENTO AS A";
		s_Sql_Order = "";

		WcString wc = new WcString();

		// CERCA SOLO NEL TESTO
		if (!CR.getSearchTxt().trim().isEmpty()) {
			st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			txt = new StringBuffer("(");
	        while( st.hasMoreTokens() ) {
	        	String token = st.nextToken();
	       	 	txt.append("(A.id_attivitaTipoPagamento like ? or A.id_attivitaTipoPagamento like ?)");
	       	 	// Two parameters are added per token, one for each placeholder, so the list order
	       	 	// matches the order of the ? marks in the text.
	       	 	params.add("%" + token + "%");
	       	 	params.add("%" + token + "%");
	        	if (st.hasMoreTokens()) {
	        		txt.append(" and ");
		        }
	        }
	        txt.append(")");
			wc.addWc( txt.toString() );
		}

		try {
			// The condition text goes after the base select, and s_Sql_Order is empty, so rows
			// come back in whatever order the database gives.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			for (int i = 0; i < params.size(); i++) {
				// JDBC parameter indexes start at 1, hence i + 1.
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		}
		catch (SQLException e) {
			// On an SQL error removeCPConnection is called and the exception goes to handleDebug.
			// The caller receives AB_EMPTY_VECTUMERATOR instead of an exception, so a failure
			// looks like no matches.
			removeCPConnection();
			handleDebug(e);
		}
	    return AB_EMPTY_VECTUMERATOR;
	}
}
