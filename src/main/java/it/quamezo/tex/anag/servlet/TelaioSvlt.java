/*
 * Binds the /admin/tessConfig/Telaio.abl URL, under tessConfig rather than tessutoConfig, to a
 * servlet that supplies Telaio beans for records and TelaioCR beans for searches. Both beans are
 * built from getApFull(req).
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.anag.TelaioCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/admin/tessConfig/Telaio.abl")
public class TelaioSvlt extends _AnagTexAdapterSvlt{

    private static final long serialVersionUID = 6770137718896083667L;

    /**
     * This hook and the search hook are both empty, so no extra data is loaded after a detail or a
     * search.
     */
    protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

    }
    
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {

    }
    
    protected DBAdapter getBean(HttpServletRequest req) {    
        return new Telaio(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {    
        return new TelaioCR(getApFull(req));
    }
    
    /**
     * Returns true for any request.
     */
    @Override
    protected boolean isSimpleServlet(HttpServletRequest req){
        return true;
    }

    
}
