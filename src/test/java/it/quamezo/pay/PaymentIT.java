package it.quamezo.pay;

import static it.quamezo.AdminIT.db;
import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParm;
import it.quamezo.db.DBAdapter;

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
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.PayStub;

/**
 * The payment jobs over HTTP: a web order is paid at each gateway's stand-in (started here) and the
 * return page and the order's row are read. The stand-in refuses; a test sets it to paid.
 */
class PaymentIT {

	static final String BASE = System.getProperty("it.baseUrl", "http://localhost:18080");
	static final String PAY = ApplParm.getSetting("pay.baseUrl", "http://localhost:9111");
	static HttpServer stub;

	final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.ALWAYS).build();

	@BeforeAll
	static void startStub() throws Exception {
		stub = PayStub.start();
	}

	@AfterEach
	void refuseAgain() {
		PayStub.paid = false;
	}

	String get(String url) throws Exception {
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(url.startsWith("http") ? url : BASE + url)).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), url + "\n" + r.body());
		return r.body();
	}

	/** From the start address to the gateway's page, there the choice (pay, cancel), and back to the shop's page. */
	String pay(String start, String choice) throws Exception {
		String page = get(start);
		Matcher m = Pattern.compile("href=\"([^\"]*choice=" + choice + ")\"").matcher(page);
		assertTrue(m.find(), page);
		return get(PAY + m.group(1).replace("&amp;", "&"));
	}

	/** A web order of 12,50 (10,25 + VAT 2,25), not paid: its id, web number and XPay code. */
	static long[] newOrder() throws Exception {
		long prog = ThreadLocalRandom.current().nextLong(100000, 999999999);
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("INSERT INTO DOCUMENTO (id_tipoDocumento, progOrdineWww, flgStato, "
				+ "imponibileTotale, importoIvaTotale, dataDocumento, id_documentoXpay) VALUES ((SELECT COALESCE(MAX(numero), 0) FROM PARM WHERE codice='ID_DOC_ORDINE_WWW'), "
				+ "?, 1, 10.25, 2.25, CURDATE(), ?)",
				Statement.RETURN_GENERATED_KEYS)) {
			ps.setLong(1, prog);
			ps.setString(2, String.valueOf(prog * 7));
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return new long[] { rs.getLong(1), prog, prog * 7 };
		}
	}

	static String order(long id, String column) throws Exception {
		try (Connection c = db(); PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM DOCUMENTO WHERE id_documento=?")) {
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getString(1);
		}
	}

	void login() throws Exception {
		String body = "cmd=login&login=admin&pwd=admin";
		http.send(HttpRequest.newBuilder(URI.create(BASE + "/admin/menu/Menu.abl")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static void assertNotPaid(String page, long[] o, String msg) throws Exception {
		assertTrue(page.contains("<td id=\"ordine\">" + o[1] + "</td>") && page.contains("<td id=\"stato\">non pagato</td>"), page);
		assertTrue(page.contains("Pagamento non effettuato: " + msg), page);
		assertEquals("0", order(o[0], "flgPagata"));
	}

	static void assertPaid(String page, long[] o) throws Exception {
		assertTrue(page.contains("<td id=\"stato\">pagato</td>"), page);
		assertEquals("1", order(o[0], "flgPagata"));
		assertNotNull(order(o[0], "dataPagamento"));
	}

	@Test
	void payPalRefusedThenPaid() throws Exception {
		long[] o = newOrder();
		String start = "/PayPal.abl?id_ordine=" + o[1];
		assertNotPaid(pay(start, "pay"), o, "Pagamento rifiutato dal circuito");
		assertNotPaid(pay(start, "cancel"), o, "Pagamento annullato dal cliente");
		PayStub.paid = true;
		login();
		assertPaid(pay(start, "pay"), o);
		assertTrue(order(o[0], "descTransaction").startsWith("TX"));
	}

	@Test
	void payPalCheckoutRefusedThenPaid() throws Exception {
		long[] o = newOrder();
		String start = "/PaypalCheckout.abl?id=" + DBAdapter.crypt(String.valueOf(o[0]));
		assertNotPaid(pay(start, "pay"), o, "Pagamento rifiutato dal circuito");
		assertNotPaid(pay(start, "cancel"), o, "annullato dal cliente");
		PayStub.paid = true;
		login();
		assertPaid(pay(start, "pay"), o);
	}

	@Test
	void stripeRefusedThenPaid() throws Exception {
		long[] o = newOrder();
		String start = "/Stripe.abl?id_documento=" + o[0];
		assertNotPaid(pay(start, "pay"), o, "Pagamento rifiutato dal circuito");
		PayStub.paid = true;
		login();
		assertPaid(pay(start, "pay"), o);
		assertEquals(order(o[0], "descTransactionStripe"), order(o[0], "descTransaction"));
	}

	@Test
	void sellaReceiptRefusedThenPaid() throws Exception {
		long[] o = newOrder();
		String start = PAY + "/sella/pay?a=SHOP&shopTransactionID=" + o[1] + "&amount=12.50&url="
				+ URLEncoder.encode(BASE + "/RicevutaSella.abl", StandardCharsets.UTF_8);
		assertNotPaid(pay(start, "pay"), o, "Pagamento rifiutato dal circuito");
		PayStub.paid = true;
		login();
		assertPaid(pay(start, "pay"), o);
	}

	@Test
	void sellaReturnNamingAnotherShopLoginIsNotRecordedPaid() throws Exception {
		long[] o = newOrder();
		PayStub.paid = true;
		String page = pay(PAY + "/sella/pay?a=OTHER&shopTransactionID=" + o[1] + "&amount=12.50&url=" + URLEncoder.encode(BASE + "/RicevutaSella.abl", StandardCharsets.UTF_8), "pay");
		assertTrue(page.contains("Pagamento non effettuato: Stringa cifrata non valida"), page);
		assertEquals("0", order(o[0], "flgPagata"));
	}

	@Test
	void xpayRefusedThenPaid() throws Exception {
		long[] o = newOrder();
		assertNotPaid(pay("/Xpay.abl?id_documentoXpay=" + o[2], "pay"), o, "Pagamento rifiutato dal circuito");
		String code = order(o[0], "id_documentoXpay");
		assertNotEquals(String.valueOf(o[2]), code, "a refused payment gives the order a new XPay code");
		PayStub.paid = true;
		assertPaid(pay("/Xpay.abl?id_documentoXpay=" + code, "pay"), o);
	}

	/** A paid order coming back when no one is logged in (the session expired) is recorded and shown paid, at each gateway. */
	@Test
	void paidOrderComingBackWithNoOneLoggedInIsShownPaid() throws Exception {
		PayStub.paid = true;
		long[] o = newOrder();
		assertPaid(pay("/PayPal.abl?id_ordine=" + o[1], "pay"), o);
		o = newOrder();
		assertPaid(pay("/PaypalCheckout.abl?id=" + DBAdapter.crypt(String.valueOf(o[0])), "pay"), o);
		o = newOrder();
		assertPaid(pay("/Stripe.abl?id_documento=" + o[0], "pay"), o);
		o = newOrder();
		assertPaid(pay(PAY + "/sella/pay?a=SHOP&shopTransactionID=" + o[1] + "&amount=12.50&url=" + URLEncoder.encode(BASE + "/RicevutaSella.abl", StandardCharsets.UTF_8),
				"pay"), o);
	}

	/** An answer changed on its way back, or one the gateway never gave, leaves the order unpaid. */
	@Test
	void tamperedOrMissingAnswersPayNothing() throws Exception {
		long[] o = newOrder();
		String page = get("/Xpay.abl?id_documentoXpay=" + o[2]);
		Matcher m = Pattern.compile("href=\"([^\"]*choice=pay)\"").matcher(page);
		assertTrue(m.find());
		HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(PAY + m.group(1).replace("&amp;", "&"))).build(),
				HttpResponse.BodyHandlers.ofString());
		String back = r.headers().firstValue("Location").orElseThrow();
		assertTrue(back.contains("esito=KO"), back);
		assertNotPaid(get(back.replace("esito=KO", "esito=OK")), o, "risposta non valida (MAC errato)");

		String stripe = pay("/Stripe.abl?id_documento=" + o[0], "pay");
		assertNotPaid(stripe, o, "Pagamento rifiutato dal circuito");
		String secret = order(o[0], "descTransactionStripe");
		String pi = secret.replaceFirst("_secret_.*", "");
		PayStub.paid = true;
		assertNotPaid(get("/StripeResponse.abl?payment_intent=" + pi + "&payment_intent_client_secret=" + secret + "&redirect_status=succeeded"), o,
				"Pagamento rifiutato dal circuito");
		assertTrue(get("/StripeResponse.abl?payment_intent=" + pi + "&payment_intent_client_secret=x&redirect_status=succeeded")
				.contains("Pagamento non effettuato: risposta non valida"));

		assertTrue(get("/PayPalDoPayment.abl?token=EC-none&PayerID=P").contains("Pagamento non effettuato: Token non valido"));
		assertTrue(get("/RicevutaSella.abl?a=SHOP&b=none").contains("Pagamento non effettuato: Stringa cifrata non valida"));
		assertTrue(get("/PayPal.abl?id_ordine=0").contains("Ordine non trovato"));
		assertEquals("0", order(o[0], "flgPagata"));
	}
}
