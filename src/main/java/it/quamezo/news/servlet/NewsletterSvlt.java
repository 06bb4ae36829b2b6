/*
 * Maps /Newsletter.abl onto the generic AblServletSvlt flow for Newsletter rows, with no combo
 * lists to fill. showBean first decodes the id parameter and, when it contains the marker, sets
 * id_newsletter for the base showBean. Every command reaching otherCommands is shown the same way.
 */
package it.quamezo.news.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.news.Newsletter;
import it.quamezo.news.NewsletterCR;
import it.quamezo.reg.EcDc;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class NewsletterSvlt
 */
@WebServlet(urlPatterns={"/Newsletter.abl"})
public class NewsletterSvlt extends AblServletSvlt {

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterDetail(it.quamezo.db.DBAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {

	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterSearch(it.quamezo.db.CRAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBean(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Newsletter(getApFull(req));
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBeanCR(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsletterCR(getApFull(req));
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		
		String id = getRequestParameter(req, "id");
		
		// the id parameter is Base64 encoded; the newsletter id follows the "xyz" marker
		if (!id.isEmpty()) {
			String idd = EcDc.decode64String(id);
			int nidx = idd.indexOf("xyz");
			// Requiring nidx > 0 means a decoded string that begins with the marker sets nothing.
			// Otherwise everything after the three marker characters is used, so a decoded
			// "abxyz42" gives "42". If the marker is absent, the base showBean still runs without
			// the attribute.
			if (nidx > 0) { 
				req.setAttribute("id_newsletter", idd.substring(nidx + 3, idd.length()));		
			}
		}
		
		super.showBean(req, res);
	}

	@Override
	protected void otherCommands(HttpServletRequest req,
			HttpServletResponse res) {
		// Every command reaching this hook is treated as a request to display a newsletter, so the
		// id decoding above applies to it too.
		showBean(req, res);
	}

	
}
