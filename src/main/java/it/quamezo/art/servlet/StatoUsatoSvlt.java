/*
 * Connects the StatoUsato admin page to the servlet base class with a StatoUsato record and a
 * StatoUsatoCR search object. It answers true to isSimpleServlet and implements AddImgSvlt, but
 * answers false to isLoadImageServlet. Every row, combo and new-record hook is left empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.StatoUsato;
import it.quamezo.art.StatoUsatoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.AddImgSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class StatoUsatoSvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/StatoUsato.abl"})
public class StatoUsatoSvlt extends AblServletSvlt implements AddImgSvlt{
	private static final long serialVersionUID = -4973691946479681907L;
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new StatoUsato(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new StatoUsatoCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
	// Same pairing as GoogleCategorySvlt, with AddImgSvlt implemented while this returns false;
	// among these servlets only MarcaSvlt returns true.
	@Override
	protected boolean isLoadImageServlet() {
		return false;
	}
}
