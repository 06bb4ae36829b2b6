package it.quamezo.bank.servlet.stripe;

import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.db.ResParm;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Stripe, start of a payment (id_documento, the order): a payment intent is created at Stripe for
 * the order's amount (getAmount, in cents), its client secret kept on the order (saveClientSecret)
 * and the customer sent to pay it; Stripe returns him to STRIPE_RETURN_URL (PARM), else to
 * StripeResponse.abl.
 */
public abstract class _StripeSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	protected ResParm saveClientSecret(HttpServletRequest req, long l_id, String l_clientSecret) {
		return new ResParm(true);
	}

	protected long getAmount(HttpServletRequest req, long l_id) {
		return 0;
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		long l_id = getRequestLongParameter(req, "id_documento");
		long amount = getAmount(req, l_id);
		if (amount <= 0) {
			forceMessage(req, "Ordine non trovato");
			showPaymentResult(req, res);
			return;
		}
		Map<String, String> f = new LinkedHashMap<>();
		f.put("amount", String.valueOf(amount));
		f.put("currency", "eur");
		f.put("metadata[id_documento]", String.valueOf(l_id));
		String[] r = callGateway("POST", getGatewayUrl("/stripe/v1/payment_intents"), "application/x-www-form-urlencoded", encodeForm(f),
				"Bearer " + getParm("STRIPE_PRIVATE_KEY").getTesto());
		JSONObject pi = r[1].startsWith("{") ? new JSONObject(r[1]) : new JSONObject();
		ResParm rp = pi.has("client_secret") ? saveClientSecret(req, l_id, pi.getString("client_secret"))
				: new ResParm(false, pi.optJSONObject("error") == null ? "Stripe non risponde" : pi.getJSONObject("error").optString("message"));
		if (!rp.getStatus()) {
			forceMessage(req, "Pagamento non avviato: " + rp.getMsg());
			showPaymentResult(req, res);
			return;
		}
		String back = getParm("STRIPE_RETURN_URL").getTesto();
		if (back.isEmpty())
			back = getShopUrl(req, "StripeResponse.abl");
		sendToGateway(res, getGatewayUrl("/pay?tx=" + pi.getString("id") + "&return_url=" + URLEncoder.encode(back, StandardCharsets.UTF_8)));
	}
}
