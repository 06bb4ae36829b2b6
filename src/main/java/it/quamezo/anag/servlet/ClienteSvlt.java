/*
 * Serves /admin/anag/Cliente.abl on top of CliforSvlt, supplying Cliente and ClienteCR as beans
 * and preparing the new-record page. getBeanName is final and fixed to "clifor", so further
 * subclasses cannot change it.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.Cliente;
import it.quamezo.anag.ClienteCR;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.ReturnItem;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/anag/Cliente.abl")
public class ClienteSvlt extends CliforSvlt {

	private static final long serialVersionUID = 6362096338674911071L;

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Cliente(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new ClienteCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		req.setAttribute("bean", getBean(req));
		// Alongside the empty bean, this loads the payment types with empty criteria and page
		// arguments 0, 0. It also wraps the RI request parameter in a ReturnItem.
		req.setAttribute("listaTipoPagamento", new TipoPagamento(getApFull(req)).findByCR(new TipoPagamentoCR(), 0, 0) );
		req.setAttribute("RI", new ReturnItem(req.getParameter("RI")) );
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return super.getBeanPageName(req);
	}

	@Override
	protected final String getBeanName(HttpServletRequest req) {
		return "clifor";
	}

}
