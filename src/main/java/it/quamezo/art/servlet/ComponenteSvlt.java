/*
 * Connects the Componente admin page to the servlet base class by returning a Componente record
 * and a ComponenteCR search object. It answers true to isSimpleServlet and fills no combo lists.
 * Unlike the other servlets here it overrides neither addRows nor prepareNewRecord, so both are
 * inherited from AblServletSvlt.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Componente;
import it.quamezo.art.ComponenteCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ComponenteSvlt
 */
@WebServlet(urlPatterns = { "/admin/artConfig/Componente.abl" })
public class ComponenteSvlt extends AblServletSvlt {
	private static final long serialVersionUID = -470730883572373477L;
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) { }
	@Override
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) { }
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Componente(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ComponenteCR(getApFull(req));
	}
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}
}
