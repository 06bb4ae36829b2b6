package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Enumeration;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

	//campo della tabella
	private java.sql.Date dataScadenzaPagamento;
	//campo della tabella
	private long flgPagamentoDataFissa;
	//campo della tabella
	private long flgHaDocumentoPadre;

	/**
	 * Writes the totals and the footer of the ProS invoice into a 40-column table. Every totals
	 * row is 15 blank + 14 label + 2 currency + 9 amount = 40 columns, so each row ends exactly at
	 * the table edge. If any colspan changes, the others must change too, or later cells wrap onto
	 * the wrong row.
	 */
	protected void creaDocumentoFooterFattureProS(Table l_pdfCorpo, boolean isUltimaPagina){

		Font PDF_font = getTipoDocumento().getPdfFont();
		Font PDF_fontGrande = getTipoDocumento().getPdfFont(2);

		int cellLeading = 14;
		NumberFormat nf = getNf();
		String temp;
		Cell cell;

		RigheRegistroIva rri = getRigaRegistroIvaCompleto();
		String intestazioneTotaleList = "";
		String intestazioneIvaList = "";
		String importoTotaleList = "";
		String importoIvaList = "";
		if (rri != null){
			Enumeration enuRrri = rri.elementsFatt();
			while (enuRrri.hasMoreElements()){
				RigaRegistroIvaItem rrii = (RigaRegistroIvaItem)enuRrri.nextElement();
				if (rrii.getImponibile() != 0){
					if (getFlgArt8()==1){
						importoTotaleList += "\n" + nf.format(rrii.getImponibile());
						importoIvaList += "\n0";
						intestazioneTotaleList += "\n" + rrii.getIva().getDescrizione();
						intestazioneIvaList += "\n" + nf.format(rrii.getIva().getAliquota());
					}else{
						importoTotaleList += "\n" + nf.format(rrii.getImponibile());
						importoIvaList += "\n" + nf.format(rrii.getImportoIva());
						intestazioneTotaleList += "\n" + rrii.getIva().getDescrizione();
						intestazioneIvaList += "\n" + nf.format(rrii.getIva().getAliquota());
					}
				}
			}
		}

		try{

			// A white "_" gives this full-width cell a height. Only its gray bottom border, 2
			// wide, is visible, and it draws a separator line above the totals.
			cell = new Cell();
			// "_"
			cell.add(new Chunk("_",PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthBottom(2);
			cell.setBorderColorLeft(Color.white);
			cell.setBorderColorTop(Color.white);
			cell.setBorderColorRight(Color.white);
			cell.setBorderColorBottom(Color.gray);
			cell.setColspan(40);
			l_pdfCorpo.addCell(cell);

			//spazio
			cell = new Cell();
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(15);
			l_pdfCorpo.addCell(cell);

			//"TOTALE FATTURA"
			cell = new Cell(new Chunk("TOTALE FATTURA",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo
			cell = new Cell();
			cell.add(new Chunk(nf.format(getImponibileRighe()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

		/*
		 * begin totali
		 */

			//spazio
			cell = new Cell();
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(15);
			l_pdfCorpo.addCell(cell);

			//"CONTRIBUTO INTEGRATIVO x%"
			cell = new Cell(new Chunk("CONTRIBUTO INTEGRATIVO "+nf.format(getPercContIntegrativo())+"%" ,PDF_font));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(14);
				l_pdfCorpo.addCell(cell);

				//euro
				cell = new Cell();
				cell.add(new Chunk("\u20ac",PDF_font));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(2);
				l_pdfCorpo.addCell(cell);

				//importo contributo integrativo
				cell = new Cell();
				cell.add(new Chunk(nf.format(getImportoContIntegrativo()),PDF_font));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(9);
				l_pdfCorpo.addCell(cell);

			//spazio
			cell = new Cell();
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(15);
			l_pdfCorpo.addCell(cell);

			//"IMPONIBILE"
			cell = new Cell(new Chunk("IMPONIBILE",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo imponibile
			cell = new Cell();
			cell.add(new Chunk(nf.format(getImponibileTotale()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

				//spazio
				cell = new Cell();
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(15);
				l_pdfCorpo.addCell(cell);

			//"IVA"
			cell = new Cell(new Chunk("IVA",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo iva
			cell = new Cell();
			cell.add(new Chunk(nf.format(getImportoIvaTotale()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

				//spazio
				cell = new Cell();
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(15);
				l_pdfCorpo.addCell(cell);

			//"RIMBORSI SPESE ART. 15"
			cell = new Cell(new Chunk("RIMBORSI SPESE ART. 15",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo rimborsi spese
			cell = new Cell();
			cell.add(new Chunk(nf.format(getRimborsoArt15()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

				//spazio
				cell = new Cell();
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(15);
				l_pdfCorpo.addCell(cell);

			//"TOTALE COMPLESSIVO"
			cell = new Cell(new Chunk("TOTALE COMPLESSIVO",PDF_fontGrande));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_fontGrande));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo totale documento senza ritenuta
			cell = new Cell();
			cell.add(new Chunk(nf.format(getTotaleDocumentoSenzaRitenuta()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

			//spazio
			cell = new Cell();
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(15);
			l_pdfCorpo.addCell(cell);

			//"RITENUTA D'ACCONTO X%"
			cell = new Cell(new Chunk("RITENUTA D'ACCONTO "+nf.format(getPercRitenutaAcconto())+"%",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo ritenuta d'acconto
			cell = new Cell();
			cell.add(new Chunk(nf.format(getImportoRitenutaAcconto()),PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

				//spazio
				cell = new Cell();
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(15);
				l_pdfCorpo.addCell(cell);

			//"NETTO DA PAGARE"
			cell = new Cell(new Chunk("NETTO DA PAGARE",PDF_fontGrande));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthTop(2);
			cell.setBorderColorLeft(Color.white);
			cell.setBorderColorTop(Color.gray);
			cell.setBorderColorRight(Color.white);
			cell.setBorderColorBottom(Color.gray);
			cell.setColspan(14);
			l_pdfCorpo.addCell(cell);

			//euro
			cell = new Cell();
			cell.add(new Chunk("\u20ac",PDF_font));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthTop(2);
			cell.setBorderColorLeft(Color.white);
			cell.setBorderColorTop(Color.gray);
			cell.setBorderColorRight(Color.white);
			cell.setBorderColorBottom(Color.gray);
			cell.setColspan(2);
			l_pdfCorpo.addCell(cell);

			//importo totale documento
			cell = new Cell();
			// This is the only totals amount set in the large font.
			cell.add(new Chunk(nf.format(getTotaleDocumento()),PDF_fontGrande));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setBorderWidthTop(2);
			cell.setBorderColorLeft(Color.white);
			cell.setBorderColorTop(Color.gray);
			cell.setBorderColorRight(Color.white);
			cell.setBorderColorBottom(Color.gray);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);

		/*
		 * end totali
		 */

			//begin footer
			if (getFooterDocumento(1).isEmpty()==false) {
				cell = new Cell();
				if (getFooterDocumento(2).isEmpty()==false) temp = getFooterDocumento(1)+"\n"+getFooterDocumento(2);
				else temp = getFooterDocumento(1);
				// Nine leading newlines push the footer text down, below the totals block, inside
				// a single full-width cell.
				cell.add(new Chunk("\n\n\n\n\n\n\n\n\n"+temp, getTipoDocumento().getPdfFontHeaderFooter()));
				cell.setVerticalAlignment(Element.ALIGN_TOP);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);
			}


		}catch(Exception e){
			handleDebug(e,2);
		}

	}

	/**
	 * Header of the ProS invoice body: 30 columns for the description and 10 for the fees, 40 in
	 * all, matching the width used by the footer rows.
	 */
	protected void creaDocumentoIntestazioneCorpoFtProS(Table l_pdfCorpo) {

		Cell cell = null;
		int cellLeading = 8;
		Font pdfFont = getTipoDocumento().getPdfFont();

		try {
			//DESCRIZIONE
			cell = new Cell();
			cell.addElement(new Chunk("DESCRIZIONE", pdfFont));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(30);
			l_pdfCorpo.addCell(cell);

			//ONORARI
			cell = new Cell(new Chunk("ONORARI", pdfFont));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setLeading(cellLeading);
			cell.setBackgroundColor(Color.lightGray);
			cell.setColspan(10);
			l_pdfCorpo.addCell(cell);

		} catch (Exception e) {
			handleDebug(e);
		}

	}

	/**
	 * One row of 28 + 12 = 40 columns: an empty cell, then the document total on the right.
	 */
	protected void creaDocumentoFooterDDTTotale(Table l_pdfCorpo, boolean isUltimaPagina){
			try {
				int cellLeading = 8;
				NumberFormat nf = getNf();
			Cell cell;

			// A white "_" sets the height of the empty left cell so that it matches the total cell
			// beside it.
			cell = new Cell();
			cell.add(new Chunk("_",PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(28);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);

			//Importo TOTALE DOCUMENTO
			cell = new Cell(new Chunk("TOTALE DOCUMENTO\n",PdfFontFactory.PDF_fPiccolissimo) );
			// The amount is printed only on the last page and only when non-zero; otherwise a
			// white "_" keeps the cell the same height as a filled one.
			if(isUltimaPagina && getTotaleDocumento() != 0) cell.add(new Chunk(nf.format(getTotaleDocumento()),PdfFontFactory.PDF_fPiccoloB));
			else cell.add(new Chunk("_",PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			cell.setLeading(cellLeading);
			cell.setColspan(12);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);

		}catch(Exception e){
			handleDebug(e,2);
		}
	}

	/**
	 * <b>getDataScadenzaPagamento.</b>
	 */
	public Date getDataScadenzaPagamento() {
		return dataScadenzaPagamento;
	}
	/**
	 * <b>setDataScadenzaPagamento.</b>
	 * @param dataScadenzaPagamento_ java.sql.Date
	 */
	public void setDataScadenzaPagamento(Date dataScadenzaPagamento_) {
		dataScadenzaPagamento = dataScadenzaPagamento_;
	}
	/**
	 * <b>getFlgPagamentoDataFissa.</b>
	 */
	public long getFlgPagamentoDataFissa() {
		return flgPagamentoDataFissa;
	}
	/**
	 * <b>setFlgPagamentoDataFissa.</b>
	 * @param flgPagamentoDataFissa_ long
	 */
	public void setFlgPagamentoDataFissa(long flgPagamentoDataFissa_) {
		flgPagamentoDataFissa = flgPagamentoDataFissa_;
	}
	/**
	 * <b>getPagamentoDataFissa.</b>
	 */
	public String getPagamentoDataFissa() {
		return TipoPagamento.getTipoPagamento(getFlgPagamentoDataFissa());
	}
	/**
	 * <b>getPagamentoDataFissa.</b>
	 * @return java.lang.String
	 */
	public static final String getPagamentoDataFissa(long l_flg) {
		return TipoPagamento.getTipoPagamento(l_flg);
	}
	/**
	 * <b>getFlgHaDocumentoPadre.</b>
	 */
	public long getFlgHaDocumentoPadre() {
		return flgHaDocumentoPadre;
	}
	/**
	 * <b>setFlgHaDocumentoPadre.</b>
	 * @param flgHaDocumentiPadre_ long
	 */
	public void setFlgHaDocumentoPadre(long flgHaDocumentiPadre_) {
		flgHaDocumentoPadre = flgHaDocumentiPadre_;
	}
    /**
     * Indica se il documento ha documenti associati
     * @return true se ha documenti associati
     */
    public boolean hasDocumentiFiglio() {
        Vectumerator vec = findDocumentiFiglio(1, 1);
        if (vec.hasMoreElements()) return true;
        else return false;
    }

	/**
	 * Loads into this object the first open document (flgStato null or 0) of the given customer or
	 * supplier. An SQLException is only passed to handleDebug, and the object is left as it was.
	 */
	public void findOrdineBozza(long l_id_clifor){
		String s_Sql_Find = "select A.* from DOCUMENTO AS A, TIPO_DOCUMENTO AS B";
		String s_Sql_Order = "";
		WcString wc = new WcString();
		// The join keeps only documents whose id_tipoDocumento matches a row in TIPO_DOCUMENTO;
		// nothing is read from B.
		wc.addWc("A.id_tipoDocumento=B.id_tipoDocumento");
		// A null flgStato is treated the same as 0, so documents saved without a state also count
		// as drafts.
		wc.addWc("(A.flgStato is null or A.flgStato=0)");
		// The id is concatenated as a long, so only a numeric value can reach the SQL text.
		wc.addWc("A.id_clifor="+l_id_clifor);
		try {
			// There is no ORDER BY, so when a customer has several drafts, findFirstRecord loads
			// whichever row the database returns first.
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}

}
