/*
 * Admin servlet at /admin/www/Opzione.abl for editing an Opzione and its linked OpzioneArticolo
 * rows. The detail and new-record hooks load the list of categories for the form. addRows saves
 * the option from the request first and only then applies the act parameter, which adds, deletes
 * or loads one linked row.
 */
package it.quamezo.tarop.servlet.admin;

import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.servlet.AblServletSvlt;
import it.quamezo.tarop.CategoriaOpzione;
import it.quamezo.tarop.Opzione;
import it.quamezo.tarop.OpzioneArticolo;
import it.quamezo.tarop.OpzioneCR;
import it.quamezo.util.AbMessages;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(
		urlPatterns = { 
				"/admin/www/Opzione.abl"
		})
public class OpzioneSvlt extends AblServletSvlt {
	
	protected boolean isSimpleServlet(HttpServletRequest req) {
		return false;
    }

	// Loads all categories for the selector and attaches the option's article links as
	// "listaTelefoni".
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    	Opzione bean = (Opzione) beanA;
    	req.setAttribute("listaCategorieOpzioni", new CategoriaOpzione(getApFull(req)).findAll());
     	req.setAttribute("listaTelefoni", bean.getOpzioniArticoli());
    }
	
	protected void fillComboAfterSearch(CRAdapter CR, HttpServletRequest req, HttpServletResponse res) {
    }
 
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Opzione(getApFull(req));
	}

	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new OpzioneCR(getApFull(req));
	}
	
    protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
    	// A new record gets the category list only; there are no article links yet.
    	req.setAttribute("listaCategorieOpzioni", new CategoriaOpzione(getApFull(req)).findAll());
    }
	
	// Reloads the option by id_opzione, overlays the request fields and saves, so any pending
	// header edits are kept before a row is touched.
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		//Puo essere un update, comunque prima va fatto il salvataggio
		Opzione bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_opzione");
		bean = new Opzione(getApFull(req));
		try {
			bean.findByPrimaryKey(l_id);
			fillObject(req, bean);
			rp = bean.save();
			// Puts the saved id back into the request so the page rendered afterwards points at
			// the stored option.
			req.setAttribute("id_opzione", String.valueOf(bean.getId_opzione()));
			// A failed save stops here with the save message, and no row action runs.
			if (rp.getStatus() == false) {
				req.setAttribute("bean", bean);
				sendMessage(req, rp.getMsg());
				showBean(req, res);
            } else {  
            	if (getAct(req).equals("addTelefono")) {	
	                OpzioneArticolo row = new OpzioneArticolo(getApFull(req));
	    			getRequestLongParameter(req, "id_opzioneArticolo");
	                fillObject(req, row);
	                rp = bean.addOpzioneArticolo(row);
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				} else if (getAct(req).equals("delTelefono")) {
					OpzioneArticolo row = new OpzioneArticolo(getApFull(req));
					long l_id_opzioneArticolo = getRequestLongParameter(req, "id_opzioneArticolo");
					// An id of 0 means no row was chosen. It shows READ_FAIL and deletes nothing.
					if (l_id_opzioneArticolo != 0) {
						fillObject(req, row);
						bean.delOpzioneArticolo(row);
						sendMessage(req, "Cancellazione Effettuata");
					} else {
						sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
					}
					showBean(req, res);
				} else if (getAct(req).equals("modTelefono")) {
					OpzioneArticolo row = new OpzioneArticolo(getApFull(req));
					long l_id_opzioneArticolo = getRequestLongParameter(req, "id_opzioneArticolo");
					if (l_id_opzioneArticolo != 0) {
						fillObject(req, row);
						// Loads the chosen row and exposes it as "bean2" so the form can edit it
						// next to the option.
						row.findByPrimaryKey(l_id_opzioneArticolo);
						req.setAttribute("bean2", row);
						sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_OK"));
					} else {
						sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));
					}
					showBean(req, res);
				}            	
            	
            }
		} catch (Exception e) {
			forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
			showBean(req, res);
		}
		
	}

}
