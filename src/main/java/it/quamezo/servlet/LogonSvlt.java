package it.quamezo.servlet;

import it.quamezo.common.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.AbMessages;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login servlet. cmd=login checks the parameters login and pwd against the users (anag.Users):
 * on success the session gets loginUser_id and utenteLogon and the browser is sent back to this
 * servlet (or to the request saved before the login); a refused login shows the page again
 * with a message. cmd=logout ends the session. Otherwise the page of the user's state is shown:
 * the login page, by default the JSP named like the servlet next to it
 * (/admin/menu/Menu.abl: /admin/menu/menu.jsp).
 */
public class LogonSvlt extends AcServlet {

	private static final long serialVersionUID = 1L;

	/** Answers everybody: it is where the login happens. */
	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		try {
			checkLoginProfile(req);
			if (getJspPage(req).isEmpty())
				forceJspPage(getLoginPage(req, res), req);
			String cmd = getCmd(req);
			if (cmd.equals("logout")) {
				req.getSession().invalidate();
				res.sendRedirect(req.getContextPath() + req.getServletPath());
				return;
			}
			if (cmd.equals("login")) {
				if (checkLoginName(req, res) >= 5) {
					loginOK(req, res);
					return;
				}
				loginKO(req, res);
			} else if (getLoginUser(req) != null && resumeSavedRequest(req, res)) {
				return;
			} else if (callCmdMethod(req, res).getStatus()) {
				return;
			}
			callJsp(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Checks login and pwd: 0 missing, 1 unknown login, 2 wrong password, 3 user not valid,
	 * 4 user without profile, 5 logged (session keys set).
	 */
	protected long checkLoginName(HttpServletRequest req, HttpServletResponse res) {
		String login = getLogin(req).trim();
		String pwd = getRequestParameter(req, "pwd");
		if (login.isEmpty() || pwd.isEmpty())
			return 0;
		Users user = getUser(req);
		user.findByLogin(login);
		if (user.getDBState() != DBAdapter.STATUS_LOADED)
			return 1;
		if (!user.getPwd().equals(pwd))
			return 2;
		if (user.getFlgValido().equals("N"))
			return 3;
		if (user.getId_userProfile() <= 0)
			return 4;
		req.getSession();
		req.changeSessionId();
		HttpSession session = req.getSession();
		session.setAttribute("loginUser_id", Long.valueOf(user.getId_users()));
		session.setAttribute("utenteLogon", user);
		return 5;
	}

	/** After the login: the request saved before it, else this servlet again (the menu). */
	protected void loginOK(HttpServletRequest req, HttpServletResponse res) throws Exception {
		if (!resumeSavedRequest(req, res))
			redirect(req, res, req.getContextPath() + req.getServletPath());
	}

	protected void loginKO(HttpServletRequest req, HttpServletResponse res) {
		req.getSession().removeAttribute("loginUser_id");
		req.getSession().removeAttribute("utenteLogon");
		sendMessage(req, AbMessages.getMessage(getLocale(req), "LOGIN_FAIL"));
	}

	/** Continues the request saved in session (_shr or savedHttpRequest), if any. */
	private boolean resumeSavedRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
		for (String key : new String[] { "_shr", "savedHttpRequest" }) {
			Object o = req.getSession().getAttribute(key);
			if (o instanceof SavedHttpRequest) {
				req.getSession().removeAttribute(key);
				((SavedHttpRequest) o).resume(req, res);
				return true;
			}
		}
		return false;
	}

	/** The JSP named like the servlet, in its folder. */
	@Override
	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		String path = (req != null ? req : currentRequest()).getServletPath();
		int s = path.lastIndexOf('/');
		String name = path.substring(s + 1);
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		return name.isEmpty() ? super.getLoginPage(req, res)
				: path.substring(0, s + 1) + Character.toLowerCase(name.charAt(0)) + name.substring(1) + ".jsp";
	}

	protected String getLogin(HttpServletRequest req) {
		return getRequestParameter(req, "login");
	}

	/** The page the request comes from (parameter cal). */
	protected String getCal(HttpServletRequest req) {
		return getRequestParameter(req, "cal");
	}

	/** The request's cookie of that name; a cookie without value when the request has none (its callers read the value). */
	protected Cookie getCookie(HttpServletRequest req, String name) {
		if (req.getCookies() != null)
			for (Cookie c : req.getCookies())
				if (c.getName().equals(name))
					return c;
		return new Cookie(name, null);
	}

	/** Context parameter of the web application, "" when missing. */
	protected String getWebappResource(String name) {
		String v = getServletContext().getInitParameter(name);
		return v == null ? "" : v;
	}

	/** Sends the command (the properties as query parameters) to the url with a GET. */
	protected void startRemoteCmd(ApplParmFull apFull, Properties parm, String url) {
		try {
			StringBuilder q = new StringBuilder();
			for (String k : parm.stringPropertyNames())
				q.append(q.length() == 0 ? "" : "&").append(URLEncoder.encode(k, "UTF-8")).append('=')
						.append(URLEncoder.encode(parm.getProperty(k), "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url + (url.indexOf('?') < 0 ? "?" : "&") + q).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (Exception e) {
			handleDebug("startRemoteCmd " + url + ": " + e, 1);
		}
	}
}
