package it.quamezo.contab;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import it.quamezo.anag.Iva;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Column spans for the body table of each layout. Each array sums to 40, so widening one cell
 * means narrowing another. Entries are used in the order the cells are added to a row.
 */
public class Documento extends _ContabAdapter
		implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface,
		FatturaElettronicaInterface, FEDatiTrasportoInterface {

	public static final int[] cols_FT_STD_ = { 23, 4, 4, 2, 4, 3 };
	public static final int[] cols_FT_SEMPLICE_ = { 33, 4, 3 };
	public static final int[] cols_FT_PRO_SEMPLICE_ = { 33, 7 };

	/**
	 * Writes the standard invoice body: description, quantity, price, discount, amount and VAT
	 * code. Any exception is passed to handleDebug, and rows already written stay in the table.
	 */
	protected void creaDocumentoCorpoFt(Document l_document, Table l_pdfCorpo) {
		int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
		// A zero or negative value falls back to 10 rows. This count drives the blank-row padding
		// at the end.
		if (righePerPagina <= 0) {
			righePerPagina = 10;
		}
		int maxCarDesc = (int) getTipoDocumento().getMaxCarDesc();
		if (maxCarDesc == 0) {
			maxCarDesc = 35;
		}
		int riga = 0;
		int cellLeadingRow = getDocLeadRow();
		// A leading of 0 means unset and becomes 12.
		if (cellLeadingRow == 0) {
			cellLeadingRow = 12;
		}
		Font PDF_frow = getTipoDocumento().getPdfFontRow();
		Font PDF_frowSmall = getTipoDocumento().getPdfFontRowSmall();
		NumberFormat nf = getNf();
		int ordineInverso = 0;
		if (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) {
			ordineInverso = 1;
		}

		Vectumerator vec = findRigheDocumento(0, 0, ordineInverso);
		String s_note;

		try {
			long resHasUsato = hasRigheConUsato();

			if (!getPudoId().isEmpty()) {
				s_note = "Fermo Point BRT" + "\n" + getPudoDesc() + "\n" + getNote();
			} else {
				s_note = getNote();
			}
			// righe con usato: aggiunge la nota di esenzione del regime del margine
			if (resHasUsato == 1 || resHasUsato == 2 || resHasUsato == 5 || resHasUsato == 6) {
				Iva ivaRM = new Iva(getApFull());
				ivaRM.findByPrimaryKey(getCodiceIvaRegimeMargine());
				s_note += "\n" + ivaRM.getNotaEsenzione();
			}

			ArrayList<RigaDocumentoItemPdf> alNote = RigaDocumentoItemPdf.getArrayListNota(s_note, 0, cols_FT_STD_,
					PDF_frow);

			// Position 0 writes the note block before the rows even when the note is empty.
			// Position 1 writes it after the rows only if it is non-empty.
			if (getDocPosizioneNota() == 0) {
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			RigaDocumento row;
			while (vec.hasMoreElements()) {
				row = (RigaDocumento) vec.nextElement();

				double quantita = row.getQuantita();

				String scontoS = "";
				if (row.getSconto() > 0) {
					scontoS = nf.format(row.getSconto());
				}
				String desc;
				double imponibile, importo;

				if (!row.getIva().getFlgTipo().equals("R")) {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						// Line breaks are removed from the serial so it prints on the single line
						// after the "S/N" prefix.
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");
						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";
					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();

				} else {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");
						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";
					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();
				}

				// The serial number takes precedence, so the registration number is printed only
				// when the row has no serial.
				if (row.getSeriale().isEmpty() && !row.getArticolo().getNMatricola().isEmpty()) {
					desc += " Mat. N. " + row.getArticolo().getNMatricola();
				}

				if (!row.getNotaBarcode().isEmpty()) {
					desc += " - " + row.getNotaBarcode();
				}

				String codIva = row.getIva().getDescrizioneRigaStampaAuto();

				if (!row.getNotaRigaDocumento().isEmpty()) {
					desc += " " + row.getNotaRigaDocumento();
				}

				String descQta;
				// Unit-of-measure rules apply only when flgUdm is not 1. Integer-quantity mode
				// then overrides the per-type handling below.
				if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() != 1) {
					if (isQuantitaMagazzinoIntere()) {
						descQta = row.getArticolo().getTipo().getTipologiaArticolo().getUdm() + " "
								+ getNf0().format(quantita);
					} else {
						// tipo articolo 20: quantita' e prezzo riportati in migliaia
						if (row.getRifTipoArticolo() == 20) {
							// Type 20 shows the quantity in thousands. For example, 0.25 prints as
							// "C. 250".
							descQta = "C. " + getNf0().format(quantita * 1000);
						} else if (row.getRifTipoArticolo() == 21) {
							// Type 21 prints the bare quantity with no unit.
							descQta = nf.format(quantita);
						} else {
							descQta = row.getUdm() + " " + nf.format(quantita);
						}
					}
				} else if (isQuantitaMagazzinoIntere()) {
					descQta = getNf0().format(quantita);
				} else
					descQta = nf.format(quantita);
				ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
				dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[0], desc, PDF_frow));
				dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[1], descQta, PDF_frow, 2));
				
				// The price is divided by 1000 for type 20 in every quantity mode, not only when
				// the quantity is scaled. For example, 12 prints as 12/1000 = 0.012 through
				// getNf5.
				if(row.getRifTipoArticolo()==20) {
					dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[2], getNf5().format(imponibile/1000), PDF_frow, 2));
				}else {
					dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[2], nf.format(imponibile), PDF_frow, 2));
				}
				dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[3], scontoS, PDF_frow, 2));
				dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[4], nf.format(importo), PDF_frow, 2));
				// VAT descriptions of 10 or more characters use the smaller font so they fit the
				// narrow last column.
				if (codIva.length() >= 10)
					dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[5], codIva, PDF_frowSmall, 2));
				else
					dati.add(new RigaDocumentoItemPdf(cols_FT_STD_[5], codIva, PDF_frow, 2));

				// The last argument says whether more rows follow. The call returns the updated
				// row counter.
				riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			if (getDocPosizioneNota() == 1 && !s_note.isEmpty()) {
				// The loop has exhausted vec, so this note block is always written as the last
				// element.
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,vec.hasMoreElements());
			}

			// Pads the body to righePerPagina rows. For example, 10 per page with 7 written adds 3
			// blank rows. Nothing is added when the rows already reach or exceed the count.
			if (righePerPagina - riga > 0) {
				riga = inserisciRigheVuote(righePerPagina - riga, cols_FT_STD_, riga, l_document, l_pdfCorpo,
						cellLeadingRow);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Simplified body: a description and amount per row, plus the VAT code in a narrow column.
	 * Notes, padding and exception handling work as in creaDocumentoCorpoFt.
	 */
	protected void creaDocumentoCorpoFtSemplice(Document l_document, Table l_pdfCorpo) {
		int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
		if (righePerPagina <= 0) {
			righePerPagina = 10;
		}
		int maxCarDesc = (int) getTipoDocumento().getMaxCarDesc();
		if (maxCarDesc == 0) {
			maxCarDesc = 35;
		}
		int riga = 0;
		int cellLeadingRow = getDocLeadRow();
		if (cellLeadingRow == 0) {
			cellLeadingRow = 12;
		}
		Font PDF_frow = getTipoDocumento().getPdfFontRow();
		Font PDF_frowSmall = getTipoDocumento().getPdfFontRowSmall();
		NumberFormat nf = getNf();
		int ordineInverso = 0;
		if (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) {
			ordineInverso = 1;
		}

		Vectumerator vec = findRigheDocumento(0, 0, ordineInverso);
		String s_note;
		int colSpanDescrizione = cols_FT_SEMPLICE_[0];

		try {
			long resHasUsato = hasRigheConUsato();

			if (!getPudoId().isEmpty()) {
				s_note = "Fermo Point BRT" + "\n" + getPudoDesc() + "\n" + getNote();
			} else {
				s_note = getNote();
			}
			// righe con usato: aggiunge la nota di esenzione del regime del margine
			if (resHasUsato == 1 || resHasUsato == 2 || resHasUsato == 5 || resHasUsato == 6) {
				Iva ivaRM = new Iva(getApFull());
				ivaRM.findByPrimaryKey(getCodiceIvaRegimeMargine());
				s_note += "\n" + ivaRM.getNotaEsenzione();
			}

			ArrayList<RigaDocumentoItemPdf> alNote = RigaDocumentoItemPdf.getArrayListNota(s_note, 0,
					cols_FT_SEMPLICE_, PDF_frow);

			if (getDocPosizioneNota() == 0) {
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			RigaDocumento row;
			while (vec.hasMoreElements()) {
				row = (RigaDocumento) vec.nextElement();

				double quantita = row.getQuantita();

				String scontoS = "";
				if (row.getSconto() > 0) {
					scontoS = nf.format(row.getSconto());
				}
				String desc;
				double imponibile, importo;

				if (!row.getIva().getFlgTipo().equals("R")) {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");

						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";

					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();

				} else {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");

						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";

					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();
				}

				if (row.getSeriale().isEmpty() && !row.getArticolo().getNMatricola().isEmpty()) {
					desc += " Mat. N. " + row.getArticolo().getNMatricola();
				}

				if (!row.getNotaBarcode().isEmpty()) {
					desc += " - " + row.getNotaBarcode();
				}

				String codIva = row.getIva().getDescrizioneRigaStampaAuto();

				if (!row.getNotaRigaDocumento().isEmpty()) {
					desc += " " + row.getNotaRigaDocumento();
				}

				String descQta;
				if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() != 1) {
					if (isQuantitaMagazzinoIntere()) {
						descQta = row.getUdm() + " " + getNf0().format(quantita);
					} else {
						descQta = row.getUdm() + " " + nf.format(quantita);
					}
				} else if (isQuantitaMagazzinoIntere()) {
					descQta = getNf0().format(quantita);
				} else
					descQta = nf.format(quantita);
				ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
				dati.add(new RigaDocumentoItemPdf(colSpanDescrizione, desc, PDF_frow));
				dati.add(new RigaDocumentoItemPdf(cols_FT_SEMPLICE_[1], nf.format(importo), PDF_frow, 2));
				if (codIva.length() >= 10)
					dati.add(new RigaDocumentoItemPdf(cols_FT_SEMPLICE_[2], codIva, PDF_frowSmall, 2));
				else
					dati.add(new RigaDocumentoItemPdf(cols_FT_SEMPLICE_[2], codIva, PDF_frow, 2));

				riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			if (getDocPosizioneNota() == 1 && !s_note.isEmpty()) {
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,vec.hasMoreElements());
			}

			if (righePerPagina - riga > 0) {
				riga = inserisciRigheVuote(righePerPagina - riga, cols_FT_SEMPLICE_, riga, l_document, l_pdfCorpo,
						cellLeadingRow);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * This layout reuses the standard body unchanged.
	 */
	protected void creaDocumentoCorpoFtPro(Document l_document, Table l_pdfCorpo) {
		creaDocumentoCorpoFt(l_document, l_pdfCorpo);
	}

	/**
	 * Simplified body without the VAT column. The amount carries a euro prefix, and the
	 * pickup-point text is not added to the note.
	 */
	protected void creaDocumentoCorpoFtProS(Document l_document, Table l_pdfCorpo) {
		int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
		if (righePerPagina <= 0) {
			righePerPagina = 10;
		}
		int maxCarDesc = (int) getTipoDocumento().getMaxCarDesc();
		if (maxCarDesc == 0) {
			maxCarDesc = 35;
		}
		int riga = 0;
		int cellLeadingRow = getDocLeadRow();
		if (cellLeadingRow == 0) {
			cellLeadingRow = 12;
		}
		Font PDF_frow = getTipoDocumento().getPdfFontRow();
		Font PDF_frowSmall = getTipoDocumento().getPdfFontRowSmall();
		NumberFormat nf = getNf();
		int ordineInverso = 0;
		if (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) {
			ordineInverso = 1;
		}

		Vectumerator vec = findRigheDocumento(0, 0, ordineInverso);
		String s_note;
		int colSpanDescrizione = cols_FT_PRO_SEMPLICE_[0];

		try {
			long resHasUsato = hasRigheConUsato();

			// Unlike the other layouts, the note here is only the document note plus any exemption
			// note.
			s_note = getNote();

			// righe con usato: aggiunge la nota di esenzione del regime del margine
			if (resHasUsato == 1 || resHasUsato == 2 || resHasUsato == 5 || resHasUsato == 6) {
				Iva ivaRM = new Iva(getApFull());
				ivaRM.findByPrimaryKey(getCodiceIvaRegimeMargine());
				s_note += "\n" + ivaRM.getNotaEsenzione();
			}

			ArrayList<RigaDocumentoItemPdf> alNote = RigaDocumentoItemPdf.getArrayListNota(s_note, 0,
					cols_FT_PRO_SEMPLICE_, PDF_frow);

			if (getDocPosizioneNota() == 0) {
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			RigaDocumento row;
			while (vec.hasMoreElements()) {
				row = (RigaDocumento) vec.nextElement();

				double quantita = row.getQuantita();

				String scontoS = "";
				if (row.getSconto() > 0) {
					scontoS = nf.format(row.getSconto());
				}
				String desc;
				double imponibile, importo;

				if (!row.getIva().getFlgTipo().equals("R")) {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");

						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";

					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();

				} else {
					desc = row.getDescrizioneRiga();
					if (!row.getSeriale().isEmpty()) {
						String temp = row.getSeriale().replace("\n", "");
						temp = temp.replace("\r", "");

						desc += "\n" + "S/N " + temp;
					}
					if (row.getArticolo().isSuperGaranzia())
						desc += " - Supergaranzia";

					imponibile = row.getImponibile();
					importo = row.getTotImponibileRigaConSconto();
				}

				if (row.getSeriale().isEmpty() && !row.getArticolo().getNMatricola().isEmpty()) {
					desc += " Mat. N. " + row.getArticolo().getNMatricola();
				}

				if (!row.getNotaBarcode().isEmpty()) {
					desc += " - " + row.getNotaBarcode();
				}

				String codIva = row.getIva().getDescrizioneRigaStampaAuto();

				if (!row.getNotaRigaDocumento().isEmpty()) {
					desc += " " + row.getNotaRigaDocumento();
				}

				String descQta;
				if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() != 1) {
					if (isQuantitaMagazzinoIntere()) {
						descQta = row.getUdm() + " " + getNf0().format(quantita);
					} else {
						descQta = row.getUdm() + " " + nf.format(quantita);
					}
				} else if (isQuantitaMagazzinoIntere()) {
					descQta = getNf0().format(quantita);
				} else
					descQta = nf.format(quantita);
				ArrayList<RigaDocumentoItemPdf> dati = new ArrayList<RigaDocumentoItemPdf>();
				dati.add(new RigaDocumentoItemPdf(colSpanDescrizione, desc, PDF_frow));
				dati.add(new RigaDocumentoItemPdf(cols_FT_PRO_SEMPLICE_[1], "€ " + nf.format(importo), PDF_frow,
						2));
				riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			if (getDocPosizioneNota() == 1 && !s_note.isEmpty()) {
				riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow,
						vec.hasMoreElements());
			}

			if (righePerPagina - riga > 0) {
				riga = inserisciRigheVuote(righePerPagina - riga, cols_FT_PRO_SEMPLICE_, riga, l_document, l_pdfCorpo,
						cellLeadingRow);
			}
		} catch (Exception e) {
			handleDebug(e);
		}
	}

	/**
	 * Returns true only for a non-zero user whose RIAPRI_FATTURA_XML grant is greater than 0.
	 */
	public boolean puoRiaprireInvioXml(long l_id_userLogon) {
		if (l_id_userLogon == 0) {
			return false;
		}
		if (getUserLogon(l_id_userLogon).getGrantType("RIAPRI_FATTURA_XML", false) > 0) {
			return true;
		}
		return false;
	}

	public Vectumerator<DocFiglioPadre> findDocFiglioPadreByPadre() {
		// A document with id 0 has no parent/child links, so the shared empty enumerator is
		// returned without a query.
		if (getId_documento() == 0) {
			return AB_EMPTY_VECTUMERATOR;
		}
		DocFiglioPadre dfp = new DocFiglioPadre(getApFull());
		return dfp.findByPadre(getId_documento());
	}

	public Vectumerator<DocFiglioPadre> findDocFiglioPadreByFiglio() {
		if (getId_documento() == 0) {
			return AB_EMPTY_VECTUMERATOR;
		}
		DocFiglioPadre dfp = new DocFiglioPadre(getApFull());
		return dfp.findByFiglio(getId_documento());
	}

	/**
	 * One line per parent document with its full number and header. Lines are separated by "\n"
	 * with no trailing newline. Returns "" for id 0 or when there are no links.
	 */
	public String getDescDocFiglioPadreByFiglio() {
		if (getId_documento() == 0) {
			return "";
		}
		Vectumerator<DocFiglioPadre> vec = findDocFiglioPadreByFiglio();
		DocFiglioPadre row;
		StringBuilder sb = new StringBuilder();
		while (vec.hasMoreElements()) {
			row = vec.nextElement();
			sb.append(row.getDocumentoPadre().getNumeroDocumentoCompleto() + " "
					+ row.getDocumentoPadre().getIntestazioneDocumento());
			if (vec.hasMoreElements()) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public String getDescDocFiglioPadreByFiglioHtml() {
		return DBAdapter.convertStringToHtml(getDescDocFiglioPadreByFiglio());
	}

	/**
	 * Same format as getDescDocFiglioPadreByFiglio, but lists the child documents.
	 */
	public String getDescDocFiglioPadreByPadre() {
		if (getId_documento() == 0) {
			return "";
		}
		Vectumerator<DocFiglioPadre> vec = findDocFiglioPadreByPadre();
		DocFiglioPadre row;
		StringBuilder sb = new StringBuilder();
		while (vec.hasMoreElements()) {
			row = vec.nextElement();
			sb.append(row.getDocumentoFiglio().getNumeroDocumentoCompleto() + " "
					+ row.getDocumentoFiglio().getIntestazioneDocumento());
			if (vec.hasMoreElements()) {
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	public String getDescDocFiglioPadreByPadreHtml() {
		return DBAdapter.convertStringToHtml(getDescDocFiglioPadreByPadre());
	}
}
