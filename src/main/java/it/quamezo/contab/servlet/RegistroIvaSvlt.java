/*
 * Builds the RegistroIva pages and PDF files at /admin/contab/RegistroIva.abl, extending
 * _ContabSvlt. Each handler gets the register from RegistroIva.getInstance with the type given by
 * getTipoRegistro and fills it from the request with fillObject. It then calls aggiustaRPAIniziale
 * before putting the register in the request as bean. search and print require a read grant above
 * zero on the bean's table, and both end on registroIva.jsp whether or not the grant or the PDF
 * step succeeded.
 */
package it.quamezo.contab.servlet;

import it.quamezo.contab.RegistroIva;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.AbMessages;

import java.io.File;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/contab/RegistroIva.abl"})
public class RegistroIvaSvlt extends _ContabSvlt {

	

	// Forwards straight to registroIva.jsp through the servlet context's dispatcher; any failure
	// is passed to handleDebug instead of being thrown.
	protected void xchiamaJsp(HttpServletRequest req, HttpServletResponse res) {
		
		setJspPageRelative("registroIva.jsp",req);
		try {
			RequestDispatcher rd = getServletContext().   getRequestDispatcher(getJspPage(req));
			rd.forward(req, res);
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	
	protected void print(HttpServletRequest req,HttpServletResponse res){
		try{
			if (getLoginUserGrant(req, getBean(req).getTableBeanName()) > 0L ){
				// riva builds the register PDF and riep the summary PDF, each named by its prefix
				// followed by the two dates filled from the request; any other act only sets a
				// message.
				if (getAct(req).equals("riva")){
					RegistroIva bean = RegistroIva.getInstance(getApFull(req),getTipoRegistro(req));
					fillObject(req, bean);
					String nomeRegistro = "riva_"+bean.getDataDa()+"_"+bean.getDataA()+".pdf";
					String fileName = getPathTmpFull()+nomeRegistro;
					// A file already at that name in the temporary folder is deleted before the
					// PDF is generated again.
					if (isFileExist(fileName))
						(new File(fileName)).delete();
					bean.setFileName(nomeRegistro); // creaRegistroIvaPdf writes it under the temporary folder
					bean.creaRegistroIvaPdf();
					bean.aggiustaRPAIniziale();
					req.setAttribute("bean", bean);
				}else if (getAct(req).equals("riep")){
					RegistroIva bean = RegistroIva.getInstance(getApFull(req),getTipoRegistro(req));
					fillObject(req, bean);
					String nomeRegistro = "riep_"+bean.getDataDa()+"_"+bean.getDataA()+".pdf";
					String fileName = getPathTmpFull()+nomeRegistro;
					if (isFileExist(fileName))
						(new File(fileName)).delete();
					bean.setFileName(fileName);
					bean.creaRiepilogoIvaPdf();
					bean.aggiustaRPAIniziale();
					req.setAttribute("bean", bean);
				}else{
					sendMessage(req, "?? comando non valido!");
				}
			}else
				sendGrantMessage(req,AbMessages.getMessage(getLocale(req),"GRANT_NO_R"));
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every path, including a denied grant or an invalid act.
		forceJspPageRelative("registroIva.jsp",req);
		callJsp(req, res);
	}
	
	
	@Override
	protected void search(HttpServletRequest req,HttpServletResponse res){
		// Does not use any criteria bean: the register itself is filled from the request, and
		// aggiustaRPAIniziale is applied to it.
		RegistroIva bean = RegistroIva.getInstance(getApFull(req),getTipoRegistro(req));
		if (getLoginUserGrant(req, bean.getTableBeanName()) > 0L ){
			fillObject(req, bean);
			bean.aggiustaRPAIniziale();
			req.setAttribute("bean", bean);
		}else
			sendGrantMessage(req,AbMessages.getMessage(getLocale(req),"GRANT_NO_R"));
		forceJspPageRelative("registroIva.jsp",req);
		callJsp(req, res);
		
	}
	// A value of 0 becomes 1, so the type defaults to 1; for example id_registroIva=3 stays 3.
	protected long getTipoRegistro(HttpServletRequest req){
		long tr = getRequestLongParameter(req, "id_registroIva");
		if (tr == 0) return 1L;
		return tr;
	}
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		
	}
	
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return RegistroIva.getInstance(getApFull(req), getTipoRegistro(req));
	}

	// No criteria bean is provided; search above builds a RegistroIva from the request instead.
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}

	// Builds the same register PDF as the riva act of print, but shows it through showBean instead
	// of registroIva.jsp.
	public void _stampaRegistroIva(HttpServletRequest req, HttpServletResponse res) {
		RegistroIva bean = RegistroIva.getInstance(getApFull(req),getTipoRegistro(req));
		fillObject(req, bean);
		String nomeRegistro = "riva_"+bean.getDataDa()+"_"+bean.getDataA()+".pdf";
		// As in print, the register PDF is named without folder: creaRegistroIvaPdf puts it under the temporary one.
		String fileName = nomeRegistro;
		bean.setFileName(fileName);
		bean.creaRegistroIvaPdf();
		bean.aggiustaRPAIniziale();
		req.setAttribute("bean", bean);
		showBean(req, res);
	}
}
