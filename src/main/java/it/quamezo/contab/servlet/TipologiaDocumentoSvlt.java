/*
 * Admin servlet for document typologies, built on the same base-servlet hooks as the print-type
 * servlet. The detail page receives every print type plus the print types already linked to the
 * shown typology. New records get the warehouse cause, counter and font lists, and "list" shows
 * document types. Three public actions act on the data: one fills default typologies and two add
 * or remove a typology–print-type link. Each action passes its result message to sendMessage and
 * then shows either the search results or the current record again.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Contatore;
import it.quamezo.common.TtFont;
import it.quamezo.contab.CausaleMagazzino;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.contab.TipoStampaDocumento;
import it.quamezo.contab.TipologiaDocumento;
import it.quamezo.contab.TipologiaDocumentoCR;
import it.quamezo.contab.TipologiaDocumentoTipoStampa;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contabConfig/TipologiaDocumento.abl" })

public class TipologiaDocumentoSvlt extends AblServletSvlt {
	


	@Override
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req,
			HttpServletResponse res) {
		ApplParmFull ap = getApFull(req);
		// The cast relies on the base class passing the bean built by getBean, which is always a
		// TipologiaDocumento here.
		TipologiaDocumento bean=(TipologiaDocumento)beanA; 
		
		req.setAttribute("listaTipoStampaDocumento", new TipoStampaDocumento(ap).findAll());
		// The linked print types are looked up through the detail bean itself, so they follow
		// whichever typology it currently holds.
		req.setAttribute("listaStampeByTipologiaDocumento", bean.findByTipologiaDocumento());
	}//fillComboAfterDetail


	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}//fillComboAfterSearch
	

	protected DBAdapter getBean(HttpServletRequest req) {
		return new TipologiaDocumento(this.getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TipologiaDocumentoCR(this.getApFull(req));
	}
	
	protected boolean isSimpleServlet(HttpServletRequest req) { 
		return false;
	}

	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull ap = getApFull(req);
		req.setAttribute("listaCausaliMagazzino", new CausaleMagazzino(ap).findAll());
		req.setAttribute("listaContatori", new Contatore(ap).findAll());
		req.setAttribute("listaTtf", TtFont.getInstance(ap).findAll());
	}

	protected void otherCommands(HttpServletRequest req, HttpServletResponse res){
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

	
	
	/** Inizializza tutte le Tipologie di Documenti inserendo valori di default
	 * 
	 * @param request
	 * @param response
	 */
	public void _initTipologie(HttpServletRequest request,
			HttpServletResponse response) {
		// initTipologie on a fresh bean does the work. Its message is shown, and the search is run
		// again so the list includes the default typologies.
		ApplParmFull ap = getApFull(request);
		TipologiaDocumento bean=new TipologiaDocumento(ap);
		ResParm rp=bean.initTipologie();
		sendMessage(request,rp.getMsg());	
		search(request,response);
	}


	/** Cancella il tipo stampa associato alla tipologia di documento
	 * 
	 * @param request
	 * @param response
	 */
	public void _delTipoStampa(HttpServletRequest request,
			HttpServletResponse response) {
		ApplParmFull ap = getApFull(request);
		ResParm rp;
		TipologiaDocumentoTipoStampa bean2=new TipologiaDocumentoTipoStampa(ap);
		// The link id comes from the request parameters. A value of 0 or less means there is no
		// row to delete, so only an error message is produced.
		this.fillObject(request, bean2);
		
		if (bean2.getId_tipologiaDocumentoTipoStampa()>0) {
			// The stored row is loaded by primary key before delete, so delete acts on the record
			// as saved rather than on the submitted fields.
			bean2.findByPrimaryKey(bean2.getId_tipologiaDocumentoTipoStampa());
			rp=bean2.delete();
		}
		else rp=new ResParm(false,"Errore! Impossibile cancellare tipo stampa ");
		
		sendMessage(request,rp.getMsg());	
		showBean(request,response);
	}


	/** Salva il tipo stampa associato alla tipologia di documento
	 * 
	 * @param request
	 * @param response
	 */
	public void _addTipoStampa(HttpServletRequest request,
			HttpServletResponse response) {
		ApplParmFull ap = getApFull(request);
		ResParm rp;
		TipologiaDocumentoTipoStampa bean2=new TipologiaDocumentoTipoStampa(ap);
		this.fillObject(request, bean2);
		
		// The first fillObject is needed just to read the link id. For an existing link the stored
		// row is loaded, and the request values are then applied again on top of it, so the
		// submitted fields win over the loaded ones.
		if (bean2.getId_tipologiaDocumentoTipoStampa()>0) {
			bean2.findByPrimaryKey(bean2.getId_tipologiaDocumentoTipoStampa());
			this.fillObject(request, bean2);
		}
		// Saving requires a chosen print type. For example, an id_tipoStampaDocumento of 0 yields
		// the error message and nothing is saved.
		if (bean2.getId_tipoStampaDocumento()>0) rp=bean2.save();
		else rp=new ResParm(false,"Errore! Tipo Stampa non selezionata correttamente");
		
		sendMessage(request,rp.getMsg());	
		// Both link actions end on showBean, so the typology's detail page is shown again after
		// the change.
		showBean(request,response);
	}

	
	
}
