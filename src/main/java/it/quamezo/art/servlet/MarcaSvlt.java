/*
 * Backs the Marca admin page: getBean and getBeanCR supply a Marca record and a MarcaCR search
 * object, and the servlet answers true to isLoadImageServlet. Two public actions start an index
 * run through Marca.startIndicizzoMarche. _aggiornaIndiciTipo runs it for the Marca named by
 * id_marca and ends on that record's page. _aggiornaIndiciTipoAll passes 0 and ends on the search
 * list.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Marca;
import it.quamezo.art.MarcaCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.servlet.AddImgSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class MarcaSvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/Marca.abl"})
public class MarcaSvlt extends AblServletSvlt implements AddImgSvlt {
	private static final long serialVersionUID = -7517744963553774947L;
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse  res) { }
	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse  res) { }
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse  res) { }
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Marca(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new MarcaCR(getApFull(req));
	}
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) { }
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
	}

	public void _aggiornaIndiciTipo(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = 	getApFull(req);
		Marca bean=new Marca(apFull);
		ResParm rp;
		
		long l_id = getRequestLongParameter(req, "id_marca");
        bean.findByPrimaryKey(l_id);
        
        // An id_marca above 0 after the lookup is taken as proof a Marca was found; otherwise no
        // index run starts and an error message is sent.
        if (bean.getId_marca() > 0) {
        	rp = bean.startIndicizzoMarche(l_id);
        	// On failure the bean's message is prefixed with "Errore! ", so both outcomes reach
        	// the page through sendMessage.
        	if (rp.getStatus()) {
        		sendMessage(req, rp.getMsg());
        	} else {
        		sendMessage(req, "Errore! " + rp.getMsg());        		
        	}
        } else {
     		sendMessage(req, "Errore! Marca non selezionata!");
        }
		
		showBean(req, res); 
	}
	public void _aggiornaIndiciTipoAll(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = 	getApFull(req);
		Marca bean=new Marca(apFull);
		ResParm rp;
		
        getRequestLongParameter(req, "id_marca");
        
        // Passing 0 here, against the loaded id in _aggiornaIndiciTipo, is the only difference in
        // how the two actions call startIndicizzoMarche.
        rp = bean.startIndicizzoMarche(0);
 		if (rp.getStatus()) {
 			sendMessage(req, rp.getMsg());
 		} else {
 			sendMessage(req, "Errore! " + rp.getMsg());        		
 		}

        // Ends on the search list rather than a record page, since no single Marca was loaded.
        search(req, res);
	}
	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}
}
