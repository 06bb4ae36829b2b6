/*
 * Renders its body only when a per-hid expiry timestamp in the session lies in the future or, if
 * uselogonok is set, when a user is logged in. doStartTag works out that condition and stores it
 * under "_WC_HC" so that a following ElseHumanTag can render the opposite branch. The login
 * helpers read "loginUser_id" from the session, and checkLoginProfile is a protected hook that
 * subclasses can narrow.
 */
package it.quamezo.human.taglib;

import it.quamezo.common.Users;
import it.quamezo.taglib.AbstractDbTag;

import java.io.IOException;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class IfHumanTag extends AbstractDbTag {

	private static final long serialVersionUID = -8243492975234898706L;
	private String hid;
	/**
	 * When true, a logged-in user satisfies the condition without any session timestamp.
	 */
	private boolean uselogonok = false;
	protected Users utente;
	protected boolean logonOk = false;
	/**
	 * Page attribute key shared with ElseHumanTag, which reads the same literal.
	 */
	protected final static String _WC = "_WC_HC";
	protected final static String _NESTVAL = "_WC_HC_NESTVAL";

	public int doAfterBody() throws JspException {

		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
		} catch (IOException ex) {
			throw new JspTagException(ex.toString());
		}
		return SKIP_BODY;
	}

	public int doStartTag() {

		boolean wc = getWherecondition();
		// Stored even when false, so the else tag always finds a Boolean to read.
		pageContext.setAttribute(_WC, wc);

		if (wc) {
			return EVAL_BODY_BUFFERED;
		} else {
			return SKIP_BODY;
		}
	}

	/**
	 * For example, a stored value 5000 ms ahead of now gives true, while a stored value equal to
	 * now or earlier gives false.
	 */
	private boolean getWherecondition() {

		if (uselogonok) {
			if (isUserLogged()) {
				return true;
			}
		}

		// the session attribute holds the expiry timestamp in milliseconds
		Object obj = getReq().getSession().getAttribute(getSessionId());
		if (obj == null) {
			return false;
		} else {
			// The session value must be a Long, or the cast fails.
			long tsMils = (Long) obj;
			System.out.println(tsMils - Calendar.getInstance().getTimeInMillis());
			if (tsMils > Calendar.getInstance().getTimeInMillis()) {
				return true;
			} else {
				return false;
			}
		}

	}

	private String getSessionId() {
		// A hid of " promo " gives the key "_HC_promo", the same key for any amount of surrounding
		// whitespace.
		return "_HC_" + getHid();
	}

	public String getHid() {
		return hid == null ? "" : hid.trim();
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public boolean isUselogonok() {
		return uselogonok;
	}

	public void setUselogonok(boolean uselogonok) {
		this.uselogonok = uselogonok;
	}
	

	/**
	 * Also records the outcome in logonOk; on failure it drops "utenteLogon" from the session.
	 */
	private boolean isUserLogged(){
		if(	this.getLoginUserId(getReq())!=null &&
				checkLoginProfile(getReq())){
			this.logonOk =true;		
			return true;
		}else{
			this.logonOk =false;
			getReq().getSession().removeAttribute("utenteLogon");	
			return false;
		}
					
	}
	
	protected Users getLoginUser(HttpServletRequest req){
		// getSession(true) creates a session if there is none, so the lookup never runs against a
		// null session.
		HttpSession session = req.getSession(true);
		
		if ((session.getAttribute("loginUser_id")) != null) {
			if(this.utente==null){
				Long l_id_utente = ((Long)session.getAttribute("loginUser_id"));
				utente = getUtente();
				utente.findByPrimaryKey(l_id_utente);
			}
		} else {
			this.utente=null;
		}	
		return this.utente;
	}
	
	protected Long getLoginUserId(HttpServletRequest req){
		HttpSession session = req.getSession(true);
		
		if ((session.getAttribute("loginUser_id")) != null) {
				return (Long)session.getAttribute("loginUser_id");
			
		} else {
			return null;
		}	
	}
	
	/**
	 * Each call builds a new Users for the connection string from getApFull, and getLoginUser then
	 * fills it by primary key.
	 */
	protected Users getUtente(){
		return new Users(this.getApFull());
	}
	
	protected boolean isUseLogonCookie(){
		String ulc = "false";
		
		if(pageContext.getServletContext().getInitParameter("useLogonCookie")!=null){
			ulc = pageContext.getServletContext().getInitParameter("useLogonCookie");
		
		}
		// True only when the init parameter is exactly "true"; an absent parameter counts as
		// "false".
		return ulc.equals("true");
	
	}
	
	/**
	 * Hook that lets every logged-in user through; subclasses may override it to add profile
	 * checks.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req){
		return true;
	}
	

}
