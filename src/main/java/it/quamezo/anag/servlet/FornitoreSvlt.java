/*
 * Runs the Fornitore admin page through the CliforSvlt flow, using Fornitore and FornitoreCR beans
 * under the fixed bean name "clifor". Preparing a new record puts four attributes on the request
 * for the form: a new bean, the payment types, a ReturnItem built from the RI parameter, and the
 * clifor types whose flgTipoS is "F".
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Fornitore;
import it.quamezo.anag.FornitoreCR;
import it.quamezo.anag.TipoClifor;
import it.quamezo.anag.TipoCliforCR;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.ReturnItem;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anag/Fornitore.abl")
public class FornitoreSvlt extends CliforSvlt {
    private static final long serialVersionUID = -8815931044823891081L;

    protected DBAdapter getBean(HttpServletRequest req){return new Fornitore(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new FornitoreCR(getApFull(req));}

    /**
     * Final, so no subclass can change the "clifor" attribute name that the pages read.
     */
    protected final String getBeanName(HttpServletRequest req){return "clifor";}

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        // A new bean from getBean, so the form starts without a loaded record.
        req.setAttribute("bean",getBean(req));
        //tipi pagamento
        req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
        // RI - Return Item
        req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
        //tipi clifor dei fornitori
        TipoCliforCR CRT = new TipoCliforCR();
        // Only clifor types whose flgTipoS is "F" are offered for a new Fornitore.
        CRT.setFlgTipoS("F");
        req.setAttribute("listaTipiClifor", new TipoClifor(apFull).findByCR(CRT,0,0));
    }
    /**
     * Delegates unchanged to CliforSvlt.
     */
    protected String getBeanPageName(HttpServletRequest req) {
        return super.getBeanPageName(req);
    }

}
