/*
 * Every payment is kept in memory and settled only through this class's own /pay page, where
 * "Paga" succeeds only while paid is set. Unlike the real gateways, no request is checked for
 * credentials (PayPal user and signature, OAuth bearer tokens, Stripe secret key), so any caller
 * can create, read and capture payments.
 */
package standin;

import it.quamezo.db.ApplParm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Plain stand-in for the billing gateways (PayPal NVP and Checkout, Stripe, Sella, Nexi XPay), at
 * "pay.baseUrl". It keeps each payment started and sends the customer to one page (/pay?tx=) with
 * two links: "Paga" and "Annulla", both back to the shop's return address. Every payment ends
 * "not paid": refused after "Paga", cancelled after "Annulla". Only a test sets {@link #paid}.
 * Paths: /paypal/nvp (SetExpressCheckout, GetExpressCheckoutDetails, DoExpressCheckoutPayment),
 * /paypal/v2/checkout/orders[/{id}/capture], /stripe/v1/payment_intents[/{id}],
 * /sella/pay and /sella/decrypt, /xpay/ecomm/ecomm/DispatcherServlet (MAC with "xpay.macKey").
 */
public class PayStub {

	/** A payment "Paga" is accepted only while a test has set this. */
	public static volatile boolean paid;

	static final Map<String, Map<String, String>> TX = new ConcurrentHashMap<>();

	public static HttpServer start() throws IOException {
		int port = URI.create(ApplParm.getSetting("pay.baseUrl", "http://localhost:9111")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pay", PayStub::payPage);
		server.createContext("/back", PayStub::back);
		server.createContext("/paypal/nvp", PayStub::nvp);
		server.createContext("/paypal/v2/checkout/orders", PayStub::orders);
		server.createContext("/stripe/v1/payment_intents", PayStub::intents);
		server.createContext("/sella/", PayStub::sella);
		server.createContext("/xpay/", PayStub::xpay);
		server.start();
		return server;
	}

	/** A new payment of the gateway, kept under a new id. */
	static Map<String, String> newTx(String gw, String prefix, String amount, String ref, String okUrl, String koUrl) {
		Map<String, String> t = new ConcurrentHashMap<>();
		String id = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		t.put("id", id);
		t.put("gw", gw);
		t.put("amount", amount);
		t.put("ref", ref);
		t.put("okUrl", okUrl);
		t.put("koUrl", koUrl);
		t.put("state", "CREATED");
		TX.put(id, t);
		return t;
	}

	static void payPage(HttpExchange ex) throws IOException {
		Map<String, String> t = TX.get(query(ex).getOrDefault("tx", ""));
		if (t == null) {
			html(ex, 404, "Pagamento sconosciuto");
			return;
		}
		if (query(ex).containsKey("return_url"))
			t.put("okUrl", sep(query(ex).get("return_url")));
		String b = "/back?tx=" + t.get("id") + "&choice=";
		html(ex, 200, "Pagamento " + t.get("gw") + " di " + t.get("amount") + " (" + t.get("ref") + ")<br><a id=\"paga\" href=\"" + b
				+ "pay\">Paga</a> <a id=\"annulla\" href=\"" + b + "cancel\">Annulla</a>");
	}

	/** The customer's choice: the payment is settled and the customer sent back to the shop. */
	static void back(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		Map<String, String> t = TX.get(q.getOrDefault("tx", ""));
		if (t == null) {
			html(ex, 404, "Pagamento sconosciuto");
			return;
		}
		boolean pay = q.getOrDefault("choice", "").equals("pay");
		t.put("state", !pay ? "CANCELLED" : paid ? "APPROVED" : "DECLINED");
		t.put("msg", !pay ? "Pagamento annullato dal cliente" : paid ? "Pagamento autorizzato" : "Pagamento rifiutato dal circuito");
		String id = t.get("id");
		String url;
		switch (t.get("gw")) {
		case "paypal":
		case "paypalcheckout":
			// The PayerID is built from the token's hash so that nvp can check it later; PayPal
			// gives the payer's own account id instead.
			url = (pay ? t.get("okUrl") : t.get("koUrl")) + "token=" + id + (pay ? "&PayerID=PAYER" + id.hashCode() : "");
			break;
		case "stripe":
			if (pay && paid)
				t.put("state", "succeeded");
			url = t.get("okUrl") + "payment_intent=" + id + "&payment_intent_client_secret=" + enc(t.get("secret")) + "&redirect_status="
					+ (pay && paid ? "succeeded" : "failed");
			break;
		case "sella":
			// Sella's b parameter is the bare payment id, which /sella/decrypt looks up as it is,
			// rather than an encrypted string that Sella's service decrypts.
			url = t.get("okUrl") + "a=" + enc(t.get("shop")) + "&b=" + id;
			break;
		default: // xpay
			if (!pay) {
				url = t.get("koUrl") + "codTrans=" + enc(t.get("ref")) + "&esito=ANNULLO";
				break;
			}
			Map<String, String> r = new LinkedHashMap<>();
			r.put("codTrans", t.get("ref"));
			r.put("esito", paid ? "OK" : "KO");
			r.put("importo", t.get("amount"));
			r.put("divisa", "EUR");
			r.put("data", java.time.LocalDate.now().toString().replace("-", ""));
			r.put("orario", java.time.LocalTime.now().withNano(0).toString().replace(":", ""));
			r.put("codAut", paid ? "A" + Math.abs(id.hashCode()) : "");
			String mac = sha1(join(r) + ApplParm.getSetting("xpay.macKey", ""));
			r.put("mac", mac);
			r.put("messaggio", t.get("msg"));
			url = t.get("okUrl");
			for (Map.Entry<String, String> e : r.entrySet())
				url += e.getKey() + "=" + enc(e.getValue()) + "&";
		}
		ex.getResponseHeaders().set("Location", url);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	/** PayPal's name-value API. */
	static void nvp(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex);
		Map<String, String> t = TX.get(f.getOrDefault("TOKEN", ""));
		String m = f.getOrDefault("METHOD", "");
		StringBuilder a = new StringBuilder();
		if (m.equals("SetExpressCheckout")) {
			t = newTx("paypal", "EC-", f.get("PAYMENTREQUEST_0_AMT"), f.get("PAYMENTREQUEST_0_INVNUM"), sep(f.get("RETURNURL")), sep(f.get("CANCELURL")));
			a.append("ACK=Success&TOKEN=").append(t.get("id"));
		} else if (t == null || !m.matches("GetExpressCheckoutDetails|DoExpressCheckoutPayment")) {
			a.append("ACK=Failure&L_ERRORCODE0=10410&L_LONGMESSAGE0=").append(enc("Token non valido"));
		} else {
			String st = t.get("state");
			// A repeated DoExpressCheckoutPayment on a PAID token answers Success again with the
			// same transaction id.
			if (m.equals("DoExpressCheckoutPayment") && st.equals("APPROVED") && f.getOrDefault("PAYERID", "").equals("PAYER" + t.get("id").hashCode())) {
				t.put("state", st = "PAID");
				t.put("txid", "TX" + Math.abs(t.get("id").hashCode()));
			}
			boolean ok = st.equals("PAID") || m.equals("GetExpressCheckoutDetails");
			a.append("ACK=").append(ok ? "Success" : "Failure").append("&TOKEN=").append(t.get("id"));
			a.append("&PAYMENTREQUEST_0_INVNUM=").append(enc(t.get("ref"))).append("&PAYMENTREQUEST_0_AMT=").append(t.get("amount"));
			a.append("&CHECKOUTSTATUS=").append(st.equals("PAID") ? "PaymentActionCompleted" : "PaymentActionNotInitiated");
			if (st.equals("PAID"))
				a.append("&PAYMENTINFO_0_TRANSACTIONID=").append(t.get("txid")).append("&PAYMENTINFO_0_PAYMENTSTATUS=Completed");
			else
				a.append("&L_ERRORCODE0=10417&L_LONGMESSAGE0=").append(enc(t.getOrDefault("msg", "Pagamento non eseguito")));
		}
		send(ex, 200, "text/plain", a.toString());
	}

	/** PayPal Checkout orders: create, capture. */
	static void orders(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (p.length == 5) {
			JSONObject o = new JSONObject(body);
			JSONObject pu = o.getJSONArray("purchase_units").getJSONObject(0);
			JSONObject ctx = o.getJSONObject("application_context");
			Map<String, String> t = newTx("paypalcheckout", "", pu.getJSONObject("amount").getString("value"), pu.optString("reference_id"),
					sep(ctx.getString("return_url")), sep(ctx.getString("cancel_url")));
			json(ex, 201, new JSONObject().put("id", t.get("id")).put("status", "CREATED").put("links",
					new JSONArray().put(new JSONObject().put("rel", "approve").put("href", base() + "/pay?tx=" + t.get("id")))));
			return;
		}
		// The order never moves on from APPROVED, so a second capture also answers COMPLETED,
		// whereas PayPal refuses an order already captured.
		Map<String, String> t = p.length == 7 ? TX.get(p[5]) : null;
		if (t == null)
			json(ex, 404, new JSONObject().put("name", "RESOURCE_NOT_FOUND").put("message", "Ordine PayPal inesistente"));
		else if (t.get("state").equals("APPROVED"))
			json(ex, 201, new JSONObject().put("id", t.get("id")).put("status", "COMPLETED"));
		else
			json(ex, 422, new JSONObject().put("name", "UNPROCESSABLE_ENTITY").put("details",
					new JSONArray().put(new JSONObject().put("issue", t.get("state")).put("description", t.getOrDefault("msg", "Ordine non approvato")))));
	}

	/** Stripe payment intents: create, retrieve. */
	static void intents(HttpExchange ex) throws IOException {
		String[] p = ex.getRequestURI().getPath().split("/");
		if (p.length == 4 && ex.getRequestMethod().equals("POST")) {
			Map<String, String> f = form(ex);
			Map<String, String> t = newTx("stripe", "pi_", f.get("amount"), "", "", "");
			t.put("secret", t.get("id") + "_secret_" + UUID.randomUUID().toString().substring(0, 8));
			t.put("state", "requires_payment_method");
			json(ex, 200, intent(t));
			return;
		}
		Map<String, String> t = TX.get(p[p.length - 1]);
		if (t == null || !t.get("gw").equals("stripe"))
			json(ex, 404, new JSONObject().put("error", new JSONObject().put("message", "No such payment_intent")));
		else
			json(ex, 200, intent(t));
	}

	static JSONObject intent(Map<String, String> t) {
		JSONObject o = new JSONObject().put("id", t.get("id")).put("client_secret", t.get("secret")).put("amount", Long.parseLong(t.get("amount")));
		// Only two statuses are ever reported here; Stripe has others, such as processing or
		// requires_action, that a client never sees from this class.
		o.put("status", t.get("state").equals("succeeded") ? "succeeded" : "requires_payment_method");
		if (t.containsKey("msg") && !t.get("state").equals("succeeded"))
			o.put("last_payment_error", new JSONObject().put("message", t.get("msg")));
		return o;
	}

	/** Sella: the payment page (a=shop, shopTransactionID, amount, url) and the decoding of its answer. */
	static void sella(HttpExchange ex) throws IOException {
		Map<String, String> f = ex.getRequestURI().getPath().endsWith("/pay") ? query(ex) : form(ex);
		if (ex.getRequestURI().getPath().endsWith("/pay")) {
			Map<String, String> t = newTx("sella", "S", f.get("amount"), f.get("shopTransactionID"), sep(f.get("url")), "");
			t.put("shop", f.getOrDefault("a", ""));
			redirect(ex, "/pay?tx=" + t.get("id"));
			return;
		}
		Map<String, String> t = TX.get(f.getOrDefault("CryptedString", ""));
		JSONObject o = new JSONObject();
		// A payment still in CREATED, i.e. not yet chosen on the /pay page, is answered as an
		// invalid string, not as a pending payment.
		if (t == null || !t.get("gw").equals("sella") || !t.get("shop").equals(f.get("shopLogin")) || t.get("state").equals("CREATED"))
			o.put("TransactionResult", "KO").put("ErrorCode", "1142").put("ErrorDescription", "Stringa cifrata non valida");
		else {
			boolean ok = t.get("state").equals("APPROVED");
			o.put("TransactionResult", ok ? "OK" : "KO").put("ErrorCode", ok ? "0" : t.get("state").equals("CANCELLED") ? "1143" : "2")
					.put("ErrorDescription", t.get("msg")).put("ShopTransactionID", t.get("ref")).put("Amount", t.get("amount"))
					.put("AuthorizationCode", ok ? "A" + Math.abs(t.get("id").hashCode()) : "");
		}
		json(ex, 200, o);
	}

	/** Nexi XPay: the payment start, its MAC checked. */
	static void xpay(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : new String[] { "codTrans", "divisa", "importo" })
			m.put(k, q.getOrDefault(k, ""));
		if (!sha1(join(m) + ApplParm.getSetting("xpay.macKey", "")).equalsIgnoreCase(q.getOrDefault("mac", ""))) {
			html(ex, 400, "MAC errato: pagamento non avviato");
			return;
		}
		Map<String, String> t = newTx("xpay", "X", q.get("importo"), q.get("codTrans"), sep(q.get("url")), sep(q.get("url_back")));
		redirect(ex, "/pay?tx=" + t.get("id"));
	}

	static String join(Map<String, String> m) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet())
			b.append(e.getKey()).append('=').append(e.getValue());
		return b.toString();
	}

	static String sha1(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String base() {
		return ApplParm.getSetting("pay.baseUrl", "http://localhost:9111");
	}

	/** The address ready for its query parameters. */
	static String sep(String url) {
		return url == null ? "" : url + (url.contains("?") ? "&" : "?");
	}

	static String enc(String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
	}

	static Map<String, String> parse(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null)
			for (String kv : s.split("&"))
				if (!kv.isEmpty())
					m.put(URLDecoder.decode(kv.replaceFirst("=.*", ""), StandardCharsets.UTF_8),
							URLDecoder.decode(kv.contains("=") ? kv.substring(kv.indexOf('=') + 1) : "", StandardCharsets.UTF_8));
		return m;
	}

	static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	static Map<String, String> form(HttpExchange ex) throws IOException {
		return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	static void redirect(HttpExchange ex, String path) throws IOException {
		ex.getResponseHeaders().set("Location", base() + path);
		ex.sendResponseHeaders(302, -1);
		ex.close();
	}

	static void html(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/html; charset=UTF-8", "<!DOCTYPE html><html><body>" + body + "</body></html>");
	}

	static void json(HttpExchange ex, int code, JSONObject o) throws IOException {
		send(ex, code, "application/json; charset=UTF-8", o.toString());
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("PayStub: up at " + base());
	}
}
