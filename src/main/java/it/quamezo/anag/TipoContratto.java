/*
 * Represents one TIPO_CONTRATTO row with its description, end-of-validity date, length in months,
 * SMS text, prepaid flag and day count, and searches such rows by free text. findByCR splits the
 * criteria's search text into words and requires every word to appear in the description or the
 * SMS text. It binds each word as a %word% pattern and returns one page through the inherited
 * findRows. getPrepagato turns the numeric flag into a label.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoContratto extends _AnagAdapter  implements Serializable {

	public TipoContratto(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
	}

	public TipoContratto() {
	}

	/**
	 *Parametro id_tipoContratto da impostare 
	 */
	private long id_tipoContratto;

	/**
	 *Parametro descrizione da impostare 
	 */
	private String descrizione;

	/**
	 *Parametro dataFineValiditaContratto da impostare 
	 */
	private java.sql.Date dataFineValiditaContratto;

	/**
	 *Parametro durataMesi da impostare 
	 */
	private long durataMesi;

	private String messaggioSms; 
	private long flgPrepagato;
	private long ggInvioMsg; 



	public void setId_tipoContratto(long newId_tipoContratto) {
		id_tipoContratto = newId_tipoContratto;
	}

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setDataFineValiditaContratto(java.sql.Date newDataFineValiditaContratto) {
		dataFineValiditaContratto = newDataFineValiditaContratto;
	}

	public void setDurataMesi(long newMesiRinnovo) {
		durataMesi = newMesiRinnovo;
	}

	/**
	 * @return long
	 */
	public long getId_tipoContratto() {
		return id_tipoContratto;
	}

	/**
	 * @return String
	 */
	public String getDescrizione() {
		return (descrizione == null ? "" : descrizione.trim());
	}

	/**
	 * @return java.sql.Date
	 */
	public java.sql.Date getDataFineValiditaContratto() {
		return dataFineValiditaContratto;
	}

	/**
	 * @return long
	 */
	public long getDurataMesi() {
		return durataMesi;
	}

	protected void deleteCascade() {
	}	

	/**
	 * Example: search text "gold sms" adds ((A.descrizione like ? or A.messaggioSms like ?) and
	 * (A.descrizione like ? or A.messaggioSms like ?)) and binds %gold%, %gold%, %sms%, %sms% to
	 * parameters 1 to 4. Blank text adds no condition and lists every row. No order clause is
	 * used.
	 */
	public Vectumerator findByCR(TipoContrattoCR CR, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from TIPO_CONTRATTO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// search tokens, bound to the statement's parameters
		List<String> tokens = new ArrayList<String>();

		if (!CR.getSearchTxt().trim().isEmpty()) {
			
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");

			StringBuffer txt = new StringBuffer("(");
			
			while (st.hasMoreTokens()) {
				
				String token = st.nextToken();
				// Tokens are kept in the order their placeholders are written, which is the order
				// they are bound below.
				tokens.add(token);
				
				txt.append("(A.descrizione like ? or A.messaggioSms like ?)");
				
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
				// Each token is bound twice, once per like, so idx advances by two per word and
				// stays aligned with the placeholders.
				stmt.setString(idx++, "%" + token + "%");
				stmt.setString(idx++, "%" + token + "%");
			}

			return findRows(stmt, pageNumber, pageRows);
			
		} catch (SQLException e) {

			// On failure the pooled connection is dropped before the error goes to handleDebug,
			// and then the empty result is returned.
			removeCPConnection();
			handleDebug(e);
		}

		return AB_EMPTY_VECTUMERATOR;
	}

	public static String getPrepagato(long l_flgPrepagato) {
	
		// Only 1 and 2 have labels. Any other value, including the 0 default of a new object,
		// gives "??".
		switch(((int)l_flgPrepagato)) {
			case 1: return "Prepagato";
			case 2: return "Contratto";
		}
		
		return "??";
	}
	
	public void setFlgPrepagato(long flgPrepagato) {
		this.flgPrepagato = flgPrepagato;
	}
	
	public long getFlgPrepagato() {
		return flgPrepagato;
	}
	
	public String getPrepagato() {
		return getPrepagato(getFlgPrepagato());
	}
	
	public String getMessaggioSms() {
		// Null becomes an empty string; otherwise the text is trimmed.
		return messaggioSms == null ? "" : messaggioSms.trim();
	}

	public void setMessaggioSms(String messaggioSms) {
		this.messaggioSms = messaggioSms;
	}

	public long getGgInvioMsg() {
		return ggInvioMsg;
	}

	public void setGgInvioMsg(long ggInvioMsg) {
		this.ggInvioMsg = ggInvioMsg;
	}
	
}
