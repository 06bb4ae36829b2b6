/*
 * Admin servlet for activity records at /admin/cc/Attivita.abl. It gives the superclass a fresh
 * Attivita bean and AttivitaCR search object for each request, fills the combo lists for detail,
 * search and new-record views, and adds public actions whose names begin with an underscore. The
 * text actions load the record by id_attivita, copy the request fields onto it with fillObject,
 * fill an HTML template chosen by the record's current language with its company data, store the
 * result as text for that language, and save. The marketplace actions call the bean's eBay or
 * Amazon methods and report the ResParm outcome through sendMessage. Saves and eBay policy updates
 * reset the default instance that _mdd reads through getDefaultInstance.
 */
package it.quamezo.cc.servlet.admin;

import it.quamezo.anag.Listino;
import it.quamezo.cc.Attivita;
import it.quamezo.cc.AttivitaCR;
import it.quamezo.cc.TipoAttivita;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.AddImgSvlt;

import java.io.File;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/cc/Attivita.abl"})
public class AttivitaSvlt extends it.quamezo.servlet.AblServletSvlt implements AddImgSvlt  {

	private static final long serialVersionUID = 4963856767196841700L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
		// The detail view gets two lists: all activity types, and the price lists returned by
		// findNoListinoBase. The search view and the new-record form get only the types.
		ApplParmFull apFull=getApFull(req);
		req.setAttribute("listaTipoAttivita", new TipoAttivita(apFull).findAll());
		req.setAttribute("listaListino", new Listino(apFull).findNoListinoBase());
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		req.setAttribute("listaTipoAttivita", new TipoAttivita(apFull).findAll());
	}

	@Override
	protected it.quamezo.db.DBAdapter getBean(HttpServletRequest req) {
		// Each call builds a new bean bound to the request's ApplParmFull, and the servlet has no
		// instance fields, so no record state carries over between requests.
		return new Attivita(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new AttivitaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("listaTipoAttivita", new TipoAttivita(apFull).findAll());
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}
	@Override
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		// Both the session copy under "attivita" and the static default instance are dropped
		// before the superclass step, so neither keeps the values from before this save.
		req.getSession().removeAttribute("attivita");
		Attivita.resetDefaultInstance();
		return super.afterSave(beanA, req, res);
	}

	//#################
	// Shows the default attivita record
	public void _mdd(HttpServletRequest req, HttpServletResponse res) {
		Attivita attivita=Attivita.getDefaultInstance(getApFull(req));
		// The default record's id is passed to showBean as request attribute id_attivita.
		req.setAttribute("id_attivita", attivita.getId_attivita());
		showBean(req, res);
	}
	//#################

	//##################
	/**
	 * Caricare PRIVACY
	 */
	public void _caricaPrivacy(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id_attivita=getRequestLongParameter(req, "id_attivita");
		Attivita bean=new Attivita(apFull);
		bean.findByPrimaryKey(l_id_attivita);
		// If the lookup leaves getId_attivita() at 0 or below, nothing is filled or saved and only
		// showBean runs.
		if (bean.getId_attivita()>0) {
			// The request fields are copied onto the record before the template is filled, so
			// edits still on the form both supply the template values and are saved with the
			// generated text.
			fillObject(req, bean);
			// With a current language of en, the path is the doc base plus
			// admin/cc/_template/privacy-en.html. If that file is missing, neither the text nor
			// the form edits are saved; the record is only shown.
			String l_fileName=getDocBase()+"admin/cc/_template/privacy-"+bean.getCurrentLang()+".html";
			if (new File(l_fileName).exists()) {
				MailMessage mf=new MailMessage(apFull, l_fileName);
				mf.setString("ragioneSociale", bean.getNomeAttivita());
				mf.setString("sedeLegale", bean.getIndirizzoCompletoSede());
				mf.setString("cf",bean.getCodFisc());
				mf.setString("responsabileTrattamento",bean.getContatto());
				// getMessage() gives the filled template, which is stored under key privacy for
				// the current language and written by save().
				bean.setDescTxtLang("privacy",bean.getCurrentLang(), mf.getMessage());
				bean.save();
			}
		}
		showBean(req, res);
	}
	//##################

	//##################
	/**
	 * Caricare Cookie Policy
	 */
	public void _caricaCookiePolicy(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id_attivita=getRequestLongParameter(req, "id_attivita");
		Attivita bean=new Attivita(apFull);
		bean.findByPrimaryKey(l_id_attivita);
		if (bean.getId_attivita()>0) {
			fillObject(req, bean);
			// The flow is the same as _caricaPrivacy, using cookiePolicy-<lang>.html and key
			// cookiePolicyText. The sito value is this request's raw Host header, so it includes a
			// port whenever the client sent one.
			String l_fileName=getDocBase()+"admin/cc/_template/cookiePolicy-"+bean.getCurrentLang()+".html";
			if (new File(l_fileName).exists()) {
				MailMessage mf=new MailMessage(apFull, l_fileName);
				mf.setString("ragioneSociale", bean.getNomeAttivita());
				mf.setString("sedeLegale", bean.getIndirizzoCompletoSede());
				mf.setString("cf",bean.getCodFisc());
				mf.setString("pec",bean.getPec());
				mf.setString("email",bean.getEmailAttivita());
				mf.setString("sito",req.getHeader("Host"));
				mf.setString("pIva",bean.getPIva());
				mf.setString("indirizzoRestituzione",bean.getIndirizzoCompletoAttivita());
				mf.setString("responsabileTrattamento",bean.getContatto());
				bean.setDescTxtLang("cookiePolicyText",bean.getCurrentLang(), mf.getMessage());
				bean.save();
			}
		}
		showBean(req, res);
	}
	//##################
	@Override
	protected ResParm beforeSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		Attivita bean=(Attivita)beanA;
		// Defaults the web address to the one of the current request
		if (bean.getWwwAddress().isEmpty()) {
			String serverName;
			if (req.getHeader("x-forwarded-proto")==null)
				serverName =req.getScheme()+"://"+req.getServerName()+req.getContextPath()+"/";
			else
				serverName =req.getHeader("x-forwarded-proto")+"://"+req.getServerName()+req.getContextPath()+"/";							
			bean.setWwwAddress(serverName);
		}

		return super.beforeSave(beanA, req, res);
	}

	//##################
	//Caricare Footer
	public void _caricaFooter(HttpServletRequest req, HttpServletResponse res) { 
		ApplParmFull apFull=getApFull(req); 
		long l_id_attivita=getRequestLongParameter(req, "id_attivita"); 
		Attivita bean=new Attivita(apFull); 
		bean.findByPrimaryKey(l_id_attivita); 
		if (bean.getId_attivita()>0) { 
			fillObject(req, bean); 
			// The footer template also gets the phone number and the getCodiceIdentificativoFE
			// value as sdi. It uses no request data, so its text depends only on the record.
			String l_fileName=getDocBase()+"admin/cc/_template/footer-"+bean.getCurrentLang()+".html"; 
			if (new File(l_fileName).exists()) { 
				MailMessage mf=new MailMessage(apFull, l_fileName); 
				mf.setString("ragioneSociale", bean.getNomeAttivita()); 
				mf.setString("sedeLegale", bean.getIndirizzoCompletoSede()); 
				mf.setString("cf",bean.getCodFisc()); 
				mf.setString("telefono", bean.getTelefonoAttivita());
				mf.setString("email",bean.getEmailAttivita()); 
				mf.setString("pIva",bean.getPIva()); 
				mf.setString("sdi",bean.getCodiceIdentificativoFE());
				mf.setString("pec",bean.getPec()); 
				bean.setDescTxtLang("footerText",bean.getCurrentLang(), mf.getMessage()); 
				bean.save(); 
			} 
		} 
		showBean(req, res); 
	} 
	//################## 
	//#################### 
	// Caricare Termini e Condizioni 
	public void _caricaTermsConditions(HttpServletRequest req, HttpServletResponse res) { 
		ApplParmFull apFull    = getApFull(req); 
		long         l_id_attivita = getRequestLongParameter(req, "id_attivita"); 
		Attivita bean           = new Attivita(apFull); 
		bean.findByPrimaryKey(l_id_attivita); 
		if (bean.getId_attivita()>0) { 
			fillObject(req, bean); 
			// The template is termsConditions-<lang>.html, and the result is stored under key
			// termConditions.
			String l_fileName=getDocBase()+"admin/cc/_template/termsConditions-"+bean.getCurrentLang()+".html"; 
			if (new File(l_fileName).exists()) { 
				MailMessage mf=new MailMessage(apFull, l_fileName); 
				mf.setString("ragioneSociale",bean.getNomeAttivita()); 
				mf.setString("sedeLegale",bean.getIndirizzoCompletoSede()); 
				mf.setString("cf",bean.getCodFisc()); 
				mf.setString("email", bean.getEmailAttivita()); 
				mf.setString("sito", req.getHeader("Host")); 
				mf.setString("pIva", bean.getPIva()); 
				mf.setString("indirizzoRestituzione", bean.getIndirizzoCompletoAttivita()); 
				mf.setString("responsabileTrattamento",bean.getContatto()); 
				bean.setDescTxtLang("termConditions", bean.getCurrentLang(), mf.getMessage()); 
				bean.save(); 
			} 
		} 
		showBean(req, res); 
	} 
	//####################



	//##################
	/**
	 * Send notifiche Wishlist
	 */
	public void _sendNotificheWishlist(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id_attivita=getRequestLongParameter(req, "id_attivita");
		Attivita bean=new Attivita(apFull);
		bean.findByPrimaryKey(l_id_attivita);
		// The outcome message from startThreadNotifiche goes to standard output, not to
		// sendMessage, so the page shows nothing about it.
		ResParm rp=bean.startThreadNotifiche();
		System.out.println(rp.getMsg());
		showBean(req, res);
	}
	//##################

	/**
	 * EBAy
	 */

	public void _ebayCreaMerchantLocationKey(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Attivita bean=new Attivita(apFull);
		long l_id=getRequestLongParameter(req, "id_attivita");
		bean.findByPrimaryKey(l_id);
		if (bean.getId_attivita()>0) {
			fillObject(req, bean);	
			// The form fields are saved first, and the merchant location key is created only if
			// that save succeeded. Either failure shows its getErrMsg text.
			ResParm rp=bean.save();
			if (rp.getStatus()) {
				rp=bean.ebayCreaMerchantLocationKey();
				if (rp.getStatus()) {
					sendMessage(req, rp.getMsg());
				}
				else {
					sendMessage(req, rp.getErrMsg());
				}
			}
			else {
				sendMessage(req, rp.getErrMsg());
			}
			showBean(req, res);					
		}
		else {
			// When no record is found, the user gets an error message and the search list instead
			// of a detail page.
			sendMessage(req, "Errore! Attivita non trovato");
			search(req, res);
		}
	}

	public void _ebayReturnPolicyId(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Attivita bean=new Attivita(apFull);
		long l_id=getRequestLongParameter(req, "id_attivita");
		bean.findByPrimaryKey(l_id);
		if (bean.getId_attivita()>0) {
			// The default instance is reset after this update whether it succeeded or failed.
			ResParm rp=bean.ebayUpdateReturnPolicyId();
			Attivita.resetDefaultInstance();
			if (rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
			else {
				sendMessage(req, rp.getErrMsg());
			}
			showBean(req, res);					
		}
		else {
			sendMessage(req, "Errore! Attivita non trovato");
			search(req, res);
		}
	}

	public void _amzUpdateTokens(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Attivita bean=new Attivita(apFull);
		long l_id=getRequestLongParameter(req, "id_attivita");
		bean.findByPrimaryKey(l_id);
		if (bean.getId_attivita()>0) {
			// The call passes false. Unlike the eBay policy actions, this action does not reset
			// the default instance.
			ResParm rp=bean.amzUpdateTokens(false);
			if (rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
			else {
				sendMessage(req, rp.getErrMsg());
			}
			showBean(req, res);					
		}
		else {
			sendMessage(req, "Errore! Attivita non trovato");
			search(req, res);
		}
	}

	public void _ebayFulfillmentPolicyId(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Attivita bean=new Attivita(apFull);
		long l_id=getRequestLongParameter(req, "id_attivita");
		bean.findByPrimaryKey(l_id);
		if (bean.getId_attivita()>0) {
			// As with the return policy, the default instance is reset after the update,
			// regardless of its status.
			ResParm rp=bean.ebayUpdateFulfillmentPolicyId();
			Attivita.resetDefaultInstance();
			if (rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
			else {
				sendMessage(req, rp.getErrMsg());
			}
			showBean(req, res);					
		}
		else {
			sendMessage(req, "Errore! Attivita non trovato");
			search(req, res);
		}
	}

	//##################
	/**
	 * Caricare DirittoDiRecesso
	 */
	public void _caricaDirittoDiRecesso(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id_attivita=getRequestLongParameter(req, "id_attivita");
		Attivita bean=new Attivita(apFull);
		bean.findByPrimaryKey(l_id_attivita);
		if (bean.getId_attivita()>0) {
			fillObject(req, bean);
			// The flow and template values match _caricaCookiePolicy, using
			// dirittoDiRecesso-<lang>.html and key dirittoDiRecesso.
			String l_fileName=getDocBase()+"admin/cc/_template/dirittoDiRecesso-"+bean.getCurrentLang()+".html";
			if (new File(l_fileName).exists()) {
				MailMessage mf=new MailMessage(apFull, l_fileName);
				mf.setString("ragioneSociale", bean.getNomeAttivita());
				mf.setString("sedeLegale", bean.getIndirizzoCompletoSede());
				mf.setString("cf",bean.getCodFisc());
				mf.setString("pec",bean.getPec());
				mf.setString("email",bean.getEmailAttivita());
				mf.setString("sito",req.getHeader("Host"));
				mf.setString("pIva",bean.getPIva());
				mf.setString("indirizzoRestituzione",bean.getIndirizzoCompletoAttivita());
				mf.setString("responsabileTrattamento",bean.getContatto());
				bean.setDescTxtLang("dirittoDiRecesso",bean.getCurrentLang(), mf.getMessage());
				bean.save();
			}
		}
		showBean(req, res);
	}
	//##################
	public void _ebayPaymentPolicyId(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Attivita bean=new Attivita(apFull);
		long l_id=getRequestLongParameter(req, "id_attivita");
		bean.findByPrimaryKey(l_id);
		if (bean.getId_attivita()>0) {
			// This is the payment counterpart of _ebayReturnPolicyId; it resets the default
			// instance whatever the outcome.
			ResParm rp=bean.ebayUpdatePaymentPolicyId();
			Attivita.resetDefaultInstance();
			if (rp.getStatus()) {
				sendMessage(req, rp.getMsg());
			}
			else {
				sendMessage(req, rp.getErrMsg());
			}
			showBean(req, res);					
		}
		else {
			sendMessage(req, "Errore! Attivita non trovato");
			search(req, res);
		}
	}
}
