/*
 * Servlet for the DaProdurre.abl URL that only shows the "daProdurre" page: it supplies no bean
 * and no criteria object (both getters return null), its combo hooks are empty, and search
 * forwards straight to the JSP.
 */
package it.quamezo.tex.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.servlet._AnagTexAdapterSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {
		"/admin/tessuto/DaProdurre.abl"
		})

public class DaProdurreSvlt extends _AnagTexAdapterSvlt {
	private static final long serialVersionUID = -3363295810121263153L;

	protected void fillComboAfterDetail(DBAdapter beanA,HttpServletRequest req,HttpServletResponse res) {
	
		
	}

	protected void fillComboAfterSearch(CRAdapter CR,HttpServletRequest req,HttpServletResponse res) {

	
	}
	
	protected DBAdapter getBean(HttpServletRequest req){ 
	
		return null;
	
	}

	protected CRAdapter getBeanCR(HttpServletRequest req){ 
	
		return null;
	
	}

	protected String getBeanPageName(HttpServletRequest req) {
		return "daProdurre";
	}

	protected void search(HttpServletRequest req,HttpServletResponse res) {

		// The returned parameters are not kept; the JSP gets whatever the request already holds.
		getApFull(req);

		callJsp(req,res);
	}	
	
}
