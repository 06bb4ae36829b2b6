/*
 * Handles return (reso) requests on Documento orders. getBean and getBeanCR supply Documento and
 * DocumentoCR objects to the inherited _WwwSvlt flow. afterSave sends the return mail and hands
 * back its result. The extra command sendMailReso loads the order named by id_ordine, sends the
 * same mail and then redisplays it. Any other unknown command falls back to a search.
 */
package it.quamezo.www.servlet;

import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResoSvlt extends _WwwSvlt {

	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req,HttpServletResponse res) {
		Documento bean = (Documento)l_bean;
		// Rows come back in reverse order only when the document type's print-order flag is
		// exactly 1; any other value, such as 0 or 2, gives 0.
		int ordineInverso=(bean.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1 ? 1 : 0);
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0,0,ordineInverso));
		// The default read message is blanked so the detail page opens without text after a plain
		// load; any other message is kept.
		if (req.getAttribute("msg").equals("Lettura effettuata")){
			req.setAttribute("msg","");
		}
	}

	protected void fillComboAfterSearch(CRAdapter CR,
			HttpServletRequest req, HttpServletResponse res) {
		return;

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res) {
		return;

	}

	/**
	 * Invia la mail di richiesta reso per l'ordine indicato da id_ordine
	 * @param req
	 * @param res
	 */
	protected void sendMailReso(HttpServletRequest req,
			HttpServletResponse res) {

		Documento bean=null;
		ResParm rp = new ResParm(true,"");
		long l_id=getRequestLongParameter(req, "id_ordine");
		bean = new Documento(getApFull(req));
		// An exception from the lookup or the mailing replaces the message with the localized
		// SAVE_FAIL text; showBean runs in both cases.
		try {
			bean.findByPrimaryKey(l_id);
			rp=bean.sendResoMailMessage();
			sendMessage(req, rp.getMsg());

		} catch (Exception e) {
			forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
		}
		showBean(req, res);
		return;

	}

	@Override
	protected String getCRAttribute(HttpServletRequest req) {
		return "CRRes";
	}

	@Override
	protected ResParm beforeSearch(HttpServletRequest req,HttpServletResponse res)
	{
		DocumentoCR cr=new DocumentoCR(getApFull(req));
		if (getLoginUserId(req)!=null)
			req.setAttribute("id_users",String.valueOf(getLoginUserId(req).longValue()));
		return new ResParm(true);
	}

	@Override
	protected void otherCommands(HttpServletRequest req,HttpServletResponse res)
	{
		String cmd = getCmd(req);
		if (cmd.equals("sendMailReso")){
			sendMailReso(req,res);
		} else
		{
			search(req, res);
		}
		return;
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "reso" ;
	}

	@Override
	protected ResParm afterSave(DBAdapter l_bean, HttpServletRequest req,HttpServletResponse res) {
		Documento bean = (Documento)l_bean;
		return bean.sendResoMailMessage();
	}
}
