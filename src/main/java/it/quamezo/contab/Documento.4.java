package it.quamezo.contab;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.Calendar;

/**
 * Accounting document with its rows. The totals fields are only stored and returned here, and the
 * *Precedente fields keep the values as loaded.
 */
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
        CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    private RigheRegistroIva rigaRegistroIvaCompleto;

    private long flgStatoPrecedente;
    private String note;
    private double importoIvaTotale;
    private double importoRMRighe;
    private double imponibileTotale;
    private double importoIvaRighe;
    private long flgSingleLineArt;

    private long flgAutoAdd;

    private double imponibileRighe;

    @Override
    public RigheRegistroIva getRigaRegistroIvaCompleto() {
        // Built once and cached. Later row changes are not reflected until initFields clears it.
        if (rigaRegistroIvaCompleto == null) {
            Vectumerator vecRighe = this.findRigheDocumento(0, 0, 0);
            rigaRegistroIvaCompleto = new RigheRegistroIva();
            while (vecRighe.hasMoreElements()) {
                RigaDocumento rf = (RigaDocumento) vecRighe.nextElement();
                rigaRegistroIvaCompleto.addRigaDocumento(rf);
            }
            // Every tipologia other than 1 is passed on as a credit note.
            boolean isNotaDiCredito = getTipoDocumento().getFlgTipologia() != 1L;
            boolean isPiva = !getClifor().getPIva().isEmpty();
            // Professional invoices add only the contributo integrativo; other costs and discounts
            // are not added on this branch.
            if (getTipoDocumento().isTipoFatturaProfessionisti()) {
                //Contributo integrativo
                double ci = this.getImportoContIntegrativo();
                DoubleOperator ciIva = new DoubleOperator(ci);
                // The VAT is computed at 4 decimals. Example: contributo 100 at aliquota 22 gives
                // 100 * 22 / 100 = 22.
                ciIva.setScale(4, 5);
                ciIva.multiply(this.getIvaDoc().getAliquota());
                ciIva.divide(100f);
                rigaRegistroIvaCompleto.addRigaDocumento(this.getIvaDoc(), ci, ciIva.getResult(), isNotaDiCredito, isPiva);
            } else {
                // Skipped when zero, so no empty register row is added.
                if (this.getTotaleAltriCosti() != 0) { //Spesa trasp. Spesa incasso. Spese Altre
                    DoubleOperator csi = new DoubleOperator(this.getTotaleAltriCosti());
                    csi.setScale(4, 5);
                    csi.multiply(this.getIvaDoc().getAliquota());
                    csi.divide(100f);
                    rigaRegistroIvaCompleto.addRigaDocumento(this.getIvaDoc(), this.getTotaleAltriCosti(), csi.getResult(), isNotaDiCredito, isPiva);
                }
                double totaleScontiAbbuoni = this.getTotaleScontiAbbuoni();
                if (totaleScontiAbbuoni != 0) {
                    DoubleOperator csi = new DoubleOperator(totaleScontiAbbuoni);
                    csi.setScale(4, 5);
                    csi.multiply(this.getIvaDoc().getAliquota());
                    csi.divide(100f);
                    // Discounts go in with both imponibile and VAT negated, so they lower the
                    // totals. Example: 10 at 22% adds -10 and -2.2.
                    rigaRegistroIvaCompleto.addRigaDocumento(this.getIvaDoc(), -totaleScontiAbbuoni, -csi.getResult(), isNotaDiCredito, isPiva);
                }
            }
        }
        return rigaRegistroIvaCompleto;
    }


    @Override
    public Vectumerator findRigheDocumento(long l_flgCodiceRiga, String l_search, int pageNumber, int pageRows, int ordinamentoRiga) {
        return new RigaDocumento(this.getApFull()).findByDocumento(getId_documento(), l_flgCodiceRiga, l_search, pageNumber, pageRows, ordinamentoRiga);
    }

    public Vectumerator findRigheDocumento(String l_search, int pageNumber, int pageRows, int ordinamentoRiga) {
        return findRigheDocumento(0L, l_search, pageNumber, pageRows, ordinamentoRiga);
    }


    public Vectumerator findRigheDocumento(RigaDocumentoCR CR, int pageNumber, int pageRows, boolean ordineInverso) {
        return new RigaDocumento(this.getApFull()).findByDocumento(CR, pageNumber, pageRows, 1);
    }

    public Vectumerator<RigaDocumento> findRigheDocumentoDisposizioneTaglio(int pageNumber, int pageRows, int ordinamentoRiga) {
        return findRigheDocumento(100L, pageNumber, pageRows, ordinamentoRiga);
    }


    @Override
    public double getImponibileRighe() {
        return imponibileRighe;
    }

    @Override
    public void setImponibileRighe(double imponibileRighe) {
        this.imponibileRighe = imponibileRighe;
    }

    @Override
    public double getImportoIvaRighe() {
        return importoIvaRighe;
    }

    @Override
    public void setImportoIvaRighe(double importoIvaRighe) {
        this.importoIvaRighe = importoIvaRighe;
    }

    @Override
    public double getImportoRMRighe() {
        return importoRMRighe;
    }

    @Override
    public void setImportoRMRighe(double importoRMRighe) {
        this.importoRMRighe = importoRMRighe;
    }

    @Override
    public String getNumeroDocumento() {
        // Without a suffix this gives "12/7"; with suffix "bis" it gives "12-bis/7".
        if (getProgDocumentoAgg().isEmpty()) {
            return getProgDocumento() + "/" + getId_esercizio();
        }
        return getProgDocumento() + "-" + getProgDocumentoAgg() + "/" + getId_esercizio();

    }

    @Override
    public String getNumeroDocumentoCompleto() {
        String stato = "";
        // Drafts (stato 0) are prefixed with "B ".
        stato += (getFlgStato() == 0) ? "B " : "";
        return stato + getTipoDocumento().getCodice() + " " + getNumeroDocumento();

    }

    @Override
    public double getTotaleDocumento() {
        // Non-receipt types are built from imponibile plus VAT. Professionals also add rimborso
        // art. 15 and subtract the withholding, e.g. 100 + 22 + 10 - 20 = 112. Receipt types start
        // from the VAT-inclusive total and use VAT-inclusive discounts and costs.
        if (getTipoDocumento().getFlgCorrispettivi() == 0L) {
            DoubleOperator temp = new DoubleOperator(getImponibileTotale());
            temp.add(getImportoIvaTotale());
            if (getTipoDocumento().isTipoFatturaProfessionisti()) {
                temp.add(getRimborsoArt15());
                temp.subtract(getImportoRitenutaAcconto());
            }
            temp.setScale(2, 5);
            return temp.getResult();
        } else {
            DoubleOperator temp = new DoubleOperator(getImportoTotale());
            temp.subtract(getTotaleScontiAbbuoniConIva());
            temp.add(getTotaleAltriCostiConIva());
            temp.setScale(2, 5);
            return temp.getResult();
        }

    }

    public double getTotaleDocumentoArrotondato() {
        // Rounds to the nearest unit, e.g. 112.5 gives 113. A zero or negative total always
        // returns 0.
        if (getTotaleDocumento() > 0) {
            return Math.round(getTotaleDocumento());
        }
        return 0;
    }


    @Override
    public double getImportoIvaTotale() {
        return importoIvaTotale;
    }


    @Override
    public double getImponibileTotale() {
        return imponibileTotale;
    }

    @Override
    public String trovaPrimoBuco() {
        Calendar cal = Calendar.getInstance();
        return trovaPrimoBuco(cal.get(Calendar.YEAR));
    }

    @Override
    public String trovaPrimoBuco(long anno) {
        // An empty result means no gap. A result starting with "err" in any case is returned as it
        // is.
        String l_progPrimoBuco = trovaProgPrimoBuco(anno);
        if (l_progPrimoBuco.isEmpty()) {
            return "Progressivi  ok";
        } else if (l_progPrimoBuco.toLowerCase().startsWith("err")) {
            return l_progPrimoBuco;
        } else {
            return "Primo Progressivo Contatore " + getTipoDocumento().getContatore().getDescrizione() + " Mancante  o con data errata anno " + anno + ": " + l_progPrimoBuco;
        }
    }

    @Override
    public String getNote() {
        // Never returns null; the value is trimmed.
        return note == null ? "" : note.trim();
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public long getFlgStatoPrecedente() {
        return flgStatoPrecedente;
    }

    @Override
    public void setFlgStatoPrecedente(long flgStatoPrecedente) {
        this.flgStatoPrecedente = flgStatoPrecedente;
    }


    @Override
    protected void fillFields(ResultSet rst) {
        // Must run after super.fillFields, because it copies the values just loaded into the
        // *Precedente fields.
        super.fillFields(rst);
        setId_cliforPrecedente(getId_clifor());
        setFlgStatoPrecedente(getFlgStato());
        setFlgStatoRiparazionePrecedente(getFlgStatoRiparazione());
        setFlgStatoPrenotazionePrecedene(getFlgStatoPrenotazione());
        setFlgDocumentoPrelevatoPrecedente(getFlgDocumentoPrelevato());
        setFlgStatoOrdineWwwPrecedente(getFlgStatoOrdineWww());
        setFlgStatoLavorazionePrecedente(getFlgStatoLavorazione());
    }

    @Override
    protected void initFields() {
        // Stato lavorazione and ha-documento-padre default to -1, not 0. All cached related
        // objects are cleared.
        super.initFields();
        setId_cliforPrecedente(0);
        setFlgStatoPrecedente(0);
        setFlgStatoRiparazionePrecedente(0);
        setFlgStatoPrenotazionePrecedene(0);
        setFlgDocumentoPrelevatoPrecedente(0);
        setFlgStatoOrdineWwwPrecedente(0);
        setFlgStatoLavorazionePrecedente(-1);
        setRigaRegistroIva(null);
        setFlgInviaAvviso(1L);
        setRigaRegistroIvaCompleto(null);
        setFlgHaDocumentoPadre(-1);
        setDocumentoFiglioUno(null);
        setId_tipoDocumentoFiglio (0);
        setFlgStatoLavorazione(-1L);
    }

    @Override
    protected boolean useNullFor0() {
        return true;
    }


    /**
     * Static and synchronized, so only one serial is added at a time across all documents in this
     * JVM.
     */
    public static final synchronized ResParm addSerialeSuRigheDocumento(DocumentoInterface doc, long l_id_articolo, long l_id_articoloVariante, String l_seriale) {
        ResParm rp = doc.checkEMSTA();
        // If checkEMSTA fails, no row is changed.
        if (!rp.getStatus()) {
            return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + rp.getMsg());
        }


        // Only tipo carico/scarico 0 is handled. For any other type, rp is returned as checkEMSTA
        // gave it.
        if (doc.getTipoCaricoScarico() == 0L) {
            RigaDocumentoCR CR = new RigaDocumentoCR(doc.getApFull());
            CR.setId_documento(doc.getId_documento());
            CR.setId_articolo(l_id_articolo);
            CR.setId_articoloVariante(l_id_articoloVariante);
            CR.setFlgTipoRicerca(0);
            CR.setSeriale(l_seriale);

            Vectumerator vec = new RigaDocumento(doc.getApFull()).findByCR(CR, 0, 0);
            if (vec.getTotNumberOfRecords() > 0) {
                // Only the message is set; the status stays as checkEMSTA returned it.
                rp.setMsg("ERRORE! seriale " + l_seriale + " già inserito nel documento.");
            } else {
                CR.setSeriale("");
                vec = new RigaDocumento(doc.getApFull()).findByCR(CR, 0, 0);
                boolean rowFound = false;
                // The first row with no serial takes it. A blank-serial row with quantity 0 or
                // less still ends the search, but nothing is written.
                while (vec.hasMoreElements() && !rowFound) {
                    RigaDocumento row = (RigaDocumento) vec.nextElement();
                    if (row.getSeriale().isEmpty()) {
                        if (row.getQuantita() == 1) {
                            row.setSeriale(l_seriale);
                            row.setQtaSlipStampate(0);
                            row.save();
                        } else if (row.getQuantita() > 1) {
                            // split one unit off the row to carry the serial number
                            try {

                                // Example: quantity 5 leaves this row at 4 and adds a new row of 1
                                // carrying the serial. The printed-slip count is reduced but never
                                // below 0.
                                row.setQuantita(row.getQuantita() - 1);
                                row.setQuantitaUdm(row.getQuantita());
                                if (row.getQtaSlipStampate() > 0) {
                                    row.setQtaSlipStampate(row.getQtaSlipStampate() - 1);
                                }
                                row.save();

                                // Cloned after the save, so the copy starts from the reduced row.
                                // Its id is set to 0 so it does not reuse the original key.
                                RigaDocumento row1 = (RigaDocumento) row.clone();
                                row1.setQuantita(1);
                                row1.setQuantitaUdm(1);
                                row1.setId_rigaDocumento(0);
                                row1.setSeriale(l_seriale);
                                row1.setQtaSlipStampate(0);

                                // If clone or add throws, the reduced quantity already saved on
                                // the first row stays.
                                addRigaDocumento(doc, row1);


                            } catch (Exception ignored) {

                            }

                        }
                        rowFound = true;
                    }
                }

                if (rowFound) {
                    rp.setMsg("Seriale aggiunto correttamente");
                } else {
                    rp.setMsg("Attenzione! Il seriale non corrisponde a nessun articolo del documento");
                }
            }
        }
        return rp;
    }

    @Override
    public ResParm delRigaDocumento(RigaDocumento row) {
        ResParm rp = new ResParm(false);
        rp = checkEMSTA();
        if (rp.getStatus()) {
            RigaDocumento bean = new RigaDocumento(this.getApFull());
            // Reloaded by key, so the withdrawn-quantity check uses the stored row rather than the
            // object passed in.
            bean.findByPrimaryKey(row.getId_rigaDocumento());

            if (bean.getQuantitaPrelevata() > 0) {
                rp.setStatus(false);
                rp.setMsg("ERRORE! Impossibile cancellare righe prelevate!");
            } else {

                // The parent is fetched before the delete. It is saved afterwards and that result
                // is appended.
                Documento doc = bean.getDocumento();
                rp = bean.delete();
                if (rp.getStatus()) {
                    rp.append(doc.save());
                }
            }
        } else {
            rp.setMsg("ERRORE! Fattura emessa o stampata! Impossibile eliminare.");
        }
        return rp;
    }


    @Override
    public void setImportoIvaTotale(double importoIvaTotale) {
        this.importoIvaTotale = importoIvaTotale;
    }

    @Override
    public void setImponibileTotale(double imponibileTotale) {
        this.imponibileTotale = imponibileTotale;
    }

    @Override
    public double getTotaleAltriCosti() {

        // Transport + other + collection costs, rounded to 2 decimals, e.g. 10 + 5 + 2.5 = 17.5.
        DoubleOperator temp = new DoubleOperator(getSpeseTrasporto());
        temp.add(getSpeseAltre());
        temp.add(getSpeseIncasso());
        temp.setScale(2, 5);

        return temp.getResult();
    }

    public double getTotaleScontiAbbuoni() {
        // Unconditional discount plus rebate, rounded to 2 decimals.
        DoubleOperator temp = new DoubleOperator(getScontoIncondizionato());
        temp.add(getAbbuono());

        temp.setScale(2, 5);
        return temp.getResult();
    }

    public double getTotaleScontiAbbuoniConIva() {
        return conIva(getTotaleScontiAbbuoni(), getIvaDoc().getAliquota());
    }

    public double getTotaleAltriCostiConIva() {
        return conIva(getTotaleAltriCosti(), getIvaDoc().getAliquota());
    }

    @Override
    public long getFlgAutoAdd() {
        // Read from the document type, so setFlgAutoAdd does not change what this returns.
        return getTipoDocumento().getFlgAutoAdd();
    }


    @Override
    public void setFlgAutoAdd(long flgAutoAdd) {
        this.flgAutoAdd = flgAutoAdd;
    }

    @Override
    public long getFlgSingleLineArt() {
        // Read from the document type, so setFlgSingleLineArt does not change what this returns.
        return getTipoDocumento().getFlgSingleLineArt();
    }


    @Override
    public void setFlgSingleLineArt(long flgSingleLineArt) {
        this.flgSingleLineArt = flgSingleLineArt;
    }


    /**
     * Builds an A4 label sheet of 2 columns by 4 rows. Each label is (842 - 2) / 4 = 210 points
     * high.
     */
    public ByteArrayOutputStream creaLabelDispoTessitura4x2(DocumentoCR CR) {
        long pHMarg = 2;
        long l_indent = 4;
        long totLen = 40;

        String l_descrizioneTipo = "";
        int nCol = 2;
        int nRow = 4;

        float labelHeight = ((PageSize.A4.getHeight() - pHMarg) / nRow);

        int altezzaCod = 60;
        int larghezzaCod = 520;

        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            document = new Document(PageSize.A4, 0, 0, 0, 0);


            writer = PdfWriter.getInstance(document, ba);


            String titoloReport = getNumeroDocumentoCompleto();

            SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
            Date today = getToday();
            titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);
            document.open();


            long labelNumber = 0; //numero di etichette inserite
            pdfPcorpo = new PdfPTable(nCol);

            pdfPcorpo.setWidthPercentage(100);


            // Labels are printed only when the document named in CR has tipologia 200. Otherwise a
            // single message cell is printed.
            Documento doc = new Documento(this.getApFull());
            doc.findByPrimaryKey(CR.getId_documentoS());

            if (doc.getTipoDocumento().getFlgTipologia() == 200L) {
                // Leading blank cells move printing further along a partly used sheet. They count
                // toward labelNumber for the trailing fill.
                if (CR.getBlankLabels() > 0) {
                    PdfPCell cell = new PdfPCell();
                    cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setBorder(Rectangle.NO_BORDER);
                    for (int i = 0; i < CR.getBlankLabels(); i++) {
                        labelNumber++;
                        pdfPcorpo.addCell(cell);
                    }
                }

                // The search uses CR on this object. Row order follows this object's document
                // type, not each found document's.
                Vectumerator vec = findByCR(CR, 0, 0);
                long numbOfLabels = 1;
                PdfPCell cellLabel;
                while (vec.hasMoreElements()) {
                    Documento row = (Documento) vec.nextElement();
                    int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L ? 1 : 0;
                    Vectumerator vecRighe = row.findRigheDocumento(0, 0, ordineInverso);
                    while (vecRighe.hasMoreElements()) {
                        RigaDocumento rowRD = (RigaDocumento) vecRighe.nextElement();
                        // One label per stacco; i selects the label code for that copy.
                        numbOfLabels = rowRD.getStacchi();
                        String descLabel = rowRD.getDescrizioneRigaCompleta();
                        PdfContentByte cb = writer.getDirectContent();
                        Barcode128 codeBar = new Barcode128();
                        codeBar.setCodeType(Barcode128.CODE128);

                        for (int i = 0; i < numbOfLabels; i++) {
                            cellLabel = new PdfPCell();
                            cellLabel.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);

                            PdfPTable pdfPtableLabel = new PdfPTable(2);
                            pdfPtableLabel.setWidthPercentage(100);

                            PdfPCell cell = new PdfPCell();

                            // The company name is the header up to its first newline. If the
                            // header has no newline, substring throws and the sheet is abandoned.
                            String ditta = getHeaderDoocumento(1).substring(0, getHeaderDoocumento(1).indexOf("\n"));

                            Phrase pH = creaParagrafoConGrassetto(ditta + "\n" + row.getClifor().getDescrizioneCompleta(), PDF_fPiccolo, PDF_fPiccoloB);
                            pH.setLeading(10);
                            cell.addElement(pH);
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setColspan(2);
                            pdfPtableLabel.addCell(cell);

                            cell = new PdfPCell();
                            cell.addElement(new Chunk("TELA: " + row.getRiferimento() + " - " + rowRD.getCodiceCartellinoIdx(i), PdfFontFactory.PDF_H_GrandissimoB));
                            cell.addElement(new Chunk("ARTICOLO: " + descLabel, PdfFontFactory.PDF_H_GrandeB));
                            cell.setColspan(2);
                            pdfPtableLabel.addCell(cell);


                            cell = new PdfPCell();
                            cell.addElement(new Chunk("MT: \n ", PdfFontFactory.PDF_H_GrandissimoB));
                            cell.setColspan(1);
                            pdfPtableLabel.addCell(cell);

                            cell = new PdfPCell();
                            cell.addElement(new Chunk("KG: ", PdfFontFactory.PDF_H_GrandissimoB));
                            cell.setColspan(1);
                            pdfPtableLabel.addCell(cell);

                            cell = new PdfPCell();


                            codeBar.setCode(rowRD.getCodiceCartellinoIdx(i));
                            Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);

                            imgBarcode.scaleToFit(larghezzaCod, altezzaCod);

                            // The negative vertical offset drops the barcode below the text
                            // baseline to fit the fixed cell height.
                            cell.addElement(new Chunk(imgBarcode, 10, -altezzaCod + 15));
                            cell.setColspan(2);
                            cell.setBorder(Rectangle.NO_BORDER);
                            pdfPtableLabel.addCell(cell);


                            cellLabel.addElement(pdfPtableLabel);

                            pdfPcorpo.addCell(cellLabel);
                            labelNumber++;
                        }
                    }
                }
                //inserisco celle vuote in coda
                long numberBlankCell = nCol - labelNumber % nCol;
                PdfPCell cell = new PdfPCell();
                cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                cell.setBorderColor(Color.MAGENTA);
                // PdfPTable does not render an incomplete last row, so the row is padded. Example:
                // 5 labels give 2 - 5 % 2 = 1 blank cell; 4 labels give 2, which is skipped.
                if (numberBlankCell != nCol) {
                    for (int i = 0; i < numberBlankCell; i++) {
                        pdfPcorpo.addCell(cell);
                    }
                }

            } else {
                Phrase ph = new Phrase("Attenzione! Non ci sono etichette da stampare!");
                PdfPCell cell = new PdfPCell(ph);

                cell.setFixedHeight((PageSize.A4.getHeight() - pHMarg) / nRow);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setColspan(nCol);
                pdfPcorpo.addCell(cell);
            }

            document.add(pdfPcorpo);
            document.close();

            // Clears the shared document field after closing.
            document = null;
        } catch (Exception e) {
            // On failure, the stream holds whatever was written before the error and may be empty.
            e.printStackTrace();
        }

        return ba;
    }


    private Documento documentoFiglio;
    private long id_documentoFiglio;

    @Override
    @Deprecated
    public Documento getDocumentoFiglio() {
        // Loaded lazily by id and cached in documentoFiglio.
        documentoFiglio = (Documento) getSecondaryObject(documentoFiglio, Documento.class, getId_documentoFiglio());

        return documentoFiglio;
    }

    @Override
    public void setDocumentoFiglio(Documento documentoFiglio) {
        this.documentoFiglio = documentoFiglio;
    }

    @Override
    public long getId_documentoFiglio() {
        return id_documentoFiglio;
    }

    @Override
    public void setId_documentoFiglio(long id_documentoFiglio) {
        this.id_documentoFiglio = id_documentoFiglio;
        // Changing the id drops the cached object, so the next get loads the matching one.
        setDocumentoFiglio(null);
    }


    private long flgEmettiFatturaScontrino;

    @Override
    public long getFlgEmettiFatturaScontrino() {
        return flgEmettiFatturaScontrino;
    }

    @Override
    public void setFlgEmettiFatturaScontrino(long flgEmettiFatturaScontrino) {
        this.flgEmettiFatturaScontrino = flgEmettiFatturaScontrino;
    }

    @Override
    public ResParm generaScontrino() {
        ResParm rp = new ResParm(true);

        return rp;

    }

}
