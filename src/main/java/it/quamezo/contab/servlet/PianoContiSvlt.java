/*
 * Binds the /admin/contabConfig/PianoConti.abl pages to the generic AblServletSvlt flow. It
 * supplies PianoConti as the record bean and PianoContiCR as the criteria bean, both built from
 * the request's ApplParmFull, and adds no combo lists to the search or detail pages.
 */
package it.quamezo.contab.servlet;

import it.quamezo.contab.PianoConti;
import it.quamezo.contab.PianoContiCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/contabConfig/PianoConti.abl"})
public class PianoContiSvlt extends AblServletSvlt{
	private static final long serialVersionUID = -6143176459987431155L;

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new PianoConti(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new PianoContiCR(getApFull(req));
	}

}
