/*
 * Handles the payment result that arrives as a SellaResp for web orders. recordOrder acts only on
 * error code "0". It finds the Documento by its web order number, marks it paid with today's dates
 * and the auth code, saves it and mails the order confirmation. A document already flagged as paid
 * is not saved or mailed again, so a repeated result changes nothing. preparePaymenResPage loads
 * the same document for the result page. getAp2 builds a second set of connection parameters once
 * and keeps it in a static field shared by all instances.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.Users;
import it.quamezo.bank.sella.SellaResp;
import it.quamezo.bank.servlet.sella.GetSellaResponseSvlt;
import it.quamezo.cart.Cart;
import it.quamezo.cc.Attivita;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.gtm.GoogleDataLayer;
import it.quamezo.gtm.GoogleDataLayerBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RicevutaSellaSvlt extends GetSellaResponseSvlt {

	private static final long serialVersionUID = -5795730239132540019L;
	protected static ApplParmFull  ap2;



	protected void recordOrder(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		boolean debug = false;
		ApplParmFull apFull = getApFull(req);
		Users utente = (Users) getLoginUser(req);

		if (sellaRes != null) {
			// Only error code "0" counts as success. Any other code, or a null response, records
			// nothing.
			if (sellaRes.getMyerrorcode().equals("0")) {
				long l_id_ordine = sellaRes.getId_ordine();
				if (debug)
					l_id_ordine = 48081;
				Documento bean = new Documento(apFull);
				System.out.println("sella recordOrder: " + "" + l_id_ordine);
				bean.findByProgOrdineWww(l_id_ordine);
				if (bean.getFlgPagata() != 1) {
				bean.setDataPagamento(DBAdapter.getToday());
				bean.setDataTransaction(DBAdapter.getToday());
				bean.setDescTransaction(sellaRes.getMyauthcode());
				bean.setFlgPagata(1); // pagato sella
				ResParm rp = bean.save();
				// The mail goes out only after a successful save. When the request has no
				// logged-in user, it goes to the web user linked to the document's customer.
				if (rp.getStatus()) {
					if (utente == null)
						utente = bean.getClifor().getUserWww();
					rp = bean.sendOrderMailMessageTuttofoto(utente, true, true, false, false);
				}
				}

				// This block runs for every successful response, including one for an order that
				// was already paid, so the purchase data layer is set each time.
				Attivita attivita=Attivita.getDefaultInstance(apFull);
				if (attivita.isTagManagerAttivo()) {
					GoogleDataLayer  gdl = new GoogleDataLayer(
							GoogleDataLayerBuilder.purchaseOrder("eec.purchase", bean));
					req.setAttribute("_gdl", gdl); 
				}
			}
		}
	}

	protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, SellaResp sellaRes) {
		boolean debug = false;
		long l_id_ordine = 0;
		if (sellaRes != null)
			l_id_ordine = sellaRes.getId_ordine();
		if (debug)
			l_id_ordine = 48081;
		Documento bean = new Documento(getApFull());

		bean.findByProgOrdineWww(l_id_ordine);

		if (debug) {
			sellaRes.setMyerrorcode("0");
			recordOrder(req, res, sellaRes);
		}
		req.setAttribute("bean", bean);
	}

	protected String getCheckOutMailMessage() {
		// The checkout mail text comes from the application parameter keyed by Cart.P_CHECKOUTMSG.
		return getParm(Cart.P_CHECKOUTMSG).getTesto();
	}


	protected ApplParmFull getAp2() {
		// Built on first use from the DBDRIVER2, DBNAME2, USER2 and PASSWORD2 application
		// parameters. Later calls return the same instance.
		if (ap2 == null) {
			ap2 = new ApplParmFull(new ApplParm(
					getApFull().getParm("DBDRIVER2").getNumeroInt(),
					getApFull().getParm("DBNAME2").getTesto(),
					getApFull().getParm("USER2").getTesto(),
					getApFull().getParm("PASSWORD2").getTesto()
					)
			 );
		}
		return ap2;
		
	}

	public void _test(HttpServletRequest req, HttpServletResponse res) {
					}
}
