/*
 * Holds one contract row that links a customer record (Clifor) to a contract type, with its phone
 * numbers, start and expiry dates, state flag and SMS notice date, and turns contracts into queued
 * SMS messages. The type and customer objects are cached in fields and refreshed through
 * getSecondaryObject, and the id setters clear those caches. save fills in a missing expiry date
 * from the type before the inherited save runs. creaCodaMessaggiSms finds rows through findByCR
 * and calls creaCodaMessaggio on each one. creaCodaMessaggio queues a CodaMessaggi row and then
 * saves the contract again with today's notice date.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.mail.MailMessage;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Contratto extends _AnagAdapter implements Serializable {

	private long id_contratto;
	private long id_tipoContratto;
	private long id_clifor;
	private String telefoniAssociati;
	private Date dataInizioContratto;
	private Date dataInvioAvvisoSms;
	private long flgStato;
	private TipoContratto tipoContratto;
	private Clifor clifor;
	private String descrizione;
	private String logContratto;

	private String notaContratto;

	private Date dataScadenzaContratto;

	public static final long ST_ATTIVO = 1L;
	public static final long ST_NON_ATTIVO = 0L;

	public Contratto(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Contratto() {
		super();

	}

	public void setId_contratto(long newId_contratto) {
		id_contratto = newId_contratto;
	}

	public void setId_tipoContratto(long newId_tipoContratto) {
		id_tipoContratto = newId_tipoContratto;
		// Drops the cached type, so getTipoContratto passes getSecondaryObject null instead of an
		// object loaded for the previous id.
		setTipoContratto(null);
	}

	public void setId_clifor(long newId_clifor) {
		id_clifor = newId_clifor;
		// Same cache reset as setId_tipoContratto, applied to the customer object.
		setClifor(null);
	}

	@Override
	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	}

	public void setDataInizioContratto(Date newDataInizioContratto) {
		dataInizioContratto = newDataInizioContratto;
	}

	public void setDataScadenzaContratto(Date newDataScadenzaContratto) {
		dataScadenzaContratto = newDataScadenzaContratto;
	}

	public void setFlgStato(long newFlgStato) {
		flgStato = newFlgStato;
	}

	public long getId_contratto() {
		return id_contratto;
	}

	public long getId_tipoContratto() {
		return id_tipoContratto;
	}

	public long getId_clifor() {
		return id_clifor;
	}

	@Override
	public String getDescrizione() {
		return descrizione == null ? "" : descrizione.trim();
	}

	public Date getDataInizioContratto() {
		return dataInizioContratto;
	}

	public Date getDataScadenzaContratto() {
		return dataScadenzaContratto;
	}

	public long getFlgStato() {
		return flgStato;
	}

	public void setTipoContratto(TipoContratto newTipoContratto) {
		tipoContratto = newTipoContratto;
	}

	public TipoContratto getTipoContratto() {
		// The cached field is handed to getSecondaryObject and the result is stored back. The
		// object a caller edits, such as the SMS text set in creaCodaMessaggiSms, is therefore the
		// one passed in on the next call.
		tipoContratto = (TipoContratto) getSecondaryObject(tipoContratto, TipoContratto.class, getId_tipoContratto());
		return tipoContratto;
	}

	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	}

	/**
	 * Queues one SMS for each contract matching CR, with the text of the template CR selects when
	 * there is one, else of the contract's type. Rows whose queueing succeeds are counted, and
	 * the count is written into the returned message, which reads 0 when nothing matches.
	 */
	public ResParm creaCodaMessaggiSms(ContrattoCR CR) {
		// This is replaced by each row's result. The status returned is the last row's, or this
		// fresh object's when nothing matches; only the message is overwritten at the end.
		ResParm rp = new ResParm();
		Vectumerator vec = findByCR(CR, 0, 0);
		int numMsg = 0;
		TemplateMsg tm = new TemplateMsg(getApFull());
		// Looked up once before the loop; the override applies only when the loaded template
		// reports an id above 0.
		tm.findByPrimaryKey(CR.getId_templateMsg());
		while (vec.hasMoreElements()) {
			Contratto row = (Contratto) vec.nextElement();
			// Writes the template text onto the row's type object before creaCodaMessaggio reads
			// it through getTipoContratto.
			if (tm.getId_templateMsg() > 0)
				row.getTipoContratto().setMessaggioSms(tm.getTestoMessaggio());
			rp = row.creaCodaMessaggio();
			if (rp.getStatus()) {
				numMsg++;
			}
		}
		rp.setMsg("Numero messaggi in coda: " + numMsg);
		return rp;
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Each space-separated token of searchTxt must match descrizione or telefoniAssociati, and the
	 * tokens are ANDed. For example, "Rossi Mario" gives ((A.descrizione like ? or
	 * A.telefoniAssociati like ?) and (...)) with parameters %Rossi%, %Rossi%, %Mario%, %Mario%.
	 */
	public Vectumerator findByCR(ContrattoCR CR, int pageNumber, int pageRows) {

		// Only the search text filters here; the other ContrattoCR fields do not reach this query,
		// and no order is applied.
		String s_Sql_Find = "select A.* from CONTRATTO AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();
		List<String> params = new ArrayList<>();

		/**
		 * RICERCA PER TESTO
		 */

		if (!CR.getSearchTxt().trim().isEmpty()) {

			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");

			StringBuffer txt = new StringBuffer("(");

			while (st.hasMoreTokens()) {

				String token = st.nextToken();

				txt.append("(A.descrizione like ? or A.telefoniAssociati like ?)");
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
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Parameters are bound in the order the placeholders were appended, two per token,
			// starting at index 1.
			for (int i = 0; i < params.size(); i++) {
				stmt.setString(i + 1, params.get(i));
			}
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			// On failure the pooled connection is dropped and an empty result is returned, so
			// callers cannot tell an error from no matches.
			removeCPConnection();
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	public String getTelefoniAssociati() {
		return telefoniAssociati == null ? "" : telefoniAssociati.trim();
	}

	public void setTelefoniAssociati(String telefoniAssociati) {
		this.telefoniAssociati = telefoniAssociati;
	}

	public Vectumerator findByClifor(long l_id_clifor, int pageNumber, int pageRows) {

		String s_Sql_Find = "select A.* from CONTRATTO AS A";
		// flgStato desc lists active (1) contracts before inactive (0) ones, and within each state
		// the latest expiry comes first.
		String s_Sql_Order = " order by A.flgStato desc, A.dataScadenzaContratto desc";

		WcString wc = new WcString();

		// The id is a long, so concatenating it into the SQL needs no parameter binding.
		wc.addWc("A.id_clifor=" + l_id_clifor);

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	public static final String getStato(long l_flgStato) {

		if (l_flgStato == ST_ATTIVO) {

			return "Attivo";

		} else if (l_flgStato == ST_NON_ATTIVO) {

			return "Non Attivo";

		}
		// Any value other than ST_ATTIVO or ST_NON_ATTIVO yields this placeholder label.
		return "??";

	}

	public String getStato() {
		return getStato(getFlgStato());
	}

	public Clifor getClifor() {
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
		return clifor;
	}

	public String getLogContratto() {
		return logContratto == null ? "" : logContratto;
	}

	public void setLogContratto(String logContratto) {
		this.logContratto = logContratto;
	}

	public String getNotaContratto() {
		return notaContratto == null ? "" : notaContratto;
	}

	public void setNotaContratto(String notaContratto) {
		this.notaContratto = notaContratto;
	}

	@Override
	public ResParm save() {

		// Ci preoccupiamo di valorizzare la data di scadenza se non presente.
		// Se prepagato, poniamo gli 30gg per mese di data scadenza.
		if (this.getDataScadenzaContratto() == null) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(this.getDataInizioContratto());

			int durata = (int) this.getTipoContratto().getDurataMesi();

			if (this.getTipoContratto().getFlgPrepagato() == 1L) {
				// Prepaid: 30 days per month, so 3 months adds 90 days whatever the month lengths.
				cal.add(Calendar.DAY_OF_YEAR, durata * 30);
			} else {
				// Otherwise calendar months minus one day: a start on the 10th with 3 months ends
				// three months later on the 9th.
				cal.add(Calendar.MONTH, durata);
				cal.add(Calendar.DAY_OF_YEAR, -1);
			}

			this.setDataScadenzaContratto(new Date(cal.getTimeInMillis()));

		}

		return super.save();
	}

	public Date getDataInvioAvvisoSms() {
		return dataInvioAvvisoSms;
	}

	public void setDataInvioAvvisoSms(Date dataInvioAvvisoSms) {
		this.dataInvioAvvisoSms = dataInvioAvvisoSms;
	}

	public ResParm creaCodaMessaggio() {

		ResParm rp = new ResParm();
		// A contract with id 0 queues nothing and gets back an empty ResParm.
		if (getId_contratto() > 0L) {

			MailMessage mm = new MailMessage(getApFull());
			// The type's SMS text is the template; cliente, contratto and dataScadenza are the
			// named values set on it before getMessage builds the final text.
			mm.setTextMessage(getTipoContratto().getMessaggioSms());
			mm.setString("cliente", getClifor().getDescrizioneCompleta());
			mm.setString("contratto", getTipoContratto().getDescrizione());
			mm.setDate("dataScadenza", getDataScadenzaContratto());

			CodaMessaggi cm = new CodaMessaggi(getApFull());
			cm.setDataCreazione(getToday());
			// The recipient is the whole trimmed telefoniAssociati string.
			cm.setCellulare(getTelefoniAssociati());
			cm.setTestoMessaggio(mm.getMessage());
			// 2 = messaggio SMS, 0 = in attesa di invio
			cm.setFlgTipo(2L);
			cm.setFlgStatoInvio(0L);

			rp = cm.save();

			// The notice date is stamped and the contract saved even when cm.save reports failure;
			// both results end up merged in rp.
			this.setDataInvioAvvisoSms(getToday());
			rp.append(this.save());

		}

		return rp;

	}

}
