package it.quamezo.contab;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.AbMessages;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface  {

	private String id_documentoXpay;

	/**
	 *
	 * Aggiunge una riga articolo ad un documento
	 * il metodo effettua un salvataggio
	 *
	 */
	public final static synchronized ResParm addRigaDocumento(DocumentoInterface doc, RigaDocumento row) {

		// A failed check stops the add before anything is deleted or saved.
		ResParm rp=doc.checkEMSTA();
		if (!rp.getStatus()) return new ResParm(false, "ATTENZIONE! Tentativo di aggiungere una riga documento: "+ rp.getMsg());
		// With USA_MAGAZZINO set, the other method does all the work and none of the checks below
		// run here.
		if (doc.getParm("USA_MAGAZZINO").isTrue())
			return addRigaDocumentoMagArticolo(doc, row);
		RigaDocumento RD=new RigaDocumento(doc.getApFull());
				
		double l_quantitaDisponibileMagPartenza=0;
		double l_quantitaDisponibileTuttiMagazziniInterniEsterni=0;
		double l_quantitaDisponibileMagazziniInterni=0;
		
		long l_id_magFisicoPartenza=row.getDocumento().getId_magFisicoPartenza();
		long l_id_magFisicoArrivo=row.getDocumento().getId_magFisicoArrivo();

		rp=new ResParm(true);
		RigaDocumento rowOnDb=new RigaDocumento(doc.getApFull());
		rowOnDb.findByPrimaryKey(row.getId_rigaDocumento());
		// A serial on an article without mass serials always means one piece, so quantity and UDM
		// quantity are forced to 1 before any check.
		if (!row.getSeriale().trim().isEmpty()&& row.getArticolo().getFlgSerialiMassivi()==0) {
			row.setQuantita(1);
			row.setQuantitaUdm(1);
		}
		// articolo, variante o seriale cambiati: la riga esistente viene eliminata e reinserita
		if (rowOnDb.getDBState()==1 && (( rowOnDb.getId_articolo()!=row.getId_articolo() ) || ( rowOnDb.getId_articoloVariante()!=row.getId_articoloVariante() ) || ( !rowOnDb.getSeriale().equals(row.getSeriale()) ) )) {
			// The row is reset to id 0 and state 0 so the following save inserts it as a new row.
			rp=rowOnDb.delete();
			if (!rp.getStatus()) return rp;
			row.setId_rigaDocumento(0);
			row.setDBState(0);
		}


		// controlliamo se l'articolo è disponibile in magazzino partenza

		if (row.getId_articolo()!=0 && l_id_magFisicoPartenza>0) {
			RD.findMagDisponibilitaPuntuale(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), row.getSeriale(),l_id_magFisicoPartenza, 0, 0);
			l_quantitaDisponibileMagPartenza=RD.getQuantita();

			// The stored row's quantity is already taken from the starting warehouse, so it is
			// added back. For example, 2 available plus 3 on the row allows editing the row up to
			// 5.
			if (rowOnDb.getDBState()==1) {
				// reuperco la quantità del seriale
				l_quantitaDisponibileMagPartenza=l_quantitaDisponibileMagPartenza+rowOnDb.getQuantita();
			} 

			// Availability is enforced only for warehouse types 1 to 8 and only for non-return
			// rows.
			if (row.getArticolo().getTipo().getFlgTipoMagazzino()>0 && 
					row.getArticolo().getTipo().getFlgTipoMagazzino()<9 &&
					row.getId_articolo()!=0 && 
					l_id_magFisicoPartenza!=0 && 
					row.getFlgReso()==0 && 
					l_quantitaDisponibileMagPartenza < row.getQuantita()) { 
				rp.setStatus(false);
				rp.setMsg("Attenzione. Tentativo di utilizzare un articolo non disponibile");
				return rp;
			}
		}

		// controllo articoli impegnati
		if (row.getId_articolo()!=0 && l_id_magFisicoPartenza>0) {
			// The reservation check runs only for new rows, non-returns and a type-1 starting
			// warehouse, and only when the reservation is not ignored.
			if (row.getDocumento().getMagFisicoPartenza().getFlgTipo()==1 &&
					row.getArticolo().getTipo().getFlgTipoMagazzino()>0 && 
					row.getArticolo().getTipo().getFlgTipoMagazzino()<9 &&
					row.getId_articolo()!=0 &&
					rowOnDb.getDBState()==0 && row.getFlgReso()==0 && 
					row.getFlgIgnoraPrenotazione()==0) { 
				double totArticoliEffettivi=0;

				if (row.getSeriale().isEmpty()) {
					RD.findMagDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0);
					l_quantitaDisponibileMagazziniInterni=RD.getQuantita();
					// Effective quantity is internal stock minus committed stock. For example, 5
					// on hand with 3 committed gives 2.
					totArticoliEffettivi=l_quantitaDisponibileMagazziniInterni-row.getTotArticoliImpegnati(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia());

				} else {
					// CASO SERIALE

					RigaDocumento rd=new RigaDocumento(row.getApFull());
					rd.findRigaImpegnoBySeriale(row.getId_articolo(), row.getId_articoloVariante(), row.getSeriale());
					if (rd.getDBState()==1) {
						if (row.getFlgIgnoraPrenotazione()==1) {
							rd.setSeriale("");
							rd.save();
							totArticoliEffettivi=1;
						} else totArticoliEffettivi=0;
					} else {
					RD.findMagDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(), null, 0);
					l_quantitaDisponibileMagazziniInterni=RD.getQuantita();
					totArticoliEffettivi=l_quantitaDisponibileMagazziniInterni-row.getTotArticoliImpegnati(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia());

					}

					if (totArticoliEffettivi<=0) {
						rp.setStatus(false);
						rp.setMsg("Attenzione. L'articolo è in magazzino ma non disponibile perchè risulta impegnato. ");
						return rp;
					}
				}
			} 
		}

		// controlliamo se l'articolo con il seriale è già stato inserito nei magazzini interni esteni committenti
		if (l_id_magFisicoArrivo>0 &&
				(row.getDocumento().getMagFisicoArrivo().getFlgTipo()==1 || row.getDocumento().getMagFisicoArrivo().getFlgTipo()==2) && 
				!row.getSeriale().trim().isEmpty() && 
				row.getArticolo().getTipo().getFlgTipoMagazzino()==2 && 
				rowOnDb.getDBState()==0 
				) { 
			// With SERIALI_UNIVOCI, a serial is searched across the whole article. Otherwise it is
			// matched on variant and size as well.
			if (RD.getParm("SERIALI_UNIVOCI").isTrue()) {
				RD.findMagDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articolo(), row.getSeriale(),0);
			} else
				RD.findMagDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articolo(), row.getId_articoloVariante(), row.getId_articoloTaglia(),row.getSeriale(), 0);
			l_quantitaDisponibileTuttiMagazziniInterniEsterni=RD.getQuantita();
			// Any quantity of 1 or more means the serial is already loaded, so the row is refused.
			if (l_quantitaDisponibileTuttiMagazziniInterniEsterni>=1)  {
				rp.setStatus(false);
				rp.setMsg("Attenzione. Stai inserendo un seriale già caricato in magazzino.");
				return rp;
			}
		}

		// With mass serials, a quantity of N becomes N rows of quantity 1, skipped for document
		// type 3. The cast truncates, so a quantity of 2.7 gives 2 rows.
		long l_numSeriali=1;
		if (doc.getTipoDocumento().getFlgTipologia()!=3) {
			if (row.getArticolo().getFlgSerialiMassivi()==1 && row.getQuantita()>1) {
				l_numSeriali=(long) row.getQuantita();
				row.setQuantita(1d);
				row.setQuantitaUdm(1d);
			}
		}
		//	 Inserimento Massivo Seriali 


		for (int i=0;i<l_numSeriali;i++) {
			RigaDocumento bean=new RigaDocumento(doc.getApFull());
			// An existing id reloads the stored row. Otherwise a single-line article merges into
			// the first row with the same size, variant or article, and the quantities are summed.
			// Serial-type articles (warehouse type 2) merge only for document types 3 and 4.
			if (row.getId_rigaDocumento()!=0)  
				bean.findByPrimaryKey(row.getId_rigaDocumento());
			else if (row.getId_articolo()!=0 && 
					row.getFlgSingleLineArt()==1 &&
							(doc.getTipoDocumento().getFlgTipologia()==3 || doc.getTipoDocumento().getFlgTipologia()==4 ||
									row.getArticolo().getTipo().getFlgTipoMagazzino()!=2 ) //se è un seriale e deve essere messa una sola riga del seriale non si deve sovrap,pare 
					) {
				if (row.getId_articoloTaglia()!=0) 
					bean.findFirstByDocumentoArticoloTaglia(row.getId_documento(), row.getId_articoloTaglia());
				else if (row.getId_articoloVariante()!=0) 
					bean.findFirstByDocumentoArticoloVariante(row.getId_documento(), row.getId_articoloVariante());
				else if (row.getId_articolo()!=0) 
					bean.findFirstByDocumentoArticolo(row.getId_documento(), row.getId_articolo());												
				row.setId_rigaDocumento(bean.getId_rigaDocumento());
				row.addQuantita(bean.getQuantita());
			} 				
			// DBState and quantitaOld come from the loaded row, so save updates a found row and
			// inserts when nothing was found.
			row.setDBState(bean.getDBState());
			row.setQuantitaOld(bean.getQuantitaOld());
			row.setId_documento(doc.getId_documento());
			rp.append(row.save());
			if (!rp.getStatus()) return rp;
			// aggiungiamo al seriale
			if (l_numSeriali>1) {
				// Each extra row gets the next numeric serial, kept at the original length. For
				// example, "0098" with quantity 3 gives 0098, 0099 and 0100. A non-numeric serial
				// stops here, and rows saved in earlier loops stay saved.
				long currentSeriale=0;
				String newSeriale=null;
				try {
					currentSeriale=Long.valueOf(row.getSeriale());
					currentSeriale=currentSeriale+1;
					newSeriale=zeroLeft(currentSeriale,row.getSeriale().length());
					row.setSeriale(newSeriale);
					row.setId_rigaDocumento(0);
					row.setDBState(0);
				} catch (Exception e) {
					rp.setStatus(false);
					rp.setMsg("Errore! seriale non numerico per carico massivo: "+row.getSeriale());
					return rp;
				}
			}
		}

		if (rp.getStatus())
			rp.setMsg(AbMessages.getMessage("SAVE_OK"));
		return rp;

	}	

	
	/**
	 * Each row is copied under a new id and only then is the old one deleted, so the rows get new
	 * ids in riferimento order. Processing stops at the first failed save or delete.
	 */
	public final static synchronized ResParm riordinaRigheDocPerRiferimentoOld(DocumentoInterface doc) {
		ResParm rp=new ResParm(true);
		String TAG_THREAD_MSG="RIORDINO RIGHE";
		Vectumerator<RigaDocumento> vecRD=doc.findRigheDocumentoOBRiferimento(0, 0);			
		StatusMsg.updateMsgByTag(doc.getApFull(),TAG_THREAD_MSG, "...inizio ...");
		int i=0;
		int totRighe=vecRD.getTotNumberOfRecords();
		while (vecRD.hasMoreElements() && rp.getStatus()) {
			i++;
			RigaDocumento row=vecRD.nextElement();
			StatusMsg.updateMsgByTag(doc.getApFull(),TAG_THREAD_MSG, "riga "+i+ " su "+totRighe);
			try {
				RigaDocumento rowNew=(RigaDocumento) row.clone();
				rowNew.setId_rigaDocumento(0);
				rowNew.setDBState(0);
				rp=rowNew.save();
				if (rp.getStatus())
					rp=row.delete();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}		
		}
		if (rp.getStatus()) 
			rp.setMsg("Riordino righe per riferimento completato");
		StatusMsg.deleteMsgByTag(doc.getApFull(),TAG_THREAD_MSG);
		return rp;

	}
	
	/**
	 * Sums cut metres per fabric colour as metres per piece times row quantity. For example, 1.5 m
	 * with rows of 10 and 4 gives 21 m. Rows with a variant use only the variant's fabrics.
	 */
	public final static synchronized Vectumerator<ArticoloTessutoColore> findTessutiPerTaglio(Documento bean) {
		ResParm rp=new ResParm(true);
		boolean debug=false;
		String debugIngo="findTessutiPerTaglio";
		
		HashMap<Long, ArticoloTessutoColore> hmTess = new HashMap<Long, ArticoloTessutoColore>();
		
		Vectumerator<RigaDocumento> vec=bean.findRigheDocumento(0,0,0);
		while(vec.hasMoreElements()){
			RigaDocumento row=vec.nextElement();
			//Se c'è una variante lavoro solo con le varianti
			if(row.getId_articoloVariante()>0) {
				Vectumerator<ArticoloArticoloTessuto> vecAAT=row.getArticoloVariante().findArticoliTessuto();
				while (vecAAT.hasMoreElements()) {
					ArticoloArticoloTessuto rowAAT= vecAAT.nextElement();
					logDebug(debug, rowAAT.getId_articoloTessuto()+" "+rowAAT.getId_articoloTessutoColore() +" "+rowAAT.getArticoloTessutoColore().getDescrizioneCompleta()+" "+rowAAT.getMtATT() );
					ArticoloTessutoColore atc;
					DoubleOperator dop;
					// An entry already in the map keeps accumulating on the same object. A new one
					// starts from zero.
					if (hmTess.containsKey(rowAAT.getId_articoloTessutoColore())) {
						atc=hmTess.get(rowAAT.getId_articoloTessutoColore());
						dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
					} else {
						atc = rowAAT.getArticoloTessutoColore();
						dop = new DoubleOperator();

					}
					
					DoubleOperator dopRow = new DoubleOperator(rowAAT.getMtATT());
					NumeroTeliRiga ntr = row.getNumeroTeliRigaByTessuto(row.getId_rigaDocumento());
					
					System.out.println("findTessutiPerTaglio num teli riga: "+ntr.getNumTeliRiga()+ " capi per telo: "+row.getCapiPerTelo()+ " quantita': "+row.getQuantita());
					
					dopRow.multiply(row.getQuantita());
					dop.add(dopRow.getResult());
					atc.setMtLavorazioneTaglio(dop.getResult());
					hmTess.put(rowAAT.getId_articoloTessutoColore(), atc); 
				}
			} else { 
				if(row.getId_articolo()>0){
					Vectumerator<ArticoloArticoloTessuto> vecAAT=row.getArticolo().findArticoliTessuto();
					while (vecAAT.hasMoreElements()) {
						ArticoloArticoloTessuto rowAAT= vecAAT.nextElement();
						ArticoloTessutoColore atc;
						DoubleOperator dop;
						if (hmTess.containsKey(rowAAT.getId_articoloTessutoColore())) {
							atc=hmTess.get(rowAAT.getId_articoloTessutoColore());
							dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
						} else {
							atc = rowAAT.getArticoloTessutoColore();
							dop = new DoubleOperator();
						}
						DoubleOperator dopRow = new DoubleOperator(rowAAT.getMtATT());
						dopRow.multiply(row.getQuantita());
						dop.add(dopRow.getResult());
						atc.setMtLavorazioneTaglio(dop.getResult());
						hmTess.put(rowAAT.getId_articoloTessutoColore(), atc);	
					}
				}
			}

		}
		// The result order follows HashMap iteration, so it is not fixed.
		Vectumerator<ArticoloTessutoColore> vecRes = new Vectumerator<ArticoloTessutoColore>();	   

		Set<Long> keySet = hmTess.keySet();
		for (Long key : keySet) {
			ArticoloTessutoColore atc =hmTess.get(key);
			vecRes.add(atc);
			logDebug(debug,"art tess:"+atc.getId_articoloTessuto()+" art tess col: "+
					atc.getId_articoloTessutoColore()+" mt"+atc.getMtLavorazioneTaglio());

		}

		return vecRes;
	}
	
	/**
	 * Only links without a colour (colour id 0) are collected. Document rows then add their metres
	 * to fabrics found in the map, starting from the value the fabric object already holds.
	 */
	public final static synchronized Vectumerator<ArticoloTessuto> findTessutiBasePerTaglio(Documento bean) {
		ResParm rp=new ResParm(true);
		boolean debug=false;
		String debugIngo="findTessutiBasePerTaglio";
Vectumerator<ArticoloTessuto> vecRes = new Vectumerator<ArticoloTessuto>();
		
		Vectumerator<ArticoloArticoloTessuto> vec=bean.getArticolo().findArticoliTessuto(); 
		
		HashMap<Long, ArticoloTessuto> hmTess = new HashMap<Long, ArticoloTessuto>();
		while(vec.hasMoreElements()){
			ArticoloArticoloTessuto rowAAT=vec.nextElement();
			if(rowAAT.getId_articoloTessutoColore()==0){
				System.out.println(rowAAT.getId_articoloTessuto());
				if(hmTess.containsKey(rowAAT.getId_articoloTessuto())){
					ArticoloTessuto at = hmTess.get(rowAAT.getId_articoloTessuto());
				} else {
					ArticoloTessuto at = rowAAT.getArticoloTessuto();
					hmTess.put(rowAAT.getId_articoloTessuto(), at);
				}
			}
		}

		Vectumerator<RigaDocumento> vecRD=bean.findRigheDocumento(1,0,0,0);
		while(vecRD.hasMoreElements()){
			RigaDocumento rowRD = vecRD.nextElement();
			System.out.println(rowRD.getId_articoloTessuto());
			if(hmTess.containsKey(rowRD.getId_articoloTessuto())){
				ArticoloTessuto at = hmTess.get(rowRD.getId_articoloTessuto());
				DoubleOperator dop = new DoubleOperator (at.getMtLavorazioneTaglio());
				dop.add(rowRD.getMt());
				at.setMtLavorazioneTaglio(dop.getResult());
				hmTess.put(rowRD.getId_articoloTessuto(), at);
			}
		}
		
		
		
		Set<Long> keySet = hmTess.keySet();
		for (Long key : keySet) {
			vecRes.add(hmTess.get(key));
		}
		
		return vecRes;
	}


	private String getNuovoProgressivoDocumentoXpay() {

		// The value is current milliseconds plus a random 0 to 999. For example, 1000000 plus 437
		// gives "1000437".
		return String.valueOf( Calendar.getInstance().getTimeInMillis() + (long)(Math.random()*1000));
	}

	@Override
	public String getId_documentoXpay() {
		// An empty id is reported as null, and null stays null.
		if(id_documentoXpay!=null && id_documentoXpay.isEmpty())
			return null;
		else
			return id_documentoXpay;
	}
	
	public String getId_documentoCript(){
		return crypt(String.valueOf(this.getId_documento()));
	}

	@Override
	public void setId_documentoXpay(String id_ordineIG) {
		this.id_documentoXpay = id_ordineIG;
	}

	@Override
	public ResParm agiornaNuovoId_documentoXpay() {
		ResParm rp=new ResParm();
		// A new id is assigned only to a document already stored (DBState 1).
		if (this.getDBState()==1) {
			setId_documentoXpay(getNuovoProgressivoDocumentoXpay());
			rp=super.save();
		} else {
			rp.setStatus(false);
			rp.setMsg("agiornaNuovoId_documentoXpay: Documento nullo");
		}
		return rp;
	}
	@Override
	public void findByDocumentoXpay(String l_id_documentoXpay) {

		String s_Sql_Find = "select A.* from DOCUMENTO as A where id_documentoXpay=?";
		PreparedStatement stmt = null;
		try {
			stmt = this.getConn().prepareStatement(s_Sql_Find);
			stmt.setString(1, l_id_documentoXpay);

			// Only the first matching record is loaded. Errors go to handleDebug and are not
			// thrown.
			this.findFirstRecord(stmt);

		} catch (Exception e) {
			handleDebug(e, 2);
		}

	}
	
}
