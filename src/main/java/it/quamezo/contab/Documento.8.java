package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import it.quamezo.anag.Comune;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;

/**
 * A document that renders itself as a PDF, with a layout chosen by its document type, and that
 * provides the shipping municipality for electronic invoices and transport data.
 */
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface {

    private Comune comuneSped;
    private long id_comuneSped;

    
    /**
     * Builds the cutting sheet in a table whose rows always span 40 columns: 22+8+10, then 10+30,
     * then 40-wide titles and 20+10+10 for headers and rows. Changing one colspan needs a matching
     * change in its row.
     */
    protected void creaDocumentoDisposizioneTaglioXDispositore(Table l_pdfCorpo) {

        try {
            int cellLeading = 10;
            getDataFormat();
            Cell cell;
            Image img;

            // riga vuota
            Cell blankRow = new Cell();
            blankRow.setVerticalAlignment(Element.ALIGN_TOP);
            blankRow.setHorizontalAlignment(Element.ALIGN_LEFT);
            blankRow.setLeading(cellLeading);
            blankRow.setBorder(Rectangle.NO_BORDER);
            blankRow.setColspan(40);
            
            // The logo box is a quarter of the configured width, so a width of 200 gives a 50×50
            // box. A zero or negative width leaves the image at its own size.
            float imgLogoWidth = getDocLogoWidth() / 4f;
            img = Image.getInstance(getDocBase() + getDocLogoPath());
            if (imgLogoWidth > 0) {
                img.scaleToFit(imgLogoWidth, imgLogoWidth);
            }

            cell = new Cell();
            String desc = getArticolo().getDescrizioneCompleta(getCurrentLang());
            cell.addElement(new Chunk(desc, PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrandissimoXB,getCurrentLang())));
            // Only when a size is set, a second chunk in the medium font repeats the description
            // followed by the size label.
            if (getId_taglia() > 0) {
                desc = desc + translate("taglia", getCurrentLang()) + ": " + getTaglia().getDescrizione(getCurrentLang());
                cell.addElement(new Chunk(desc, PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fMedio,getCurrentLang())));
            }

            // The article note is stored as HTML and printed as plain text. It is skipped when
            // empty.
            if (!getArticolo().getNotaArticolo().isEmpty()) {
                cell.addElement(new Chunk("\n" + DBAdapter.convertHtmlToString(getArticolo().getNotaArticolo()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
            }

            // The check is made on the HTML fabric notes, while the plain-text notes are printed.
            if (!getArticolo().getNoteTessutiBaseHtml(getCurrentLang()).isEmpty()) {
                cell.addElement(new Chunk("\n" + getArticolo().getNoteTessutiBase(getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
            }

            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(22);
            l_pdfCorpo.addCell(cell);

            //SE CEE UNA IMMAGINE DELL'ARTICOLO -- STAMPALA
            String imgFileName = getDocBase() + getArticolo().getPathImg() + getArticolo().getImgFileName(1);
            // Only the first article image is used, scaled to fit 60×60. When the file is missing,
            // an empty 8-column cell still fills its place so the row stays at 40 columns.
            if (new File(imgFileName).exists()) {
                imgLogoWidth = 60f;
                Image imgArt = Image.getInstance(imgFileName);
                if (imgLogoWidth > 0) {
                    imgArt.scaleToFit(imgLogoWidth, imgLogoWidth);
                }

                cell = new Cell();
                cell.addElement(new Chunk(imgArt, 0, 0));
            } else {
                cell = new Cell();
            }

            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(8);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(getNumeroDocumentoCompleto(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            cell.addElement(new Chunk(" " + getDataFormat().format(getDataDocumento()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            // The reference line and its date appear only when riferimento is not empty.
            if (!getRiferimento().isEmpty()) {
                cell.addElement(new Chunk("\nRIF. ", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
                cell.addElement(new Chunk(getRiferimento() + " " + getDataFormat().format(getDataRiferimento()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrande,getCurrentLang())));
            }

            cell.addElement(new Chunk("\n", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));
            cell.addElement(new Chunk(getClifor().getDescrizioneCompleta(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));

            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("N. CAPI",getCurrentLang()) + "\n\n" + getTotNr(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fGrandeB,getCurrentLang())));
            cell.addElement(new Chunk("\n", PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fMedio,getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(Color.LIGHT_GRAY);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Rif. Ordini",getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB,getCurrentLang())));
            cell.addElement(new Chunk("\n" + getDescDocFiglioPadreByPadre(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimo,getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setColspan(30);
            l_pdfCorpo.addCell(cell);
            
            l_pdfCorpo.addCell(blankRow);

            Vectumerator<RigaDocumento> vecDispo = findRigheDocumento(0, 0, 0);

            // evidenzio la DISPOSIZIONE GLOBALE
            cell = new Cell();
            cell.addElement(new Chunk(translate("Disposizione Globale", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            // Title and header cells span two rows, like the data rows below them, so each entry
            // takes a double-height row.
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(40);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Descrizione", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(20);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Q.tà Orig", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Q.tà", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            // One row per line found, showing description, original quantity and current quantity.
            while (vecDispo.hasMoreElements()) {

                RigaDocumento rowDispo = vecDispo.nextElement();

                cell = new Cell();
                cell.addElement(new Chunk(rowDispo.getDescrizioneRigaCompleta(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(20);
                l_pdfCorpo.addCell(cell);

                cell = new Cell();
                cell.addElement(new Chunk(getNf().format(rowDispo.getNrOriginale()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);

                cell = new Cell();
                cell.addElement(new Chunk(getNf().format(rowDispo.getNr()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);
            }
            
            // riga vuota
            l_pdfCorpo.addCell(blankRow);

            // ciclo sui tessuti necessari
            Vectumerator<RigaDocumento> vecTessuti = findRigheDocumento2("", 0,0,2);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Elenco Tessuti Necessari", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(40);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Descrizione", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(20);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Q.tà", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            cell = new Cell();
            cell.addElement(new Chunk(translate("Disponibilità", getCurrentLang()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolissimoB, getCurrentLang())));
            cell.setVerticalAlignment(Element.ALIGN_TOP);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setRowspan(2);
            cell.setBackgroundColor(Color.lightGray);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            // One row per fabric, showing the required quantity and the actual quantity.
            while (vecTessuti.hasMoreElements()) {

                RigaDocumento rowTessuti = vecTessuti.nextElement();

                cell = new Cell();
                cell.addElement(new Chunk(rowTessuti.getDescrizioneRiga(), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(20);
                l_pdfCorpo.addCell(cell);

                cell = new Cell();
                cell.addElement(new Chunk(getNf().format(rowTessuti.getQuantita()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);

                cell = new Cell();
                cell.addElement(new Chunk(getNf().format(rowTessuti.getQuantitaEffettiva()), PdfFontFactory.getInstance(getApFull()).getPdfFont(PdfFontFactory.PDF_fPiccolo, getCurrentLang())));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setLeading(cellLeading);
                cell.setRowspan(2);
                cell.setColspan(10);
                l_pdfCorpo.addCell(cell);
            }
            
        } catch (Exception e) {
            handleDebug(e);
        }

    }
    
    
    /**
     * Picks the layout from the document type (flgTipoStampa), builds header, body and footer into
     * one table, and adds it to the document. An unmatched flgTipoStampa adds an empty table.
     */
    private Document creaDocumentoUno(Documento bean, Document l_document, int pageNumber) {
       
        try {
            
            Table l_pdfCorpo = getNewPdfCorpoDocument();
            
            // The page number is reset to 1 before rendering, because incrementaNumRighe raises it
            // on each page break.
            bean.setNumPagDocumento(1L);
            // Type code 220 (cutting order) bypasses flgTipoStampa. With prtCommand 1 it renders
            // the processing layout; otherwise it renders the dispositore sheet, then the order
            // list on its own page.
            if (bean.getTipoDocumento().getTipologiaDocumento().getCodice() == 220) { // disposizione di taglio

                if (getPrtCommand() == 1L) {
                    bean.creaDocumentoDisposizioneTaglioXLavorazione(l_pdfCorpo);
                } else {
                    bean.creaDocumentoDisposizioneTaglioXDispositore(l_pdfCorpo);

                    // The first table is written and a new one is created so the order list starts
                    // on a fresh page. The later add at the end writes this second table.
                    document.add(l_pdfCorpo);
                    document.newPage();
                    l_pdfCorpo = getNewPdfCorpoDocument();
                    bean.creaDocumentoDisposizioneTaglioXDispositoreElencoOrdini(l_pdfCorpo);

                }
            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 2) { // DDT
                bean.creaDocumentoIntestazione(l_pdfCorpo);

                bean.creaDocumentoCorpoDDT(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterDDT(l_pdfCorpo, true);
                bean.creaDocumentoFooterDDTFirme(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 1) { // DDT+FATT.

                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFt(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterDDT(l_pdfCorpo, true);
                bean.creaDocumentoFooterFatture(l_pdfCorpo, true);
                bean.creaDocumentoFooterDDTFirme(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 0) { // FATT.
                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFt(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterFatture(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 12) { // FATT.
                // DI ACQUISTO DA BOLLA DI CARICO

                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFtAcquistoBollaCarico(l_document, l_pdfCorpo);

                bean.creaDocumentoFooterFatture(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 7) { // FATT. PESI E COLLI

                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFt(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterFattureConPesiEColli(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 6) { // FATT.
                // SEMPLICE

                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFtSemplice(l_document, l_pdfCorpo);
                creaDocumentoFooterFattureSemplici(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 3) { // x produzione
                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoFtPro(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterFatturePro(l_pdfCorpo, true);

            }  else if (bean.getTipoDocumento().getFlgTipoStampa() == 4) { // x produzione senza imgs
                bean.creaDocumentoIntestazioneS(l_pdfCorpo);
                bean.creaDocumentoCorpoFtProS(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterFattureProS(l_pdfCorpo, true);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 5) { // x Riparazioni
                bean.creaDocumentoSchedaRiparazione(l_pdfCorpo);

            } else if (bean.getTipoDocumento().getFlgTipoStampa() == 11) { // !RICEVUTA 
                bean.creaDocumentoIntestazione(l_pdfCorpo);
                bean.creaDocumentoCorpoRicevuta(l_document, l_pdfCorpo);
                bean.creaDocumentoFooterRicevute(l_pdfCorpo, true);

            } // END IF DOCUMENTI

            // descDocumenti is set only after the layout builders have run.
            bean.setDescDocumenti(bean.getNumeroDocumentoCompleto());
            document.add(l_pdfCorpo);

         
        } catch (Exception e) {
            e.printStackTrace();
        }

        return document;
    }

    /**
     * Va a gestire l'incremento del numero di righe e l'interruzione di pagina.
     *
     * @param riga int da incrementare
     * @param righePerPagina int limite di righe per pagina
     * @param l_document Document
     * @param l_pdfCorpo Table
     * @param hasMoreRow boolean delle righe
     * @return int da utilizzare per il successivo ciclo;
     */
    protected int incrementaNumRighe(int riga, int righePerPagina, Document l_document, Table l_pdfCorpo, boolean hasMoreRow) {
        // The counter is raised before the check, so riga counts the row just printed. The
        // returned value must be passed back on the next call: 0 after a page break, otherwise the
        // incremented count.
        riga++;
        int rpp = righePerPagina;

        if (hasMoreRow) { // se c'e' una nuova riga, la tengo larga
            rpp += 5;
        }

        // The break happens only when the counter reaches the limit and more rows follow, so the
        // last row never opens a new page and its footer is left to the caller. With
        // righePerPagina 20, the 20th row closes the page only if another row comes after it.
        if (riga >= righePerPagina && hasMoreRow) {

            // porre qui la chiamata alla porzione di footer comune

            if (getTipoDocumento().getFlgTipoStampa() == 2) { // compreso DDT

                creaDocumentoFooterDDTTotale(l_pdfCorpo, false);
                creaDocumentoFooterDDT(l_pdfCorpo, false);
                creaDocumentoFooterDDTFirme(l_pdfCorpo, false);

            } else if (getTipoDocumento().getFlgTipoStampa() == 1) { // compreso DDT

                creaDocumentoFooterDDT(l_pdfCorpo, false);
                creaDocumentoFooterFatture(l_pdfCorpo, false);
                creaDocumentoFooterDDTFirme(l_pdfCorpo, false);

            } else if (getTipoDocumento().getFlgTipoStampa() == 0) { // FATT.

                creaDocumentoFooterFattureConPesiEColli(l_pdfCorpo, false);

            } else if (getTipoDocumento().getFlgTipoStampa() == 6) { // FATT.
                // SEMPLICE

                creaDocumentoFooterFattureSemplici(l_pdfCorpo, false);

            } else if (getTipoDocumento().getFlgTipoStampa() == 3) { // x produzione

                // For types 3 and 11, the header and body are rebuilt before the footer on every
                // page break, as marked by RESET.
                creaDocumentoIntestazione(l_pdfCorpo); // !RESET !!!
                creaDocumentoCorpoFtPro(l_document, l_pdfCorpo);

                creaDocumentoFooterFatturePro(l_pdfCorpo, false);

                
            } else if (getTipoDocumento().getFlgTipoStampa() == 4) { // x produzione

                creaDocumentoIntestazioneS(l_pdfCorpo);
                creaDocumentoCorpoFtProS(l_document, l_pdfCorpo);

                creaDocumentoFooterFattureProS(l_pdfCorpo, false);
                
                
            } else if (getTipoDocumento().getFlgTipoStampa() == 11) { // RICEVUTA

                creaDocumentoIntestazione(l_pdfCorpo); // !RESET !!!
                creaDocumentoCorpoRicevuta(l_document, l_pdfCorpo);

                creaDocumentoFooterRicevute(l_pdfCorpo, false);
                
            }  else if (getTipoDocumento().getFlgTipoStampa() == 7) { // FATT. PESI E COLLI

                creaDocumentoFooterFattureConPesiEColli(l_pdfCorpo, false);

            } // fine if flgTipoStampa

            try {
                l_document.add(l_pdfCorpo);

                l_document.newPage();
                // The same Table is reused: it is added, the page is turned, and then it is
                // emptied. Emptying it before the add would lose the page; skipping it would print
                // the rows again.
                l_pdfCorpo.deleteAllRows();
                // The page count starts at 1 in creaDocumentoUno and grows by one per break.
                setNumPagDocumento(getNumPagDocumento() + 1);

                creaDocumentoIntestazione(l_pdfCorpo); // x ripetere
                // l'intestazione
                // se c'e' stato il salto pagina

            } catch (Exception e) {
                handleDebug(e, 2);
            }

            riga = 0;
        } // end if righe

        return riga;
    }   

    /*
     * Funzione che crea il nome del documento pdf.
     */
    @Override
    public String getNumeroDocumentoPdf() {
        String sep = "-";
        StringBuilder sb = new StringBuilder(getTipoDocumento().getCodice());

        sb.append(sep);
        sb.append(getProgDocumento());
        sb.append(sep);
        if (!getProgDocumentoAgg().isEmpty()) {
            sb.append(getProgDocumentoAgg()).append(sep);
        }
        sb.append(getId_esercizio());
        sb.append(sep);
        // The last part comes from the STAMPA_NOME_DOCUMENTO parameter, so every file name ends
        // with the same configured text.
        sb.append(getParm("STAMPA_NOME_DOCUMENTO").getTesto());
        return sb.toString();
    }

    @Override
    public Comune getComuneSped() {
        // On every call the cached instance and the current id_comuneSped are passed to
        // getSecondaryObject, and the field is updated with its result.
        this.comuneSped = (Comune) getSecondaryObject(this.comuneSped, Comune.class, getId_comuneSped());
        return comuneSped;
    }

    /**
     * @return the id_comuneSped
     */
    @Override
    public long getId_comuneSped() {
        return id_comuneSped;
    }
}
