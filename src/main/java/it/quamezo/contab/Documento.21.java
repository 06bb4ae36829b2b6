package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
	public static final int[] cols_FT_STD_ = new int[]      {23, 4,4,2, 4, 3};
	private String descTransaction;
	private Date dataTransaction;
	private long flgProcediPagamento;
	private long flgStatoOrdineWww = 0;
	private String capSped;
	private String cittaSped;
	private String provinciaSped;
	/**
	 * Header colspans come from cols_FT_STD_ and total 23+4+4+2+4+3 = 40, so the table must have
	 * 40 columns. An exception only goes to handleDebug and may leave a partial header.
	 */
	protected void creaDocumentoIntestazioneCorpoFt(Table l_pdfCorpo) {
		int cellLeading = 8;
		try {
			// PRIMA RIGA DI INTESTAZIONE DELLA TABELLA
			Cell cell = new Cell();
			cell.addElement(new Chunk("DESCRIZIONE", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[0]);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("QUAN.", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[1]);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell(new Chunk("PREZZO", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[2]);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell(new Chunk("SC.", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[3]);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell(new Chunk("IMPORTO", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[4]);
			l_pdfCorpo.addCell(cell);

			cell = new Cell(new Chunk("IVA", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(cols_FT_STD_[5]);
			l_pdfCorpo.addCell(cell);

		} catch (Exception e) {
			handleDebug(e);
		}
	} //Intestazione

	@Override
	/**
	 * Stampa solo le etichette degli articoli indicati nel documento CR e solo della quantita' indicata
	 */
	public ByteArrayOutputStream creaLabelDocumentoArticoliAccZebraPdf(DocumentoCR CR) {
		long pHMarg 	= 2;
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			// LABEL_ART_SIZE must be "x,y" with two integers; without a comma or with non-numeric
			// parts the exception is caught and an empty or partial stream is returned.
			long xx = Long.parseLong(dim.substring(0, dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',') + 1));
			// Width comes from the second value and height from the first, then the page is
			// rotated.
			Rectangle label = new Rectangle(getPdfPointSize(yy), getPdfPointSize(xx));
			document = new Document(label.rotate(), 2, 2, 2, 2);
			writer 	= PdfWriter.getInstance(document, ba);	
			document.open();
			String titoloReport = getNumeroDocumentoCompleto();

			SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
			Date today = getToday();
			titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);
	
			document.open();
			
			long labelNumber = 0;
			int nCol = 4;
			int nRow = 10;
			float[] widths = new float[nCol];
			for (int ii = 0; ii < nCol; ii++) {
					// Four equal relative widths of 0.25 each.
					widths[ii] = (float)(1/Double.valueOf(nCol));
			}
			pdfPcorpo = new PdfPTable(widths);
			
			pdfPcorpo.setWidthPercentage(100f);
			Documento doc = new Documento(getApFull());
			doc.findByPrimaryKey(CR.getId_documentoS());
			if (doc.hasLabelAccessoriDaStampare()) {
				Vectumerator vec = findByCR(CR, 0,0);
				long numbOfLabels = 1;
				
				while (vec.hasMoreElements()) {
					Documento row = (Documento)vec.nextElement();
					// The reverse-order flag comes from this document's type and is applied to
					// every document found by CR.
					boolean ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L);
					Vectumerator vecRighe = row.findRigheDocumento(0,0, ordineInverso?1:0);
					while (vecRighe.hasMoreElements()) {
						RigaDocumento rowRD = (RigaDocumento)vecRighe.nextElement();
						if (rowRD.getFlgUdm() == 1L) {
							// Quantity is truncated to a whole number of labels, e.g. 2.7 gives 2;
							// other units print a single label.
							numbOfLabels = (long)rowRD.getQuantita();
						} else {
							numbOfLabels = 1;
						}
						// The article adds its cells straight into this table and document, so
						// these must be set before addLabel is called.
						rowRD.getArticolo().setWriter(getWriter());
						rowRD.getArticolo().setPdfPcorpo(getPdfPcorpo());
						rowRD.getArticolo().setDocument(document);
						String descLabel = rowRD.getDescrizioneRigaCompleta();
						// The returned count replaces the requested one, so labelNumber tracks the
						// cells actually added.
						numbOfLabels = rowRD.getArticolo().addLabelUnArticoloAccZebraPdf(numbOfLabels, labelNumber, descLabel);
						labelNumber += numbOfLabels;
					}
				}
				// Completa l'ultima riga della tabella con celle vuote
				long numberBlankCell = nCol - labelNumber % nCol;
				PdfPCell cell = new PdfPCell();
				// Cell height is taken from A4 height whatever the label size: (842 - 2) / 10 = 84
				// points.
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/ nRow);
				cell.setBorder(Rectangle.NO_BORDER);
				if (numberBlankCell != nCol) {
					for (int i = 0; i < numberBlankCell; i++) {
						pdfPcorpo.addCell(cell);
					}
				}
			} else {
				Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
				PdfPCell cell = new PdfPCell(ph);
				cell.setFixedHeight((PageSize.A4.getHeight()- pHMarg)/ nRow);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(nCol);
				pdfPcorpo.addCell(cell);
			}
			document.add(pdfPcorpo);     
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	} //creaLabelDocumentoArticoliAccZebraPdf

	/**
	 * Stampa solo le etichette degli articoli indicati nel documento CR e solo della quantita' indicata
	 */
	@Override
	public ByteArrayOutputStream creaLabelDocumentoArticoliZebraPdf(DocumentoCR CR) {
		long pHMarg 	= 2;
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			String dim = getParm("LABEL_ART_SIZE").getTesto();
			long xx = Long.parseLong(dim.substring(0, dim.indexOf(',')));
			long yy = Long.parseLong(dim.substring(dim.indexOf(',') + 1));
			Rectangle label = new Rectangle(getPdfPointSize(yy), getPdfPointSize(xx));
			document = new Document(label.rotate(), 2, 2, 2, 2);
			writer 	= PdfWriter.getInstance(document, ba);	
			document.open();

			document.open();
			
			long labelNumber = 0;
			int nCol = 4;
			int nRow = 10;
			float[] widths = new float[nCol];
			for (int ii = 0; ii < nCol; ii++) {
					widths[ii] = (float)(1/Double.valueOf(nCol));
			}
			pdfPcorpo = new PdfPTable(widths);
			
			pdfPcorpo.setWidthPercentage(100f);
			Documento doc = new Documento(getApFull());
			doc.findByPrimaryKey(CR.getId_documentoS());
			if (doc.hasLabelDaStampare()) {
				// Leading blank cells count in labelNumber, so the final padding includes them.
				if (CR.getBlankLabels() > 0) {
					PdfPCell cell = new PdfPCell();
					cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/ nRow);
					cell.setBorder(Rectangle.NO_BORDER);
					for (int i = 0; i < CR.getBlankLabels(); i++) {
						labelNumber++;
						pdfPcorpo.addCell(cell);
					}
				}
				Vectumerator vec = findByCR(CR, 0,0);
				long numbOfLabels = 1;
				
				while (vec.hasMoreElements()) {
					Documento row = (Documento)vec.nextElement();
					boolean ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L);
					Vectumerator vecRighe = row.findRigheDocumento(0,0, ordineInverso?1:0);
					while (vecRighe.hasMoreElements()) {
						RigaDocumento rowRD = (RigaDocumento)vecRighe.nextElement();
						if (rowRD.getFlgUdm() == 1L) {
							numbOfLabels = (long)rowRD.getQuantita();
						} else {
							numbOfLabels = 1;
						}
						rowRD.getArticolo().setWriter(getWriter());
						rowRD.getArticolo().setPdfPcorpo(getPdfPcorpo());
						rowRD.getArticolo().setDocument(document);
						rowRD.getDescrizioneRigaCompleta();
						// Unlike the accessory labels, no description is passed to the article.
						numbOfLabels = rowRD.getArticolo().addLabelUnArticoloZebraPdf(numbOfLabels, null);
						labelNumber += numbOfLabels;
					}
				}
				// Completa l'ultima riga della tabella con celle vuote
				long numberBlankCell = nCol - labelNumber % nCol;
				PdfPCell cell = new PdfPCell();
				cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg)/ nRow);
				cell.setBorder(Rectangle.NO_BORDER);
				if (numberBlankCell != nCol) {
					for (int i = 0; i < numberBlankCell; i++) {
						pdfPcorpo.addCell(cell);
					}
				}
			} else {
				Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
				PdfPCell cell = new PdfPCell(ph);
				cell.setFixedHeight((PageSize.A4.getHeight()- pHMarg)/ nRow);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(nCol);
				pdfPcorpo.addCell(cell);
			}
			document.add(pdfPcorpo);
			document.close();
			document = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ba;
	} //creaLabelDocumentoArticoliZebraPdf
	public String getDescTransaction() {
		// Returns "" instead of null; the CAP and city getters do the same, and the province
		// getter also trims.
		return (descTransaction == null ? "" : descTransaction);
	}
	public void setDescTransaction(String descTransaction) {
		this.descTransaction = descTransaction;
	}
	public Date getDataTransaction() {
		return dataTransaction;
	}
	public void setDataTransaction(Date dataTransaction) {
		this.dataTransaction = dataTransaction;
	}
	public long getFlgProcediPagamento() {
		return flgProcediPagamento;
	}
	public void setFlgProcediPagamento(long flgProcediPagamento) {
		this.flgProcediPagamento = flgProcediPagamento;
	}
	
	public long getFlgStatoOrdineWww() {
		return flgStatoOrdineWww;
	}
	public void setFlgStatoOrdineWww(long flgStatoOrdineWww) {
		this.flgStatoOrdineWww = flgStatoOrdineWww;
	}
	
	/**
	 * 0, 1, 2, 9 and 99 are order states; 10, 11 and -1 label groups of states. Any other value
	 * gives "??".
	 */
	public static final String getStatoOrdineWww(long l_flgStato) {
	    if (l_flgStato == 0L)          return "Confermato";
	    if (l_flgStato == 1L)          return "In Lavorazione";
	    if (l_flgStato == 2L)          return "Spedito";
	    if (l_flgStato == 9L)          return "Chiuso";
	    if (l_flgStato == 99L)         return "Annullato";
	    if (l_flgStato == 10L)         return "Aperti";
	    if (l_flgStato == 11L)         return "Chiusi e Annullati";
	    if (l_flgStato == -1L)         return "-- Tutti --";
	    return "??";
	} //getStatoOrdineWww

	public static final String getStatoResoWww(long l_flgStato) {
	    if (l_flgStato == 1L)          return "Richiesta Reso";
	    if (l_flgStato == 2L)          return "Reso accettato";
	    if (l_flgStato == 3L)          return "Reso Completato";
	    if (l_flgStato == 99L)         return "Reso Respinto";
	    if (l_flgStato == 0L)          return "Nessuna Richiesta";
	    return "??";
	} //getStatoResoWww
	
	@Override
	public long getId_ordine() {
		// The order id is the document id; setId_ordine writes the same field.
		return getId_documento();
	}
	@Override
	public String getStatoOrdineWww() {
		// The carrier name is prefixed only for shipped orders (2) that have a tracking code.
		if (getFlgStatoOrdineWww() != 2L || getTrackingSpedizione().isEmpty()) {
			return getStatoOrdineWww(getFlgStatoOrdineWww());
		} else {
			return getVettore().getDescrizione() + " " + getStatoOrdineWww(getFlgStatoOrdineWww());
		}
	}
	
	@Override
	public long getStatoPagato() {
		if (getDataPagamento() != null) {
			return 2L;
		} else {
			if (getTipoPagamento().getFlgTipoPagamento() == 5L) {
				if (getDataTransaction() != null && getDataPagamento() == null) {
					return 1L;
				} else {
					return 0L;
				}
			} else {
				return 0L;
			}
		}
	}
	
	@Override
	public ResParm sendResoMailMessage() {
		// Always reports success without sending anything.
		ResParm rp = new ResParm(true);
		return rp;
	}

	@Override
	public void setId_ordine(long l_id_ordine) {
		setId_documento(l_id_ordine);
		
	}
	public String getCapSped() {
		return capSped == null ? "" : capSped;
	}
	public String getCittaSped() {
		return cittaSped == null ? "" : cittaSped;
	}
	@Override
	public void setCapSped(String capSped) {
		this.capSped = capSped;
	}
	@Override
	public void setCittaSped(String cittaSped) {
		this.cittaSped = cittaSped;
	}
	public String getProvinciaSped() {
		return provinciaSped == null ? "" : provinciaSped.trim();
	}
	@Override
	public void setProvinciaSped(String provinciaSped) {
		this.provinciaSped = provinciaSped;
	}
	/**
	 * Static synchronized, so it locks on the class: only one row save with its stock movement
	 * runs at a time across all documents. Nothing is saved when checkEMSTA fails.
	 */
	private static final synchronized ResParm addRigaDocumentoMagArticolo(DocumentoInterface doc, RigaDocumento rd) {
		ResParm rp = doc.checkEMSTA();
		if (!rp.getStatus()) return new ResParm(false, "ATTENZIONE! Tentativo di aggiungere una riga documento: " + rp.getMsg());
		rd.setId_documento(doc.getId_documento());
		double l_qtaDb = 0;					// Valore da scaricare alla riga qualora sia già salvata su db
		long l_statoDb = 0;                 // Stato del documento qualora sia già salvata su db
		long l_statoOrdineWwwDb = -99;      // Stato dell'ordine web qualora sia già salvata su db
		
		if (rd.getId_rigaDocumento() > 0) {	// Se è una riga già salvata
			RigaDocumento rdB = new RigaDocumento(doc.getApFull());
			rdB.findByPrimaryKey(rd.getId_rigaDocumento());
			// Same article as the stored row: only the difference between new and stored quantity
			// will move stock further down.
			if (rdB.getId_articolo() == rd.getId_articolo()) {
				l_qtaDb = rdB.getNr();	// Prendo il valore salvato su db
				l_statoDb = rdB.getDocumento().getFlgStato();
				l_statoOrdineWwwDb = rdB.getDocumento().getFlgStatoOrdineWww();
			} else {                     // Debbo scaricare l'articolo precedente
				l_qtaDb = 0;
				// PRIMA SCARICO LA RIGA E POI SUBITO DOPO, AGGIUNGO LA QTA.
				DoubleOperator dop = new DoubleOperator(rdB.getNr());
				dop.multiply(- doc.getTipoDocumento().getFlgMovMagazzino());
				dop.add(rdB.getArticolo().getQuantita());
				rdB.getArticolo().setQuantita(dop.getResult());
				rp = rdB.getArticolo().superSave();
			}
			
		}
		
		// The row is saved only if the earlier steps succeeded; stock moves only after a
		// successful save.
		if (rp.getStatus()) rp = rd.save();
		// Stock moves only for articles that use the warehouse, document types with a nonzero
		// movement, documents in state 1 and web orders not in state 99.
		if (rp.getStatus() && rd.getArticolo().usaMagazzino() && doc.getTipoDocumento().getFlgMovMagazzino() != 0L && (
					doc.getFlgStato() == 1L &&
					doc.getFlgStatoOrdineWww() != 99L 
					)
			) {
				// Worked example: flgMovMagazzino -1, stored nr 3, new nr 5, stock 10 gives (5 -
				// 3) * -1 + 10 = 8. A new row has l_qtaDb 0, so its full quantity moves.
				DoubleOperator dop = new DoubleOperator(rd.getNr());
				dop.subtract(l_qtaDb);	// In caso di modifica somma la qtà precedente e toglie la nuova altrimenti toglie solo la qtà nuova
				dop.multiply(doc.getTipoDocumento().getFlgMovMagazzino());
				dop.add(rd.getArticolo().getQuantita());
				rd.getArticolo().setQuantita(dop.getResult());
				// At zero or less stock, used, stock-offer (2 or 3) or flagged eBay articles are
				// marked as excluded from the web.
				if (rd.getArticolo().getQuantita() <= 0.0 && ((rd.getArticolo().getFlgUsato() > 0) || (rd.getArticolo().getFlgStockOfferte() == 2L) || 
					(rd.getArticolo().getFlgStockOfferte() == 3L) || rd.getArticolo().getFlgEbay() == 1L) ) {
					rd.getArticolo().setFlgEscludiWebArt(1);
				}
				rd.getArticolo().handleQuantitaDebugBeforeSave("documento.addRigaDocumentoMagArticolo");
				rp.append(rd.getArticolo().superSave());
		}
		// The document is saved even when an earlier step failed; the success message is set only
		// if every step succeeded.
		rp.append(doc.save());
		if (rp.getStatus()) {
			rp.setMsg("Riga aggiunta correttamente");
		}
		return rp;
	}
	
}
