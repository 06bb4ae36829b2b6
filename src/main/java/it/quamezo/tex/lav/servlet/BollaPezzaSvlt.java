/*
 * Servlet at /admin/lav/BollaPezza.abl that plugs LavPezza and LavPezzaCR into the search and
 * detail flow inherited from _AnagTexAdapterSvlt, using the "bollaPezza" page and 100 rows per
 * page. The underscore-prefixed handlers do four things: look up a piece by its code, show a piece
 * by id, edit a piece, and build documents from a list of piece ids. The handlers that change data
 * finish by calling search, so the list page is drawn again with any message or result they put on
 * the request.
 */
package it.quamezo.tex.lav.servlet;

import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.tex.lav.LavPezzaCR;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/lav/BollaPezza.abl" })
public class BollaPezzaSvlt extends _AnagTexAdapterSvlt {

	private static final long serialVersionUID = -3363295810121263153L;

	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		// Only the search page gets a combo, exposed as listaTipiDocumento; the detail hook above
		// is left empty.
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
		return "bollaPezza";
	}

	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {

		getApFull(req);

		super.search(req, res);
	}

	// Replies with a bare message instead of a page: the customer name, document reference and
	// full row description of the document row matching codicePezza, or "Pezza NON Trovata".
	public void _dettaglioDisposizione(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		RigaDocumento bean = null;
		String l_codicePezza = getRequestParameter(req, "codicePezza");
		new LavPezza(apFull);
		new ResParm(true);
		bean = new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		// A DBState of 1 is what these handlers treat as a successful lookup; any other value
		// falls to the not-found reply.
		if (bean.getDBState() == 1) {
			sendHtmlMsgResponse(req, res, bean.getDocumento().getClifor().getCognomeNome() + " "
					+ bean.getDocumento().getRiferimento() + " " + bean.getDescrizioneRigaCompleta());
		} else {
			sendHtmlMsgResponse(req, res, "Pezza NON Trovata");
		}
	}

	public void _generaDocumento(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		ResParm rp = new ResParm(true);
		String lavPezze = getRequestParameter(req, "id_lavPezze");
		// The ids arrive as one comma-separated string, so "12,15,20" becomes three ids passed
		// together to creaBollaDaLista.
		String[] id_lavPezze = lavPezze.split(",");

		LavPezzaCR CR = new LavPezzaCR(apFull);
		// The criteria are filled from the request fields and then stamped with the logged-in
		// user's id before the bean uses them.
		fillObject(req, CR);
		CR.setId_users(getLoginUser(req).getId_users());

		LavPezza bean = new LavPezza(apFull);
		// append merges the bean's result into rp, so status and message come from
		// creaBollaDaLista; on success its return object is cast to Vectumerator.
		rp.append(bean.creaBollaDaLista(CR, id_lavPezze));
		if (rp.getStatus()) {
			req.setAttribute("listaDocumenti", (Vectumerator) rp.getReturnObj());
		} else {
			sendMessage(req, rp.getMsg());
		}
		// search runs on both outcomes, so the list is redrawn with either the created documents
		// or the error message.
		search(req, res);
	}

	// Loads the piece by id_lavPezza and always forwards to lavPezzaE.jsp; the bean attribute is
	// set only when the piece is found, otherwise only an error message is set.
	public void _mostraPezza(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		long l_id = getRequestLongParameter(req, "id_lavPezza");
		LavPezza bean = new LavPezza(apFull);
		new ResParm(true);

		bean.findByPrimaryKey(l_id);
		if (bean.getDBState() == 1) {
			req.setAttribute("bean", bean);
		} else {
			sendMessage(req, "ERRORE! pezza non trovata");
		}

		forceJspPageRelative("lavPezzaE.jsp", req);
		callJsp(req, res);
	}

	// Overwrites the piece's metres, numColpi and codicePancale with the values from the edit
	// form's ...E fields, then saves.
	public void _aggiungiPezza(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		LavPezza bean = new LavPezza(apFull);
		long l_id = getRequestLongParameter(req, "id_lavPezzaE");
		long l_numColpi = getRequestLongParameter(req, "numColpiE");
		double l_mtPezza = getRequestDoubleParameter(req, "mtPezzaE");
		String l_codicePancale = getRequestParameter(req, "codicePancaleE");

		ResParm rp = new ResParm(true);

		bean.findByPrimaryKey(l_id);
		if (bean.getDBState() == 1) {
			bean.setMtPezza(l_mtPezza);
			bean.setNumColpi(l_numColpi);
			bean.setCodicePancale(l_codicePancale);
			// rp is replaced by the save result, so the message below reflects the save and not
			// the lookup.
			rp = bean.save();
			if (rp.getStatus()) {
				// For example, a piece P1 saved with 52.5 gives "Pezza P1 aggiornata per Mt. 52.5
				// su Tela " followed by the document reference and customer name.
				sendMessage(req, "Pezza " + bean.getCodicePezza() + " aggiornata per Mt. " + l_mtPezza + " su Tela "
						+ bean.getDocumento().getRiferimento() + " di "
						+ bean.getDocumento().getClifor().getCognomeNome());
			} else {
				sendMessage(req, rp.getMsg());
			}

		} else {
			sendMessage(req, "ERRORE! pezza non trovata");
		}

		search(req, res);
	}

	@Override
	protected int getPageRow(HttpServletRequest req) {
		// Fixed page size of 100 rows, whatever the request asks.
		return 100;
	}

}
