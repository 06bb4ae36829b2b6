package it.quamezo.art.servlet;

import it.quamezo.art.AllegatoArticolo;
import it.quamezo.servlet.GetFileSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class GetArticoloAttachSvlt
 */
@WebServlet(urlPatterns = "/_attach/_art/*")
public class GetArticoloAttachSvlt extends GetFileSvlt {
	private static final long serialVersionUID = -4630036169261100261L;
    @Override
    protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
    	String fileName = null;
		boolean checkGrant = true;

		long l_id_user = getLoginUserId(req);
		// A user id of 0 skips the lookup, so null is handed back to GetFileSvlt.
		if (l_id_user==0) {
			checkGrant = false;
		} else {			
			checkGrant = true;		
		}		
    	if (checkGrant) {
    		AllegatoArticolo bean = new AllegatoArticolo(getApFull(req)); 
    		bean.findByPrimaryKey(getRequestLongParameter(req, "id"));
    		fileName = bean.getNomeFileCompleto();
    		return fileName;
    	}
    	return null;
    }
}
