package it.quamezo.contab;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import it.quamezo.anag.Nazione;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEAllegatiInterface;
import it.quamezo.fattele.FEDatiAnagraficiInterface;
import it.quamezo.fattele.FEDatiDDT;
import it.quamezo.fattele.FEDatiRiepilogoInterface;
import it.quamezo.fattele.FEDatiRitenutaInterface;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.fattele.FESedeInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.fattele.FeXml;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.PdfFontFactory;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;

import java.sql.Date;
import java.sql.Timestamp;

public class Documento extends _ContabAdapter implements java.io.Serializable, AddImgInterface, DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface  {
    
    private String ibanCF;                      // IBAN del cliente/fornitore
    private java.sql.Timestamp tmstFileXml;  // Data/Ora di creazione XML

    private String bancaCFDesc;                  // Descrizione della banca Cliente/fornitore
    private double percScontoIncondizionato = 0.0;    // Percentuale sconto incondizionato
    private String id_nazioneSped;
    private Nazione nazioneSped;
    private double importoBolloEsenzione;
    
    /**
     * Checks that the date is in the right order within its counter. The previous document by
     * progressive number must give getDateDiff(prev, this) >= 0, and the next one must give
     * getDateDiff(next, this) <= 0.
     */
    @Override
    public boolean isDataOk(){
        // No check is made when the counter has control off, when the record is not in DB state 1,
        // or when the document status is not 1.
        if(getTipoDocumento().getContatore().getFlgControllo() == 0) return true;
        if(getDBState() != 1) return true;
        if(getFlgStato() != 1) return true;
        // Precedente
        Documento beanPrec = new Documento(getApFull());
        beanPrec.findPrecedente(getProgDocumento(), getId_esercizio(), getId_contatore());
        boolean l_flgOk = true;
        if(beanPrec != null && beanPrec.getDBState() == 1){
            if(getDateDiff(beanPrec.getDataDocumento(), getDataDocumento()) >= 0){
                l_flgOk = true;
            } else {
                l_flgOk = false;
            }
        }
        // The next document is only looked up if the check against the previous one passed.
        if(l_flgOk){
            Documento beanSucc = new Documento(getApFull());
            beanSucc.findSuccessiva(getProgDocumento(), getId_esercizio(), getId_contatore());
            if(beanSucc != null && beanSucc.getDBState() == 1){
                if(getDateDiff(beanSucc.getDataDocumento(), getDataDocumento()) <= 0){
                    l_flgOk = true;
                } else {
                    l_flgOk = false;
                }
            }
        }
        return l_flgOk;
    }
    
     
    public String getIbanCF() {
        // Null becomes "" and blanks are trimmed, so the length checks in the CAB and account
        // getters see the real characters.
        return ibanCF == null ? "" : ibanCF.trim();
    }

    public void setIbanCF(String ibanCF) {
        this.ibanCF = ibanCF;
    }
       
    public String getBancaCFDesc() {
         return bancaCFDesc == null ? "" : bancaCFDesc.trim();
    }

    public void setBancaCFDesc(String bancaCFDesc) {
        this.bancaCFDesc = bancaCFDesc;
    }
    
    public double getPercScontoIncondizionato() {
        return percScontoIncondizionato;
    }

    public void setPercScontoIncondizionato(double percScontoIncondizionato) {
        this.percScontoIncondizionato = percScontoIncondizionato;
    }

    @Override
    public String getAbi() {
        // Italian IBAN layout is country(2), check(2), CIN(1), ABI(5), CAB(5), account(12), 27
        // characters in all. Here ABI is chars 5-9, and "??" is returned when the string is too
        // short.
        if(getIban().length() < 11){
            return "??";
        }
        return getIban().substring(5, 10);
    }
    
    @Override
    public String getCabCF() {
        // CAB is chars 10-14 of the counterpart's IBAN. At least 16 characters are needed,
        // otherwise "??" is returned.
        if(getIbanCF().length() < 16){
            return "??";
        }
        return getIbanCF().substring(10, 15);
    }
     
    @Override
    public String getContoCF() {
        // The account is everything from char 15 on, 12 chars for a full 27-char IBAN. Shorter
        // strings give "??".
        if(getIbanCF().length() < 27){
            return "??";
        }
        return getIbanCF().substring(15);
    }
    
    public String getId_nazioneSped() {
        return id_nazioneSped == null ? "" : id_nazioneSped.trim();
    }

    public void setId_nazioneSped(String id_nazioneSped) {
        this.id_nazioneSped = id_nazioneSped;
        // Drops the Nazione loaded for the previous id, so it is not returned for the new one.
        setNazioneSped(null);
        
    }
    
    public Nazione getNazioneSped() {
        nazioneSped = (Nazione)getSecondaryObject(nazioneSped, Nazione.class, getId_nazioneSped());
        return nazioneSped;
    }

    public void setNazioneSped(Nazione nazioneSped) {
        this.nazioneSped = nazioneSped;
    }
    
    /**
     * Builds two text lines: the due dates on the first, the matching amounts on the second. A
     * document with no id or no due dates gives just "\n".
     */
    public String getElencoScadenze2Righe(){
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        if(getId_documento() > 0){
            DocumentoScadenza scadenza = new DocumentoScadenza(getApFull());
            Vectumerator<DocumentoScadenza> vec = scadenza.findByDocumento(getId_documento());
            if (vec.hasMoreElements()){
                while (vec.hasMoreElements()) {
                    scadenza = (DocumentoScadenza) vec.nextElement();
                    sb1.append(" "+getDataFormat().format(scadenza.getDataScadenza())+" ");
                    String temp = getNf().format(scadenza.getImportoScadenza());
                    // Centres each amount in a 14-char slot. For an 8-char amount like "1.234,56",
                    // (14-8)/2+1 = 4 leading spaces are used before padding to 14.
                    sb2.append(spaceRight(spaceLeft("", ((14-temp.length())/2)+1)+temp , 14));
                }
            }
        }
        return sb1.toString()+"\n"+sb2.toString();
    }
    
    private Document creaReportUnoGiornaliero(DocumentoCR CR, boolean soloCompatto){
        long l_id_tipoDocumento = CR.getId_tipoDocumento();
        if(l_id_tipoDocumento == 0) l_id_tipoDocumento = getId_docCassa() ;
        
        int rowCellLeading = 6;
        java.text.NumberFormat nf3 = java.text.NumberFormat.getInstance();
        nf3.setMaximumFractionDigits(3);
        nf3.setMinimumFractionDigits(3);
        java.text.NumberFormat nf0 = java.text.NumberFormat.getInstance();
        nf0.setMaximumFractionDigits(0);
        nf0.setMinimumFractionDigits(0);
        
        int col_1 = 5;  // numero documento
        int col_2 = 3;  // data documento
        int col_3 = 3;  // tipo documento
        int col_4 = 19;  // descrizione cliente
        int col_5 = 5;
        int col_6 = 5;  // Importo
        int cellLeading = 12;
        String descCliente = "";
     
        String descDocumento = "";
     
         DoubleOperator totGiorno = new  DoubleOperator();
        DoubleOperator totaleComplessivo = new  DoubleOperator();
        SimpleDateFormat df = getDataFormat();
        java.awt.Color currentColor = java.awt.Color.ORANGE;
         
        try {
            //---------------------------------------------------------------
            // Intestazione
            //---------------------------------------------------------------
           Cell rigaVuota = new Cell(new Chunk(" ", PdfFontFactory.PDF_fPiccolissimo));
              rigaVuota.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              rigaVuota.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              rigaVuota.setLeading(cellLeading);
              rigaVuota.setBorder(0);
              // The full width is 5+3+3+19+5+5 = 40 columns. Total rows use 35 for the label and 5
              // for the amount, so both always add up to 40.
              rigaVuota.setColspan(col_1+col_2+col_3+col_4+col_5+col_6);
              rigaVuota.setRowspan(1);

            String intestazioneReport = "Data: dal "+df.format(CR.getDataDocumentoDa())+" al "+df.format(CR.getDataDocumentoA());
            if(CR.getId_tipo() != 0) intestazioneReport += " - Tipo: "+CR.getTipo().getDescrizioneCompleta();  
            creaIntestazioneReport(CR.getTipoReport(), intestazioneReport);
            
            Cell cell = new Cell(new Chunk("Doc.", PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_1);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);
              cell = new Cell(new Chunk("Data", PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_2);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);
              cell = new Cell(new Chunk("Tipo",  PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_3);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);
              cell = new Cell(new Chunk("Intestazione", PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_4);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);
              cell = new Cell(new Chunk("", PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_5);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);
              cell = new Cell(new Chunk("Importo", PdfFontFactory.PDF_fMedioB));
              cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
              cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
              cell.setLeading(cellLeading);
              cell.setBorder(0);
              cell.setColspan(col_6);
              cell.setRowspan(1);
              pdfcorpo.addCell(cell);

              // Everything added so far is the header row, which iText's Table repeats on each new
              // page. Detail cells must only be added after this call.
              pdfcorpo.endHeaders();
              //---------------------------------------------------------------
            CR.setFlgOrderBy(1);
            // The day-break logic below only works if rows arrive grouped by document date, so
            // this ordering has to stay set before findByCR.
            Vectumerator vec = (new Documento(getApFull())).findByCR(CR,0,0);
            java.sql.Date currentData = null;
            while(vec.hasMoreElements()){
                 descCliente = "";
                 
                 descDocumento = "";
                Documento row = (Documento) vec.nextElement();
                 if(currentData == null){
                     currentData = row.getDataDocumento();
                 } else {
                     // When the date changes, the finished day's subtotal is printed before the
                     // current row is added, and the new day's total then starts from this row.
                     // Moving the add above this block would put the first document of a day into
                     // the previous day's total.
                     if(DBAdapter.getDateDiff(currentData, row.getDataDocumento()) != 0){
                    cell = new Cell(new Chunk("TOTALE  "+getDataFormat().format(currentData) , PdfFontFactory.PDF_fGrandeB));
                    cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                    cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
                    cell.setLeading(cellLeading);
                    cell.setBackgroundColor(currentColor);
                    cell.setColspan(col_1+col_2+col_3+col_4+col_5);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    cell = new Cell(new Chunk(getNf().format(totGiorno.getResult()), PdfFontFactory.PDF_fGrandeB));
                    cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                    cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
                    cell.setLeading(cellLeading);
                    cell.setBackgroundColor(currentColor);
                    cell.setColspan(col_6);
                    cell.setRowspan(1);
                    pdfcorpo.addCell(cell);
                    currentData = row.getDataDocumento();
                    totGiorno = new  DoubleOperator();
                    }
                 }
                 // Each document counts both in its day's subtotal and in the grand total, using
                 // the signed amount, so signed amounts reduce both totals.
                 totGiorno.add( row.getTotaleDocumentoConSegno() );
                 totaleComplessivo.add( row.getTotaleDocumentoConSegno() );

                String nDoc = row.getNumeroDocumentoCompleto();
                  // Cliente
                descCliente = row.getClifor().getDescrizioneCompleta();
                // Tipo di documento
                  descDocumento = row.getTipoDocumento().getDescrizioneStampa();
                // Stato
                row.getStatoCompleto();
                cell = new Cell(new Chunk(nDoc, PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_1);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getDataFormat().format(row.getDataDocumento()), PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_2);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(descDocumento, PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_3);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(descCliente, PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_LEFT);
                cell.setLeading(rowCellLeading);
                // The customer also takes the blank fifth header column, 19+5 = 24, which lines
                // the amount up under "Importo".
                cell.setColspan(col_4+col_5);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
                cell = new Cell(new Chunk(getNf().format(row.getTotaleDocumentoConSegno()), PdfFontFactory.PDF_fPiccolissimo));
                cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
                cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
                cell.setLeading(rowCellLeading);
                cell.setColspan(col_6);
                cell.setRowspan(1);
                pdfcorpo.addCell(cell);
            }// ciclo dei documenti
            // Closes the last day: inside the loop a subtotal is only written when a later date
            // shows up, so the final group is written here.
            cell = new Cell(new Chunk("TOTALE  "+getDataFormat().format(currentData) , PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
            cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(currentColor);
            cell.setColspan(col_1+col_2+col_3+col_4+col_5);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk(getNf().format(totGiorno.getResult()), PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
            cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(currentColor);
            cell.setColspan(col_6);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            
            cell = new Cell(new Chunk("TOTALE  da "+getDataFormat().format(CR.getDataDocumentoDa())+" a "+getDataFormat().format(CR.getDataDocumentoA()) , PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
            cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(java.awt.Color.green);
            cell.setColspan(col_1+col_2+col_3+col_4+col_5);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);
            cell = new Cell(new Chunk(getNf().format(totaleComplessivo.getResult()), PdfFontFactory.PDF_fGrandeB));
            cell.setVerticalAlignment(com.lowagie.text.Phrase.ALIGN_TOP);
            cell.setHorizontalAlignment(com.lowagie.text.Phrase.ALIGN_RIGHT);
            cell.setLeading(cellLeading);
            cell.setBackgroundColor(java.awt.Color.green);
            cell.setColspan(col_6);
            cell.setRowspan(1);
            pdfcorpo.addCell(cell);

            // Documento -------------------------------------------
                this.document.add(pdfcorpo);
                this.document.newPage();
         }catch(Exception e) {
            // Any failure while building the table is passed to handleDebug, and the document is
            // still returned with whatever was added before the failure.
            handleDebug(e);
        }
        return document;
    }
    
    @Override
    public String getFECodiceDestinatario() {
        return getClifor().getCodiceIdentificativoFE();
    }

    @Override
    public String getFEPecDestinatario() {
        return getClifor().getPec();
    }

    @Override
    public String getFEProgressivo() {
        // Base 36 keeps the progressive short. For example id 1000 = 27*36+28 gives "rs".
        return Long.toString(getId_documento(), 36);
    }

    @Override
    public String getFERappFiscaleIdPaese() {
        return null;
    }

    @Override
    public String getFERappFiscalepartitaIva() {
        return null;
    }

    @Override
    public String getFERappFiscaleCodiceFiscale() {
         return null;
    }

    @Override
    public String getFERappFiscaleDenominazione() {
        return null;
    }

    @Override
    public String getFERappFiscaleNome() {
        return null;
    }

    @Override
    public String getFERappFiscaleCognome() {
        return null;
    }

    @Override
    public String getFERappFiscaleTitolo() {
        return null;
    }

    @Override
    public String getFERappFiscaleCodEORI() {
        return null;
    }

    @Override
    public boolean isPubblicaAmministrazione() {
        return getClifor().getFlgPA() == 1;
    }

    @Override
    public Date getFeDataDocumento() {
        return getDataDocumento();
    }

    /**
     * An e-invoice can only be generated if e-invoicing is on, the document type has tipologia 1
     * or 2 and is a customer-side ("C") type, the status is 1, and id_esercizio >= 2019. Otherwise
     * false.
     */
    @Override
    public boolean isFatturaElettronicaGenerabile() {
        if(isFatturaElettronicaOn()){
            // E' una fattura Elettronica
            if(getTipoDocumento().getFlgTipologia() == 1 || getTipoDocumento().getFlgTipologia() == 2){
                if(getTipoDocumento().getFlgClienteFornitore().equals("C")){
                    if(getFlgStato() == 1 && getId_esercizio() >= 2019){
                        return true;
                    }
                }
            }

        }
        return false;
    }

    @Override
    public ResParm getFatturaElettronicaXml() {
        ResParm rp = new ResParm();
        if(isFatturaElettronicaGenerabile()){
            // E' possibile generare la fattura
            if(getTmstInvioXml() == null){
                // La fattura non è stata inviata
                FeXml feXml = new FeXml(this);
                rp = feXml.getXmlFile(false);
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! XML Impostato ad inviato!");
            }
        } else {
            rp.setStatus(false);
            rp.setMsg("Errore! Impossibile creare fattura xml.");
        }
        return rp;
    }

    public ResParm getFattureElettronicaXmlZip(DocumentoCR CR) {
        ResParm rp = new ResParm();
        // Changes the caller's criteria object: after this call CR stays limited to e-invoices.
        CR.setFlgSoloFattureElettroniche(1);
        Vectumerator<Documento> vec = findByCR(CR, 0, 0);
        // With no matching document, no FeXml is built and an error ResParm is returned.
        if(vec.hasMoreElements()){
            // è stata trovato almeno un documento
            FeXml feXml = new FeXml(this, vec);
            rp = feXml.getXmlFile(false);
        } else {
            rp.setStatus(false);
            rp.setMsg("Errore! Impossibile creare zip fatture xml! Non e' stata trovata nessuna fattura idonea");
        }
        return rp;
    }

    @Override
    public Timestamp getTmstFileXml() {
        return tmstFileXml;
    }

    public void setTmstFileXml(Timestamp tmstFileXml) {
        this.tmstFileXml = tmstFileXml;
    }

    @Override
    public FEDatiAnagraficiInterface getFEDatiAnagraficiCessionario() {
        return getClifor();
    }

    @Override
    public String getFEDivisa() {
        // Currency is always EUR, whatever the document holds.
        return "EUR";
    }

    @Override
    public String getFENumeroDocumento() {
        // With FE numbering type 1 only the bare progressive number goes into the XML. Otherwise
        // the full document number is used.
        if(getTipoDocumento().getFlgFETipoNumeroFattura() == 1){
            return String.valueOf(getProgDocumento());
        } else {
            return getNumeroDocumentoCompleto();
        }
     }

    @Override
    public double getFEImportoTotaleDocumento() {
        return getTotaleDocumento();
    }

    @Override
    public double getFEArrotondamento() {
        return 0.0;
    }

    @Override
    public String getFECausale() {
        return getCausale();
    }

    @Override
    public boolean isFEArt73() {
        return false;
    }

    @Override
    public String getFETipoDocumento() {
        return getTipoDocumento().getTipologiaDocumento().getFlgTDFelett();
    }

    @Override
    public String getFEDatiOrdineAcquistoRifNumLinea() {
        // FIXME implementare il riferimento al numero riga
        return null;
    }

    @Override
    public String getFEDatiOrdineAcquistoNumItem() {
        // NON UTILIZZATO
        return "";
    }

    @Override
    public String getFEDatiOrdineAcquistoCodCommessaConv() {
        // NON UTILIZZATO
        return "";
    }

    @Override
    public String getFEDatiOrdineAcquistoCodiceCUP() {
        return getOrdineCodiceCUP();
    }

    @Override
    public String getFEDatiOrdineAcquistoCodiceCIG() {
        return getOrdineCodiceCIG();
    }

    @Override
    public String getFEDatiOrdineAcquistoIdDocumento() {
        return getRiferimento();
    }

    @Override
    public Date getFEDatiOrdineAcquistoData() {
        return getDataRiferimento();
    }

    @Override
    public String getFEDatiSALRiferimentoFase() {
        // NON UTILIZZATO
        return null;
    }

    @Override
    public Vectumerator<FEDatiDDT> getFEDatiDDT() {
        // FIXME Creare i trasferimenti.
        return null;
    }

    @Override
    public FESedeInterface getFESedeCessonario() {
        return getClifor();
    }

    @Override
    public FESedeInterface getFEStabileOrg() {
        return null;
    }

    @Override
    public FEDatiRitenutaInterface getFeDatiRitenuta() {
        // FIXME Creare oggetto di ritenuta
        return null;
    }

    @Override
    public FEDatiTrasportoInterface getFEDatiTrasporto() {
       // This class implements FEDatiTrasportoInterface itself, so the transport data comes from
       // the document's own fields.
       return this;
    }

    @Override
    public Vectumerator<FEDettaglioLineeInterface> getFEDettaglioLinee() {
        Vectumerator vec = findRigheDocumento(0, 0, 1);
        // The rows are re-wrapped as FEDettaglioLineeInterface without a per-element check. Every
        // element returned by findRigheDocumento has to implement that interface, or consumers
        // fail on cast.
        Vectumerator<FEDettaglioLineeInterface> vec2 = new Vectumerator(vec.elements());
        return vec2;
    }

    @Override
    public Vectumerator<FEDatiRiepilogoInterface> getFEDatiRiepilogo() {
        RigheRegistroIva rri = getRigaRegistroIvaCompleto();
        Vectumerator<FEDatiRiepilogoInterface> vec;
             // Documents of a type with flgUsato 1 take the summary from elementsFattNoType. All
             // others take it from elementsNoType.
             if(getTipoDocumento().getFlgUsato()==1){
            vec = new Vectumerator(rri.elementsFattNoType());
        } else {
            vec = new Vectumerator(rri.elementsNoType());
        }
        return vec;
    }

    @Override
    public FEAllegatiInterface getFEAllegatiInterface() {
        // NON UTILIZZATO
        return null;
    }

    @Override
    public String getFeBolloVirtuale() {
        // Virtual stamp duty is flagged "SI" only for a positive exempt amount. Zero or negative
        // gives "".
        if(getImportoBolloEsenzione() > 0.0){
            return "SI";
        } else {
            return "";
        }
    }

    @Override
    public double getFEImportoBollo() {
        return getImportoBolloEsenzione();
    }

    public double getImportoBolloEsenzione() {
        return importoBolloEsenzione;
    }

    public void setImportoBolloEsenzione(double importoBolloEsenzione) {
        this.importoBolloEsenzione = importoBolloEsenzione;
    }

    @Override
    public FEDatiAnagraficiInterface getFEDatiTrasportoAnagraficiVettore() {
        return getVettore();
    }

    @Override
    public String getFEDatiTrasportoInterfaceNumeroLicenzaGuida() {
        // NON UTILIZZATO
        return null;
    }

    @Override
    public String getFEDatiTrasportoMezzoTrasporto() {
        // FIXME Implementare il mezzo di trasporto
        return null;
    }

    @Override
    public String getFEDatiTrasportoCausaleTrasporto() {
        // Depends on getCausaleTrasporto() returning an object; only its description is passed on.
        return getCausaleTrasporto().getDescrizione();
    }

    @Override
    public long getFEDatiTrasportoNumeroColli() {
        return getNColli();
    }

    @Override
    public String getFEDatiTrasportoDescrizione() {
        return getNotaSpedizione();
    }

    @Override
    public String getFEDatiTrasportoUnitaMisuraPeso() {
        // Gross and net weights are always reported in Kg.
        return "Kg";
    }

    @Override
    public double getFEDatiTrasportoPesoLordo() {
        return getKgLordo();
    }

    @Override
    public double getFEDatiTrasportoPesoNetto() {
        return getKgNetto();
    }

    @Override
    public java.sql.Time getFEDatiTrasportoDataOraRitiro() {
        // NON UTILIZZATO
        return null;
    }

}
