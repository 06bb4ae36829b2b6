/*
 * Servlet for CausaleMagazzino records on AblServletSvlt: getBean and getBeanCR supply the record
 * and criteria beans, and the detail, search and new-record views each receive the full MagFisico
 * list as "listaMagFisico".
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.MagFisico;
import it.quamezo.contab.CausaleMagazzino;
import it.quamezo.contab.CausaleMagazzinoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contabConfig/CausaleMagazzino.abl" })
public class CausaleMagazzinoSvlt extends AblServletSvlt {

	// Empty override, so adding rows does nothing for this record.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("listaMagFisico", new MagFisico(getApFull(req))
				.findAll());

	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
		req.setAttribute("listaMagFisico", new MagFisico(getApFull(req))
				.findAll());

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new CausaleMagazzino(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CausaleMagazzinoCR(getApFull(req));
	}

	// Does not call super.prepareNewRecord; it only supplies the MagFisico list.
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		req.setAttribute("listaMagFisico", new MagFisico(getApFull(req))
				.findAll());
	}
}
