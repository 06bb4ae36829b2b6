package it.quamezo.bank.servlet.xpay;

import it.quamezo.bank.servlet._BankSvlt;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Nexi XPay, start of a payment: the order of the transaction code id_documentoXpay is sent to
 * XPay for its total (in cents), signed with the MAC key (setting xpay.macKey) of the shop's
 * alias (xpay.alias); XPay returns the customer to RicevutaXpay.abl.
 */
public abstract class XpaySvlt extends _BankSvlt {

	private static final long serialVersionUID = 1L;

	/** Keeps what the receipt needs before the customer leaves. */
	protected void prepareSendRequest(HttpServletRequest req, HttpServletResponse res) {
	}

	/** SHA-1 MAC of the fields (name=value, in their order) and the MAC key. */
	public static String getMac(Map<String, String> fields) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
			b.append(e.getKey()).append('=').append(e.getValue());
		return DigestUtils.sha1Hex(b + ApplParm.getSetting("xpay.macKey", ""));
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		prepareSendRequest(req, res);
		String codTrans = getRequestParameter(req, "id_documentoXpay");
		Documento doc = new Documento(getApFull(req));
		if (!codTrans.isEmpty())
			doc.findByDocumentoXpay(codTrans);
		if (doc.getId_documento() == 0) {
			forceMessage(req, "Ordine non trovato");
			showPaymentResult(req, res);
			return;
		}
		Map<String, String> m = new LinkedHashMap<>();
		m.put("codTrans", codTrans);
		m.put("divisa", "EUR");
		m.put("importo", String.valueOf(Math.round(doc.getTotaleDocumento() * 100.0)));
		Map<String, String> f = new LinkedHashMap<>(m);
		f.put("alias", ApplParm.getSetting("xpay.alias", ""));
		f.put("url", getShopUrl(req, "RicevutaXpay.abl"));
		f.put("url_back", getShopUrl(req, "RicevutaXpay.abl"));
		f.put("mac", getMac(m));
		sendToGateway(res, getGatewayUrl("/xpay/ecomm/ecomm/DispatcherServlet?" + encodeForm(f)));
	}
}
