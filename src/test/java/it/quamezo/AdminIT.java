/*
 * Drives the webapp's admin pages over HTTP and checks each result twice: in the returned HTML,
 * and directly in the database over JDBC. get and post assert a 200 status and return the body.
 * login posts the credentials; the session cookie the server sets stays in this instance's
 * CookieManager and goes with every later request from the same instance. That is why a test
 * acting as a second user builds its own AdminIT. find pulls values out of the HTML, and sql reads
 * or deletes the rows a test created; the other integration test classes reuse these static
 * helpers and AdminIT instances.
 */
package it.quamezo;

import static org.junit.jupiter.api.Assertions.*;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.MethodSource;

/** The admin jobs through HTTP against the running webapp (jetty on 18080 during mvn verify). */
public class AdminIT {

	/**
	 * The it.baseUrl system property can point the tests at another server; every request path is
	 * appended to this base as it stands.
	 */
	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	/**
	 * The anagConfig pages the admin menu must link exactly: adminLoginShowsTheMenuOfTheAdminPages
	 * compares them as a set, so a page added here without a menu link, or the reverse, fails. The
	 * CRUD test also walks each of them.
	 */
	static final List<String> PAGES = List.of("Aspetto", "Banca", "CausaleTrasporto", "Comune", "Contatore", "Esercizio", "Festivita",
			"Glossario", "Iva", "Listino", "MagFisico", "Nazione", "Ottoxmille", "Parm", "Porto", "Postazione", "RegCassa", "Regione",
			"TipoAllegatoClifor", "TipoClifor", "TipoContratto", "TipoGlossario", "TipoPagamento", "TipoPersonaCarico", "Vettore");

	/**
	 * One client per instance. Its CookieManager keeps the session cookie across requests.
	 * Redirects are followed, so the status and body checked are those of the final page.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	/** The plain pages of the other areas: "folder/Page", or "folder/Page:Bean" where the URL does not name the bean. */
	static final List<String> AREA_PAGES = List.of("tessutoConfig/Armatura", "tessutoConfig/Fondi:Fondo", "tessutoConfig/Rincorso",
			"filatoConfig/ColoreFilato", "filatoConfig/Confezione", "tessConfig/FaseLavorazione", "tessConfig/Telaio", "lavConfig/Lavorazione",
			"lavConfig/TipoLavorazione", "contabConfig/CausaleContabile", "contabConfig/CausaleMagazzino", "contabConfig/PianoConti",
			"contabConfig/TipoAllegatoDocumento", "contabConfig/TipoDocumento", "contabConfig/TipoStampaDocumento", "contabConfig/TipologiaDocumento");

	/**
	 * Method source for the parameterized CRUD test: the anagConfig pages, then the other areas'
	 * pages. They are copied into a new list because List.of gives an immutable list that addAll
	 * would reject.
	 */
	static List<String> pages() {
		List<String> l = new ArrayList<>(PAGES);
		l.addAll(AREA_PAGES);
		return l;
	}

	/**
	 * On any status other than 200 the test fails with the path as its message, so callers only
	 * ever see bodies of successful answers.
	 */
	String get(String path) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	String post(String path, Map<String, String> form) throws Exception {
		// Each key and value is URL-encoded in UTF-8 and the pairs are joined with &. The pairs
		// follow the map's iteration order, which for Map.of is unspecified; a urlencoded form
		// does not depend on order.
		String body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * DOTALL lets . cross line breaks, so one pattern can span a whole form. The value returned is
	 * the last capturing group, or the whole match when the regex has none. A missing match fails
	 * the test and prints the searched text.
	 */
	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(m.groupCount());
	}

	/**
	 * The menu servlet answers the login with the menu page, or with the error text the
	 * wrong-password test looks for.
	 */
	String login(String pwd) throws Exception {
		return post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", "admin", "pwd", pwd));
	}

	/**
	 * Connection parameters come from the application's settings db.name, db.user and db.password,
	 * each falling back to "". The name is appended to the jdbc:mariadb: prefix.
	 */
	public static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb:" + ApplParm.getSetting("db.name", ""), ApplParm.getSetting("db.user", ""),
				ApplParm.getSetting("db.password", ""));
	}

	/** Runs the statement; the first column of the rows of a query. */
	public static List<String> sql(String sql, Object... params) throws Exception {
		// Parameters are bound by position, starting at 1. execute returns true only when there is
		// a result set, so inserts, updates and deletes give an empty list. Values are read as
		// strings, so a count comes back as "0".
		List<String> l = new ArrayList<>();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			if (ps.execute())
				try (ResultSet rs = ps.getResultSet()) {
					while (rs.next())
						l.add(rs.getString(1));
				}
		}
		return l;
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		// After a failed login the session must not be authenticated: the protected page shows the
		// login form (a pwd field) and no logout link.
		assertTrue(login("wrong").contains("Login o password errati"));
		String page = get("/admin/anagConfig/Aspetto.abl?cmd=search");
		assertTrue(page.contains("name=\"pwd\""));
		assertFalse(page.contains("cmd=logout"));
	}

	@Test
	void adminLoginShowsTheMenuOfTheAdminPages() throws Exception {
		String menu = login("admin");
		// The page names linked under anagConfig go into a sorted set, so order and repeated links
		// don't matter; only the set of names must equal PAGES.
		Matcher m = Pattern.compile("href=\"/admin/anagConfig/(\\w+)\\.abl\"").matcher(menu);
		TreeSet<String> links = new TreeSet<>();
		while (m.find())
			links.add(m.group(1));
		assertEquals(new TreeSet<>(PAGES), links);
	}

	@Test
	void menu4AnswersTheLoggedUser() throws Exception {
		// Before login, Menu4 links no admin page. After login on the same client it shows both
		// the logout link and the Aspetto page.
		assertFalse(get("/admin/menu/Menu4.abl").contains("/admin/anagConfig/"));
		login("admin");
		String menu = get("/admin/menu/Menu4.abl");
		assertTrue(menu.contains("cmd=logout") && menu.contains("href=\"/admin/anagConfig/Aspetto.abl\""), menu);
	}

	/** New form, save (the row in the table, with the admin as its last updater), the list (searched by its text), the detail, delete. */
	@ParameterizedTest
	@MethodSource("pages")
	void adminPageCreatesListsShowsAndDeletesARow(String page) throws Exception {
		login("admin");
		// The bean is the text after the last / or :. For example, "tessutoConfig/Fondi:Fondo"
		// gives "Fondo" and "Iva" gives "Iva".
		String bean = page.replaceFirst(".*[/:]", "");
		// Pages without a folder go under anagConfig, and any ":Bean" suffix is dropped from the
		// URL. So "tessutoConfig/Fondi:Fondo" gives "/admin/tessutoConfig/Fondi.abl" and pk
		// "id_fondo": id_ plus the bean with its first letter lowercased.
		String url = "/admin/" + (page.contains("/") ? "" : "anagConfig/") + page.replaceFirst(":.*", "") + ".abl", pk = "id_" + Character.toLowerCase(bean.charAt(0)) + bean.substring(1);
		// An underscore goes before each uppercase letter except the first, then the whole name is
		// uppercased: "TipoPagamento" becomes "TIPO_PAGAMENTO".
		String table = bean.replaceAll("(?<=.)(\\p{Lu})", "_$1").toUpperCase();
		// Only the new-item form (cmd=ni) is kept, so the field scan below cannot pick up inputs
		// from the rest of the page.
		String form = find("(<form[^>]*id=\"bean\".*?</form>)", get(url + "?cmd=ni"));
		Map<String, String> fields = new LinkedHashMap<>();
		// Captures each input or select name, with its value only when value= directly follows the
		// name. Fields without one post "0"; &quot; and &amp; are unescaped. The LinkedHashMap
		// keeps page order, which the fallback text-field choice relies on.
		Matcher m = Pattern.compile("<(?:input|select)[^>]*? name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?").matcher(form);
		while (m.find())
			fields.put(m.group(1), m.group(2) == null ? "0" : m.group(2).replace("&quot;", "\"").replace("&amp;", "&"));
		// A random nine-digit number, so the key and the text searched for are unique to this run.
		long n = ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);
		// An empty key field means the table takes a typed key, so "K" plus the number is
		// supplied. A prefilled key, such as the "0" given to fields without a value, is posted as
		// it is.
		if (fields.get(pk).isEmpty())
			fields.put(pk, "K" + n);
		// The text field to search on: descrizione, else descrizione_it, else the first field in
		// page order that is neither cmd nor an id_ key.
		String text = fields.containsKey("descrizione") ? "descrizione" : fields.containsKey("descrizione_it") ? "descrizione_it"
				: fields.keySet().stream().filter(k -> !k.equals("cmd") && !k.startsWith("id_")).findFirst().get();
		// A field showing 0 or 0.0 is taken as numeric and gets the bare number; any other gets
		// "Q" plus the number. Only Q values are passed as searchTxt in the list step.
		String value = fields.get(text).matches("0(\\.0)?") ? "" + n : "Q" + n;
		fields.put(text, value);

		// The page returned by the save repeats the key field, and its value is the key actually
		// stored; every later step uses that key.
		String id = find("name=\"" + pk + "\" value=\"([^\"]*)\"", post(url, fields));
		// Reads the row back: its text, a space, then lastUpdId_user. The " 1" suffix is the last
		// updater this check expects for the logged-in admin.
		assertEquals(List.of(value + " 1"), sql("select concat(" + text + ", ' ', lastUpdId_user) from " + table + " where " + pk + "=?", id));
		// pageRow=100000 asks for a single page, so the new row is listed without paging.
		String list = get(url + "?cmd=search&pageRow=100000" + (value.startsWith("Q") ? "&searchTxt=" + enc(value) : ""));
		// The list must link the row's detail with "Apri" and show its text.
		assertTrue(list.contains(pk + "=" + enc(id) + "\">Apri") && list.contains(value), "list of " + bean);
		assertTrue(get(url + "?cmd=md&" + pk + "=" + enc(id)).contains("value=\"" + value + "\""), "detail of " + bean);
		post(url, Map.of("cmd", "delete", pk, id));
		// After the delete command no row with that key may remain.
		assertEquals(List.of("0"), sql("select count(*) from " + table + " where " + pk + "=?", id));
		sql("delete from DESC_TXT_LANG where tabella=? and descrizione=?", table, value); // texts kept by language (TipoPagamento)
	}

	/**
	 * The pages the servlets name for a parameter (flgTipoRicerca=1: "Ser", act=sw: "F"), for the commands a servlet
	 * inherits at another URL, and for the detail of the automatic batches: each answers with its content.
	 */
	@ParameterizedTest
	@CsvSource({ "art/Articolo.abl?cmd=search&flgTipoRicerca=1, id=\"list\"", "art/Articolo.abl?cmd=ni&flgTipoRicerca=1, id=\"bean\"",
			"cc/Articolo.abl?cmd=search&flgTipoRicerca=1, id=\"list\"", "cc/Articolo.abl?cmd=ni&flgTipoRicerca=1, id=\"bean\"",
			"filato/ArticoloFilatoColore.abl?cmd=search&flgTipoRicerca=1, id=\"list\"", "filato/ArticoloFilatoColore.abl?cmd=ni&flgTipoRicerca=1, id=\"bean\"",
			"tessuto/ArticoloTessuto.abl?cmd=search&flgTipoRicerca=1, id=\"list\"", "tessuto/ArticoloTessuto.abl?cmd=ni&flgTipoRicerca=1, id=\"bean\"",
			"tessuto/ArticoloTessutoColore.abl?cmd=search&flgTipoRicerca=1, id=\"list\"", "tessuto/ArticoloTessutoColore.abl?cmd=ni&flgTipoRicerca=1, id=\"bean\"",
			"art/Tipo.abl?cmd=search&act=sw, id=\"list\"", "conf/Taglio.abl?cmd=search&act=sw, id=\"list\"",
			"cc/Articolo.abl?cmd=riordinoS, id=\"riordina\"", "cc/Articolo.abl?cmd=viewM, id=\"listaArticoliVarianteMovimento\"",
			"cc/Articolo.abl?cmd=viewMRD, id=\"listaArticoliVarianteMovimentoRD\"", "cc/Articolo.abl?cmd=listinoArticoloMostra, id=\"listinoArticolo\"",
			"www/DocumentoOrd.abl?cmd=listaFigli, <h2>listaFigli</h2>", "www/DocumentoOrd.abl?cmd=listaFigliOrdine, <h2>listaFigliOrdine</h2>",
			"www/DocumentoOrd.abl?cmd=listaPrenotazioni, <h2>listaPrenota</h2>", "www/DocumentoOrd.abl?cmd=associaOrdineTaglioS, id=\"ordiniTaglio\"",
			"www/DocumentoOrd.abl?cmd=creaDocFigliS, <h2>listaDocGen</h2>", "contab/DocumentoScadenzaAuto.abl?cmd=md, id=\"banche\"" })
	void namedPageAnswers(String url, String content) throws Exception {
		// Each content value is an element id or heading that the page's own content carries, so
		// finding it shows the servlet rendered that view and not the login form.
		login("admin");
		String page = get("/admin/" + url);
		assertTrue(page.contains(content), page);
	}

	/** The payment type's page posts cmd=cambiaFlg to TipoPagamentoSvlt._cambiaFlg, which switches the flag and saves the row. */
	@Test
	void commandCallsTheServletMethodOfItsName() throws Exception {
		// The nanoTime suffix makes the description unique, so the select below finds only this
		// row.
		String tag = "cambiaFlg " + System.nanoTime();
		// The flag is inserted as 0, so a switch to 1 can be seen afterwards.
		sql("insert into TIPO_PAGAMENTO (descrizione_it, flgAbilitatoCorriere) values (?, 0)", tag);
		String id = sql("select id_tipoPagamento from TIPO_PAGAMENTO where descrizione_it=?", tag).get(0);
		// The finally block removes the row whatever the assertions do.
		try {
			login("admin");
			String form = find("(<form[^>]*id=\"cambiaFlg\".*?</form>)", get("/admin/anagConfig/TipoPagamento.abl?cmd=md&id_tipoPagamento=" + id));
			assertTrue(form.contains("name=\"flg\" value=\"flgAbilitatoCorriere\""), form);
			// The posted fields are flg plus every hidden input of the cambiaFlg form, as a
			// browser would submit them.
			Map<String, String> fields = new LinkedHashMap<>(Map.of("flg", "flgAbilitatoCorriere"));
			for (Matcher m = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(form); m.find();)
				fields.put(m.group(1), m.group(2));
			String page = post("/admin/anagConfig/TipoPagamento.abl", fields);
			assertTrue(page.contains("Aggiornamento Effettuato"), page);
			// The flag must read back as 1 after the single switch.
			assertEquals(List.of("1"), sql("select flgAbilitatoCorriere from TIPO_PAGAMENTO where id_tipoPagamento=?", id));
		} finally {
			sql("delete from TIPO_PAGAMENTO where id_tipoPagamento=?", id);
		}
	}

	/** The users page creates a user and gives it grant 1 on ASPETTO: that user lists Aspetto but may not save it. */
	@Test
	void usersPageGivesAGrantThatTakesEffect() throws Exception {
		// The nanoTime suffix gives a login that no other run or user has.
		String login = "u" + System.nanoTime();
		String profile = "2"; // the seeded profile without admin rights
		try {
			login("admin");
			// id_users 0 asks for a new user; the answer's id_users field holds the id assigned.
			String id = find("name=\"id_users\" value=\"(\\d+)\"", post("/admin/anag/Users.abl", Map.of("cmd", "save", "id_users", "0",
					"login", login, "pwd", "pw", "flgValido", "S", "id_userProfile", profile)));
			assertTrue(get("/admin/anag/Users.abl?cmd=md&id_users=" + id).contains("id=\"access\""));
			// Gives the new user grant 1 on ASPETTO.
			post("/admin/anag/Users.abl", Map.of("cmd", "addRows", "act", "addAccess", "id_users", id, "id_access", "ASPETTO", "grantType", "1"));
			// A separate AdminIT has its own cookie jar, so logging in the new user does not
			// replace the admin's session.
			AdminIT user = new AdminIT();
			user.post("/admin/menu/Menu.abl", Map.of("cmd", "login", "login", login, "pwd", "pw"));
			String list = user.get("/admin/anagConfig/Aspetto.abl?cmd=search");
			// With the grant the user can list Aspetto with no permission message, but a save is
			// refused and creates no row.
			assertTrue(list.contains("id=\"list\"") && !list.contains("Non hai i permessi"), list);
			assertTrue(user.post("/admin/anagConfig/Aspetto.abl", Map.of("cmd", "save", "id_aspetto", "0", "descrizione", login))
					.contains("Non hai i permessi di modifica"));
			assertEquals(List.of("0"), sql("select count(*) from ASPETTO where descrizione=?", login));
			// Deleting the user must also remove its access rows; both counts are checked.
			post("/admin/anag/Users.abl", Map.of("cmd", "delete", "id_users", id));
			assertEquals(List.of("0"), sql("select count(*) from USERS where id_users=?", id));
			assertEquals(List.of("0"), sql("select count(*) from USER_ACCESS where id_users=?", id));
		} finally {
			// Cleanup goes by login, so it works even when no id was ever read. The access rows go
			// first, while the subquery on USERS can still find the user.
			sql("delete from USER_ACCESS where id_users in (select id_users from USERS where login=?)", login);
			sql("delete from USERS where login=?", login);
		}
	}

	/** A country outside the EU saved with a VAT rate is stored without it, as the saved country shows it. */
	@Test
	void countryOutsideTheEuIsStoredWithoutVatRate() throws Exception {
		// The key is "K" plus nine random digits; it also serves as the country's description.
		String id = "K" + ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);
		try {
			login("admin");
			// The form sends flgCee 0 together with an id_iva, and the stored id_iva must read
			// back as 0.
			post("/admin/anagConfig/Nazione.abl", Map.of("cmd", "save", "id_nazione", id, "descrizione_it", id, "flgCee", "0", "id_iva", "7"));
			assertEquals(List.of("0"), sql("select id_iva from NAZIONE where id_nazione=?", id));
		} finally {
			sql("delete from NAZIONE where id_nazione=?", id);
			// The country's description is also removed from the language table, matched by the
			// key used as text.
			sql("delete from DESC_TXT_LANG where tabella='NAZIONE' and descrizione=?", id);
		}
	}

	/** A holiday search from November to February lists Christmas, a holiday of every year. */
	@Test
	void holidaySearchCrossesTheYearEnd() throws Exception {
		// The nanoTime suffix makes the holiday's description unique in the search list.
		String tag = "Natale " + System.nanoTime();
		try {
			login("admin");
			// anno 0 is how this test saves a holiday of every year, given by day and month only.
			post("/admin/anagConfig/Festivita.abl", Map.of("cmd", "save", "id_festivita", "0", "descrizione", tag, "giorno", "25", "mese", "12", "anno", "0"));
			// The dd/MM/yyyy range runs from November of one year to February of the next, so the
			// match has to cross the year change.
			String list = get("/admin/anagConfig/Festivita.abl?cmd=search&pageRow=100000&dataDa=01/11/2026&dataA=28/02/2027");
			assertTrue(list.contains(tag), list);
		} finally {
			sql("delete from FESTIVITA where descrizione=?", tag);
		}
	}
}
