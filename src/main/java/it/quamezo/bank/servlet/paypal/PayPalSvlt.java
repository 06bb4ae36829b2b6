/*
 * Runs PayPal's NVP Express Checkout in two visits to the same servlet, told apart only by the
 * token parameter. On the first visit, startPayment gets the order through preparePaymenResPage,
 * asks PayPal for a checkout token and redirects the browser. On the return visit, doPayment reads
 * that checkout back, charges the amount PayPal reports and hands the outcome to recordOrder and
 * preparePaymenResPage. The base hooks do nothing, so startPayment finds an order only if a
 * subclass's preparePaymenResPage leaves a Documento in the request attribute "bean".
 */
package it.quamezo.bank.servlet.paypal;

import it.quamezo.bank.paypal.PayPalResp;
import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.contab.Documento;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PayPal Express Checkout. From the order page (id_ordine, the web order number): the payment is
 * set up at PayPal for the order's total and the customer sent there. Back from PayPal (token and
 * PayerID): the payment is done, recordOrder records it and the outcome is shown.
 */
public abstract class PayPalSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	/** Records a payment done on the order. */
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
	}

	/** Puts the order of the answer in the request (bean). */
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// An empty token means the customer came from the order page; PayPal adds token and
		// PayerID when it sends the customer back to RETURNURL.
		if (getRequestParameter(req, "token").isEmpty())
			startPayment(req, res);
		else
			doPayment(req, res);
	}

	protected void startPayment(HttpServletRequest req, HttpServletResponse res) {
		PayPalResp ppResponse = new PayPalResp();
		ppResponse.setId_ordine(getRequestLongParameter(req, "id_ordine"));
		preparePaymenResPage(req, res, ppResponse);
		// Any value under "bean" other than a Documento, including none, counts as no order.
		Documento doc = req.getAttribute("bean") instanceof Documento ? (Documento) req.getAttribute("bean") : null;
		// The document must exist (id not 0) and the request must carry a non-zero id_ordine,
		// which is later sent as INVNUM.
		if (doc == null || doc.getId_documento() == 0 || ppResponse.getId_ordine() == 0) {
			forceMessage(req, "Ordine non trovato");
			showPaymentResult(req, res);
			return;
		}
		Map<String, String> f = new LinkedHashMap<>();
		f.put("METHOD", "SetExpressCheckout");
		f.put("PAYMENTREQUEST_0_PAYMENTACTION", "Sale");
		// Locale.ROOT keeps a dot as the decimal separator whatever the server locale; a total of
		// 12.5 is sent as "12.50".
		f.put("PAYMENTREQUEST_0_AMT", String.format(Locale.ROOT, "%.2f", doc.getTotaleDocumento()));
		f.put("PAYMENTREQUEST_0_CURRENCYCODE", "EUR");
		// INVNUM is how doPayment recovers the order number, since the return visit carries only
		// token and PayerID.
		f.put("PAYMENTREQUEST_0_INVNUM", String.valueOf(ppResponse.getId_ordine()));
		f.put("RETURNURL", getShopUrl(req, "PayPalDoPayment.abl"));
		f.put("CANCELURL", getShopUrl(req, "PayPalResponse.abl"));
		Map<String, String> a = callNvp(f);
		if ("Success".equals(a.get("ACK"))) {
			sendToGateway(res, getGatewayUrl("/pay?tx=" + a.get("TOKEN")));
		} else {
			forceMessage(req, "Pagamento non avviato: " + a.get("L_LONGMESSAGE0"));
			showPaymentResult(req, res);
		}
	}

	/**
	 * Makes two NVP calls in order: GetExpressCheckoutDetails to learn the order and amount, then
	 * DoExpressCheckoutPayment to charge them.
	 */
	protected void doPayment(HttpServletRequest req, HttpServletResponse res) {
		PayPalResp ppResponse = new PayPalResp();
		Map<String, String> f = new LinkedHashMap<>();
		f.put("METHOD", "GetExpressCheckoutDetails");
		f.put("TOKEN", getRequestParameter(req, "token"));
		Map<String, String> a = callNvp(f);
		if ("Success".equals(a.get("ACK"))) {
			ppResponse.setId_ordine(Long.parseLong(a.get("PAYMENTREQUEST_0_INVNUM")));
			// The map f is reused, so METHOD is overwritten while TOKEN stays in it and goes with
			// the second call.
			f.put("METHOD", "DoExpressCheckoutPayment");
			f.put("PAYERID", getRequestParameter(req, "PayerID"));
			f.put("PAYMENTREQUEST_0_PAYMENTACTION", "Sale");
			// The amount charged is the one PayPal returned for this token, not one recomputed
			// from the order.
			f.put("PAYMENTREQUEST_0_AMT", a.get("PAYMENTREQUEST_0_AMT"));
			f.put("PAYMENTREQUEST_0_CURRENCYCODE", "EUR");
			a = callNvp(f);
			// Both must hold: a Success ACK with a status such as Pending still counts as not
			// paid.
			ppResponse.setPaymentDone("Success".equals(a.get("ACK")) && "Completed".equals(a.get("PAYMENTINFO_0_PAYMENTSTATUS")));
			ppResponse.setTRANSACTIONID(a.get("PAYMENTINFO_0_TRANSACTIONID"));
		}
		// Runs even when the first call failed; recordOrder then gets id_ordine 0 and paymentDone
		// false, before the result page is prepared.
		recordOrder(req, res, ppResponse);
		preparePaymenResPage(req, res, ppResponse);
		// On failure the text comes from whichever answer a last held: the details call if it
		// failed, otherwise the payment call.
		forceMessage(req, ppResponse.isPaymentDone() ? "Pagamento effettuato" : "Pagamento non effettuato: " + a.get("L_LONGMESSAGE0"));
		showPaymentResult(req, res);
	}
}
