package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface{

	/**
	 * Adds one label page for the given document to l_document and returns the same document.
	 * Errors are printed and the page may be left partial.
	 */
	private Document creaLabelBartoliniPdfUno(Documento bean, Document l_document, int progr_page_printed){
		try{
			Table l_pdfCorpo = getNewPdfCorpoDocument();

			int cellLeading = 8;
		
			bean.setNumPagDocumento(1);

			SimpleDateFormat df = getDataFormat();

			String nominativo = "";
			String descDestinazione = "";
			String capComune;

			float imgLogoWidth = getDocLogoWidth();

			Image imgLogo = Image.getInstance(getDocBase()+getDocLogoPath());
			if (imgLogoWidth > 0) imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			Cell cell = new Cell();
			cell.addElement(new Chunk(imgLogo, 0, 0));

			Phrase pH = creaParagrafoConGrassetto("\n"+getHeaderDoocumento(1)+"\n"+getHeaderDoocumento(2), PDF_fPiccolo, PDF_fPiccoloB);
			pH.setLeading(10);
			cell.addElement(pH);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(22);
			l_pdfCorpo.addCell(cell);
	
			if (bean.getId_clifor()>0){
				nominativo = "";
				// A counterpart with no VAT number, no tax code and no surname is printed as a
				// self-invoice, addressed with the first header line.
				if (bean.getClifor().getpIva ().isEmpty() && bean.getClifor().getCodFisc ().isEmpty() && bean.getClifor().getCognome ().isEmpty()) {
					nominativo =  "AUTOFATTURA\n";
					nominativo+=getHeaderDoocumento(1);
				}
				else {
					nominativo+=bean.getClifor().getCognomeNome()+"\n";
					nominativo += bean.getClifor().getIndirizzo()+"";
					capComune = bean.getClifor().getCapComune();
					// A non-empty zone postcode replaces the municipality postcode.
					if (!bean.getClifor().getCapZona().isEmpty()) capComune=bean.getClifor().getCapZona();
					if (!bean.getClifor().getNumeroCivico().isEmpty()) nominativo += "  n."+bean.getClifor().getNumeroCivico();
					nominativo += "\n"+capComune+" "+bean.getClifor().getDescrizioneComune();
					if (!bean.getClifor().getProvinciaComune().isEmpty()) nominativo += " ("+bean.getClifor().getProvinciaComune()+")";
					if (!bean.getClifor().getId_nazione ().isEmpty()) 
						nominativo += " "+bean.getClifor().getNazione().getDescrizioneInLingua();
				}
			}
			else{
				nominativo = bean.getNominativoDocumento();
			}
				
			// The shipping address is used only when both it and the "presso" name are filled in.
			// Otherwise the separate destination is used, or "IDEM" when there is none and the
			// DESTINAZIONE parameter is 1.
			if (!bean.getIndirizzoSped().isEmpty() && !bean.getPresso().isEmpty()){
				descDestinazione += "c/o "+bean.getPresso()+"\n";
				descDestinazione += bean.getIndirizzoSped()+"  n."+bean.getNumeroCivicoSped()+"\n"+bean.getCapSped()+" "+bean.getCittaSped()+" ("+bean.getProvinciaSped()+")";
				if (!bean.getId_nazioneSped ().isEmpty()) 
					descDestinazione += " "+bean.getNazioneSped().getDescrizioneInLingua();
			}
			else{
				if (bean.getId_destinazioneDiversa()==0){
					if (getParm("DESTINAZIONE").getNumeroLong() == 1)
						descDestinazione = "IDEM"+"\n\n";
				}
				else{
					if (!bean.getDestinazioneDiversa().getPressoDD().isEmpty()) descDestinazione += "c/o "+bean.getDestinazioneDiversa().getPressoDD()+"\n";
					descDestinazione += bean.getDestinazioneDiversa().getIndirizzoDD()+"  n."+bean.getDestinazioneDiversa().getNumeroCivicoDD()+"\n"+bean.getDestinazioneDiversa().getCapComuneDD()+" "+bean.getDestinazioneDiversa().getDescrizioneComuneDD()+" ("+bean.getDestinazioneDiversa().getProvinciaComuneDD()+")";
					if (!bean.getDestinazioneDiversa().getId_nazioneDD().isEmpty()) 
						descDestinazione += " "+bean.getDestinazioneDiversa().getNazioneDD().getDescrizioneInLingua();
				}
			}
			cell = new Cell();
			cell.addElement(new Chunk("\n\nSPETT.LE\n\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(nominativo, PdfFontFactory.PDF_fGrande));
			if (!descDestinazione.isEmpty()){
				cell.addElement(new Chunk("\nDESTINAZIONE\n", PdfFontFactory.PDF_fPiccolissimo));
				cell.addElement(new Chunk(descDestinazione, PdfFontFactory.PDF_fGrande));
			}
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setLeading(12);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setRowspan(3);
			// The widths add up to 40 columns per row. The logo takes 22 and this cell takes the
			// other 18 for three rows. Rows two and three fill the left 22 columns: type 12,
			// number 4, date 4 and the 2-column spacer, then the spacer, reference 6, code 3 and
			// VAT 11. The last row is phones 20 plus payment 20, and the pickup-point cell spans
			// 40. Changing one colspan shifts every cell after it.
			cell.setColspan(18);
			l_pdfCorpo.addCell(cell);
			
			
			cell = new Cell();
			cell.addElement(new Chunk("TIPO DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk("\n", PdfFontFactory.PDF_fMedio));
			if (getFlgStato() == 0) cell.addElement(new Chunk("(B) ", PdfFontFactory.PDF_fMedioB));
			if (getFlgStato() == 2){
				cell.addElement(new Chunk("FATTURA PROFORMA\n", PdfFontFactory.PDF_fGrandeB));
			}	
			else
				cell.addElement(new Chunk(bean.getTipoDocumento().getDescrizioneStampa()+"\n", PdfFontFactory.PDF_fGrandeB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(12);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("N. DOC.\n\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(String.valueOf(bean.getNumeroDocumento()), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("DATA\n\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(df.format(bean.getDataDocumento()), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);
			
			
			
			cell = new Cell();
			cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			cell.setRowspan(2);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("RIF. INTERNO \n", PdfFontFactory.PDF_fPiccolissimo));
			if (!bean.getDescrizioneDocumentiPadre().isEmpty())
				if (getParm("ORDINI_WWW_USA_PROG_WWW").isTrue()){
					cell.addElement(new Chunk(getNf0().format(bean.getDocumentoPadreUno().getProgOrdineWww()), PdfFontFactory.PDF_fMedioB));
				}
				else 	cell.addElement(new Chunk(bean.getDescrizioneDocumentiPadre(), PdfFontFactory.PDF_fPiccolissimo4));
			else cell.addElement(new Chunk("  ", PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			// Lists of parent documents are cut to two lines.
			cell.setMaxLines (2);
			l_pdfCorpo.addCell(cell);
			
			

			cell = new Cell();
			cell.addElement(new Chunk("COD. C/F\t\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(String.valueOf(bean.getClifor().getId_clifor()), PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("PARTITA IVA/CF\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(bean.getClifor().getPIva()+" / "+bean.getClifor().getCodFisc(), PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(11);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();		
			cell.addElement(new Chunk("Telefoni\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(bean.getClifor().getTelefono()+" "+bean.getClifor().getCellulare(), PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(20);
			l_pdfCorpo.addCell(cell);
			
			cell = new Cell();
			cell.addElement(new Chunk("CONDIZIONI DI PAGAMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(bean.getTipoPagamento().getDescrizione(), PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment (Element.ALIGN_TOP);
			cell.setHorizontalAlignment (Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(20);
			l_pdfCorpo.addCell(cell);
			
			if (!bean.getPudoId().isEmpty()){
				cell = new Cell();
				cell.addElement(new Chunk("CONSEGNA PRESSO FERMOPOINT ", PdfFontFactory.PDF_fGrandeB));
				cell.addElement(new Chunk(bean.getPudoDesc(), PdfFontFactory.PDF_fGrandeBlu));
				cell.setVerticalAlignment (Element.ALIGN_TOP);
				cell.setHorizontalAlignment (Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);
			}
			
			l_document.add(l_pdfCorpo);
		
		}
	catch(Exception e){
		e.printStackTrace();
	}
		return l_document;
	}
	
	/**
	 * Builds an A4 sheet of barcode labels, 3 across and 8 down, one for each parcel of the
	 * matching documents.
	 */
	public ByteArrayOutputStream creaBartoliniCodBarrePdf(DocumentoCR CR){
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try{
			document = new Document(PageSize.A4,0f,0f,0f,0f);
			writer = PdfWriter.getInstance(document, ba);
			document.open();

			int altezzaCod = 50;
			int larghezzaCod = 120;
			int labelNumber = 0;
			int nCol = 3;
			int nRow = 8;
			// The search criteria are narrowed to documents with flag 2 before the query.
			CR.setFlgBartolini(2);
			Vectumerator<Documento> vec = findByCR(CR, 0, 0);
			PdfPCell cell;
			float width[] = new float[nCol];
			for (int i = 0; i < nCol; i++){
				// Relative widths, so with 3 columns each one gets one third.
				width[i] = (float) (100d / nCol / 100d);
			}
			PdfPTable corpo = new PdfPTable(width);
			corpo.setWidthPercentage((float) 100.0);
			// Blank cells skip label positions on the sheet that are already used. They count
			// toward labelNumber so the final padding stays correct.
			if (CR.getBlankLabels() > 0){
				cell = new PdfPCell();
				// Eight rows fill the page height, so each label is 842 / 8 = 105.25 points high.
				cell.setFixedHeight(PageSize.A4.getHeight() / nRow);
				cell.setBorder(Rectangle.NO_BORDER);
				for (int i = 0; i < CR.getBlankLabels(); i++){
					labelNumber++;
					corpo.addCell(cell);
				}
			}
			PdfContentByte cb = writer.getDirectContent();
			Barcode128 codeBar = new Barcode128();
			codeBar.setCodeType(Barcode128.CODE128);
			while(vec.hasMoreElements()){
				Documento rowBean = (Documento) vec.nextElement();

				// One label per parcel. Barcode indexes are 1-based.
				for (int i = 0;  i < rowBean.getNColli();  i++){
					labelNumber++;
					cell = new PdfPCell();

					cell.setBorder(Rectangle.NO_BORDER);

					// One Barcode128 instance is reused, so the code is set again before each
					// image is created.
					codeBar.setCode(rowBean.getCodeBar(i + 1));
					Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);

					imgBarcode.scaleToFit(larghezzaCod, altezzaCod);

					// The image is shifted 30 points right and 40 points down inside the cell.
					cell.addElement(new Chunk(imgBarcode, 30, -altezzaCod + 10));
					cell.addElement(new Chunk("\n\n\n          DemoShop - Ft. n. " + rowBean.getNumeroDocumento() + " collo n. " + (i + 1) + " di "+ rowBean.getNColli(), PDF_fPiccoloB));
					cell.setVerticalAlignment (Element.ALIGN_TOP);
					cell.setFixedHeight(PageSize.A4.getHeight() / nRow);
					cell.setIndent(20);
					corpo.addCell(cell);		
				}
				// Outside simulation, each document whose labels were added is marked with flag 3.
				// In simulation the flags stay as they were.
				if (CR.getFlgSimulazione() == 0)
					rowBean.aggiornaFlgBartolini(3);
			}

			// completa l'ultima riga della tabella con celle vuote
			int numberBlankCell = nCol - (labelNumber % nCol);
			cell = new PdfPCell();
			cell.setFixedHeight(PageSize.A4.getHeight() / nRow);
			cell.setBorder(Rectangle.NO_BORDER);
			if (numberBlankCell != 3){
				for (int i = 0; i < numberBlankCell; i++){
					corpo.addCell(cell);
				}
			}
			document.add(corpo);
			document.close();
			// document and writer are instance fields, so they are cleared after use.
			document=null;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ba;
	}
	
	/**
	 * Builds the label PDF for one document or for every document found by the criteria.
	 */
	public ByteArrayOutputStream creaBartoliniLabelPdf(DocumentoCR CR){
		boolean creaFile = false;
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		int pageNumber = 1;
		try{
			// A positive single document id prints just that document. Otherwise every document
			// matching the criteria is printed.
			if (CR.getId_documentoS() > 0){
				Documento bean = null;
				bean = new Documento(getApFull());

				bean.findByPrimaryKey(CR.getId_documentoS());
				bean.setCurrentLang(getCurrentLang());

				//creo il documento stampabile
				document = new Document(PageSize.A4, 20, 20 , 20, 10);
				writer = PdfWriter.getInstance(document, ba); 

				//apro il documento stampabile
				document.open();  
				
				document = creaLabelBartoliniPdfUno(bean, document, pageNumber);
				
				CR.setFilePdf(bean.getPathStampaDocumentoFull());
				setDescDocumenti(bean.getDescDocumenti());
			}
			else{
				//faccio la query
				String temp = "";
				Vectumerator vec = new Documento(getApFull()).findByCR(CR, 0, 0);
				System.out.println(vec.getTotNumberOfRecords()+" "+vec.hasMoreElements());
				Documento row;
				boolean firstrecord = true;
				while (vec.hasMoreElements()){
					System.out.println("dengtro: "+vec.getTotNumberOfRecords()+" "+vec.hasMoreElements());
					pageNumber=1;
					row  = (Documento) vec.nextElement();
					// The PDF is opened only when the first record arrives.
					if (firstrecord){
						document = new Document(PageSize.A4, 20, 20 , 20, 10);
						writer = PdfWriter.getInstance(document, ba); 
						//apro il documento stampabile
						document.open();
						firstrecord=false;
					}
					System.out.println("Creazione pdf doc. n. "+row.getNumeroDocumentoCompleto());
					document = creaLabelBartoliniPdfUno(row, document, pageNumber);
					// A new page is started only between documents, so no blank page follows the
					// last one.
					if (vec.hasMoreElements())
						document.newPage();
				}
				// The timestamp in milliseconds gives each multi-document output its own name.
				CR.setFilePdf(getDocBase() + getPathStampeDocumenti() + "_" + Calendar.getInstance().getTimeInMillis() + "docs.pdf");
			}
			document.close();
			document=null;
			if (creaFile){
				createFileFromByteArray(ba, CR.getFilePdf());
				System.out.println("Creato file label bartolini "+CR.getFilePdf());
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return ba;
	}

}
