/*
 * Carries the values of a Stripe return between the response servlet and its hooks. Every getter
 * returns an empty string instead of null; the three identifiers and the status are also trimmed,
 * the message is not.
 */
package it.quamezo.bank.stripe;

/** Stripe's return to the shop: the payment intent, its client secret and the outcome. */
public class StripeResp {

	private String payment_intent;
	private String payment_intent_client_secret;
	private String redirect_status;
	private String msg;

	/**
	 * The "" for null keeps the servlet's URL encoding and equals checks from throwing.
	 */
	public String getPayment_intent() {
		return payment_intent == null ? "" : payment_intent.trim();
	}

	public void setPayment_intent(String payment_intent) {
		this.payment_intent = payment_intent;
	}

	public String getPayment_intent_client_secret() {
		return payment_intent_client_secret == null ? "" : payment_intent_client_secret.trim();
	}

	public void setPayment_intent_client_secret(String payment_intent_client_secret) {
		this.payment_intent_client_secret = payment_intent_client_secret;
	}

	/**
	 * Holds only succeeded or failed once the response servlet has set it.
	 */
	public String getRedirect_status() {
		return redirect_status == null ? "" : redirect_status.trim();
	}

	public void setRedirect_status(String redirect_status) {
		this.redirect_status = redirect_status;
	}

	public String getMsg() {
		return msg == null ? "" : msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
