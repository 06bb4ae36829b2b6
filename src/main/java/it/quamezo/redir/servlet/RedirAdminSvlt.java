/*
 * Turns one request into a deferred call to another servlet and sends the browser to the admin
 * menu. search reads the target servlet path from "_svlt" and a packed list from "_parms", and
 * unpacks that list into request attributes. It then stores a SavedHttpRequest for that path in
 * the session under "_shr" and redirects. otherCommands sends every other command through the same
 * path, and the data-access hooks are empty stubs.
 */
package it.quamezo.redir.servlet;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.SavedHttpRequest;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirAdminSvlt extends AblServletSvlt {

	private static final long serialVersionUID = -1632154565816362019L;
	private static final String PARMS_PARAM = "_parms";
	private static final String SVLT_PARAM = "_svlt";
	
	// Nothing to implement
	protected void fillComboAfterDetail(DBAdapter dbbean, HttpServletRequest request, HttpServletResponse response) {}
	protected void fillComboAfterSearch(CRAdapter db, HttpServletRequest request, HttpServletResponse response) {}
	protected DBAdapter getBean(HttpServletRequest request) { return null; }
	protected CRAdapter getBeanCR(HttpServletRequest request) { return null;}
	protected void prepareNewRecord(HttpServletRequest request,	HttpServletResponse response)  {}
	protected boolean isSimpleServlet(HttpServletRequest request) { return false; }	

	protected void search(HttpServletRequest request, HttpServletResponse response) {

		// Recupera conf. standard
		getApFull(request);
		
		String _svlt = getRequestParameter(request, SVLT_PARAM);
		String _parms = getRequestParameter(request, PARMS_PARAM);

		// Tokens are separated by '@' and split at their first ':', so "id:5@url:a:b" yields the
		// attributes id="5" and url="a:b"; a token with no colon is skipped.
		StringTokenizer st = new StringTokenizer(_parms,"@");
		
		int indice = 0;
		while( st.hasMoreElements() )
		{
			String parm = st.nextToken();
			indice = parm.indexOf(":");
			if( indice < 0 )
				continue;
			String nome = parm.substring(0,indice);
			String valore = parm.substring(indice+1);
	        request.setAttribute(nome, valore);
		}

		// Manda al menu
		SavedHttpRequest shr = (SavedHttpRequest)request.getSession().getAttribute("_shr");
		shr = new SavedHttpRequest();
		shr.setCompleteRequestedURI( request.getContextPath() + _svlt );
		shr.setServletPath(_svlt);
		// Runs after the loop so the attributes just set are captured together with the
		// parameters.
		shr.setAllParametersNAttributes(request);
		if( useAlwaysSendRedirect() )
			shr.setUseSendRedirect(true);
		request.getSession().setAttribute("_shr",shr);
		
		try {
			// A failed redirect is only printed; the session entry has already been stored by
			// then.
			response.sendRedirect( request.getContextPath()+"/admin/menu/index.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	protected void otherCommands(HttpServletRequest request, HttpServletResponse response) {
		search( request, response);  
	}

	protected boolean isSecureServlet(HttpServletRequest request) {
		return false;
	}

}
