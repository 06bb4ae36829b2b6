/*
 * Serves /admin/anagConfig/Banca.abl through _AnagAdapterSvlt, creating Banca and BancaCR from the
 * request's ApplParmFull. No hook adds rows, combo lists or new-record data, so only the base
 * class fills the request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Banca;
import it.quamezo.anag.BancaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/Banca.abl")
public class BancaSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = -3467685376411981559L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Banca(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new BancaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// The answer is true regardless of the request; the base class decides what it changes.
		return true; 
	}
}
