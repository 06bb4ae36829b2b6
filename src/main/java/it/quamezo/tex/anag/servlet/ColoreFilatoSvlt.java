/*
 * Admin screen for yarn colours built on the shared adapter servlet. getBean and getBeanCR give it
 * a ColoreFilato bean and its criteria, and the detail hook adds the list of yarn colours.
 * isSimpleServlet reports true for every request.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.ColoreFilato;
import it.quamezo.tex.anag.ColoreFilatoCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ColoreFilatoSvlt
 */
@WebServlet(urlPatterns = "/admin/filatoConfig/ColoreFilato.abl")
public class ColoreFilatoSvlt extends _AnagTexAdapterSvlt {
	

	private static final long serialVersionUID = 2381754886730461451L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);

		// The list comes from a new criteria object with nothing set here, queried with 0, 0 as
		// the last arguments, so it does not depend on the record being shown.
		req.setAttribute("listaColori", new ColoreFilato(apFull).findByCR(new ColoreFilatoCR(apFull),0, 0));
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new ColoreFilato(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ColoreFilatoCR(getApFull(req));
	}
	
	/**
	 * Returns true whatever the request holds; what the flag changes is left to the base servlet.
	 */
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
