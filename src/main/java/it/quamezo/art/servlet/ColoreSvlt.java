/*
 * Wires the Colore admin page to the servlet base class. It supplies a Colore record and a
 * ColoreCR search object, answers true to isSimpleServlet, and leaves the row, combo and
 * new-record hooks empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Colore;
import it.quamezo.art.ColoreCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ColoreSvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/Colore.abl"})
public class ColoreSvlt extends AblServletSvlt {
	private static final long serialVersionUID = 4010591053283525511L;
	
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
		return new Colore(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		// A fresh Colore is built only to read getLangPrimary, and that value is then set on the
		// search object with setLang.
		ColoreCR CR = new ColoreCR(getApFull(req));
		CR.setLang(getBean(req).getLangPrimary());
		return CR;
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
}
