/*
 * Admin servlet for activity types at /admin/cc/TipoAttivita.abl. For each request it gives the
 * superclass a TipoAttivita bean and a TipoAttivitaCR search object, both bound to that request's
 * ApplParmFull, and it leaves the combo, row and new-record hooks empty.
 */
package it.quamezo.cc.servlet.admin;

import it.quamezo.cc.TipoAttivita;
import it.quamezo.cc.TipoAttivitaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/cc/TipoAttivita.abl"})
public class TipoAttivitaSvlt extends it.quamezo.servlet.AblServletSvlt  {

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		
	}

	@Override
	protected it.quamezo.db.DBAdapter getBean(HttpServletRequest req) {
		return new TipoAttivita(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoAttivitaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// This returns true, while the Attivita and WwwAutomator servlets return false.
		return true;
	}

}
