package it.quamezo.contab.servlet;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Banca;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Porto;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.art.Reparto;
import it.quamezo.contab.DocPrel;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.contab.TipologiaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both URL patterns map here, so requests for the ".pdf" variant go through the same dispatch as
 * plain ones.
 */
@WebServlet(urlPatterns = { "/admin/contab/Documento.abl", "/admin/contab/Documento.abl.pdf" })
public class DocumentoSvlt extends _ContabSvlt {

	// Fills the combo lists for the search page. The CR is filled from the request only to reach
	// its TipoDocumento for findDocGen.
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		fillObject(req, CR);
		req.setAttribute("listaTipologiaDocumento", new TipologiaDocumento(apFull).findAll());
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		// Users with profile 10 get only the types from findByTipologiaClienteFornitoreAFT with
		// "C". Everyone else gets the full list from an empty CR.
		if(getLoginUser(req).getId_userProfile()==10L) {
			req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByTipologiaClienteFornitoreAFT(-1l, "C", -1l, -1l));
		} else {
			req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByCR(new TipoDocumentoCR(), 0, 0));
		}
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		req.setAttribute("listaBancaAnticipo", new Banca(apFull).findAll());
		req.setAttribute("listaRiferimenti", new TipoDocumento(apFull).findRiferimenti());
		// Collects the TipoDocumento of each DocPrel from findDocGen(1, 0, 0, 0), in the order the
		// query returns them.
		Vectumerator<TipoDocumento> vecRet = new Vectumerator<TipoDocumento>();
		Vectumerator<DocPrel> vec;
		vec = CR.getTipoDocumento().findDocGen(1l, 0l, 0, 0);
		while(vec.hasMoreElements()) {
			DocPrel doc = (DocPrel) vec.nextElement();
			vecRet.add(doc.getTipoDocumento());
		}
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		req.setAttribute("listaTipiDocumento", vecRet);
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("nf4", getNf4());
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		long l_id_tipoDocumento = getRequestLongParameter(req, "id");
		if(l_id_tipoDocumento==0) // non e' arrivato come id
			l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
		Documento bean = new Documento(apFull);
		bean.setId_tipoDocumento(l_id_tipoDocumento);
		// Only the type equal to getId_docOrdineTaglio reads id_articolo from the request.
		if(l_id_tipoDocumento==bean.getId_docOrdineTaglio()) { // caso particolare
			// legge eventuale articolo
			long l_id_articolo = getRequestLongParameter(req, "id_articolo");
			bean.setId_articolo(l_id_articolo);
		}
		// For type 1 the first open receipt of the logged-in operator is resumed instead of
		// starting empty.
		if(l_id_tipoDocumento==1l) {
			// cerca il primo scontrino ancora aperto dell'operatore
			bean.findPrimoScontrinoAperto(getLoginUserId(req));
			// DBState 0 means no open receipt was loaded, so the bean gets the type again and
			// customer 1.
			if(bean.getDBState()==0) {
				bean.setId_tipoDocumento(l_id_tipoDocumento);
				bean.setId_clifor(1l); // cliente di default
			} else {
				// A resumed receipt gets the same lists as the detail page.
				fillComboAfterDetail(bean, req, res);
			}
			req.setAttribute("listaDocGen", bean.getTipoDocumento().findDocGen(1l, 0l, 0, 0));
		}
		req.setAttribute("listaLavorazione", new Lavorazione(apFull).findByTipoDocumento(bean.getId_tipoDocumento()));
		// These defaults run after the lookup, so they also overwrite state, payment, VAT and
		// percentages on a resumed receipt.
		bean.setFlgStato(1l);
		bean.setId_tipoPagamento(1l);
		bean.setId_ivaDoc(getParm("CODICE_IVA_STD_VEND").getNumeroLong());
		bean.setPercContIntegrativo(getParm("PERC_CONT_INTEGRATIVO").getNumeroDouble());
		bean.setPercRitenutaAcconto(getParm("PERC_RITENUTA_ACCONTO").getNumeroDouble());
		req.setAttribute("bean", bean);
		// Type 1 gets tender codes and departments. All other types get every payment type.
		if(bean.getId_tipoDocumento()==1) {
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findCodiciTender());
			req.setAttribute("listaReparti", new Reparto(apFull).findAll());
		} else {
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		}
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		req.setAttribute("listaAspetto", new Aspetto(apFull).findAll());
		req.setAttribute("listaPorto", new Porto(apFull).findAll());
		// Warehouse lists are set only when the causale leaves the choice open, so the attributes
		// can be missing on the page.
		if(bean.getTipoDocumento().getCausaleMagazzino().isMagPartenzaDaScegliere())
			req.setAttribute("listaMagPartenza", new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino()));
		if(bean.getTipoDocumento().getCausaleMagazzino().isMagArrivoDaScegliere())
			req.setAttribute("listaMagArrivo", new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino()));
		if(bean.getTipoDocumento().getCausaleMagazzino2().isMagPartenzaDaScegliere())
			req.setAttribute("listaMagPartenza2", new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino2()));
		if(bean.getTipoDocumento().getCausaleMagazzino2().isMagArrivoDaScegliere())
			req.setAttribute("listaMagArrivo2", new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino2()));
		req.setAttribute("listaBanche", new Banca(apFull).findAll());
		// Empty row template, prefilled with the same standard sales VAT code as the header.
		RigaDocumento bean2 = new RigaDocumento(apFull);
		bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());
		req.setAttribute("bean2", bean2);
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		System.out.println(getCmd(req));
		search(req, res);
	}

	@Override
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento) beanA;
		bean.setFlgAutoAdd(getRequestLongParameter(req, "flgAutoAdd"));
		bean.setFlgSingleLineArt(getRequestLongParameter(req, "flgSingleLineArt"));
		// For saveDisposizioneTaglio the customer/supplier becomes the article's usual supplier.
		if(getAct(req).equals("saveDisposizioneTaglio")) {
			bean.setId_clifor(bean.getArticolo().getId_fornitoreAbituale());
		}
		req.setAttribute("bean", bean);
		return super.afterSave(beanA, req, res);
	}

	// Dispatches print and cash-register actions on "act". Unknown acts fall back to search. An
	// id_oper above 0 loads the operator who is written into the receipt log.
	protected void print(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users)getLoginUser(req);
		// legge il parametro che specifica l'operatore
		Users operatore = null;
		long l_id_users = getRequestLongParameter(req, "id_oper");
		if(l_id_users>0) {
			operatore = new Users(apFull);
			operatore.findByPrimaryKey(l_id_users);
		}
		try {
			if(getAct(req).equals("doc")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				// Types with print type 10 go to the register as a booking receipt. All others are
				// sent as a PDF.
				if(bean.getTipoDocumento().getFlgTipoStampa()==10L) {
					ResParm rp = bean.stampaScontrinoPrenotazione(false, theUser.getRegCassa());
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				} else {
					DocumentoCR CR = new DocumentoCR();
					fillObject(req, CR);
					CR.setId_documentoS(l_id);
					sendPdf(res, bean.creaDocumentoPdf(CR, false), "Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				}
			} else if(getAct(req).equals("lblArt")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				// A4 labels unless LABEL_ART_A4_ZEBRA is true.
				if(!getParm("LABEL_ART_A4_ZEBRA").isTrue())
					sendPdf(res, bean.creaLabelDocumentoArticoliA4Pdf(CR), "Label Art Doc A4 " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				else
					sendPdf(res, bean.creaLabelDocumentoArticoliZebraPdf(CR), "Label Art Zebra  " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			} else if(getAct(req).equals("slip")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				sendPdf(res, bean.creaSlip(CR), "Slip Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			}  else if(getAct(req).equals("lblArtAcc")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				// Here any nonzero numeric value of the parameter selects Zebra labels.
				if(getParm("LABEL_ART_A4_ZEBRA").getNumeroInt()==0)
					sendPdf(res, bean.creaLabelDocumentoArticoliAccA4Pdf(CR), "Label Accessori A4 Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				else
					sendPdf(res, bean.creaLabelDocumentoArticoliAccZebraPdf(CR), "Label Accessori Zebra Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			} else if(getAct(req).equals("ristampaScontrino")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				ResParm rp = bean.stampaScontrino(true, theUser.getRegCassa());
				sendMessage(req, rp.getMsg());
				showBean(req, res);
			} else if(getAct(req).equals("ristampaListaScontrini")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				ResParm rp = bean.ristampaListaScontrini(CR, true, theUser.getRegCassa());
				sendMessage(req, rp.getMsg());
				req.setAttribute("CR", CR);
				forceJspPageRelative("documentoCR.jsp", req);
				callJsp(req, res);
			} else if(getAct(req).equals("stampaScontrinoNonFiscale")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					bean.setLogRecord(bean.getLogRecord() + "<br />Scontrino Salvato - Operatore " + operatore.getCognomeNome() + " il " + df.format(DBAdapter.getToday()) + " " + String.valueOf(DBAdapter.getNow()));
				}
				ResParm rp = bean.stampaScontrino(false, theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Scontrino non fiscale stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("stampaScontrinoESalva")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				fillObject(req, bean);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					StringBuffer sb = new StringBuffer();
					sb.append(bean.getLogRecord());
					// The separator is added only when a log already exists, so the first entry
					// does not start with a line break.
					if(!bean.getLogRecord().isEmpty())
						sb.append("<br />");
					sb.append("Scontrino Salvato - Operatore ");
					sb.append(operatore.getCognomeNome());
					sb.append(" il ");
					sb.append(df.format(DBAdapter.getToday()));
					sb.append(" ");
					sb.append(DBAdapter.getNow());
					bean.setLogRecord(sb.toString());
				}
				// Request values are filled in before saving. The receipt is printed only if the
				// save succeeds and no invoice is to be issued.
				ResParm rp = bean.save();
				if(rp.getStatus()) {
					if(bean.getFlgEmettiFatturaScontrino()==0l) {
						rp = bean.stampaScontrino(true, theUser.getRegCassa());
					} else {
						// Only the message changes. The status stays successful, so the flow moves
						// on to a new record.
						rp.setMsg("Documento salvato. Scontrino NON STAMPATO (emissione fattura)!");
					}
					if(rp.getStatus()) {
						sendMessage(req, rp.getMsg());
						newRecord(req, res);
					} else {
						sendMessage(req, rp.getMsg());
						showBean(req, res);
					}
				} else {
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				}
			} else if(getAct(req).equals("chiudiScontrinoESalva")) {
				// Same flow as stampaScontrinoESalva, but instead of printing it sets
				// echoScontrino to "CHIUSO" and saves a second time.
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				fillObject(req, bean);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					StringBuffer sb = new StringBuffer();
					sb.append(bean.getLogRecord());
					if(!bean.getLogRecord().isEmpty())
						sb.append("<br />");
					sb.append("Scontrino Salvato - Operatore ");
					sb.append(operatore.getCognomeNome());
					sb.append(" il ");
					sb.append(df.format(DBAdapter.getToday()));
					sb.append(" ");
					sb.append(DBAdapter.getNow());
					bean.setLogRecord(sb.toString());
				}
				ResParm rp = bean.save();
				if(rp.getStatus()) {
					if(bean.getFlgEmettiFatturaScontrino()==0l) {
						bean.setEchoScontrino("CHIUSO");
						rp = bean.save();
					} else {
						rp.setMsg("Documento salvato. Scontrino NON CHIUSO (emissione fattura)!");
					}
					// A failed second save keeps the user on the document with its message.
					if(rp.getStatus()) {
						sendMessage(req, rp.getMsg());
						newRecord(req, res);
					} else {
						sendMessage(req, rp.getMsg());
						showBean(req, res);
					}
				} else {
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				}
			} else if(getAct(req).equals("stampaReportFinanziario")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				ResParm rp = bean.stampaReportFinanziario(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Report finanziario stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("stampaReportGiornaliero")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				ResParm rp = bean.stampaReportGiornaliero(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Report giornaliero stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("apriCassa")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				bean.apriCassa(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Cassa Aperta</span>");
			} else if(getAct(req).equals("report")) {
				// flgTipoReport is narrowed to int and selects the report in creaReportPdf.
				int l_flgTipo = (int)getRequestLongParameter(req, "flgTipoReport");
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				sendPdf(res, bean.creaReportPdf(l_flgTipo, CR), "ReportDoc " + DBAdapter.getDayTimeTimestamp());
			} else {
				search(req, res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		ApplParmFull apFull = getApFull(req);
		TipoDocumento tipoDocumento = new TipoDocumento(apFull);
		TipologiaDocumento tipologiaDocumento = new TipologiaDocumento(apFull);
		// For "ni" the type arrives as "id". Other non-search commands take it from the loaded
		// document, or from id_tipoDocumento when no document id is given.
		if(getCmd(req).equals("ni")) {
			long l_id_tipoDocumento = getRequestLongParameter(req, "id");
			tipoDocumento.findByPrimaryKey(l_id_tipoDocumento);
		} else if(!getCmd(req).equals("search")) {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			if(l_id_documento>0) {
				Documento bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id_documento);
				tipoDocumento = bean.getTipoDocumento();
			} else {
				long l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
				tipoDocumento.findByPrimaryKey(l_id_tipoDocumento);
			}
			
		} else if(getCmd(req).equals("search")) {
			// Only search resolves a tipologia, from flgTipologia. Otherwise its CR suffix is
			// whatever an unloaded TipologiaDocumento returns.
			long l_flgTipologia = getRequestLongParameter(req, "flgTipologia");
			tipologiaDocumento.findByCodice(l_flgTipologia);
		}
		// "asq" never takes the list-page branch, even with act "del".
		if(!getCmd(req).equals("asq") && (getCmd(req).equals("search") || getAct(req).equals("del"))) {
			String temp;
			if(!tipoDocumento.getSuffissoCR().isEmpty()) {
				temp = super.getBeanPageName(req)+tipoDocumento.getSuffissoCR();
			} else if(!tipologiaDocumento.getSuffissoCR().isEmpty()) {
				temp = super.getBeanPageName(req)+tipologiaDocumento.getSuffissoCR();
			} else {
				temp = super.getBeanPageName(req);
			}
			if(getLoginUser(req).getId_userProfile()==10L)
				temp+="Cli";
			return temp;
		} else {
			// With no resolved type the base name is returned unchanged, without "Cli".
			if(tipoDocumento.getId_tipoDocumento()>0) {
				String temp;
				if(!tipoDocumento.getSuffissoPD().isEmpty()) {
					temp = super.getBeanPageName(req)+tipoDocumento.getSuffissoPD();
				} else if(!tipoDocumento.getTipologiaDocumento().getSuffissoPD().isEmpty()) {
					temp = super.getBeanPageName(req)+tipoDocumento.getTipologiaDocumento().getSuffissoPD();
				} else {
					temp = super.getBeanPageName(req);
				}
				if(getLoginUser(req).getId_userProfile()==10L)
					temp+="Cli";
				return temp;
			}
			else
				return super.getBeanPageName(req);
		}
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		super.showBean(req, res);
	}
}
