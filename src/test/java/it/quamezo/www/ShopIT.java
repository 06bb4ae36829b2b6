package it.quamezo.www;

import static it.quamezo.AdminIT.db;
import static it.quamezo.AdminIT.sql;
import static org.junit.jupiter.api.Assertions.*;

import com.icegreen.greenmail.util.GreenMail;
import it.quamezo.db.ApplParm;

import java.io.File;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.BrtStub;
import standin.FcmStub;
import standin.GooglePlacesStub;
import standin.MailStub;
import standin.PayStub;
import standin.SigninStub;

/** The web shop's jobs through HTTP against the running webapp, on the catalogue of shop-data.sql. */
class ShopIT {

	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	static GreenMail mail;
	static List<com.sun.net.httpserver.HttpServer> stubs = new ArrayList<>();

	HttpClient http = client();

	static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	@BeforeAll
	static void catalogueAndMailServer() throws Exception {
		String data = new String(ShopIT.class.getResourceAsStream("/shop-data.sql").readAllBytes(), StandardCharsets.UTF_8);
		try (Connection c = db(); Statement st = c.createStatement()) {
			for (String s : data.replaceAll("(?m)^--.*$", "").split(";\\s*\n"))
				if (!s.isBlank())
					st.execute(s);
		}
		// the shop's settings, on the rows the program holds (it creates the cart's on start, before any cart request)
		for (Object[] p : new Object[][] { { "DELIVERY_FREE_ABOVE", 9000000 }, { "DELIV_COST", 7 }, { "DELIV_COST_PUDO", 4 }, { "DELIV_WARN_COST", 3 },
				{ "MORE_COST", 5 }, { "DELIV_IVA_ALIQUOTA", 22 }, { "CC_COSTO_SPED_FULL", 1 }, { "PROCEDI_PAGAMENTO", 1 } })
			parm((String) p[0], "numero", p[1]);
		parm("MAIL_TO_MAILER", "testo", "negozio@example.com");
		parm("MAIL_FROM_MAILER", "testo", "sito@example.com");
		// the stand-ins, unless they run already (scripts/stubs-up.sh)
		try {
			mail = MailStub.start();
		} catch (RuntimeException e) {
			mail = null;
		}
		for (java.util.concurrent.Callable<com.sun.net.httpserver.HttpServer> stub : List.<java.util.concurrent.Callable<com.sun.net.httpserver.HttpServer>>of(
				FcmStub::start, GooglePlacesStub::start, SigninStub::start, BrtStub::start, PayStub::start))
			try {
				stubs.add(stub.call());
			} catch (java.net.BindException e) {
				// already running
			}
	}

	@AfterAll
	static void stopStandIns() throws Exception {
		if (mail != null)
			mail.stop();
		stubs.forEach(s -> s.stop(0));
		for (String codice : new ArrayList<>(PARMS_BEFORE.keySet()))
			parmBack(codice);
	}

	/** The text and number of the parameters the tests changed, as they were. */
	static final Map<String, List<String>> PARMS_BEFORE = new LinkedHashMap<>();

	/** Sets the column (testo or numero) of a parameter the program holds; parmBack puts it back. */
	static void parm(String codice, String column, Object value) throws Exception {
		List<String> t = sql("select testo from PARM where codice=?", codice), n = sql("select numero from PARM where codice=?", codice);
		assertEquals(1, n.size(), "the program's parameter " + codice);
		PARMS_BEFORE.putIfAbsent(codice, java.util.Arrays.asList(t.get(0), n.get(0)));
		sql("update PARM set " + column + "=? where codice=?", value, codice);
	}

	static void parmBack(String codice) throws Exception {
		List<String> v = PARMS_BEFORE.remove(codice);
		if (v != null)
			sql("update PARM set testo=?, numero=? where codice=?", v.get(0), v.get(1), codice);
	}

	String get(String path) throws Exception {
		return get(URI.create(BASE + path));
	}

	String get(URI uri) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(uri).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), uri.toString());
		return r.body();
	}

	/** The body of a GET, whatever its status. */
	String body(String path) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(BASE + path)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	String post(String path, String... kv) throws Exception {
		Map<String, String> form = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			form.put(kv[i], kv[i + 1]);
		String body = form.entrySet().stream().map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&"));
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(1);
	}


	/** The text of the mails the mail server holds for the address. */
	static List<String> mailsTo(String address) throws Exception {
		Session s = Session.getInstance(new java.util.Properties());
		Store store = s.getStore("imap");
		store.connect("127.0.0.1", Integer.parseInt(ApplParm.getSetting("mail.imap.port", "3143")), address, "x");
		Folder f = store.getFolder("INBOX");
		f.open(Folder.READ_ONLY);
		List<String> l = new ArrayList<>();
		for (Message m : f.getMessages()) {
			Object c = m.getContent();
			l.add(m.getSubject() + "\n" + (c instanceof javax.mail.Multipart ? ((javax.mail.Multipart) c).getBodyPart(0).getContent() : c));
		}
		store.close();
		return l;
	}

	/** The logged customer orders one article (payment type 1): the order's id_documento. */
	String webOrder(String email, String article, String qt) throws Exception {
		post("/Cart.abl", "cmd", "addItem", "id", article, "qt", qt);
		post("/Cart.abl", "cmd", "checkOut", "act", "cart");
		post("/Cart.abl", "cmd", "checkOut", "act", "checkOut", "callingJsp", "checkOut.jsp", "flgPayment", "1");
		return sql("select max(D.id_documento) from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=?", email).get(0);
	}

	/** Registers a new customer of the nation (and the address fields given) and logs in; its e-mail. */
	String customer(String nazione, String... address) throws Exception {
		String email = "c" + ThreadLocalRandom.current().nextLong(1_000_000_000L) + "@example.com";
		List<String> form = new ArrayList<>(List.of("cmd", "save", "id_users", "0", "login", email, "pwd", "pw1", "nome", "Anna", "cognome", "Verdi",
				"id_nazione", nazione, "indirizzo", "Via Po 2"));
		form.addAll(List.of(address));
		String page = post("/Users.abl", form.toArray(new String[0]));
		assertTrue(page.contains("id=\"reg\""), page);
		assertTrue(post("/Cart.abl", "cmd", "logon", "login", email, "pwd", "pw1", "thePage", "documentoCR.jsp").contains("I miei ordini"));
		return email;
	}

	@Test
	void catalogueShowsOnlyTheArticlesForTheWeb() throws Exception {
		String list = post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "");
		assertEquals("3", find("id=\"tot\">(\\d+)<", list));
		assertTrue(list.contains("PENT01") && list.contains("PADE01") && list.contains("MEST01") && !list.contains("COLT01"), list);
		String found = post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "padella");
		assertEquals("1", find("id=\"tot\">(\\d+)<", found));
		assertTrue(found.contains("PADE01"), found);
		String md = get("/Catalogo.abl?cmd=md&id_articolo=1");
		assertEquals("Pentola inox", find("id=\"nome\">([^<]*)<", md));
		assertEquals("30,50", find("id=\"prezzo\">([^<]*)<", md));
		assertEquals("Pentola inox", find("id=\"nome\">([^<]*)<", post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "**PENT01")));
	}

	@Test
	void cartAddsChangesRemovesAndTheNationSetsTheDeliveryCost() throws Exception {
		customer("I");
		post("/Cart.abl", "cmd", "addItem", "id", "1", "qt", "1");
		post("/Cart.abl", "cmd", "addItem", "id", "2", "qt", "1");
		assertEquals("64,9", find("id=\"total\">([^<]*)<", get("/Cart.abl?cmd=checkCart")));
		String cart = post("/Cart.abl", "cmd", "modifyItem", "id", "1", "qt", "3");
		assertEquals("125,9", find("id=\"total\">([^<]*)<", cart));
		assertEquals("10", find("id=\"delivery\">([^<]*)<", post("/Cart.abl", "cmd", "checkOut", "act", "cart")));
		assertEquals("25", find("id=\"delivery\">([^<]*)<", post("/Cart.abl", "cmd", "aggiornaNazione", "id_nazione", "F")));
		assertEquals("143,9", find("id=\"total\">([^<]*)<", post("/Cart.abl", "cmd", "checkOut", "act", "cart", "act2", "changeDWC")));
		assertEquals("140,9", find("id=\"total\">([^<]*)<", post("/Cart.abl", "cmd", "checkOut", "act", "cart", "act2", "changeDWC0")));
		cart = post("/Cart.abl", "cmd", "deleteItem", "id", "1");
		assertFalse(cart.contains("Pentola inox"), cart);
		assertTrue(cart.contains("Padella antiaderente"), cart);
	}

	@Test
	void withoutTheFullDeliveryCostTheCartTakesTheCostOfTheCustomersNation() throws Exception {
		String full = sql("select numero from PARM where codice='CC_COSTO_SPED_FULL'").get(0);
		sql("update PARM set numero=0 where codice='CC_COSTO_SPED_FULL'");
		try {
			customer("F");
			post("/Cart.abl", "cmd", "addItem", "id", "3", "qt", "1");
			// Francia's own cost (shop-data.sql), not DELIV_COST
			assertEquals("25", find("id=\"delivery\">([^<]*)<", post("/Cart.abl", "cmd", "checkOut", "act", "cart")));
		} finally {
			sql("update PARM set numero=? where codice='CC_COSTO_SPED_FULL'", full);
		}
	}

	@Test
	void reloadingTheStripeReturnPageMailsThePaymentOnce() throws Exception {
		String email = customer("I");
		String id = webOrder(email, "3", "1");
		String pay = find("href=\"([^\"]*choice=pay)\"", get("/Stripe.abl?id_documento=" + id)).replace("&amp;", "&");
		PayStub.paid = true;
		try {
			get(URI.create(ApplParm.getSetting("pay.baseUrl", "http://localhost:9111") + pay));
		} finally {
			PayStub.paid = false;
		}
		assertEquals(List.of("1"), sql("select flgPagata from DOCUMENTO where id_documento=?", id));
		int mails = mailsTo(email).size();
		String secret = sql("select descTransactionStripe from DOCUMENTO where id_documento=?", id).get(0);
		get("/StripeResponse.abl?payment_intent=" + secret.replaceFirst("_secret_.*", "") + "&payment_intent_client_secret=" + secret + "&redirect_status=succeeded");
		assertEquals(mails, mailsTo(email).size());
	}

	@Test
	void orderIsRecordedMailedAndOpenedFromTheLinkOfTheMail() throws Exception {
		String email = customer("I");
		File sa = serviceAccount();
		sql("insert into REMOTE_DEVICE (descrizione, fcmToken, flgAbilitato, updTmst) values ('Telefono negozio', 'shop-phone', 1, now())");
		parm("FIREBASE_JSON_AUTH_PRIVATE_KEY", "testo", sa.getPath());
		post("/Cart.abl", "cmd", "addItem", "id", "2", "qt", "2");
		// the payment as the checkout page names it
		String payment = find("Pagamento</label><select name=\"(\\w+)\"", post("/Cart.abl", "cmd", "checkOut", "act", "cart"));
		post("/Cart.abl", "cmd", "saveNotaCart", "note", "Citofono Verdi");
		String order = post("/Cart.abl", "cmd", "checkOut", "act", "checkOut", "callingJsp", "checkOut.jsp", payment, "1");
		assertEquals("Citofono Verdi", find("id=\"nota\">([^<]*)<", order));
		assertTrue(order.contains("Pagamento: Bonifico"), order);
		String numero = find("id=\"numero\">([^<]*)<", order);
		parmBack("FIREBASE_JSON_AUTH_PRIVATE_KEY");
		sql("delete from REMOTE_DEVICE where fcmToken='shop-phone'");
		String push = get(URI.create(ApplParm.getSetting("fcm.baseUrl", "http://localhost:9105") + "/sent"));
		String prog = sql("select D.progOrdineWww from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=? order by D.id_documento desc", email).get(0);
		assertTrue(push.contains("\"token\":\"shop-phone\"") && push.contains("Ordine Web " + prog), push);
		// the shop's copy, to the shop's address
		assertTrue(mailsTo("negozio@example.com").stream().anyMatch(m -> m.contains("Adm Ordine n. " + prog + " - Verdi Anna")));
		assertEquals("10,00", find("id=\"spese\">([^<]*)<", order));
		String id = sql("select max(D.id_documento) from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=?", email).get(0);
		assertEquals(List.of("2"), sql("select round(quantita) from RIGA_DOCUMENTO where id_documento=? and id_articolo=2", id));
		// the web order's type (PARM ID_DOC_ORDINE_WWW) gives it the code XPay's start looks it up by
		assertEquals(sql("select round(numero) from PARM where codice='ID_DOC_ORDINE_WWW'"), sql("select id_tipoDocumento from DOCUMENTO where id_documento=?", id));
		String xpay = sql("select id_documentoXpay from DOCUMENTO where id_documento=?", id).get(0);
		HttpResponse<String> start = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/Xpay.abl?id_documentoXpay=" + xpay)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertTrue(start.headers().firstValue("Location").orElse("").contains("codTrans=" + xpay + "&"), start.headers().toString());

		List<String> mails = mailsTo(email).stream().filter(m -> m.contains("Ordine n. ")).collect(Collectors.toList());
		assertEquals(1, mails.size(), mails.toString());
		assertTrue(mails.get(0).contains("Metodo di pagamento scelto : Bonifico"), mails.get(0));
		String link = find("href=\"(?:[^\"]*/)?(ShowOrdine\\.abl\\?idcrypt=[^\"]+)\"", mails.get(0));
		http = client();
		String view = get("/" + link.replace("&amp;", "&"));
		assertEquals(numero, find("id=\"numero\">([^<]*)<", view));
		assertFalse(get("/ShowOrdine.abl?idcrypt=xyz").contains("id=\"numero\""));
	}

	@Test
	void orderDeliveryCostFollowsTheNationTheCashOnDeliveryThePickUpPointAndTheShopPickUp() throws Exception {
		String email = customer("I");
		String id = webOrder(email, "3", "1");
		sql("update CLIFOR set id_nazione='F' where id_clifor=(select id_clifor from USERS where login=?)", email);
		post("/Cart.abl", "cmd", "logon", "login", email, "pwd", "pw1", "thePage", "documentoCR.jsp");
		assertEquals("25,00", find("id=\"spese\">([^<]*)<", post("/Ordine.abl", "cmd", "impostaMP", "id_documento", id, "id_tipoPagamento", "1")));
		assertEquals("30,00", find("id=\"spese\">([^<]*)<", post("/Ordine.abl", "cmd", "impostaMP", "id_documento", id, "id_tipoPagamento", "2")));
		sql("update DOCUMENTO set flgDeliveryType=2 where id_documento=?", id);
		assertEquals("4,00", find("id=\"spese\">([^<]*)<", post("/Ordine.abl", "cmd", "impostaMP", "id_documento", id, "id_tipoPagamento", "1")));
		sql("update DOCUMENTO set flgRitiroNegozio=1 where id_documento=?", id);
		assertEquals("0,00", find("id=\"spese\">([^<]*)<", post("/Ordine.abl", "cmd", "impostaMP", "id_documento", id, "id_tipoPagamento", "1")));
		post("/Ordine.abl", "cmd", "cancelOrder", "id_documento", id);
		assertEquals(List.of("99"), sql("select flgStatoOrdineWww from DOCUMENTO where id_documento=?", id));
	}

	@Test
	void cartListsTheBrtPickUpPointsOfTheAddressAndTheOrderTakesTheChosenOneAndItsDeliveryCost() throws Exception {
		String zip = String.valueOf(10000 + System.nanoTime() % 90000), pudoId = "P" + zip;
		http.send(HttpRequest.newBuilder(URI.create(ApplParm.getSetting("brt.baseUrl", "http://localhost:9107") + "/pudo/v1/points")).POST(HttpRequest.BodyPublishers.ofString(
				new org.json.JSONObject().put("pudoId", pudoId).put("pointName", "Edicola").put("street", "Via Emilia").put("streetNumber", "3").put("zipCode", zip)
						.put("town", "Borgo" + zip).toString())).build(), HttpResponse.BodyHandlers.ofString());
		String full = sql("select numero from PARM where codice='CC_COSTO_SPED_FULL'").get(0);
		sql("update PARM set numero=0 where codice='CC_COSTO_SPED_FULL'");
		try {
			// the delivery address's town (shop-data.sql) and zip, from the registration page
			String town = find("name=\"id_comuneDD\">.*?<option value=\"(\\d+)\">Borgo Emilia", get("/Users.abl"));
			String email = customer("I", "indirizzoDD", "Via Dora 9", "id_comuneDD", town, "capZonaDD", zip);
			post("/Cart.abl", "cmd", "addItem", "id", "3", "qt", "1");
			String page = post("/Cart.abl", "cmd", "checkOut", "act", "cart", "act2", "changePudoOn");
			String desc = find("name=\"pudoDesc\" value=\"([^\"]*)\"", page);
			assertEquals(pudoId + " - Edicola Via Emilia 3 " + zip + " Borgo" + zip, desc);
			page = post("/Cart.abl", "cmd", "checkOut", "act", "cart", "act2", "changePudoOn", "pudoId", pudoId, "pudoDesc", desc);
			assertEquals(desc, find("id=\"pudo\">([^<]*)<", page));
			// the other address ticked, as the page offers it
			String order = post("/Cart.abl", "cmd", "checkOut", "act", "checkOut", "callingJsp", "checkOut.jsp", "flgPayment", "1", "ckDestinazioneDiversa", "1");
			// DELIV_COST_PUDO as set above
			assertEquals("4,00", find("id=\"spese\">([^<]*)<", order));
			assertEquals(List.of("2 " + pudoId + " Borgo Emilia BO"), sql("select concat(D.flgDeliveryType, ' ', D.pudoId, ' ', D.cittaSped, ' ', D.provinciaSped) from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=?", email));
		} finally {
			sql("update PARM set numero=? where codice='CC_COSTO_SPED_FULL'", full);
		}
	}

	@Test
	void registrationIsConfirmedByMailRefusesAnE_mailAlreadyRegisteredAndTheLostPasswordIsMailed() throws Exception {
		String email = customer("I");
		http = client();
		String page = post("/Users.abl", "cmd", "save", "id_users", "0", "login", email, "pwd", "x", "nome", "B", "cognome", "B", "id_nazione", "I");
		assertTrue(page.contains("Email già presente in archivio"), page);
		assertEquals(List.of("1"), sql("select count(*) from USERS where login=?", email));
		assertTrue(mailsTo(email).get(0).startsWith("Conferma registrazione"));
		assertTrue(post("/Cart.abl", "cmd", "lostPwd", "lostPwdEmail", email).contains("inviata correttamente"));
		assertTrue(mailsTo(email).stream().anyMatch(m -> m.contains("Password: pw1")));
	}

	@Test
	void wishlistAddsListsAndRemoves() throws Exception {
		String email = customer("I");
		assertTrue(post("/Wishlist.abl", "cmd", "addToWishlist", "id_articolo", "2").contains("\"type\":\"success\""));
		String wl = find("(<tr class=\"wl\">.*?</tr>)", get("/Wishlist.abl?cmd=search"));
		assertTrue(wl.contains("Padella antiaderente"), wl);
		String idWl = find("name=\"id_wishlist\" value=\"(\\d+)\"", wl);
		post("/Wishlist.abl", "cmd", "notificheToggle", "id_wishlist", idWl);
		assertEquals(List.of("0"), sql("select flgAbilitaAvviso from WISHLIST where id_wishlist=?", idWl));
		post("/Wishlist.abl", "cmd", "removeFromWishlistWl", "id_wishlist", idWl);
		assertEquals(List.of("0"), sql("select count(*) from WISHLIST W join USERS U on U.id_users=W.id_users where U.login=?", email));
	}

	@Test
	void removingAnArticleNoLongerInTheWishlistIsNotReportedAsASuccess() throws Exception {
		customer("I");
		post("/Wishlist.abl", "cmd", "addToWishlist", "id_articolo", "2");
		assertTrue(post("/Wishlist.abl", "cmd", "removeFromWishlist", "id_articolo", "2").contains("\"type\":\"success\""));
		String again = post("/Wishlist.abl", "cmd", "removeFromWishlist", "id_articolo", "2");
		assertFalse(again.contains("\"type\":\"success\""), again);
	}

	@Test
	void contactMailIsSentAndABlacklistedAddressIsRefused() throws Exception {
		String text = "Domanda " + ThreadLocalRandom.current().nextLong(1_000_000L);
		assertTrue(post("/Mailer.abl", "cmd", "sendMail", "MAIL_FROM_MAILER", "MAIL_FROM_MAILER", "mailSubject", "Contatto", "messaggio", text)
				.contains("inviata correttamente"));
		assertTrue(mailsTo("negozio@example.com").stream().anyMatch(m -> m.contains("messaggio: " + text)));
		try {
			parm("MAIL_BLACKLIST_AUTO_FILL", "numero", 1);
			parm("MAIL_BLACKLIST_AUTO_ENABLE", "numero", 1);
			parm("MAIL_BLACKLIST_MAX_COUNT", "numero", 6);
			post("/Mailer.abl", "cmd", "sendMail", "MAIL_FROM_MAILER", "MAIL_FROM_MAILER", "messaggio", "uno");
			Thread.sleep(1100);
			assertTrue(post("/Mailer.abl", "cmd", "sendMail", "MAIL_FROM_MAILER", "MAIL_FROM_MAILER", "messaggio", "due").contains("blacklist"));
			assertFalse(mailsTo("negozio@example.com").stream().anyMatch(m -> m.contains("messaggio: due")));
		} finally {
			for (String codice : new String[] { "MAIL_BLACKLIST_AUTO_FILL", "MAIL_BLACKLIST_AUTO_ENABLE", "MAIL_BLACKLIST_MAX_COUNT" })
				parmBack(codice);
			sql("delete from BLACKLIST");
		}
	}

	@Test
	void adminSavesAPromotionThatTheCartAppliesAndWritesTheSitemap() throws Exception {
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
		String code = "P" + ThreadLocalRandom.current().nextLong(1_000_000L);
		post("/admin/www/Promozione.abl", "cmd", "save", "id_promozione", "0", "codicePromozione", code, "descrizione", "Natale", "percSconto", "10",
				"dataInizio", day(-1), "dataFine", day(30));
		assertEquals(List.of("10"), sql("select percSconto from PROMOZIONE where codicePromozione=?", code));
		assertTrue(get("/admin/www/Promozione.abl?cmd=search").contains(code));
		http = client();
		customer("I");
		post("/Cart.abl", "cmd", "addItem", "id", "1", "qt", "1");
		String cart = post("/Cart.abl", "cmd", "checkCart", "codicePromozione", code);
		assertEquals(code, find("id=\"promo\">([^<]*)<", cart));
		assertEquals("38", find("id=\"total\">([^<]*)<", cart));
		http = client();
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
		String res = post("/admin/www/Sitemap.abl", "cmd", "creaFileSitemapXml", "sitemapFilename", "sitemap-it.xml", "langSitemap", "it",
				"flgSitemapType", "3");
		// the answer's link serves the file written under the docBase
		String link = find("href='\\.\\./\\.\\./([^']*)'", res);
		String xml = get("/" + link);
		new File(ApplParm.getSetting("docBase", "src/main/webapp/") + "_sitemap/sitemap-it.xml").delete();
		assertTrue(xml.contains("pentola-inox") && xml.contains("mestolo-legno") && !xml.contains("coltello"), xml);
	}

	@Test
	void catalogueFindsByCodeAndShowsInfoZoomLastItemsAndTheLastSearch() throws Exception {
		assertEquals("Mestolo legno", find("id=\"nome\">([^<]*)<", get("/Catalogo.abl?cmd=mdCodice&codice=MEST01")));
		assertTrue(get("/Catalogo.abl?cmd=infoProdotto&id_articolo=2").contains("Informazioni su <span id=\"nome\">Padella antiaderente"));
		assertTrue(get("/Catalogo.abl?cmd=md&id_articolo=1&act=zoom&imgNumber=2").contains("id=\"zoom\""));
		String last = get("/Catalogo.abl?cmd=loadLastItems&items=1,2,3&id_articolo=2");
		assertTrue(last.contains("Pentola inox") && last.contains("Mestolo legno") && !last.contains("Padella"), last);
		post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "padella");
		assertEquals("1", find("id=\"tot\">(\\d+)<", get("/Catalogo.abl?cmd=search&act=back")));
	}

	@Test
	void customerChangesProfileAndShippingAddress() throws Exception {
		String email = customer("I");
		String id = find("name=\"id_users\" value=\"(\\d+)\"", get("/Users.abl?cmd=md"));
		post("/Users.abl", "cmd", "save", "id_users", id, "login", email, "pwd", "pw1", "nome", "Anna", "cognome", "Neri", "id_nazione", "I",
				"indirizzo", "Via Po 2", "indirizzoDD", "Via Dora 9");
		String profile = get("/Users.abl?cmd=md");
		assertTrue(profile.contains("value=\"Neri\"") && profile.contains("name=\"indirizzoDD\" value=\"Via Dora 9\""), profile);
		assertEquals(List.of("1"), sql("select count(*) from USERS where login=?", email));
	}

	@Test
	void theOrderShipsToTheOtherAddressOnlyWhenTheCustomerTicksItAtTheCheckout() throws Exception {
		String email = customer("I", "indirizzoDD", "Via Dora 9");
		String id = webOrder(email, "3", "1");
		assertNotEquals(List.of("Via Dora 9"), sql("select indirizzoSped from DOCUMENTO where id_documento=?", id));
		post("/Cart.abl", "cmd", "addItem", "id", "3", "qt", "1");
		String box = find("type=\"checkbox\" name=\"(\\w+)\" value=\"1\"", post("/Cart.abl", "cmd", "checkOut", "act", "cart"));
		post("/Cart.abl", "cmd", "checkOut", "act", "checkOut", "callingJsp", "checkOut.jsp", "flgPayment", "1", box, "1");
		assertEquals(List.of("Via Dora 9"), sql("select D.indirizzoSped from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=? order by D.id_documento desc limit 1", email));
	}

	@Test
	void orderCommandsAskForTheInvoiceRecordTheBankTransferAndOpenTheReturn() throws Exception {
		String email = customer("I");
		post("/Cart.abl", "cmd", "addItem", "id", "1", "qt", "1");
		post("/Cart.abl", "cmd", "checkOut", "act", "cart");
		String numero = find("id=\"numero\">([^<]*)<", post("/Cart.abl", "cmd", "checkOut", "act", "checkOut", "callingJsp", "checkOut.jsp",
				"flgPayment", "1"));
		String id = sql("select max(D.id_documento) from DOCUMENTO D join USERS U on U.id_clifor=D.id_clifor where U.login=?", email).get(0);
		assertTrue(find("(<tr class=\"doc\">.*?</tr>)", get("/Ordine.abl?cmd=search")).contains(numero));
		assertTrue(post("/Ordine.abl", "cmd", "aggiornaRichiediFatturaMd", "id_documento", id, "flgWwwRichiedeFattura", "1").contains("Non serve la fattura"));
		post("/Ordine.abl", "cmd", "payBon", "id_documento", id);
		assertEquals(List.of("1"), sql("select count(*) from DOCUMENTO where id_documento=? and flgWwwRichiedeFattura=1 and dataPagamento is not null", id));
		assertTrue(post("/Ordine.abl", "cmd", "payCc", "id_documento", id).contains("/Stripe.abl?id_documento=" + id));
		assertEquals(numero, find("id=\"numero\">([^<]*)<", get("/Reso.abl?cmd=md&id_documento=" + id)));
	}

	@Test
	void shopTagsFillThePages() throws Exception {
		String home = get("/index.html");
		assertTrue(home.contains("<li class=\"vetrina\"><a href=\"/Catalogo.abl?cmd=md&amp;id_articolo=1\">Pentola inox</a>"), home);
		assertTrue(home.contains("id_tipoSel=1\">Cucina</a>") && home.contains("class=\"novita\"") && home.contains("<li class=\"pagamento\">Bonifico</li>"), home);
		String list = post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "");
		assertTrue(list.contains("<li data-id=\"1\">Cucina</li>") && list.contains("class=\"marca\""), list);
		String form = post("/Catalogo.abl", "cmd", "search", "searchTxtWeb", "nessuno");
		assertTrue(form.contains("{\"name\":\"Cucina\",\"id\":\"1\"}]") && form.contains("<option value=\"1\">INOXPRO</option>"), form);
		assertTrue(get("/Catalogo.abl?cmd=level1&id_tipoSel=1").contains("Mestolo legno</a></li>"));
		post("/Cart.abl", "cmd", "addItem", "id", "1", "qt", "1");
		String cart = get("/Cart.abl?cmd=checkCart");
		assertTrue(cart.contains("<span class=\"nazione\">Francia</span>") && cart.contains("<span class=\"pagamento\">Bonifico</span>"), cart);
	}

	/** The date of today plus the days, as the forms write it. */
	static String day(int days) {
		return java.time.LocalDate.now().plusDays(days).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"));
	}

	/** A service-account file for the push notices, whose tokens come from the FCM stand-in. */
	static File serviceAccount() throws Exception {
		java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		String pem = "-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n";
		File f = File.createTempFile("shop-sa", ".json");
		Files.writeString(f.toPath(), new org.json.JSONObject().put("type", "service_account").put("project_id", "shop").put("private_key_id", "k1")
				.put("private_key", pem).put("client_email", "shop@shop.iam.gserviceaccount.com").put("client_id", "1")
				.put("token_uri", ApplParm.getSetting("fcm.baseUrl", "http://localhost:9105") + "/token").toString());
		return f;
	}

	@Test
	void homeShowsTheReviewsOfThePlacesService() throws Exception {
		String post = "{\"author_name\":\"Anna\",\"rating\":5,\"text\":\"Ottimo negozio\"}";
		http.send(HttpRequest.newBuilder(URI.create(ApplParm.getSetting("google.baseUrl", "http://localhost:9109") + "/maps/api/place/reviews?cid=4242"))
				.POST(HttpRequest.BodyPublishers.ofString(post)).build(), HttpResponse.BodyHandlers.ofString());
		String home = get("/index.html");
		assertEquals("Casa e Cucina", find("<h1>([^<]*)</h1>", home));
		assertTrue(home.contains("<li class=\"review\">Anna (5): Ottimo negozio</li>"), home);
		assertTrue(home.contains("<p id=\"rating\">5,0 su 5 (1 recensioni)</p>"), home);
	}

	@Test
	void googleSignInIsRefusedOnTheCallingPageWithATokenNoKeySignedAndWithoutTheCsrfCookie() throws Exception {
		String jwt = "eyJhbGciOiJSUzI1NiIsImtpZCI6ImsxIn0.eyJzdWIiOiIxIiwiYXVkIjoic2hvcC1jbGllbnQtaWQifQ.c2ln";
		String page = http.send(HttpRequest.newBuilder(URI.create(BASE + "/Cart.abl")).header("Content-Type", "application/x-www-form-urlencoded")
				.header("Cookie", "g_csrf_token=t1").POST(HttpRequest.BodyPublishers.ofString("cmd=googleSignIn&cal=registra.jsp&g_csrf_token=t1&credential=" + jwt))
				.build(), HttpResponse.BodyHandlers.ofString()).body();
		assertEquals("Invalid ID token", find("id=\"msg\">([^<]*)<", page));
		// the login page's form, without the CSRF cookie and a credential
		assertEquals("Failed to get credentials", find("id=\"msg\">([^<]*)<", post("/Cart.abl", "cmd", "googleSignIn", "cal", "registra.jsp", "credential", "")));
		assertTrue(get("/Registra.abl").contains("Accedi / Registrati"));
	}

	@Test
	void shopAddressesShowTheirArticleTheirListTheBrandsSearchAndTheBannerCountsItsClick() throws Exception {
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
		String xml = "";
		for (String type : List.of("3", "2")) {
			String res = post("/admin/www/Sitemap.abl", "cmd", "creaFileSitemapXml", "sitemapFilename", "sitemap-a" + type + ".xml", "langSitemap", "it",
					"flgSitemapType", type);
			xml += get("/" + find("href='\\.\\./\\.\\./([^']*)'", res));
			new File(ApplParm.getSetting("docBase", "src/main/webapp/") + "_sitemap/sitemap-a" + type + ".xml").delete();
		}
		for (String[] art : List.of(new String[] { "1", "Pentola inox" }, new String[] { "2", "Padella antiaderente" }))
			assertEquals(art[1], find("id=\"nome\">([^<]*)<", get("/" + find("<loc>(?:[^<]*/)?([^</]*\\+d-" + art[0] + "-[^<]*)</loc>", xml))));
		// the type index the article page writes on save, which the rows of shop-data.sql lack
		sql("update ARTICOLO set idTipoSearch=':1:' where id_articolo in (1, 2, 3)");
		String list = get("/" + find("<loc>(?:[^<]*/)?([^</]*\\+l--1-[^<]*)</loc>", xml));
		assertEquals("3", find("id=\"tot\">(\\d+)<", list));
		// the size, kit and brand forms of the article, the brand's search
		for (String a : List.of("/pentola-inox+dt-1--5--it.html", "/pentola-inox+dtk-1--5-7--it.html", "/inoxpro-pent01-d-1--it.html"))
			assertEquals("Pentola inox", find("id=\"nome\">([^<]*)<", get(a)));
		String brand = get("/inoxpro+l----m,1---1-48-it.html");
		assertTrue(find("id=\"tot\">(\\d+)<", brand).equals("1") && brand.contains("PENT01"), brand);
		String t = "Saldi" + ThreadLocalRandom.current().nextLong(1_000_000L);
		post("/admin/banner/Banner.abl", "cmd", "save", "id_banner", "0", "titolo", t, "link", "https://example.com/" + t, "flgAttivo", "1");
		String id = sql("select id_banner from BANNER where titolo=?", t).get(0);
		HttpResponse<String> click = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/" + t + "+ad-" + id + ".html")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals("https://example.com/" + t, click.headers().firstValue("Location").orElse(""));
		assertEquals(List.of("1"), sql("select clickThrough from BANNER where id_banner=?", id));
	}

	@Test
	void orderPageSendsToPayPalAndXPayWhereThePaymentIsRefused() throws Exception {
		String email = customer("I");
		String id = webOrder(email, "2", "1");
		// paid by XPay (payment type 4): the order page gives the order its XPay code
		sql("update DOCUMENTO set id_tipoPagamento=4 where id_documento=?", id);
		String page = get("/Ordine.abl?cmd=md&id_documento=" + id);
		for (String gateway : List.of("PayPal", "Xpay")) {
			String gatewayPage = get(find("href=\"(/" + gateway + "\\.abl\\?[^\"]*)\"", page));
			String back = get(URI.create(ApplParm.getSetting("pay.baseUrl", "http://localhost:9111") + find("href=\"([^\"]*choice=pay)\"", gatewayPage).replace("&amp;", "&")));
			assertTrue(back.contains("Pagamento non effettuato: Pagamento rifiutato dal circuito"), back);
		}
		assertEquals(List.of("0"), sql("select flgPagata from DOCUMENTO where id_documento=?", id));
	}

	@Test
	void returnRequestIsMailedToTheCustomerAndTheShop() throws Exception {
		String email = customer("I");
		String id = webOrder(email, "3", "2");
		String prog = sql("select progOrdineWww from DOCUMENTO where id_documento=?", id).get(0);
		assertTrue(post("/Reso.abl", "cmd", "sendMailReso", "id_ordine", id, "id_documento", id).contains("Email inviata a " + email));
		String mail = mailsTo(email).stream().filter(m -> m.contains("Richiesta reso ordine n. " + prog)).findFirst().orElse("");
		assertTrue(mail.contains("Mestolo legno</td><td>2.0</td>"), mail);
		assertTrue(mailsTo("negozio@example.com").stream().anyMatch(m -> m.contains("Richiesta reso ordine n. " + prog + " - Verdi Anna") && m.contains(email)));
	}

	@Test
	void anUnknownArticleLeavesTheCartWorking() throws Exception {
		post("/Cart.abl", "cmd", "addItem", "id", "999999999", "qt", "1");
		post("/Cart.abl", "cmd", "addItem", "id", "1", "qt", "1");
		assertTrue(get("/Cart.abl?cmd=checkCart").contains("Pentola inox"));
		String cart = post("/Cart.abl", "cmd", "deleteItem", "id", "999999999");
		assertTrue(cart.contains("Pentola inox") && !cart.contains("value=\"999999999\""), cart);
	}

	/** Posts the page's form as the page does (multipart: its fields as they are, a choice's selected or first option), a small JPEG as the file field. */
	String postWithImage(String page, String formId, String fileField) throws Exception {
		String f = find("(<form[^>]*id=\"" + formId + "\".*?</form>)", get(page)), b = "----shop" + System.nanoTime();
		StringBuilder sb = new StringBuilder();
		Matcher e = Pattern.compile("<input[^>]*name=\"([^\"]*)\"[^>]*?(?:value=\"([^\"]*)\"[^>]*)?>|<select[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(f);
		while (e.find()) {
			Matcher sel = Pattern.compile("<option value=\"([^\"]*)\"[^>]* selected").matcher(e.group(3) == null ? "" : e.group(4)),
					first = Pattern.compile("<option value=\"([^\"]*)\"").matcher(e.group(3) == null ? "" : e.group(4));
			String v = e.group(3) != null ? (sel.find() ? sel.group(1) : first.find() ? first.group(1) : "")
					: e.group(2) == null ? "" : e.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			if (!e.group(0).contains("type=\"file\""))
				sb.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + (e.group(3) == null ? e.group(1) : e.group(3)) + "\"\r\n\r\n" + v + "\r\n");
		}
		sb.append("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEG\r\n--" + b + "--\r\n");
		return http.send(HttpRequest.newBuilder(URI.create(BASE + find("action=\"([^\"]*)\"", f))).header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofString(sb.toString())).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void registrationMailAndShipmentNoticeHaveTheBodyOfTheTemplatesThatTheProgramSetsOnStart() throws Exception {
		String email = customer("I");
		assertTrue(mailsTo(email).get(0).contains("Login: " + email), mailsTo(email).get(0));
		String order = webOrder(email, "3", "1");
		// an invoice type that the web order generates
		sql("insert into TIPOLOGIA_DOCUMENTO (codice, descrizione, flgTDFelett) values (1, 'Fattura web', 'TD01')");
		String t = sql("select max(id_tipologiaDocumento) from TIPOLOGIA_DOCUMENTO").get(0);
		sql("insert into TIPO_DOCUMENTO (codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, flgGestioneDoc) values ('FW', 'Fattura web', 'C', ?, 1)", t);
		String ft = sql("select max(id_tipoDocumento) from TIPO_DOCUMENTO").get(0);
		sql("insert into DOC_PREL (id_tipoDocumentoPrel, id_tipoDocumento, flgTipoGenerazione) select id_tipoDocumento, ?, 0 from DOCUMENTO where id_documento=?", ft, order);
		try {
			http = client();
			post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
			// the article's image, from its page; the notice's images are addressed from the site's address
			assertTrue(postWithImage("/admin/art/Articolo.abl?cmd=md&id_articolo=3", "bean", "img1").contains("Salvataggio eseguito correttamente"));
			parm("CODA_MESSAGGI_IMG_URL_BASE", "testo", BASE + "/");
			post("/admin/contab/Documento.abl", "cmd", "generaDocumento", "id_documento", order, "flgEmettiFatturaScontrino", ft);
			String fattura = sql("select id_documento from DOCUMENTO where id_tipoDocumento=?", ft).get(0);
			sql("update DOCUMENTO set dataSpedizione=curdate(), nColli=2 where id_documento=?", fattura);
			assertTrue(get("/admin/contab/Documento.abl?cmd=inviaSpedizioneAvvenuta&id_documento=" + fattura).contains("Avviso inviato correttamente"));
			String notice = mailsTo(email).get(mailsTo(email).size() - 1);
			assertTrue(notice.contains("stato spedito il") && notice.contains("(colli: 2)") && notice.contains("Mestolo legno"), notice);
			get(URI.create(find("<img src=\"([^\"]*/3_[^\"]*)\"", notice))); // the article's image loads
		} finally {
			parmBack("CODA_MESSAGGI_IMG_URL_BASE");
			sql("delete D, R, P, S from DOCUMENTO D left join RIGA_DOCUMENTO R using (id_documento) left join DOCUMENTO_PAGAMENTO P using (id_documento)"
					+ " left join DOCUMENTO_SCADENZA S using (id_documento) where D.id_tipoDocumento=?", ft);
			sql("delete T, G, P from TIPO_DOCUMENTO T join TIPOLOGIA_DOCUMENTO G using (id_tipologiaDocumento) left join DOC_PREL P using (id_tipoDocumento)"
					+ " where T.id_tipoDocumento=?", ft);
		}
	}

	@Test
	void aVisitorWhoHasNotLoggedInIsAskedToRegisterForTheWishlist() throws Exception {
		for (String cmd : List.of("addToWishlist", "removeFromWishlist", "removeFromWishlistWl"))
			assertEquals("Per utilizzare la tua Wish List, devi registrarti.",
					new org.json.JSONObject(post("/Wishlist.abl", "cmd", cmd, "id_articolo", "2", "id_wishlist", "1")).getString("msg"));
	}

	@Test
	void theWishlistNoticeSwitchAnswersWithTheSwitchedStateAndAVisitorIsAskedToRegister() throws Exception {
		customer("I");
		post("/Wishlist.abl", "cmd", "addToWishlist", "id_articolo", "3");
		String idWl = find("name=\"id_wishlist\" value=\"(\\d+)\"><button>S&igrave;<", get("/Wishlist.abl?cmd=search"));
		org.json.JSONObject off = new org.json.JSONObject(post("/Wishlist.abl", "cmd", "notificheToggle", "id_wishlist", idWl));
		assertEquals("Notifica aggiornata su  Wish List", off.getString("msg"));
		assertEquals(0, off.getInt("flgAbilitaAvviso"));
		assertTrue(get("/Wishlist.abl?cmd=search").contains("value=\"" + idWl + "\"><button>No<"));
		assertEquals(1, new org.json.JSONObject(post("/Wishlist.abl", "cmd", "notificheToggle", "id_wishlist", idWl)).getInt("flgAbilitaAvviso"));
		http = client();
		assertEquals("Per utilizzare la tua Wish List, devi registrarti.",
				new org.json.JSONObject(post("/Wishlist.abl", "cmd", "notificheToggle", "id_wishlist", idWl)).getString("msg"));
		assertEquals(List.of("1"), sql("select flgAbilitaAvviso from WISHLIST where id_wishlist=?", idWl));
	}

	@Test
	void aVisitorSubscribesToTheNewsletterFromItsPageAndGetsTheMailOfItsTemplate() throws Exception {
		String email = "ml" + ThreadLocalRandom.current().nextLong(1_000_000_000L) + "@example.com";
		assertTrue(get("/home.jsp").contains("/mailingListUser.jsp") && get("/mailingListUser.jsp").contains("id=\"ml\""));
		assertTrue(post("/Users.abl", "cmd", "ML", "langMl", "it", "eMail", email).contains("Iscrizione registrata"));
		String mail = mailsTo(email).get(0);
		assertTrue(mail.contains("newsletter") && !mail.replaceAll("</?(html|body|p)>", "").matches("(?s).*<\\w+>.*"), mail);
		assertTrue(post("/Users.abl", "cmd", "ML", "langMl", "it", "eMail", email).contains(email));
	}

	@Test
	void aNewsletterAddressRegisteringWithAMalformedTaxCodeIsRefused() throws Exception {
		String email = "mlcf" + ThreadLocalRandom.current().nextLong(1_000_000_000L) + "@example.com";
		post("/Users.abl", "cmd", "ML", "langMl", "it", "eMail", email);
		assertTrue(post("/Users.abl", "cmd", "save", "id_users", "0", "login", email, "pwd", "Secret123!", "nome", "Mario", "cognome", "Rossi",
				"codFisc", "XXXBAD", "id_nazione", "I", "indirizzo", "Via Roma", "numeroCivico", "1", "capZona", "00100").contains("Il codice fiscale non"));
	}

	@Test
	void theLoginPagesShowOnlyAPageOfTheShopAsThePage() throws Exception {
		assertTrue(get("/Logon.abl?thePage=login.jsp").contains("name=\"pwd\""));
		assertFalse(body("/Logon.abl?thePage=WEB-INF/web.xml").contains("<servlet-class>"));
		assertFalse(post("/Cart.abl", "cmd", "logon", "login", "nessuno@example.com", "pwd", "x", "thePage", "WEB-INF/web.xml").contains("<servlet-class>"));
	}

	@Test
	void registrationAndTheCartShowOnlyAPageOfTheShopAsTheCallingPage() throws Exception {
		String email = "c" + ThreadLocalRandom.current().nextLong(1_000_000_000L) + "@example.com";
		String page = post("/Users.abl", "cmd", "save", "id_users", "0", "login", email, "pwd", "pw1", "nome", "Anna", "cognome", "Verdi", "id_nazione", "I",
				"callingJsp", "WEB-INF/web.xml");
		assertTrue(page.contains("id=\"reg\""), page);
		assertFalse(post("/Cart.abl", "cmd", "checkOut", "act", "cart", "callingJsp", "WEB-INF/web.xml").contains("<servlet-class>"));
	}

	@Test
	void aCustomerSeesOnlyItsOwnProfile() throws Exception {
		String other = customer("I");
		String otherId = sql("select id_users from USERS where login=?", other).get(0);
		http = client();
		String email = customer("I");
		String id = sql("select id_users from USERS where login=?", email).get(0);
		assertTrue(get("/Users.abl?cmd=md&id_usersDoc=" + id).contains("value=\"" + email + "\""));
		for (String key : List.of("id_usersDoc", "id_users"))
			assertFalse(get("/Users.abl?cmd=md&" + key + "=" + otherId).contains(other), key);
	}
}
