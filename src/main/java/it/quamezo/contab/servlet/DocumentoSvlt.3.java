package it.quamezo.contab.servlet;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Users;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.cc.Attivita;
import it.quamezo.common.UsersI;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.AbMessages;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet({"/admin/contab/Documento.abl","/admin/contab/Documento.abl.pdf"})
public class DocumentoSvlt extends _ContabSvlt {

	// Dispatches on act. "web" sends the order mail variant chosen by WEB_SEND_ORDER_MAIL_CODE.
	// "clifor" and "ext" send the document mail for one document. "cli" sends for the search
	// criteria. Any other act sends for one document to eMailInvio.
	protected void mail(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		// CR is filled from the request before branching, so the "cli" branch sends for the
		// current search filters.
		fillObject(req, CR);

		Documento bean = new Documento(apFull);

		long l_id = getRequestLongParameter(req, "id_documento");
		String eMail = getRequestParameter(req, "eMailInvio");
		String testoAgg = getRequestParameter(req, "testoAgg");

		if (getAct(req).equals("web")) {
			bean.findByPrimaryKey(l_id);
			eMail = bean.getClifor().getEMail();

			String lang = "it";
			// "it" only when the clifor's nation code is exactly "IT"; every other nation gets
			// "en".
			if (!bean.getClifor().getNazione().getCodice().equals("IT")) {
				lang = "en";
			}
			ResParm rp = new ResParm();
			// Codes 0 and 1 make the same call, 2 uses the clifor's web user, and 99 goes through
			// the default Attivita. Any other value leaves rp as a new ResParm and sends nothing.
			long tipoInvio = getParm("WEB_SEND_ORDER_MAIL_CODE").getNumeroLong();
			if(tipoInvio == 0) {
				rp = bean.sendOrderMailMessageRavinale(lang, false, true, false);
			} else if (tipoInvio == 1) {
				rp = bean.sendOrderMailMessageRavinale(lang, false, true, false);
			} else if (tipoInvio == 2) {
				Users utente = bean.getClifor().getUserWww();
				rp = bean.sendOrderMailMessageTuttofoto(utente, true, true,
						false,
						false);
			} else if (tipoInvio == 99) {
				Attivita attivita = Attivita.getDefaultInstance(apFull);
				Users user = new Users(apFull);
				user.findFirstByClifor(bean.getId_clifor());
				// The order counts as shipped only when flgStatoOrdineWww is 2.
				boolean spedito = (bean.getFlgStatoOrdineWww() == 2);
				rp = attivita.sendOrderMailMessageCC(bean, user, lang, true, true, false, spedito, req);
			}
			

			sendMessage(req, rp.getMsg());

			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		} else if (getAct(req).equals("clifor") || getAct(req).equals("ext")) {

			bean.findByPrimaryKey(l_id);
			// "clifor" replaces the request address with the clifor's own; "ext" keeps eMailInvio.
			if (getAct(req).equals("clifor")) {
				eMail = bean.getClifor().getEMail();
			}

			if (!testoAgg.isEmpty()) {
				bean.setTestoAgg(testoAgg);
			}
			if (eMail.isEmpty()) {
				sendMessage(req, "Errore! indirizzo email non valido!");
				if (l_id != 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			} else {
				// Restricts the criteria to this document, so the mail covers only it.
				CR.setId_documentoS(l_id);

				String path = req.getScheme() + "://" + req.getServerName()
						+ ":" + req.getServerPort() + req.getContextPath()
						+ "/GetFile.abl?id=";

				ResParm rp = bean.sendDocumentiMailMessage(CR, eMail,
						path);
				if (rp.getStatus()) {
					sendMessage(req, "Mail inviata con successo");
				} else {
					sendMessage(req, rp.getErrMsg());
				}
				if (l_id > 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			}
		} else if (getAct(req).equals("cli")) { // nel caso di ricerca
			String path = req.getScheme() + "://" + req.getServerName()
					+ ":" + req.getServerPort() + req.getContextPath()
					+ "/GetFile.abl?id=";
			// The result is ignored here, and no message is shown to the user.
			bean.sendDocumentiMailMessage(CR, eMail, path);
			search(req, res);
		} else {
			CR.setId_documentoS(l_id);

			String path = req.getScheme() + "://" + req.getServerName() + ":"
					+ req.getServerPort() + req.getContextPath()
					+ "/GetFile.abl?id=";

			ResParm rp = bean.sendDocumentiMailMessage(CR, eMail, path);
			if (rp.getStatus()) {
				sendMessage(req, "Mail inviata con successo");
			} else {
				sendMessage(req, rp.getErrMsg());
			}
			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		}
	}

	protected void mailOLD(HttpServletRequest req, HttpServletResponse res) {
		long l_id = 0;
		Documento bean = null;

		l_id = getRequestLongParameter(req, "id_documento");
		String eMail = getRequestParameter(req, "eMailInvio");
		String testoAgg = getRequestParameter(req, "testoAgg");

		bean = new Documento(getApFull(req));
		bean.findByPrimaryKey(l_id);
		if (getAct(req).equals("web")) {
			eMail = bean.getClifor().getEMail();
			ResParm rp = bean.sendOrderMailMessage(getLang(req), false, true, false);

			sendMessage(req, rp.getMsg());

			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		} else {

			if (!testoAgg.isEmpty()) {
				bean.setTestoAgg(testoAgg);
			}
			if (getAct(req).equals("clifor")) {
				eMail = bean.getClifor().getEMail();
			}
			if (eMail.isEmpty()) {
				sendMessage(req, "Errore! indirizzo email non valido!");
				if (l_id != 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			} else {
				DocumentoCR CR = new DocumentoCR(getApFull(req));
				fillObject(req, CR);
				CR.setId_documentoS(l_id);

				String path = req.getScheme() + "://" + req.getServerName()
						+ ":" + req.getServerPort() + req.getContextPath()
						+ "/GetFile.abl?id=";

				ResParm rp = bean.sendDocumentiMailMessage(CR, eMail,
						path);
				if (rp.getStatus()) {
					sendMessage(req, "Mail inviata con successo");
				} else {
					sendMessage(req, rp.getErrMsg());
				}
				if (l_id > 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			}
		}
	}

	/*
	 * Override per settare chiavi tabelle esterne in req.attribute, per
	 * successive chiamate a findByCR
	 */
	@Override
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		long l_id_tipoDocumento = getRequestLongParameter(req, "id");
		// The "id" parameter is passed on as id_tipoDocumento only when a prenotazione type is
		// configured (> 0) and the value matches the prenotazione or riparazione type.
		if (getId_docPrenotazione() > 0 &&
				(l_id_tipoDocumento == getId_docPrenotazione() ||
					l_id_tipoDocumento == getId_docRiparazione())) {
			req.setAttribute("id_tipoDocumento", String.valueOf(l_id_tipoDocumento));
		}
		UsersI utenteLogon = getLoginUser(req);
		// Exposes the logged user's flgSuper to the search page.
		req.setAttribute("flgSuper", utenteLogon.getFlgSuper());
		
		return super.beforeSearch(req, res);
	}
	public void _associaOrdineTaglioS(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		long l_id_documento = getRequestLongParameter(req, "id_documento");

		this.forceJspPageRelative("documentiOrdineTaglioLista.jsp", req);
		Documento bean = new Documento(apFull);

		bean.findByPrimaryKey(l_id_documento);
		// The list is only loaded when the document exists (id > 0).
		if (bean.getId_documento() > 0) {
			DocumentoCR CR = new DocumentoCR(apFull);
            CR.setFlgTipologia(210);
			
            req.setAttribute("listaOrdiniTaglio", bean.findOrdiniTaglioAperti());

		}
		showBean(req, res);
	}
	public void _creaFattureDaDDtTessitura(HttpServletRequest req, HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);

		Documento bean = new Documento(apFull);

		long l_id_cliforR = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = getRequestLongParameter(req, "flgTipoGenerazione");

		Users operatore = null;
		long l_id_users = getRequestLongParameter(req, "id_oper");
		// An explicit id_oper wins when positive.
		if (l_id_users > 0) {
			operatore = new Users(apFull);
			operatore.findByPrimaryKey(l_id_users);
		} else {
			operatore = bean.getUsers();
		}
		ResParm rp = new ResParm(true);

		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		
		TipoDocumento tdDaGenerare = new TipoDocumento(apFull);
		tdDaGenerare.findByPrimaryKey(l_id_tipoDocumentoFiglio);

		// 200 = tipologia disposizione tessitura
		if (tdDaGenerare.hasPadreConTipologia(200L)){

			// With both a clifor and a DDT id this handles that single DDT. Otherwise the DDTs are
			// selected by the search criteria and grouped per clifor.
			if (l_id_cliforR != 0 && l_id != 0) {
				bean.findByPrimaryKey(l_id);
				HashMap<Long, Documento> hmDdt = new HashMap<>();

				HashMap<Long, Documento> hmDispTess = new HashMap<>();
				hmDdt.put(new Long(l_id),bean);

				LavPezza lp = new LavPezza(apFull);
				Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(l_id);
				while (vecLP.hasMoreElements()) {
					LavPezza rowLP = vecLP.nextElement();
					Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
					// Keyed by the disposizione id, so a disposizione reached through several
					// LavPezza rows is collected once.
					if(!hmDispTess.containsKey(lpKey)) {
						hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());
					}
				}
				for (Map.Entry<Long, Documento> entry : hmDispTess.entrySet()) {
					System.out.println("Key = " + entry.getKey() + ", Value = "
							+ entry.getValue().getNumeroDocumentoCompleto());
					// rp is overwritten on each call, so only the last disposizione's result
					// decides the message and the afterCreaDocFigli call.
					rp = entry.getValue().creaDocumentoFiglioDaDisposizioniTessitura(bean.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true,l_flgTipoGenerazione, hmDdt);
				}
			}else {
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
			
				// Batch generation needs a document type in the criteria.
				if (CR.getId_tipoDocumento() == 0) {
					rp.setMsg("Errore! Tipo del documento non trovata!");
					rp.setStatus(false);
				}else {
					Vectumerator<Clifor> vecClifor = bean.findCliforByCR(CR);
					while (vecClifor.hasMoreElements()) {
						Clifor rowClifor = vecClifor.nextElement();

						// The maps are recreated per clifor, so documents of different clifors
						// never reach the same creaDocumentoFiglioDaDisposizioniTessitura call.
						HashMap<Long, Documento> hmDdt = new HashMap<>();

						HashMap<Long, Documento> hmDispTess = new HashMap<>();
					
						CR.setId_clifor(rowClifor.getId_clifor());
						Vectumerator<Documento> vec = bean.findByCR(CR, 0, 0);
						while (vec.hasMoreElements()) {
							Documento row = vec.nextElement();
							hmDdt.put(new Long(row.getId_documento()),row);
							LavPezza lp = new LavPezza(apFull);
							Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(row.getId_documento());
							while (vecLP.hasMoreElements()) {
								LavPezza rowLP = vecLP.nextElement();
								Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
								if(!hmDispTess.containsKey(lpKey))
								{
									hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());
								}
							}
							// This runs after each DDT with the maps built so far. A disposizione
							// found for an earlier DDT of the same clifor is passed again,
							// together with the grown hmDdt.
							for (Map.Entry<Long, Documento> entry : hmDispTess.entrySet()) {
								System.out.println("Key = " + entry.getKey() + ", Value = "
										+ entry.getValue().getNumeroDocumentoCompleto());
								rp = entry.getValue().creaDocumentoFiglioDaDisposizioniTessitura(rowClifor.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true,l_flgTipoGenerazione, hmDdt);
							}
						}
					}
				}
			}
		}else {
			rp.setStatus(false);
			rp.setMsg("Errore! Documento generabile non ha come padre una disposizione tessitura!");			
		}
		if (rp.getStatus()) {
			afterCreaDocFigli(req, res, bean, l_id_tipoDocumentoFiglio);
		} else {
			sendMessage(req, rp.getErrMsg());
		}

		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		// Returns to the list when the action came from the search form or a page of type R;
		// otherwise it reopens the DDT detail.
		if (theForm.equals("ricerca") || pageType.equals("R")) {
			search(req, res);
		} else {
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
	}

	@Override
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("nf4", getNf4());
		
		super.callJsp(req, res);
	}
	

	// Synchronized on the servlet instance, so two concurrent uploads cannot interleave the delete
	// and the rename of the same target file. Only the first attachment in the request is moved.
	protected ResParm creaFileAllegato(DocumentoInterface beanA,
			HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {

			ResParm rp = new ResParm(true, "");

			Documento bean = (Documento)beanA;
			String targetDir = bean.getPathAllegato();
			File pathDir = new File(targetDir);

			if (!pathDir.exists()) { // crea se e solo se necessario
				pathDir.mkdirs();
			}
			// The target name is the document id, an underscore and the bare upload name. For
			// example, id 57 with "C:\tmp\a.pdf" gives "<pathAllegato>/57_a.pdf".
			String targetFile = targetDir + "/" + bean.getId_documento() + "_";
			Vectumerator completeFileNames = (Vectumerator) req
					.getAttribute("completeAttachName");
			Vectumerator fileNames = (Vectumerator) req
					.getAttribute("attachName");

			if (completeFileNames.hasMoreElements()) {
				String sourceFile = (String) completeFileNames.nextElement();
				String fileName = (String) fileNames.elementAt(0);
				if (fileName != null) {
					// Strips both '/' and '\' separators, so client paths from either platform
					// reduce to the file name.
					fileName = fileName.substring(Math.max(
							fileName.lastIndexOf('/'),
							fileName.lastIndexOf('\\')) + 1);
				}

				targetFile = targetFile + fileName;
				if (isFileExist(sourceFile)) {
					// Deleting first lets a new upload with the same name replace the earlier
					// file, since renameTo onto an existing file can fail on some platforms.
					new File(targetFile).delete();
					new File(sourceFile).renameTo(new File(targetFile));
				}
			}
			return rp;
		}
	}
	
	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}

	public void _listaPrenotazioni(HttpServletRequest req,
			HttpServletResponse res) {
		this.forceJspPageRelative("documentoListaPrenotazioni.jsp", req);

		DocumentoCR CRDoc = new DocumentoCR(getApFull(req));

		fillObject(req, CRDoc);
		// Fixed filters override whatever the request set for these fields; the page size is
		// always 10.
		CRDoc.setFlgTipologia(4L);
		CRDoc.setFlgStatoPrenotazione(200L);
		CRDoc.setFlgDocumentoPrelevato(0L); 

		req.setAttribute("listaPrenota", new Documento(getApFull(req))
				.findByCR(CRDoc, CRDoc.getPageNumber(), 10));
		req.setAttribute("CR", CRDoc);

		showBean(req, res);
	}

	public void _loadPrenotazioniMagazzino(HttpServletRequest req, HttpServletResponse res){

		long id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
		RigaDocumento rd = new RigaDocumento(getApFull(req));
		rd.findByPrimaryKey(id_rigaDocumento);
		// Replies with an HTML fragment instead of forwarding to a JSP.
		sendHtmlMsgResponse(req, res, rd.getQuantitaMagazzinoMovimentoHtml());
	}
	public void _listaOrdiniPrenotazione(HttpServletRequest req,
			HttpServletResponse res) {
		this.forceJspPageRelative("documentoListaFigli.jsp", req);
			
		long l_id = getRequestLongParameter(req, "id_rigaDocumento");
		req.setAttribute("listaFigli", new Documento(getApFull(req))
				.findDocumentiOrdiniByRigaPrenotazione(l_id));

		showBean(req, res);
	}
	public void _riordinaCR(HttpServletRequest req, HttpServletResponse res) {

		Articolo bean = new Articolo(getApFull(req));
		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_articoloR");
		long l_id_rigaPrenotazione = getRequestLongParameter(req, "id_rigaDocumentoR");
		long l_id_av = getRequestLongParameter(req, "id_articoloVarianteR");

		double l_qta = getRequestDoubleParameter(req, "qtaR");

		ResParm rp = new ResParm(true);
		if (l_id_fornitore != 0 && l_id != 0) {
			RigaDocumento rd = new RigaDocumento(getApFull(req));
			rd.findByPrimaryKey(l_id_rigaPrenotazione);
			// Controllo Q.TA disponibile prenotazioni da ordinare 
			double qtaDaRiordinare = bean.getQtaDaRiordinare(l_id_rigaPrenotazione);
			// The available quantity is enforced only when the order comes from a prenotazione
			// row; free reorders are not capped.
			if(l_id_rigaPrenotazione > 0 && qtaDaRiordinare < l_qta) {
				rp.setMsg("Errore! Da questa prenotazione puoi ordinare al massimo " + qtaDaRiordinare + " articolo.");
				rp.setStatus(false);
			}else {
				bean.findByPrimaryKey(l_id);
				rp = Articolo.creaOrdine(bean,l_id_av, l_id_fornitore, l_qta);
				// Links the new order back to the prenotazione row for the ordered quantity, so
				// that quantity counts as taken from it.
				if (rp.getStatus() && l_id_rigaPrenotazione > 0) {
					Documento beanR = (Documento)rp.getReturnObj();
					beanR.addRigaPrenotazionePrelevataDaOrdine(rd, l_qta);
				}
			}	
		} else {
			rp.setMsg("Errore! Codice fornitore o articolo non valido");
			rp.setStatus(false);
		}

		if (rp.getStatus()) {
			sendMessage(
					req,
					AbMessages.getMessage(getLocale(req), "SAVE_OK")
							+ rp.getMsg());
		} else {
			sendMessage(req, rp.getErrMsg());
		}
		
		showBean(req, res);
	}
	// id_articoloVarianteRV and qtaArticoloVarianteRV are parallel ";" lists, so the nth quantity
	// belongs to the nth variant. For example, "12;15" with "2,5;0" orders 2.5 of variant 12 and
	// skips 15.
	public void _riordinaAVCR(HttpServletRequest req, HttpServletResponse res) {

		
		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		
		long l_id_rigaPrenotazione = getRequestLongParameter(req, "id_rigaDocumentoR");

		String l_id_articoloVarianteRV = getRequestParameter(req, "id_articoloVarianteRV");

		String l_qtaArticoloVarianteRV = getRequestParameter(req, "qtaArticoloVarianteRV");

		ResParm rp = new ResParm(true);
		if (l_id_fornitore != 0 && !l_id_articoloVarianteRV.isEmpty()) {
			StringTokenizer st = new StringTokenizer(l_id_articoloVarianteRV, ";");
			StringTokenizer stQta = new StringTokenizer(l_qtaArticoloVarianteRV, ";");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				// The ids must be numeric, since Long.valueOf throws NumberFormatException
				// otherwise.
				long l_id_articoloVariante = Long.valueOf(token);
				ArticoloVariante bean = new ArticoloVariante(getApFull(req));
				bean.findByPrimaryKey(l_id_articoloVariante);
				// A comma decimal separator is accepted by turning it into a dot before parsing.
				double l_qta = Double.valueOf(stQta.nextToken().replace(',','.'));
				// Zero or negative quantities create no order. rp keeps the last order's result.
				if(l_qta > 0) {
					rp = Articolo.creaOrdine(
							bean.getArticolo(),
							l_id_articoloVariante,
							l_id_fornitore,
							l_qta);
					if (rp.getStatus() && l_id_rigaPrenotazione > 0) {
						Documento beanR = (Documento)rp.getReturnObj();
						RigaDocumento rd = new RigaDocumento(getApFull(req));
						rd.findByPrimaryKey(l_id_rigaPrenotazione);
						
						beanR.addRigaPrenotazionePrelevataDaOrdine(rd, l_qta);
					}
				}
			}
		} else {
			rp.setMsg("Errore! Codice fornitore o articoli variante non validi");
			rp.setStatus(false);
		}

		if (rp.getStatus()) {
			sendMessage(
					req,
					AbMessages.getMessage(getLocale(req), "SAVE_OK")
							+ rp.getMsg());
		} else {
			sendMessage(req, rp.getErrMsg());
		}

		showBean(req, res);
	}
}
