/*
 * Handles admin requests on document rows under one URL by filling the row hooks of the contab
 * base servlet. addRows first saves the parent Documento from the request, and only after that
 * save succeeds does it add, delete or load one row, chosen by the act parameter. Search pages get
 * lookup lists and a default year. otherCommands serves an order view and can turn rows found by
 * the request's criteria into queued CodaMessaggi. Each public underscore method reads its keys
 * from the request and ends in a response of its own: a row's state, a CSV report built from the
 * criteria kept in the session, or four lists for one article.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Esercizio;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Vettore;
import it.quamezo.art.Marca;
import it.quamezo.contab.Documento;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.MovimentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contab/RigaDocumento.abl")

public class RigaDocumentoSvlt extends _ContabSvlt {

    private static final long serialVersionUID = -4988119342406716471L;

    /**
     * Saves the parent document before touching any row: the Documento is loaded by id_documento,
     * overwritten with request fields and saved, and its id is republished so the page stays on
     * it. Only a successful save leads on to the act check. A failed save redisplays the document
     * with the save message, and an exception from any step shows SAVE_FAIL. An act other than the
     * three row acts renders nothing in this method.
     */
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	Documento bean = null;
	ResParm rp = new ResParm(true, "");
	long l_id = getRequestLongParameter(req, "id_documento");
	bean = new Documento(apFull);
	try {
	    bean.findByPrimaryKey(l_id);
	    fillObject(req, bean);
	    rp = bean.save();
	    req.setAttribute("id_documento", String.valueOf(bean.getId_documento()));
	    if (rp.getStatus()) {
		if (getAct(req).equals("addRigaArticolo")) {
		    RigaDocumento row = new RigaDocumento(apFull);
		    // This tests the id that came with the request, not the one held after save, so a
		    // document that had id 0 before this request gets READ_FAIL instead of a new row.
		    if (l_id != 0L) {
			fillObject(req, row);
			// addRigaDocumento is static and receives the saved document plus a row filled from
			// the same request parameters; its message is shown whether it worked or not.
			rp = Documento.addRigaDocumento(bean, row);
			sendMessage(req, rp.getMsg());
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		} else if (getAct(req).equals("delRigaArticolo")) {
		    RigaDocumento row = new RigaDocumento(apFull);
		    long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
		    if (l_id_rigaDocumento != 0L) {
			fillObject(req, row);
			// The result of delRigaDocumento is not read, so DELETE_OK is shown for any non-zero
			// id_rigaDocumento.
			bean.delRigaDocumento(row);
			sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		} else if (getAct(req).equals("modRigaArticolo")) {
		    RigaDocumento row = new RigaDocumento(apFull);
		    if (getRequestLongParameter(req, "id_rigaDocumento") != 0L) {
			fillObject(req, row);
			long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
			// The row is reloaded by its key after fillObject and published as bean2, so the page
			// can show it next to the document.
			row.findByPrimaryKey(l_id_rigaDocumento);
			req.setAttribute("bean2", row);
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		}
	    } else {
		req.setAttribute("bean", bean);
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	    }
	} catch (Exception e) {
	    forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
	    showBean(req, res);
	}
    }

    protected void mail(HttpServletRequest req, HttpServletResponse res) {

    }

    protected void print(HttpServletRequest req, HttpServletResponse res) {

    }

    @Override
    protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
	super.processRequest(req, res);
    }

    /**
     * Publishes full lists of TipoPagamento, Vettore, TipoDocumento and Iva as request attributes
     * for the detail form's selects.
     */
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	RigaDocumento bean = (RigaDocumento) beanA;
	req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findAll());
	req.setAttribute("listaVettore", new Vettore(apFull).findAll());
	req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
	req.setAttribute("listaIva", new Iva(apFull).findAll());
    }

    /**
     * Document types come from an empty TipoDocumentoCR with 0, 0 as paging arguments; MagFisico,
     * Esercizio and Marca are listed in full.
     */
    protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByCR(new TipoDocumentoCR(), 0, 0));
	req.setAttribute("listaMagFisico", new MagFisico(apFull).findAll());
	req.setAttribute("listaEsercizi", new Esercizio(apFull).findAll());
	req.setAttribute("listaMarche", new Marca(apFull).findAll());
    }

    protected DBAdapter getBean(HttpServletRequest req) {
	return new RigaDocumento(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
	return new RigaDocumentoCR(getApFull(req));
    }

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

    }

    @Override
    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	// ov lists rows whose document type is the one from getId_docOrdine, with search type 0, and
	// renders ordiniView.jsp; the CR is published so the page can show the filters used.
	if (getCmd(req).equals("ov")) {
	    RigaDocumentoCR CR = new RigaDocumentoCR(getApFull(req));
	    fillObject(req, CR);
	    CR.setId_tipoDocumento(getId_docOrdine());
	    CR.setFlgTipoRicerca(0L);
	    req.setAttribute("CR", CR);
	    RigaDocumento bean = new RigaDocumento(getApFull(req));
	    req.setAttribute("list", bean.findByCR(CR, 0, 0));
	    setJspPageRelative("ordiniView.jsp", req);
	    callJsp(req, res);
	} else if (getCmd(req).equals("creaCodaMsgTimCard")) {
	    creaCodaMessaggiTimCard(req, res);
	}
	// search runs after every branch, including ov and creaCodaMsgTimCard, and also for any other
	// cmd value.
	search(req, res);
    }

    @Override
    protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
	// Unless the act contains back, a zero id_esercizio is replaced by the current year as a
	// request attribute, so a plain search defaults to this year; an act containing back leaves
	// the value as sent.
	if (!getAct(req).contains("back")) {
	    long l_id_esercizio = getRequestLongParameter(req, "id_esercizio");
	    if (l_id_esercizio == 0L) {
		req.setAttribute("id_esercizio", String.valueOf(DBAdapter.getCurrentYear()));
	    }
	}
	// flgRicercaMag is set on every search, whatever the act.
	req.setAttribute("flgRicercaMag", RigaDocumentoCR.RICERCA_SOLO_MAGAZZINO);
	return super.beforeSearch(req, res);
    }

    /**
     * Fills the criteria from the request with search type 1 and loads the template named by
     * id_templateMsg. It then saves one CodaMessaggi for each qualifying row, taking the type and
     * text from the template and the cellulare from the row's trimmed seriale. All messages share
     * one campaign name: the template description, a space, then the text of getToday.
     */
    protected void creaCodaMessaggiTimCard(HttpServletRequest req, HttpServletResponse res) {
	RigaDocumento bean = new RigaDocumento(getApFull(req));
	RigaDocumentoCR CR = new RigaDocumentoCR(getApFull(req));
	fillObject(req, CR);
	CR.setFlgTipoRicerca(1L);
	Vectumerator vec = bean.findByCR(CR, 0, 0);
	long l_id_templateMsg = getRequestLongParameter(req, "id_templateMsg");
	TemplateMsg ts = new TemplateMsg(getApFull(req));
	ts.findByPrimaryKey(l_id_templateMsg);
	String campagna = ts.getDescrizione() + " " + String.valueOf(DBAdapter.getToday());
	while (vec.hasMoreElements()) {
	    RigaDocumento row = (RigaDocumento) vec.nextElement();
	    // only rows whose article is of type 271, and only for templates not of type 1
	    if (ts.getFlgTipo() != 1L && row.getArticolo().getId_tipo() == 271L) {
		CodaMessaggi cm = new CodaMessaggi(getApFull(req));
		cm.setFlgTipo(ts.getFlgTipo());
		cm.setCampagna(campagna);
		cm.setCellulare(row.getSeriale().trim());
		cm.setTestoMessaggio(ts.getTestoMessaggio());
		cm.save();
	    }
	}
    }

    /**
     * Reads one row's getStatoPrenotazione value for a fetch response. With act reset it first
     * stores -1 through superSave, so the reply carries the reset value. The state, its text from
     * getStatoRiga and the row id go back as attributes.
     */
    public void _statoRigaPre(HttpServletRequest req, HttpServletResponse res) {
	long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
	RigaDocumento bean = new RigaDocumento(getApFull(req));
	bean.findByPrimaryKey(l_id_rigaDocumento);
	if (getAct(req).equals("reset")) {
	    bean.setStatoPrenotazione(-1L);
	    bean.superSave();
	}
	long stato = bean.getStatoPrenotazione();
	req.setAttribute("stato", String.valueOf(stato));
	req.setAttribute("statoMsg", bean.getStatoRiga(stato));
	req.setAttribute("id", String.valueOf(l_id_rigaDocumento));
	sendCmdJspFetchPageResponse(req, res);
    }

    @Override
    protected int getPageRow(HttpServletRequest req) {
	// Each search result page holds 55 rows.
	return 55;
    }

    public void _creaReportCsv(HttpServletRequest req, HttpServletResponse res) {
	// Reuses the criteria of the last search kept in the session. Without a prior search the
	// attribute is null and no report is made.
	RigaDocumentoCR CR = (RigaDocumentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
	if (CR == null) {
	    sendHtmlMsgResponse(req, res, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
	    return;
	}
	// The CR taken from the session is the same object, so the report type and user id set here
	// stay on it for later requests in the session.
	CR.setFlgTipoReport(getRequestLongParameter(req, "flgTipoReport"));
	CR.setId_users(getLoginUserId(req));
	RigaDocumento bean = new RigaDocumento(getApFull(req));
	bean.creaFileCvsMov(CR);
	// The link climbs two levels from the servlet path to the file name the report step left in
	// the CR.
	sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File report in formato cvs (Excel)</a>");
    }

    /**
     * Publishes four lists for one article: orders (list1), load movements for id_documento
     * (list2), bolla detail for id_documento2 (list3) and movements of the row (list4). The four
     * ids are also copied into a MovimentoCR, published as CR, so the page can show them.
     */
    public void _loadDettaglio4(HttpServletRequest req, HttpServletResponse res) {
	long l_id_articolo = getRequestLongParameter(req, "id_articolo");
	long l_id_documento = getRequestLongParameter(req, "id_documento");
	long l_id_documento2 = getRequestLongParameter(req, "id_documento2");
	long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");

	MovimentoCR CR = new MovimentoCR();
	CR.setId_articolo(l_id_articolo);
	CR.setId_documento(l_id_documento);
	CR.setId_documento2(l_id_documento2);
	CR.setId_rigaDocumento(l_id_rigaDocumento);

	RigaDocumento bean = new RigaDocumento(getApFull(req));
	req.setAttribute("list1", bean.findOrdiniByArticolo(l_id_articolo));
	req.setAttribute("list2", bean.findMovimentiDiCaricoByArticoloDocumento(l_id_articolo, l_id_documento));
	req.setAttribute("list3", bean.findDettaglioBollaByArticoloDocumento(l_id_articolo, l_id_documento2));
	req.setAttribute("list4", new Movimento(getApFull(req)).findByRigaDocumento(l_id_rigaDocumento));
	req.setAttribute("CR", CR);
	showBean(req, res);
    }

}
