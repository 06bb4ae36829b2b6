/*
 * Runs the TipoTaglia admin pages at /admin/artConfig/TipoTaglia.abl through the list and detail
 * handling inherited from AblServletSvlt. It supplies only the record bean and its criteria
 * object, both built from the request's ApplParmFull, and leaves the row, combo and new-record
 * hooks empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.TipoTaglia;
import it.quamezo.art.TipoTagliaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/admin/artConfig/TipoTaglia.abl")
public class TipoTagliaSvlt extends AblServletSvlt {
	private static final long serialVersionUID = -3601058077555964188L;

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
	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipoTaglia(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoTagliaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * Returning true puts every request on the base class's simple-servlet path.
	 */
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
