package it.quamezo.jsp;

import javax.servlet.http.HttpServletRequest;

/**
 * Helpers of the pages.
 */
public class Ab {

	/** The message as the pages show it: trimmed, "" for null. */
	public static String formatBeanMsg(String msg) {
		return msg == null ? "" : msg.trim();
	}

	/** The page message followed by the grant message, the empty ones left out. */
	public static String formatBeanMsg(String msg, String grantMsg) {
		String m = formatBeanMsg(msg);
		String g = formatBeanMsg(grantMsg);
		return m.isEmpty() ? g : (g.isEmpty() ? m : m + " " + g);
	}

	/** Language the browser prefers (Accept-Language), else def. */
	public static String getBrowserLang(HttpServletRequest req, String def) {
		return req.getHeader("Accept-Language") == null || req.getLocale().getLanguage().isEmpty() ? def : req.getLocale().getLanguage();
	}
}
