/*
 * Adapts the shared login servlet for the web site. Every branch of the profile check points the
 * page at the sanitised thePage parameter, and users are loaded through the anag Users type. A
 * successful login also starts an updateCart command on the cart servlet, and control-code access
 * is switched off.
 */
package it.quamezo.www.servlet;

import it.quamezo.common.Users;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Deprecated
public class LogonSvlt extends it.quamezo.servlet.LogonSvlt {
	/**
	 * Invalid users (flgValido N) and users without a profile lose the loginUser_id and
	 * utenteLogon session attributes. Only the N case and exceptions return false.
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
			if (getLoginUser(req).getId_userProfile() > 0) {
				forceJspPage(getLoginPage(req, null), req);
				return true;
			} else {
				forceJspPage(getLoginPage(req, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return true;
			}
		} catch (Exception e) {
			handleDebug(e);
			return false;
		}
	}
	
	/**
	 * Accepts thePage only as a bare JSP file name made of word characters and hyphens:
	 * cart-view.jsp passes, while ../x.jsp or a.jsp?x=1 yields an empty string.
	 */
	protected String getLoginPage(HttpServletRequest req,
			HttpServletResponse res) {
		String thePage = getRequestParameter(req, "thePage");
		return thePage.matches("[\\w-]+\\.jsp") ? thePage : "";
	}
	
	protected Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}
	
	/**
	 * The cart update starts before the inherited login handling, and msg is blanked afterwards.
	 */
	protected void loginOK(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		String url = "it.quamezo.servlet.AcCartSvlt";
		Properties parm = new Properties();
		parm.setProperty("cmd", "updateCart");
		startRemoteCmd(getApFull(req), parm, url);
		super.loginOK(req, res);

		req.setAttribute("msg", "");
	}
	
	protected boolean useControlCodeAccess() {
		return false;
	}
}
