/*
 * Shows the seller's eBay orders. search builds an EbayAbliaApi and switches it to the sandbox
 * when the parameter EBAY_USE_SANDBOX is true. It reads orders with getSdkEbayOrders, exposes them
 * as the request attribute list and forwards to /admin/ebay/ebayOrderCR.jsp. If the forward fails,
 * the error text goes to /admin/config/error.jsp.
 */
package it.quamezo.api.ebay.servlet;

import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayOrder;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.Vectumerator;

import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EbayOrdersSvlt extends AblServletSvlt {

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

		ApplParmFull apFull = getApFull(req);
		EbayAbliaApi eaa = new EbayAbliaApi(apFull);
		req.setAttribute("eaa", eaa);
		
		// A fresh EbayAbliaApi is built for each request, and the sandbox flag is only ever turned
		// on here, never reset.
		if (getParm("EBAY_USE_SANDBOX").isTrue()) eaa.setUseSandbox(true);
		EbayResult result = eaa.getSdkEbayOrders();
		if (result.isOk()) {
			@SuppressWarnings("unchecked")
			Vector<EbayOrder> resV = (Vector<EbayOrder>) result.getResult();
			// A null vector leaves list unset but still reports success.
			if (resV!=null) req.setAttribute("list", new Vectumerator(resV.elements()));
			sendMessage(req,"Lettura ordini avvenuta correttamente");
		} else sendMessage(req,"Impossibile leggere gli ordini ebay! " + result.getMsg());
		
		forceJspPage("/admin/ebay/ebayOrderCR.jsp", req);
		
		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(
					getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			// For example, a cause message "timeout" with the exception message "forward failed"
			// gives "Causa:\ntimeout\nforward failed".
			StringBuilder msg = new StringBuilder();
			if (e.getCause()!=null) {
				msg.append("Causa:\n");
				msg.append(e.getCause().getMessage());
				msg.append("\n");
			} 
			msg.append(e.getMessage());
			handleDebug(e,2);
			forceMessage(req, getJspPage(req));
			req.setAttribute("errorMsg", msg.toString());
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/config/error.jsp");
			try {
				// A failure while forwarding to the error page is swallowed.
				rd.forward(req, res);
			} catch (Exception e2) { }
		}
	}
}
