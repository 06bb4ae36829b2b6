package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Table;
import it.quamezo.anag.Banca;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigaRegistroIvaItem;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.Enumeration;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface{

    private String interventoEffettuato;
    private long flgTipoMovimento = 0;
    
    private String nominativoDocumento;
    private long id_cliforListino;
    private Clifor cliforListino;

    private String descrizioneAllegato;

    /**
     * New documents start with the standard sales VAT code.
     */
    private long id_ivaDoc = getCodiceIvaVendStd();
    private Iva ivaDoc;
    
    private double importoConsuntivo;
    
    
    private String bancaDesc;

    /**
     * Finds documents of the repair type with the same seriale, excluding this document itself.
     */
    private Vectumerator findRientri(String l_seriale, int pageNumber, int pageRows) {
        DocumentoCR CR = new DocumentoCR();
        CR.setSeriale(l_seriale);
        CR.setId_tipoDocumento(this.getId_docRiparazione());
        CR.setId_documentoNo(this.getId_documento());
        return this.findByCR(CR, pageNumber, pageRows);
    }

    @Override
    public boolean isRientro(String l_seriale) {
        // An unsaved document (id 0) or a blank seriale is never a rientro. l_seriale must not be
        // null, because trim is called on it.
        if (this.getId_documento() == 0) {
            return false;
        }
        if (l_seriale.trim().isEmpty()) {
            return false;
        }
        // One row on the first page is enough to prove that a match exists.
        Vectumerator vec = findRientri(l_seriale, 1, 1);
        if (vec.hasMoreElements()) {
            return true;
        }
        return false;
    }

    /**
     * Return a vectumerator of documenti (rientri)
     * @param l_seriale
     * @return 
     */
    @Override
    public Vectumerator findRientri(String l_seriale) {
        return findRientri(l_seriale, 0, 0);
    }

    /**
     * Return true if all rows are arrivate
     */
    @Override
    public boolean hasRigheDocumentoPrenotazioneArrivate() {
        // Every row must have flgPrenotazioneArrivata set. A document with no rows returns true.
        Vectumerator vec = this.findRigheDocumento(0, 0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            if (row.getFlgPrenotazioneArrivata() == 0) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Codes 1 to 3 are the only ones with a label; any other value gives "".
     */
    public static String getTrasporto(long l_flgTrasporto) {
        switch ((int) l_flgTrasporto) {
            case 1:
                return "Mittente";
            case 2:
                return "Destinatario";
            case 3:
                return "Vettore";
        }
        return "";
    }

    @Override
    public long getFlgTipoMovimento() {
        // The type is derived from the warehouses on the document type's causale: 3 if both are
        // set, 2 if only the starting one is, 1 if only the arrival one is, otherwise 0.
        long id_p = this.getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
        long id_a = this.getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
        if (id_p > 0 && id_a > 0) {
            return 3L;
        }
        if (id_p > 0 && id_a == 0) {
            return 2L;
        }
        if (id_p == 0 && id_a > 0) {
            return 1L;
        }
        return 0;
    }

    @Override
    public void setFlgTipoMovimento(long flgTipoMovimento) {
        this.flgTipoMovimento = flgTipoMovimento;
    }

    @Override
    public ResParm delAllegato(AllegatoDocumento row) {
        AllegatoDocumento bean = new AllegatoDocumento(this.getApFull());
        // The attachment is reloaded by primary key, so only the id of row is used for the delete.
        bean.findByPrimaryKey(row.getId_allegatoDocumento());
        return bean.delete();
    }

    @Override
    public ResParm addAllegato(AllegatoDocumento row) {
        AllegatoDocumento bean = new AllegatoDocumento(this.getApFull());
        // A second attachment with the same file name on the same document is rejected. A lookup
        // that finds a record (DBState 1) counts as a duplicate.
        bean.findByDocumentoNomeFile(row.getId_documento(), row.getNomeFile());
        if (bean.getDBState() == 1) {
            return new ResParm(false, "Nome File Duplicato");
        }
        row.setDBState(0);
        ResParm rp = row.save();
        return rp;
    }

    @Override
    public Vectumerator getAllegati(long l_id_tipoAllegatoDocumento) {
        return new AllegatoDocumento(this.getApFull()).findByDocumentoTipo(this.getId_documento(), l_id_tipoAllegatoDocumento, 0, 0);
    }

    @Override
    public void setNominativoDocumento(String nominativoDocumento) {
        this.nominativoDocumento = nominativoDocumento;
    }

    @Override
    public long getId_cliforListino() {
        // When the document has a figlio, the price-list customer is the figlio's customer and the
        // stored id is ignored.
        if (this.getId_documentoFiglio()==0){
            return id_cliforListino;
        }
        else{
            return this.getDocumentoFiglio().getId_clifor();
        }
    }

    @Override
    public void setId_cliforListino(long id_cliforListino) {
        this.id_cliforListino = id_cliforListino;
        // Clears the cached Clifor so the next get loads the one for the new id.
        setCliforListino(null);
    }

    @Override
    public Clifor getCliforListino() {
        if (this.getId_documentoFiglio()==0){
            // The cached object is refreshed against the current id on each call.
            cliforListino = (Clifor) getSecondaryObject(cliforListino, Clifor.class, this.getId_cliforListino());
            return cliforListino;
        }
        else{
            return this.getDocumentoFiglio().getClifor();
        }
    }

    @Override
    public void setCliforListino(Clifor cliforListino) {
        this.cliforListino = cliforListino;
    }
    
    @Override
    public void applicaListinoByClifor(Clifor l_clifor) {
        synchronized (this) {
            Vectumerator vec = this.findRigheDocumento(0, 0, 0);
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                if (row.getId_articolo() != 0) {
                    row.setSconto(row.getArticolo().getPrezzoArticolo(l_clifor).getPercSconto());
                    row.setImponibile(row.getArticolo().getPrezzoArticolo(l_clifor).getPrezzoBase());
                    row.setPrezzoPubblicoConIva(row.getArticolo().getPrezzoArticoloIva(l_clifor).getPrezzoFinale());
                    Documento.addRigaDocumento(this, row);
                }
            }
        }
    }

    protected long getDocumentoAnnoIniziale() {
        return this.getTipoDocumento().getContatore().getAnnoIniziale();
    }

    protected long getDocumentoNumeroIniziale() {
        return this.getTipoDocumento().getContatore().getProgIniziale();
    }
    
    /**
     * Returns the first document of the year that breaks this counter's sequence, as "number del
     * date". Returns "" when the counter has flgControllo 0 or no break is found, and "Errore! "
     * plus the message when the query fails. Only documents with flgStato '1' and an empty
     * progDocumentoAgg are scanned, in progDocumento order.
     */
    private String trovaProgPrimoBuco(long anno) {
        if (this.getTipoDocumento().getContatore().getFlgControllo() == 0){
            return "";
        }
        try {
            String s_SqlFatt = "select *  from DOCUMENTO where dataDocumento>=? and dataDocumento<=?  and progDocumentoAgg =''  and id_contatore=" + this.getTipoDocumento().getId_contatore() + " and flgStato ='1' order by progDocumento, dataDocumento";
            PreparedStatement ps = this.getConn().prepareStatement(s_SqlFatt);
            Date firstOfYear = this.getFirstOfYear((int) anno);
            Date lastOfYear = this.getLastOfYear((int) anno);
            ps.setDate(1, firstOfYear);
            ps.setDate(2, lastOfYear);
            Vectumerator vec = this.findRows(ps);
            long i = 0;
            Date lastDate = firstOfYear;
            // In the counter's starting year numbering begins at progIniziale, not 1. With
            // progIniziale 50, i starts at 49, so the first row must have progDocumento 50.
            if (this.getDocumentoAnnoIniziale() == anno && this.getDocumentoNumeroIniziale() > 1){
               i = this.getDocumentoNumeroIniziale() - 1;
            }
            while (vec.hasMoreElements()) {
                Documento row = (Documento) vec.nextElement();
                
                if (row.getProgDocumentoAgg().isEmpty()) {
                    i++;
                }
                // Any skipped, repeated or extra number stops the scan at this row.
                if (row.getProgDocumento() != i) {
                    return row.getNumeroDocumentoCompleto() + " del " + this.getApFull().getDataFormat().format(row.getDataDocumento());
                }
                // The date is compared with the previous row's date, or with January 1 for the
                // first row. Numbering and dates must therefore move forward together.
                if (getDateDiff(row.getDataDocumento(), lastDate) > 0) {
                    return row.getNumeroDocumentoCompleto() + " del " + this.getApFull().getDataFormat().format(row.getDataDocumento());
                }
                lastDate = row.getDataDocumento();
                
            }
            return "";
        } catch (Exception e) {
            this.handleDebug(e, 2);
            return "Errore! " + e.getMessage();
        }
    }

    @Override
    public String getDescrizioneAllegato() {
        return (descrizioneAllegato == null) ? "" : descrizioneAllegato;
    }

    @Override
    public void setDescrizioneAllegato(String descrizioneAllegato) {
        this.descrizioneAllegato = descrizioneAllegato;
    }

    @Override
    public long getId_ivaDoc() {
        return id_ivaDoc;
    }

    @Override
    public Iva getIvaDoc() {
        ivaDoc = (Iva) getSecondaryObject(ivaDoc, Iva.class, this.getId_ivaDoc());
        return ivaDoc;
    }

    @Override
    public void setId_ivaDoc(long newId_iva) {
        id_ivaDoc = newId_iva;
        // Clears the cached Iva so it is reloaded for the new id.
        this.setIvaDoc(null);
    }

    @Override
    public void setIvaDoc(Iva newIva) {
        ivaDoc = newIva;
    }


    @Override
    public String getInterventoEffettuato() {
        // Null gives "", and the text is returned trimmed.
        return (interventoEffettuato == null) ? "" : interventoEffettuato.trim();
    }

    @Override
    public double getImportoConsuntivo() {
        return importoConsuntivo;
    }


    @Override
    public void setImportoConsuntivo(double importoConsuntivo) {
        this.importoConsuntivo = importoConsuntivo;
    }


    /**
     * Both branches must add cells with the same colspans, because the table is 40 columns wide.
     * The first three cells (6+6+5 = 17) span three rows, so each of those rows fills only the
     * remaining 23 columns. For example, 5+5+6+7 = 23 and 5+11+7 = 23. The last two rows use the
     * full 40. Changing any colspan shifts every cell after it.
     */
    protected void creaDocumentoFooterFatture(Table l_pdfCorpo, boolean isUltimaPagina) {
        int cellLeading = 8;
        NumberFormat nf = this.getNf();
        RigheRegistroIva rri = this.getRigaRegistroIvaCompleto();
        String codIva = "";
        String imponibile = "";
        String aliquota = "";
        String imposta = "";
        DoubleOperator totaleFatturaFromRri = new DoubleOperator();
        DoubleOperator totaleIvaFromRri = new DoubleOperator();
        if (rri != null) {
            // Each VAT line is prefixed with "\n", so the values stack under the cell heading, one
            // per line.
            Enumeration enuRrri = rri.elementsFatt();
            while (enuRrri.hasMoreElements()) {
                RigaRegistroIvaItem rrii = (RigaRegistroIvaItem) enuRrri.nextElement();
                if (rrii.getImponibile() != 0) {
                    // Under art. 8 the tax is printed as 0, and these amounts are kept out of the
                    // two rri totals.
                    if (this.getFlgArt8() == 1){
                        imponibile += "\n" + nf.format(rrii.getImponibile());
                        imposta += "\n0";
                        codIva += "\n" + rrii.getIva().getDescrizione();
                        aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
                    }
                    else{
                        imponibile += "\n" + nf.format(rrii.getImponibile());
                        imposta += "\n" + nf.format(rrii.getImportoIva());
                        codIva += "\n" + rrii.getIva().getDescrizione();
                        aliquota += "\n" + nf.format(rrii.getIva().getAliquota());
                        totaleFatturaFromRri.add(rrii.getImponibile());
                        totaleIvaFromRri.add(rrii.getImportoIva());
                    }
                }
            }
        }
        long resHasUsato = this.hasRigheConUsato();
        double totImponibileMerce;
        double totImponibile;
        double totImposta;
        // With used-goods rows the totals come from the summed VAT lines, not from the document
        // totals. Art. 8 lines add nothing to those sums, so their totals stay 0 and the cells
        // that check for non-zero print the placeholder.
        if (resHasUsato == 1){
            totImponibileMerce = totaleFatturaFromRri.getResult();
            totImponibile = totaleFatturaFromRri.getResult();
            totImposta = totaleIvaFromRri.getResult();
        }
        else{
            totImponibileMerce = this.getImponibileRighe();
            totImponibile = this.getImponibileTotale();
            totImposta = this.getImportoIvaTotale();
        }
        try {
            Cell cell = new Cell(new Chunk("ALIQ.", PdfFontFactory.PDF_fPiccolissimo));
            // Values are written only on the last page. Earlier pages get a "_" placeholder, which
            // keeps the cell layout identical.
            if (isUltimaPagina) {
                cell.add(new Chunk(codIva, PdfFontFactory.PDF_fPiccolissimoB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            cell.setRowspan(3);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPONIBILE", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(imponibile, PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            cell.setRowspan(3);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("IMPOSTA\t", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(imposta, PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            cell.setRowspan(3);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SCONTO INC.\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(nf.format(this.getScontoIncondizionato()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("ABBUONO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getAbbuono()!=0) {
                cell.add(new Chunk(nf.format(this.getAbbuono()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SPESE TRASPORTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getSpeseTrasporto() != 0) {
                cell.add(new Chunk(nf.format(this.getSpeseTrasporto()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOTALE MERCE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && totImponibileMerce != 0) {
                cell.add(new Chunk(nf.format(totImponibileMerce), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(7);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("SPESE INCASSO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getSpeseIncasso() != 0) {
                cell.add(new Chunk(nf.format(this.getSpeseIncasso()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            l_pdfCorpo.addCell(cell);
            
            cell = new Cell(new Chunk("SPESE VARIE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getSpeseAltre()!= 0) {
                cell.add(new Chunk(nf.format(this.getSpeseAltre()), PdfFontFactory.PDF_fPiccoloB));
                if (!this.getDescSpeseAltre().isEmpty()){
                    cell.add(new Chunk(" "+this.getDescSpeseAltre(), PdfFontFactory.PDF_fPiccoloB));
                }
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(11);
            l_pdfCorpo.addCell(cell);
            
            cell = new Cell(new Chunk("TOTALE NETTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && totImponibile != 0) {
                cell.add(new Chunk(nf.format(totImponibile), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(7);
            l_pdfCorpo.addCell(cell);

            String temp = this.getElencoScadenze2Righe();
            cell = new Cell(new Chunk("SCADENZE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && !temp.isEmpty()) {
                cell.add(new Chunk(temp, PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(23);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOT. ESENTE\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            // Unlike TOTALE NETTO, this cell prints the amount on the last page even when it is 0.
            cell = new Cell(new Chunk("TOT. IMPONIBILE\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(nf.format(totImponibile), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("TOT. IMPOSTA\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina) {
                cell.add(new Chunk(nf.format(totImposta), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(5);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("\n", PdfFontFactory.PDF_fPiccolissimo));
            cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(10);
            l_pdfCorpo.addCell(cell);

            cell = new Cell(new Chunk("ACCONTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getAcconto()!= 0) {
                cell.add(new Chunk(nf.format(this.getAcconto()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(6);
            l_pdfCorpo.addCell(cell);


            cell = new Cell(new Chunk("TOTALE DOCUMENTO\n", PdfFontFactory.PDF_fPiccolissimo));
            if (isUltimaPagina && this.getTotaleDocumento()!= 0) {
                cell.add(new Chunk("EUR " + nf.format(this.getTotaleDocumento()), PdfFontFactory.PDF_fPiccoloB));
            } else {
                cell.add(new Chunk("_", PdfFontFactory.PDF_fMedioBianco));
            }
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(cellLeading);
            cell.setColspan(7);
            l_pdfCorpo.addCell(cell);

            // This local variable hides the bancaDesc field. With no IBAN on the document, the
            // default bank-transfer description is printed instead.
            String bancaDesc;
            if (this.getIban().isEmpty()){
                Banca banca = new Banca(this.getApFull());
                bancaDesc = banca.getBancheDefaultBonificoDesc();
            }
            else{
                bancaDesc = this.getBancaDesc() + " " + this.getIban();
            }
            cell = new Cell(new Chunk("NS BANCA: " + bancaDesc, PdfFontFactory.PDF_fPiccoloB));
            cell.setVerticalAlignment(Table.ALIGN_TOP);
            cell.setHorizontalAlignment(Table.ALIGN_LEFT);
            cell.setLeading(10);
            cell.setBorder(Table.BOTTOM);
            cell.setColspan(40);
            l_pdfCorpo.addCell(cell);
        } catch (Exception e) {
            handleDebug(e, 2);
        }
    }
}
