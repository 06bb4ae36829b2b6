/*
 * Handles the return from eBay when authorization is refused. Every command ends in search, which
 * marks the request status ko and queues a warning. It then stores a new SavedHttpRequest under
 * the session key _shr, aimed at /admin/ebay/EbayAccess.abl and carrying this request's parameters
 * and attributes. Finally it redirects to the admin menu index page. The bean, combo, row and
 * new-record hooks do nothing or return null, since no database record is involved.
 */
package it.quamezo.api.ebay.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.SavedHttpRequest;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EbayAccessKoSvlt extends AblServletSvlt {

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return null;
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}

	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {
	
	}
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
	
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		
	}
	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		getApFull(req);
		// Status and message are set before the request is handed to setAllParametersNAttributes
		// below.
		req.setAttribute("status", "ko");
		sendMessage(req,"Attenzione! Non è stata data l'autorizzazione all'accesso ebay. impossibile recuperare il token!");
		SavedHttpRequest shr = (SavedHttpRequest)req.getSession().getAttribute("_shr");
		shr = new SavedHttpRequest();
		shr.setCompleteRequestedURI(req.getContextPath() + "/admin/ebay/EbayAccess.abl");
		shr.setServletPath("/admin/ebay/EbayAccess.abl");
		shr.setAllParametersNAttributes(req);
		
		if (useAlwaysSendRedirect()) shr.setUseSendRedirect(true);
		
		req.getSession().setAttribute("_shr", shr);
		try {
			// A failing redirect is only printed, and no other response is written.
			res.sendRedirect(req.getContextPath() + "/admin/menu/index.jsp");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {	
		search(req,res);
	}
	
	
	/**
	 * Forwards to ebayRes.jsp with status ko and shows the error request parameter as the message,
	 * instead of redirecting.
	 */
	protected void searchOLD(HttpServletRequest req, HttpServletResponse res) {
		
		String error = getRequestParameter(req, "error");
		sendMessage(req,error);

		setJspPageRelative("ebayRes.jsp", req);
		
		req.setAttribute("status", "ko");

		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(
					getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

}
