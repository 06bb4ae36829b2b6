/*
 * Serves /admin/anagConfig/CausaleTrasporto.abl through _AnagAdapterSvlt, building
 * CausaleTrasporto and CausaleTrasportoCR from the request's ApplParmFull. The row, combo and
 * new-record hooks are all empty, so pages carry only what the base class puts there.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.anag.CausaleTrasportoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anagConfig/CausaleTrasporto.abl")
public class CausaleTrasportoSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = 7302443863816366700L;

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new CausaleTrasporto(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CausaleTrasportoCR(getApFull(req));
	}


	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// Returns true for every request; what follows from that is decided in _AnagAdapterSvlt.
		return true; 
	}

}
