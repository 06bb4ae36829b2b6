package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface{

	/**
	 * Running quantity and value for one department. getDescrizione returns an empty string for
	 * null and otherwise trims the text.
	 */
	private class ArticoloGroup{
		private String descrizione;
		private double quantita;
		private double valore;
		
		public String getDescrizione() {
			return descrizione==null ? "" : descrizione.trim();
		}
		public void setDescrizione(String descrizione) {
			this.descrizione = descrizione;
		}
		public double getQuantita() {
			return quantita;
		}
		public void setQuantita(double quantita) {
			this.quantita = quantita;
		}
		public double getValore() {
			return valore;
		}
		public void setValore(double valore) {
			this.valore = valore;
		}
	}
	
	/**
	 * Builds the daily sales report into this.document: one header row repeated on each page, one
	 * detail row per sale line unless soloCompatto is set, and a closing TOTALI row. The totals by
	 * payment, by department and by document kind are collected whether or not the detail rows are
	 * printed.
	 */
	private Document creaReportUnaVendite(DocumentoCR CR, boolean soloCompatto){
		long l_id_tipoDocumento = CR.getId_tipoDocumento();
		// A criteria type of 0 means none was chosen, so the cash document type is used for the
		// query.
		if(l_id_tipoDocumento==0){
			l_id_tipoDocumento = this.getId_docCassa();
		}
		int rowCellLeading = 6;
		NumberFormat nf3 = NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(3);
		NumberFormat nf0 = NumberFormat.getInstance();
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);
		// Column widths in table units. With col_4 and col_99 at 0, the phone and operator columns
		// are left out of both the header and the rows. The widths add up to 40
		// (2+11+5+3+4+2+3+4+2+2+2), and every row must fill exactly that many units or the cells
		// shift into the next row.
		int col_4 = 0, col_99 = 0, col_1 =2, col_2 =11, col_3 =5, col_98 =3, col_5 =4, col_6 =2, col_7 =3, col_8 =4, col_97 =2, col_96 =2, col_95 =2;
		int cellLeading = 12;
		String descCliente="", descDocumento="";
		DoubleOperator totArt = new DoubleOperator();
		DoubleOperator totVendita = new DoubleOperator();
		DoubleOperator totImportoChiusi = new DoubleOperator();
		DoubleOperator totImportoScontrino = new DoubleOperator();
		DoubleOperator totImportoFatDaSc = new DoubleOperator();
		DoubleOperator totImportoDDTDaSc = new DoubleOperator();
		DoubleOperator totQtaChiusi = new DoubleOperator();
		DoubleOperator totQtaScontrino = new DoubleOperator();
		DoubleOperator totQtaFatDaSc = new DoubleOperator();
		DoubleOperator totQtaDDTDaSc = new DoubleOperator();
		List<String> lstCh = new ArrayList<String>();
		List<String> lstScont = new ArrayList<String>();
		List<String> lstFatt = new ArrayList<String>();
		List<String> lstDDT = new ArrayList<String>();

		Hashtable htAcconti = new Hashtable<String, DoubleOperator>();
		Hashtable htPag = new Hashtable<String, DoubleOperator>();
		Hashtable htArticoli = new Hashtable<String, ArticoloGroup>();
		DoubleOperator dop;
		DoubleOperator dopAcc = new DoubleOperator();
		DoubleOperator totImp = new DoubleOperator();
		DoubleOperator dopImp = new DoubleOperator();
		DoubleOperator dopImpNetto = new DoubleOperator();
		SimpleDateFormat df = getDataFormat();
		try{
			Cell rigaVuota = new Cell(new Chunk(" ",PdfFontFactory.PDF_fPiccolissimo));
			rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
			rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
			rigaVuota.setLeading(cellLeading);
			rigaVuota.setBorder(0);
			// The spacer cell spans the full table width, so its colspan must track any change to
			// the column widths.
			rigaVuota.setColspan(col_1 + col_2 + col_3 + col_4 +col_99 + col_5 + col_6 + col_7 + col_8 + col_97 + col_96 + col_95+col_98);
			rigaVuota.setRowspan(1);
			String intestazioneReport = "Data: dal "+df.format(CR.getDataDocumentoDa())+" al "+df.format(CR.getDataDocumentoA());
			if(CR.getId_tipo()!=0){
				intestazioneReport = intestazioneReport + " - Tipo: "+CR.getTipo().getDescrizioneCompleta();
			}
			creaIntestazioneReport(CR.getTipoReport(),intestazioneReport);
			Cell cell ;
			/*IMPOSTO LE CELLE DELL' HEADER - PER RIPETERLE AD OGNI PAGINA*/
			cell = new Cell(new Chunk("Doc.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_1);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Articolo",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_2);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Cliente",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_3);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			if(col_4>0){
				cell = new Cell(new Chunk("N. Tel.",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setBackgroundColor(Color.lightGray);
				cell.setColspan(col_4);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);
			}
			if(col_99>0){
				cell = new Cell(new Chunk("Operatore",PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setBackgroundColor(Color.lightGray);
				cell.setColspan(col_99);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);
			}

			cell = new Cell(new Chunk("Tipo Doc.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_98);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Pag.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_5);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Pr. V.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_6);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Q.tà",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_7);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Tot.",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_8);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Stampe",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_97);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("Moduli",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_96);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("N.Gest",PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_95);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			/*FINE HEADER TABELLA*/
			pdfcorpo.endHeaders();
			Vectumerator vec = new RigaDocumento(this.getApFull()).findVenditeGiornaliere(CR, l_id_tipoDocumento);
			// These two are reset for each row because later steps append to descCliente and may
			// leave descDocumento unset.
			while(vec.hasMoreElements()){
				descCliente = "";
				descDocumento="";
				RigaDocumento row = (RigaDocumento)vec.nextElement();
				totArt.add(row.getQuantita());
				totVendita.add(row.getTotImportoRigaConSconto());
				// Line descriptions may contain the HTML entity for the euro, which the PDF would
				// print literally, so it is replaced with the actual euro character.
				String descArticolo = row.getReparto().getDescrizione()+" - "+row.getArticolo().getTipo().getDescrizione()+"-"+row.getDescrizioneRigaCompleta().replaceAll("&euro;", "\u20ac");
				String nDoc, nTel, descOper, descPag ;
				// For cash documents, the document number, customer and payment shown come from
				// the first child document when one was created. Otherwise they come from the cash
				// document itself, with no customer.
				if(row.getDocumento().getId_tipoDocumento() == this.getId_docCassa()){
					if(!row.getDocumento().isUnDocumentoFiglioCreato()){
						nDoc = row.getDocumento().getNumeroDocumentoCompleto();
						// An echo value of CHIUSO marks the sale as having no fiscal receipt.
						// These sales are labelled and totalled apart from ordinary receipts.
						if(row.getDocumento().getEchoScontrino().equals("CHIUSO")){
							descDocumento="NO SCONTRINO";
						}else{
							descDocumento="scontrino";
						}
						descPag = row.getDocumento().getTipoPagamento().getDescrizione();
					}else{
						Documento docFiglio = row.getDocumento().getDocumentoFiglioUno();
						nDoc = docFiglio.getNumeroDocumentoCompleto();
						descCliente = docFiglio.getClifor().getDescrizioneCompleta();
						descPag = docFiglio.getTipoPagamento().getDescrizione();
					}
					if(!row.getNotaRigaDocumento().isEmpty()){
						if(!descCliente.isEmpty()){
							descCliente+=" - ";
						}
						descCliente+= row.getNotaRigaDocumento();
					}
					nTel  = "";
					if(!row.getNotaBarcode().isEmpty()){
						nTel = row.getNotaBarcode();
					}
					descOper = "";
					if(row.getDocumento().getId_users()!=0){
						descOper = row.getDocumento().getUsers().getDescrizione();
					}
					// Sorts each cash line into one of four buckets by document number. The lists
					// ensure a document is counted once, while its amount is added once per line.
					// Example: a receipt with 3 lines at 5, 7 and 8 adds 1 to totQtaScontrino and
					// 20 to totImportoScontrino.
					if(row.getDocumento().getEchoScontrino().equals("CHIUSO")){
						if(!lstCh.contains(row.getDocumento().getNumeroDocumento())){
							totQtaChiusi.add(1);
							lstCh.add(row.getDocumento().getNumeroDocumento());
						}
						totImportoChiusi.add(row.getTotImportoRigaConSconto());
					}else if(row.getDocumento().getTipoDocumento().getId_tipoDocumento() == 1 && !row.getDocumento().isUnDocumentoFiglioCreato()){
						if(!lstScont.contains(row.getDocumento().getNumeroDocumento())){
							totQtaScontrino.add(1);
							lstScont.add(row.getDocumento().getNumeroDocumento());
						}
						totImportoScontrino.add(row.getTotImportoRigaConSconto());
					}else{
						Documento docFiglio = row.getDocumento().getDocumentoFiglioUno();
						// A child with flgTipologia 1 goes to the totals named FatDaSc, and one
						// with 0 goes to DDTDaSc. Any other value adds to neither bucket, though
						// the line still counts in totImp and htPag.
						if(docFiglio.getTipoDocumento().getFlgTipologia()==1){
							if(!lstFatt.contains(row.getDocumento().getNumeroDocumento())){
								totQtaFatDaSc.add(1);
								lstFatt.add(row.getDocumento().getNumeroDocumento());
							}
							totImportoFatDaSc.add(row.getTotImportoRigaConSconto());
						}
						if(docFiglio.getTipoDocumento().getFlgTipologia()==0){
							if(!lstDDT.contains(row.getDocumento().getNumeroDocumento())){
								totQtaDDTDaSc.add(1);
								lstDDT.add(row.getDocumento().getNumeroDocumento());
							}
							totImportoDDTDaSc.add(row.getTotImportoRigaConSconto());
						}
					}
				}else{
					// Non-cash documents show their own number, customer, print description and
					// payment. Phone and operator are left empty.
					nDoc = row.getDocumento().getNumeroDocumentoCompleto();
					descCliente = row.getDocumento().getClifor().getDescrizioneCompleta();
					descDocumento = row.getDocumento().getTipoDocumento().getDescrizioneStampa();
					descPag = row.getDocumento().getTipoPagamento().getDescrizione();
					nTel  = "";
					descOper = "";
				}
				// Sums the line amount per payment description. The put is required because a new
				// DoubleOperator is not yet in the table.
				if(htPag.containsKey(descPag)){
					dop = (DoubleOperator) htPag.get(descPag);
				}else{
					dop = new DoubleOperator();
				}
				dop.add(row.getTotImportoRigaConSconto());
				htPag.put(descPag, dop);
				totImp.add(row.getTotImportoRigaConSconto());

				/*raggruppamento per reparto*/
				String descArticoloGroup = row.getReparto().getDescrizione();
				String agKey = descArticoloGroup;
				
				ArticoloGroup ag;
				DoubleOperator dopQ;
				DoubleOperator dopValore;
				// Lines are grouped by department description. ArticoloGroup holds plain doubles,
				// so each sum is rebuilt in a DoubleOperator, increased and written back. Example:
				// a stored quantity of 2 plus a line of 3 stores 5.
				if(htArticoli.containsKey(agKey)){
					ag = (ArticoloGroup) htArticoli.get(agKey);
					dopQ = new DoubleOperator(ag.getQuantita());
					dopValore = new DoubleOperator(ag.getValore());
				}else{
					ag = new ArticoloGroup();
					ag.setDescrizione(descArticoloGroup);
					dopQ = new DoubleOperator();
					dopValore = new DoubleOperator();
				}
				dopQ.add(row.getQuantita());
				dopValore.add(row.getTotImportoRigaConSconto());
				ag.setQuantita(dopQ.getResult());
				ag.setValore(dopValore.getResult());
				htArticoli.put(agKey, ag);
				
				// The compact mode skips only the detail cells. All totals above are still
				// updated, so the TOTALI row is the same in both modes.
				if(!soloCompatto){
					cell = new Cell(new Chunk(nDoc,PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_1);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(descArticolo,PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_2);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(descCliente,PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_3);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					if(col_4>0){
						cell = new Cell(new Chunk(nTel,PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_4);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
					}
					if(col_99>0){
						cell = new Cell(new Chunk(descOper,PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_99);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
					}
					cell = new Cell(new Chunk(descDocumento,PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_98);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(descPag,PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_5);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(this.getNf().format(row.getImporto()),PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_6);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(this.getNf().format(row.getQuantita()),PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_7);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					double totAcconti = this.getTotAccontiByDocumento(row.getId_documento());
					// When the document has deposits, the total gets a trailing asterisk.
					// htAcconti keeps the deposit total only for the first line seen of each
					// document number, so later lines of that document do not add it again.
					if(totAcconti>0){
						cell = new Cell(new Chunk(this.getNf().format(row.getTotImportoRigaConSconto())+" *",PdfFontFactory.PDF_fPiccolissimo));
						if(!htAcconti.containsKey(nDoc)){
							dopAcc = new DoubleOperator(totAcconti);
							htAcconti.put(nDoc, dopAcc);
						}else{
							dopAcc = new DoubleOperator();
						}
					}else{
						cell = new Cell(new Chunk(this.getNf().format(row.getTotImportoRigaConSconto()),PdfFontFactory.PDF_fPiccolissimo));
					}
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_8);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					// These empty cells fill the Stampe, Moduli and N.Gest columns so each detail
					// row reaches the full 40 units.
					cell = new Cell(new Chunk("",PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_97);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk("",PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_96);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk("",PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_95);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
				}
			}
			// The label spans 2+11+5+0+0+4+2+3 = 27 units. The blank cell (3) and the total (4)
			// follow, then 6 trailing units, which together make 40.
			cell = new Cell(new Chunk("TOTALI",PdfFontFactory.PDF_fGrandeB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_1 + col_2 + col_3 + col_4 +col_99 + col_5 + col_6 + col_98);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("",PdfFontFactory.PDF_fGrandeB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_7);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk(this.getNf().format(totImp.getResult()),PdfFontFactory.PDF_fGrandeB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_8);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			cell = new Cell(new Chunk("",PdfFontFactory.PDF_fGrandeB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_97+col_96+col_95);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			// The table is added only after the totals row, so the whole body, including the
			// repeated header, goes into the document in a single step.
			this.document.add(pdfcorpo);
			int corpoPadding = 2;
			this.document.newPage();
		}catch(Exception e){
			this.handleDebug(e);
		}
		return this.document;
	}
	
}
