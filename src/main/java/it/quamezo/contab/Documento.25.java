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
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface {

    /**
     * Per-reparto accumulator for the grouped section: total quantity and discounted value of
     * every row that shares one reparto description.
     */
    private class ArticoloGroup {
        private String descrizione;
        private double quantita;
        private double valore;

        /**
         * Null becomes "" and the text is trimmed for display only; the map key built from the
         * same description is not trimmed.
         */
        public String getDescrizione() {
            return (descrizione == null) ? "" : descrizione.trim();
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
     * Builds the sales report for the CR date range into pdfcorpo and returns document. With
     * soloCompatto true, only the per-reparto grouping and its totals are printed. Rows are still
     * read, and all totals still accumulated, but the detail lines, payment totals and type totals
     * are skipped.
     */
    private Document creaReportUnaVenditex(DocumentoCR CR, boolean soloCompatto) {
        int rowCellLeading = 6;
        NumberFormat nf3 = NumberFormat.getInstance();
        nf3.setMaximumFractionDigits(3);
        nf3.setMinimumFractionDigits(3);
        NumberFormat nf0 = NumberFormat.getInstance();
        nf0.setMaximumFractionDigits(0);
        nf0.setMinimumFractionDigits(0);
        // Table widths in colspan units. The columns used below sum to 3+10+7+4+3+4+2+3+4 = 40.
        // Every full-width cell must span exactly that sum, so a change to one width changes all
        // of them.
        int col_1 = 3;
        int col_2 = 10;
        int col_3 = 7;
        int col_4 = 4;
        int col_99 = 3;
        int col_98 = 1;
        int col_5 = 4;
        int col_6 = 2;
        int col_7 = 3;
        int col_8 = 4;
        int cellLeading = 12;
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
        Hashtable htPag = new Hashtable();
        Hashtable htArticoli = new Hashtable();
        SimpleDateFormat df = getDataFormat();
        try {
            Cell rigaVuota = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
            rigaVuota.setVerticalAlignment(Cell.ALIGN_TOP);
            rigaVuota.setHorizontalAlignment(Cell.ALIGN_LEFT);
            rigaVuota.setLeading(cellLeading);
            rigaVuota.setBorder(Cell.NO_BORDER);
            rigaVuota.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6+col_7+col_8);
            rigaVuota.setRowspan(1);
            Cell cell;
            //dati testata
            String intestazioneReport = "Data: dal " + df.format(CR.getDataDocumentoDa()) + " al " + df.format(CR.getDataDocumentoA());
            // The type is added to the heading only when a type filter is set, with an id other
            // than 0.
            if (CR.getId_tipo() != 0) {
                intestazioneReport += " - Tipo: " + CR.getTipo().getDescrizioneCompleta();
            }
            creaIntestazioneReport(CR.getTipoReport(), intestazioneReport);
            // Header row, one cell per column, in the same order and widths as the detail cells
            // below.
            cell = new Cell(new Chunk("Doc.", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_1);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Articolo", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_2);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Cliente", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_3);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("N.Telefono", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_4);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Operatore", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_99);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Pag.", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_5);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Pr. V.", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_6);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Q.tà", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_7);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk("Tot.", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_8);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            // Cells added so far become the table header, so iText repeats them on each new page.
            pdfcorpo.endHeaders();
            RigaDocumento row;
            Vectumerator vec = new RigaDocumento(getApFull()).findVenditeGiornaliere(CR, getId_docCassa());
            while (vec.hasMoreElements()) {
                row = (RigaDocumento) vec.nextElement();
                totArt.add(row.getQuantita());
                totVendita.add(row.getTotImportoRigaConSconto());
                // The description is built from reparto, article type and full row text. The HTML
                // entity is turned into the euro sign because the PDF renders text literally.
                String descArticolo = row.getReparto().getDescrizione() + " - " + row.getArticolo().getTipo().getDescrizione() + "-" + row.getDescrizioneRigaCompleta().replaceAll("&euro;", "€");
                String nDoc;
                String descCliente;
                String descPag;
                // If the sale already produced a child document, number, customer and payment come
                // from the first child. Otherwise they come from the sale itself, and the customer
                // column only says whether the receipt was closed without printing.
                if (!row.getDocumento().isUnDocumentoFiglioCreato()) {
                    nDoc = row.getDocumento().getNumeroDocumentoCompleto();
                    if (row.getDocumento().getEchoScontrino().equals("CHIUSO")) {
                        descCliente = "NO SCONTRINO";
                    } else {
                        descCliente = "scontrino";
                    }
                    descPag = row.getDocumento().getTipoPagamento().getDescrizione();
                } else {
                    Documento doc = row.getDocumento().getDocumentoFiglioUno();
                    nDoc = doc.getNumeroDocumentoCompleto();
                    descCliente = doc.getClifor().getDescrizioneCompleta();
                    descPag = doc.getTipoPagamento().getDescrizione();
                }
                // A row note is appended to whatever customer text was chosen above.
                if (!row.getNotaRigaDocumento().isEmpty()) {
                    descCliente += " - " + row.getNotaRigaDocumento();
                }
                String nTel = "";
                // The barcode note is what fills the "N.Telefono" column; it stays empty when
                // there is no note.
                if (!row.getNotaBarcode().isEmpty()) {
                    nTel = row.getNotaBarcode();
                }
                String descOper = "";
                // An operator is shown only when the sale has a user id other than 0.
                if (row.getDocumento().getId_users() != 0) {
                    descOper = row.getDocumento().getUsers().getDescrizione();
                }
                //totalizzazione totali globali
                if (row.getDocumento().getEchoScontrino().equals("CHIUSO")) {
                    // Category rules: "CHIUSO" wins over everything else. Next comes document type
                    // 1 without a child. Every other case is classified by the first child's
                    // flgTipologia. In each category the count is of distinct document numbers,
                    // while the amount adds every row. Example: 3 rows of one closed sale give
                    // count 1 and the sum of the 3 amounts. Documents are matched by number only,
                    // so two sales with the same number in one category count once.
                    if (!lstCh.contains(row.getDocumento().getNumeroDocumento())) {
                        totQtaChiusi.add(1);
                        lstCh.add(row.getDocumento().getNumeroDocumento());
                    }
                    totImportoChiusi.add(row.getTotImportoRigaConSconto());
                } else if (row.getDocumento().getTipoDocumento().getId_tipoDocumento() == 1 && !row.getDocumento().isUnDocumentoFiglioCreato()) {
                    if (!lstScont.contains(row.getDocumento().getNumeroDocumento())) {
                        totQtaScontrino.add(1);
                        lstScont.add(row.getDocumento().getNumeroDocumento());
                    }
                    totImportoScontrino.add(row.getTotImportoRigaConSconto());
                } else {
                    // In this branch the first child decides the category. flgTipologia 1 counts
                    // as invoice and 0 as DDT. Any other value adds to no category, yet the row is
                    // still in totVendita.
                    Documento doc = row.getDocumento().getDocumentoFiglioUno();
                    if (doc.getTipoDocumento().getFlgTipologia() == 1) {
                        if(!lstFatt.contains(row.getDocumento().getNumeroDocumento())){
                        totQtaFatDaSc.add(1);
                        lstFatt.add(row.getDocumento().getNumeroDocumento());
                        }
                        totImportoFatDaSc.add(row.getTotImportoRigaConSconto());
                    }
                    if (doc.getTipoDocumento().getFlgTipologia() == 0) {
                        if(!lstDDT.contains(row.getDocumento().getNumeroDocumento())){
                        totQtaDDTDaSc.add(1);    
                        lstDDT.add(row.getDocumento().getNumeroDocumento());
                        }
                        totImportoDDTDaSc.add(row.getTotImportoRigaConSconto());
                    }
                }

                // Running amount per payment description. A new entry must be put in the map, so
                // the put below runs on every row, not only on first sight.
                DoubleOperator dopPag;
                if (htPag.containsKey(descPag)) {
                    dopPag = (DoubleOperator) htPag.get(descPag);
                } else {
                    dopPag = new DoubleOperator();
                }
                dopPag.add(row.getTotImportoRigaConSconto());
                htPag.put(descPag, dopPag);
                //Fine Totalizzazione

                String descArticoloGroup = row.getReparto().getDescrizione();
                // Grouping key is the reparto description alone. Rows of different articles or
                // types in one reparto merge into one line.
                String agKey = descArticoloGroup;
                DoubleOperator dopQ;
                DoubleOperator dopValore;
                ArticoloGroup ag;
                if (htArticoli.containsKey(agKey)) {
                    ag = (ArticoloGroup) htArticoli.get(agKey);
                    // The group stores plain doubles, so each row rebuilds a DoubleOperator from
                    // the stored totals, adds the row, and writes the result back.
                    dopQ = new DoubleOperator(ag.getQuantita());
                    dopValore = new DoubleOperator(ag.getValore());
                } else {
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

                // Detail line for this row, skipped in compact mode; totals above are still
                // accumulated.
                if (!soloCompatto) {
                    cell = new Cell(new Chunk(nDoc, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_1);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(descArticolo, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_2);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(descCliente, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_3);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(nTel, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_4);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(descOper, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_99);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(descPag, PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_5);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    // "Pr. V." shows the row's unit amount. "Tot." shows the discounted row total,
                    // the same value used in every accumulated total.
                    cell = new Cell(new Chunk(getNf().format(row.getImporto()), PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_6);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(getNf().format(row.getQuantita()), PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_7);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(getNf().format(row.getTotImportoRigaConSconto()), PdfFontFactory.PDF_fPiccolissimo));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(rowCellLeading);
                    cell.setColspan(col_8);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                }
            }
            //dati  riga di totale
            if (!soloCompatto) {
                //Totalizzazione x pagamento
                Enumeration tpEnum = htPag.keys();
                // One line per payment description. Hashtable key order is unspecified, so these
                // lines appear in no fixed order. The empty cell keeps the quantity column
                // aligned.
                while (tpEnum.hasMoreElements()) {
                    String tpKey = (String) tpEnum.nextElement();
                    cell = new Cell(new Chunk(tpKey, PdfFontFactory.PDF_fMedio));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(cellLeading);
                    cell.setBorder(Cell.NO_BORDER);
                    cell.setBackgroundColor(Color.lightGray);
                    cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedio));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(cellLeading);
                    cell.setBorder(Cell.NO_BORDER);
                    cell.setBackgroundColor(Color.lightGray);
                    cell.setColspan(col_7);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(getNf().format(((DoubleOperator) htPag.get(tpKey)).getResult()), PdfFontFactory.PDF_fMedio));
                    cell.setVerticalAlignment(Cell.ALIGN_TOP);
                    cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                    cell.setLeading(cellLeading);
                    cell.setBorder(Cell.NO_BORDER);
                    cell.setBackgroundColor(Color.lightGray);
                    cell.setColspan(col_8);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                }

                //Fine Totalizzazione x pagamento
                //Totali x tipologia
                cell = new Cell(new Chunk("Totale Scontrini ", PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                // Receipt count and amount cover only type 1 documents that were not closed and
                // have no child.
                cell = new Cell(new Chunk(getNf().format(totQtaScontrino.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totImportoScontrino.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);

                cell = new Cell(new Chunk("Totale Chiusi ", PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totQtaChiusi.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totImportoChiusi.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);

                cell = new Cell(new Chunk("Totale DDT da Scontrino ", PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totQtaDDTDaSc.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totImportoDDTDaSc.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);

                cell = new Cell(new Chunk("Totale Fattura da Scontrino ", PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totQtaFatDaSc.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(totImportoFatDaSc.getResult()), PdfFontFactory.PDF_fMedio));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);

                cell = new Cell(new Chunk("TOTALI ", PdfFontFactory.PDF_fGrandeB));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                // From here totQtaScontrino becomes the count of all categories. This must stay
                // after the "Totale Scontrini" line has been printed. Example: 5 receipts, 2
                // closed, 1 DDT, 1 invoice gives 9.
                totQtaScontrino.add(totQtaChiusi.getResult());
                totQtaScontrino.add(totQtaDDTDaSc.getResult());
                totQtaScontrino.add(totQtaFatDaSc.getResult());
                cell = new Cell(new Chunk(getNf().format(totQtaScontrino.getResult()), PdfFontFactory.PDF_fGrandeB));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                // The amount is the sum of every row read, not the sum of the four category
                // amounts. It can be larger when a child's flgTipologia is neither 0 nor 1.
                cell = new Cell(new Chunk(getNf().format(totVendita.getResult()), PdfFontFactory.PDF_fGrandeB));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(cellLeading);
                cell.setBackgroundColor(Color.lightGray);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);

                cell = new Cell(new Chunk("TOTALE  RECORD: ", PdfFontFactory.PDF_fGrande));
                // The number comes from the query result object, not from a count kept in the loop
                // above.
                cell.add(new Chunk(String.valueOf(vec.getTotNumberOfRecords()), PdfFontFactory.PDF_fGrandeB));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setBorder(Cell.NO_BORDER);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6+col_7+col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
            }//fine record totali per documento
            // The reparto grouping is printed in both modes.
            cell = new Cell(new Chunk("ELENCO VENDITE RAGGRUPPATE PER REPARTI", PdfFontFactory.PDF_fMedioB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Cell.NO_BORDER);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6+col_7+col_8);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);

            Enumeration agEnum = htArticoli.keys();
            Vectumerator agVectum = new Vectumerator(agEnum);
            // Keys are sorted as strings, case-sensitive natural order, so reparti appear
            // alphabetically regardless of the order the rows arrived.
            Collections.sort(agVectum);
            // New accumulators for the grouped grand total, separate from the per-group ones used
            // while reading rows.
            DoubleOperator dopQ = new DoubleOperator();
            DoubleOperator dopValore = new DoubleOperator();
            while (agVectum.hasMoreElements()) {
                String agKey = (String) agVectum.nextElement();
                ArticoloGroup agRow = (ArticoloGroup) htArticoli.get(agKey);
                // Summing the group totals gives the same quantity and value as all rows read,
                // since every row went into exactly one group.
                dopQ.add(agRow.getQuantita());
                dopValore.add(agRow.getValore());

                cell = new Cell(new Chunk(agRow.getDescrizione(), PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(agRow.getQuantita()), PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_7);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(agRow.getValore()), PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(Cell.ALIGN_TOP);
                cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_8);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
            }
            cell = new Cell(new Chunk("TOTALI ", PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_1+col_2+col_3+col_4+col_99+col_5+col_6);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk(getNf().format(dopQ.getResult()), PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_7);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk(getNf().format(dopValore.getResult()), PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(col_8);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);

            // The table is attached only once it is complete; nothing reaches the document before
            // this line.
            document.add(pdfcorpo);

        } catch (Exception e) {
            // Any failure is only passed to handleDebug, and document is still returned. If the
            // failure happens before the add above, the table is not in it.
            handleDebug(e);
        }
        return document;
    }
}
