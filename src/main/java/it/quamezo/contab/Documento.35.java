package it.quamezo.contab;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.Barcode128;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.art.ArticoloArticoloComponente;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    private long flgWwwRichiedeFattura;

    // aggiungi riga filato
    public static final synchronized ResParm addRigaDocumentoFilato(Documento doc, RigaDocumento row) {

        ResParm rp = doc.checkEMSTA();
        if (!rp.getStatus()) {
            return new ResParm(false, "ATTENZIONE! Tentativo di aggiungere una riga documento: " + rp.getMsg());
        }
        RigaDocumento RD = new RigaDocumento(doc.getApFull());
        double l_quantitaDisponibileMagPartenza = 0;
        double l_quantitaDisponibileTuttiMagazziniInterniEsterni = 0;
        double l_quantitaDisponibileMagazziniInterni = 0;

        long l_id_magFisicoPartenza;
        long l_id_magFisicoArrivo;

        // campare se ho una movimentazione fra singoli magazzini o fra tracciabilità
        if (row.getFlgCodiceRiga() == 0L) {
            l_id_magFisicoPartenza = row.getDocumento().getId_magFisicoPartenza();
            l_id_magFisicoArrivo = row.getDocumento().getId_magFisicoArrivo();
        } else {
            l_id_magFisicoPartenza = row.getDocumento().getId_magFisicoPartenza2();
            l_id_magFisicoArrivo = row.getDocumento().getId_magFisicoArrivo2();
        }

        rp = new ResParm(true);
        RigaDocumento rowOnDb = new RigaDocumento(doc.getApFull());
        rowOnDb.findByPrimaryKey(row.getId_rigaDocumento());
        // DBState 1 means the row is already stored. If its article or serial changed, the stored
        // row is deleted and the incoming row is reset to new (id 0, state 0), so saveFilato
        // inserts it. The later checks read rowOnDb's state, not the row's.
        if (rowOnDb.getDBState() == 1) {
            if (rowOnDb.getId_articoloFilatoColore() != row.getId_articoloFilatoColore()
                    || !rowOnDb.getSeriale().equals(row.getSeriale())) {
                rp = rowOnDb.delete();
                if (!rp.getStatus()) {
                    return rp;
                }
                row.setId_rigaDocumento(0L);
                row.setDBState(0);
            }
        }
        // Controllo sulla disponibilità dell'articolo in magazzino partenza
        if ((row.getId_articoloFilatoColore() != 0L) && (l_id_magFisicoPartenza > 0L)) {
            RD.findMagFilatoDisponibilitaPuntuale(row.getId_articoloFilatoColore(), 0L, 0L, row.getSeriale(), l_id_magFisicoPartenza, 0L, 0L, "");
            l_quantitaDisponibileMagPartenza = RD.getQuantita();
            // An edited row is checked against stock plus the quantity it already holds. For
            // example, 3 available, 5 stored and 7 requested gives 3 + 5 = 8 ≥ 7, which passes.
            if (rowOnDb.getDBState() == 1) {
                l_quantitaDisponibileMagPartenza += rowOnDb.getQuantita();
            }
            // The refusal applies only to warehouse types 1 to 8 and to non-return rows (flgReso
            // 0). An equal quantity passes; only strictly less is refused.
            if ((row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() > 0L)
                    && (row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() < 9L)
                    && (row.getId_articoloFilatoColore() != 0L)
                    && (l_id_magFisicoPartenza != 0L)
                    && (row.getFlgReso() == 0L)
                    && l_quantitaDisponibileMagPartenza < row.getQuantita()) {
                rp.setStatus(false);
                rp.setMsg("Attenzione. Tentativo di utilizzare un articolo non disponibile");
                return rp;
            }

        }
        // controllo se muovo filato già impegnato sui magazzini interni, ossia se scalo da un magazzino interno
        // Se la riga risulta già inserita non ne controllo la possibilità di utilizzo
        if ((row.getId_articoloFilatoColore() != 0L)
                && (l_id_magFisicoPartenza > 0)
                && (row.getDocumento().getMagFisicoPartenza().getFlgTipo() == 1L)
                && (row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() > 0L)
                && (row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() < 9L)
                && (row.getId_articoloFilatoColore() != 0L)
                && (rowOnDb.getDBState() == 0)
                && (row.getFlgReso() == 0L)
                && (row.getFlgIgnoraPrenotazione() == 0L)) {
            double totArticoliEffettivi = 0;
            if (row.getSeriale().isEmpty()) {
                // Se non seriale inserito va controllato che la quantità spostata sia libera fra tutti i magazzini interni
                RD.findMagFilatoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloFilatoColore(), 0L, 0L, null);
                l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                double totArticoliImpegnati = row.getTotFilatiImpegnati(row.getId_articoloFilatoColore(), 0l, 0l, "");
                totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni - totArticoliImpegnati;
            } else {
                // per il tipo magazzino 2 la quantità effettiva resta a zero
                if (row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() != 2L) {
                    // Type 3 subtracts only reservations for this serial, while other types
                    // subtract reservations without serial. For example, 10 available and 10
                    // reserved gives 0, which is refused.
                    if (row.getArticoloFilatoColore().getArticoloFilato().getTipo().getFlgTipoMagazzino() == 3L) {
                        // Inventariabili con seriale
                        RD.findMagFilatoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloFilatoColore(), 0L, 0L, null);
                        l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                        double totArticoliImpegnati = row.getTotFilatiImpegnati(row.getId_articoloFilatoColore(), 0l, 0l, row.getSeriale());
                        totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni - totArticoliImpegnati;
                    } else {
                        // altri tipi: impegni senza seriale
                        RD.findMagFilatoDisponibilitaPuntualeMagazziniInterni(row.getId_articoloFilatoColore(), 0L, 0L, null);
                        l_quantitaDisponibileMagazziniInterni = RD.getQuantita();
                        double totArticoliImpegnati = row.getTotFilatiImpegnati(row.getId_articoloFilatoColore(), 0l, 0l, "");
                        totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni - totArticoliImpegnati;
                    }
                }
                // Zero counts as unavailable; at least a positive free quantity is required.
                if (totArticoliEffettivi <= 0) {
                    rp.setStatus(false);
                    rp.setMsg("Attenzione. L'articolo è in magazzino ma non disponibile perchè risulta impegnato. ");
                    return rp;
                }
            }
        }
        // Controllo se il seriale che sto inserendo in un magazzino interno o esterno è già presente nei magazzini INTERNI o ESTERNI
        if ((l_id_magFisicoArrivo > 0L)
                && ((row.getDocumento().getMagFisicoArrivo().getFlgTipo() == 1L)
                || (row.getDocumento().getMagFisicoArrivo().getFlgTipo() == 2L))
                && !row.getSeriale().trim().isEmpty()
                && (rowOnDb.getDBState() == 0)) {
            RD.findMagFilatoDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articoloFilatoColore(), 0L, 0L, row.getSeriale(), 0L);
            l_quantitaDisponibileTuttiMagazziniInterniEsterni = RD.getQuantita();
            if (l_quantitaDisponibileTuttiMagazziniInterniEsterni >= 1) {
                rp.setStatus(false);
                rp.setMsg("Attenzione. Stai inserendo un seriale già caricato in magazzino.");
                return rp;
            }
        }
        row.setId_documento(doc.getId_documento());
        rp.append(row.saveFilato());
        if (rp.getStatus()) {
            // Only for tipologia 201, and only after a successful save, the serial is propagated.
            // Its result is appended to the returned ResParm.
            if (doc.getTipoDocumento().getFlgTipologia() == 201L) {
                rp.append(doc.aggiornaSerialeTessutoDisposizioneTessitura());
            }

        }
        return rp;
    }

    public long getFlgWwwRichiedeFattura() {
        return flgWwwRichiedeFattura;
    }

    public void setFlgWwwRichiedeFattura(long flgWwwRichiedeFattura) {
        this.flgWwwRichiedeFattura = flgWwwRichiedeFattura;
    }

    // ETICHETTE PACKING LIST A4
    // creazione di un pdf con parametrri
    public ByteArrayOutputStream creaPdfEtichettePackingListA4(DocumentoCR CR) {
        long pHMarg = getParm("LABEL_PK_LIST_A4_MARGINE").getNumeroLong();

        PdfPCell cell;
        Chunk numDoc;
        Chunk nome;
        Chunk colli;
        Chunk descrizione;
        Chunk destinazione;

        final int cellLeading = 6;
        boolean stampaImmagineArticolo = false;
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        try {
            document = new Document(PageSize.A4, 2f, 2f, 2f, 2f);

            writer = PdfWriter.getInstance(document, ba);
            String titoloReport = getNumeroDocumentoCompleto();
            SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
            Date today = getToday();
            titoloReport = titoloReport + ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);
            document.open();
            int altezzaCod = 40;
            int larghezzaCod = 300;

            PdfContentByte cb = writer.getDirectContent();
            Barcode128 codeBar = new Barcode128();
            codeBar.setCodeType(Barcode128.CODE128);
            long labelNumber = 0L;

            // The parameter must be "columns,rows", for example "3,8" gives 3 columns and 8 rows.
            // Without a comma indexOf returns -1, substring throws, and the outer catch ends the
            // method. Non-numeric parts throw NumberFormatException the same way.
            String dim = getParm("LABEL_PK_LIST_A4_COL_ROW").getTesto();
            // tolgo dalla riga "dim" la virgola e suddivido in colonne e righe
            int nCol = Integer.parseInt(dim.substring(0, dim.indexOf(',')));
            int nRow = Integer.parseInt(dim.substring(dim.indexOf(',') + 1));

            // costruzione dell'altezza fissa
            float etichettaFixedHeight = PageSize.A4.getHeight();
            // A4 is 842 pt high. For example, margin 20 and 8 rows gives (842 − 20) / 8 − 4 =
            // 98.75 pt per label.
            etichettaFixedHeight = (etichettaFixedHeight - pHMarg) / nRow - 4; // qui tolgo 4 per dare un po' di spazio
            pdfPcorpo = new PdfPTable(nCol);
            pdfPcorpo.setWidthPercentage(100);

            Documento doc = new Documento(getApFull());
            doc.findByPrimaryKey(CR.getId_documentoS());
            // etichette vuote iniziali
            if (CR.getBlankLabels() > 0) {
                cell = new PdfPCell();
                cell.setFixedHeight(((PageSize.A4.getHeight() - pHMarg) / nRow));
                cell.setBorder(PdfPCell.NO_BORDER);
                for (int i = 0; i < CR.getBlankLabels(); i++) {
                    labelNumber++;
                    pdfPcorpo.addCell(cell);
                }
            }
            Vectumerator vec = findByCR(CR, 0, 0);
            long numbOfLabels = 1;
            while (vec.hasMoreElements()) {
                RigaDocumento row;
                Documento rowDoc = (Documento) vec.nextElement();
                // Ordering and all label header text (type, number, date, customer, destination)
                // come from this document, not from rowDoc. Each document found by findByCR
                // therefore prints this document's header.
                boolean ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L) ? true : false;
                Vectumerator<RigaDocumento> vecRighe = rowDoc.findRigheDocumento(0, 0, ordineInverso ? 1 : 0);
                int numColli = 0;
                long numTotColli = 0L;
                // First pass counts the total packages. An article with components yields one
                // package per component per unit, so 2 units of a 3-component article give 6. The
                // quantity is cast to long, so 2.5 counts as 2.
                while (vecRighe.hasMoreElements()) {
                    row = (RigaDocumento) vecRighe.nextElement();
                    if (row.getArticolo().hasComponentiArticoli()) {
                        Vectumerator<ArticoloArticoloComponente> vecAac = row.getArticolo().getArticoliComponenti();
                        numTotColli += (long) vecAac.getTotNumberOfRecords() * (long) row.getQuantita();
                    } else {
                        numTotColli += (long) row.getQuantita();
                    }
                }

                // ripeto per ogni riga
                String sp = "";
                Font pdfTagliando = new Font(Font.TIMES_ROMAN, 12, Font.BOLD);
                numDoc = new Chunk(sp + getTipoDocumento().getDescrizioneStampa() + " " + getNumeroDocumento() + " del " + getDataFormat().format(getDataDocumento()) + "\n", PdfFontFactory.PDF_fPiccoloB);
                nome = new Chunk(sp + "Spett.le" + "\n" + getClifor().getCognomeNome() + "\n", pdfTagliando);
                if (getId_destinazioneDiversa() == 0) {
                    StringBuilder sb = new StringBuilder(sp);
                    sb.append(getClifor().getIndirizzo()).append(getClifor().getNumeroCivico()).append("\n").append(sp);
                    sb.append(getClifor().getCapZona().isEmpty() ? getClifor().getCapComune() : getClifor().getCapZona()).append(" (").append(getClifor().getProvinciaComune()).append(")").append("\n");
                    sb.append("__________________________________________\n");
                    destinazione = new Chunk(sb.toString(), pdfTagliando);
                } else {
                    destinazione = new Chunk(sp + getDestinazioneDiversa().getPressoDD() + "\n"
                            + sp + getDestinazioneDiversa().getIndirizzoCompleto() + "\n\n", pdfTagliando);
                }
                // Rewinds so the same rows are read again, this time to print.
                vecRighe.moveFirst();
                while (vecRighe.hasMoreElements()) {
                    row = (RigaDocumento) vecRighe.nextElement();
                    // One label (or one set of component labels) per unit, numbered "Collo n/tot"
                    // across the whole document.
                    for (int i = 0; i < row.getQuantita(); i++) {
                        if (row.getId_articolo() > 0) {
                            String descrizioneArticolo = row.getArticolo().getCodice() + "\n" + sp + row.getArticolo().getNome();
                            if (row.getId_articoloVariante() > 0) {
                                descrizioneArticolo = row.getArticolo().getCodice() + "\n"
                                        + row.getArticoloVariante().getCodiceVariante() + "\n"
                                        + sp + row.getArticolo().getNome() + " " + row.getArticoloVariante().getNomeV();
                            }
                            if (!row.getNotaRigaDocumento().isEmpty()) {
                                descrizioneArticolo += ": " + row.getNotaRigaDocumento();
                            }
                            if (row.getArticolo().hasComponentiArticoli()) {
                                Vectumerator<ArticoloArticoloComponente> vecAac = row.getArticolo().getArticoliComponenti();
                                while (vecAac.hasMoreElements()) {
                                    numColli++;
                                    ArticoloArticoloComponente rowAac = (ArticoloArticoloComponente) vecAac.nextElement();
                                    descrizione = new Chunk(sp + descrizioneArticolo + "\n" + sp + rowAac.getArticoloComponente().getNome() + "\n", PdfFontFactory.PDF_fMedioB);
                                    colli = new Chunk(sp + "Collo " + numColli + "/" + numTotColli + "\n", PdfFontFactory.PDF_fMedioB);

                                    Paragraph p = new Paragraph();
                                    p.add(numDoc);
                                    p.add(nome);
                                    p.add(destinazione);
                                    p.add(colli);
                                    p.add(descrizione);
                                    // peso volume
                                    StringBuilder pv = new StringBuilder();
                                    if (rowAac.getArticoloComponente().getPesoKg() > 0) {
                                        pv.append("Peso: Kg " + getNf().format(rowAac.getArticoloComponente().getPesoKg())).append(" ");
                                    }
                                    if (rowAac.getArticoloComponente().getVolumeM3() > 0) {
                                        pv.append("Volume: mc " + getNf().format(rowAac.getArticoloComponente().getVolumeM3()));
                                    }
                                    if (pv.length() > 0) {
                                        p.add(new Chunk(pv.toString(), PdfFontFactory.PDF_fMedioB));
                                    }
                                    cell = creaPdfEtichettePackingListPreparaIntestazioneCellaA4(etichettaFixedHeight);
                                    cell.addElement(p);
                                    // Barcode content is article code, variant code and component
                                    // code separated by spaces, so each component label is
                                    // distinct.
                                    codeBar.setCode(row.getArticolo().getCodice() + " " + row.getArticoloVariante().getCodiceVariante() + " " + rowAac.getArticoloComponente().getCodice());
                                    Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
                                    imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
                                    // The offsets place the barcode 1 pt to the right of and 50 pt
                                    // below the text baseline.
                                    cell.addElement(new Chunk(imgBarcode, 1, -50));
                                    if (rowAac.getArticoloComponente().isImgExist(1) && stampaImmagineArticolo) {
                                        Image imgArticolo = Image.getInstance(getDocBase() + rowAac.getArticolo().getPathImg() + rowAac.getArticoloComponente().getImgFileName(1));
                                        imgArticolo.scaleToFit(100, 100);
                                        cell.addElement(new Chunk(imgArticolo, 2, -imgArticolo.getScaledHeight() - 10));
                                    }
                                    pdfPcorpo.addCell(cell);
                                    labelNumber++;
                                }
                            } else {
                                // articolo senza componenti
                                numColli++;
                                descrizione = new Chunk(sp + descrizioneArticolo + "\n", PdfFontFactory.PDF_fMedioB);
                                colli = new Chunk(sp + "Collo " + numColli + "/" + numTotColli + "\n", PdfFontFactory.PDF_fMedioB);

                                Paragraph p = new Paragraph();
                                p.add(numDoc);
                                p.add(nome);
                                p.add(destinazione);
                                p.add(colli);
                                p.add(descrizione);
                                // peso volume
                                StringBuilder pv = new StringBuilder();
                                if (row.getArticolo().getPesoKg() > 0) {
                                    pv.append("Peso: Kg " + getNf().format(row.getArticolo().getPesoKg())).append(" ");
                                }
                                if (row.getArticolo().getVolumeM3() > 0) {
                                    pv.append("Volume: mc " + getNf().format(row.getArticolo().getVolumeM3()));
                                }
                                if (pv.length() > 0) {
                                    p.add(new Chunk(pv.toString(), PdfFontFactory.PDF_fMedioB));
                                }
                                cell = creaPdfEtichettePackingListPreparaIntestazioneCellaA4(etichettaFixedHeight);
                                cell.addElement(p);
                                // barcode
                                codeBar.setCode(row.getArticolo().getCodice() + " " + row.getArticoloVariante().getCodiceVariante());
                                Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
                                imgBarcode.scaleToFit(larghezzaCod, altezzaCod);
                                cell.addElement(new Chunk(imgBarcode, 1, -50));
                                if (row.getArticoloVariante().isImgExist(1) && stampaImmagineArticolo) {
                                    Image imgArticolo = Image.getInstance(getDocBase() + row.getArticoloVariante().getPathImg() + row.getArticoloVariante().getImgFileName(1));
                                    imgArticolo.scaleToFit(100, 100);
                                    cell.addElement(new Chunk(imgArticolo, 10, -imgArticolo.getScaledHeight() - 50));
                                }
                                pdfPcorpo.addCell(cell);
                                labelNumber++;
                            }
                        } else { // senza articolo: etichetta con la descrizione della riga
                            String descrizioneArticolo = row.getDescrizioneRigaCompleta();
                            numColli++;
                            descrizione = new Chunk(sp + descrizioneArticolo + "\n", PdfFontFactory.PDF_fMedioB);
                            colli = new Chunk(sp + "Collo " + numColli + "/" + numTotColli + "\n", PdfFontFactory.PDF_fMedioB);

                            Paragraph p = new Paragraph();
                            p.add(numDoc);
                            p.add(nome);
                            p.add(destinazione);
                            p.add(colli);
                            p.add(descrizione);
                            cell = creaPdfEtichettePackingListPreparaIntestazioneCellaA4(etichettaFixedHeight);
                            cell.addElement(p);
                            pdfPcorpo.addCell(cell);
                            labelNumber++;
                        }

                    }
                }

                // PdfPTable does not render an incomplete last row, so the row is padded with
                // borderless cells. For example, 3 columns and 7 labels gives 3 − 1 = 2 blanks.
                // When labelNumber is a multiple of nCol the result equals nCol and nothing is
                // added.
                long numberBlankCell = ((long) nCol - (labelNumber % nCol));
                cell = new PdfPCell();
                cell.setFixedHeight(((PageSize.A4.getHeight() - pHMarg) / nRow));
                cell.setBorder(PdfPCell.NO_BORDER);
                if (numberBlankCell != nCol) {
                    for (int i = 0; i < numberBlankCell; i++) {
                        pdfPcorpo.addCell(cell);
                    }
                }
                document.add(pdfPcorpo);
                document.close();
                document = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ba;
    }  // fine creaPdfEtichettePackingListA4

    // prepara la cella di un'etichetta con barcode e descrizione
    public int addLabelPkListA4Pdf(RigaDocumento row, int nRow, long numberOflabel, String l_descrizione) {
        long pHMarg = 2;
        long l_indent = 4;
        int totNumbOflabel = 1;
        try {
            long numTotColli = 0L;
            if (row.getArticolo().hasComponentiArticoli()) {
                Vectumerator<ArticoloArticoloComponente> vecAac = row.getArticolo().getArticoliComponenti();
                numTotColli += (long) vecAac.getTotNumberOfRecords() * (long) row.getQuantita();
            } else {
                numTotColli += (long) row.getQuantita();
            }

            int altezzaCod = 50;
            int larghezzaCod = 120;

            PdfContentByte cb = writer.getDirectContent();
            Barcode128 codeBar = new Barcode128();

            // e infine il contenuto dell'etichetta
            codeBar.setCodeType(Barcode128.CODE128);
            codeBar.setCode("9898");
            Image imgBarcode = codeBar.createImageWithBarcode(cb, null, null);
            imgBarcode.scaleToFit(larghezzaCod, altezzaCod);

            PdfPCell cell = new PdfPCell();
            cell.setBorder(PdfPCell.NO_BORDER);

            cell.addElement(new Chunk(imgBarcode, 20f, -altezzaCod + 10f));
            cell.addElement(new Chunk("\n\n\n\n      " + l_descrizione, PdfFontFactory.PDF_fPiccolissimo6));
            cell.setVerticalAlignment(PdfPCell.ALIGN_TOP);
            // Height is (842 − 2) / nRow, for example 105 pt with 8 rows.
            cell.setFixedHeight(((PageSize.A4.getHeight() - pHMarg) / nRow));
            cell.setIndent(l_indent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totNumbOflabel;
    }


}
