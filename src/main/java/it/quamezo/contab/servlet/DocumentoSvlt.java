/*
 * Serves the accounting-document screens. Handlers create, edit, print and mail documents, manage
 * their rows, attachments, agents and parent/child links, and start e-invoice, label, CSV and
 * order generation. Each handler reads request parameters, loads a Documento or RigaDocumento by
 * id, calls a domain method that returns a ResParm status, and posts its message. It then ends the
 * request in one way: showBean for the detail page, search for the list, newRecord for a blank
 * form, or a direct HTML fragment, PDF or redirect. The JSP pages read the results from request
 * attributes such as bean, bean2, CR and the lista* collections. Handlers that write usually first
 * check that the login user has a grant of at least 2 on the document table, then save the header
 * filled from the form before touching any row.
 */
package it.quamezo.contab.servlet;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Banca;
import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Fornitore;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Porto;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.api.ApiClientResult;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.Colore;
import it.quamezo.art.Reparto;
import it.quamezo.art.Taglia;
import it.quamezo.brt.api.BrtApi;
import it.quamezo.brt.api.json.PudoPoint;
import it.quamezo.cc.Attivita;
import it.quamezo.cc.api.CcApi;
import it.quamezo.common.UsersI;
import it.quamezo.contab.AllegatoDocumento;
import it.quamezo.contab.DocFiglioPadre;
import it.quamezo.contab.DocPrel;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoAgente;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.DocumentoPagamento;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.contab.RigaDocumentoP;
import it.quamezo.contab.RigaDocumentoPKey;
import it.quamezo.contab.RigaDocumentoPM;
import it.quamezo.contab.RigaDocumentoProgettista;
import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.contab.TipoDocumentoCR;
import it.quamezo.contab.TipologiaDocumento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.jsp.Ab;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.anag.TelaioCR;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.AbMessages;
import it.quamezo.util.ReturnItem;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Both URL patterns reach this same servlet, so the detail, list and PDF responses all go through
 * the same handlers below.
 */
@WebServlet(value = {
		"/admin/contab/Documento.abl",
		"/admin/contab/Documento.abl.pdf" })
@SuppressWarnings("serial")
public class DocumentoSvlt extends _ContabSvlt 
{
	private static final long serialVersionUID = 7285217818321285875L;

	
	// Saves the document header from the form, then runs the row action named by act: add, edit or
	// delete a row, close or reopen a row, pick a row from another document, remove a pick link,
	// add or delete an attachment, or add a row by serial number. Every branch re-renders the
	// detail page through showBean. An exception anywhere in the try is reported as SAVE_FAIL.
	protected void addRows(HttpServletRequest req, HttpServletResponse res)
    {
   
    	ApplParmFull apFull= this.getApFull(req);
    	DocumentoInterface bean = null;
    	ResParm rp = new ResParm(true, "");
    	// When id_documento is 0 the header is a new record; bean.save() assigns its id, and that
    	// id is read back a few lines below.
    	long l_id = this.getRequestLongParameter(req, "id_documento");
    	bean= (DocumentoInterface)getBean(req);
    	// getBean returns a new Documento on every call, so this second call only supplies the
    	// table name for the grant check; the bean above is a separate instance.
    	if (this.getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
    	{
    		this.sendGrantMessage(req, "Permessi di scrittura mancanti");
    		this.showBean(req, res);
    	}
    	else
    	{
	    	try 
			{
				
				// The stored record is loaded first, so fillObject then writes the form values
				// over it rather than over a blank bean.
				bean.findByPrimaryKey(l_id);
				
				// Documents of type 1 whose receipt is already issued may be changed only by users
				// with profile 0 or 1. For any higher profile the warning is shown and nothing is
				// saved.
				if(bean.getId_tipoDocumento() == 1L && bean.isScontrinoEmesso()
						&& getLoginUser(req).getId_userProfile() > 1L)
				{
					this.forceMessage(req, "Attenzione! L'utente non ha i permessi per modificare uno scontrino emesso!!");
					this.showBean(req, res);
				}
				else
				{
					this.fillObject(req, bean);

					// The header is always saved before any row work. If this save fails, the else
					// branch near the end shows its message and no row action runs.
					rp = bean.save();
					l_id = bean.getId_documento();
					
					// Exposing the id as an attribute lets the page opened next show this
					// document, including one that was just created by the save.
					req.setAttribute("id_documento", String.valueOf(l_id));
					
					// These three form options are set after the save, so they travel to the page
					// on this bean instance. They are set again after any reload, which replaces
					// the bean's state.
					bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
					bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
					bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));
					
					if (rp.getStatus())
					{
						if (this.getAct(req).equals("addRigaArticolo"))
						{						
							// The same action both adds and updates. A positive id_rigaDocumento
							// loads that row first; with 0 a new row is built from the form alone.
							RigaDocumento row = new RigaDocumento(apFull);
							if (l_id != 0)
							{
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								if (l_id_rigaDocumento > 0)
								{
									row.findByPrimaryKey(l_id_rigaDocumento);
								}	
								
								this.fillObject(req, row);
								
								// Set after fillObject, so this first-form timestamp replaces any
								// lastUpdTmst the fill may have written into the row.
								row.setLastUpdTmst(this.getRequestTmstParameter(req, "lastUpdTmstRow1"));
				
								// The static helper stores the row against the document and
								// reports the outcome. A failure message is forced here and also
								// sent again a few lines below.
								rp = Documento.addRigaDocumento(bean, row);
								
								if (!rp.getStatus())
								{
									this.forceMessage(req, rp.getMsg());
								}
							
								// When the document's type equals the ID_DOC_CASSA parameter, the
								// row is echoed on the cash-register display of the login user's
								// register.
								if (row.getDocumento().getId_tipoDocumento() == row.getParm("ID_DOC_CASSA").getNumeroLong())
								{
									// Stampa sul display di cassa in un thread separato
									Users theUser = (Users) getLoginUser(req);
									// The display output runs on a new unjoined thread, so the
									// response does not wait for the device. Errors raised inside
									// the thread never reach this request; the thread uses row and
									// theUser, which are not reassigned.
									new Thread()
									{
										@Override
										public void run() 
										{
											row.getDocumento().stampaDisplayCassa(theUser.getRegCassa(), row);
										}
									}.start();
								}
								
								this.sendMessage(req, rp.getMsg());
							}
							else
							{
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
							}
							
							//Refresh left bean in case parameters are modified
							bean.findByPrimaryKey(l_id);
							
							// The reload above replaced the bean's state, so the form options are
							// copied in again. The return flag is reset to 0, so the next row is
							// not a return unless the user selects it.
							bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
							bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
							bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));
							bean.setFlgInserisciReso(0l);

							// With flag 1, the article, variant, description, price and VAT of the
							// row just added prefill the next row form through bean2. The row id
							// is not copied, so the next submit creates a new row.
							if (bean.getFlgMantieniArticoloRiga() == 1)
							{
								RigaDocumento row2 = new RigaDocumento(apFull);
								row2.setId_articolo(row.getId_articolo());
								row2.setId_articoloVariante(row.getId_articoloVariante());
								row2.setDescrizioneRiga(row.getDescrizioneRiga());
								row2.setImponibile(row.getImponibile());
								row2.setId_iva(row.getId_iva());
								req.setAttribute("bean2", row2);
							}
							// Focus goes back to the description field, ready for the next row.
							bean.setCurrentFocus("descrizioneRiga");
							
							req.setAttribute("bean", bean);
							
			
							this.showBean(req, res);			
						}			
						else if (this.getAct(req).equals("modRigaArticolo"))
						{
							// Delegates to the handler that loads a row for editing. That handler
							// loads the document again and repeats the grant check.
							_modRigaArticolo(req, res);
						}
						
						else if (this.getAct(req).equals("delRigaArticolo"))
						{
							// Delegates to the row delete handler, which may also delete an empty
							// cash document.
							_delRigaArticolo(req, res);
						}
						else if (this.getAct(req).equals("modRigaArticoloSeriale"))
						{						
							// Loads an existing row into bean2 for editing. fillObject runs before
							// findByPrimaryKey, so the stored values replace whatever the request
							// carried.
							RigaDocumento row = new RigaDocumento(apFull);
							if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0)
							{
								
								this.fillObject(req, row);
								
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								row.findByPrimaryKey(l_id_rigaDocumento);
							
								req.setAttribute("bean2", row);
								req.setAttribute("bean2", row);
								
								//Check if riga is reso
								if (row.getFlgReso() == 1)
								{
									// A row marked as a return switches the document form into
									// return mode, so the edited row keeps being treated as a
									// return.
									bean.setFlgInserisciReso(1);
									req.setAttribute("bean", bean);
								}
								
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_OK"));
							}
							else
							{
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
							}
							this.showBean(req, res);				
						}					
						else if (this.getAct(req).equals("chiudiRigaArticolo"))
						{						
							// chiudi and apri are opposites: settaRigaPrelevata marks the row as
							// picked and annullaRigaPrelevata clears that mark. Both report
							// SAVE_OK or the domain message.
							RigaDocumento row = new RigaDocumento(apFull);
							if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0)
							{			
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								row.findByPrimaryKey(l_id_rigaDocumento);
								
								rp = row.settaRigaPrelevata();
								
								if(rp.getStatus())
									sendMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_OK"));
								
								else
									sendMessage(req, rp.getMsg());
							}
							else
							{
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
							}
							this.showBean(req, res);				
						}					
						else if (this.getAct(req).equals("apriRigaArticolo"))
						{						
							RigaDocumento row = new RigaDocumento(apFull);
							if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0)
							{			
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								row.findByPrimaryKey(l_id_rigaDocumento);
								
								rp = row.annullaRigaPrelevata();
								
								if(rp.getStatus())
									sendMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_OK"));
								
								else
									sendMessage(req, rp.getMsg());
							}
							else
							{
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
							}
							this.showBean(req, res);				
						}
						
//						#######################Salva la nuova riga del Documento passato come parametro######################
						else if (this.getAct(req).equals("prelevaArticolo"))
						{						
							RigaDocumento row = new RigaDocumento(apFull);
							// The source row belongs to another document.
							// addRigaDocumentoDaPrelevare copies qtaDaPrelevare of it into this
							// document as a new picked row.
							if (this.getRequestLongParameter(req, "id_rigaDocumentoDaPrelevare") != 0)
							{			
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumentoDaPrelevare");
								row.findByPrimaryKey(l_id_rigaDocumento);
								double qtaDaPrelevare = this.getRequestDoubleParameter(req, "qtaDaPrelevare");		

								// The quantity is passed as given; any check against what is still
								// pickable is left to addRigaDocumentoDaPrelevare.
								rp = bean.addRigaDocumentoDaPrelevare(row, qtaDaPrelevare);
								
								if(rp.getStatus())
									sendMessage(req, "Documento prelevato correttamente!");
								
								else
									sendMessage(req, rp.getMsg());
							}
							else
							{
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
							}
							this.showBean(req, res);				
						}
//						#######################Rimuovi l'associazione tra i(l) due documento(i)######################
						else if (this.getAct(req).equals("delPrelevaArticolo"))
						{										
							// Removes a pick link. The composite key starts as (0, 0) and
							// fillObject fills it from the request before the link row is looked
							// up.
							RigaDocumentoP row = new RigaDocumentoP(apFull);
							
							RigaDocumentoPKey pKey = new RigaDocumentoPKey(0L, 0L);
							this.fillObject(req, pKey);
							row.findByKey(pKey);
							
							// The source order is marked as no longer picked only after the link
							// is deleted successfully.
							Documento ordine = row.getRigaDocumentoPrelevata().getDocumento();
							
							rp = row.delete();
							
							if(rp.getStatus())
							{
								ordine.setFlgDocumentoPrelevato(0L);		
								// superSave is used for this flag-only update, as in the other
								// single-flag updates in this class.
								ordine.superSave();
								sendMessage(req, "Associazione tra documenti eliminata correttamente!");
							}
							else
								sendMessage(req, rp.getMsg());
							
							this.showBean(req, res);				
						}								
						else if (this.getAct(req).equals("addAllegato"))
						{			
							// The attachment record is stored first, then creaFileAllegato moves
							// the uploaded temp file into the document folder. Both results are
							// merged into one message.
							AllegatoDocumento row = new AllegatoDocumento(apFull);
							this.fillObject(req, row);
							rp = bean.addAllegato(row);
							rp.append(creaFileAllegato(bean, req, res));
							sendMessage(req, rp.getMsg());
							this.showBean(req, res);
						}										
						else if (this.getAct(req).equals("delAllegato"))
						{						
							AllegatoDocumento row = new AllegatoDocumento(apFull);
							this.fillObject(req, row);
							rp = bean.delAllegato(row);
							if (rp.getStatus())
								sendMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
							else
								sendMessage(req, rp.getMsg());
							this.showBean(req, res);
						}
						else if (this.getAct(req).equals("addSeriale"))
						{
							// These request values are only defaults. When the serial is found,
							// they are replaced by the article and variant of the stock row
							// holding that serial.
							long l_id_articolo = this.getRequestLongParameter(req, "id_articoloS");
							long l_id_articoloVariante = this.getRequestLongParameter(req, "id_articoloVarianteS");
							String l_seriale = this.getRequestParameter(req, "serialeS");
							
							// Two independent lookups must agree: the available movement and the
							// available stock row for the serial. A serial found by only one of
							// them, or with different articles, is rejected.
							Movimento mov = new Movimento(apFull);
							mov.findBySerialeDisponibile(l_seriale);
							
							RigaDocumento rd = new RigaDocumento(apFull);
							rd.findMagBySerialeDisponibile(l_seriale);
							// If neither lookup finds the serial, both articles are 0 and equal,
							// so the next test, article 0, sends it to the same not-found error.
							if (mov.getId_articolo() != rd.getId_articolo())
							{
								System.out.println("DocumentoSvlt:addrow:addSeriale: rd.findBySeriale non coincide con mov...");
								rp.setMsg("ERRORE! Seriale " + l_seriale + " inesistente o non disponibile");
								rp.setStatus(false);
							}
							else if (rd.getId_articolo() != 0)
							{	
								// The article and variant come from the stock row;
								// addSerialeSuRigheDocumento then places the serial on a matching
								// row of this document.
								l_id_articolo=rd.getId_articolo();
								l_id_articoloVariante=rd.getId_articoloVariante();
								rp = Documento.addSerialeSuRigheDocumento(bean, l_id_articolo, l_id_articoloVariante, l_seriale);
							}
							else
							{
								rp.setMsg("ERRORE! Seriale " + l_seriale + " inesistente o non disponibile");
								rp.setStatus(false);
							}
							// The form options are restored and the return flag cleared, as after
							// a normal add, so the next scan starts from a clean state.
							bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
							bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
							bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));

							bean.setFlgInserisciReso(0l);
													
							// The message is forced on success as well as on failure, so the scan
							// result is always visible.
							forceMessage(req, rp.getMsg());

							req.setAttribute("bean", bean);

							this.showBean(req, res);			
						}
					}
					else
					{
						// Header save failed: the bean filled from the form goes back to the page,
						// so the user's input is kept beside the error.
						req.setAttribute("bean", bean);
						sendMessage(req, rp.getMsg());
						this.showBean(req, res);		
					}
				}
			}
			catch (Exception e) 
			{
				// Any exception in the header or row steps ends here with a generic save-failure
				// message on the detail page.
				forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
				this.showBean(req, res);		
			}
    	}
	}
	
	@Override
	protected void processRequest(HttpServletRequest req, HttpServletResponse res)
	{			
		super.processRequest(req, res);
	}
	
	@Override
	protected int getPageRow(HttpServletRequest req)
	{
		// The type normally comes from the id parameter; a stored document, when id_documento is
		// given, overrides it with its own type.
		long l_id_tipoDocumento = this.getRequestLongParameter(req, "id");
		new TipoDocumento(this.getApFull(req));
		long l_id = this.getRequestLongParameter(req, "id_documento");

		if (l_id > 0)
		{
			Documento bean = new Documento(this.getApFull(req));
			bean.findByPrimaryKey(l_id);
			l_id_tipoDocumento = bean.getId_tipoDocumento();
		}
		// The cash document type gets a page size of 0, except on delete; fillComboAfterDetail
		// halves this value for the row list, and 0 halved stays 0.
		if ( l_id_tipoDocumento  == this.getId_docCassa() 
				&& !getAct(req).equals("del") )
		{
			return (0);
		}
		else
		{
			// All other types use the inherited page size.
			return (super.getPageRow(req));
		}	
 	}

	
	
	// Loads every list and helper bean the detail page needs into request attributes. Several
	// lists depend on the document type, its tipologia, its OSS flag, its warehouse causali and
	// the delivery type. bean2 and beanRDTessuto set earlier by a handler are kept or reused
	// rather than rebuilt.
	protected void fillComboAfterDetail(DBAdapter beanA,
	                                    HttpServletRequest req,
	                                    HttpServletResponse res)
	{
		ApplParmFull apFull= this.getApFull(req);
		Documento bean = (Documento)beanA;

		long l_id_tipoDocumento = bean.getId_tipoDocumento();
		
		
		// For the repair type, the first row returned by findRigheDocumento(1, 1, 0) is exposed as
		// bean2, so the single repair row is edited in place.
		if (l_id_tipoDocumento == this.getId_docRiparazione())
		{
			Vectumerator vec = bean.findRigheDocumento(1, 1, 0);
			if(vec.hasMoreElements())
			{
				RigaDocumento bean2 =(RigaDocumento) vec.nextElement();
				req.setAttribute("bean2", bean2);
			} 
		}
		
		// Types with FlgOrdinamentoRigheEdit set to 1 pass 1 as the last argument of the row
		// queries below; every other value passes 0.
		int ordineInverso =  (bean.getTipoDocumento().getFlgOrdinamentoRigheEdit()==1) ? 1 : 0;
		
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		
		// The cash type lists the tender payment codes and the departments; every other type lists
		// all payment types through an empty criteria bean.
		if (bean.getId_tipoDocumento() == this.getId_docCassa())
		{
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findCodiciTender());
			req.setAttribute("listaReparti", new Reparto(apFull).findAll());
		}
		else
		{
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		}
		
		
		// Alternative delivery addresses come from the document's own clifor, so they change when
		// the clifor changes.
		req.setAttribute("listaDestinazioneDiversa",  bean.getClifor().getDestinazioniDiverse());
		
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		req.setAttribute("listaAspetto", new Aspetto(apFull).findAll());
		req.setAttribute("listaPorto", new Porto(apFull).findAll());
		req.setAttribute("listaCausaleTrasporto", new CausaleTrasporto(apFull).findAll());
		
		// OSS flag 2 shows only non-OSS VAT codes, 1 shows only OSS codes, and any other value
		// shows them all.
		if (bean.getTipoDocumento().getFlgOss() == 2)
		{
			req.setAttribute("listaIva", new Iva(apFull).findAllNonOss());
		}
		else if (bean.getTipoDocumento().getFlgOss() == 1)
		{
			req.setAttribute("listaIva", new Iva(apFull).findAllOss());
		}
		else
		{
			req.setAttribute("listaIva", new Iva(apFull).findAll());
		}
		
		
		// CR2 is filled from the request and exposed under the attribute before flgCodiceRiga is
		// set to 0. The page sees the same object, so it also sees the 0.
		RigaDocumentoCR CR2 = new RigaDocumentoCR();
		
		this.fillObject(req, CR2);
		
		req.setAttribute("CR2", CR2);
		CR2.setFlgCodiceRiga(0L);
		// Row page size is half the page size. For example, a page size of 20 gives 10 rows per
		// page, and the cash type's 0 gives 0.
		req.setAttribute("listaRigheDocumento", 
				bean.findRigheDocumento(CR2.getSearchRighe(), (int)this.getRequestLongParameter(req, "pageNumber_righe"), 
				this.getPageRow(req)/2, ordineInverso));
		req.setAttribute("listaLavorazione", 
				new Lavorazione(apFull).findByTipoDocumento(bean.getId_tipoDocumento()));
		
		
		// For tipologie 201 and 202, the fabric row that provides context is taken from
		// beanRDTessuto when a handler set it, else from the id_rigaDocumentoTessutoA parameter.
		if (bean.getTipoDocumento().getFlgTipologia() == 201L ||
				bean.getTipoDocumento().getFlgTipologia() == 202L)
		{
			long l_id_rdTessuto = 0;
			if (req.getAttribute("beanRDTessuto") == null)
			{
				l_id_rdTessuto = this.getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
			}
			else
			{
				RigaDocumento row = (RigaDocumento)req.getAttribute("beanRDTessuto");
				if (row != null)
				{
					l_id_rdTessuto= row.getId_rigaDocumento();
				}
			}
			
			if (l_id_rdTessuto > 0)
			{
				// The row is read again by id and replaces the attribute, so the page always gets
				// the stored version of it.
				RigaDocumento rdTessuto = new RigaDocumento(apFull);
				rdTessuto.findByPrimaryKey(l_id_rdTessuto);
				req.setAttribute("beanRDTessuto", rdTessuto);
				
				if (rdTessuto.getId_rigaDocumento() > 0)
				{
					//richiede i filati associati alla riga tessuto...
					req.setAttribute("listaRigheDocumento2", rdTessuto.findRigheFilatiByRDTessuto(l_id_rdTessuto));
				}
				
				//Richiede i filati dell'articolo tessuto...
				req.setAttribute("listaArticoloTessutoFilato", rdTessuto.getArticoloTessuto().findArticoliTessutoFilati(0,0));
			}
		}		
		
		// Both directions of the document links are exposed: parents and children, and the
		// parent/child link records seen from each side.
		req.setAttribute("listaDocPadri", bean.findDocumentiPadre());
		req.setAttribute("listaDocFigli", bean.findDocumentiFiglio());
		req.setAttribute("listaDocFPPadri", bean.findDocFiglioPadreByFiglio());
		req.setAttribute("listaDocFPFigli", bean.findDocFiglioPadreByPadre());
		

		
		RigaDocumento row = new RigaDocumento(apFull);
		// A bean2 set by a handler wins. Only when it is absent, or has no VAT code, does a row
		// with the standard sales VAT take its place.
		row = (RigaDocumento)req.getAttribute("bean2");
		if (row == null || row.getId_iva() == 0)
		{
			
			if (row == null)
				row = new RigaDocumento(apFull);
			
			row.setId_iva(row.getCodiceIvaVendStd());
			req.setAttribute("bean2", row);
		}
		//#################Trova le Righe del documento selezionato da prelevare nella riga documento###############
		if(bean.getTipoDocumento().hasDocPrel())
		{
			// Pickable rows and already picked rows are listed only for types whose hasDocPrel()
			// is true.
			req.setAttribute("listaRigheDocumentoPrelevabili", 
					bean.findRigheDocumentoPrelevabili(0, 0));
			
			req.setAttribute("listaRigheDocumentoPrelevati", 
					bean.findRigheDocumentoPrelevateAssociate(0, 0));
		}
		
		// The attachment types and the document's attachments are loaded only when the type's
		// attachment flag is 1.
		if (bean.getTipoDocumento().getFlgAllegato() == 1L)
		{
			req.setAttribute("listaTipiAllegatoDocumento", new TipoAllegatoDocumento(apFull).findAll());
			req.setAttribute("listaAllegati", bean.getAllegati(0L));
		}

		
		// Agent list for this document; totaleImportiAgenti is a new DocumentoAgente instance with
		// no id set.
		req.setAttribute("listaAgenti", 
				new DocumentoAgente(apFull).findByDocumento(bean.getId_documento()));
		req.setAttribute("totaleImportiAgenti", 
				new DocumentoAgente(apFull));
		
		//GESTIONE MAGAZZINO
		if (bean.getTipoDocumento().getCausaleMagazzino().isMagPartenzaDaScegliere())
		{
			// A warehouse picker is offered only when the warehouse causale leaves that side to be
			// chosen. The same test repeats for departure and arrival on both causali.
			req.setAttribute("listaMagPartenza", 
					new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino()));
		}
		if (bean.getTipoDocumento().getCausaleMagazzino().isMagArrivoDaScegliere())
		{
			req.setAttribute("listaMagArrivo", 
					new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino()));
		}
		
		
		
		
		
		
		
		//GESTIONE MAGAZZINO 2
		if (bean.getTipoDocumento().getCausaleMagazzino2().isMagPartenzaDaScegliere())
		{
			// Same departure/arrival pickers for the second warehouse causale.
			req.setAttribute("listaMagPartenza2", 
					new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino2()));
		}
		if (bean.getTipoDocumento().getCausaleMagazzino2().isMagArrivoDaScegliere())
		{
			req.setAttribute("listaMagArrivo2", 
					new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino2()));
		}
		
		
		
		
		
		
		// The bank list is loaded twice, under listaBanche and listaBancaAnticipo, for two fields
		// of the page.
		req.setAttribute("listaBanche", 
				new Banca(apFull).findAll());
		
		req.setAttribute("listaPagamenti", 
				new DocumentoPagamento(apFull).findByDocumento(bean.getId_documento()));
				
		req.setAttribute("listaScadenze", 
				new DocumentoScadenza(apFull).findByDocumento(bean.getId_documento()));
		
		req.setAttribute("listaBancaAnticipo", 
				new Banca(apFull).findAll());
		
		// Tipologia 200 gets the loom list, read with an empty criteria bean.
		if (bean.getTipoDocumento().getFlgTipologia() == 200L)
		{
			req.setAttribute("listaTelaio", 
					new Telaio(apFull).findByCR(new TelaioCR(), 0, 0));
		}		
		
		// Tipologia 210 gets the sizes, and the first size becomes the bean's default id_taglia.
		// The paged row list is replaced by the full list, read with page arguments 0, 0.
		if (bean.getTipoDocumento().getFlgTipologia() == 210L)
		{
			Vectumerator vecTaglia = new Taglia(apFull).findAll();
			req.setAttribute("listaTaglie",vecTaglia);
			if (vecTaglia.hasMoreElements())
			{
				Taglia tagliaPrima = (Taglia)vecTaglia.nextElement();
				bean.setId_taglia(tagliaPrima.getId_taglia());
			}
			
			req.setAttribute("listaColoriDaAggiungere",
					new Colore(apFull).findAll());
			

			// Overwrites the paged list set above, so this tipologia sees all its rows on one
			// page.
			req.setAttribute("listaRigheDocumento", 
					bean.findRigheDocumento(CR2.getSearchRighe(), 0, 0, ordineInverso));
			
		}
		
		// Tipologia 220 lists the orders linked to it as parent and, like 210, the full row list.
		if (bean.getTipoDocumento().getFlgTipologia() == 220L)
		{
			req.setAttribute("listaOrdiniAssociati", new DocFiglioPadre(apFull).findByPadre(bean.getId_documento()));
			req.setAttribute("listaRigheDocumento", 
					bean.findRigheDocumento(CR2.getSearchRighe(), 0, 0, ordineInverso));
		}
		
		
		// Delivery type 2 queries the BRT API for pickup points near the document's pudo address.
		// This external call runs each time the detail page is built.
		if (bean.getFlgDeliveryType() == 2)
		{
			BrtApi brtapi = new BrtApi(apFull);
			
			Vectumerator<PudoPoint> vecPudo = brtapi.findPudoPointByPudoAddress(bean.getPudoAddress());

			req.setAttribute("listaPudo", vecPudo);
		}

	}

	// Loads the lists the search form needs. A customer user (profile 10) sees only the document
	// types returned for customer ("C") use; other users get them all.
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		fillObject(req, CR);
		req.setAttribute("listaTipologiaDocumento", new TipologiaDocumento(apFull).findAll());
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		if(getLoginUser(req).getId_userProfile()==10L) {
			req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByTipologiaClienteFornitoreAFT(-1l, "C", -1l, -1l));
		} else {
			req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findByCR(new TipoDocumentoCR(), 0, 0));
		}
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		req.setAttribute("listaBancaAnticipo", new Banca(apFull).findAll());
		req.setAttribute("listaRiferimenti", new TipoDocumento(apFull).findRiferimenti());
		// Collects the types that the criteria's document type can generate: each DocPrel returned
		// by findDocGen adds its TipoDocumento, with no removal of duplicates.
		Vectumerator<TipoDocumento> vecRet = new Vectumerator<TipoDocumento>();
		Vectumerator<DocPrel> vec;
		vec = CR.getTipoDocumento().findDocGen(1l, 0l, 0, 0);
		while(vec.hasMoreElements()) {
			DocPrel doc = vec.nextElement();
			vecRet.add(doc.getTipoDocumento());
		}
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		req.setAttribute("listaTipiDocumento", vecRet);
	}

	// Returns a new Documento on every call, so callers never share a bean instance.
	protected DBAdapter getBean(HttpServletRequest req) {
		return new Documento(getApFull(req));
	}

	// Returns a new empty criteria bean on every call.
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new DocumentoCR(getApFull(req));
	}

	// Builds the blank document for the new-record form and loads its lists. For type 1 it reopens
	// the operator's first open receipt when one exists. The defaults set afterwards apply to that
	// reopened receipt as well as to a new one.
	@Override
	protected void prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		req.setAttribute("nf4", getNf4());
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		// The type comes from id, or from id_tipoDocumento when id is 0.
		long l_id_tipoDocumento = getRequestLongParameter(req, "id");
		if(l_id_tipoDocumento==0) // non e' arrivato come id
			l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
		Documento bean = new Documento(apFull);
		bean.setId_tipoDocumento(l_id_tipoDocumento);
		// The cutting-order type also takes the article from the request, so the new order starts
		// already tied to it.
		if(l_id_tipoDocumento==bean.getId_docOrdineTaglio()) { // caso particolare
			// legge eventuale articolo
			long l_id_articolo = getRequestLongParameter(req, "id_articolo");
			bean.setId_articolo(l_id_articolo);
		}
		if(l_id_tipoDocumento==1l) {
			// cerca il primo scontrino ancora aperto dell'operatore
			bean.findPrimoScontrinoAperto(getLoginUserId(req));
			// DBState 0 means no open receipt was found. The type is set again and clifor 1 is
			// used; otherwise the found receipt gets the full detail lists.
			if(bean.getDBState()==0) {
				bean.setId_tipoDocumento(l_id_tipoDocumento);
				bean.setId_clifor(1l); // cliente di default
			} else {
				fillComboAfterDetail(bean, req, res);
			}
			// The types that type 1 can generate are listed for the form in both cases.
			req.setAttribute("listaDocGen", bean.getTipoDocumento().findDocGen(1l, 0l, 0, 0));
		}
		req.setAttribute("listaLavorazione", new Lavorazione(apFull).findByTipoDocumento(bean.getId_tipoDocumento()));
		// These defaults are applied after the lookup, so a reopened receipt is also shown with
		// state 1, payment type 1 and the parameter-driven VAT and percentages.
		bean.setFlgStato(1l);
		bean.setId_tipoPagamento(1l);
		bean.setId_ivaDoc(getParm("CODICE_IVA_STD_VEND").getNumeroLong());
		bean.setPercContIntegrativo(getParm("PERC_CONT_INTEGRATIVO").getNumeroDouble());
		bean.setPercRitenutaAcconto(getParm("PERC_RITENUTA_ACCONTO").getNumeroDouble());
		req.setAttribute("bean", bean);
		// The payment list follows the same rule as fillComboAfterDetail: tender codes and
		// departments for type 1, all payment types otherwise.
		if(bean.getId_tipoDocumento()==1) {
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findCodiciTender());
			req.setAttribute("listaReparti", new Reparto(apFull).findAll());
		} else {
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		}
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		req.setAttribute("listaIva", new Iva(apFull).findAll());
		req.setAttribute("listaAspetto", new Aspetto(apFull).findAll());
		req.setAttribute("listaPorto", new Porto(apFull).findAll());
		// The warehouse pickers use the same rule as in the detail page.
		if(bean.getTipoDocumento().getCausaleMagazzino().isMagPartenzaDaScegliere())
			req.setAttribute("listaMagPartenza", new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino()));
		if(bean.getTipoDocumento().getCausaleMagazzino().isMagArrivoDaScegliere())
			req.setAttribute("listaMagArrivo", new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino()));
		if(bean.getTipoDocumento().getCausaleMagazzino2().isMagPartenzaDaScegliere())
			req.setAttribute("listaMagPartenza2", new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino2()));
		if(bean.getTipoDocumento().getCausaleMagazzino2().isMagArrivoDaScegliere())
			req.setAttribute("listaMagArrivo2", new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino2()));
		req.setAttribute("listaBanche", new Banca(apFull).findAll());
		// The empty row form starts with the standard sales VAT from CODICE_IVA_STD_VEND.
		RigaDocumento bean2 = new RigaDocumento(apFull);
		bean2.setId_iva(getParm("CODICE_IVA_STD_VEND").getNumeroLong());
		req.setAttribute("bean2", bean2);
	}

	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		// Any command this servlet does not recognise is printed and then treated as a search.
		System.out.println(getCmd(req));
		search(req, res);
	}

	// Runs after the inherited save. It copies the form options onto the saved bean and exposes it
	// before delegating to the inherited afterSave.
	@Override
	protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		Documento bean = (Documento) beanA;
		bean.setFlgAutoAdd(getRequestLongParameter(req, "flgAutoAdd"));
		bean.setFlgSingleLineArt(getRequestLongParameter(req, "flgSingleLineArt"));
		// For saveDisposizioneTaglio, the clifor becomes the habitual supplier of the document's
		// article. This change is made after the save has already run.
		if(getAct(req).equals("saveDisposizioneTaglio")) {
			bean.setId_clifor(bean.getArticolo().getId_fornitoreAbituale());
		}
		req.setAttribute("bean", bean);
		return super.afterSave(beanA, req, res);
	}

	// Dispatches the print and till actions by act. Each branch produces either a PDF, a device
	// print with a message, or an HTML fragment. The optional id_oper operator is used only by the
	// receipt branches, which write it into the log. Errors are printed and answered with a
	// PDF-failure text only while the response is not yet committed.
	protected void print(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users)getLoginUser(req);
		// legge il parametro che specifica l'operatore
		Users operatore = null;
		// id_oper, when positive, names the operator to record on receipts; otherwise operatore
		// stays null and no log line is written.
		long l_id_users = getRequestLongParameter(req, "id_oper");
		if(l_id_users>0) {
			operatore = new Users(apFull);
			operatore.findByPrimaryKey(l_id_users);
		}
		try {
			// doc: types with print style 10 send a booking receipt to the till and re-show the
			// page; every other type gets its document PDF.
			if(getAct(req).equals("doc")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				if(bean.getTipoDocumento().getFlgTipoStampa()==10L) {
					ResParm rp = bean.stampaScontrinoPrenotazione(false, theUser.getRegCassa());
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				} else {
					DocumentoCR CR = new DocumentoCR();
					fillObject(req, CR);
					CR.setId_documentoS(l_id);
					sendPdf(res, bean.creaDocumentoPdf(CR, false), "Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				}
			} else if(getAct(req).equals("lblArt")) {
				// The label branches never load the bean by key. The id reaches the PDF builders
				// through the criteria bean, CR.setId_documentoS.
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				// LABEL_ART_A4_ZEBRA false prints A4 sheets; true prints Zebra labels.
				if(!getParm("LABEL_ART_A4_ZEBRA").isTrue())
					sendPdf(res, bean.creaLabelDocumentoArticoliA4Pdf(CR), "Label Art Doc A4 " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				else
					sendPdf(res, bean.creaLabelDocumentoArticoliZebraPdf(CR), "Label Art Zebra  " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			} else if(getAct(req).equals("slip")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				sendPdf(res, bean.creaSlip(CR), "Slip Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			}  else if(getAct(req).equals("lblArtAcc")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				// This branch tests the same parameter numerically: 0 means A4 and any other value
				// means Zebra.
				if(getParm("LABEL_ART_A4_ZEBRA").getNumeroInt()==0)
					sendPdf(res, bean.creaLabelDocumentoArticoliAccA4Pdf(CR), "Label Accessori A4 Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
				else
					sendPdf(res, bean.creaLabelDocumentoArticoliAccZebraPdf(CR), "Label Accessori Zebra Doc " + bean.getNumeroDocumentoPdf() + DBAdapter.getDayTimeTimestamp());
			} else if(getAct(req).equals("ristampaScontrino")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				// Reprint of an existing receipt on the login user's register, passing true; the
				// non-fiscal print below passes false.
				ResParm rp = bean.stampaScontrino(true, theUser.getRegCassa());
				sendMessage(req, rp.getMsg());
				showBean(req, res);
			} else if(getAct(req).equals("ristampaListaScontrini")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				// Reprints every receipt matched by the criteria and returns to the search page
				// with those criteria.
				ResParm rp = bean.ristampaListaScontrini(CR, true, theUser.getRegCassa());
				sendMessage(req, rp.getMsg());
				req.setAttribute("CR", CR);
				forceJspPageRelative("documentoCR.jsp", req);
				callJsp(req, res);
			} else if(getAct(req).equals("stampaScontrinoNonFiscale")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					// The log text is appended with a leading "<br />" even when the log is empty.
					// The save branches below add the separator only when there is earlier text.
					bean.setLogRecord(bean.getLogRecord() + "<br />Scontrino Salvato - Operatore " + operatore.getCognomeNome() + " il " + df.format(DBAdapter.getToday()) + " " + String.valueOf(DBAdapter.getNow()));
				}
				ResParm rp = bean.stampaScontrino(false, theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Scontrino non fiscale stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("stampaScontrinoESalva")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				// The form values are written over the stored receipt before it is saved and
				// printed.
				fillObject(req, bean);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					StringBuffer sb = new StringBuffer();
					sb.append(bean.getLogRecord());
					if(!bean.getLogRecord().isEmpty())
						sb.append("<br />");
					sb.append("Scontrino Salvato - Operatore ");
					sb.append(operatore.getCognomeNome());
					sb.append(" il ");
					sb.append(df.format(DBAdapter.getToday()));
					sb.append(" ");
					sb.append(DBAdapter.getNow());
					bean.setLogRecord(sb.toString());
				}
				ResParm rp = bean.save();
				if(rp.getStatus()) {
					// With flag 0 the receipt is printed. Otherwise printing is skipped, the
					// message is replaced, and the status stays true from the save, so a new blank
					// form follows.
					if(bean.getFlgEmettiFatturaScontrino()==0l) {
						rp = bean.stampaScontrino(true, theUser.getRegCassa());
					} else {
						rp.setMsg("Documento salvato. Scontrino NON STAMPATO (emissione fattura)!");
					}
					if(rp.getStatus()) {
						sendMessage(req, rp.getMsg());
						// Success opens a new blank record, ready for the next sale.
						newRecord(req, res);
					} else {
						sendMessage(req, rp.getMsg());
						showBean(req, res);
					}
				} else {
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				}
			} else if(getAct(req).equals("chiudiScontrinoESalva")) {
				long l_id = 0;
				Documento bean = null;
				l_id = getRequestLongParameter(req, "id_documento");
				bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id);
				fillObject(req, bean);
				if(operatore!=null) {
					bean.setId_users(operatore.getId_users());
					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					StringBuffer sb = new StringBuffer();
					sb.append(bean.getLogRecord());
					if(!bean.getLogRecord().isEmpty())
						sb.append("<br />");
					sb.append("Scontrino Salvato - Operatore ");
					sb.append(operatore.getCognomeNome());
					sb.append(" il ");
					sb.append(df.format(DBAdapter.getToday()));
					sb.append(" ");
					sb.append(DBAdapter.getNow());
					bean.setLogRecord(sb.toString());
				}
				ResParm rp = bean.save();
				if(rp.getStatus()) {
					if(bean.getFlgEmettiFatturaScontrino()==0l) {
						// Closing writes "CHIUSO" to the echo field and saves a second time; only
						// this second save's status decides which page follows.
						bean.setEchoScontrino("CHIUSO");
						rp = bean.save();
					} else {
						rp.setMsg("Documento salvato. Scontrino NON CHIUSO (emissione fattura)!");
					}
					if(rp.getStatus()) {
						sendMessage(req, rp.getMsg());
						newRecord(req, res);
					} else {
						sendMessage(req, rp.getMsg());
						showBean(req, res);
					}
				} else {
					sendMessage(req, rp.getMsg());
					showBean(req, res);
				}
			} else if(getAct(req).equals("stampaReportFinanziario")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				// The report, daily report and drawer actions act on the login user's register and
				// answer with a short HTML fragment, not a page.
				ResParm rp = bean.stampaReportFinanziario(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Report finanziario stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("stampaReportGiornaliero")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				ResParm rp = bean.stampaReportGiornaliero(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Report giornaliero stampato. " + rp.getMsg() + "</span>");
			} else if(getAct(req).equals("apriCassa")) {
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				bean.apriCassa(theUser.getRegCassa());
				sendHtmlMsgResponse(req, res, "<span>Cassa Aperta</span>");
			} else if(getAct(req).equals("report")) {
				// flgTipoReport chooses the report layout passed to creaReportPdf.
				int l_flgTipo = (int)getRequestLongParameter(req, "flgTipoReport");
				Documento bean = new Documento(apFull);
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
				sendPdf(res, bean.creaReportPdf(l_flgTipo, CR), "ReportDoc " + DBAdapter.getDayTimeTimestamp());
			} else {
				// An unknown print action falls back to the list.
				search(req, res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A PDF may already have begun streaming, so an error text is written only while the
			// response is still uncommitted.
			if (!res.isCommitted())
				sendHtmlMsgResponse(req, res, "Errore nella creazione del PDF");
		}
	}	

	// Builds the JSP name from the inherited name plus a suffix taken from the document type or
	// its tipologia. Customer users (profile 10) get "Cli" appended. For example, an inherited
	// name N with type suffix "Rip" for a customer user gives N + "RipCli".
	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		ApplParmFull apFull = getApFull(req);
		TipoDocumento tipoDocumento = new TipoDocumento(apFull);
		TipologiaDocumento tipologiaDocumento = new TipologiaDocumento(apFull);
		// cmd ni (new item) takes the type from id. Other non-search commands take it from the
		// stored document, or from id_tipoDocumento when there is no document id.
		if(getCmd(req).equals("ni")) {
			long l_id_tipoDocumento = getRequestLongParameter(req, "id");
			tipoDocumento.findByPrimaryKey(l_id_tipoDocumento);
		} else if(!getCmd(req).equals("search")) {
			long l_id_documento = getRequestLongParameter(req, "id_documento");
			if(l_id_documento>0) {
				Documento bean = new Documento(apFull);
				bean.findByPrimaryKey(l_id_documento);
				tipoDocumento = bean.getTipoDocumento();
			} else {
				long l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
				tipoDocumento.findByPrimaryKey(l_id_tipoDocumento);
			}
			
		} else if(getCmd(req).equals("search")) {
			// A search looks up only the tipologia, through flgTipologia; the document type bean
			// stays unloaded.
			long l_flgTipologia = getRequestLongParameter(req, "flgTipologia");
			tipologiaDocumento.findByCodice(l_flgTipologia);
		}
		// Search, and delete outside asq, use the list suffix (SuffissoCR). The type's own suffix
		// comes first, then the tipologia's, then none.
		if(!getCmd(req).equals("asq") && (getCmd(req).equals("search") || getAct(req).equals("del"))) {
			String temp;
			if(!tipoDocumento.getSuffissoCR().isEmpty()) {
				temp = super.getBeanPageName(req)+tipoDocumento.getSuffissoCR();
			} else if(!tipologiaDocumento.getSuffissoCR().isEmpty()) {
				temp = super.getBeanPageName(req)+tipologiaDocumento.getSuffissoCR();
			} else {
				temp = super.getBeanPageName(req);
			}
			if(getLoginUser(req).getId_userProfile()==10L)
				temp+="Cli";
			return temp;
		} else {
			// The detail pages use SuffissoPD in the same order: type, then tipologia, then none.
			// With no type found, the inherited name is used unchanged.
			if(tipoDocumento.getId_tipoDocumento()>0) {
				String temp;
				if(!tipoDocumento.getSuffissoPD().isEmpty()) {
					temp = super.getBeanPageName(req)+tipoDocumento.getSuffissoPD();
				} else if(!tipoDocumento.getTipologiaDocumento().getSuffissoPD().isEmpty()) {
					temp = super.getBeanPageName(req)+tipoDocumento.getTipologiaDocumento().getSuffissoPD();
				} else {
					temp = super.getBeanPageName(req);
				}
				if(getLoginUser(req).getId_userProfile()==10L)
					temp+="Cli";
				return temp;
			}
			else
				return super.getBeanPageName(req);
		}
	}

	@Override
	protected void showBean(HttpServletRequest req, HttpServletResponse res) {
		super.showBean(req, res);
	}

	// Sends document mail by act. web sends an order confirmation to the customer. clifor and ext
	// send documents to the customer's address or to the typed address. cli sends for the whole
	// search. Any other act sends to eMailInvio. After sending it returns to the detail page when
	// an id was given, else to the list.
	protected void mail(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		fillObject(req, CR);

		Documento bean = new Documento(apFull);

		long l_id = getRequestLongParameter(req, "id_documento");
		String eMail = getRequestParameter(req, "eMailInvio");
		String testoAgg = getRequestParameter(req, "testoAgg");

		// web: the language is "it" only for customers whose country code is IT, otherwise "en".
		if (getAct(req).equals("web")) {
			bean.findByPrimaryKey(l_id);
			eMail = bean.getClifor().getEMail();

			String lang = "it";
			if (!bean.getClifor().getNazione().getCodice().equals("IT")) {
				lang = "en";
			}
			ResParm rp = new ResParm();
			// WEB_SEND_ORDER_MAIL_CODE chooses the template: 0 and 1 make the same call, 2 sends
			// to the customer's web user, and 99 goes through Attivita. Any other value sends
			// nothing and leaves rp at its defaults.
			long tipoInvio = getParm("WEB_SEND_ORDER_MAIL_CODE").getNumeroLong();
			if(tipoInvio == 0) {
				rp = bean.sendOrderMailMessageRavinale(lang, false, true, false);
			} else if (tipoInvio == 1) {
				rp = bean.sendOrderMailMessageRavinale(lang, false, true, false);
			} else if (tipoInvio == 2) {
				Users utente = bean.getClifor().getUserWww();
				rp = bean.sendOrderMailMessageTuttofoto(utente, true, true,
						false,
						false);
			} else if (tipoInvio == 99) {
				Attivita attivita = Attivita.getDefaultInstance(apFull);
				Users user = new Users(apFull);
				user.findFirstByClifor(bean.getId_clifor());
				// Passed to the 99 template as shipped: true only when the web order state is 2.
				boolean spedito = (bean.getFlgStatoOrdineWww() == 2);
				rp = attivita.sendOrderMailMessageCC(bean, user, lang, true, true, false, spedito, req);
			}
			

			sendMessage(req, rp.getMsg());

			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		} else if (getAct(req).equals("clifor") || getAct(req).equals("ext")) {

			// For clifor the customer's address replaces eMailInvio; for ext the typed address is
			// used as is.
			bean.findByPrimaryKey(l_id);
			if (getAct(req).equals("clifor")) {
				eMail = bean.getClifor().getEMail();
			}

			if (!testoAgg.isEmpty()) {
				bean.setTestoAgg(testoAgg);
			}
			// An empty address stops the send and only shows the error.
			if (eMail.isEmpty()) {
				sendMessage(req, "Errore! indirizzo email non valido!");
				if (l_id != 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			} else {
				CR.setId_documentoS(l_id);

				// The base download URL is the request's scheme, server name, port and context
				// path followed by "/GetFile.abl?id=", so the mailed links point back to this
				// application.
				String path = req.getScheme() + "://" + req.getServerName()
						+ ":" + req.getServerPort() + req.getContextPath()
						+ "/GetFile.abl?id=";

				ResParm rp = bean.sendDocumentiMailMessage(CR, eMail,
						path);
				if (rp.getStatus()) {
					sendMessage(req, "Mail inviata con successo");
				} else {
					sendMessage(req, rp.getErrMsg());
				}
				if (l_id > 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			}
		} else if (getAct(req).equals("cli")) { // nel caso di ricerca
			String path = req.getScheme() + "://" + req.getServerName()
					+ ":" + req.getServerPort() + req.getContextPath()
					+ "/GetFile.abl?id=";
			// cli sends for every document matched by the search criteria; its result is not
			// reported, and the list is shown again.
			bean.sendDocumentiMailMessage(CR, eMail, path);
			search(req, res);
		} else {
			// Default act: the document id goes into the criteria and the mail is sent to
			// eMailInvio as typed.
			CR.setId_documentoS(l_id);

			String path = req.getScheme() + "://" + req.getServerName() + ":"
					+ req.getServerPort() + req.getContextPath()
					+ "/GetFile.abl?id=";

			ResParm rp = bean.sendDocumentiMailMessage(CR, eMail, path);
			if (rp.getStatus()) {
				sendMessage(req, "Mail inviata con successo");
			} else {
				sendMessage(req, rp.getErrMsg());
			}
			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		}
	}

	// Variant of mail that loads the document before branching, so every act works on the stored
	// record.
	protected void mailOLD(HttpServletRequest req, HttpServletResponse res) {
		long l_id = 0;
		Documento bean = null;

		l_id = getRequestLongParameter(req, "id_documento");
		String eMail = getRequestParameter(req, "eMailInvio");
		String testoAgg = getRequestParameter(req, "testoAgg");

		bean = new Documento(getApFull(req));
		bean.findByPrimaryKey(l_id);
		if (getAct(req).equals("web")) {
			eMail = bean.getClifor().getEMail();
			// The web act here always uses sendOrderMailMessage with the request language, not the
			// code-selected templates in mail.
			ResParm rp = bean.sendOrderMailMessage(getLang(req), false, true, false);

			sendMessage(req, rp.getMsg());

			if (l_id > 0) {
				showBean(req, res);
			} else {
				search(req, res);
			}
		} else {

			// The extra text is stored on the bean before sending, so the mail body can include
			// it.
			if (!testoAgg.isEmpty()) {
				bean.setTestoAgg(testoAgg);
			}
			if (getAct(req).equals("clifor")) {
				eMail = bean.getClifor().getEMail();
			}
			if (eMail.isEmpty()) {
				sendMessage(req, "Errore! indirizzo email non valido!");
				if (l_id != 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			} else {
				DocumentoCR CR = new DocumentoCR(getApFull(req));
				fillObject(req, CR);
				CR.setId_documentoS(l_id);

				String path = req.getScheme() + "://" + req.getServerName()
						+ ":" + req.getServerPort() + req.getContextPath()
						+ "/GetFile.abl?id=";

				ResParm rp = bean.sendDocumentiMailMessage(CR, eMail,
						path);
				if (rp.getStatus()) {
					sendMessage(req, "Mail inviata con successo");
				} else {
					sendMessage(req, rp.getErrMsg());
				}
				if (l_id > 0) {
					showBean(req, res);
				} else {
					search(req, res);
				}
			}
		}
	}

	/*
	 * Override per settare chiavi tabelle esterne in req.attribute, per
	 * successive chiamate a findByCR
	 */
	@Override
	protected ResParm beforeSearch(HttpServletRequest req,
			HttpServletResponse res) {
		// The type id is exposed only when a booking type is configured (id above 0) and the
		// request asks for the booking or the repair type; the inherited search then reads it from
		// the attributes.
		long l_id_tipoDocumento = getRequestLongParameter(req, "id");
		if (getId_docPrenotazione() > 0 &&
				(l_id_tipoDocumento == getId_docPrenotazione() ||
					l_id_tipoDocumento == getId_docRiparazione())) {
			req.setAttribute("id_tipoDocumento", String.valueOf(l_id_tipoDocumento));
		}
		// flgSuper of the login user is exposed for the list page.
		UsersI utenteLogon = getLoginUser(req);
		req.setAttribute("flgSuper", utenteLogon.getFlgSuper());
		
		return super.beforeSearch(req, res);
	}
	// Opens the page listing the cutting orders still open for the given document. With no
	// document found, the page opens without the list.
	public void _associaOrdineTaglioS(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		long l_id_documento = getRequestLongParameter(req, "id_documento");

		this.forceJspPageRelative("documentiOrdineTaglioLista.jsp", req);
		Documento bean = new Documento(apFull);

		bean.findByPrimaryKey(l_id_documento);
		if (bean.getId_documento() > 0) {
			DocumentoCR CR = new DocumentoCR(apFull);
            CR.setFlgTipologia(210);
			
            req.setAttribute("listaOrdiniTaglio", bean.findOrdiniTaglioAperti());

		}
		showBean(req, res);
	}
	// Creates child documents of type id_tipoDocumentoF from weaving dispositions reached through
	// delivery notes. With id_cliforR and id_documentoR it works on that one note. Otherwise it
	// works on every note matched by the criteria, grouped by clifor. The child type must have a
	// parent of tipologia 200, otherwise an error is returned and nothing is created.
	public void _creaFattureDaDDtTessitura(HttpServletRequest req, HttpServletResponse res) {

		ApplParmFull apFull = getApFull(req);

		Documento bean = new Documento(apFull);

		long l_id_cliforR = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = getRequestLongParameter(req, "flgTipoGenerazione");

		// The operator is the user named by id_oper, or else the one returned by bean.getUsers().
		Users operatore = null;
		long l_id_users = getRequestLongParameter(req, "id_oper");
		if (l_id_users > 0) {
			operatore = new Users(apFull);
			operatore.findByPrimaryKey(l_id_users);
		} else {
			operatore = bean.getUsers();
		}
		ResParm rp = new ResParm(true);

		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		
		TipoDocumento tdDaGenerare = new TipoDocumento(apFull);
		// The child type is loaded only to check which parent tipologie it accepts.
		tdDaGenerare.findByPrimaryKey(l_id_tipoDocumentoFiglio);

		// 200 = tipologia disposizione tessitura
		if (tdDaGenerare.hasPadreConTipologia(200L)){

			if (l_id_cliforR != 0 && l_id != 0) {
				bean.findByPrimaryKey(l_id);
				// hmDdt holds the delivery notes passed to each creation. hmDispTess keeps each
				// disposition once: for example, 5 pieces spread over 2 dispositions give 2
				// entries and 2 creations.
				HashMap<Long, Documento> hmDdt = new HashMap<>();

				HashMap<Long, Documento> hmDispTess = new HashMap<>();
				hmDdt.put(new Long(l_id),bean);

				LavPezza lp = new LavPezza(apFull);
				// The pieces on the note lead, through their rows, to the disposition documents
				// they came from.
				Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(l_id);
				while (vecLP.hasMoreElements()) {
					LavPezza rowLP = vecLP.nextElement();
					// The key is the document id of the piece's row, so pieces from the same
					// disposition collapse into one entry.
					Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
					if(!hmDispTess.containsKey(lpKey)) {
						hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());
					}
				}
				// rp is overwritten on each pass, so only the last disposition's result decides
				// the final message.
				for (Map.Entry<Long, Documento> entry : hmDispTess.entrySet()) {
					System.out.println("Key = " + entry.getKey() + ", Value = "
							+ entry.getValue().getNumeroDocumentoCompleto());
					rp = entry.getValue().creaDocumentoFiglioDaDisposizioniTessitura(bean.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true,l_flgTipoGenerazione, hmDdt);
				}
			}else {
				// Batch mode: the criteria come from the form and must name a document type.
				DocumentoCR CR = new DocumentoCR(apFull);
				fillObject(req, CR);
			
				if (CR.getId_tipoDocumento() == 0) {
					rp.setMsg("Errore! Tipo del documento non trovata!");
					rp.setStatus(false);
				}else {
					// Each clifor found by the criteria is handled on its own, with fresh maps.
					Vectumerator<Clifor> vecClifor = bean.findCliforByCR(CR);
					while (vecClifor.hasMoreElements()) {
						Clifor rowClifor = vecClifor.nextElement();

						HashMap<Long, Documento> hmDdt = new HashMap<>();

						HashMap<Long, Documento> hmDispTess = new HashMap<>();
					
						// The shared criteria bean is narrowed to this clifor before the query,
						// and overwritten on the next pass.
						CR.setId_clifor(rowClifor.getId_clifor());
						Vectumerator<Documento> vec = bean.findByCR(CR, 0, 0);
						while (vec.hasMoreElements()) {
							Documento row = vec.nextElement();
							hmDdt.put(new Long(row.getId_documento()),row);
							LavPezza lp = new LavPezza(apFull);
							Vectumerator<LavPezza> vecLP = lp.findByDocumentoBolla(row.getId_documento());
							while (vecLP.hasMoreElements()) {
								LavPezza rowLP = vecLP.nextElement();
								Long lpKey = new Long(rowLP.getRigaDocumento().getId_documento());
								if(!hmDispTess.containsKey(lpKey))
								{
									hmDispTess.put(lpKey, rowLP.getRigaDocumento().getDocumento());
								}
							}
						}
						// This runs once per clifor, after all its DDTs and their disposizioni
						// have been collected.
						for (Map.Entry<Long, Documento> entry : hmDispTess.entrySet()) {
							System.out.println("Key = " + entry.getKey() + ", Value = "
									+ entry.getValue().getNumeroDocumentoCompleto());
							rp = entry.getValue().creaDocumentoFiglioDaDisposizioniTessitura(rowClifor.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true,l_flgTipoGenerazione, hmDdt);
						}
					}
				}
			}
		}else {
			rp.setStatus(false);
			rp.setMsg("Errore! Documento generabile non ha come padre una disposizione tessitura!");			
		}
		// afterCreaDocFigli may update the repair state of bean, depending on the child type's
		// tipologia.
		if (rp.getStatus()) {
			afterCreaDocFigli(req, res, bean, l_id_tipoDocumentoFiglio);
		} else {
			sendMessage(req, rp.getErrMsg());
		}

		// The list page follows when the form is "ricerca" or pageType is "R"; otherwise the
		// detail page of id_documentoR is shown.
		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		if (theForm.equals("ricerca") || pageType.equals("R")) {
			search(req, res);
		} else {
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
	}

	@Override
	protected void callJsp(HttpServletRequest req, HttpServletResponse res) {
		// nf4 is exposed on every page rendered through callJsp.
		req.setAttribute("nf4", getNf4());
		
		super.callJsp(req, res);
	}
	

	// Moves the first uploaded temp file into the document's attachment folder as "<id>_<name>",
	// creating the folder when needed. It always returns a true status.
	protected ResParm creaFileAllegato(DocumentoInterface beanA,
			HttpServletRequest req, HttpServletResponse res) {
		// The servlet instance is shared by all requests, so this lock lets only one attachment
		// move run at a time.
		synchronized (this) {

			ResParm rp = new ResParm(true, "");

			Documento bean = (Documento)beanA;
			// The folder path is supplied by the document bean.
			String targetDir = bean.getPathAllegato();
			File pathDir = new File(targetDir);

			if (!pathDir.exists()) { // crea se e solo se necessario
				pathDir.mkdirs();
			}
			// For example, document 42 gives the prefix "<dir>/42_", which is completed below by
			// the file name.
			String targetFile = targetDir + "/" + bean.getId_documento() + "_";
			// The temp file paths and the client file names are read from two request attributes;
			// the first entry of each is paired.
			Vectumerator completeFileNames = (Vectumerator) req
					.getAttribute("completeAttachName");
			Vectumerator fileNames = (Vectumerator) req
					.getAttribute("attachName");

			if (completeFileNames.hasMoreElements()) {
				String sourceFile = (String) completeFileNames.nextElement();
				String fileName = (String) fileNames.elementAt(0);
				if (fileName != null) {
					// Only the text after the last slash or backslash is kept. "C:\docs\a.pdf"
					// gives "a.pdf", "x/y/b.txt" gives "b.txt", and a name with neither gives -1 +
					// 1 = 0, so the whole name is kept.
					fileName = fileName.substring(Math.max(
							fileName.lastIndexOf('/'),
							fileName.lastIndexOf('\\')) + 1);
				}

				targetFile = targetFile + fileName;
				if (isFileExist(sourceFile)) {
					// An existing file with the same target name is deleted first, so the rename
					// can take its place.
					new File(targetFile).delete();
					new File(sourceFile).renameTo(new File(targetFile));
				}
			}
			return rp;
		}
	}
	
	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}

	/** The attachments: a file of any type in the temporary folder, then the command (creaFileAllegato moves it). */
	@Override
	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
		// When the multipart parameters are parsed with files saved to the temp folder, the
		// request continues as a normal one; otherwise the inherited multipart handling runs.
		if (manageMultipartRequestParameters(req, 10000, null, null, null, getPathTmpFull()))
			processNoEncTypeRequest(req, res);
		else
			super.manageMultipartRequest(req, res);
	}

	// Lists bookings with tipologia 4 and booking state 200 that are not yet picked, ten per page,
	// using the page number from the form.
	public void _listaPrenotazioni(HttpServletRequest req,
			HttpServletResponse res) {
		this.forceJspPageRelative("documentoListaPrenotazioni.jsp", req);

		DocumentoCR CRDoc = new DocumentoCR(getApFull(req));

		fillObject(req, CRDoc);
		// These three filters are forced after fillObject, so the form cannot widen the list.
		CRDoc.setFlgTipologia(4L);
		CRDoc.setFlgStatoPrenotazione(200L);
		CRDoc.setFlgDocumentoPrelevato(0L); 

		req.setAttribute("listaPrenota", new Documento(getApFull(req))
				.findByCR(CRDoc, CRDoc.getPageNumber(), 10));
		req.setAttribute("CR", CRDoc);

		showBean(req, res);
	}

	// Answers with just the HTML stock-movement summary of one row, for display inside the page.
	public void _loadPrenotazioniMagazzino(HttpServletRequest req, HttpServletResponse res){

		long id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
		RigaDocumento rd = new RigaDocumento(getApFull(req));
		rd.findByPrimaryKey(id_rigaDocumento);
		// The reply is a fragment, not a page.
		sendHtmlMsgResponse(req, res, rd.getQuantitaMagazzinoMovimentoHtml());
	}
	// Lists the order documents created from one booking row.
	public void _listaOrdiniPrenotazione(HttpServletRequest req,
			HttpServletResponse res) {
		this.forceJspPageRelative("documentoListaFigli.jsp", req);
			
		long l_id = getRequestLongParameter(req, "id_rigaDocumento");
		req.setAttribute("listaFigli", new Documento(getApFull(req))
				.findDocumentiOrdiniByRigaPrenotazione(l_id));

		showBean(req, res);
	}
	// Orders one article, or one of its variants, from a supplier. When a booking row is given,
	// the quantity is capped by what is still left to reorder for it, and the new order is linked
	// back to the booking.
	public void _riordinaCR(HttpServletRequest req, HttpServletResponse res) {

		Articolo bean = new Articolo(getApFull(req));
		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_articoloR");
		long l_id_rigaPrenotazione = getRequestLongParameter(req, "id_rigaDocumentoR");
		long l_id_av = getRequestLongParameter(req, "id_articoloVarianteR");

		double l_qta = getRequestDoubleParameter(req, "qtaR");

		ResParm rp = new ResParm(true);
		// Both the supplier and the article must be non-zero; otherwise nothing is ordered.
		if (l_id_fornitore != 0 && l_id != 0) {
			RigaDocumento rd = new RigaDocumento(getApFull(req));
			rd.findByPrimaryKey(l_id_rigaPrenotazione);
			// Controllo Q.TA disponibile prenotazioni da ordinare 
			double qtaDaRiordinare = bean.getQtaDaRiordinare(l_id_rigaPrenotazione);
			// The cap applies only with a booking row. For example, 3 left and 5 requested fails
			// with "al massimo 3.0"; 3 requested passes.
			if(l_id_rigaPrenotazione > 0 && qtaDaRiordinare < l_qta) {
				rp.setMsg("Errore! Da questa prenotazione puoi ordinare al massimo " + qtaDaRiordinare + " articolo.");
				rp.setStatus(false);
			}else {
				bean.findByPrimaryKey(l_id);
				// creaOrdine returns the order document in rp's return object on success.
				rp = Articolo.creaOrdine(bean,l_id_av, l_id_fornitore, l_qta);
				// The link is written only when the order succeeded and came from a booking row.
				if (rp.getStatus() && l_id_rigaPrenotazione > 0) {
					Documento beanR = (Documento)rp.getReturnObj();
					beanR.addRigaPrenotazionePrelevataDaOrdine(rd, l_qta);
				}
			}	
		} else {
			rp.setMsg("Errore! Codice fornitore o articolo non valido");
			rp.setStatus(false);
		}

		if (rp.getStatus()) {
			sendMessage(
					req,
					AbMessages.getMessage(getLocale(req), "SAVE_OK")
							+ rp.getMsg());
		} else {
			sendMessage(req, rp.getErrMsg());
		}
		
		showBean(req, res);
	}
	// Orders several variants from one supplier. Variant ids and quantities arrive as two
	// ";"-separated lists that are paired by position.
	public void _riordinaAVCR(HttpServletRequest req, HttpServletResponse res) {

		
		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		
		long l_id_rigaPrenotazione = getRequestLongParameter(req, "id_rigaDocumentoR");

		String l_id_articoloVarianteRV = getRequestParameter(req, "id_articoloVarianteRV");

		String l_qtaArticoloVarianteRV = getRequestParameter(req, "qtaArticoloVarianteRV");

		ResParm rp = new ResParm(true);
		if (l_id_fornitore != 0 && !l_id_articoloVarianteRV.isEmpty()) {
			// For example, "11;12" with "2,5;0" orders variant 11 at 2.5 and skips variant 12. A
			// token that is not a number makes Long.valueOf or Double.valueOf throw, and nothing
			// here catches it.
			StringTokenizer st = new StringTokenizer(l_id_articoloVarianteRV, ";");
			StringTokenizer stQta = new StringTokenizer(l_qtaArticoloVarianteRV, ";");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				long l_id_articoloVariante = Long.valueOf(token);
				ArticoloVariante bean = new ArticoloVariante(getApFull(req));
				bean.findByPrimaryKey(l_id_articoloVariante);
				// Commas become dots, so both decimal styles parse.
				double l_qta = Double.valueOf(stQta.nextToken().replace(',','.'));
				// Zero or negative quantities create no order. rp keeps the first failed order's result, else the last one's.
				if(l_qta > 0) {
					ResParm rpOrdine = Articolo.creaOrdine(
							bean.getArticolo(),
							l_id_articoloVariante,
							l_id_fornitore,
							l_qta);
					// Once rp holds a failure it is kept, so later successes do not hide it.
					if (rp.getStatus())
						rp = rpOrdine;
					// Every successful order is linked to the booking row when one is given.
					if (rpOrdine.getStatus() && l_id_rigaPrenotazione > 0) {
						Documento beanR = (Documento)rpOrdine.getReturnObj();
						RigaDocumento rd = new RigaDocumento(getApFull(req));
						rd.findByPrimaryKey(l_id_rigaPrenotazione);
						
						beanR.addRigaPrenotazionePrelevataDaOrdine(rd, l_qta);
					}
				}
			}
		} else {
			rp.setMsg("Errore! Codice fornitore o articoli variante non validi");
			rp.setStatus(false);
		}

		if (rp.getStatus()) {
			sendMessage(
					req,
					AbMessages.getMessage(getLocale(req), "SAVE_OK")
							+ rp.getMsg());
		} else {
			sendMessage(req, rp.getErrMsg());
		}

		showBean(req, res);
	}

    // Creates supplier orders for the rows of one booking document. A row is ordered only when its
    // stock (the variant's for a variant row, else the article's) is below zero, and from its
    // habitual supplier. Every problem is appended to one combined result.
    public void _riordinaPrenotazione(HttpServletRequest req, HttpServletResponse res) {
        ResParm rp = new ResParm(true);
        Documento bean = new Documento(getApFull(req));
        // Only the document id is needed, so the bean is filled from the request and not loaded.
        this.fillObject(req, bean);
        RigaDocumento rd = new RigaDocumento(getApFull(req));
        // Reads all rows of the document.
        Vectumerator vec = rd.findByDocumento(0L, bean.getId_documento(), "", 0, 0, 0);

        while (vec.hasMoreElements()) {
            rd = (RigaDocumento) vec.nextElement();
            // Rows already picked by an order are reported and skipped.
            if (RigaDocumentoPM.isRigaPrenotazionePrelevata(rd)) {
                ResParm rpe = new ResParm(false);
                rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " ha gia' un ordine!");

                rp.append(rpe);

            } else {
                // Variant rows check the supplier first, then the stock: a variant at -2 with a
                // supplier is ordered for the row's full quantity; at 0 or above it is skipped
                // without a message.
                if (rd.getId_articoloVariante() != 0L) {
                    if (rd.getArticoloVariante().getId_fornitoreAbituale() == 0L) {
                        ResParm rpe = new ResParm(false);
                        rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " non ha il fornitore abituale!");

                        rp.append(rpe);
                    } else {
                        // The ordered quantity is the row quantity, not the stock shortfall.
                        if (rd.getArticoloVariante().getQuantitaEffettivaAv() < 0.0D) {
                            ResParm rpo = Articolo.creaOrdine(rd.getArticolo(), rd.getId_articoloVariante(), rd
                                    .getArticoloVariante().getId_fornitoreAbituale(), rd.getQuantita());
                            rp.append(rpo);
                            if (rpo.getStatus()) {
                                Documento beanR = (Documento) rpo.getReturnObj();
                                beanR.addRigaPrenotazionePrelevataDaOrdine(rd, rd.getQuantita());
                            }
                        }
                    }
                } else {
                    // Article rows without a variant check the stock first. The missing-supplier
                    // error therefore appears only when the article is below zero.
                    if (rd.getArticolo().getQuantitaEffettiva() < 0.0D) {
                        if (rd.getArticolo().getId_fornitoreAbituale() == 0L) {
                            ResParm rpe = new ResParm(false);
                            rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " non ha il fornitore abituale!");

                            rp.append(rpe);
                        } else {
                            ResParm rpo = Articolo.creaOrdine(rd.getArticolo(), 0L, rd.getArticolo().getId_fornitoreAbituale(), rd
                                    .getQuantita());
                            rp.append(rpo);
                            if (rpo.getStatus()) {
                                Documento beanR = (Documento) rpo.getReturnObj();
                                beanR.addRigaPrenotazionePrelevataDaOrdine(rd, rd.getQuantita());
                            }
                        }
                    }
                }
            }
        }

        // SAVE_OK followed by the combined messages, or the error text when anything failed.
        if (rp.getStatus()) {
            this.sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getMsg());
        } else {
            this.sendMessage(req, rp.getErrMsg());
        }
        this.showBean(req, res);
    }

    // Lists the child documents of one row.
    public void _listaFigli(HttpServletRequest req, HttpServletResponse res) {
        this.forceJspPageRelative("documentoListaFigli.jsp", req);
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        req.setAttribute("listaFigli", new Documento(getApFull(req)).findDocumentiFiglioRiga(l_id));
        showBean(req, res);
    }

    // Lists the documents that picked from an order row (mode 0).
    public void _listaFigliOrdine(HttpServletRequest req, HttpServletResponse res) {
        this.caricaListaFigliPadriOrdine(req, res, 0L);
    }

    // After child creation, updates the repair state of the parent when the child type's tipologia
    // id is 5. Other tipologie leave the parent untouched.
    protected void afterCreaDocFigli(HttpServletRequest req, HttpServletResponse res, Documento bean, long l_id_tipoDocumentoFiglio) {
        TipoDocumento td = new TipoDocumento(getApFull(req));
        td.findByPrimaryKey(l_id_tipoDocumentoFiglio);
        if (td.getId_tipologiaDocumento() == 5L) {
            // A supplier child sets repair state 1. Any other child sets state 99 and today's
            // closing date.
            if (td.getFlgClienteFornitore().equals("F")) {
                bean.setFlgStatoRiparazione(1L);
            } else {
                bean.setFlgStatoRiparazione(99L);
                bean.setDataChiusura(DBAdapter.getToday());
            }

            // The parent is saved and SAVE_OK is sent only in the tipologia 5 case.
            bean.save();
            sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK"));
        }
    }

    //<editor-fold defaultstate="collapsed" desc="genera documento">
    public void _generaDocumento(HttpServletRequest req, HttpServletResponse res) {
        // Saves the form, then creates one child document. Its clifor comes from id_clifor2 and
        // its type from the flgEmettiFatturaScontrino parameter; the login user is the operator.
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        long l_flgTipoCreazione = getRequestLongParameter(req, "flgTipoCreazione");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        this.fillObject(req, bean);
        // The result of this save is not checked before the child is created.
        bean.save();
        ResParm rp = new ResParm();
        long l_id_cliforFiglio = getRequestLongParameter(req, "id_clifor2");
        long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "flgEmettiFatturaScontrino");

        // The fourth argument is false here, as in the receipt variant below.
        rp = bean.creaDocumentoFiglio(l_id_cliforFiglio, l_id_tipoDocumentoFiglio,
                (Users) getLoginUser(req), false, l_flgTipoCreazione);
        if (rp.getStatus()) {
            this.sendMessage(req, "Documento generata correttamente");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    // Same flow for receipts, with two differences: the clifor comes from id_cliforListino and the
    // operator from id_oper, which is null when absent.
    public void _generaDocumentoDaScontrino(HttpServletRequest req, HttpServletResponse res) {
        Users operatore = null;
        long l_id_users = getRequestLongParameter(req, "id_oper");
        long l_flgTipoCreazione = getRequestLongParameter(req, "flgTipoCreazione");
        if (l_id_users > 0L) {
            operatore = new Users(getApFull(req));
            operatore.findByPrimaryKey(l_id_users);
        }
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        this.fillObject(req, bean);
        bean.save();
        ResParm rp = new ResParm();
        long l_id_cliforFiglio = getRequestLongParameter(req, "id_cliforListino");
        long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "flgEmettiFatturaScontrino");

        rp = bean.creaDocumentoFiglio(l_id_cliforFiglio, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoCreazione);

        if (rp.getStatus()) {
            this.sendMessage(req, "Documento generata correttamente");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }
    //</editor-fold>

    public void _procediPagamento(HttpServletRequest req, HttpServletResponse res) {
        // Sets the pay-now flag on one document and returns to the list. DBState 0 means the id
        // matched no record.
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            bean.setFlgProcediPagamento(1L);
            // superSave writes just the flag update.
            rp = bean.superSave();
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Documento " + bean.getNumeroDocumentoCompleto() + ": Procedi pagamento OK.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    // Moves a booking to the state in flgStatoPrenotazioneS, passing the current state as the
    // starting point, and returns to the list.
    public void _aggionraSPCR(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        long l_flgStatoPrenotazione = getRequestLongParameter(req, "flgStatoPrenotazioneS");

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            rp = bean.aggiornaStatoPrenotazione(bean.getFlgStatoPrenotazione(), l_flgStatoPrenotazione);
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Stato Prenotazione aggiornato.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        // cmd is forced to search so the list page is the one rendered.
        req.setAttribute("cmd", "search");
        this.search(req, res);
    }

    // Sends the repair notice for one document and returns to the list.
    public void _inviaAvviso(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            rp = bean.sendAvvisoRiparazione();
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Avviso inviato correttamente.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    // Sends the shipped notice in the request language and returns to the list.
    public void _inviaSpedizioneAvvenuta(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            rp = bean.sendSpeditoMailMessage(getLang(req));
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Avviso inviato correttamente.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    // Queues one text message per row of cash documents matched by the criteria, then reports how
    // many were created and how many failed.
    public void _creaCodaSms(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumentoCR CR = new RigaDocumentoCR();
        this.fillObject(req, CR);
        // The document type is forced to the cash type after fillObject, so only till rows are
        // read.
        CR.setId_tipoDocumento(getId_docCassa());
        CR.setFlgTipoRicerca(0L);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        Vectumerator vec = bean.findByCR(CR, 0, 0);
        String l_msg = getRequestParameter(req, "testoMessaggio").trim();
        ResParm rp = new ResParm(true);
        // An empty or blank text stops before any message is queued.
        if (l_msg.isEmpty()) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Testo del messaggio vuoto!!");
            this.sendMessage(req, rp.getMsg());
            search(req, res);
        } else {
            int i = 0;
            int j = 0;
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                // Each row builds its own queue entry; failures are only counted, not detailed.
                rp = row.creaCodaMessaggio(l_msg);
                if (rp.getStatus()) {
                    i++;
                } else {
                    j++;
                }
            }
            this.sendMessage(req, "Creazione coda messaggi eseguita correttamente. Messaggi creati: " + i + " messaggi NON creati: " + j);
            search(req, res);
        }
    }

    /**
     * Aggiorna il listino applicato al documento secondo il cliente indicato
     *
     * @param req request
     * @param res response
     */
    public void _applicaListino(HttpServletRequest req, HttpServletResponse res) {
        // Chooses the payment type from the price-list customer, or else from the document's
        // customer, then applies that customer's price list. A new document (id 0) only gets its
        // payment type and is re-shown without saving.
        ApplParmFull apFull = getApFull(req);
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");

        if (l_id > 0L) {
            bean = new Documento(apFull);
            bean.findByPrimaryKey(l_id);
            this.fillObject(req, bean);

            // With a price-list customer: no payment type gives payment type 1.
            if (bean.getId_cliforListino() > 0) {
                if (bean.getCliforListino().getId_tipoPagamento() == 0) {
                    bean.setId_tipoPagamento(1L);
                } else {
                    // A payment type without a till tender code is replaced by the document's
                    // receipt-with-invoice type; otherwise the customer's own type is used.
                    if (bean.getCliforListino().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                        bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                    } else {
                        bean.setId_tipoPagamento(bean.getCliforListino().getId_tipoPagamento());
                    }
                }
                bean.save();
                // Prices are applied after the save, using the price-list customer.
                bean.applicaListinoByClifor(bean.getCliforListino());
            } else {
                // Without a price-list customer, the same rule uses the document's own customer;
                // with no customer at all the payment type is left as filled.
                if (bean.getId_clifor() > 0) {
                    if (bean.getClifor().getId_tipoPagamento() == 0) {
                        bean.setId_tipoPagamento(1L);
                    } else {
                        if (bean.getClifor().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                            bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                        } else {
                            bean.setId_tipoPagamento(bean.getClifor().getId_tipoPagamento());
                        }
                    }
                }
                bean.save();
                bean.applicaListinoByClifor(bean.getClifor());
            }

            // The message names the price-list customer even when the prices came from the
            // document's customer.
            this.sendMessage(req, "Prezzi sul documenti aggiornati secondo il listino di " + bean.getCliforListino().getDescrizioneCompleta());
        } else {
            // New documents are only prepared for the form: nothing is saved and no prices are
            // applied.
            bean = new Documento(apFull);

            this.fillObject(req, bean);
            if (bean.getId_cliforListino() > 0) {
                if (bean.getCliforListino().getId_tipoPagamento() == 0) {
                    bean.setId_tipoPagamento(1L);
                } else {
                    if (bean.getCliforListino().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                        bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                    } else {
                        bean.setId_tipoPagamento(bean.getCliforListino().getId_tipoPagamento());
                    }
                }
            } else {
                bean.setId_tipoPagamento(1L);
            }
            req.setAttribute("bean", bean);
        }
        showBean(req, res);
    }

    /**
     * Aggiorna il listino applicato al documento secondo il cliente per listino
     *
     * @param req request
     * @param res response
     */
    public void _applicaListinoDoc(HttpServletRequest req, HttpServletResponse res) {
        // Same as _applicaListino but always uses the price-list customer and leaves the payment
        // type as the form sent it.
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        if (l_id > 0L) {
            bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id);
            this.fillObject(req, bean);
            // Saved first, so the price list is applied to the stored document.
            bean.save();

            bean.applicaListinoByClifor(bean.getCliforListino());
            this.sendMessage(req, "Pressi sul documenti aggiornati secondo il listino di " + bean.getCliforListino().getDescrizioneCompleta());
        } else {
            this.sendMessage(req, "Attenzione! Cliente per listino non trovato");
        }
        showBean(req, res);
    }

    // Clears a row's arrived flag, saves it, then moves the booking from its current state to 0.
    // Both results are combined into one message.
    public void _annAssPren(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumento row = new RigaDocumento(getApFull(req));
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        row.findByPrimaryKey(l_id);
        row.setFlgPrenotazioneArrivata(0L);
        ResParm rp = row.save();
        rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));

        if (rp.getStatus()) {
            sendMessage(req, "Prenotazione riga aggiornata con successo!");
        } else {
            sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    // Resets the slip print count of a row and resets its booking state in the same way as
    // _annAssPren.
    public void _annullaSlip(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumento row = new RigaDocumento(getApFull(req));
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        row.findByPrimaryKey(l_id);
        row.setQtaSlipStampate(0L);
        ResParm rp = row.save();
        rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));

        if (rp.getStatus()) {
            sendMessage(req, "Stampa slip azzerata. Prenotazione riga aggiornata con successo!");
        } else {
            sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    // Mode 0 lists documents that picked from the order row and mode 1 lists the other direction;
    // any other mode sets no list.
    private void caricaListaFigliPadriOrdine(HttpServletRequest req, HttpServletResponse res, long tipoDoc) {
        ApplParmFull apFull = getApFull(req);
        this.forceJspPageRelative("documentoListaOrdine.jsp", req);
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        if (tipoDoc == 0L) {
            req.setAttribute("listaFigliOrdine", new Documento(apFull).findDocumentiPrelievoOrdine(l_id));
        } else if (tipoDoc == 1L) {
            req.setAttribute("listaFigliOrdine", new Documento(apFull).findDocumentiPrelievoOrdineP(l_id));
        }
        showBean(req, res);
    }

    public void _listaPadriOrdine(HttpServletRequest req, HttpServletResponse res) {
        this.caricaListaFigliPadriOrdine(req, res, 1L);
    }

    // Unlocks a document: the note gets a new line naming the login of the last update user, and
    // flgEmsta becomes 1.
    public void _sbloccaDocumento(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        StringBuilder sb = new StringBuilder();
        long id_documento = this.getRequestLongParameter(req, "id_documento");
        Documento bean = new Documento(apFull);
        bean.findByPrimaryKey(id_documento);
        // Existing note text is kept and the new line is appended below it.
        sb.append(bean.getNotaSblocco());
        sb.append("\nSbloccato da: " + apFull.getLastUpdUser().getLogin());
        bean.setFlgEmsta(1L);
        bean.setNotaSblocco(sb.toString());
        bean.superSave();
        showBean(req, res);

    }

    /**
     * Funzione che scorre documento/commessa cerca e calcola i tessuti di taglio
     *
     * @param req request
     * @param res response
     */
    public void _calcolaTessutiTaglio(HttpServletRequest req, HttpServletResponse res) {
        // Saves the form values, then calculates the fabrics for the cutting lines. Only documents
        // that are found get a page response.
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");

        long l_id = getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);
        if (this.getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0L) {
                    this.fillObject(req, bean);
                    // The calculation runs only after a successful save, so it works on the values
                    // just submitted.
                    rp = bean.save();
                    if (rp.getStatus()) {
                        rp = Documento.calcolaTessutiTaglio(bean, getLang(req));
                    }

                    if (rp.getStatus()) {
                        sendMessage(req, "Calcolo tessuti effettuato");
                    } else {
                        sendMessage(req, rp.getMsg());
                    }
                    showBean(req, res);
                }
            } catch (Exception e) {
                forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    /**
     * Gestisce l'invio delle email relative al documento secondo l'azione richiesta
     *
     * @param req request
     * @param res response
     */
    protected void mailOLD2(HttpServletRequest req, HttpServletResponse res) {
        // Another mail variant that loads the document first and branches on the same act names as
        // mail.
        DocumentoCR CR = new DocumentoCR(getApFull(req));
        fillObject(req, CR);
        Documento bean = new Documento(getApFull(req));

        long l_id = this.getRequestLongParameter(req, "id_documento");

        bean.findByPrimaryKey(l_id);

        String eMail = getRequestParameter(req, "eMailInvio");
        String testoAgg = getRequestParameter(req, "testoAgg");
        // web: order confirmation in the request language.
        if (getAct(req).equals("web")) {
            eMail = bean.getClifor().getEMail();
            ResParm rp = bean.sendOrderMailMessage(getLang(req), false, true, false);
            this.sendMessage(req, rp.getMsg());
            if (l_id > 0L) {
                showBean(req, res);
            } else {
                search(req, res);
            }
        } else {
            // clifor and ext follow the same steps as in mail.
            if (getAct(req).equals("clifor") || getAct(req).equals("ext")) {
                bean.findByPrimaryKey(l_id);
                if (getAct(req).equals("clifor")) {
                    eMail = bean.getClifor().getEMail();
                }

                if (!testoAgg.isEmpty()) {
                    bean.setTestoAgg(testoAgg);
                }

                if (eMail.isEmpty()) {
                    this.sendMessage(req, "Errore! indirizzo email non valido!");
                    if (l_id != 0L) {
                        showBean(req, res);
                    } else {
                        search(req, res);
                    }
                } else {
                    CR.setId_documentoS(l_id);
                    String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
                            + req.getContextPath() + "/GetFile.abl?id=";

                    ResParm rp = bean.sendDocumentiMailMessage(CR, eMail, path);

                    if (rp.getStatus()) {
                        this.sendMessage(req, "Mail inviata con successo");
                    } else {
                        this.sendMessage(req, rp.getErrMsg());
                    }

                    if (l_id > 0L) {
                        showBean(req, res);
                    } else {
                        search(req, res);
                    }
                }
            } else {

                // cli returns to the list.
                if (getAct(req).equals("cli")) {
                    String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
                            + req.getContextPath() + "/GetFile.abl?id=";
                    search(req, res);
                }
            }
        }

    }
    
    
    
    // Mail variant using the same act names; the web and default branches send, and the others
    // only validate and navigate.
    protected void mailxx( HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        Documento bean = new Documento(apFull);
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        bean.findByPrimaryKey(l_id);
        ResParm rp = null;
        String eMail = getRequestParameter(req,"eMailInvio");
        String testoAgg = getRequestParameter(req,"testoAgg");
        // web: order confirmation through sendOrderMailMessage in the request language.
        if (getAct(req).equals("web")) 
        {
                eMail = bean.getClifor().getEMail();
                rp = bean.sendOrderMailMessage(getLang(req) ,  false,  true,  false);
                sendMessage(req, rp.getMsg());
                if(l_id > 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
            }
        }
        else if (getAct(req).equals("clifor") || getAct(req).equals("ext")) 
        {
            // For clifor the customer's address replaces the typed one, and the extra text is
            // attached to the bean.
            bean.findByPrimaryKey(l_id);
            if (getAct(req).equals("clifor")) eMail = bean.getClifor().getEMail();
            if(!testoAgg.isEmpty()) bean.setTestoAgg(testoAgg);
            if (eMail.isEmpty())
            {
                sendMessage(req, "Errore! indirizzo email non valido!");
                if(l_id != 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
                }    
            }
        }
        else if (getAct(req).equals("cli")) 
        {
            
            String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
            search( req, res);
        }
        else
        {
            // Default act: sends the document to eMailInvio with the download base URL.
            CR.setId_documentoS(l_id);
            String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
            rp = bean.sendDocumentiMailMessage(CR, eMail, path);
            if (rp.getStatus())
            {
                sendMessage( req, "Mail inviata con successo");
            }
            else
            {
                sendMessage(req,  rp.getErrMsg());
            }
            if(l_id > 0)
            {
                showBean(req, res);
            }
            else
            {
                search( req, res);
            }
        }
        
    }
     
    // Builds a CSV of document rows for the criteria, owned by the current user, and answers with
    // a download link.
    public void _creaReportCsvNoSession( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        CR.setId_users(getUser(req).getId_users());
        Documento bean = new Documento(apFull);
        bean.creaFileCvsRigheDocumento(CR);
        // The link goes two folders up from this servlet's path to the file name set on the
        // criteria.
        sendHtmlMsgResponse(req,  res ,"<a href='../../"+CR.getFileName()+"' target='_blank'>File report in formato cvs (Excel)</a>"); 
    }
    
    // Sets the web order progressive number of the document given by id (not id_documento) and
    // replies with the stored value.
    public void _impostaOrdineWww( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = new Documento(apFull);
        long l_id_documento = getRequestLongParameter(req, "id"); 
        bean.findByPrimaryKey(l_id_documento);
        if(bean.getId_documento() > 0)
        {
            long l_progOrdineWww = getRequestLongParameter(req, "progOrdineWww"); 
            bean.setProgOrdineWww(l_progOrdineWww);
            // On a failed save, or when no document is found, no reply body is written.
            ResParm rp = bean.superSave();
            if (rp.getStatus())
            {
                sendHtmlMsgResponse(req, res, String.valueOf(bean.getProgOrdineWww()));

            }
        }

    }
    
    // Creates invoices of type id_tipoDocumentoF from the documents matched by the criteria, on
    // behalf of the current user.
    public void _generaFatture( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        ResParm rp = new ResParm(true);
        long id_tipoDocumentoF = getRequestLongParameter(req, "id_tipoDocumentoF"); 
        DocumentoCR CR = new DocumentoCR(apFull);
        fillObject(req,  CR);
        CR.setUsers((Users)getUser(req));
        CR.setId_tipoDocumentoF(id_tipoDocumentoF);
        Documento bean = new Documento(apFull);
        rp.append(bean.creaFattureDaLista(CR));
        
        if (rp.getStatus())
        {
            // On success the returned message holds the list of created documents and is exposed
            // as listaDocumenti instead of being posted as a message.
            req.setAttribute("listaDocumenti", rp.getMsg());
        }
        else
        {
            sendMessage(req, rp.getMsg());
        }
        search(req,  res);

    }
    
    // Replies with the current text of the static Documento.threadSendMailMsg; it is shared across
    // all requests.
    public void _aggiornaThreadMsg(HttpServletRequest req, HttpServletResponse res)
    {
        sendHtmlMsgResponse(req, res, Documento.threadSendMailMsg);
    }


    // Packing-list labels: A4 with the criteria when LABEL_PK_LIST_A4_ZEBRA is false, else Zebra
    // with a null criteria bean.
    public void _creaPdfEtichettePackingList( HttpServletRequest req, HttpServletResponse res)
    {
    	ApplParmFull apFull =  getApFull(req);
        long l_id	=	0;
		Documento bean = null;

		l_id	= getRequestLongParameter(req, "id_documento");
		bean 	= new Documento(apFull);
			bean.findByPrimaryKey(new Long(l_id));
			if ( ! getParm("LABEL_PK_LIST_A4_ZEBRA").isTrue()) 
			{
				DocumentoCR CR = new DocumentoCR();
				fillObject(req, CR);
				CR.setId_documentoS(l_id);
				sendPdf(res,bean.creaPdfEtichettePackingListA4(CR), "LabelPackingListA4 "+DBAdapter.getDayTimeTimestamp());
			}
			else sendPdf(res,bean.creaPdfEtichettePackingListZEBRA(null), "LabelPackingList "+DBAdapter.getDayTimeTimestamp());
	}
    
    
    // Cancels old web orders in one call and returns to the list with its message.
    public void _annullaDocumentiWeb( HttpServletRequest req, HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        Documento bean = new Documento(apFull);
        ResParm rp =  bean.annullaOrdiniWebVecchi();
        sendMessage( req , rp.getMsg());
        search( req, res);
    }

    
    /**
     * Permette di bloccare un documento con una particolare nota nel campo notaSblocco
     * @param req
     * @param res 
     */
    public void _bloccaDocumento ( HttpServletRequest  req  , HttpServletResponse res)
    {
    	// Locks a document: appends a "Bloccato da" line with the last update user's login to the
    	// note and sets flgEmsta to 0, the reverse of _sbloccaDocumento.
    	ApplParmFull apFull =  getApFull(req);
		StringBuilder sb = new StringBuilder();
        long id_documento = getRequestLongParameter(req , "id_documento"); 
        Documento bean = new Documento(apFull);
        bean.findByPrimaryKey(id_documento);
        sb.append(bean.getNotaSblocco());
        sb.append("\nBloccato da: " + apFull.getLastUpdUser().getLogin());
        bean.setFlgEmsta(0);
        bean.setNotaSblocco(sb.toString());
        bean.superSave();
        showBean(req,  res);
    }
    
 
    
    
    /**
     * Permette di aggiungere una riga tessuto al documento senza verificare 
     * che confezione tessuti, coloreTessutiAok 
     * 
     * @param req
     * @param res 
     */
    public void _addRigaTessuto ( HttpServletRequest  req  , HttpServletResponse res)
    {
        // Saves the header, then adds or updates a fabric row from the first row form. When a new
        // colour is chosen, the fabric/colour pair is found or created before the row is stored.
        ApplParmFull apFull =  getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (Documento) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            // The same grant, load, fill and save sequence as the other writing handlers, so the
            // row always joins a saved header.
            bean.findByPrimaryKey(l_id);
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                RigaDocumento row = new RigaDocumento(apFull);
                if(l_id != 0)
                {
                    long l_id_rigaDocumento   = getRequestLongParameter(req, "id_rigaDocumento");
                    // A positive row id turns the add into an update of that row.
                    if(l_id_rigaDocumento > 0) row.findByPrimaryKey(l_id_rigaDocumento);
                    fillObject(req,row);
                    row.setLastUpdTmst(getRequestTmstParameter(req,"lastUpdTmstRow1"));
                    // Rows from this form are never linked under another fabric row.
                    row.setId_rigaDocumentoTessutoA(0);
                    // Metres and kilograms come from the fabric fields mtT and kgT, not from the
                    // generic row fields.
                    row.setMt(getRequestDoubleParameter(req, "mtT"));
                    row.setKg(getRequestDoubleParameter(req, "kgT"));
                                        
                    // Colour requested in the form; 0 means none.
                    long l_id_colore = getRequestLongParameter(req, "id_colore");

                    // colore nuovo o cambiato rispetto a quello della riga
                    if((l_id_colore > 0 && row.getId_articoloTessutoColore()== 0) || (row.getId_articoloTessutoColore()> 0 && l_id_colore != row.getArticoloTessutoColore().getId_colore()))
                    {
                        // Error when no colour exists at all, or when the row has no fabric
                        // article to pair the colour with.
                        if((l_id_colore == 0 && row.getId_articoloTessutoColore()== 0) || row.getId_articoloTessuto() == 0)
                        {
                            rp.setStatus(false);
                            rp.setMsg("Attenzione! Tessuto o Colore non selezionato!");
                        }
                        else
                        {
                            ArticoloTessutoColore av = new ArticoloTessutoColore(apFull);
                            // When the row already has a pair, that record is reloaded. Otherwise
                            // the pair (fabric, colour) is looked up, and created when missing:
                            // for example fabric 3 with colour 7, not found, is saved as a new
                            // pair.
                            if(row.getId_articoloTessutoColore() > 0) av.findByPrimaryKey(row.getId_articoloTessutoColore());
                            else
                            {
                                av.findByArticoloTessutoColore(row.getId_articoloTessuto(),l_id_colore);
                                if(av.getId_articoloTessutoColore() == 0)
                                {
                                    av.setId_articoloTessuto( row.getId_articoloTessuto());
                                    av.setId_colore(l_id_colore);
                                    av.save();
                                }
                            }
                            // An id still at 0 after the save means the pair could not be stored.
                            if(av.getId_articoloTessutoColore() == 0 )
                            {
                                rp.setStatus(false);
                                rp.setMsg("Attenzione! Non e' stato possibile salvare il colore per il tessuto!");
                            }
                            else
                            {
                                row.setId_articoloTessutoColore(av.getId_articoloTessutoColore());
                                row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(getLang(req)));
                            }
                        }
                    }
                        
                    // Whenever the row has a pair, its description is rebuilt from it in the
                    // request language.
                    if(row.getId_articoloTessutoColore() > 0)
                    {
                        row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(getLang(req)));
                    }


                    
					// Row kind 0 for this form; _addRigaTessuto2 passes 1.
					if (rp.getStatus()) rp = Documento.addRigaDocumentoTessuto(bean , row , 0);
					
                    if (! rp.getStatus()) forceMessage(req, rp.getMsg()); 
                    sendMessage( req , rp.getMsg());
                }
                else 
				{
				    sendMessage( req ,  AbMessages.getMessage( getLocale(req),"READ_FAIL"));
				}
                // The reload shows the totals and rows as stored after the add.
                bean.findByPrimaryKey(l_id);
                bean.setCurrentFocus("descrizioneRiga");
                req.setAttribute("bean",bean);
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
    }
    
 /**
     * Crea il file XML della fattura elettronica e ne restituisce il link
     * @param req
     * @param res 
     */
    public void _creaXmlFE (HttpServletRequest  req  , HttpServletResponse res)
    {
        // Generates the e-invoice XML for one document and replies with a download link plus any
        // warnings, or with the errors and warnings.
        getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
           System.out.println("_creaXmlFE: prima di getFatturaElettronicaXml");
            // On success the message holds the file path relative to the application root, and the
            // info message holds the warnings.
            rp = bean.getFatturaElettronicaXml();
            if (rp.getStatus())
            {
                sendHtmlMsgResponse(req, res, "<a href='../../"+ rp.getMsg() +"' target='_blank' download>Fattura Elettronica XML</a>"+
                        "<br>Warning<br>"+DBAdapter.convertStringToHtml(rp.getInfoMsg()));
            }
            else
            {
               // Errors and warnings are converted to HTML, so line breaks survive in the reply.
               sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg())
                + "Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
            }    
        }
        catch (Exception e)
        {
            // An exception answers with its own message as the reply body.
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            sendHtmlMsgResponse(req, res, e.getMessage());
        }
      
    }

 /**
     * Salva il documento e cancella l'agente indicato
     * @param req
     * @param res 
     */
    public void _delAgente (HttpServletRequest  req  , HttpServletResponse res)
    {
        // Saves the header, then deletes the document-agent record given by id_documentoAgente.
        ApplParmFull apFull =  getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
            // The delete runs only after a successful header save.
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                long id_documentoAgente  = getRequestLongParameter(req , "id_documentoAgente"); 
                
                DocumentoAgente row = new DocumentoAgente(apFull);
                // The record is found by its own id, without a check that it belongs to this
                // document.
                row.findByPrimaryKey(id_documentoAgente);
                rp=row.delete();
                if (rp.getStatus())
                    sendMessage( req , "Agente Cancellato");
                else
                    sendMessage( req , rp.getMsg());
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
      
    }

     /**
     * Salva il documento e cancella il progettista indicato
     * @param req
     * @param res 
     */
    public void _delProgettista (HttpServletRequest  req  , HttpServletResponse res)
    {
        // Same flow for a row designer record given by id_rigaDocumentoProgettista.
        ApplParmFull apFull =  getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 

        bean = (DocumentoInterface) getBean(req);
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
        
        try
        {
            bean.findByPrimaryKey(l_id);
            fillObject(req, bean);
            rp = bean.save();
            l_id = bean.getId_documento();
            req.setAttribute("id_documento", String.valueOf(l_id));
            if(rp.getStatus())
            {
                long id_rigaDocumentoProgettista  = getRequestLongParameter(req , "id_rigaDocumentoProgettista"); 
                
                RigaDocumentoProgettista row = new RigaDocumentoProgettista(apFull);
                row.findByPrimaryKey(id_rigaDocumentoProgettista);
                rp=row.delete();
                if (rp.getStatus())
                    sendMessage( req , "Progettista Cancellato");
                else
                    sendMessage( req , rp.getMsg());
                showBean(req,  res);
            }
        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
      
    }

    // Merges the PDFs of the documents matched by the criteria into one file and redirects the
    // browser to it in the temp folder.
    public void _stampaDocumentiCR (HttpServletRequest  req  , HttpServletResponse res)
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        
        Documento bean = new Documento(apFull);
        bean.creaDocumentoPdfMerge(CR, true);
        // The substring keeps the leading slash: "a/b/x.pdf" gives "/x.pdf", so the URL becomes
        // context + "/" + temp path + "/x.pdf".
        String fileName = CR.getFilePdf().substring(CR.getFilePdf().lastIndexOf('/'));
        String sr = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/"+
                                    getPathTmp()+ fileName;
        try
        {
            // A redirect failure is only printed; the browser gets no further reply.
            res.sendRedirect(sr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
     /**
     * Permette di aggiungere il colore al taglio, any Documento con articolo 
     * @param req
     * @param res 
     */
    public void _aggiungiColoreTaglio (HttpServletRequest  req  , HttpServletResponse res)
    {
        // Adds one colour of an article in one size to a cutting document, creating the variant,
        // its composition, the article-size record and finally the row when they are missing.
        ApplParmFull apFull =  getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true,"");
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        long l_id_articolo =  getRequestLongParameter(req,"id_articolo");
        long l_id_taglia = getRequestLongParameter(req,"id_taglia");
        long l_id_colore = getRequestLongParameter(req , "id_coloreDaAggiungere");
        bean = (Documento) getBean(req);
        
        if( getLoginUserGrant(req, (getBean(req).getTableBeanName())) < 2 ) 
        {
            sendGrantMessage(req,"Permessi di scrittura mancanti");
            showBean(req,  res);
            return;
        }
            
        try
        {
            // A new document is filled from the form and saved. An existing one takes the article
            // and size from the request before saving.
            if (l_id == 0) 
            {
                fillObject(req, bean);
                bean.save();
                l_id = bean.getId_documento();
                req.setAttribute("id_documento",l_id );
            }
            else
            {
                bean.findByPrimaryKey(l_id);
                bean.setId_articolo(l_id_articolo);
                bean.setId_taglia(l_id_taglia);
                rp = bean.save(); 
            }
            if(rp.getStatus())
            {
                // Only articles with complete data (composition and care symbols) may get colours.
                if(bean.getArticolo().isArticoloConfezioneOk())
                {
                    ArticoloVariante av = new ArticoloVariante(apFull);
                    // Variant for (article, colour), created when missing.
                    av.findByArticoloColore(l_id_articolo,l_id_colore);
                    if(av.getId_articoloVariante() == 0)
                    {
                    	av.setId_articolo(l_id_articolo);
                        av.setId_colore(l_id_colore);
                        av.save();
                    }
                    
                    if(av.getId_articoloVariante() > 0)
                    {
                    	// The composition is copied from the base article; a failure is shown but
                    	// the steps below still run.
                    	rp = av.creaComposizioneDaArticoloBase();
                        if(!rp.getStatus())
                        {
                          forceMessage(req, "ERRORE! "+ rp.getMsg());
                        }
                        ArticoloTaglia at = new ArticoloTaglia(apFull);
                        // Article-size record for (article, variant, size), created when missing.
                        at.findByArticoloTaglia(l_id_articolo, av.getId_articoloVariante(), l_id_taglia);
                        if(at.getId_articoloTaglia() ==0 )
                        {
                            at.setId_articolo(l_id_articolo);
                            at.setId_articoloVariante(av.getId_articoloVariante());
                            at.setId_taglia(l_id_taglia);
                            at.save();
                        }
                        if(at.getId_articoloTaglia() > 0)
                        {
                        	RigaDocumento rd = new RigaDocumento(apFull);
                        	// A row that already exists for the same article, variant and size is
                        	// not added twice.
                        	rd.findByDocumentoArticoloArticoloVarianteTaglia(bean.getId_documento(),at.getId_articolo(),at.getId_articoloVariante(),at.getId_articoloTaglia());
                            if(rd.getId_rigaDocumento() == 0)
                            {
                            	rd.setId_documento(bean.getId_documento());
                            	rd.setId_articolo(at.getId_articolo());
                            	rd.setId_articoloVariante(at.getId_articoloVariante());
                            	rd.setId_articoloTaglia(at.getId_articoloTaglia());
                                rd.setDescrizioneRiga(at.getDescrizioneCompleta(getLang(req)));
                            	// The new row starts at quantity count 1.
                            	rd.setNr(1);
                            	rp = Documento.addRigaDocumento( bean , rd);
                            	if(rp.getStatus())
                                {
                            		sendMessage(req,"Articolo messo correttamente");
                                }
                                else
                                {
                                    sendMessage(req,"ERRORE! "+ rp.getMsg());
                                }
                            }
                            else
                            {
                                sendMessage(req,"ERRORE! Articolo gi\u00e0 inserito");
                            }
                        }
                        showBean(req,  res);
                    }
                    else
                    {
                        sendMessage(req,"ERRORE! Variante Colore per quell'articolo non immessa");
                        showBean(req,  res);
                    }
                }
                else
                {
                    sendMessage( req , "ERRORE! Articolo non completo!!! Aggiornare anagrafica con composizione tessuti e simboli lavaggio");
                    showBean(req,  res);                    
                }
            }

        }
        catch (Exception e)
        {
            forceMessage(req, AbMessages.getMessage( getLocale(req),"SAVE_FAIL"));
            showBean(req,  res);
        }
    }
        
    // Sends documents to an external address through startInvioMailExt, with the mail flag from
    // flgInvioMailM. clifor replaces the address with the customer's.
    public void _mailCommandExtCR(HttpServletRequest  req, HttpServletResponse res) 
    {
        ApplParmFull apFull =  getApFull(req);
        DocumentoCR CR = new  DocumentoCR(apFull);
        fillObject(req, CR);
        CR.setFlgInvioMail(getRequestLongParameter(req,"flgInvioMailM"));
        Documento bean = new Documento(apFull);
        long l_id  = getRequestLongParameter(req , "id_documento"); 
        String eMail = getRequestParameter(req,"eMailInvio");
        String testoAgg = getRequestParameter(req,"testoAgg");

       bean.findByPrimaryKey(l_id);
       if (getAct(req).equals("clifor")) eMail = bean.getClifor().getEMail();
            if(!testoAgg.isEmpty()) bean.setTestoAgg(testoAgg);
            
            if (eMail.isEmpty())
            {
                sendMessage( req,  "Errore! indirizzo email non valido!");
                search(req, res);
            }
            else
            {
                CR.setId_documentoS(l_id);
                String path = req.getScheme()+"://"+ req.getServerName()+":"+req.getServerPort() + req.getContextPath()+"/GetFile.abl?id="; 
                // An empty address is rejected before this call is reached.
                ResParm rp = bean.startInvioMailExt(CR, eMail, path, testoAgg);
                if (rp.getStatus())
                {
                    sendMessage( req, "Mail inviata con successo");
                }
                else
                {
                    sendMessage( req,  rp.getErrMsg());
                }
                if(l_id > 0)
                {
                    showBean(req, res);
                }
                else
                {
                    search( req, res);
                }
            }
        
    }

    // Sends documents to the customer through startInvioMailClifor. No address is read from the
    // form, so the address check is left to that method.
    public void _mailCommandCliForCR(HttpServletRequest req, HttpServletResponse res) {

        ApplParmFull apFull = this.getApFull(req);
        DocumentoCR CR = new DocumentoCR(apFull);
        this.fillObject(req, CR);
        CR.setFlgInvioMail(this.getRequestLongParameter(req, "flgInvioMailM"));

        Documento bean = new Documento(apFull);
        long l_id = this.getRequestLongParameter(req, "id_documento");
        String testoAgg = this.getRequestParameter(req, "testoAgg");

        bean.findByPrimaryKey(l_id);

        if (!testoAgg.isEmpty()) {
                bean.setTestoAgg(testoAgg);
        }
        CR.setId_documentoS(l_id);

        // URL base per scaricare i file da allegare alla mail
        String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/GetFile.abl?id=";

        ResParm rp = bean.startInvioMailClifor(CR, path, testoAgg);
        if (rp.getStatus()) {
                sendMessage(req, "Mail inviata con successo");
        } else {
                sendMessage(req, rp.getErrMsg());
        }

        if (l_id > 0) {
                showBean(req, res);
        } else {
                search(req, res);
        }
    }

    // Builds a zip of e-invoice XML for the documents matched by the criteria and replies with a
    // link and warnings.
    public void _creaXmlCRFE(HttpServletRequest req, HttpServletResponse res){
        ApplParmFull apFull = this.getApFull(req);
        Documento bean = new Documento(apFull);
        DocumentoCR CR= new DocumentoCR(apFull);
        this.fillObject(req, CR);
        // Forced after fillObject, so the form cannot change this filter.
        CR.setFlgXmlGenerato(0L);
        ResParm rp = new ResParm(true,"");
        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            this.showBean(req, res);
        } else {
            try {
                // The grant check above applies; the reply is an HTML fragment in both outcomes.
                rp = bean.getFattureElettronicaXmlZip(CR);
                if(rp.getStatus()){
                    sendHtmlMsgResponse(req, res, "<a href='../../" + rp.getMsg() + "' target='_blank' download>Zip Fatture Elettroniche XML</a><br>Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
                }else{
                    sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg()) + " Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
        }
    }

    // FE singola
    public void _creaXmlRowFE(HttpServletRequest req, HttpServletResponse res)
    {
        // Generates the XML for one document from the list page and returns to the list with the
        // result.
        this.getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (DocumentoInterface) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                // The message quotes the info text, which carries the warnings or the error
                // details.
                rp = bean.getFatturaElettronicaXml();
                if (rp.getStatus()) {
                    this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " " + rp.getInfoMsg() + " creata correttamente!");
                } else {
                    this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            // search runs even after an exception reply.
            search(req, res);
        }
    }

    // Marks one e-invoice as sent by storing the current timestamp, then returns to the list.
    public void _impostaXmlInviatoRowFE(HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0) {
                    // The timestamp records when it was sent; _riapriXmlBloccatoFE clears it.
                    bean.setTmstInvioXml(DBAdapter.getTimestamp());
                    rp = bean.superSave();
                    if (rp.getStatus()) {
                        this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " impostata ad Inviata!");
                    } else {
                        this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                    }
                } else {
                    this.sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            search(req, res);
        }
    }

    // Clears the sent timestamp so the invoice can be sent again, then shows the detail page.
    public void _riapriXmlBloccatoFE(HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);
        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0) {
                    bean.setTmstInvioXml(null);
                    rp = bean.superSave();
                    if (rp.getStatus()) {
                        this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " sbloccata per un nuovo invio!");
                    } else {
                        this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                    }
                } else {
                    this.sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            this.showBean(req, res);
        }
    }

    // Chooses a page by document type. The first test reads (not search and not booking) or
    // booking or repair, since && binds tighter than ||; for example, a search for the repair type
    // still enters the branch.
    protected String getBeanPageNameOLD(HttpServletRequest req) {
        ApplParmFull apFull = this.getApFull(req);
        long l_id_tipoDocumento = this.getRequestLongParameter(req, "id");
        // Entered for every non-search command, and for booking and repair searches.
        if (!this.getCmd(req).equals("search") && l_id_tipoDocumento != this.getId_docPrenotazione()
                || l_id_tipoDocumento == this.getId_docPrenotazione()
                || l_id_tipoDocumento == this.getId_docRiparazione()) {

            long l_id = this.getRequestLongParameter(req, "id_documento");
            if (l_id > 0) {
                Documento bean = new Documento(apFull);
                bean.findByPrimaryKey(l_id);
                l_id_tipoDocumento = bean.getId_tipoDocumento();

                // Each configured type id must be above 0 to match, so an unset id never selects a
                // page.
                if (this.getId_docCassa() > 0 && l_id_tipoDocumento == this.getId_docCassa()) {
                    return "documentoCash";
                } else if (this.getId_docPrenotazione() > 0 && l_id_tipoDocumento == this.getId_docPrenotazione()) {
                    if (this.getCmd(req).equals("search")) {
                        return "documentoPre";
                    } else {
                        return "documento";
                    }
                } else if (this.getId_docRiparazione() > 0 && l_id_tipoDocumento == this.getId_docRiparazione()) {
                    return "documentoRip";
                } else if (this.getId_docRicevuta() > 0 && l_id_tipoDocumento == this.getId_docRicevuta()) {
                    return "documentoRic";

                } else if (bean.getTipoDocumento().getFlgTipologia() == 200L) {
                    return "documentoLav";

                } else {
                    return super.getBeanPageName(req);
                }
            } else {
                return super.getBeanPageName(req);
            }
        } else {
            return super.getBeanPageName(req);
        }
    }

    // Opens the first open cutting order of the article that still has no rows, by forwarding to
    // this servlet with cmd md. When none exists, a new order for the article is prepared.
    public void _ordineTaglioByArticolo(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ResParm rp = new ResParm(true, "");
        long l_id_articolo = this.getRequestLongParameter(req, "id_articolo");

        Documento bean = new Documento(apFull);
        // The cutting-order type id comes from the bean.
        long l_id_tipoDocumento = bean.getId_docOrdineTaglio();
        DocumentoCR CR = new DocumentoCR(apFull);
        CR.setId_tipoDocumento(l_id_tipoDocumento);
        CR.setId_articoloDocumento(l_id_articolo);
        // State 0 limits the search to open orders.
        CR.setFlgStatoLavorazione(0L);

        Vectumerator<Documento> vecDoc = bean.findByCR(CR, 0, 0);
        boolean ordineTrovato = false;
        while (vecDoc.hasMoreElements()) {
            Documento rowDoc = vecDoc.nextElement();
            // Orders that already have rows are skipped.
            if (rowDoc.hasRigheDocumento()) {
                continue;
            }
            ordineTrovato = true;
            // The forwarded request reads id_documento and cmd from these attributes.
            req.setAttribute("id_documento", rowDoc.getId_documento());
            req.setAttribute("cmd", "md");
            try {
                // Language page check before the forward.
                this.checkLangJspPage(req);

                // Forwards to this servlet's own URL, so the detail view is rendered by the normal
                // md command.
                RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/contab/Documento.abl");
                rd.forward(req, res);
            } catch (Exception e) {
                StringBuilder msg = new StringBuilder();
                if (e.getCause() != null) {
                    msg.append("Causa:\n");
                    msg.append(e.getCause().getMessage());
                    msg.append("\n");
                }
                msg.append(e.getMessage());

                // On failure the cause and message are collected and the error page is shown
                // instead.
                this.handleDebug(e, 2);
                this.forceMessage(req, this.getJspPage(req));
                req.setAttribute("errorMsg", msg.toString());

                // avanti verso la jsp
                RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/config/error.jsp");
                try {
                    rd.forward(req, res);
                } catch (Exception e1) {
                }
            }
            // Only the first matching order is used, whether or not the forward succeeded.
            break;
        }

        // No free order: a new record is prepared with the type and article exposed as attributes.
        if (!ordineTrovato) {
            req.setAttribute("id_tipoDocumento", l_id_tipoDocumento);
            req.setAttribute("id_articolo", l_id_articolo);
            newRecord(req, res);
        }
    }

    // Second-form version of _addRigaTessuto. Fields carry the suffix 2, the row kind is 1, and
    // the warehouse causale and location come from the form.
    public void _addRigaTessuto2(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                this.fillObject(req, bean);
                rp = bean.save();
                l_id = bean.getId_documento();
                req.setAttribute("id_documento", String.valueOf(l_id));
                if (rp.getStatus()) {
                    RigaDocumento row = new RigaDocumento(apFull);
                    if (l_id != 0) {
                        long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
                        if (l_id_rigaDocumento > 0) {
                            row.findByPrimaryKey(l_id_rigaDocumento);
                        }
                        this.fillObject(req, row);
                        // Uses the second form's row timestamp.
                        row.setLastUpdTmst(this.getRequestTmstParameter(req, "lastUpdTmstRow2"));
                        // Tab and tab id are copied from the row, so the page reopens on the same
                        // tab.
                        bean.setCurrentTab(row.getCurrentTab());
                        bean.setCurrentTabId(row.getCurrentTabId());

                        // These fields are read one by one from the second form, overriding
                        // whatever fillObject wrote from the first form's fields.
                        row.setId_articoloTessutoColore(this.getRequestLongParameter(req, "id_articoloTessutoColore2"));
                        row.setId_articoloTessuto(this.getRequestLongParameter(req, "id_articoloTessuto2"));
                        row.setSeriale(this.getRequestParameter(req, "seriale2"));
                        row.setDescrizioneRiga(this.getRequestParameter(req, "descrizioneRiga2"));
                        row.setMt(this.getRequestDoubleParameter(req, "mtT2"));
                        row.setKg(this.getRequestDoubleParameter(req, "kgT2"));
                        // Rows from this form are stored with row code 1.
                        row.setFlgCodiceRiga(1L);
                        row.setId_causaleMagazzino(this.getRequestLongParameter(req, "id_causaleMagazzino2"));
                        row.setId_magFisico(this.getRequestLongParameter(req, "id_magFisico2"));
                        System.out.println(this.getRequestDoubleParameter(req, "quantita2"));
                        // crea il colore per il tessuto se non ancora presente
                        long l_id_colore = this.getRequestLongParameter(req, "id_colore2");
                        // Same colour rule as in _addRigaTessuto, applied to id_colore2.
                        if ((l_id_colore > 0 && row.getId_articoloTessutoColore() == 0) || (row.getId_articoloTessutoColore() > 0 && l_id_colore != row.getArticoloTessutoColore().getId_colore())) {
                            if ((l_id_colore == 0 && row.getId_articoloTessutoColore() == 0) || row.getId_articoloTessuto() == 0) {
                                rp.setStatus(false);
                                rp.setMsg("Attenzione! Tessuto o Colore non selezionato!");
                            } else {
                                ArticoloTessutoColore av = new ArticoloTessutoColore(apFull);
                                // An existing pair is reloaded; otherwise the pair is found or
                                // created.
                                if (row.getId_articoloTessutoColore() > 0) {
                                    av.findByPrimaryKey(row.getId_articoloTessutoColore());
                                } else {
                                    av.findByArticoloTessutoColore(row.getId_articoloTessuto(), l_id_colore);
                                    if (av.getId_articoloTessutoColore() == 0) {
                                        av.setId_articoloTessuto(row.getId_articoloTessuto());
                                        av.setId_colore(l_id_colore);
                                        av.save();
                                    }
                                }
                                if (av.getId_articoloTessutoColore() == 0) {
                                    rp.setStatus(false);
                                    rp.setMsg("Attenzione! Non e' stato possibile salvare il colore per il tessuto!");
                                } else {
                                    row.setId_articoloTessutoColore(av.getId_articoloTessutoColore());
                                }
                            }
                        }
                        // la descrizione della riga e' quella del colore del tessuto
                        if (row.getId_articoloTessutoColore() > 0) {
                            row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(this.getLang(req)));
                        }
                        if (rp.getStatus()) {
                            // Row kind 1 for the second form.
                            rp = Documento.addRigaDocumentoTessuto(bean, row, 1L);
                        }
                        if (!rp.getStatus()) {
                            forceMessage(req, rp.getMsg());
                        }
                        sendMessage(req, rp.getMsg());

                    } else {
                        this.sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
                    }
                    // The reload shows the header as stored after the row change.
                    bean.findByPrimaryKey(l_id);
                    bean.setCurrentFocus("descrizioneRiga");
                    req.setAttribute("bean", bean);
                    showBean(req, res);
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    // Prints 4x2 barcode labels of the weaving disposition given by id_documento.
    public void _codBarreDispoTessitura(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        long l_id = 0;
        Documento bean = null;
        l_id = this.getRequestLongParameter(req, "id_documento");
        bean = new Documento(apFull);
        DocumentoCR CR = new DocumentoCR();
        this.fillObject(req, CR);
        CR.setId_documentoS(l_id);

        // The PDF file name ends with the current date-time stamp.
        this.sendPdf(res, bean.creaLabelDispoTessitura4x2(CR), "LabelDispoTessitura 4x2" + DBAdapter.getDayTimeTimestamp());
    }

    // Changes the piece count of one cutting row, then recalculates the first parent disposition
    // linked to the row's document. The reply is an HTML fragment.
    public void _aggiornaCapiRigaDocumentoTaglio(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        RigaDocumento rd = new RigaDocumento(apFull);
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_rigaDocumento");
        // The new count is read as a whole number.
        long l_qta = this.getRequestLongParameter(req, "nrNew");

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                rd.findByPrimaryKey(l_id);
                if (rd.getId_rigaDocumento() > 0) {
                    Documento bean = rd.getDocumento();
                    System.out.println(rd.getQuantita()+ " " +rd.getNr());
                    // Count and quantity both become the new value, for example 12 pieces gives nr
                    // 12 and quantity 12.
                    rd.setNr(l_qta);
                    rd.setQuantita(l_qta);
                    // Stored again through the normal row-add path.
                    rp = Documento.addRigaDocumento(bean, rd);
                    if (rp.getStatus()) {
                        // Only the first parent link found is recalculated.
                        Vectumerator<DocFiglioPadre> vec = bean.findDocFiglioPadreByFiglio();
                        if(vec.hasMoreElements() ){
                            Documento docDisposizioneTaglio = vec.nextElement().getDocumentoPadre();
                            System.out.println(docDisposizioneTaglio.getNumeroDocumentoCompleto());
                            rp = docDisposizioneTaglio.ricalcolaDisposizioneTaglio();
                        }
                        if (rp.getStatus()) {
                            // All replies are fragments formatted by Ab.formatBeanMsg.
                            this.sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("Articolo aggiornato correttamente"));                          
                        } else {
                            this.sendHtmlMsgResponse(req, res, Ab.formatBeanMsg(rp.getMsg()));
                        }
                    } else {
                        sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("ERRORE! " + rp.getMsg()));
                    }

                } else {
                    sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("Attenzione! Riga Documento non trovata!"));
                }
            } catch (Exception e) {
                // An exception falls back to the full detail page.
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    // Carica la riga documento selezionata per la modifica
    public void _modRigaArticolo(HttpServletRequest req, HttpServletResponse res) {
        // The document bean is reloaded and the grant is checked again, so this method works both
        // as a standalone command and when called from addRows.
        ApplParmFull apFull = this.getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (DocumentoInterface) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                RigaDocumento row = new RigaDocumento(apFull);
                if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0) {
                    // The row is loaded after the form fill, so the stored values win.
                    this.fillObject(req, row);
                    long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
                    row.findByPrimaryKey(l_id_rigaDocumento);
                    bean.setCurrentTab(row.getCurrentTab());
                    bean.setCurrentTabId(row.getCurrentTabId());
                    req.setAttribute("bean2", row);
                    // Tipologia 201 also loads the fabric row named by the form, so the page keeps
                    // its context.
                    if (bean.getTipoDocumento().getFlgTipologia() == 201L) {
                        long l_id_rdTessuto = this.getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
                        RigaDocumento rdt = new RigaDocumento(apFull);
                        rdt.findByPrimaryKey(l_id_rdTessuto);
                        req.setAttribute("beanRDTessuto", rdt);
                        req.setAttribute("id_rigaDocumentoTessutoA", rdt.getId_rigaDocumentoTessutoA());
                    }
                    // Return rows keep the document in return mode while they are edited.
                    if (row.getFlgReso() == 1L) {
                        bean.setFlgInserisciReso(1L);
                        req.setAttribute("bean", bean);
                    }
                    // Auto-add is turned off while a row is being edited.
                    bean.setFlgAutoAdd(0L);
                    req.setAttribute("bean", bean);
                    sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_OK"));
                } else {
                    sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
                }
                showBean(req, res);
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    // Deletes one parent/child link between a cutting order and a disposition. The messages are
    // translated into the request language.
    public void _dissociaOrdineTaglio(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        String l_lang = this.getLang(req);
        long l_id = this.getRequestLongParameter(req, "id_docFiglioPadre");
        DocFiglioPadre bean = new DocFiglioPadre(apFull);
        ResParm rp = new ResParm();

        bean.findByPrimaryKey(l_id);
        // A link id that finds nothing skips the delete, and the status of the new ResParm decides
        // the message.
        if (bean.getId_docFiglioPadre() > 0) {
            rp = bean.delete();
        }

        if (rp.getStatus()) {
            this.sendMessage(req, bean.translate("Ordine scollegato correttamente", l_lang));
        } else {
            this.sendMessage(req, bean.translate("Errore! Impossibile scollegare ordine di taglio: " + rp.getMsg(), l_lang));
        }
        showBean(req, res);
    }
	
	
	// Opens the form for generating child documents. It lists the generable types of the
	// document's type, or of id_tipoDocumento when no document is given, and the suppliers.
	public void _creaDocFigliS(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);
		forceJspPageRelative("documentoFigliCrea.jsp", req);
		long l_id_tipoDocumento = getRequestLongParameter(req, "id_tipoDocumento");
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		
		TipoDocumento TD = new TipoDocumento(apFull);
		Vectumerator<DocPrel> vecListaDocGen = new Vectumerator<DocPrel>();
		//CASO CHIAMATA DA DOCUMENTO
		if (l_id_documento  > 0)
		{
			//SE PASSATO CODICE DOCUMENTO, IL TIPO DOCUMENTO E' QUELLO DEL DOCUMENTO
			Documento bean = new Documento(apFull);
			// A given document wins: its type replaces id_tipoDocumento.
			bean.findByPrimaryKey(l_id_documento);
			TD = bean.getTipoDocumento();
			vecListaDocGen = bean.getTipoDocumento().findDocGen(1,0,0,0);
		}
		//CASO CHIAMATA DA TIPO DOCUMENTO
		else if (l_id_tipoDocumento  > 0)
		{
			//SE PASSATO CODICE TIPO DOCUMENTO, SONO IN CASO DI CREZIONE DA TIPO DOC
			TD.findByPrimaryKey(l_id_tipoDocumento);
			vecListaDocGen = TD.findDocGen(1,0,0,0);
		}
		req.setAttribute("listaDocGen", vecListaDocGen);
		// The supplier list is always loaded.
		req.setAttribute("listaFornitori", new Fornitore(getApFull(req)).findAll());
		
		
		//IMPOSTO PARAMETRO CHE INDICA SE CREARE FATTURA TESSITURA
		boolean creaFtTess = false;
		// creaFtTess is false for tipologia 200 itself. Otherwise it becomes true as soon as any
		// generable type has a parent of tipologia 200, and the loop stops there.
		if (TD.getTipologiaDocumento().getCodice() != 200L)
		{
			//PER OGNI DOCUMENTO GENERATO DA CREARE, VERIFICO SE HA UN PADRE CON TIPOLOGIA 200
			while (vecListaDocGen.hasMoreElements())
			{
				DocPrel docPrel = vecListaDocGen.nextElement();
				//SE PRESENTE, ALLORA IMPOSTO PRESENZA FATTURA TESSITURA
				if (docPrel.getTipoDocumento().hasPadreConTipologia(200L))
				{
					creaFtTess = true;
					break;
				}
			}
		}
		// Passed to the page as the text "true" or "false".
		req.setAttribute("creaFtTess", String.valueOf(creaFtTess));
		
		showBean(req, res);
		return;
	}
	
	
	
	/**
	 * METODO PER ASSOCIARE UNO O PIU ORDINI TAGLIO AD UNA DISPOSIZIONE
	 * @param req
	 * @param res
	 */
	public void _associaOrdiniTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		// Links each cutting order in the comma list to the disposition, appending every result
		// into one message.
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		
		String ordiniTaglio = getRequestParameter(req, "id_documenti");
		// "12,15" gives two links. An empty string gives [""], which the trim check below rejects.
		// A non-numeric entry makes Long.valueOf throw.
		String[] id_documenti = ordiniTaglio.split(",");
		
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		Documento bean = new Documento(apFull);
		ResParm rp = new ResParm(true);
		bean.findByPrimaryKey(l_id_documento);
		// The disposition must exist and the list must not be blank.
		if (bean.getId_documento()>0 && id_documenti.length>0 && !ordiniTaglio.trim().isEmpty())
		{
			for (int i = 0; i < id_documenti.length; i++) 
			{
				long l_id_documentoOrdineTaglio = Long.valueOf(id_documenti[i]);
				rp.append(bean.associaOrdineTaglioADosposizioneTaglio(l_id_documentoOrdineTaglio));
			}
		}
		
		// Results are appended, so a failure for any order shows the error message.
		if (rp.getStatus())
		{
			sendMessage(req, bean.translate("Ordine associato correttamente", l_lang));
		}
		else
			sendMessage(req, bean.translate("Errore! Impossibile associare ordine di taglio: "+rp.getMsg(), l_lang));
				
		showBean(req, res);
		return;
	}
	
	
	
	/**
	 * METODO PER IMPOSTARE DATA E ORA CORRENTE PER LA PARTE DI INVIO INTERMEDIARIO DELLA FATTURA ELETTRONIA
	 * @param req
	 * @param res
	 */
	public void _impostaXmlInviatoFE(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		// Marks the invoice as sent with the current timestamp, like _impostaXmlInviatoRowFE, but
		// returns to the detail page.
		getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			search(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					// Current time as the send timestamp.
					bean.setTmstInvioXml(DBAdapter.getTimestamp());
					rp = bean.superSave();
					if (rp.getStatus())
						sendMessage(req, "Fattura elettronica "+bean.getNumeroDocumentoCompleto()+" impostata ad Inviata!");
					else
						sendMessage(req, "ERRORE! Fattura elettronica "+bean.getNumeroDocumentoCompleto()+": "+rp.getInfoMsg());
				}
				else
					sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				sendHtmlMsgResponse(req, res, e.getMessage());
			}
			// The detail page follows even after an exception reply.
			showBean(req, res);
		}
		return;
	}
	//fine metodo 
	
	
	
	/**
	 * METODO PER ASSOCIARE UN ORDINE TAGLIO AD UNA DISPOSIZIONE
	 * @param req
	 * @param res
	 */
	public void _associaOrdineTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		// Links one cutting order to the disposition; both ids must be above 0.
		ApplParmFull apFull = getApFull(req);
		String l_lang = getLang(req);
		
		long l_id_documentoOrdineTaglio = getRequestLongParameter(req, "id_documentoOrdineTaglio");
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		Documento bean = new Documento(apFull);
		ResParm rp = new ResParm();
		bean.findByPrimaryKey(l_id_documento);
		// With an invalid id nothing is linked, and the message follows the status of the new
		// ResParm.
		if (bean.getId_documento()>0 && l_id_documentoOrdineTaglio > 0)
		{
			rp = bean.associaOrdineTaglioADosposizioneTaglio(l_id_documentoOrdineTaglio);
		}
		
		if (rp.getStatus())
			sendMessage(req, bean.translate("Ordine associato correttamente", l_lang));
		else
			sendMessage(req, bean.translate("Errore! Impossibile associare ordine di taglio: "+rp.getMsg(), l_lang));
				
		showBean(req, res);
		return;
	}
	

	
	/**
	 * METODO CHE STAMPA LA DISPOSIZIONE VELOCE
	 * @param req
	 * @param res
	 */
	public void _printDisposizioneTaglio(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		// Prints the disposition PDF. If the print was sent to its destination, it moves the work
		// state to 30 when it is not already 30.
		ApplParmFull apFull = getApFull(req);
		Users theUser = (Users) getLoginUser(req);
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
		try
		{
			long l_id=0;
			Documento bean = null;
			l_id = getRequestLongParameter(req, "id_documento");
			
			bean = new Documento(apFull);
		    bean.findByPrimaryKey(l_id);
		    // The request language is set so the PDF is built in it.
		    bean.setCurrentLang(getLang(req));
		    
		    DocumentoCR CR = new DocumentoCR();
		    fillObject(req, CR);
			CR.setId_documentoS(l_id);
			///////////////////////////////////////////////////////////////////////////////////////
			//CANCELLA FILE STAMPA DOC, SE ESISTE
			(new File(bean.getPathStampaDocumentoFull())).delete();
			// prtCommand is reset to 0 before printing, so a value of 1 afterwards can only come
			// from this print.
			bean.setPrtCommand(0L);
			// The stored print file is deleted just before this call, so the PDF is built again
			// rather than reused.
			sendPdf(res, bean.creaDocumentoPdf(CR, false), "Dispo "+bean.getNumeroDocumentoCompleto()+DBAdapter.getDayTimeTimestamp());
			//SE E STAMPATO A DESTINAZIONE E NON SONO IN STATO STAMPATA, LA IMPOSTO A STAMPATA
			if (bean.getPrtCommand() == 1L && bean.getFlgStatoLavorazione() != 30L)
			{
				// The state change is saved only when needed, which avoids a save when the state
				// is already 30.
				bean.setFlgStatoLavorazione(30L);
				bean.save();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (!res.isCommitted())
				sendHtmlMsgResponse(req, res, "Errore nella creazione del PDF");
		}
		return;
	}
	
	
	
	/**
	 * METODO PER AGGIUNGERE UNA RIGA FILATO AL DOCUMENTO
	 * NOTA!!!! ATTENZIONE!!!! IL KG DELLA RIGA DOCUMENTO VIENE LETTO IN REQUEST
	 * @param req
	 * @param res
	 */
	public void _addRigaFilato(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res) {
		// Saves the header, then adds or updates a yarn row with kilograms from kgF.
		ApplParmFull apFull = getApFull(req);
		Documento bean = null;
		ResParm rp = new ResParm(true, "");
		long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				fillObject(req, bean);
				rp = bean.save();
				l_id = bean.getId_documento();
				req.setAttribute("id_documento", String.valueOf(l_id));
				
				//SE LA SALVATAGGIO DEL DOCUMENTO CON CODICE IMPOSTATO E ANDATO A BUON FINE
				if (rp.getStatus())
				{
					RigaDocumento row = new RigaDocumento(apFull);
					if (l_id != 0)
					{
						long l_id_rigaDocumento = getRequestLongParameter(req, "id_rigaDocumento");
						
						if (l_id_rigaDocumento > 0)
							row.findByPrimaryKey(l_id_rigaDocumento);
						
					    fillObject(req, row);
						
						row.setLastUpdTmst(getRequestTmstParameter(req, "lastUpdTmstRow1"));
					    // Kilograms come from kgF and replace any value fillObject set.
					    row.setKg(this.getRequestDoubleParameter(req, "kgF"));
					    System.out.println(this.getRequestDoubleParameter(req, "quantita"));
					    // The static helper stores the yarn row against the document.
					    rp = Documento.addRigaDocumentoFilato(bean, row);
						
					    if (rp.getStatus() == false)
							forceMessage(req, rp.getMsg());
					    sendMessage(req, rp.getMsg());
					}
					else
						sendMessage(req, AbMessages.getMessage(getLocale(req), "READ_FAIL"));

				    // The document is reloaded after the row change.
				    bean.findByPrimaryKey(l_id);
				    req.setAttribute("bean", bean);
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	}
	
	
	
	/**
	 * 
	 * METODO PER PREPARARE CAMPOI PAGINA PER NUOVA SCHEDA
	 */
	protected void newRecord(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Prepares the blank form, exposes the type as id when id_tipoDocumento is given, renders
		// the primary page and passes the RI return item.
		prepareNewRecord(req, res);
		
		// Lets pages opened with id_tipoDocumento see the type under id too.
		if (getRequestLongParameter(req, "id_tipoDocumento") > 0)
			req.setAttribute("id", getRequestLongParameter(req, "id_tipoDocumento"));

		// The primary page name is used, not the type-specific detail name.
		setJspPageRelative(getBeanPrimaryPageName(req), req); 
		//Passo il RI ad una classe che lo gestira' facilitando l'utilizzo
		req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
	  	// Rendered through callJsp, which also exposes nf4.
	  	callJsp(req, res);
		return;
	}
	//fine metodo
	
	
	
	/**
	 * IMPOSTA DOCUMENTO PAGATO
	 */
	public void _docPagato(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Marks one document as paid and returns to the list; DBState 0 means the id matched no
		// record.
		Documento bean = null;
		long l_id = getRequestLongParameter(req, "id_documento");
	    bean = new Documento(getApFull(req));
		bean.findByPrimaryKey(l_id);
		ResParm rp = new ResParm();
		if (bean.getDBState() == 0)
		{
			rp.setStatus(false);
			rp.setMsg("Errore! Codice documento non valido");
		}
		else
		{
			// impostaFlgPagata(1) sets the paid flag.
			rp = bean.impostaFlgPagata(1L);
		}
		if (rp.getStatus())
			sendMessage(req, "Documento "+bean.getNumeroDocumentoCompleto()+" pagato.");
		else
			sendMessage(req, rp.getMsg());
    
		search(req, res);
		return;
	} //fine metodo 	

	
	
	/**
	 * FUNZIONE CHE GENERA LA MAIL LIST, DA FILTRO SULLA CR 
	 * PERO A DIFFERENZA DEL CREA DOCUMENTI FIGLI, FACCIO UNA MAIL LIST E NON ESEGUO NESSUN DOUCUMENTO  
	 */
	public void _creaElencoMail (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
	    // Builds a mailing-list file from the documents matched by the criteria and replies with a
	    // download link or the errors. No document is created.
	    Documento bean = new Documento(getApFull(req));
	    
	    DocumentoCR CR = new DocumentoCR(getApFull(req));
	    fillObject(req, CR);
	    ResParm rp = bean.creaFileMailingList(CR);
	    if (rp.getStatus())
	      sendHtmlMsgResponse(req, res, "<a href='../../" + rp.getMsg() + "' target='_blank' download>File Mailing List</a>");
	    else
	      sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg()));
	}
	//fine funzione
	

	
	/**
	 * FUNZIONE CHE CREA I DOCUMENTI TIPO QELLO INDICATO E QUELLI DA CUI E COMPOSTO DERIVATI IN GENERALE dal tipo intestazione;
	 * VALIDA PER QUALSIASI TIPO DI DOCUMENTO!!!!
	 */
	public void _creaDocFigli (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Creates child documents of type id_tipoDocumentoF. With id_cliforR and id_documentoR it
		// creates one child from that document. Otherwise it creates one for each document matched
		// by the criteria, using each document's own clifor.
		ApplParmFull apFull = getApFull(req);
		Documento bean = new Documento(apFull);

		long l_id_fornitore = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = this.getRequestLongParameter(req, "flgTipoGenerazione");
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
	    else
	    	operatore = bean.getUsers();	
		
		
		//se creo un solo documento....
		ResParm rp = new ResParm(true);
		// Child type to create.
		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		//se fornitore e documento sono settati
		if (l_id_fornitore != 0 && l_id != 0)
		{
			//vado quindi a creare e salvare un documento
			bean.findByPrimaryKey(l_id);
			// In single mode both branches make the same call, with false as the fourth argument.
			if (l_id_tipoDocumentoFiglio == this.getId_docCassa())
			{
				rp = bean.creaDocumentoFiglio(l_id_fornitore, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
			}
			else
			{
				rp = bean.creaDocumentoFiglio(l_id_fornitore, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
			}	
		}
		else
		{
			//da intestazione (padre) estraggo la lista degli elementi che ancora non hanno prodotto il documento figlio
			//che di solito e' un fornitore e quindi un documento per fornitore
			DocumentoCR CR = new DocumentoCR(apFull);
			// Batch mode needs a document type in the criteria.
			fillObject(req, CR);
			//se passata intestazione, provo a produrre documento figlio
			if (CR.getId_tipoDocumento() == 0)
			{
				rp.setMsg("Errore! Intestazione del documento non trovata!");
				rp.setStatus(false);
			}
			else
			{
				// rp is overwritten on each pass, so only the last creation's result decides the
				// outcome.
				Vectumerator<Documento> vec = bean.findByCR(CR, 0, 0);
				while (vec.hasMoreElements())
				{
					//documento da cui deriveranno i figli!
					Documento row = vec.nextElement();
					// Batch mode passes false for the cash type and true for every other type.
					if (l_id_tipoDocumentoFiglio == this.getId_docCassa())
						//se documento di cassa
						rp = row.creaDocumentoFiglio(row.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoGenerazione);
					else
						rp = row.creaDocumentoFiglio(row.getId_clifor(), l_id_tipoDocumentoFiglio, operatore, true, l_flgTipoGenerazione);
				}//loop documenti che derivano da intestazione
			}
		}//fine blocco impostato clifor e id di intestazione

		if(rp.getStatus())
		{
			// afterCreaDocFigli runs only in single mode, where the bean was loaded from
			// id_documentoR.
			if (bean.getId_documento() > 0)
				this.afterCreaDocFigli(req, res, bean, l_id_tipoDocumentoFiglio);
		}
		else
			sendMessage(req, rp.getErrMsg());
		
		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		// Detail page unless the form is "ricerca" or pageType is "R".
		if (!theForm.equals("ricerca") && !pageType.equals("R"))
		{
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
		else
			search(req, res);
		return;
	}
	//fine funzione
 	
	
	
	/**
	 * FUNZIONE CHE AVVIA IL THREAD DI CREAZIONE DELLE FATTURE DA DDT TESSITURA
	 */
	public void _creaFattureDaDDtTessituraThread (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Starts the delivery-note invoice creation on a background thread, with the same inputs
		// as _creaFattureDaDDtTessitura, then returns at once.
		ApplParmFull apFull = getApFull(req);
		Documento bean = new Documento(apFull);

		long l_id_cliforR = getRequestLongParameter(req, "id_cliforR");
		long l_id = getRequestLongParameter(req, "id_documentoR");

		long l_flgTipoGenerazione = this.getRequestLongParameter(req, "flgTipoGenerazione");
		
	    //RIVALORIZZO OPERATORE/CASSISTA
	    Users operatore = null;
	    long l_id_users = getRequestLongParameter(req, "id_oper");
	    if (l_id_users > 0)
	    {
	    	operatore = new Users(apFull);
	    	operatore.findByPrimaryKey(l_id_users);
	    }
	    else
	    	operatore = bean.getUsers();	
		
		
		long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "id_tipoDocumentoF");

		DocumentoCR CR = new DocumentoCR(apFull);
		fillObject(req, CR);
		
		// Only the start of the thread is reported here, not the result of the creation.
		ResParm rp = bean.startThreadCreaFtTessitura(CR, l_id_cliforR, l_id, l_id_tipoDocumentoFiglio, l_flgTipoGenerazione, operatore);

		// The texts are posted as they stand for both outcomes.
		if(rp.getStatus())
			sendMessage(req, "Mail inviata con successo");
		else
			sendMessage(req, rp.getErrMsg());
		
		String theForm = getRequestParameter(req, "theForm");
		String pageType = getRequestParameter(req, "pageType");
		if (!theForm.equals("ricerca") && !pageType.equals("R"))
		{
			req.setAttribute("id_documento", l_id);
			showBean(req, res);
		}
		else
			search(req, res);
		return;
	}
	//fine funzione
 	
	
	
	/**
	 * FUNZIONE CHE CREA IL REPORT CSV DEGLI ARTICOLI
	 */
	public void _creaReportArticoliCsv(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Builds the article CSV for the criteria and the current user, with report type "S", and
		// replies with a download link.
		ApplParmFull apFull = this.getApFull(req);
		DocumentoCR CR = new DocumentoCR(apFull);
		this.fillObject(req, CR);
		CR.setId_users(getUser(req).getId_users());
		Documento bean = new Documento(apFull);
		//imposto il tipo di report
		CR.setFlgReport("S");
		// The file name is set on the criteria and used in the link.
		bean.creaFileArticoliCvs(CR);
		sendHtmlMsgResponse(req, res, "<a href='../../"+CR.getFileName()+"' target='_blank'>File report in formato cvs (Excel)</a>");
		return;
	}
	//fine metodo
	
	
	
	/**
	 * IMPOSTA DOCUMENTO ESPORTA SU IFNO TESSUTO
	 */
	public void _esportaSuATR(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Saves the form, sets the previous web order state to 9, posts the document id to the
		// external import service through CcApi, and shows the result.
		ApplParmFull apFull = getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					fillObject(req, bean);
					// Set before the save, so state 9 is stored before the call.
					bean.setFlgStatoOrdineWwwPrecedente(9L);
					bean.save();
					System.out.println("_esportaSuATR: APATR...");
					System.out.println("_esportaSuATR: chiamaga rest");
					CcApi ccapi = new CcApi(apFull);
					// Status and message come straight from the API result.
					ApiClientResult result = ccapi._postImportcc(bean.getId_documento());
					rp.setStatus(result.isOk());
					rp.setMsg(result.getMsg());
					
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					// The bean is refreshed after the call.
					bean.refreshBean();
					req.setAttribute("bean", bean);
					if (!rp.getStatus())
						sendMessage(req, rp.getErrMsg());
					else
						sendMessage(req, "Esport su FTR effettuata!");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				System.out.println("_esportaSuATR: exc:"+e.getMessage());
				e.printStackTrace();
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 

	
	
	/**
	 * IMPOSTA DOCUMENTO ESPORTA SU IFNO TESSUTO
	 */
	public void _esportaSuATROLD(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Reads the document, builds a connection descriptor for a second database and prints its
		// description, then shows the page.
		getApFull(req);
		Documento bean = null;
	    ResParm rp = new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					//parametri di connessione al DB TESSUTO
					System.out.println("_esportaSuATR: APATR...");
					// The descriptor uses the dbDriver2, database2, user2 and password2 parameters
					// of the application.
					ApplParmFull apAtr = new ApplParmFull(
							new ApplParm(
									getApFull().getParm("dbDriver2").getNumeroInt(),
									getApFull().getParm("database2").getTesto(),
									getApFull().getParm("user2").getTesto(),
									getApFull().getParm("password2").getTesto()
							)
						);
					System.out.println("_esportaSuATR: APATR:"+apAtr.getApDescription());
					
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					req.setAttribute("bean", bean);
					// rp is never changed here, so its status is always true and the error-text
					// branch is the one taken.
					if (rp.getStatus())
						sendMessage(req, rp.getErrMsg());
					else
						sendMessage(req, "Esport su FTR effettuata!");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				System.out.println("_esportaSuATR: exc:"+e.getMessage());
				e.printStackTrace();
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 
	

	
	/**
	 * IMPOSTA DOCUMENTO PER CALCOLO COSTI WWW
	 */
	public void _calcolaCostiWww(javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Saves the form, then computes the web costs on the loaded bean and shows them.
		getApFull(req);
		Documento bean = null;
	    new ResParm(true, "");
	    long l_id = getRequestLongParameter(req, "id_documento");
		bean = (Documento) getBean(req);

		if (getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
		{
			sendGrantMessage(req, "Permessi di scrittura mancanti");
			showBean(req, res);
		}
		else
		{
			try
			{
				bean.findByPrimaryKey(l_id);
				if (bean.getId_documento() > 0)
				{
					fillObject(req, bean);
					// The save runs before the calculation, so the computed values exist only on
					// this bean, as the message says.
					bean.save();
					// Computed after the save; the next save of the form would store whatever
					// values the page then sends.
					bean.calcolaCostiWww();
					//reimposto bean e tab
					bean.setCurrentTab(getRequestParameter(req, "currentTab"));
					req.setAttribute("bean", bean);
					
					// Tells the user the costs are shown but not stored.
					sendMessage(req, "Calcolo costi WWW effettuato (non salvato)");
				    showBean(req, res);
				}
			}
			catch (Exception e)
			{
				forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
				showBean(req, res);
			}
		}
		return;
	} // fine metodo 	
	

	
	/**
	 * FUNZIONE PER CREARE FILE csv
	 */
	public void _creaReportCsv (javax.servlet.http.HttpServletRequest req, javax.servlet.http.HttpServletResponse res)
	{
		// Exports the last search: the criteria stored in the session under this servlet's CR key.
		// Without a previous search only a notice is sent.
		DocumentoCR CR = (DocumentoCR) req.getSession().getAttribute(getATTR_CRBEAN(req));
		if (CR == null) {
			sendHtmlMsgResponse(req, res, "Nessuna ricerca disponibile per l'export.");
			return;
		}
		Documento bean = new Documento(getApFull(req));
		// The CSV file name is set on the session criteria and reused in the link.
		bean.creaFileCvs(CR);
		sendHtmlMsgResponse(req, res, "<a href='../../"+CR.getFileName()+"' target='_blank'>File Elenco Documenti in formato cvs (Excel)</a>");
		return;
	} //fine funzione

	// Saves the header, then reorders the document rows by their reference.
	public void _ordinaRighePerTela(HttpServletRequest req, HttpServletResponse res){
		
		getApFull( req);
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
				fillObject( req, bean);
				rp = bean.save();
				l_id = bean.getId_documento();
				req.setAttribute("id_documento", String.valueOf(l_id));
				if( rp.getStatus()) {
					if( l_id != 0) {
						// Runs only for a saved document with a non-zero id.
						rp = Documento.riordinaRigheDocPerRiferimento( bean);
						if( !rp.getStatus()) {
							forceMessage( req, rp.getMsg());
						}
						sendMessage( req, rp.getMsg());
					} else {
						sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
					}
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

	// Deletes the rows of a document whose quantity is zero, after the grant check.
	public void _eliminaRigheAZero(HttpServletRequest req, HttpServletResponse res){
		
		ApplParmFull apFull=getApFull( req);
		ResParm	rp	= null;
		long l_id_documento = getRequestLongParameter(req, "id_documento");
		// Returns early, so nothing below runs without a write grant.
		if ( getLoginUserGrant( req, getBean( req).getTableBeanName()) < 2L) {
			sendGrantMessage( req, "Permessi di scrittura mancanti");
			showBean( req, res);
			return;
		}
		Documento bean = new Documento(apFull);
		bean.findByPrimaryKey(l_id_documento);
		if(bean.getId_documento()>0){
			// Done by the document bean itself.
			rp = bean.eliminaRigheAzero();
		}else{
			// An id that matches no document is reported with the id in the message.
			rp = new ResParm(false, "Errore!! Documento non trovato! "+l_id_documento);
		}
		sendMessage( req, rp.getMsg());
		showBean( req, res);
	}

	
	// Adds an agent to a document, or updates it when already present, with a percentage.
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
				
				// Agent and document ids come straight from the request, not from the loaded bean.
				long id_clifor = getRequestLongParameter(req, "id_cliforDA");
				long id_documento = getRequestLongParameter(req, "id_documento");
				double percDocumentoAgente = getRequestDoubleParameter(req, "percDocumentoAgente");
				
				DocumentoAgente row = new DocumentoAgente( apFull);
				// The lookup by (document, agent) makes the save an update when the pair exists
				// and an insert otherwise.
				row.findByDocumentoAgente(id_documento, id_clifor);
				row.setId_documento(id_documento);
				row.setId_cliforDA(id_clifor);
				row.setPercDocumentoAgente(percDocumentoAgente);
				// Fields are set in both cases, so a repeated add changes only the percentage.
				rp = row.save();
				sendMessage( req, rp.getMsg());
				showBean( req, res);
			} catch (Exception e) {
				forceMessage( req, AbMessages.getMessage( getLocale( req), "SAVE_FAIL"));
				showBean( req, res);
			}
		}
	}	

	// Selects a fabric row as the context for its yarn rows. It exposes the row, its tessutoA link
	// and the fabric's yarns, and switches to the matching second-form tab.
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
					// Loaded after the form fill, so the stored values win.
					row.findByPrimaryKey( l_id_rigaDocumento);
					// Tipologia 201 opens tab #RIGHEF2 and 202 opens #RIGHET2; any other tipologia
					// keeps the current tab.
					if(bean.getTipoDocumento().getFlgTipologia()==201L){
						bean.setCurrentTab("#RIGHEF2");
					}else if(bean.getTipoDocumento().getFlgTipologia()==202L){
						bean.setCurrentTab("#RIGHET2");
					}
					// The tab id comes from the form.
					row.setCurrentTabId( getRequestLongParameter(req, "currentTabId"));

					// fillComboAfterDetail reads this attribute to keep the same fabric row in
					// focus.
					req.setAttribute("beanRDTessuto", row);
					req.setAttribute("id_rigaDocumentoTessutoA", row.getId_rigaDocumentoTessutoA());
					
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

	// Second-form yarn row add. Kilograms, yarn colour, serial and description come from the
	// fields with the suffix 2, and the row code is 1.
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
						if(l_id_rigaDocumento>0)
							row.findByPrimaryKey( l_id_rigaDocumento);
						fillObject( req, row);
						
						// Second-form timestamp.
						row.setLastUpdTmst( getRequestTmstParameter( req, "lastUpdTmstRow2"));
						bean.setCurrentTab(row.getCurrentTab());
						bean.setCurrentTabId(row.getCurrentTabId());
						
						// These fields override the first-form values written by fillObject.
						row.setKg(getRequestDoubleParameter(req, "kgF2"));
						row.setId_articoloFilatoColore(getRequestLongParameter(req, "id_articoloFilatoColore2"));
						row.setSeriale(getRequestParameter(req, "seriale2"));
						row.setDescrizioneRiga(getRequestParameter(req, "descrizioneRiga2"));
						
						System.out.println(getRequestDoubleParameter(req, "quantita2"));
						System.out.println(getRequestDoubleParameter(req, "id_rigaDocumentoTessutoA"));
						
						// Row code 1 for the second form.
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
					// For tipologia 201 the fabric row named by the form is reloaded, so the page
					// stays on it.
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
	
	
	// Deletes one row and shows the detail page again. A cash document left with no rows is
	// deleted entirely; otherwise the document is saved.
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
				// The row is built from the form, not loaded, so delRigaDocumento gets the
				// submitted id and timestamp.
				fillObject( req, row);
				
				row.setLastUpdTmst( getRequestTmstParameter( req, "lastUpdTmstRow1"));
				bean.setCurrentTab(row.getCurrentTab());
				bean.setCurrentTabId(row.getCurrentTabId());

				// The document performs the delete.
				rp = bean.delRigaDocumento( row);
				if( rp.getStatus()) {
					sendMessage( req, AbMessages.getMessage( getLocale( req), "DELETE_OK"));
				} else {
					sendMessage( req, rp.getMsg());
				}
			} else {
				sendMessage( req, AbMessages.getMessage( getLocale( req), "READ_FAIL"));
			}
			// Tipologia 201 keeps its fabric row context, as in the add handlers.
			if(bean.getTipoDocumento().getFlgTipologia()==201L){
				long l_id_rdTessuto = getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
				RigaDocumento rdt = new RigaDocumento(apFull);
				rdt.findByPrimaryKey( l_id_rdTessuto);
				
				req.setAttribute("beanRDTessuto", rdt);
				req.setAttribute("id_rigaDocumentoTessutoA", rdt.getId_rigaDocumentoTessutoA());
			}
			// A cash document with no rows left is deleted. Its type is kept on the bean so a
			// blank cash form can be shown.
			if(!bean.hasRigheDocumento() && bean.getId_tipoDocumento()==getId_docCassa() ){
				long l_id_tipoDocumento = bean.getId_tipoDocumento();
				bean.delete();
				bean.setId_tipoDocumento(l_id_tipoDocumento);
				// Clears the id passed to the page, so it does not reopen the deleted document.
				req.setAttribute("id_documento", "");
			}else{
				// Saved after any row delete that leaves the document in place.
				bean.save();
			}
			// The form options are restored, as after an add.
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
		// The login user is reloaded from the database to read its profile and its clifor.
		Users theUser = new Users(apFull);
		theUser.findByPrimaryKey(getLoginUserId( req));
		
		// Profile 10 users are limited to their own clifor's documents through the id_clifor
		// attribute.
		if(theUser.getId_userProfile() != 10L ){ //UTENTE CHE NON E UN CLIENTE
			super.search(req, res);
		}else{
			if(theUser.getId_clifor()>0){
				req.setAttribute("id_clifor",String.valueOf(theUser.getId_clifor()));
				super.search(req, res);
			}else{
				// A profile 10 user with no linked clifor gets a warning and the page, with no
				// search run.
				sendGrantMessage(req, "Attenzione!! Non \u00e8 stato impostato il cliente all'utente "+theUser.getLogin());
				callJsp(req, res);
			}
		}
	}
}
