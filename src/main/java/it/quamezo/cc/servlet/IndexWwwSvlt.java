/*
 * Permanently redirects the site's entry request to a static index page for one language. The
 * language comes from the session, or from the browser with English as the default, is replaced by
 * the activity's fallback when it is not among the available languages, and is stored back in the
 * session before the 301 is sent.
 */
package it.quamezo.cc.servlet;

import it.quamezo.cc.Attivita;
import it.quamezo.jsp.Ab;
import it.quamezo.servlet.AcServlet;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IndexWwwSvlt extends AcServlet {
    private static final long serialVersionUID = -6624665938374872005L;
    private final static String HTML = ".html";
    private final static String INDEX = "index-";
    private static final String LOCATION = "Location";
    private static final String _INC_MENU_JSP = "_inc_menu.jsp";

    protected boolean isSecureServlet(HttpServletRequest req) {
	return false;
    }

    protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
	try {
	    Attivita attivita = Attivita.getDefaultInstance(getApFull(req));
	    String currentLang = (String) req.getSession().getAttribute("LANG".toLowerCase());
	    if (currentLang == null || currentLang.isEmpty())
		currentLang = Ab.getBrowserLang(req, Locale.ENGLISH.getLanguage());
	    // With "it" chosen and available, the Location header becomes the activity's www address
	    // followed by "index-it.html".
	    if (attivita.getLangDisponibili().indexOf(currentLang) < 0)
		currentLang = attivita.getLangSeNonDisponibile();
	    req.getSession().setAttribute("LANG".toLowerCase(), currentLang);
	    String url = req.getRequestURL().toString();
	    System.out.println("INDEX.HTML Incomming URL = " + url + " lang_:" + currentLang);

	    res.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY);
	    res.setHeader(LOCATION, attivita.getWwwAddress() + INDEX + currentLang + HTML);
	} catch (Exception e) {
	    handleDebug(e);
	}
    }

}
