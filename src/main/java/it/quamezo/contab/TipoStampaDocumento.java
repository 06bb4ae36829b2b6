package it.quamezo.contab;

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

public class TipoStampaDocumento extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1553591799994L;

	private long					id_tipoStampaDocumento  ;
	private String					Descrizione             ;
	private long 				    codice                  ;

	public TipoStampaDocumento(ApplParmFull newApplParmFull)
	{
		super(newApplParmFull);
	}
	public TipoStampaDocumento()
	{
	}

	/*===============================
	 *
	 * Property' getters & setters:
	 *
	 *===============================*/

	public void setId_tipoStampaDocumento(long newId_tipoStampaDocumento) { id_tipoStampaDocumento = newId_tipoStampaDocumento;}
	@Override
	public void setDescrizione(String newDescrizione) { Descrizione = newDescrizione;}

	public long getId_tipoStampaDocumento() {return id_tipoStampaDocumento;}
	/**
	 * Null reads as "", and the value is trimmed.
	 */
	@Override
	public String getDescrizione() { return Descrizione == null ? "" : Descrizione.trim(); }


	/**
	 * No check runs here: the result is always a ResParm built with true, and deleteCascade
	 * removes nothing.
	 */
	@Override
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}
	@Override
	protected void deleteCascade() {
	}


	/**
	 * This method builds & executes the sql statement to search for instance of this class
	 * selecting & filtering them on the properties from the input Criteria Record passed in as parameter.
	 * @param CR a criteria record to search selected & filtered instances
	 * @param pageNumber page number
	 * @param pageRows total rows number representing to the maximum extracted size of each page
	 * @return the list of the instances found, wrapped in a Vectumerator<T>
	 */
	@SuppressWarnings("unchecked")
	public Vectumerator<TipoStampaDocumento> findByCR(TipoStampaDocumentoCR CR, int pageNumber, int pageRows)
	{
		String s_Sql_Find = "select A.* from TIPO_STAMPA_DOCUMENTO AS A";
		// Results are ordered by codice, then by descrizione.
		String s_Sql_Order = " order by A.codice, A.descrizione";

		WcString wc = new WcString();
		List<String> params = new ArrayList<String>();
		if (!CR.getSearchTxt().trim().isEmpty())
		{
			// Each space-separated token must match descrizione. Search text "a b" gives two
			// token groups and four placeholders.
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens())
			{
				String token = st.nextToken();
				txt.append("(A.descrizione like ? or A.descrizione like ?)");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// each search token is bound to both descrizione placeholders
			int idx = 1;
			// Two placeholders per token, bound in token order with the same value.
			for (String param : params)
			{
				stmt.setString(idx++, param);
				stmt.setString(idx++, param);
			}
			return (Vectumerator<TipoStampaDocumento>) findRows(stmt, pageNumber, pageRows);
		} catch(SQLException sqle)
		{
			// On SQLException, the connection is removed via removeCPConnection, the error goes to
			// handleDebug, and an empty Vectumerator is returned.
			removeCPConnection();
			handleDebug(sqle);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	public long getCodice() {
		return codice;
	}
	public void setCodice(long codice) {
		this.codice = codice;
	}
	@SuppressWarnings("unchecked")
	public Vectumerator<TipoStampaDocumento> findByTipologiaDocumento(long l_id_tipologiaDocumento) {
		// Because of the inner join, only TipoStampaDocumento rows with a link row in
		// TIPOLOGIA_DOCUMENTO_TIPO_STAMPA appear, once per matching link row.
		String s_Sql_Find = "select A.* from TIPO_STAMPA_DOCUMENTO AS A inner join TIPOLOGIA_DOCUMENTO_TIPO_STAMPA AS B ON A.id_tipoStampaDocumento=B.id_tipoStampaDocumento";
		String s_Sql_Order = " order by A.descrizione";

		WcString wc = new WcString();
		// The id is appended to the SQL text as a number. For 7, the condition is
		// B.id_tipologiaDocumento=7.
		wc.addWc("B.id_tipologiaDocumento="+l_id_tipologiaDocumento);
		
		try
		{
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// No page arguments are passed here, unlike findByCR.
			return (Vectumerator<TipoStampaDocumento>) findRows(stmt);
		} catch(SQLException sqle)
		{
			removeCPConnection();
			handleDebug(sqle);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

}
