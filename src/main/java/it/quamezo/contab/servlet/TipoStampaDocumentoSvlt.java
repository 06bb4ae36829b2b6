/*
 * Admin servlet for document print types. It gives the base servlet a TipoStampaDocumento bean and
 * its criteria object, and declares itself a simple servlet. For new records it loads the lookup
 * lists the form needs. It answers the "list" command with a page of document types and passes
 * every other command back to the base class.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Contatore;
import it.quamezo.common.TtFont;
import it.quamezo.contab.CausaleMagazzino;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.contab.TipoStampaDocumento;
import it.quamezo.contab.TipoStampaDocumentoCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contabConfig/TipoStampaDocumento.abl" })

public class TipoStampaDocumentoSvlt extends AblServletSvlt {


	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull ap = getApFull(req);
	}//fillComboAfterDetail


	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}//fillComboAfterSearch
	

	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipoStampaDocumento(this.getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipoStampaDocumentoCR(this.getApFull(req));
	}
	
	protected boolean isSimpleServlet(HttpServletRequest req) { 
		return true;
	}

	
	// Puts the full lists of warehouse causes, counters and TtFont entries into request
	// attributes, so the new-record page can build its choices from them.
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull ap = getApFull(req);
		req.setAttribute("listaCausaliMagazzino", new CausaleMagazzino(ap).findAll());
		req.setAttribute("listaContatori", new Contatore(ap).findAll());
		req.setAttribute("listaTtf", TtFont.getInstance(ap).findAll());
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res){
		// Only "list" is handled here: the document-type criteria get menu flag 0, and the result
		// goes into the "list" attribute read by tipoDocumentoL.jsp.
		if (this.getCmd(req).equals("list")){
			TipoDocumento bean=new TipoDocumento(this.getApFull(req));
			TipoDocumentoCR CR=new TipoDocumentoCR(this.getApFull(req));
			CR.setFlgMenu(0);
			req.setAttribute("list",bean.findByCR(CR,0,0));
			super.setJspPageRelative("tipoDocumentoL.jsp",req);
			callJsp(req,res);
		} else {
			super.otherCommands(req, res);
		}
	}


	
}
