/*
 * Serves /admin/anagConfig/Aspetto.abl by plugging Aspetto and AspettoCR, each built from the
 * request's ApplParmFull, into the generic _AnagAdapterSvlt flow. The hooks for extra rows, combo
 * lists and new-record setup are all empty, so they add nothing to the request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.AspettoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/Aspetto.abl")
public class AspettoSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = 1998564139944230796L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Aspetto(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new AspettoCR(getApFull(req));
	}


	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// Answers true for every request; _AnagAdapterSvlt decides what that selects.
		return true; 
	}

}
