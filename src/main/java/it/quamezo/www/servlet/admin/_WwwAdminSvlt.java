/*
 * Base class for the admin servlets. It applies the same login outcome rules as the shop base. On
 * secure servlets it takes grants from the logged-in user's getGrantType, and otherwise grants 4.
 * It also adds readers for the act3 and cmd3 parameters and lazily builds a shared ApplParmFull
 * for a second database.
 */
package it.quamezo.www.servlet.admin;

import it.quamezo.common.Users;
import it.quamezo.common.UsersI;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _WwwAdminSvlt extends AblServletSvlt {

	public _WwwAdminSvlt() {
		super();
	}

	/**
	 * Returns true with no login, after forcing this class's login page. Returns false for a user
	 * flagged N, true when the profile id is positive, and otherwise true after removing
	 * loginUser_id and utenteLogon from the session; exceptions give false.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req) {
		
		try {
			
			if (getLoginUser(req)== null) {
				forceJspPage(getLoginPage(null, null) , req);
				return true;
			}
			
			if (getLoginUser(req).getFlgValido().equals("N")) {
				forceJspPage(super.getLoginPage(null, null) , req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return false;
			}
			
			if (getLoginUser(req).getId_userProfile()>0) {
				return true;
			}
			
			forceJspPage(super.getLoginPage(null, null) , req);
			req.getSession().removeAttribute("loginUser_id");
			req.getSession().removeAttribute("utenteLogon");
			return true;
			
		} catch (Exception ex) {
			handleDebug(ex);
		}
		return false;
	}
	
	protected long getLoginUserGrant(HttpServletRequest req, String l_permesso) {
		// On secure servlets a failing grant lookup gives 0; servlets that are not secure always
		// grant 4.
		if (isSecureServlet(req)) {
			try {
				return ((UsersI) getLoginUser(req)).getGrantType(l_permesso);
			} catch (Exception ex) {
				handleDebug(ex);
			}
			return 0;
		} else {
			return 4;
		}
	}
	
	protected String getAct3(HttpServletRequest req) {return getRequestParameter(req, "act3");}
	protected String getCmd3(HttpServletRequest req) {return getRequestParameter(req, "cmd3");}
	

	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		return super.getLoginPage(req, res);
	}

	protected Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}

	protected boolean useAlwaysSendRedirect() {return true;}

	
	/**
	 * Static, so once built it is shared by every admin servlet; getAp2 builds it on the first
	 * call and reuses it afterwards.
	 */
	protected static ApplParmFull ap2;
	/**
	 * Lazily builds the parameters for the secondary database from the *2 settings.
	 * 
	 * @return
	 */
	protected ApplParmFull getAp2() {
		if (ap2 == null) {
			ApplParmFull apFull = getApFull();
			ApplParm apx = new ApplParm (
					apFull.getParm("DBDRIVER2").getNumeroInt(), 
					apFull.getParm("DBNAME2").getTesto(),
					apFull.getParm("USER2").getTesto(),
					apFull.getParm("PASSWORD2").getTesto());
			ap2 = new ApplParmFull(apx);
		}
		return ap2;
	}

	
}
