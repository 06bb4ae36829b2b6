/*
 * Servlet for order documents, extending DocumentoSvlt: it reuses the "documento" page, does no
 * post-save work, tags searches with the order document type and routes any other command to a
 * search. New records are prepared as orders with preset state and payment type, along with the
 * lookup lists and a row bean whose id_iva comes from parameter CODICE_IVA_STD_VEND.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gestione dei documenti di tipo ordine
 */

@WebServlet(urlPatterns = { "/admin/contab/DocumentoOrd.abl" })
public class DocumentoOrdSvlt extends DocumentoSvlt {
	// Returns a fixed name rather than one derived from the request.
	protected String getBeanPageName(HttpServletRequest req) {
		return "documento";
	}

	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {

		Documento bean = (Documento) beanA;

		super.fillComboAfterDetail(beanA, req, res);

	}

	// Returns success without calling the base afterSave, so nothing runs after a save here.
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		ResParm rp = new ResParm(true);
		return rp;
	}

	protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
		// Puts the order type id on the request as a string before searching; always returns
		// success.
		req.setAttribute("id_tipoDocumento", String.valueOf(getId_docOrdine()));
		return new ResParm(true);
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);
		req.setAttribute("nf4", getNf4());
		
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByProfileMax(9L));
		 
		Documento bean = new Documento(apFull);
		// Defaults for the form: the order document type, flgStato 1 and id_tipoPagamento 1.
		bean.setId_tipoDocumento(getId_docOrdine());
		bean.setFlgStato(1L);
		bean.setId_tipoPagamento(1L);
		req.setAttribute("bean", bean);
		req.setAttribute("listaTipoPagamento",
				new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		req.setAttribute("listaIva", new Iva(apFull).findAll());

		RigaDocumento bean2 = new RigaDocumento(apFull);
		bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());

		req.setAttribute("bean2", bean2);
	}

	// Any command not handled elsewhere falls back to a search.
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		search(req, res);
	}

}
