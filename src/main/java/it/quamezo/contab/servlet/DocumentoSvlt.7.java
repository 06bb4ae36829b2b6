package it.quamezo.contab.servlet;
import it.quamezo.anag.Fornitore;
import it.quamezo.anag.Users;
import it.quamezo.api.ApiClientResult;
import it.quamezo.cc.api.CcApi;
import it.quamezo.contab.DocPrel;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;
import it.quamezo.util.ReturnItem;
import it.quamezo.util.Vectumerator;

import java.io.File;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/contab/Documento.abl", "/admin/contab/Documento.abl.pdf"})
public class DocumentoSvlt extends _ContabSvlt
{
	
	
	public void _creaDocFigliS(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		forceJspPageRelative("documentoFigliCrea.jsp", req);
		long l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		
		TipoDocumento TD = new TipoDocumento(apFull);
		Vectumerator<DocPrel> vecListaDocGen = new Vectumerator<DocPrel>();
		//CASO CHIAMATA DA DOCUMENTO
		if (l_id_documento  > 0)
		{
			//SE PASSATO CODICE DOCUMENTO, IL TIPO DOCUMENTO E' QUELLO DEL DOCUMENTO
			Documento bean = new Documento(apFull);
			bean.findByPrimaryKey(l_id_documento);
			TD = bean.getTipoDocumento();
			vecListaDocGen = bean.getTipoDocumento().findDocGen(1,0,0,0);
		}
		//CASO CHIAMATA DA TIPO DOCUMENTO
		else if (l_id_tipoDocumento  > 0)
		{
			//SE PASSATO CODICE TIPO DOCUMENTO, SONO IN CASO DI CREZIONE DA TIPO DOC
			TD.findByPrimaryKey(l_id_tipoDocumento);
			vecListaDocGen = TD.findDocGen(1,0,0,0);
		}
		req.setAttribute("listaDocGen", vecListaDocGen);
		req.setAttribute("listaFornitori", new Fornitore(getApFull(req)).findAll());
		
		
		//IMPOSTO PARAMETRO CHE INDICA SE CREARE FATTURA TESSITURA
		boolean creaFtTess = false;
		if (TD.getTipologiaDocumento().getCodice() != 200L)
		{
			//PER OGNI DOCUMENTO GENERATO DA CREARE, VERIFICO SE HA UN PADRE CON TIPOLOGIA 200
			while (vecListaDocGen.hasMoreElements())
			{
				DocPrel docPrel = (DocPrel) vecListaDocGen.nextElement();
				//SE PRESENTE, ALLORA IMPOSTO PRESENZA FATTURA TESSITURA
				if (docPrel.getTipoDocumento().hasPadreConTipologia(200L))
				{
					creaFtTess = true;
					break;
				}
			}
		}
		req.setAttribute("creaFtTess", String.valueOf(creaFtTess));
		
		showBean(req, res);
		return;
	}
	
	
	
	/**
	 * METODO PER ASSOCIARE UNO O PIU ORDINI TAGLIO AD UNA DISPOSIZIONE
	 * @param req
	 * @param res
	 */
	public void _associaOrdiniTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		
		String ordiniTaglio = getRequestParameter(req, "id_documenti");
		String[] id_documenti = ordiniTaglio.split(",");
		
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		Documento bean = new Documento(apFull);
		ResParm rp = new ResParm(true);
		bean.findByPrimaryKey(l_id_documento);
		if (bean.getId_documento()>0 && id_documenti.length>0)
		{
			for (int i = 0; i < id_documenti.length; i++) 
			{
				long l_id_documentoOrdineTaglio = Long.valueOf(id_documenti[i]);
				rp.append(bean.associaOrdineTaglioADosposizioneTaglio(l_id_documentoOrdineTaglio));
			}
		}
		
		if (rp.getStatus())
		{
			sendMessage(req, bean.translate("Ordine associato correttamente", l_lang));
		}
		else
			sendMessage(req, bean.translate("Errore! Impossibile associare ordine di taglio: "+rp.getMsg(), l_lang));
				
		showBean(req, res);
		return;
	}
	
	
	
	/**
	 * METODO PER IMPOSTARE DATA E ORA CORRENTE PER LA PARTE DI INVIO INTERMEDIARIO DELLA FATTURA ELETTRONIA
	 * @param req
	 * @param res
	 */
	public void _impostaXmlInviatoFE(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			search(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					bean.setTmstInvioXml(DBAdapter.getTimestamp());
					rp = bean.superSave();
					if (rp.getStatus())
						sendMessage(req, "Fattura elettronica "+bean.getNumeroDocumentoCompleto()+" impostata ad Inviata!");
					else
						sendMessage(req, "ERRORE! Fattura elettronica "+bean.getNumeroDocumentoCompleto()+": "+rp.getInfoMsg());
				}
				else
					sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				sendHtmlMsgResponse(req, res, e.getMessage());
			}
			showBean(req, res);
		}
		return;
	}
	//fine metodo 
	
	
	
	/**
	 * METODO PER ASSOCIARE UN ORDINE TAGLIO AD UNA DISPOSIZIONE
	 * @param req
	 * @param res
	 */
	public void _associaOrdineTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		
		long l_id_documentoOrdineTaglio = getRequestLongParameter(req, "id_documentoOrdineTaglio");
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		Documento bean = new Documento(apFull);
		ResParm rp = new ResParm();
		bean.findByPrimaryKey(l_id_documento);
		if (bean.getId_documento()>0 && l_id_documentoOrdineTaglio > 0)
		{
			rp = bean.associaOrdineTaglioADosposizioneTaglio(l_id_documentoOrdineTaglio);
		}
		
		if (rp.getStatus())
			sendMessage(req, bean.translate("Ordine associato correttamente", l_lang));
		else
			sendMessage(req, bean.translate("Errore! Impossibile associare ordine di taglio: "+rp.getMsg(), l_lang));
				
		showBean(req, res);
		return;
	}
	

	
	/**
	 * METODO CHE STAMPA LA DISPOSIZIONE VELOCE
	 * @param req
	 * @param res
	 */
	public void _printDisposizioneTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users) getLoginUser(req);
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
		try
		{
			long l_id=0;
			Documento bean = null;
			l_id = getRequestLongParameter(req, "id_documento");
			
			bean = new Documento(apFull);
		    bean.findByPrimaryKey(l_id);
		    bean.setCurrentLang(getLang(req));
		    
		    DocumentoCR CR = new DocumentoCR();
		    fillObject(req, CR);
			CR.setId_documentoS(l_id);
			///////////////////////////////////////////////////////////////////////////////////////
			//CANCELLA FILE STAMPA DOC, SE ESISTE
			(new File(bean.getPathStampaDocumentoFull())).delete();
			bean.setPrtCommand(0L);
			sendPdf(res, bean.creaDocumentoPdf(CR, false), "Dispo "+bean.getNumeroDocumentoCompleto()+DBAdapter.getDayTimeTimestamp());
			//SE E STAMPATO A DESTINAZIONE E NON SONO IN STATO STAMPATA, LA IMPOSTO A STAMPATA
			if (bean.getPrtCommand() == 1L && bean.getFlgStatoLavorazione() != 30L)
			{
				bean.setFlgStatoLavorazione(30L);
				bean.save();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return;
	}
	
	
	
	/**
	 * METODO PER AGGIUNGERE UNA RIGA FILATO AL DOCUMENTO
	 * NOTA!!!! ATTENZIONE!!!! IL KG DELLA RIGA DOCUMENTO VIENE LETTO IN REQUEST
	 * @param req
	 * @param res
	 */
	public void _addRigaFilato(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Documento bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				fillObject(req, bean);
				rp = bean.save();
				l_id = bean.getId_documento();
				req.setAttribute("id_documento", String.valueOf(l_id));
				
				//SE LA SALVATAGGIO DEL DOCUMENTO CON CODICE IMPOSTATO E ANDATO A BUON FINE
				if (rp.getStatus())
				{
					RigaDocumento row = new RigaDocumento(apFull);
					if (l_id != 0)
					{
						long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
						
						if (l_id_rigaDocumento > 0)
							row.findByPrimaryKey(l_id_rigaDocumento);
						
					    fillObject(req, row);
						
						row.setLastUpdTmst(getRequestTmstParameter(req, "lastUpdTmstRow1"));
					    row.setKg(this.getRequestDoubleParameter(req, "kgF"));
					    System.out.println(this.getRequestDoubleParameter(req, "quantita"));
					    rp = Documento.addRigaDocumentoFilato(bean, row);
						
					    if (rp.getStatus() == false)
							forceMessage(req, rp.getMsg());
					    sendMessage(req, rp.getMsg());
					}
					else
						sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));

				    bean.findByPrimaryKey(l_id);
				    req.setAttribute("bean", bean);
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	}
	
	
	
	/**
	 * 
	 * METODO PER PREPARARE CAMPOI PAGINA PER NUOVA SCHEDA
	 */
	protected void newRecord(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		prepareNewRecord(req, res);
		
		if (getRequestLongParameter(req, "id_tipoDocumento") > 0)
			req.setAttribute("id", getRequestLongParameter(req, "id_tipoDocumento"));

		setJspPageRelative(getBeanPrimaryPageName(req), req); 
		//Passo il RI ad una classe che lo gestira' facilitando l'utilizzo
		req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
	  	callJsp(req, res);
		return;
	}
	//fine metodo
	
	
	
	/**
	 * IMPOSTA DOCUMENTO PAGATO
	 */
	public void _docPagato(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		Documento bean = null;
		long l_id = getRequestLongParameter(req, "id_documento");
	    bean = new Documento(getApFull(req));
		bean.findByPrimaryKey(l_id);
		ResParm rp = new ResParm();
		if (bean.getDBState() == 0)
		{
			rp.setStatus(false);
			rp.setMsg("Errore! Codice documento non valido");
		}
		else
		{
			rp = bean.impostaFlgPagata(1L);
		}
		if (rp.getStatus())
			sendMessage(req, "Documento "+bean.getNumeroDocumentoCompleto()+" pagato.");
		else
			sendMessage(req, rp.getMsg());
    
		search(req, res);
		return;
	} //fine metodo 	

	
	
	/**
	 * FUNZIONE CHE GENERA LA MAIL LIST, DA FILTRO SULLA CR 
	 * PERO A DIFFERENZA DEL CREA DOCUMENTI FIGLI, FACCIO UNA MAIL LIST E NON ESEGUO NESSUN DOUCUMENTO  
	 */
	public void _creaElencoMail (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
	    Documento bean = new Documento(getApFull(req));
	    
	    DocumentoCR CR = new DocumentoCR(getApFull(req));
	    fillObject(req, CR);
	    ResParm rp = bean.creaFileMailingList(CR);
	    if (rp.getStatus())
	      sendHtmlMsgResponse(req, res, "<a href='../../" + rp.getMsg() + "' target='_blank' download>File Mailing List</a>");
	    else
	      sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg()));
	}
	//fine funzione
	

	
	/**
	 * FUNZIONE CHE CREA I DOCUMENTI TIPO QELLO INDICATO E QUELLI DA CUI E COMPOSTO DERIVATI IN GENERALE dal tipo intestazione;
	 * VALIDA PER QUALSIASI TIPO DI DOCUMENTO!!!!
	 */
	public void _creaDocFigli (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		ApplParmFull apFull = getApFull(req);
		Documento bean = new Documento(apFull);

		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = this.getRequestLongParameter(req, "flgTipoGenerazione");
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
	    else
	    	operatore = bean.getUsers();	
		
		
		//se creo un solo documento....
		ResParm rp = new ResParm(true);
		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		//se fornitore e documento sono settati
		if (l_id_fornitore != 0 && l_id != 0)
		{
			//vado quindi a creare e salvare un documento
			bean.findByPrimaryKey(l_id);
			if (l_id_tipoDocumentoFiglio == this.getId_docCassa())
			{
				rp = bean.creaDocumentoFiglio(l_id_fornitore, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
			}
			else
			{
				rp = bean.creaDocumentoFiglio(l_id_fornitore, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
			}	
		}
		else
		{
			//da intestazione (padre) estraggo la lista degli elementi che ancora non hanno prodotto il documento figlio
			//che di solito e' un fornitore e quindi un documento per fornitore
			DocumentoCR CR = new DocumentoCR(apFull);
			fillObject(req, CR);
			//se passata intestazione, provo a produrre documento figlio
			if (CR.getId_tipoDocumento() == 0)
			{
				rp.setMsg("Errore! Intestazione del documento non trovata!");
				rp.setStatus(false);
			}
			else
			{
				Vectumerator<Documento> vec = bean.findByCR(CR, 0, 0);
				while (vec.hasMoreElements())
				{
					//documento da cui deriveranno i figli!
					Documento row = (Documento) vec.nextElement();
					if (l_id_tipoDocumentoFiglio == this.getId_docCassa())
						//se documento di cassa
						rp = row.creaDocumentoFiglio(row.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
					else
						rp = row.creaDocumentoFiglio(row.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true, l_flgTipoGenerazione);
				}//loop documenti che derivano da intestazione
			}
		}//fine blocco impostato clifor e id di intestazione

		if(rp.getStatus())
			this.afterCreaDocFigli(req, res, bean, l_id_tipoDocumentoFiglio);
		else
			sendMessage(req, rp.getErrMsg());
		
		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		if (!theForm.equals("ricerca") && !pageType.equals("R"))
		{
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
		else
			search(req, res);
		return;
	}
	//fine funzione
 	
	
	
	/**
	 * FUNZIONE CHE AVVIA IL THREAD DI CREAZIONE DELLE FATTURE DA DDT TESSITURA
	 */
	public void _creaFattureDaDDtTessituraThread (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		ApplParmFull apFull = getApFull(req);
		Documento bean = new Documento(apFull);

		long l_id_cliforR = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = this.getRequestLongParameter(req, "flgTipoGenerazione");
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
	    else
	    	operatore = bean.getUsers();	
		
		
		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		DocumentoCR CR = new DocumentoCR(apFull);
		fillObject(req, CR);
		
		ResParm rp = bean.startThreadCreaFtTessitura(CR, l_id_cliforR, l_id, l_id_tipoDocumentoFiglio, l_flgTipoGenerazione, operatore);

		if(rp.getStatus())
			sendMessage(req, "Mail inviata con successo");
		else
			sendMessage(req, rp.getErrMsg());
		
		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		if (!theForm.equals("ricerca") && !pageType.equals("R"))
		{
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
		else
			search(req, res);
		return;
	}
	//fine funzione
 	
	
	
	/**
	 * FUNZIONE CHE CREA IL REPORT CSV DEGLI ARTICOLI
	 */
	public void _creaReportArticoliCsv(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		ApplParmFull apFull = this.getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		this.fillObject(req, CR);
		CR.setId_users(getUser(req).getId_users());
		Documento bean = new Documento(apFull);
		//imposto il tipo di report
		CR.setFlgReport("S");
		bean.creaFileArticoliCvs(CR);
		sendHtmlMsgResponse(req, res, "<a href='../../"+CR.getFileName()+"' target='_blank'>File report in formato cvs (Excel)</a>");
		return;
	}
	//fine metodo
	
	
	
	/**
	 * IMPOSTA DOCUMENTO ESPORTA SU IFNO TESSUTO
	 */
	public void _esportaSuATR(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		ApplParmFull apFull = getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					fillObject(req, bean);
					bean.setFlgStatoOrdineWwwPrecedente(9L);
					bean.save();
					System.out.println("_esportaSuATR: APATR...");
					System.out.println("_esportaSuATR: chiamaga rest");
					CcApi ccapi = new CcApi(apFull);
					ApiClientResult result = ccapi._postImportcc(bean.getId_documento());
					rp.setStatus(result.isOk());
					rp.setMsg(result.getMsg());
					
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					bean.refreshBean();
					req.setAttribute("bean", bean);
					if (!rp.getStatus())
						sendMessage(req, rp.getErrMsg());
					else
						sendMessage(req, "Esport su FTR effettuata!");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				System.out.println("_esportaSuATR: exc:"+e.getMessage());
				e.printStackTrace();
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 

	
	
	/**
	 * IMPOSTA DOCUMENTO ESPORTA SU IFNO TESSUTO
	 */
	public void _esportaSuATROLD(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					//parametri di connessione al DB TESSUTO
					System.out.println("_esportaSuATR: APATR...");
					ApplParmFull apAtr = new ApplParmFull(
							new ApplParm(
									getApFull().getParm("dbDriver2").getNumeroInt(),
									getApFull().getParm("database2").getTesto(),
									getApFull().getParm("user2").getTesto(),
									getApFull().getParm("password2").getTesto()
							)
						);
					System.out.println("_esportaSuATR: APATR:"+apAtr.getApDescription());
					
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					req.setAttribute("bean", bean);
					if (rp.getStatus())
						sendMessage(req, rp.getErrMsg());
					else
						sendMessage(req, "Esport su FTR effettuata!");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				System.out.println("_esportaSuATR: exc:"+e.getMessage());
				e.printStackTrace();
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 
	

	
	/**
	 * IMPOSTA DOCUMENTO PER CALCOLO COSTI WWW
	 */
	public void _calcolaCostiWww(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		getApFull(req);
		Documento bean = null;
	    new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					fillObject(req, bean);
					bean.save();
					bean.calcolaCostiWww();
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					req.setAttribute("bean", bean);
					
					sendMessage(req, "Calcolo costi WWW effettuato (non salvato)");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 	
	

	
	/**
	 * FUNZIONE PER CREARE FILE csv
	 */
	public void _creaReportCsv (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		DocumentoCR CR = (DocumentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
		Documento bean = new Documento(getApFull(req));
		bean.creaFileCvs(CR);
		sendHtmlMsgResponse(req, res, "<a href='../../"+CR.getFileName()+"' target='_blank'>File Elenco Documenti in formato cvs (Excel)</a>");
		return;
	} //fine funzione
	
}
