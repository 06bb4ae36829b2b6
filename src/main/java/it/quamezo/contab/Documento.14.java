package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Enumeration;

/**
 * This is a document that renders its own PDF header and professional-invoice footer and computes
 * the integrative contribution, withholding and totals shown there.
 */
public class Documento extends _ContabAdapter
		implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface,
		FEDatiTrasportoInterface
{
	private RigheRegistroIva rigaRegistroIva;

	@Override
	public void 	setRigaRegistroIva(RigheRegistroIva rigaRegistroIva) { this.rigaRegistroIva=rigaRegistroIva; }
	private RigheRegistroIva rigaRegistroIvaCompleto;

	@Override
	public void 	setRigaRegistroIvaCompleto(RigheRegistroIva rigaRegistroIvaCompleto) { this.rigaRegistroIvaCompleto=rigaRegistroIvaCompleto; }

	/**
	 * It fills the footer from the complete VAT register rows. When those rows are null, the rate,
	 * taxable and tax columns stay empty strings.
	 */
	protected void creaDocumentoFooterFatturePro(Table l_pdfCorpo, boolean isUltimaPagina) {
		int cellLeading = 8;
		NumberFormat nf = getNf();
		RigheRegistroIva rri = getRigaRegistroIvaCompleto();
		RigaRegistroIvaItem rrii;
		Enumeration enuRrri;
		String codIva = "";
		String imponibile = "";
		String aliquota = "";
		String imposta = "";

		if (rri != null) {
			for (enuRrri = rri.elementsFatt(); enuRrri.hasMoreElements();) {
				rrii = (RigaRegistroIvaItem) enuRrri.nextElement();
				// Rows with zero taxable add no line. Each kept row appends one line to all four
				// strings, so the four columns stay aligned line by line.
				if (rrii.getImponibile() != 0) {
					// art. 8: imposta esposta a zero
					if (this.getFlgArt8() == 1) {
						imponibile += "\n" + nf.format(rrii.getImponibile());
						// The literal "0" does not go through nf, so it prints without the number
						// format used in the other columns.
						imposta += "\n0";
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
			// ALIQ CODICE
			Cell cell = new Cell(new Chunk("ALIQ.", PdfFontFactory.PDF_fPiccolissimo));
			// On pages other than the last, a "_" in PDF_fMedioBianco takes the place of the
			// value, so the cell keeps a content line while no figures are printed.
			if (isUltimaPagina)
				cell.add(new Chunk(codIva, PdfFontFactory.PDF_fPiccolissimoB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			// Each footer row fills 40 columns. The three VAT-summary cells take 6 + 6 + 5 and
			// span three rows, so the cells beside them add up to 23 per row: 7 + 16, then 23,
			// then 7 + 9 + 7.
			cell.setColspan(6);
			cell.setRowspan(3);
			l_pdfCorpo.addCell(cell);
			// IMPONIBILE
			cell = new Cell(new Chunk("IMPONIBILE", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina)
				cell.add(new Chunk(imponibile, PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			cell.setRowspan(3);
			l_pdfCorpo.addCell(cell);
			// IMPOSTA
			cell = new Cell(new Chunk("IMPOSTA\t", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina)
				cell.add(new Chunk(imposta, PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			cell.setRowspan(3);
			l_pdfCorpo.addCell(cell);

			// TOTALE FATTURA
			cell = new Cell(new Chunk("TOTALE FATTURA\n", PdfFontFactory.PDF_fPiccolissimo));
			// The totals from here on print a value only on the last page and only when it is
			// non-zero.
			if (isUltimaPagina && getImponibileRighe() != 0)
				cell.add(new Chunk(nf.format(getImponibileRighe()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);
			// CONTRIBUTO INTEGRATIVO
			cell = new Cell(new Chunk("CONTRIBUTO INTEGRATIVO " + getPercContIntegrativo() + "%\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getImportoContIntegrativo() != 0)
				cell.add(new Chunk(nf.format(getImportoContIntegrativo()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(16);
			l_pdfCorpo.addCell(cell);

			// TOTALE IMPONIBILE FATTURA
			cell = new Cell(new Chunk("TOTALE IMP. FATTURA\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getImponibileTotale() != 0)
				cell.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(23);
			l_pdfCorpo.addCell(cell);

			// IVA TOTALE
			cell = new Cell(new Chunk("IVA TOTALE\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getImportoIvaTotale() != 0)
				cell.add(new Chunk(nf.format(getImportoIvaTotale()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);

			// RIMBORSI SPESE ART. 15
			cell = new Cell(new Chunk("RIMBORSI SPESE ART. 15\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getRimborsoArt15() != 0)
				cell.add(new Chunk(nf.format(getRimborsoArt15()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(9);
			l_pdfCorpo.addCell(cell);
			// TOTALE COMPLESSIVO
			cell = new Cell(new Chunk("TOTALE COMPLESSIVO\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getTotaleDocumentoSenzaRitenuta() != 0)
				cell.add(new Chunk(nf.format(getTotaleDocumentoSenzaRitenuta()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);

			// This empty 6-column cell sits under ALIQ. so the last row adds up to 6 + 6 + 5 + 16
			// + 7 = 40 columns.
			cell = new Cell(new Chunk("\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);
			// TOT IMPONIBILE
			cell = new Cell(new Chunk("TOT. IMPONIBILE\n", PdfFontFactory.PDF_fPiccolissimo));
			// Unlike the totals above, these two values are printed on the last page even when
			// they are zero.
			if (isUltimaPagina)
				cell.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);
			// TOT IMPOSTA
			cell = new Cell(new Chunk("TOT. IMPOSTA\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina)
				cell.add(new Chunk(nf.format(getImportoIvaTotale()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			// RITENUTA D'ACCONTO
			cell = new Cell(new Chunk("RITENUTA D'ACCONTO " + getPercRitenutaAcconto() + "%\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getImportoRitenutaAcconto() != 0)
				cell.add(new Chunk(nf.format(getImportoRitenutaAcconto()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(16);
			l_pdfCorpo.addCell(cell);

			// TOTALE DOCUMENTO
			cell = new Cell(new Chunk("TOTALE DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
			if (isUltimaPagina && getTotaleDocumento() != 0)
				cell.add(new Chunk(nf.format(getTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
			else
				cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(7);
			l_pdfCorpo.addCell(cell);

		} catch (Exception e) {
			handleDebug(e, 2);
		}
	}

	@Override
	public double getImportoContIntegrativo() {
		// Returning at zero percent means the register rows are never read in that case.
		if (getPercContIntegrativo() == 0)
			return 0;
		// The base here is the register total taxable, while the withholding below uses the row
		// taxable, so the two bases can differ on the same document.
		DoubleOperator ci = new DoubleOperator(getRigaRegistroIva().getTotImponibile());
		// For example, 1000.00 at 4% gives 40.0000, which becomes 40.00 once scaled to two
		// decimals.
		ci.setScale(4, 5);// operando ci scale 4 x fare arrotondamento e tenere conto anche dei dec su %
		ci.multiply(getPercContIntegrativo());
		ci.divide((float) 100);
		ci.setScale(2, 1);
		return ci.getResult();
	}

	@Override
	public double getTotaleDocumentoSenzaRitenuta() {
		// Receipt-type documents return their stored total unchanged; the sum below applies only
		// to other types.
		if (getTipoDocumento().getFlgCorrispettivi() != 0)
			return getImportoTotale();
		// The result is taxable plus VAT, plus art. 15 reimbursements only on professional
		// invoices, e.g. 1000.00 + 220.00 + 50.00 = 1270.00. The withholding is never subtracted
		// here.
		DoubleOperator temp = new DoubleOperator(getImponibileTotale());
		temp.add(getImportoIvaTotale());
		if (getTipoDocumento().isTipoFatturaProfessionisti())
			temp.add(getRimborsoArt15());
		temp.setScale(2, 5);
		return temp.getResult();
	}

	@Override
	public double getImportoRitenutaAcconto() {
		if (getPercRitenutaAcconto() == 0)
			return 0;
		DoubleOperator ci = new DoubleOperator(getImponibileRighe());
		// For example, 1000.00 at 20% gives 200.0000, which becomes 200.00 at two decimals.
		ci.setScale(4, 5);// operando ci scale 4 x fare arrotondamento e tenere conto anche dei dec su %
		ci.multiply(getPercRitenutaAcconto());
		ci.divide((float) 100);
		ci.setScale(2, 1);
		return ci.getResult();
	}

	protected void creaDocumentoIntestazioneS(Table l_pdfCorpo) {
		Font pdfFont = getTipoDocumento().getPdfFont();
		Font pdfFontMedio = getTipoDocumento().getPdfFont(2);
		Font pdfFontPiccolo = getTipoDocumento().getPdfFont(-2);
		Font pdfFontGrande = getTipoDocumento().getPdfFont(4);
		getTipoDocumento().getPdfFontHeaderFooter();
		String capComune, descCliente, descDestinazione;
		String comune;
		int cellLeading = 8;

		try {
			SimpleDateFormat df = getDataFormat();
			float imgLogoWidth = getDocLogoWidth();
			// If the logo cannot be loaded, the exception ends the header before any cell is
			// added.
			Image imgLogo = Image.getInstance(getDocBase() + getDocLogoPath());
			// Without a positive configured width the logo keeps its own size; otherwise it is
			// fitted into a square box of that width.
			if (imgLogoWidth > 0)
				imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			// 1 riga
			Cell cell = new Cell();
			cell.addElement(new Chunk(imgLogo, 0, 0));
			Phrase pH = creaParagrafoConGrassetto(
					("\n" + getHeaderDoocumento(1) + "\n" + getHeaderDoocumento(2)), PDF_fPiccolo, PDF_fPiccoloB);
			pH.setLeading(10);
			cell.addElement(pH);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(22);
			l_pdfCorpo.addCell(cell);

			// anagrafica cli
			comune = getClifor().getDescrizioneComune();
			comune += " (" + getClifor().getProvinciaComune() + ")";
			descCliente = getClifor().getCognomeNome() + "\n";
			capComune = getClifor().getCapComune();
			// A non-empty zone postcode replaces the municipality postcode.
			if (!getClifor().getCapZona().isEmpty())
				capComune = getClifor().getCapZona();
			descCliente = descCliente + getClifor().getIndirizzo() + "  n." + getClifor().getNumeroCivico() + "\n"
					+ capComune + " " + comune + "\nP.Iva/Cod. Fisc " + getClifor().getPIva() + " / "
					+ getClifor().getCodFisc();

			// Without a separate destination, "IDEM" is printed only when parameter DESTINAZIONE
			// is 1; otherwise the block stays empty.
			if (getId_destinazioneDiversa() == 0) {
				if (getParm("DESTINAZIONE").getNumeroLong() == 1) {
					descDestinazione = "IDEM\n\n";
				} else {
					descDestinazione = "";
				}
			} else {
				// A separate destination still shows the customer's name; only the address comes
				// from the destination record.
				descDestinazione = getClifor().getCognomeNome() + "\n";
				if (!getDestinazioneDiversa().getPressoDD().isEmpty())
					descDestinazione = descDestinazione + "c/o " + getDestinazioneDiversa().getPressoDD() + "\n";
				descDestinazione = descDestinazione + getDestinazioneDiversa().getIndirizzoDD()
						+ "  n."+getDestinazioneDiversa().getNumeroCivicoDD()+"\n"
						+getDestinazioneDiversa().getCapComuneDD()+" "
						+getDestinazioneDiversa().getComuneDD().getDescrizione()
						+" ("+getDestinazioneDiversa().getComuneDD().getProvincia()+")\n ";
			}

			// 1/2 riga
			cell = new Cell();
			cell.addElement(new Chunk("\n\nSPETT.LE\n\n", pdfFont));
			cell.addElement(new Chunk(descCliente, pdfFontGrande));
			cell.addElement(new Chunk("\nDESTINAZIONE\n", pdfFont));
			cell.addElement(new Chunk(descDestinazione, pdfFontGrande));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setLeading(12);
			cell.setBorder(0);
			// The customer block spans three rows, so the date row and the type/number row sit
			// beside it in the remaining 22 columns.
			cell.setRowspan(3);
			cell.setColspan(18);
			l_pdfCorpo.addCell(cell);

			// 1/2 riga
			cell = new Cell();
			cell.addElement(new Chunk("\n\nDATA", pdfFontMedio));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("\n\n" + df.format(getDataDocumento()), pdfFontMedio));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(17);
			l_pdfCorpo.addCell(cell);
			// 2 riga
			cell = new Cell();
			// State 0 prints BOZZA, state 2 prints PROFORMA, and any other state prints the
			// document type's print description.
			if (getFlgStato() == 0) {
				cell.addElement(new Chunk("BOZZA", pdfFontMedio));
			} else {
				if (getFlgStato() == 2) {
					cell.addElement(new Chunk("PROFORMA", pdfFontMedio));
				} else {
					cell.addElement(new Chunk(getTipoDocumento().getDescrizioneStampa(), pdfFontMedio));
				}
			}
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(5);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("N. " + getNumeroDocumento(), pdfFontMedio));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(11);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk("Pag. ", pdfFontPiccolo));
			cell.addElement(new Chunk(getNf0().format(getNumPagDocumento()), pdfFontPiccolo));

			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);

			// This 2-column filler completes the third header row: 18 held by the customer cell +
			// 5 + 11 + 4 + 2 = 40.
			cell = new Cell();
			cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(2);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);
			// This is a full-width 40-column spacer row.
			cell = new Cell();
			cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			cell.setRowspan(1);
			l_pdfCorpo.addCell(cell);

			// It is called last so the body heading cells follow these header rows in the table.
			creaDocumentoIntestazioneCorpoFtProS(l_pdfCorpo);
		} catch (Exception e) {
			handleDebug(e);

		}
	}
}
