/*
 * Login servlet variant that forces a JSP page named by the request on every profile check, builds
 * users from the anag Users class, and starts a cart update command when a login succeeds.
 */
package it.quamezo.socialsignin.servlet;

import it.quamezo.common.Users;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * non usare
 */
@Deprecated
public class LogonSvlt extends it.quamezo.servlet.LogonSvlt 
{
	/**
	 * Every branch forces the same requested page; only the result differs. It returns false for a
	 * user flagged "N" or on an exception, and true otherwise. The two session login attributes
	 * are removed for "N" users and for users whose profile id is not above zero.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req) {
		try {
				if (getLoginUser(req)==null){		
					forceJspPage(getLoginPage(req,null),req);
					return true;
				}
				
				if (getLoginUser(req).getFlgValido().equals("N")) 
				{
					forceJspPage(getLoginPage(req,null),req);
					req.getSession().removeAttribute("loginUser_id");
					req.getSession().removeAttribute("utenteLogon");
					
					return false;
				}
				
				if (getLoginUser(req).getId_userProfile()>0)
				{
					forceJspPage(getLoginPage(req,null),req);
					return true;
				}
				else 
				{
					forceJspPage(getLoginPage(req,null),req);
					req.getSession().removeAttribute("loginUser_id");
					req.getSession().removeAttribute("utenteLogon");
					return true;
				}
			} catch (Exception e) {
				handleDebug(e);
				return false;
			}		
	}

	@Override
	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		// Only names made of word characters or hyphens and ending in .jsp pass, for example
		// "cart-view.jsp"; "../admin.jsp" or "a/b.jsp" give an empty string.
		String thePage = getRequestParameter(req, "thePage");
		return thePage.matches("[\\w-]+\\.jsp") ? thePage : "";
	}

	/**
	 * Ritorna un oggetto appUser da localizzare per id
	 */
	protected Users getUser(HttpServletRequest req)
	{
		Users theUser = new it.quamezo.anag.Users(getApFull(req));			
		return theUser; 
	}
	
	@Override
	protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception 
	{
		String url = "it.quamezo.servlet.AcCartSvlt";
		Properties parm = new Properties();
		parm.setProperty("cmd", "updateCart");
		// The cart update is started before the parent's login handling, and the msg attribute is
		// blanked after it.
		startRemoteCmd(getApFull(req),parm,url);
		
		super.loginOK(req, res);
		req.setAttribute("msg", ""); //lo setto a blank
	}
	
	/**
	 *  Ritorna true se richiede la password in modulo chiave
	 */
	protected boolean useControlCodeAccess() {
		return false;
	}	
}
