/*
 * Admin servlet for TipoAccessorio records in AblServletSvlt's simple mode. It only supplies the
 * TipoAccessorio record and its TipoAccessorioCR search object. The row, combo and new-record
 * hooks are left empty, so these overrides add no lists, sub-rows or setup of their own and every
 * request is left to the base class.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.TipoAccessorio;
import it.quamezo.art.TipoAccessorioCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/artConfig/TipoAccessorio.abl" })
public class TipoAccessorioSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 8396401020485091181L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipoAccessorio(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoAccessorioCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {

	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
