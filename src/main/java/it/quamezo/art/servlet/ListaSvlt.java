/*
 * Connects the Lista admin page to the servlet base class with a Lista record and a ListaCR search
 * object, and answers true to isSimpleServlet. Its only hook that does work is
 * fillComboAfterSearch, which puts the result of Caratteristica.findListe on the request as
 * listaListe.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Caratteristica;
import it.quamezo.art.Lista;
import it.quamezo.art.ListaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ListaSvlt
 */
@WebServlet(urlPatterns = { "/admin/artConfig/Lista.abl" })
public class ListaSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 1567503569667512245L;
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {	}
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {	}
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		// The list data comes from a new Caratteristica bean rather than from Lista; the two zero
		// arguments are passed as they stand.
		req.setAttribute("listaListe",new Caratteristica(getApFull(req)).findListe(0, 0));
	}
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Lista(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ListaCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {	}
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
}
