/*
 * Admin screen for FaseLavorazione records on the shared adapter servlet. It supplies the bean and
 * criteria types, adds no lists after detail or search, and reports isSimpleServlet as true for
 * every request.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.FaseLavorazione;
import it.quamezo.tex.anag.FaseLavorazioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class FaseLavorazioneSvlt
 */
@WebServlet(urlPatterns = "/admin/tessConfig/FaseLavorazione.abl")
public class FaseLavorazioneSvlt extends _AnagTexAdapterSvlt {
	
	private static final long serialVersionUID = -6052440168181209388L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new FaseLavorazione(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new FaseLavorazioneCR(getApFull(req));
	}
	
	
	/**
	 * Returns true regardless of the request; the base servlet decides what the flag changes.
	 */
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
