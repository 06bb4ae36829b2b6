package it.quamezo.bank.servlet.sella;

import it.quamezo.bank.sella.SellaResp;
import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.db.ApplParm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Sella's receipt: the customer comes back with the shop's login (a) and the encrypted answer (b),
 * which the gateway decrypts with this shop's own login (setting sella.shopLogin); recordOrder records a
 * payment (error code "0") and the order is shown.
 */
public abstract class GetSellaResponseSvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
	}

	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		Map<String, String> f = new LinkedHashMap<>();
		f.put("shopLogin", ApplParm.getSetting("sella.shopLogin", ""));
		f.put("CryptedString", getRequestParameter(req, "b"));
		String[] r = callGateway("POST", getGatewayUrl("/sella/decrypt"), "application/x-www-form-urlencoded", encodeForm(f), null);
		JSONObject a = r[1].startsWith("{") ? new JSONObject(r[1]) : new JSONObject();
		SellaResp sellaRes = new SellaResp();
		sellaRes.setMyerrorcode(a.optString("ErrorCode", "-1"));
		sellaRes.setMyerrordescription(a.optString("ErrorDescription", "Sella non risponde"));
		sellaRes.setMyauthcode(a.optString("AuthorizationCode"));
		sellaRes.setId_ordine(a.optLong("ShopTransactionID", 0));
		recordOrder(req, res, sellaRes);
		preparePaymenResPage(req, res, sellaRes);
		forceMessage(req, sellaRes.getMyerrorcode().equals("0") ? "Pagamento effettuato" : "Pagamento non effettuato: " + sellaRes.getMyerrordescription());
		showPaymentResult(req, res);
	}
}
