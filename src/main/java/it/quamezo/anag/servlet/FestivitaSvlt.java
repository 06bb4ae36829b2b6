/*
 * Binds the Festivita admin URL to the generic AblServletSvlt flow. It supplies a Festivita record
 * bean and a FestivitaCR criteria bean, adds no extra lists to the detail or search views, and
 * reports itself as a simple servlet.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Festivita;
import it.quamezo.anag.FestivitaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/anagConfig/Festivita.abl")
public class FestivitaSvlt extends AblServletSvlt {
    private static final long serialVersionUID = -6080652564320276641L;

    /**
     * No-op hooks: neither the detail view nor the search view gets extra request attributes from
     * this servlet.
     */
    protected void fillComboAfterDetail(DBAdapter bean,HttpServletRequest req, HttpServletResponse res) {
    }
    protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) {
    }
    /**
     * Each call builds a new bean, so no record state is kept between calls.
     */
    protected DBAdapter getBean(HttpServletRequest req){return new Festivita(getApFull(req));}
    protected CRAdapter getBeanCR(HttpServletRequest req){return new FestivitaCR(getApFull(req));}

    /**
     * Returns true for every request, which selects the base class's simple-servlet handling.
     */
    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {return true;}
}
