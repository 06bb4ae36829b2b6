/*
 * Admin servlet for automator records at /admin/cc/WwwAutomator.abl, built on _CCvlt with a new
 * WwwAutomator bean and WwwAutomatorCR search object for each request. The combo, row and
 * new-record hooks are empty, and otherCommands falls back to the search list. It adds actions
 * that duplicate a record, run one automator, run all enabled automators matching the search form,
 * move a record up or down, and restore ordering. Duplicating and running from the detail page end
 * in showBean; the other actions return to the search list.
 */
package it.quamezo.cc.servlet.admin;

import it.quamezo.cc.WwwAutomator;
import it.quamezo.cc.WwwAutomatorCR;
import it.quamezo.cc.servlet._CCvlt;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/cc/WwwAutomator.abl"})
public class WwwAutomatorSvlt extends _CCvlt {

	private static final long serialVersionUID = 5418623699135974920L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected it.quamezo.db.DBAdapter getBean(HttpServletRequest req) {
		return new WwwAutomator(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new WwwAutomatorCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
	}

	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// Any command handled through otherCommands ends in the search list.
		search(req, res);
	}
	

	/**
	 * Duplica automator
	 */
	
	public void _duplicaAutomator(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id=getRequestLongParameter(req, "id_wwwAutomator");
		WwwAutomator bean=new WwwAutomator(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_wwwAutomator()>0) {
			// The copy keeps all other fields but gets id 0, DB state 0 and an empty last-run
			// value. It is only placed in request attribute bean for display; this action writes
			// nothing.
			bean.setId_wwwAutomator(0);
			bean.setDBState(0);
			bean.setUltimaEsecuzione("");
			req.setAttribute("bean", bean);
			forceMessage(req, "Attenzione! Il Record è stato Duplicato!!");
		}
		showBean(req, res);
	}

	/**
	 * Esegui Automator Full CR
	 */
	public void _eseguiAutomatorFullCR(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		WwwAutomator bean=new WwwAutomator(apFull);
		// The search object is filled from the request form and then has flgAbilita forced to 1,
		// so the form's filters plus the enabled flag decide which automators start.
		WwwAutomatorCR CR=new WwwAutomatorCR();
		fillObject(req, CR);
		CR.setFlgAbilita(1);
		bean.startAutomator(getApFull(), CR, false);
		search(req, res);
	}
	
	
	/**
	 * Sposta Giù
	 */
	public void _spostaGiu(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		// The move actions read id_wwwAutomatorSposta rather than id_wwwAutomator. They show the
		// move's message and return to the list; if no record is found, only the list is shown.
		long l_id=getRequestLongParameter(req, "id_wwwAutomatorSposta");
		WwwAutomator bean=new WwwAutomator(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_wwwAutomator()>0) {
			ResParm rp=bean.spostaGiu();
			sendMessage(req, rp.getMsg());
		}
		search(req, res);
	}
	//################### fine _spostaGiu
	/**
	 * Sposta Su
	 */
	public void _spostaSu(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id=getRequestLongParameter(req, "id_wwwAutomatorSposta");
		WwwAutomator bean=new WwwAutomator(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_wwwAutomator()>0) {
			ResParm rp=bean.spostaSu();
			sendMessage(req, rp.getMsg());
		}
		search(req, res);
	}
	//################### fine _spostaSu	
	
	/**
	 * Esegui Automator CR
	 */
	public void _eseguiAutomatorCR(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id=getRequestLongParameter(req, "id_wwwAutomator");
		WwwAutomator bean=new WwwAutomator(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_wwwAutomator()>0) {
			// This makes the same single-record call as _eseguiAutomator; the two differ only in
			// returning to the list or to the detail page.
			ResParm rp=bean.eseguiAutomator();
			sendMessage(req, rp.getMsg());
		}
		search(req, res);
	}
	
	//######################################
	
	/**
	 * Esegui Automator 
	 */
	public void _eseguiAutomator(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		long l_id=getRequestLongParameter(req, "id_wwwAutomator");
		WwwAutomator bean=new WwwAutomator(apFull);
		bean.findByPrimaryKey(l_id);
		if (bean.getId_wwwAutomator()>0) {
			ResParm rp=bean.eseguiAutomator();
			sendMessage(req, rp.getMsg());
		}
		showBean(req, res);
	}



	//#########################################

	// Ripristino Ordine
	public void _ripristinoOrdine(HttpServletRequest req, HttpServletResponse res) { 
		ApplParmFull apFull=getApFull(req); 
		WwwAutomator bean=new WwwAutomator(apFull); 
		// No id is read; ripristinoOrdine is called on a bean with no record loaded, and the fixed
		// confirmation is shown whatever the outcome.
		bean.ripristinoOrdine(); 
		sendMessage(req, "Ordine tipo + ordine ripristinato"); 
		search(req, res);
	} 
	//#########################################


}
