package it.quamezo.news.servlet;

import it.quamezo.news.AllegatoNews;
import it.quamezo.servlet.GetFileSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class GetNewsAttachSvlt
 */
@WebServlet(urlPatterns={"/_news/_attach/*"})
public class GetNewsAttachSvlt extends GetFileSvlt {

		
	@Override
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
		
		AllegatoNews bean = new AllegatoNews(getApFull(req));
		bean.findByPrimaryKey(getRequestLongParameter(req, "id"));

		boolean isWeb = getRequestLongParameter(req, "w") == 1;

		// The click is stored with the caller's remote address and this servlet's path before the
		// file name is read.
		if (isWeb)
			bean.addClickThrough(req.getRemoteAddr(), req.getServletPath());

	    String fileName = bean.getNomeFileCompleto();
	    
	    return fileName;
	}
	
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

}
