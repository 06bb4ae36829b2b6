/*
 * Connects the Reparto admin page to the servlet base class with a Reparto record and a RepartoCR
 * search object, and answers true to isSimpleServlet. Only fillComboAfterSearch does work, putting
 * the result of Iva.findAll on the request as listaIva; the row, detail and new-record hooks are
 * empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.art.Reparto;
import it.quamezo.art.RepartoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class RepartoSvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/Reparto.abl"})
public class RepartoSvlt extends AblServletSvlt {
	private static final long serialVersionUID = -1725537244500872025L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse  res) {
		// A new Iva bean is built on each call, so nothing is kept in the servlet between
		// requests.
		req.setAttribute("listaIva", (new Iva(getApFull(req))).findAll());
	}
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Reparto(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new RepartoCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) { }
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
}
