/*
 * Binds the /admin/tessutoConfig/Stagione.abl URL to a servlet that gives the inherited request
 * handling a Stagione bean for single records and a StagioneCR bean for searches. Both beans are
 * built from the request's getApFull(req) value.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.Stagione;
import it.quamezo.tex.anag.StagioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/admin/tessutoConfig/Stagione.abl")
public class StagioneSvlt extends _AnagTexAdapterSvlt{

    private static final long serialVersionUID = 2381754886730461451L;

    /**
     * This hook is empty, and so is the search hook below, so no combo data is added after a
     * detail or a search.
     */
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

    }
    
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {

    }
    
    protected DBAdapter getBean(HttpServletRequest req) {    
        return new Stagione(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {    
        return new StagioneCR(getApFull(req));
    }
    
    /**
     * The answer is fixed at true, whatever the request holds.
     */
    @Override
    protected boolean isSimpleServlet(HttpServletRequest req){
        return true;
    }

    
}
