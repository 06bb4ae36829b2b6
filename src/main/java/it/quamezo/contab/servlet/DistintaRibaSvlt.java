/*
 * Servlet for DistintaRiba records: the detail view lists the banks and the DocumentoScadenza
 * entries of the shown DistintaRiba, optionally merged through accorpaScadenze. refresh reloads
 * the record by id and rebuilds those lists before the base refresh. _creaFile asks the bean to
 * write its file and exposes the returned path. print streams a PDF report and falls back to the
 * detail view with a message if anything throws.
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
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contab/DistintaRiba.abl" })

public class DistintaRibaSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -5831361296695092818L;

	protected void fillComboAfterDetail(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {
		DistintaRiba bean = (DistintaRiba) beanA;
		// The criteria are filled from the request first, so filters and the merge flag come from
		// the form; the DistintaRiba id is set afterwards and overrides any id the request
		// carried.
		DocumentoScadenzaCR CR = new DocumentoScadenzaCR();
		fillObject(req, CR);

		req.setAttribute("listaBanche", new Banca(getApFull(req))
				.findByCR(new BancaCR(), 0, 0));

		CR.setId_distintaRiba(bean.getId_distintaRiba());
		Vectumerator<DocumentoScadenza> vec = new DocumentoScadenza(
				getApFull(req)).findByCR(CR, 0, 0);

		// Merging runs if either the request criteria or the stored record has the flag at 1, so
		// the form can turn it on even when the record has it off.
		if (CR.getFlgAccorpaScadenze() == 1L
				|| bean.getFlgAccorpaScadenze() == 1L) {
			vec = bean.accorpaScadenze(vec);
		}

		req.setAttribute("listaScadenze", vec);

	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new DistintaRiba(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DistintaRibaCR(getApFull(req));
	}

	// Loads the record by id and fills the lists before calling the base refresh, so they are
	// already on the request when it runs.
	protected void refresh(HttpServletRequest req, HttpServletResponse res) {
		long id_distintaRiba = getRequestLongParameter(req, "id_distintaRiba");
		DistintaRiba bean = new DistintaRiba(getApFull(req));
		bean.findByPrimaryKey(id_distintaRiba);
		fillComboAfterDetail(bean, req, res);
		super.refresh(req, res);
	}

	public void _creaFile(HttpServletRequest req, HttpServletResponse res) {
		long id_distintaRiba = getRequestLongParameter(req, "id_distintaRiba");
		DistintaRiba bean = new DistintaRiba(getApFull(req));
		bean.findByPrimaryKey(id_distintaRiba);
		ResParm rp = bean.creaFile();
		// On success the result message holds the path of the created file, exposed as "retPath";
		// on failure it holds the error text shown to the user.
		if (rp.getStatus()) {
			req.setAttribute("retPath", rp.getMsg());
			sendMessage(req, "File creato correttamente");
		} else {
			sendMessage(req, rp.getMsg());
		}

		showBean(req, res);

	}

	protected void print(HttpServletRequest req, HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);

		try {

			long l_id = getRequestLongParameter(req, "id_distintaRiba");

			DistintaRiba bean = new DistintaRiba(apFull);
			bean.findByPrimaryKey(l_id);

			DistintaRibaCR CR = new DistintaRibaCR();
			fillObject(req, CR);

			// The id from the request parameter overrides any id that fillObject put into the
			// criteria.
			CR.setId_distintaRiba(l_id);

			// The file name includes a timestamp from DBAdapter.getDayTimeTimestamp.
			sendPdf(res, bean.creaReportPdf(CR), "Riba_"
					+ DBAdapter.getDayTimeTimestamp() + ".pdf");

		} catch (Exception e) {
			// Any exception from loading, building or sending the report is printed and turned
			// into a message on the detail view instead of an error response.
			e.printStackTrace();
			sendMessage(req, "Errore nella creazione della stampa: " + e.getMessage());
			showBean(req, res);
		}
	}
}
