/*
 * Processes the Stripe redirect after a payment. recordOrder acts only when redirect_status is
 * "succeeded". It finds the Documento whose Stripe transaction field holds the payment intent
 * client secret, which StripeSvlt.saveClientSecret stores. If the document is not yet paid,
 * recordOrder marks it paid, saves it and has Attivita send the order mail in the user's language.
 * preparePaymenResPage loads the same document and sets the bean, the allowed payment types and
 * the rows for the result page.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.bank.servlet.stripe._StripeResponseSvlt;
import it.quamezo.bank.stripe.StripeResp;
import it.quamezo.cc.Attivita;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.gtm.GoogleDataLayer;
import it.quamezo.gtm.GoogleDataLayerBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StripeResponseSvlt extends _StripeResponseSvlt {
	private static final long serialVersionUID = -4056911711739700875L;

	@SuppressWarnings("unused")
	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, StripeResp stripeRes) {
		boolean debug = false;
		ApplParmFull apFull = getApFull(req);
		// Here stripeRes and its redirect status must be non-null. preparePaymenResPage is the
		// method that checks the response for null.
		String status = stripeRes.getRedirect_status();
		String clientSecret = stripeRes.getPayment_intent_client_secret();
		if (debug)
			System.out.println("StripeSvlt recordOrder prog www: status"
					+	status
					+ " clientSecret:"
					+ clientSecret);

		if (status.equals("succeeded")) {
				Documento bean = new Documento(apFull);
				bean.findByDescTransactionStripe(stripeRes.getPayment_intent_client_secret());
				if (debug)
					System.out.println("StripeSvlt recordOrder prog www: " +
							bean.getProgOrdineWww() + " TROVATO E APPROVATO");
				// A document already flagged as paid is left untouched, so a repeated redirect
				// neither saves it nor sends the mail again.
				if (bean.getFlgPagata() != 1) {
				bean.setDataPagamento(DBAdapter.getToday());
				bean.setDataTransaction(DBAdapter.getToday());
				// After payment the client secret is stored in the general transaction field as
				// well, so both fields hold it.
				bean.setDescTransaction(clientSecret);
				bean.setFlgPagata(1); // pagato stripe
				ResParm rp = bean.save();
				if (rp.getStatus()) {
					long l = (bean.getFlgWwwRichiedeFattura()==1) ?
								22L :
								23L;
					Attivita attivita=Attivita.getDefaultInstance(apFull);
					Users utente=(Users) getLoginUser(req);
					// With no logged-in user, the mail and its language come from the web user of
					// the document's customer.
					if (utente == null)
						utente = bean.getClifor().getUserWww();
					rp = attivita.sendOrderMailMessageCC(bean, utente, utente.getLang(), true, true, false, false, req);
				}
				}

			// The purchase data layer is set for every succeeded redirect, whether or not this
			// call marked the order paid.
			Attivita attivita=Attivita.getDefaultInstance(apFull);
			if (attivita.isTagManagerAttivo()) {
				GoogleDataLayer  gdl = new GoogleDataLayer(
						GoogleDataLayerBuilder.purchaseOrder("eec.purchase", bean));
				req.setAttribute("_gdl", gdl); 
			}
		}
	}

	@SuppressWarnings("unused")
	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, StripeResp stripeRes) {
		boolean debug = false;
		ApplParmFull apFull = getApFull(req);
		String l_id_ordine = null;
		String status=null;
		if (stripeRes != null) {
			status = stripeRes.getRedirect_status();
			l_id_ordine = stripeRes.getPayment_intent_client_secret();
		}
		Documento bean = new Documento(apFull);
		bean.findByDescTransactionStripe(l_id_ordine);
		if (debug) {
			l_id_ordine = "xxx";
			stripeRes.setRedirect_status("succeeded");
			recordOrder(req, res, stripeRes);
		}
		req.setAttribute("bean", bean);
		// The first flag is true when the customer's nation id is not "I", and the second is true
		// when the delivery type is 2. For example, a customer with "I" and delivery type 2 calls
		// findPagamentiWww(false, true).
		req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findPagamentiWww(bean.getClifor().getId_nazione().equals("I") ? false : true,bean.getFlgDeliveryType()==2 ? true : false) );
		// The reverse print order flag works as in ResoSvlt: a flag of 1 gives reversed rows,
		// anything else gives 0.
		int ordineInverso = (bean.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso));
	}
}
