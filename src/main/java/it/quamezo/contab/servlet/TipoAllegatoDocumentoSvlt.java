/*
 * Admin servlet for TipoAllegatoDocumento records, built on AblServletSvlt. It supplies fresh bean
 * and criteria objects and a save handler, and it publishes no lookup lists and prepares nothing
 * for new records. isSimpleServlet returns true for every request.
 */
package it.quamezo.contab.servlet;

import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.contab.TipoAllegatoDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contabConfig/TipoAllegatoDocumento.abl")

public class TipoAllegatoDocumentoSvlt extends AblServletSvlt {
    /**
     * The key is read from the id_tipoAllegatoDocumento parameter and published back as
     * id_tipoAllegatoDocumento. After a successful save nothing is rendered here; only a failed
     * save or an exception redisplays the bean.
     */
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	ApplParmFull apFull = getApFull(req);
	TipoAllegatoDocumento bean = null;
	ResParm rp = new ResParm(true, "");
	long l_id = getRequestLongParameter(req, "id_tipoAllegatoDocumento");
	bean = new TipoAllegatoDocumento(apFull);
	try {
	    bean.findByPrimaryKey(l_id);
	    fillObject(req, bean);
	    rp = bean.save();
	    // The key is re-read from the saved bean rather than kept from the request, which matters
	    // when the record was new.
	    l_id = bean.getId_tipoAllegatoDocumento();
	    req.setAttribute("id_tipoAllegatoDocumento", String.valueOf(l_id));
	    req.setAttribute("bean", bean);
	    if (!rp.getStatus()) {
		req.setAttribute("bean", bean);
		sendMessage(req, rp.getMsg());
		showBean(req, res);
	    }
	} catch (Exception e) {
	    forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
	    showBean(req, res);
	}
    }

    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

    }

    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {

    }

    /**
     * getBean and getBeanCR give the base class new instances bound to this request's
     * ApplParmFull.
     */
    protected DBAdapter getBean(HttpServletRequest req) {
	return new TipoAllegatoDocumento(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
	return new TipoAllegatoDocumentoCR(getApFull(req));
    }

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

    }

    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {
	return true;
    }

}
