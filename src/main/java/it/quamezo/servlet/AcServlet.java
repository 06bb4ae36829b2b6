package it.quamezo.servlet;

import it.quamezo.common.Parm;
import it.quamezo.common.Users;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Base of the project's servlets. Each request: the parameters are read as UTF-8, the page
 * chosen by a previous servlet is cleared, a parameter "lang" becomes the session's language,
 * the message a save or delete kept in session before its redirect goes into the request
 * ("msg") of the next GET, then a secure servlet checks the
 * login (checkLoginProfile and a logged user) and processRequest runs. The JSP page is kept as
 * a request attribute: setJspPage sets it only while it is empty, forceJspPage always.
 * Parameters are read from the request parameters or, when missing, from the request attributes
 * (a re-dispatched request).
 */
public abstract class AcServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final ThreadLocal<HttpServletRequest> CURRENT = new ThreadLocal<HttpServletRequest>();
	private static final String ATTR_APFULL = "_apFull";
	private static final String ATTR_JSP = "_jspPage";
	private static final String SES_MSG = "_flashMsg";
	private static final String SES_GRANT_MSG = "_flashGrantMsg";

	/** The request in progress on this thread. */
	static HttpServletRequest currentRequest() {
		return CURRENT.get();
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpServletRequest prev = CURRENT.get();
		CURRENT.set(req);
		try {
			if (req.getCharacterEncoding() == null)
				req.setCharacterEncoding("UTF-8");
			req.removeAttribute(ATTR_JSP);
			if (req.getParameter("lang") != null && !req.getParameter("lang").trim().isEmpty())
				req.getSession().setAttribute("lang", req.getParameter("lang").trim());
			HttpSession session = req.getSession(false);
			if (session != null && session.getAttribute(SES_MSG) != null && req.getMethod().equals("GET")) {
				req.setAttribute("msg", session.getAttribute(SES_MSG));
				req.setAttribute("grantMsg", session.getAttribute(SES_GRANT_MSG));
				session.removeAttribute(SES_MSG);
				session.removeAttribute(SES_GRANT_MSG);
			}
			if (isSecureServlet(req) && (!checkLoginProfile(req) || getLoginUser(req) == null)) {
				if (getJspPage(req).isEmpty())
					forceJspPage(getLoginPage(req, res), req);
				callJsp(req, res);
				return;
			}
			processRequest(req, res);
		} finally {
			if (prev == null)
				CURRENT.remove();
			else
				CURRENT.set(prev);
		}
	}

	/**
	 * Runs the command: the servlet's method _cmd when it has one, else otherCommands.
	 */
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) {
		if (!callCmdMethod(req, res).getStatus())
			otherCommands(req, res);
	}

	/** What an unknown or missing command does: shows the chosen page. */
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		callJsp(req, res);
	}

	/**
	 * Calls the public or protected method _cmd(HttpServletRequest, HttpServletResponse) of this
	 * servlet, cmd being the request's command. Status false when there is no such method.
	 */
	protected ResParm callCmdMethod(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		if (cmd.isEmpty())
			return new ResParm(false, "");
		for (Class<?> c = getClass(); c != null && c != AcServlet.class; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("_" + cmd, HttpServletRequest.class, HttpServletResponse.class);
				if (java.lang.reflect.Modifier.isPrivate(m.getModifiers()))
					break;
				m.setAccessible(true);
				m.invoke(this, req, res);
				return new ResParm(true, "");
			} catch (NoSuchMethodException e) {
				// look in the superclass
			} catch (InvocationTargetException e) {
				handleDebug(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
				if (!res.isCommitted()) {
					try {
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					} catch (IOException e1) {
						handleDebug(e1);
					}
				}
				return new ResParm(true, "");
			} catch (IllegalAccessException e) {
				handleDebug(e);
				break;
			}
		}
		return new ResParm(false, "");
	}

	/**
	 * Forwards to the chosen JSP page, telling it the servlet's URL (request attribute _svlt);
	 * nothing is done once the response is committed.
	 */
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		try {
			if (res.isCommitted())
				return;
			String page = getJspPage(req);
			if (page.isEmpty()) {
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			req.setAttribute("_svlt", req.getContextPath() + req.getServletPath());
			RequestDispatcher rd = getServletContext().getRequestDispatcher(page);
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	// ------------------------------------------------------------------ login

	protected boolean isSecureServlet(HttpServletRequest req) {
		return true;
	}

	/**
	 * A missing or disabled user gets the login page; a disabled one is also logged out.
	 */
	protected boolean checkLoginProfile(HttpServletRequest req) {
		Users user = getLoginUser(req);
		if (user != null && !user.getFlgValido().equals("N"))
			return true;
		if (user != null) {
			req.getSession().removeAttribute("loginUser_id");
			req.getSession().removeAttribute("utenteLogon");
		}
		forceJspPage(getLoginPage(req, null), req);
		return false;
	}

	protected String getLoginPage(HttpServletRequest req, HttpServletResponse res) {
		return "/login.jsp";
	}

	/** Bean used to load the logged user. */
	protected Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}

	/**
	 * The logged user: the session's "utenteLogon", else the user of "loginUser_id" (then kept
	 * in session), else null.
	 */
	protected Users getLoginUser(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		if (session == null || session.getAttribute("loginUser_id") == null)
			return null;
		Object u = session.getAttribute("utenteLogon");
		if (u instanceof Users)
			return (Users) u;
		Users user = getUser(req);
		user.findByPrimaryKey(((Long) session.getAttribute("loginUser_id")).longValue());
		if (user.getId_users() == 0)
			return null;
		session.setAttribute("utenteLogon", user);
		return user;
	}

	/** Id of the logged user, 0 when nobody is logged. */
	protected Long getLoginUserId(HttpServletRequest req) {
		HttpSession session = req.getSession(false);
		Object id = session == null ? null : session.getAttribute("loginUser_id");
		return id == null ? Long.valueOf(0) : (Long) id;
	}

	// ------------------------------------------------------------------ parameters

	/** Parameter, else request attribute (as text), else "". */
	protected String getRequestParameter(HttpServletRequest req, String name) {
		String v = req.getParameter(name);
		if (v == null) {
			Object o = req.getAttribute(name);
			v = o == null ? "" : o.toString();
		}
		return v;
	}

	protected long getRequestLongParameter(HttpServletRequest req, String name) {
		String v = getRequestParameter(req, name).trim();
		if (v.isEmpty())
			return 0;
		try {
			return Long.parseLong(v);
		} catch (NumberFormatException e) {
			return (long) getRequestDoubleParameter(req, name);
		}
	}

	/** Accepts "1234.5" and the Italian "1.234,5". */
	protected double getRequestDoubleParameter(HttpServletRequest req, String name) {
		return parseDouble(getRequestParameter(req, name));
	}

	static double parseDouble(String s) {
		String v = s.trim();
		if (v.indexOf(',') >= 0)
			v = v.replace(".", "").replace(',', '.');
		try {
			return v.isEmpty() ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** dd/MM/yyyy or yyyy-MM-dd; null when empty or not a date. */
	protected java.sql.Date getRequestDateParameter(HttpServletRequest req, String name) {
		return parseDate(getRequestParameter(req, name));
	}

	static java.sql.Date parseDate(String s) {
		String v = s.trim();
		if (v.isEmpty())
			return null;
		for (String f : new String[] { "dd/MM/yyyy", "yyyy-MM-dd", "dd-MM-yyyy" }) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(f);
				sdf.setLenient(false);
				return new java.sql.Date(sdf.parse(v).getTime());
			} catch (ParseException e) {
				// next format
			}
		}
		return null;
	}

	/** yyyy-MM-dd HH:mm:ss[.f], dd/MM/yyyy HH:mm[:ss] or milliseconds; null otherwise. */
	protected Timestamp getRequestTmstParameter(HttpServletRequest req, String name) {
		return parseTimestamp(getRequestParameter(req, name));
	}

	static Timestamp parseTimestamp(String s) {
		String v = s.trim().replace('T', ' ');
		if (v.isEmpty())
			return null;
		try {
			return v.matches("\\d+") ? new Timestamp(Long.parseLong(v)) : Timestamp.valueOf(v.length() == 16 ? v + ":00" : v);
		} catch (IllegalArgumentException e) {
			for (String f : new String[] { "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm" }) {
				try {
					return new Timestamp(new SimpleDateFormat(f).parse(v).getTime());
				} catch (ParseException e1) {
					// next format
				}
			}
			java.sql.Date d = parseDate(v);
			return d == null ? null : new Timestamp(d.getTime());
		}
	}

	/** The command: the request attribute cmd where a servlet set it before forwarding the request here, else the parameter. */
	protected String getCmd(HttpServletRequest req) {
		return req.getAttribute("cmd") instanceof String ? (String) req.getAttribute("cmd") : getRequestParameter(req, "cmd");
	}

	protected String getAct(HttpServletRequest req) {
		return getRequestParameter(req, "act");
	}

	protected String getAct2(HttpServletRequest req) {
		return getRequestParameter(req, "act2");
	}

	/**
	 * Sets every property of the object that the request carries (parameter or attribute),
	 * through its public setters of a plain type, in the order of their names (so the ids come before
	 * a setter that reads them, as RigaDocumento.setQuantita its article's unit); a bean whose texts are
	 * kept by language (useDescLangTables) also takes each parameter campo_lang as its text in that language.
	 */
	protected void fillObject(HttpServletRequest req, Object obj) {
		if (obj == null)
			return;
		Method[] setters = obj.getClass().getMethods();
		java.util.Arrays.sort(setters, java.util.Comparator.comparing(Method::getName));
		for (Method m : setters) {
			if (!m.getName().startsWith("set") || m.getName().length() < 4 || m.getParameterCount() != 1)
				continue;
			String prop = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
			if (req.getParameter(prop) == null && req.getAttribute(prop) == null)
				continue;
			Object value = convert(getRequestParameter(req, prop), m.getParameterTypes()[0]);
			if (value == null && m.getParameterTypes()[0].isPrimitive())
				continue;
			try {
				if (value != null || isConvertible(m.getParameterTypes()[0]))
					m.invoke(obj, value);
			} catch (Exception e) {
				handleDebug("fillObject " + obj.getClass().getSimpleName() + "." + prop + ": " + e, 2);
			}
		}
		if (obj instanceof DBAdapter && ((DBAdapter) obj).useDescLangTables())
			for (String name : java.util.Collections.list(req.getParameterNames()))
				if (name.matches("[a-z]\\w*[a-zA-Z]_[a-z]{2}"))
					((DBAdapter) obj).setDescTxtLang(name.substring(0, name.length() - 3), name.substring(name.length() - 2), getRequestParameter(req, name));
	}

	private static boolean isConvertible(Class<?> t) {
		return t == java.sql.Date.class || t == Timestamp.class || t == Time.class || t == java.util.Date.class;
	}

	/** Text to a value of type t; null for an unknown type (or an empty date). */
	static Object convert(String s, Class<?> t) {
		String v = s.trim();
		if (t == String.class)
			return s;
		if (t == long.class || t == Long.class)
			return (long) (v.matches("-?\\d+") ? Long.parseLong(v) : parseDouble(v));
		if (t == int.class || t == Integer.class)
			return (int) (v.matches("-?\\d+") ? Long.parseLong(v) : parseDouble(v));
		if (t == double.class || t == Double.class)
			return parseDouble(v);
		if (t == float.class || t == Float.class)
			return (float) parseDouble(v);
		if (t == boolean.class || t == Boolean.class)
			return v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on") || v.equalsIgnoreCase("S");
		if (t == java.sql.Date.class)
			return parseDate(v);
		if (t == java.util.Date.class)
			return parseDate(v);
		if (t == Timestamp.class)
			return parseTimestamp(v);
		if (t == Time.class) {
			try {
				return v.isEmpty() ? null : Time.valueOf(v.length() == 5 ? v + ":00" : v);
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ pages and messages

	/** The chosen page, "" when none. */
	protected String getJspPage(HttpServletRequest req) {
		HttpServletRequest r = req != null ? req : CURRENT.get();
		Object p = r == null ? null : r.getAttribute(ATTR_JSP);
		return p == null ? "" : p.toString();
	}

	/** Sets the page unless one is already chosen; a page without "/" is taken as relative. */
	protected void setJspPage(String page, HttpServletRequest req) {
		if (getJspPage(req).isEmpty())
			forceJspPage(page, req);
	}

	protected void forceJspPage(String page, HttpServletRequest req) {
		HttpServletRequest r = req != null ? req : CURRENT.get();
		if (page != null && !page.isEmpty() && !page.startsWith("/"))
			page = relativePage(page, r);
		r.setAttribute(ATTR_JSP, page == null ? "" : page);
	}

	/** Page in the folder of the servlet's URL. */
	protected void setJspPageRelative(String page, HttpServletRequest req) {
		setJspPage(relativePage(page, req != null ? req : CURRENT.get()), req);
	}

	protected void forceJspPageRelative(String page, HttpServletRequest req) {
		forceJspPage(relativePage(page, req != null ? req : CURRENT.get()), req);
	}

	private static String relativePage(String page, HttpServletRequest req) {
		String path = req.getServletPath();
		String dir = path.substring(0, path.lastIndexOf('/') + 1);
		String p = page.startsWith("/") ? page.substring(1) : page;
		return URI.create(dir + p).normalize().toString();
	}

	/** Sets the page message unless one is already set. */
	protected void sendMessage(HttpServletRequest req, String msg) {
		Object m = req.getAttribute("msg");
		if (m == null || m.toString().isEmpty())
			req.setAttribute("msg", msg);
	}

	protected void forceMessage(HttpServletRequest req, String msg) {
		req.setAttribute("msg", msg);
	}

	protected void appendMessage(HttpServletRequest req, String msg) {
		Object m = req.getAttribute("msg");
		req.setAttribute("msg", (m == null ? "" : m.toString()) + msg);
	}

	/** Message about a missing grant, shown apart from the page message. */
	protected void sendGrantMessage(HttpServletRequest req, String msg) {
		req.setAttribute("grantMsg", msg);
	}

	/** Redirects to the url keeping the page messages for the next request. */
	void redirect(HttpServletRequest req, HttpServletResponse res, String url) throws IOException {
		HttpSession session = req.getSession();
		Object m = req.getAttribute("msg");
		session.setAttribute(SES_MSG, m == null ? "" : m);
		if (req.getAttribute("grantMsg") != null)
			session.setAttribute(SES_GRANT_MSG, req.getAttribute("grantMsg"));
		res.sendRedirect(url);
	}

	/** True where a save or delete ends with a redirect (post/redirect/get). */
	protected boolean useAlwaysSendRedirect() {
		return false;
	}

	protected void sendHtmlMsgResponse(HttpServletRequest req, HttpServletResponse res, String msg) {
		try {
			res.setContentType("text/html;charset=UTF-8");
			res.getWriter().print(msg);
			res.getWriter().flush();
		} catch (IOException e) {
			handleDebug(e);
		}
	}

	protected void sendPdf(HttpServletResponse res, ByteArrayOutputStream pdf, String fileName) {
		try {
			res.setContentType("application/pdf");
			res.setHeader("Content-Disposition", "inline; filename=\"" + fileName.replace("\"", "") + "\"");
			res.setContentLength(pdf.size());
			pdf.writeTo(res.getOutputStream());
			res.getOutputStream().flush();
		} catch (IOException e) {
			handleDebug(e);
		}
	}

	// ------------------------------------------------------------------ settings

	/** Settings and parameters of the request, built once per request. */
	public ApplParmFull getApFull(HttpServletRequest req) {
		if (req == null)
			return getApFull();
		ApplParmFull ap = (ApplParmFull) req.getAttribute(ATTR_APFULL);
		if (ap == null) {
			ap = new ApplParmFull(ApplParm.getDefault());
			HttpSession session = req.getSession(false);
			Object user = session == null ? null : session.getAttribute("utenteLogon");
			ap.setRequest(req.getRemoteAddr(), req.getRequestURL().toString(), user instanceof Users ? (Users) user : null);
			req.setAttribute(ATTR_APFULL, ap);
		}
		return ap;
	}

	/** The ApplParmFull of the request in progress. */
	public ApplParmFull getApFull() {
		HttpServletRequest r = CURRENT.get();
		return r != null ? getApFull(r) : new ApplParmFull(ApplParm.getDefault());
	}

	protected Parm getParm(String code) {
		return getApFull().getParm(code);
	}

	protected String getDocBase() {
		return ApplParm.getSetting("docBase", "src/main/webapp/");
	}

	/** Temporary folder under docBase (PARM PATH_TMP, "tmp/" when not set, as DBAdapter.getPathTmp). */
	protected String getPathTmp() {
		String p = getParm("PATH_TMP").getTesto();
		return p.isEmpty() ? "tmp/" : p;
	}

	protected String getPathTmpFull() {
		return getDocBase() + getPathTmp();
	}

	protected static boolean isFileExist(String fileName) {
		return new File(fileName).exists();
	}

	/** Language: parameter "lang", else the session's "lang", else the browser's. */
	protected String getLang(HttpServletRequest req) {
		String lang = getRequestParameter(req, "lang");
		if (lang.isEmpty() && req.getSession(false) != null && req.getSession().getAttribute("lang") != null)
			lang = req.getSession().getAttribute("lang").toString();
		return lang.isEmpty() ? req.getLocale().getLanguage() : lang;
	}

	protected Locale getLocale(HttpServletRequest req) {
		return new Locale(getLang(req));
	}

	protected NumberFormat getNf() {
		return getApFull().getNf();
	}

	protected NumberFormat getNf0() {
		return getApFull().getNf0();
	}

	protected NumberFormat getNf4() {
		NumberFormat nf = NumberFormat.getNumberInstance(Locale.ITALY);
		nf.setMinimumFractionDigits(4);
		nf.setMaximumFractionDigits(4);
		return nf;
	}

	// ------------------------------------------------------------------ debug

	protected void handleDebug(Exception e) {
		handleDebug(e, 0);
	}

	protected void handleDebug(Exception e, int level) {
		System.err.println(getClass().getName() + " [" + level + "]: " + e);
		e.printStackTrace();
	}

	protected void handleDebug(String msg) {
		handleDebug(msg, 0);
	}

	protected void handleDebug(String msg, int level) {
		System.err.println(getClass().getName() + " [" + level + "]: " + msg);
	}
}
