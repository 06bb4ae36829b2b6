package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Table;
import it.quamezo.anag.CausaleTrasporto;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Enumeration;

/**
 * Document entity. Besides its fields, it builds the PDF footers for simple invoices and transport
 * documents and looks up its rows through RigaDocumento.
 */
public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    /**
     * Only a setter for abbuono is declared in this class.
     */
    private double abbuono;
    private double speseIncasso;
    private long numPagDocumento;
    private double kgNetto;
    private double volume;
    private CausaleTrasporto causaleTrasporto;
    private long id_causaleTrasporto;
    private long id_contatore;
    private String eMailDocumento;
    private String bancaDesc;

    /**
     * Builds the footer for simple invoices in a table of 40 columns. Row one is 6+6+5+16+7 = 40.
     * In row two the first three cells span two rows, so SCADENZE fills the remaining 40-17 = 23.
     * Row three is again 6+6+5+16+7. Any colspan change must keep every row at 40.
     */
    protected void creaDocumentoFooterFattureSemplici(Table l_pdfCorpo, boolean isUltimaPagina) {
        int cellLeading = 8;
        NumberFormat nf = getNf();

        // rri may be null. Then all four strings stay empty and the last page shows only the
        // labels.
        RigheRegistroIva rri = getRigaRegistroIvaCompleto();
        String codIva = "";
        String imponibile = "";
        String aliquota = "";
        String imposta = "";
        // Each rate adds one line to all four strings, each starting with "\n". Line n of ALIQ.,
        // IMPONIBILE and IMPOSTA therefore refers to the same rate, and the first value sits under
        // the label.
        if (rri != null) {
            for (Enumeration enuRrri = rri.elementsFatt(); enuRrri.hasMoreElements();) {
                RigaRegistroIvaItem rrii = (RigaRegistroIvaItem) enuRrri.nextElement();
                // Rates with zero taxable amount are skipped for all four strings together, so the
                // columns stay aligned.
                if (rrii.getImponibile() == 0d) {
                    continue;
                }
                // art. 8 documents show a zero tax amount
                if (getFlgArt8() == 1l) {
                    imponibile += "\n" + nf.format(rrii.getImponibile());
                    imposta += "\n" + 0;
                } else {
                    imponibile += "\n" + nf.format(rrii.getImponibile());
                    imposta += "\n" + nf.format(rrii.getImportoIva());
                }
                codIva += "\n" + rrii.getIva().getDescrizione();
                aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
            }
        }

        try {
            Cell cell = new Cell(new Chunk("ALIQ.", PdfFontFactory.PDF_fPiccolissimo));
            // Pages other than the last get a "_" chunk in PDF_fMedioBianco instead of values. The
            // cell still has a second line, so the footer height is the same on every page.
            if (isUltimaPagina) {
                cell.add(new Chunk(codIva, PdfFontFactory.PDF_fPiccolissimoB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            cell.setRowspan(2);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPONIBILE", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(imponibile, PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            cell.setRowspan(2);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPOSTA\t", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(imposta, PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            cell.setRowspan(2);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(16);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOTALE NETTO\n", PdfFontFactory.PDF_fPiccolissimo));
            // TOTALE NETTO and TOTALE DOCUMENTO print the placeholder when the value is exactly 0.
            // TOT. IMPONIBILE and TOT. IMPOSTA print the number even when it is 0.
            if (isUltimaPagina && getImponibileTotale() != 0d) {
                cell.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(7);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SCADENZE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && !getNotePagamento().isEmpty()) {
                cell.add(new Chunk(getNotePagamento(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(23);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOT. IMPONIBILE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(nf.format(getImponibileTotale()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOT. IMPOSTA\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(nf.format(getImportoIvaTotale()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(16);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOTALE DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getTotaleDocumento() != 0d) {
                cell.add(new Chunk(nf.format(getTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(7);
            l_pdfCorpo.addCell(cell);
        } catch (Exception e) {
            handleDebug(e, 2);
        }
    }

    /**
     * Builds the transport document footer on the same 40-column grid. The rows are 14+14+6+6,
     * then 14+8+6+6+6, then 28+6+6. Changing one colspan shifts every cell after it.
     */
    protected void creaDocumentoFooterDDT(Table l_pdfCorpo, boolean isUltimaPagina) {
        try {
            int cellLeading = 8;
            NumberFormat nf = getNf();

            Cell cell = new Cell(new Chunk("TRASPORTO A CURA\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && !getTrasporto().isEmpty()) {
                cell.add(new Chunk(getTrasporto(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(14);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("CAUSALE\n", PdfFontFactory.PDF_fPiccolissimo));
            // The description is read only when the id is non-zero. getCausaleTrasporto() loads
            // the object by that id.
            if (isUltimaPagina && getId_causaleTrasporto() != 0l) {
                cell.add(new Chunk(getCausaleTrasporto().getDescrizione(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(14);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PESO LORDO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getKgLordo() != 0d) {
                cell.add(new Chunk(nf.format(getKgLordo()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PESO NETTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getKgNetto() != 0d) {
                cell.add(new Chunk(nf.format(getKgNetto()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("PORTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getId_porto() != 0l) {
                cell.add(new Chunk(getPorto().getDescrizione(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(14);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("ASPETTO ESTERIORE BENI\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getId_aspetto() != 0l) {
                cell.add(new Chunk(getAspetto().getDescrizione(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(8);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("VOLUME\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getVolume() != 0d) {
                cell.add(new Chunk(nf.format(getVolume()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("COLLI\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getNColli() != 0l) {
                cell.add(new Chunk(nf.format(getNColli()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("Q.tà Articoli\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && getQuantitaTotaleDocumento() != 0d) {
                cell.add(new Chunk(nf.format(getQuantitaTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("VETTORE\n", PdfFontFactory.PDF_fPiccolissimo));
            // The carrier text is the description plus address, C.F. and P.I., each only when
            // non-empty. A line break always follows. On the second line come the Iscr. Albo entry
            // and the shipping note, with no separator between them.
            if (isUltimaPagina && getId_vettore() != 0l) {
                StringBuilder vett = new StringBuilder();
                vett.append(getVettore().getDescrizione());
                if(!getVettore().getIndirizzo().isEmpty()) {
                    vett.append(" ").append(getVettore().getIndirizzo());
                }
                if(!getVettore().getCodFiscale().isEmpty()) {
                    vett.append(" C.F. ").append(getVettore().getCodFiscale());
                }
                if(!getVettore().getPIva().isEmpty()) {
                    vett.append(" P.I. ").append(getVettore().getPIva());
                }
                vett.append("\n");
                if(!getVettore().getIscrizioneAlbo().isEmpty()) {
                    vett.append("Iscr. Albo ").append(getVettore().getIscrizioneAlbo());                    
                }
                if(!getNotaSpedizione().isEmpty()) {
                    vett.append(getNotaSpedizione());
                }
                cell.add(new Chunk(vett.toString(), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(28);
            l_pdfCorpo.addCell(cell);

            // DATA RITIRO and FIRMA VETTORE never show document data. On every page they hold only
            // an "xx" placeholder in PDF_fPiccoloBianco, which gives the cell a second line.
            cell = new Cell(new Chunk("DATA RITIRO\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("xx", PdfFontFactory.PDF_fPiccoloBianco));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("FIRMA VETTORE\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("xx", PdfFontFactory.PDF_fPiccoloBianco));
            cell.setVerticalAlignment(Cell.ALIGN_TOP);
            cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);
        } catch (Exception e) {
            handleDebug(e, 2);
        }
    }

    @Override
    public long getNumPagDocumento() {
        return numPagDocumento;
    }

    @Override
    public void setNumPagDocumento(long numPagDocumento) {
        this.numPagDocumento = numPagDocumento;
    }

    /**
     * Builds one HTML fragment listing every row: quantity and full description in bold. Rows with
     * an article add the effective quantity and, in parentheses, the article quantity.
     */
    @Override
    public String getDescrizioneRigheHtmlOld() {
        StringBuffer temp = new StringBuffer();
        RigaDocumento row;
        // Only flgOrdinamentoRigheStampa == 1 selects ordering 1. Any other value selects ordering
        // 0.
        int ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;
        for (Vectumerator vec = findRigheDocumento(0, 0, ordineInverso); vec.hasMoreElements();) {
            row = (RigaDocumento) vec.nextElement();
            temp.append("<b>");
            temp.append(getNf().format(row.getQuantita()));
            temp.append(" ");
            temp.append(row.getDescrizioneRigaCompleta());
            temp.append("</b>");
            if (row.getId_articolo() != 0l) {
                temp.append(" nr.").append(getNf().format(row.getArticolo().getQuantitaEffettiva())).append(" (").append(getNf().format(row.getArticolo().getQuantita())).append(")");
            }
            // "<br>" goes only between rows, so there is no trailing break. No rows gives an empty
            // string.
            if (vec.hasMoreElements()) {
                temp.append("<br>");
            }
        }
        return temp.toString();
    }

    @Override
    public void setAbbuono(double abbuono) {
        this.abbuono = abbuono;
    }

    @Override
    public double getKgNetto() {
        return kgNetto;
    }

    @Override
    public void setKgNetto(double kgNetto) {
        this.kgNetto = kgNetto;
    }

    @Override
    public double getVolume() {
        return volume;
    }

    /**
     * An unsaved document (id 0) returns 0 without querying its rows.
     */
    public double getVolumeM3() {
        return getId_documento() == 0 ? 0d : new RigaDocumento(getApFull()).getVolumeM3ByDocumento(getId_documento());
    }

    /**
     * Same rule as getVolumeM3(): id 0 gives 0 without a query.
     */
    public long getVolumeCm3() {
        return getId_documento() == 0 ? 0l : new RigaDocumento(getApFull()).getVolumeCm3ByDocumento(getId_documento());
    }

    @Override
    public void setVolume(double volume) {
        this.volume = volume;
    }

    @Override
    public CausaleTrasporto getCausaleTrasporto() {
        // Returns the cached object, or loads it through getSecondaryObject for the current id.
        causaleTrasporto = (CausaleTrasporto) getSecondaryObject(causaleTrasporto, CausaleTrasporto.class, getId_causaleTrasporto());
        return causaleTrasporto;
    }

    @Override
    public void setCausaleTrasporto(CausaleTrasporto causaleTrasporto) {
        this.causaleTrasporto = causaleTrasporto;
    }

    @Override
    public long getId_causaleTrasporto() {
        return id_causaleTrasporto;
    }

    /**
     * Sets the id and drops the cached CausaleTrasporto.
     */
    @Override
    public void setId_causaleTrasporto(long id_causaleTrasporto) {
        this.id_causaleTrasporto = id_causaleTrasporto;
        // Clearing the cached object after changing the id makes the next getCausaleTrasporto()
        // load the object for the new id instead of returning the old one.
        setCausaleTrasporto(null);
    }

    @Override
    public double getSpeseIncasso() {
        return speseIncasso;
    }

    @Override
    public void setSpeseIncasso(double speseIncasso) {
        this.speseIncasso = speseIncasso;
    }

    /**
     * Amount still due is document total minus advance, set to scale 2 with mode 5 of
     * DoubleOperator. For example, 122.00 - 50.00 gives 72.00.
     */
    @Override
    public double getTotaleDaPagare() {
        DoubleOperator temp = new DoubleOperator(getTotaleDocumento());
        temp.subtract(getAcconto());
        temp.setScale(2, 5);
        return temp.getResult();
    }

    /**
     * Null is returned as "" and other values are trimmed. The setter stores the raw value, so the
     * field itself may still hold null or spaces.
     */
    @Override
    public String getBancaDesc() {
        return bancaDesc == null ? "" : bancaDesc.trim();
    }

    /**
     * Same rule as getBancaDesc(): null becomes "" and the rest is trimmed.
     */
    @Override
    public String getEMailDocumento() {
        return eMailDocumento == null ? "" : eMailDocumento.trim();
    }

    @Override
    public void setBancaDesc(String banca) {
        this.bancaDesc = banca;
    }

    @Override
    public void setEMailDocumento(String cellulare) {
        this.eMailDocumento = cellulare;
    }

    /**
     * All row lookups go through RigaDocumento.findByDocumento for this document's id, with an
     * empty string as the fourth argument.
     */
    @Override
    public Vectumerator<RigaDocumento> findRigheDocumento(long l_flgCodiceRiga, int pageNumber, int pageRows, int ordinamentoRiga) {
        return new RigaDocumento(getApFull()).findByDocumento(getId_documento(), l_flgCodiceRiga, "", pageNumber, pageRows, ordinamentoRiga);
    }

    /**
     * Uses flgCodiceRiga 0 and the fixed ordering code 10, not a caller-chosen one.
     */
    @Override
    public Vectumerator<RigaDocumento> findRigheDocumentoOBRiferimento(int pageNumber, int pageRows) {
        return new RigaDocumento(getApFull()).findByDocumento(getId_documento(), 0, "", pageNumber, pageRows, 10);
    }

    /**
     * Same as the four-argument overload with flgCodiceRiga 0.
     */
    public Vectumerator<RigaDocumento> findRigheDocumento(int pageNumber, int pageRows, int ordinamentoRiga) {
        return findRigheDocumento(0, pageNumber, pageRows, ordinamentoRiga);
    }

    /**
     * Differs from findRigheDocumento(int, int, int) only in passing flgCodiceRiga 1 instead of 0.
     */
    public Vectumerator<RigaDocumento> findRigheDocumento2(int pageNumber, int pageRows, int ordinamentoRiga) {
        return findRigheDocumento(1, pageNumber, pageRows, ordinamentoRiga);
    }

    /**
     * Rows of this document that match both the article id and the article variant id.
     */
    public Vectumerator<RigaDocumento> findRigheDocumentoByArticoloArticoloVariante(long l_id_articolo, long l_id_articoloVariante) {
        return new RigaDocumento(getApFull()).findByDocumentoArticoloArticoloVariante(getId_documento(), l_id_articolo, l_id_articoloVariante);
    }

    @Override
    public void setId_contatore(long id_contatore) {
        this.id_contatore = id_contatore;
    }

    /**
     * Delegates to the static overload, passing this document's getFlgStatoPrenotazione().
     */
    @Override
    public String getStatoPrenotazione() {
        return Documento.getStatoPrenotazione(getFlgStatoPrenotazione());
    }
}
