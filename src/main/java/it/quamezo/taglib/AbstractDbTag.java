package it.quamezo.taglib;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * Base of the tags that read the database: the request's ApplParmFull (the same one the
 * servlet built for the request), its language and number formats.
 */
public abstract class AbstractDbTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	protected HttpServletRequest getReq() {
		return (HttpServletRequest) pageContext.getRequest();
	}

	/** Settings and parameters of the request, built once per request. */
	public ApplParmFull getApFull() {
		ApplParmFull ap = (ApplParmFull) getReq().getAttribute("_apFull");
		if (ap == null) {
			ap = new ApplParmFull(ApplParm.getDefault());
			getReq().setAttribute("_apFull", ap);
		}
		return ap;
	}

	/** Language: parameter "lang", else the session's "lang", else the browser's. */
	public String getLang() {
		HttpServletRequest req = getReq();
		String lang = req.getParameter("lang");
		if ((lang == null || lang.isEmpty()) && req.getSession(false) != null && req.getSession().getAttribute("lang") != null)
			lang = req.getSession().getAttribute("lang").toString();
		return lang == null || lang.isEmpty() ? req.getLocale().getLanguage() : lang;
	}

	public NumberFormat getNf0() {
		return getApFull().getNf0();
	}

	/** Numbers with one decimal. */
	protected NumberFormat getNf1() {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ITALY);
		nf.setMinimumFractionDigits(1);
		nf.setMaximumFractionDigits(1);
		return nf;
	}

	protected String getDocBase() {
		return ApplParm.getSetting("docBase", "src/main/webapp/");
	}
}
