package it.quamezo.bank.servlet;

import it.quamezo.db.ApplParm;
import it.quamezo.servlet.AcServlet;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the payment servlets: the customer comes from the order page or back from the gateway,
 * with or without a login. The gateways' addresses start with the setting pay.baseUrl; the
 * outcome of a payment is shown by /esitoPagamento.jsp (the order of the request attribute bean
 * and the message).
 */
public abstract class _BankSvlt extends AcServlet {

	private static final long serialVersionUID = 1L;
	private static final HttpClient HTTP = HttpClient.newHttpClient();

	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	/** Address of a gateway's path. */
	protected String getGatewayUrl(String path) {
		return ApplParm.getSetting("pay.baseUrl", "http://localhost:9111") + path;
	}

	/** Address of a page of the shop, for the gateway's return links. */
	protected String getShopUrl(HttpServletRequest req, String page) {
		return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/" + page;
	}

	/** Calls the gateway: the status code, then the answer's body. */
	protected String[] callGateway(String method, String url, String contentType, String body, String auth) {
		try {
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).method(method,
					body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
			if (contentType != null)
				b.header("Content-Type", contentType);
			if (auth != null)
				b.header("Authorization", auth);
			HttpResponse<String> r = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString());
			return new String[] { String.valueOf(r.statusCode()), r.body() };
		} catch (Exception e) {
			handleDebug(e);
			return new String[] { "0", "" };
		}
	}

	protected static String encodeForm(Map<String, String> m) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet())
			b.append(b.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		return b.toString();
	}

	protected static Map<String, String> decodeForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s.split("&"))
			if (kv.indexOf('=') > 0)
				m.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
		return m;
	}

	/** A call of PayPal's name-value API: the fields of its answer (ACK Success or Failure). */
	protected Map<String, String> callNvp(Map<String, String> fields) {
		fields.put("VERSION", "204");
		String[] r = callGateway("POST", getGatewayUrl("/paypal/nvp"), "application/x-www-form-urlencoded", encodeForm(fields), null);
		Map<String, String> m = decodeForm(r[1]);
		if (m.isEmpty())
			m.put("L_LONGMESSAGE0", "PayPal non risponde");
		return m;
	}

	protected void sendToGateway(HttpServletResponse res, String url) {
		try {
			res.sendRedirect(url);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/** The page of the payment's outcome. */
	protected void showPaymentResult(HttpServletRequest req, HttpServletResponse res) {
		forceJspPage("/esitoPagamento.jsp", req);
		callJsp(req, res);
	}
}
