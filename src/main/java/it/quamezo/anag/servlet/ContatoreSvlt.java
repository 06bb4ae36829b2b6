/*
 * Serves /admin/anagConfig/Contatore.abl through _AnagAdapterSvlt, creating Contatore and
 * ContatoreCR from the request's ApplParmFull. The extra-row, combo and new-record hooks are
 * empty, so they leave the request untouched.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Contatore;
import it.quamezo.anag.ContatoreCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/Contatore.abl")
public class ContatoreSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = -3235127453420156540L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Contatore(getApFull(req));
	}
	
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ContatoreCR(getApFull(req));
	}
	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// True for every request; _AnagAdapterSvlt decides what that selects.
		return true; 
	}

}
