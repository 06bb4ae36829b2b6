/*
 * Handles eBay's return after authorization was granted. search chooses the flow from the code
 * parameter. With no code it runs Auth'n'Auth, exchanging the session id stored earlier under
 * _EBAY_SESSION_ID for a token, which is saved with its expiry and the username as parameters.
 * With a code it runs OAuth2 through ebayGetUserAccesToken. Both paths set status and a message,
 * then store a SavedHttpRequest for /admin/ebay/EbayAccess.abl under _shr and redirect the browser
 * to the admin menu.
 */
package it.quamezo.api.ebay.servlet;

import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayAuthNAuthToken;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.common.Parm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.SavedHttpRequest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EbayAccessOkSvlt extends AblServletSvlt {

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return null;
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return null;
	}

	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {
	
	}
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
	
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,
			HttpServletResponse res) {
		
	}
	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		getApFull(req);
		// code.isEmpty() is called directly, so this needs getRequestParameter to return a
		// non-null string when the parameter is absent.
		String code = getRequestParameter(req, "code");
		getRequestParameter(req, "expires_in");
		// no oAuth2 code means the callback comes from the Auth'n'Auth flow
		if (code.isEmpty())
			autNAuthFetchToken(req, res);
		else
			oAuth2FetchToken(req, res);
	
		SavedHttpRequest shr = (SavedHttpRequest)req.getSession().getAttribute("_shr");
		shr = new SavedHttpRequest();
		shr.setCompleteRequestedURI(req.getContextPath() + "/admin/ebay/EbayAccess.abl");
		shr.setServletPath("/admin/ebay/EbayAccess.abl");
		shr.setAllParametersNAttributes(req);
		
		if (useAlwaysSendRedirect()) shr.setUseSendRedirect(true);
		
		req.getSession().setAttribute("_shr", shr);
		try {
			// A failing redirect is only printed.
			res.sendRedirect(req.getContextPath() + "/admin/menu/index.jsp");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {	
		search(req,res);
	}
	
	
	/**
	 * Needs _callEbayLogin in EbayAccessSvlt to have stored _EBAY_SESSION_ID in this same session.
	 * The username comes from the callback request's parameters.
	 */
	public void autNAuthFetchToken(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);

		String username = getRequestParameter(req, "username");
		
		EbayAbliaApi eaa = new EbayAbliaApi(apFull); 
		String sessionId = (String) req.getSession().getAttribute("_EBAY_SESSION_ID");
		System.out.println("Ebay access OK: session id precedente...: " + sessionId);
        EbayAuthNAuthToken fetchToken = eaa.fetchTokenSdk(sessionId);
        // An empty token means failure: nothing is saved and the status becomes ko.
        if (fetchToken.getToken().isEmpty()) {
        	System.out.println("Ebay access ERRORE: token: " + fetchToken.getToken());
        	req.setAttribute("status", "ko");
        	sendMessage(req,"Errore! impossibile recuperare il token!");
        	
        } else {
        	 System.out.println("Ebay access OK: token ricevuto");
        	 System.out.println("Ebay access OK: exp date: " + fetchToken.getExpirationDate());
        	 // The token, the username and the expiry date go into three separate parameters, each
        	 // saved on its own.
        	 Parm parm = getParm("EBAY_USER_TOKEN_PRODUCTION");
        	 parm.setTesto(fetchToken.getToken());
        	 parm.save();
        	 parm = getParm("EBAY_USER_TOKEN_NAME_PRODUCTION");
        	 parm.setTesto(username);
        	 parm.save();
        	 parm = getParm("EBAY_EXPIRE_DATE_TOKEN_PRODUCTION");
        	 parm.setDataParm(fetchToken.getExpirationDate());
        	 parm.save();
        	 // Runs only after all three saves, so the reset happens once the new values are
        	 // stored.
        	 getApFull().resetCurrentApParms();
        	 req.setAttribute("status", "ok");
         	 sendMessage(req,"Rinnovato il token authNAuth per " +  username  + " correttamente,");
        }
  
	}

	/**
	 * Exchanges the OAuth2 code through ebayGetUserAccesToken. This method saves nothing itself
	 * and only reports the outcome through status and message. expires_in is only logged.
	 */
	public void oAuth2FetchToken(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull = getApFull(req);

		String code = getRequestParameter(req, "code");
		String expiresIn = getRequestParameter(req, "expires_in");
		
		System.out.println("Ebay oAuth2 access OK: expire: " + expiresIn);
        
		EbayAbliaApi bean = new EbayAbliaApi(apFull);
		EbayResult eRes = bean.ebayGetUserAccesToken(code);
        if (!eRes.isOk()) {
        	System.out.println("Ebay user access token: " +  eRes.getMsg());
        	req.setAttribute("status", "ko");
        	// The error text is passed through convertStringToHtml before it is joined to the user
        	// message.
        	sendMessage(req,"Errore! impossibile recuperare il token! " + DBAdapter.convertStringToHtml(eRes.getMsg()));
        	
        } else {
        	System.out.println("Ebay access OK:\n" + DBAdapter.convertStringToHtml(bean.getStatus()));
        	req.setAttribute("status", "ok");
        	sendMessage(req,"Rinnovato il token oAuth2 ");
        }
  
	}
	


}
