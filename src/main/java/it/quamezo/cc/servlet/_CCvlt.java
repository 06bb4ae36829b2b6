package it.quamezo.cc.servlet;

import it.quamezo.cart.Cart;
import it.quamezo.common.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.servlet.AblServletSvlt;

import java.text.NumberFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _CCvlt extends AblServletSvlt{
	public static final String PARM_PRONTA_CONSEGNA = "flgProntaConsegna";
	
	/**
	 * Every branch that sends the login page forces it first. The disabled-user and no-profile
	 * branches also remove loginUser_id and utenteLogon from the session. Exceptions are logged
	 * and return false.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req){
		try{
			if(this.getLoginUser(req)==null){
				forceJspPage(this.getLoginPage(null, null),  req);
				return true;
			}
			if(this.getLoginUser(req).getFlgValido().equals("N")){//lo user non è abilitato
				forceJspPage(super.getLoginPage(null, null),  req);
				req.getSession().removeAttribute("loginUser_id");
				req.getSession().removeAttribute("utenteLogon");
				return false;
			}
			// Any profile id above zero accepts the user. Zero or a negative id falls through to
			// the login page.
			if(this.getLoginUser(req).getId_userProfile() > 0)//un profilo c'è
				return true;
			forceJspPage(super.getLoginPage(null, null),  req);
			req.getSession().removeAttribute("loginUser_id");
			req.getSession().removeAttribute("utenteLogon");
			return true;
		}catch(Exception e){
			handleDebug(e);
		}
		return false;
	}
	
	@Override
	protected long getLoginUserGrant(HttpServletRequest req, String l_permesso) {
		return super.getLoginUserGrant(req, l_permesso);
	}
	
	@Override
	protected String getLoginPage(HttpServletRequest req,HttpServletResponse res) {
		return "Registra.abl";
	}
	
	protected Users getUser(HttpServletRequest req){
		ApplParmFull apFull = getApFull();
		return new it.quamezo.anag.Users(apFull);
	}
	
	@Override
	protected boolean useAlwaysSendRedirect(){
		return true;
	}
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req){
		return false;
	}	
	
	
	public String getPathImgArticoli(){
		return getDocBase() + "/" + getParm("PATH_IMG_ART").getTesto();
	}
	public long getHomeType(){
		return getParm("HOME_TYPE").getNumeroLong();
	}
	
	@Override
	protected int getPageRow(HttpServletRequest req) {
		int pageRow = getParm("PAGE_ROW").getNumeroInt();
		// A PAGE_ROW of 0 falls back to 4 rows per page.
		return pageRow == 0 ? 4 : pageRow;
	}
	
	/**
	 * This is static, so one formatter template serves every instance and request, and each caller
	 * gets its own copy. The locale of the first caller is kept for all later calls.
	 */
	private static NumberFormat nf0 = null;
	public NumberFormat getNf0(HttpServletRequest req){
		synchronized(_CCvlt.class){
			if(nf0 == null){
				nf0 = NumberFormat.getInstance(this.getLocale(req));
				nf0.setMaximumFractionDigits(0);
				nf0.setMinimumFractionDigits(0);
			}
			return (NumberFormat) nf0.clone();
		}
	}
	/** Ritorna il costo di spedizione */
	protected double getDeliveryCost(HttpServletRequest req){
		return getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
	}
	/** Ritorna il sovracosto di spedizione */
	protected double getMoreCost(HttpServletRequest req){
		return getParm(Cart.P_MORE_COST).getNumeroDouble();
	}
	/** Ritorna la soglia di costo oltre la quale viene emesso un warning di conferma della spesa di spedizione */
	protected double getDeliveryWarnCost(HttpServletRequest req){
		return getParm(Cart.P_DELIVERY_WARN_COST).getNumeroDouble();
	}
	/**Ritorna il flag Pronta Consegna salvato in sessione, 0 se assente o non numerico*/
	protected long getFlgProntaConsegna(HttpServletRequest req){
		// The attribute must be a String. An empty value is treated the same as an absent one.
		if(req.getSession().getAttribute(PARM_PRONTA_CONSEGNA)!=null && !((String)req.getSession().getAttribute(PARM_PRONTA_CONSEGNA)).isEmpty()){
			try {
				return Long.parseLong((String)req.getSession().getAttribute(PARM_PRONTA_CONSEGNA));
			} catch (Exception e) {
				handleDebug(e,2);
			}
		}
		return 0;
	}
	
}
