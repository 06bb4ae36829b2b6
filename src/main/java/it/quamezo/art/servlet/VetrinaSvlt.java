/*
 * Runs the Vetrina admin pages at /admin/artConfig/Vetrina.abl on top of AblServletSvlt. The
 * subclass supplies only the Vetrina bean and the VetrinaCR criteria, both built from the
 * request's ApplParmFull, and leaves every other hook empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Vetrina;
import it.quamezo.art.VetrinaCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/admin/artConfig/Vetrina.abl")
public class VetrinaSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 8266633024577450589L;

	public VetrinaSvlt() {
		super();
	}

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
		return new Vetrina(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new VetrinaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * Returning true selects the base class's simple-servlet flow for every request.
	 */
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
