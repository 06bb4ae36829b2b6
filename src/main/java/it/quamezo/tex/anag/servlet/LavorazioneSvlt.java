/*
 * Admin screen for Lavorazione records on the shared adapter servlet. It supplies the bean and
 * criteria types and exposes the list of processing types on the detail page, the search page and
 * the new-record form. It reports isSimpleServlet as true for every request.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.tex.anag.LavorazioneCR;
import it.quamezo.tex.anag.TipoLavorazione;
import it.quamezo.tex.anag.TipoLavorazioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class LavorazioneSvlt
 */
@WebServlet(urlPatterns = "/admin/lavConfig/Lavorazione.abl")
public class LavorazioneSvlt extends _AnagTexAdapterSvlt {
	

	private static final long serialVersionUID = 2381754886730461451L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);
		// The type list comes from a new criteria object with nothing set here and 0, 0 as the
		// last arguments, so it does not depend on beanA.
		req.setAttribute("listaTipoLavorazione", new TipoLavorazione(apFull).findByCR(new TipoLavorazioneCR(apFull),0, 0));

	}

	/**
	 * The tipo lavorazione list is filled after a search and on the detail page. It is built from
	 * a fresh TipoLavorazioneCR with no filters set and 0, 0 as the last arguments.
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		// The search page reads this list under listaTipoLavorazioni, with a trailing i, while the
		// detail page reads listaTipoLavorazione.
		req.setAttribute("listaTipoLavorazioni", new TipoLavorazione(apFull).findByCR(new TipoLavorazioneCR(apFull),0, 0));

	}

	/**
	 * New records reuse the detail hook so the empty form gets the same type list. Passing null
	 * works only because fillComboAfterDetail never reads beanA, so any change that starts using
	 * it must handle null here.
	 */
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		super.prepareNewRecord(req, res);
		fillComboAfterDetail(null, req, res);
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Lavorazione(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new LavorazioneCR(getApFull(req));
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
