package it.quamezo.contab;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
    private TipoPagamento tipoPagamento;

    public ResParm sendSpeditoMailMessageOld(String lang) {
        ResParm rp = new ResParm(true);
        try {
            NumberFormat nf = getNf();
            
            // The shipping date defaults to today and is saved before the mail is built, so it
            // stays stored even if the send below fails.
            if (getDataSpedizione()==null) {
                setDataSpedizione(getToday());
                save();
            }
            
            //procedo con l'invio della mail di spedizione
            String mmFile = this.getCheckOutMailMessage(lang);
            // The template name is derived from the checkout template, e.g. "x.html" becomes
            // "x_spedito.html". Every ".html" in the name is replaced.
            mmFile = mmFile.replace(".html", "_spedito.html");
            MailMessage m = new MailMessage(this.getApFull(), mmFile);
            m.setQuestionMark(false);

            String descOrdine = "Ordine ";
            // descOrdine and codiceOrdine reach the template only when the first parent has an
            // id_ordine above 0. Otherwise the subject just says "Ordine ".
            if (getDocumentoPadreUno().getId_ordine()>0)  {
                descOrdine = "Ordine n. "+getDocumentoPadreUno().getId_documento() +" del "+getDataFormat().format(getDocumentoPadreUno().getDataDocumento());
                m.setString("descOrdine", descOrdine);
                m.setString("codiceOrdine", String.valueOf(getDocumentoPadreUno().getId_ordine()));

            }

            m.setString("nomeCliente", getClifor().getCognomeNome());

            m.setString("dataSpedizione", getDataFormat().format(getDataSpedizione()));
            m.setString("corriere", getVettore().getDescrizione());
            m.setString("nColli", String.valueOf(getNColli()));
            
            m.setString("nome", getClifor().getNome());
            m.setString("cognome", getClifor().getCognome());
            m.setString("indirizzo", getClifor().getIndirizzo());
            m.setString("numero", getClifor().getNumeroCivico());
            
            String capComune = getClifor().getCapComune();
            // A non-empty CAP zona overrides the comune CAP. The same value is reused for the
            // shipping CAP when no separate address is set.
            if (!getClifor().getCapZona().isEmpty())
                capComune = getClifor().getCapZona();
            
            m.setString("cap", capComune);
            m.setString("citta", getClifor().getDescrizioneComune());
            m.setString("provincia", getClifor().getProvinciaComune());
            m.setString("codfisc", getClifor().getCodFisc());
            m.setString("piva", getClifor().getPIva());
            m.setString("email", getClifor().getEMail());
            m.setString("telefono", getClifor().getTelefono());
            
            
            
            // With an empty shipping address the customer's own address is used. A non-empty
            // presso is appended as " c/o ..." in both branches.
            if (this.getIndirizzoSped().trim().isEmpty()) {
                 //indirizzo del cliente
                 
                if (getPresso().isEmpty())
                    m.setString("indirizzoSped", getClifor().getIndirizzo());
                else
                    m.setString("indirizzoSped", getClifor().getIndirizzo()+" c/o " + getPresso());
                 
                m.setString("numeroSped", getClifor().getNumeroCivico());
                m.setString("capSped", capComune);
                m.setString("cittaSped", getClifor().getDescrizioneComune());
                m.setString("provinciaSped", getClifor().getProvinciaComune());
            }
            else {
                //indirizzo di spedizione particolare
                if (getPresso().isEmpty())
                    m.setString("indirizzoSped", getIndirizzoSped());
                else
                    m.setString("indirizzoSped", getIndirizzoSped()+" c/o " + getPresso());                
                m.setString("numeroSped", getNumeroCivicoSped());
                m.setString("capSped", getCapSped());
                m.setString("cittaSped", getCittaSped());
                m.setString("provinciaSped", getProvinciaSped());
            }

            String temp = "";
            // Only tipo pagamento 1 gets the contrassegno notice with the document total.
            if (this.getId_tipoPagamento()==1) {
                temp = "La informiamo che alla consegna, il corriere richiedera' l'importo di "+nf.format(this.getTotaleDocumento())+" euro del contrassegno";
            }
            
            // The shipping note is appended after "<br><br>" even when no contrassegno text
            // precedes it.
            if (!getNotaSpedizione().isEmpty())
                temp += "<br><br>"+getNotaSpedizione();
            

            m.setString("nota", temp);

           
            // The tracking link is added only when the carrier has a tracking link, and it carries
            // the encrypted document id.
            if (!getVettore().getLinkTracking().isEmpty()) {
                String track = "Potra' verificare la spedizione da domani mattina al seguente <a href=\"https://www.negozio-esempio.example/Tracking.abl?trk="+getId_documentoCript()+"\">link</a> ";
                m.setString("tracking", track);
            }
            rp = m.sendMailMessageSystem(getClifor().getEMail(), "Negozio Esempio - Spedizione " + descOrdine, true);
            // The mail-sent date is stored only when sending succeeded.
            if (rp.getStatus()) {
                setDataInvioMailSped(getToday());
                save();
            }
        } catch (Exception e) {
            // Any exception, including a failed save, ends with status false and the exception as
            // message.
            handleDebug(e);
            rp.setStatus(false);
            rp.setMsg(e);
        }
        return rp;     
    }
    
    /**
     * Salvataggio sincronizzato del documento, per evitare salvataggi concorrenti dello stesso documento.
     */
    public static synchronized ResParm saveSynchro(Documento bean) {
        final boolean debug = false;
        ResParm rp = new ResParm();

        // A draft (stato 0) with prelevamento closed (1) is refused before any side effect, so the
        // printed PDF is still kept in this case.
        if (bean.getFlgStato()==0L && bean.getFlgDocumentoPrelevato()==1L) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Impossibile salvare una bozza con stato prelevamento chiuso!");
            return rp;
        }
        
        // The lavorazione state is computed first; if it fails nothing else runs.
        rp = bean.calcoloStatoLavorazione();
        if (!rp.getStatus()) {
            return rp;
        }

        
        boolean salvaAgenti = false;
        // The previous values are captured before superSave. The steps after the save compare them
        // with the new values to decide stock, prenotazione, prelevamento and agent updates.
        final long statoPrecedente = bean.getFlgStatoPrecedente();
        final long statoOrdineWwwPrecedente = bean.getFlgStatoOrdineWwwPrecedente();
        final long statoPrelevatoPrecedente = bean.getFlgDocumentoPrelevatoPrecedente();
        final long statoPrenotazionePrecedente = bean.getFlgStatoPrenotazionePrecedene();
        final long statoLavorazionePrecedente = bean.getFlgStatoLavorazionePrecedente();        
        final long l_id_cliforPrecedente = bean.getId_cliforPrecedente();

        //rimuovo l'eventuale pdf stampato in precedenza
        String currentPdfFile = bean.getPathStampaDocumentoFull();
        // The PDF is deleted and its timestamp cleared before the checks. A save refused further
        // down still leaves the document to be printed again.
        File pdfFile = new File(currentPdfFile);
        if (pdfFile.exists())
            pdfFile.delete();
        
        //forzo il documento ad essere stampato di nuovo nel caso l'abbia fatto in precedenza
        bean.setTmstFilePdf(null);

        try {
            // If checkEMSTA fails, only notes, payment, mail date, prelevamento and shipping date
            // from the edited bean are kept. All other edits are lost, because the bean is
            // reloaded from the database.
            rp = bean.checkEMSTA();
            //se il controllo non va a buon fine salvo solo le note e i dati di pagamento/spedizione, il resto viene salvato nella save principale
            if (!rp.getStatus()) {
                // The clone must be taken before findByPrimaryKey, which overwrites the bean's
                // fields.
                Documento doc = (Documento)bean.clone();
                bean.findByPrimaryKey(doc.getId_documento());              
                //salvo la nota e la nota aggiuntiva
                bean.setNote(doc.getNote());
                bean.setNotaAggiuntiva(doc.getNotaAggiuntiva());
                bean.setNotaMail(doc.getNotaMail());
                bean.setFlgPagata(doc.getFlgPagata());
                // When marked paid with no date, today is used. When not paid, the payment date is
                // always cleared.
                if (bean.getFlgPagata()==1L)  {
                    if (doc.getDataPagamento()==null)
                        bean.setDataPagamento(getToday());
                    else
                        bean.setDataPagamento(doc.getDataPagamento());
                }
                else
                    bean.setDataPagamento(null);
                bean.setDataInvioMailSped(doc.getDataInvioMailSped());
                bean.setFlgDocumentoPrelevato(doc.getFlgDocumentoPrelevato());
                bean.setDataSpedizione(doc.getDataSpedizione());
                logDebug(debug, "Documento.save:save note");
                // The check's message is returned as info, so the caller knows only a partial save
                // happened.
                String infoMsg = rp.getMsg();
                rp = bean.superSave();
                if (rp.getStatus()) {
                    rp.setStatus(true);
                    rp.setInfoMsg(infoMsg);
                }
                return rp; 
            }
            
            // Scadenze are deleted and rebuilt after the save, so any riba distinta already linked
            // to them blocks the save.
            if (rp.getStatus() && bean.hasScadenzeSuRiba()) {
                rp.setStatus(false);
                rp.setMsg("ERRORE! Esistono delle distinte riba già legate alle scadenze");
                return rp;
            }
            
            //se lo stato precedente e' diverso dallo stato attuale controllo che non ci siano pagamenti gia' registrati a sistema, in tal caso non consento la modifica dello stato
            //devono essere prima eliminati i pagamenti e poi modificato lo stato
            if (bean.getFlgStato()!=statoPrecedente) {
                // A state change is refused while payments exist. They must be removed first, then
                // the state can be changed.
                if (new DocumentoPagamento(bean.getApFull()).hasPagamentiEffettuatiByDocumento(bean.getId_documento()))
                    return new ResParm(false,"ERRORE! Non posso cambiare  stato documento in "+bean.getStato()+": sono stati inseriti dei pagamenti.");
            }

            //controllo se devo controllare che non siano intervenute modifiche all'agente del documento
            if (bean.getDBState()==0)
                salvaAgenti = true;
            
            Documento doc = new Documento(bean.getApFull());
            doc.findByPrimaryKey(bean.getId_documento());
            if (doc.getId_clifor()!=bean.getId_clifor())
                salvaAgenti = true;

            //controllo il codice ordine per xpay
            if (bean.getTipoDocumento().getFlgTipologia()==4L) {
                if (bean.getId_documentoXpay()==null || bean.getId_documentoXpay().isEmpty())
                    bean.setId_documentoXpay(bean.getNuovoProgressivoDocumentoXpay());
            }
            else
                bean.setId_documentoXpay(null);
            
                
            // Totals are recomputed only in DB state 1. Non-corrispettivi documents take
            // imponibile and IVA from the register rows (rows only, then complete). Corrispettivi
            // documents set only importoTotale.
            if (bean.getDBState()==1) {
                
                if (bean.getTipoDocumento().getFlgCorrispettivi()==0) {
                    RigaDocumento rf = new RigaDocumento(bean.getApFull());

                    RigheRegistroIva rri = bean.getRigaRegistroIva();
                    bean.setImponibileRighe(rri.getTotImponibile());
                    bean.setImportoIvaRighe(rri.getTotIva());

                    rri = bean.getRigaRegistroIvaCompleto();
                    bean.setImponibileTotale(rri.getTotImponibile());
                    bean.setImportoIvaTotale(rri.getTotIva());

                    bean.setImportoRMRighe(rf.getTotImportoRMRighe(bean.getId_documento()));
                }
                else {
                    double importoTotale =  bean.getImportoTotaleRigheCorrispettivi();
                    bean.setImportoTotale(importoTotale);
                }
            }

            //ordine del cliente contiene id_documentoPadre
            if (bean.hasDocumentiPadre()) {
                // Both flags are rebuilt on every save from the actual parent and child links.
                bean.setFlgHaDocumentoPadre(1);                    
            }
            else {
                bean.setFlgHaDocumentoPadre(0);                    
            }
            
        
            //fattura che generano scontrino contiene id_fattura
            if (bean.hasDocumentiFiglio()) {
                bean.setFlgEmettiFatturaScontrino(1);    
            }
            else {
                bean.setFlgEmettiFatturaScontrino(0);    
            }
            
            // When an existing invoice or credit note changes from a non-zero clifor, its old
            // agent links are removed before the new ones are written below.
            if (bean.isFatturaONotaDiCredito() && l_id_cliforPrecedente!=0 && l_id_cliforPrecedente!=bean.getId_clifor() && bean.getId_documento()>0) {
                new DocumentoAgente(bean.getApFull()).deleteAgentiByDocumento(bean.getId_documento());
            }

            //salvo l'associazione and ogni save
            if (bean.isFatturaONotaDiCredito() && l_id_cliforPrecedente!=bean.getId_clifor()) {
                if (bean.getClifor().getId_agente() > 0) {
                    //salvo/aggiorno documento agente

                    DocumentoAgente da = new DocumentoAgente(bean.getApFull());
                    da.setId_documento(bean.getId_documento());
                    da.setId_cliforDA(bean.getClifor().getId_agente());
                    da.setPercDocumentoAgente(bean.getClifor().getPercAgente());
                    logDebug(debug, "Documento.save:save documento agente1");
                    da.save();

                }
                if (bean.getClifor().getId_respCommerciale() > 0) {
                    //salvo/aggiorno documento agente

                    DocumentoAgente da = new DocumentoAgente(bean.getApFull());
                    da.setId_documento(bean.getId_documento());
                    da.setId_cliforDA(bean.getClifor().getId_respCommerciale());
                    da.setPercDocumentoAgente(bean.getClifor().getPercRespCommerciale());
                    logDebug(debug, "Documento.save:save documento agente2");
                    da.save();
                }
                    
            }

            // The destinazione diversa is copied only into an empty shipping address, so a typed
            // address is never overwritten. CAP zona wins over the comune CAP.
            if (bean.getId_destinazioneDiversa()>0 && bean.getIndirizzoSped().isEmpty()) {                
                bean.setPresso(bean.getDestinazioneDiversa().getPressoDD());                
                bean.setIndirizzoSped(bean.getDestinazioneDiversa().getIndirizzoDD());
                bean.setNumeroCivicoSped(bean.getDestinazioneDiversa().getNumeroCivicoDD());
                bean.setCittaSped(bean.getDestinazioneDiversa().getDescrizioneComuneDD());
                bean.setProvinciaSped(bean.getDestinazioneDiversa().getProvinciaComuneDD());
                if (bean.getDestinazioneDiversa().getCapZonaDD().isEmpty())
                    bean.setCapSped(bean.getDestinazioneDiversa().getCapComuneDD());
                else
                    bean.setCapSped(bean.getDestinazioneDiversa().getCapZonaDD());
                bean.setId_nazioneSped(bean.getDestinazioneDiversa().getId_nazioneDD());
                
            }
                         
            // Every step below runs only after the record is written.
            rp = bean.superSave();
            if (rp.getStatus()) {
                
                boolean modificaMagazzino = false;
                if (bean.getParm("USA_MAGAZZINO").isTrue()) {
                    // Stock moves only on these transitions: draft to non-draft or back for orders
                    // not cancelled (99), or cancellation set or removed on a non-draft. For
                    // example, stato 1 to 0 moves stock in reverse, and 0 to 1 moves it forward.
                    // Cancelling a draft never moves stock.
                    if (statoPrecedente != 0L && bean.getFlgStato() == 0L && bean.getFlgStatoOrdineWww()!=99) {
                        modificaMagazzino = true;
                    } else if (statoPrecedente == 0L && bean.getFlgStato() != 0L && bean.getFlgStatoOrdineWww()!=99) {
                        modificaMagazzino = true;
                    } else if (statoOrdineWwwPrecedente != 99 && bean.getFlgStatoOrdineWww()==99 && statoPrecedente != 0L) {
                        modificaMagazzino = true;
                    } else if (statoOrdineWwwPrecedente == 99 && bean.getFlgStatoOrdineWww()!=99 && statoPrecedente != 0L) {
                        modificaMagazzino = true;
                    }
                   
                    if (modificaMagazzino) {
                        // Il movimento è inverso se il documento è tornato in bozza oppure se è stato annullato un ordine
                        boolean isTipoMovimentoInverso = false;
                        if (bean.getFlgStato() == 0L || bean.getFlgStatoOrdineWww()==99) {
                            isTipoMovimentoInverso = true;
                        }
                        
                        boolean isStatoOrdineWwwAnnullato = (bean.getFlgStatoOrdineWww() == 99);
                        
                        aggiornaRigheDocumentoMagArticolo(bean, isTipoMovimentoInverso);
                    }
                }  
                    
                    
                // The prenotazione state is rechecked only for the prenotazione document type and
                // only when that state changed.
                if (bean.getId_tipoDocumento()==bean.getId_docPrenotazione() && statoPrenotazionePrecedente!=bean.getFlgStatoPrenotazione()) {
                    //aggiorno lo stato prenotazione
                    bean.checkStatoPrenotazioneByDocumento();
                }
                
                
                if (bean.isFatturaONotaDiCredito()) {
                    //prima cancello la scadenza di riferimento al documento
                    DocumentoScadenza ds = new DocumentoScadenza(bean.getApFull());
                    // Scadenze are always deleted first. Their rebuild below depends on this
                    // delete succeeding, through rp.
                    rp = ds.deleteByDocumento(bean.getId_documento());
                    
                    //se il documento è definitivo registro il pagamento
                    if (bean.getFlgStato()==1L) {
                        // For a definitive invoice (stato 1), the emission movement (tipo
                        // movimento 1, tipo pagamento 0) is replaced. Any other state just removes
                        // it.
                        DocumentoPagamento dp = new DocumentoPagamento(bean.getApFull());
                        dp.findRecordDocumentoByDocumento(bean.getId_documento());
                        dp.delete();

                        //registro la fattura
                        dp.setId_documento(bean.getId_documento());
                        dp.setId_tipoPagamento(0);
                        dp.setFlgTipoMovimento(1);

                        dp.setData(bean.getDataDocumento());
                        
                        // With split payment the emission amount is imponibileTotale instead of
                        // the document total.
                        if (bean.getClifor().getFlgSplitPayment()==0)                        
                            dp.setImporto(bean.getTotaleDocumento());
                        else
                            dp.setImporto(bean.getImponibileTotale());
                        
                        dp.setNota("Emissione fattura.");
                        logDebug(debug, "Documento.save: documento pagamento");
                        dp.save();

                        //ricreo le scadenze del documento
                        if (rp.getStatus()) {
                            //salvo le scadenze per ogni pagamento
                            TipoPagamento tipoPagamento = new TipoPagamento(bean.getApFull());
                            // Each scadenza produced by the payment type is saved. rp ends with
                            // the result of the last one.
                            Vectumerator<DocumentoScadenza> vec = tipoPagamento.getScadenzeDocumento(bean.getId_documento());
                            while (vec.hasMoreElements()) {
                                ds = vec.nextElement();
                                logDebug(debug, "Documento.save:save documento scadenza");
                                rp = ds.save();
                            }
                        }
                    }
                    else {
                        DocumentoPagamento dp = new DocumentoPagamento(bean.getApFull());
                        dp.findRecordDocumentoByDocumento(bean.getId_documento());
                        dp.delete();
                    }
                }
                else { //non è una fattura
                    //cancello tutte le scadenze del documento
                    DocumentoScadenza ds = new DocumentoScadenza(bean.getApFull());
                    rp = ds.deleteByDocumento(bean.getId_documento());
                    //cancello comunque il pagamento
                    DocumentoPagamento dp = new DocumentoPagamento(bean.getApFull());
                    dp.findRecordDocumentoByDocumento(bean.getId_documento());
                    dp.delete();
                }
                
                //sistemo tutto in base al fatto se il documento e' prelevato o meno
                if (statoPrelevatoPrecedente!=bean.getFlgDocumentoPrelevato()) {
                    if (bean.getFlgDocumentoPrelevato()==0L) {
                        //riporto le righe del documento a non prelevate
                        Vectumerator<RigaDocumento> vec = new RigaDocumento(bean.getApFull()).findRigheNonPrelevatePreChiusuraByDocumento(bean.getId_documento());
                        while (vec.hasMoreElements()) {
                            RigaDocumento row = (RigaDocumento)vec.nextElement();
                            row.setFlgRigaPrelevata(0L);
                            row.superSave();                           
                        }                            
                    }
                    else if (bean.getFlgDocumentoPrelevato()==1L) {
                        Vectumerator<RigaDocumento> vec = new RigaDocumento(bean.getApFull()).findRigheNonPrelevateByDocumento(bean.getId_documento());
                        while (vec.hasMoreElements()) {
                            RigaDocumento row = (RigaDocumento)vec.nextElement();
                            row.settaRigaPrelevata();
                        }
                    }
                }


                
                //sistemo tutto in base al fatto se il documento e' pagato o meno
                if (bean.getFlgPagata()==1L) {
                   // Paid status also spreads to every parent document with the same date. Unpaid
                   // status is not spread to parents.
                   bean.impostaPagato(bean.getDataPagamento());
                   
                   //se è pagato risultano pagati anche i documenti padre
                   if (bean.hasDocumentiPadre()) {
                       Vectumerator<Documento> vecPadri = bean.findDocumentiPadre();
                       while (vecPadri.hasMoreElements()) {
                            Documento row = vecPadri.nextElement();
                            row.setFlgPagata(1L);
                            row.impostaPagato(bean.getDataPagamento());
                       }
                   }
                   
                }
                else {
                    bean.impostaNonPagato();
                }
                
                // For tipologia code 200, linked pieces follow the document's clifor and are saved
                // only when they differ.
                if (bean.getTipoDocumento().getTipologiaDocumento().getCodice()==200L) {
                    Vectumerator<LavPezza> vecLp = new LavPezza(bean.getApFull()).findByDocumento(bean.getId_documento());
                    
                    while(vecLp.hasMoreElements()) {
                        LavPezza row = vecLp.nextElement();
                        if (row.getId_clifor()!=bean.getId_clifor()) {
                            row.setId_clifor(bean.getId_clifor());
                            row.superSave();
                        }
                    }
                }
                
                //se si tratta di conferma di esistenza allora devo aggiornare la disponibilita del tessuto relativa alla pezza cambiata
                if (bean.getTipoDocumento().getFlgTipologia()==201L && bean.getFlgStatoLavorazione()!=statoLavorazionePrecedente) {
                    // For flgTipologia 201, a change in lavorazione state recomputes fabric
                    // availability per row. Each result is appended to rp.
                    Vectumerator<RigaDocumento> vecRT = bean.findRigheDocumento(0L, 0,0,0);
                    while (vecRT.hasMoreElements()) {
                        RigaDocumento row = vecRT.nextElement();                        
                        rp.append(RigaDocumento.aggiornaDispoTessuto(bean.getApFull(), row.getArticoloTessutoColore().getId_articoloTessuto(), row.getId_articoloTessutoColore(), row.getLastUpdId_user()));
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is set here. The status stays whatever it was before the exception.
            rp.setMsg(e.getMessage());

        }
        return rp;

    }    

    public double getMtTotaliInviate() {
        // Metres are counted only for saved documents of tipologia 200, otherwise 0.
        if (this.getId_documento()!=0 && this.getTipoDocumento().getFlgTipologia()==200L) {
            return new LavPezza(this.getApFull()).getTotMetriByDocumentoDTESS(this.getId_documento(), true);
        }
        return 0;
    }
    
    private double prezzo1000Colpi;
    private double prezzoAnnodatura;
    private double importoTotale;
    
    public double getPrezzo1000Colpi() {
        return prezzo1000Colpi;
    }
    public void setPrezzo1000Colpi(double prezzo1000Colpi) {
        this.prezzo1000Colpi = prezzo1000Colpi;
    }
    public double getPrezzoAnnodatura() {
        return prezzoAnnodatura;
    }
    public void setPrezzoAnnodatura(double prezzoAnnodatura) {
        this.prezzoAnnodatura = prezzoAnnodatura;
    }

    
    //partiamo da un documento padre che è il documento DC+Atti, per creare nuovi documenti figli con le rispettive disposizioni
    private ResParm creaDocumentoFiglioDaDisposizioniTessitura(long l_id_clifor, long l_id_tipoDocumentoFiglio, Users operatore, boolean creaBozza,
            long l_flgTipoCreazioneRiga) {
        // This overload passes null as the last argument.
        return creaDocumentoFiglioDaDisposizioniTessitura(l_id_clifor, l_id_tipoDocumentoFiglio, operatore, creaBozza, l_flgTipoCreazioneRiga, null);

    }

} //fine classe
