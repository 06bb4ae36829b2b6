/*
 * Administers News records through the generic AblServletSvlt flow and adds attachment handling.
 * manageMultipartRequest checks the user's grant and stores uploads in a temporary directory
 * before reprocessing the request. addRows then adds or deletes an AllegatoNews row according to
 * act, and creaFileAllegato moves an added upload into the news attachment directory.
 * getAttachPath picks the attachment or image path the same way, by act. otherCommands can also
 * initialise the news application parameters.
 */
package it.quamezo.news.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.news.AllegatoNews;
import it.quamezo.news.News;
import it.quamezo.news.NewsCR;
import it.quamezo.news.TipoNews;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class CopyOfNewsSvlt
 */
public class CopyOfNewsSvlt extends AblServletSvlt {

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterDetail(it.quamezo.db.DBAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterDetail(DBAdapter beanA,
			HttpServletRequest req, HttpServletResponse res) {

		News bean = (News) beanA;
		req.setAttribute("listaAllegati", bean.getAllegati());
		req.setAttribute("listaTipoNews", new TipoNews(getApFull(req)).findAll());
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#fillComboAfterSearch(it.quamezo.db.CRAdapter, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {

		req.setAttribute("listaTipoNews", new TipoNews(getApFull(req)).findAll());
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBean(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new News(getApFull(req));
	}

	/* (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getBeanCR(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new NewsCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
	}

	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
        // Uploaded files first land in the PATH_TMP directory under the document base.
        String targetDir = getDocBase() + getParm("PATH_TMP").getTesto();
        String[] fileNameParameters = {"nomeFile"};
        
        try {

			// Writing requires a grant level of at least 3 on the News table. Lower grants get the
			// GRANT_NO_RW message and a redisplay of the record.
			if (getLoginUserGrant(req, new News().getTableBeanName()) >= 3) {
			
				// When the multipart parameters are handled, the request is processed again as an
				// ordinary request. A false result reports MR_FILE_ERROR and redisplays the
				// record.
				if (manageMultipartRequestParameters(req, 2000, fileNameParameters, null, null, targetDir))
					processNoEncTypeRequest(req, res);
				else {
					sendGrantMessage(req,AbMessages.getMessage(getLocale(req),"MR_FILE_ERROR"));
					showBean(req, res);
				}
			} else {
				
				sendGrantMessage(req,AbMessages.getMessage(getLocale(req),"GRANT_NO_RW"));
				showBean(req, res);
			}
			
        } catch(Exception e) {
        	// Any exception goes to handleDebug, and nothing is sent to the client from this
        	// method.
        	handleDebug(e);
        }
	}
	
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	      
		long      l_id;
	    ResParm   rp = new ResParm(true, "");
	    // The parent News is loaded by id_news before either action. Each action fills a fresh
	    // AllegatoNews from the request parameters.
	    l_id = getRequestLongParameter(req, "id_news");

	    News bean = new News(getApFull(req));
	    try {
	    	bean.findByPrimaryKey(l_id);
	        if (getAct(req).equals("addAllegato")) {
	        	
	        	AllegatoNews row = new AllegatoNews(getApFull(req));
	            fillObject(req, row);
	            rp = bean.addAllegato(row);

		    	// The file move runs after addAllegato, and its messages are appended to the add
		    	// result shown to the user.
		    	rp.append(creaFileAllegato(bean, req, res));
		    	
		    	sendMessage(req, rp.getMsg());
	            showBean(req, res);
		    	    
	        } else if (getAct(req).equals("delAllegato")) {
	            
	        	AllegatoNews row = new AllegatoNews(getApFull(req));
	            fillObject(req, row);
	            rp = bean.delAllegato(row);
	            // A successful delete shows SAVE_OK with a fixed suffix; a failure forces the
	            // delete's own message.
	            if (rp.getStatus())
	            	sendMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_OK") + ": Allegato Cancellato");
	            else
	            	forceMessage(req, rp.getMsg());

	            showBean(req, res);
	      	}
	    } catch(Exception e) { 
	        // Any exception in either branch shows SAVE_FAIL and redisplays the record.
	        forceMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
	        showBean(req, res);
	    }
	    
	}
	
	protected ResParm creaFileAllegato(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
	      
		ResParm rp;
		// Synchronizing on the servlet instance keeps directory creation, deletion and renaming
		// from interleaving between concurrent requests.
		synchronized(this) {
		    rp = new ResParm(true, "");
		    News bean = (News) beanA;
		    
		    String targetDir = getDocBase() + bean.getPathAllegato();
		    File pathDir = new File(targetDir);
		    
		    if(!pathDir.exists())
		        pathDir.mkdirs();
		    
		    String targetFile = targetDir + "/" + bean.getId_news() + "_";
		    
		    // Both lists come from request attributes, and only the first uploaded file is moved.
		    Vectumerator completeFileNames = (Vectumerator) req.getAttribute("completeAttachName");
	        Vectumerator fileNames = (Vectumerator) req.getAttribute("attachName");
	        
	        if (completeFileNames.hasMoreElements()) {
	        	
	        	String sourceFile = (String) completeFileNames.nextElement();
	        	String fileName = (String) fileNames.elementAt(0);
	        	// Strips the directory part whichever slash is used. For "C:\docs\a.pdf" with
	        	// id_news 12 the target becomes "<dir>/12_a.pdf". With no slash, -1 + 1 = 0 keeps
	        	// the whole name.
	        	fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
	        	
	            targetFile += fileName;
	            
	            if (isFileExist(sourceFile)) {
	            	// Any existing target is deleted first, so the rename can take its place.
	            	new File(targetFile).delete();
	                new File(sourceFile).renameTo(new File (targetFile));
	            }
	        }
	    }

	    return rp;
		
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req,
			HttpServletResponse res) {
		
		/***** Init Application Params *****/
		if (getLoginUser(req).getId_users() == 1 && getCmd(req).equals("init")) {
			
			News.initApplicationParms(getApFull(req));
			sendMessage(req,"Parametri news creati.");
		}
		/***********************************/

		search(req, res);
	}
	/*
	 *   (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#isLoadImageServlet()
	 */
	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}

	/*
	 *   (non-Javadoc)
	 * @see it.quamezo.servlet.AblServletSvlt#getAttachPath(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected String getAttachPath(HttpServletRequest req) {
		// The act "addAllegato" selects NEWS_ATTACH_PATH; every other act uses NEWS_IMG_PATH.
		String act = getAct(req);
		if (act.equals("addAllegato"))
			return getParm("NEWS_ATTACH_PATH").getTesto();		
		else
			return getParm("NEWS_IMG_PATH").getTesto();
	}
	
}
