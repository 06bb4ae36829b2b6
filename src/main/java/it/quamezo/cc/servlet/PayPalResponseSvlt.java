/*
 * Handles PayPal's return to the site on top of the bank package's response servlet. It supplies
 * the order bean for the result page, the checkout mail text from the cart parameter, and lazily
 * built settings for a second database.
 */
package it.quamezo.cc.servlet;

import it.quamezo.bank.paypal.PayPalResp;
import it.quamezo.bank.servlet.paypal.GetPayPalResponseSvlt;
import it.quamezo.cart.Cart;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PayPalResponseSvlt extends GetPayPalResponseSvlt {
    private static final long serialVersionUID = -7370187024494888710L;
    protected static ApplParmFull ap2;

    /**
     * With a null response the order id stays 0 and the lookup still runs before the bean is
     * stored as "bean".
     */
    protected void preparePaymenResPage(HttpServletRequest req, HttpServletResponse res, PayPalResp ppResponse) {
        long l_id_ordine = 0;
        if (ppResponse != null)
            l_id_ordine = ppResponse.getId_ordine();

        Documento bean = new Documento(getApFull());
        bean.findByProgOrdineWww(l_id_ordine);
        req.setAttribute("bean", bean);
    }

    protected String getCheckOutMailMessage() {
        return getParm(Cart.P_CHECKOUTMSG).getTesto();
    }

    /**
     * ap2 is static, so the settings built on the first call are reused by every later request
     * served by this class.
     */
    protected ApplParmFull getAp2() {
        if (ap2 == null) {
            ap2 = new ApplParmFull(new ApplParm(getApFull().getParm("DBDRIVER2").getNumeroInt(), getApFull().getParm("DBNAME2").getTesto(), getApFull().getParm("USER2").getTesto(), getApFull().getParm("PASSWORD2").getTesto()));
        }
        return ap2;
    }

}
