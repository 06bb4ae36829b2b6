/*
 * Supplies the document-specific hooks for starting a Stripe payment: the amount to charge and
 * storage of the payment intent client secret on the order. Both methods load the Documento by
 * primary key. Both treat an id of 0 or less as not found.
 */
package it.quamezo.cc.servlet;

import it.quamezo.bank.servlet.stripe._StripeSvlt;
import it.quamezo.contab.Documento;
import it.quamezo.db.ResParm;

import javax.servlet.http.HttpServletRequest;

public class StripeSvlt extends _StripeSvlt {
	private static final long serialVersionUID = -1087656160829384851L;

	protected ResParm saveClientSecret(HttpServletRequest req, long l_id, String l_clientSecret) {
		Documento doc = new Documento(getApFull(req));
		doc.findByPrimaryKey(l_id);
		if (doc.getId_documento()>0l) {
			// Only the Stripe transaction field is changed before this save.
			doc.setDescTransactionStripe(l_clientSecret);
			return doc.superSave();
		}
		return new ResParm(false,"no doc found:" + l_id);
	}
	protected long getAmount(HttpServletRequest req, long l_id) {
		Documento doc = new Documento(getApFull(req));
		doc.findByPrimaryKey(l_id);
		if (doc.getId_documento()>0l) {
			// Converts the total to cents. Rounding is needed because 19.99*100.0 gives
			// 1998.9999999999998 in double, which rounds to 1999 rather than truncating to 1998. A
			// missing document yields 0.
			return Math.round(doc.getTotaleDocumento()*100.0);
		}
		return 0;
	}
}
