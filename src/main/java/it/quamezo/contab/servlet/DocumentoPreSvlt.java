/*
 * Servlet at /admin/contab/DocumentoPre.abl that adapts the generic document handling of
 * DocumentoSvlt to documents whose type id comes from getId_docPrenotazione(). The framework hooks
 * fix the page names and the search filters, and they pre-fill a new record and its first row with
 * defaults. The row commands (_annAssPren, _annullaSlip) reset one field on a RigaDocumento, save
 * it, and then recompute the parent document's booking state before redisplaying. search() stores
 * report criteria in the session under "CRdocumentoPre". _creaReportCsvPrenotazioni needs a report
 * search with flgReport "S" to have run first in the same session.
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
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

import java.sql.Date;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/contab/DocumentoPre.abl" })
public class DocumentoPreSvlt extends DocumentoSvlt {
	private static final long serialVersionUID = -3181095019824437439L;

	protected String getBeanPageName(HttpServletRequest req) {
		// Only the "search" command uses the "documentoPre" page; detail, new and save views fall
		// back to the shared "documento" page.
		if (getCmd(req).equals("search")) {
			return "documentoPre";
		} else {
			return "documento";
		}
	
  }

  protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    super.fillComboAfterDetail(beanA, req, res);
   
    
  }

  // Reports success without doing anything further after a save.
  protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    ResParm rp = new ResParm(true);
    
    
    return rp;
  }

  protected ResParm beforeSearch(HttpServletRequest req, HttpServletResponse res) {
   
    
    
    // When no typology is requested (the parameter reads as 0), the search is narrowed to booking
    // state 200 by default.
    if(getRequestLongParameter(req, "flgTipologia")==0) {
    	req.setAttribute("flgStatoPrenotazione", 200);
    }
    
    // The typology filter is always forced to 4, whatever the request asked for.
    req.setAttribute("flgTipologia", 4);
    return new ResParm(true);
  }

  protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	  ApplParmFull apFull = getApFull(req);
	    req.setAttribute("nf4", getNf4());	    
		// The operator list is limited by findUsersByProfileMax with the value 9.
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByProfileMax(9L));
		// Predispongo un nuovo bean vuoto
		Documento bean = new Documento(apFull);
		// A new record starts as a document of the booking type, with state 1 and payment type 1.
		bean.setId_tipoDocumento(getId_docPrenotazione());
		bean.setFlgStato(1L);
		bean.setId_tipoPagamento(1L);
		
		req.setAttribute("bean", bean);
		
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(),  0, 0));
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		
		RigaDocumento bean2 = new RigaDocumento(apFull);
	    // The default VAT code of the first row comes from the application parameter
	    // CODICE_IVA_STD_VEND, so the row form opens with the standard sales VAT preselected.
	    bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());		    
	    
	    req.setAttribute("bean2", bean2);
  }
  
  protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	 super.otherCommands(req, res); 
    
	  
  }
  
  // Clears the "arrived" flag of a single row, saves it, and then lets the parent document
  // recompute its booking state from its current state, passing 0.
  public void _annAssPren(HttpServletRequest req, HttpServletResponse res) {
	  	   
	    RigaDocumento row = new RigaDocumento(getApFull(req));
	    
	    long l_id = getRequestLongParameter(req, "id_rigaDocumento");
	    
	    row.findByPrimaryKey(l_id);
	    row.setFlgPrenotazioneArrivata(0L);
	    ResParm rp = row.save();
	    // append merges the row save result with the state update result, so a failure in either
	    // step turns the status false and its message is shown instead of the success text.
	    rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));
	    
	     if(rp.getStatus()) {	    	 
		    	 sendMessage(req, "Prenotazione riga aggiornata con successo!");	    	 
	     }else {
	    	 	sendMessage(req, rp.getMsg());	    	 
	     }
	     
	     // The document detail is redisplayed after either outcome.
	     showBean(req, res);	    
	    
  }
  
  // Same flow as _annAssPren, but it zeroes the count of printed slips on the row before the
  // parent's booking state is recomputed.
  public void _annullaSlip(HttpServletRequest req, HttpServletResponse res) {
	  
	    RigaDocumento row = new RigaDocumento(getApFull(req));
	    
	    long l_id = getRequestLongParameter(req, "id_rigaDocumento");
	    
	    row.findByPrimaryKey(l_id);
	    row.setQtaSlipStampate(0L);
	    ResParm rp = row.save();
	    rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));
	    
	     if(rp.getStatus()) {	    	 
		    	 sendMessage(req, "Stampa slip azzerata. Prenotazione riga aggiornata con successo!");	    	 
	     }else {
	    	 	sendMessage(req, rp.getMsg());	    	 
	     }
	     
	     showBean(req, res);	    
	    
  }
  
  
  protected void XXXXotherCommands(HttpServletRequest req, HttpServletResponse res) {
	    if(getCmd(req).equals("aggionraSRCR")) {
	    	Documento bean = null;

	        
	        long l_id = getRequestLongParameter(req, "id_documento");
	        bean = new Documento(getApFull(req));
	        bean.findByPrimaryKey(l_id);
	        
	        
	        long l_flgStatoRiparazione = getRequestLongParameter(req, "flgStatoRiparazioneS");
	        ResParm rp = new ResParm();
	        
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
	    	
	    }else if(getCmd(req).equals("inviaAvviso")) {
	    	Documento bean = null;

	        
	        long l_id = getRequestLongParameter(req, "id_documento");
	        bean = new Documento(getApFull(req));
	        bean.findByPrimaryKey(l_id);
	        
	        ResParm rp = new ResParm();
	        
	        if(bean.getDBState() == 0) {
	         	rp.setStatus(false);
	        	rp.setMsg("Errore! Codice documento non valido");
	         }else {
	        	 rp = bean.sendAvvisoRiparazione();
	        	 
	         }
	        
	        if(rp.getStatus()) {
	        	
	        	sendMessage(req, "Avviso inviato correttamente.");
	        	
	        }else {
	        	
	        	sendMessage(req, rp.getMsg());
	        	
	        }
	    	
	        search(req,res);
	    	
	    } else if(getCmd(req).equals("annAssPren")) {
	    	   
	    	    RigaDocumento row = new RigaDocumento(getApFull(req));
	    	    
	    	    long l_id = getRequestLongParameter(req, "id_rigaDocumento");
	    	    
	    	    row.findByPrimaryKey(l_id);
	    	    row.setFlgPrenotazioneArrivata(0L);
	    	    ResParm rp = row.save();
	    	    rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));
	    	    
	    	     if(rp.getStatus()) {	    	 
	    		    	 sendMessage(req, "Prenotazione riga aggiornata con successo!");	    	 
	    	     }else {
	    	    	 	sendMessage(req, rp.getMsg());	    	 
	    	     }
	    	     
	    	     showBean(req, res);
	    	    
	     }else if(getCmd(req).equals("annullaSlip")) {
	   	  
	   	    RigaDocumento row = new RigaDocumento(getApFull(req));
	   	    
	   	    long l_id = getRequestLongParameter(req, "id_rigaDocumento");
	   	    
	   	    row.findByPrimaryKey(l_id);
	   	    row.setQtaSlipStampate(0L);
	   	    ResParm rp = row.save();
	   	    rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));
	   	    
	   	     if(rp.getStatus()) {	    	 
	   		    	 sendMessage(req, "Stampa slip azzerata. Prenotazione riga aggiornata con successo!");	    	 
	   	     }else {
	   	    	 	sendMessage(req, rp.getMsg());	    	 
	   	     }
	   	     
	   	     showBean(req, res);	    
	   	    
	     }else{
	    	
	        super.otherCommands(req, res);
	        
	    }
  		
  }
  
  
  // Records the deposit return date on a document, updates its booking state with 100, and then
  // reruns the search with the criteria the request carried.
  public void _addRestituzioneAcconto(HttpServletRequest req, HttpServletResponse res) {
	  ApplParmFull apFull = getApFull(req);
	  ResParm rp = new ResParm(true);
	  
	  long id_documento = getRequestLongParameter(req, "id_documento");
	    
	  Date dataRestituzione = getRequestDateParameter(req, "dataRestituzioneAcconto");
	  
	    
	      
	    
			
		DocumentoCR CR = new DocumentoCR(apFull);
		// The criteria are rebuilt from the same request and cmd is set to "search", so the list
		// that follows shows the same filters the user came from.
		fillObject(req, CR);
	    req.setAttribute("CR", CR);
	    req.setAttribute("cmd", "search");
	    
	    
	    if(id_documento > 0) {

	    	Documento bean = new Documento(apFull);	    	
	    	bean.findByPrimaryKey(id_documento);	    	
	    	bean.setDataRestituzioneAcconto(dataRestituzione);
	    	// The return date is only set on the bean here; it is persisted only if
	    	// aggiornaStatoPrenotazione saves the document.
	    	rp = bean.aggiornaStatoPrenotazione(bean.getFlgStatoPrenotazione(), 100L);
	    	
	    	
	    	
	    } else {
            // An id of 0 or below is rejected without touching any document.
            rp = new ResParm(false, "ERRORE! Id documento non valido!");
      }  
	    
	    // The message is sent in both branches, so a successful update shows whatever message
	    // aggiornaStatoPrenotazione returned.
	    sendMessage(req, rp.getMsg());
	    search(req, res);
	  
	    
  }
  
  public void _creaReportCsvPrenotazioni(HttpServletRequest req, HttpServletResponse res) {

	

	  // The criteria must come from an earlier report search: search() stores them under this key
	  // only when flgReport is "S".
	  DocumentoCR CR= (DocumentoCR) req.getSession().getAttribute("CRdocumentoPre");
	  if (CR == null) {
		  sendHtmlMsgResponse(req, res, "Nessuna ricerca report disponibile per l'export.");
		  return;
	  }
	  
	  
	  Documento bean = new Documento(getApFull(req));
	  
	  // creaFileCvsPrenotazioni writes the export for those criteria, and CR.getFileName() then
	  // gives the path that the link points to.
	  bean.creaFileCvsPrenotazioni(CR);
	  
	  
	  
	  
	  
      // "../../" climbs out of /admin/contab/, so the file name is resolved from the application
      // root.
      sendHtmlMsgResponse(req, res, "<a href='../../" + CR.getFileName() + "' target='_blank'>File export in formato cvs (Excel)</a>");
  }
  
  
  protected void search(HttpServletRequest req, HttpServletResponse res) {
	  
	    DocumentoCR CR = new DocumentoCR(getApFull(req));
	    fillObject(req, CR);
	    
	    // Report searches (flgReport "S") keep their criteria in the session so the CSV export can
	    // reuse them later.
	    if (CR.getFlgReport().equals("S")) {
	    	  req.getSession().setAttribute("CRdocumentoPre", CR);
	    	  
	    	  // A value above -1 in flgStatoPrenotazioneArt selects the booking-specific query and
	    	  // renders the JSP directly. For example, "S" with -1 still stores the criteria but
	    	  // falls back to the parent search.
	    	  if (CR.getFlgStatoPrenotazioneArt()>-1) {
	    		  Documento bean = new Documento(getApFull(req));
	  	          Vectumerator<Documento> vec = bean.findPrenotazioniByCR(CR);
	  	          req.setAttribute("list", vec);
	  	          req.setAttribute("CR", CR);
	  	          callJsp(req, res);
	    	  } else {
	    		  super.search(req, res);
	    	  }
	    	  
	    } else {
	    	  super.search(req, res);
	    }
	  
	  
  }
  
  
  
}
