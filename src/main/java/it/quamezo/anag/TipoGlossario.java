/*
 * Represents one TIPO_GLOSSARIO row, a code with a description, and searches such rows by free
 * text. It extends DBAdapter directly, and its delete hooks check and remove nothing. findByCR
 * requires each space-separated word of the search text to appear in codice or descrizione,
 * binding two %word% patterns per word. It returns one page, or AB_EMPTY_VECTUMERATOR after an
 * SQLException.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoGlossario extends DBAdapter implements Serializable {

	private static final long serialVersionUID = 1695626744400L;

	public TipoGlossario(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoGlossario() {
	}

	/**
	 *Parametro id_tipoGlossario da impostare 
	 */
	private long id_tipoGlossario;

	/**
	 *Parametro codice da impostare 
	 */
	private String codice;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizione;

	public void setId_tipoGlossario(long newId_tipoGlossario) {
		id_tipoGlossario = newId_tipoGlossario;
	}

	public void setCodice(String newCodice) {
		codice = newCodice;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	/**
	 * @return long
	 */
	public long getId_tipoGlossario() {
		return id_tipoGlossario;
	}

	/**
	 * @return String
	 */
	public String getCodice() {
		return (codice == null ? "" : codice.trim());
	}

	/**
	 * @return String
	 */
	public String getDescrizione() {
		return (descrizione == null ? "" : descrizione.trim());
	}

	/**
	 * Builds a ResParm from true without running any query. deleteCascade below is empty, so no
	 * dependent rows are examined.
	 */
	protected ResParm checkDeleteCascade() {
		return new ResParm(true);
	}

	protected void deleteCascade() {
	}	

	/**
	 * Example: search text "iva" adds ((A.codice like ? or A.descrizione like ?)) and binds %iva%
	 * to parameters 1 and 2. A second word would add " and " and a second group bound to
	 * parameters 3 and 4.
	 */
	public Vectumerator<TipoGlossario> findByCR(TipoGlossarioCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from TIPO_GLOSSARIO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search tokens, bound to the statement's parameters
		List<String> tokens = new ArrayList<String>();

		if (!CR.getSearchTxt().trim().isEmpty()) {
			
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");

			StringBuffer txt = new StringBuffer("(");
			
			while (st.hasMoreTokens()) {
				
				String token = st.nextToken();
				tokens.add(token);
				
				txt.append("(A.codice like ? or A.descrizione like ?)");
				
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			
			txt.append(")");
			
			wc.addWc(txt.toString());
		}
		
		try {
			
			java.sql.PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString()
					+ s_Sql_Order);

			int idx = 1;
			for (String token : tokens) {
				stmt.setString(idx++, "%" + token + "%");
				stmt.setString(idx++, "%" + token + "%");
			}

			return findRows(stmt, pageNumber, pageRows);
			
		} catch (SQLException e) {

			// The pooled connection is dropped before the error is handed to handleDebug.
			removeCPConnection();
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

}
