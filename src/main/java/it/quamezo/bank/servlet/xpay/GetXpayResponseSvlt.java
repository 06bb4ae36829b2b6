/*
 * Reads the return parameters XPay sends, checks their MAC unless the customer cancelled, and
 * passes the resulting XpayResp to preparePaymenResPage, recordOrder and, on any outcome but OK,
 * resetId_documentoXpay. A MAC mismatch downgrades the outcome to KO with its own message.
 */
package it.quamezo.bank.servlet.xpay;

import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.bank.xpay.XpayResp;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Nexi XPay's receipt: an answer OK or KO counts only with its MAC right; recordOrder records a
 * payment (esito OK), otherwise the order gets a new transaction code for the next try.
 */
public abstract class GetXpayResponseSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, XpayResp xpRes) {
	}

	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, XpayResp xpRes) {
	}

	protected void resetId_documentoXpay(HttpServletRequest req, HttpServletResponse res, XpayResp xpRes) {
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		XpayResp xpRes = new XpayResp();
		xpRes.setCodTrans(getRequestParameter(req, "codTrans"));
		xpRes.setEsito(getRequestParameter(req, "esito"));
		xpRes.setCodAut(getRequestParameter(req, "codAut"));
		xpRes.setMessaggio(getRequestParameter(req, "messaggio"));
		// A cancelled payment skips the MAC check; only its message is replaced.
		if (xpRes.getEsito().equals("ANNULLO"))
			xpRes.setMessaggio("annullato dal cliente");
		else {
			Map<String, String> m = new LinkedHashMap<>();
			// The order of these names matters: getMac hashes name=value pairs in the map's
			// insertion order, so the list must follow the order XPay signs them in.
			for (String k : new String[] { "codTrans", "esito", "importo", "divisa", "data", "orario", "codAut" })
				m.put(k, getRequestParameter(req, k));
			// Compared ignoring case so a hex digest in upper case still matches.
			if (!XpaySvlt.getMac(m).equalsIgnoreCase(getRequestParameter(req, "mac"))) {
				xpRes.setEsito("KO");
				xpRes.setMessaggio("risposta non valida (MAC errato)");
			}
		}
		// Both hooks run for every outcome, including KO and ANNULLO, and the page is prepared
		// before the order is recorded.
		preparePaymenResPage(req, res, xpRes);
		recordOrder(req, res, xpRes);
		// Any result other than OK, including ANNULLO or an unexpected value, resets the
		// transaction code and forces the failure message; OK forces no message.
		if (!xpRes.getEsito().equals("OK")) {
			resetId_documentoXpay(req, res, xpRes);
			forceMessage(req, "Pagamento non effettuato: " + xpRes.getMessaggio());
		}
		showPaymentResult(req, res);
	}
}
