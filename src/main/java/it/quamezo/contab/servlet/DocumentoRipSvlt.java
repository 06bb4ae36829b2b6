/*
 * Servlet at /admin/contab/DocumentoRip.abl that specialises DocumentoSvlt for documents whose
 * type id comes from getId_docRiparazione(), always using the "documentoRip" page. The detail view
 * loads the first row, the linked parent and child documents and, when the type allows, the
 * attachments. A save of the document also adds a row built from the same request. When child
 * documents are created, the repair state is set from the child type. Extra commands change the
 * repair state, list the returns of a row's serial and export a CSV from the criteria saved in the
 * session.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Iva;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contab/DocumentoRip.abl" })
public class DocumentoRipSvlt extends DocumentoSvlt {
	private static final long serialVersionUID = 6122990489236236941L;

	protected String getBeanPageName(HttpServletRequest req) {
		return "documentoRip";
		
  }

  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	  ApplParmFull apFull = getApFull(req);
	    
	    
	    Documento bean = (Documento) beanA;
	    
	    // The row order flag passed to findRigheDocumento is 1 only when the type's
	    // flgOrdinamentoRigheEdit is exactly 1; any other value gives 0.
	    int ordineInverso = bean.getTipoDocumento().getFlgOrdinamentoRigheEdit() == 1 ? 1 : 0;
	    Vectumerator vec = bean.findRigheDocumento(1,1,ordineInverso);
	    RigaDocumento bean2 = null;

	    // Only the first row returned is exposed as bean2; if the document has no rows, bean2 is
	    // not set at all.
	    if (vec.hasMoreElements()) {
	      bean2 = (RigaDocumento) vec.nextElement();
	      req.setAttribute("bean2", bean2);
	      
			
	    }
	    req.setAttribute("listaDocGen", bean.getTipoDocumento().findDocGen(1L, 0L, 0, 0));
	    req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
	    req.setAttribute("listaDocFigli", bean.findDocumentiFiglio());
	    req.setAttribute("listaDocPadri", bean.findDocumentiPadre());
	    
	    // Attachment types and attachments are loaded only for types whose flgAllegato is 1.
	    if (bean.getTipoDocumento().getFlgAllegato() == 1) {
		     req.setAttribute("listaTipiAllegatoDocumento", new TipoAllegatoDocumento(apFull).findAll());
		     req.setAttribute("listaAllegati", bean.getAllegati(0L));
	    }
	    req.setAttribute("listaIva", new Iva(apFull).findAll());
	
	  		       
  }
  
  protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	    Documento bean = (Documento) beanA;
	    RigaDocumento row = new RigaDocumento(getApFull(req));
	    ResParm rp = new ResParm(true);


	    // A row is added only once the document has a non-zero id, that is, after the header
	    // itself has been stored.
	    if (bean.getId_documento() != 0) {
	      // The row is filled from the same request parameters as the document header.
	      fillObject(req, row);
	      
	     
	      
	      System.out.println(getRequestParameter(req,"flgReso"));
	      rp = Documento.addRigaDocumento(bean, row);
	      ResParm rpSave = bean.save();
	      // The document is saved even if adding the row failed. In that case the row error is
	      // returned; otherwise the save result is returned.
	      return rp.getStatus() ? rpSave : rp;
	      
	      

	    }
	    
	    return rp;
  }
  
  
  
  protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
    // The search is always restricted to the repair document type, which is passed as a String
    // attribute.
    req.setAttribute("id_tipoDocumento", String.valueOf(getId_docRiparazione()));
    
    return new ResParm(true);
  }

  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	  ApplParmFull apFull = getApFull(req);
	    req.setAttribute("nf4", getNf4());	    
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByProfileMax(9L));	
		// Predispongo un nuovo bean vuoto
		Documento bean = new Documento(apFull);
		bean.setId_tipoDocumento(getId_docRiparazione());
		bean.setFlgStato(1L);
		bean.setId_tipoPagamento(1L);
		
		req.setAttribute("bean", bean);		
		
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(),  0, 0));
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		
		RigaDocumento bean2 = new RigaDocumento(apFull);
	    bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());		    
	    
	    req.setAttribute("bean2", bean2);
  }
  
 
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	  super.otherCommands(req, res);
    
    
  }
  
  
  
  // Runs after child documents have been created and sets the repair state of the source document
  // from the child type's customer/supplier flag.
  protected void afterCreaDocFigli(HttpServletRequest req, HttpServletResponse res, Documento bean, long l_id_tipoDocumentoFiglio) {
	  
	    TipoDocumento td = new TipoDocumento(getApFull(req));
	    td.findByPrimaryKey(l_id_tipoDocumentoFiglio);
	    
	    // Lo stato riparazione dipende dal tipo (cliente/fornitore) del documento figlio
	    if (td.getFlgClienteFornitore().equals("F")) {
	    	bean.setFlgStatoRiparazione(1L);
	    } else {
	    	// Any type other than "F" closes the repair: state 99 with today's date as the closing
	    	// date.
	    	bean.setFlgStatoRiparazione(99L);
	    	
	    	bean.setDataChiusura(DBAdapter.getToday());
	    }
	    
	    ResParm rpSave = bean.save();
	    
	    

	    // On success the localized SAVE_OK text is shown; on failure the save error message is
	    // shown.
	    sendMessage(req, rpSave.getStatus() ? AbMessages.getMessage(getLocale(req), "SAVE_OK") : rpSave.getMsg());
	  
  }
  
  
  // Changes a document's repair state to the value in flgStatoRiparazioneS and then reruns the
  // search.
  public void _aggionraSRCR(HttpServletRequest req, HttpServletResponse res){

	  Documento bean = null;

      
      long l_id = getRequestLongParameter(req, "id_documento");
      bean = new Documento(getApFull(req));
      bean.findByPrimaryKey(l_id);
      
      
      long l_flgStatoRiparazione = getRequestLongParameter(req, "flgStatoRiparazioneS");
      ResParm rp = new ResParm();
      
      // A DB state of 0 after the lookup is taken as "document not found", and the state is then
      // left untouched.
      if(bean.getDBState() == 0) {
       	rp.setStatus(false);
      	rp.setMsg("Errore! Codice documento non valido");
       }else {
      	 rp = bean.aggiornaStatoRiparazione(l_flgStatoRiparazione);
      	
       }
      
      if(rp.getStatus()) {
      	
      	sendMessage(req, "Stato Riparazione aggiornato.");
      	
      }else {
      	
      	sendMessage(req, rp.getMsg());
      	
      }
  	
      search(req,res);
  	
  }
  
  
  // Loads the row given by id_rigaDocumento and lists the documents that findRientri returns for
  // the row's serial number.
  public void _vediRientri(HttpServletRequest req, HttpServletResponse res) {
	    long l_id = getRequestLongParameter(req, "id_rigaDocumento");

	    
	    RigaDocumento bean2 = new RigaDocumento(getApFull(req));
	    
	    bean2.findByPrimaryKey(l_id);
	    
	    
	    
	    req.setAttribute("list", new Documento(getApFull(req)).findRientri(bean2.getSeriale()));
	    req.setAttribute("bean2", bean2);
	    // Vado alla lista dei rientri per il seriale della riga
	    setJspPageRelative("rientriView.jsp", req);
	    callJsp(req, res); 
	  
  }
  
  
  public void _creaReportCsvRiparazioni(HttpServletRequest req, HttpServletResponse res) {

	  // The criteria come from the session under getATTR_CRBEAN(req); without a previous search, a
	  // plain message is answered instead of a file.
	  DocumentoCR CR= (DocumentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
	  if (CR == null) {
		  sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
		  return;
	  }
	  
	  
	  Documento bean = new Documento(getApFull(req));
	  
	  bean.creaFileCvsRiparazioni(CR);
	  
	  
	  
	  
	  
      sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File export in formato cvs (Excel)</a>");
  }
  
  
}
