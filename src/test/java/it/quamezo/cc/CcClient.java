/*
 * Drives the shop admin pages over HTTP with one cookie-keeping client that logs in when it is
 * built, so every later request of the same instance carries that session. get, post and upload
 * each build a request and pass it through send, which fails the test on any status but 200. form
 * and msg read a returned page for the fields of its "bean" form and for its message. sql runs
 * statements on the test database through AdminIT.db, independently of the HTTP session.
 */
package it.quamezo.cc;

import static it.quamezo.AdminIT.db;
import static org.junit.jupiter.api.Assertions.*;


import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The shop admin pages over HTTP, logged in as admin, and the test database. */
class CcClient {

	/**
	 * Set with -Dit.baseUrl; otherwise the local port 18080.
	 */
	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");

	/**
	 * The CookieManager keeps the session cookie the login sets, so later requests reach the admin
	 * pages; redirects are followed, so send sees the status of the final page.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	CcClient() throws Exception {
		// Only the 200 status of this post is checked, not that the login was accepted.
		post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", "admin", "pwd", "admin"));
	}

	String get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).build());
	}

	String post(String path, Map<String, String> form) throws Exception {
		// Keys and values are URL-encoded and joined with '&' in the map's iteration order.
		String body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build());
	}

	/** A multipart form: the fields, and the file of field fileField. */
	String upload(String path, Map<String, String> form, String fileField, String fileName, byte[] content) throws Exception {
		// A boundary from nanoTime differs between uploads; neither the field values nor the file
		// content may contain it.
		String b = "----cc" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : form.entrySet())
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(content);
		// The CRLF ends the file's bytes, and the boundary followed by "--" closes the body.
		out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build());
	}

	/** The fields of the page's form "bean" (a field without value as "0"), for a save. */
	static Map<String, String> form(String page) {
		// DOTALL lets the match span lines; the reluctant .*? stops at the first </form> after the
		// bean form's opening tag.
		Matcher f = Pattern.compile("<form[^>]*id=\"bean\".*?</form>", Pattern.DOTALL).matcher(page);
		assertTrue(f.find(), page);
		Map<String, String> fields = new LinkedHashMap<>();
		// The value is read only when it follows the name directly, with one space between them.
		// Example: <input type="hidden" name="id" value="12"> gives id=12, while <select
		// name="id_tipo"> gives id_tipo=0, because options are not read.
		Matcher m = Pattern.compile("<(?:input|select)[^>]*? name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(f.group());
		while (m.find())
			fields.put(m.group(1), m.group(2) == null ? "0" : m.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
		return fields;
	}

	String send(HttpRequest req) throws Exception {
		HttpResponse<String> r = http.send(req, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), req.uri() + "\n" + r.body());
		return r.body();
	}

	/** The page's message, unescaped. */
	static String msg(String page) {
		int i = page.indexOf("id=\"msg\">");
		assertTrue(i >= 0, "no message in:\n" + page);
		// 9 is the length of id="msg">; the message ends at the first </div> after it, and "&amp;"
		// is again unescaped last.
		return page.substring(i + 9, page.indexOf("</div>", i)).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Runs the statement; the rows of a query, their columns joined by '|'. */
	static List<String> sql(String sql, Object... params) throws Exception {
		List<String> l = new ArrayList<>();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// execute is true only for a query, so an insert or update returns an empty list.
			if (ps.execute())
				try (ResultSet rs = ps.getResultSet()) {
					int n = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						// String.valueOf writes a null column as "null", and append does the same
						// for later columns: a row (5, null) gives "5|null".
						StringBuilder sb = new StringBuilder(String.valueOf(rs.getString(1)));
						for (int j = 2; j <= n; j++)
							sb.append('|').append(rs.getString(j));
						l.add(sb.toString());
					}
				}
		}
		return l;
	}
}
