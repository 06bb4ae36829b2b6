/*
 * PayPal Checkout servlet that ties PayPal orders to order documents through the transaction
 * description. getPayPalReq turns the encrypted id parameter into the document id and its total.
 * updatePaypalOrderId then stores PayPal's order id in descTransaction. recordOrder later finds
 * the document by that value, so it finds an order only after the id has been stored.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.Users;
import it.quamezo.bank.paypalcheckout.PayPalReq;
import it.quamezo.cc.Attivita;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.gtm.GoogleDataLayer;
import it.quamezo.gtm.GoogleDataLayerBuilder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * Servlet implementation Customer Care
 */

public class PaypalCheckoutSvlt extends it.quamezo.bank.servlet.paypalcheckout.PaypalCheckoutSvlt {
    private static final long serialVersionUID = 5775575153032080843L;

    /**
     * Both "id" and "status" must be present in the JSON, since org.json's getString throws when a
     * key is missing. Only "COMPLETED" goes ahead. An order already flagged paid is not saved or
     * mailed again.
     */
    protected void recordOrder(HttpServletRequest req, HttpServletResponse res, JSONObject jso) {
        ApplParmFull apFull = getApFull(req);
        String orderId = jso.getString("id");
        String status = jso.getString("status");
        System.out.println("paypalsvltcheckout  recordOrder prog www: status" + status + " orderid:" + orderId);
        if (status.equals("COMPLETED")) {
            Documento bean = new Documento(apFull);
            bean.findByDescTransaction(orderId);
            System.out.println("paypalsvltcheckout  recordOrder prog www: " + bean.getProgOrdineWww() + " TROVATO E APPROVATO");
            if (bean.getFlgPagata() != 1) {
            bean.setDataPagamento(DBAdapter.getToday());
            bean.setDataTransaction(DBAdapter.getToday());
            bean.setDescTransaction(orderId); // descTransaction contiene l'id dell'ordine PayPal
            bean.setFlgPagata(1);
            ResParm rp = bean.save();

            if (rp.getStatus()) {
                if (bean.getFlgWwwRichiedeFattura() == 1) {
                    long l = 22;
                } else {
                    long l = 23;
                }
                Attivita attivita = Attivita.getDefaultInstance(apFull);
                Users utente = (Users) getLoginUser(req);
                if (utente == null)
                    utente = bean.getClifor().getUserWww();
				// The mail goes to the session user, or to the customer's web user when nobody is
				// logged in, in that user's language.
				rp = attivita.sendOrderMailMessageCC(bean, utente, utente.getLang(), true, true, false, false, req);
            }
            }
            // ------------------------------------------------
            // Tag manager integration
            // ------------------------------------------------
            Attivita attivita = Attivita.getDefaultInstance(apFull);
            // Added for every COMPLETED status, even when the order was already paid and nothing
            // was saved.
            if (attivita.isTagManagerAttivo()) {
                GoogleDataLayer gdl = new GoogleDataLayer(GoogleDataLayerBuilder.purchaseOrder("eec.purchase", bean));
                req.setAttribute("_gdl", gdl);
            }
        }
    }

    /**
     * A missing id, or one that fails to decrypt or parse, leaves l_id at 0. The request then goes
     * back with neither order id nor amount set. Otherwise it carries the loaded document's id and
     * total.
     */
    protected PayPalReq getPayPalReq(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        PayPalReq pReq = new PayPalReq();
        String l_id_docCrypt = getRequestParameter(req, "id");
        long l_id = 0;
        try {
            l_id = Long.parseLong(DBAdapter.deCrypt(l_id_docCrypt));
        } catch (Exception e) {
        }
        if (l_id > 0) {
            Documento doc = new Documento(apFull);
            doc.findByPrimaryKey(l_id);
            pReq.setId_ordine(doc.getId_documento());
            pReq.setAmt(doc.getTotaleDocumento());
        }
        return pReq;
    }

    /**
     * Writes PayPal's order id into descTransaction with superSave, and only when the document
     * exists (id above 0). The COMPLETED lookup in recordOrder depends on this value.
     */
    protected void updatePaypalOrderId(HttpServletRequest req, PayPalReq pReq) {
        ApplParmFull apFull = getApFull(req);
        Documento doc = new Documento(apFull);
        doc.findByPrimaryKey(pReq.getId_ordine());
        if (doc.getId_documento() > 0) {
            doc.setDescTransaction(pReq.getPaypalOrderId());
            doc.superSave();
        }
    }
}
