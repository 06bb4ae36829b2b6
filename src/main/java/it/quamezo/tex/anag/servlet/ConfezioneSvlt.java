/*
 * Admin screen for Confezione records on the shared adapter servlet. It supplies only the bean and
 * criteria types and fills no extra lists after detail or search. It reports isSimpleServlet as
 * true for every request.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.Confezione;
import it.quamezo.tex.anag.ConfezioneCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ConfezioneSvlt
 */
@WebServlet(urlPatterns = "/admin/filatoConfig/Confezione.abl")
public class ConfezioneSvlt extends _AnagTexAdapterSvlt {
	
	private static final long serialVersionUID = 6770137718896083667L;

	/**
	 * No extra lists are needed on the detail or search pages; all data comes through the base
	 * servlet.
	 */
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
		return new Confezione(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ConfezioneCR(getApFull(req));
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
