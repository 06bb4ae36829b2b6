package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Enumeration;

public class Documento extends _ContabAdapter implements
		Serializable, AddImgInterface, DocumentoInterface, CrontabInterface,
		FatturaElettronicaInterface, FEDatiTrasportoInterface {


	/**
	 * Column spans for the receipt table, in order description, quantity, price, amount. They add
	 * up to 40, and the body rows (18 plus 8, 7, 7) and the footer cells (6+6+5+10+6+7) must add
	 * up to the same 40 to fill each table row.
	 */
	public static final int[] cols_RICEVUTA_ = {18, 8, 7, 7};
	
		private long flgSuper;
		
		/**
		 * Writes the receipt body: optional note, one line per document row (description,
		 * quantity, unit price, row total), then blank filler rows.
		 */
		protected void creaDocumentoCorpoRicevutaOld(Document l_document, Table l_pdfCorpo) {
			long flgBordoColonna = this.getTipoDocumento().getFlgBordoColonna();
			long flgBordoRiga = this.getTipoDocumento().getFlgBordoRiga();
			String coloreBordoRiga = this.getTipoDocumento().getColoreBordoInterno();
			int righeTotali = (int)this.getTipoDocumento().getRighePerPagina();
			
			int descLen = (int) this.getTipoDocumento().getMaxCarDesc();
			// A zero setting falls back to 35 characters per description line.
			if(descLen==0) descLen = 35;
			int riga = 0;
			
			int pdfRowLeading = this.getDocLeadRow();
			// A zero leading falls back to 12.
			if(pdfRowLeading==0) pdfRowLeading = 12;
			
			Font PDF_frow = this.getTipoDocumento().getPdfFontRow();
			this.getTipoDocumento().getPdfFontRowSmall();
			NumberFormat nf = getNf();
			Cell l_Cell =null;
			boolean flgMark = false;
			// Only the value 1 selects the alternate row ordering. Any other value maps to 0.
			int fOrdRow =  (this.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1L)? 1 : 0;
			Vectumerator<RigaDocumento> vec = findRigheDocumento(0,0,fOrdRow);
			int rowCols = 18;
			// No columns come before the description. nca holds the spans after it, in the same
			// order as the header: quantity, price, amount.
			int[] ncb =  {};
			int[] nca =  {8,7,7};
			try {
				String s_note = getNote();
				
				// Position 0 puts the note above the rows, even when it is empty.
				if(this.getDocPosizioneNota()==0){
					riga= inserisciNoteDocumento(s_note, riga, righeTotali,l_document, l_pdfCorpo,pdfRowLeading,descLen,rowCols,ncb,nca,PDF_frow,vec.hasMoreElements());
				}
				
				while(vec.hasMoreElements()){

					RigaDocumento row = (RigaDocumento) vec.nextElement();
					double quantita=row.getQuantita();
					String descrizione;
					double importoUnitario;
					double importoRiga;
					
					// Rows whose IVA type is "R" print "???" in place of their description. Their
					// amounts are taken the same way as for other rows.
					if(!row.getIva().getFlgTipo().equals("R")){	
							descrizione = row.getDescrizioneRiga();
							importoUnitario=row.getImportoConSconto();
							importoRiga=row.getTotImportoRigaConSconto();
					} else {
							descrizione = "???";
							importoUnitario=row.getImportoConSconto();
							importoRiga=row.getTotImportoRigaConSconto();
					}
	
					if(!row.getNotaRigaDocumento().isEmpty()) descrizione+=" "+row.getNotaRigaDocumento();
					// Index into nca. It is reset for each row so the three value cells always
					// take spans 8, 7, 7 in that order.
					int b=0;
					
					riga = inserisciDescRigaDocumentoNew(descrizione, riga, righeTotali, l_document, l_pdfCorpo,pdfRowLeading,descLen,rowCols,ncb,nca, PDF_frow,vec.hasMoreElements());
					
					// The unit of measure is printed before the quantity unless the article type's
					// flgUdm is 1.
					if(row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm()!=1){
						l_Cell = new Cell(new Chunk(row.getArticolo().getTipo().getTipologiaArticolo().getUdm()+" "+ nf.format(quantita),PDF_frow));
					} else {
						l_Cell = new Cell(new Chunk(nf.format(quantita),PDF_frow));
					}
					
					l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
					l_Cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					l_Cell.setLeading(pdfRowLeading);
					settaBordiEColori(l_Cell,flgBordoColonna,flgBordoRiga,flgMark,coloreBordoRiga);
					l_Cell.setColspan(nca[b++]);
					l_pdfCorpo.addCell(l_Cell);
					// Prefixes the euro sign to the unit price. The row total below uses the same
					// prefix.
					l_Cell = new Cell(new Chunk("\u20ac "+nf.format(importoUnitario),PDF_frow));
					l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
					l_Cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					l_Cell.setLeading(pdfRowLeading);
					settaBordiEColori(l_Cell,flgBordoColonna,flgBordoRiga,flgMark,coloreBordoRiga);
					l_Cell.setColspan(nca[b++]);
					l_pdfCorpo.addCell(l_Cell);
					l_Cell = new Cell(new Chunk("\u20ac "+nf.format(importoRiga),PDF_frow));
					l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
					l_Cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					l_Cell.setLeading(pdfRowLeading);
					settaBordiEColori(l_Cell,flgBordoColonna,flgBordoRiga,flgMark,coloreBordoRiga);
					l_Cell.setColspan(nca[b++]);
					l_pdfCorpo.addCell(l_Cell);
					
					// riga counts the rows used so far. The blank-row filler below starts from it.
					riga = incrementaNumRighe(riga, righeTotali, l_document, l_pdfCorpo,vec.hasMoreElements());
				}
				
				// Position 1 puts the note below the rows, only when it is not empty. The iterator
				// is exhausted here, so the last argument is always false.
				if(this.getDocPosizioneNota()==1 && !s_note.isEmpty()) riga= inserisciNoteDocumento(s_note, riga, righeTotali,l_document, l_pdfCorpo,pdfRowLeading,descLen,rowCols,ncb,nca,PDF_frow,vec.hasMoreElements());
				
				//aggiunge righe bianche
				for (int y=riga;y<righeTotali;y++){
					// Pads up to righeTotali with borderless white "." cells using the same spans,
					// so the body keeps a fixed height. For example, 20 rows per page with 14 used
					// adds 6 rows of 4 cells each. When riga is already at or past righeTotali,
					// nothing is added.
					for(int j=0;j<ncb.length;j++){
						l_Cell = new Cell(new Chunk(".",PdfFontFactory.PDF_fMedioBianco));
						l_Cell.setLeading(pdfRowLeading);
						l_Cell.setBorder(0);
						l_Cell.setColspan(ncb[j]);
						l_pdfCorpo.addCell(l_Cell);
					}
					
					l_Cell = new Cell(new Chunk(".",PdfFontFactory.PDF_fMedioBianco));
					l_Cell.setLeading(pdfRowLeading);
					l_Cell.setBorder(0);
					l_Cell.setColspan(rowCols);
					l_pdfCorpo.addCell(l_Cell);
					
					for(int j=0;j<nca.length;j++){
						l_Cell = new Cell(new Chunk(".",PdfFontFactory.PDF_fMedioBianco));
						l_Cell.setLeading(pdfRowLeading);
						l_Cell.setBorder(0);
						l_Cell.setColspan(nca[j]);
						l_pdfCorpo.addCell(l_Cell);
					}
				}
			} catch (Exception e) {
				handleDebug(e);
			}
		}
	
		/**
		 * Header row of the receipt table. Each cell takes its span from cols_RICEVUTA_, so the
		 * header lines up with the body columns.
		 */
		protected void creaDocumentoIntestazioneCorpoRicevuta(Table l_pdfCorpo) {
			int cellLeading = 8;
			try {
				Cell l_Cell = new Cell();
				l_Cell.addElement(new Chunk("DESCRIZIONE",PdfFontFactory.PDF_fPiccolissimo));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				l_Cell.setLeading(cellLeading);
				l_Cell.setBackgroundColor(Color.lightGray);
				l_Cell.setColspan(cols_RICEVUTA_[0]);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell();
				l_Cell.addElement(new Chunk("QUAN.",PdfFontFactory.PDF_fPiccolissimo));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				l_Cell.setLeading(cellLeading);
				l_Cell.setBackgroundColor(Color.lightGray);
				l_Cell.setColspan(cols_RICEVUTA_[1]);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell(new Chunk("PREZZO",PdfFontFactory.PDF_fPiccolissimo));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				l_Cell.setLeading(cellLeading);
				l_Cell.setBackgroundColor(Color.lightGray);
				l_Cell.setColspan(cols_RICEVUTA_[2]);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell(new Chunk("IMPORTO",PdfFontFactory.PDF_fPiccolissimo));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				l_Cell.setLeading(cellLeading);
				l_Cell.setBackgroundColor(Color.lightGray);
				l_Cell.setColspan(cols_RICEVUTA_[3]);
				l_pdfCorpo.addCell(l_Cell);
				
			} catch (Exception e) {
				handleDebug(e);
			}
		}
		
		/**
		 * Footer row of six labelled cells spanning 6+6+5+10+6+7 = 40 columns. A value is printed
		 * only on the last page and only when it is non-zero. Otherwise a white "_" keeps the cell
		 * the same height as the others.
		 */
		protected void creaDocumentoFooterRicevute(Table l_pdfCorpo, boolean isUltimaPagina) {
			int cellLeading = 8;
			NumberFormat nf = getNf();
			RigheRegistroIva rri = getRigaRegistroIvaCompleto();
			String codIva = "";
			String imponibile = "";
			String aliquota = "";
			String imposta = "";
			
			if (rri != null) {
				Enumeration enuRrri = rri.elementsFatt();
				while (enuRrri.hasMoreElements()) {
					RigaRegistroIvaItem rrii = (RigaRegistroIvaItem) enuRrri.nextElement();
					// IVA lines with zero taxable amount are skipped.
					if (rrii.getImponibile() != 0) {
						// With flgArt8 set to 1, the tax column shows "0" in place of the computed
						// IVA amount.
						if (this.getFlgArt8()==1) {
							imponibile += "\n" + nf.format(rrii.getImponibile());
							imposta += "\n" + "0";
							codIva += "\n" + rrii.getIva().getDescrizione();
							aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
						} else {
							imponibile += "\n" + nf.format(rrii.getImponibile());
							imposta += "\n" + nf.format(rrii.getImportoIva());
							codIva += "\n" + rrii.getIva().getDescrizione();
							aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
						}
					}
				}
			}
			
			
			try {
				//*************************************
				// - spese trasporto con importo IVA 
				// - spese per incasso con importo IVA 
				// - altre spese con importo IVA
				// - sconti/abbuoni con importo IVA 
				// - Quantità documento
				// - Totale documento 
				Cell l_Cell = null;
				
				l_Cell = new Cell(new Chunk("SPESE TRASPORTO\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getSpeseTrasportoConIva() != 0) l_Cell.add(new Chunk(nf.format(this.getSpeseTrasportoConIva()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(6);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell(new Chunk("SPESE INCASSO\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getSpeseIncassoConIva() != 0) l_Cell.add(new Chunk(nf.format(this.getSpeseIncassoConIva()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(6);
				l_pdfCorpo.addCell(l_Cell);
						
				l_Cell = new Cell(new Chunk("SPESE VARIE\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getSpeseAltre() != 0) l_Cell.add(new Chunk(nf.format(this.getSpeseAltreConIva()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));				
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(5);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell(new Chunk("SCONTI E ABBUONI\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getTotaleScontiAbbuoni() != 0) l_Cell.add(new Chunk(nf.format(this.getTotaleScontiAbbuoniConIva()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(10);
				l_pdfCorpo.addCell(l_Cell);
				
				l_Cell = new Cell(new Chunk("Q.TA' ARTICOLI\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getQuantitaTotaleDocumento() != 0) l_Cell.add(new Chunk(nf.format(this.getQuantitaTotaleDocumento()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(6);
				l_pdfCorpo.addCell(l_Cell);
						
				l_Cell = new Cell(new Chunk("TOTALE DOCUMENTO\n",PdfFontFactory.PDF_fPiccolissimo));
				if (isUltimaPagina && this.getTotaleDocumento() != 0) l_Cell.add(new Chunk(nf.format(this.getTotaleDocumento()),PdfFontFactory.PDF_fPiccoloB));
				else l_Cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
				l_Cell.setVerticalAlignment(Cell.ALIGN_TOP);
				l_Cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				l_Cell.setLeading(cellLeading);
				l_Cell.setColspan(7);
				l_pdfCorpo.addCell(l_Cell);
			} catch (Exception e) {
				handleDebug(e,2);
			}
		}
		
		public long getFlgSuper() {
			return flgSuper;
		}
		
		/**
		 * @param flgSuper l'flgSuper da impostare
		 */
		public void setFlgSuper(long flgSuper) {
			this.flgSuper = flgSuper;
		}
		
	}
