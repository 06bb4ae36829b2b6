/*
 * Servlet at /admin/lav/LavPezza.abl. It uses the same LavPezza bean and criteria and the same
 * combo as the bolla screen, but with the "lavPezzaCli" page and checks on each user. For users
 * with profile 10, searches are narrowed to their own id_clifor. Their piece lookups by code
 * succeed only when the row's document belongs to that customer, and a document PDF is sent only
 * for their own customer's documents. Other profiles pass these checks untouched. Each check reads
 * the logged-in user again from the request and casts it to Users.
 */
package it.quamezo.tex.lav.servlet;

import it.quamezo.anag.Users;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.tex.lav.LavPezzaCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/lav/LavPezza.abl" })
public class LavPezzaSvlt extends _AnagTexAdapterSvlt {

	private static final long serialVersionUID = -3363295810121263153L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("listaTipiDocumento",
				new TipoDocumento(apFull).findByTipologiaClienteFornitoreAFT(0, "C", 0, -1));
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new LavPezza(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new LavPezzaCR(getApFull(req));
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return "lavPezzaCli";
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {

		getApFull(req);
		// The cast requires getLoginUser to return a Users instance, otherwise a
		// ClassCastException is thrown.
		Users theUser = (Users) getLoginUser(req);
		// customer users (profile 10) only see their own customer's pieces
		if (theUser.getId_userProfile() != 10L) {
			super.search(req, res);
		} else {
			// An id_clifor of 0 or less means no customer is set: the search is skipped and only a
			// grant message page is shown, so such a user sees no pieces at all.
			if (theUser.getId_clifor() > 0) {
				// The customer id is put on the request as a string attribute before the inherited
				// search runs.
				req.setAttribute("id_clifor", String.valueOf(theUser.getId_clifor()));
				super.search(req, res);
			} else {
				sendGrantMessage(req,
						"Attenzione!! Non è stato impostato il cliente all'utente " + theUser.getLogin());
				callJsp(req, res);
			}
		}

	}

	public void _dettaglioDisposizione(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users) getLoginUser(req);
		RigaDocumento bean = null;
		String l_codicePezza = getRequestParameter(req, "codicePezza");
		new LavPezza(apFull);
		new ResParm(true);
		bean = new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		// The condition short-circuits, so getDocumento is read only when the row was found. A
		// missing code and a code belonging to another customer both get the same "Pezza NON
		// Trovata" reply.
		if (bean.getDBState() == 1 && (theUser.getId_userProfile() != 10L
				|| theUser.getId_clifor() == bean.getDocumento().getId_clifor())) {
			sendHtmlMsgResponse(req, res, bean.getDocumento().getClifor().getCognomeNome() + " "
					+ bean.getDocumento().getRiferimento() + " " + bean.getDescrizioneRigaCompleta());
		} else {
			sendHtmlMsgResponse(req, res, "Pezza NON Trovata");
		}
	}

	@Override
	protected int getPageRow(HttpServletRequest req) {
		return 100;
	}

	// Sends the document with id_documento as a PDF; a document counts as found only when its id
	// after lookup is above 0.
	public void _printDoc(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users) getLoginUser(req);

		long l_id = 0;

		Documento bean = null;

		l_id = getRequestLongParameter(req, "id_documento");

		bean = new Documento(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_documento() > 0) {
			// Reduces to "profile is not 10, or the customer matches"; the explicit profile-10
			// test in the second branch is implied by the first one failing.
			if (((theUser.getId_userProfile() != 10L)
					|| (theUser.getId_userProfile() == 10L
							&& theUser.getId_clifor() == bean.getId_clifor()))) {
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				// Set after fillObject, so the PDF always covers the document that passed the
				// check, whatever the filled fields held.
				CR.setId_documentoS(l_id);
				// The file name is "Doc ", the document number, and a timestamp from DBAdapter.
				sendPdf(res, bean.creaDocumentoPdf(CR, false),
						"Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			} else {
				sendHtmlMsgResponse(req, res, "Attenzione!! Non hai i permessi per visualizzare questo documento!!");
			}
		} else {
			sendHtmlMsgResponse(req, res, "Attenzione!! Documento non trovato!!");
		}

	}
}
