/*
 * Base class for the public shop servlets. It decides the login outcome for shop pages, sends
 * users to Registra.abl as the login page, gives every permission check the fixed level 3, and
 * reads shop settings such as the image path and delivery costs from application parameters.
 */
package it.quamezo.www.servlet;

import it.quamezo.cart.Cart;
import it.quamezo.common.Users;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _WwwSvlt extends AblServletSvlt{

	public _WwwSvlt() {
		super();
	}
	
	
	/**
	 * Returns true with no login, after forcing the login page. Returns false when the user is
	 * flagged N, true when the profile id is positive, and otherwise true after clearing the
	 * session login; an exception gives false. The invalid-user and no-profile branches force the
	 * parent's login page, not Registra.abl.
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
	
	/**
	 * Every permission check in the shop returns 3, whatever the request or the permission name.
	 */
	protected long checkProfile(HttpServletRequest req, String l_permesso) {
		return 3;
	}

	/** I permessi del negozio sono quelli di checkProfile. */
	protected long getLoginUserGrant(HttpServletRequest req, String l_permesso) {
		return checkProfile(req, l_permesso);
	}


	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		return "Registra.abl";
	}

	protected Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}

	protected boolean useAlwaysSendRedirect() {return true;}
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	
	public String getPathImgArticoli() {
		// Builds the image folder path by joining the doc base and the text of the PATH_IMG_ART
		// parameter with a slash.
		return getDocBase() + "/" + getParm("PATH_IMG_ART").getTesto();
	}
	
	
	protected double getDeliveryCost(HttpServletRequest req) {
		return getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
	}
	
	protected double getDeliveryWarnCost(HttpServletRequest req) {
		return getParm(Cart.P_DELIVERY_WARN_COST).getNumeroDouble(); 
	}
	
	protected double getMoreCost(HttpServletRequest req) {
		return getParm(Cart.P_MORE_COST).getNumeroDouble();
	}

}
