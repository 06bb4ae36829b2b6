/*
 * Gives abstract servlet subclasses a login-profile check, readers for the act3 and cmd3
 * parameters, a Users bean, and redirects that are always sent. It also keeps one settings object
 * for a second database, built from the DBDRIVER2, DBNAME2, USER2 and PASSWORD2 parameters.
 */
package it.quamezo.art.servlet;

import it.quamezo.common.Users;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _MagSvlt extends AblServletSvlt {

	/**
	 * Static, so the first value built is shared by every instance of every subclass.
	 */
	protected static ApplParmFull ap2;

	public _MagSvlt() {
		super();
	}

	/**
	 * With no logged-in user, it forces the login page and returns true. A user whose valid flag
	 * is "N" has loginUser_id and utenteLogon removed from the session and gets false. A profile
	 * id above 0 gives true. Otherwise both session attributes are removed, the login page is
	 * forced and the result is true. An exception gives false.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req) {
		try {
			if (this.getLoginUser(req) == null) {
				this.forceJspPage(this.getLoginPage(null, null), req);
				return true;
			}

			else if (this.getLoginUser(req).getFlgValido().equals("N")) {
				this.forceJspPage(super.getLoginPage(null, null), req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return false;
			}

			else {
				if (this.getLoginUser(req).getId_userProfile() > 0) {
					return true;
				}

				else {
					this.forceJspPage(super.getLoginPage(null, null), req);
					req.getSession().removeAttribute("loginUser_id");
					req.getSession().removeAttribute("utenteLogon");
					return true;
				}

			}
		}

		catch (Exception e) {
			this.handleDebug(e);
			return false;
		}
	}

	protected String getAct3(HttpServletRequest req) {
		return this.getRequestParameter(req, "act3");
	}

	protected String getCmd3(HttpServletRequest req) {
		return this.getRequestParameter(req, "cmd3");
	}

	@Override
	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		return super.getLoginPage(req, res);
	}

	protected Users getUser(HttpServletRequest req) {
		Users p = new it.quamezo.anag.Users(this.getApFull(req));
		return p;
	}

	@Override
	protected boolean useAlwaysSendRedirect() {
		return true;
	}

	/**
	 * Built lazily on the first call from the application parameters, and then reused; later
	 * changes to those parameters are not read.
	 */
	protected ApplParmFull getAp2() {
		if (ap2 == null) {
			ApplParmFull apFull = getApFull();
			ApplParm apx = new ApplParm(apFull.getParm("DBDRIVER2").getNumeroInt(), apFull.getParm("DBNAME2").getTesto(), apFull.getParm("USER2").getTesto(),
				apFull.getParm("PASSWORD2").getTesto());
			ap2 = new ApplParmFull(apx);
		}

		return ap2;
	}
}
