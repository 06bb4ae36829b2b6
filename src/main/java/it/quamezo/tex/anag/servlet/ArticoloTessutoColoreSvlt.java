/*
 * Admin servlet for fabric colour records that plugs the ArticoloTessutoColore bean and its
 * criteria into the shared base servlet. The detail page gets the component list plus the
 * components and colours linked to the same fabric article. A separate action renders a stock
 * availability list from criteria filled from the request.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.art.Componente;
import it.quamezo.art.ComponenteCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.ArticoloTessutoColoreCR;
import it.quamezo.tex.anag.ArticoloTessutoComponente;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/tessuto/ArticoloTessutoColore.abl")
public class ArticoloTessutoColoreSvlt extends _AnagTexAdapterSvlt {
    private static final long serialVersionUID = -759826667431772574L;

    @Override
    protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ArticoloTessutoColore bean = (ArticoloTessutoColore) dbBean;
        req.setAttribute("listaComponenti", new Componente(apFull).findByCR(new ComponenteCR(), 0, 0));
        req.setAttribute("listaTessutoComponenti", new ArticoloTessutoComponente(apFull).findByArticoloTessuto(bean.getId_articoloTessuto()));
        req.setAttribute("listaTessutoColori", new ArticoloTessutoColore(this.getApFull()).findByArticoloTessuto(bean.getId_articoloTessuto()));
    }

    @Override
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected DBAdapter getBean(HttpServletRequest req) {
        return new ArticoloTessutoColore(this.getApFull(req));
    }

    @Override
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new ArticoloTessutoColoreCR(this.getApFull(req));
    }

    /**
     * Fills the criteria from the request, runs the availability query, and puts the rows under
     * "list" and getNf() under "nf". It then selects articoloTessutoColoreDispo.jsp before callJsp
     * renders it.
     */
    public void _dettaglioDisponibilita(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ArticoloTessutoColoreCR CR = new ArticoloTessutoColoreCR(apFull);
        this.fillObject(req, CR);

        ArticoloTessutoColore bean = new ArticoloTessutoColore(apFull);
        @SuppressWarnings("unchecked")
        Vectumerator<ArticoloTessutoColore> vec = bean.findByCRDispoMagazzino(CR, 0, 0);

        req.setAttribute("list", vec);
        req.setAttribute("nf", this.getNf());
        this.setJspPageRelative("articoloTessutoColoreDispo.jsp", req);
        this.callJsp(req, res);
    }

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
        req.setAttribute("listaComponenti", new Componente(this.getApFull()).findByCR(new ComponenteCR(), 0, 0));
    }

    @Override
    protected String getBeanPageName(HttpServletRequest req) {
        long flgTipoRicerca = this.getRequestLongParameter(req, "flgTipoRicerca");
        if (flgTipoRicerca == 1) {
            return super.getBeanPageName(req) + "Ser";
        }
        return super.getBeanPageName(req);
    }
}
