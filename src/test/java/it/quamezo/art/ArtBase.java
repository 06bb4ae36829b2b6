/*
 * Shared base of the article tests. One HttpClient per test instance keeps the session cookie that
 * login sets, so later calls run as admin. send fails the test on any final status other than 200.
 * The form helpers scrape the server's HTML with regexes and post it back, and the database
 * helpers set up rows and check results directly. The usual order is login, then build with
 * newTipo, newArticolo or insert, then act with post or get, then check with sql.
 */
package it.quamezo.art;

import static it.quamezo.AdminIT.db;
import static org.junit.jupiter.api.Assertions.*;


import it.quamezo.AdminIT;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** HTTP client (logged in as admin) and database helpers of the articles' tests. */
abstract class ArtBase {

	/**
	 * Paths are appended as given, so each must start with "/".
	 */
	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");

	/**
	 * The CookieManager carries the session between calls; since redirects are followed, send
	 * checks the status of the final page.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	/**
	 * The builder is built a second time only to put the URI in the failure message; the body
	 * stays bytes so getBytes can return binary content.
	 */
	HttpResponse<byte[]> send(HttpRequest.Builder b) throws Exception {
		HttpResponse<byte[]> r = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode(), b.build().uri().toString());
		return r;
	}

	byte[] getBytes(String path) throws Exception {
		return send(HttpRequest.newBuilder(URI.create(BASE + path))).body();
	}

	String get(String path) throws Exception {
		return new String(getBytes(path), StandardCharsets.UTF_8);
	}

	String post(String path, Map<String, String> form) throws Exception {
		// Every key and value is URL-encoded as UTF-8 and joined by '&'; with Map.of the field
		// order is unspecified, which form decoding does not depend on.
		String body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		return new String(send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body))).body(), StandardCharsets.UTF_8);
	}

	/** Posts the fields as multipart/form-data with one file. */
	String postFile(String path, Map<String, String> form, String field, String fileName, byte[] data) throws Exception {
		// The boundary is made distinct per call with nanoTime; it must not occur inside the field
		// values or file bytes.
		String b = "----art" + System.nanoTime();
		StringBuilder sb = new StringBuilder();
		// Each field becomes one part, and its value is written raw, without encoding.
		form.forEach((k, v) -> sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(k).append("\"\r\n\r\n").append(v).append("\r\n"));
		// The file part comes last and is always sent as octet-stream; an empty name and empty
		// data still produce a part.
		sb.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(field).append("\"; filename=\"").append(fileName)
				.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		// Head and tail are encoded separately so that the file bytes are copied unchanged between
		// them; the tail closes with the final "--boundary--".
		byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8), tail = ("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8);
		byte[] body = new byte[head.length + data.length + tail.length];
		System.arraycopy(head, 0, body, 0, head.length);
		System.arraycopy(data, 0, body, head.length, data.length);
		System.arraycopy(tail, 0, body, head.length + data.length, tail.length);
		return new String(send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body))).body(), StandardCharsets.UTF_8);
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * DOTALL lets '.' cross lines. It returns the last group, so a one-group regex such as
	 * "name=\"id_tipo\" value=\"(\\d+)\"" yields just the digits. With no match the test fails,
	 * showing the regex and the full text.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(m.groupCount());
	}

	/** The named fields of the form with that id, with their values (0 for a select). */
	static Map<String, String> formFields(String page, String formId) {
		// Lazy matching takes the form from its tag with that id to the first closing tag after
		// it.
		String form = find("(<form[^>]*id=\"" + formId + "\".*?</form>)", page);
		Map<String, String> fields = new LinkedHashMap<>();
		// The value is read only when it directly follows the name after one space; otherwise, and
		// for selects, the field gets "0". A repeated name keeps the last value, at the position
		// where it first appeared.
		Matcher m = Pattern.compile("<(?:input|select)[^>]*? name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(form);
		while (m.find())
			fields.put(m.group(1), m.group(2) == null ? "0" : m.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
		return fields;
	}

	static final String TIPO = "/admin/art/Tipo.abl", ART = "/admin/art/Articolo.abl";

	/** A new type under that parent (0: a root type) through the types' page. */
	long newTipo(long padre, String descrizione) throws Exception {
		// id_tipo 0 asks for a new row; the saved page carries the new id in its id_tipo input.
		String page = post(TIPO, Map.of("cmd", "save", "act", "save", "id_tipo", "0", "id_tipoPadre", "" + padre, "descrizione", descrizione,
				"descrizione_it", descrizione));
		return Long.parseLong(find("name=\"id_tipo\" value=\"(\\d+)\"", page));
	}

	/** A new article through the article page's form, with the values given; its id. */
	long newArticolo(Map<String, String> values) throws Exception {
		Map<String, String> fields = formFields(get(ART + "?cmd=ni"), "bean");
		// Keeps cmd, the flag and id fields, and any numeric default such as "0" or "-1.5"; every
		// other default becomes empty, so only the given values carry text.
		fields.replaceAll((k, v) -> k.equals("cmd") || k.startsWith("flg") || k.startsWith("id_") || v.matches("-?[0-9.]+") ? v : "");
		// Given values override the form's and may add fields the form lacks.
		fields.putAll(values);
		return Long.parseLong(find("name=\"id_articolo\" value=\"(\\d+)\"", post(ART, fields)));
	}

	void login() throws Exception {
		post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", "admin", "pwd", "admin"));
	}

	/** Runs the statement; the first column of the rows of a query. */
	static List<String> sql(String sql, Object... params) throws Exception {
		return AdminIT.sql(sql, params);
	}

	/** Inserts a row and gives its new id. */
	static long insert(String sql, Object... params) throws Exception {
		// Parameters are bound in order from index 1, and the connection closes after each call.
		// Only the first generated key is read; if none is returned, rs.next() is false and
		// getLong throws.
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql, java.sql.Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ps.executeUpdate();
			try (ResultSet rs = ps.getGeneratedKeys()) {
				rs.next();
				return rs.getLong(1);
			}
		}
	}
}
