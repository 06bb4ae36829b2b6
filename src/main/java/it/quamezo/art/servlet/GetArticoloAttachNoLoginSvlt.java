package it.quamezo.art.servlet;

import it.quamezo.art.AllegatoArticolo;
import it.quamezo.servlet.GetFileSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class GetArticoloAttachNoLoginSvlt
 */
@WebServlet(urlPatterns = "/_a/_art/*")
public class GetArticoloAttachNoLoginSvlt extends GetFileSvlt {
	private static final long serialVersionUID = -4630036169421100261L;
    @Override
    protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
    	String fileName = null;
    	// checkGrant is fixed at true, so the lookup always runs and the final return of null is
    	// not reached.
    	boolean checkGrant = true;
    	if (checkGrant) {
    		AllegatoArticolo bean = new AllegatoArticolo(getApFull(req)); 
    		bean.findByPrimaryKey(getRequestLongParameter(req, "id"));
    		fileName = bean.getNomeFileCompleto();
    		return fileName;
    	}
    	return null;
    }
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
}
