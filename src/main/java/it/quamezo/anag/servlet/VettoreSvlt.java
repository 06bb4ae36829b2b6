/*
 * Connects the vettore table page to the generic admin servlet, supplying Vettore and VettoreCR
 * beans built on the request's ApplParmFull. Row adding, combo filling and new-record preparation
 * are empty hooks here, and isSimpleServlet returns true for every request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Vettore;
import it.quamezo.anag.VettoreCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gestore della pagna di anagrafica della tabella vettore
 */

@WebServlet(urlPatterns={"/admin/anagConfig/Vettore.abl"})
public class VettoreSvlt extends _AnagAdapterSvlt
{
	private static final long serialVersionUID = -1859476956877711417L;

	protected void addRows(HttpServletRequest req, HttpServletResponse resp) {
		
	}
    
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse resp) {
		
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse resp) {
		
	}

    protected DBAdapter getBean(HttpServletRequest req) {
        return new Vettore(getApFull(req));
    }

    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new VettoreCR(getApFull(req));
    }

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse resp) {
		
	}
    
    @Override
    protected boolean isSimpleServlet(HttpServletRequest req) {
        return true;
    }

}
