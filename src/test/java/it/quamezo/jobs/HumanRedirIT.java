/*
 * Drives the human check and the admin redirect over HTTP, with the cookie session of one test
 * instance. The first test gets a challenge link from a protected page, solves the challenge by
 * reading the characters it shows, posts the answer, and finds the protected content shown for
 * that hid only. The second test opens an admin list through /Redir.abl before login, where the
 * saved request resumes after the login post, and again once logged in.
 */
package it.quamezo.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** The human check (/HumanCeck.abl and the page with the ifHuman / elseHuman tags) and the admin redirect /Redir.abl. */
class HumanRedirIT extends JobsBase {

	/**
	 * Index i holds the word for i+1, so indexOf of a word gives the 0-based position it names.
	 */
	static final List<String> NUMBERS = List.of("uno", "due", "tre", "quattro", "cinque", "sei", "sette", "otto", "nove", "dieci");

	/** The answer to the challenge page: its characters at the positions asked. */
	static String answer(String challenge) {
		StringBuilder chars = new StringBuilder();
		// Gathers, in order, the single characters in the spans of the boxed text.
		Matcher m = Pattern.compile("<span>(.)</span>").matcher(find("(<div class=\"human-boxed-text\">.*?</div>)", challenge));
		while (m.find())
			chars.append(m.group(1));
		StringBuilder a = new StringBuilder();
		// Each listed word picks one character; for example, boxed a b c d with 'posizioni due,
		// quattro' gives bd.
		for (String n : find("<p id=\"question\">[^<]*posizioni ([^<]*)</p>", challenge).split(", "))
			a.append(chars.charAt(NUMBERS.indexOf(n.trim())));
		return a.toString();
	}

	@Test
	void theContentShowsOnlyAfterTheRightAnswer() throws Exception {
		String page = "/_inc_human_check.jsp?hid=it19&httl=600";
		// no challenge asked yet: no answer passes
		assertEquals("false", new JSONObject(post("/HumanCeck.abl", Map.of("cmd", "checkChallenge", "h_answer", ""))).getString("res"));
		String before = get(page);
		assertFalse(before.contains("human-ok"));
		// The &amp; entities are decoded so that the query string reaches the server intact.
		String link = find("<div id=\"human-check\">\\s*<a href=\"([^\"]+)\"", before).replace("&amp;", "&");
		String challenge = get(link);
		String right = answer(challenge);
		assertEquals(3, right.length());

		// Any three letters other than the right answer serve as the wrong one.
		String wrong = right.equals("zzz") ? "yyy" : "zzz";
		assertEquals("false", new JSONObject(post("/HumanCeck.abl", Map.of("cmd", "checkChallenge", "h_answer", wrong))).getString("res"));
		assertFalse(get(page).contains("human-ok"));

		JSONObject ok = new JSONObject(post("/HumanCeck.abl", Map.of("cmd", "checkChallenge", "h_answer", right)));
		assertEquals("true", ok.getString("res"));
		// The page returned in the JSON is the checked page without httl.
		assertTrue(ok.getString("page").endsWith("_inc_human_check.jsp?hid=it19"), ok.toString());
		assertTrue(get(page).contains("human-ok"));
		// the pass is for that hid only
		assertFalse(get("/_inc_human_check.jsp?hid=other").contains("human-ok"));
	}

	@Test
	void theRedirectLinkOpensTheNamedPageWithItsParameters() throws Exception {
		String d = "Redir" + System.nanoTime();
		// Two rows, d and Altro+d: a search for Altro+d must list only the second, and a search
		// for d lists both.
		sql("insert into ASPETTO (descrizione) values (?), (?)", d, "Altro" + d);
		// _parms carries @name:value pairs and is URL-encoded as a whole.
		String link = "/Redir.abl?_svlt=/admin/anagConfig/Aspetto.abl&_parms=" + enc("@cmd:search@searchTxt:Altro" + d);
		String loginPage = get(link);
		// Without a session the redirect lands on the login form.
		assertTrue(loginPage.contains("name=\"pwd\""), loginPage);
		// after the login the saved request goes on
		String list = post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", "admin", "pwd", "admin"));
		assertTrue(list.contains("<td>Altro" + d + "</td>") && !list.contains("<td>" + d + "</td>"), list);
		// logged in already: straight to the page
		String again = get("/Redir.abl?_svlt=/admin/anagConfig/Aspetto.abl&_parms=" + enc("@cmd:search@searchTxt:" + d));
		assertTrue(again.contains("<td>" + d + "</td>") && again.contains("<td>Altro" + d + "</td>"), again);
	}
}
