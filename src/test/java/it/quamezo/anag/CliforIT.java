package it.quamezo.anag;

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
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import standin.ViesStub;

/** The customer, supplier and address book pages (CliforSvlt) through HTTP against the running webapp. */
class CliforIT {

	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	static final String C = "/admin/anag/Cliente.abl";
	HttpClient http = client();
	final String tag = "T" + ThreadLocalRandom.current().nextLong(100_000_000L, 999_999_999L);

	static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
	}

	@BeforeAll
	static void vies() throws Exception {
		ViesStub.start();
	}

	@BeforeEach
	void login() throws Exception {
		post("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
	}

	HttpResponse<byte[]> send(HttpRequest.Builder b) throws Exception {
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
		for (int i = 0; i < nv.length; i += 2)
			sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(nv[i], StandardCharsets.UTF_8)).append('=').append(URLEncoder.encode(nv[i + 1], StandardCharsets.UTF_8));
		HttpResponse<byte[]> r = send(HttpRequest.newBuilder(URI.create(BASE + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(sb.toString())));
		assertEquals(200, r.statusCode(), path);
		return new String(r.body(), StandardCharsets.UTF_8);
	}

	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(1);
	}

	static List<String> sql(String sql, Object... params) throws Exception {
		List<String> l = new ArrayList<>();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb:" + ApplParm.getSetting("db.name", ""), ApplParm.getSetting("db.user", ""),
				ApplParm.getSetting("db.password", "")); PreparedStatement ps = c.prepareStatement(sql)) {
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

	/** Saves a new record as the page's form does (flgTipo as the page fills it); its id_clifor. */
	String create(String page, String flgTipo, String cognome, String... more) throws Exception {
		List<String> f = new ArrayList<>(List.of("cmd", "save", "id_clifor", "0", "flgTipo", flgTipo, "cognome", cognome));
		f.addAll(List.of(more));
		return find("name=\"id_clifor\" value=\"(\\d+)\"", post(page, f.toArray(new String[0])));
	}

	static String pdfText(byte[] pdf) throws Exception {
		PdfReader r = new PdfReader(pdf);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= r.getNumberOfPages(); i++)
			sb.append(new PdfTextExtractor(r).getTextFromPage(i));
		return sb.toString();
	}

	@Test
	void customersSuppliersAndAddressBookAreSearchedFlaggedJoinedAndDeleted() throws Exception {
		String a = create(C, "C", tag + "A", "cellulare", "3330000001"), b = create(C, "C", tag + "B");
		String f = create("/admin/anag/Fornitore.abl", "F", tag + "F"), r = create("/admin/anag/Rubrica.abl", "R", tag + "R");
		assertEquals(List.of("C", "C", "F", "R"), sql("select flgTipo from CLIFOR where id_clifor in (?,?,?,?) order by id_clifor", a, b, f, r));
		String list = get(C + "?cmd=search&searchTxt=" + tag);
		assertTrue(list.contains("id_clifor=" + a) && list.contains("id_clifor=" + b) && !list.contains("id_clifor=" + f), list);
		assertTrue(get("/admin/anag/Fornitore.abl?cmd=search&searchTxt=" + tag).contains("id_clifor=" + f));
		assertTrue(get("/admin/anag/Rubrica.abl?cmd=search&searchTxt=" + tag).contains("id_clifor=" + r));

		post(C, "cmd", "cambiaFlg", "id_cliforF", a, "flg", "flgEscludi");
		assertEquals(List.of("1"), sql("select flgEscludi from CLIFOR where id_clifor=?", a));

		sql("insert into CLIFOR_USERS (id_clifor, id_users) values (?, 1)", b);
		post(C, "cmd", "addContatto", "id_clifor", b, "id_contatto", "0", "descrizioneC", tag);
		assertTrue(post(C, "cmd", "join", "id_anagrafica", a, "id_clifor", a, "id_cliforDup", b).contains("Unione Record eseguita correttamente"));
		assertEquals(List.of(), sql("select id_clifor from CLIFOR where id_clifor=?", b));
		assertEquals(List.of(a), sql("select id_clifor from CLIFOR_USERS where id_clifor in (?,?)", a, b));
		assertTrue(post(C, "cmd", "join", "id_anagrafica", a, "id_clifor", a, "id_cliforDup", a).contains("Impossibile eseguire unione"));

		assertTrue(post(C, "cmd", "save", "id_clifor", f, "flgAzienda", "1", "pIva", "").contains("Partita Iva Mancante"));
		post("/admin/anag/Fornitore.abl", "cmd", "delete", "id_clifor", f);
		assertEquals(List.of(), sql("select id_clifor from CLIFOR where id_clifor=?", f));
	}

	@Test
	void detailSubListsAreAddedChangedAndRemoved() throws Exception {
		String a = create(C, "C", tag);
		String page = post(C, "cmd", "addContatto", "id_clifor", a, "id_contatto", "0", "nomeC", "Anna" + tag, "telefonoC", "0101");
		String idc = find("<table id=\"contatti\">.*?name=\"id_contatto\" value=\"(\\d+)\"", page);
		post(C, "cmd", "delContatto", "id_clifor", a, "id_contatto", idc);
		assertEquals(List.of(), sql("select id_contatto from CONTATTO where id_clifor=?", a));

		page = post(C, "cmd", "addRows", "act", "addContratto", "id_clifor", a, "id_contratto", "0", "descrizione", "Assistenza", "dataScadenzaContratto", "31/12/2027");
		String idk = find("<table id=\"contratti\">.*?name=\"id_contratto\" value=\"(\\d+)\"", page);
		assertEquals(List.of("2027-12-31"), sql("select dataScadenzaContratto from CONTRATTO where id_contratto=?", idk));
		assertTrue(post(C, "cmd", "addRows", "act", "modContratto", "id_clifor", a, "id_contratto", idk).contains("value=\"Assistenza\""));
		post(C, "cmd", "addRows", "act", "delContratto", "id_clifor", a, "id_contratto", idk);
		assertEquals(List.of(), sql("select id_contratto from CONTRATTO where id_contratto=?", idk));

		String tipo = find("name=\"id_tipoClifor\" value=\"(\\d+)\"", post("/admin/anagConfig/TipoClifor.abl", "cmd", "save", "id_tipoClifor", "0", "flgTipo", "C", "descrizione", tag));
		post(C, "cmd", "addTipologia", "id_clifor", a, "id_tipoCliforAdd", tipo);
		assertEquals(List.of(tipo), sql("select id_tipoClifor from CLIFOR_TIPO_CLIFOR where id_clifor=?", a));

		sql("insert into DOCUMENTO (id_clifor, progDocumento) values (?, 1)", a);
		String doc = sql("select max(id_documento) from DOCUMENTO where id_clifor=?", a).get(0);
		assertTrue(post(C, "cmd", "modDocumento", "id_clifor", a, "id_documento", doc).contains("Incassi del documento " + doc));
		page = post(C, "cmd", "addIncasso", "id_clifor", a, "id_documento", doc, "id_incassoPagamento", "0", "dataIP", "10/12/2026", "importoIP", "150.5");
		String inc = find("<table id=\"incassi\">.*?name=\"id_incassoPagamento\" value=\"(\\d+)\"", page);
		assertEquals(List.of("150.5"), sql("select importoIP from INCASSO_PAGAMENTO where id_incassoPagamento=?", inc));
		post(C, "cmd", "delIncasso", "id_clifor", a, "id_incassoPagamento", inc);
		assertEquals(List.of(), sql("select id_incassoPagamento from INCASSO_PAGAMENTO where id_incassoPagamento=?", inc));

		sql("insert into USERS (login, id_clifor, flgValido) values (?, ?, 'S')", tag, a);
		String u = sql("select id_users from USERS where login=?", tag).get(0);
		assertTrue(post(C, "cmd", "addRows", "act", "delUser", "id_clifor", a, "id_users", u).contains("Utente non più legato"));
		assertEquals(List.of("0"), sql("select id_clifor from USERS where id_users=?", u));
	}

	@Test
	void attachmentIsStoredServedToLoggedUsersAndRemoved() throws Exception {
		String a = create(C, "C", tag);
		String boundary = "b" + tag, content = "allegato " + tag;
		StringBuilder body = new StringBuilder();
		for (String[] p : new String[][] { { "cmd", "addAllegato" }, { "id_clifor", a }, { "descrizioneAllegato", "Prova" } })
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append("\"\r\n\r\n").append(p[1]).append("\r\n");
		body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"nomeFile\"; filename=\"doc.txt\"\r\nContent-Type: text/plain\r\n\r\n")
				.append(content).append("\r\n--").append(boundary).append("--\r\n");
		String page = new String(send(HttpRequest.newBuilder(URI.create(BASE + C)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body(), StandardCharsets.UTF_8);
		String link = find("<table id=\"allegati\">.*?href=\"([^\"]*)\"", page).replace("&amp;", "&");
		assertEquals(content, get(link));
		http = client();
		assertEquals(403, send(HttpRequest.newBuilder(URI.create(BASE + link))).statusCode());
		login();
		post(C, "cmd", "delAllegato", "id_clifor", a, "id_allegatoClifor", link.replaceAll(".*id=", ""));
		assertEquals(404, send(HttpRequest.newBuilder(URI.create(BASE + link))).statusCode());
	}

	@Test
	void vatNumberIsCheckedOnViesAndCodesAreGenerated() throws Exception {
		String a = create(C, "C", tag);
		assertEquals("{\"res\":\"OK\"}", post(C, "cmd", "checkPiva", "id_clifor", a, "pIva", "00743110157"));
		assertTrue(post(C, "cmd", "checkPiva", "id_clifor", a, "pIva", "00743110158").contains("Partita Iva Comunitaria NON VERIFICATA"));
		String code = "1" + String.format("%010d", Long.parseLong(a));
		assertEquals(code, find("id=\"codGenerato\">Codice generato: (\\w+)<", post(C, "cmd", "pivaCee", "id_clifor", a)));
		assertTrue(post(C, "cmd", "pivaExtraCee", "id_clifor", "0").contains("Utente non ancora salvato"));
	}

	@Test
	void csvPdfLabelAndMailingListCarryTheRecordsFound() throws Exception {
		String a = create(C, "C", tag, "nome", "Mario", "eMail", tag + "@example.com");
		String csv = get("/" + find("href='../../([^']*)'", get(C + "?cmd=creaReportCsv&searchTxt=" + tag)));
		assertTrue(csv.contains(" " + a + ";" + tag + ";Mario;"), csv);
		assertTrue(pdfText(bytes(C + "?cmd=printPdf&searchTxt=" + tag)).contains(tag + " Mario"));
		assertTrue(pdfText(bytes(C + "?cmd=print&act=lblInd&id_clifor=" + a)).contains(tag + " Mario"));
		String ml = get(C + "?cmd=creaMList&searchTxt=" + tag);
		assertTrue(get("/" + find("href='../../([^']*)'", ml)).contains(tag + "@example.com"), ml);
	}

	@Test
	void smsQueueGetsTheCustomersWithAMobileNumber() throws Exception {
		create(C, "C", tag, "cellulare", "3330000001");
		create(C, "C", tag, "cellulare", "3330000002");
		create(C, "C", tag);
		assertTrue(post(C, "cmd", "creaCodaSms", "searchTxt", tag, "testoMessaggio", tag).contains("Creati 2 messaggi sms. 1 Clienti senza cellulare"));
		assertEquals(List.of("3330000001", "3330000002"), sql("select cellulare from CODA_MESSAGGI where testoMessaggio=? and flgTipo=2 order by cellulare", tag));
		assertTrue(post(C, "cmd", "creaCodaSms", "searchTxt", tag, "testoMessaggio", " ").contains("Testo del messaggio vuoto"));
	}
}
