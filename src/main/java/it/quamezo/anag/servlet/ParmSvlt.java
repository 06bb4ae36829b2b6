package it.quamezo.anag.servlet;

import it.quamezo.common.Parm;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Admin servlet of the application parameters (PARM): the search text finds them by code,
 * description or group, the detail changes them, a new one is saved by its code.
 */
@WebServlet(urlPatterns = "/admin/anagConfig/Parm.abl")
public class ParmSvlt extends _AnagAdapterSvlt {

	private static final long serialVersionUID = -4308671595218830162L;

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Parm(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CRAdapter(getApFull(req));
	}
}
