/*
 * Servlet for the CausaleContabile configuration page, built on AblServletSvlt: getBean and
 * getBeanCR supply the record and criteria beans, and the detail hook publishes the rows belonging
 * to the shown CausaleContabile as "list". The public actions add, load for editing, or delete a
 * single RigaCausaleContabile, and each ends with showBean so the header page is redrawn with a
 * message.
 */
package it.quamezo.contab.servlet;

import it.quamezo.contab.CausaleContabile;
import it.quamezo.contab.CausaleContabileCR;
import it.quamezo.contab.RigaCausaleContabile;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contabConfig/CausaleContabile.abl" })
public class CausaleContabileSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -442960013744440571L;

	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {

		CausaleContabile bbean = (CausaleContabile) bean;

		// Rows are looked up by the id of the displayed header and exposed as "list" for the
		// detail page.
		req.setAttribute("list", new RigaCausaleContabile(getApFull(req))
				.findByCausaleContabile(bbean.getId_causaleContabile()));

	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new CausaleContabile(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CausaleContabileCR(getApFull(req));
	}

	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		super.prepareNewRecord(req, res);
	}

	// Saves the header first (loaded by id, then refilled from the request), and only if that save
	// succeeds saves the row (loaded by its own id and refilled), setting its header id from the
	// header as read after the save.
	public void _addConto(HttpServletRequest req, HttpServletResponse res) {
		long id_causaleContabile = getRequestLongParameter(req,
				"id_causaleContabile");

		long id_rigaCausaleContabile = getRequestLongParameter(req,
				"id_rigaCausaleContabile");

		ResParm rp = new ResParm(true);

		CausaleContabile bean = new CausaleContabile(getApFull(req));
		bean.findByPrimaryKey(id_causaleContabile);
		fillObject(req, bean);

		rp = bean.save();
		if (rp.getStatus()) {
			RigaCausaleContabile rBean = new RigaCausaleContabile(
					getApFull(req));

			rBean.findByPrimaryKey(id_rigaCausaleContabile);
			fillObject(req, rBean);
			rBean.setId_causaleContabile(bean.getId_causaleContabile());
			rBean.save();
		}
		// The header id goes back on the request so showBean redraws the same record; the message
		// shown comes from the header save, not from the row save.
		req.setAttribute("id_causaleContabile", bean.getId_causaleContabile());
		sendMessage(req, rp.getMsg());
		showBean(req, res);

	}

	// Loads the row into "bean2" so the page shows it for editing, then redraws the header view.
	public void _modConto(HttpServletRequest req, HttpServletResponse res) {
		long id_rigaCausaleContabile = getRequestLongParameter(req,
				"id_rigaCausaleContabile");

		RigaCausaleContabile riga = new RigaCausaleContabile(getApFull(req));
		riga.findByPrimaryKey(id_rigaCausaleContabile);
		req.setAttribute("bean2", riga);

		showBean(req, res);

	}

	public void _delConto(HttpServletRequest req, HttpServletResponse res) {

		long id_rigaCausaleContabile = getRequestLongParameter(req,
				"id_rigaCausaleContabile");

		RigaCausaleContabile riga = new RigaCausaleContabile(getApFull(req));
		riga.findByPrimaryKey(id_rigaCausaleContabile);
		// The delete result's message is shown whether or not the delete succeeded.
		ResParm rp = riga.delete();
		sendMessage(req, rp.getMsg());
		showBean(req, res);

	}

}
