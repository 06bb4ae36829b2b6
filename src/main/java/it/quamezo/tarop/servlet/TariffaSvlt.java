/*
 * Servlet at /Tariffa.abl that plugs Tariffa and TariffaCR beans into the _TaropSvlt request
 * cycle. Its command routing and detail search match the Opzione servlet: "main" shows a fixed
 * page, "detail" lists Tariffa and Opzione results together, and anything else runs a search. It
 * also has a payment update that loads a Documento, changes its payment type and shows it again.
 */
package it.quamezo.tarop.servlet;

import it.quamezo.contab.Documento;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tarop.Opzione;
import it.quamezo.tarop.OpzioneCR;
import it.quamezo.tarop.Tariffa;
import it.quamezo.tarop.TariffaCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(
		urlPatterns = { 
				"/Tariffa.abl"
		})
public class TariffaSvlt extends _TaropSvlt {
	
	protected void fillComboAfterDetail(DBAdapter l_bean, HttpServletRequest req, HttpServletResponse res) {    	
    	Tariffa bean = (Tariffa) l_bean;
    	// The option list of this tariff is loaded only for the "md" command. For any other
    	// command the detail page gets no "listaOpzioniTariffa".
    	if (getCmd(req).equals("md")) {
			req.setAttribute("listaOpzioniTariffa", bean.getOpzioni(0, 0));
		}			
	}
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}
	
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Tariffa(getApFull(req));
	}
	
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TariffaCR(getApFull(req));
    }
	
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    }
    
	// Loads the Documento named by id_documento and replaces only its payment type with
	// id_tipoPagamento. It then saves the record and renders it through Documento.jsp with the
	// bean set as "bean".
	protected void refreshPayment(HttpServletRequest req, HttpServletResponse res) {
		try {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			Documento bean = new Documento(getApFull(req));
			// The lookup comes before the setter so that the payment type is set on the loaded
			// record and save stores that record.
			bean.findByPrimaryKey(l_id_documento);
			long l_id_tipoPagamento = getRequestLongParameter(req, "id_tipoPagamento");
			bean.setId_tipoPagamento(l_id_tipoPagamento);
			bean.save();
			String theMsg="";	
			req.setAttribute("bean", bean);
			forceJspPageRelative("Documento.jsp",req);
			callJsp(req, res);
		} catch (Exception e) {
			// A failure in the lookup, the save or the page dispatch is reported through
			// forceMessage, and the page then falls back to showBean.
			e.printStackTrace();
			forceMessage(req, e.getMessage());
			showBean(req, res);
		}
	}

    protected String getCRAttribute(HttpServletRequest req) {
    	return "CRT";
    }

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		String cmd = getCmd(req);
		if (cmd.equals("main")) {
			main(req, res);
		} else if (cmd.equals("detail")) {
			dettaglio(req, res);
		} else {
			search(req, res);
		}
	}   
	
	protected void main(HttpServletRequest req, HttpServletResponse res) {
		forceJspPageRelative("tariffePromozioni.jsp",req);
		callJsp(req, res);
	}
	
	
	// Fills a TariffaCR and an OpzioneCR from the same request parameters. It stores the tariff
	// criteria as "CRT" and the two result lists as "list" and "listaOpzioni".
	protected void dettaglio(HttpServletRequest req, HttpServletResponse res) {
		try {
		    setJspPageRelative("tariffaCR.jsp",req);
			TariffaCR CR = new TariffaCR(getApFull(req));
			fillObject(req, CR);
			req.setAttribute("CRT", CR);
			Tariffa bean = new Tariffa(getApFull(req));
			req.setAttribute("list", bean.findWebByCR(CR,0,0));
			Opzione opzione = new Opzione(getApFull(req));
			OpzioneCR OCR = new OpzioneCR(getApFull(req));
			fillObject(req, OCR);
			req.setAttribute("listaOpzioni", opzione.findWebByCR(OCR,0,0));

			callJsp(req, res);
			// The return keeps showBean for the error path only.
			return;
		} catch (Exception e) {
			e.printStackTrace();
			forceMessage(req, e.getMessage());
		}
		showBean(req, res);
	}

	
	
}
