package it.quamezo.contab;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Esercizio;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.common.Access;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.util.Map;

public class Documento extends _ContabAdapter implements java.io.Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
{
	/**
	 * An id of 0 is treated as unset. ThreadCreaFtTessitura checks ids against zero in this way.
	 */
	private long id_documento, id_tipoDocumento, id_clifor, id_vettore, id_tipoPagamento;
	private long flgSys;
	/**
	 * A new document starts with stato 1, not 0.
	 */
	private long flgStato = 1L;
	private java.sql.Date dataDocumento;
	private long progDocumento;
	private long id_esercizio;
	private String riferimento, dichiarazioneIntento, notaSpedizione;
	private java.sql.Date dataRiferimento;
	private long flgTipoDocumento;
	private double scontoIncondizionato;
	private java.sql.Date dataPagamento;
	private java.sql.Date dataRegistrazioneDI;
	private long flgPagata;
	private long flgExport;
	private long flgTrasporto;
	private long nColli;
	private java.sql.Date dataStampaIva;
	private long flgTrasportoAssicurato;
	private java.sql.Date dataConsegna;
	private java.sql.Time oraConsegna;
	private double speseTrasporto;
	private String descSpeseAltre;
	private TipoDocumento tipoDocumento;
	private Clifor clifor;
	private Vettore vettore;
	private TipoPagamento tipoPagamento;
	private Esercizio esercizio;
	private Aspetto aspetto;
	private double kgLordo;
	private double speseAltre;
	private java.sql.Date dataStampaBollato;
	private long flgArt8;
	private long id_aspetto;

	/**
	 * Static flags shared by every Documento in the JVM. threadSendMail is set by both mail thread
	 * classes, so both run states share one flag.
	 */
	public static boolean threadSendMail = false;
	public static boolean threadCreaFattureTessitura = false;

	/**
	 * Inner, non-static thread. It reads getApFull() and the send method from the Documento that
	 * created it, so that instance stays reachable until run() ends.
	 */
	class ThreadSendMailExt extends Thread	{

		private DocumentoCR CR;
		private String email;
		private String path;
		private String testoAgg;

		public ThreadSendMailExt(DocumentoCR l_CR, String l_email, String l_path, String l_testoAgg) {

			this.CR = l_CR;
			this.email = l_email;
			this.path = l_path;
			this.testoAgg = l_testoAgg;

			// The thread starts only when isThreadAttivo() returns false. Otherwise the object is
			// built but never runs, and the caller gets no notice that the send was skipped.
			if (!Documento.isThreadAttivo()) {

				Documento.threadSendMail = true;
				start();

			}
		}

		public void run()
		{

			java.sql.Timestamp start = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
			System.out.println("##############\nSendmail thread\nSTART: " + start.toString());

			ResParm rp = new ResParm(true);

			// The tag must match the one passed to deleteMsgByTag at the end of run(), or the
			// message is never removed.
			StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs Ext", "Attenzione! Thread invio email in esecuzione!!! ");

			rp = sendDocumentiMailMessageExt(this.CR, this.email, this.path, this.testoAgg);

			java.sql.Timestamp stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
			System.out.println("STOP: " + stop.toString());

			SimpleDateFormat dfMS = new SimpleDateFormat("HH:mm:ss ");
			// The duration is built by subtracting 3600000 ms (one hour) from the elapsed time and
			// then formatting it as a time of day. For example, 90 s elapsed becomes -3510000 ms
			// before formatting.
			System.out.println("DURATA: " + dfMS.format(new java.sql.Time(stop.getTime() - start.getTime() - 3600000)) + "Risultato invio email:\n" + rp.getMsg() + "\n\nInvio email concluso\n****************");
			try	{ sleep(3000); } catch (Exception e) {}
			// The flag is cleared only after the 3 s pause, so no new send can start during it.
			// The status message is removed after the flag is cleared.
			Documento.threadSendMail = false;
			StatusMsg.deleteMsgByTag(getApFull(), "Sendmail Docs Ext");

		}
	}

	class ThreadSendMailClifor extends Thread	{

		private DocumentoCR CR;
		private String path;
		private String testoAgg;

		public ThreadSendMailClifor(DocumentoCR l_CR, String l_path, String l_testoAgg)
		{

			this.CR = l_CR;
			this.path = l_path;
			this.testoAgg = l_testoAgg;

			if (!Documento.isThreadAttivo()) {

				Documento.threadSendMail = true;
				start();

			}
		}

		public void run()
		{

			java.sql.Timestamp start = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
			System.out.println("##############\nSendmail thread\nSTART: " + start.toString());

			ResParm rp = new ResParm(true);

			StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs", "Attenzione! Thread invio email in esecuzione!!! ");

			rp = sendDocumentiMailMessagePerClifor(this.CR, this.path, this.testoAgg);

			java.sql.Timestamp stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
			System.out.println("STOP: " + stop.toString());

			SimpleDateFormat dfMS = new SimpleDateFormat("HH:mm:ss ");
			System.out.println("DURATA: " + dfMS.format(new java.sql.Time(stop.getTime() - start.getTime() - 3600000)) + "Risultato invio email:\n" + rp.getMsg() + "\n\ninvio email concluso\n****************");
			try	{ sleep(3000); } catch (Exception e) {}
			Documento.threadSendMail = false;
			StatusMsg.deleteMsgByTag(getApFull(), "Sendmail Docs");

		}
	}

	/**
	 * Creates child documents from weaving dispositions. It runs either for one DDT, when both
	 * l_id_cliforR and l_id are non-zero, or for every clifor matched by CR.
	 */
	class ThreadCreaFtTessitura extends Thread	{

		private DocumentoCR CR;
		private long l_id_cliforR;
		private long l_id;
		private long l_id_tipoDocumentoFiglio;
		private long l_flgTipoGenerazione;
		private Users operatore;

		public ThreadCreaFtTessitura(DocumentoCR l_CR, long l_id_cliforR, long l_id, long l_id_tipoDocumentoFiglio, long l_flgTipoGenerazione, Users operatore)
		{
			this.CR = l_CR;
			this.l_flgTipoGenerazione = l_flgTipoGenerazione;
			this.l_id = l_id;
			this.l_id_cliforR = l_id_cliforR;
			this.l_id_tipoDocumentoFiglio = l_id_tipoDocumentoFiglio;
			this.operatore = operatore;

			if (!Documento.isThreadAttivo()) {

				Documento.threadCreaFattureTessitura = true;
				start();

			}
		}

		public void run()
		{
			Timer timer = new Timer();
			timer.start();
			final String TAG_THREAD_MSG = "CREAZIONE FT TESSITURA";

			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INIZIO CREAZIONE FATTURE.....");

			ResParm rp = new ResParm(true);

			ApplParmFull apFull = getApFull();
			Documento bean = new Documento(apFull);
			TipoDocumento tdDaGenerare = new TipoDocumento(apFull);
			tdDaGenerare.findByPrimaryKey(this.l_id_tipoDocumentoFiglio);

			if (tdDaGenerare.hasPadreConTipologia(200L)) //esiste almeno un documento padre con tipologia Disposizione Tessitura
			{
				// A zero in either id switches to the batch path driven by CR, even if the other
				// id is set.
				if (this.l_id_cliforR != 0 && this.l_id != 0) //generazione da singolo DDT
				{
					bean.findByPrimaryKey(this.l_id);
					java.util.HashMap<Long, Documento> hmDdt = new java.util.HashMap<Long, Documento>();
					java.util.HashMap<Long, Documento> hmDispTess = new java.util.HashMap<Long, Documento>();

					// Holds only this one DDT. It is passed to every child-document creation
					// below.
					hmDdt.put(new Long(this.l_id), bean);

					LavPezza lp = new LavPezza(apFull);
					Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(this.l_id);

					while(vecLP.hasMoreElements())
					{
						LavPezza rowLP = vecLP.nextElement();
						// The key is the id of the document that owns the weaving row. Each
						// disposition is put in once, with the first occurrence kept, however many
						// pezze of the DDT point to it.
						Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
						if(!hmDispTess.containsKey(lpKey))
						hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());

					}

					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Inizio ciclo Fatturazione per DDT " +bean.getNumeroDocumentoCompleto()+" ...");

					// HashMap iteration order is unspecified, so dispositions are not processed in
					// id or date order. Each call overwrites rp, so only the last result is left
					// in it.
					for(Map.Entry m : hmDispTess.entrySet())
					{
					    System.out.println("Key = " + String.valueOf(m.getKey()) +", Value = " + ((Documento)m.getValue()).getNumeroDocumentoCompleto());
					    //crea il documento figlio per ogni disposizione tessitura
					    rp = ((Documento) m.getValue()).creaDocumentoFiglioDaDisposizioniTessitura(bean.getId_clifor(), this.l_id_tipoDocumentoFiglio, this.operatore, true, this.l_flgTipoGenerazione, hmDdt);
					}
				}
				else
				{
					// A zero tipo documento in CR aborts the batch. The error is kept only in rp
					// and is not shown through StatusMsg.
					if (this.CR.getId_tipoDocumento() == 0)
					{
						rp.setMsg("Errore! Tipo del documento non trovata!");
						rp.setStatus(false);
					}
					else
					{

						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Inizio ciclo Clienti .....");

						Vectumerator<Clifor> vecClifor = bean.findCliforByCR(this.CR);

						while(vecClifor.hasMoreElements())
						{
							Clifor rowClifor = vecClifor.nextElement();

							// Fresh maps for each clifor, so DDTs and dispositions of one clifor
							// are never passed along with another's.
							java.util.HashMap<Long, Documento>	hmDdt = new java.util.HashMap<Long, Documento>();
							java.util.HashMap<Long, Documento>	hmDispTess = new java.util.HashMap<Long, Documento>();
	
							// This changes the caller's CR object. After the loop, its id_clifor
							// holds the last clifor processed.
							this.CR.setId_clifor(rowClifor.getId_clifor());
	
							Vectumerator<Documento> vec  = bean.findByCR(this.CR, 0, 0);
	
							while (vec.hasMoreElements())
							{
								Documento row = vec.nextElement();
								hmDdt.put(new Long(row.getId_documento()), row);
	
								LavPezza lp = new LavPezza(apFull);
								Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(row.getId_documento());
	
								while(vecLP.hasMoreElements())
								{
									LavPezza rowLP = vecLP.nextElement();
									Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
									if(!hmDispTess.containsKey(lpKey))
										hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());
	
								}
	
								StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Inizio ciclo Fatturazione per "+rowClifor.getCognomeNome()+" ...");
	
								for(Map.Entry m : hmDispTess.entrySet())
								{
								    System.out.println("Key = " + String.valueOf(m.getKey()) +", Value = " + ((Documento)m.getValue()).getNumeroDocumentoCompleto());
								    //crea il documento figlio per ogni disposizione tessitura
								    rp = ((Documento) m.getValue()).creaDocumentoFiglioDaDisposizioniTessitura(rowClifor.getId_clifor(), this.l_id_tipoDocumentoFiglio, this.operatore, true, this.l_flgTipoGenerazione, hmDdt);
								}
	
	
	
							}
								
						}

					}
				}

				// Reached after both the single and the batch path, including when the tipo
				// documento check failed. The "conclusa" message is shown in every case.
				timer.stop();
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Preparazione Fattura Tessitura conclusa: "+timer.getDurataHourMin());
			
			} else { // non esiste almeno un documento padre con tipologia Disposizione Tessitura
				timer.stop();
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Errore! Documento generabile non ha come padre una disposizione tessitura!"+timer.getDurataHourMin());
			}	
			// Here the order is the reverse of the mail threads: the status message is removed
			// first, and the flag is cleared last.
			try	{ sleep(3000); } catch (Exception e) {}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			Documento.threadCreaFattureTessitura = false;
		}
	}

	private static boolean ripristinoThreadRun = false;

	public Documento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Documento() {
		super();
	}

	public void setId_documento(long newId_documento) {
		this.id_documento = newId_documento;
	}

	/**
	 * Clearing the cached TipoDocumento must come before the two flag copies. Otherwise
	 * getTipoDocumento() could still hand back the object of the previous id, and the flags would
	 * come from the old type.
	 */
	public void setId_tipoDocumento(long newId_tipoDocumento) {
		this.id_tipoDocumento = newId_tipoDocumento;
		setTipoDocumento(null);

		//copio i flg dal tipodocumento
		setFlgAutoAdd(getTipoDocumento().getFlgAutoAdd());
		setFlgSingleLineArt(getTipoDocumento().getFlgSingleLineArt());

	}

	/**
	 * Nulls the cached Clifor so the next getClifor() cannot return the object of the previous id.
	 * The same pattern is used by every id setter that has a cached object.
	 */
	public void setId_clifor(long newId_clifor) {
		this.id_clifor = newId_clifor;
		setClifor(null);
	}

	/**
	* G contiene il codice vettore del record
	* */
	public void setId_vettore(long newId_vettore) {
		this.id_vettore = newId_vettore;
		setVettore(null);
	}

	public void setId_tipoPagamento(long newId_tipoPagamento) {
		this.id_tipoPagamento = newId_tipoPagamento;
		setTipoPagamento(null);
	}

	public void setFlgSys(long newFlgSys) {
		this.flgSys = newFlgSys;
	}

	/**
	* G stato del documento
	* */
	public void setFlgStato(long newFlgStato) {
		this.flgStato = newFlgStato;
	}

	/**
	* G data del documento
	* */
	public void setDataDocumento(java.sql.Date newDataDocumento) {
		this.dataDocumento = newDataDocumento;
	}

	public void setProgDocumento(long newProgDocumento) {
		this.progDocumento = newProgDocumento;
	}

	public void setId_esercizio(long newId_esercizio) {
		this.id_esercizio = newId_esercizio;
		setEsercizio(null);
	}

	/**
	* G riferimento del documento
	* */
	public void setRiferimento(String newRiferimento) {
		this.riferimento = newRiferimento;
	}

	/**
	* G data riferimento del documento
	* */
	public void setDataRiferimento(java.sql.Date newDataRiferimento) {
		this.dataRiferimento = newDataRiferimento;
	}

	/**
	* G tipologia del documento
	* */
	public void setFlgTipoDocumento(long newFlgTipoDocumento) {
		this.flgTipoDocumento = newFlgTipoDocumento;
	}

	/**
	* G sconto incondizionato del documento
	* */
	public void setScontoIncondizionato(double newSconto) {
		this.scontoIncondizionato = newSconto;
	}

	/**
	* G data pagamento da inserire nel documento
	* */
	public void setDataPagamento(java.sql.Date newDataPagamento) {
		this.dataPagamento = newDataPagamento;
	}

	/**
	* G data registrazione DI
	* */
	public void setDataRegistrazioneDI(java.sql.Date newDataRegistrazioneDI) {
		this.dataRegistrazioneDI = newDataRegistrazioneDI;
	}

	/**
	* G estremi riguardanti la dichiarazione intento
	* */
	public void setDichiarazioneIntento(String newDichiarazioneIntento) {
		this.dichiarazioneIntento = newDichiarazioneIntento;
	}

	/**
	* G flag art. 8
	* */
	public void setFlgArt8(long newFlgArt8) {
		this.flgArt8 = newFlgArt8;
	}

	/**
	* G se 1 il documento è stato pagato
	* */
	public void setFlgPagata(long newFlgPagata) {
		this.flgPagata = newFlgPagata;
	}

	/**
	* G flag relativo ad attività di export
	* */
	public void setFlgExport(long newFlgExport) {
		this.flgExport = newFlgExport;
	}

	/**
	* G flag relativo al trasporto
	* */
	public void setFlgTrasporto(long newFlgTrasporto) {
		this.flgTrasporto = newFlgTrasporto;
	}

	/**
	* G peso lordo (in kg) di tutti i colli
	* */
	public void setKgLordo(double newKg) {
		this.kgLordo = newKg;
	}

	/**
	* G numero totale dei colli
	* */
	public void setNColli(long newNColli) {
		this.nColli = newNColli;
	}

	/**
	* G data stampa bollati
	* */
	public void setDataStampaBollato(java.sql.Date newDataStampaBollato) {
		this.dataStampaBollato = newDataStampaBollato;
	}
	/**
	* G data stampa documento fiscale
	* */
	public void setDataStampaIva(java.sql.Date newDataStampaIva) {
		this.dataStampaIva = newDataStampaIva;
	}

	/**
	* G flag trasporto assicurato
	* */
	public void setFlgTrasportoAssicurato(long newFlgTrasportoAssicurato) {
		this.flgTrasportoAssicurato = newFlgTrasportoAssicurato;
	}

	/**
	* G nota di spedizione del documento
	* */
	public void setNotaSpedizione(String newNotaSpedizione) {
		this.notaSpedizione = newNotaSpedizione;
	}

	/**
	* G data di consegna
	* */
	public void setDataConsegna(java.sql.Date newDataConsegna) {
		this.dataConsegna = newDataConsegna;
	}

	/**
	* G ora di consegna
	* */
	public void setOraConsegna(java.sql.Time newOraConsegna) {
		this.oraConsegna = newOraConsegna;
	}

	/**
	* G spese di trasporto
	* */
	public void setSpeseTrasporto(double newSpeseTrasporto) {
		this.speseTrasporto = newSpeseTrasporto;
	}

	/**
	* G altre spese
	* */
	public void setSpeseAltre(double newSpeseAltre) {
		this.speseAltre = newSpeseAltre;
	}

	/**
	* G descrizione delle spese altre
	* */
	public void setDescSpeseAltre(String newDescSpeseAltre) {
		this.descSpeseAltre = newDescSpeseAltre;
	}

	/**
	* G id relativo all'aspetto
	* */
	public void setId_aspetto(long newId_aspetto) {
		this.id_aspetto = newId_aspetto;
		setAspetto(null);
	}

	/**
	* G  id documento
	* */
	public long getId_documento() {
		return this.id_documento;
	}

	/**
	* G  id tipodocumento
	* */
	public long getId_tipoDocumento()	{
		return this.id_tipoDocumento;
	}

	/**
	* G  id cliente/fornitore
	* */
	public long getId_clifor() {
		return this.id_clifor;
	}

	/**
	* G  id vettore
	* */
	public long getId_vettore() {
		return this.id_vettore;
	}

	/**
	* G  id tipo pagamento
	* */
	public long getId_tipoPagamento() {
		return this.id_tipoPagamento;

	}

	public long getFlgSys() {
		return this.flgSys;
	}

	/**
	* G  stato del documento
	* */
	public long getFlgStato() {
		return this.flgStato;
	}

	/**
	* G  data del documento
	* */
	public java.sql.Date getDataDocumento() {
		return this.dataDocumento;
	}

	/**
	* G  numero del documento
	* */
	public long getProgDocumento() {
		return this.progDocumento;
	}

	/**
	* G  id relativo all'esercizio
	* */
	public long getId_esercizio() {
		return this.id_esercizio;
	}
	/**
	* G  id relativo al contatore del tipo documento
	* */
	public long getId_contatore() {
		// Reads the counter from the tipo documento, which may be loaded on this call. An unset
		// id_tipoDocumento gives the counter of whatever getSecondaryObject returns for 0.
		return getTipoDocumento().getId_contatore();
	}
	/**
	* G  riferimento documento
	* */
	public String getRiferimento() {
		// Never returns null: null becomes "", and other values are trimmed. The same rule applies
		// to the other string getters.
		return this.riferimento == null ? "" : this.riferimento.trim();
	}

	/**
	* G  data del riferimento
	* */
	public java.sql.Date getDataRiferimento() {
		return this.dataRiferimento;
	}

	/**
	* G tipologia del documento
	* */
	public long getFlgTipoDocumento() {
		return this.flgTipoDocumento;
	}

	/**
	* G sconto incondizionato
	* */
	public double getScontoIncondizionato() {
		return this.scontoIncondizionato;
	}

	/**
	* G data di pagamento
	* */
	public java.sql.Date getDataPagamento() {
		return this.dataPagamento;
	}

	/**
	* G data registrazione DI
	* */
	public java.sql.Date getDataRegistrazioneDI() {
		return this.dataRegistrazioneDI;
	}

	/**
	* G dichiarazione intento
	* */
	public String getDichiarazioneIntento() {
		return this.dichiarazioneIntento == null ? "" : this.dichiarazioneIntento.trim();
	}

	/**
	* G flag art. 8
	* */
	public long getFlgArt8() {
		return this.flgArt8;
	}

	/**
	* G se 1 il documento è stato pagato
	* */
	public long getFlgPagata() {
		return this.flgPagata;
	}

	/**
	* G flag relativo ad attività di export
	* */
	public long getFlgExport() {
		return this.flgExport;
	}

	/**
	* G flag relativo al trasporto
	* */
	public long getFlgTrasporto() {
		return this.flgTrasporto;
	}

	/**
	* G peso lordo (in kg) di tutti i colli
	* */
	public double getKgLordo() {
		return this.kgLordo;
	}

	/**
	* G numero totale dei colli del documento
	* */
	public long getNColli() {
		return this.nColli;
	}

	/**
	* G data stampa bollati
	* */
	public java.sql.Date getDataStampaBollato() {
		return this.dataStampaBollato;
	}

	/**
	* G data stampa documento fiscale
	* */
	public java.sql.Date getDataStampaIva() {
		return this.dataStampaIva;
	}

	/**
	* G flag trasporto assicurato
	* */
	public long getFlgTrasportoAssicurato() {
		return this.flgTrasportoAssicurato;
	}

	/**
	* G nota di spedizione del documento
	* */
	public String getNotaSpedizione() {
		return this.notaSpedizione == null ? "" : this.notaSpedizione.trim();
	}

	/**
	* G data di consegna
	* */
	public java.sql.Date getDataConsegna() {
		return this.dataConsegna;
	}

	/**
	* G ora di consegna
	* */
	public java.sql.Time getOraConsegna() {
		return this.oraConsegna;
	}

	/**
	* G spese di trasporto
	* */
	public double getSpeseTrasporto() {
		return this.speseTrasporto;
	}

	/**
	* G spese di trasporto con l'iva del documento
	* */
	public double getSpeseTrasportoConIva() {
		// All three "con IVA" getters use the single IVA rate returned by getIvaDoc() for the
		// whole document, not a rate per row.
		return conIva(getSpeseTrasporto(), getIvaDoc().getAliquota());
	}

	/**
	* G spese di incasso con l'iva del documento
	* */
	public double getSpeseIncassoConIva() {
		return conIva(getSpeseIncasso(), getIvaDoc().getAliquota());
	}

	/**
	* G altre spese con l'iva del documento
	* */
	public double getSpeseAltreConIva() {
		return conIva(getSpeseAltre(), getIvaDoc().getAliquota());
	}

	/**
	* G altre spese
	* */
	public double getSpeseAltre() {
		return this.speseAltre;
	}

	/**
	* G descrizione delle spese altre
	* */
	public String getDescSpeseAltre() {
		return this.descSpeseAltre == null ? "" : this.descSpeseAltre.trim();
	}

	/**
	* G id relativo all'aspetto
	* */
	public long getId_aspetto() {
		return this.id_aspetto;
	}

	/**
	* G imposta il tipo documento del documento
	* */
	public void setTipoDocumento(TipoDocumento newTipoDocumento) {
		this.tipoDocumento = newTipoDocumento;
	}

	/**
	* G reperisce il tipo documento del documento
	* */
	public TipoDocumento getTipoDocumento() {
		// The cached field is replaced by the result of getSecondaryObject for the current id. The
		// id setters null this field, so an object left over from an older id is never passed in
		// here.
		this.tipoDocumento = (TipoDocumento) getSecondaryObject(this.tipoDocumento, TipoDocumento.class, getId_tipoDocumento());
		return this.tipoDocumento;
	}

	/**
	* G imposta il cliente/fornitore del documento
	* */
	public void setClifor(Clifor newClifor) {
		this.clifor = newClifor;
	}

	/**
	* G reperisce il cliente del documento
	* */
	public Clifor getClifor() {
		this.clifor = (Clifor) getSecondaryObject(this.clifor, Clifor.class, getId_clifor());
		return this.clifor;
	}

	/**
	* G imposta il vettore del documento
	* */
	public void setVettore(Vettore newVettore) {
		this.vettore = newVettore;
	}

	/**
	* G reperisce il vettore del documento
	* */
	public Vettore getVettore() {
		this.vettore = (Vettore) getSecondaryObject(this.vettore, Vettore.class, getId_vettore());
		return this.vettore;
	}

	/**
	* G imposta il tipo di pagamento del documento
	* */
	public void setTipoPagamento(TipoPagamento newTipoPagamento) {
		this.tipoPagamento = newTipoPagamento;
	}

	/**
	* G reperisce il tipo di pagamento del documento
	* */
	public TipoPagamento getTipoPagamento() {
		this.tipoPagamento = (TipoPagamento) getSecondaryObject(this.tipoPagamento, TipoPagamento.class, getId_tipoPagamento());
		return this.tipoPagamento;
	}

	/**
	* G imposta l'esercizio del documento
	* */
	public void setEsercizio(Esercizio newEsercizio) {
		this.esercizio = newEsercizio;
	}

	/**
	* G reperisce l'esercizio del documento
	* */
	public Esercizio getEsercizio() {
		this.esercizio = (Esercizio) getSecondaryObject(this.esercizio, Esercizio.class, getId_esercizio());
		return this.esercizio;
	}

	/**
	* G imposta l'aspetto del documento
	* */
	public void setAspetto(Aspetto newAspetto) {
		this.aspetto = newAspetto;
	}

	/**
	* G reperisce l'aspetto del documento
	* */
	public Aspetto getAspetto() {
		this.aspetto = (Aspetto) getSecondaryObject(this.aspetto, Aspetto.class, getId_aspetto());
		return this.aspetto;
	}

	/**
	* G Controlla se è possibile cancellare un documento
	* */
	protected ResParm checkDeleteCascade() {

		Access access = new Access(getApFull());
		// The Access row is looked up by this bean's table name. Its flgDeleteCascade decides
		// whether a document that still has rows may be deleted.
		access.findByPrimaryKey(getTableBeanName());

		ResParm rp = checkEMSTA();

		if (rp.getStatus() && hasScadenzeSuRiba()) {
			rp.setStatus(false);
			rp.setMsg("ERRORE! Esistono delle distinte riba già legate alle scadenze");
		}

		if (rp.getStatus()) {

			Vectumerator vec = findRigheDocumento(0, 0, 0);

			// A document with no rows passes whatever the cascade flag says. Only a document that
			// has rows is blocked when cascade is off (0).
			if (vec.hasMoreElements() && (access.getFlgDeleteCascade() == 0)) { //la cancellazione in cascata non e' attiva
				rp = new ResParm(false, "Attenzione!! Cancellazione in cascaTa non abilitata");
			}
		}

		return rp;
	}

}
