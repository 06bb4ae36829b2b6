/*
 * Handles the menu login on top of Logon4Svlt and builds users as it.quamezo.anag.Users. After a
 * successful login it looks up a Postazione by the client's remote host and, when one is found,
 * stores its id on the session user. Each branch of checkLoginProfile forces the page from
 * getLoginPage. Users flagged "N" or without a profile also lose the session login keys. The
 * result is false for the "N" flag or an exception and true otherwise.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Postazione;
import it.quamezo.common.Users;
import it.quamezo.servlet.Logon4Svlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns="/admin/menu/Menu4.abl")
public class Menu4Svlt extends Logon4Svlt {
    private static final long serialVersionUID = -2542692347954883196L;
    protected boolean checkLoginProfile(HttpServletRequest req) {
        try {
            // No user in session: the page is shown and true is returned.
            if (getLoginUser(req)==null) {
                forceJspPage(getLoginPage(null, null),req);	// pagina menù
                return true;

            } else if (getLoginUser(req).getFlgValido().equals("N")) {
                forceJspPage(getLoginPage(null, null),req);
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return false;

            } else if (getLoginUser(req).getId_userProfile()>0) {	// profilo valido
                forceJspPage(getLoginPage(null,null),req); // pagina menù
                return true;

            } else { // profilo non valido
                forceJspPage(getLoginPage(null, null),req);// pagina menù
                req.getSession().removeAttribute("loginUser_id");
                req.getSession().removeAttribute("utenteLogon");
                return true;
            }
        } catch (Exception e) {
            handleDebug(e);
        }
        return false;
    }
    protected Users getUser(HttpServletRequest req){return new it.quamezo.anag.Users(getApFull(req));}


    @Override
    protected long checkLoginName(HttpServletRequest req, HttpServletResponse res) {
        long result = super.checkLoginName(req, res);
        // Only result 5, the case logged as LOGIN EFFETTUATO, triggers the Postazione lookup; any
        // other value passes through unchanged.
        if(result == 5) {
            // getRemoteHost gives a host name or the IP address, and findByIp matches on that
            // string.
            String ip = req.getRemoteHost();
            Postazione pos = new Postazione(getApFull(req));
            pos.findByIp(ip);
            // The cast relies on getUser building it.quamezo.anag.Users.
            it.quamezo.anag.Users bean = (it.quamezo.anag.Users) getLoginUser(req);
            System.out.println("LOGIN EFFETTUATO: user:" + bean.getLogin() + " ip:" + ip);

            // postazione trovata: la associa all'utente in sessione
            if (pos.getDBState() == 1) {
                bean.setId_postazione(pos.getId_postazione());
                // utenteLogon is set again so the session holds the user with its id_postazione.
                req.getSession().setAttribute("utenteLogon", bean);
            }
        }else{
            return result;
        }
        return result;
    }
    protected String getLoginPage(HttpServletRequest req,HttpServletResponse res) {
        // An empty jsp page falls back to the menu include; otherwise the requested page is used.
        return getJspPage(req).isEmpty() ? "/admin/menu/_inc-menu.jsp" : getJspPage(req);
    }
}
