/*
 * Handles the admin pages for the message queue, where each handler turns one request into calls
 * on a CodaMessaggi bean and its collaborators. Most handlers load a CodaMessaggi by the
 * id_codaMessaggi request parameter and overlay request fields with fillObject. They then call
 * bean methods to send, save, bind or unbind a template, or add and remove attachments, post a
 * user message, and render the result with showBean (detail) or search (list). Attachment files
 * move from a temporary upload location into the bean's attachment directory, with the message id
 * as a prefix. _msgInCoda repeats the other command handlers in one method, choosing a branch by
 * the cmd value.
 */
package it.quamezo.newsletter.servlet.admin;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.AllegatoCodaMessaggi;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.CodaMessaggiCR;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * CodaMessaggi Servlet
 */
@WebServlet(urlPatterns = {"/admin/newsletter/CodaMessaggi.abl"})
public class CodaMessaggiSvlt extends AblServletSvlt {
	
    /**
     * Costruttore della classe
     */
    public CodaMessaggiSvlt(){
    }
    
	protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res)
	{
		// Fills the detail page lists: templates of the same flgTipo as the message, the linked
		// template's attachments, and the message's own attachments.
		CodaMessaggi bean=(CodaMessaggi)beanA;
		req.setAttribute("listaTemplateMsg", new TemplateMsg(getApFull(req)).findAll(bean.getFlgTipo()));
	    // Template attachments are read only when a template is linked (id greater than 0), so
	    // getTemplateMsg is not called for an unlinked message.
	    if(bean.getId_templateMsg()>0)
	    {
			req.setAttribute("listaAllegatiTemplateMsg",bean.getTemplateMsg().getAllegati());
	    }	      
	    
		req.setAttribute("listaAllegati",bean.getAllegati());

	    
	}
	protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res){
	}
	
    /**
     * Return the BO
     * @param req, richiesta al server
     * @return it.quamezo.newsletter.CodaMessaggi
     */
    protected DBAdapter getBean(HttpServletRequest req) {
        // Returns a new, unloaded bean bound to this request's application parameters; callers
        // load or fill it themselves.
        return new CodaMessaggi(getApFull(req));
    }

    /**
     * Implementa i criteri di ricerca online
     * @param req, richiesta al server
     * @return it.quamezo.newsletter.CodaMessaggiCR
     */
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new CodaMessaggiCR(getApFull(req));
    }

    
    @Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		// A fresh bean is exposed as "bean", and its default flgTipo filters the template list
		// offered on the new-record form.
		CodaMessaggi bean=new CodaMessaggi(getApFull(req));
        req.setAttribute("bean",bean);
        req.setAttribute("listaTemplateMsg", new TemplateMsg(getApFull(req)).findAll(bean.getFlgTipo()));
		
	}	
    
    @Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
	// Prints the command name to standard output, then leaves all handling to the superclass.
	System.out.println(getCmd(req));
	super.otherCommands(req,res);
	}

   /**
    * 
    * @param req HttpServletRequest
    * @return String
    */
   protected String getAttachPath(HttpServletRequest req) {
       // Builds a throwaway bean only to read its image path; no record is loaded.
       return ((CodaMessaggi)getBean(req)).getPathImg();
   }	
	
   /**
    * 
    * @return boolean
    */
	@Override
   protected boolean isLoadImageServlet() {
       // Returning true enables the superclass image-upload handling, which leads to
       // afterImgFileSave below.
       return true;
   }	
    
   /**
    * Aggiorna i nomi delle immagini nel testo del messaggio dopo il salvataggio
    * @param beanA DBAdapter
    * @param req HttpServletRequest
    * @param res HttpServletResponse
    * @return ResParm
    */
	@Override
   protected ResParm afterImgFileSave(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res)
   {

		// The image timestamp is read before the superclass step, so if that step changes it,
		// names built from the old value can still be found in the message text.
		CodaMessaggi bean=(CodaMessaggi)beanA;     
       String oldImgTmst=bean.getImgTmst();
       ResParm rp=super.afterImgFileSave(bean,req,res);
       String temp=bean.getTestoMessaggio();

			// A value that reads as 0 falls back to 4, so the loop below runs for images 1 to 4.
			long l_totImgNumber=getRequestLongParameter(req,"totImgNumber");
			if(l_totImgNumber==0)
				l_totImgNumber=4;

			for (int i=1;i<=l_totImgNumber;i++) {
				// For each image slot i, the file name built with the old timestamp is replaced in
				// the text by the name getImgFileName(i) gives now.
				temp=temp.replaceAll(bean.getImgFileName(i,oldImgTmst),bean.getImgFileName(i));
			}
		bean.setTestoMessaggio(temp);
		// A second save persists the rewritten text, and its outcome is appended to the superclass
		// result.
		rp.append(bean.save());
		return rp;
	}
	
	
	
	
    /** 
     * Sposta il primo file caricato nella cartella degli allegati
     * 
     * @param beanA
     * @param req
     * @param res
     * @return 
     */
	protected ResParm creaFileAllegato(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res)
	{
      // Locks on the servlet instance, so concurrent calls on this servlet delete and rename
      // target files one at a time.
      synchronized (this) {  
		  ResParm rp = new ResParm(true,"");
       CodaMessaggi bean=(CodaMessaggi) beanA;
    
    // The attachment directory is created, with any parents, when it does not exist yet.
    String targetDir=bean.getPathAllegato();
    File pathDir=new File(targetDir);
    if(!pathDir.exists()) pathDir.mkdirs();         
// accesso ai tmp file 
	   String targetFile = targetDir+"/"+bean.getId_codaMessaggi()+"_" ;
	   
	   // Both lists are read from request attributes and must be present; a missing one makes the
	   // loop below throw.
	   Vectumerator completeFileNames=(Vectumerator) req.getAttribute("completeAttachName");
	   Vectumerator fileNames=(Vectumerator) req.getAttribute("attachName");

		// The break means at most the first uploaded file is handled, and its name is always taken
		// from element 0 of attachName.
		while (completeFileNames.hasMoreElements())
		{
			String sourceFile =(String) completeFileNames.nextElement();
			String fileName =(String) fileNames.elementAt(0);
			targetFile = targetFile + fileName;
			// An existing target is deleted first so the rename replaces it; the rename result is
			// not checked.
			if (isFileExist(sourceFile)) {			   
			   new File(targetFile).delete();
			   (new File(sourceFile)).renameTo(new File (targetFile));
			}
			break ;
		}
		

       // Returns the initial true result whatever happened to the file.
       return rp; 
      }
		
	}

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _inviaMsg(HttpServletRequest req, HttpServletResponse res) {
     
        // Sends one stored message: the criteria object is limited to this message's id before
        // inviaMessaggiAll runs.
        long l_id = getRequestLongParameter(req,"id_codaMessaggi");
        CodaMessaggi bean = new CodaMessaggi(getApFull(req));
        bean.findByPrimaryKey(l_id);
        
        ResParm rp=new ResParm(true);
			
		// The id is put back on the request before sending, so later rendering can find the record
		// again.
		req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
		// The send is tried only when the lookup leaves the bean in DB state 1; otherwise the
		// result is marked failed with a fixed text.
		if(bean.getDBState()==1)
		{	
			CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
			CR.setId_codaMessaggiS(bean.getId_codaMessaggi());
			rp=bean.inviaMessaggiAll(CR);
			
		    // The send result text is posted here, and a second message follows from the status
		    // check below.
		    sendMessage(req,rp.getMsg());
		}
		else
		{
		    rp.setStatus(false);
			rp.setMsg("Errore!. Impossibile inviare messaggio nullo");
		}
		
		if(rp.getStatus())
			sendMessage(req,"Invio messaggio avvenuto con successo");
		else
			sendMessage(req,rp.getMsg());  
	
        // Always ends on the list view.
        search(req,res);
    }	

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    protected void addRows( HttpServletRequest req, HttpServletResponse res ) {
        // Saves the edited message first; the attachment actions run only if that save succeeds,
        // and any other act value returns without rendering here.
        CodaMessaggi bean = null;
        ResParm rp = new ResParm(true,"");
        
        long l_id = getRequestLongParameter(req,"id_codaMessaggi");
        bean = new CodaMessaggi(getApFull(req));
        try {
            bean.findByPrimaryKey(l_id);
            // Request fields overwrite the loaded values before the save.
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_codaMessaggi();            
            req.setAttribute("id_codaMessaggi", String.valueOf(l_id));
            req.setAttribute("bean", bean);
            if(rp.getStatus())
            {
            	// The attachment row is filled from the same request as the message, then the
            	// uploaded file is moved into place.
            	if (getAct(req).equals("addAllegato"))
            	{
            		AllegatoCodaMessaggi row = new AllegatoCodaMessaggi(getApFull(req));   	        	
            		fillObject(req,row);	
            		rp=bean.addAllegato(row);
            		// The file move result is appended, so the posted text holds both outcomes.
            		rp.append(creaFileAllegato(bean,req, res));
	            	sendMessage(req, rp.getMsg());
	          		showBean(req,res);
	          		return;
            	}
            	else if (getAct(req).equals("delAllegato"))
            	{
            		AllegatoCodaMessaggi row = new AllegatoCodaMessaggi(getApFull(req));   	        	
            		fillObject(req,row);	
            		rp=bean.delAllegato(row);
	            	sendMessage(req, rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK")+": Allegato Cancellato" : rp.getMsg());
	          		showBean(req,res);
	          		return;
            	}
            }
        	else
        	{
        		// A failed save re-shows the detail with the save error text.
        		req.setAttribute("bean",bean);
        		sendMessage(req,rp.getMsg());
        		showBean(req,res);
        		return;
        	}
        }
        catch(Exception e)
        {
      		// Any exception during load, fill or save shows SAVE_FAIL on the detail page.
      		forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
      		showBean(req,res);
      		return;
        }
	}

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _inviaMsgAll(HttpServletRequest req, HttpServletResponse res) {
        // Sends every message matched by criteria read from the request; the cmd value chooses
        // between the detail and the list view.
        CodaMessaggi bean = new CodaMessaggi(getApFull(req));
        CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
        fillObject(req,CR);
        ResParm rp=new ResParm(true);  
			rp=bean.inviaMessaggiAll(CR);
		    sendMessage(req,rp.getMsg());
		    if (getCmd(req).equals("inviaMsgD"))
		    {
		    	showBean(req,res);
		    }
		    else
		    {
		    	search(req,res);          	
		    }
        
        
    }	

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _delMsgInviati(HttpServletRequest req, HttpServletResponse res) {
        CodaMessaggi bean = new CodaMessaggi(getApFull(req));
        CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
        // Deletes with one fixed filter, flgStatoInvio 1, and ignores any criteria in the request.
        CR.setFlgStatoInvio(1);
     	 	// eliminazione effettiva
        	ResParm rp = bean.cancellazioneMassiva(CR);
            forceMessage(req,rp.getMsg());
          	search(req,res);
    }	
    
    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _delMsgCR(HttpServletRequest req, HttpServletResponse res) {
        CodaMessaggi bean = new CodaMessaggi(getApFull(req));
        CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
        // Deletes whatever the criteria read from the request match; which rows go depends
        // entirely on those fields.
        fillObject(req,CR);
     	 	// eliminazione effettiva
        	ResParm rp = bean.cancellazioneMassiva(CR);
            forceMessage(req,rp.getMsg());
          	search(req,res);
    }	
    

/**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
   public void _useTemplate(HttpServletRequest req, HttpServletResponse res) {
      // Loads the message, overlays request edits, then applies the chosen template through
      // useTemplate with the flag true.
      long l_id = getRequestLongParameter(req,"id_codaMessaggi");
      CodaMessaggi bean = new CodaMessaggi(getApFull(req));
      bean.findByPrimaryKey(l_id);
       fillObject(req,bean);  
		
		long l_id_templateMsg= getRequestLongParameter(req,"id_templateMsg");
       TemplateMsg ts=new TemplateMsg(getApFull(req));
       ts.findByPrimaryKey(l_id_templateMsg);
       ResParm rp=bean.useTemplate(ts,true);

       if (rp.getStatus()) {
           sendMessage(req,"Template Messaggio associato correttamente.");
       }
       else {
           sendMessage(req,"ERRORE!. Impossibile associare template: "+rp.getMsg());
       }
       
       
		req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
		
		// getLastUpdTmst must not be null here, since toString is called on it for the page.
		req.setAttribute("lastUpdTmst" , bean.getLastUpdTmst().toString() );
		  showBean(req,res);
  }    
  
    /**   
     * Esegue il comando richiesto in base al parametro cmd
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _msgInCoda(HttpServletRequest req, HttpServletResponse res) {
        // A single entry that covers several commands: inviaMsg and inviaMsgD take the send branch
        // at the bottom, and every other cmd is matched below.
        if (!getCmd(req).equals("inviaMsgD") && !getCmd(req).equals("inviaMsg"))
        {
            if (getCmd(req).equals("inviaMsgAll"))
            {
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
                fillObject(req,CR);
                ResParm rp=new ResParm(true);
                rp=bean.inviaMessaggiAll(CR);
                if(rp.getStatus())
                    sendMessage(req,"Messaggi in invio.......... ");
                else
                    sendMessage(req,rp.getMsg());
                if (getCmd(req).equals("inviaMsgD"))
                {
                    showBean(req,res);
                }
                else
                {
                    search(req,res);
                }
            }
            else if (getCmd(req).equals("delMsgInviati"))
            {
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
                // Same fixed filter as _delMsgInviati.
                CR.setFlgStatoInvio(1);
                ResParm rp = bean.cancellazioneMassiva(CR);
                forceMessage(req,rp.getMsg());
                search(req,res);
            }
            else if (getCmd(req).equals("delMsgCR"))
            {
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
                fillObject(req,CR);
                ResParm rp = bean.cancellazioneMassiva(CR);
                // Unlike _delMsgCR, this branch posts the result with sendMessage rather than
                // forceMessage.
                sendMessage(req,rp.getMsg());
                search(req,res);
            }
            else if (getCmd(req).equals("useTemplate"))
            {
                long l_id = getRequestLongParameter(req,"id_codaMessaggi");
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                bean.findByPrimaryKey(l_id);
                fillObject(req,bean);
                long l_id_templateMsg= getRequestLongParameter(req,"id_templateMsg");
                TemplateMsg ts=new TemplateMsg(getApFull(req));
                ts.findByPrimaryKey(l_id_templateMsg);
                ResParm rp=bean.useTemplate(ts,true);
                if (rp.getStatus()) {
                    sendMessage(req,"Template Messaggio associato correttamente.");
                }
                else {
                    sendMessage(req,"ERRORE!. Impossibile associare template: "+rp.getMsg());
                }
                req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
                req.setAttribute("lastUpdTmst" , bean.getLastUpdTmst().toString() );
                showBean(req,res);
            }
            else if (getCmd(req).equals("detachTemplate"))
            {
                long l_id = getRequestLongParameter(req,"id_codaMessaggi");
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                bean.findByPrimaryKey(l_id);
                fillObject(req,bean);
                // The image count defaults to 4 when it reads as 0, as in _detachTemplate.
                long imgNum=getRequestLongParameter(req,"imgNum");
                if(imgNum==0)
                    imgNum=4;
                ResParm rp=bean.detachTemplate((int) imgNum);
                if (rp.getStatus()) {
                    sendMessage(req,"Template Messaggio disassociato correttamente.");
                }
                else {
                    sendMessage(req,"ERRORE!. Impossibile disassociare template: "+rp.getMsg());
                }
                req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
                showBean(req,res);
            }
            else if (getCmd(req).equals("msgInCoda"))
            {
                CodaMessaggi bean = new CodaMessaggi(getApFull(req));
                // Calls updateStatoMessaggi with the fixed arguments 2 and 0 on an unloaded bean,
                // then shows the list.
                ResParm rp=bean.updateStatoMessaggi(2L,0L);
                if (rp.getStatus()) {
                    sendMessage(req,"Stati aggiornati correttamente.");
                }
                else {
                    sendMessage(req,"ERRORE!. Impossibile aggiornare stato del messaggio: "+rp.getMsg());
                }
                search(req,res);
            }
            else
            {
                // Unmatched commands go to the superclass.
                super.otherCommands(req,res);
            }
        }
        else
        {
            long l_id = getRequestLongParameter(req,"id_codaMessaggi");
            CodaMessaggi bean = new CodaMessaggi(getApFull(req));
            bean.findByPrimaryKey(l_id);
            ResParm rp=new ResParm(true);
            // For inviaMsgD, request edits are saved before sending so the send uses them; the
            // save result is not checked.
            if (getCmd(req).equals("inviaMsgD"))
            {
                fillObject(req,bean);
                bean.save();
            }
            req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
            if(bean.getDBState()==1)
            {
                CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
                CR.setId_codaMessaggiS(bean.getId_codaMessaggi());
                rp=bean.inviaMessaggiAll(CR);
                sendMessage(req,rp.getMsg());
            }
            else
            {
                rp.setStatus(false);
                rp.setMsg("Errore!. Impossibile inviare messaggio nullo");
            }
            if(rp.getStatus())
                sendMessage(req,"Invio messaggio avvenuto con successo");
            else
                sendMessage(req,rp.getMsg());
            // inviaMsgD returns to the detail page, inviaMsg to the list.
            if (getCmd(req).equals("inviaMsgD"))
            {
                showBean(req,res);
            }
            else
            {
                search(req,res);
            }
        }
    }
/**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
   public void _detachTemplate(HttpServletRequest req, HttpServletResponse res) {
      // Loads the message, overlays request edits and unbinds its template, passing the image
      // count so that many image slots are processed.
      long l_id = getRequestLongParameter(req,"id_codaMessaggi");
      CodaMessaggi bean = new CodaMessaggi(getApFull(req));
      bean.findByPrimaryKey(l_id);
       fillObject(req,bean);
	long imgNum=getRequestLongParameter(req,"imgNum");
	if(imgNum==0)
		imgNum=4;
       // The long count is narrowed to int for detachTemplate.
       ResParm rp=bean.detachTemplate((int) imgNum);

       if (rp.getStatus()) {
           sendMessage(req,"Template Messaggio disassociato correttamente.");
       }
       else {
           sendMessage(req,"ERRORE!. Impossibile disassociare template: "+rp.getMsg());
       }
		req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
		
        showBean(req,res);
  }
  
  
    
  
  
  
  /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
   public void _inviaMsgD(HttpServletRequest req, HttpServletResponse res) {
     
        // Same flow as _inviaMsg, but request edits are saved first and the result is shown on the
        // detail page.
        long l_id = getRequestLongParameter(req,"id_codaMessaggi");
        CodaMessaggi bean = new CodaMessaggi(getApFull(req));
        bean.findByPrimaryKey(l_id);
        
        ResParm rp=new ResParm(true);
	     fillObject(req,bean);  
		   bean.save();
		req.setAttribute("id_codaMessaggi",String.valueOf(bean.getId_codaMessaggi()));
		if(bean.getDBState()==1)
		{	
			CodaMessaggiCR CR=new CodaMessaggiCR(getApFull(req));
			CR.setId_codaMessaggiS(bean.getId_codaMessaggi());
			rp=bean.inviaMessaggiAll(CR);
			
		    sendMessage(req,rp.getMsg());
		}
		else
		{
		    rp.setStatus(false);
			rp.setMsg("Errore!. Impossibile inviare messaggio nullo");
		}
		
		if(rp.getStatus())
			sendMessage(req,"Invio messaggio avvenuto con successo");
		else
			sendMessage(req,rp.getMsg());  
	
        showBean(req,res);
    }

    /**   
     * Aggiunge un Allegato
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _addAllegato(HttpServletRequest req, HttpServletResponse res) {
        // Adds one attachment whose uploaded file is named by fileNameOnServer_1 in the temporary
        // directory.
        ApplParmFull apFull=getApFull(req);

        CodaMessaggi bean=new CodaMessaggi(apFull);
        
        long l_id_newsletter=getRequestLongParameter(req,"id_codaMessaggi");
        bean.findByPrimaryKey(l_id_newsletter);
        

		String fileName=getRequestParameter(req,"fileNameOnServer_1");
		// Names with path parts are rejected before any file is touched; a null name skips this
		// check.
		if (fileName != null && !isPlainFileName(fileName)) {
			sendMessage(req,"Errore!. Nome file non valido");
			showBean(req,res);
			return;
		}
		

		String targetDir=bean.getPathAllegato();
		File pathDir=new File(targetDir);
		if(!pathDir.exists()) pathDir.mkdirs();         
					
		// E.g. id 7 and "report.pdf" give <pathAllegato>/7_report.pdf and getPathTmpFull() +
		// "report.pdf"; the source is built by plain concatenation, so the temporary path has to
		// end with a separator.
		String targetFile = targetDir+"/"+bean.getId_codaMessaggi()+"_"+fileName;
		String sourceFile = getPathTmpFull()+fileName;
			
		// The file is moved only if the temporary file exists, but the attachment row is added in
		// either case.
		if (isFileExist(sourceFile)) {			   
			   new File(targetFile).delete();
			   (new File(sourceFile)).renameTo(new File (targetFile));
			}
	      
	      
       AllegatoCodaMessaggi row=new AllegatoCodaMessaggi(apFull);
       fillObject(req,row);
       // The stored name is set from the server file name after fillObject, so it overrides any
       // nomeFile sent in the request.
       row.setNomeFile(fileName);
       ResParm rp =bean.addAllegato(row);
       sendMessage(req,rp.getMsg());
       showBean(req,res);
       return;

    }
    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _delAllegato(HttpServletRequest req, HttpServletResponse res) {
        // The attachment to remove is identified by fields that fillObject copies from the request
        // into a new row.
        ApplParmFull apFull=getApFull(req);

        CodaMessaggi bean=new CodaMessaggi(apFull);
        
        long l_id_newsletter=getRequestLongParameter(req,"id_codaMessaggi");
        bean.findByPrimaryKey(l_id_newsletter);
        
	      
       AllegatoCodaMessaggi row=new AllegatoCodaMessaggi(apFull);
       fillObject(req,row);

     ResParm rp = bean.delAllegato(row);
    // On success the localized SAVE_OK text gets a fixed suffix; otherwise the delete error text
    // is shown.
    sendMessage(req, rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK")+": Allegato Cancellato" : rp.getMsg());
    showBean(req,res);
   return;

    }

    // Accepts only a bare file name: "report.pdf" passes, while ".", "..", "a/b.pdf" and "a\b.pdf"
    // fail, and the getName comparison also rejects anything the platform reads as having a
    // directory part.
    private static boolean isPlainFileName(String name) {
        return !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }
	
	
	
}
