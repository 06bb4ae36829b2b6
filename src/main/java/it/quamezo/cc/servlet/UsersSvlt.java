/*
 * Handles sign-up and profile maintenance for web users, mailing-list subscription, and account
 * creation from a fiscal code, over the parent servlet's command hooks. A registration passes
 * through sqlActions, which checks for duplicates and for the format of Italian fiscal codes and
 * VAT numbers. It then calls saveUserAndClifor, which saves the client, its alternative delivery
 * destination and the user, in that order, and then calls afterSave, which puts the user in the
 * session and may send a confirmation mail. The session attribute "_sendUserMail" is shared across
 * these steps. sqlActions sets it when it upgrades an existing user, saveUserAndClifor accepts
 * that id for saving, and afterSave removes it when it sends the mail.
 */
package it.quamezo.cc.servlet;

import it.quamezo.anag.Cliente;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Comune;
import it.quamezo.anag.ComuneCR;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.NazioneCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.cc.Attivita;
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.reg.EcDc;
import it.quamezo.util.CodiceFiscale;
import it.quamezo.util.Vectumerator;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UsersSvlt extends it.quamezo.www.servlet.UsersSvlt{

	private static final long serialVersionUID = 2411106203332570806L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req,
			HttpServletResponse res) {
		NazioneCR nCR = new NazioneCR();
		nCR.setLang(getLang(req));
		req.setAttribute("listaNazioni", new Nazione(getApFull(req)).findAllAttive(getLang(req)));
		req.setAttribute("listaComune", new Comune(getApFull(req)).findByCR(new ComuneCR(), 0, 0));
		// Blanks the routine read confirmation so that the detail page shows no message after a
		// plain load.
		if (req.getAttribute("msg").equals("Lettura effettuata")) req.setAttribute("msg", "");

	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,
			HttpServletResponse res) {
		
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Users(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new UsersCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		NazioneCR nCR = new NazioneCR();
		nCR.setLang(getLang(req));
		req.setAttribute("listaNazioni", new Nazione(apFull).findAllAttive(getLang(req)));
		req.setAttribute("listaComune", new Comune(apFull).findByCR(new ComuneCR(), 0, 0));
			
		sendMessage(req, "");		
		// Defaults for a new registration: mailing-list flag on, the www user profile, nation "I",
		// and the callingJsp and id_documento taken from the request so that the form can carry
		// them through to the save.
		Users bean = new Users(apFull);
		bean.setFlgMl(1);
		bean.setId_userProfile(bean.getIdUserProfileWww());
		bean.setId_nazione("I");
		bean.setCallingJsp(getRequestParameter(req, "callingJsp"));
		bean.setId_documento(getRequestLongParameter(req, "id_documento"));
		try
		{
			// Drops any current logon from the session, so that a new registration is not tied to
			// the user who was logged in; failures here are ignored.
			req.getSession().removeAttribute("utenteLogon");
			req.getSession().removeAttribute("loginUser_id");
		}
		catch (Exception e) 
		{
			
		}

		req.setAttribute("bean", bean);
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		
		return false;
	}
	
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		// A logged-in user with DB state 1 and a no-registration profile gets the "usersNoReg"
		// page instead of the parent's page name; sqlActions and afterSave build their JSP paths
		// from this value.
		String temp = super.getBeanPageName(req);
		Users user = (Users)getLoginUser(req);
		getApFull(req);
		if(user!=null && user.getDBState() == 1 &&
				user.isProfileNoReg() ){
			temp = "usersNoReg";
		}		
		return temp;
	}
	
	@Override
	protected String getCmd(HttpServletRequest req) {
		// A request with no command is handled as the "ni" command.
		if (super.getCmd(req).isEmpty()) return "ni"; else return super.getCmd(req);
	}

	@Override
	protected String newDispathcerAfterShowBean(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		// Copies callingJsp and id_documento from the request onto the bean that was read, so that
		// the page shown can return to the caller after saving.
		Users bean = (Users)beanA;
		bean.setCallingJsp(getRequestParameter(req, "callingJsp"));
		bean.setId_documento(getRequestLongParameter(req, "id_documento"));	
		req.setAttribute("bean", bean);
		
		return "";
	}

	private boolean mailConfermaCambiamentoDati(HttpServletRequest req, Users bean){
		Attivita attivita = Attivita.getDefaultInstance(getApFull(req));
		return attivita.sendUserDataMailMessageCC(bean, getLang(req), req).getStatus();
		
	}
	
	@Override
	protected String getRegistrazioneMailMessage(){
		return getParm("MAIL_REG").getTesto();
	}
	
	@Override
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		
		Users bean = new Users(apFull);
		// A positive id_users means an existing user is being edited; zero means a new
		// registration.
		long l_id_users = getRequestLongParameter(req, "id_users");
		
		if(l_id_users>0){
			bean.findByPrimaryKey(l_id_users);
		}
		
		fillObject(req, bean);
		// The e-mail always mirrors the login on this path.
		bean.setEMail(bean.getLogin());
		req.setAttribute("eMail", bean.getLogin());
		Cliente cli = new Cliente(getApFull(req));
		// The existing client is loaded only when the user was actually found; otherwise the
		// request fields fill an empty client.
		if (bean.getId_users()>0) cli.findByPrimaryKey(bean.getId_clifor());
		fillObject(req, cli);
		
		DestinazioneDiversa dd = new DestinazioneDiversa(getApFull(req));
		fillObject(req, dd);
		cli.setCurrentDD(dd);
		bean.setClifor(cli);
		String msg = bean.translate("Impossibile Registrare un nuovo utente:", l_lang);
		boolean continuoRegistrazione = true;
		// Duplicate and format checks run only for new users, or for existing users still on the
		// no-registration profile. Each failing branch sets continuoRegistrazione to false and
		// shows the form again with the error, and the save below is skipped.
		if ((l_id_users == 0)||((l_id_users>0) && bean.isProfileNoReg())){
			if (bean.isEmailDuplicated()){
				Users userMl = new Users(getApFull(req));
				userMl.findUsersByEmail(bean.getEMail());
				String msgCli = checkCliente(cli, bean, l_lang);
				// The e-mail belongs to a mailing-list user. If checkCliente finds a problem with
				// the client data, the form is shown again with that message. Otherwise the branch
				// below upgrades that user in place.
				if (userMl.getId_userProfile() == bean.getIdUserProfileMailingList() && !msgCli.isEmpty()){
					forceMessage(req, msg + msgCli);
					setJspPageRelative(getBeanPageName(req) + ".jsp", req);
					fillComboAfterDetail(bean, req, res);
					req.setAttribute("beanUser", bean);
					continuoRegistrazione = false;
					callJsp(req, res);
				}else if (userMl.getId_userProfile() == bean.getIdUserProfileMailingList()){
					req.setAttribute("id_users", String.valueOf(userMl.getId_users()));
					req.setAttribute("flgValido","S");
					req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
					// Stores the existing user's id under "_sendUserMail"; saveUserAndClifor
					// allows saving this id even though it is not the logged-in user, and
					// afterSave then sends the data mail.
					req.getSession().setAttribute("_sendUserMail",String.valueOf(userMl.getId_users()));
					continuoRegistrazione = false;
					saveUserAndClifor(req, res);
				}else 
					if(userMl.getId_userProfile() == bean.getIdUserProfileNoReg()){
						// A no-registration user is reused only when its fiscal code matches the
						// submitted one, ignoring case.
						if (userMl.getClifor().getCodFisc().toLowerCase().equals(bean.getCodFisc().toLowerCase())){
							req.setAttribute("id_users", String.valueOf(userMl.getId_users()));
							req.setAttribute("flgValido","S");
							req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
							req.getSession().setAttribute("_sendUserMail",String.valueOf(userMl.getId_users()));
							continuoRegistrazione = false;
							saveUserAndClifor(req, res);
						}else{						
							msg += " Email associata ad un codice  fiscale diverso!";
							forceMessage(req, msg);
							setJspPageRelative(getBeanPageName(req) + ".jsp", req);
							fillComboAfterDetail(bean, req, res);
							req.setAttribute("beanUser", bean);
							continuoRegistrazione = false;
							callJsp(req, res);
						}
					}else{
						msg += " " + bean.translate("Email già presente in archivio", l_lang);
						forceMessage(req, msg);
						setJspPageRelative(getBeanPageName(req) + ".jsp", req);
						fillComboAfterDetail(bean, req, res);
						req.setAttribute("beanUser", bean);
						continuoRegistrazione = false;
						callJsp(req, res);
					}
			}else if(cli.isCodFiscDuplicated()){
				msg += " " + bean.translate("Codice Fiscale già presente in archivio", l_lang);
				forceMessage(req, msg);
				fillComboAfterDetail(bean, req, res);
				setJspPageRelative(getBeanPageName(req) + ".jsp", req);  
				// The rejected value is cleared on both client and user, so that the form is
				// redisplayed without it.
				cli.setCodFisc("");
				bean.setCodFisc("");
				bean.setClifor(cli);
				req.setAttribute("beanUser", bean);
				continuoRegistrazione = false;
				callJsp(req, res);
			}else if(cli.isPIvaDuplicated()){
				msg += " " + bean.translate("Partita Iva già presente in archivio", l_lang);
				forceMessage(req, msg);
				fillComboAfterDetail(bean, req, res);
				setJspPageRelative(getBeanPageName(req) + ".jsp", req);  
				bean.setPIva("");
				cli.setPIva("");
				bean.setPIva("");
				bean.setClifor(cli);
				req.setAttribute("beanUser", bean);
				continuoRegistrazione = false;
				callJsp(req, res);
			}else if(!cli.getCodFisc().isEmpty()&&
					cli.getId_nazione().toLowerCase().equals("i")&&
					!CodiceFiscale.controlloFormale(cli.getCodFisc())){
				msg +=  " " + bean.translate("Il codice fiscale non è valido:", l_lang);
				forceMessage(req, msg);
				fillComboAfterDetail(bean, req, res);
				setJspPageRelative(getBeanPageName(req) + ".jsp", req);  
				cli.setCodFisc("");
				bean.setCodFisc("");
				bean.setClifor(cli);
				req.setAttribute("beanUser", bean);
				continuoRegistrazione = false;
				callJsp(req, res);
			}else if(!cli.getPIva().isEmpty()&&
					cli.getId_nazione().toLowerCase().equals("i")&&
					cli.getPIva().length()!=11){
				msg += " " + bean.translate("Partita iva non valida:", l_lang);
				forceMessage(req, msg);
				fillComboAfterDetail(bean, req, res);
				setJspPageRelative(getBeanPageName(req) + ".jsp", req);  
				bean.setPIva("");
				cli.setPIva("");
				bean.setPIva("");
				bean.setClifor(cli);
				req.setAttribute("beanUser", bean);
				continuoRegistrazione = false;
				callJsp(req, res);
			}
				
		}
		if (continuoRegistrazione){
			// No-registration and mailing-list profiles are saved with flgValido "N"; every other
			// profile gets "S".
			if (bean.isProfileNoReg() || bean.isProfilML()){
				req.setAttribute("flgValido","N");
			}else{
				req.setAttribute("flgValido","S");
			}
			if (bean.getId_userProfile() == 0)req.setAttribute("id_userProfile", bean.getIdUserProfileWww());
		
			saveUserAndClifor(req,res);
		}
	}
	/**
	 * Runs the same four checks as the chain in sqlActions, in the same order, and returns the
	 * translated message of the first that fails, with a leading space, or "" when all pass.
	 */
	private String checkCliente(Cliente cli, Users bean, String l_lang) {
		boolean italia = cli.getId_nazione().toLowerCase().equals("i");
		if (cli.isCodFiscDuplicated())
			return " " + bean.translate("Codice Fiscale già presente in archivio", l_lang);
		if (cli.isPIvaDuplicated())
			return " " + bean.translate("Partita Iva già presente in archivio", l_lang);
		if (italia && !cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale(cli.getCodFisc()))
			return " " + bean.translate("Il codice fiscale non è valido:", l_lang);
		if (italia && !cli.getPIva().isEmpty() && cli.getPIva().length()!=11)
			return " " + bean.translate("Partita iva non valida:", l_lang);
		return "";
	}
	@Override
	protected void recordMailingList(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		String l_lang = getLang(req);
		Users bean = new Users(apFull);
		fillObject(req, bean);
		ResParm rp = new ResParm();
		String msg = attivita.translate("Impossibile Registrare utente ML:", l_lang);
		// Error code 1 is used when isEmailDuplicatedNoMl holds, otherwise 2, so that the
		// mailing-list page can tell the two duplicate cases apart.
		if (bean.isEmailDuplicated()){
			msg += " "+ attivita.translate("Email già presente in archivio", l_lang)+" - "+bean.getEMail();
			rp.setStatus(false);
			rp.setMsg(msg);
			if (bean.isEmailDuplicatedNoMl()) {
				rp.setErrorCode(1);
			}else{
				rp.setErrorCode(2);
			}
			req.setAttribute("RP",rp);
			forceJspPageRelative("mailingListUser.jsp", req); 
			callJsp(req, res);
		}else{
			bean.setFlgValido("N");			
			bean.setFlgMl(1);
			bean.setId_userProfile(bean.getIdUserProfileMailingList());
			bean.setLangMl(getRequestParameter(req,"langMl"));
			bean.setLogin(bean.getEMail());
			// A mailing-list user has no real name, so surname and name are built from the e-mail
			// with the prefixes "MLC_" and "MLN_".
			bean.setCognome("MLC_"+bean.getEMail());
			bean.setNome("MLN_"+bean.getEMail());
			// Login, surname and name are each cut to 30 characters; for example, a 40-character
			// address keeps only its first 30.
			if (bean.getLogin().length() > 30) bean.setLogin(bean.getLogin().substring(0,30)); 
			if (bean.getCognome().length() > 30) bean.setCognome(bean.getCognome().substring(0,30));
			if (bean.getNome().length() > 30) bean.setNome(bean.getNome().substring(0,30));
			
			
			// The user is saved first, then a client is created from it, then the user is saved
			// again with the new client id. rp.append collects the results, and any failure after
			// the first save is only logged.
			rp = bean.save();
			if (rp.getStatus()){
				Clifor clifor = new Clifor(apFull);
				clifor.setFlgTipo("C");
				clifor.setCognome(bean.getCognome());
				clifor.setNome(bean.getNome());
				clifor.setEMail(bean.getEMail());
				clifor.setFlgMl((long) 1);
				rp = clifor.save();
				if (rp.getStatus()){
					bean.setId_clifor(clifor.getId_clifor());
					rp.append(bean.save());
				}
				if(!rp.getStatus()) 
					handleDebug("recordMailingList: " + rp.getMsg(), 0);
				// Sent whenever the first user save succeeded, whatever the client steps returned.
				attivita.sendMLMailMessage(bean, getLang(req), req);
			}
			forceJspPageRelative("mailingListUser.jsp", req); 
			callJsp(req, res);
		}
	}

	@Override
	protected void checkCc(HttpServletRequest req, HttpServletResponse res) {
		Users bean = new Users(getApFull(req));
		fillObject(req, bean);
		ResParm rp = new ResParm();
		String msg = bean.translate("Impossibile Registrare utente ML:", getLang(req));
		if (bean.isEmailDuplicated()){
			msg += " Email già presente in archivio"+" - "+bean.getEMail();
			rp.setStatus(false);
			rp.setMsg(msg);
			if (bean.isEmailDuplicatedNoMl()) {
				rp.setErrorCode(1);
			}else{
				rp.setErrorCode(2);
			}
			req.setAttribute("RP",rp);
			forceJspPageRelative("mailingListUser.jsp", req); 
			callJsp(req, res);
		}else{
			// Same flow as recordMailingList, but the login gets the prefix "ML_", no field is
			// truncated, no client is created, and the mail goes through sendMLMailMessageOLD with
			// the remote host and address.
			bean.setFlgValido("N");			
			bean.setFlgMl(1);
			bean.setId_userProfile(bean.getIdUserProfileMailingList());
			bean.setLogin("ML_"+bean.getEMail());
			bean.setCognome("MLC_"+bean.getEMail());
			bean.setNome("MLN_"+bean.getEMail());
			rp = bean.save();
			if (rp.getStatus()){
				bean.sendMLMailMessageOLD(req.getRemoteHost() + " "+ req.getRemoteAddr());
			}
			forceJspPageRelative("mailingListUser.jsp", req); 
			callJsp(req, res);
		}
	}

	@Override
	protected it.quamezo.common.Users getUser(HttpServletRequest req) {
		return new Users(getApFull(req));
	}
	@Override
	protected ResParm afterSave(DBAdapter beanA,	HttpServletRequest req, HttpServletResponse res) {
		Users bean = (Users)beanA;
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		long l_id_user  = getRequestLongParameter(req, "id_users");
		String msg;
		// DB state 1 is the success case: the user is logged in by storing the bean and its id in
		// the session.
		if (bean.getDBState() == 1)
		{
			msg = attivita.translate("Salvataggio effettuato" , l_lang);
			req.getSession().setAttribute("utenteLogon", bean);
			req.getSession().setAttribute("loginUser_id",new Long(bean.getId_users()));
			// With no "_sendUserMail" marker and a non-zero id_users this is an ordinary profile
			// edit, and no mail is sent. New registrations (id 0) and upgraded users get the data
			// mail, and flgEmailOk records whether it went out.
			if (req.getSession().getAttribute("_sendUserMail") == null && l_id_user != 0){
				bean.setFlgEmailOk(1);
			}else{
				req.getSession().removeAttribute("_sendUserMail");
				if (!mailConfermaCambiamentoDati(req,bean)){
					msg = msg + " "+ attivita.translate(" Attenzione!! Impossibile mandare email di conferma.", l_lang);
					bean.setFlgEmailOk(0);
				}else{
					msg = msg +" Inviata mail di conferma.";
					bean.setFlgEmailOk(1);
				}
			}
			setJspPageRelative(getBeanPageName(req) + "Reg.jsp", req);	
		}else{
			msg = attivita.translate("ERRORE!. Non è stato possibile salvare. Contattare l'amministratore o immettere login diverso" , l_lang);
		}
		forceMessage(req, msg);
		// Always reports success; the outcome is carried only by the message that was forced.
		return new ResParm(true);
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// "ML" and "checkCC" both go to recordMailingList, "MLF" to recordMailingListF and
		// "checkUCF" to checkUserCF; any other command goes to the parent.
		if (getCmd(req).equals("ML")) {
			recordMailingList(req, res);
		}else if (getCmd(req).equals("MLF")) {
			recordMailingListF(req, res);
		}else if (getCmd(req).equals("checkCC")) {
			recordMailingList(req, res);
		}else if (getCmd(req).equals("checkUCF")) {
			checkUserCF(req, res);
		}else {
			super.otherCommands(req, res);
		}
		
		
	}

	@Override
	protected void saveUserAndClifor(HttpServletRequest req,HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users user = new Users(apFull);
		long l_id_users = getRequestLongParameter(req, "id_users");
		String l_lang = getLang(req);
		// A positive id_users may be saved only when it is the logged-in user's id or the id that
		// sqlActions stored under "_sendUserMail"; otherwise the error page is shown and nothing
		// is written.
		if (l_id_users > 0 && l_id_users != getLoginUserId(req)
				&& !String.valueOf(l_id_users).equals(req.getSession().getAttribute("_sendUserMail"))){
			sendMessage(req, user.translate("Impossibile salvare: ", l_lang));
			forceJspPage("/usersRegError.jsp", req);
			callJsp(req, res);
			return;
		}
		user.findByPrimaryKey(l_id_users);
		fillObject(req, user);
		// Nation "i" in any case sets both languages to Italian; every other nation gets English.
		if (user.getId_nazione().toLowerCase().equals("i")){
			user.setLangMl("it");
			user.setLang("it");
		}else{
			user.setLangMl("en");
			user.setLang("en");
		}
		
		Clifor cliente = user.getClifor();
		fillObject(req,cliente);
		cliente.setFlgTipo("C");
		// For a company the name is blanked and the surname holds the ragioneSociale parameter.
		if (cliente.getFlgAzienda() == 1){
			cliente.setNome("");
			cliente.setCognome(getRequestParameter(req, "ragioneSociale"));
		}
		cliente.setContatto(user.getCognomeNome());
		ResParm rp = cliente.save();
		if (rp.getStatus()){
			DestinazioneDiversa dd = cliente.getCurrentDD();
			fillObject(req, dd);
			// An empty delivery address deletes an existing alternative destination (non-zero id)
			// and does nothing for a new one. A non-empty address is saved as the client's default
			// destination, described as "Sped. WWW".
			if (dd.getIndirizzoDD().isEmpty()){
				if(dd.getId_destinazioneDiversa() != 0){
					rp.append(dd.delete());
				}
			}else{
				dd.setId_clifor(cliente.getId_clifor());
				dd.setFlgDDDefault(1);
				dd.setDescrizioneDD("Sped. WWW");
				rp.append(dd.save());
			}
		}
		if (rp.getStatus()){
			user.setId_clifor(cliente.getId_clifor());
			// The user is linked to the saved client, falls back to the www profile when none is
			// set, and is always saved as valid.
			if (user.getId_userProfile()==0) user.setId_userProfile(user.getIdUserProfileWww());
			user.setFlgValido("S");
			rp.append(user.save());
		}
		if (rp.getStatus()){
			afterSave(user,req,res);
			forceMessage(req,user.translate("Record salvato correttamente", l_lang));
			String callingJsp = getRequestParameter(req, "callingJsp");
			if (callingJsp.isEmpty()){
				req.setAttribute("bean",user);
				forceJspPage("/usersReg.jsp", req);
				callJsp(req, res);
			}else{
				// When returning to a caller with a document, that document's shipping cost is
				// recalculated for the user's client and saved.
				long l_id_documento = getRequestLongParameter(req, "id_documento");
				if (l_id_documento > 0L){
					Documento documento = new Documento(apFull);
					documento.findByPrimaryKey(l_id_documento);
					if (documento.getId_documento() > 0){
						documento.setSpeseTrasporto(documento.getDeliveryCostOrdine(user.getClifor()));
						rp = documento.save();
					}
				}
				
				// A caller ending in "html" gets a redirect, and any failure is only printed.
				if (callingJsp.endsWith("html")){
					try {
						res.sendRedirect(callingJsp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Only a bare file name made of word characters and hyphens that ends in
					// ".jsp" is dispatched, with a leading slash; for example, "cart.jsp" becomes
					// "/cart.jsp", while "../x.jsp" falls back to "/usersReg.jsp".
					forceJspPage(callingJsp.matches("[\\w-]+\\.jsp") ? "/"+callingJsp : "/usersReg.jsp", req);
					callJsp(req, res);
				}
			}
		}else{
			sendMessage(req, user.translate("Impossibile salvare: ", l_lang) + rp.getMsg());
			forceJspPage("/users.jsp", req);
			req.setAttribute("listaNazioni", new Nazione(apFull).findAllAttive(getLang(req)));
			req.setAttribute("listaComune", new Comune(apFull).findByCR(new ComuneCR(), 0, 0));
			req.setAttribute("bean",user);
			callJsp(req, res);
		}
	}
	
	@Override
	protected void checkUserCF(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		String l_cf = getRequestParameter(req, "codFiscR");
		String l_lang = getLang(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		ResParm rp = new ResParm(true);
		// Outcomes in order: an empty code; no client with this fiscal code (DB state 0); a client
		// without an e-mail; a client that already has a web user; otherwise a new user is
		// created.
		if (l_cf.isEmpty()){
			rp.setStatus(false);
			rp.setMsg("Codice Fiscale errato!");
		}else{
			Clifor clifor = new Clifor(getApFull(req));
			clifor.findByCF(l_cf, "C");
			if (clifor.getDBState() == 0){
				rp.setStatus(false);
				rp.setMsg(attivita.translate("Il Codice Fiscale richiesto non è nei nostri database.", l_lang));
			}else if(clifor.getDBState() == 1 && clifor.getEMail().isEmpty()){
					rp.setStatus(false);
					rp.setMsg(attivita.translate("Il Codice Fiscale è nei nostri database ma l'indirizzo email non è stato comunicato." , l_lang));
			}else{
				Users user = new Users(getApFull(req));
				// A web user is created only when no user is linked to this client.
				Vectumerator vec = user.findByClifor(clifor.getId_clifor(), 1, 1);
				if(vec.getTotNumberOfRecords() == 0){
					user.setCognome(clifor.getCognome());
					user.setNome(clifor.getNome());
					if (clifor.getFlgAzienda() == 1){
						user.setNominativo(clifor.getCognome());
					}
					user.setFlgValido("S");
					user.setId_userProfile(user.getIdUserProfileWww());
					user.setId_clifor(clifor.getId_clifor());
					user.setEMail(clifor.getEMail());
					// The mobile number is preferred as the phone, and the landline is used when
					// the mobile is empty.
					if (!clifor.getCellulare().isEmpty()){
						user.setTelefono(clifor.getCellulare());
					}else{
						user.setTelefono(clifor.getTelefono());
					}
					user.setLogin(user.getEMail());
					// six-digit initial password
					user.setPwd(String.format("%06d", new SecureRandom().nextInt(1000000)));
					rp = user.save();
					if (rp.getStatus()){
						// After a successful save, rp takes the result of sending the data mail,
						// so a failed mail makes the result fail.
						rp = user.sendUserDataMailMessage();
						if (rp.getStatus())
							rp.setMsg(attivita.translate("Utente creato correttamente. Una Mail ti è stata inviata all'indirizzo email", l_lang) + " " + user.getEMail());	
					}else{
						rp.setStatus(false);
						rp.setMsg(attivita.translate("Utente creato correttamente ma non è stato possibile inviare l'email di conferma.", l_lang));	
					}
				}else{
					rp.setStatus(false);
					rp.setMsg(attivita.translate("Attenzione! Il codice fiscale è nei nostri database ma esiste già un utente web associato. Richiedi i dati di accesso attraverso il recupero del login tramite indirizzo email.", l_lang));
				}
			}
		}
		// Success goes to the registration page and failure to the error page; both show rp's
		// message.
		if (rp.getStatus()){
			forceJspPage("/usersReg.jsp", req);
		}else{
			forceJspPage("/usersRegError.jsp", req);
		}
		sendMessage(req, rp.getMsg());
		callJsp(req, res);
	}
	
	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		long l_id_usersDoc = getRequestLongParameter(req, "id_usersDoc");
		long l_id_users = getRequestLongParameter(req, "id_users");
		// Only the logged-in user can be read: a positive id_usersDoc or id_users that differs
		// from the login id leads to the error page.
		if ((l_id_usersDoc > 0 && l_id_usersDoc != getLoginUserId(req)) || (l_id_users > 0 && l_id_users != getLoginUserId(req))){
			sendMessage(req, "Impossibile leggere l'utente richiesto");
			forceJspPage("/usersRegError.jsp", req);
			callJsp(req, res);
			return;
		}
		// The id passed to the parent is always the logged-in user's, or id_usersDoc, which has
		// passed the same check above.
		req.setAttribute("id_users", String.valueOf(getLoginUserId(req)));
		if (l_id_usersDoc > 0){
			req.setAttribute("id_users", l_id_usersDoc);
		}
		super.showBean(req, res);
	}

	protected void recordMailingListF(HttpServletRequest req,	HttpServletResponse res) 
	{
		ApplParmFull apFull = getApFull(req);
		String l_lang =getLang(req);
		Attivita attivita = Attivita.getDefaultInstance(apFull);
		Users bean = new Users(getApFull(req));
		// The eMail parameter arrives Base64-encoded and is decoded before the lookup.
		String  l_eMail = EcDc.decode64String(getRequestParameter(req, "eMail"));
		// rp starts as a failure, so each rejection below keeps status false and sets error code
		// 9; only the subscription branch replaces rp with the save result.
		ResParm rp = new ResParm(false);
		String msg = attivita.translate(	"Impossibile Registrare utente : ", l_lang);

		bean.findByEmail(l_eMail);
		if(bean.getDBState() == 1)
		{
			// A user stored with flgValido "N" is refused as inactive before its mailing-list flag
			// is looked at.
			if (bean.getFlgValido().equals("N"))
			{
				msg += "Email "  + l_eMail + attivita.translate( " presente in archivio ma non piu' attiva.", l_lang);
				rp.setErrorCode(9);
			}
			else
			{
				if (bean.getFlgMl()==1)
				{
					msg += "Email "  + l_eMail + attivita.translate(" gia' iscritta alla newsletter.", l_lang);
					rp.setErrorCode(9);
				}
				else
				{
					bean.setFlgMl(1);
					rp = bean.save();
					msg = "Email "  + l_eMail + " iscritta correttamente alla newsletter.";
					if (rp.getStatus())
					{
						// The confirmation mail is attempted only after a successful save, and its
						// result is appended so that either failure is reported below.
						rp.append(bean.sendMLMailMessage(req.getRemoteHost() + " "+ req.getRemoteAddr(), bean.getLang()));
					}
					if (!rp.getStatus()){
						msg += attivita.translate(	" Attenzione. Ci sono stati problemi nella registrazione o nell'invio della mail di conferma: ", l_lang) + " " + rp.getMsg();
						rp.setErrorCode(9);
					}
				}
			}
		}
		else
		{
			msg += "Email "  + l_eMail + " " + attivita.translate(" non e' in archivio.", l_lang);
			rp.setErrorCode(9);
		}

		sendMessage(req, msg);
		rp.setMsg(msg);
		req.setAttribute("RP", rp);
		forceJspPageRelative("mailingListUser.jsp", req);
		callJsp(req, res);
	}
	@Override
	protected String getBEANAttribute(HttpServletRequest req ){
		// The parent's bean attribute name gets the suffix "User".
		return super.getBEANAttribute(req )+"User";
	}
}
