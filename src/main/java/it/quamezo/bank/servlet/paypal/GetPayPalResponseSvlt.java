package it.quamezo.bank.servlet.paypal;

import it.quamezo.bank.paypal.PayPalResp;
import it.quamezo.bank.servlet._BankSvlt;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The customer back from PayPal without paying (token): PayPal is asked about the payment and its
 * order and state are shown.
 */
public abstract class GetPayPalResponseSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	/** Puts the order of the answer in the request (bean). */
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		PayPalResp ppResponse = new PayPalResp();
		Map<String, String> f = new LinkedHashMap<>();
		f.put("METHOD", "GetExpressCheckoutDetails");
		f.put("TOKEN", getRequestParameter(req, "token"));
		Map<String, String> a = callNvp(f);
		if ("Success".equals(a.get("ACK"))) {
			ppResponse.setId_ordine(Long.parseLong(a.get("PAYMENTREQUEST_0_INVNUM")));
			ppResponse.setPaymentDone("PaymentActionCompleted".equals(a.get("CHECKOUTSTATUS")));
			ppResponse.setTRANSACTIONID(a.get("PAYMENTINFO_0_TRANSACTIONID"));
		}
		preparePaymenResPage(req, res, ppResponse);
		forceMessage(req, ppResponse.isPaymentDone() ? "Pagamento effettuato" : "Pagamento non effettuato: " + a.get("L_LONGMESSAGE0"));
		showPaymentResult(req, res);
	}
}
