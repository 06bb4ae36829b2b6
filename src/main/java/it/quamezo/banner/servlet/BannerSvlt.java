/*
 * Public click-through endpoint at /Banner.abl. It reads the banner id from the "id" parameter and
 * loads that banner. If the banner exists, it records a click with the caller's address and
 * servlet path and then redirects to the banner link; otherwise it answers 301 to index.html. Both
 * processRequest and otherCommands go through go.
 */
package it.quamezo.banner.servlet;

import it.quamezo.banner.Banner;
import it.quamezo.servlet.AcServlet;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns={"/Banner.abl"})
public class BannerSvlt extends AcServlet {
	private static final long serialVersionUID = 6605089558224077770L;
	
	protected long getId(HttpServletRequest req) {
		return getRequestLongParameter(req,"id");
	}
	
	protected void go(HttpServletRequest req,HttpServletResponse res) {
    long l_id=getId(req);
    Banner bean=null;
    try {
      bean=new Banner(getApFull(req));
      bean.findByPrimaryKey(l_id);
    	// An id above zero means the primary-key lookup found a row.
    	if(bean.getId_banner()>0) {
        // The click is recorded before the redirect, so it is counted even if the client does not
        // follow the link.
        bean.addClickThrough(req.getRemoteAddr(),req.getServletPath());
    		res.sendRedirect(bean.getLink());
    	}
    	else {
    		// A permanent redirect is set manually with a relative Location, and the connection is
    		// closed.
    		res.setStatus(301);
    		res.setHeader("Location","index.html"); 
    		res.setHeader("Connection","close");
    	}
    }
    catch(Exception e) {
      // Exceptions are only passed to handleDebug, and nothing further is written to the response
      // here.
      handleDebug(e);  
    }
	}
  
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req,HttpServletResponse res) {
		go(req,res);
	}
	
	@Override
	protected void processRequest(HttpServletRequest req,HttpServletResponse res) {
		go(req,res);
	}
}
