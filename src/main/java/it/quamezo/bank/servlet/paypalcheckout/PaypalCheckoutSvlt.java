package it.quamezo.bank.servlet.paypalcheckout;

import it.quamezo.bank.paypalcheckout.PayPalReq;
import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.contab.Documento;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PayPal Checkout (orders API). From the order page: a PayPal order is created for the shop's
 * order (getPayPalReq), its id kept on the order (updatePaypalOrderId) and the customer sent to
 * approve it. Back from PayPal (cmd capture, token): the order is captured and recordOrder gets
 * PayPal's answer (id, status); cmd cancel: the customer gave up.
 */
public abstract class PaypalCheckoutSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	/** Records PayPal's answer to the capture on the order. */
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, JSONObject jso) {
	}

	/** The shop's order to pay and its amount. */
	protected PayPalReq getPayPalReq(HttpServletRequest req, HttpServletResponse res) {
		return new PayPalReq();
	}

	/** Keeps PayPal's order id on the shop's order. */
	protected void updatePaypalOrderId(HttpServletRequest req, PayPalReq pReq) {
	}

	/** Basic authorization of the shop's PayPal application (PARM PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID and _SECRET). */
	protected String getAuthorization() {
		String s = getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_ID").getTesto() + ":" + getParm("PAYPAL_CHECKOUT_APPLICATION_CLIENT_SECRET").getTesto();
		return "Basic " + Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		PayPalReq pReq = getPayPalReq(req, res);
		if (pReq.getId_ordine() == 0) {
			forceMessage(req, "Ordine non trovato");
			showPaymentResult(req, res);
			return;
		}
		String back = getShopUrl(req, "PaypalCheckout.abl?cmd=");
		JSONObject o = new JSONObject().put("intent", "CAPTURE")
				.put("purchase_units", new JSONArray().put(new JSONObject().put("reference_id", String.valueOf(pReq.getId_ordine()))
						.put("amount", new JSONObject().put("currency_code", "EUR").put("value", String.format(Locale.ROOT, "%.2f", pReq.getAmt())))))
				.put("application_context", new JSONObject().put("return_url", back + "capture").put("cancel_url", back + "cancel"));
		String[] r = callGateway("POST", getGatewayUrl("/paypal/v2/checkout/orders"), "application/json", o.toString(), getAuthorization());
		JSONObject a = r[1].startsWith("{") ? new JSONObject(r[1]) : new JSONObject();
		if (!a.has("id") || a.optJSONArray("links") == null) {
			forceMessage(req, "Pagamento non avviato: " + getMessage(a));
			showPaymentResult(req, res);
			return;
		}
		pReq.setPaypalOrderId(a.getString("id"));
		updatePaypalOrderId(req, pReq);
		JSONArray links = a.getJSONArray("links");
		for (int i = 0; i < links.length(); i++)
			if (links.getJSONObject(i).optString("rel").equals("approve"))
				sendToGateway(res, links.getJSONObject(i).getString("href"));
	}

	public void _capture(HttpServletRequest req, HttpServletResponse res) {
		String token = getRequestParameter(req, "token");
		String[] r = callGateway("POST", getGatewayUrl("/paypal/v2/checkout/orders/" + URLEncoder.encode(token, StandardCharsets.UTF_8) + "/capture"),
				"application/json", "{}", getAuthorization());
		JSONObject a = r[1].startsWith("{") ? new JSONObject(r[1]) : new JSONObject();
		if (a.has("id") && a.has("status"))
			recordOrder(req, res, a);
		forceMessage(req, a.optString("status").equals("COMPLETED") ? "Pagamento effettuato" : "Pagamento non effettuato: " + getMessage(a));
		showOrder(req, res, token);
	}

	public void _cancel(HttpServletRequest req, HttpServletResponse res) {
		forceMessage(req, "Pagamento non effettuato: annullato dal cliente");
		showOrder(req, res, getRequestParameter(req, "token"));
	}

	/** The message of PayPal's answer. */
	protected String getMessage(JSONObject a) {
		JSONArray d = a.optJSONArray("details");
		if (d != null && d.length() > 0)
			return d.getJSONObject(0).optString("description");
		return a.optString("message", "PayPal non risponde");
	}

	protected void showOrder(HttpServletRequest req, HttpServletResponse res, String paypalOrderId) {
		Documento bean = new Documento(getApFull(req));
		if (!paypalOrderId.isEmpty())
			bean.findByDescTransaction(paypalOrderId);
		req.setAttribute("bean", bean);
		showPaymentResult(req, res);
	}
}
