/*
 * Starts eBay authorization. search, which any other command also reaches, puts an EbayAbliaApi
 * under the request attribute eaa and forwards to ebay.jsp. _callEbayLogin begins Auth'n'Auth: it
 * gets an SDK session id and keeps it in the session as _EBAY_SESSION_ID for EbayAccessOkSvlt to
 * exchange later. It then redirects to the sign-in link parameter with that id appended.
 * _callEbayLoginO redirects straight to the OAuth sign-in link parameter.
 */
package it.quamezo.api.ebay.servlet;

import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EbayAccessSvlt extends AblServletSvlt {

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
		
		setJspPageRelative("ebay.jsp", req);
		
		try {
			RequestDispatcher rd = getServletContext().getRequestDispatcher(
					getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	
	public void _callEbayLogin(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		
		EbayAbliaApi eaa = new EbayAbliaApi(apFull);
		req.setAttribute("eaa", eaa);

		String sessionId = eaa.getSdkEbaySessionId();
		System.out.println("sessionid: " + sessionId);
		// Without a session id no redirect happens, and the error goes back as an HTML response.
		if (sessionId.isEmpty()) {
        	sendMessage(req,"Errore! Impossibile trovare il sessionid...");
        	sendHtmlMsgResponse(req ,res,"Errore! Impossibile trovare il sessionid...");
		} else {
			// Stored before redirecting, since the callback servlet reads it back from this
			// session.
			req.getSession().setAttribute("_EBAY_SESSION_ID", sessionId);
	        // The session id is appended as is, with no encoding and no separator added.
	        String requestPage = getParm("EBAY_SIGN_IN_AUTH_N_AUTH_PRODUCTION_LINK").getTesto() + sessionId;
	         
	        try {
				res.sendRedirect(requestPage);
			} catch (Exception e) {
				handleDebug(e);
			}
		}
		
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		search(req,res);
	}
	
	/**
	 * Needs no session state, because the OAuth callback brings its own code parameter.
	 */
	public void _callEbayLoginO(HttpServletRequest req, HttpServletResponse res) {
		String requestPage = getParm("EBAY_SIGN_IN_OAUTH_PRODUCTION_LINK").getTesto();
		try {
			res.sendRedirect(requestPage);
		} catch (Exception e) {
			handleDebug(e);
		}
		
	}

}
