package it.quamezo.contab;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.Comune;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {


    private String indirizzoSped;
    private Comune comuneSped;

    private long id_comuneSped;

    private String numeroCivicoSped;
    private long flgDocumentoPrelevato;

    private String presso;


    @Override
    public String getIndirizzoSped() {
        return (indirizzoSped==null? "":indirizzoSped.trim());
    }


    @Override
    public String getPresso() {
        return (presso==null? "":presso.trim());
    }

    @Override
    public void setId_comuneSped(long newId_comuneSped) {
        this.id_comuneSped = newId_comuneSped;
        // A Comune loaded for the previous id is dropped so it cannot be paired with the new id.
        this.setComuneSped(null);
    }
    @Override
    public void setIndirizzoSped(String indirizzoSped) {
        this.indirizzoSped = indirizzoSped;
    }

    @Override
    public void setPresso(String presso){
        this.presso =presso;
    }
    @Override
    public void setComuneSped(Comune comuneSped) {
        this.comuneSped = comuneSped;
    }


    @Override
    public String getDescrizioneDocumentiPadre(){
        Vectumerator vec = findDocumentiPadre();
        StringBuffer temp = new StringBuffer();
        while (vec.hasMoreElements()) {
            Documento row = (Documento)vec.nextElement();

            temp.append(row.getNumeroDocumentoCompleto());

            // The separator goes only between items; with no parent documents the result is an
            // empty string.
            if (vec.hasMoreElements()) temp.append(", ");
            
         }
        return temp.toString();
    }

    public String getDescrizioneDocumentiPadreId(){
        Vectumerator vec = findDocumentiPadre();
        StringBuffer temp = new StringBuffer();
        while (vec.hasMoreElements()) {
            Documento row = (Documento)vec.nextElement();

            temp.append(row.getId_documento());

            if (vec.hasMoreElements()) temp.append(", ");

         }
        return temp.toString();
    }


    @Override
    public boolean hasLabelDaStampare(){
        // Stops at the first row whose article needs labels; a document with no rows returns
        // false.
        Vectumerator vec = findRigheDocumento(0,0,0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento)vec.nextElement();
            if (row.getArticolo().getFlgStampaEtichetteT()==1)
                return true;
        }
        return false;
    }



    // Stringa dei comandi per la stampa dello scontrino non fiscale sul registratore di cassa
    private String getCashStringSiemensNonFiscale(){
        StringBuffer temp = new StringBuffer();
        String sep = "|";


        temp.append("KXCL");
        temp.append(sep);

        temp.append("KXSE" + getNumeroDocumentoCompleto());
        temp.append(sep);

        temp.append("KXSE" + "Sig. " + this.getNominativoDocumento());
        temp.append(sep);

        // Only flag 1 asks for reverse row order; any other value keeps the normal order.
        int ordineInverso = (this.getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0);

        Vectumerator vec = findRigheDocumento(0,0,ordineInverso);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento)vec.nextElement();

            temp.append(row.getCashStringNonFiscale());
        }
        // The deposit line is printed only when it is positive.
        if (getAcconto()>0){
              temp.append("KXSE" + "Acconto: " + getNf().format(getAcconto()));
              temp.append(sep);
        }
        temp.append("KXSE" + "Arrivederci e Grazie");
        temp.append(sep);

        temp.append("KXCE");

        return temp.toString();
    }

    

    @Override
    public String getStato(){
        return getStato(getFlgStato());
    }


  // ******************************************************************* //
  //                        PRELIEVI                                     //
  // ******************************************************************* //
    
    @Override
    public Vectumerator findRigheDocumentoPrelevabili(int pageNumber, int pageRows){
        return (new RigaDocumento(getApFull())).findRighePrelevabiliByDocumento(this, pageNumber, pageRows);
    }

    public ResParm addRigaDocumentoDaPrelevareM(RigaDocumento rddp, double l_qtaDaPrelevare){
        ResParm rp = new ResParm(false);

        rp = checkEMSTA();
        if (rp.getStatus()){

            DoubleOperator dop = new DoubleOperator(l_qtaDaPrelevare);            
            Vectumerator<RigaDocumento> vec = findRigheDocumentoByArticoloArticoloVariante(rddp.getId_articolo(), rddp.getId_articoloVariante());
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento)vec.nextElement();
                // Rows are re-checked on both article and variant ids, so only exact matches are
                // drawn from, whatever the finder returns.
                if (row.getId_articolo() != rddp.getId_articolo() || row.getId_articoloVariante() != rddp.getId_articoloVariante()) continue;
                
                // Rows with zero quantity have nothing to give and are skipped.
                if (row.getQuantita()==0) continue;

                RigaDocumentoP rdp = new RigaDocumentoP(this.getApFull());                
                rdp.setId_rigaDocumento(row.getId_rigaDocumento());
                rdp.setId_documento(row.getId_documento());
                rdp.setId_rigaDocumentoPrelevata(rddp.getId_rigaDocumento());
                
                // Each matching row gives at most its own quantity and the last one gives only
                // what is left. For example, drawing 10 from rows of 4 and 8 records 4, then 6.
                if (row.getQuantita()<=dop.getResult())
                    rdp.setQuantitaPrelevata(row.getQuantita());
                else
                    rdp.setQuantitaPrelevata(dop.getResult());

                // The movement is written and the remainder reduced only when the link row saves.
                // After a failed save the next row is asked for the same remaining quantity.
                rp = row.addRigaDocumentoP(rdp);
                if (rp.getStatus()) {
                    
                    //++++++++++++++++++++++
                    // CREO MOVIMENTO 
                    //++++++++++++++++++++++

                    Movimento mov = new Movimento(this.getApFull());
                    mov.setId_articolo(row.getId_articolo());
                    mov.setId_articoloVariante(row.getId_articoloVariante());
                    mov.setId_articoloTaglia(row.getId_articoloTaglia());
                    mov.setId_clifor(this.getId_clifor());                               
                    mov.setId_causaleMagazzino(this.getTipoDocumento().getId_causaleMagazzino());

                    // The physical warehouse comes from the arrival warehouse of the drawn-from
                    // document's causale, not from this document's own causale.
                    long l_id_magazzinoFisicoDocumentoDaPrelevare = rddp.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
                    mov.setId_magFisico(l_id_magazzinoFisicoDocumentoDaPrelevare);
                    mov.setId_rigaDocumento(row.getId_rigaDocumento());

                    // Units flag 1, 2 and 3 select pieces, kilograms and metres. Any other value
                    // leaves the movement without a quantity.
                    if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1)
                        mov.setNr(-1D * rdp.getQuantitaPrelevata());
                    else if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2)
                        mov.setKg(-1D * rdp.getQuantitaPrelevata());
                    else if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3)
                        mov.setMt(-1D * rdp.getQuantitaPrelevata());

                    rp = mov.save();

                    //++++++++++++++++++++++
                    dop.subtract(rdp.getQuantitaPrelevata());
                }
                // This check runs after a row is handled, so a request of zero or less still
                // records one draw on the first non-zero matching row before stopping.
                if (dop.getResult()<=0) break;
            }                        

            // The order is closed only when every one of its rows has a non-zero drawn flag, and
            // an order with no rows closes too. The flag is never set back to 0 here.
            boolean checkPrelievo = true; 

            Documento ordine = rddp.getDocumento();
            Vectumerator<RigaDocumento> vecRows = ordine.findRigheDocumento(0,0,0);
            while (vecRows.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento)vecRows.nextElement();
                if (row.getFlgRigaPrelevata() == 0){
                    checkPrelievo = false;
                    break;
                }
            }
            if (checkPrelievo) {
                ordine.setFlgDocumentoPrelevato(1);
                ordine.superSave();
            }            

            return rp;
        }     

        // Reached only when checkEMSTA fails; its message is replaced by this one.
        rp.setMsg("ERRORE! Fattura emessa o stampata! Impossibile salvare.");
        return rp;
    }


    

    
   //++++++++++++++++++++++++++++++++++
    // DA PRELEVARE
  //++++++++++++++++++++++++++++++++++
  @Override
  public ResParm addRigaDocumentoDaPrelevare(RigaDocumento rddp, double l_qtaDaPrelevare){
        ResParm rp = new ResParm(false);

        rp = checkEMSTA();
        if (rp.getStatus()){

            DoubleOperator dop = new DoubleOperator(l_qtaDaPrelevare);
            Vectumerator<RigaDocumento> vec = findRigheDocumentoByArticoloArticoloVariante(rddp.getId_articolo(), rddp.getId_articoloVariante());
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento)vec.nextElement();
                if (row.getId_articolo() != rddp.getId_articolo() || row.getId_articoloVariante() != rddp.getId_articoloVariante()) continue;

                if (row.getQuantita()==0) continue;


                try {
                    RigaDocumento rd = (RigaDocumento)row.clone();
                    // The id is cleared so the copy is a separate row from its source. The source
                    // stays reachable through id_rigaDocumentoMov.
                    rd.setId_rigaDocumento(0L);
                    rd.setDBState(0);
                    rd.setId_rigaDocumentoMov(row.getId_rigaDocumento());
                    rd.setId_rigaDocumentoPrelevata(rddp.getId_rigaDocumento());
                    rd.setId_magFisico(rddp.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo());
                    // Quantities on the copy stay positive and the outgoing direction is carried
                    // by the sign. The other variant instead writes negative quantities into the
                    // movement.
                    rd.setSegnoMov(-1L);

                    double qtaPrelevata;

                    if (row.getQuantita()<=dop.getResult()) {
                        qtaPrelevata = row.getQuantita();                        
                    }
                    else {
                        qtaPrelevata = dop.getResult();
                    }

                    if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 1)
                        rd.setNr(qtaPrelevata);
                    else if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 2)
                        rd.setKg(qtaPrelevata);
                    else if (row.getArticolo().getTipo().getTipologiaArticolo().getFlgUdm() == 3)
                        rd.setMt(qtaPrelevata);

                    rp = rd.saveMov();
                    if (rp.getStatus()) {
                        dop.subtract(qtaPrelevata);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
     
                if (dop.getResult()<=0) break;
           }

            boolean checkPrelievo = true;

            Documento ordine = rddp.getDocumento();
            Vectumerator<RigaDocumento> vecRows = ordine.findRigheDocumento(0,0,0);
            while (vecRows.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento)vecRows.nextElement();
                if (row.getFlgRigaPrelevata() == 0){
                    checkPrelievo = false;
                    break;
                }
            }
            if (checkPrelievo) {
                ordine.setFlgDocumentoPrelevato(1);
                ordine.superSave();
            }

            return rp;
        }

        rp.setMsg("ERRORE! Fattura emessa o stampata! Impossibile salvare.");
        return rp;
    }

    @Override
    public ResParm delRigaDocumentoDaPrelevare(long id_rigaDocumento, long id_rigaDocumentoPrelevata){
        ResParm rp = new ResParm(false);
        
        return rp;
    }

    @Override
    public Vectumerator findRigheDocumentoPrelevateAssociate(int pageNumber, int pageRows){
        return new RigaDocumentoP(this.getApFull()).findByDocumento(getId_documento(), pageNumber, pageRows);
    }

// ******************************************************************* //
//                        .PRELIEVI                                    //
// ******************************************************************* //



    @Override
    public String getNumeroCivicoSped() {
            return (numeroCivicoSped==null? "":numeroCivicoSped.trim());
    }


    @Override
    public void setNumeroCivicoSped(String numeroCivicoSped) {
            this.numeroCivicoSped = numeroCivicoSped;
    }

//    FLGDOCUMENTOPRELEVATO
    @Override
    public String getDocumentoPrelevato(){
        // Any non-zero flag reads as "Chiuso".
        return (this.flgDocumentoPrelevato==0?"Aperto":"Chiuso");
    }
    @Override
    public void setFlgDocumentoPrelevato(long flgDocumentoPrelevato){
        this.flgDocumentoPrelevato = flgDocumentoPrelevato;
    }

    @Override
    public void aggiornaFlgDocumentoPrelevato(long l_flgDocumentoPrelevato){
        // The document is saved only when the flag actually changes, so repeated calls do not
        // write.
        if (l_flgDocumentoPrelevato != getFlgDocumentoPrelevato()){
            this.setFlgDocumentoPrelevato(l_flgDocumentoPrelevato);
            this.save();
        }
    }

    @Override
    public void verificaEAggiornaFlgDocumentoPrelevato(){
        if (new RigaDocumento(this.getApFull()).isAllRighePrelevateByDocumento(this.getId_documento()))
            aggiornaFlgDocumentoPrelevato(1);
        else
            aggiornaFlgDocumentoPrelevato(0);
    }

    @Override
    protected long getId_docRiparazione(){
        return (getParm("ID_DOC_RIPARAZIONE").getNumeroLong());
    }


    /**
     * @return true se NON deve essere prelevata oppure se è già prelevata
     */
    public boolean isPrelevataNoObbligo(){
        // Types that cannot be drawn from, and till documents, count as done whatever their drawn
        // flag says.
        if (this.getTipoDocumento().getFlgTipoDocumentoPrelevabile() == 0 || this.getId_tipoDocumento() == this.getId_docCassa())
            return true;
        else
            return (getFlgDocumentoPrelevato()!=0);
    }

//    FINE PRELIEVO

     @Override
     public long getTipoCaricoScarico() {
        // The order of checks matters. A type without registry data returns -1 before any
        // warehouse is looked at, then the document's own departure warehouse is checked, then the
        // causale's.
        if (this.getTipoDocumento().getFlgNoAnag() == 1) return (-1);

        if (this.getId_magFisicoPartenza() != 0) return (1);

        if (this.getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() != 0) return 1;

        return 0;
    }


    @Override
    public ByteArrayOutputStream creaReportPdf(int flgTipo, DocumentoCR CR){
        ByteArrayOutputStream ba = new ByteArrayOutputStream();
        String titoloReport = "";

        try{

                        // Cases 1, 3 and 6 are landscape A4 and all the others portrait, all with
                        // 20-point margins.
                        switch (flgTipo) {
                            case 0: document = new Document(PageSize.A4, 20, 20, 20, 20); break;
                            case 1: document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);break;
                            case 2: document = new Document(PageSize.A4,20,20,20,20);
                            case 4: document = new Document(PageSize.A4, 20, 20, 20, 20);break;//	PDF_TIPO_ORDININEVASI
                            case 3: document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);break;
                            case 6: document = new Document(PageSize.A4.rotate(), 20, 20, 20, 20);break;	//PDF_TIPO_TUTTEVENDITESERVIZI
                            case 7: document = new Document(PageSize.A4, 20, 20, 20, 20);break;	//PDF_TIPO_UNO_GIORNALIERO
                            case 8: document = new Document(PageSize.A4, 20, 20, 20, 20);break;
                            case 9: document = new Document(PageSize.A4, 20, 20, 20, 20);break;	//PDF_TIPO_UNO_GIORNALIERO_X_NAZIONE
                            case 10: document = new Document(PageSize.A4, 20, 20, 20, 20);break;
                            default: document = new Document(PageSize.A4, 20, 20, 20, 20); break;
                        }

            switch (flgTipo) {
                case 0: titoloReport = "Report Vendite Giornaliere";break;
                case 1: titoloReport = "Report Vendite Completo";break;
                case 2: titoloReport = "Report Vendite Compatto"; break;
                case 3: titoloReport = "Report Vendite Giornaliere";break;
                case 4: titoloReport = "Report Ordini Inevasi";break;
                case 6: titoloReport = "Vendite servizi";break;	//PDF_TIPO_TUTTEVENDITESERVIZI
                case 7: titoloReport = "Report Vendite Giornaliere";break;	//PDF_TIPO_UNO_GIORNALIERO
                case 8: titoloReport = "Report Documenti";break;
                case 9: titoloReport = "Report Vendite Giornaliere x Nazione";break;	//PDF_TIPO_UNO_GIORNALIERO_X_NAZIONE
                case 10: titoloReport = "Report Documenti con DDT";break;
                default: titoloReport = "Report ???"; break;
            }


        SimpleDateFormat tf =  new SimpleDateFormat("HH:mm:ss");

        Date today = getToday();

        titoloReport += ". Stampato il " + getDataFormat().format(today) + " " + tf.format(today);

            writer = PdfWriter.getInstance(document, ba);
        // il tipo 99 non ha il piè di pagina con titolo e numero pagina
        if (flgTipo != 99){
            Phrase pH = new Phrase(new Chunk(titoloReport + " - Pag. n. ", PDF_A_Piccolo));
            // The true argument makes the footer append the page number after the phrase, giving a
            // footer like "Report Documenti. Stampato il ... - Pag. n. 3".
            HeaderFooter header = new HeaderFooter(pH, true);
            header.setAlignment(Element.ALIGN_RIGHT);
            header.setBorder(Rectangle.NO_BORDER);

            document.setFooter(header);
        }

//        ************************************************
        document.open();

        prepareNewPdfCorpoDocument();
//        ************************************************


        switch (flgTipo) {
            case 0: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                    // Case 0 is always one day, so any end date passed in is overwritten with the
                    // start date.
                    CR.setDataDocumentoA(CR.getDataDocumentoDa());
                    creaReportUnaVendite(CR, false);break; //Gestito blocco per un giorno
            case 1: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                    if (CR.getDataDocumentoA() == null) CR.setDataDocumentoA(this.getToday());
                    creaReportUnaVendite(CR, false);break;
            case 2: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                    creaReportUnaVendite(CR, true);break;
            case 3: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                    if (CR.getDataDocumentoA() == null) CR.setDataDocumentoA(this.getToday());
                            // The report runs once per day, inclusive, with a new page between
                            // days only. For example, from the 1st to the 3rd gives numGiorni 2
                            // and three pages. If the end date is before the start date, nothing
                            // is printed. On exit CR holds the last day as both bounds.
                            long numGiorni = getDateDiff(CR.getDataDocumentoDa(), CR.getDataDocumentoA());
                            if (numGiorni >= 0) {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(CR.getDataDocumentoDa());
                                for (int i=0; i<=numGiorni; i++){
                                    CR.setDataDocumentoDa(new Date(cal.getTimeInMillis()));
                                    CR.setDataDocumentoA(new Date(cal.getTimeInMillis()));
                                    creaReportUnaVendite(CR, false);
                                    if (i<numGiorni){
                                            document.newPage();
                                            cal.add(Calendar.DAY_OF_YEAR, 1);
                                    }
                                }
                            }break;   //tutte le vendite giornaliere dal ... al ...
             // Case 4 overwrites the document type and drawn flag in CR, whatever the caller set.
             case 4: CR.setId_tipoDocumento(getId_docOrdine());
                    CR.setFlgDocumentoPrelevato(1);
                    creaReportUnaOrdiniInevasi(CR, true);break;

            case 6: creaReportUnaVenditeServizi(CR, true);break;  //TUTTI I SERVIZI!

            case 7: creaReportUnoGiornaliero(CR, false);break;  // STAMPA IL REPORT DI UNA SOLA GIORNATA

            case 8: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                   creaReportDettagliDocumenti(CR, false);break;

            case 9: creaReportUnoGiornalieroXNazione(CR, false);break;  // STAMPA IL REPORT DI UNA SOLA GIORNATA

            case 10: if (CR.getDataDocumentoDa() == null) CR.setDataDocumentoDa(this.getToday());
                    creaReportDettagliDocumenti(CR,true);break;     

            default: break;          
        }
        document.close();
        // The shared document field is cleared so a later report starts from a fresh Document.
        document = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ba;
    }



}
