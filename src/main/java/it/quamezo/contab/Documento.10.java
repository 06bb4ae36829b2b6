package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface , FatturaElettronicaInterface, FEDatiTrasportoInterface {

	
	/**
	 * Builds the sales/services report body: one detail row per document line, a yellow "Totale
	 * articolo" subtotal row each time the article changes, and a grand total row at the end.
	 */
	private Document creaReportUnaVenditeServizi(DocumentoCR CR, boolean soloCompatto) {
		int rowCellLeading = 6;
		NumberFormat nf3 = NumberFormat.getInstance();
		nf3.setMaximumFractionDigits(3);
		nf3.setMinimumFractionDigits(3);

		NumberFormat nf0 = NumberFormat.getInstance();
		nf0.setMaximumFractionDigits(0);
		nf0.setMinimumFractionDigits(0);
		int col_1 = 2;  // ID documento
		int col_2 = 3;  // tipo articolo
		int col_3 = 6;  // Articolo
		int col_4 = 3;  // Operatore
		int col_5 = 3;  // Tipo documento
		int col_6 = 3;  // NumeroDocumento
		int col_7 = 3;  // DataDocumento
		int col_8 = 6;  // Clifor/Cliente
		int col_9 = 4;  // NotaRiga
		int col_10 = 3;	// Seriale
		int col_11 = 2; // Qta
		int col_12 = 2; // importo
		int cellLeading = 12;
		long id_articolo = 0;
		DoubleOperator totQta = new DoubleOperator();
		DoubleOperator totImporti = new DoubleOperator();

		DoubleOperator totQtaArt = new DoubleOperator();
		DoubleOperator totImportiArt = new DoubleOperator();

		SimpleDateFormat df = getDataFormat();

		try {
			Cell rigaVuota = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
			rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
			rigaVuota.setLeading(cellLeading);
			rigaVuota.setBorder(Rectangle.NO_BORDER);
			// The twelve column spans must add up to the 40 columns of the table that
			// creaIntestazioneReport prepares: 2+3+6+3+3+3+3+6+4+3+2+2 = 40. If a span changes,
			// another must change with it, or rows wrap onto the next line.
			rigaVuota.setColspan(col_1 + col_2 + col_3 + col_4 + col_5 + col_6 + col_7 + col_8 + col_9 + col_10 + col_11 + col_12);
			rigaVuota.setRowspan(1);

			String intestazioneReport = "Data: dal " + df.format(CR.getDataDocumentoDa()) + " al " + df.format(CR.getDataDocumentoA());
			if (CR.getId_tipo() != 0)
				intestazioneReport += " - Tipo: " + CR.getTipo().getDescrizioneCompleta();
			if (CR.getId_articolo() != 0)
				intestazioneReport += " - Articolo: " + convertHtmlToString(CR.getArticolo().getDescrizioneCompleta());

			// This call must come before any cell is added. It writes the title block to the
			// document and replaces pdfcorpo with a new empty 40-column table, so cells added
			// earlier would go into the title block.
			creaIntestazioneReport(CR.getTipoReport(), intestazioneReport);

			// column headers
			Cell cell = new Cell(new Chunk("ID", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_1);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Tipo art.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_2);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Articolo", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_3);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Operatore", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_4);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Tipo doc.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_5);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Documento", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_6);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Data doc.", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_7);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Cliente/Fornitore", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_8);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Nota riga", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_9);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			
			cell = new Cell(new Chunk("Seriale", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_10);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Q.tà", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_11);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Importo", PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(col_12);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			// Everything added above this line is the header row. iText repeats it at the top of
			// each page when the table spans several pages.
			pdfcorpo.endHeaders();

			Vectumerator vec = new RigaDocumento(getApFull()).findVenditeServizi(CR);
			while (vec.hasMoreElements()) {
				RigaDocumento rigaDocumento = (RigaDocumento) vec.nextElement();
				// subtotal row when the article changes
				if(id_articolo>0 && id_articolo!=rigaDocumento.getId_articolo()) {
					cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimoB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_1);
					cell.setRowspan(1);
					cell.setBackgroundColor(Color.yellow);
					pdfcorpo.addCell(cell);

					cell = new Cell(new Chunk("Totale articolo",PdfFontFactory. PDF_fPiccolissimoB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_2);
					cell.setRowspan(1);
					cell.setBackgroundColor(Color.yellow);
					pdfcorpo.addCell(cell);

					cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(rowCellLeading);
					// The middle spans fill the eight descriptive columns: 6+3+3+3+3+6+4+3 = 31.
					// Together with 2+3 on the left and 2+2 on the right this makes 40.
					cell.setColspan(col_3+col_4+col_5+col_6+col_7+col_8+col_9+col_10 );
					cell.setRowspan(1);
					cell.setBackgroundColor(Color.yellow);
					pdfcorpo.addCell(cell);

					cell = new Cell(new Chunk(getNf().format(totQtaArt.getResult()),PdfFontFactory. PDF_fPiccolissimoB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_11);
					cell.setRowspan(1);
					cell.setBackgroundColor(Color.yellow);
					pdfcorpo.addCell(cell);

					cell = new Cell(new Chunk(getNf().format(totImportiArt.getResult()),PdfFontFactory. PDF_fPiccolissimoB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
					cell.setLeading(rowCellLeading);
					cell.setColspan(col_12);
					cell.setBackgroundColor(Color.yellow);
					cell.setRowspan(1);
					pdfcorpo.addCell(cell);
					// Reset only after both subtotal cells have been formatted. The new group then
					// starts from fresh accumulators.
					totQtaArt=new DoubleOperator();
					totImportiArt= new DoubleOperator();
				}
				// detail row
				cell = new Cell(new Chunk(String.valueOf(rigaDocumento.getId_documento()), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_1);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getArticolo().getTipo().getDescrizione(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_2);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(convertHtmlToString(rigaDocumento.getArticolo().getDescrizioneCompleta()), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_3);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getDocumento().getUsers().getCognomeNome(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_4);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getDocumento().getTipoDocumento().getDescrizione(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_5);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getDocumento().getNumeroDocumento(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_6);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(df.format(rigaDocumento.getDocumento().getDataDocumento()), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_7);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getDocumento().getClifor().getDescrizioneCliente(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_8);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(rigaDocumento.getNotaRigaDocumento(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_9);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);
				
				cell = new Cell(new Chunk(rigaDocumento.getSeriale(), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_10);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(getNf().format(rigaDocumento.getQuantita()), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_11);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				cell = new Cell(new Chunk(getNf().format(rigaDocumento.getImporto()), PdfFontFactory.PDF_fPiccolissimo));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				cell.setLeading(rowCellLeading);
				cell.setColspan(col_12);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);

				// Each line is added to both the per-article and the grand totals. The subtotals
				// therefore sum to the grand total, e.g. article A 3 pcs + article B 2 pcs gives
				// "Totale" 5.
				totQtaArt.add(rigaDocumento.getQuantita());
				totImportiArt.add(rigaDocumento.getImporto());

				totQta.add(rigaDocumento.getQuantita());
				totImporti.add(rigaDocumento.getImporto());

				// Updated last, so the check at the top of the loop compares the next row against
				// this one.
				id_articolo=rigaDocumento.getId_articolo();
			}
			// The closing subtotal for the last article. It runs even when the query returned no
			// rows, so an empty report still shows a "Totale articolo" row followed by the
			// "Totale" row.
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_1);
			cell.setRowspan(1);
			cell.setBackgroundColor(Color.yellow);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Totale articolo",PdfFontFactory. PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_2);
			cell.setRowspan(1);
			cell.setBackgroundColor(Color.yellow);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_3+col_4+col_5+col_6+col_7+col_8+col_9+col_10 );
			cell.setRowspan(1);
			cell.setBackgroundColor(Color.yellow);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(getNf().format(totQtaArt.getResult()),PdfFontFactory. PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_11);
			cell.setRowspan(1);
			cell.setBackgroundColor(Color.yellow);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(getNf().format(totImportiArt.getResult()),PdfFontFactory. PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_12);
			cell.setBackgroundColor(Color.yellow);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);
			// TOTALE
			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_1);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk("Totale",PdfFontFactory. PDF_fPiccoloB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_2);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_3+col_4+col_5+col_6+col_7+col_8+col_9+col_10);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(getNf().format(totQta.getResult()),PdfFontFactory. PDF_fPiccoloB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_11);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(getNf().format(totImporti.getResult()),PdfFontFactory. PDF_fPiccoloB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			cell.setLeading(rowCellLeading);
			cell.setColspan(col_12);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			// Add the table to the document
			document.add(pdfcorpo);
		} catch (Exception e) {
			// Any failure is only passed to handleDebug. The document is then returned without the
			// body table, so callers get a report with just the title block.
			handleDebug(e);
		}
		return document;
	}
	
	@Override
	protected Document creaIntestazioneReport(String titolo, String sottoTitolo) {
		int cellLeading = 12;
		int corpoPadding = 2;

		try {

			/* riga vuota di riempimento */
			Cell rigaVuota = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
			rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
			rigaVuota.setLeading(cellLeading);
			rigaVuota.setBorder(Rectangle.NO_BORDER);
			rigaVuota.setColspan(40);
			rigaVuota.setRowspan(1);

			// aggiungo immagine
			float imgLogoWidth = getDocLogoWidth();
			File imgLogoFile = new File(getDocBase() + getDocLogoPath());
			// The logo is optional. The table is created here only when the file is found;
			// otherwise the title cells are added to whatever table pdfcorpo already holds.
			if (imgLogoFile.exists()) {
				Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
				// Fits the image into a square box of side imgLogoWidth while keeping its aspect
				// ratio. A wide logo is limited by its width, a tall one by its height.
				imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
				imgLogo.setAlignment(Image.TEXTWRAP | Image.MIDDLE);
				pdfcorpo = new Table(40);
				pdfcorpo.setWidth(100);
				pdfcorpo.setPadding(corpoPadding);
				pdfcorpo.setSpacing(0);
				pdfcorpo.setWidths(colWidthsRighe40);
				pdfcorpo.setBorder(Rectangle.NO_BORDER);

				Cell cell = new Cell();
				// The logo is wrapped in a Chunk shifted 10 points to the right and not shifted
				// vertically.
				cell.add(new Chunk(imgLogo, 10f, 0f));
				cell.setLeading(12);
				cell.setBorder(Rectangle.NO_BORDER);
				// With the logo, the first header row is 16 (logo) + 18 (title) + 6 (filler) = 40
				// columns. The rigaVuota row that follows takes all 40.
				cell.setColspan(16);
				cell.setRowspan(1);
				pdfcorpo.addCell(cell);
			}
			Cell cell = new Cell(new Chunk("Report: " + titolo, PdfFontFactory.PDF_fGrandeB));
			cell.add(new Chunk("\n\n" + sottoTitolo,PdfFontFactory. PDF_fMedio));
			cell.setLeading(12);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setVerticalAlignment(4);
			cell.setColspan(18);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			cell = new Cell(new Chunk(" ", PdfFontFactory.PDF_fGrandeB));
			cell.setLeading(12);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setVerticalAlignment(6);
			cell.setColspan(6);
			cell.setRowspan(1);
			pdfcorpo.addCell(cell);

			/* riga vuota di riempimento */
			pdfcorpo.addCell(rigaVuota);

			/* aggiungo l'intestazione al documento e preparo una nuova tabella per il corpo */
			document.add(pdfcorpo);
			// The title table has already been written to the document, so pdfcorpo can be
			// replaced. Its settings must match the table built above so the body columns line up
			// with the 40-column layout used by the report.
			pdfcorpo = new Table(40);
			pdfcorpo.setWidth(100);
			pdfcorpo.setPadding(corpoPadding);
			pdfcorpo.setSpacing(0);
			pdfcorpo.setWidths(colWidthsRighe40);
			pdfcorpo.setBorder(Rectangle.NO_BORDER);
		} catch (Exception e) {
			handleDebug(e);
		}
		return document;
	}
	
	public String getLinkOrdineWww() {
		try {
			// The encrypted id is URL-encoded as UTF-8 so characters produced by encryption
			// survive as a query parameter. Any exception gives the fixed text instead of
			// throwing, so callers always receive a String.
			return getWwwAddressParm() + "ShowOrdine.abl?idcrypt=" + URLEncoder.encode(getId_documentoCript(), "utf-8");
		} catch (Exception e) {
			return "link unavailable!!";
		}
	}
	public String getLinkOrdineWwwNoReg(Users l_user) {
		try {
			// Same link as getLinkOrdineWww with an extra uc parameter holding the user's
			// encrypted login, also URL-encoded. A null l_user causes an exception that is caught
			// here and turned into the fallback text.
			return getWwwAddressParm() + "ShowOrdine.abl?idcrypt=" + URLEncoder.encode(getId_documentoCript(), "utf-8")+"&uc="+ URLEncoder.encode(crypt(l_user.getLogin()), "utf-8");
		} catch (Exception e) {
			return "link unavailable!!";
		}
	}
	
}
