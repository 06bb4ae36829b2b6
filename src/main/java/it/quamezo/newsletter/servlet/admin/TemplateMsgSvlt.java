/*
 * Admin servlet for message templates, built on AblServletSvlt with TemplateMsg and TemplateMsgCR
 * beans. Most commands load a template by "id_templateMsg", change it, set a message, then render
 * it again with showBean. It covers three areas: attachments, where an AllegatoTemplateMsg row is
 * added or removed and files are moved into getPathAllegato() as "<id>_<name>"; image uploads,
 * which rewrite image names inside the message text; and building the message queue from a list
 * file through CodaMessaggi.creaCodaMessaggi. Commands that take a file name from request
 * parameters check it with isInsideDir first.
 */
package it.quamezo.newsletter.servlet.admin;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.AllegatoTemplateMsg;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.newsletter.TemplateMsgCR;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns={"/admin/newsletter/TemplateMsg.abl"})
public class TemplateMsgSvlt extends AblServletSvlt
{
  // Saves the template from request fields first; the attachment add or delete named by the action
  // runs only if that save succeeds. If the save succeeds and the action is neither of those two,
  // this method renders nothing itself.
  protected void addRows(HttpServletRequest req, HttpServletResponse res)
  {
    TemplateMsg bean = null;
    ResParm rp = new ResParm(true, "");
    long l_id=getRequestLongParameter(req,"id_templateMsg");
    bean=new TemplateMsg(getApFull(req));
    try
    {
      bean.findByPrimaryKey(l_id);
      fillObject(req,bean);
      rp=bean.save();
      l_id=bean.getId_templateMsg();
      req.setAttribute("id_templateMsg",String.valueOf(l_id));
      req.setAttribute("bean",bean);
      if(rp.getStatus())
      {
        if(getAct(req).equals("addAllegato"))
        {
          AllegatoTemplateMsg row=new AllegatoTemplateMsg(getApFull(req));
          fillObject(req,row);
          rp=bean.addAllegato(row);
          // The result of moving the file is merged into the result of adding the row.
          rp.append(creaFileAllegato(bean,req,res));
          sendMessage(req,rp.getMsg());
          showBean(req,res);
        }
        else if(getAct(req).equals("delAllegato"))
        {
          AllegatoTemplateMsg row=new AllegatoTemplateMsg(getApFull(req));
          fillObject(req,row);
          rp=bean.delAllegato(row);
          sendMessage(req,rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK")+": Allegato Cancellato" : rp.getMsg());
          showBean(req,res);
        }
      }
      else
      {
        req.setAttribute("bean",bean);
        sendMessage(req,rp.getMsg());
        showBean(req,res);
      }
    }
    
    catch(Exception e)
    {
        // Any exception is reduced to the generic SAVE_FAIL message.
        forceMessage(req,AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
        showBean(req,res);
    }
  }

protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res)
{
  TemplateMsg bean=(TemplateMsg)beanA;
  req.setAttribute("listaAllegati",bean.getAllegati());
}

protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req, HttpServletResponse res) 
{
}

protected DBAdapter getBean(HttpServletRequest req)
{
	return new TemplateMsg(getApFull(req));
}

protected CRAdapter getBeanCR(HttpServletRequest req )
{
	return new TemplateMsgCR(getApFull(req));
}

protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res)
{
  TemplateMsg bean = new TemplateMsg(getApFull(req));
  // New templates start with type 1.
  bean.setFlgTipo(1L);
  req.setAttribute("bean",bean);
}

protected void otherCommands(HttpServletRequest req, HttpServletResponse res)
{
	super.otherCommands(req,res);
}

protected boolean isLoadImageServlet()
{
  return true;
}
protected String getAttachPath(HttpServletRequest req)
{
  return ((TemplateMsg)getBean(req)).getPathImg();
}
protected ResParm afterImgFileSave(DBAdapter beanA, HttpServletRequest req,HttpServletResponse res)
{
  TemplateMsg bean = (TemplateMsg)beanA;
  // The old timestamp must be read before the base call, so the text can be rewritten from names
  // built with it to names built after the call.
  String oldImgTmst=bean.getImgTmst();
  ResParm rp = super.afterImgFileSave(bean,req,res);
  
  // aggiorna nel testo i nomi delle immagini con il nuovo timestamp
  String temp=bean.getTestoMessaggio();
  long l_totImgNumber=this.getRequestLongParameter(req,"totImgNumber");
  // When the parameter is missing or 0, images 1 to 4 are rewritten.
  if(l_totImgNumber==0) l_totImgNumber=4;
  for(int i=1;i<=l_totImgNumber;i++)
  {
    // replaceAll treats the old file name as a regular expression, so a dot in it matches any
    // character.
    temp=temp.replaceAll(bean.getImgFileName(i,oldImgTmst),bean.getImgFileName(i));
  }
  bean.setTestoMessaggio(temp);
  rp.append(bean.save());
  
  return rp;
}


/*******************************************************************************
	Codice per la creazione della Coda dei Messaggi (caricamento mail su DB) 
 ******************************************************************************/
public void _creaCodaMsg(HttpServletRequest req, HttpServletResponse res)
{
	// Moves the first uploaded file to "creaCodaMsg_<time>_<id>.txt" in the temporary folder, e.g.
	// "creaCodaMsg_<time>_7.txt" for template 7, then builds the queue from that path. The queue
	// is built from that path even when no file was moved there.
	long l_id_templateMsg=this.getRequestLongParameter(req,"id_templateMsg");
    TemplateMsg ts=new TemplateMsg(getApFull(req));
    ts.findByPrimaryKey(l_id_templateMsg);

	
	
	String targetDir = getPathTmpFull();
	String targetFile=targetDir+"creaCodaMsg_"+getTimeNameForFileUpload()+"_"+ts.getId_templateMsg()+".txt";

	@SuppressWarnings("unchecked")
	HashMap<String, String> uploadedFiles = (HashMap<String, String>)req.getAttribute("_UFN");
	if (!uploadedFiles.isEmpty())
	{
		Iterator<?> iterator = uploadedFiles.entrySet().iterator();
		if (iterator.hasNext())
		{
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> entry=(Map.Entry<String, String>)iterator.next();
			String sourceFile = entry.getValue();
			if (isFileExist(sourceFile))
			{
				// Removes any file with the same name first, so the rename can take its place.
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}
		}
	}

	CodaMessaggi cm =new CodaMessaggi(getApFull(req));
	ResParm rp=cm.creaCodaMessaggi(ts,targetFile);
	
	forceMessage(req,rp.getMsg());
    showBean(req, res);
}


@SuppressWarnings("unchecked")
protected ResParm creaFileAllegato(DBAdapter beanA,HttpServletRequest req,HttpServletResponse res)
{
	synchronized (this)
	{
		ResParm rp=new ResParm(true,"");
		TemplateMsg bean=(TemplateMsg)beanA;
		
		String targetDir = bean.getPathAllegato();
		File pathDir = new File(targetDir);
		if (!pathDir.exists())pathDir.mkdirs();
		// Attachment files are named "<dir>/<templateId>_<originalName>".
		String targetFile=targetDir+"/"+bean.getId_templateMsg()+"_";

		// The two lists run in parallel: full temporary paths and original names. Only their first
		// elements are used, and the result is always a success.
		Vectumerator completeFileNames=(Vectumerator)req.getAttribute("completeAttachName");
		Vectumerator fileNames=(Vectumerator)req.getAttribute("attachName");
		if (completeFileNames.hasMoreElements())
		{
			String sourceFile = (String)completeFileNames.nextElement();
			String fileName = (String)fileNames.elementAt(0);
			targetFile=targetFile+fileName;
			if (isFileExist(sourceFile))
			{
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}
		}
		return rp;
	}
}

public void _addAllegato(HttpServletRequest req, HttpServletResponse res)
{
	ApplParmFull apFull=getApFull(req);
	TemplateMsg bean=new TemplateMsg(apFull);
    long l_id=getRequestLongParameter(req,"id_templateMsg");
    bean.findByPrimaryKey(l_id);
    String fileName=getRequestParameter(req,"fileNameOnServer_1");
	
	String targetDir = bean.getPathAllegato();
	File pathDir = new File(targetDir);
	if (!pathDir.exists()) pathDir.mkdirs();
	String targetFile=targetDir+"/"+bean.getId_templateMsg()+"_"+fileName;
	String sourceFile = getPathTmpFull()+fileName;
	// A name such as "../x" resolves outside the folders. The command then stops with SAVE_FAIL,
	// and nothing is moved or saved.
	if (!isInsideDir(getPathTmpFull(), sourceFile) || !isInsideDir(targetDir, targetFile))
	{
		forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
		showBean(req, res);
		return;
	}
	// If the source file is missing, the attachment row is still added.
	if (isFileExist(sourceFile))
	{
		new File(targetFile).delete();
		new File(sourceFile).renameTo(new File(targetFile));
	}

	
	AllegatoTemplateMsg row=new AllegatoTemplateMsg(apFull);
	fillObject(req,row);
	// Set after fillObject, so the checked file name overrides any name that came from the
	// request.
	row.setNomeFile(fileName);
	ResParm rp=bean.addAllegato(row);
	
    sendMessage(req,rp.getMsg());
    showBean(req, res);
}

public void _delAllegato(HttpServletRequest req, HttpServletResponse res)
{
	ApplParmFull apFull=getApFull(req);
	TemplateMsg bean=new TemplateMsg(apFull);
    long l_id=getRequestLongParameter(req,"id_templateMsg");
    bean.findByPrimaryKey(l_id);
	
	AllegatoTemplateMsg row=new AllegatoTemplateMsg(apFull);
	fillObject(req,row);
	ResParm rp=bean.delAllegato(row);
	sendMessage(req,rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK")+": Allegato Cancellato" : rp.getMsg());
    showBean(req, res);
}

/**
 * Crea la coda dei messaggi dal file gia' presente nella cartella temporanea
 * @param req
 * @param res
 */
public void _creaCodaMsgLte(HttpServletRequest req, HttpServletResponse res)
{
	long l_id_templateMsg=this.getRequestLongParameter(req,"id_templateMsg");
    TemplateMsg ts=new TemplateMsg(getApFull(req));
    ts.findByPrimaryKey(l_id_templateMsg);

	// Names a list file already uploaded to the temporary folder; parameter "_99" keeps it apart
	// from the attachment upload "_1".
	String fileName=getRequestParameter(req,"fileNameOnServer_99");
	String fullMlFIle = getPathTmpFull()+fileName;
	if (!isInsideDir(getPathTmpFull(), fullMlFIle))
	{
		forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
		showBean(req, res);
		return;
	}
	
	
	CodaMessaggi cm =new CodaMessaggi(getApFull(req));
	ResParm rp=cm.creaCodaMessaggi(ts,fullMlFIle);
    forceMessage(req,rp.getMsg());
    showBean(req, res);
}

// Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
// "/tmp/up" from accepting "/tmp/upload/x". The base folder itself does not count as inside, a
// null base means the current directory, and an IOException gives false.
private static boolean isInsideDir(String baseDir, String path)
{
	try
	{
		String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	catch (IOException e)
	{
		return false;
	}
}
}
