/*
 * Connects the Caratteristica admin page to the servlet base class hooks. getBean and getBeanCR
 * supply the record and search objects, and the combo hooks put Marca and CTipo lists on the
 * request for the page. _addTipo and addRows both reload the record by id_caratteristica,
 * overwrite it with request fields and save it. Only after a successful save do they link or
 * unlink the CTipo named by id_tipo. Every path ends in showBean, with id_caratteristica set as a
 * request attribute.
 */
package it.quamezo.art.servlet;

import it.quamezo.art.CTipo;
import it.quamezo.art.Caratteristica;
import it.quamezo.art.CaratteristicaCR;
import it.quamezo.art.Marca;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class CaratteristicaSvlt
 */
@WebServlet(urlPatterns = {"/admin/artConfig/Caratteristica.abl"})
public class CaratteristicaSvlt extends _MagSvlt {
	private static final long serialVersionUID = 3575908708336411061L;

	@Override
	protected void fillComboAfterDetail(DBAdapter bean, HttpServletRequest req, HttpServletResponse  res) {
		ApplParmFull apFull = 	getApFull(req);
		req.setAttribute("listaMarche", (new Marca(apFull).findAll()) );
		// The CTipo list is filtered by the shown record's id, so the bean passed in must be a
		// Caratteristica or the cast throws ClassCastException.
		req.setAttribute("listaCTipi", (new CTipo(apFull).findTipiByCaratteristica(((Caratteristica)bean).getId_caratteristica(),0,0)) );
	}
	@Override
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse  res) {
	}
	@Override
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Caratteristica(getApFull(req));
	}
	@Override
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CaratteristicaCR(getApFull(req));
	}	
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse  res) {
		// Only the Marca list is set for a new record; the CTipo list that fillComboAfterDetail
		// loads by id is not set here.
		req.setAttribute("listaMarche", (new Marca(getApFull(req)).findAll()));
	}

	// Saves the record from the form, then links one CTipo to it when id_tipo is above zero.
	public void _addTipo(HttpServletRequest req, HttpServletResponse res) {
		ResParm rp =new ResParm(true,"");
		
		long l_id_tipo = getRequestLongParameter(req, "id_tipo");
		long l_id = getRequestLongParameter(req, "id_caratteristica");
			Caratteristica bean = new Caratteristica(getApFull(req) );
			// The record is loaded by key and then overwritten with request fields, so the save
			// applies to the row with this id.
			bean.findByPrimaryKey(l_id); 
			fillObject(req, bean) ;
			rp = bean.save();
			// The id is read back after save, so the page receives the id the bean holds once
			// saved.
			req.setAttribute("id_caratteristica", String.valueOf(bean.getId_caratteristica()) ) ;				
			// On a failed save the bean holding the user's input is put on the request and no type
			// is linked; on success an id_tipo of zero or less skips the link.
			if (!rp.getStatus()) {
				req.setAttribute("bean", bean) ;
				sendMessage(req, rp.getMsg()) ;
			} else if (l_id_tipo>0) {
				rp = bean.addTipo(l_id_tipo);
				sendMessage(req, rp.getMsg()) ;
			}
		showBean(req, res) ;
	}	

	@SuppressWarnings("deprecation")
	@Override
	protected void addRows(HttpServletRequest req, HttpServletResponse  res) {
		long l_id = 0;
		Caratteristica bean=null;
		ResParm rp = new ResParm(true,"");
		
		l_id = getRequestLongParameter(req, "id_caratteristica");
		bean = new Caratteristica(getApFull(req));
		try{
			bean.findByPrimaryKey(l_id);		
			fillObject(req, bean) ;
			rp = bean.save();
			req.setAttribute("id_caratteristica", String.valueOf(bean.getId_caratteristica()) ) ;				
			if (rp.getStatus()) {
				long l_id_tipo = getRequestLongParameter(req, "id_tipo");
				// The act value picks linking or unlinking; any other act just saves and shows the
				// record.
				if ( getAct(req).equals("addTipo") ) {
					if (l_id_tipo>0) {
						rp = bean.addTipo(l_id_tipo);
						sendMessage(req, rp.getMsg()) ;				
					}
				} else if ( getAct(req).equals("delTipo") ) {
					if (l_id_tipo>0) {
						bean.delTipo(l_id_tipo);
						// Unlike the addTipo branch, the message here is the fixed DELETE_OK text
						// looked up in AbMessages for the request locale.
						sendMessage(req, AbMessages.getMessage( getLocale(req),"DELETE_OK"));
					}
				}
				showBean(req, res) ;
			} else {
				req.setAttribute("bean", bean) ;
				sendMessage(req, rp.getMsg()) ;
				showBean(req, res) ;
			}
		} catch(Exception e){
			forceMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_FAIL")) ;
			showBean(req, res) ;
		}
	}
}
