/*
 * Base class for the anag servlets that adds a login-profile check, the act3 and cmd3 request
 * parameters, and paths built from stored parameters on top of AblServletSvlt. checkLoginProfile
 * sends users with no login, a flag of "N" or a profile id not above zero to the login page, and
 * clears the loginUser_id and utenteLogon session attributes in the last two cases.
 * useAlwaysSendRedirect returns true for each subclass.
 */
package it.quamezo.anag.servlet;

import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gestore delle servlet di AblServlet
 */

public abstract class _AnagAdapterSvlt extends AblServletSvlt 
{   

	protected boolean checkLoginProfile(HttpServletRequest req) {
		try {
            if (getLoginUser(req)==null) {
                forceJspPage(getLoginPage(null, null), req);
                return true;
            }

			// A user flagged "N" is logged out and the method returns false; an exception anywhere
			// goes to handleDebug and also returns false.
			if (getLoginUser(req).getFlgValido().equals("N")) {
                forceJspPage(super.getLoginPage(null, null), req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
				return false;
			}

			if (getLoginUser(req).getId_userProfile()>0)
				return true;
			
            forceJspPage(super.getLoginPage(null, null), req);
            req.getSession().removeAttribute("loginUser_id");
            req.getSession().removeAttribute("utenteLogon");
			return true;
		} catch (Exception e) {
		    handleDebug(e);
			return false;
		}
	}
	
    protected String getAct3(HttpServletRequest req) {
        return getRequestParameter(req, "act3");
    }
	
    protected String getCmd3(HttpServletRequest req) {
        return getRequestParameter(req, "cmd3");
    }
    
    @Override
    protected String getLoginPage(HttpServletRequest req, HttpServletResponse resp) {
         return super.getLoginPage(req, resp);
    }
    
    @Override
    protected boolean useAlwaysSendRedirect() {
        return true;
    }
    
    protected String getPathImgArticoli () {
        // Joins the document base and the text of the pathImgArt parameter with a slash.
        return getDocBase() + "/" + getParm("pathImgArt").getTesto();
    }
    
    protected String getMailingListFileCR() {
        return getParm("MAIL_LIST_FILE_CR").getTesto();
    }

}
