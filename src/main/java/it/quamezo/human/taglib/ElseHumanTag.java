/*
 * Shows its body only when the flag stored under "_WC_HC" by IfHumanTag is false, which makes it
 * the opposite branch of that tag. Before the body runs, doStartTag puts hid, hokpage and httl
 * into page attributes, which ElseHumanTagExtraInfo exposes as String scripting variables.
 * doAfterBody then copies the buffered body to the enclosing writer once.
 */
package it.quamezo.human.taglib;

import it.quamezo.taglib.AbstractDbTag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

public class ElseHumanTag extends AbstractDbTag {

	private static final long serialVersionUID = 6183519243825318138L;
	public static final String BEAN_ID	= "hid";
	public static final String BEAN_TTL	= "httl";
	public static final String BEAN_PAGE = "hokpage";
	private String hid;
	private String hokpage;
	private long httl;
	
	
	public int doAfterBody() throws JspException {

		try {
			bodyContent.writeOut(bodyContent.getEnclosingWriter());
		} catch (IOException e) {
			throw new JspTagException(e.toString());
		}
		// Returning SKIP_BODY after the single copy stops the container from evaluating the body
		// again.
		return SKIP_BODY;
	}

	@Override
	public int doStartTag() throws JspException {
		
		if(getWhereCondition()){
			return SKIP_BODY;
		}else{
	        pageContext.setAttribute(BEAN_ID, getHid());
	        pageContext.setAttribute(BEAN_PAGE, getHokpage());
	        // The long is stored as text so that it matches the String type declared for the
	        // variable: 3600 becomes "3600", and an unset value becomes "0".
	        pageContext.setAttribute(BEAN_TTL, String.valueOf(getHttl()));
			return EVAL_BODY_BUFFERED;	
		}		

	}
	
	/**
	 * Expects an IfHumanTag earlier on the same page to have stored this Boolean.
	 */
	private boolean getWhereCondition() throws JspException{
		String wc = "_WC_HC";
		return (Boolean) this.pageContext.getAttribute(wc);
		
	}
	
	public String getHid() {
		// A missing attribute value gives "", and any other value is trimmed.
		return hid==null ? "" : hid.trim();
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getHokpage() {
		return hokpage==null ? "" : hokpage.trim();
	}

	public void setHokpage(String hokpage) {
		this.hokpage = hokpage;
	}

	public long getHttl() {
		return httl;
	}

	public void setHttl(long httl) {
		this.httl = httl;
	}
}
