/*
 * Serves the Glossario admin page on the AblServletSvlt flow with Glossario and GlossarioCR beans.
 * The only added work happens after a search, when every TipoGlossario row is put into
 * listaTipoGlossario for the search form. Adding rows, the detail lists and new-record preparation
 * are all no-ops, and the servlet reports itself as simple.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Glossario;
import it.quamezo.anag.GlossarioCR;
import it.quamezo.anag.TipoGlossario;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anagConfig/Glossario.abl")
public class GlossarioSvlt extends AblServletSvlt {
    private static final long serialVersionUID = -6401647334745567418L;


    /**
     * No-op: this entity has no child rows to add.
     */
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterDetail(DBAdapter bean,HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        // Reloaded on each search request; the servlet keeps no cached copy.
        req.setAttribute("listaTipoGlossario",new TipoGlossario(apFull).findAll());
    }
    protected DBAdapter getBean(HttpServletRequest req){return new Glossario(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new GlossarioCR(getApFull(req));}

    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {return true;}
}
