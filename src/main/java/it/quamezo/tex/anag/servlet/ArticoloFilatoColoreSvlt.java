/*
 * Admin servlet for yarn colour records that plugs the ArticoloFilatoColore bean and its criteria
 * into the shared base servlet, and adds actions on a yarn's components and colours. The detail
 * page gets the component list plus the components and colours already tied to the same yarn
 * article. Each add or delete action loads one row by the id in the request, saves or deletes it,
 * reports the ResParm message and redisplays the bean page. The availability action runs a stock
 * query and renders its own JSP.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.art.Componente;
import it.quamezo.art.ComponenteCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoColoreCR;
import it.quamezo.tex.anag.ArticoloFilatoComponente;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/filato/ArticoloFilatoColore.abl")
public class ArticoloFilatoColoreSvlt extends _AnagTexAdapterSvlt {
    private static final long serialVersionUID = -759824067431772574L;

    @Override
    protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
        // The component and colour lists are keyed on the yarn article id of the shown colour,
        // while listaComponenti is built from a fresh ComponenteCR rather than from this article.
        ApplParmFull apFull = this.getApFull(req);
        ArticoloFilatoColore bean = (ArticoloFilatoColore) dbBean;
        req.setAttribute("listaComponenti", new Componente(apFull).findByCR(new ComponenteCR(), 0, 0));
        req.setAttribute("listaFilatoComponenti", new ArticoloFilatoComponente(apFull).findByArticoloFilato(bean.getId_articoloFilato()));
        req.setAttribute("listaFilatiColori", new ArticoloFilatoColore(this.getApFull()).findByArticoloFilato(bean.getId_articoloFilato()));
    }

    @Override
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected DBAdapter getBean(HttpServletRequest req) {
        return new ArticoloFilatoColore(this.getApFull(req));
    }

    @Override
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new ArticoloFilatoColoreCR(this.getApFull(req));
    }

    /**
     * Loads the component row named by id_articoloFilatoComponente before applying the request to
     * it, so submitted fields overwrite the loaded values and not the reverse. The save outcome
     * message is shown on the redisplayed page.
     */
    public void _xaddComponente(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoComponente = this.getRequestLongParameter(req, "id_articoloFilatoComponente");

        ArticoloFilatoComponente filatoComponente = new ArticoloFilatoComponente(this.getApFull());
        filatoComponente.findByPrimaryKey(id_articoloFilatoComponente);
        this.fillObject(req, filatoComponente);

        ResParm rp = filatoComponente.save();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    /**
     * Deletes the component row found by id_articoloFilatoComponente without applying any other
     * request fields, then shows the delete message.
     */
    public void _xdelComponente(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoComponente = this.getRequestLongParameter(req, "id_articoloFilatoComponente");

        ArticoloFilatoComponente filatoComponente = new ArticoloFilatoComponente(this.getApFull());
        filatoComponente.findByPrimaryKey(id_articoloFilatoComponente);

        ResParm rp = filatoComponente.delete();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    /**
     * Fills the colour criteria from the request and puts the query result under "list" and the
     * value of getNf under "nf". It then renders the availability page, whose JSP must be set
     * before callJsp.
     */
    public void _dettaglioDisponibilita(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ArticoloFilatoColoreCR CR = new ArticoloFilatoColoreCR(apFull);
        this.fillObject(req, CR);

        ArticoloFilatoColore bean = new ArticoloFilatoColore(apFull);
        @SuppressWarnings("unchecked")
        Vectumerator<ArticoloFilatoColore> vec = bean.findByCRDispoMagazzino(CR, 0, 0);

        req.setAttribute("list", vec);
        req.setAttribute("nf", this.getNf());
        this.setJspPageRelative("articoloFilatoColoreDispo.jsp", req);
        this.callJsp(req, res);
    }

    /**
     * Same lookup-then-delete flow as the component delete, applied to a colour row named by
     * id_articoloFilatoColore.
     */
    public void _xdelColore(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoColore = this.getRequestLongParameter(req, "id_articoloFilatoColore");

        ArticoloFilatoColore filatoColore = new ArticoloFilatoColore(this.getApFull());
        filatoColore.findByPrimaryKey(id_articoloFilatoColore);

        ResParm rp = filatoColore.delete();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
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

    /**
     * Mirror of the component add for colour rows: lookup by id_articoloFilatoColore, request
     * applied on top, then save.
     */
    public void _xaddColore(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoColore = this.getRequestLongParameter(req, "id_articoloFilatoColore");

        ArticoloFilatoColore filatoColore = new ArticoloFilatoColore(this.getApFull());
        filatoColore.findByPrimaryKey(id_articoloFilatoColore);
        this.fillObject(req, filatoColore);

        ResParm rp = filatoColore.save();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

}
