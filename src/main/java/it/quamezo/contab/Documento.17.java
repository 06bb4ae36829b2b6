package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.Date;

/**
 * Every row below is laid out on a 40-column grid. In the header, the logo takes 22 columns and
 * the customer cell takes 18 with rowspan 3, so row 1 totals 22 + 18 = 40. Row 2 is 18 + 6 + 4 + 4
 * + 6 + 2 = 40. Row 3 is 18 + 2 + 20 = 40. Changing any colspan shifts every cell that follows it.
 */
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface,
		FatturaElettronicaInterface, FEDatiTrasportoInterface {

	
	// ################################### M E T H O D ##########################################################
	protected void creaDocumentoSchedaRiparazione(Table l_pdfCorpo) {
		try {
			int cellLeading = 10;
			SimpleDateFormat df = getDataFormat();
			float imgLogoWidth = getDocLogoWidth();
			com.lowagie.text.Image imgLogo = com.lowagie.text.Image.getInstance(getDocBase() + getDocLogoPath());
			imgLogo.scaleToFit(imgLogoWidth, imgLogoWidth);
			Cell cell = null;
			Phrase pH = null;

			// ################### T E S T A T A ####################
			cell = new Cell();
			cell.addElement(new Chunk(imgLogo, 0, 0));
			pH = creaParagrafoConGrassetto("\n" + getHeaderDoocumento(1)
			    + "\n" + getHeaderDoocumento(2), PDF_fPiccolo, PDF_fPiccoloB);
			pH.setLeading(10f);
			cell.addElement(pH);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(22);
			l_pdfCorpo.addCell(cell);

			// cell 2-0: dest.                         TIPO DOCUMENTO  N DOC: DATA :
			String descCliente, descDestinazione, capComune;
			// Ids 0 and 1 are both treated as "no specific customer", and the free-text name on
			// the document is printed instead.
			if (getId_clifor() > 1) {
				descCliente = getClifor().getCognomeNome() + "\n";
				capComune = getClifor().getCapComune();
				if (!getClifor().getCapZona().isEmpty()) {
					capComune = getClifor().getCapZona();
				}
				descCliente += getClifor().getIndirizzo() + "  n."
				    + getClifor().getNumeroCivico() + "\n" + capComune + " "
				    + getClifor().getDescrizioneComune() + " ("
				    + getClifor().getProvinciaComune() + ")";
			} else {
				descCliente = getNominativoDocumento();
			}
			// With no alternate destination, parameter DESTINAZIONE = 1 prints "IDEM". Any other
			// value leaves the destination empty. The destination text is built but not printed by
			// this method.
			if (getId_destinazioneDiversa() == 0) {
				if (getParm("DESTINAZIONE").getNumeroLong() == 1) {
					descDestinazione = "IDEM\n\n";
				} else {
					descDestinazione = "";
				}
			} else {
				descDestinazione = getClifor().getCognomeNome() + "\n";
				if (!getDestinazioneDiversa().getPressoDD().isEmpty()) {
					descDestinazione += "c/o "
					    + getDestinazioneDiversa().getPressoDD() + "\n";
				}
				descDestinazione += getDestinazioneDiversa().getIndirizzoDD()
				    + "  n." + getDestinazioneDiversa().getNumeroCivicoDD()
				    + "\n" + getDestinazioneDiversa().getComuneDD().getCap() + " "
				    + getDestinazioneDiversa().getComuneDD().getDescrizione() + " ("
				    + getDestinazioneDiversa().getComuneDD().getProvincia() + ")\n ";
			}

			cell = new Cell();
			cell.addElement(new Chunk("\n\nSPETT.LE\n\n",
			      PdfFontFactory.PDF_fPiccolissimoB));
			cell.addElement(new Chunk(descCliente, PdfFontFactory.PDF_fGrande));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setLeading(12);
			cell.setBorder(0);
			// This cell spans rows 2 and 3 of the header, which is why the cells after it only
			// fill the remaining 22 columns of those rows.
			cell.setRowspan(3);
			cell.setColspan(18);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("TIPO DOCUMENTO\n",
			      PdfFontFactory.PDF_fPiccolissimo));
			// State 0 prints "(B)" and state 2 prints "PROFORMA". Every other state prints the
			// document type's print description.
			if (getFlgStato() == 0) {
				cell.addElement(new Chunk("(B) ", PdfFontFactory.PDF_fMedioB));
			} else if (getFlgStato() == 2) {
				cell.addElement(new Chunk("PROFORMA\n", PdfFontFactory.PDF_fMedioB));
			} else {
				cell.addElement(new Chunk(getTipoDocumento().getDescrizioneStampa()
				    + "\n", PdfFontFactory.PDF_fPiccoloB));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("N. DOC.\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(String.valueOf(getNumeroDocumento()),
			      PdfFontFactory.PDF_fPiccoloB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("DATA\n", PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(df.format(getDataDocumento()),
			      PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(4);
			l_pdfCorpo.addCell(cell);
			// cell 3                                           Operatore
			cell = new Cell();
			cell.addElement(new Chunk("Operatore\n",
			      PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk(getUsers().getCognomeNome(),
			      PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(6);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("xx", PdfFontFactory.PDF_fMedioBianco));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(2);
			cell.setRowspan(2);
			// This two-column, two-row cell fills out row 2 to 40 columns and reserves the 2
			// columns before "Recapiti" in row 3. Removing it would push the contacts onto the
			// wrong row.
			l_pdfCorpo.addCell(cell);

			//cell 4: recapiti
			cell = new Cell();
			cell.addElement(new Chunk("Recapiti: ",
			      PdfFontFactory.PDF_fPiccolissimo));
			cell.addElement(new Chunk("Cell: " + getCellDocumento() + " Tel:"
			    + getTelDocumento() + " Fax:" + getFaxDocumento() + " - "
			    + getEMailDocumento(), PdfFontFactory.PDF_fPiccolissimoB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setColspan(20);
			l_pdfCorpo.addCell(cell);

			// ################### B O D Y ###################
			Vectumerator vec = findRigheDocumento(1, 1, 0);
			RigaDocumento row = new RigaDocumento(getApFull());
			if (vec.hasMoreElements()) {
				row = (RigaDocumento)vec.nextElement();
			}
			cell = new Cell();
			cell.addElement(new Chunk("APPARATO: ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(8);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk(row.getDescrizioneRigaCompleta(), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(32);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("GARANZIA: ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(8);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk(getInGaranzia(), PdfFontFactory.PDF_fMedioB));
			cell.addElement(new Chunk(" - Doc. n. " + getRiferimento(), PdfFontFactory.PDF_fMedioB));
			cell.addElement(new Chunk(" del " + df.format(getDataRiferimento()), PdfFontFactory.PDF_fMedioB));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(32);
			l_pdfCorpo.addCell(cell);

			cell = new Cell();
			cell.addElement(new Chunk("ACCESSORI: ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(8);
			l_pdfCorpo.addCell(cell);
			cell = new Cell();
			cell.addElement(new Chunk(row.getNotaRigaDocumento(), PdfFontFactory.PDF_fMedioB));
			// With a fixed-date payment but no due date, nothing is printed after the accessories
			// note.
			if (getFlgPagamentoDataFissa() > 0) {
				if (getDataScadenzaPagamento() != null) {
					cell.addElement(new Chunk(getPagamentoDataFissa() + " al " + df.format(getDataScadenzaPagamento()), PdfFontFactory.PDF_fPiccolissimoB));
				}
			} else {
				cell.addElement(new Chunk(getTipoPagamento().getDescrizione(), PdfFontFactory.PDF_fPiccolissimoB));
			}
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(32);
			l_pdfCorpo.addCell(cell);

			//riga vuota
			cell = new Cell();
			cell.addElement(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			cell.setLeading(cellLeading);
			cell.setBorder(0);
			cell.setColspan(40);
			l_pdfCorpo.addCell(cell);

			// segndo blocco - descrizione difetto
			if (!getDescrizioneDifetto().isEmpty()) {
				cell = new Cell();
				cell.addElement(new Chunk("DESCRIZIONE DIFETTO\n", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBackgroundColor(Color.gray);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(getDescrizioneDifetto()
				    + "\n\n.", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);
			}

			// The repair state picks the closing blocks. Below 2 it prints the acceptance note,
			// exactly 2 prints the quote, and 10 or more prints the work done. States 3 to 9 print
			// none of these, so the sheet ends after the defect block.
			if (getFlgStatoRiparazione() < 2) {
				cell = new Cell();
				cell.addElement(new Chunk("INFORMIAMO LA GENTILE CLIENTELA CHE\n", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBackgroundColor(Color.gray);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(getParm("RIP_NOTA_SCHEDA_RIPARAZIONE").getTesto()
				    + "\n\n.", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				l_pdfCorpo.setComplete(true);

				// This invisible 20-column cell takes the left half of the row, so the 20-column
				// signature cell lands on the right: 20 + 20 = 40.
				cell = new Cell();
				cell.addElement(new Chunk("x", PdfFontFactory.PDF_fMedioBianco));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);
				cell = new Cell();
				cell.addElement(new Chunk("\n\n\n\n\n\n\n\n" + "Firma per accettazione\n\n\n\n" + "______________________",
				      PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);
			}

			if (getFlgStatoRiparazione() == 2) {
				//segndo blocco - descrizione preventivo
				cell = new Cell();
				cell.addElement(new Chunk("IL PREVENTIVO PREVEDE \n", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBackgroundColor(Color.gray);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(getDescrizionePreventivo()
				    + "\n\n.", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(getParm("RIP_NOTA_ACCETTAZIONE_PREVENTIVO").getTesto()
				    + "\n\n.", PdfFontFactory.PDF_fGrande));
				cell.addElement(new Chunk("\n\nTOTALE PREVENTIVO: ", PdfFontFactory.PDF_fGrandeRouge));
				cell.addElement(new Chunk(getNf().format(getImportoPreventivo())
				    + " + IVA", PdfFontFactory.PDF_fGrandeRouge));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk("\n\n\n\n\\n.", PdfFontFactory.PDF_fPiccoloBianco));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				l_pdfCorpo.setComplete(true);
				// The checkbox image is resolved under getDocBase(), like the logo. If it cannot
				// be loaded, the quote section stops before its checkbox and signature cells.
				Image imgSquare = Image.getInstance(getDocBase()
				    + "admin/_V3/_img/Icons/48x48/shadow/bullet_square_grey.gif");
				imgSquare.scaleToFit(16, 16);
				cell = new Cell();
				cell.addElement(new Chunk(imgSquare, -6, 0));
				cell.addElement(new Chunk("PREVENTIVO ACCETTATO\n\n", PdfFontFactory.PDF_fMedioB));
				cell.addElement(new Chunk(imgSquare, -6, 0));
				cell.addElement(new Chunk("PREVENTIVO NON ACCETTATO", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk("Timbro e firma\n\n\n\n"
				    + "______________________", PdfFontFactory.PDF_fMedioB));

				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);
			}
			// States of 10 and above all print the same "work done" block and pickup signature.
			if (getFlgStatoRiparazione() >= 10) {
				cell = new Cell();
				cell.addElement(new Chunk("INTERVENTO EFFETTUATO\n", PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBackgroundColor(Color.gray);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				cell = new Cell();
				cell.addElement(new Chunk(getInterventoEffettuato()
				    + "\n\n.", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				// The new serial line appears only when the first document row has a replacement
				// serial.
				if (!row.getSerialeSost().isEmpty()) {
					cell = new Cell();
					cell.addElement(new Chunk("Nuovo S/N: "+row.getSerialeSost(), PdfFontFactory.PDF_fMedioB));
					cell.setVerticalAlignment(Cell.ALIGN_TOP);
					cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
					cell.setLeading(cellLeading);
					cell.setBorder(0);
					cell.setColspan(40);
					l_pdfCorpo.addCell(cell);
				}
				
				cell = new Cell();
				cell.addElement(new Chunk(getNotaAggiuntiva() + "\n\n.", PdfFontFactory.PDF_fMedio));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(40);
				l_pdfCorpo.addCell(cell);

				l_pdfCorpo.setComplete(true);

				cell = new Cell();
				cell.addElement(new Chunk("x", PdfFontFactory.PDF_fMedioBianco));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);
				cell = new Cell();
				cell.addElement(new Chunk("\n\n\n\n\n\n\n" + "Firma per ritiro\n\n\n\n" + "______________________",
				    PdfFontFactory.PDF_fMedioB));
				cell.setVerticalAlignment(Cell.ALIGN_TOP);
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				cell.setLeading(cellLeading);
				cell.setBorder(0);
				cell.setColspan(20);
				l_pdfCorpo.addCell(cell);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	@Override
	public ResParm aggiornaStatoRiparazione(long l_flgStatoRiparazione) {
		setFlgStatoRiparazione(l_flgStatoRiparazione);
		// The repair state is always set on this object, but it is saved only when the document
		// type is the one configured as ID_DOC_PRENOTAZIONE. For any other type, success is
		// returned without saving.
		if (getId_tipoDocumento() == getId_docPrenotazione()) {
			// State 99 also stamps today as the closing date.
			if (l_flgStatoRiparazione == 99) {
				setDataChiusura(getToday());
			}
			// Each change appends a line to the notes and never replaces them, so the notes keep a
			// running history of states.
			String noteTemp = " \n" + getStatoRiparazione(l_flgStatoRiparazione)
			    + " in data " + getToday();
			setNote(getNote() + noteTemp);
			return super.save();
		} else {
			return new ResParm(true);
		}
	}

	@Override
	public String getDescrizioneDifetto() {
		return (descrizioneDifetto == null ? "" : descrizioneDifetto.trim());
	}
	@Override
	public void setDescrizioneDifetto(String descrizioneDifetto) {
		this.descrizioneDifetto = descrizioneDifetto;
	}

	/**
	 * Per un cliente specifico restituisce la descrizione completa del clifor,
	 * altrimenti il nominativo indicato sul documento.
	 */
	@Override
	public String getIntestazioneDocumento() {
		if (getId_clifor() > 1) {
			return getClifor().getDescrizioneCompleta();
		} else {
			return getNominativoDocumento();
		}
	}

	private String descrizioneDifetto, interventoEffettuato;
	@Override
	public void setInterventoEffettuato(String interventoEffettuato) {
		this.interventoEffettuato = interventoEffettuato;
	}

	private long flgPreventivo;

	@Override
	public long getFlgPreventivo() {
		return flgPreventivo;
	}
	@Override
	public void setFlgPreventivo(long flgPreventivo) {
		this.flgPreventivo = flgPreventivo;
	}	

	private double importoPreventivo;

	@Override
	public double getImportoPreventivo() {
		return importoPreventivo;
	}
	@Override
	public void setImportoPreventivo(double importoPreventivo) {
		this.importoPreventivo = importoPreventivo;
	}

	/**
	 * Il campo eMailDocumento ha una gestione maiuscole/minuscole propria;
	 * gli altri campi seguono quella della superclasse.
	 */
	@Override
	protected int getStringValueCase(String l_colomnName) {
		if (l_colomnName != null && l_colomnName.startsWith("eMailDocumento")) {
			return 0;
		} else {
			return super.getStringValueCase(l_colomnName);
		}
	}

	private String notaAggiuntiva;

	@Override
	public String getNotaAggiuntiva() {
		return (notaAggiuntiva == null ? "" : notaAggiuntiva.trim());
	}
	@Override
	public void setNotaAggiuntiva(String notaAggiuntiva) {
		this.notaAggiuntiva = notaAggiuntiva;
	}

	private String descrizionePreventivo;

	@Override
	public String getDescrizionePreventivo() {
		// Unlike the defect, the work done and the additional note, this value is returned
		// untrimmed, so its leading and trailing whitespace reaches the printed quote.
		return (descrizionePreventivo == null ? "" : descrizionePreventivo);
	}
	@Override
	public void setDescrizionePreventivo(String descrizionePreventivo) {
		this.descrizionePreventivo = descrizionePreventivo;
	}

	@Override
	public ResParm aggiornaDataAvviso(Date l_dataAvviso) {
		setDataAvviso(l_dataAvviso);
		String noteTemp = " \nAvvisato in data " + getToday();
		setNote(getNote() + noteTemp);
		return super.save();
	}

	@Override
	protected long getId_docOrdine() {
		return getParm("ID_DOC_ORDINE").getNumeroLong();
	}
	@Override
	protected long getId_docPrenotazione() {
		return getParm("ID_DOC_PRENOTAZIONE").getNumeroLong();
	}
}
