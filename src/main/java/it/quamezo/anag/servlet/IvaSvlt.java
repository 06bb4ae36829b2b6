/*
 * Serves the Iva admin page through _AnagAdapterSvlt with Iva and IvaCR beans. After a search it
 * publishes the list from findAllNoRM as listaIva. Adding rows, the detail lists and new-record
 * preparation do nothing, and the servlet reports itself as simple.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.anag.IvaCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anagConfig/Iva.abl")
public class IvaSvlt extends _AnagAdapterSvlt {
    private static final long serialVersionUID = 8212895088866865976L;

    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterDetail(DBAdapter bean,HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        // Uses findAllNoRM rather than the search criteria, so this list ignores the CR passed in.
        req.setAttribute("listaIva",new Iva(apFull).findAllNoRM());
    }
    protected DBAdapter getBean(HttpServletRequest req){return new Iva(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new IvaCR(getApFull(req));}
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }

    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {return true;}
}
