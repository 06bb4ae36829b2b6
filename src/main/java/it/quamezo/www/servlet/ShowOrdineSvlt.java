package it.quamezo.www.servlet;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet Usata per vedere il riepilogo dell'ordine
 */

public class ShowOrdineSvlt extends OrdineSvlt  {

	/**
	 * Qualunque comando porta alla visualizzazione dell'ordine
	 */
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		_vediOrdineCrypt(req, res);

	}

	/**
	 * Il parametro uc contiene il login criptato. Se corrisponde a un utente non registrato
	 * lo metto in sessione e mostro l'ordine, altrimenti torno alla ricerca.
	 */
	@Override
	public void _vediOrdineCrypt(HttpServletRequest req, HttpServletResponse res) {
		String l_id_userCript=getRequestParameter(req,"uc");
		if (l_id_userCript.isEmpty()){
			super._vediOrdineCrypt(req, res);
		} else {
			String l_login=DBAdapter.deCrypt(l_id_userCript);
			if (!l_login.isEmpty()){
				ApplParmFull apFull = getApFull(req);
				Users user = new Users(apFull);
				user.findByLogin(l_login);
				if (user.getId_users() ==0)
					user.findByEmail(l_login);
				if (user.isNoReg()){
					String ip = req.getRemoteHost();
					user.setCurrentIp(ip);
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
