/*
 * Binds IncassoPagamento and its criteria class to the generic AblServletSvlt list and detail
 * flow. Each call builds a new bean or criteria object from the request's application parameters.
 * The combo, addRows, extra-command and new-record hooks are all left empty, so the parent's
 * default flow runs with no extra page data, no added rows and no initial values.
 */
package it.quamezo.contab.servlet;

import it.quamezo.contab.IncassoPagamento;
import it.quamezo.contab.IncassoPagamentoCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = "/admin/contab/IncassoPagamento.abl")
public class IncassoPagamentoSvlt extends AblServletSvlt{
	
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	}

	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}
	
	protected DBAdapter getBean(HttpServletRequest req) {
		return new IncassoPagamento(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new IncassoPagamentoCR(getApFull(req));
	}

	/**
	 * Empty, so this hook adds no rows.
	 */
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		/**
		 * Elenco dei comandi aggiuntivi da processare
		 */
	}
	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) { 
		/**
		 * In caso di richiesta di aggiunta permette di inizializzare i dati
		 */
	}

}
