/*
 * LogonSvlt looks for an instance in session under _shr or savedHttpRequest, removes it, then
 * calls resume once, so each saved request is continued at most one time. The parameters map is
 * the only state both paths of resume read: the redirect turns it into a query string, while the
 * forward serves it through a request wrapper.
 */
package it.quamezo.servlet;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * A request kept in session to be continued later (after the login): its URL, servlet path,
 * parameters and text attributes. It continues with a redirect (useSendRedirect) or with a
 * forward to the servlet path carrying the saved values as its parameters.
 */
public class SavedHttpRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private String completeRequestedURI = "";
	private String servletPath = "";
	private boolean useSendRedirect;
	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();

	public void setCompleteRequestedURI(String completeRequestedURI) {
		this.completeRequestedURI = completeRequestedURI;
	}

	public void setServletPath(String servletPath) {
		this.servletPath = servletPath;
	}

	public void setUseSendRedirect(boolean useSendRedirect) {
		this.useSendRedirect = useSendRedirect;
	}

	/** Keeps the request's parameters and its text or number attributes. */
	public void setAllParametersNAttributes(HttpServletRequest req) {
		// Request parameters go in first, so they win over an attribute of the same name, which
		// the containsKey check below then skips.
		parameters.putAll(req.getParameterMap());
		for (Enumeration<String> en = req.getAttributeNames(); en.hasMoreElements();) {
			String name = en.nextElement();
			Object v = req.getAttribute(name);
			// Only attributes whose name has no leading "_" and no "." are kept, and only String,
			// Number or Boolean values; e.g. an attribute page=Integer 3 is kept as {"3"}.
			if (!parameters.containsKey(name) && !name.startsWith("_") && !name.contains(".")
					&& (v instanceof String || v instanceof Number || v instanceof Boolean))
				parameters.put(name, new String[] { v.toString() });
		}
	}

	void resume(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		if (useSendRedirect) {
			StringBuilder url = new StringBuilder(completeRequestedURI);
			// If the saved URI already has a query, the first pair is joined with "&"; e.g.
			// "/a/B.abl?x=1" with id=[7] becomes "/a/B.abl?x=1&id=7". A parameter with several
			// values repeats its key.
			char sep = completeRequestedURI.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String[]> e : parameters.entrySet())
				for (String v : e.getValue()) {
					url.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
					sep = '&';
				}
			res.sendRedirect(url.toString());
			return;
		}
		// Only the four parameter methods are overridden; attributes, session and headers still
		// come from the current request.
		HttpServletRequest saved = new HttpServletRequestWrapper(req) {
			public String getParameter(String name) {
				String[] v = parameters.get(name);
				return v == null || v.length == 0 ? null : v[0];
			}

			public Map<String, String[]> getParameterMap() {
				return Collections.unmodifiableMap(parameters);
			}

			public Enumeration<String> getParameterNames() {
				return Collections.enumeration(parameters.keySet());
			}

			public String[] getParameterValues(String name) {
				return parameters.get(name);
			}
		};
		req.getRequestDispatcher(servletPath).forward(saved, res);
	}
}
