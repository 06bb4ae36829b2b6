/*
 * Admin servlet for Taglia records. It supplies the Taglia record and search objects to
 * AblServletSvlt, runs in simple mode and puts the TipoTaglia list into the request after a
 * search. Its one extra behaviour is moving a size row up or down.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.Taglia;
import it.quamezo.art.TagliaCR;
import it.quamezo.art.TipoTaglia;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = { "/admin/artConfig/Taglia.abl" })
public class TagliaSvlt extends AblServletSvlt {

	private static final long serialVersionUID = 5185977689020806109L;

	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterDetail(DBAdapter bean,
			HttpServletRequest req, HttpServletResponse res) {

	}

	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req,HttpServletResponse res) {
		req.setAttribute("listaTipoTaglia", new TipoTaglia(getApFull(req)).findAll());
	}

	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Taglia(getApFull(req));
	}

	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new TagliaCR(getApFull(req));
	}

	@Override
	protected void prepareNewRecord(HttpServletRequest req,	HttpServletResponse res) {

	}

	// Returning true selects the base class's simple mode for these records.
	@Override
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return true;
	}

	// tmSu and tmGiu load the Taglia named by id_tagliaSposta, call spostaSu or spostaGiu and show
	// the result. super.otherCommands then runs for every command, whether or not it was handled
	// here.
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp= new ResParm(true);
		if(getCmd(req).equals("tmSu")){
			long l_id_taglia=getRequestLongParameter(req, "id_tagliaSposta");
			Taglia tg= new Taglia(getApFull(req));
			tg.findByPrimaryKey(l_id_taglia);
			rp=tg.spostaSu();
			sendMessage(req,rp.getMsg());
			showBean(req, res);
		}
		else if(getCmd(req).equals("tmGiu")){
			long l_id_taglia=getRequestLongParameter(req, "id_tagliaSposta");
			Taglia tg= new Taglia(getApFull(req));
			tg.findByPrimaryKey(l_id_taglia);
			rp=tg.spostaGiu();
			sendMessage(req,rp.getMsg());
			showBean(req, res);
		}
		
		super.otherCommands(req, res);
	}
	
}
