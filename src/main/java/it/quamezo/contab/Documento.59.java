package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.NazioneCR;
import it.quamezo.brt.api.json.PudoAddress;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.Date;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable,AddImgInterface,DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface {
	
	private double totaleDocumento;
	private long flgDeliveryType;
	private String pudoId;
	private String pudoDesc;
	
	private Document creaReportUnoGiornalieroXNazione(DocumentoCR CR,boolean soloCompatto) {
		long l_id_tipoDocumento=CR.getId_tipoDocumento();
		if (l_id_tipoDocumento==0) l_id_tipoDocumento=this.getId_docCassa();
		int rowCellLeading=6;
		
		NumberFormat nf3=NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(3);
		NumberFormat nf0=NumberFormat.getInstance();
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);

		
		// The widths sum to 40 grid columns. Every header, detail and total row spans exactly this
		// total, with the customer taking col_4+col_5, so widths must change together.
		int col_1=5;
		int col_2=3;
		int col_3=3;
		int col_4=19;
		int col_5=5;
		int col_6=5;
		
		int cellLeading=12;
		
		String descCliente="";
		String descDocumento="";
		
		
		DoubleOperator totGiorno= new DoubleOperator() ;
		DoubleOperator totaleComplessivo= new DoubleOperator() ;
		DoubleOperator totaleNazione= new DoubleOperator() ;
		
		SimpleDateFormat df=getDataFormat();
		
		Color currentColor=Color.ORANGE;

		try {
			Cell cell;
			Cell rigaVuota=new Cell(new Chunk (" ",PdfFontFactory.PDF_fPiccolissimo));
			rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
			rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
			rigaVuota.setLeading(cellLeading);
			rigaVuota.setBorder(Rectangle.NO_BORDER);
			rigaVuota.setColspan(col_1+col_2+col_3+col_4+col_5+col_6);
			rigaVuota.setRowspan(1);
			
			Nazione nazione=new Nazione(getApFull()) ;
			Vectumerator<Nazione> veNaz=nazione.findByCR(new NazioneCR(), 0, 0);
			// This mutates the caller's CR. The order flag and, below, the last nation's id stay
			// set after the method returns.
			CR.setFlgOrderBy(1);
			
			// one section per nation, with daily subtotals and a nation total
			while (veNaz.hasMoreElements()){
				Nazione rowNazione=veNaz.nextElement();
				// Narrows the same criteria to one nation per pass; a nation with no documents
				// produces no section.
				CR.setId_nazione(rowNazione.getId_nazione());
				Vectumerator  vec=new Documento(getApFull()).findByCR(CR, 0, 0);
				// The day total restarts per nation, while the overall total keeps accumulating
				// across nations.
				totGiorno=new DoubleOperator();
				if (vec.hasMoreElements()){
					totaleNazione=new DoubleOperator() ;
					String intestazioneReport=rowNazione.getDescrizione_it()+" - Data: dal "+df.format(CR.getDataDocumentoDa())+" al "+df.format(CR.getDataDocumentoA());
					if (CR.getId_tipo()!=0)intestazioneReport=intestazioneReport+" - Tipo: "+CR.getTipo().getDescrizioneCompleta();
					this.creaIntestazioneReport(CR.getTipoReport(), intestazioneReport);
					cell = new Cell(new Chunk ("Doc.",PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setColspan(col_1);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk ("Data",PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setColspan(col_2);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk ("Tipo",PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setColspan(col_3);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk ("Intestazione",PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setColspan(col_4+col_5);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk ("Importo",PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(cellLeading);
					cell.setBorder(Rectangle.NO_BORDER);
					cell.setColspan(col_6);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					pdfcorpo.endHeaders();
					java.sql.Date currentData=null;
					while (vec.hasMoreElements()) {
						descCliente="";
						descDocumento="";
						Documento row=(Documento) vec.nextElement();
						// The first row only records its date, so no empty subtotal is printed
						// before any data.
						if (currentData==null) {
							currentData=row.getDataDocumento();
						} else {
							// A subtotal is emitted whenever the date differs from the previous
							// row. Rows of one date must therefore come out adjacent, or that date
							// gets several subtotals.
							if(DBAdapter.getDateDiff(currentData, row.getDataDocumento())!=0) {
								cell = new Cell(new Chunk ("TOTALE  "+getDataFormat().format(currentData),PdfFontFactory.PDF_fGrandeB));
								cell.setVerticalAlignment(Cell.ALIGN_TOP);
								cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBackgroundColor(currentColor);
								cell.setColspan(col_1+col_2+col_3+col_4+col_5);
								cell.setRowspan(1);
								pdfcorpo.addCell(cell);
								cell = new Cell(new Chunk(getNf().format(totGiorno.getResult()),PdfFontFactory.PDF_fGrandeB));
								cell.setVerticalAlignment(Cell.ALIGN_TOP);
								cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
								cell.setLeading(cellLeading);
								cell.setBackgroundColor(currentColor);
								cell.setColspan(col_6);
								cell.setRowspan(1);
								pdfcorpo.addCell(cell);
								currentData=row.getDataDocumento();
								totGiorno=new DoubleOperator();
							}
						}
						// Added after the possible reset, so the row counts toward its own date
						// and not the previous one.
						totGiorno.add(row.getTotaleDocumentoConSegno());
						totaleComplessivo.add(row.getTotaleDocumentoConSegno());
						totaleNazione.add(row.getTotaleDocumentoConSegno());
						String nDoc=row.getNumeroDocumentoCompleto();
						
						descCliente=row.getClifor().getDescrizioneCompleta();
						descDocumento=row.getTipoDocumento().getDescrizioneStampa();
						row.getStatoCompleto();
						
						cell = new Cell(new Chunk(nDoc,PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_1);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
						cell = new Cell(new Chunk(getDataFormat().format(row.getDataDocumento()),PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_2);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
						cell = new Cell(new Chunk(descDocumento,PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_3);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
						cell = new Cell(new Chunk(descCliente,PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_4+col_5);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
						cell = new Cell(new Chunk(getNf().format(row.getTotaleDocumentoConSegno()),PdfFontFactory.PDF_fPiccolissimo));
						cell.setVerticalAlignment(Cell.ALIGN_TOP);
						cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
						cell.setLeading(rowCellLeading);
						cell.setColspan(col_6);
						cell.setRowspan(1);
						pdfcorpo.addCell(cell);
					}
					// Closes the last date of the nation. currentData is non-null here because the
					// nation had at least one row.
					cell = new Cell(new Chunk ("TOTALE  "+getDataFormat().format(currentData),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(cellLeading);
					cell.setBackgroundColor(currentColor);
					cell.setColspan(col_1+col_2+col_3+col_4+col_5);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(getNf().format(totGiorno.getResult()),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(cellLeading);
					cell.setBackgroundColor(currentColor);
					cell.setColspan(col_6);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk ("TOTALE "+rowNazione.getDescrizione_it()+"   da "+getDataFormat().format(CR.getDataDocumentoDa())+" a "+getDataFormat().format(CR.getDataDocumentoA()),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(cellLeading);
					cell.setBackgroundColor(Color.green);
					cell.setColspan(col_1+col_2+col_3+col_4+col_5);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					cell = new Cell(new Chunk(getNf().format(totaleNazione.getResult()),PdfFontFactory.PDF_fGrandeB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(cellLeading);
					cell.setBackgroundColor(Color.green);
					cell.setColspan(col_6);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					// Each nation's table is written, then a new page and a fresh table are
					// started for the next one.
					document.add(pdfcorpo);
					document.newPage();
					prepareNewPdfCorpoDocument();
				}
			}
			document.add(pdfcorpo);
			
			Paragraph pTotInt=new Paragraph(new Chunk ("Totale Complessivo",PdfFontFactory.PDF_fGrandeB));
			Paragraph pTot=new Paragraph(new Chunk(getNf().format(totaleComplessivo.getResult()),PdfFontFactory.PDF_fGrandeB));
			
			document.add(pTotInt);
			document.add(pTot);

		} catch (Exception e) {
			handleDebug(e);
		}
		return document;
	}
	
	@Override
	public String getFERiferimentoTipoDato() {
		return FERiferimentoTipoDato==null?"":FERiferimentoTipoDato.trim();
	}
	
	public void setFERiferimentoTipoDato(String fERiferimentoTipoDato) {
		FERiferimentoTipoDato = fERiferimentoTipoDato;
	}
		
	private String FERiferimentoTipoDato;

	public void setTotaleDocumento(double totaleDocumento) {
		this.totaleDocumento = totaleDocumento;
	}

	public double getImponibileTotaleConSegno() {
		return getTipoDocumento().fixDocumentoConImportiNegativi()*getImponibileTotale();
	}
	
	/**
	 * Multiplies by the document type's sign factor, so the report totals add documents with that
	 * factor negative as subtractions.
	 */
	public double getTotaleDocumentoConSegno() {
		return getTipoDocumento().fixDocumentoConImportiNegativi()*getTotaleDocumento();
	}

	public long getFlgDeliveryType() {
		return flgDeliveryType;
	}

	public void setFlgDeliveryType(long flgDeliveryType) {
		this.flgDeliveryType = flgDeliveryType;
	}

	public String getPudoId() {
		return pudoId==null?"":pudoId.trim();
	}

	public void setPudoId(String pudoId) {
		this.pudoId = pudoId;
	}
	
	public static String getDeliveryType(long l_flgDeliveryType) {
		// The long is cast to int before matching, so values outside int range wrap. For example
		// 4294967296 becomes 0 and reads as standard shipping. Any other unmatched code gives
		// "????".
		switch ((int)l_flgDeliveryType) {
		case 0:
			return "Spedizione Std";
		case 1:
			return "Ritiro in negozio";
		case 2:
			return "Fermo Point";
		default:
			break;
		}
		return "????";
	}
	
	public String getDeliveryType() {
		return getDeliveryType(getFlgDeliveryType());
	}

	public String getPudoDesc() {
		return pudoDesc==null?"":pudoDesc.trim();
	}

	public void setPudoDesc(String pudoDesc) {
		this.pudoDesc = pudoDesc;
	}
	
	public PudoAddress getPudoAddress() {
		String indirizzo=getClifor().getIndirizzo()+", "+getClifor().getNumeroCivico();
		// The zone CAP is preferred; the comune CAP is only a fallback when the zone CAP is empty.
		String zipCode=getClifor().getCapZona().isEmpty()?getClifor().getCapComune():getClifor().getCapZona();
		String city=getClifor().getDescrizioneComune();
		// A non-empty shipping street replaces the whole customer address. The shipping CAP is
		// then used as is, even if empty.
		if (!getIndirizzoSped().isEmpty()) {
			indirizzo=getIndirizzoSped()+", "+getNumeroCivicoSped();
			zipCode = getCapSped();
			// The free-text city wins; otherwise the shipping comune's description is used.
			city=getCittaSped().isEmpty()?getComuneSped().getDescrizione():getCittaSped();
		}
		PudoAddress pa=new PudoAddress(indirizzo, zipCode, city);
		return pa;
	}

	public String getDescTransactionUser() {
		// The Stripe description takes precedence; the plain description is used only when the
		// Stripe one is empty.
		if (getDescTransactionStripe().isEmpty()) {
			if (getDescTransaction().isEmpty()) return "";
			else return getDescTransaction();
		}
		else {
			// keep only the first two underscore-separated tokens
			String desc=getDescTransactionStripe();
			// The pattern keeps the first two "token_" pairs, e.g. "ab_cd_ef_gh" becomes "ab_cd_".
			// With fewer than two underscores after tokens ("ab_cd") or a leading underscore, it
			// does not match and the string is left unchanged.
			desc=desc.replaceFirst("^((?:[^_]+_){2}).*", "$1");
			// Drops the single trailing underscore left by the group above, so "ab_cd_" becomes
			// "ab_cd".
			desc=desc.replaceAll("_$", "");
			return desc;
		}
	}
	
}
