package it.quamezo.contab;

import static it.quamezo.AdminIT.db;
import static org.junit.jupiter.api.Assertions.*;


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
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;

/**
 * Base of the document tests: an HTTP client logged in as admin against the program as jetty serves it,
 * and SQL on the same database for the rows a document needs (types, customer, VAT, parameters).
 */
abstract class DocIT {

	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");

	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

	HttpResponse<byte[]> send(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < form.length; i += 2)
			body.append(i == 0 ? "" : "&").append(enc(form[i])).append('=').append(enc(form[i + 1]));
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(BASE + path));
		if (form.length > 0)
			b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(body.toString()));
		HttpResponse<byte[]> r = http.send(b.build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, r.statusCode(), path);
		return r;
	}

	/** The page of a GET (no form) or of a POST of the form's name/value pairs. */
	String page(String path, String... form) throws Exception {
		return new String(send(path, form).body(), StandardCharsets.UTF_8);
	}

	DocIT login() throws Exception {
		page("/admin/menu/Menu.abl", "cmd", "login", "login", "admin", "pwd", "admin");
		return this;
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String find(String regex, String text) {
		Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		assertTrue(m.find(), regex + " not in:\n" + text);
		return m.group(1);
	}

	/**
	 * What the page's form that holds marker posts (its fields with their values, a choice's selected or first option, the
	 * named button that holds marker), each name given after marker taking the value after it.
	 */
	static String[] form(String page, String marker, String... values) {
		String f = find("(<form(?:(?!</form>).)*?" + Pattern.quote(marker) + "(?:(?!</form>).)*</form>)", page);
		Map<String, String> m = new LinkedHashMap<>();
		Matcher e = Pattern.compile("<input([^>]*)>|<select[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</select>|<button([^>]*)>", Pattern.DOTALL).matcher(f);
		while (e.find()) {
			String a = e.group(1) != null ? e.group(1) : e.group(4) != null ? e.group(4) : "";
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(a), v = Pattern.compile("value=\"([^\"]*)\"").matcher(a);
			if (e.group(2) != null) {
				Matcher o = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(e.group(3));
				String first = null, sel = null;
				while (o.find()) {
					first = first == null ? o.group(1) : first;
					sel = o.group(2) != null ? o.group(1) : sel;
				}
				m.putIfAbsent(e.group(2), sel != null ? sel : first == null ? "" : first);
			} else if (n.find() && !a.contains("type=\"file\"") && (e.group(4) == null || a.contains(marker)))
				m.putIfAbsent(n.group(1), v.find() ? v.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "");
		}
		for (int i = 0; i + 1 < values.length; i += 2)
			m.put(values[i], values[i + 1]);
		List<String> l = new ArrayList<>();
		m.forEach((k, x) -> { l.add(k); l.add(x); });
		return l.toArray(new String[0]);
	}

	/** Runs the statement: the first column of a query's rows, or the generated key of an insert. */
	static List<String> sql(String sql, Object... params) throws Exception {
		List<String> l = new ArrayList<>();
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			if (ps.execute()) {
				try (ResultSet rs = ps.getResultSet()) {
					while (rs.next())
						l.add(rs.getString(1));
				}
			} else {
				try (ResultSet rs = ps.getGeneratedKeys()) {
					while (rs.next())
						l.add(rs.getString(1));
				}
			}
		}
		return l;
	}

	static long insert(String sql, Object... params) throws Exception {
		return Long.parseLong(sql(sql, params).get(0));
	}

	/** The text and number of the parameters a class changed, as they were. */
	static final Map<String, List<String>> PARMS_BEFORE = new LinkedHashMap<>();

	/** Sets a parameter the program holds (the one PARM row of that code); put back after the class. */
	static void parm(String codice, String testo, double numero) throws Exception {
		List<String> t = sql("select testo from PARM where codice=?", codice), n = sql("select numero from PARM where codice=?", codice);
		assertEquals(1, n.size(), "the program's parameter " + codice);
		PARMS_BEFORE.putIfAbsent(codice, Arrays.asList(t.get(0), n.get(0)));
		sql("update PARM set testo=?, numero=? where codice=?", testo, numero, codice);
	}

	@AfterAll
	static void parmsBack() throws Exception {
		for (Map.Entry<String, List<String>> p : PARMS_BEFORE.entrySet())
			sql("update PARM set testo=?, numero=? where codice=?", p.getValue().get(0), p.getValue().get(1), p.getKey());
		PARMS_BEFORE.clear();
	}

	/** A document type of the typology with that code (the typology made when missing). */
	static long tipoDocumento(String codice, long tipologia) throws Exception {
		List<String> t = sql("select id_tipologiaDocumento from TIPOLOGIA_DOCUMENTO where codice=?", tipologia);
		long idT = t.isEmpty() ? insert("insert into TIPOLOGIA_DOCUMENTO (codice, descrizione) values (?, ?)", tipologia, "T" + tipologia)
				: Long.parseLong(t.get(0));
		if (tipologia == 1)
			sql("update TIPOLOGIA_DOCUMENTO set flgTDFelett='TD01' where id_tipologiaDocumento=?", idT);
		return insert("insert into TIPO_DOCUMENTO (codice, descrizione, flgClienteFornitore, id_tipologiaDocumento, flgGestioneDoc) values (?, ?, 'C', ?, 1)",
				codice, codice, idT);
	}

	/** An Italian company customer with the e-mail and mobile given. */
	static long cliente(String nome, String eMail, String cell) throws Exception {
		if (sql("select id_nazione from NAZIONE where id_nazione='IT'").isEmpty())
			sql("insert into NAZIONE (id_nazione, codice, descrizione_it, flgCee, flgAttiva) values ('IT', 'IT', 'Italia', 1, 1)");
		return insert("insert into CLIFOR (flgTipo, flgAzienda, cognome, nome, eMail, cellulare, indirizzo, numeroCivico, capZona,"
				+ " descrizioneComune, provinciaComune, pIva, codFisc, id_nazione, flgValido) values ('C', 1, ?, '', ?, ?, 'Via Po', '5', '10100',"
				+ " 'Torino', 'TO', '01234567890', '01234567890', 'IT', 1)", nome, eMail, cell);
	}

	/** Saves a new document of the type for the customer through the page's save; its id. */
	long nuovoDocumento(String svlt, long tipo, long clifor) throws Exception {
		page(svlt, "cmd", "save", "id_documento", "0", "id_tipoDocumento", "" + tipo, "id_clifor", "" + clifor, "flgStato", "1",
				"dataDocumento", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));
		return Long.parseLong(sql("select max(id_documento) from DOCUMENTO where id_tipoDocumento=?", tipo).get(0));
	}

	/** Adds a row through the page's row form (cmd addRows, act addRigaArticolo); the page shown after. */
	String riga(long doc, String descrizione, String quantita, String imponibile, long iva) throws Exception {
		return page("/admin/contab/Documento.abl", "cmd", "addRows", "act", "addRigaArticolo", "id_documento", "" + doc, "id_rigaDocumento", "0",
				"descrizioneRiga", descrizione, "quantita", quantita, "imponibile", imponibile, "id_iva", "" + iva);
	}
}
