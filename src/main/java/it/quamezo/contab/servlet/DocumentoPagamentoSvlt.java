/*
 * Servlet for DocumentoPagamento records on AblServletSvlt. Besides the detail, search and
 * new-record hooks that load payment types, and for searches the document types with flgTipologia
 * 20, it offers actions that list a clifor's payments as a JSP fragment, save several payments at
 * once from a delimited string, and export or print using criteria stored in the session under
 * getATTR_CRBEAN. Before a search it sets flgClienteFornitore from the selected clifor.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.contab.DocumentoPagamento;
import it.quamezo.contab.DocumentoPagamentoCR;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.StringTokenizer;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contab/DocumentoPagamento.abl", })

public class DocumentoPagamentoSvlt extends AblServletSvlt {

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaTipiPagamento", new TipoPagamento(
				getApFull(req)).findByCR(new TipoPagamentoCR(), 0, 0));
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("listaTipiPagamento", new TipoPagamento(apFull)
				.findByCR(new TipoPagamentoCR(), 0, 0));
		TipoDocumentoCR TDCR = new TipoDocumentoCR();
		// Only document types with flgTipologia 20 are offered in the search filter.
		TDCR.setFlgTipologia(20L);
		
		req.setAttribute("listaTipoDocumento", 
				new TipoDocumento(apFull).findByCR(TDCR, 0, 0));

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new DocumentoPagamento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {

		return new DocumentoPagamentoCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		req.setAttribute("listaTipiPagamento", new TipoPagamento(
				getApFull(req)).findByCR(new TipoPagamentoCR(), 0, 0));
		DocumentoPagamento bean = new DocumentoPagamento(getApFull(req));
		// The new payment is tied to the document id passed in the request.
		bean.setId_documento(getRequestLongParameter(req, "id_documento"));
		req.setAttribute("bean", bean);
	}

	public void _loadLista(HttpServletRequest req, HttpServletResponse res) {

		long id_clifor = getRequestLongParameter(req, "id_clifor");

		// Loads the clifor's payments with 1L as second argument and renders
		// documentoPagamentoList.jsp directly instead of the usual page.
		req.setAttribute("listaPagamenti", new DocumentoPagamento(
				getApFull(req)).findByClifor(id_clifor, 1L));

		setJspPageRelative("/documentoPagamentoList.jsp", req);
		callJsp(req, res);

	}

	public void _savePagamenti(HttpServletRequest req, HttpServletResponse res) {

		// formato: "id_documento,importo,tipoIncasso|id_documento,importo,tipoIncasso|..."
		String listaDocumenti = getRequestParameter(req, "listaDocumenti");
		// Entries are split on "|" and fields on ",": for example "12,50.0,1|13,20.5,2" saves two
		// payments, document 12 with importo 50.0 and tipo incasso 1, then document 13 with 20.5
		// and 2. A field that is not a number throws NumberFormatException and stops the remaining
		// entries.
		StringTokenizer st = new StringTokenizer(listaDocumenti, "|");
		DocumentoPagamento dp = null;
		while (st.hasMoreTokens()) {

			String documento = st.nextToken();

			StringTokenizer stDocumento = new StringTokenizer(documento, ",");

			long id_documento = Long.valueOf(stDocumento.getToken(0));
			double importo = Double.valueOf(stDocumento.getToken(1));
			long flgStatoTipoIncasso = Long.valueOf(stDocumento.getToken(2));

			dp = new DocumentoPagamento(getApFull(req));
			// Each payment is a new bean filled from the request, so shared form fields apply to
			// all entries; the per-entry values and flgTipoMovimento 2 set next override them.
			fillObject(req, dp);

			dp.setId_documento(id_documento);
			dp.setFlgTipoMovimento(2L);
			dp.setImporto(importo);
			dp.setFlgTipoIncasso(flgStatoTipoIncasso);

			dp.save();
		}

		// id_tipoPagamento is reset to "0" before the search that redraws the list.
		req.setAttribute("id_tipoPagamento", "0");

		search(req, res);
	}

	public void _creaFileCvs(HttpServletRequest req, HttpServletResponse res) {

		DocumentoPagamentoCR CR = (DocumentoPagamentoCR) req.getSession()
				.getAttribute(getATTR_CRBEAN(req));
		// Without stored criteria there is nothing to export, so a message is sent instead.
		if (CR == null) {
			sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
			return;
		}
		DocumentoPagamento bean = new DocumentoPagamento(getApFull(req));

		bean.creaFileCvs(CR);

		// The link points two levels up to the file name the criteria bean reports after
		// creaFileCvs.
		sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName()
				+ "' target='_blank'>File export in formato cvs (Excel)</a>");

	}

	protected String getBeanPageName(HttpServletRequest req) {
		// For act "ins" in any case the act, as passed, is appended to the base page name, giving
		// a separate insert page; other acts use the base name.
		if (getAct(req).toLowerCase().equals("ins"))

			return super.getBeanPageName(req) + getAct(req);

		return super.getBeanPageName(req);

	}

	
	public void _printReport(HttpServletRequest req, HttpServletResponse res) {

		DocumentoPagamento bean = new DocumentoPagamento(getApFull(req));

		DocumentoPagamentoCR CR = new DocumentoPagamentoCR(getApFull(req));

		// The criteria used are those stored in the session, which replace the one just built.
		CR = (DocumentoPagamentoCR) req.getSession()
				.getAttribute(getATTR_CRBEAN(req));

    	// The file name carries a timestamp and has no extension.
    	sendPdf(res, bean.creaReportPdf(CR), "Report_Documenti_Pagamento " + DBAdapter.getDayTimeTimestamp());
		
	}

	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {

		// The criteria are filled from the request only to inspect the clifor; they are not passed
		// on.
		DocumentoPagamentoCR CR = new DocumentoPagamentoCR(getApFull(req));
		fillObject(req, CR);

		if (CR.getId_clifor() > 0) {

			// flgClienteFornitore is "C" when the clifor's flgTipo is "C" and "F" for any other
			// value; with no clifor (id 0 or less) it is not set.
			if (CR.getClifor().getFlgTipo().equals("C")) {

				req.setAttribute("flgClienteFornitore", "C");
			} else {

				req.setAttribute("flgClienteFornitore", "F");

			}
			
		}
		
		
		
		return super.beforeSearch(req, res);
	}

	
}
