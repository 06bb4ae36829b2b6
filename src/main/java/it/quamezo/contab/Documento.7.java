package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Table;

import java.awt.Color;
import java.io.Serializable;

public class Documento extends _ContabAdapter implements Serializable, it.quamezo.db.AddImgInterface, it.quamezo.contab.DocumentoInterface, it.quamezo.common.CrontabInterface, it.quamezo.fattele.FatturaElettronicaInterface, it.quamezo.fattele.FEDatiTrasportoInterface {
	/**
	 * Builds the PDF table for the cutting layout of a document, with the
	 * article header, the fabric rows and the colour rows.
	 */
	protected void creaDocumentoDisposizioneTaglioXLavorazione(Table l_pdfCorpo){
		String prtLang=getLangPrimary();
		try{
			int cellLeading=10;
			float imgLogoWidth;
			getDataFormat();
			// The logo box is a quarter of the configured document logo width. Scaling happens
			// only when that width is positive.
			imgLogoWidth=getDocLogoWidth()/4f;
			Image imgLogo = Image.getInstance(getDocBase()+getDocLogoPath());
			if(imgLogoWidth>0)imgLogo.scaleToFit(imgLogoWidth,imgLogoWidth);
			/*--------descrizione articolo*/
			Cell cell = new Cell();
			String desc=getArticolo().getDescrizioneCompleta(prtLang);
			cell.addElement(new Chunk(desc,it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrandissimoXB,prtLang)));
			if(getId_taglia()>0){
				desc=desc+translate("taglia",prtLang)+": " + getTaglia().getDescrizione(prtLang);
				cell.addElement(new Chunk(desc,it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fMedio,prtLang)));
			}
			if(!getArticolo().getNotaArticolo().isEmpty()){
				cell.addElement(new Chunk("\n"+it.quamezo.db.DBAdapter.convertHtmlToString(getArticolo().getNotaArticolo()),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolo,prtLang)));
			}
			if(!getArticolo().getNoteTessutiBaseHtml(prtLang).isEmpty()){
				cell.addElement(new Chunk("\n"+getArticolo().getNoteTessutiBase(prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolo,prtLang)));
			}
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			// The description cell takes 22 columns and the image cell 8, so the first row totals
			// 30.
			cell.setColspan(22);
			l_pdfCorpo.addCell(cell);
			/*------------img articolo*/
			String imgFileName=getDocBase()+getArticolo().getPathImg()+getArticolo().getImgFileName(1);
			// When the article image file is missing, an empty cell is still added so the 8
			// columns next to the description stay occupied.
			if(new java.io.File(imgFileName).exists()){
				// The width variable is reused here as a 60-point square box for the article
				// image, so the logo width computed earlier no longer applies.
				imgLogoWidth=60f;
				Image imgArt = Image.getInstance(imgFileName);
				if(imgLogoWidth>0)imgArt.scaleToFit(imgLogoWidth,imgLogoWidth);
				cell= new Cell();
				cell.addElement(new Chunk(imgArt,0,0));
			}
			else {
				cell= new Cell();
			}
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(8);
			l_pdfCorpo.addCell(cell);
			/*------------numero documento e data, riferimento*/
			cell= new Cell();
			cell.addElement(new Chunk(getNumeroDocumentoCompleto(),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrande,prtLang)));
			cell.addElement(new Chunk(" "+getDataFormat().format(getDataDocumento()),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrande,prtLang)));
			// The reference date is printed only when a reference is present.
			if(!getRiferimento().isEmpty()){
				cell.addElement(new Chunk("\nRIF. ",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrande,prtLang)));
				cell.addElement(new Chunk(getRiferimento()+" "+getDataFormat().format(getDataRiferimento()),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrande,prtLang)));
			}
			cell.addElement(new Chunk("\n",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolissimo,prtLang)));
			cell.addElement(new Chunk(getClifor().getDescrizioneCompleta(),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolissimo,prtLang)));

			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(cellLeading);
			cell.setBorder(Cell.NO_BORDER);
			cell.setColspan(10);
			l_pdfCorpo.addCell(cell);
			/*------------n. capi*/
			cell= new Cell();
			cell.addElement(new Chunk(translate("N. CAPI",prtLang)+"\n\n"+getTotNr(),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrandeB,prtLang)));
			cell.addElement(new Chunk("\n",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fMedio,prtLang)));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			cell.setColspan(10);
			l_pdfCorpo.addCell(cell);
			/*--------------buffer tessuti*/
			it.quamezo.util.Vectumerator<RigaDocumento> vecTessuti=findRigheDocumentoDisposizioneTaglio(0,0,0);
			long totTessuti=vecTessuti.getTotNumberOfRecords();
			// Integer division spreads 15 column pairs over the fabric rows, and each fabric
			// header takes colSpan*2 columns. For example, 4 fabrics give colSpan 3, so 4 headers
			// of 6 columns use 24, and the padding cell below fills the remaining 6 of 30. The
			// remainder of the division is what that padding absorbs.
			int colSpan=(int) (15/totTessuti);
			int totColSpan=0;
			while(vecTessuti.hasMoreElements()){
				it.quamezo.contab.RigaDocumento rowTessuto=(it.quamezo.contab.RigaDocumento) vecTessuti.nextElement();
				cell= new Cell();
				cell.addElement(new Chunk(rowTessuto.getDescrizioneRiga(),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolo,prtLang)));
				// Fabric rows tied to a specific fabric colour show metres and sheets in the large
				// blue font. Generic rows use the small bold font.
				if(rowTessuto.getId_articoloTessutoColore()==0){
					cell.addElement(new Chunk("\n"+rowTessuto.getMtTessutoXTaglio()+" "+translate("Mt.",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
					cell.addElement(new Chunk("\n"+rowTessuto.getNumTeli()+" "+translate("Teli",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
				}
				else {
					cell.addElement(new Chunk("\n"+rowTessuto.getMtTessutoXTaglio()+" "+translate("Mt.",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrandeBlu,prtLang)));
					cell.addElement(new Chunk("\n"+rowTessuto.getNumTeli()+" "+translate("Teli",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fGrandeBlu,prtLang)));
				}
				cell.addElement(new Chunk("\n"+rowTessuto.getCapiPerTelo()+" "+translate("C./telo",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				// Fabric headers span two rows. The QTA' (3) and COLORE (7) cells added after the
				// padding go into the second of those rows.
				cell.setRowspan(2);
				cell.setBackgroundColor(Color.LIGHT_GRAY);
				cell.setColspan(colSpan*2);
				totColSpan+=colSpan*2;
				l_pdfCorpo.addCell(cell);
			}
			// Pads the fabric header area up to 30 columns when the integer split leaves a gap.
			// The padding also spans two rows to stay aligned with the fabric cells.
			if(totColSpan<30){
				cell = new Cell();
				cell.addElement(new Chunk("",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolissimo,prtLang)));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setRowspan(2);
				cell.setBorder(Cell.NO_BORDER);
				cell.setColspan(30-totColSpan);
				l_pdfCorpo.addCell(cell);
			}			
			cell = new Cell();
			cell.addElement(new Chunk(translate("QTA'",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(3);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			l_pdfCorpo.addCell(cell);		
			cell = new Cell();
			cell.addElement(new Chunk(translate("COLORE",prtLang)+"\n",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			cell.setBackgroundColor(Color.LIGHT_GRAY);
			l_pdfCorpo.addCell(cell);
			/*--------------buffer articoli*/
			it.quamezo.util.Vectumerator<RigaDocumento> vecArticoli=findRigheDocumento(0,0,0);
			while(vecArticoli.hasMoreElements()){
				it.quamezo.contab.RigaDocumento rowArticolo=(it.quamezo.contab.RigaDocumento) vecArticoli.nextElement();
				// The column count restarts for each article row, so the padding below fills only
				// that row up to 30 columns.
				totColSpan=0;
				cell = new Cell();
				// The quantity is formatted with getNf0(), so it is printed with no decimals.
				cell.addElement(new Chunk(getNf0().format(rowArticolo.getQuantita()),it.quamezo.util.PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(3);
				l_pdfCorpo.addCell(cell);		
				cell = new Cell();
				desc=rowArticolo.getArticoloVariante().getColore().getDescrizione(prtLang);
				// For the "cn" language, the Italian colour name is printed above the localised
				// one, and the localised name uses the medium font.
				if(prtLang.equals("cn")){
					cell.addElement(new Chunk(rowArticolo.getArticoloVariante().getColore().getDescrizione("it")+"\n",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolo,prtLang)));
					cell.addElement(new Chunk(desc,it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fMedio,prtLang)));
				}
				else cell.addElement(new Chunk(desc,it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccoloB,prtLang)));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setColspan(7);
				l_pdfCorpo.addCell(cell);
				// The header loop has already used up the fabric enumerator. Rewinding it here
				// lets every article row get its own fabric cells, not just the first one.
				vecTessuti.moveFirst();
				while(vecTessuti.hasMoreElements()){
					it.quamezo.contab.RigaDocumento rowTessuto=(it.quamezo.contab.RigaDocumento) vecTessuti.nextElement();
					cell = new Cell();
					// Each fabric contributes two cells of colSpan columns: the sheet and metre
					// counts for this article, then an empty cell. Together they match the
					// colSpan*2 width of the fabric header above.
					cell.addElement(new Chunk(getNf0().format(rowTessuto.getNumeroTeliRigaByArticolo(rowArticolo.getId_rigaDocumento()).getNumTeliRiga())+" "+translate("teli",prtLang),it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolo,prtLang)));
					cell.addElement(new Chunk("\n"+getNf0().format(rowTessuto.getNumeroTeliRigaByArticolo(rowArticolo.getId_rigaDocumento()).getMtTessutoRiga())+" "+translate("mt.",prtLang),PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setColspan(colSpan);
					totColSpan+=colSpan;
					l_pdfCorpo.addCell(cell);		
					cell = new Cell();
					cell.setColspan(colSpan);
					totColSpan+=colSpan;
					l_pdfCorpo.addCell(cell);		
				}
				if(totColSpan<30){
					cell = new Cell();
					cell.addElement(new Chunk("",it.quamezo.util.PdfFontFactory.getInstance(getApFull()).getPdfFont(it.quamezo.util.PdfFontFactory.PDF_fPiccolissimo,prtLang)));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(Cell.NO_BORDER);
					cell.setColspan(30-totColSpan);
					l_pdfCorpo.addCell(cell);					
				}
			}
		}
		catch(Exception e){
			// Any exception ends the build and is passed to handleDebug without being rethrown.
			// Cells added before the failure stay in the table the caller receives.
			handleDebug(e);
		}
	}
}
