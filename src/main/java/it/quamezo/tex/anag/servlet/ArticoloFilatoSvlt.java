/*
 * Admin servlet for yarn articles that plugs the ArticoloFilato bean and its criteria into the
 * shared base servlet. Detail and new-record pages receive the component and Iva lists, and the
 * detail page also gets the components and colours tied to the shown article. Add and delete
 * actions each load one component or colour row by its request id, save or delete it, and
 * redisplay the bean page with the ResParm message. A further action shows a movement view built
 * from a RigaDocumento query.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.art.Componente;
import it.quamezo.art.ComponenteCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.ArticoloFilato;
import it.quamezo.tex.anag.ArticoloFilatoCR;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloFilatoComponente;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/filato/ArticoloFilato.abl")
public class ArticoloFilatoSvlt extends _AnagTexAdapterSvlt {
    private static final long serialVersionUID = -759824067431772574L;

    @Override
    protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ArticoloFilato bean = (ArticoloFilato) dbBean;
        req.setAttribute("listaComponenti", new Componente(apFull).findByCR(new ComponenteCR(), 0, 0));
        req.setAttribute("listaFilatoComponenti", new ArticoloFilatoComponente(apFull).findByArticoloFilato(bean.getId_articoloFilato()));
        req.setAttribute("listaFilatiColori", new ArticoloFilatoColore(this.getApFull()).findByArticoloFilato(bean.getId_articoloFilato()));
        req.setAttribute("listaIva", new Iva(apFull).findAll());
    }

    @Override
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected DBAdapter getBean(HttpServletRequest req) {
        return new ArticoloFilato(this.getApFull(req));
    }

    @Override
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new ArticoloFilatoCR(this.getApFull(req));
    }

    /**
     * The row id is read before the lookup and the request is applied after it, so submitted
     * fields overwrite the stored ones. The save message is then shown on the redisplayed bean
     * page.
     */
    public void _addComponente(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoComponente = this.getRequestLongParameter(req, "id_articoloFilatoComponente");

        ArticoloFilatoComponente filatoComponente = new ArticoloFilatoComponente(this.getApFull());
        filatoComponente.findByPrimaryKey(id_articoloFilatoComponente);
        this.fillObject(req, filatoComponente);

        ResParm rp = filatoComponente.save();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    /**
     * Deletes the component row found by id_articoloFilatoComponente; no other request fields are
     * read.
     */
    public void _delComponente(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoComponente = this.getRequestLongParameter(req, "id_articoloFilatoComponente");

        ArticoloFilatoComponente filatoComponente = new ArticoloFilatoComponente(this.getApFull());
        filatoComponente.findByPrimaryKey(id_articoloFilatoComponente);

        ResParm rp = filatoComponente.delete();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    /**
     * Same load, apply, save sequence as _addComponente, for the colour row named by
     * id_articoloFilatoColore.
     */
    public void _addColore(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoColore = this.getRequestLongParameter(req, "id_articoloFilatoColore");

        ArticoloFilatoColore filatoColore = new ArticoloFilatoColore(this.getApFull());
        filatoColore.findByPrimaryKey(id_articoloFilatoColore);
        this.fillObject(req, filatoColore);

        ResParm rp = filatoColore.save();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    /**
     * Deletes the colour row found by id_articoloFilatoColore and redisplays the bean page with
     * the delete message.
     */
    public void _delColore(HttpServletRequest req, HttpServletResponse res) {
        long id_articoloFilatoColore = this.getRequestLongParameter(req, "id_articoloFilatoColore");

        ArticoloFilatoColore filatoColore = new ArticoloFilatoColore(this.getApFull());
        filatoColore.findByPrimaryKey(id_articoloFilatoColore);

        ResParm rp = filatoColore.delete();
        this.sendMessage(req, rp.getMsg());
        this.showBean(req, res);
    }

    @Override
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        req.setAttribute("listaComponenti", new Componente(apFull).findByCR(new ComponenteCR(), 0, 0));
        req.setAttribute("listaIva", new Iva(apFull).findAll());
    }

    @SuppressWarnings("unchecked")
    public void _viewMRD(HttpServletRequest req, HttpServletResponse res) {
        ArticoloFilato bean = new ArticoloFilato(this.getApFull(req));
        long l_id_articoloFilato = this.getRequestLongParameter(req, "id_articoloFilato");
        bean.findByPrimaryKey(l_id_articoloFilato);
        this.setJspPageRelative("articoloFilatoViewMovimentoRD.jsp", req);
        RigaDocumentoCR CR = new RigaDocumentoCR();
        CR.setId_articoloFilato(l_id_articoloFilato);
        CR.setFlgTipoMagazzino(1L);
        RigaDocumento mov = new RigaDocumento(this.getApFull(req));
        Vectumerator vec = mov.findMagFilatoSaldiArticoloFilatoByCR(CR, 0, 0);
        req.setAttribute("listaArticoliVarianteMovimentoRD", vec);

        req.setAttribute("bean", bean);
        this.callJsp(req, res);
    }

}
