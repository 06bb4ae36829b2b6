/*
 * Shared helpers for the integration tests. An HTTP client with its own cookie jar per instance
 * serves get, post and login against BASE. JDBC helpers run statements on the program's database,
 * or on a database named by the caller. The sql helpers open a connection per call unless they are
 * given one, and return column 1 of a query's rows as strings.
 */
package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.quamezo.db.ApplParm;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** HTTP client (with its session) on the running program and SQL on a database, for the tests of the jobs. */
abstract class JobsBase {

	/**
	 * Can be overridden with -Dit.baseUrl; otherwise a local server on port 18080 is used.
	 */
	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");

	/**
	 * The CookieManager keeps the session across the calls of one instance, so a login carries
	 * over to later get calls. Redirects are followed, so every call returns the final page.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	String get(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(BASE + path))).body();
	}

	String post(String path, Map<String, String> form) throws Exception {
		// Keys and values are URL-encoded one by one and joined as k=v&k=v, in the map's iteration
		// order.
		String body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		return send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body))).body();
	}

	void login() throws Exception {
		post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", "admin", "pwd", "admin"));
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * Fails the test, showing the text, when nothing matches. Otherwise it returns the last group,
	 * or the whole match when the regex has no group; DOTALL lets . cross line ends.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(m.groupCount());
	}

	/** The program's database, or (db, "root", "root") the one a program with a main names. */
	static Connection db(String... dbUserPwd) throws Exception {
		// db.name is appended right after jdbc:mariadb:, so the setting has to hold the rest of
		// the URL.
		if (dbUserPwd.length == 0)
			return DriverManager.getConnection("jdbc:mariadb:" + ApplParm.getSetting("db.name", ""), ApplParm.getSetting("db.user", ""),
					ApplParm.getSetting("db.password", ""));
		// Otherwise the arguments are database, user and password on localhost, and all three are
		// required.
		return DriverManager.getConnection("jdbc:mariadb://localhost/" + dbUserPwd[0], dbUserPwd[1], dbUserPwd[2]);
	}

	/** Runs the statement on the program's database; the first column of the rows of a query. */
	static List<String> sql(String sql, Object... params) throws Exception {
		try (Connection c = db()) {
			return sql(c, sql, params);
		}
	}

	static List<String> sql(Connection c, String sql, Object... params) throws Exception {
		List<String> l = new ArrayList<>();
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			// execute returns true only when there is a result set, so inserts and updates return
			// an empty list.
			if (ps.execute())
				try (ResultSet rs = ps.getResultSet()) {
					while (rs.next())
						l.add(rs.getString(1));
				}
		}
		return l;
	}

	/** Sets a PARM value, creating the row when missing. */
	static void parm(String codice, String testo) throws Exception {
		// Only testo is written; the numero of an existing row is left as it is.
		if (sql("select id_parm from PARM where codice=?", codice).isEmpty())
			sql("insert into PARM (codice, testo) values (?, ?)", codice, testo);
		else
			sql("update PARM set testo=? where codice=?", testo, codice);
	}
}
