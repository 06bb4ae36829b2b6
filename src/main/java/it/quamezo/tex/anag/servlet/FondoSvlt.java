/*
 * Admin screen for Fondo records on the shared adapter servlet. It supplies only the bean and
 * criteria types and adds no lists. Unlike the other configuration servlets here, it does not
 * override isSimpleServlet, so the base class answer applies.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.Fondo;
import it.quamezo.tex.anag.FondoCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class FondoSvlt
 */
@WebServlet(urlPatterns = "/admin/tessutoConfig/Fondi.abl")
public class FondoSvlt extends _AnagTexAdapterSvlt {
	

	private static final long serialVersionUID = 2381754886730461451L;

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
		return new Fondo(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new FondoCR(getApFull(req));
	}
	

}
