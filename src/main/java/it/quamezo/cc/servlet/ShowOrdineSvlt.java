/*
 * Extends the order display so an encrypted "uc" parameter can log a user in before the order is
 * shown. Without uc, the base behaviour runs unchanged. With uc, the value is decrypted to a
 * login. Only a user whose isNoReg is true is placed in the session with the remote host as
 * current IP, and then the base display runs. Every other outcome shows a search instead.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowOrdineSvlt extends it.quamezo.www.servlet.ShowOrdineSvlt {

	private static final long serialVersionUID = 3253536598483259418L;


	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		super.otherCommands(req, res);
	}
	public void _vediOrdineCrypt(HttpServletRequest req, HttpServletResponse res) {
		String l_id_userCript = getRequestParameter(req, "uc");
		if (l_id_userCript.isEmpty()) {
			super._vediOrdineCrypt(req, res);
		} else {

			String l_login = DBAdapter.deCrypt( l_id_userCript);
			// An empty decrypt result means no usable login, so a search is shown.
			if (!l_login.isEmpty()) {
				ApplParmFull apFull =getApFull(req);
				Users user=new Users(apFull);
				user.findByLogin(l_login);
				if (user.isNoReg()){
					String ip=req.getRemoteHost();
					user.setCurrentIp(ip);
					// Both session attributes are set before the base call, so they are already in
					// place when it runs.
					req.getSession().setAttribute("utenteLogon",user);
					req.getSession().setAttribute("loginUser_id",new Long(user.getId_users()));
					super._vediOrdineCrypt(req, res);

				} else {
				search(req, res);
				}
			} else {
				search(req, res);
			}
		}

	}
}
