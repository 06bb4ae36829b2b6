package it.quamezo.contab.servlet;

import it.quamezo.anag.Aspetto;
import it.quamezo.anag.Banca;
import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Porto;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.anag.Vettore;
import it.quamezo.art.Colore;
import it.quamezo.art.Reparto;
import it.quamezo.art.Taglia;
import it.quamezo.brt.api.BrtApi;
import it.quamezo.brt.api.json.PudoPoint;
import it.quamezo.contab.AllegatoDocumento;
import it.quamezo.contab.DocFiglioPadre;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoAgente;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.DocumentoPagamento;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.contab.RigaDocumentoP;
import it.quamezo.contab.RigaDocumentoPKey;
import it.quamezo.contab.TipoAllegatoDocumento;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.tex.anag.Lavorazione;
import it.quamezo.tex.anag.Telaio;
import it.quamezo.tex.anag.TelaioCR;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(value = {
		"/admin/contab/Documento.abl",
		"/admin/contab/Documento.abl.pdf" })
public class DocumentoSvlt extends _ContabSvlt 
{
	private static final long serialVersionUID = 7285217818321285875L;

	
	// Saves the document header from the form first, then runs the row sub-action named by the act
	// parameter against the saved id. Users with a grant below 2 on the table only get the page
	// shown again, and nothing is saved.
	protected void addRows(HttpServletRequest req, HttpServletResponse res)
    {
   
    	ApplParmFull apFull= this.getApFull(req);
    	DocumentoInterface bean = null;
    	ResParm rp = new ResParm(true, "");
    	long l_id = this.getRequestLongParameter(req, "id_documento");
    	bean= (DocumentoInterface)getBean(req);
    	if (this.getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2L)
    	{
    		this.sendGrantMessage(req, "Permessi di scrittura mancanti");
    		this.showBean(req, res);
    	}
    	else
    	{
	    	try 
			{
				
				bean.findByPrimaryKey(l_id);
				
				// An issued receipt on document type 1 can be changed only by users whose profile
				// id is 1 or lower. All other users get a warning, and the header is not saved.
				if(bean.getId_tipoDocumento() == 1L && bean.isScontrinoEmesso()
						&& getLoginUser(req).getId_userProfile() > 1L)
				{
					this.forceMessage(req, "Attenzione! L'utente non ha i permessi per modificare uno scontrino emesso!!");
					this.showBean(req, res);
				}
				else
				{
					this.fillObject(req, bean);

					// The header is saved before any row action, so a new document gets its id
					// here and the rows attach to that id.
					rp = bean.save();
					l_id = bean.getId_documento();
					
					req.setAttribute("id_documento", String.valueOf(l_id));
					
					// These flags are read from the request, not from the saved header. They must
					// be set again after every findByPrimaryKey that reloads the bean.
					bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
					bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
					bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));
					
					if (rp.getStatus())
					{
						if (this.getAct(req).equals("addRigaArticolo"))
						{						
							RigaDocumento row = new RigaDocumento(apFull);
							// An id of 0 means the header has no id after the save, so no row can
							// be attached to it.
							if (l_id != 0)
							{
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								// A positive row id loads the stored row first, so the form values
								// overlay it. Otherwise a new row is inserted.
								if (l_id_rigaDocumento > 0)
								{
									row.findByPrimaryKey(l_id_rigaDocumento);
								}	
								
								this.fillObject(req, row);
								
								// The row timestamp comes from its own field, lastUpdTmstRow1, and
								// not from the header's field.
								row.setLastUpdTmst(this.getRequestTmstParameter(req, "lastUpdTmstRow1"));
				
								rp = Documento.addRigaDocumento(bean, row);
								
								if (!rp.getStatus())
								{
									this.forceMessage(req, rp.getMsg());
								}
							
								// This runs even when adding the row failed. The display is driven
								// on a separate thread, so the response does not wait for the cash
								// register.
								if (row.getDocumento().getId_tipoDocumento() == row.getParm("ID_DOC_CASSA").getNumeroLong())
								{
									// Stampa sul display di cassa in un thread separato
									Users theUser = (Users) getLoginUser(req);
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
							
							bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
							bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
							bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));
							bean.setFlgInserisciReso(0l);

							// With "keep article" on, the next blank row is prefilled with the
							// same article, variant, description, price and VAT, so repeated
							// entries need no retyping.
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
							bean.setCurrentFocus("descrizioneRiga");
							
							req.setAttribute("bean", bean);
							
			
							this.showBean(req, res);			
						}			
						else if (this.getAct(req).equals("modRigaArticolo"))
						{
							_modRigaArticolo(req, res);
						}
						
						else if (this.getAct(req).equals("delRigaArticolo"))
						{
							_delRigaArticolo(req, res);
						}
						else if (this.getAct(req).equals("modRigaArticoloSeriale"))
						{						
							RigaDocumento row = new RigaDocumento(apFull);
							if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0)
							{
								
								// The form is filled before the load, so the stored row values
								// replace whatever came from the request.
								this.fillObject(req, row);
								
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
								row.findByPrimaryKey(l_id_rigaDocumento);
							
								req.setAttribute("bean2", row);
								req.setAttribute("bean2", row);
								
								//Check if riga is reso
								if (row.getFlgReso() == 1)
								{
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
							if (this.getRequestLongParameter(req, "id_rigaDocumentoDaPrelevare") != 0)
							{			
								long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumentoDaPrelevare");
								row.findByPrimaryKey(l_id_rigaDocumento);
								double qtaDaPrelevare = this.getRequestDoubleParameter(req, "qtaDaPrelevare");		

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
							RigaDocumentoP row = new RigaDocumentoP(apFull);
							
							// Both key parts start at 0 and keep that value when the request lacks
							// them.
							RigaDocumentoPKey pKey = new RigaDocumentoPKey(0L, 0L);
							this.fillObject(req, pKey);
							row.findByKey(pKey);
							
							// The source order is marked as no longer picked before the link is
							// deleted. This happens whether or not the delete succeeds.
							Documento ordine = row.getRigaDocumentoPrelevata().getDocumento();
							ordine.setFlgDocumentoPrelevato(0L);		
							ordine.superSave();
							
							rp = row.delete();
							
							if(rp.getStatus())
								sendMessage(req, "Associazione tra documenti eliminata correttamente!");
							
							else
								sendMessage(req, rp.getMsg());
							
							this.showBean(req, res);				
						}								
						else if (this.getAct(req).equals("addAllegato"))
						{			
							AllegatoDocumento row = new AllegatoDocumento(apFull);
							this.fillObject(req, row);
							rp = bean.addAllegato(row);
							// The file is written only after the attachment record is added. Both
							// results are merged into one message.
							rp.append(creaFileAllegato(bean, req, res));
							sendMessage(req, rp.getMsg());
							this.showBean(req, res);
						}										
						else if (this.getAct(req).equals("delAllegato"))
						{						
							AllegatoDocumento row = new AllegatoDocumento(apFull);
							this.fillObject(req, row);
							rp = bean.delAllegato(row);
							sendMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_OK") + ": Allegato Cancellato");
							this.showBean(req, res);
						}
						else if (this.getAct(req).equals("addSeriale"))
						{
							long l_id_articolo = this.getRequestLongParameter(req, "id_articoloS");
							long l_id_articoloVariante = this.getRequestLongParameter(req, "id_articoloVarianteS");
							String l_seriale = this.getRequestParameter(req, "serialeS");
							
							Movimento mov = new Movimento(apFull);
							mov.findBySerialeDisponibile(l_seriale);
							
							RigaDocumento rd = new RigaDocumento(apFull);
							rd.findMagBySerialeDisponibile(l_seriale);
							// The movement lookup and the row lookup must agree on the article. If
							// neither finds the serial, both ids are 0, and the next check reports
							// it as missing.
							if (mov.getId_articolo() != rd.getId_articolo())
							{
								System.out.println("DocumentoSvlt:addrow:addSeriale: rd.findBySeriale non coincide con mov...");
								rp.setMsg("ERRORE! Seriale " + l_seriale + " inesistente o non disponibile");
								rp.setStatus(false);
							}
							else if (rd.getId_articolo() != 0)
							{	
								// The article and variant stored with the serial take precedence
								// over the ones sent in the request.
								l_id_articolo=rd.getId_articolo();
								l_id_articoloVariante=rd.getId_articoloVariante();
								rp = Documento.addSerialeSuRigheDocumento(bean, l_id_articolo, l_id_articoloVariante, l_seriale);
							}
							else
							{
								rp.setMsg("ERRORE! Seriale " + l_seriale + " inesistente o non disponibile");
								rp.setStatus(false);
							}
							bean.setFlgMantieniArticoloRiga(this.getRequestLongParameter(req, "flgMantieniArticoloRiga"));
							bean.setFlgAutoAdd(this.getRequestLongParameter(req, "flgAutoAdd"));
							bean.setFlgSingleLineArt(this.getRequestLongParameter(req, "flgSingleLineArt"));

							bean.setFlgInserisciReso(0l);
													
							forceMessage(req, rp.getMsg());

							req.setAttribute("bean", bean);

							this.showBean(req, res);			
						}
					}
					else
					{
						req.setAttribute("bean", bean);
						sendMessage(req, rp.getMsg());
						this.showBean(req, res);		
					}
				}
			}
			catch (Exception e) 
			{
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
	
	// A given document id overrides the type passed as "id". Cash documents are shown without
	// paging (0), except when deleting.
	@Override
	protected int getPageRow(HttpServletRequest req)
	{
		long l_id_tipoDocumento = this.getRequestLongParameter(req, "id");
		new TipoDocumento(this.getApFull(req));
		long l_id = this.getRequestLongParameter(req, "id_documento");

		if (l_id > 0)
		{
			Documento bean = new Documento(this.getApFull(req));
			bean.findByPrimaryKey(l_id);
			l_id_tipoDocumento = bean.getId_tipoDocumento();
		}
		if ( l_id_tipoDocumento  == this.getId_docCassa() 
				&& !getAct(req).equals("del") )
		{
			return (0);
		}
		else
		{
			return (super.getPageRow(req));
		}	
 	}

	
	
	protected void fillComboAfterDetail(DBAdapter beanA,
	                                    HttpServletRequest req,
	                                    HttpServletResponse res)
	{
		ApplParmFull apFull= this.getApFull(req);
		Documento bean = (Documento)beanA;

		long l_id_tipoDocumento = bean.getId_tipoDocumento();
		
		
		// For repair documents, the first row returned is put in the row edit form.
		if (l_id_tipoDocumento == this.getId_docRiparazione())
		{
			Vectumerator vec = bean.findRigheDocumento(1, 1, 0);
			if(vec.hasMoreElements())
			{
				RigaDocumento bean2 =(RigaDocumento) vec.nextElement();
				req.setAttribute("bean2", bean2);
			} 
		}
		
		// flgOrdinamentoRigheEdit 1 lists rows in reverse order for editing.
		int ordineInverso =  (bean.getTipoDocumento().getFlgOrdinamentoRigheEdit()==1) ? 1 : 0;
		
		req.setAttribute("listaOperatori", new Users(apFull).findUsersByFlgOperatore());
		
		if (bean.getId_tipoDocumento() == this.getId_docCassa())
		{
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findCodiciTender());
			req.setAttribute("listaReparti", new Reparto(apFull).findAll());
		}
		else
		{
			req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		}
		
		
		req.setAttribute("listaDestinazioneDiversa",  bean.getClifor().getDestinazioniDiverse());
		
		req.setAttribute("listaVettore", new Vettore(apFull).findAll());
		req.setAttribute("listaTipoDocumento", new TipoDocumento(apFull).findAll());
		req.setAttribute("listaAspetto", new Aspetto(apFull).findAll());
		req.setAttribute("listaPorto", new Porto(apFull).findAll());
		req.setAttribute("listaCausaleTrasporto", new CausaleTrasporto(apFull).findAll());
		
		// flgOss 2 offers only non-OSS VAT codes and 1 offers only OSS codes. Any other value
		// offers all codes.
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
		
		
		RigaDocumentoCR CR2 = new RigaDocumentoCR();
		
		this.fillObject(req, CR2);
		
		req.setAttribute("CR2", CR2);
		// CR2 was stored as an attribute above, so the page also sees this reset to 0.
		CR2.setFlgCodiceRiga(0L);
		// Rows are paged at half the page size, for example 20 gives 10 rows per page. For cash
		// documents getPageRow is 0.
		req.setAttribute("listaRigheDocumento", 
				bean.findRigheDocumento(CR2.getSearchRighe(), (int)this.getRequestLongParameter(req, "pageNumber_righe"), 
				this.getPageRow(req)/2, ordineInverso));
		req.setAttribute("listaLavorazione", 
				new Lavorazione(apFull).findByTipoDocumento(bean.getId_tipoDocumento()));
		
		
		if (bean.getTipoDocumento().getFlgTipologia() == 201L ||
				bean.getTipoDocumento().getFlgTipologia() == 202L)
		{
			long l_id_rdTessuto = 0;
			// A fabric row already put in the request by the current action wins over the id in
			// the request parameter.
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
		
		req.setAttribute("listaDocPadri", bean.findDocumentiPadre());
		req.setAttribute("listaDocFigli", bean.findDocumentiFiglio());
		req.setAttribute("listaDocFPPadri", bean.findDocFiglioPadreByFiglio());
		req.setAttribute("listaDocFPFigli", bean.findDocFiglioPadreByPadre());
		

		
		RigaDocumento row = new RigaDocumento(apFull);
		// This replaces the instance created above. The form row is either the one set by the
		// action or a new row.
		row = (RigaDocumento)req.getAttribute("bean2");
		// A row without VAT gets the standard sales VAT code as its default.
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
			req.setAttribute("listaRigheDocumentoPrelevabili", 
					bean.findRigheDocumentoPrelevabili(0, 0));
			
			req.setAttribute("listaRigheDocumentoPrelevati", 
					bean.findRigheDocumentoPrelevateAssociate(0, 0));
		}
		
		if (bean.getTipoDocumento().getFlgAllegato() == 1L)
		{
			req.setAttribute("listaTipiAllegatoDocumento", new TipoAllegatoDocumento(apFull).findAll());
			req.setAttribute("listaAllegati", bean.getAllegati(0L));
		}

		
		req.setAttribute("listaAgenti", 
				new DocumentoAgente(apFull).findByDocumento(bean.getId_documento()));
		req.setAttribute("totaleImportiAgenti", 
				new DocumentoAgente(apFull));
		
		//GESTIONE MAGAZZINO
		if (bean.getTipoDocumento().getCausaleMagazzino().isMagPartenzaDaScegliere())
		{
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
			req.setAttribute("listaMagPartenza2", 
					new MagFisico(apFull).findByCausalePartenza(bean.getTipoDocumento().getCausaleMagazzino2()));
		}
		if (bean.getTipoDocumento().getCausaleMagazzino2().isMagArrivoDaScegliere())
		{
			req.setAttribute("listaMagArrivo2", 
					new MagFisico(apFull).findByCausaleArrivo(bean.getTipoDocumento().getCausaleMagazzino2()));
		}
		
		
		
		
		
		
		req.setAttribute("listaBanche", 
				new Banca(apFull).findAll());
		
		req.setAttribute("listaPagamenti", 
				new DocumentoPagamento(apFull).findByDocumento(bean.getId_documento()));
				
		req.setAttribute("listaScadenze", 
				new DocumentoScadenza(apFull).findByDocumento(bean.getId_documento()));
		
		req.setAttribute("listaBancaAnticipo", 
				new Banca(apFull).findAll());
		
		if (bean.getTipoDocumento().getFlgTipologia() == 200L)
		{
			req.setAttribute("listaTelaio", 
					new Telaio(apFull).findByCR(new TelaioCR(), 0, 0));
		}		
		
		if (bean.getTipoDocumento().getFlgTipologia() == 210L)
		{
			// Tipologia 210 preselects the first size. Its unpaged row list replaces the paged one
			// set above.
			Vectumerator vecTaglia = new Taglia(apFull).findAll();
			req.setAttribute("listaTaglie",vecTaglia);
			if (vecTaglia.hasMoreElements())
			{
				Taglia tagliaPrima = (Taglia)vecTaglia.nextElement();
				bean.setId_taglia(tagliaPrima.getId_taglia());
			}
			
			req.setAttribute("listaColoriDaAggiungere",
					new Colore(apFull).findAll());
			

			req.setAttribute("listaRigheDocumento", 
					bean.findRigheDocumento(CR2.getSearchRighe(), 0, 0, ordineInverso));
			
		}
		
		// Tipologia 220 also lists all rows unpaged, together with the orders linked under this
		// document.
		if (bean.getTipoDocumento().getFlgTipologia() == 220L)
		{
			req.setAttribute("listaOrdiniAssociati", new DocFiglioPadre(apFull).findByPadre(bean.getId_documento()));
			req.setAttribute("listaRigheDocumento", 
					bean.findRigheDocumento(CR2.getSearchRighe(), 0, 0, ordineInverso));
		}
		
		
		// Delivery type 2 calls the BRT API on every detail view to list pickup points near the
		// document's pickup address.
		if (bean.getFlgDeliveryType() == 2)
		{
			BrtApi brtapi = new BrtApi(apFull);
			
			Vectumerator<PudoPoint> vecPudo = brtapi.findPudoPointByPudoAddress(bean.getPudoAddress());

			req.setAttribute("listaPudo", vecPudo);
		}

	}
}
