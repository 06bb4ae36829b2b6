package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.FileWr;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Enumeration;

public class Documento extends _ContabAdapter
        implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    private String trackingSpedizione;
    private Timestamp tmstInvioMailOrdine;
    private long flgStatoOrdineWwwPrecedente = 0;

    /*
     * Esporta le fatture selezionate dal CR nel formato SeiSoft, in due file nella directory temporanea:
     * uno per le fatture ordinarie e uno (prefisso USATO_) per quelle dell'usato.
     */
    public ResParm exportFileContabSeiSoft(DocumentoCR CR) {
        ResParm rp = new ResParm(true);
        try {
            int numRecordFatt = 0, numRecordNc = 0, numRecordFattUsato = 0, numRecordNcUsato = 0;

            String contoVenditaPrivati = this.getParm("SEISOFT_CONTO_VEND_PRIV").getTesto();
            String contoVenditaPrivatiUsato = this.getParm("SEISOFT_CONTO_VEND_PRIV_USATO").getTesto();
            String contoVenditaAziende = this.getParm("SEISOFT_CONTO_VEND_AZ").getTesto();
            String contoVenditaAziendeUsato = this.getParm("SEISOFT_CONTO_VEND_AZ_USATO").getTesto();
            String contoVenditaPrivatiNoleggio = this.getParm("SEISOFT_CONTO_NOL_PRIV").getTesto();
            String contoVenditaAziendeNoleggio = this.getParm("SEISOFT_CONTO_NOL_AZ").getTesto();
            String contoSpese = this.getParm("SEISOFT_CONTO_SPESE").getTesto();
            // Regime del margine
            String contoRMIvaEsente = this.getParm("SEISOFT_CONTO_RM_IVA_ESENTE").getTesto();
            String contoRMIva = this.getParm("SEISOFT_CONTO_RM_IVA_VEND").getTesto();

            // Nome del file: fisso in simulazione, altrimenti con il timestamp corrente
            if (CR.getFlgSimulazione() == 1) {
                CR.setFileName("SIMUL_EXPORT_CONTAB.txt");
            } else {
                Calendar cal = Calendar.getInstance();
                String temp = String.valueOf(cal.getTimeInMillis());
                CR.setFileName("sei_export_" + temp + ".txt");
            }

            String filename = CR.getFileName();
            String filenameUsato = "USATO_" + CR.getFileName();
            String target = this.getPathTmpFull();

            // Cancello i files se esistono
            new File(target + filename).delete();
            new File(target + filenameUsato).delete();

            FileWr outFileFatt = new FileWr(target + filename, "UTF-8", false);
            FileWr outFileFattUsato = new FileWr(target + filenameUsato, "UTF-8", false);
            String temp2 = System.getProperty("line.separator");
            if (temp2.equals("\n")) {
            }
            // This replaces any tipologia the caller set on the CR before the search.
            CR.setFlgTipologia(20L);
            Vectumerator vec = this.findByCR(CR, 0, 0);

            while (vec.hasMoreElements()) {
                Documento currentFattura = (Documento) vec.nextElement();
                // Controllo - validità dati
                if (currentFattura.getClifor().getCodFisc().length() != 11 && currentFattura.getClifor().getCodFisc().length() != 16) {
                    rp.setStatus(false);
                    rp.setMsg("ERRORE! Impossibile esportare le fatture. La fattura n. " + currentFattura.getNumeroDocumentoCompleto()
                            + " " + currentFattura.getClifor().getCognomeNome() + " non ha una codice fiscale valido.");
                    break;
                }
                // Vado sulle RigaRegistroIva per i dati fiscali

                RigheRegistroIva rri = currentFattura.getRigaRegistroIva();
                // Sconti incondizionati e abbuoni: aggiunti come riga negativa
                DoubleOperator totaleSconti = new DoubleOperator();
                if (currentFattura.getScontoIncondizionato() > 0d) {
                    totaleSconti.add(currentFattura.getScontoIncondizionato());
                }
                if (currentFattura.getAbbuono() > 0d) {
                    totaleSconti.add(currentFattura.getAbbuono());
                }

                if (totaleSconti.getResult() > 0) {
                    // The VAT on the discounts is the gross amount minus the net. For example,
                    // 10.00 at 22% gives 12.20 - 10.00 = 2.20, so a row of -10.00 taxable and
                    // -2.20 VAT is added.
                    DoubleOperator dop = new DoubleOperator(conIva(totaleSconti.getResult(), getIvaDoc().getAliquota()));
                    dop.subtract(totaleSconti.getResult());
                    rri.addRigaDocumento(currentFattura.getIvaDoc(), -totaleSconti.getResult(), -dop.getResult(), false, false);
                }

                Enumeration enuRrri = rri.elements();
                while (enuRrri.hasMoreElements()) {
                    RigaRegistroIvaItem rrii = (RigaRegistroIvaItem) enuRrri.nextElement();
                    // Popolo la riga con il totale fattura
                    double imponibile = rrii.getImponibile2();
                    double iva = rrii.getImportoIva2();

                    String codIva;
                    // Under the margin scheme, codIva holds an account code rather than a rate.
                    // Type "R" VAT goes to the exempt account and every other type goes to the
                    // margin VAT account.
                    if (currentFattura.getTipoDocumento().getFlgUsato() == 1 && rrii.isRegimeDelMargine()) {
                        if (rrii.getIva().getFlgTipo().equals("R")) {
                            codIva = contoRMIvaEsente;
                        } else {
                            codIva = contoRMIva;
                        }
                    } else {
                        codIva = String.valueOf(rrii.getIva().getAliquota());
                    }

                    String contoVendita;
                    // Rental invoices are checked first, so they never reach the used-goods
                    // accounts even when the document type is marked as used.
                    if (currentFattura.getId_tipoDocumento() == getId_docFtNoleggio()) {
                        if (currentFattura.getClifor().getFlgAzienda() == 1) {
                            contoVendita = contoVenditaAziendeNoleggio;
                        } else {
                            contoVendita = contoVenditaPrivatiNoleggio;
                        }
                    } else if (currentFattura.getTipoDocumento().getFlgUsato() == 1) {
                        // For used goods the account depends on the margin scheme, not on whether
                        // the customer is a company.
                        if (!rrii.isRegimeDelMargine()) {
                            contoVendita = contoVenditaAziendeUsato;
                        } else {
                            contoVendita = contoVenditaPrivatiUsato;
                        }
                    } else {
                        if (currentFattura.getClifor().getFlgAzienda() == 1) {
                            contoVendita = contoVenditaAziende;
                        } else {
                            contoVendita = contoVenditaPrivati;
                        }
                    }

                    // Distinguo i movimenti
                    if (currentFattura.getTipoDocumento().getFlgUsato() == 0) { // Non USATO
                        if (currentFattura.getTipoDocumento().getFlgTipologia() == 1) { // FATTURE
                            System.out.println("FT: " + currentFattura.getNumeroDocumentoCompleto());
                            outFileFatt.writeLine(currentFattura.getRecordContabSeiSoft(currentFattura.getTotaleDocumento(), imponibile,
                                    iva, codIva, contoVendita));
                            numRecordFatt++;
                        } else { // NOTE DI CREDITO
                            outFileFatt.writeLine(currentFattura.getRecordContabSeiSoft(-currentFattura.getTotaleDocumento(), -imponibile,
                                    -iva, codIva, contoVendita));
                            numRecordNc++;
                        }
                    } else {
                        // For used goods only tipologia 1 and 2 are written, and any other type is
                        // skipped without being counted. In the branch above, anything that is not
                        // 1 is treated as a credit note.
                        if (currentFattura.getTipoDocumento().getFlgTipologia() == 1) { // FATTURE
                            System.out.println("FT USATO: " + currentFattura.getNumeroDocumentoCompleto());
                            outFileFattUsato.writeLine(currentFattura.getRecordContabSeiSoft(currentFattura.getTotaleDocumento(),
                                    imponibile, iva, codIva, contoVendita));
                            numRecordFattUsato++;
                        } else if (currentFattura.getTipoDocumento().getFlgTipologia() == 2) { // NOTE DI CREDITO
                            System.out.println("nc  USATO: " + currentFattura.getNumeroDocumentoCompleto());
                            outFileFattUsato.writeLine(currentFattura.getRecordContabSeiSoft(-currentFattura.getTotaleDocumento(),
                                    -imponibile, -iva, codIva, contoVendita));
                            numRecordNcUsato++;
                        }
                    }
                }

                // Spese di spedizione

                if (currentFattura.getSpeseTrasporto() > 0d) {
                    // Shipping VAT is kept at 4 decimals while computing and then set to 2. For
                    // example, 15.00 * 22 / 100 = 3.30.
                    DoubleOperator csi = new DoubleOperator(currentFattura.getSpeseTrasporto());
                    csi.setScale(4, 5);
                    csi.multiply(currentFattura.getIvaDoc().getAliquota());
                    csi.divide(100.0f);
                    csi.setScale(2, 5);
                    double ivaSpeseSpedizione = csi.getResult();

                    if (currentFattura.getTipoDocumento().getFlgUsato() == 0) {
                        if (currentFattura.getTipoDocumento().getFlgTipologia() == 1) { // FATTURE
                            outFileFatt.writeLine(currentFattura.getRecordContabSeiSoft(currentFattura.getTotaleDocumento(),
                                    currentFattura.getSpeseTrasporto(), ivaSpeseSpedizione,
                                    String.valueOf(currentFattura.getIvaDoc().getAliquota()), contoSpese));
                            numRecordFatt++;
                        } else { // NOTE DI CREDITO
                            outFileFatt.writeLine(currentFattura.getRecordContabSeiSoft(-currentFattura.getTotaleDocumento(),
                                    -currentFattura.getSpeseTrasporto(), -ivaSpeseSpedizione,
                                    String.valueOf(currentFattura.getIvaDoc().getAliquota()), contoSpese));
                            numRecordNc++;
                        }
                    } else { // USATO
                        if (currentFattura.getTipoDocumento().getFlgTipologia() == 1) { // FATTURE
                            outFileFattUsato.writeLine(currentFattura.getRecordContabSeiSoft(currentFattura.getTotaleDocumento(),
                                    currentFattura.getSpeseTrasporto(), ivaSpeseSpedizione,
                                    String.valueOf(currentFattura.getIvaDoc().getAliquota()), contoSpese));
                            numRecordFattUsato++;
                        } else { // NOTE DI CREDITO
                            outFileFattUsato.writeLine(currentFattura.getRecordContabSeiSoft(-currentFattura.getTotaleDocumento(),
                                    -currentFattura.getSpeseTrasporto(), -ivaSpeseSpedizione,
                                    String.valueOf(currentFattura.getIvaDoc().getAliquota()), contoSpese));
                            numRecordNcUsato++;
                        }
                    }
                }
                // The flag is saved one invoice at a time, so an exception part way through leaves
                // only the earlier invoices marked.
                if (CR.getFlgSimulazione() == 0) {
                    // aggiorno flgExport
                    currentFattura.aggiornaExportRecord();
                }
            }
            // Both files are closed even when the loop stopped on an invalid tax code.
            outFileFatt.closeFile();
            outFileFattUsato.closeFile();
            if (rp.getStatus()) {
                rp.setMsg("Generazione file export avvenuta con successo.<br> " + "Fatture: " + numRecordFatt + " Note di Credito: "
                        + numRecordNc + " <br>USATO: " + "Fatture: " + numRecordFattUsato + " Note di Credito: " + numRecordNcUsato);
            } else {
                rp.setMsg("Errore in export: " + target + filename + "<br>" + rp.getMsg());
            }
        } catch (Exception e) {
            handleDebug(e);
            rp.setException(e);
            rp.setStatus(false);
        }
        return rp;
    }

    /**
     * This marks the document as exported and saves it through the parent save.
     */
    public ResParm aggiornaExportRecord() {
        this.setFlgExport(1);
        return super.save();
    }

    // -------------- creaPdfEtichetteConfezione -------------------------------
    // Usa il parametro LABEL_PK_LIST_SIZE
    public ByteArrayOutputStream creaPdfEtichetteConfezione(String l_printer) {
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        int NUMERO_ETICHETTE = 4;
        int cellLeading = 6;
        try {
            // Dimensione etichetta nel formato "larghezza,altezza"
            String dim = (this.getParm("LABEL_PK_LIST_SIZE")).getTesto();
            // The parsed values are not kept. A value without a comma or with a non-numeric part
            // throws here, and the empty stream is returned.
            Long.parseLong(dim.substring(0, dim.indexOf(',')));
            Long.parseLong(dim.substring(dim.indexOf(',') + 1));
            // The page size is fixed at 20x200 and rotated to landscape, whatever the parameter
            // holds.
            Rectangle label = new Rectangle(getPdfPointSize(20L), getPdfPointSize(200L)); // Verticale
            document = new Document(label.rotate(), 2, 2, 2, 2);

            writer = PdfWriter.getInstance(document, ba);
            document.open();
            prepareNewPdfCorpoDocument();

            // PRINT in LOOP --> ARTICOLI
            int numColli = 0;
            long numTotColli = 0;
            Vectumerator<RigaDocumento> vec;
            vec = findRigheDocumento(0, 0, 0);

            String sp = "    ";
            Font pdfTagliando = new Font(Font.TIMES_ROMAN, 14, Font.BOLD);
            Chunk madeInItaly = new Chunk(sp + "PRODOTTO IN ITALIA\n", pdfTagliando);
            new Chunk(sp + "via Esempio 1 ...\n" + "C.H. PIVA 00000000", pdfTagliando);
            vec.moveFirst();
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                // Stampo NUMERO_ETICHETTE etichette per ogni riga
                for (int i = 0; i < NUMERO_ETICHETTE; i++) {
                    // Rows without an article add no cell, but they still go through the
                    // page-break checks below.
                    if (row.getId_articolo() > 0) {
                        String descrizioneArticolo = row.getArticolo().getNome();
                        // aggiungo l'etichetta al PDF
                        numColli++;
                        Paragraph p = new Paragraph();
                        p.add(madeInItaly);
                        p.add("COMPOSIZIONE");
                        p.add("SIMBOLI");
                        p.add(descrizioneArticolo);
                        Cell cell = new Cell(p);
                        cell.setVerticalAlignment(Cell.ALIGN_TOP);
                        cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
                        cell.setLeading(cellLeading);
                        cell.setBorder(0);
                        cell.setColspan(40);
                        pdfcorpo.addCell(cell);
                    }
                    // With four labels per row, quantity 1 keeps all four on one page. Quantity 3
                    // breaks after the first and second labels, and quantity 5 or more breaks
                    // after every label.
                    if (i < row.getQuantita() - 1) {
                        // Se i<quantita-1 passo a una nuova pagina
                        document.add(pdfcorpo);
                        document.newPage();
                        prepareNewPdfCorpoDocument();
                    }
                }
                // Mi accerto che non sia l'ultima riga
                if (vec.hasMoreElements()) {
                    // se ha altri elementi passo a una nuova pagina
                    document.add(pdfcorpo);
                    document.newPage();
                    prepareNewPdfCorpoDocument();
                }
            }
            document.add(pdfcorpo);
            document.close();
            document = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ba;
    }

    public Timestamp getTmstInvioMailOrdine() {
        return tmstInvioMailOrdine;
    }

    public void setTmstInvioMailOrdine(Timestamp tmstInvioMailOrdine) {
        this.tmstInvioMailOrdine = tmstInvioMailOrdine;
    }

    public long getFlgStatoOrdineWwwPrecedente() {
        return flgStatoOrdineWwwPrecedente;
    }

    public void setFlgStatoOrdineWwwPrecedente(long flgStatoOrdineWwwPrecedente) {
        this.flgStatoOrdineWwwPrecedente = flgStatoOrdineWwwPrecedente;
    }

    // Aggiorna le righe per i Movimenti magazzino
    private static final synchronized ResParm aggiornaRigheDocumentoMagArticolo(DocumentoInterface doc, boolean isTipoMovimentoInverso) {
        ResParm rp = new ResParm();
        Vectumerator<RigaDocumento> vec = doc.findRigheDocumento(0L, 0, 0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento rd = (RigaDocumento) vec.nextElement();
            if (rd.getArticolo().usaMagazzino() && doc.getTipoDocumento().getFlgMovMagazzino() != 0) {
                // Aggiorna quantità.
                DoubleOperator dop = new DoubleOperator(rd.getArticolo().getQuantita());
                // A movement of 1 adds the row quantity and -1 subtracts it, and the inverse flag
                // swaps them. For example, stock 5, nr 2 and -1 without the inverse flag gives 3.
                if ((doc.getTipoDocumento().getFlgMovMagazzino() == 1 && isTipoMovimentoInverso
                        || doc.getTipoDocumento().getFlgMovMagazzino() == -1 && isTipoMovimentoInverso == false)) {
                    dop.subtract(rd.getNr());
                } else {
                    dop.add(rd.getNr());
                }
                rd.getArticolo().setQuantita(dop.getResult());
                // At zero or below, only used, eBay or stock-offer 2/3 articles are hidden from
                // the web and the others keep their setting. Any positive quantity makes the
                // article visible again.
                if (rd.getArticolo().getQuantita() <= 0) {
                    if (rd.getArticolo().getFlgUsato() > 0 || rd.getArticolo().getFlgStockOfferte() == 2
                            || rd.getArticolo().getFlgStockOfferte() == 3 || rd.getArticolo().getFlgEbay() == 1) {
                        rd.getArticolo().setFlgEscludiWebArt(1);
                    }
                } else {
                    rd.getArticolo().setFlgEscludiWebArt(0);
                }
                rd.getArticolo().handleQuantitaDebugBeforeSave("documento.addRigaDocumentoMagArticolo");
                rp.append(rd.getArticolo().superSave());
            }
        }
        return rp;
    }

    public String getTrackingSpedizione() {
        // The code is derived only when the parameter is 2, no tracking is set and flgStato is 1.
        // It is stored in the field, so later calls return the same value.
        if (getParm("WEB_SEND_ORDER_MAIL_CODE").getNumeroLong() == 2
                && (this.trackingSpedizione == null || this.trackingSpedizione.isEmpty()) && this.getFlgStato() == 1) {
            // The two numbers are joined with no separator. Exercise 2 with progressive 15 gives
            // "215", the same as 21 with 5.
            this.trackingSpedizione = String.valueOf(this.getId_esercizio()) + String.valueOf(this.getProgDocumento());
        }

        // This never returns null, and stored values come back trimmed.
        return this.trackingSpedizione == null ? "" : this.trackingSpedizione.trim();
    }

    public void setTrackingSpedizione(String trackingSpedizione) {
        this.trackingSpedizione = trackingSpedizione;
    }

    public void findByProgOrdineWww(long l_ProgOrdineWww) {
        String s_Sql_Find = "select A.* from DOCUMENTO AS A";
        // The newest document date comes first, so findFirstRecord loads the most recent match.
        String s_Sql_Order = " order by A.dataDocumento desc, A.progOrdineWww,A.id_esercizio desc, A.progDocumento desc";
        WcString wc = new WcString();
        wc.addWc("A.flgStato=1");
        wc.addWc("A.progOrdineWww=" + l_ProgOrdineWww);
        wc.addWc("A.id_tipoDocumento=" + getId_docOrdineWWW());

        try {
            PreparedStatement stmt = null;
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            this.handleDebug(e);
        }
    }

}
