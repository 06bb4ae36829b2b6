/*
 * Runs the TipologiaArticolo admin pages at /admin/artConfig/TipologiaArticolo.abl using
 * AblServletSvlt's inherited list and detail handling. It provides only the bean and criteria
 * classes, each built from the request's ApplParmFull, and the row, combo and new-record hooks do
 * nothing.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.TipologiaArticolo;
import it.quamezo.art.TipologiaArticoloCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = "/admin/artConfig/TipologiaArticolo.abl")
public class TipologiaArticoloSvlt extends AblServletSvlt {
	private static final long serialVersionUID = -3736301481115084639L;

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
		return new TipologiaArticolo(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipologiaArticoloCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

	}

	/**
	 * Returning true sends every request down the base class's simple-servlet path.
	 */
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
