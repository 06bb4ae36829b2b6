package it.quamezo.newsletter.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.MailNewsletter;
import it.quamezo.newsletter.MailNewsletterCR;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/newsletter/MailNewsletter.abl"})
public class MailNewsletterSvlt extends AblServletSvlt {
	private static final long serialVersionUID = -7017882231079147417L;
	/**
     * Costruttore della classe
     */
    public MailNewsletterSvlt() {
    }

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _cancGo(HttpServletRequest req, HttpServletResponse res) {
       MailNewsletter ml=new MailNewsletter(getApFull(req));
       String indirizzi=getRequestParameter(req,"indirizzi");
       ml.delIndirizzi(indirizzi);
       search(req,res);
    }

    /**
     * @param bean BusinessObject
     * @param req, richiesta al server
     */
    protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req,
        HttpServletResponse res) {
    }

    /**
     * @param CR BusinessObject
     * @param req, richiesta al server
     */
    protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
        HttpServletResponse res) {
        req.setAttribute("listaTemplateMsg",new TemplateMsg(getApFull(req)).findAll(1));
        
    }

    /**
     * Return the BO
     * @param req, richiesta al server
     * @return it.quamezo.newsletter.MailNewsletter
     */
    protected DBAdapter getBean(HttpServletRequest req) {
        return new MailNewsletter(getApFull(req));
    }

    /**
     * Implementa i criteri di ricerca online
     * @param req, richiesta al server
     * @return it.quamezo.newsletter.MailNewsletterCR
     */
    protected CRAdapter getBeanCR(HttpServletRequest req) {
        return new MailNewsletterCR(getApFull(req));
    }

    /**
     * @param req HttpServletRequest
     */
    @Override
    protected void prepareNewRecord(HttpServletRequest req,
        HttpServletResponse res) {
    }

    @Override
	protected boolean isSimpleServlet(javax.servlet.http.HttpServletRequest req) {
		return true;
    }
    
    /**
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    @Override
    protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
        search(req,res);
    }

	/**
	 * @param req HttpServletRequest: req
	 * @param res HttpServletResponse: res
	 **/
	protected void manageMultipartRequest( HttpServletRequest req, HttpServletResponse res ) {
			
		int LIMIT = 148000 ;

		String[] fileNameTypes={"txt","xls","ods","mdb","xml","pdf","odt","doc","html","zip","csv"} ;
		String targetDir = getPathTmpFull() ;
	
		String[] fileNameParameters={"fileName"};
    
		try {
	// gestione richiesta (get dei parametri e input stream del file)
			if(manageMultipartRequestParameters(req,LIMIT,fileNameParameters,null,fileNameTypes,targetDir)) {
				processNoEncTypeRequest(req,res) ;
			
			} else {
				sendGrantMessage(req, AbMessages.getMessage(getLocale(req),"MR_FILE_ERROR"));
				search(req,res);
			}           	  
		}  catch(Exception e) {
			handleDebug(e) ;  
		}
	} 
    
    protected void addRows(HttpServletRequest req, HttpServletResponse res) {
    }
    
    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _delNewsletter(HttpServletRequest req, HttpServletResponse res) {
       MailNewsletter ml=new MailNewsletter(getApFull(req));
       String indirizzo=getRequestParameter(req,"ind");
       ml.delIndirizzi(indirizzo);
       search(req,res);
    }
    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _impUtenti(HttpServletRequest req, HttpServletResponse res) {
       MailNewsletter ml=new MailNewsletter(getApFull(req));

       ml.impUtenti();           
       search(req,res);
    }

    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _impGo(HttpServletRequest req, HttpServletResponse res) {

		if(!MailNewsletter.threadAddMailsFromFile) {
			MailNewsletter ml=new MailNewsletter(getApFull(req));
			Vectumerator fn=(Vectumerator)req.getAttribute("completeAttachName");
			String fileName=(String)fn.nextElement();		
			ResParm rp=ml.addIndirizzi(fileName);
			forceMessage(req,rp.getMsg());
		}
		else {
			forceMessage(req,"ATTENZIONE!! Thread inserimento indirizzi ancora in esecuzione!!!");

		}
       
       search(req,res);
    }
    /**   
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
    public void _creaCodaMail(HttpServletRequest req, HttpServletResponse res) {
   		new MailNewsletter(getApFull(req));
        MailNewsletterCR CR=new MailNewsletterCR(getApFull(req));
        fillObject(req,CR);
        ResParm rp=new CodaMessaggi(getApFull(req)).creaCodaMessaggi(CR,getRequestLongParameter(req,"id_templateMsg"));
            forceMessage(req,rp.getMsg());
        	search(req,res);         
                
    }
    
}
