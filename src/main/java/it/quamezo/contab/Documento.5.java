package it.quamezo.contab;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import it.quamezo.anag.RegCassa;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.Vectumerator;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

  private Documento documentoFiglio;

  private String echoScontrino;

  private String getCashStringSiemens(){
    StringBuffer temp = new StringBuffer();
    String sep = "|";
    
    // Prima riga con il tag apertura scontrino
    temp.append("KXCL");
    temp.append(sep);

    // Ordinamento righe stampa (flgOrdinamentoRigheStampa del tipo documento)
    int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa()==1?1:0;

    // Stampo le righe documento
    Vectumerator vec = findRigheDocumento(0,0,ordineInverso);
    while(vec.hasMoreElements()){
      RigaDocumento row = (RigaDocumento)vec.nextElement();
      String rowString = row.getCashStringSiemens();
      // Rows that give an empty string are skipped entirely, with no separator added.
      if(!rowString.isEmpty()){
        temp.append(rowString);
        temp.append(sep);
      }
    }

    // Stampo le note (con la fidelity aggiungo il codice), sono scritte nelle stringhe con codice KXSE
    String leNote = "";
    // The fidelity text comes first and the note is appended after a space; the trim below drops
    // that space when there is no fidelity card.
    if(!this.getCliforListino().getCodiceCartaFidelity().isEmpty()){
      leNote = "Fidelity Card: " + this.getCliforListino().getCodiceCartaFidelity() + " - " + this.getCliforListino().getListino().getDescrizione();
    }
    if(!getNote().isEmpty())
      leNote += " " + this.getNote();
    if(!leNote.trim().isEmpty()){
      // Carriage returns become spaces here, so only '\n' can force a break in the loop below.
      leNote = leNote.trim().replace('\r',' ');

      StringBuffer sbNote = new StringBuffer();
      for(int i=0;i<leNote.length();i++){
        // A chunk is flushed at the first space after it passes 23 characters, or at a line break,
        // so each KXSE line holds at least 24 characters plus the rest of the word. The triggering
        // space starts the next chunk, and consecutive line breaks produce empty KXSE lines.
        if((leNote.charAt(i)==' '&&sbNote.length()>23)||leNote.charAt(i)=='\n'||leNote.charAt(i)=='\r'){
          temp.append("KXSE" + sbNote.toString());
          temp.append(sep);
          sbNote = new StringBuffer();
        }
        if(leNote.charAt(i)!='\n'&&leNote.charAt(i)!='\r')
          sbNote.append(leNote.charAt(i));
      }
      if(sbNote.length()>0){
        temp.append("KXSE" + sbNote.toString());
        temp.append(sep);

      }
    }

    // La stringa KX + codice tender cassa con la descrizione del pagamento
    TipoPagamento tp = getTipoPagamento();
    // The payment's tender code is used only when its DB state is 1; otherwise the fixed tender
    // KXT1 is printed.
    if(tp.getDBState() == 1)
      temp.append("KX" + tp.getCodiceTenderCassa() + tp.getDescrizione());
    else
      temp.append("KXT1");
    temp.append(sep);


    // Tag di fine scontrino
    temp.append("KXAC");
    temp.append(sep);
    

    return temp.toString();
  }
  
  @Override
  public boolean isScontrinoEmesso(){
    // A null or whitespace-only echo counts as a receipt not yet issued.
    return !getEchoScontrino().isEmpty();
  }

  @Override
  public void setEchoScontrino(String l_echo) {
    echoScontrino = l_echo;
  }
  
  @Override
  public ResParm stampaScontrino(boolean isFiscale, RegCassa l_regCassa){
    
    boolean test = false;
    if(test){
      ResParm rp = aggiornaEchoScontrino(" test cassa siemens ");
       return rp;
    }
    
  
    // Register type 0 selects Siemens; every other value goes to Epson.
    if(l_regCassa.getFlgTipoCassa()==0)
      return stampaScontrinoSiemens(isFiscale, l_regCassa);
    else
      return stampaScontrinoEpson(isFiscale, l_regCassa);
  }
  
  @Override
  public ResParm aggiornaEchoScontrino(String theMsg){
    setEchoScontrino(theMsg);
    return super.save();
  }

  public ResParm associaOrdineTaglioADosposizioneTaglio(long l_id_documentoOrdineTaglio){
    if(getTipoDocumento().getFlgObbligoPrelievo()==1)
      return new ResParm(false,"ERRORE! Figlio non generabile. Documento con obbligo di prelievo");

    long righeCreate = 0;

    ResParm rp = new ResParm();
    ResParm rpTmp = new ResParm();
    DocFiglioPadre dfp = new DocFiglioPadre(getApFull());
    Vectumerator rowDfp = dfp.findByFiglio(l_id_documentoOrdineTaglio); // li cerco col figlio
    // The cut order is linked only if it has no parent yet; otherwise only the first existing link
    // is checked to pick the message.
    if (rowDfp.getTotNumberOfRecords() == 0) {
      dfp.setId_documentoPadre(this.getId_documento());
      dfp.setId_documentoFiglio(l_id_documentoOrdineTaglio);
      rp = dfp.save();
      dfp.getDocumentoFiglio().setFlgStatoLavorazione(20);
      dfp.getDocumentoFiglio().superSave();
      Documento documentoFiglio = dfp.getDocumentoFiglio(); // Recupero il documento figlio
      Vectumerator rowRdf = documentoFiglio.findRigheDocumento(0,0,0); // Trovo le row figlie
      while (rowRdf.hasMoreElements()){
        RigaDocumento rd = (RigaDocumento)rowRdf.nextElement();
        rd.setId_documento(this.getId_documento());
        // Clearing the id and DB state makes addRigaDocumento insert a new copy under this
        // document, leaving the child's own row in place.
        rd.setId_rigaDocumento(0);
        rd.setDBState(0);
        rd.setFlgSingleLineArt(1);
        rp = addRigaDocumento(this,rd);
        // At the first failure the loop stops; the link, the status 20 and rows already copied
        // stay saved, and rp carries the failing result.
        if(!rp.getStatus()) break; // Mi fermo se qualcosa va male..
        // nrOriginale takes the nr the copied row holds after addRigaDocumento.
        rd.setNrOriginale(rd.getNr()); // Riferimento nuove alla originale con nr (riferimento stringa)
        rd.superSave(); // Salvo la row a cui ho aggiunto il riferimento
      } // while (rowRdf.hasMoreElements())
    } else {  // Se la lista non e' vuota l'ordine taglio e' gia' collegato
      rp.setStatus(false);
      DocFiglioPadre currentDfp = (DocFiglioPadre) rowDfp.nextElement();
      if (currentDfp.getId_documentoPadre() == this.getId_documento())
        rp.setMsg("Errore! Ordine taglio gia' legato alla disposizione corrente");
      else
        rp.setMsg("Errore! Ordine taglio legato ad un altra disposizione");
    }
    // This document is reloaded so it reflects the rows just added.
    this.findByPrimaryKey(getId_documento());
    return rp;
  }
  
  
  @Override
  public String getEchoScontrino() {
    return echoScontrino==null?"":echoScontrino.trim();
  }

  @Override
  public long getTipoRigaDocumento() {
    long tipo = 0;
    if(getTipoDocumento().getFlgClienteFornitore().equals("F")){
       // controlli da fare per vedere se valorizzare tipo riga documento
    }

    return tipo;
  }
  
  @Override
  public ByteArrayOutputStream creaDocumentoPdf(DocumentoCR CR, boolean soloFile) {

    // For a single document, an existing PDF is reused and nothing is regenerated. With soloFile
    // the caller gets null.
    if(CR.getId_documentoS() > 0){
        CR.setFilePdf(getPathStampaDocumentoFull());
        if (new File(CR.getFilePdf()).exists()) // se il file esiste già lo ritorno
          if(soloFile)
            return null;
          else
            return getByteArrayFromFile(CR.getFilePdf());
    }
    else // devo salvare tutto in un unico documento pdf
      CR.setFilePdf(getPathTmpFull()+"docs_"+Calendar.getInstance().getTimeInMillis()+".pdf");
    
    boolean creaFile = true; // serve per generare il pdf

    ByteArrayOutputStream ba = new ByteArrayOutputStream();


    int pageNumber = 1; // serve per scrivere le righe-tabella in più pagine del pdf compresa quella corrente con i totali

    try{
      if(CR.getId_documentoS() > 0){ // creo il documento singolo

        Documento bean = null;
        bean = new Documento(getApFull());
        bean.findByPrimaryKey(CR.getId_documentoS()); // ritrova il documento bean
        bean.setCurrentLang(getCurrentLang());

        // creo il pdf
        if( bean.getTipoDocumento().getTipologiaDocumento().getCodice() == 220)
          document = new Document(PageSize.A5, 20, 20, 20, 10);
        else if( bean.getTipoDocumento().getFlgTipoStampa() == 12 )
          document = new Document(PageSize.A4.rotate(), 20, 20, 20, 10); // orizzontale
        else document = new Document(PageSize.A4, 20, 20, 20, 10); // normale

        writer = PdfWriter.getInstance(document, ba);
        document.open();

        // ******* GESTIONE DOCUMENTO ************
        document = creaDocumentoUno(bean, document, pageNumber);
        CR.setFilePdf(bean.getPathStampaDocumentoFull());
        
        bean.superSave();

        setDescDocumenti(bean.getDescDocumenti());
        if(bean.getTmstStampato() == null) // imposto il timestamp di stampa se NON impostato
          bean.saveTmstStampato();
        
        
      }else{ // creo il documento con più documenti concatenati !
        String temp = "";

        Vectumerator vec = new Documento(getApFull()).findByCR(CR,0,0);
        boolean firstrecord = true;

        while(vec.hasMoreElements()){ // ciclo tutti i documenti
          // Page numbering restarts for each concatenated document.
          pageNumber = 1; // setto la pagina a 1 per ripartire la numerazione della pagina
          Documento row = (Documento) vec.nextElement();

          if(firstrecord){
            // creo il pdf
            if( row.getTipoDocumento().getTipologiaDocumento().getCodice() == 220)
              document = new Document(PageSize.A5, 20, 20, 20, 10);
            else document = new Document(PageSize.A4, 20, 20, 20, 10);

            writer = PdfWriter.getInstance(document, ba);
            document.open();
            firstrecord = false;
          }

          document = creaDocumentoUno(row, document, pageNumber);
          temp += row.getDescDocumenti();

          // A new page is added only between documents, never after the last one.
          if(vec.hasMoreElements()){// Aggiungo una pagina (fino all'ultimo)
            document.newPage();
            temp += " \n";
          }

          if(row.getTmstStampato() == null) // imposto il timestamp di stampa se NON impostato
            row.saveTmstStampato();
        }

        setDescDocumenti(temp);
        CR.setFilePdf(getDocBase() + getPathStampeDocumenti() +"_"+ Calendar.getInstance().getTimeInMillis() + "docs.pdf");
      }

      // The document must be closed before the stream is written to file, because the writer
      // completes the PDF only on close.
      if(document != null){
        document.close();
        document = null;
      }

      if(creaFile){ // scrivo il pdf su file
        ResParm rp = createFileFromByteArray(ba, CR.getFilePdf());
        if(rp.getStatus())
          DBAdapter.printDebug(true,"Creato file documento " + CR.getFilePdf());
        else
          DBAdapter.printDebug(true,"ATTENZIONE! IMPOSSIBILE CREARE DOCUMENTO! ID: " + CR.getId_documentoS() + " filepdf: " + CR.getFilePdf() + "\n rp.getmsg:" + rp.getMsg());
        
      }
    }catch(Exception e){

      e.printStackTrace();
    }
    return ba;

  }

}
