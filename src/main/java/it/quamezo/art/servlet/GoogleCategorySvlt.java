/*
 * Links the GoogleCategory admin page to the servlet base class with a GoogleCategory record and a
 * GoogleCategoryCR search object. It implements AddImgSvlt, yet isLoadImageServlet returns false.
 * isSimpleServlet also returns false, and the row, combo and new-record hooks are all empty.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.GoogleCategory;
import it.quamezo.art.GoogleCategoryCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.AddImgSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class GoogleCategorySvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/GoogleCategory.abl"})
public class GoogleCategorySvlt extends AblServletSvlt implements AddImgSvlt {
	private static final long serialVersionUID = -2706537310912408276L;
	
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
		return new GoogleCategory(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new GoogleCategoryCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		// Both isSimpleServlet and isLoadImageServlet answer false here for every request, unlike
		// the Colore, Lista or Marca servlets.
		return false;
	}
	@Override
	protected boolean isLoadImageServlet() {
		return false;
	}
}
