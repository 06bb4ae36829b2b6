/*
 * Admin servlet for document types. It publishes the lookup lists the type's detail, search and
 * new-record pages need, and serves a list command. addRows saves a type and, only after that save
 * succeeds, adds or removes its DocPrel links. addDocFiglio builds the same kind of DocPrel row as
 * addDocPrel but moves the type ids so the current one becomes the preceding type. The underscore
 * methods add or delete TipoDocumentoLavorazione links and require a write grant of at least 2 on
 * the TipoDocumento table.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Contatore;
import it.quamezo.common.TtFont;
import it.quamezo.contab.CausaleMagazzino;
import it.quamezo.contab.DocPrel;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.contab.TipoStampaDocumento;
import it.quamezo.contab.TipologiaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.tex.anag.TipoDocumentoLavorazione;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contabConfig/TipoDocumento.abl")

public class TipoDocumentoSvlt extends AblServletSvlt {

    /**
     * The print-type list is filtered by the bean's id_tipologiaDocumento, the DocPrel and DocGen
     * lists are read from the bean with zero arguments, and the lavorazione links come from its
     * id_tipoDocumento.
     */
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	TipoDocumento bean = (TipoDocumento) beanA;
	req.setAttribute("listaTipologiaDocumento", new TipologiaDocumento(apFull).findAll());
	req.setAttribute("listaTipoStampaDocumento", new TipoStampaDocumento(apFull).findByTipologiaDocumento(bean.getId_tipologiaDocumento()));
	req.setAttribute("listaCausaliMagazzino", new CausaleMagazzino(apFull).findAll());
	req.setAttribute("listaContatori", new Contatore(apFull).findAll());
	// A type with flgTipologia 3 gets no listaDocumentiPadre attribute at all, so the page finds
	// it null rather than empty.
	if (bean.getFlgTipologia() != 3L) {
	    req.setAttribute("listaDocumentiPadre", new TipoDocumento(apFull).findAll());
	}
	// For flgTipologia 4 the child choices come from a criteria search limited to the codes in a
	// comma-terminated string; any other value lists every type.
	if (bean.getFlgTipologia() == 4L) {
	    TipoDocumentoCR CR = new TipoDocumentoCR();
	    CR.setFlgTipologie("0,1,2,4,5,100,");
	    req.setAttribute("listaDocumentiFiglio", new TipoDocumento(apFull).findByCR(CR, 0, 0));
	} else {
	    req.setAttribute("listaDocumentiFiglio", new TipoDocumento(apFull).findAll());
	}
	req.setAttribute("listaDocPrel", bean.findDocPrel(0L, 0, 0));
	req.setAttribute("listaDocGen", bean.findDocGen(0L, 0L, 0, 0));
	req.setAttribute("listaTtf", TtFont.getInstance(apFull).findAll());
	req.setAttribute("listaLavorazione", new Lavorazione(apFull).findAll());
	req.setAttribute("listaDocumentoLavorazione", new TipoDocumentoLavorazione(apFull).findByTipoDocumento(bean.getId_tipoDocumento()));
    }

    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	req.setAttribute("listaTipologiaDocumento", new TipologiaDocumento(apFull).findAll());
    }

    protected DBAdapter getBean(HttpServletRequest req) {
	return new TipoDocumento(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
	return new TipoDocumentoCR(getApFull(req));
    }

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	// Only the four lists that don't depend on the bean are loaded; the tipologia-filtered and
	// link lists of the detail page are not published for a new record.
	ApplParmFull apFull = getApFull(req);
	req.setAttribute("listaTipologiaDocumento", new TipologiaDocumento(apFull).findAll());
	req.setAttribute("listaCausaliMagazzino", new CausaleMagazzino(apFull).findAll());
	req.setAttribute("listaContatori", new Contatore(apFull).findAll());
	req.setAttribute("listaTtf", TtFont.getInstance(apFull).findAll());
    }

    @Override
    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	// list shows every type found with flgNascondiNuovo 0 through tipoDocumentoL.jsp; other
	// commands go to the base class.
	if (getCmd(req).equals("list")) {
	    TipoDocumento bean = new TipoDocumento(getApFull(req));
	    TipoDocumentoCR CR = new TipoDocumentoCR(getApFull(req));
	    CR.setFlgNascondiNuovo(0L);
	    req.setAttribute("list", bean.findByCR(CR, 0, 0));
	    setJspPageRelative("tipoDocumentoL.jsp", req);
	    callJsp(req, res);
	} else {
	    super.otherCommands(req, res);
	}
    }

    /**
     * Loads the type by id_tipoDocumento, overwrites it with request fields, saves it and
     * republishes the saved id and bean. A failed save shows its message. A successful save moves
     * on to the DocPrel change chosen by act, and an exception from any step shows SAVE_FAIL.
     */
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	TipoDocumento bean = null;
	ResParm rp = new ResParm(true, "");
	long l_id = getRequestLongParameter(req, "id_tipoDocumento");
	bean = new TipoDocumento(apFull);
	try {
	    bean.findByPrimaryKey(l_id);
	    fillObject(req, bean);
	    rp = bean.save();
	    l_id = bean.getId_tipoDocumento();
	    req.setAttribute("id_tipoDocumento", String.valueOf(l_id));
	    req.setAttribute("bean", bean);
	    if (rp.getStatus()) {
		if (getAct(req).equals("addDocPrel")) {
		    DocPrel row = new DocPrel(apFull);
		    // l_id was refreshed from the saved bean, so a type created by this same request can
		    // take a DocPrel row.
		    if (l_id != 0L) {
			fillObject(req, row);
			// The generation flag comes from flgTipoGenerazionePadre rather than from a field
			// named after the row.
			row.setFlgTipoGenerazione(getRequestLongParameter(req, "flgTipoGenerazionePadre"));
			rp = bean.addDocPrel(row);
			sendMessage(req, rp.getMsg());
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		} else if (getAct(req).equals("delDocPrel")) {
		    DocPrel row = new DocPrel(apFull);
		    long l_id_docPrel = getRequestLongParameter(req, "id_docPrel");
		    if (l_id_docPrel != 0L) {
			fillObject(req, row);
			// The result of delDocPrel is not read; DELETE_OK follows any non-zero id_docPrel.
			bean.delDocPrel(row);
			sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		} else if (getAct(req).equals("addDocFiglio")) {
		    DocPrel row = new DocPrel(apFull);
		    if (l_id != 0L) {
			fillObject(req, row);
			// Swaps the direction of the link. For example, request id_tipoDocumento 7 and
			// id_tipoDocumentoFiglio 12 store a DocPrel with type 12 and prel 7.
			row.setId_tipoDocumentoPrel(row.getId_tipoDocumento());
			row.setId_tipoDocumento(getRequestLongParameter(req, "id_tipoDocumentoFiglio"));
			rp = bean.addDocPrel(row);
			sendMessage(req, rp.getMsg());
		    } else {
			sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
		    }
		    showBean(req, res);
		} else if (getAct(req).equals("delDocPrel")) {
		    DocPrel row = new DocPrel(apFull);
		    long l_id_docPrel = getRequestLongParameter(req, "id_docPrel");
		    if (l_id_docPrel != 0L) {
			fillObject(req, row);
			bean.delDocPrel(row);
			sendMessage(req, AbMessages.getMessage(getLocale(req), "DELETE_OK"));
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

    public void _addDocLavorazione(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	ResParm rp = new ResParm(true, "");
	// A grant below 2 on the TipoDocumento table refuses the write with a message and redisplays;
	// 2 or more saves the link filled from the request.
	if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L) {
	    sendGrantMessage(req, "Permessi di scrittura mancanti");
	    showBean(req, res);
	} else {
	    try {
		TipoDocumentoLavorazione row = new TipoDocumentoLavorazione(apFull);
		fillObject(req, row);
		rp = row.save();
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	    } catch (Exception e) {
		forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
		showBean(req, res);
	    }
	}
    }

    public void _delDocLavorazione(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	TipoDocumentoLavorazione bean = new TipoDocumentoLavorazione(apFull);
	ResParm rp = new ResParm(true, "");
	long l_id = getRequestLongParameter(req, "id_tipoDocumentoLavorazione");
	// The link is loaded before the grant check, but delete only runs with a grant of at least 2,
	// and the message shown depends on delete's status.
	bean.findByPrimaryKey(l_id);

	if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L) {
	    sendGrantMessage(req, "Permessi di scrittura mancanti");
	    showBean(req, res);
	} else {
	    try {
		rp = bean.delete();
		if (rp.getStatus()) {
		    sendMessage(req, "Lavorazione Cancellata");
		} else {
		    sendMessage(req, "Errore! " + rp.getMsg());
		}
		showBean(req, res);
	    } catch (Exception e) {
		forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
		showBean(req, res);
	    }
	}
    }
}
