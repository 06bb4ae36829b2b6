/*
 * Handles web-user registration and profile upkeep on Users records together with the linked
 * customer and shipping address. sqlActions validates a new registration step by step. On a failed
 * check it redisplays the form with the reason; otherwise it calls saveUserAndClifor.
 * saveUserAndClifor saves customer, address and user in that order, then runs afterSave to put the
 * user in session and send the confirmation mail. Extra commands register mailing-list users by
 * email and create a web user from an existing customer's tax code. showBean and saveUserAndClifor
 * refuse a positive user id that does not match the logged-in user. saveUserAndClifor also accepts
 * the id sqlActions places in the request.
 */
package it.quamezo.www.servlet;

import it.quamezo.anag.Cliente;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.NazioneCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.UsersCR;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.CodiceFiscale;
import it.quamezo.util.Vectumerator;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UsersSvlt extends _WwwSvlt  {

	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		return;
	}

	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req,HttpServletResponse res) {
		//inserisco la lista delle nazioni disponibili
		NazioneCR nCR = new NazioneCR();
		nCR.setLang(getLang(req));
		// Both the detail page and the new-record form need the active countries for the current
		// language.
		req.setAttribute("listaNazioni",new Nazione(getApFull(req)).findAllAttive(getLang(req)));
		// The default read message is blanked so the form opens without text.
		if (req.getAttribute("msg").equals("Lettura effettuata")){
			req.setAttribute("msg", "");
		}
	}

	protected void fillComboAfterSearch(CRAdapter CR,
			HttpServletRequest req, HttpServletResponse res) {
		return;

	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Users(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new UsersCR(getApFull(req));
	}

	/**
	 * Builds an empty registration form with the mailing-list flag on, the web-user profile
	 * preselected, callingJsp kept from the request and the message cleared.
	 */
	@Override
	protected void prepareNewRecord(HttpServletRequest req,HttpServletResponse res) {
		//inserisco la lista delle nazioni disponibili
		NazioneCR nCR = new NazioneCR();
		nCR.setLang(getLang(req));
		req.setAttribute("listaNazioni",new Nazione(getApFull(req)).findAllAttive(getLang(req)));
		super.sendMessage(req, "");
		Users bean = new Users(getApFull(req));
		bean.setFlgMl(1);
		bean.setId_userProfile(bean.getIdUserProfileWww());
		bean.setCallingJsp(getRequestParameter(req,"callingJsp"));
		req.setAttribute("bean",bean );
	}

	@Override
	protected boolean isSecureServlet(HttpServletRequest req) {
		return false;//su questa servlet non faccio mai il controllo
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return super.getBeanPageName(req);
	}

	@Override
	protected String getCmd(HttpServletRequest req) {
		// A request without a command is treated as the ni command, so a bare request goes down
		// that command's path in the base class.
		if (super.getCmd(req).isEmpty()){
			return "ni";
		} else {
			return super.getCmd(req);
		}
	}

	/**
	 * Copies callingJsp from the current request onto the displayed bean and returns an empty
	 * string.
	 */
	protected String newDispathcerAfterShowBean(DBAdapter beanA,HttpServletRequest req, HttpServletResponse res) {
		Users bean = (Users)beanA; 
		bean.setCallingJsp(getRequestParameter(req,"callingJsp"));
		req.setAttribute("bean",bean );
		return "";
	}

	/**
	 * Invia la mail di conferma dei dati utente
	 * @param req
	 * @param bean
	 * @return
	 */
	private boolean mailConfermaCambiamentoDati(HttpServletRequest req, Users bean) {
		// Only the status of the user-data mail is returned; the ResParm message is dropped.
		return bean.sendUserDataMailMessage().getStatus();
	}

	/**
	 * recupera il testo della mail di conferma registrazione
	 * @return
	 */
	protected String getRegistrazioneMailMessage() {
		return getParm("MAIL_REG").getTesto();
	}

	/**
	 * Controlla i dati del nuovo utente e, se validi, lo salva con il cliente
	 * @param req
	 * @param res
	 */
	protected void sqlActions(HttpServletRequest req, HttpServletResponse res) {
		// The same request parameters fill the user, the customer and its shipping address. They
		// are linked so that the bean set for any redisplay carries the customer and address too.
		Users bean = new Users(getApFull(req));
		fillObject(req,bean);
		Cliente cli=new Cliente(getApFull(req));
		fillObject(req,cli);
		DestinazioneDiversa dd= new DestinazioneDiversa(getApFull(req));
		fillObject(req,dd);
		cli.setCurrentDD(dd);
		bean.setClifor(cli);
		
		String msg="Impossibile Registrare un nuovo utente:";

		// Checks run in a fixed order and only the first failure is reported: duplicate login,
		// empty email, duplicate email, duplicate tax code, duplicate VAT number, malformed tax
		// code, then a VAT number that is not 11 characters. Each failure appends its reason to
		// msg and redisplays the registration page.
		if (bean.isLogonDuplicated()){
			msg=msg+" Login già presente in archivio";
			forceMessage(req,msg);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			this.fillComboAfterDetail(bean, req, res);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else if (bean.getEMail().isEmpty()){
			msg=msg+" Email non valida";
			forceMessage(req,msg);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			this.fillComboAfterDetail(bean, req, res);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else if  (bean.isEmailDuplicated()){
			//vedo se l'utente corrispondente alla mail è di mailinglist
			Users userMl = new Users(getApFull(req));
			userMl.findUsersByEmail(bean.getEMail());
			if (userMl.getId_userProfile()==bean.getIdUserProfileMailingList()) {
				String msgCli=checkCliente(cli);
				if (!msgCli.isEmpty()) {
					forceMessage(req,msg+msgCli);
					this.fillComboAfterDetail(bean, req, res);
					setJspPageRelative(getBeanPageName(req) + ".jsp",req);
					req.setAttribute("bean",bean);
					callJsp(req, res);
					return;
				}
				req.setAttribute("id_users", String.valueOf(userMl.getId_users()));
				req.setAttribute("flgValido","S");
				req.setAttribute("id_userProfile",bean.getIdUserProfileWww());
				saveUserAndClifor(req,res);
			} else {
				//l'utente corrispondente è un utente normale e non posso duplicarlo
				msg=msg+" Email già presente in archivio";
				forceMessage(req,msg);
				setJspPageRelative(getBeanPageName(req) + ".jsp",req);
				this.fillComboAfterDetail(bean, req, res);
				req.setAttribute("bean",bean);
				callJsp(req, res);
			}
		} else if (cli.isCodFiscDuplicated()){
			msg=msg+" Codice Fiscale già presente in archivio";
			forceMessage(req,msg);
			this.fillComboAfterDetail(bean, req, res);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else if (cli.isPIvaDuplicated()){
			msg=msg+" Partita Iva già presente in archivio";
			forceMessage(req,msg);
			this.fillComboAfterDetail(bean, req, res);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else if (!cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale(cli.getCodFisc())){
			msg=msg+" Il codice fiscale non è valido:";
			forceMessage(req,msg);
			this.fillComboAfterDetail(bean, req, res);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			bean.setClifor(cli);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else if (!cli.getPIva().isEmpty() && cli.getPIva().length()!=11){
			msg=msg+" Partita iva non valida:";
			forceMessage(req,msg);
			this.fillComboAfterDetail(bean, req, res);
			setJspPageRelative(getBeanPageName(req) + ".jsp",req);
			bean.setClifor(cli);
			req.setAttribute("bean",bean);
			callJsp(req, res);
		} else {
			// All checks passed, so the user is saved as valid with the www profile.
			req.setAttribute("flgValido","S");
			req.setAttribute("id_userProfile",bean.getIdUserProfileWww());
			saveUserAndClifor(req,res);
		}
		return;
	}

	/**
	 * Repeats the customer checks of sqlActions in the same order and returns the first failure
	 * text, or an empty string when all pass.
	 */
	private String checkCliente(Cliente cli) {
		if (cli.isCodFiscDuplicated())
			return " Codice Fiscale già presente in archivio";
		if (cli.isPIvaDuplicated())
			return " Partita Iva già presente in archivio";
		if (!cli.getCodFisc().isEmpty() && !CodiceFiscale.controlloFormale(cli.getCodFisc()))
			return " Il codice fiscale non è valido:";
		if (!cli.getPIva().isEmpty() && cli.getPIva().length()!=11)
			return " Partita iva non valida:";
		return "";
	}

	/**
	 * Registra l'utente mailinglist la prima volta
	 * @param req
	 * @param res
	 */
	protected void recordMailingList(HttpServletRequest req, HttpServletResponse res) {
		// An email already on file is reported in RP with error code 1 when the stored record
		// lacks the mailing-list flag and 2 otherwise. A new email is saved as a not-yet-valid
		// mailing-list user. Both paths end on mailingListUser.jsp.
		String lang=getLang(req);
		Users bean = new Users(getApFull(req));
		fillObject(req,bean);
		ResParm rp= new ResParm();

		String msg=bean.translate("Impossibile Registrare utente ML:",lang);

		if  (bean.isEmailDuplicated()){
			msg=msg+" "+ bean.translate("Email già presente in archivio",lang) + " - " + bean.getEMail();
			rp.setStatus(false);
			rp.setMsg(msg);
			if (bean.isEmailDuplicatedNoMl()){
//				il record è presente ma senza flag mailinglist
				rp.setErrorCode(1);
			} else {
				rp.setErrorCode(2);
			}
			req.setAttribute("RP", rp);
			this.forceJspPageRelative("mailingListUser.jsp",req);
			callJsp(req, res);
		} else {
			bean.setFlgValido("N");
			bean.setFlgMl(1);
			bean.setId_userProfile(bean.getIdUserProfileMailingList());
			bean.setLangMl(getRequestParameter(req,"langMl"));
			// Login, surname and name are built from the email with fixed prefixes and then cut to
			// 30 characters; for example, a 40-character email gives a 43-character login, of
			// which the first 30 are kept.
			bean.setLogin("ML_"+bean.getEMail());
			bean.setCognome("MLC_"+bean.getEMail());
			bean.setNome("MLN_"+bean.getEMail());
			if (bean.getLogin().length()>30)
				bean.setLogin(bean.getLogin().substring(0, 30));
			if (bean.getCognome().length()>30)
				bean.setCognome(bean.getCognome().substring(0, 30));
			if (bean.getNome().length()>30)
				bean.setNome(bean.getNome().substring(0, 30));
			
			rp=bean.save();

			// The mailing-list mail, carrying the client host and address, goes out only after a
			// successful save.
			if (rp.getStatus())
				bean.sendMLMailMessageOLD(req.getRemoteHost()+" "+req.getRemoteAddr());


			this.forceJspPageRelative("mailingListUser.jsp",req);
			callJsp(req, res);
		}
		return;
	}

	/**
	 * Registra l'utente mailinglist se l'email non è già presente
	 * @param req
	 * @param res
	 */
	protected void checkCc(HttpServletRequest req, HttpServletResponse res) {
		// Does the same registration as recordMailingList, but with untranslated messages, no
		// langMl and no 30-character cut of the generated fields.
		Users bean = new Users(getApFull(req));
		fillObject(req,bean);
		ResParm rp= new ResParm();
		String msg="Impossibile Registrare utente ML:";
		//		la mail è già inserita si verifica se è un utente non mailing
		if (bean.isEmailDuplicated()){
			msg=msg+" Email già presente in archivio - " + bean.getEMail();
			rp.setStatus(false);
			rp.setMsg(msg);
			if (bean.isEmailDuplicatedNoMl()){
				rp.setErrorCode(1);
			} else {
				rp.setErrorCode(2);
			}
			req.setAttribute("RP", rp);			
			this.forceJspPageRelative("mailingListUser.jsp",req);
			callJsp(req, res);
		} else {
			bean.setFlgValido("N");
			bean.setFlgMl(1);
			bean.setId_userProfile(bean.getIdUserProfileMailingList());
			bean.setLogin("ML_"+bean.getEMail());
			bean.setCognome("MLC_"+bean.getEMail());
			bean.setNome("MLN_"+bean.getEMail());
			rp=bean.save();
			if (rp.getStatus())
				bean.sendMLMailMessageOLD(req.getRemoteHost()+" "+req.getRemoteAddr());
			this.forceJspPageRelative("mailingListUser.jsp",req);
			callJsp(req, res);

		}
		return;
	}

	@Override
	protected it.quamezo.common.Users getUser(HttpServletRequest req) {
		return new Users(getApFull(req));
	}

	@Override
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		// When getDBState() is 1 the saved user becomes the session's logged-in user. A request
		// id_users of 0 marks a new registration: it gets the confirmation mail, and flgEmailOk is
		// set from the mail's outcome. Existing users get flgEmailOk 1. Both branches return a
		// successful ResParm, so the outcome is reported only through the forced message.
		Users bean = (Users)beanA;
		long l_id_user=getRequestLongParameter(req, "id_users");
		String msg;
		if (bean.getDBState()==1){
			msg="Salvataggio effettuato";
			req.getSession().setAttribute("utenteLogon",bean);
			req.getSession().setAttribute("loginUser_id",new Long(bean.getId_users()));
			if (l_id_user==0){
				//nuovo utente: invio la mail di conferma
				if (!mailConfermaCambiamentoDati(req, bean)){
					msg=msg+" Attenzione!! Impossibile mandare email di conferma.";
					bean.setFlgEmailOk(0);
				} else {
					msg=msg+" Inviata mail di conferma.";
					bean.setFlgEmailOk(1);
				}
			} else {
				bean.setFlgEmailOk(1);
			}
			// On success the page becomes the bean page name followed by Reg.jsp.
			setJspPageRelative(getBeanPageName(req) + "Reg.jsp",req);
		} else {
			msg="ERRORE!. Non è stato possibile salvare. Contattare l'amministratore o immettere login diverso";
		}
		forceMessage(req,msg);
		return new ResParm(true);
	}

	@Override
	protected void otherCommands(HttpServletRequest req,HttpServletResponse res) {
		// ML and checkCC both run recordMailingList, checkUCF runs checkUserCF, and anything else
		// goes to the base class.
		if (getCmd(req).equals("ML")){
			recordMailingList(req,res);					
		} else if (getCmd(req).equals("checkCC")){
			recordMailingList(req,res);					
		} else if (getCmd(req).equals("checkUCF")){
			checkUserCF(req,res);					
		} else {	
			super.otherCommands(req,res);
		}
		return;
	}


	/**
	 * Questa procedura salva l'utente web e l'utente cliente in un colpo solo
	 * @param req
	 * @param res
	 */
	protected void saveUserAndClifor(HttpServletRequest req, HttpServletResponse res) {

		Users user=new Users(getApFull(req));
		long l_id_users=getRequestLongParameter(req, "id_users");
		// A positive id_users is accepted only if it is the logged-in user's id or equals the
		// id_users attribute set by sqlActions. Otherwise the error page is shown and nothing is
		// saved.
		if (l_id_users>0 && l_id_users!=getLoginUserId(req) && !String.valueOf(l_id_users).equals(req.getAttribute("id_users"))){
			sendMessage(req, "Impossibile salvare: ");
			this.setJspPage("/usersRegError.jsp",req);
			this.callJsp(req, res);
			return;
		}
		user.findByPrimaryKey(l_id_users);
		fillObject(req, user);

		Clifor cliente=user.getClifor();
		fillObject(req, cliente);
		String nominativo= getRequestParameter(req, "nominativo");
		// A non-empty nominativo marks the customer as a company, storing the company name as
		// surname with an empty first name.
		if (!nominativo.isEmpty()){
			cliente.setFlgAzienda(1);
			cliente.setCognome(nominativo);
			cliente.setNome("");
		}
		cliente.setFlgTipo("C");
		// The customer is saved first so that its id exists for the address and the user.
		ResParm rp=cliente.save();
		if (rp.getStatus()){
			DestinazioneDiversa dd = cliente.getCurrentDD();
			fillObject(req, dd);
			// An empty address deletes an address record that already exists (non-zero id).
			// Otherwise the address is tied to the customer, made default and labelled for web
			// shipping.
			if (dd.getIndirizzoDD().isEmpty()){
				//non ho l'indirizzo. Se l'id_dd era !=0 devo dare forma a cancellare il record
				if (dd.getId_destinazioneDiversa()!=0)
					rp.append(dd.delete());
			} else {
				dd.setId_clifor(cliente.getId_clifor());
				dd.setFlgDDDefault(1);
				dd.setDescrizioneDD("Sped. WWW");
				rp.append(dd.save());
			}
		}

		// Each later step runs only while rp.getStatus() is still true after the results appended
		// so far.
		if (rp.getStatus()){
			user.setId_clifor(cliente.getId_clifor());
			// A user without a profile gets the www profile; an existing profile is kept.
			if (user.getId_userProfile()==0)
				user.setId_userProfile(user.getIdUserProfileWww());
			user.setFlgValido("S");
			rp.append(user.save());
		}
		if (rp.getStatus()){
			// afterSave puts the user in session and, for a new registration, sends the
			// confirmation mail before the success page is chosen.
			afterSave(user,req,res);
			sendMessage(req, "Record salvato correttamente");
			this.setJspPage("/usersReg.jsp",req);
		} else {
			sendMessage(req, "Impossibile salvare: "+rp.getMsg());
			this.setJspPage("/users.jsp",req);
			// The error page is the full form, so the country list has to be loaded again.
			req.setAttribute("listaNazioni",new Nazione(getApFull(req)).findAllAttive(getLang(req)));

		}
		req.setAttribute("bean", user);
		this.callJsp(req, res);

	}


	/**
	 * Verifica se al codice fiscale indicato è associato un cliente con email.
	 * Se c'è già un utente web associato fa vedere il messaggio.
	 * Se non c'è l'utente lo crea in automatico con una password casuale, lo salva e invia la mail.
	 * @param req
	 * @param res
	 */
	protected void checkUserCF(HttpServletRequest req, HttpServletResponse res) {
		// An empty code is an error, and so is a code that is not found (getDBState 0) or is found
		// without an email. A found customer with no linked web user gets a new one, while a
		// customer with a user already linked is an error. rp.getStatus() then picks /usersReg.jsp
		// or /usersRegError.jsp, and rp's message is shown.
		String l_cf=getRequestParameter(req, "codFiscR");
		ResParm rp=new ResParm(true);
		if (l_cf.isEmpty()){
			rp.setStatus(false);
			rp.setMsg("Codice Fiscale errato!");
		} else {
			//verifico se è presente in db
			Clifor clifor=new Clifor(getApFull(req));
			clifor.findByCF(l_cf,"C");
			if (clifor.getDBState()==0){
				rp.setStatus(false);
				rp.setMsg("Il Codice Fiscale richiesto non è nei nostri database. ");
			} else if  ((clifor.getDBState()==1) && (clifor.getEMail().isEmpty())){
				rp.setStatus(false);
				rp.setMsg("Il Codice Fiscale è nei nostri database ma l'indirizzo email non è stato comunicato.");
			} else {
				//il clifor c'è ed è corretto
				//vedo se l'utente web corrispondente esiste
				Users user= new Users(getApFull(req));
				// Only the total record count is used to tell whether a web user is already linked
				// to the customer.
				Vectumerator vec=user.findByClifor(clifor.getId_clifor(),1,1);
				if (vec.getTotNumberOfRecords()==0){
					//non esiste l'utente web
					user.setCognome(clifor.getCognome());
					user.setNome(clifor.getNome());
					if (clifor.getFlgAzienda()==1)
						user.setNominativo(clifor.getCognome());
					user.setFlgValido("S");
					user.setId_userProfile(10);//codice dell'utente web www
					user.setId_clifor(clifor.getId_clifor());
					user.setEMail(clifor.getEMail());
					// The mobile number is preferred; the landline is used only when the mobile is
					// empty.
					if (!clifor.getCellulare().isEmpty()){
						user.setTelefono(clifor.getCellulare());
					} else {
						user.setTelefono(clifor.getTelefono());
					}
					// The customer's email also becomes the login.
					user.setLogin(user.getEMail());
					// nextInt(1000000) gives 0 to 999999 and %06d pads to six digits, so 4271
					// becomes 004271.
					user.setPwd(String.format("%06d", new SecureRandom().nextInt(1000000)));//ottengo una password di 6 cifre
					rp=user.save();
					if (rp.getStatus()){
						//invio la mail di conferma
						rp=user.sendUserDataMailMessage();
						if (rp.getStatus()){
							rp.setMsg("Utente creato correttamente. Una Mail ti è stata inviata all'indirizzo email "+user.getEMail());
						}
					} else {
						rp.setStatus(false);
						rp.setMsg("Utente creato correttamente ma non è stato possibile inviare l'email di conferma.");
					}

				} else {//esiste un utente web che corrisponde
					rp.setStatus(false);
					rp.setMsg("Attenzione! Il codice fiscale è nei nostri database ma esiste già un utente web associato. Richiedi i dati di accesso attraverso il recupero del login tramite indirizzo email.");
				}

			}
		}
		if (rp.getStatus()){
			this.forceJspPage("/usersReg.jsp",req);
		} else {
			this.forceJspPage("/usersRegError.jsp",req);
		}
		super.sendMessage(req, rp.getMsg());
		this.callJsp(req, res);
	}
	
	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		//se ho il parametro id_usersDoc lo gestisco
		long l_id_usersDoc= getRequestLongParameter(req,"id_usersDoc");
		long l_id_users= getRequestLongParameter(req,"id_users");
		// Either id, when positive, must equal the logged-in user's id; on a mismatch the error
		// page is shown and nothing is read.
		if ((l_id_usersDoc>0 && l_id_usersDoc!=getLoginUserId(req)) || (l_id_users>0 && l_id_users!=getLoginUserId(req))){
			super.sendMessage(req, "Impossibile leggere l'utente richiesto");
			this.forceJspPage("/usersRegError.jsp",req);
			this.callJsp(req, res);
			return;
		}
		// A positive id_usersDoc is copied into the id_users attribute before the inherited
		// showBean runs.
		if (l_id_usersDoc>0)
			req.setAttribute("id_users",l_id_usersDoc);
		super.showBean(req, res);
	}

}
