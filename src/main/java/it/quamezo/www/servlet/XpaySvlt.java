/*
 * Extends the bank XPay servlet so that, before the payment request is sent, the id_documentoXpay
 * request parameter is stored in the session as a string.
 */
package it.quamezo.www.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XpaySvlt extends it.quamezo.bank.servlet.xpay.XpaySvlt {
	
	public XpaySvlt() {
		super();
	}

	protected void prepareSendRequest(HttpServletRequest req, HttpServletResponse res) {
		
		long l_id_documentoXpay = getRequestLongParameter(req, "id_documentoXpay");
		req.getSession().setAttribute("id_documentoXpay", String.valueOf(l_id_documentoXpay));
	}

}
