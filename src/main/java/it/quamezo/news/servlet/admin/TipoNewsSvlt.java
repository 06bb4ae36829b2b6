/*
 * Admin servlet mapped to /admin/news/TipoNews.abl for TipoNews records, with TipoNews and
 * TipoNewsCR as the record and criteria beans. addRows, both combo hooks and prepareNewRecord are
 * empty, so it adds no request attributes of its own.
 */
package it.quamezo.news.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.news.TipoNews;
import it.quamezo.news.TipoNewsCR;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/news/TipoNews.abl" })
public class TipoNewsSvlt extends AblServletSvlt {
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {

	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipoNews(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoNewsCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	// Returns true for every request, whatever it contains.
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

}
