/*
 * Servlet at /admin/lav/LavTessitura.abl that runs the inherited search and detail flow on
 * Documento records with DocumentoCR, using the "lavTessituraStart" page. Every search sets
 * flgTipologia to 200 on the request first. Both the search and detail pages get the full Telaio
 * list, and the detail also gets the document's rows filtered by a RigaDocumentoCR built from the
 * request. The handlers reset a row's processing state, update one row field, return the initial
 * colpi for a Telaio, and list a document's pieces. They end on the detail (showBean), the list
 * (search), a plain message reply, or a JSP chosen by user profile.
 */
package it.quamezo.tex.lav.servlet;

import it.quamezo.anag.Users;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;
import it.quamezo.tex.lav.LavPezza;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/lav/LavTessitura.abl" })
public class LavTessituraSvlt extends _AnagTexAdapterSvlt {

	private static final long serialVersionUID = -3363295810121263153L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		// The cast holds because getBean returns a Documento for this servlet.
		Documento bean = (Documento) beanA;

		RigaDocumentoCR CRRD = new RigaDocumentoCR(apFull);
		fillObject(req, CRRD);
		// The filled criteria are stored too, so the detail page can redisplay the row filter next
		// to the filtered rows.
		req.setAttribute("CRRD", CRRD);
		req.setAttribute("listaRigheDocumento", bean.findRigheDocumento(CRRD, 0, 0, false));

		req.setAttribute("listaTelaio", new Telaio(apFull).findAll());
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("listaTelaio", new Telaio(apFull).findAll());
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "lavTessituraStart";
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {

		getApFull(req);
		new DocumentoCR(getApFull(req));
		// Set as an Integer attribute on every search, including the searches triggered at the end
		// of the handlers below.
		req.setAttribute("flgTipologia", 200);
		super.search(req, res);
	}

	// Resets a document row only when it exists and its state is 10 or 20, for example 20 becomes
	// 0 and id_telaio becomes 0. Rows in any other state, or missing rows, are left as they are,
	// and the detail is shown in every case with no message.
	public void _annullaStatoLavorazione(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = 0;

		RigaDocumento bean = null;
		l_id = getRequestLongParameter(req, "id_rigaDocumento");

		new ResParm(true);

		bean = new RigaDocumento(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_rigaDocumento() > 0 && (bean.getFlgStatoLavorazioneRiga() == 20L
				|| bean.getFlgStatoLavorazioneRiga() == 10L)) {
			bean.setFlgStatoLavorazioneRiga(0);
			bean.setId_telaio(0);
			bean.save();
		}

		this.showBean(req, res);
	}

	public void _impostaTelaio(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = 0;

		Documento bean = null;
		l_id = getRequestLongParameter(req, "id_documento");
		getRequestLongParameter(req, "id_telaioR");
		getRequestLongParameter(req, "colpoInizialeR");

		bean = new Documento(apFull);
		try {
			bean.findByPrimaryKey(l_id);
			// A document id that finds nothing posts "Errore! Documento non valido". Any exception
			// is only logged through handleDebug, and search redraws the list in all cases.
			if (bean.getId_documento() > 0) {
				ResParm rp = new ResParm();
				if (rp.getStatus()) {
					sendMessage(req, "Telaio impostato correttamente");
				} else {
					sendMessage(req, rp.getMsg());
				}
			} else {
				sendMessage(req, "Errore! Documento non valido");
			}
		} catch (Exception e) {
			handleDebug("Impossibile Salvare");
			handleDebug(e);
		}
		search(req, res);
	}

	// Loads the document by id_documento and posts a message only when the status of rp is false;
	// exceptions are logged and the list is redrawn by search either way.
	public void _impostaColpiFinali(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = 0;

		Documento bean = null;
		l_id = getRequestLongParameter(req, "id_documento");
		getRequestLongParameter(req, "colpoFinaleR");

		bean = new Documento(apFull);
		try {
			bean.findByPrimaryKey(l_id);
			ResParm rp = new ResParm();
			if (!rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
		} catch (Exception e) {
			handleDebug("Impossibile Salvare");
			handleDebug(e);
		}
		search(req, res);
	}

	// Replies with the initial colpi of the Telaio with id_telaio as plain text. On any exception
	// the reply is a single space, so the caller always receives some answer.
	public void _trovaColpiIniziali(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = 0;

		Telaio bean = null;
		l_id = getRequestLongParameter(req, "id_telaio");

		bean = new Telaio(apFull);
		try {
			bean.findByPrimaryKey(l_id);
			sendHtmlMsgResponse(req, res, String.valueOf(bean.findColpiIniziali()));
		} catch (Exception e) {
			sendHtmlMsgResponse(req, res, " ");
		}
	}

	// Updates one field of a document row; reloads the detail when act ends with "refresh", else replies with a message
	public void _updateLTSField(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
		RigaDocumento bean = new RigaDocumento(apFull);
		bean.findByPrimaryKey(l_id_rigaDocumento);

		ResParm rp = new ResParm();

		if (bean.getId_rigaDocumento() > 0) {
			String fieldName = getRequestParameter(req, "fieldName");
			String value = getRequestParameter(req, "value");
			// updateFields receives the field name and value exactly as sent, and its ResParm
			// decides both the status and the message shown below.
			rp = bean.updateFields(fieldName, value);
		} else {
			// A missing row yields a failed rp, so both reply paths below report an error.
			rp.setStatus(false);
			rp.setMsg("Table desc non trovata!!!");
		}
		if (getAct(req).endsWith("refresh")) {
			if (rp.getStatus()) {
				sendMessage(req, "Campo aggiornato correttamente. " + rp.getMsg());
			} else {
				sendMessage(req, "Errore!! " + rp.getMsg());
			}
			// The parent document id is taken from the loaded row, so showBean reopens the
			// document the row belongs to.
			req.setAttribute("id_documento", bean.getId_documento());
			this.showBean(req, res);
		} else {
			if (rp.getStatus()) {
				sendHtmlMsgResponse(req, res, "Campo aggiornato correttamente.");
			} else {
				sendHtmlMsgResponse(req, res, "Errore!! " + rp.getMsg());
			}
		}
	}

	// Shows the pieces of document id_documento, choosing lavPezzeViewCli.jsp for profile 10 users
	// and lavPezzeView.jsp for everyone else before the lookup.
	public void _dettaglioPezze(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = 0;

		Documento bean = null;
		l_id = getRequestLongParameter(req, "id_documento");
		LavPezza pezza = new LavPezza(apFull);
		new ResParm(true);
		bean = new Documento(apFull);
		if (getLoginUser(req).getId_userProfile() == 10L) {
			setJspPageRelative("lavPezzeViewCli.jsp", req);
		} else {
			setJspPageRelative("lavPezzeView.jsp", req);
		}
		bean.findByPrimaryKey(l_id);
		Users theUser = (Users) getLoginUser(req);
		// A profile 10 user asking for another customer's document gets a permission message and
		// returns early, so the JSP picked above is never called.
		if (theUser.getId_userProfile() == 10L && theUser.getId_clifor() != bean.getId_clifor()) {
			sendHtmlMsgResponse(req, res, "Attenzione!! Non hai i permessi per visualizzare questo documento!!");
			return;
		}
		req.setAttribute("bean", bean);
		// Pieces are looked up by the id from the request, the same id used for the document
		// lookup.
		req.setAttribute("listaPezze", pezza.findByDocumento(l_id));

		callJsp(req, res);
	}
}
