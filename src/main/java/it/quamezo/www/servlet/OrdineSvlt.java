/*
 * Serves a customer's web orders, stored as Documento records. Searches are limited to the
 * logged-in user's customer and the web-order document type. Detail views require the order to
 * belong to that customer or, for a visitor without a login, to match the order id in the idcrypt
 * session value. otherCommands first routes any stored idcrypt to _vediOrdineCrypt, which decodes
 * it, keeps it in session for user 0 and shows the order. Otherwise it dispatches the payment,
 * refresh, cancel and mail commands; each reloads the order by id_documento and ends by showing it
 * or a payment page.
 */
package it.quamezo.www.servlet;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.common.Access;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OrdineSvlt extends _WwwSvlt {
	
	/**
	 * The detail page gets the web payment types and the document rows, reversed when the document
	 * type's flgOrdinamentoRigheStampa is 1. The generic read message is then blanked, which
	 * requires a msg attribute to be present.
	 */
	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res){
		Documento bean = (Documento)l_bean;
		req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findPagamentiWww(false,false));	
		boolean ordineInverso = bean.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1;
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso?1:0) );
		if ((req.getAttribute("msg")).equals("Lettura effettuata")) 
			req.setAttribute("msg", "");		
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res){

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	/**
	 * True only for a stored order (DB state 1) whose customer equals the logged-in user's
	 * non-zero customer. A user with id_clifor 0 never matches, even on an order with id_clifor 0.
	 */
	protected boolean isOrdineUtente(HttpServletRequest req, Documento bean) {
		long l_id_user = getLoginUserId(req);
		Users user = new Users(getApFull(req));
		user.findByPrimaryKey(l_id_user);
		return bean.getDBState() == 1 && user.getId_users() > 0 && user.getId_clifor() > 0 && user.getId_clifor() == bean.getId_clifor();
	}

	/**
	 * Stamps today's date as the payment date on the user's own order and saves it; an order
	 * belonging to someone else gets an error message. The order is shown again in every case,
	 * including after an exception.
	 */
	protected void payBonifico(HttpServletRequest req, HttpServletResponse res){
		try {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			Documento bean = new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineUtente(req, bean)) {
				sendMessage(req, "Errore! Ordine Errato!!");
				showBean(req, res);
				return;
			}
			bean.setDataPagamento(DBAdapter.getToday());
			ResParm rp = bean.save();
			String theMsg="";
			if (rp.getStatus()) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			forceMessage(req, e.getMessage());
		}
		showBean(req, res);
	}
	
	/**
	 * Saves the order without changing it. On success it renders DocumentoCc.jsp with the rows in
	 * print order; a failed save or an exception shows the message and the order detail.
	 */
	protected void payCc(HttpServletRequest req, HttpServletResponse res){
		try {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			Documento bean = new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			getRequestLongParameter(req, "flgTipoPagamento");
			ResParm rp = bean.save();
			String theMsg="";
			req.setAttribute("bean", bean);
			if (rp.getStatus()) {		
				forceJspPageRelative("DocumentoCc.jsp", req);
				boolean ordineInverso = bean.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1;
				req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso?1:0) );
				callJsp(req, res);
			} else {
				forceMessage(req, rp.getMsg());
				showBean(req, res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}	
	}
	
	/**
	 * Stores the request's id_tipoPagamento on the order and renders Documento.jsp with it; the
	 * save result is not checked.
	 */
	protected void refreshPayment(HttpServletRequest req, HttpServletResponse res){
		try {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			Documento bean = new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			long l_id_tipoPagamento = getRequestLongParameter(req, "id_tipoPagamento");
			bean.setId_tipoPagamento(l_id_tipoPagamento);
			bean.save();
			
			String theMsg="";
			req.setAttribute("bean", bean);		
			forceJspPageRelative("Documento.jsp", req);
			callJsp(req, res);
			
		} catch (Exception e) {
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}	
	}
	
	/**
	 * Only the owner's order is cancelled, by setting flgStatoOrdineWww to 99 and
	 * flgStatoPrenotazione to 100 before saving. The message depends on the save status, and the
	 * order is shown again either way.
	 */
	protected void cancelOrder(HttpServletRequest req, HttpServletResponse res){
		try {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			Documento bean = new Documento(getApFull(req));
			bean.findByPrimaryKey(l_id_documento);
			if (!isOrdineUtente(req, bean)) {
				sendMessage(req, "Errore! Ordine Errato!!");
				showBean(req, res);
				return;
			}
			bean.setFlgStatoOrdineWww(99L);
			bean.setFlgStatoPrenotazione(100L);
			ResParm rp = bean.save();			
			String theMsg="";
			req.setAttribute("bean", bean);
			if (rp.getStatus())
				sendMessage(req, "Documento annullato");
			else
				forceMessage(req, rp.getMsg());
			showBean(req, res);

			
		} catch (Exception e) {
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}	
	}
	
	/**
	 * Sends the order mail in the request language and shows its result message. Any exception,
	 * including one from the lookup, shows the localised SAVE_FAIL message instead.
	 */
	protected void sendMailOrder(HttpServletRequest req, HttpServletResponse res) {
		Documento bean = null;
		ResParm rp = new ResParm(true,"");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = new Documento(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			rp = bean.sendOrderMailMessage(getLang(req), true, true, false);
			sendMessage(req, rp.getMsg());
		} catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
		}
		showBean(req, res);
	}
	
	/**
	 * Order searches keep their criteria under CROrd.
	 */
	protected String getCRAttribute(HttpServletRequest req) {
		return "CROrd";
	}
	
	/**
	 * For a logged-in user, the search is forced to that user's customer (-1 when id_clifor is 0),
	 * to the ID_DOC_ORDINE_WWW document type and to id_users 0, and a negative
	 * flgStatoPrenotazione becomes 0. Requests without a login id are left untouched.
	 */
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		DocumentoCR CR = new DocumentoCR(getApFull(req));
		fillObject(req, CR);
		if (getLoginUserId(req) != null && getLoginUserId(req) > 0) {
			Users user = (Users) getLoginUser(req);
			if (user.getId_clifor() == 0)
				req.setAttribute("id_clifor", "-1");
			else
				req.setAttribute("id_clifor", String.valueOf(user.getId_clifor()));
			req.setAttribute("id_tipoDocumento", getParm("ID_DOC_ORDINE_WWW").getNumeroLong());
			if (CR.getFlgStatoPrenotazione() < 0)
				req.setAttribute("flgStatoPrenotazione", "0");
			req.setAttribute("id_users", "0");
		}
		return new ResParm(true);
	}
	
	protected void otherCommands(HttpServletRequest req,
			HttpServletResponse res) {
		//vedi se non c'e' un id ordine crittografato 
		String idCryptParm = "idcrypt";
		// A stored idcrypt session value takes precedence over cmd, so every command in such a
		// session shows the encrypted order.
		String l_id_ordineCript = (String) req.getSession().getAttribute(idCryptParm);
		if (l_id_ordineCript != null && !l_id_ordineCript.isEmpty()) {
			_vediOrdineCrypt(req, res);
		}else{
		
			String cmd = getCmd(req);
			if(cmd.equals("payBon")){
				payBonifico(req, res);
			}else if(cmd.equals("payCc")){
				payCc(req, res);
			}else if(cmd.equals("refreshPayment")){
				refreshPayment(req, res);
			}else if(cmd.equals("cancelOrder")){
				cancelOrder(req, res);
			}else if(cmd.equals("sendMailOrder")){
				sendMailOrder(req, res);
			}else{
				search(req, res);
			}
		}
	}
	
	/**
	 * The view is allowed when the document is not stored, when the logged-in user's customer
	 * matches the order, or, for a user with no id, when the session idcrypt decodes to this
	 * id_documento. Otherwise an error message is set, id_documento is reset to 0 and a search
	 * runs. For example, an anonymous idcrypt for order 42 with id_documento=43 is refused.
	 */
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id_user = getLoginUserId(req);
		
		Users user = new Users(apFull);
		user.findByPrimaryKey(l_id_user);
		
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		Documento bean = new Documento(apFull);
		bean.findByPrimaryKey(l_id_documento);
		
		boolean l_crypt_ok = false;
		if (user.getId_users() <= 0) {
			String l_crypt = (String) req.getSession().getAttribute("idcrypt");
			try {
				// Any failure while decoding or parsing counts as no match.
				l_crypt_ok = l_crypt != null && Long.parseLong(DBAdapter.deCrypt(l_crypt)) == l_id_documento;
			} catch (Exception e) {
				l_crypt_ok = false;
			}
		}
		if( (bean.getDBState() == 1 ) && ((user.getId_users() > 0 ) ? (user.getId_clifor()!=bean.getId_clifor()) : !l_crypt_ok)){
			sendMessage(req, "Errore! Ordine Errato!!");
			req.setAttribute("id_documento", "0");
			search(req, res);
		}else{	
			// This refresh only runs for a stored order with payment type 4, flgProcediPagamento 1
			// and an empty transaction description.
			if(bean.getDBState()==1 && bean.getId_tipoPagamento()== 4L && bean.getFlgProcediPagamento() == 1L && bean.getDescTransaction().isEmpty()){   //non so perche' a volte xPay non va	ad assegnare id_transaction
				bean.agiornaNuovoId_documentoXpay();
			}
			super.showBean(req, res);
		}
	}
	
	/**
	 * The idcrypt request parameter wins over the session value. A value that decodes to a
	 * positive id is kept in session only when the login user id is 0, and removed otherwise; the
	 * order is then shown with cmd md. An undecodable value runs a search, and an empty one
	 * renders nothing.
	 */
	public void _vediOrdineCrypt(HttpServletRequest req, HttpServletResponse res){
		String idCryptParm = "idcrypt";
		String l_id_ordineCript = getRequestParameter(req, idCryptParm);
		if (l_id_ordineCript.isEmpty() && req.getSession().getAttribute(idCryptParm) != null ) {
			l_id_ordineCript = (String) req.getSession().getAttribute(idCryptParm);
		}if (!l_id_ordineCript.isEmpty() ) {
			long l_id_ordine = -1;
			try {
				l_id_ordine = Long.parseLong(DBAdapter.deCrypt(l_id_ordineCript));
			} catch (Exception e) {
				l_id_ordine = -1;
			}
			if (l_id_ordine>0){
				if(getLoginUserId(req)==0){  //solo xl'utente zero faccio la sessione
					req.getSession().setAttribute(idCryptParm, l_id_ordineCript);
				}else{
					req.getSession().removeAttribute(idCryptParm);
				}				
				req.setAttribute("id_documento", String.valueOf(l_id_ordine));
				req.setAttribute("cmd", "md");

				showBean(req, res);
			}else search(req, res);
		}
	}
	
	/**
	 * With sw=1 the page name becomes the bean name plus the Access suffissoE and then E, so a
	 * name N with suffix X gives NXE, or NE with no suffix. Otherwise the plain bean name is
	 * returned.
	 */
	protected String getBeanPageName(HttpServletRequest req) {
		String temp = getBeanName(req);
		Access access = new Access(getApFull(req));
		access.findByPrimaryKey(Access.convertFieldToTableName(temp));
		if (getRequestParameter(req, "sw").equals("1")) {
			if (!access.getSuffissoE().isEmpty())
				return temp + access.getSuffissoE() + "E";
			else
				return temp + "E";
		} else {
			return temp;
		}
	}
}
