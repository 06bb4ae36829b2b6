package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Table;
import it.quamezo.anag.Iva;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.ArrayList;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    /**
     * Column spans for the purchase/load body, in header order: description, supplier code, shelf,
     * stock, markup, quantity, price, discount, amount, VAT. They add up to 40, the width used for
     * the note rows.
     */
    public final static int[] cols_FT_ACQ_BOLLA_CARICO_ = {18, 5, 2, 2, 2, 2, 2, 2, 2, 3};

    
    protected void creaDocumentoCorpoFtAcquistoBollaCarico(Document l_document, Table l_pdfCorpo) {

        // gestione pagine da tipo documento
        int righePerPagina = (int) getTipoDocumento().getRighePerPagina();
        // A zero or negative setting falls back to 10 rows per page.
        if (righePerPagina <= 0) {
            righePerPagina = 10;
        }

        // gestione maxCarDesc da tipo documento
        int maxCarDesc = (int) getTipoDocumento().getMaxCarDesc();
        // Only exactly 0 takes the default of 35. A negative value is kept as it is.
        if (maxCarDesc == 0) {
            maxCarDesc = 35;
        }
        int riga = 0;

        // Interlinea x le righe di dettaglio del documento
        int cellLeadingRow = getDocLeadRow();
        if (cellLeadingRow == 0) {
            cellLeadingRow = 12;
        }

        NumberFormat nf = this.getNf();
        boolean ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1;
        Vectumerator vec = findRigheDocumento(0, 0, (ordineInverso ? 1 : 0));

        Font PDF_frow = getTipoDocumento().getPdfFontRow();
        Font PDF_frowSmall = getTipoDocumento().getPdfFontRowSmall();

        ArrayList<RigaDocumentoItemPdf> alNote;
        // gestione colonne
        int[] colSpanNota = new int[1];
        // 40 matches the total of cols_FT_ACQ_BOLLA_CARICO_, so a note row covers the whole table
        // width.
        colSpanNota[0] = 40;
        ArrayList<RigaDocumentoItemPdf> dati;
        double quantita;
        String col03, col06;
        double wdub1, wdub2;
        String col07;
        try {
            long resHasUsato = hasRigheConUsato();
            String s_note = this.getNote();
            // Only these return values of hasRigheConUsato add the exemption note of the
            // margin-scheme VAT code, on a new line after the document notes.
            if (resHasUsato == 1 || resHasUsato == 2 || resHasUsato == 5 || resHasUsato == 6) {
                Iva ivaRM = new Iva(getApFull());
                ivaRM.findByPrimaryKey(getCodiceIvaRegimeMargine());
                s_note = s_note + "\n" + ivaRM.getNotaEsenzione();
            }
            alNote = RigaDocumentoItemPdf.getArrayListNota(s_note, 0, colSpanNota, PDF_frow);

            // gestione NOTA inizio
            if (this.getDocPosizioneNota() == 0) {
                // Notes at the top are written even when s_note is empty. The flag tells the row
                // writer whether body rows follow.
                riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
            }

            // riporto righe
            while (vec.hasMoreElements()) {
                RigaDocumento row_hNote = (RigaDocumento) vec.nextElement();

                // colonne e contatori
                quantita = row_hNote.getQuantita();
                col07 = (row_hNote.getSconto() > 0 ? nf.format(row_hNote.getSconto()) : "");

                String description;
                if (!row_hNote.getIva().getFlgTipo().equals("R")) {
                    if (row_hNote.getCodiceArticolo().isEmpty()) {

                        description = row_hNote.getDescrizioneRiga();
                    } else {
                        description = row_hNote.getCodiceArticolo() + " - " + row_hNote.getDescrizioneRiga();
                    }
                    if (!row_hNote.getSeriale().isEmpty()) {
                        // Line breaks in the serial are removed so the serial stays inline in the
                        // description.
                        String temp = row_hNote.getSeriale().replace("\n", "");
                        temp = temp.replace("\r", "");
                        description = description + " S/N " + temp;
                    }
                    if (row_hNote.getArticolo().isSuperGaranzia()) {
                        description = description + " - Supergaranzia";
                    }

                    wdub1 = row_hNote.getImponibile();
                    wdub2 = row_hNote.getTotImponibileRigaConSconto();
                } else {
                    if (row_hNote.getCodiceArticolo().isEmpty()) {
                        description = row_hNote.getDescrizioneRiga();
                    } else {
                        description = row_hNote.getCodiceArticolo() + " - " + row_hNote.getDescrizioneRiga();
                    }
                    if (!row_hNote.getSeriale().isEmpty()) {
                        String temp = row_hNote.getSeriale().replace("\n", "");
                        temp = temp.replace("\r", "");
                        description = description + " S/N " + temp;
                    }
                    if (row_hNote.getArticolo().isSuperGaranzia()) {
                        description = description + " - Supergaranzia";
                    }
                    wdub1 = row_hNote.getImponibile();
                    wdub2 = row_hNote.getTotImponibileRigaConSconto();
                }

                // matricola solo se non c'e' il seriale
                if (row_hNote.getSeriale().isEmpty() && !row_hNote.getArticolo().getNMatricola().isEmpty()) {
                    description = description + " Mat. N. " + row_hNote.getArticolo().getNMatricola();
                }

                if (!row_hNote.getNotaBarcode().isEmpty()) {
                    description = description + " - " + row_hNote.getNotaBarcode();
                }

                col06 = row_hNote.getIva().getDescrizioneRigaStampaAuto();

                if (!row_hNote.getNotaRigaDocumento().isEmpty()) {
                    description = description + " " + row_hNote.getNotaRigaDocumento();
                }
                // Unless the article type's flgUdm is 1, the unit of measure goes before the
                // quantity, for example "PZ 3".
                if (row_hNote.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() != 1) {
                    if (isQuantitaMagazzinoIntere()) {
                        col03 = (row_hNote.getUdm() + " " + this.getNf0().format(quantita));
                    } else {
                        col03 = (row_hNote.getUdm() + " " + nf.format(quantita));
                    }
                } else {
                    if (isQuantitaMagazzinoIntere()) {
                        col03 = (this.getNf0().format(quantita));
                    } else {
                        col03 = (nf.format(quantita));
                    }
                }
                dati = new ArrayList<>();
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[0], description, PDF_frow));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[1], row_hNote.getArticolo().getCodiciAlternativi(), PDF_frow, 2));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[2], row_hNote.getArticolo().getScaffale(), PDF_frow, 2));
                // With USA_MAGAZZINO on, stock is the article quantity as a number. Otherwise it
                // is the text from getQuantitaMagazzinoMovimentoHtml.
                if (this.getParm("USA_MAGAZZINO").isTrue()) {
                    if (isQuantitaMagazzinoIntere()) {
                        dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[3], this.getNf0().format(row_hNote.getArticolo().getQuantita()), PDF_frow, 2));
                    } else {
                        dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[3], this.getNf2().format(row_hNote.getArticolo().getQuantita()), PDF_frow, 2));
                    }
                } else {
                    dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[3], row_hNote.getArticolo().getQuantitaMagazzinoMovimentoHtml(), PDF_frow, 2));
                }
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[4], nf.format(row_hNote.getArticolo().getRicaricoEffettivoDaCostoNetto()), PDF_frow, 2));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[5], col03, PDF_frow, 2));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[7], nf.format(wdub1), PDF_frow, 2));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[7], col07, PDF_frow, 2));
                dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[8], nf.format(wdub2), PDF_frow, 2));
                // VAT descriptions of 10 or more characters use the small font to fit the narrow
                // last column.
                if (col06.length() >= 10) {
                    dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[9], col06, PDF_frowSmall, 2));
                } else {
                    dati.add(new RigaDocumentoItemPdf(cols_FT_ACQ_BOLLA_CARICO_[9], col06, PDF_frow, 2));
                }

                riga = inserisciRigaDocumento(dati, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());

            }// fine ciclo stampa righe
            // gestione NOTA fondo riga
            if (this.getDocPosizioneNota() == 1 && !s_note.isEmpty()) {
                riga = inserisciRigaDocumento(alNote, 0, riga, l_document, l_pdfCorpo, cellLeadingRow, vec.hasMoreElements());
            }

            // Pads the page with blank rows up to righePerPagina. For example, 10 per page and 7
            // rows written gives 3 blank rows. Nothing is added when rows already reach the limit.
            if (righePerPagina - riga > 0) {
                riga = inserisciRigheVuote(righePerPagina - riga, colSpanNota, riga, l_document, l_pdfCorpo, cellLeadingRow);
            }
        } catch (Exception e) {
            handleDebug(e);
        }

    }

    /**
     * Header row of the same table. Each cell takes its span from cols_FT_ACQ_BOLLA_CARICO_ in the
     * same order as the body rows, so the headings line up with the data.
     */
    protected void creaDocumentoIntestazioneCorpoFtAcquisto(Table l_pdfCorpo) {
        int cellLeading = 8;
        int col1 = 20;
        int col2 = 3;
        int col3 = 2;
        int col4 = 2;
        int col5 = 2;
        int col6 = 2;
        int col7 = 2;
        int col8 = 2;
        int col9 = 2;
        int col10 = 3;
        Cell cell;

        try {

            cell = new Cell();
            cell.addElement(new Chunk("DESCRIZIONE", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[0]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("Cod. For.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[1]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("Scaff.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[2]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("Giac.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[3]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("Ric.%", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[4]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk("QUAN.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[5]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PREZZO", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[6]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SC.", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[7]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPORTO", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[8]);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IVA", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(cols_FT_ACQ_BOLLA_CARICO_[9]);
            l_pdfCorpo.addCell(cell);
        } catch (Exception e) {
            handleDebug(e);
        }

    }
    
    /*
     Calcola un progressivo per l'ordine dell'E-commerce, cioe' l'id dell'ordine
     */
    private long calcolaProgOrdineWww() {

        try {
            String s_sql = "select max(progOrdineWww) as _max from DOCUMENTO";
            WcString wc = new WcString();
            wc.addWc("id_tipoDocumento =" + (getId_docOrdineWWW()));
            // This document is left out of the max, so working out its number again does not count
            // its own stored value.
            wc.addWc("id_documento !=" + (getId_documento()));
            PreparedStatement ps = getConn().prepareStatement(s_sql + wc.toString());
            long numOrdiniWwwGiorno = this.getParm("CC_N_ORDINI_WWW_AL_GIORNO").getNumeroLong();
            if (numOrdiniWwwGiorno > 0) {
                long ultimoOrdine = (long) (getMax(ps, true));
                Documento doc = new Documento(getApFull());
                doc.findByProgOrdineWww(ultimoOrdine);
                long giorni = getDateDiff(doc.getDataDocumento(), getDataDocumento());
                // If the last order is dated after this document, the day gap is set to 0, so the
                // new number is still at least the last one plus 1.
                if (giorni < 0) {
                    giorni = 0;
                }
                // Worked number: last order 1000, 2 days apart, 50 orders per day gives 1000 + 1 +
                // 100 + a random value from 0 to 49, so a result from 1101 to 1150. Math.random()
                // is below 1, so the random part never reaches the per-day count.
                long nuovoOrdineWww = ultimoOrdine + 1 + (giorni * numOrdiniWwwGiorno) + (long) (Math.random() * numOrdiniWwwGiorno);
                return nuovoOrdineWww;
            } else {
                // With no per-day count set (0 or less), numbering is plain max + 1.
                return (long) (getMax(ps, true)) + 1;
            }
        } catch (Exception e) {
            // Any failure, including the lookup of the last order, makes the method return 0.
            return 0;
        }

    }

    /**
     * Builds one tab-separated export record. Each field is padded with spaceLeft or spaceRight to
     * a fixed width, and the record ends with "\r" alone.
     */
    private String getRecordContabSeiSoft(double l_totFattura, double l_imponibile, double l_iva, String l_aliquota, String sottoConto) {

        StringBuffer temp = new StringBuffer();

        String sep = "\t";
        // Two-digit year. The same format is used for both date fields.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");

        // progressivo fattura
        temp.append(spaceLeft(String.valueOf(this.getProgDocumento()), 6));
        temp.append(sep);

        temp.append(spaceLeft(df.format(this.getDataDocumento()), 8));
        temp.append(sep);
        temp.append(spaceLeft(" ", 5));
        temp.append(sep);

        // For a company (flgAzienda 1), the first name field holds the surname, or the first name
        // when the surname is empty. For anyone else it is left blank at the same width.
        if (this.getClifor().getFlgAzienda() == 1) {
            if (this.getClifor().getCognome().isEmpty()) {
                temp.append(spaceRight(this.getClifor().getNome(), 35));
            } else {
                temp.append(spaceRight(this.getClifor().getCognome(), 35));
            }
            temp.append(sep);
            temp.append(spaceRight(this.getClifor().getCognome(), 35));
            temp.append(sep);
            temp.append(spaceRight(this.getClifor().getNome(), 35));
            temp.append(sep);
        } else {
            temp.append(spaceRight("", 35));
            temp.append(sep);
            temp.append(spaceRight(this.getClifor().getCognome(), 35));
            temp.append(sep);
            temp.append(spaceRight(this.getClifor().getNome(), 35));
            temp.append(sep);
        }
        temp.append(spaceRight(this.getClifor().getIndirizzo(), 35));
        temp.append(sep);
        temp.append(spaceRight(this.getClifor().getNumeroCivico(), 10));
        temp.append(sep);
        // The zone postcode is used first. The town postcode is used only when the zone postcode
        // is empty.
        if (this.getClifor().getCapZona().isEmpty()) {
            temp.append(spaceRight(this.getClifor().getCapComune(), 35));
        } else {
            temp.append(spaceRight(this.getClifor().getCapZona(), 35));
        }
        temp.append(sep);
        temp.append(spaceRight(this.getClifor().getDescrizioneComune(), 35));
        temp.append(sep);
        temp.append(spaceRight(this.getClifor().getProvinciaComune(), 35));
        temp.append(sep);
        temp.append(spaceRight(this.getClifor().getId_nazione(), 4));
        temp.append(sep);

        // totale fattura
        temp.append(spaceLeft(String.valueOf(l_totFattura), 9));
        temp.append(sep);

        // imponibile
        temp.append(spaceLeft(String.valueOf(l_imponibile), 9));
        temp.append(sep);
        // iva
        temp.append(spaceLeft(String.valueOf(l_iva), 9));
        temp.append(sep);
        // aliquota iva
        temp.append(spaceLeft(l_aliquota, 4));
        temp.append(sep);
        // sottoconto
        temp.append(spaceLeft(sottoConto, 4));
        temp.append(sep);
        temp.append(spaceLeft(this.getClifor().getPIva(), 16));
        temp.append(sep);

        temp.append(spaceLeft(this.getId_tipoPagamento(), 4));
        temp.append(sep);
        temp.append(spaceLeft(df.format(this.getDataDocumento()), 8));
        temp.append(sep);
        temp.append(spaceLeft(this.getClifor().getCodFisc(), 16));
        // The record ends with a carriage return only, with no line feed.
        temp.append("\r");

        return temp.toString();
    }

    
}
