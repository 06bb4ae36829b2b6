/*
 * Gives each test a client with its own cookie store and logs it in as admin before every test.
 * Its helpers post forms, fetch pages or raw bytes, pull one regex group from a response, run SQL
 * through AdminIT and read the text of a PDF. Tests make a record with create, drive the pages
 * with post and get, and check the tables with sql. get, bytes and post assert a 200 status, so a
 * failing page stops the test at that call.
 */
package it.quamezo.anag;

import it.quamezo.AdminIT;
import static org.junit.jupiter.api.Assertions.*;


import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Client of the anag pages for the integration tests: a logged admin session, forms, the database. */
abstract class AnagITBase {

	/**
	 * The it.baseUrl system property overrides the local default.
	 */
	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	static final String C = "/admin/anag/Cliente.abl";
	/**
	 * Not final: a test may put a new client here to drop the session and act as a logged-out or
	 * different user, and login then runs on whichever client is current.
	 */
	HttpClient http = client();
	/**
	 * Unique per test instance, so searches and queries find only this test's records. It is "T"
	 * plus nine digits, from 100000000 to 999999998, since nextLong's upper bound is exclusive.
	 */
	final String tag = "T" + ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);

	static HttpClient client() {
		// The CookieManager keeps the session cookie set at login, and redirects are followed so
		// the final page is what comes back.
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	@BeforeEach
	void login() throws Exception {
		// Runs before every test, and the session cookie lands in the cookie store of the client
		// then in the field.
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
	}

	HttpResponse<byte[]> send(HttpRequest.Builder b) throws Exception {
		// The status is not checked here, so callers can expect a 404. The body stays as bytes so
		// that it serves both PDFs and text.
		return http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	byte[] bytes(String path) throws Exception {
		HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(BASE + path)));
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	String get(String path) throws Exception {
		return new String(bytes(path), StandardCharsets.UTF_8);
	}

	/** Posts name/value pairs as a form. */
	String post(String path, String... nv) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Pairs are read two at a time, so nv needs an even length; an odd count makes nv[i + 1]
		// throw. Names and values are URL-encoded, e.g. ("cmd","save","a b","x") gives
		// cmd=save&a+b=x.
		for (int i = 0; i < nv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(nv[i], StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(nv[i + 1], StandardCharsets.UTF_8));
		HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(sb.toString())));
		assertEquals(200, r.statusCode(), path);
		return new String(r.body(), StandardCharsets.UTF_8);
	}

	static String find(String regex, String text) {
		// DOTALL lets .*? cross line breaks, so one pattern can span several lines of HTML.
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		// When nothing matches, the assertion fails and shows the regex with the whole text;
		// otherwise group 1 of the first match is returned.
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(1);
	}

	static List<String> sql(String sql, Object... params) throws Exception {
		return AdminIT.sql(sql, params);
	}

	/** Saves a new record as the page's form does (flgTipo as the page fills it); its id_clifor. */
	String create(String page, String flgTipo, String cognome, String... more) throws Exception {
		// id_clifor 0 asks for a new record, and the pairs in more are sent after the fixed
		// fields.
		List<String> f = new ArrayList<>(List.of("cmd", "save", "id_clifor", "0", "flgTipo", flgTipo, "cognome", cognome));
		f.addAll(List.of(more));
		// The new id is read back from the id_clifor field of the returned form.
		return find("name=\"id_clifor\" value=\"(\\d+)\"", post(page, f.toArray(new String[0])));
	}

	static String pdfText(byte[] pdf) throws Exception {
		PdfReader r = new PdfReader(pdf);
		StringBuilder sb = new StringBuilder();
		// PDF pages are numbered from 1; their texts are joined with no separator.
		for (int i = 1; i <= r.getNumberOfPages(); i++)
			sb.append(new PdfTextExtractor(r).getTextFromPage(i));
		return sb.toString();
	}
}
