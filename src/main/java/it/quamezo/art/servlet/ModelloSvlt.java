/*
 * Ties the Modello admin page, mapped under /admin/art rather than /admin/artConfig, to the
 * servlet base class with a Modello record and a ModelloCR search object. It answers true to
 * isSimpleServlet. Only fillComboAfterSearch does work, setting the result of Marca.findAll as
 * listaMarche for the search page.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Marca;
import it.quamezo.art.Modello;
import it.quamezo.art.ModelloCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ModelloSvlt
 */
@WebServlet(urlPatterns = { "/admin/art/Modello.abl" })
public class ModelloSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 8342909821755484567L;
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {	}
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) { }
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		// A new Marca bean is built on each call, so the list is fetched again for every search
		// request.
		req.setAttribute("listaMarche", (new Marca(getApFull(req)).findAll()));
	}
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Modello(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ModelloCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) { }
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
}
