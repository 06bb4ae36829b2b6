/*
 * Completes an XPay card payment return for a Documento order, finding the order with
 * findByDocumentoXpay and the transaction code the gateway sends back. preparePaymenResPage puts
 * the order in request attribute bean for the result page. When the response carries no code, it
 * falls back to the session attribute id_documentoXpay. recordOrder marks the order paid and mails
 * the confirmation on a positive outcome. resetId_documentoXpay calls agiornaNuovoId_documentoXpay
 * on the order the code points to.
 */
package it.quamezo.www.servlet;

import it.quamezo.bank.servlet.xpay.GetXpayResponseSvlt;
import it.quamezo.bank.xpay.XpayResp;
import it.quamezo.contab.Documento;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RicevutaXpaySvlt extends GetXpayResponseSvlt {
	private static final long serialVersionUID = 8927367451552445757L;

	protected void preparePaymenResPage(HttpServletRequest req,HttpServletResponse res,XpayResp xpRes) {
		
		//recupero il documento per idxpay
		//il problema è che xpRes non sempre contiene il codTrans. Se non presente lo ricerco in sessione
		String l_id_documentoXpay="";
		if ((xpRes.getCodTrans()!=null) && (!xpRes.getCodTrans().isEmpty())){
			l_id_documentoXpay=xpRes.getCodTrans();		
		} else {
			l_id_documentoXpay=(String) req.getSession().getAttribute("id_documentoXpay");
		}
		
		Documento bean = new Documento(getApFull(req));
		bean.findByDocumentoXpay(l_id_documentoXpay);
		req.setAttribute("bean", bean);
	}

	/**
	 * Acts only when the response exists and its esito is exactly OK. If flgPagata is already 1,
	 * nothing is saved or mailed and rp stays successful, so a repeated return shows the success
	 * message again.
	 */
	protected void recordOrder(HttpServletRequest req,HttpServletResponse res, XpayResp xpRes) {
		//registro l'ordine 

		if ((xpRes != null) && (xpRes.getEsito().equals("OK"))){
			String l_id_documentoXpay=xpRes.getCodTrans();
			//recupero il documento tramite l'indice di ricerca
			Documento bean = new Documento(getApFull(req));
			bean.findByDocumentoXpay(l_id_documentoXpay);
			ResParm rp = new ResParm(true);
			// For an unpaid order, today's date becomes both transaction and payment date and the
			// gateway authorization code is stored before saving and mailing.
			if (bean.getFlgPagata() != 1) {
			bean.setDataTransaction(DBAdapter.getToday());
			bean.setDataPagamento(DBAdapter.getToday());
			bean.setDescTransaction(xpRes.getCodAut());
			rp = bean.save();
			//spedisco conferma via email
			rp.append(bean.sendOrderMailMessage(getLang(req),true,true,false));
			}
			req.setAttribute("id_documento", String.valueOf(bean.getId_documento()));
	
			// The flag is set after save() has run, so here it only travels on the bean placed in
			// the request.
			bean.setFlgOrdineWwwAppenaPagato(1);//lo utilizzo per settare un flag da utilizzare nelle successive elaborazioni
			req.setAttribute("bean", bean);
			if (rp.getStatus()){
				forceMessage(req,"L'ordine è stato pagato regolarmente.");		
			} else {
				forceMessage(req,"Errore! L'ordine risulta pagato ma è stato impossibile aggiornare lo stato. Contattare l'amministratore del sito.");
			}
		}
	}

	protected void resetId_documentoXpay(HttpServletRequest req,HttpServletResponse res, XpayResp xpRes) {
		if (xpRes != null){
			String l_id_documentoXpay=xpRes.getCodTrans();
			Documento bean = new Documento(getApFull(req));
			bean.findByDocumentoXpay(l_id_documentoXpay);
			bean.agiornaNuovoId_documentoXpay();
		}
	}

}
