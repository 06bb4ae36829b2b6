package it.quamezo.contab;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.art.Articolo;
import it.quamezo.art.Taglia;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

@SuppressWarnings("serial")
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
	private long flgBarcodeType;
	private long flgBarcodeSequenzaNumeri;	
	/**
	 * New documents start with stato lavorazione 100.
	 */
	private long flgStatoLavorazione = 100;
	private String ordineCodiceCIG;
	private String ordineCodiceCUP;
	private Articolo articolo;
	private long id_articolo;
	private long id_taglia;
	private Taglia taglia;
	private String causale;
	private long totaleColpi;

	public long getFlgStatoLavorazione() {
		return flgStatoLavorazione;
	}

	public String getStatoLavorazione() {
		return getStatoLavorazione(getFlgStatoLavorazione());
	}

	public void setFlgStatoLavorazione(long flgStatoLavorazione) {
		this.flgStatoLavorazione = flgStatoLavorazione;
	}

	public double getMtTotali() {
		// Metres are only computed for saved documents whose type has tipologia 200; every other
		// case gives 0.
		if(getId_documento() != 0 && getTipoDocumento().getFlgTipologia() == 200)
			return new LavPezza(getApFull()).getTotMetriByDocumentoDTESS(getId_documento(), false);
		else
			return 0;
	}

	public long getPezzeTotali() {
		// An unsaved document gives 0 without querying.
		if(getId_documento() > 0)
			return new LavPezza(getApFull()).getTotPezzeByDocumentoDTESS(getId_documento());
		else
			return 0;
	}

	public long getPezzeTotaliInviate() {
		if(getId_documento() > 0)
			return new LavPezza(getApFull()).getTotPezzeInviateByDocumentoDTESS(getId_documento());
		else
			return 0;
	}

	public long getPezzeTotaliFatturate() {
		if(getId_documento() > 0)
			return new LavPezza(getApFull()).getTotPezzeFatturateByDocumentoDTESS(getId_documento());
		else
			return 0;
	}

	public long getStacchiTotali() {
		if(getId_documento() > 0)
			return new RigaDocumento(getApFull()).getTotalePezzeStacchiByDocumento(getId_documento());
		else
			return 0;
	}
	public long getFlgBarcodeType() {
		return flgBarcodeType;
	}
	public void setFlgBarcodeType(long flgBarcodeType) {
		this.flgBarcodeType = flgBarcodeType;
	}

	public long getFlgBarcodeSequenzaNumeri() {
		return flgBarcodeSequenzaNumeri;
	}

	public void setFlgBarcodeSequenzaNumeri(long flgBarcodeSequenzaNumeri) {
		this.flgBarcodeSequenzaNumeri = flgBarcodeSequenzaNumeri;
	}

	public String getBarcodeType() {
		return getBarcodeType(getFlgBarcodeType());
	}

	public String getOrdineCodiceCIG() {
		// Null comes back as an empty string; other values are trimmed.
		return ordineCodiceCIG == null ? "" : ordineCodiceCIG.trim();
	}

	public String getOrdineCodiceCUP() {
		return ordineCodiceCUP == null ? "" : ordineCodiceCUP.trim();
	}

	public void setOrdineCodiceCIG(String ordineCodiceCIG) {
		this.ordineCodiceCIG = ordineCodiceCIG;
	}

	public void setOrdineCodiceCUP(String ordineCodiceCUP) {
		this.ordineCodiceCUP = ordineCodiceCUP;
	}

	public ResParm addRigaDocumentoDaPrelevareOLD(RigaDocumento rddp, double l_qtaDaPrelevare) {
		// qui dentro sistemato il documento ordine a prelevato o no
		ResParm rp = new ResParm(false);
		// Nothing is taken or moved unless checkEMSTA passes; otherwise the returned status
		// carries the error message set below.
		rp = checkEMSTA();
		if(rp.getStatus()) {
			DoubleOperator dop = new DoubleOperator(l_qtaDaPrelevare);		
			Vectumerator<RigaDocumento> vec = findRigheDocumentoByArticoloArticoloVariante(rddp.getId_articolo(), rddp.getId_articoloVariante());
			while(vec.hasMoreElements()) {
				RigaDocumento row = (RigaDocumento) vec.nextElement();
				if(row.getId_articolo() == rddp.getId_articolo() && row.getId_articoloVariante() == rddp.getId_articoloVariante() && row.getQuantita() != 0) {
					RigaDocumentoP rdp = new RigaDocumentoP(getApFull());
					rdp.setId_rigaDocumento(row.getId_rigaDocumento());
					rdp.setId_documento(row.getId_documento());
					rdp.setId_rigaDocumentoPrelevata(rddp.getId_rigaDocumento());
					// The quantity taken from this row is the smaller of the row quantity and what
					// is still to be taken. For example, 5 remaining against a row of 8 takes 5.
					if(row.getQuantita() <= dop.getResult())
						rdp.setQuantitaPrelevata(row.getQuantita());
					else
						rdp.setQuantitaPrelevata(dop.getResult());				
					rp = row.addRigaDocumentoP(rdp);
					// genera un movimento legato alla rigadocumentoP
					try {
						RigaDocumento rd = (RigaDocumento) row.clone();
						rd.setId_rigaDocumento(0);
						rd.setDBState(0);
						rd.setId_rigaDocumentoMov(row.getId_rigaDocumento());
						rd.setId_rigaDocumentoPrelevata(rddp.getId_rigaDocumento());
						// The movement line goes to the arrival warehouse of the order's own
						// causale, not this document's.
						rd.setId_magFisico(rddp.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo());
						rd.setSegnoMov(-1);
						double qtaPrelevata = 0;
						if(row.getQuantita() <= dop.getResult()) 
							qtaPrelevata = row.getQuantita();
						else
							qtaPrelevata = dop.getResult();
						// The unit of measure decides which quantity field is set: 1 sets nr, 2
						// sets kg, 3 sets mt. Any other value leaves all three unset.
						if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1)
							rd.setNr(qtaPrelevata); 
						else if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2)
							rd.setKg(qtaPrelevata);
						else if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3)
							rd.setMt(qtaPrelevata);
						rp = rd.saveMov();
					} catch (Exception e) {
						e.printStackTrace();
					}				
					// If clone() throws, rp still holds the result of addRigaDocumentoP, so the
					// movement can be saved without its movement line.
					if(rp.getStatus()) {
						Movimento mov = new Movimento(getApFull());
						mov.setId_articolo(row.getId_articolo());
						mov.setId_articoloVariante(row.getId_articoloVariante());
						mov.setId_articoloTaglia(row.getId_articoloTaglia());	
						mov.setId_clifor(getId_clifor());
						mov.setId_causaleMagazzino(getTipoDocumento().getId_causaleMagazzino());
						long l_id_magazzinoFisicoDocumentoDaPrelevare = rddp.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
						mov.setId_magFisico(l_id_magazzinoFisicoDocumentoDaPrelevare);
						mov.setId_rigaDocumento(row.getId_rigaDocumento());
						if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1)
							mov.setNr(-1 * rdp.getQuantitaPrelevata());
						else if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2)
							mov.setKg(-1 * rdp.getQuantitaPrelevata());
						else if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3)
							mov.setMt(-1 * rdp.getQuantitaPrelevata());
						rp = mov.save();
						// The remaining quantity drops only after a successful save, so a failed
						// row leaves its share to the following rows.
						dop.subtract(rdp.getQuantitaPrelevata());
					}	
					if(dop.getResult() <= 0) 
						break;				
				}
			}
			//qui cambio flg documento_prelevato a 1
			boolean checkPrelievo = true;
			Documento ordine = rddp.getDocumento();
			Vectumerator<RigaDocumento> vecRows = ordine.findRigheDocumento(0,0,0);
			while(vecRows.hasMoreElements()) {
				RigaDocumento row = (RigaDocumento) vecRows.nextElement();
				if(row.getFlgRigaPrelevata() == 0) {
					checkPrelievo = false;
					break;
				}
			}
			if(checkPrelievo) {
				ordine.setFlgDocumentoPrelevato(1);
				ordine.superSave();
			}
		} else {
			rp.setMsg("ERRORE! Fattura emessa o stampata! Impossibile salvare.");
		}
		return rp;
	}

	@Override
	public ResParm save() {
		// Every save goes through saveSynchro.
		return saveSynchro(this);
	}

	public Vectumerator<Documento> findByCRSoloArticoli(DocumentoCR CR, int pageNumber, int pageRows) {
		StringBuffer s_Sql_Find = new StringBuffer(
				"select " +
						" A.id_documento,A.progDocumento,A.dataDocumento, A.id_esercizio,A.id_clifor,A.id_tipoDocumento, A.id_articolo,A.id_taglia " +
						"from DOCUMENTO AS A "
				);
		String s_Sql_Order = " order by A.dataDocumento asc, A.id_esercizio asc, A.progDocumento asc, D.nome";
		WcString wc = new WcString();
		// This changes the caller's criteria object, which keeps flgRicercaPerTaglio set after the
		// call.
		CR.setFlgRicercaPerTaglio(1);
		findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			// Must run after findByCRCreateWC, because the dates are bound to the placeholders
			// that call added to the where clause.
			findByCRCreateStmtDate(CR, stmt); // da ricordarsi !!!!!
			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	public Articolo getArticolo() {
		articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
		return articolo;
	}

	public long getId_articolo() {
		return id_articolo;
	}

	public void setArticolo(Articolo newArticolo) {
		articolo = newArticolo;
	}

	public void setId_articolo(long newId_articolo) {
		id_articolo = newId_articolo;
		// Clearing the cached Articolo makes getArticolo reload it for the new id.
		setArticolo(null);
	}

	/**
	 * Any code other than 0, 1 or 100 shows "????".
	 */
	public static String getBarcodeType(long l_flgBarcodeType) {
		switch((int)l_flgBarcodeType) {
		case 0:
			return "Lunghezza Totale";
		case 1:
			return "Lunghezza Totale -1";
		case 100:
			return "Generato";
		default:
			return "????";
		}
	}

	@Override
	public long getTipoCaricoScarico2() {
		// Checks run in this order: flgNoAnag2 wins and gives -1, then a warehouse picked by hand,
		// then the one from causale 2. When none apply the result is 0.
		if(getTipoDocumento().getFlgNoAnag2() == 1)
			return -1; // non usa l'anagrafica 2
		else if(getId_magFisicoPartenza2() != 0)
			return 1; // magazzino selezionato a mano
		else if(getTipoDocumento().getCausaleMagazzino2().getId_magFisicoPartenza() != 0)
			return 1; // magazzino selezionato da causale
		return 0;
	}

	public long getId_taglia() {
		return id_taglia;
	}

	public Taglia getTaglia() {
		taglia = (Taglia) getSecondaryObject(taglia, Taglia.class, getId_taglia());
		return taglia;
	}

	public void setId_taglia(long id_taglia) {
		this.id_taglia = id_taglia;
	}

	public void setTaglia(Taglia taglia) {
		this.taglia = taglia;
	}

	public double getTotNr() {
		// An unsaved document returns 0 without querying. Only rows with flgCodiceRiga 0 are
		// summed.
		if(getId_documento() == 0)
			return 0;
		String s_Sql_Find = "select SUM(A.nr) AS _sum from RIGA_DOCUMENTO AS A";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		wc.addWc("id_documento = " + getId_documento());
		wc.addWc("flgCodiceRiga =0 ");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return getSum(stmt);
		} catch (SQLException e) {
			handleDebug(e);
			return 0.0;
		}
	}

	/**
	 * Static and synchronized, so only one run happens at a time across all documents. The steps
	 * are: flag the system rows (codiceRiga 1) for deletion, upsert one row per fabric with the
	 * flag cleared, compute the teli, then delete whatever is still flagged.
	 */
	public static final synchronized ResParm calcolaTessutiTaglioCHENONSERVEAUNTUBO(Documento bean, String lang) {
		ResParm rp = new ResParm(true); // contiene il report di stampa/errore
		boolean debug = false;
		String debugInfo = "calcolaTessutiTaglio";
		RigaDocumento rd = new RigaDocumento(bean.getApFull());
		// azzero le righe di sistema
		rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 1, true);
		// ciclo i dati del documento con articoloVariante e gruppo tessuti e righe disposizione taglio
		Vectumerator<RigaDocumento> vecRd = bean.findRigheDocumento(0,0,0);
		if(vecRd.getTotNumberOfRecords() > 0) {
			Vectumerator<ArticoloTessutoColore> vecTessTaglio = findTessutiPerTaglio(bean);
			while(vecTessTaglio.hasMoreElements()) {
				ArticoloTessutoColore row = (ArticoloTessutoColore)vecTessTaglio.nextElement();
				rd = new RigaDocumento(bean.getApFull());
				rd.findByDocumentoArticoloTessutoColore(bean.getId_documento(), row.getId_articoloTessutoColore(), 1);
				if(rd.getId_rigaDocumento() > 0) {
					rd.setMt(row.getMtLavorazioneTaglio()); // devo estendere la CR con MT
				} else {
					// tessuto mancante aggiungo
					rd.setId_documento(bean.getId_documento());
					rd.setFlgCodiceRiga(1); 
					rd.setId_articoloTessutoColore(row.getId_articoloTessutoColore());
					rd.setId_articoloTessuto(rd.getArticoloTessutoColore().getId_articoloTessuto());
					rd.setMt(row.getMtLavorazioneTaglio()); 
					rd.setDescrizioneRiga(rd.getArticoloTessutoColore().getDescrizioneCompleta());
					rd.setId_causaleMagazzino(bean.getTipoDocumento().getId_causaleMagazzino2())	;	
				}
				// lo salvo senza capire se è nuovo o esistente		
				rd.setFlgDaCancellare(0); // per far si che lo salvi e ricalcolo
				addRigaDocumentoTessuto(bean,rd, 1);
			}			
			// qui salvare i "numeri" teli
			// occorre trovare prima il collegamento fra riga e tessuto:
			// 		tramite anagrafica e quindi prendo quello di default
			// 		tramite un tessuto che riferimento a man, che poi si traduce nel default con id =0 !!!
			// ciclo tutti gli articolo per trovare quello che corrisponde (di solito uno)
			// secondo il tessuto passo al calcolo del numero di teli da utilizzare
			// ==> devo salvare una nuova tabella che va AD AGGIUNGERSI ALL'ANAGRAFICA ==> 
			// il tessuto usato non compare in testa perche lo logicizzo solo quando sono legato a tessuto
			//			da utilizzare SOLO per trovare il metraggio di tessuto occorrente
			ArticoloArticoloTessuto att = new ArticoloArticoloTessuto(bean.getApFull());
			boolean salvaNtr = true;
			// This uses the same enumeration whose size was checked above.
			while(vecRd.hasMoreElements()) {
				RigaDocumento row = (RigaDocumento)vecRd.nextElement();
				if(row.getFlgDaCancellare() == 1) {
					row.delete();
				} else {
					// articolo
					NumeroTeliRiga ntr = new NumeroTeliRiga(bean.getApFull());
					Vectumerator<RigaDocumento> vec100 = bean.findRigheDocumentoDisposizioneTaglio(0,0,2);
					while(vec100.hasMoreElements()) {
						RigaDocumento row100 = (RigaDocumento)vec100.nextElement();
						ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
						if(ntr.getId_numeroTeliRiga() > 0)
							; // solo aggiornamento numero teli
						salvaNtr = true;	
						if(row100.getId_articoloTessutoColore() > 0) {
							att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
							// If a specific colour has no link to the article variant, no teli
							// record is written for that pair.
							if(att.getId_articoloArticoloTessuto() == 0)
								salvaNtr = false;
						}
						if( salvaNtr ) {
							ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
							ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
							// The count of teli is rounded up, so a partly used telo counts as a
							// whole one.
							long numTeli = (long)Math.ceil(row.getNr()/row100.getCapiPerTelo());
							ntr.setNumTeliRiga(numTeli);
							// When no colour-specific link exists, the generic link (colour 0)
							// supplies the metres per piece.
							if(att.getId_articoloArticoloTessuto() <= 0) // tessuto generico
								att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
							DoubleOperator metriRd = new DoubleOperator(row.getNr());
							metriRd.multiply(att.getMtATT());
							// Metres are pieces times metres per piece, rounded to 2 decimals. For
							// example, 12 × 1.35 gives 16.20.
							metriRd.setScale(2, 5);
							ntr.setMtTessutoRiga(metriRd.getResult());
							ntr.save();
						}
						// Reset so the next lookup does not reuse this link.
						att.setId_articoloArticoloTessuto(0); //  azzero per riciclare
						att.setDBState(0);
					}
				}
			}
		}
		// devo cancellare solo quelli con flg a 1
		RigaDocumentoCR CR = new RigaDocumentoCR();
		CR.setFlgDaCancellare(1);
		CR.setId_documento(bean.getId_documento());
		vecRd = rd.findByCR(CR, 0, 0);
		while(vecRd.hasMoreElements()) {
			RigaDocumento row = (RigaDocumento)vecRd.nextElement();
			row.delete();
		}			
		return rp;
	}

	public String getCausale() {
		return causale == null ? "" : causale.trim();
	}

	public void setCausale(String causale) {
		this.causale = causale;
	}

	@Override
	public ByteArrayOutputStream creaLabelDocumentoArticoliA4Pdf(DocumentoCR CR) {
		long pHMarg = getParm("LABEL_ART_A4_MARGINE").getNumeroLong();
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			document = new Document(PageSize.A4,0,0,0,0);
			writer = PdfWriter.getInstance(document, ba);
			String titoloReport = getNumeroDocumentoCompleto();
			SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
			Date today = getToday();
			titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);
			document.open();
			long labelNumber = 0;
			String dim = getParm("LABEL_ART_A4_COL_ROW").getTesto();
			// LABEL_ART_A4_COL_ROW is read as "columns,rows". For example, "3,8" gives 3 columns,
			// and each cell is (842 − margin)/8 points high.
			int nCol = Integer.parseInt(dim.substring(0, dim.indexOf(',')));
			int nRow = Integer.parseInt(dim.substring(dim.indexOf(',')+1));
			pdfPcorpo = new PdfPTable(nCol);
			pdfPcorpo.setWidthPercentage(100);
			Documento doc = new Documento(getApFull());
			doc.findByPrimaryKey(CR.getId_documentoS());
			if(doc.hasLabelDaStampare()) {
				// blank lables
				if(CR.getBlankLabels() > 0) {
					PdfPCell cell = new PdfPCell();
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/nRow);
					cell.setBorder(PdfPCell.NO_BORDER);
					for(int i = 0; i < CR.getBlankLabels(); i++) {
						labelNumber++;
						pdfPcorpo.addCell(cell);
					}
				}
				Vectumerator vec = findByCR(CR, 0, 0);
				long numbOfLabels = 1; 
				while(vec.hasMoreElements()) {
					Documento row = (Documento)vec.nextElement();
					// The reverse-order setting comes from this document's type, not from each
					// found document's type.
					int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
					Vectumerator vecRighe = row.findRigheDocumento(0,0,ordineInverso);
					while(vecRighe.hasMoreElements()) {
						RigaDocumento rowRD = (RigaDocumento)vecRighe.nextElement();
						// With unit of measure 1, one label is printed per unit; the cast drops
						// any fractional quantity.
						if(rowRD.getFlgUdm() == 1)
							numbOfLabels = (long)rowRD.getQuantita(); 
						else
							numbOfLabels = 1;
						rowRD.getArticolo().setWriter(getWriter());
						rowRD.getArticolo().setPdfPcorpo(getPdfPcorpo());
						String descLabel = rowRD.getDescrizioneRigaCompleta();
						// The count returned by the article is used, since it may differ from the
						// requested count.
						numbOfLabels = rowRD.getArticolo().addLabelUnArticoloA4Pdf(titoloReport, nRow, numbOfLabels, descLabel, rowRD.getId_articoloVariante());
						labelNumber += numbOfLabels;
					}
				}
				// blank cell
				long numberBlankCell = nCol - (labelNumber % nCol);
				PdfPCell cell = new PdfPCell();
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/nRow);
				cell.setBorder(PdfPCell.NO_BORDER);
				if(numberBlankCell != nCol) {
					for(int i = 0; i < numberBlankCell; i++) {
						pdfPcorpo.addCell(cell);
					}
				}
			} else {
				Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
				PdfPCell cell = new PdfPCell(ph);
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/nRow);
				cell.setBorder(PdfPCell.NO_BORDER);
				// The warning spans the whole row so that the row is complete and gets rendered.
				cell.setColspan(nCol);
				pdfPcorpo.addCell(cell);
			}
			document.add(pdfPcorpo);
			document.close();
			document = null;
		} catch (Exception e) {
			// On failure the stream is still returned, possibly empty or holding an unfinished
			// PDF.
			e.printStackTrace();
		}		
		return ba;
	}

	public boolean hasTutteRigheTessTelaio() {
		// An unsaved document reports false.
		if(getId_documento() == 0)
			return false;
		Vectumerator<RigaDocumento> vec = new RigaDocumento(getApFull()).findRigheSenzaTelaioByDocumento(getId_documento());
		if(vec.hasMoreElements())
			return false;
		return true;
	}

	public boolean hasAlmentoUnaRigaTessTelaio() {
		// An unsaved document reports false.
		if(getId_documento() == 0)
			return false;
		Vectumerator<RigaDocumento> vec = new RigaDocumento(getApFull()).findRigheConTelaioByDocumento(getId_documento());
		if(vec.hasMoreElements())
			return true;
		return false;
	}

	public long getTotaleColpi() {
		return totaleColpi;
	}

	public void setTotaleColpi(long totaleColpi) {
		this.totaleColpi = totaleColpi;
	}

	public Vectumerator findRigheDocumento2(String l_search, int pageNumber, int pageRows, int ordinamentoRiga) {
		return findRigheDocumento(1L, l_search,pageNumber, pageRows, ordinamentoRiga);
	}
}
