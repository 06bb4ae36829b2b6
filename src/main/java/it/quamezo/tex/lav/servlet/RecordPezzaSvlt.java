/*
 * Servlet that registers cloth pieces (LavPezza) against an existing document row, found by the
 * piece code the operator types. Its handlers share one pattern: read request parameters, load a
 * RigaDocumento with findByCodicePezza, branch on getDBState() being 1, set request attributes and
 * a user message, then call search to re-render the page. The "step" attribute drives a
 * three-stage form: _step1 checks the code and pre-fills the metres, _step2 checks it again, and
 * _step3 saves and returns to stage 1. _aggiungiPezza saves in a single request, and
 * _dettaglioDisposizione answers with a short HTML text instead of the page.
 */
package it.quamezo.tex.lav.servlet;

import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.tex.lav.LavPezzaCR;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/lav/RecordPezza.abl"})
public class RecordPezzaSvlt extends _AnagTexAdapterSvlt {
	private static final long serialVersionUID = -3363295810121263153L;


	// No combo lists are needed after a detail load, so this hook does nothing.
	protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req,HttpServletResponse res) { 	}
	
	protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req,HttpServletResponse res) { 	

	
    	ApplParmFull apFull=getApFull(req);

        // The search page receives every Telaio row under "listaTelaio", loaded fresh with findAll
        // on each call.
        req.setAttribute("listaTelaio",new Telaio(apFull).findAll());
    	
	
	
	}
	
	protected DBAdapter getBean(HttpServletRequest req){ 
	
		// Each call builds a new LavPezza bound to this request's application parameters, so
		// nothing is kept on the servlet instance between requests.
		return new LavPezza(getApFull(req));
	
	}

	protected CRAdapter getBeanCR(HttpServletRequest req){ 
	
		return new LavPezzaCR(getApFull(req));
	
	}

	
	
    protected String getBeanPageName(HttpServletRequest req) {
        return "lavPezza";
    }

    // Renders with a fresh LavPezza that fillObject populates from the request parameters, so the
    // form shows what was submitted; it is published as "bean" before forwarding to the JSP.
    protected void search(HttpServletRequest req, HttpServletResponse res) {
    
    	ApplParmFull apFull=getApFull(req);
        LavPezza bean=new LavPezza(getApFull(req));
        
        
        fillObject (req,bean);
        
        // Prints the parsed mtPezza value to standard output on every search.
        System.out.println(getRequestDoubleParameter(req, "mtPezza"));
        
        req.setAttribute("bean", bean);
       callJsp(req, res);
    }
    
	public void _step1(HttpServletRequest req,HttpServletResponse res){

		ApplParmFull apFull=getApFull(req);
		RigaDocumento bean=null;
		
		String 		l_codicePezza			= getRequestParameter(req,"codicePezza");
		
		LavPezza pezza=new LavPezza(apFull);
		ResParm rp=new ResParm(true);
		
	    bean=new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		// The code treats DB state 1 as "row found"; any other value takes the not-found branch.
		if(bean.getDBState() == 1){
		    
			req.setAttribute("step", "2");
			// Pre-fills the metres field with the row's getMetriStacchi value formatted through
			// getNf, and moves the cursor to that field for stage 2.
			req.setAttribute("mtPezza", getNf().format(bean.getMetriStacchi()));
			req.setAttribute("currentFocus", "mtPezza");

		}else{
			// Back to stage 1 with an empty code, so the operator types it again.
			req.setAttribute("step", "1");
			req.setAttribute("codicePezza", "");
			sendMessage(req,"ERRORE! pezza "+l_codicePezza+" non trovata");
		}
		// Runs on both branches, so the page is always re-rendered with the step just chosen.
		search(req,res);
	}	


	// Answers an inline lookup for a piece code: for a found row it sends the customer name, the
	// document reference and the full row description joined by spaces, otherwise "Pezza NON
	// Trovata"; search is not called and no page is rendered.
	public void _dettaglioDisposizione(HttpServletRequest req,HttpServletResponse res){

		ApplParmFull apFull=getApFull(req);
		RigaDocumento bean=null;
		
		String 		l_codicePezza			= getRequestParameter(req,"codicePezza");
		
		LavPezza pezza=new LavPezza(apFull);
		ResParm rp=new ResParm(true);
		
	    bean=new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		if(bean.getDBState() == 1){
		    sendHtmlMsgResponse(req,res, bean.getDocumento().getClifor().getCognomeNome()+" "+bean.getDocumento().getRiferimento()+" "+bean.getDescrizioneRigaCompleta());
		}else{
			sendHtmlMsgResponse(req,res,"Pezza NON Trovata");
		}
	}



    
    
    // Delegates unchanged to the base class.
    protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
       super.callJsp(req, res);
    }


    // One-shot insert: links a new LavPezza to the found row's id and to the customer of that
    // row's document, with metres, numColpi and pallet code taken from the request. Unlike _step3
    // it stores the pallet code exactly as typed and does not set the "step" attribute.
    public void _aggiungiPezza(HttpServletRequest req,HttpServletResponse res){

        ApplParmFull apFull=getApFull(req);
		RigaDocumento bean=null;
		
		String 		l_codicePezza			= getRequestParameter(req,"codicePezza");
		long 		l_numColpi				= getRequestLongParameter(req,"numColpi");
		double 		l_mtPezza 				= getRequestDoubleParameter(req,"mtPezza");
		String 		l_codicePancale 		= getRequestParameter(req,"codicePancale");
		
		LavPezza pezza=new LavPezza(apFull);
		ResParm rp=new ResParm(true);
		
	    bean=new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		if(bean.getDBState() == 1){
			
			pezza=new LavPezza(apFull);
			pezza.setId_rigaDocumento(bean.getId_rigaDocumento());
			pezza.setCodicePezza			(l_codicePezza);
			pezza.setMtPezza				(l_mtPezza);
			pezza.setNumColpi				(l_numColpi);
			pezza.setCodicePancale			(l_codicePancale);
			
			pezza.setId_clifor(bean.getDocumento().getId_clifor());
			
			// save returns a ResParm whose status selects either the success text or an error text
			// built from getMsg.
			rp=pezza.save();
			if(rp.getStatus()){
				sendMessage(req, "Pezza "+l_codicePezza+" inserita per Mt. "+pezza.getMtPezza()+" su Tela "+bean.getDocumento().getRiferimento()+" di "+bean.getDocumento().getClifor().getCognomeNome());
			}else{
				sendMessage(req, "ERRORE! pezza " + l_codicePezza + rp.getMsg());
				req.setAttribute("bean", pezza);
			}
		}else{
			sendMessage(req,"ERRORE! pezza "+l_codicePezza+" non trovata");
		}
		search(req,res);
	}	


    
    
	// Stage 2 checks again that the code matches a row and, if so, moves the form to stage 3;
	// nothing is saved here.
	public void _step2(HttpServletRequest req,HttpServletResponse res){

		ApplParmFull apFull=getApFull(req);
		RigaDocumento bean=null;
		
		String 		l_codicePezza			= getRequestParameter(req,"codicePezza");
		long 		l_numColpi				= getRequestLongParameter(req,"numColpi");
		double 		l_mtPezza 				= getRequestDoubleParameter(req,"mtPezza");
		
		LavPezza pezza=new LavPezza(apFull);
		ResParm rp=new ResParm(true);
		
	    bean=new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		if(bean.getDBState() == 1){
		    
			req.setAttribute("step", "3");

		}else{
			req.setAttribute("step", "1");
			req.setAttribute("codicePezza", "");
			sendMessage(req,"ERRORE! pezza "+l_codicePezza+" non trovata");
		}
		search(req,res);
	}	

	

	// Stage 3 saves the piece as _aggiungiPezza does, and every outcome (saved, duplicate, other
	// save error, code not found) resets the form to stage 1 with an empty code, ready for the
	// next piece.
	public void _step3(HttpServletRequest req,HttpServletResponse res){

		ApplParmFull apFull=getApFull(req);
		RigaDocumento bean=null;
		
		String 		l_codicePezza			= getRequestParameter(req,"codicePezza");
		long 		l_numColpi				= getRequestLongParameter(req,"numColpi");
		double 		l_mtPezza 				= getRequestDoubleParameter(req,"mtPezza");
		String 		l_codicePancale 		= getRequestParameter(req,"codicePancale");
		
		LavPezza pezza=new LavPezza(apFull);
		ResParm rp=new ResParm(true);
		
	    bean=new RigaDocumento(apFull);
		bean.findByCodicePezza(l_codicePezza);
		if(bean.getDBState() == 1){
			
			pezza=new LavPezza(apFull);
			pezza.setId_rigaDocumento(bean.getId_rigaDocumento());
			pezza.setCodicePezza			(l_codicePezza);
			pezza.setMtPezza				(l_mtPezza);
			pezza.setNumColpi				(l_numColpi);
			// The pallet code is passed through DBAdapter.zeroLeft with width 2 before it is
			// stored.
			pezza.setCodicePancale			(DBAdapter.zeroLeft(l_codicePancale, 2) );
			
			pezza.setId_clifor(bean.getDocumento().getId_clifor());
			
			rp=pezza.save();
			if(rp.getStatus()){
				sendMessage(req, "Pezza "+l_codicePezza+" inserita per Mt. "+pezza.getMtPezza()+" su Tela "+bean.getDocumento().getRiferimento()+" di "+bean.getDocumento().getClifor().getCognomeNome());
			    req.setAttribute("step", "1");
				req.setAttribute("codicePezza", "");

			}else{
				// A save error whose message contains "IDX_LAV_PEZZA_1" is reported as an already
				// registered piece; because the test is indexOf > 0, the name has to appear after
				// the first character of the message to take this branch.
				if(rp.getMsg().indexOf("IDX_LAV_PEZZA_1")>0){
				    req.setAttribute("step", "1");
					req.setAttribute("codicePezza", "");

					sendMessage(req, "ERRORE! pezza " + l_codicePezza + " gia' registrata");
				}else {
				    req.setAttribute("step", "1");
					req.setAttribute("codicePezza", "");

					sendMessage(req, "ERRORE! pezza " + l_codicePezza + rp.getMsg());
				}	
			}
		}else{
		    req.setAttribute("step", "1");
			req.setAttribute("codicePezza", "");

			sendMessage(req,"ERRORE! pezza "+l_codicePezza+" non trovata");
		}
		search(req,res);
	}	


}
