/*
 * Binds the /admin/lavConfig/TipoLavorazione.abl URL to a servlet that feeds the inherited
 * handling a TipoLavorazione bean for records and a TipoLavorazioneCR bean for searches. Both
 * beans are built from getApFull(req).
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.TipoLavorazione;
import it.quamezo.tex.anag.TipoLavorazioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/admin/lavConfig/TipoLavorazione.abl")
public class TipoLavorazioneSvlt extends _AnagTexAdapterSvlt{

    private static final long serialVersionUID = 2381754886730461451L;

    /**
     * Calls getApFull(req) but keeps no result, so this hook, like the empty search hook, adds
     * nothing to the bean or the request.
     */
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
    }
    
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {

    }
    
    protected DBAdapter getBean(HttpServletRequest req) {    
        return new TipoLavorazione(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {    
        return new TipoLavorazioneCR(getApFull(req));
    }
    
    @Override
    protected boolean isSimpleServlet(HttpServletRequest req){
        return true;
    }

    
}
