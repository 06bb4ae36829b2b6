/*
 * Decides the outcome of a Stripe return by fetching the payment intent from Stripe with the
 * private key, not by reading redirect_status from the address. The fetched intent's client secret
 * must equal the one in the return address, and its status must be succeeded. redirect_status is
 * then overwritten with succeeded or failed before recordOrder and preparePaymenResPage see the
 * response.
 */
package it.quamezo.bank.servlet.stripe;

import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.bank.stripe.StripeResp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The customer back from Stripe (payment_intent, payment_intent_client_secret, redirect_status):
 * the outcome is the payment intent's state as Stripe tells it, not the address's; recordOrder
 * records it and the order is shown.
 */
public abstract class _StripeResponseSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, StripeResp stripeRes) {
	}

	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, StripeResp stripeRes) {
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		StripeResp stripeRes = new StripeResp();
		stripeRes.setPayment_intent(getRequestParameter(req, "payment_intent"));
		stripeRes.setPayment_intent_client_secret(getRequestParameter(req, "payment_intent_client_secret"));
		// The intent id is URL-encoded so that whatever the parameter holds stays inside one path
		// segment of the gateway address.
		String[] r = callGateway("GET", getGatewayUrl("/stripe/v1/payment_intents/" + URLEncoder.encode(stripeRes.getPayment_intent(), StandardCharsets.UTF_8)),
				null, null, "Bearer " + getParm("STRIPE_PRIVATE_KEY").getTesto());
		// A body not starting with "{" (an error page or an empty answer) becomes an empty object,
		// which falls into the first branch below.
		JSONObject pi = r[1].startsWith("{") ? new JSONObject(r[1]) : new JSONObject();
		String msg;
		// The message is picked in order: no client secret in the answer, a client secret that
		// differs from the returned one, else Stripe's last payment error message or, with none,
		// the bare status.
		if (!pi.has("client_secret"))
			msg = "pagamento sconosciuto a Stripe";
		else if (!pi.getString("client_secret").equals(stripeRes.getPayment_intent_client_secret()))
			msg = "risposta non valida";
		else
			msg = pi.optJSONObject("last_payment_error") == null ? pi.optString("status") : pi.getJSONObject("last_payment_error").optString("message");
		// Recomputes the same checks as the message chain and adds status succeeded; a matching
		// secret with status processing still counts as not paid.
		boolean paid = pi.has("client_secret") && pi.getString("client_secret").equals(stripeRes.getPayment_intent_client_secret())
				&& pi.optString("status").equals("succeeded");
		stripeRes.setRedirect_status(paid ? "succeeded" : "failed");
		recordOrder(req, res, stripeRes);
		preparePaymenResPage(req, res, stripeRes);
		forceMessage(req, paid ? "Pagamento effettuato" : "Pagamento non effettuato: " + msg);
		showPaymentResult(req, res);
	}
}
