/*
 * Abstract base for the accounting servlets. It checks the session's login user against a validity
 * flag and a profile id, and looks up permission grants through UsersI. It also reads the
 * act3/cmd3 request parameters and lazily builds parameters for a second database from the main
 * configuration. Document ids for cash, orders, bookings, repairs, web orders and receipts come
 * from named configuration parameters.
 */
package it.quamezo.contab.servlet;

import it.quamezo.common.Users;
import it.quamezo.common.UsersI;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class _ContabSvlt extends AblServletSvlt {
	/**
	 * Static, so once built, a single secondary-database parameter set is shared by every instance
	 * of every subclass.
	 */
	protected static  ApplParmFull ap2;
	protected  boolean checkLoginProfile(HttpServletRequest request) {
		try {
			// With no login user, the login page is forced and true is returned. A user flagged
			// "N" is removed from the session and gets false. A user without a positive profile id
			// is sent to the login page and removed from the session, yet still gets true. Any
			// exception gives false.
			if (getLoginUser(request)==null){
				forceJspPage(getLoginPage(null,null),request);
				return true;
			} else {
	   			if (getLoginUser(request).getFlgValido().equals("N")){
	   				forceJspPage(super.getLoginPage(null,null),request);
	   				request.getSession().removeAttribute("loginUser_id");
	   				request.getSession().removeAttribute("utenteLogon");
	   				return false;
	   			}	
	   			if (getLoginUser(request).getId_userProfile() > 0 ){
	   				return true;
				} else {
	   				forceJspPage(super.getLoginPage(null,null),request);
	   				request.getSession().removeAttribute("loginUser_id");
	   				request.getSession().removeAttribute("utenteLogon");
	   				return true;
	   			} 
			}  
		} catch (Exception e) 	{ handleDebug(e);}
		return false;
	}

	
	protected  long getLoginUserGrant(HttpServletRequest req,String l_permesso) {
		// Servlets that are not secure grant level 4 to everyone. Secure ones use the user's grant
		// for l_permesso, and a failed cast or lookup gives 0.
		if (isSecureServlet(req)){
			try { // se non ho errore faccio ritornare il valore giusto altrimenti 0
				return ( (UsersI)this.getLoginUser(req)).getGrantType(l_permesso);
			} catch (Exception es) {
				handleDebug(es);
				return 0;
			}
	  }
	  return 4;
	}



	protected String getAct3(HttpServletRequest req){
		return getRequestParameter(req,"act3");
	}
	protected String getCmd3(HttpServletRequest req){
		return getRequestParameter(req,"cmd3");
	}
	
	
	protected String getLoginPage(HttpServletRequest req,
			HttpServletResponse res) {
		return super.getLoginPage(req,res);
	}




	protected Users getUser(HttpServletRequest req) {
		return new it.quamezo.anag.Users(getApFull(req));
	}

	protected boolean useAlwaysSendRedirect(){
		return true;
	}

	
	protected ApplParmFull getAp2() {
		// Built on the first call from the DBDRIVER2, DBNAME2, USER2 and PASSWORD2 entries of the
		// main parameters. Later calls reuse it, so changes to those entries are not seen while
		// the class stays loaded.
		if (ap2==null){
			ApplParmFull ap=getApFull();
			ApplParm apx=new ApplParm(ap.getParm("DBDRIVER2").getNumeroInt(),ap.getParm("DBNAME2").getTesto(),ap.getParm("USER2").getTesto(),ap.getParm("PASSWORD2").getTesto());
			ap2=new ApplParmFull(apx);
		}
		return ap2;
	}

	
	 /** Identificativo Cassa
	  * 
	  * @return long
	  */
	 protected long getId_docCassa(){
		// Each document-id getter reads one long parameter by its key, here ID_DOC_CASSA.
		return getParm("ID_DOC_CASSA").getNumeroLong();
	 }

	 /** Identificativo Documento Ordine
	  * 
	  * @return long
	  */
	 protected long getId_docOrdine(){
		return getParm("ID_DOC_ORDINE").getNumeroLong();
	 }

	 /** Identificativo Documento di Prenotazione
	  * 
	  * @return long
	  */
	 protected long getId_docPrenotazione(){
		return getParm("ID_DOC_PRENOTAZIONE").getNumeroLong();
	 }

	 /** Identificativo Documento della Riparazione
	  * 
	  * @return long
	  */
	 protected long getId_docRiparazione(){
		return getParm("ID_DOC_RIPARAZIONE").getNumeroLong();
	 }

	 /** Identificativo Documento Ordine Www
	  * 
	  * @return long
	  */
	 protected long getId_docOrdineWww(){
		return getParm("ID_DOC_ORDINE_WWW").getNumeroLong();
	 }

	 /** Identificativo Documento Ricevuta
	  * 
	  * @return long
	  */
	 protected long getId_docRicevuta(){
		return getParm("ID_DOC_RICEVUTA").getNumeroLong();
	 }

	
	
	
}
