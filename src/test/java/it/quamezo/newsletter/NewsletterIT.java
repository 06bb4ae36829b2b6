package it.quamezo.newsletter;

import static it.quamezo.AdminIT.sql;
import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParm;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.sun.net.httpserver.HttpServer;

import standin.FcmStub;
import standin.MailStub;
import standin.SkebbyStub;

/**
 * News, message queue, templates, opt-out, banners and tariffs through HTTP against the running
 * webapp, with the mail and SMS stand-ins started here (the program sends to them).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NewsletterIT {

	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	static final String TAG = "t" + System.nanoTime();
	static GreenMail mail;
	static HttpServer skebby;

	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	@BeforeAll
	static void up() throws Exception {
		mail = MailStub.start();
		skebby = SkebbyStub.start();
		// settings of the program kept in PARM, put back after the tests
		parm("SMS_USER", "shop", 0);
		parm("SMS_PASS", "segreta", 0);
		parm("CODA_MESSAGGI_USE_OPEN_TAG", "", 1);
		parm("CODA_MESSAGGI_MAIL_FROM", "shop@example.com", 0);
		Files.createDirectories(Path.of("target/tmp"));
	}

	@AfterAll
	static void down() throws Exception {
		mail.stop();
		skebby.stop(0);
		sql("delete from CODA_MESSAGGI where campagna like ? or mailTo like ? or destinatario like ?", "%" + TAG + "%", "%" + TAG + "%", TAG);
		for (Map.Entry<String, List<String>> p : PARMS_BEFORE.entrySet())
			sql("update PARM set testo=?, numero=? where codice=?", p.getValue().get(0), p.getValue().get(1), p.getKey());
	}

	/** The text and number of the parameters the tests changed, as they were. */
	static final Map<String, List<String>> PARMS_BEFORE = new LinkedHashMap<>();

	/** Sets a parameter the program holds; put back after the tests. */
	static void parm(String code, String text, double num) throws Exception {
		List<String> t = sql("select testo from PARM where codice=?", code), n = sql("select numero from PARM where codice=?", code);
		assertEquals(1, n.size(), "the program's parameter " + code);
		PARMS_BEFORE.putIfAbsent(code, Arrays.asList(t.get(0), n.get(0)));
		sql("update PARM set testo=?, numero=? where codice=?", text, num, code);
	}

	// ------------------------------------------------------------------ client

	HttpResponse<String> send(HttpRequest.Builder b) throws Exception {
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	String get(String path) throws Exception {
		HttpResponse<String> r = send(HttpRequest.newBuilder(URI.create(BASE + path)));
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	String post(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			body.append(body.length() == 0 ? "" : "&").append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
		HttpResponse<String> r = send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())));
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	/** A multipart form: the fields, then one file in the field given. */
	String upload(String path, String field, String fileName, String content, String... kv) throws Exception {
		String b = "----b" + System.nanoTime();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2)
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(kv[i]).append("\"\r\n\r\n").append(kv[i + 1]).append("\r\n");
		s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(field).append("\"; filename=\"").append(fileName)
				.append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n--").append(b).append("--\r\n");
		HttpResponse<String> r = send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "multipart/form-data; boundary=" + b)
				.POST(HttpRequest.BodyPublishers.ofString(s.toString())));
		assertEquals(200, r.statusCode(), path);
		return r.body();
	}

	void login() throws Exception {
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(1);
	}

	/** What a browser posts from the page's form of that id: its inputs, the option chosen in each select, then the fields given (a button, typed values). */
	static String[] form(String page, String id, String... more) {
		String f = find("(<form[^>]*id=\"" + id + "\".*?</form>)", page);
		Map<String, String> kv = new LinkedHashMap<>();
		Matcher m = Pattern.compile("<input([^>]*)>").matcher(f);
		while (m.find())
			if (!m.group(1).contains("type=\"file\""))
				kv.put(attr(m.group(1), "name"), attr(m.group(1), "value"));
		m = Pattern.compile("<select([^>]*)>(.*?)</select>", Pattern.DOTALL).matcher(f);
		while (m.find()) {
			Matcher o = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(m.group(2));
			String v = "";
			for (boolean first = true; o.find(); first = false)
				if (first || o.group(2) != null)
					v = o.group(1);
			kv.put(attr(m.group(1), "name"), v);
		}
		for (int i = 0; i < more.length; i += 2)
			kv.put(more[i], more[i + 1]);
		return kv.entrySet().stream().flatMap(e -> Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
	}

	/** The name of the file field of the page's multipart form of that id. */
	static String fileField(String page, String id) {
		return find("<form(?=[^>]*id=\"" + id + "\")(?=[^>]*multipart/form-data)[^>]*>.*?<input type=\"file\"[^>]*? name=\"([^\"]+)\"", page);
	}

	static String attr(String tag, String name) {
		Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
		return m.find() ? m.group(1).replace("&quot;", "\"").replace("&amp;", "&") : "";
	}


	/** Waits up to 30 s for the value the call gives to be the expected one. */
	static <T> void await(T expected, Callable<T> call) throws Exception {
		T v = null;
		for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(300))
			if (expected.equals(v = call.call()))
				return;
		assertEquals(expected, v);
	}

	static List<String> mailsTo(String to) throws Exception {
		List<String> l = new ArrayList<>();
		for (MimeMessage m : mail.getReceivedMessages())
			if (Arrays.stream(m.getAllRecipients()).anyMatch(a -> a.toString().equals(to)))
				l.add(m.getSubject() + "\n" + GreenMailUtil.getBody(m));
		return l;
	}

	/** Sends the queue row, again while another send or queue thread of the program still runs. */
	void sendRow(String id) throws Exception {
		queue("cmd", "inviaMsg", "id_codaMessaggi", id);
	}

	/** A command of the queue page, again while another thread of the queue still runs. */
	void queue(String... kv) throws Exception {
		for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; Thread.sleep(500))
			if (!post("/admin/newsletter/CodaMessaggi.abl", kv).contains("Thread in esecuzione"))
				return;
		fail("queue thread still running");
	}

	// ------------------------------------------------------------------ jobs

	/** News saved with its texts, an attachment, sent to two readers by mail, shown on the public page. */
	@Test
	@Order(1)
	void newsIsSentToItsReadersAndShownWithItsAttachment() throws Exception {
		login();
		get("/admin/news/News.abl?cmd=init");
		String id = find("name=\"id_news\" value=\"(\\d+)\"", post("/admin/news/News.abl", "cmd", "save", "dataNews", "01/01/2020", "flgVisibile", "1",
				"titolo_it", "Titolo " + TAG, "sommario_it", "Sommario " + TAG));
		List<String> readers = new ArrayList<>();
		for (String r : new String[] { "a", "b" }) {
			String to = r + TAG + "@example.com";
			sql("insert into USERS (login, pwd, nome, cognome, eMail, flgValido, flgMl) values (?, 'x', ?, 'Lettore', ?, 'S', 1)", r + TAG, r, to);
			readers.add(sql("select id_users from USERS where login=?", r + TAG).get(0));
		}
		Path tmp = Path.of(System.getProperty("docBase", "src/main/webapp/") + sql("select testo from PARM where codice='PATH_TMP'").get(0));
		Files.createDirectories(tmp);
		Files.writeString(tmp.resolve(TAG + ".txt"), "allegato " + TAG);
		post("/admin/news/News.abl", "cmd", "addAllegato", "id_news", id, "fileNameOnServer_1", TAG + ".txt");
		String att = sql("select id_allegatoNews from ALLEGATO_NEWS where id_news=?", id).get(0);
		try {
			assertTrue(post("/admin/news/News.abl", "cmd", "inviaNews", "id_news", id).contains("id=\"lettori\""));
			for (String r : new String[] { "a", "b" }) {
				String to = r + TAG + "@example.com";
				await(1, () -> mailsTo(to).size());
				assertTrue(mailsTo(to).get(0).matches("(?s).*Titolo " + TAG + ".*Gentile Lettore " + r + ".*Sommario " + TAG + ".*"), mailsTo(to).get(0));
			}
			await(List.of("", ""), () -> sql("select result from NEWS_USERS where id_news=? and id_users in (?, ?)", id, readers.get(0), readers.get(1)));

			String page = get("/News.abl?cmd=last");
			assertTrue(page.contains("Titolo " + TAG) && page.contains("/_news/_attach/?id=" + att + "&amp;w=1"), page);
			assertEquals("allegato " + TAG, HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/_news/_attach/?id=" + att + "&w=1")).build(),
					HttpResponse.BodyHandlers.ofString()).body()); // a visitor, not logged
			assertEquals(List.of("1"), sql("select clickThroughAN from ALLEGATO_NEWS where id_allegatoNews=?", att));
		} finally {
			post("/admin/news/News.abl", "cmd", "delAllegato", "id_news", id, "id_allegatoNews", att);
			assertEquals(404, send(HttpRequest.newBuilder(URI.create(BASE + "/_news/_attach/?id=" + att))).statusCode());
			post("/admin/news/News.abl", "cmd", "delete", "id_news", id);
			sql("delete from NEWS_USERS where id_news=?", id);
			sql("delete from DESC_TXT_LANG where tabella='NEWS' and idTabella=?", id);
			sql("delete from USERS where login like ?", "%" + TAG);
		}
	}

	/** A newsletter saved by the admin form (multipart) with its image, then its second image, is shown to a visitor by the link of its preview with both. */
	@Test
	@Order(1)
	void newsletterIsShownByItsPreviewLink() throws Exception {
		login();
		get("/admin/news/News.abl?cmd=init");
		String page = upload("/admin/news/Newsletter.abl", "img1", "img1.png", "png", "cmd", "save", "id_newsletter", "0", "titolo_it", "NL " + TAG, "testo_it", "Corpo " + TAG);
		String id = find("name=\"id_newsletter\" value=\"(\\d+)\"", page);
		try {
			page = upload("/admin/news/Newsletter.abl", "img2", "img2.png", "png2", "cmd", "save", "id_newsletter", id, "titolo_it", "NL " + TAG, "testo_it", "Corpo " + TAG);
			assertTrue(page.contains(">Salvataggio eseguito correttamente<"), page);
			String link = find("id=\"preview\" href=\"([^\"]+)\"", page).replace("&amp;", "&");
			assertTrue(get("/admin/news/Newsletter.abl?cmd=search&searchTxt=NL+" + TAG).contains("<p>1 righe"));
			String shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/admin/news/Newsletter.abl").resolve(link)).build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(shown.contains("<h2>NL " + TAG + "</h2>") && shown.contains("Corpo " + TAG) && shown.contains("_1.jpg\" alt"), shown);
			assertEquals("png png2", get(find("src=\"([^\"]+_1.jpg)\"", shown)) + " " + get(find("src=\"([^\"]+_2.jpg)\"", shown)));
		} finally {
			post("/admin/news/Newsletter.abl", "cmd", "delete", "id_newsletter", id);
		}
	}

	/** A newsletter saved with a new first image and its second image asked to be deleted shows the new first image only. */
	@Test
	@Order(1)
	void newsletterImageAskedToBeDeletedWhileAnotherIsUploadedIsDeleted() throws Exception {
		login();
		get("/admin/news/News.abl?cmd=init");
		String nl = "/admin/news/Newsletter.abl";
		String id = find("name=\"id_newsletter\" value=\"(\\d+)\"", upload(nl, "img1", "img1.png", "png", "cmd", "save", "id_newsletter", "0", "titolo_it", "ND " + TAG, "testo_it", "Corpo " + TAG));
		try {
			upload(nl, "img2", "img2.png", "png2", "cmd", "save", "id_newsletter", id, "titolo_it", "ND " + TAG, "testo_it", "Corpo " + TAG);
			String page = upload(nl, "img1", "img1.png", "png3", "cmd", "save", "id_newsletter", id, "titolo_it", "ND " + TAG, "testo_it", "Corpo " + TAG, "cmdCancellaImmagine2", "1");
			String link = find("id=\"preview\" href=\"([^\"]+)\"", page).replace("&amp;", "&");
			String shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + nl).resolve(link)).build(), HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(shown.contains("_1.jpg\" alt") && !shown.contains("_2.jpg\" alt"), shown);
			assertEquals("png3", get(find("src=\"([^\"]+_1.jpg)\"", shown)));
		} finally {
			post(nl, "cmd", "delete", "id_newsletter", id);
		}
	}

	/** Queue rows of two customers: one mail through a template, one SMS; the open pixel counts a read; no recipient is an error. */
	@Test
	@Order(2)
	void queueSendsMailAndSmsAndCountsTheOpening() throws Exception {
		login();
		String tpl = find("name=\"id_templateMsg\" value=\"(\\d+)\"", post("/admin/newsletter/TemplateMsg.abl", "cmd", "save", "descrizione", "Promo " + TAG,
				"flgTipo", "1", "oggettoEmail", "Oggetto " + TAG, "testoMessaggio", "<p>Ciao <email></p>"));
		String to = "c" + TAG + "@example.com";
		String m1 = find("name=\"id_codaMessaggi\" value=\"(\\d+)\"", post("/admin/newsletter/CodaMessaggi.abl", "cmd", "save", "flgTipo", "1",
				"destinatario", TAG, "mailTo", to));
		String m2 = find("name=\"id_codaMessaggi\" value=\"(\\d+)\"", post("/admin/newsletter/CodaMessaggi.abl", "cmd", "save", "flgTipo", "4",
				"destinatario", TAG, "cellulare", "3330000001", "testoMessaggio", "Sms " + TAG));
		String m3 = find("name=\"id_codaMessaggi\" value=\"(\\d+)\"", post("/admin/newsletter/CodaMessaggi.abl", "cmd", "save", "flgTipo", "1",
				"destinatario", TAG, "testoMessaggio", "senza destinatario"));
		try {
			assertTrue(post("/admin/newsletter/CodaMessaggi.abl", "cmd", "useTemplate", "id_codaMessaggi", m1, "id_templateMsg", tpl)
					.contains("Template Messaggio associato correttamente"));
			sendRow(m1);
			await(List.of("1"), () -> sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=?", m1));
			String body = mailsTo(to).get(0);
			assertTrue(body.startsWith("Oggetto " + TAG) && body.contains("Ciao " + to) && body.contains("_img/_imgMsg/logo/logo_" + m1 + ".png"), body);
			for (MimeMessage m : mail.getReceivedMessages()) // from CODA_MESSAGGI_MAIL_FROM as set above
				if (Arrays.stream(m.getAllRecipients()).anyMatch(a -> a.toString().equals(to)))
					assertEquals("shop@example.com", m.getFrom()[0].toString());

			sendRow(m2);
			await(List.of("1"), () -> sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=?", m2));
			String sms = SkebbyStub.SENT.toString();
			assertTrue(sms.contains("\"recipient\":\"+393330000001\"") && sms.contains("Sms " + TAG) && sms.contains("\"user\":\"shop\""), sms);

			HttpResponse<String> px = send(HttpRequest.newBuilder(URI.create(BASE + "/_img/_imgMsg/logo/logo_" + m1 + ".png")));
			assertEquals("image/png", px.headers().firstValue("Content-Type").orElse(""));
			assertEquals(List.of("1 127.0.0.1"), sql("select concat(nLetture, ' ', ipPrimaLettura) from CODA_MESSAGGI where id_codaMessaggi=?", m1));

			sendRow(m3);
			await(List.of("2"), () -> sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=?", m3));
			assertTrue(sql("select result from CODA_MESSAGGI where id_codaMessaggi=?", m3).get(0).contains("non riuscito"));

			String shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/ShowTemplateMsgWww.abl?id=" + tpl)).build(),
					HttpResponse.BodyHandlers.ofString()).body(); // a visitor, not logged
			assertTrue(shown.contains("<p>Ciao <email></p>"), shown);
		} finally {
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "delete", "id_templateMsg", tpl);
		}
	}

	/** An SMS for the remote device is queued on the enabled device, which is warned by a push through FCM. */
	@Test
	@Order(2)
	void smsForTheRemoteDeviceIsQueuedAndTheDeviceWarnedByPush() throws Exception {
		HttpServer fcm = FcmStub.start();
		java.security.KeyPairGenerator kg = java.security.KeyPairGenerator.getInstance("RSA");
		kg.initialize(2048);
		String key = "-----BEGIN PRIVATE KEY-----\n" + java.util.Base64.getMimeEncoder().encodeToString(kg.generateKeyPair().getPrivate().getEncoded())
				+ "\n-----END PRIVATE KEY-----\n";
		Path auth = Path.of("target/fcm-" + TAG + ".json").toAbsolutePath();
		Files.writeString(auth, new org.json.JSONObject().put("type", "service_account").put("project_id", "p").put("private_key_id", "k1")
				.put("private_key", key).put("client_email", "shop@p.iam.gserviceaccount.com").put("client_id", "1")
				.put("token_uri", ApplParm.getSetting("fcm.baseUrl", "") + "/token").toString());
		parm("FIREBASE_JSON_AUTH_PRIVATE_KEY", auth.toString(), 0);
		sql("insert into REMOTE_DEVICE (descrizione, fcmToken, flgAbilitato, updTmst) values (?, ?, 1, now())", TAG, "tok" + TAG);
		String rd = sql("select id_remoteDevice from REMOTE_DEVICE where descrizione=?", TAG).get(0);
		try {
			login();
			String m = find("name=\"id_codaMessaggi\" value=\"(\\d+)\"", post("/admin/newsletter/CodaMessaggi.abl", "cmd", "save", "flgTipo", "2",
					"destinatario", TAG, "cellulare", "3330000002", "testoMessaggio", "Rd " + TAG));
			sendRow(m);
			await(List.of("3 " + rd), () -> sql("select concat(flgStatoInvio, ' ', id_remoteDevice) from CODA_MESSAGGI where id_codaMessaggi=?", m));
			await(true, () -> FcmStub.SENT.toString().contains("\"token\":\"tok" + TAG + "\""));
			assertTrue(FcmStub.SENT.toString().contains("Ci sono 1 sms da inviare"), FcmStub.SENT.toString());
		} finally {
			parm("FIREBASE_JSON_AUTH_PRIVATE_KEY", "", 0); // as seeded: the later runs of the queue warn no device
			fcm.stop(0);
			sql("delete from REMOTE_DEVICE where id_remoteDevice=?", rd);
		}
	}

	/** Sending and deleting "all" act only on the rows of the type, state and text chosen. */
	@Test
	@Order(3)
	void queueActionsOnAllKeepToTheirCriteria() throws Exception {
		String who = "all" + TAG;
		for (String[] r : new String[][] { { "1", "a" + who + "@example.com" }, { "1", "b" + who + "@example.com" }, { "4", "" } })
			sql("insert into CODA_MESSAGGI (flgTipo, flgStatoInvio, destinatario, mailTo, oggettoEmail, testoMessaggio, dataCreazione) values (?, 0, ?, ?, 'o', 'x', curdate())",
					r[0], who, r[1]);
		login();
		queue("cmd", "inviaMsgAll", "flgTipo", "1", "flgStatoInvio", "0", "searchTxt", who);
		await(List.of("1 1", "1 1", "4 0"), () -> sql("select concat(flgTipo, ' ', flgStatoInvio) from CODA_MESSAGGI where destinatario=? order by flgTipo, mailTo", who));
		assertEquals(1, mailsTo("b" + who + "@example.com").size());
		queue("cmd", "delMsgCR", "flgTipo", "-1", "flgStatoInvio", "1", "searchTxt", who);
		await(List.of("4 0"), () -> sql("select concat(flgTipo, ' ', flgStatoInvio) from CODA_MESSAGGI where destinatario=?", who));
		sql("delete from CODA_MESSAGGI where destinatario=?", who);
	}

	/** Sending "all" the rows in error, two of them for one address: the address gets one mail, and the run ends. */
	@Test
	@Order(3)
	void resendingTheRowsInErrorEnds() throws Exception {
		String who = "err" + TAG, to = who + "@example.com";
		for (int i = 0; i < 2; i++)
			sql("insert into CODA_MESSAGGI (flgTipo, flgStatoInvio, destinatario, mailTo, oggettoEmail, testoMessaggio, dataCreazione) values (1, 2, ?, ?, 'o', 'x', curdate())",
					who, to);
		login();
		queue("cmd", "inviaMsgAll", "flgTipo", "1", "flgStatoInvio", "2", "searchTxt", who);
		await(List.of("1", "2"), () -> sql("select flgStatoInvio from CODA_MESSAGGI where destinatario=? order by flgStatoInvio", who));
		assertEquals(1, mailsTo(to).size());
		queue("cmd", "delMsgCR", "flgTipo", "1", "flgStatoInvio", "2", "searchTxt", who); // refused while the send run goes on
		sql("delete from CODA_MESSAGGI where destinatario=?", who);
	}

	/** An unsubscribed address is left out of the list a template is queued for. */
	@Test
	@Order(3)
	void unsubscribedAddressIsSkippedWhenAListIsQueued() throws Exception {
		String out = "out" + TAG + "@example.com", in = "in" + TAG + "@example.com";
		assertTrue(post("/NoMlist.abl", "cmd", "cancellaMail", "email", out).contains("esclusa correttamente"));
		assertTrue(post("/NoMlist.abl", "cmd", "cancellaMail", "email", out).contains("già esclusa"));
		login();
		String tpl = find("name=\"id_templateMsg\" value=\"(\\d+)\"", post("/admin/newsletter/TemplateMsg.abl", "cmd", "save", "descrizione", "Lista " + TAG,
				"flgTipo", "1", "oggettoEmail", "L", "testoMessaggio", "x"));
		try {
			String answer = upload("/admin/newsletter/NoMlist.abl", "file", "lista.txt", out + "\n" + in + "\n", "cmd", "saveFile");
			String cleaned = find("\"fileName\":\"([^\"]+)\"", answer);
			assertEquals(in + "\n", get(URI.create("/admin/newsletter/NoMlist.abl").resolve(find("\"fileUrl\":\"([^\"]+)\"", answer)).toString()));
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "creaCodaMsgLte", "id_templateMsg", tpl, "fileNameOnServer_99", cleaned);
			await(List.of(in), () -> sql("select mailTo from CODA_MESSAGGI where campagna=?", "Lista " + TAG));
		} finally {
			sql("delete from NO_MLIST where email=?", out);
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "delete", "id_templateMsg", tpl);
		}
	}

	/** Mailing addresses: imported from a file, taken off by the admin and by the public link, queued with a template. */
	@Test
	@Order(4)
	void mailingAddressesAreImportedDeletedAndQueued() throws Exception {
		login();
		String a = "m1" + TAG + "@example.com", b = "m2" + TAG + "@example.com", c = "m3" + TAG + "@example.com";
		for (long end = System.currentTimeMillis() + 30_000; upload("/admin/newsletter/MailNewsletter.abl", "fileName", "ml.txt", a + "\n" + b + "\n" + c + "\n",
				"cmd", "impGo").contains("Thread in esecuzione") && System.currentTimeMillis() < end;)
			Thread.sleep(500);
		await(List.of("3"), () -> sql("select count(*) from MAIL_NEWSLETTER where eMail like ?", "%" + TAG + "%"));
		post("/admin/newsletter/MailNewsletter.abl", "cmd", "cancGo", "indirizzi", a);
		assertTrue(get("/MailNewsletter.abl?cmd=delNewsletter&ind=" + enc(b)).contains(b));
		assertEquals(List.of(c), sql("select eMail from MAIL_NEWSLETTER where eMail like ?", "%" + TAG + "%"));
		sql("delete from MAIL_NEWSLETTER where eMail like ?", "%" + TAG + "%");
	}

	/** An address twice in the imported file is kept once. */
	@Test
	@Order(4)
	void importedAddressTwiceIsKeptOnce() throws Exception {
		login();
		String a = "dup" + TAG + "@example.com";
		for (long end = System.currentTimeMillis() + 30_000; upload("/admin/newsletter/MailNewsletter.abl", "fileName", "ml.txt", a + "\n" + a + "\n",
				"cmd", "impGo").contains("Thread in esecuzione") && System.currentTimeMillis() < end;)
			Thread.sleep(500);
		await(List.of("1"), () -> sql("select count(*) from MAIL_NEWSLETTER where eMail=?", a));
		sql("delete from MAIL_NEWSLETTER where eMail=?", a);
	}

	/** A template queued for the addresses 1 to 1 of those found: the one address gets its message. */
	@Test
	@Order(4)
	void templateQueuedForARangeOfOneAddress() throws Exception {
		String w = "one" + TAG, a = w + "@example.com", url = "/admin/newsletter/MailNewsletter.abl";
		sql("insert into MAIL_NEWSLETTER (eMail) values (?)", a);
		login();
		String tpl = find("name=\"id_templateMsg\" value=\"(\\d+)\"", post("/admin/newsletter/TemplateMsg.abl", "cmd", "save", "descrizione", "Uno " + TAG,
				"flgTipo", "1", "oggettoEmail", "Uno", "testoMessaggio", "x"));
		try {
			for (long end = System.currentTimeMillis() + 30_000; post(url, "cmd", "creaCodaMail", "eMailR", w, "inizio", "1", "fine", "1", "id_templateMsg", tpl)
					.contains("Thread in esecuzione") && System.currentTimeMillis() < end;)
				Thread.sleep(500);
			await(List.of(a), () -> sql("select mailTo from CODA_MESSAGGI where campagna like ?", "Uno " + TAG + "%"));
		} finally {
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "delete", "id_templateMsg", tpl);
			sql("delete from MAIL_NEWSLETTER where eMail=?", a);
		}
	}

	/** An attachment uploaded by the news page's form is kept with the news and downloaded by its link. */
	@Test
	@Order(1)
	void newsPageUploadsAnAttachment() throws Exception {
		login();
		String page = post("/admin/news/News.abl", "cmd", "save", "dataNews", "01/01/2020", "titolo_it", "Allegato " + TAG);
		String id = find("name=\"id_news\" value=\"(\\d+)\"", page);
		try {
			page = upload("/admin/news/News.abl", fileField(page, "allegato"), TAG + ".pdf", "%PDF " + TAG, form(page, "allegato", "cmd", "addAllegato"));
			String att = find("href=\"/_news/_attach/\\?id=(\\d+)\">" + TAG + ".pdf<", page);
			assertEquals("%PDF " + TAG, get("/_news/_attach/?id=" + att));
			post("/admin/news/News.abl", "cmd", "delAllegato", "id_news", id, "id_allegatoNews", att);
		} finally {
			post("/admin/news/News.abl", "cmd", "delete", "id_news", id);
			sql("delete from DESC_TXT_LANG where tabella='NEWS' and idTabella=?", id);
		}
	}

	/** "Invia" on a queue row's page sends the row with the template it uses: the mail holds the template's text. */
	@Test
	@Order(2)
	void queuePageSendsTheRowWithItsTemplate() throws Exception {
		login();
		String tpl = find("name=\"id_templateMsg\" value=\"(\\d+)\"", post("/admin/newsletter/TemplateMsg.abl", "cmd", "save", "descrizione", "Invio " + TAG,
				"flgTipo", "1", "oggettoEmail", "Invio " + TAG, "testoMessaggio", "<p>Testo del template " + TAG + "</p>"));
		String to = "d" + TAG + "@example.com";
		String page = post("/admin/newsletter/CodaMessaggi.abl", "cmd", "save", "flgTipo", "1", "destinatario", TAG, "mailTo", to);
		String m = find("name=\"id_codaMessaggi\" value=\"(\\d+)\"", page);
		try {
			page = post("/admin/newsletter/CodaMessaggi.abl", form(page, "template", "id_templateMsg", tpl, "cmd", "useTemplate"));
			queue(form(page, "template", "cmd", "inviaMsgD"));
			await(List.of("1"), () -> sql("select flgStatoInvio from CODA_MESSAGGI where id_codaMessaggi=?", m));
			assertTrue(mailsTo(to).get(0).contains("Testo del template " + TAG), mailsTo(to).get(0));
		} finally {
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "delete", "id_templateMsg", tpl);
		}
	}

	/** The mailing-address page's forms: import the mailing-list users and a file, queue a template for the addresses found, delete them. */
	@Test
	@Order(4)
	void mailingAddressPageImportsQueuesAndDeletes() throws Exception {
		String w = "w" + TAG, u = "u" + w + "@example.com", f = "f" + w + "@example.com", url = "/admin/newsletter/MailNewsletter.abl";
		String last = sql("select coalesce(max(id_mailNewsletter), 0) from MAIL_NEWSLETTER").get(0);
		sql("insert into USERS (login, pwd, nome, cognome, eMail, flgValido, flgMl) values (?, 'x', 'U', 'Lista', ?, 'S', 1)", w, u);
		login();
		String tpl = find("name=\"id_templateMsg\" value=\"(\\d+)\"", post("/admin/newsletter/TemplateMsg.abl", "cmd", "save", "descrizione", "Coda " + TAG,
				"flgTipo", "1", "oggettoEmail", "Coda", "testoMessaggio", "x"));
		try {
			String page = get(url);
			post(url, form(page, "impUtenti"));
			for (long end = System.currentTimeMillis() + 30_000; upload(url, fileField(page, "impGo"), "ml.txt", f + "\n", form(page, "impGo"))
					.contains("Thread in esecuzione") && System.currentTimeMillis() < end;)
				Thread.sleep(500);
			await(List.of(f, u), () -> sql("select eMail from MAIL_NEWSLETTER where eMail like ? order by eMail", "%" + w + "%"));
			page = get(url);
			assertTrue(page.contains("<option value=\"" + tpl + "\">Coda " + TAG), page);
			for (long end = System.currentTimeMillis() + 30_000; post(url, form(page, "creaCodaMail", "eMailR", w, "fine", "100", "id_templateMsg", tpl))
					.contains("Thread in esecuzione") && System.currentTimeMillis() < end;)
				Thread.sleep(500);
			await(List.of(f, u), () -> sql("select mailTo from CODA_MESSAGGI where campagna like ? order by mailTo", "Coda " + TAG + "%"));
			post(url, form(page, "cancGo", "indirizzi", u + "\n" + f));
			assertEquals(List.of(), sql("select eMail from MAIL_NEWSLETTER where eMail like ?", "%" + w + "%"));
		} finally {
			post("/admin/newsletter/TemplateMsg.abl", "cmd", "delete", "id_templateMsg", tpl);
			sql("delete from MAIL_NEWSLETTER where id_mailNewsletter > ?", last);
			sql("delete from USERS where login=?", w);
		}
	}

	/** A banner's image uploaded by its page's form is shown by the banner tag of the news page. */
	@Test
	@Order(5)
	void bannerImageUploadedByItsPageIsShown() throws Exception {
		login();
		String tipo = find("name=\"id_tipoBanner\" value=\"(\\d+)\"", post("/admin/bannerConfig/TipoBanner.abl", "cmd", "save", "descrizione", "I" + TAG,
				"larghezza", "200", "altezza", "100"));
		String page = get("/admin/banner/Banner.abl?cmd=ni"), id = null;
		try {
			page = upload("/admin/banner/Banner.abl", fileField(page, "bean"), "b.jpg", "immagine " + TAG, form(page, "bean", "id_tipoBanner", tipo, "flgAttivo", "1",
					"flgTipo", "0", "priorita", "10", "dataInizioCampagna", "01/01/2020", "dataFineCampagna", "31/12/2099", "titolo", "I" + TAG));
			id = find("name=\"id_banner\" value=\"(\\d+)\"", page);
			String img = find("<div id=\"banner\">.*?<img src=\"([^\"]+)\"", get("/News.abl?cmd=last&tipoBanner=" + tipo));
			assertTrue(img.endsWith("/" + id + "_" + sql("select imgTmst from BANNER where id_banner=?", id).get(0) + "_1.jpg"), img);
			assertEquals("immagine " + TAG, send(HttpRequest.newBuilder(URI.create(BASE + "/News.abl").resolve(img))).body());
		} finally {
			if (id != null)
				post("/admin/banner/Banner.abl", "cmd", "delete", "id_banner", id);
			post("/admin/bannerConfig/TipoBanner.abl", "cmd", "delete", "id_tipoBanner", tipo);
		}
	}

	/** The banner list searched for the active banners (flgAttivo 1) shows an active one; the search for the inactive ones (0) does not. */
	@Test
	@Order(5)
	void activeBannerIsListedAmongTheActiveOnes() throws Exception {
		login();
		String id = find("name=\"id_banner\" value=\"(\\d+)\"", post("/admin/banner/Banner.abl", "cmd", "save", "flgAttivo", "1", "descrizioneClifor", "A" + TAG));
		try {
			assertTrue(get("/admin/banner/Banner.abl?cmd=search&flgAttivo=1&descrizioneClifor=A" + TAG).contains("id_banner=" + id + "\""));
			assertFalse(get("/admin/banner/Banner.abl?cmd=search&flgAttivo=0&descrizioneClifor=A" + TAG).contains("id_banner=" + id + "\""));
		} finally {
			post("/admin/banner/Banner.abl", "cmd", "delete", "id_banner", id);
		}
	}

	/** A banner click goes to its link and is counted; the banner tags of a page count an impression. */
	@Test
	@Order(5)
	void bannerClicksAndImpressionsAreCounted() throws Exception {
		login();
		String tipo = find("name=\"id_tipoBanner\" value=\"(\\d+)\"", post("/admin/bannerConfig/TipoBanner.abl", "cmd", "save", "descrizione", TAG,
				"larghezza", "200", "altezza", "100"));
		String id = find("name=\"id_banner\" value=\"(\\d+)\"", post("/admin/banner/Banner.abl", "cmd", "save", "id_tipoBanner", tipo, "flgAttivo", "1",
				"flgTipo", "1", "priorita", "10", "dataInizioCampagna", "01/01/2020", "dataFineCampagna", "31/12/2099", "titolo", "B" + TAG,
				"descrizioneBanner", "Testo " + TAG, "link", "http://example.com/" + TAG));
		try {
			for (int i = 0; i < 2; i++) {
				HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(BASE + "/Banner.abl?id=" + id)).build(),
						HttpResponse.BodyHandlers.ofString());
				assertEquals(302, r.statusCode());
				assertEquals("http://example.com/" + TAG, r.headers().firstValue("Location").orElse(""));
			}
			assertEquals(List.of("2"), sql("select clickThrough from BANNER where id_banner=?", id));
			String page = get("/News.abl?cmd=last&tipoBanner=" + tipo);
			assertTrue(page.contains("Testo " + TAG) && page.contains("/Banner.abl?id=" + id + "\">B" + TAG), page);
			assertEquals(List.of("1"), sql("select impression from BANNER where id_banner=?", id));
		} finally {
			post("/admin/banner/Banner.abl", "cmd", "delete", "id_banner", id);
			post("/admin/bannerConfig/TipoBanner.abl", "cmd", "delete", "id_tipoBanner", tipo);
		}
	}

	/** An active banner with no campaign end date (open-ended) is the one banner a page of its type shows. */
	@Test
	@Order(5)
	void openEndedBannerIsShownByItsType() throws Exception {
		login();
		String tipo = find("name=\"id_tipoBanner\" value=\"(\\d+)\"", post("/admin/bannerConfig/TipoBanner.abl", "cmd", "save", "descrizione", "E" + TAG,
				"larghezza", "200", "altezza", "100"));
		String id = find("name=\"id_banner\" value=\"(\\d+)\"", post("/admin/banner/Banner.abl", "cmd", "save", "id_tipoBanner", tipo, "flgAttivo", "1",
				"flgTipo", "1", "priorita", "10", "dataInizioCampagna", "01/01/2020", "titolo", "E" + TAG, "descrizioneBanner", "Aperto " + TAG));
		try {
			assertEquals(List.of("1"), sql("select count(*) from BANNER where id_banner=? and dataFineCampagna is null", id));
			String banner = find("<div id=\"banner\">(.*?)</div>", get("/News.abl?cmd=last&tipoBanner=" + tipo));
			assertTrue(banner.contains("Aperto " + TAG), banner);
		} finally {
			post("/admin/banner/Banner.abl", "cmd", "delete", "id_banner", id);
			post("/admin/bannerConfig/TipoBanner.abl", "cmd", "delete", "id_tipoBanner", tipo);
		}
	}

	/** The tariff and option pages save their rows; the public pages list and show them to a logged user. */
	@Test
	@Order(6)
	void tariffsAndOptionsAreSavedAndShown() throws Exception {
		login();
		String cat = find("name=\"id_categoriaOpzione\" value=\"(\\d+)\"", post("/admin/www/CategoriaOpzione.abl", "cmd", "save", "descrizione", "C" + TAG));
		String opz = find("name=\"id_opzione\" value=\"(\\d+)\"", post("/admin/www/Opzione.abl", "cmd", "save", "titolo", "O" + TAG, "costo", "9,90",
				"id_categoriaOpzione", cat, "flgAR", "0", "flgFM", "0", "flgPA", "0"));
		String tar = find("name=\"id_tariffa\" value=\"(\\d+)\"", post("/admin/www/Tariffa.abl", "cmd", "save", "titolo", "T" + TAG, "costo", "19,90"));
		try {
			assertTrue(get("/admin/www/CategoriaOpzione.abl?cmd=search&searchTxt=C" + TAG).contains("<p>1 righe"));
			assertTrue(get("/admin/www/Opzione.abl?cmd=search&pageRow=100000").contains("O" + TAG));
			post("/admin/www/Opzione.abl", "cmd", "addRows", "act", "addTelefono", "id_opzione", opz, "id_articolo", "7", "descrizioneOA", "P" + TAG);
			String oa = find("name=\"id_opzioneArticolo\" value=\"(\\d+)\"", get("/admin/www/Opzione.abl?cmd=md&id_opzione=" + opz));
			post("/admin/www/Opzione.abl", "cmd", "addRows", "act", "delTelefono", "id_opzione", opz, "id_opzioneArticolo", oa);
			assertEquals(List.of(), sql("select id_articolo from OPZIONE_ARTICOLO where id_opzioneArticolo=?", oa));
			assertTrue(get("/admin/www/Tariffa.abl?cmd=search&pageRow=100000").contains("T" + TAG));
			String page = get("/Tariffa.abl?cmd=detail");
			assertTrue(page.contains("id_tariffa=" + tar + "\">T" + TAG) && page.contains("id_opzione=" + opz + "\">O" + TAG), page);
			assertTrue(get("/Tariffa.abl?cmd=md&id_tariffa=" + tar).contains("<h2 id=\"titolo\">T" + TAG));
		} finally {
			post("/admin/www/Tariffa.abl", "cmd", "delete", "id_tariffa", tar);
			post("/admin/www/Opzione.abl", "cmd", "delete", "id_opzione", opz);
			post("/admin/www/CategoriaOpzione.abl", "cmd", "delete", "id_categoriaOpzione", cat);
		}
		assertEquals(List.of(), sql("select id_tariffa from TARIFFA where id_tariffa=?", tar));
	}
}
