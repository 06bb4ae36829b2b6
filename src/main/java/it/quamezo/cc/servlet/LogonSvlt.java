/*
 * Customises the common logon flow for the public site. Only active users with the web profile
 * keep their session, user beans are it.quamezo.anag.Users, page names from the request are
 * restricted to bare JSP file names, and a successful login forwards to the cart with an update
 * command.
 */
package it.quamezo.cc.servlet;

import it.quamezo.common.Users;
import it.quamezo.db.ApplParmFull;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LogonSvlt extends it.quamezo.servlet.LogonSvlt {
    
    /**
     * Every branch forces the login page. Returns true when no user is logged in or the user's
     * profile id equals USER_PROFILE_ID_WWW. An inactive user ("N") or any other profile has
     * "loginUser_id" and "utenteLogon" removed from the session and gets false, as does any
     * exception.
     */
    protected boolean checkLoginProfile(HttpServletRequest req) {
	try {
	    if (getLoginUser(req) == null) {
		forceJspPage(getLoginPage(req, null), req);
		return true;
	    }
	    if (getLoginUser(req).getFlgValido().equals("N")) {
		forceJspPage(getLoginPage(req, null), req);
		req.getSession().removeAttribute("loginUser_id");
		req.getSession().removeAttribute("utenteLogon");
		return false;
	    }
	    if (getLoginUser(req).getId_userProfile() == getParm("USER_PROFILE_ID_WWW").getNumeroLong()) {
		forceJspPage(getLoginPage(req, null), req);
		return true;
	    } else {
		forceJspPage(getLoginPage(req, null), req);
		req.getSession().removeAttribute("loginUser_id");
		req.getSession().removeAttribute("utenteLogon");
		return false;
	    }
	} catch (Exception e) {
	    handleDebug(e);
	    return false;
	}
    }

    protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
	String thePage = getRequestParameter(req, "thePage");
	// Only names made of word characters and hyphens plus ".jsp" are accepted: "my-area.jsp"
	// passes, while "../x.jsp" or "a/b.jsp" give an empty string.
	return thePage.matches("[\\w-]+\\.jsp") ? thePage : "";
    }

    protected Users getUser(HttpServletRequest req) {
	ApplParmFull apFull = getApFull();
	return new it.quamezo.anag.Users(apFull);
    }

    /**
     * The request reaches Cart.abl with cmd "updateCart" and an empty msg, so the cart is
     * refreshed right after login.
     */
    protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception {
	getApFull(req);

	req.setAttribute("msg", "");
	req.setAttribute("cmd", "updateCart");
	setJspPage("Cart.abl", req);
	RequestDispatcher rd = getServletContext().getRequestDispatcher(getJspPage(req));
	rd.forward(req, res);
    }

    protected boolean useControlCodeAccess() {
	return false;
    }

    protected void loginKO(HttpServletRequest req, HttpServletResponse res) {
	super.loginKO(req, res);
	forceMessage(req, "Login errato o inesistente!");
    }
}
