/*
 * Sends a stored Documento to the client. callJsp checks the profile, loads the document whose id
 * comes from the decoded "id2" parameter, and builds a name from docBase, the document's temp path
 * and the decoded "id" parameter. Names ending in html, jsp or php are answered with a redirect.
 * Any other file is read from the document's print path and copied to the response. Subclasses
 * adjust the flow by overriding getFileName, getIdDocumento, getFileNotFoundJsp and checkProfile.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag._AnagAdapter;
import it.quamezo.contab.Documento;
import it.quamezo.db.DBAdapter;
import it.quamezo.reg.EcDc;
import it.quamezo.servlet.AcServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Time;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetFileSvlt extends AcServlet { 

	protected void callJsp(HttpServletRequest req,
			HttpServletResponse res) {
		File theFile = null;
		FileInputStream fis = null;
		try {
			
			if(!checkProfile(req, res)) { //verifica che l'utente abbia i diritti corretti
				 setJspPage(getFileNotFoundJsp(req, res),req);
				 res.sendRedirect(getJspPage(req));
			}	
			else {
				Documento doc = new Documento(getApFull(req));
				String id = getIdDocumento(req, res);
				doc.findByPrimaryKey(Long.valueOf(id));
				String fileName = getDocBase()+doc.getPathTmp()+getFileName(req, res);
				// The extension is whatever follows the last dot, compared in lower case. Example:
				// "a/b.Html" gives "Html", which matches "html" and leads to a redirect.
				String ext = fileName.substring(fileName.lastIndexOf('.')+1,fileName.length());
				if(ext.toLowerCase().equals("html") || ext.toLowerCase().equals("jsp") || ext.toLowerCase().equals("php")) {//se il file e' html lo richiamo
					String thePage = req.getContextPath()+fileName;
					setJspPage(thePage,req);
					res.sendRedirect(getJspPage(req));
				
					
				} else {
					// The file actually sent comes from the document's print path, not from the
					// name built above, which only chose the branch. The content type is
					// "application/" plus this extension, such as "application/pdf".
					fileName = doc.getPathStampaDocumentoFull();
					ext = fileName.substring(fileName.lastIndexOf('.')+1,fileName.length());

					theFile = new File(fileName);
					res.setContentType("application/" + ext);
					if (theFile.exists()) {
						if(doc.getDBState()==1) {//se e' stato appena creato devo segnalare l'esito del download
							doc.setDataDownload(DBAdapter.getToday());
							doc.setOraDownload(new Time(DBAdapter.getTimestamp().getTime()));
							doc.setIpDownload(req.getRemoteAddr());
							doc.setFlgDownload(1);
							doc.superSave(); // as the print does: save() would delete the PDF it records
						}
						fis = new FileInputStream(theFile);
						// Copies the file in 1024-byte chunks until read returns -1.
						byte[] temp = new byte[1024];
						int nByte = 0;
						ServletOutputStream sos = res.getOutputStream();
						while ( (nByte = fis.read(temp)) != -1) {
							sos.write(temp, 0, nByte);
						}
						sos.flush();
						fis.close();
						sos.close();	
					} else {
						if(useAlwaysSendRedirect()) {
							String absPage=null;
							// Makes the not-found page absolute under the context path and inserts
							// a slash when it lacks one: "x.jsp" becomes context + "/x.jsp".
							if (getFileNotFoundJsp(req, res).startsWith("/"))
								absPage = req.getContextPath()+getFileNotFoundJsp(req, res);
							else
								absPage = req.getContextPath()+"/"+getFileNotFoundJsp(req, res);
								
							res.sendRedirect(absPage);
						}
						else {
								 setJspPage(getFileNotFoundJsp(req, res),req);
								 res.sendRedirect(getJspPage(req));
						}
					}
				}
	
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Once streaming has started the response is committed, so a later failure only
				// cuts the body short and no error status can be sent.
				if (!res.isCommitted()) res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		} finally {
			theFile = null;
            // Closes the input stream when an exception left it open. On success it was already
            // closed, and a second close on FileInputStream does nothing.
            if (fis!=null) {
            	try {
            		fis.close();
            	} catch (IOException ioe) {
            		ioe.printStackTrace();
            	}
            	fis = null;
            }
		}
	}
	
	protected String getFileName(HttpServletRequest req, HttpServletResponse res) {
		String fileName = getRequestParameter(req, "id");
		fileName = EcDc.decodeDizionario(fileName, _AnagAdapter.KEY_ENCODE_DIZ);
		return fileName;
	}
	
	protected String getIdDocumento(HttpServletRequest req, HttpServletResponse res) {
		String id = getRequestParameter(req, "id2");
		id = EcDc.decodeDizionario(id, _AnagAdapter.KEY_ENCODE_DIZ);
		return id;
	}
	
	protected String getFileNotFoundJsp(HttpServletRequest req, HttpServletResponse res) {
		return "/fileNotFound.jsp";
	}
	
	/**
	 * By default every request passes; subclasses override this to restrict access.
	 */
	protected boolean checkProfile(HttpServletRequest req, HttpServletResponse res) {
		return true;
	}

	@Override
	protected void processRequest(HttpServletRequest request,
			HttpServletResponse response) {
		callJsp(request, response);
	}
	
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}
	
	
}
