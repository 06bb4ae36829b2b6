/*
 * Admin servlet for mailing-list records, built on AblServletSvlt with NoMlist as the detail bean
 * and NoMlistCR as the search bean. Its upload command reads the request attribute "_UFN", takes
 * one uploaded file and moves it into the temporary directory under a new name. A .txt file is
 * then passed to NoMlist.elaboraEPulisci, and the reply is a JSON array holding one
 * JsonUploadFileResponse. Searching only renders the JSP.
 */
package it.quamezo.newsletter.servlet.admin;

import com.google.gson.Gson;

import it.quamezo.common.JsonUploadFileResponse;
import it.quamezo.common.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.jsp.Ab;
import it.quamezo.newsletter.NoMlist;
import it.quamezo.newsletter.NoMlistCR;
import it.quamezo.servlet.AblServletSvlt;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns={"/admin/newsletter/NoMlist.abl"})
public class NoMlistSvlt extends AblServletSvlt
{
  @SuppressWarnings("unused")
protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res) {}

  @SuppressWarnings("unused")
protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) 
{
}

  protected DBAdapter getBean(HttpServletRequest req)
  {
      return new NoMlist(getApFull(req));
  }

  protected CRAdapter getBeanCR(HttpServletRequest req )
  {
      return new NoMlistCR(getApFull(req));
  }
  @SuppressWarnings("unused")
protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res)
  {
  }

  protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
  {
      super.otherCommands(req,res);
  }
  
  // Handles a file upload. It replies only when the logged-in user is found and a file was
  // uploaded; in any other case nothing is written to the response.
  public void _saveFile(HttpServletRequest req, HttpServletResponse res)
  {
	  try{
		ApplParmFull apFull = getApFull(req);
		Users utente = new Users(apFull);
		long l_id_users;
		 	  
		l_id_users = getLoginUserId(req);
		utente.findByPrimaryKey(l_id_users);
		if (utente.getId_users() > 0)	// Utente troviamolo subito..
		{
		  @SuppressWarnings("unchecked")
		  HashMap<String, String> uploadedImages = (HashMap<String, String>)req.getAttribute("_UFN");
		  String currentFullFileName = "";
		  String currentFileName = "";
		  if (!uploadedImages.isEmpty())
		  {		    
		    Iterator<?> iterator = uploadedImages.entrySet().iterator();
		    if(iterator.hasNext())
		    {
		      @SuppressWarnings("unchecked")
		      Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
		      currentFullFileName = entry.getValue();
		      currentFileName = entry.getKey();		      
		    }
		  } 
		  if(!currentFullFileName.isEmpty()) 		   	           
		  {			
		    // Locking on the servlet instance makes concurrent uploads move and process their
		    // files one at a time.
		    synchronized (this)
		    {
		      String targetDir = getPathTmpFull();
              // Example: user 42 uploading "list.txt" gets "42_<time>_list.txt". The user id and
              // time prefix keep names apart in the shared temporary directory.
              String newFileName = utente.getId_users() + "_" + getTimeNameForFileUpload() + "_" + currentFileName;
              // file caricato e sua destinazione nella cartella temporanea
              File cfn = new File(currentFullFileName),
                   newFile = new File(targetDir + newFileName);
              // richiedo di rinominare/spostare il file
              cfn.renameTo(newFile);
              // rilascio i riferimenti ai due file
              cfn = null;
              newFile = null;
                 
              Gson gson = new Gson();
              // The check is case-sensitive, so "LIST.TXT" is rejected. The rejection reply still
              // carries true as its first value.
              if (newFileName.endsWith(".txt")) {                	
                String fileElaborato = new NoMlist(apFull).elaboraEPulisci(targetDir + newFileName);
                // Removing the directory prefix gives a name relative to the temporary folder. It
                // is sent both as the file name and as a link under "../../" + getPathTmp().
                String fileElaboratoName = fileElaborato.replace(targetDir, "");
                sendHtmlMsgResponse(req, res, "[" + gson.toJson(new JsonUploadFileResponse(true, Ab.formatBeanMsg("File " + currentFileName + " Elaborato correttamente", ""), fileElaboratoName, "../../" + getPathTmp() + fileElaboratoName)) + "]");
              }
              else
                sendHtmlMsgResponse(req, res, "[" + gson.toJson(new JsonUploadFileResponse(true, Ab.formatBeanMsg("Mandami un txt bischero", ""), "", "to")) + "]");
            }
		  }
		}
	  }catch(Exception e)
	  {
		e.printStackTrace();  
		// Any failure above gets a reply with false as its first value; if sending that reply also
		// fails, the error is only printed.
		try {
		  sendHtmlMsgResponse(req, res, "[" + new Gson().toJson(new JsonUploadFileResponse(false, Ab.formatBeanMsg("Errore durante l'elaborazione del file", ""), "", "")) + "]");
		} catch (Exception e2) {
		  e2.printStackTrace();
		}
	  }
  }
  
  protected void search(HttpServletRequest req, HttpServletResponse res)
  {
	  callJsp(req,res);
  }	
  
  public void _elaboraMlist(HttpServletRequest req, HttpServletResponse res)
  {
	  getApFull(req);
	  long id_clifor = getRequestLongParameter(req,"id_clifor");
	  // The message is only queued, and the search page is still rendered when the client id is 0.
	  if(id_clifor == 0) sendMessage(req, "ERRORE! Cliente non impostato");
	  search(req,res);
  }
}
