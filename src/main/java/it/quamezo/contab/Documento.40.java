package it.quamezo.contab;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Users;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiPagamento;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FEDettaglioLinea;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.fattele.FEDettaglioPagamento;
import it.quamezo.fattele.FEScontoMaggiorazione;
import it.quamezo.fattele.FEScontoMaggiorazioneInterface;
import it.quamezo.fattele.FESedeInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.fattele.FeXml;
import it.quamezo.mail.MailProperties;
import it.quamezo.reg.EcDc;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface
{
	
	private String descrizioneDocumento;
	private String progFileFE;
	private long flgStatoInvioXml;
	private Timestamp tmstInvioXml;
	private String codiceCIG;
	private String codiceCUP;
	private String codiceCommessa;
	private long id_magFisicoArrivo2;
	private long id_magFisicoPartenza2;
	private Timestamp tsFineLavorazione;
	private Timestamp tsInizioLavorazione;
	
	private MagFisico magFisicoPartenza2;
	private MagFisico magFisicoArrivo2;

	
	public static boolean threadSendMail = false;
	public static boolean threadCreaFattureTessitura = false;


	
	/**
	 * The transport start date is the document date.
	 */
	@Override
	public Date getFEDatiTrasportoDataInizioTrasporto()
	{
		return getDataDocumento();
	}
	

	@Override
	public String getFEDatiTrasportoTipoResa()
	{		
		return null;
	}

	@Override
	public FESedeInterface getFEDatiTrasportoIndirizzoResa()
	{		
		return null;
	}

	@Override
	public Time getFEDatiTrasportoDataOraConsegna()
	{
		return null;
	}

	/**
	 * Returns null when both amounts are zero. A negative amount alone yields an empty list rather
	 * than null. Abbuono is reported as a second "SC" entry.
	 */
	@Override
	public Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione()
	{
		if (getScontoIncondizionato() == 0 && getAbbuono() == 0)
			return null;
		
		Vectumerator<FEScontoMaggiorazioneInterface> vec = new Vectumerator<FEScontoMaggiorazioneInterface>();
		
		if (getScontoIncondizionato() > 0)		
			vec.add(new FEScontoMaggiorazione("SC", 0, getScontoIncondizionato()));
		if (getAbbuono() > 0)		
			vec.add(new FEScontoMaggiorazione("SC", 0, getAbbuono()));
		
		return vec;
	}
	
	/**
	 * Builds one PDF per document matching CR and sends them all in a single mail to eMail. It
	 * leaves CR's id_documentoS set to the last document.
	 */
	public ResParm sendDocumentiMailMessageExt(DocumentoCR CR, String eMail, String path, String testoAgg)
	{
		ResParm rp = new ResParm(true);
		
		StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs Ext", "Preparazione mail massiva a " + eMail + " in corso..");

		Vectumerator<Documento> vec = findByCR(CR, 0, 0);
		StringBuilder sbFileNames = new StringBuilder();
		StringBuilder sbFileNamesDesc = new StringBuilder();

		while (vec.hasMoreElements())
		{
			Documento doc = (Documento)vec.nextElement();
			// creaDocumentoPdf works from CR, so CR must point at this document before the call,
			// and getFilePdf is read right after it.
			CR.setId_documentoS(doc.getId_documento());
			StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs Ext", "Preparazione documento pdf " + doc.getNumeroDocumento() + " in corso.");
			doc.creaDocumentoPdf(CR, true);
			sbFileNames.append(CR.getFilePdf());
			sbFileNamesDesc.append(doc.getNumeroDocumento());
			// Adds a separator only between entries, e.g. "a.pdf,b.pdf" with no trailing comma.
			if (vec.hasMoreElements())
			{
				sbFileNames.append(",");		
				sbFileNamesDesc.append("<br>");				
			}
		}
			
		String subject = getMailSubject() + " - Spedizione documenti ";
		
		String l_testoAgg = testoAgg + "<br><br>Elenco documenti allegati:<br>" + sbFileNamesDesc.toString() + "<br><br>";
		
		StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs Ext", "Invio mail massiva a " + eMail + " in corso..");
		// With no matching documents, fileNames is empty, so no mail is sent and rp still reports
		// success.
		rp = sendDocumentiMailMessage(sbFileNames.toString(), subject, eMail, l_testoAgg, path, CR.getFlgLink() == 1L);
		
		if (rp.getStatus())
		{
			// Rewinds the same result set so only the documents that were actually sent get the
			// timestamp.
			vec.moveFirst();
			Timestamp tmst = getTimestamp(); 
			while (vec.hasMoreElements())
			{
				Documento doc = (Documento)vec.nextElement();
				doc.setTmstInvioMail(tmst);
			}
		}
		
		return rp;
	}
	

	/**
	 * Sends either a download link or the attachments listed in the comma-separated fileNames.
	 * Failures are stored in the returned ResParm, never thrown.
	 */
	private ResParm sendDocumentiMailMessage(String fileNames, String subject, String eMail, String testoAgg, String path, boolean useLink)
	{
		ResParm rp = new ResParm(true);
		
		if (!fileNames.isEmpty())
		{
			try
			{
				MailProperties mp = new MailProperties();			
				String corpoMessaggio = "";	
				
				if (useLink)
				{
					// The stored paths are stripped to names relative to both bases before being
					// encoded into the link.
					fileNames = fileNames.replace(getDocBase(), "");
					fileNames = fileNames.replace(getPathStampeDocumenti(), "");					
					fileNames = URLEncoder.encode(EcDc.encodeDizionario(fileNames, _AnagAdapter.KEY_ENCODE_DIZ), "utf-8");
					// The link carries this object's id, not the id of each document in the list.
					String id = URLEncoder.encode(EcDc.encodeDizionario(String.valueOf(getId_documento()), _AnagAdapter.KEY_ENCODE_DIZ), "utf-8");
					corpoMessaggio = "Clicca sul documento per scaricarlo:<br /> <a href='" + path + fileNames + "&id2=" + id + "'>" + getDescDocumenti() + "</a>";
				}
				else
				{
					corpoMessaggio = "In allegato i seguenti documenti in formato PDF.<br>" +
							 getDescDocumenti();		
					
					// Attachments are passed only in the non-link mode.
					mp.put("FILES", fileNames);
				}
				
				if (!testoAgg.isEmpty())
					corpoMessaggio += "<br><br>" + testoAgg;
				
				// The signature text is added only when the parameter is non-empty and the
				// document has stato 1.
				if (getParm("DOC_FIRMA_INVIO_FATTURA").getTesto().isEmpty() == false && getFlgStato() == 1L)
					corpoMessaggio += "<br><br>" + getParm("DOC_FIRMA_INVIO_FATTURA").getTesto() + "<br><br>";
				
				
				mp.setProperty("TO", eMail);
				mp.setProperty("ISHTML", "true");			
				mp.setProperty("FROM", getMessaggioDocumentiEmailFrom());
				mp.setProperty("SUBJECT", subject);
				mp.setProperty("MSG", corpoMessaggio);			
				mp.setProperty("BCC", getParm("DOC_BCC").getTesto());			
				
				sendMailMessage(mp);			
			}
			catch (Exception e)
			{
				rp.setException(e);
			}			
		}
		
		return rp;
	}	
	
	
	
	public static boolean isThreadAttivo()
	{
		// The flags are static, so they are shared by every Documento. Either running job blocks a
		// new start.
		return threadSendMail || threadCreaFattureTessitura;
	}
	

	/**
	 * Refuses to start while either background job flag is set.
	 */
	public final ResParm startThreadCreaFtTessitura(DocumentoCR CR, long id_cliforR, long id, long id_tipoDocumentoFiglio, long flgTipoGenerazione, Users operatore)
	{
		if (isThreadAttivo() == false)
		{
			new ThreadCreaFtTessitura(CR, id_cliforR, id, id_tipoDocumentoFiglio,
					flgTipoGenerazione, operatore);
			
			return new ResParm(true, "Thread Crea Fattura Tessitura avviato");
		}
		
		return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
	}
	
	/**
	 * Groups the matching documents by clifor and sends each clifor one mail with all its PDFs. It
	 * overwrites the caller's CR with tipologia 20 and stato 1 before searching.
	 */
	public ResParm sendDocumentiMailMessagePerClifor(DocumentoCR CR, String path, String testoAgg)
	{
		ResParm rp = new ResParm(true);
				
		// These filters stay on CR for the per-clifor searches below too.
		CR.setFlgTipologia(20L);
		CR.setFlgStato(1L);
		
		Vectumerator<Documento> vec = findByCR(CR, 0, 0);
		HashMap<Long, Clifor> hmClifor = new HashMap<Long, Clifor>();
		

		// This first pass only collects distinct clifor ids. HashMap order is unspecified, so the
		// order in which clifors are mailed is not predictable.
		while (vec.hasMoreElements())
		{
			Documento row = (Documento)vec.nextElement();
			if (hmClifor.containsKey(row.getId_clifor()) == false)
				hmClifor.put(new Long(row.getId_clifor()), row.getClifor());
		}		
		
		Clifor row = new Clifor(getApFull());

		for (Map.Entry<Long, Clifor> entry : hmClifor.entrySet()) 		
		{
			long key = entry.getKey();
				
			row.findByPrimaryKey(key);
			System.out.println("Invio mail massive a " + row.getNominativoCompleto() + " - " + row.getEMail());					
			
			StatusMsg.updateMsgByTag(getApFull(), "Sendmail Docs", "Invio mail massive a " + row.getNominativoCompleto() + " - " + row.getEMail() + " in corso..");			
					
			CR.setId_clifor(key);
			// The inner loop leaves CR pinned to the last document of the previous clifor. This
			// reset is needed, or the search below would return only that one document.
			CR.setId_documentoS(0L);
			
			vec = findByCR(CR, 0, 0);			
			StringBuilder sbFileNames = new StringBuilder();
			StringBuilder sbFileNamesDesc = new StringBuilder();
	
			while (vec.hasMoreElements())
			{
				Documento doc = (Documento)vec.nextElement();
				CR.setId_documentoS(doc.getId_documento());				
				doc.creaDocumentoPdf(CR, true);
				sbFileNames.append(CR.getFilePdf());
				sbFileNamesDesc.append(doc.getNumeroDocumento());
				if (vec.hasMoreElements())
				{
					sbFileNames.append(",");		
					sbFileNamesDesc.append("<br>");				
				}
			}
				
			String subject = getMailSubject() + " - Spedizione documenti ";
			
			String l_testoAgg = testoAgg + "<br><br>Elenco documenti allegati:<br>" + sbFileNamesDesc.toString() + "<br><br>";
			
			// rp is overwritten for each clifor, so the returned result reflects only the last
			// clifor mailed.
			rp = sendDocumentiMailMessage(sbFileNames.toString(), subject, row.getEMail(), l_testoAgg, path, CR.getFlgLink() == 1L);
			
			if (rp.getStatus())
			{
				vec.moveFirst();
				Timestamp tmst = getTimestamp(); 
				while (vec.hasMoreElements())
				{
					Documento doc = (Documento)vec.nextElement();
					doc.setTmstInvioMail(tmst);
					// The send timestamp is persisted only after a successful send, so a failed
					// clifor keeps its documents unmarked.
					doc.superSave();
				}
			}
		}
		
		return rp;
	}
	
	/**
	 * Example: id 12345 gives "9ix". An unsaved document (id 0) gets null, and this getter never
	 * reads the progFileFE field.
	 */
	public String getProgFileFE()
	{
		if (getId_documento() == 0)
			return null;
		
		// progressive file name derived from the document id in base 36
		return Long.toString(getId_documento(), 36);
	}

	public void setProgFileFE(String progFileFE)
	{
		this.progFileFE = progFileFE;
	}

	@Override
	public String getFEProgressivoFile()
	{		
		return getProgFileFE();
	}
		
	/**
	 * Adds extra lines for expenses and discounts, all at the document's VAT rate. Discounts go in
	 * as negative amounts, e.g. sconto 10 gives quantity 1 and price -10. Returns null when none
	 * is positive.
	 */
	@Override
	public Vectumerator<FEDettaglioLineeInterface> getFEDettaglioLineeAltre()
	{		
		if (getSpeseTrasporto() <= 0 && getSpeseIncasso() <= 0 && getSpeseAltre() <= 0 && getScontoIncondizionato() <= 0 && getAbbuono() <= 0)
			return null;
		
		Vectumerator<FEDettaglioLineeInterface> vec = new Vectumerator<FEDettaglioLineeInterface>();
		
		if (getSpeseTrasporto() > 0)
			vec.add(new FEDettaglioLinea("", "Spesa trasporto", 1, getSpeseTrasporto(), getSpeseTrasporto(), getIvaDoc().getAliquota(), getIvaDoc().getFENatura()));
			
		if (getSpeseIncasso() > 0)
			vec.add(new FEDettaglioLinea("", "Spese incasso", 1, getSpeseIncasso(), getSpeseIncasso(), getIvaDoc().getAliquota(), getIvaDoc().getFENatura()));
			
		// An empty description falls back to "Altre Spese".
		if (getSpeseAltre() > 0)
			vec.add(new FEDettaglioLinea("", getDescSpeseAltre().equals("") ? "Altre Spese" : getDescSpeseAltre(), 1, getSpeseAltre(), getSpeseAltre(), getIvaDoc().getAliquota(), getIvaDoc().getFENatura()));
		
		if (getScontoIncondizionato() > 0)
			vec.add(new FEDettaglioLinea("SC", "Sconto Incondizionato", 1, -getScontoIncondizionato(), -getScontoIncondizionato(), getIvaDoc().getAliquota(), getIvaDoc().getFENatura()));

		if (getAbbuono() > 0)
			vec.add(new FEDettaglioLinea("SC", "Sconto Incondizionato", 1, -getAbbuono(), -getAbbuono(), getIvaDoc().getAliquota(), getIvaDoc().getFENatura()));
		
		return vec; 
	}
	
	@Override
	public String getFEParmSfx()
	{
		return getTipoDocumento().getSuffissoFattElett();
	}
	
	/**
	 * Stamps the XML creation time and saves it, which is what isFileXmlCreato checks.
	 */
	@Override
	public ResParm setFEAggiornaTmstFileXml()
	{
		setTmstFileXml(getTimestamp());
		return superSave();
	}

	public long getFlgStatoInvioXml()
	{
		return flgStatoInvioXml;
	}

	public void setFlgStatoInvioXml(long flgStatoInvioXml)
	{
		this.flgStatoInvioXml = flgStatoInvioXml;
	}

	@Override
	public Timestamp getTmstInvioXml()
	{
		return tmstInvioXml;
	}

	public void setTmstInvioXml(Timestamp tmstInvioXml)
	{
		this.tmstInvioXml = tmstInvioXml;
	}
	
	public boolean isFileXmlCreato()
	{
		if (getTmstFileXml() == null)
			return false;
		
		return true;
	}


	@Override
	public String getFELinkXml(String parmSfx)
	{		
		return FeXml.getFileXmlToDocbase(this, parmSfx);
	}

	/**
	 * These codes are never null and are returned trimmed.
	 */
	public String getCodiceCIG()
	{
		return codiceCIG == null ? "" : codiceCIG.trim();
	}

	public void setCodiceCIG(String codiceCIG)
	{
		this.codiceCIG = codiceCIG;
	}

	public String getCodiceCUP()
	{
		return codiceCUP == null ? "" : codiceCUP.trim();
	}

	public void setCodiceCUP(String codiceCUP)
	{
		this.codiceCUP = codiceCUP;
	}

	public String getCodiceCommessa()
	{
		return codiceCommessa == null ? "" : codiceCommessa.trim();
	}

	public void setCodiceCommessa(String codiceCommessa)
	{
		this.codiceCommessa = codiceCommessa;
	}
	
	/**
	 * Returns null without a payment type. Otherwise it returns one DatiPagamento, always TP02,
	 * with one detail per scadenza; with no scadenze the detail list is empty.
	 */
	@Override
	public Vectumerator<FEDatiPagamento> getFEDatiPagamento()
	{
		if (getId_tipoPagamento() == 0)
			return null;
		
		Vectumerator<FEDatiPagamento> res = new Vectumerator<FEDatiPagamento>();
		FEDatiPagamento datiPagamento = new FEDatiPagamento();
	
		datiPagamento.setCondizioniPagamento("TP02");
		
		Vectumerator<FEDettaglioPagamento> vecDettaglioPagamento = new Vectumerator<FEDettaglioPagamento>();
	
		DocumentoScadenza scadenza = new DocumentoScadenza(getApFull());
		

		Vectumerator<DocumentoScadenza> vec = scadenza.findByDocumento(getId_documento());
		
		
		
			if (vec.hasMoreElements())
			{
				while (vec.hasMoreElements())
				{	
				scadenza = vec.nextElement();
				
				FEDettaglioPagamento dp = new FEDettaglioPagamento();
				
				dp.setModalitaPagamento(getTipoPagamento().getFEModalitaPagamento());
				
				dp.setDataScadenzaPagamento(scadenza.getDataScadenza());
				dp.setImportoPagamento(scadenza.getImportoScadenza());
								
				// For type 1, bank data comes from the clifor, and ABI and CAB are set only when
				// both are present. For type 2, the document's own IBAN and BIC are used.
				if (getTipoPagamento().getFlgTipoPagamento() == 1)
				{
					
					if (getBancaCFDesc().isEmpty() == false)
						dp.setIstitutoFinanziario(getBancaCFDesc());
					
					if (getClifor().getAbi().isEmpty() == false && getClifor().getCab().isEmpty() == false)
					{										
						dp.setABI(getClifor().getAbi());
						dp.setCAB(getClifor().getCab());						
					}
				}
				else if (getTipoPagamento().getFlgTipoPagamento() == 2)
				{
					if (getIban().isEmpty() == false)
						dp.setIBAN(getIban());
					
					if (getBic().isEmpty() == false)
						dp.setBIC(getBic());
				}
				vecDettaglioPagamento.add(dp);
			}
			
		}
		
		datiPagamento.setVecDettaglioPagamento(vecDettaglioPagamento);
		res.add(datiPagamento);
		
		return res;
	}


	public long getId_magFisicoPartenza2()
	{
		return id_magFisicoPartenza2;
	}

	/**
	 * Dropping the held MagFisico keeps it from staying paired with the old id.
	 */
	public void setId_magFisicoPartenza2(long id_magFisicoPartenza2)
	{
		this.id_magFisicoPartenza2 = id_magFisicoPartenza2;
		setMagFisicoPartenza2(null);
	}


	public String getDescrizioneDocumento()
	{
		return descrizioneDocumento;
	}

	public void setDescrizioneDocumento(String descrizioneDocumento)
	{
		this.descrizioneDocumento = descrizioneDocumento;
	}


	public long getId_magFisicoArrivo2()
	{
		return id_magFisicoArrivo2;
	}

	public void setId_magFisicoArrivo2(long id_magFisicoArrivo2)
	{
		this.id_magFisicoArrivo2 = id_magFisicoArrivo2;
		setMagFisicoArrivo2(null);		
	}
	
	
	public MagFisico getMagFisicoArrivo2()
	{
		magFisicoArrivo2 = (MagFisico)getSecondaryObject(magFisicoArrivo2, MagFisico.class, getId_magFisicoArrivo2());
		return magFisicoArrivo2;
	}

	public void setMagFisicoArrivo2(MagFisico magFisicoArrivo2)
	{
		this.magFisicoArrivo2 = magFisicoArrivo2;
	}


	public MagFisico getMagFisicoPartenza2()
	{
		magFisicoPartenza2 = (MagFisico)getSecondaryObject(magFisicoPartenza2, MagFisico.class, getId_magFisicoPartenza2());		
		return magFisicoPartenza2;
	}

	public void setMagFisicoPartenza2(MagFisico magFisicoPartenza2)
	{
		this.magFisicoPartenza2 = magFisicoPartenza2;
	}

	
	/**
	 * flgAFT values: 0 is articles, 1 is filati, 2 is tessuti. Tab 1 reads flgAFT, and any other
	 * tab number reads flgAFT2.
	 */
	public boolean isRigheArticoliEnabled(int tabNumber)
	{
		if (tabNumber == 1)
		{
			if (getTipoDocumento().getFlgAFT() == 0L)
				return true;
			else
				return false;
		}
		else
		{
			if (getTipoDocumento().getFlgAFT2() == 0L)
				return true;
			else 
				return false;
		}
	}

	
	/**
	 * Same check for tab 1 only, returned as 1 or 0.
	 */
	public long isRigheArticoliEnabled()
	{
		return this.isRigheArticoliEnabled(1) ? 1 : 0;
	}
	
	public boolean isRigheTessutiEnabled(int tabNumber)
	{
		if (tabNumber == 1)
		{
			if (getTipoDocumento().getFlgAFT() == 2L)
				return true;
			else
				return false;
		}
		else
		{
			if (getTipoDocumento().getFlgAFT2() == 2L)
				return true;
			else 
				return false;
		}
	}
	
	public long isRigheTessutiEnabled()
	{
		return this.isRigheTessutiEnabled(1) ? 1 : 0;
	}	

	public boolean isRigheFilatiEnabled(int tabNumber)
	{
		if (tabNumber == 1)
		{
			if (getTipoDocumento().getFlgAFT() == 1L)
				return true;
			else
				return false;
		}
		else
		{
			if (getTipoDocumento().getFlgAFT2() == 1L)
				return true;
			else 
				return false;
		}
	}
	
	public long isRigheFilatiEnabled()
	{
		return this.isRigheFilatiEnabled(1) ? 1 : 0;
	}
	
	
	
	/**
	 * Needs both the row type and a causale for that tab. Tab numbers other than 1 or 2 always
	 * give false here.
	 */
	public boolean isMagazzinoArticoloEnabled(int l_numArticolo)
	{
		if (isRigheArticoliEnabled(l_numArticolo) && 
			(l_numArticolo == 1 && getTipoDocumento().getId_causaleMagazzino() > 0 || l_numArticolo == 2 && getTipoDocumento().getId_causaleMagazzino2() > 0) )
			return true;
		
		return false;
	}
	
	
	public boolean isMagazzinoFilatoEnabled(int l_numArticolo)
	{
		if (isRigheFilatiEnabled(l_numArticolo) && 
			(l_numArticolo == 1 && getTipoDocumento().getId_causaleMagazzino() > 0 || l_numArticolo == 2 && getTipoDocumento().getId_causaleMagazzino2() > 0) )
			return true;
		
		return false;
	}
	
	/**
	 * When the filato warehouse does not apply, this counts as satisfied. Otherwise tab 1 checks
	 * the first arrival/departure pair and other tabs check the second pair.
	 */
	public boolean isMagazzinoFilatoSelected(int l_numArticolo)
	{
		if (isMagazzinoFilatoEnabled(l_numArticolo) == false)
			return true;

		if (l_numArticolo == 1)
		{
			if (getId_magFisicoArrivo() > 0 || getId_magFisicoPartenza() > 0)
				return true;
		
		}
		else
		{
			if (getId_magFisicoArrivo2() > 0 || getId_magFisicoPartenza2() > 0)
				return true;
		}
		
		return false;
	}	
	

	public boolean isMagazzinoTessutoEnabled(int l_numArticolo)
	{
		if (isRigheTessutiEnabled(l_numArticolo) && 
			(l_numArticolo == 1 && getTipoDocumento().getId_causaleMagazzino() > 0 || l_numArticolo == 2 && getTipoDocumento().getId_causaleMagazzino2() > 0) )
			return true;
		
		return false;
	}	
	
	/**
	 * Same rule as for filati, applied to tessuti.
	 */
	public boolean isMagazzinoTessutoSelected(int l_numArticolo)
	{
		if (isMagazzinoTessutoEnabled(l_numArticolo) == false)
			return true;

		
		if (l_numArticolo == 1)
		{
			if (getId_magFisicoArrivo() > 0 || getId_magFisicoPartenza() > 0)
				return true;
		
		}
		else
		{
			if (getId_magFisicoArrivo2() > 0 || getId_magFisicoPartenza2() > 0)
				return true;
		}
		
		return false;
	}	
	
	public Timestamp getTsFineLavorazione()
	{
		return tsFineLavorazione;
	}
	
	public String getTsFineLavorazioneS()
	{
		return getTsFineLavorazione() == null ? "" : getTimestampFormat().format(getTsFineLavorazione());
	}

	public Timestamp getTsInizioLavorazione()
	{
		return tsInizioLavorazione;
	}
	
	public String getTsInizioLavorazioneS()
	{
		return getTsInizioLavorazione() == null ? "" : getTimestampFormat().format(getTsInizioLavorazione());
	}

	public void setTsFineLavorazione(Timestamp tsFineLavorazione)
	{
		this.tsFineLavorazione = tsFineLavorazione;
	}

	/**
	 * Any code not listed returns the selection prompt text.
	 */
	public static final String getStatoLavorazione(long l_flgStatoLavorazione)
	{
		if (l_flgStatoLavorazione == 0L)
			return "Da Pianificare";
		if (l_flgStatoLavorazione == 10L)
			return "Pianificata";		
		if (l_flgStatoLavorazione == 20L)
			return "In Lavorazione";		
		if (l_flgStatoLavorazione == 30L)
			return "In Fase di Taglio";		
		else if (l_flgStatoLavorazione == 100L)
			return "Concluso";
		else if (l_flgStatoLavorazione == -1L)
			return "Aperta";		
		else
			return "-- scegli stato lavorazione --";
	}
	
	public void setTsInizioLavorazione(Timestamp tsInizioLavorazione)
	{
		this.tsInizioLavorazione = tsInizioLavorazione;
	}

}
