/*
 * Shared base for the servlets in this package. It adds a login and profile check, readers for the
 * act3 and cmd3 request parameters, a fixed menu JSP as login page, and an image path built from
 * the document base.
 */
package it.quamezo.tex.anag.servlet;

import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _AnagTexAdapterSvlt extends AblServletSvlt {

    private static final long serialVersionUID = 6021726472382295093L;

    /**
     * Returns false only for a user whose flag is "N" or when an exception occurs. A null
     * getFlgValido makes equals throw, and the catch turns that into false. Every other branch
     * returns true.
     */
    protected boolean checkLoginProfile(HttpServletRequest req) { 
        try {
            if(getLoginUser(req) == null){
                // Here getLoginPage dispatches to the override below, which is the menu JSP. The
                // later branches call super.getLoginPage and so get the inherited page.
                this.forceJspPage(getLoginPage(null,null), req);
                return true;
            }else if (getLoginUser(req).getFlgValido().equals("N")) {
                this.forceJspPage(super.getLoginPage(null, null),
                        req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return false;
            }else if (getLoginUser(req).getId_userProfile() > 0) {
                return true;
            } else {
                this.forceJspPage(super.getLoginPage(null, null),
                        req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return true;
            }
        } catch (Exception e) {
            this.handleDebug(e);
            return false;
        }
    }
    
    protected String getAct3(HttpServletRequest req) {
        return this.getRequestParameter(req, "act3");
    }

    protected String getCmd3(HttpServletRequest req) {
        return this.getRequestParameter(req, "cmd3");
    }
    
    @Override
    protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
        return "/admin/menu/_inc-menu.jsp";
    }

    @Override
    protected boolean useAlwaysSendRedirect(){
        return super.useAlwaysSendRedirect();
    }

    protected String getPathImgArticoli(){
        // For example, a docBase of /app and a pathImgArt text of img/art give /app/img/art.
        return this.getDocBase() + "/"+this.getParm("pathImgArt").getTesto();
    }
    
}
