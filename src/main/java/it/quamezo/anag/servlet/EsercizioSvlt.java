/*
 * Serves /admin/anagConfig/Esercizio.abl through _AnagAdapterSvlt, building Esercizio and
 * EsercizioCR from the request's ApplParmFull. The hooks for extra rows, combo lists and
 * new-record setup are all empty, so only the base class fills the pages.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Esercizio;
import it.quamezo.anag.EsercizioCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/Esercizio.abl")
public class EsercizioSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = 6202443100334163908L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Esercizio(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new EsercizioCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// Returns true whatever the request; the consequences are decided in _AnagAdapterSvlt.
		return true; 
	}

}
