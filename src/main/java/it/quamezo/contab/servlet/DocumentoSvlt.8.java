package it.quamezo.contab.servlet;

import it.quamezo.anag.Users;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoAgente;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {
	"/admin/contab/Documento.abl",
	"/admin/contab/Documento.abl.pdf"
})
public class DocumentoSvlt extends _ContabSvlt {

	public void _ordinaRighePerTela(HttpServletRequest req, HttpServletResponse res){
		
		getApFull( req);
		DocumentoInterface	bean			= null;
		ResParm	rp	= new ResParm( true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (DocumentoInterface) getBean( req);
		// A grant below 2 means no write access, and the document is redisplayed unchanged.
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
		} else {
			try {
				bean.findByPrimaryKey( l_id);
				fillObject( req, bean);
				// Saving first gives a new document its id. That id is read back below before the
				// rows are reordered by reference.
				rp = bean.save();
				l_id = bean.getId_documento();
				req.setAttribute("id_documento", String.valueOf(l_id));
				if( rp.getStatus()) {
					if( l_id != 0) {
						rp = Documento.riordinaRigheDocPerRiferimento( bean);
						if( !rp.getStatus()) {
							forceMessage( req, rp.getMsg());
						}
						sendMessage( req, rp.getMsg());
					} else {
						sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
					}
					// Reloaded after reordering so the page shows the stored row order, not the
					// one held in memory.
					bean.findByPrimaryKey( l_id);
					req.setAttribute( "bean", bean);
					showBean( req, res);
				}
			} catch (Exception e) {
				forceMessage( req, AbMessages.getMessage( getLocale( req), "SAVE_FAIL"));
				showBean( req, res);
			}
		}
	}

	public void _eliminaRigheAZero(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull=getApFull( req);
		ResParm	rp	= null;
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
			return;
		}
		// A fresh Documento is loaded from the posted id instead of the request bean. A result
		// with an id of 0 or less is reported as not found.
		Documento bean = new Documento(apFull);
		bean.findByPrimaryKey(l_id_documento);
		if(bean.getId_documento()>0){
			rp = bean.eliminaRigheAzero();
		}else{
			rp = new ResParm(false, "Errore!! Documento non trovato! "+l_id_documento);
		}
		sendMessage( req, rp.getMsg());
		showBean( req, res);
	}

	
	public void _addAgente(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull=getApFull( req);
		DocumentoInterface	bean			= null;
		ResParm	rp	= new ResParm( true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (DocumentoInterface) getBean( req);
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
		} else {
			try {
				bean.findByPrimaryKey( l_id);
				
				long id_clifor = getRequestLongParameter(req, "id_cliforDA");
				long id_documento = getRequestLongParameter(req, "id_documento");
				double percDocumentoAgente = getRequestDoubleParameter(req, "percDocumentoAgente");
				
				DocumentoAgente row = new DocumentoAgente( apFull);
				// The lookup by document and agent comes before the setters, so whatever it loads
				// is overwritten by the posted values before saving.
				row.findByDocumentoAgente(id_documento, id_clifor);
				row.setId_documento(id_documento);
				row.setId_cliforDA(id_clifor);
				row.setPercDocumentoAgente(percDocumentoAgente);
				rp = row.save();
				sendMessage( req, rp.getMsg());
				showBean( req, res);
			} catch (Exception e) {
				forceMessage( req, AbMessages.getMessage( getLocale( req), "SAVE_FAIL"));
				showBean( req, res);
			}
		}
	}	

	public void _sceltaTessuto(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull=getApFull( req);
		DocumentoInterface	bean			= null;
		ResParm	rp	= new ResParm( true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (DocumentoInterface) getBean( req);
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
		} else {
			try {
				bean.findByPrimaryKey( l_id);
				RigaDocumento row = new RigaDocumento(apFull);
				if( getRequestLongParameter(req, "id_rigaDocumento")!=0) {
					fillObject( req, row);
					long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
					// The lookup runs after fillObject, so the stored row replaces the posted
					// fields. currentTabId is therefore set again from the request afterwards.
					row.findByPrimaryKey( l_id_rigaDocumento);
					if(bean.getTipoDocumento().getFlgTipologia()==201L){
						bean.setCurrentTab("#RIGHEF2");
					}else if(bean.getTipoDocumento().getFlgTipologia()==202L){
						bean.setCurrentTab("#RIGHET2");
					}
					row.setCurrentTabId( getRequestLongParameter(req, "currentTabId"));

					req.setAttribute("beanRDTessuto", row);
					req.setAttribute("id_rigaDocumentoTessutoA", row.getId_rigaDocumentoTessutoA());
					
					// The fabric choice is displayed with auto-add turned off.
					bean.setFlgAutoAdd( 0L);
					req.setAttribute( "bean", bean);
					req.setAttribute("listaArticoloTessutoFilato", row.getArticoloTessuto().findArticoliTessutoFilati(0, 0));
					sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_OK"));
				} else {
					sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
				}
				showBean( req, res);
			} catch (Exception e) {
				forceMessage( req, AbMessages.getMessage( getLocale( req), "SAVE_FAIL"));
				showBean( req, res);
			}
		}
	}	

	public void _addRigaFilato2(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull=getApFull( req);
		Documento	bean			= null;
		ResParm	rp	= new ResParm( true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean( req);
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
		} else {
			try {
				bean.findByPrimaryKey( l_id);
				fillObject( req, bean);
				rp = bean.save();
				l_id = bean.getId_documento();
				req.setAttribute("id_documento", String.valueOf(l_id));
				if( rp.getStatus()) {
					RigaDocumento row = new RigaDocumento(apFull);
					if( l_id != 0) {
						long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
						// A row is loaded only for a positive id. fillObject then lays the posted
						// fields over it, so an id of 0 builds a new row from the form alone.
						if(l_id_rigaDocumento>0)
							row.findByPrimaryKey( l_id_rigaDocumento);
						fillObject( req, row);
						
						// The form carries more than one row section. This handler reads the
						// fields with the "2" suffix, including the row timestamp.
						row.setLastUpdTmst( getRequestTmstParameter( req, "lastUpdTmstRow2"));
						// The tab is copied from the posted row to the document so the page
						// reopens on the same tab.
						bean.setCurrentTab(row.getCurrentTab());
						bean.setCurrentTabId(row.getCurrentTabId());
						
						row.setKg(getRequestDoubleParameter(req, "kgF2"));
						row.setId_articoloFilatoColore(getRequestLongParameter(req, "id_articoloFilatoColore2"));
						row.setSeriale(getRequestParameter(req, "seriale2"));
						row.setDescrizioneRiga(getRequestParameter(req, "descrizioneRiga2"));
						
						System.out.println(getRequestDoubleParameter(req, "quantita2"));
						System.out.println(getRequestDoubleParameter(req, "id_rigaDocumentoTessutoA"));
						
						// Set after fillObject, so every row added here gets flgCodiceRiga 1
						// whatever was posted.
						row.setFlgCodiceRiga(1L);

						rp = Documento.addRigaDocumentoFilato(bean, row);
						if( !rp.getStatus()) {
							forceMessage( req, rp.getMsg());
						}
						sendMessage( req, rp.getMsg());
					} else {
						sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
					}
					bean.findByPrimaryKey( l_id);
					req.setAttribute( "bean", bean);
					// For tipologia 201 the tessuto row is reloaded and exposed again so the page
					// keeps showing it after the add.
					if(bean.getTipoDocumento().getFlgTipologia()==201L){
						long l_id_rdTessuto = getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
						RigaDocumento rdt = new RigaDocumento(apFull);
						rdt.findByPrimaryKey( l_id_rdTessuto);
						
						req.setAttribute("beanRDTessuto", rdt);
						req.setAttribute("id_rigaDocumentoTessutoA", rdt.getId_rigaDocumentoTessutoA());
					}
					showBean( req, res);
				}
			} catch (Exception e) {
				forceMessage( req, AbMessages.getMessage( getLocale( req), "SAVE_FAIL"));
				showBean( req, res);
			}
		}
		
	}
	
	
	public void _delRigaArticolo(HttpServletRequest req, HttpServletResponse res){
		ApplParmFull apFull=getApFull( req);
		DocumentoInterface	bean			= null;
		ResParm	rp	= new ResParm( true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (DocumentoInterface) getBean( req);
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
		} else {
			bean.findByPrimaryKey( l_id);
			long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
			if( l_id_rigaDocumento != 0) {
				RigaDocumento row = new RigaDocumento(apFull);
				fillObject( req, row);
				
				// Delete uses the timestamp of the "1" row section of the form.
				row.setLastUpdTmst( getRequestTmstParameter( req, "lastUpdTmstRow1"));
				bean.setCurrentTab(row.getCurrentTab());
				bean.setCurrentTabId(row.getCurrentTabId());

				rp = bean.delRigaDocumento( row);
				if( rp.getStatus()) {
					sendMessage( req, AbMessages.getMessage( getLocale( req), "DELETE_OK"));
				} else {
					sendMessage( req, rp.getMsg());
				}
			} else {
				sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
			}
			if(bean.getTipoDocumento().getFlgTipologia()==201L){
				long l_id_rdTessuto = getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
				RigaDocumento rdt = new RigaDocumento(apFull);
				rdt.findByPrimaryKey( l_id_rdTessuto);
				
				req.setAttribute("beanRDTessuto", rdt);
				req.setAttribute("id_rigaDocumentoTessutoA", rdt.getId_rigaDocumentoTessutoA());
			}
			// A cash-type document left without rows is deleted rather than saved. Its type id is
			// restored afterwards and id_documento is blanked, so the page reopens as a new
			// document of the same type.
			if(!bean.hasRigheDocumento() && bean.getId_tipoDocumento()==getId_docCassa() ){
				long l_id_tipoDocumento = bean.getId_tipoDocumento();
				bean.delete();
				bean.setId_tipoDocumento(l_id_tipoDocumento);
				req.setAttribute("id_documento", "");
			}else{
				bean.save();
			}
			// These flags are set after the save or delete, so they only affect the redisplayed
			// page.
			bean.setFlgMantieniArticoloRiga( getRequestLongParameter( req, "flgMantieniArticoloRiga"));
			bean.setFlgAutoAdd( getRequestLongParameter( req, "flgAutoAdd"));
			bean.setFlgSingleLineArt( getRequestLongParameter( req, "flgSingleLineArt"));
			bean.setCurrentFocus("descrizioneRiga");
			req.setAttribute( "bean", bean);
			showBean( req, res);
		}
	}
	
	
	@Override
	protected void search(HttpServletRequest req, HttpServletResponse res) {
		
		ApplParmFull apFull=getApFull( req);
		Users theUser = new Users(apFull);
		theUser.findByPrimaryKey(getLoginUserId( req));
		
		if(theUser.getId_userProfile() != 10L ){ //UTENTE CHE NON E UN CLIENTE
			super.search(req, res);
		}else{
			// A client-profile user can only search their own clifor, which is passed on as a
			// request attribute.
			if(theUser.getId_clifor()>0){
				req.setAttribute("id_clifor",String.valueOf(theUser.getId_clifor()));
				super.search(req, res);
			}else{
				// Without a clifor on the user, no search runs and the page is rendered with the
				// warning only.
				sendGrantMessage(req, "Attenzione!! Non \u00e8 stato impostato il cliente all'utente "+theUser.getLogin());
				callJsp(req, res);
			}
		}
	}
	
}
