/*
 * Manages customer/supplier records (the Clifor entity) and the rows linked to them: alternate
 * destinations, contracts, attachments, users, contacts, receipts against documents, customer
 * articles, payment types and type tags. The overridden hooks (addRows, otherCommands, print and
 * the fillCombo methods) branch on cmd or act request values, and each public underscore-prefixed
 * method handles one action. Most paths read a record by id, apply request fields with fillObject,
 * save or delete it, set a message and request attributes, then end in showBean or search.
 * Uploaded attachments are moved from a temporary directory into the record's attachment directory
 * as id_name, and isInsideDir checks each target path before the move. Other actions build SMS or
 * template message queues, mailing lists, CSV files and PDFs from search criteria filled from the
 * request.
 */
package it.quamezo.anag.servlet;

import it.quamezo.anag.AllegatoClifor;
import it.quamezo.anag.Banca;
import it.quamezo.anag.ClienteCR;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.CliforCR;
import it.quamezo.anag.CliforTipoClifor;
import it.quamezo.anag.CliforTipoCliforCR;
import it.quamezo.anag.CliforTipoPagamento;
import it.quamezo.anag.Contatto;
import it.quamezo.anag.Contratto;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.Listino;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Ottoxmille;
import it.quamezo.anag.TipoAllegatoClifor;
import it.quamezo.anag.TipoClifor;
import it.quamezo.anag.TipoCliforCR;
import it.quamezo.anag.TipoContratto;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.TipoPagamentoCR;
import it.quamezo.anag.Users;
import it.quamezo.art.ArticoloCliente;
import it.quamezo.contab.DocumentoPagamento;
import it.quamezo.contab.DocumentoPagamentoCR;
import it.quamezo.contab.IncassoPagamento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.newsletter.CodaMessaggi;
import it.quamezo.newsletter.TemplateMsg;
import it.quamezo.util.AbMessages;
import it.quamezo.util.ReturnItem;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for the customer/supplier detail and search pages, layered on the anagraphic base
 * servlet.
 */
public class CliforSvlt extends _AnagAdapterSvlt {
	
	private static final long serialVersionUID = -6475496069319020839L;
	
	/**
	 * Saves the main record first, then runs the sub-action named by act on the saved record. Any
	 * sub-row change therefore also stores the header fields that the form posted.
	 */
	protected void addRows(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		
		Clifor bean=null;
		ResParm rp = new ResParm(true, "");
		long l_id=getRequestLongParameter(req, "id_clifor");	
		bean=new Clifor(apFull);
		
		try {
			// The stored record is read before request fields are applied, so save() works on the
			// record for id_clifor.
			bean.findByPrimaryKey(l_id);
			
			fillObject(req, bean);
			
			rp= bean.save();
			// Exposes the id after save, so the page can show it once a new record gets its key.
			req.setAttribute("id_clifor", String.valueOf(bean.getId_clifor()));
			
			// Sub-actions run only after a successful save. A failed save shows the posted bean
			// together with the save error.
			if(rp.getStatus())
			{
					
				if (getAct(req).equals("addDD")) {
					DestinazioneDiversa row = new DestinazioneDiversa(apFull);
					fillObject(req, row);
					
					rp=bean.addDestinazioneDiversa(row);
					sendMessage(req, rp.getMsg());
					
					this.showBean(req, res);
				} else if (getAct(req).equals("delDD")) {
					DestinazioneDiversa row = new DestinazioneDiversa(apFull);
					long l_id_destinazioneDiversa=getRequestLongParameter(req, "id_destinazioneDiversa");
					// A zero id means no row was chosen, so the user gets READ_FAIL instead of a
					// delete.
					if(l_id_destinazioneDiversa!=0) {
						fillObject(req, row);
						bean.delDestinazioneDiversa(row);
						sendMessage(req, "Cancellazione Destinazione Diversa Effettuata");
					}
					else 
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_FAIL"));
					this.showBean(req, res);
				} else if (getAct(req).equals("modDD")) {
					DestinazioneDiversa row=new DestinazioneDiversa(apFull);
					long l_id_destinazioneDiversa=getRequestLongParameter(req, "id_destinazioneDiversa");
					if(l_id_destinazioneDiversa!=0) {
						row.findByPrimaryKey(l_id_destinazioneDiversa);
						// The loaded row is put on the request so the destination form opens
						// already filled for editing.
						req.setAttribute("destinazioneDiversa",row);
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_OK"));
					}
					else {
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_FAIL"));
					}
					this.showBean(req, res);
				} else if (getAct(req).equals("addContratto")) {
					
					Contratto row = new Contratto(apFull);
					fillObject(req, row);
					
					rp=bean.addContratto(row);
					sendMessage(req, rp.getMsg());
					
					this.showBean(req, res);
				} else if (getAct(req).equals("delContratto")) {
					Contratto row = new Contratto(apFull);
					long l_id_row=getRequestLongParameter(req, "id_contratto");
					if(l_id_row!=0) {
						fillObject(req, row);
						bean.delContratto(row);
						sendMessage(req, "Cancellazione Contratto Effettuata");
					}
					else 
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_FAIL"));
					this.showBean(req, res);
				} else if (getAct(req).equals("modContratto")) {
					Contratto row=new Contratto(apFull);
					long l_id_row=getRequestLongParameter(req, "id_contratto");
					if(l_id_row!=0) {
						row.findByPrimaryKey(l_id_row);
						// Same pattern as modDD, but the contract goes into the "beanC" attribute.
						req.setAttribute("beanC",row);
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_OK"));
					}
					else {
						sendMessage(req, AbMessages.getMessage(getLocale(req),"READ_FAIL"));
					}
					this.showBean(req, res);
				}else if (getAct(req).equals("addAllegato")) {
					AllegatoClifor row = new AllegatoClifor(apFull);
					fillObject(req, row);
					
					rp=bean.addAllegato(row);
					// The record is added first, then the uploaded file is moved, and the file
					// step's result is appended to the add result.
					rp.append(creaFileAllegato(bean, req, res));
					
					sendMessage(req,rp.getMsg());
					
					this.showBean(req, res);
				} else if (getAct(req).equals("delAllegato")) {
					AllegatoClifor row = new AllegatoClifor(apFull);
					fillObject(req, row);
					
					rp=bean.delAllegato(row);
					sendMessage(req, rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK") + ": Allegato Cancellato" : rp.getMsg());
					
					this.showBean(req, res);
					
				} else if (getAct(req).equals("delUser")) {
					Users row = new Users(apFull);
					long l_id_users=getRequestLongParameter(req, "id_users");
					
					if(l_id_users!=0) {
						row.findByPrimaryKey(l_id_users);
						
						// Unlinks the user only when it points to this record. Setting id_clifor
						// to 0 removes the link and keeps the user.
						if(row.getId_clifor() == bean.getId_clifor()) {
							row.setId_clifor(0);
							row.save();
							sendMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_OK") + ": Utente non più legato al record."); 
						}
						else
							sendMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_FAIL") + ": Utente non legato al record cliente/Fornitore!");
							
					}
					else 
						sendMessage(req, AbMessages.getMessage(getLocale(req),"SAVE_FAIL") + ": codice Utente nullo!");
					
					this.showBean(req, res);
				}
				
			}
			else {
				req.setAttribute("bean", bean);
				this.sendMessage(req, rp.getMsg());
				this.showBean(req, res);
			}
		} catch (Exception e) {
			forceMessage(req,AbMessages.getMessage(getLocale(req),"SAVE_FAIL"));
			
			this.showBean(req, res);
		}
	}
	
	/**
	 * Loads every lookup list and linked-row list the detail page uses, keyed by the attribute
	 * names the page reads.
	 */
	protected void fillComboAfterDetail(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Clifor bean=(Clifor)beanA;
		
		req.setAttribute("listaBancaAzienda", new Banca(apFull).findAll());
		req.setAttribute("listaUserClifor", bean.findUsers(0, 0));
		req.setAttribute("listaDD", bean.getDestinazioniDiverse());
		req.setAttribute("listaListini", new Listino(apFull).findNoListinoBase());
		req.setAttribute("listaTipoContratto", new TipoContratto(apFull).findAll());
		req.setAttribute("listaContratti", bean.getContratti());
		req.setAttribute("listaDocumenti", bean.getDocumenti());
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
		req.setAttribute("listaAllegati",bean.getAllegati(0));
		req.setAttribute("listaTipiAllegatoClifor",new TipoAllegatoClifor(apFull).findAll());
		req.setAttribute("listaTipiAllegatoClifor",new TipoAllegatoClifor(apFull).findAll());
		
		// Type lists are filtered by the record's flgTipo, so a record only offers types of its
		// own kind.
		TipoCliforCR CRT=new TipoCliforCR();
		CRT.setFlgTipoS(bean.getFlgTipo());
		req.setAttribute("listaTipoClifor",new TipoClifor(apFull).findByCR(CRT, 0, 0));
		
		CliforTipoCliforCR CRCTC=new CliforTipoCliforCR(apFull);
		CRCTC.setId_clifor(bean.getId_clifor());
		CRCTC.setFlgTipoClifor(bean.getFlgTipo());
		req.setAttribute("listaTipologie",new CliforTipoClifor(apFull).findByCR(CRCTC, 0, 0));
				
		DocumentoPagamentoCR CRdp=new DocumentoPagamentoCR();
		
			
		// Only the next statement is conditional: the saldo-type filter applies when
		// flgTipoSaldoMd is positive, while the clifor filter and the following lookups always
		// run.
		if(getRequestLongParameter(req, "flgTipoSaldoMd")>0)
			CRdp.setFlgTipoSaldo(getRequestLongParameter(req, "flgTipoSaldo"));
			
			CRdp.setId_clifor(bean.getId_clifor());
			req.setAttribute("CRDP",CRdp);
			req.setAttribute("listaPagamenti", new DocumentoPagamento(apFull).findSaldiByCR(CRdp, 0, 0));
			// Lists the records whose agent is this record.
			req.setAttribute("listaClientiAssociati",new Clifor(apFull).findByAgente(bean.getId_clifor()));
		
		//Contatti
			req.setAttribute("listaContatti",new Contatto(apFull).findByClifor(bean.getId_clifor()));
	
		// Customers ("C") get their payment-type rows and suppliers ("F") their physical
		// warehouses. Any other flgTipo gets neither.
		if("C".equals(bean.getFlgTipo()))
			req.setAttribute("listaCliforTipoPagamento", new CliforTipoPagamento(apFull).findByClifor(bean.getId_clifor()));
		
		if("F".equals(bean.getFlgTipo()))
			req.setAttribute("listaMagFisico", new MagFisico(apFull).findByClifor(bean.getId_clifor()));
		
		// Customer articles load only when the ARTICOLO_CLIENTE application parameter is true.
		if(getParm("ARTICOLO_CLIENTE").isTrue())
			req.setAttribute("listaArticoliCliente", new ArticoloCliente(apFull).findByClifor(bean.getId_clifor()));
		
	}
	
	/**
	 * Search page lookups: message templates for the queue action and the types that match the
	 * criteria's flgTipo.
	 */
	protected void fillComboAfterSearch(CRAdapter CRA, HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		CliforCR CR=(CliforCR)CRA;
		
		req.setAttribute("listaTemplateMsg", new TemplateMsg(apFull).findAll());
		req.setAttribute("listaTipiClifor", new TipoClifor(apFull).findByTipo(CR.getFlgTipo()));
	}

	protected DBAdapter getBean(HttpServletRequest req) {
		return new Clifor(getApFull(req));
	}	
	protected CRAdapter getBeanCR(HttpServletRequest req) {
		return new CliforCR(getApFull(req));
	}
	
	/**
	 * Lookups for an empty new-record form. The Ottoxmille list is loaded only here.
	 */
	@Override
	protected void  prepareNewRecord(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		
		req.setAttribute("listaTipoPagamento", new TipoPagamento(apFull).findByCR(new TipoPagamentoCR(), 0, 0));
		req.setAttribute("RI", new ReturnItem(req.getParameter("RI")));
		req.setAttribute("listaTipoContratto", new TipoContratto(apFull).findAll());
		req.setAttribute("listaTipiClifor", new TipoClifor(apFull).findAll());
		req.setAttribute("listaOttoxmille", new Ottoxmille(apFull).findAll());
	}

	@Override
	protected String getBeanPageName(HttpServletRequest req) {
		return super.getBeanPageName(req);	
	}
	
	@Override
	protected void otherCommands(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		
		// Merge: reads the record named by id_anagrafica, saves the posted fields, then calls
		// unisciClifor on it.
		if (getCmd(req).equals("join")) { 
			long l_id_anagrafica=getRequestLongParameter(req,"id_anagrafica");
			Clifor bean = new Clifor(apFull);
			bean.findByPrimaryKey(l_id_anagrafica);
			fillObject(req, bean);
			
			bean.save();
			ResParm rp = Clifor.unisciClifor(bean);
			
			if(rp.getStatus()) {
				this.sendMessage(req, "Unione Record eseguita correttamente.");
				// A successful merge clears the stored search criteria, so the next list does not
				// rely on the old criteria.
				req.getSession().removeAttribute(getATTR_CRBEAN(req));
			} 
			else {
				this.sendMessage(req, rp.getMsg());
			}
			
			
			this.showBean(req, res);

		}
		else if (getCmd(req).equals("creaCodaSms")) {
			// Recipients are chosen by ClienteCR criteria, not by the CliforCR used elsewhere.
			ClienteCR CR = new ClienteCR();
			fillObject(req, CR);
			Clifor bean = new Clifor(apFull);

			Vectumerator vec= bean.findByCR(CR, 0, 0);
			String l_msg=getRequestParameter(req, "testoMessaggio").trim();
			int i=0;
			int j=0;
			ResParm rp = new ResParm(true);
			// Empty text after trim sets an error and creates no messages.
			if(l_msg.isEmpty()) {
				rp.setStatus(false);
				rp.setMsg( "ERRORE! Testo del messaggio vuoto!");
			}
			else
				while (vec.hasMoreElements()) {
					Clifor	row=(Clifor)vec.nextElement();
					CodaMessaggi cm=new CodaMessaggi(apFull);
					// Records without a mobile number are counted in j and skipped. For example, 5
					// matches with 3 mobile numbers create 3 queue rows and report 2 without a
					// number.
					if(!row.getCellulare().isEmpty()) {
						cm.setCellulare(row.getCellulare());
						// Each queued row gets type flag 2, today's date and the same text.
						cm.setFlgTipo(2);
						cm.setDataCreazione(DBAdapter.getToday());
						cm.setTestoMessaggio(l_msg);
						cm.save();
						i++;
					}
					else j++;
					
				}

			if(rp.getStatus()) {
				this.sendMessage(req, "Creazione coda messaggi eseguita correttamente. Creati " + i + " messaggi sms. "+ j + " Clienti senza cellulare impostato.");
				req.getSession().removeAttribute(getATTR_CRBEAN(req));
			} 
			else {
				this.sendMessage(req, rp.getMsg());
			}
			
			
			this.search(req, res);

		}
		else if (getCmd(req).equals("creaCodaMsg")) {
			creaCodaMessaggi(req, res);
		}
		else if (getCmd(req).equals("rendiFlag")) {
			// The empty statement stops rendiFlag from reaching super.otherCommands.
			; // interrompo la funzione di base
		} 
		else {
			super.otherCommands(req, res);
		}
	}
	
	/**
	 * Builds a mailing list file from the posted criteria and answers with an HTML snippet that
	 * links to it.
	 */
	public void _creaMList(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);

		CliforCR CR=new CliforCR(apFull);
		fillObject(req, CR);
		Clifor bean = new Clifor(apFull);

		ResParm RP=bean.creaMailingListCR(CR);
		
		if(RP.getStatus()) {
			String fileML=getMailingListFileCR();
			StringBuilder sb=new StringBuilder();
			sb.append(RP.getMsg());
			sb.append("<br>");
			// The link is relative, two levels up, to the path returned by getMailingListFileCR.
			sb.append("<a href='../../"+ fileML + "' download>File Mailing list: " + fileML + "</a><br>");
			sendHtmlMsgResponse(req, res, sb.toString());
		}
		else {
			sendHtmlMsgResponse(req, res, "Errore creazione mailing list!!");
		}
	}	
	
	/**
	 * Fills a message queue for the records matching the criteria, using the template from
	 * id_templateMsg. The same confirmation is shown whatever creaCodaMessaggi returns.
	 */
	protected void creaCodaMessaggi(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);

		Clifor bean = new Clifor(apFull);
		CliforCR CR=new CliforCR(apFull);
		fillObject(req, CR);
		
		long l_id_templateMsg = getRequestLongParameter(req, "id_templateMsg");
		
		bean.creaCodaMessaggi(CR, l_id_templateMsg);
		
		this.sendMessage(req,"Coda messaggi creata...");
		this.search(req, res);
	}
		
	/**
	 * Moves the first uploaded file into the record's attachment directory as id_name. The lock on
	 * this servlet instance makes concurrent requests do their delete-then-rename one at a time.
	 */
	protected ResParm creaFileAllegato(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
		synchronized (this) {
			ResParm rp = new ResParm(true, "");
			
			Clifor bean = (Clifor)beanA;
			String targetDir=bean.getPathAllegato();
			
			File pathDir=new File(targetDir);
			if(!pathDir.exists()) pathDir.mkdirs();
			String targetFile=targetDir+"/"+ bean.getId_clifor() + "_";
			
			// Relies on the multipart step having stored both lists as request attributes. Only
			// element 0 of each list is used.
			Vectumerator completeFileNames=(Vectumerator)req.getAttribute("completeAttachName");
			Vectumerator fileNames=(Vectumerator)req.getAttribute("attachName");
			
			if(completeFileNames.hasMoreElements()) {
				String sourceFile = (String)completeFileNames.nextElement();
				String fileName = (String)fileNames.elementAt(0);
				targetFile+=fileName;
				// The name is checked after it is joined to the directory, so a name that resolves
				// outside targetDir is rejected before anything is moved.
				if(!isInsideDir(targetDir, targetFile))
					return new ResParm(false, "Errore! Nome file non valido");
				if(this.isFileExist(sourceFile)) {
					// Any old target is deleted first, because File.renameTo can fail when the
					// destination already exists.
					new File(targetFile).delete();
					new File(sourceFile).renameTo(new File(targetFile));
				}
			}
			
			return rp;
		}
	}
	
	/** Gli allegati: un file di qualunque tipo nella cartella temporanea, poi il comando. */
	@Override
	protected void manageMultipartRequest(HttpServletRequest req, HttpServletResponse res) {
		// When the multipart parameters are parsed, the request continues as a normal form
		// request. Otherwise the base handling takes over.
		if (manageMultipartRequestParameters(req, 10000, null, null, null, getPathTmpFull()))
			processNoEncTypeRequest(req, res);
		else
			super.manageMultipartRequest(req, res);
	}

	@Override
	protected boolean isLoadImageServlet() {
		return true;
	}

	/**
	 * Only act "lblInd" prints, as a Zebra label PDF for one record named after it. Other acts
	 * show the search list.
	 */
	protected void print(HttpServletRequest req, HttpServletResponse res) {
	
		try {
			
			if(getAct(req).equals("lblInd")) {
				long l_id=0;
				Clifor bean=null;
				
				l_id=getRequestLongParameter(req, "id_clifor");
				bean=new Clifor(getApFull(req));
				bean.findByPrimaryKey(l_id);
				
				this.sendPdf(res, bean.creaPdfEtichettaZebra(""), "Etichetta " + bean.getCognomeNome() + ".pdf");
			}
			else this.search(req, res);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks a VAT number without saving it: it is set on the loaded record, then tested for EU
	 * validity and for duplicates.
	 */
	public void _checkPiva(HttpServletRequest req, HttpServletResponse res) {
		try {
			Clifor bean=new Clifor(getApFull(req));
			bean.findByPrimaryKey(this.getRequestLongParameter(req, "id_clifor"));
			bean.setPIva(this.getRequestParameter(req, "pIva"));
			
			StringBuilder sb =new StringBuilder();
			
			if(!bean.isPivaComunitariaOk()) sb.append("Partita Iva Comunitaria NON VERIFICATA! ");
			if(bean.isPIvaDuplicated()) sb.append("Partita Iva duplicata!");
			
			// No warnings gives res=OK. Otherwise both warnings may be joined, for example
			// "ATTENZIONE! Partita Iva Comunitaria NON VERIFICATA! Partita Iva duplicata!".
			if(sb.length()==0)
				req.setAttribute("res", "OK");
			else {
				sb.insert(0,"ATTENZIONE! ");
				req.setAttribute("msg", sb.toString());
			}
			sendCmdJspFetchPageResponse(req, res);
		} catch (Exception e) {
			// On an exception no fetch response is sent, and the error goes only to handleDebug.
			handleDebug(e);
		}
	}
	
	/**
	 * Opens the receipt form for a document. The bean comes from request fields alone, and its
	 * id_documento selects the existing receipts.
	 */
	public void _modDocumento(HttpServletRequest req, HttpServletResponse res) {
		
		IncassoPagamento ip = new IncassoPagamento(getApFull(req));
		fillObject(req, ip);
		
		req.setAttribute("listaIncassi", ip.findByDocumento(ip.getId_documento(), 0, 0));
		
		req.setAttribute("beanIP", ip);
		this.showBean(req, res);
	}
	
	/**
	 * Opens an existing receipt for editing and lists the other receipts of the same document.
	 */
	public void _modIncasso(HttpServletRequest req, HttpServletResponse res) {
		long id_incassoPagamento = getRequestLongParameter(req, "id_incassoPagamento");
		
		IncassoPagamento ip = new IncassoPagamento(getApFull(req));
		ip.findByPrimaryKey(id_incassoPagamento);
		
		req.setAttribute("listaIncassi", ip.findByDocumento(ip.getId_documento(), 0, 0));
		
		req.setAttribute("beanIP", ip);
		this.showBean(req, res);
	}
	
	public void _addIncasso(HttpServletRequest req, HttpServletResponse res) {
		long id_incassoPagamento = getRequestLongParameter(req, "id_incassoPagamento");
		
		IncassoPagamento ip = new IncassoPagamento(getApFull(req));
		// The receipt is read first and the posted fields are applied on top, so save() works on
		// the row named by id_incassoPagamento.
		ip.findByPrimaryKey(id_incassoPagamento);
		fillObject(req, ip);
		
		ResParm rp=ip.save();
		
		req.setAttribute("listaIncassi", ip.findByDocumento(ip.getId_documento(), 0, 0));
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
	}
	
	public void _delIncasso(HttpServletRequest req, HttpServletResponse res) {
		long id_incassoPagamento = getRequestLongParameter(req, "id_incassoPagamento");
		
		IncassoPagamento ip = new IncassoPagamento(getApFull(req));
		ip.findByPrimaryKey(id_incassoPagamento);
		// id_documento was read before the delete, so the list is refreshed for the same document.
		ResParm rp=ip.delete();
		
		req.setAttribute("listaIncassi", ip.findByDocumento(ip.getId_documento(), 0, 0));
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
	}
	
	public void _printLista(HttpServletRequest req, HttpServletResponse res) {
		try {
			// Criteria and bean use getApFull() without the request, unlike most handlers here.
			CliforCR CR=new CliforCR(getApFull());
			Clifor bean=new Clifor(getApFull());
			fillObject(req, CR);
			
			this.sendPdf(res, bean.creaPdfListaClifor(CR), "Lista_Clifor.pdf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Allegati
	 */
	public void _delAllegato(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull=getApFull(req);
		Clifor bean = new Clifor(apFull);
		long l_id_clifor=getRequestLongParameter(req, "id_clifor");
		bean.findByPrimaryKey(l_id_clifor);
		
		AllegatoClifor row = new AllegatoClifor(apFull);
		fillObject(req, row);
		ResParm rp = bean.delAllegato(row);
		sendMessage(req, rp.getStatus() ? AbMessages.getMessage(getLocale(req),"SAVE_OK") + ": Allegato Cancellato" : rp.getMsg());
		
		this.showBean(req, res);
	}
	
	public void _delContatto(HttpServletRequest req, HttpServletResponse res) {
		long id_contatto=getRequestLongParameter(req, "id_contatto");
		Contatto contatto=new Contatto(getApFull(req));
		contatto.findByPrimaryKey(id_contatto);
		
		ResParm rp = contatto.delete();
		
		sendMessage(req, rp.getMsg());

		this.showBean(req, res);
	}
	
	
	/**
	 * Loads the contact, puts it in "beanContatto" for the form, then saves it with no request
	 * fields applied.
	 */
	public void _modifyContatto(HttpServletRequest req, HttpServletResponse res) {
		long id_contatto=getRequestLongParameter(req, "id_contatto");
		Contatto contatto=new Contatto(getApFull(req));
		
		contatto.findByPrimaryKey(id_contatto);
		
		req.setAttribute("beanContatto", contatto);
		
		ResParm rp=contatto.save();
		
		this.sendMessage(req, rp.getMsg());
		
		this.showBean(req, res);
	}
	
	public void _addContatto(HttpServletRequest req, HttpServletResponse res) {
		long id_contatto=getRequestLongParameter(req, "id_contatto");
		Contatto contatto=new Contatto(getApFull(req));
		
		// Read-then-fill, so save() works on the contact named by id_contatto.
		contatto.findByPrimaryKey(id_contatto);

		fillObject(req, contatto);
		
		ResParm rp=contatto.save();
		
		this.sendMessage(req, rp.getMsg());
		
		this.showBean(req, res);
	}
	
    /**
     * Genera un codice fittizio ("1" + id cliente a 10 cifre con zeri a sinistra)
     * e lo restituisce nell'attributo codFisc.
     */
    public void _pivaCee(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		Clifor bean = new Clifor(apFull);
		
		long l_id_clifor = this.getRequestLongParameter(req, "id_clifor");
		
		bean.findByPrimaryKey(l_id_clifor);
		
		// An id of 0 means the record has never been saved, so no code can be derived from it.
		if(bean.getId_clifor()>0) {
			String piva = "1" + DBAdapter.zeroLeft(bean.getId_clifor(), 10);
			req.setAttribute("codFisc", piva);
		}
		else
			sendMessage(req, "Errore! Utente non ancora salvato");
		
		// act "refresh" is set in both cases before the detail page is shown again.
		req.setAttribute("act", "refresh");
		
		this.showBean(req, res);
	}
    
	public void _printPdf(HttpServletRequest req, HttpServletResponse res) {
		try {
			CliforCR CR=new CliforCR(getApFull());
			Clifor bean=new Clifor(getApFull());
			fillObject(req, CR);
			
			this.sendPdf(res, bean.creaPdfListaClifor(CR), "Lista_Clifor.pdf");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	/**
	 * Stores one attachment. It is either named by fileNameOnServer_1 (a file already in the
	 * temporary directory) or taken from the upload map in the "_UFN" attribute.
	 */
	public void _addAllegato(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = this.getApFull(req);
		
		Clifor bean = new Clifor(apFull);
		long l_id_clifor = getRequestLongParameter(req, "id_clifor");
		
		bean.findByPrimaryKey(l_id_clifor);
		
		String fileName = getRequestParameter(req, "fileNameOnServer_1"); // accetto 1 solo allegato
		
		if(!fileName.isEmpty()) {
			
			// mv file da tmp al nuovo percorso 
			
			
			String targetDir = bean.getPathAllegato();
			File pathDir=new File(targetDir);
			
			if(!pathDir.exists()) pathDir.mkdirs();
			
			// sposta il file dalla cartella temporanea
			
			String targetFile = targetDir+"/"+ bean.getId_clifor() + "_" + fileName;
			String sourceFile = this.getPathTmpFull() + fileName;
			
			// Both paths must resolve inside their directories. This stops a name with ".."
			// segments from reading outside the temporary directory or writing outside the
			// attachment directory.
			if(!isInsideDir(this.getPathTmpFull(), sourceFile) || !isInsideDir(targetDir, targetFile)) {
				this.sendMessage(req, "Errore! Nome file non valido");
				this.showBean(req, res);
				return;
			}
			
			// A missing source file skips the move, but the attachment row is still created below.
			if(this.isFileExist(sourceFile)) {
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}
			
			// crea il record dell'allegato 
			AllegatoClifor row = new AllegatoClifor(apFull);
			
			fillObject(req, row);	
			row.setNomeFile(fileName);
			
			ResParm rp=bean.addAllegato(row);
			this.sendMessage(req, rp.getMsg());
			this.showBean(req, res);
		} else {
			@SuppressWarnings("unchecked") 
			HashMap<String, String> uploadedImages= 
				(HashMap<String, String>) req.getAttribute("_UFN"); //[_UFN=Uploaded File Name]
			
			String currentFullFileName="";
			String currentFileName="";

			// Only the first map entry is used: its key is the file name and its value the full
			// temporary path. An empty map leaves both names as empty strings.
			if(!uploadedImages.isEmpty()) {
				Iterator<Map.Entry<String, String>> iterator=uploadedImages.entrySet().iterator();
				if(iterator.hasNext()) {
					Map.Entry<String, String> entry=iterator.next();
					currentFullFileName=entry.getValue();
					currentFileName=entry.getKey();

				}
			}
				
			fileName = currentFileName; // accetto 1 solo allegato

			String targetDir = bean.getPathAllegato();
			File pathDir=new File(targetDir);
			
			if(!pathDir.exists()) pathDir.mkdirs();
			
			// sposta il file dalla cartella temporanea
			
			String targetFile = targetDir+"/"+ bean.getId_clifor() + "_" + fileName;
			String sourceFile = currentFullFileName;
			
			// Only the target is checked here, because the source path comes from the upload step
			// and not from a request parameter.
			if(!isInsideDir(targetDir, targetFile)) {
				this.sendMessage(req, "Errore! Nome file non valido");
				this.showBean(req, res);
				return;
			}
			
			if(this.isFileExist(sourceFile)) {
				new File(targetFile).delete();
				new File(sourceFile).renameTo(new File(targetFile));
			}
						
			// crea il record dell'allegato 
			AllegatoClifor row = new AllegatoClifor(apFull);
			
			fillObject(req, row);	
			row.setNomeFile(fileName);
			
			ResParm rp=bean.addAllegato(row);
			this.sendMessage(req, rp.getMsg());
			this.showBean(req, res);	
		}
		
		
	}
	/**
	 * Compares canonical paths, so "." and ".." segments are resolved first. With dir /data/att,
	 * the path /data/att/12_a/../../x becomes /data/x and is rejected. The trailing separator also
	 * stops /data/attic from matching /data/att. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String full = new File(path).getCanonicalPath();
			return full.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
    /**
     * Genera un codice fittizio ("EX1" + id cliente a 8 cifre con zeri a sinistra)
     * e lo restituisce nell'attributo codFisc.
     */
    public void _pivaExtraCee(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = getApFull(req);

		Clifor bean = new Clifor(apFull);
		
		long l_id_clifor = this.getRequestLongParameter(req, "id_clifor");
		
		bean.findByPrimaryKey(l_id_clifor);
		
		if(bean.getId_clifor()>0) {
			// Same scheme as _pivaCee, but with the "EX1" prefix and eight-digit padding.
			String piva = "EX1" + DBAdapter.zeroLeft(bean.getId_clifor(), 8);
			req.setAttribute("codFisc", piva);
		}
		else
			sendMessage(req, "Errore! Utente non ancora salvato");
		
		req.setAttribute("act", "refresh");
		
		this.showBean(req, res);
	}
    
    /**
     * After the normal save, a positive id_tipoCliforE also links that type to the record, then
     * the base afterSave runs.
     */
    @Override
    protected ResParm afterSave(DBAdapter beanA, HttpServletRequest req, HttpServletResponse res) {
    	ApplParmFull apFull = this.getApFull(req);
    	
    	Clifor bean = (Clifor)beanA;
    	
    	if(getRequestLongParameter(req, "id_tipoCliforE")>0) {
    		CliforTipoClifor ctc = new CliforTipoClifor(apFull);
    		ctc.setId_clifor(bean.getId_clifor());
    		ctc.setId_tipoClifor(getRequestLongParameter(req, "id_tipoCliforE"));
    		bean.addTipologia(ctc);
    	}
    	
    	return super.afterSave(beanA, req, res);
    }
    
	public void _addArticoloCliente(HttpServletRequest req, HttpServletResponse res) {
		long l_id=getRequestLongParameter(req,"id_articoloCliente");
		ArticoloCliente bean=new ArticoloCliente(getApFull(req));
		
		// Read then fill: a stored customer article is updated, and save() decides what happens
		// for other ids.
		bean.findByPrimaryKey(l_id);
		fillObject(req, bean);
		
		ResParm rp=bean.save();
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
	}
	
	public void _delArticoloCliente(HttpServletRequest req, HttpServletResponse res) {
		long l_id=getRequestLongParameter(req,"id_articoloCliente");
		ArticoloCliente bean=new ArticoloCliente(getApFull(req));
		
		bean.findByPrimaryKey(l_id);
		ResParm rp=bean.delete();
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
	}
	
	public void _addTipoPagamento(HttpServletRequest req, HttpServletResponse res) {
		long id_cliforTipoPagamento = getRequestLongParameter(req, "id_cliforTipoPagamento");
		CliforTipoPagamento ctp = new CliforTipoPagamento(getApFull(req));
		ctp.findByPrimaryKey(id_cliforTipoPagamento);
		fillObject(req, ctp);
		// Set after fillObject, so the id_tipoPagamentoCli parameter overrides whatever fillObject
		// wrote to this field.
		ctp.setId_tipoPagamento(getRequestLongParameter(req, "id_tipoPagamentoCli"));
		ResParm rp = ctp.save();
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
		
	}
	
	public void _delTipoPagamento(HttpServletRequest req, HttpServletResponse res) {
		long id_cliforTipoPagamento = getRequestLongParameter(req, "id_cliforTipoPagamento");
		CliforTipoPagamento ctp = new CliforTipoPagamento(getApFull(req));
		ctp.findByPrimaryKey(id_cliforTipoPagamento);
		ResParm rp = ctp.delete();
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);
		
	}
	
	/**
	 * The type id comes from id_tipoCliforAdd and is set after fillObject. The owning record is
	 * reached through row.getClifor(), so id_clifor must come from the request.
	 */
	public void _addTipologia(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = this.getApFull(req);
		
		long id_=getRequestLongParameter(req, "id_tipoCliforAdd");
	
		CliforTipoClifor row = new CliforTipoClifor(apFull);
		fillObject(req, row);
		row.setId_tipoClifor(id_);
		
		ResParm rp=row.getClifor().addTipologia(row);
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);		
	}
	
	public void _delTipologia(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = this.getApFull(req);
		
		long id_=getRequestLongParameter(req, "id_tipoCliforAdd");
	
		CliforTipoClifor row = new CliforTipoClifor(apFull);
		fillObject(req, row);
		row.setId_tipoClifor(id_);
		
		// Removal uses the same id_tipoCliforAdd parameter as _addTipologia.
		ResParm rp=row.getClifor().delTipologia(row);
		this.sendMessage(req, rp.getMsg());
		this.showBean(req, res);		
	}
	
	/**
	 * Changes a flag on the record named by id_cliforF, using the value of "flg", then returns to
	 * the search list with the outcome.
	 */
	public void _cambiaFlg(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = this.getApFull(req);

		Clifor bean=new Clifor(apFull);
		long l_id=getRequestLongParameter(req,"id_cliforF");
		String l_flg=getRequestParameter(req,"flg");
		bean.findByPrimaryKey(l_id);
		
		ResParm rp=bean.cambiaFlg(l_flg);

		if(rp.getStatus())
			this.sendMessage(req, "Aggiornamento Effettuato");
		else 
			this.sendMessage(req, "Errore! " + rp.getMsg());
			
		req.setAttribute("id_articolo", "0");
		this.search(req, res);
	}
	
	public void _creaReportCsv(HttpServletRequest req, HttpServletResponse res) {
		ApplParmFull apFull = this.getApFull(req);
		
		CliforCR CR=new CliforCR(apFull);
		
		fillObject(req, CR);
		
		Clifor bean=new Clifor(apFull);
		
		// creaFileCvs writes the file for the criteria. The link then uses CR.getFileName(), so it
		// is read after the file is created.
		bean.creaFileCvs(CR);
		
		this.sendHtmlMsgResponse(req, res, "<a href='../../"+ CR.getFileName() +"' target='_blank'>File export in formato cvs (Excel)</a>");
	}
	
}
