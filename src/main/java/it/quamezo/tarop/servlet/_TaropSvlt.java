/*
 * Common base for the public tarop servlets. It marks them as not secure, forces redirects and
 * checks the logged-in user on each profile check. The login check sends a missing user to
 * Registra.abl. An invalid or profileless user goes to the parent login page and has the session
 * login attributes removed. It also supplies the Users implementation and the article image path.
 */
package it.quamezo.tarop.servlet;

import it.quamezo.common.Users;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _TaropSvlt extends AblServletSvlt {
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	
	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		return "Registra.abl";
	}
	
	/**
	 * Cases by the logged-in user: none forces Registra.abl and returns true. FlgValido "N" forces
	 * the parent login page, removes loginUser_id and utenteLogon, and returns false. A profile id
	 * above 0 returns true. Any other user gets the same redirect and cleanup, then returns true.
	 * An exception returns false.
	 */
	@Override
	protected boolean checkLoginProfile(HttpServletRequest req) {
		try {
			if (getLoginUser(req) == null) {
				// Null arguments are enough because this class's getLoginPage ignores them.
				forceJspPage(getLoginPage(null, null), req);
				return true;
			} else if (getLoginUser(req).getFlgValido().equals("N")) {
				forceJspPage(super.getLoginPage(null, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return false;
			} else if (getLoginUser(req).getId_userProfile() > 0) {
				return true;
			} else {
				forceJspPage(super.getLoginPage(null, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
			}
			return true;
		} catch (Exception e) {
			handleDebug(e);
		}
		return false;
	}
	
	@Override
	protected boolean useAlwaysSendRedirect() {
		return true;
	}
	
	/*
	 *  TODO : Da definire un controllo del profilo
	 */
	protected long checkProfile(HttpServletRequest req, String l_permesso) {
		return 3;
	}
	
	protected Users getUser(HttpServletRequest req) {	
    	return new it.quamezo.anag.Users(getApFull(req));	
	}
	
	 public  String  getPathImgArticoli() {
    	
		 // Joins the document base and the PATH_IMG_ART parameter text with exactly one "/". A
		 // trailing slash on one side or a leading slash on the other gives a doubled slash.
		 return getDocBase()+"/"+getParm("PATH_IMG_ART").getTesto();
		 
    }
	
}
