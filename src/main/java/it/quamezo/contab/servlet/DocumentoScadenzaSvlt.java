/*
 * Handles the manual deadline screen. The search page receives every bank from an empty BancaCR
 * search, and the user flips each deadline's selection flag one request at a time. _creaDistinta
 * saves a new batch from the posted fields and attaches to it the deadlines whose ids arrive in a
 * semicolon-separated list. print produces a PDF list of the deadlines that match the posted
 * filters.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Banca;
import it.quamezo.anag.BancaCR;
import it.quamezo.contab.DistintaRiba;
import it.quamezo.contab.DistintaRibaCR;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.contab.DocumentoScadenzaCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.StringTokenizer;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contab/DocumentoScadenza.abl")
public class DocumentoScadenzaSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -7830020471332013441L;

	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaBanche",new Banca(getApFull(req)).findByCR(new BancaCR(), 0, 0));
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new DocumentoScadenza(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoScadenzaCR(getApFull(req));
	}

	/**
	 * The batch is saved first so it has an id to link to. If the save reports failure no deadline
	 * is changed, but the search runs either way. Example: "12;15" attaches deadlines 12 and 15. A
	 * token that is not a number makes Long.valueOf throw.
	 */
	public void _creaDistinta(HttpServletRequest req, HttpServletResponse res) {
		String scadenzeSelezionate = req.getParameter("scadenzeSelezionate");
		StringTokenizer st = new StringTokenizer(scadenzeSelezionate,";");
		DocumentoScadenza documentoScadenza = new DocumentoScadenza(getApFull(req));
		DistintaRibaCR CR = new DistintaRibaCR();
		fillObject(req, CR);
		DistintaRiba distinta = new DistintaRiba(getApFull(req));
		fillObject(req, distinta);
		// Set after fillObject, so every new batch starts in state 0 whatever was posted.
		distinta.setFlgStatoDistinta(0);
		ResParm rp = distinta.save();
		if (rp.getStatus()) {
			while (st.hasMoreTokens()) {
				String s = st.nextToken();
				if (!s.isEmpty()) {
					documentoScadenza = new DocumentoScadenza(getApFull(req));
					documentoScadenza.findByPrimaryKey(Long.valueOf(s));
					// Clearing the flag takes the deadline out of the current selection once it
					// belongs to the batch.
					documentoScadenza.setFlgScadenzaSelezionata(0);
					documentoScadenza.setId_distintaRiba(distinta.getId_distintaRiba());
					documentoScadenza.save();
				}
			}
		}
		search(req, res);
	}
	

	public void _selezionaScadenza (HttpServletRequest req, HttpServletResponse res) {
		long id_documentoScadenza = getRequestLongParameter(req, "id_documentoScadenza");
		DocumentoScadenza documentoScadenza = new DocumentoScadenza(getApFull(req));
		documentoScadenza.findByPrimaryKey(id_documentoScadenza);
		documentoScadenza.setFlgScadenzaSelezionata(1);
		documentoScadenza.save();
	}

	public void _deselezionaScadenza (HttpServletRequest req, HttpServletResponse res) {
		long id_documentoScadenza = getRequestLongParameter(req, "id_documentoScadenza");
		DocumentoScadenza documentoScadenza = new DocumentoScadenza(getApFull(req));
		documentoScadenza.findByPrimaryKey(id_documentoScadenza);
		documentoScadenza.setFlgScadenzaSelezionata(0);
		documentoScadenza.save();
	}

	
	protected void print(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		DocumentoScadenza bean = new DocumentoScadenza(apFull);
		try {
			DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
			this.fillObject(req, CR);
			sendPdf(res, bean.creaListaScadenzePdf(CR), "Report_Documenti_Scadenza "+DBAdapter.getDayTimeTimestamp());
		} catch (Exception e) {
			e.printStackTrace();
			// sendError may only be called on an uncommitted response, so if the PDF had already
			// begun to go out, the error is only logged.
			if (!res.isCommitted()) {
				try {
					res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} catch (java.io.IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}
		
}
