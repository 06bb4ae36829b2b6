/*
 * Serves /admin/anagConfig/Comune.abl through _AnagAdapterSvlt with Comune and ComuneCR as beans.
 * fillComboAfterSearch is the only hook with content; the others are empty, and isSimpleServlet
 * answers true for every request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Comune;
import it.quamezo.anag.ComuneCR;
import it.quamezo.anag.Regione;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/Comune.abl")
public class ComuneSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = 2669230498808295583L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		// Before the search page is shown, every Regione returned by findAll is placed in the
		// listaRegione request attribute.
		req.setAttribute("listaRegione", new Regione(getApFull(req)).findAll());

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Comune(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ComuneCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true; 
	}

}
