package it.quamezo.contab;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.AbMessages;
import it.quamezo.util.FileWr;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    private Date dataRestituzioneAcconto;
    private String descrizioneRighePrenotazione;
    private double percAgente;
    private double percRespCommerciale;
    private Timestamp tmstFilePdf;


/**
 * Writes the document list as a semicolon-separated file. The name holds the user id, so each user
 * overwrites only their own previous export. Field values are written as they are.
 */
public void creaFileCvs(DocumentoCR CR)  {
      try {
        Vectumerator<Documento> list = findByCR(CR,0,0);
        CR.setFileName(getPathTmp()+"reportDocumenti_"+CR.getId_users()+".csv");
        String theCvsFile = getDocBase() + CR.getFileName();       
        FileWr outCvsFile;
        Documento row;
        StringBuilder theLine;
        String s1;
        String SEP = ";";
        
        // The previous export is removed before the new file is written.
        new File(theCvsFile).delete();
        
        outCvsFile = new FileWr(theCvsFile, false);
        s1 = "Numero;Data;Tipo;Intestazione;Articolo;Stato;Anticipato;Imponibile;Importo;Doc. Padre;Doc. figlio;Pagamenti;Fatt. Elett";
        
        outCvsFile.writeLine("Criteri di ricerca: " +CR.getDescrizioneCR());
        outCvsFile.writeLine(s1);
                
        
        while ( list.hasMoreElements()) {
            
            row = (Documento)list.nextElement();
            theLine = new StringBuilder();
            theLine.append(row.getNumeroDocumentoCompleto());
            theLine.append(SEP);
            theLine.append(getDataFormat().format(row.getDataDocumento()));
            theLine.append(SEP);
            theLine.append(row.getTipoDocumento().getDescrizione());
            theLine.append(SEP);
            // An empty document name falls back to the full customer or supplier description.
            if (row.getNominativoDocumento().isEmpty()) {
                theLine.append(row.getClifor().getDescrizioneCompleta());
            } else {
                theLine.append(row.getNominativoDocumento());
            }
            theLine.append(SEP);
            if (row.getId_articolo()!=0) {
                theLine.append(row.getArticolo().getDescrizioneCompleta());
            }
            theLine.append(SEP);
            theLine.append(row.getStatoCompleto());
            theLine.append(SEP);
            theLine.append(row.getBancaAnticipo().getDescrizione());
            theLine.append(SEP);
            theLine.append(getNf().format(row.getImponibileTotaleConSegno()));
            theLine.append(SEP);
            theLine.append(getNf().format(row.getTotaleDocumentoConSegno()));
            theLine.append(SEP);
            theLine.append(row.getDocumentiPadreDesc());
            theLine.append(SEP);
            theLine.append(row.getDocumentiFiglioDesc());
            theLine.append(SEP);
            theLine.append(row.getTipoPagamento().getDescrizione());
            theLine.append(SEP);
            // The e-invoice column stays empty until the XML has been sent.
            if (row.getTmstInvioXml()==null) {
                theLine.append("");
            } else {
                theLine.append(row.getFEProgressivoFile() +" " + row.getTmstFileXml());
            }

            
            theLine.append(SEP);
            outCvsFile.writeLine(theLine.toString());
        }// end while
        
        outCvsFile.closeFile();
    } catch (Exception e) {
        handleDebug(e);
      }
}

    /**
     * Text columns are quoted and numeric columns are not. A row with no article uses its own
     * description marked with "*".
     */
    public void creaFileArticoliCvs(DocumentoCR CR ) {
        try {
            Vectumerator<RigaDocumento> list = new RigaDocumento(getApFull()).findRigheReportArticoliCsv(CR);
             CR.setFileName(getPathTmp()+"reportDocumentiArticoli_"+CR.getId_users()+".csv");
             String theCvsFile = getDocBase() + CR.getFileName();   
             FileWr outCvsFile;
             RigaDocumento row;
             String s1;
             String SEP = ";";
             
             new File(theCvsFile).delete();
             
             
             outCvsFile = new FileWr(theCvsFile, false);
             s1 = "DOCUMENTO;CODICE ARTICOLO;ARTICOLO;SERIALE;PREZZO VENDITA;Q.TA";
             outCvsFile.writeLine(s1);
             
             while ( list.hasMoreElements() ) {

                 row = (RigaDocumento)list.nextElement();
                 s1 = "\"" 
                 + row.getDocumento().getNumeroDocumento() 
                 + "\""+SEP+"\"" 
                 + row.getArticolo().getCodice() 
                 + "\""+SEP+"\"" 
                 + (row.getId_articolo()>0 ? row.getArticolo().getDescrizioneCompleta() : row.getDescrizioneRiga()+"*")
                 + "\""+SEP+"\"" 
                 + row.getSeriale() 
                 + "\""+SEP 
                 + getNf().format(row.getTotImportoRigaConSconto()) 
                 + SEP 
                 + getNf0().format(row.getQuantita())
                 + SEP;
                 outCvsFile.writeLine(s1);
             }// end while
             
             outCvsFile.closeFile();
        } catch (Exception e) {
            handleDebug(e);
      }
    }

    /**
     * @return the dataRestituzioneAcconto
     */
    public Date getDataRestituzioneAcconto() {
      return dataRestituzioneAcconto;
    }

    /**
     * @param dataRestituzioneAcconto the dataRestituzioneAcconto to set
     */
    public void setDataRestituzioneAcconto(Date dataRestituzioneAcconto ) {
      this.dataRestituzioneAcconto = dataRestituzioneAcconto;
    }


    public Vectumerator<TipoDocumento> findParmTipiFattureVendita() {
        Vectumerator<TipoDocumento> ret = new Vectumerator<TipoDocumento>();
        // The parameter is a comma-separated list of document type ids. Empty gives an empty list.
        // A non-numeric part, including one with spaces around it, throws NumberFormatException.
        // Ids not found are skipped.
        String parm = getParm("TIPO_FATTURE_VENDITA").getTesto();
        TipoDocumento td = new TipoDocumento(getApFull());
        if (!parm.isEmpty()) {
            for (String p : parm.split(",")) {
                td = new TipoDocumento(getApFull());
                td.findByPrimaryKey(Long.parseLong(p));
                if (td.getDBState()==1) {
                    ret.add(td);
                }
            }
        }
        return ret;
    }

    public Vectumerator<TipoDocumento> findParmTipiFattureAcquisto() {
        Vectumerator<TipoDocumento> ret = new Vectumerator<TipoDocumento>();
        // Same format and rules as TIPO_FATTURE_VENDITA.
        String parm = getParm("TIPO_FATTURE_ACQUISTO").getTesto();
        TipoDocumento td = new TipoDocumento(getApFull());
        if (!parm.isEmpty()) {
            for (String p : parm.split(",")) {
                td = new TipoDocumento(getApFull());
                td.findByPrimaryKey(Long.parseLong(p));
                if (td.getDBState()==1) {
                    ret.add(td);
                }
            }
        }
        return ret;
    }

    /**
     * Creates a child document only for documents that have none yet. The returned result is that
     * of the last creation attempt, and earlier results are overwritten. It is true when nothing
     * was created.
     */
    public ResParm creaFattureDaLista(DocumentoCR CR) {
        ResParm rp = new ResParm(true);
        Documento doc;
        Vectumerator<Documento> vec = findByCR(CR, 0, 0);
        while (vec.hasMoreElements()) {
            doc = (Documento) vec.nextElement();
            if (!doc.hasDocumentiFiglio()) {
                rp = doc.creaDocumentoFiglio(doc.getId_clifor(), CR.getId_tipoDocumentoF(), CR.getUsers(), true, CR.getFlgTipoGenerazione());
            }

        }
        return rp;
    }

public void creaFileCvsRiparazioni(DocumentoCR CR) {
    try {
        SimpleDateFormat df = getApFull().getDataFormat();
        NumberFormat nf = getApFull().getNf();

        Vectumerator<Documento> list = findByCR(CR, 0, 0);
        CR.setFileName(getPathTmp() + "reportRiparazioni_" + CR.getId_users() + ".csv");
        String theCvsFile = getDocBase() + CR.getFileName();
        FileWr outCvsFile;
        Documento row;
        StringBuilder sb = new StringBuilder();
        String s1;
        String SEP = ";";

        new File(theCvsFile).delete();


        outCvsFile = new FileWr(theCvsFile, false);
        sb = new StringBuilder();
        // The fourth column has an empty heading and holds the row descriptions.
        s1 = "Numero;Data;Intestazione;;Stato;Cauzione;Data avviso;Data chiusura;Operatore accettazione;Operatore chiusura";

        outCvsFile.writeLine(CR.getDescrizioneCR());
        outCvsFile.writeLine(s1);


        while (list.hasMoreElements()) {

            row = (Documento) list.nextElement();

            sb = new StringBuilder();
            sb.append(row.getNumeroDocumentoCompleto());
            sb.append(SEP);
            sb.append(df.format(row.getDataDocumento()));
            sb.append(SEP);
            sb.append(row.getNominativoDocumento());
            sb.append(SEP);
            sb.append(row.getDescrizioneRighe());
            sb.append(SEP);
            sb.append(row.getStatoCompleto());
            sb.append(SEP);
            sb.append(nf.format(row.getCauzione()));
            sb.append(SEP);
            sb.append(df.format(row.getDataAvviso()));
            sb.append(SEP);
            sb.append(df.format(row.getDataChiusura()));
            sb.append(SEP);
            sb.append(row.getUsers().getCognomeNome());
            sb.append(SEP);
            sb.append(row.getUsersChiusura().getCognomeNome());

            outCvsFile.writeLine(sb.toString());
        }// end while

        outCvsFile.closeFile();
    } catch (Exception e) {
        handleDebug(e);
    }
}


public void creaFileCvsPrenotazioni(DocumentoCR CR) {
    try {
        SimpleDateFormat df = getApFull().getDataFormat();
        NumberFormat nf = getApFull().getNf();
        Vectumerator<Documento> list = new Vectumerator<Documento>();
        // A state of -1 or less means no reservation filter. In that case the full row description
        // is used instead of the text of the matching rows.
        if (CR.getFlgStatoPrenotazioneArt()>-1) {    
            list = findPrenotazioniByCR(CR);
        } else {
            list = findByCR(CR,0,0);
        }
        CR.setFileName(getPathTmp() + "reportPrenotazioni_" + CR.getId_users() + ".csv");
        String theCvsFile = getDocBase() + CR.getFileName();
        FileWr outCvsFile;
        Documento row;
        StringBuilder sb = new StringBuilder();
        String s1;
        String SEP = ";";

        new File(theCvsFile).delete();


        outCvsFile = new FileWr(theCvsFile, false);
        sb = new StringBuilder();
        s1 = "Numero;Data;Intestazione;Oggetti;Stato;Acconto;Data avviso;Data chiusura;Operatore";

        outCvsFile.writeLine(CR.getDescrizioneCR());
        outCvsFile.writeLine(s1);
        // Rewinds the list, since findPrenotazioniByCR has already walked through it.
        list.moveFirst();
        
        while (list.hasMoreElements()) {
            
            row = (Documento) list.nextElement();
            sb = new StringBuilder();
            sb.append(row.getNumeroDocumentoCompleto());
            sb.append(SEP);
            sb.append(df.format(row.getDataDocumento()));
            sb.append(SEP);
            sb.append(row.getNominativoDocumento());
            sb.append(SEP);
            if (CR.getFlgStatoPrenotazioneArt()>-1) {
              sb.append(row.getDescrizioneRighePrenotazione());  
            } else {
              sb.append(row.getDescrizioneRigheCompleta());
            }
            sb.append(SEP);
            sb.append(row.getStatoCompleto());
            sb.append(SEP);
            sb.append(nf.format(row.getAcconto()));
            sb.append(SEP);
            sb.append(df.format(row.getDataAvviso()));
            sb.append(SEP);
            sb.append(df.format(row.getDataChiusura()));
            sb.append(SEP);
            sb.append(row.getUsers().getCognomeNome());

            outCvsFile.writeLine(sb.toString());
        }// end while

        outCvsFile.closeFile();
    } catch (Exception e) {
        handleDebug(e);
    }
}

    /**
     * @return the descrizioneRighePrenotazione
     */
    public String getDescrizioneRighePrenotazione() {
        // Returns "" instead of null, so the concatenation in findPrenotazioniByCR does not start
        // with "null".
        return descrizioneRighePrenotazione == null ? "" : descrizioneRighePrenotazione;
    }

    /**
     * Keeps only documents that have at least one row whose reservation state equals the
     * criterion. The text of the matching rows is gathered into descrizioneRighePrenotazione.
     * Example: 3 rows with 1 matching keeps the document. A document with no rows is dropped,
     * since 0 equals 0.
     */
    public Vectumerator<Documento> findPrenotazioniByCR(DocumentoCR CR) {
        long nRighe = 0;
        long nRigheScartate = 0;
        Vectumerator<Documento> vec = new Documento(getApFull()).findByCR(CR, 0, 0);
        Documento doc;
        while (vec.hasMoreElements()) {
            doc = (Documento) vec.nextElement();
            RigaDocumento row = new RigaDocumento(getApFull());
            Vectumerator<RigaDocumento> vecr = row.findByDocumento(doc.getId_documento(), 0, "", 0, 0, 0);

            nRighe = vecr.size();
            nRigheScartate = 0;
            while (vecr.hasMoreElements()) {
                row = (RigaDocumento) vecr.nextElement();
                long stato = row.getStatoPrenotazione();
                if (stato != CR.getFlgStatoPrenotazioneArt()) {
                    nRigheScartate += 1;
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(getNf().format(row.getQuantita()));
                    sb.append(" ");
                    sb.append(row.getDescrizioneRigaCompleta());
                    sb.append(" ");
                    if (row.getId_articolo()!=0) {
                      sb.append(getNf().format(row.getArticolo().getQuantitaEffettiva()));
                      sb.append(" ");
                      sb.append(getNf().format(row.getArticolo().getQuantita()));
                      sb.append(" ");
                    }
                    sb.append(" - ");
                    // Appends to any text already set on this document instance, one " - "
                    // terminated part per matching row.
                    doc.setDescrizioneRighePrenotazione(doc.getDescrizioneRighePrenotazione() + sb.toString());
                }
            }
            if (nRighe == nRigheScartate ) {
                vec.remove(doc);
            }

        }
        return vec;


    }

    /**
     * @param descrizioneRighePrenotazione the descrizioneRighePrenotazione to set
     */
    public void setDescrizioneRighePrenotazione(String descrizioneRighePrenotazione) {
        this.descrizioneRighePrenotazione = descrizioneRighePrenotazione;
    }

    /**
     * Synchronized on the class, so only one row at a time is checked and saved through this
     * method in the JVM. The availability reads and the save below then cannot interleave with
     * another call.
     */
    public static final synchronized ResParm addRigaDocumentoMov(DocumentoInterface doc, RigaDocumento row) {
        Movimento mov = new Movimento(doc.getApFull());
        double l_quantitaDisponibileMagPartenza = 0;
        double l_quantitaDisponibileTuttiMagazziniInterniEsterni = 0;
        double l_quantitaDisponibileMagazziniInterni = 0;
        long l_id_magFisicoPartenza=row.getDocumento().getId_magFisicoPartenza();
        long l_id_magFisicoArrivo=row.getDocumento().getId_magFisicoArrivo();
        ResParm rp = new ResParm(true); 
        RigaDocumento rowOnDb = new RigaDocumento(doc.getApFull());
        rowOnDb.findByPrimaryKey(row.getId_rigaDocumento());
        
        
        //aggiorno i dati di riga con valori 1 se l'oggetto/riga è un seriale
        if (!row.getSeriale().trim().isEmpty() && row.getArticolo().getFlgSerialiMassivi()==0) {
          row.setQuantita(1);
          row.setQuantitaUdm(1);
        }
        
        // Se articolo o VAriante o seriale sono stati modificati allora si azzera il DBState
        if (rowOnDb.getDBState() == 1 && (rowOnDb.getId_articolo()!=row.getId_articolo()||rowOnDb.getId_articoloVariante()!=row.getId_articoloVariante()|| !rowOnDb.getSeriale().equals(row.getSeriale()))) {
            rp = rowOnDb.delete();
            if (!rp.getStatus())
                return rp;
            else {
                row.setId_rigaDocumento(0);
                row.setDBState(0);
            }
        }
        
        //controllo della quantita disponibile in uscita dal magazzino fisico di partenza
        if (row.getId_articolo()!=0 && l_id_magFisicoPartenza>0) {
            mov.findDisponibilitaPuntuale(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia(),row.getSeriale(), l_id_magFisicoPartenza, 0);
            l_quantitaDisponibileMagPartenza = mov.getQuantita();
            if (rowOnDb.getDBState()==1) {
                l_quantitaDisponibileMagPartenza +=rowOnDb.getQuantita();
            }

            // Only articles whose type has a warehouse kind from 1 to 8 are checked, and returns
            // (flgReso 1) skip the check.
            if (row.getArticolo().getTipo().getFlgTipoMagazzino() >0 && row.getArticolo().getTipo().getFlgTipoMagazzino() <9 && row.getId_articolo()!=0 && l_id_magFisicoPartenza!=0 && row.getFlgReso()==0 && l_quantitaDisponibileMagPartenza < row.getQuantita()) {
                rp.setStatus(false);
                rp.setMsg("Attenzione. Tentativo di utilizzare un articolo non disponibile");
                return rp;
            }
            
        }

        //controllo degli articoli impegnati da prenotazioni
        //se in partenza c'è un magazzino di tipo 1 e l'articolo è un bene
        if (row.getId_articolo()!=0 && l_id_magFisicoPartenza>0 ) {
            // The reservation check runs only for new rows (rowOnDb not found) leaving a type 1
            // warehouse, and not for returns or rows flagged to ignore reservations.
            if (    row.getDocumento().getMagFisicoPartenza().getFlgTipo()==1 &&
                    row.getArticolo().getTipo().getFlgTipoMagazzino() >0 && 
                    row.getArticolo().getTipo().getFlgTipoMagazzino() <9 && 
                    row.getId_articolo()!=0 && rowOnDb.getDBState()==0 && row.getFlgReso() == 0 && row.getFlgIgnoraPrenotazione()==0) {
             
                double totArticoliEffettivi = 0;
                //BENE normale diverso da pezzo unico
                if (row.getSeriale().isEmpty()) {
                        mov.findDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia(),null, 0);
                        l_quantitaDisponibileMagazziniInterni = mov.getQuantita();
                        totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni - (row.getTotArticoliImpegnati(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia())); 
                } else {
                    // verifica se il seriale risulta impegnato da una riga di prenotazione
                    RigaDocumento rd = new RigaDocumento(row.getApFull());
                    rd.findRigaImpegnoBySeriale(row.getId_articolo(), row.getId_articoloVariante(), row.getSeriale());
                    if (rd.getDBState() == 1) {
                        if (row.getFlgIgnoraPrenotazione()==1) {
                            //cancello il seriale dalla riga di impegno
                            rd.setSeriale("");
                            rd.save();
                            totArticoliEffettivi = 1;
                        } else {
                            totArticoliEffettivi = 0;
                        }
                    } else {
                        mov.findDisponibilitaPuntualeMagazziniInterni(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia(),null, 0);
                        l_quantitaDisponibileMagazziniInterni = mov.getQuantita();
                        totArticoliEffettivi = l_quantitaDisponibileMagazziniInterni - (row.getTotArticoliImpegnati(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia())); 
                    }
                                            
                    // For a serial that is tied to a reservation row, the count stays 0, so the
                    // insert is refused.
                    if (totArticoliEffettivi <=0) {
                        rp.setStatus(false);
                        rp.setMsg("Attenzione. L'articolo è in magazzino ma non disponibile perchè risulta impegnato. ");
                        return rp;

                    }
               }
            }
        }
        
        

        //verifica del seriale sui carichi verso magazzini di tipo 1 o 2.
        //se disponibilita almeno 1 allora il seriale è gia presente in magazzino.
        if (l_id_magFisicoArrivo>0 && ( row.getDocumento().getMagFisicoArrivo().getFlgTipo()==1 || row.getDocumento().getMagFisicoArrivo().getFlgTipo()==2) && !row.getSeriale().trim().isEmpty() && 
            row.getArticolo().getTipo().getFlgTipoMagazzino()==2 && rowOnDb.getDBState()==0) {
            // With SERIALI_UNIVOCI set, the serial is searched across the whole article, ignoring
            // variant and size. Otherwise the variant and size must match too.
            if (mov.getParm("SERIALI_UNIVOCI").isTrue()) {
                mov.findDisponibilitaGlobaleMagazziniInterniEsterni(row.getId_articolo(), row.getSeriale(), 0);
            } else {
                mov.findDisponibilitaPuntualeMagazziniInterniEsterni(row.getId_articolo(),row.getId_articoloVariante(), row.getId_articoloTaglia(),row.getSeriale(), 0);
            }
            l_quantitaDisponibileTuttiMagazziniInterniEsterni=mov.getQuantita();
            
            if (l_quantitaDisponibileTuttiMagazziniInterniEsterni>=1) {
                rp.setStatus(false);
                rp.setMsg("Attenzione. Stai inserendo un seriale già caricato in magazzino.");
                return rp;
            }
        }


        long i;
        long l_numSeriali = 1;
        // gestione i Seriali Massivi
        if ( doc.getTipoDocumento().getFlgTipologia() !=3 && row.getArticolo().getFlgSerialiMassivi()==1 && row.getQuantita()>1) {
            l_numSeriali = (long) row.getQuantita();
            row.setQuantita(1);
            row.setQuantitaUdm(1);
        }

        for (i = 0; i < l_numSeriali; i++) {


            RigaDocumento bean = new RigaDocumento(doc.getApFull());


            // A row with an id is reloaded. Otherwise, with the single-line flag, it merges into
            // the existing line of the same document. The match uses the most specific key: size,
            // then variant, then article.
            if (row.getId_rigaDocumento() != 0) {
                bean.findByPrimaryKey(row.getId_rigaDocumento());
            } else if (row.getId_articolo() != 0 && row.getFlgSingleLineArt()==1  ) {
                // Merging applies to tipologia 3 and 4, or to articles that are not serialized
                // (warehouse kind 2). Serialized rows in other documents always stay separate
                // lines.
                if (doc.getTipoDocumento().getFlgTipologia() == 3 || doc.getTipoDocumento().getFlgTipologia() == 4 || row.getArticolo().getTipo().getFlgTipoMagazzino() != 2 ) {
                    // gestione delle Singole Righe Articolo
                    if (row.getId_articoloTaglia() != 0) {
                        bean.findFirstByDocumentoArticoloTaglia(row.getId_documento(), row.getId_articoloTaglia());
                    } else if (row.getId_articoloVariante() != 0) {
                        bean.findFirstByDocumentoArticoloVariante(row.getId_documento(), row.getId_articoloVariante());
                    } else if (row.getId_articolo() != 0) {
                        bean.findFirstByDocumentoArticolo(row.getId_documento(), row.getId_articolo());
                    }
                    row.setId_rigaDocumento(bean.getId_rigaDocumento());
                    // The matched line's quantity is added to the new one. Example: 2 already on
                    // the line plus 3 entered gives 5.
                    row.addQuantita(bean.getQuantita());
                }
            }

            // The row takes the state and old quantity of the line found above. With no match,
            // bean is a fresh, unloaded object.
            row.setDBState(bean.getDBState());
            row.setQuantitaOld(bean.getQuantitaOld());
            row.setId_documento(doc.getId_documento());


            // Results accumulate in rp. On the first failure the method returns, and rows saved in
            // earlier iterations stay saved.
            rp.append(row.save());

            if (!rp.getStatus()) {
                return rp;
            }
            // se prevede l'inserimento di piu' righe perche' presenti seriali massivi
            // ne incremento di 1 il contenuto
            if (l_numSeriali > 1) {
                // Next bulk serial keeps the original width: "00099" becomes 100, padded to 5
                // digits as "00100". Id and state are reset so the next save inserts a new row.
                try {
                    long currentSeriale = Long.valueOf( row.getSeriale() );
                    currentSeriale += 1;
                    String newSeriale = zeroLeft(currentSeriale, row.getSeriale().length());
                    row.setSeriale(newSeriale);
                    row.setId_rigaDocumento(0);
                    row.setDBState(0);
                }
                catch (Exception e) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! seriale non numerico per carico massivo: " + row.getSeriale());
                    return rp;
                }

            }

        }

        if ( rp.getStatus() ) {
            rp.setMsg(AbMessages.getMessage("SAVE_OK"));
        }

        return rp;
    }

    public double getPercAgente() {
      return percAgente;
    }

    public void setPercAgente(double percAgente) {
      this.percAgente = percAgente;
    }

    public double getPercRespCommerciale() {
      return percRespCommerciale;
    }

    public void setPercRespCommerciale(double percRespCommerciale) {
      this.percRespCommerciale = percRespCommerciale;
    }

    /**
     * The folder is DOC_PATH followed by the year of the document date and a slash. Without a date
     * the temporary path is used. Without an application context it returns "".
     */
    public String getPathStampeDocumenti() {
        if (getApFull()==null) {
            return "";
        }
        if (getDataDocumento()!=null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getDataDocumento());
            return getApFull().getAp().getResource("DOC_PATH")+cal.get(Calendar.YEAR)+"/";
        } else {
            return getPathTmp();
        }
        
    }

    /**
     * Sets the PDF timestamp on first call only, so repeated calls on the same object return the
     * same file name. It also creates the yearly directory if missing.
     */
    public String getPathStampaDocumentoFull() {

       if (getTmstFilePdf()==null) {
           setTmstFilePdf(getTimestamp());
       }
       File pathDir = new File(getDocBase()+getPathStampeDocumenti());
       if (!pathDir.exists()) {
           pathDir.mkdirs();
       }
      
        return getDocBase()+getPathStampeDocumenti() +getNumeroDocumentoPdf() + "_" + getTimestampFormatForFiles().format(getTmstFilePdf()) + ".pdf";

    }

    /**
     * @return the tmstFilePdf
     */
    public Timestamp getTmstFilePdf() {
        return tmstFilePdf;
    }

}
