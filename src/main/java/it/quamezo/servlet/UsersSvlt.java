package it.quamezo.servlet;

import it.quamezo.common.AccessGroup;
import it.quamezo.common.UserProfile;
import it.quamezo.common.Users;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet of the users: the detail page gets the profiles (every profile for the users of
 * profile 1, else the ones findUserProfiles gives) and the access groups, the search page the
 * profiles.
 */
public abstract class UsersSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 1L;

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaProfiliUtente", findProfiles(req));
		req.setAttribute("listaAccessGroup", new AccessGroup(getApFull(req)).findAll());
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaProfiliUtente", findProfiles(req));
	}

	private Object findProfiles(HttpServletRequest req) {
		Users user = getLoginUser(req);
		UserProfile up = new UserProfile(getApFull(req));
		return user != null && user.getId_userProfile() == 1 ? up.findAll() : up.findUserProfiles();
	}
}
