/*
 * Admin servlet mapped to /admin/news/NewsUsers.abl for NewsUsers records, with NewsUsers and
 * NewsUsersCR as the record and criteria beans. Both combo hooks leave the request unchanged.
 */
package it.quamezo.news.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.news.NewsUsers;
import it.quamezo.news.NewsUsersCR;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/news/NewsUsers.abl" })
public class NewsUsersSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -6381039631036562905L;

	protected void fillComboAfterDetail(DBAdapter dbBean, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new NewsUsers(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsUsersCR(getApFull(req));
	}

	// Returns true for every request, whatever it contains.
	protected boolean isSecureServlet(HttpServletRequest req) {
		return true;
	}

	// Any command the base class does not handle falls back to search.
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}
}
