/*
 * Runs the same login flow as Menu4Svlt, but on top of LogonSvlt. Users are built as
 * it.quamezo.anag.Users, and when the base login check returns 5, the Postazione found by remote
 * host is attached to the session user. checkLoginProfile takes its page from super.getLoginPage
 * in the three branches that have a user. When no user is in session it uses this class's
 * getLoginPage, which only delegates.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Postazione;
import it.quamezo.common.Users;
import it.quamezo.servlet.LogonSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/menu/Menu.abl")
public class MenuSvlt extends LogonSvlt {
    protected boolean checkLoginProfile(HttpServletRequest req) {
        try {
            // No user in session: the page is shown and true is returned.
            if (getLoginUser(req)==null) {
                forceJspPage(getLoginPage(null, null),req);
                return true;

            } else if (getLoginUser(req).getFlgValido().equals("N")) {
                forceJspPage(super.getLoginPage(null, null),req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return false;

            } else if (getLoginUser(req).getId_userProfile()>0) {	// profilo valido
                forceJspPage(super.getLoginPage(null,null),req);
                return true;

            } else { // profilo non valido
                forceJspPage(super.getLoginPage(null, null),req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return true;
            }
        } catch (Exception e) {
            handleDebug(e);
        }
        return false;
    }

    /**
     * Plain delegation, so both page calls in checkLoginProfile reach the same LogonSvlt page.
     */
    protected String getLoginPage(HttpServletRequest req,HttpServletResponse res) {
        return super.getLoginPage(req, res);

    }

    protected Users getUser(HttpServletRequest req){return new it.quamezo.anag.Users(getApFull(req));}
    protected long checkLoginName(HttpServletRequest req, HttpServletResponse res) {
        long result = super.checkLoginName(req, res);
        // Any result other than 5 is returned unchanged, with no lookup.
        if(result == 5) {
            String ip = req.getRemoteHost();
            Postazione pos = new Postazione(getApFull(req));
            pos.findByIp(ip);
            it.quamezo.anag.Users bean = (it.quamezo.anag.Users) getLoginUser(req);
            System.out.println("LOGIN EFFETTUATO: user:" + bean.getLogin() + " ip:" + ip);

            // postazione trovata: la associa all'utente in sessione
            if (pos.getDBState() == 1) {
                bean.setId_postazione(pos.getId_postazione());
                req.getSession().setAttribute("utenteLogon", bean);
            }
        }else{
            return result;
        }
        return result;
    }
}
