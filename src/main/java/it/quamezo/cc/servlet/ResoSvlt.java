/*
 * Manages return documents ("reso") through a shared servlet base class. getBean and getBeanCR
 * give that base a Documento and a DocumentoCR, and the hooks here fill request attributes for the
 * "reso" page. The sendMailReso command loads a document by its id_ordine parameter, sends its
 * return mail and shows it again. Any other command falls back to a search. afterSave also sends
 * the return mail and hands back that mail's ResParm.
 */
package it.quamezo.cc.servlet;

import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResoSvlt extends it.quamezo.www.servlet.ResoSvlt {
	private static final long serialVersionUID = -1875981812979270687L;

	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento) l_bean;

		// A tipo documento flag of 1 asks for the rows in reverse print order, so 1 is passed as
		// the third argument of findRigheDocumento; any other flag value gives 0.
		int ordineInverso = (bean.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;
		req.setAttribute("righeDocumento", bean.findRigheDocumento(0, 0, ordineInverso));
		// Clears the plain read confirmation, so a detail page reached by a simple load shows no
		// message.
		if (req.getAttribute("msg").equals("Lettura effettuata"))
			req.setAttribute("msg", "");
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {}

	protected DBAdapter getBean(HttpServletRequest req) {

		DBAdapter bean = new Documento(getApFull(req));
		return bean;
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		CRAdapter CR = new it.quamezo.contab.DocumentoCR(getApFull(req));
		return CR;
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {}

	protected void sendMailReso(HttpServletRequest req, HttpServletResponse res) {
		Documento bean = null;

		ResParm rp = new ResParm(true, "");
		// A missing parameter is used as given. When no document matches, the later calls work on
		// an empty bean.
		long l_id = getRequestLongParameter(req, "id_ordine");
		bean = new Documento(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			rp = bean.sendResoMailMessage();
			sendMessage(req, rp.getMsg());
		} catch (Exception e) {
			// A failure in the lookup or in sending the mail is reported with the locale's
			// SAVE_FAIL text. The bean is redisplayed in either case.
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
		}
		showBean(req, res);
	}

	@Override
	protected String getCRAttribute(HttpServletRequest req) {
		// The base class uses this key for this servlet's criteria object.
		return "CRRes";
	}
	@Override
	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		DocumentoCR cr= new DocumentoCR(getApFull(req));
		// Exposes the logged-in user's id as a string attribute for the search. Requests with no
		// logged-in user get no attribute.
		if (getLoginUserId(req) != null)
			req.setAttribute("id_users", String.valueOf(getLoginUserId(req).longValue()));
		return new ResParm(true);
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		// Every command other than sendMailReso, including unknown ones, runs a search.
		if (cmd.equals("sendMailReso")) {
			sendMailReso(req, res);
		} else {
			search(req, res);
		}

	}
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "reso";
	}

	@Override
	protected ResParm afterSave(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento) l_bean;
		return bean.sendResoMailMessage();
}

}
