package it.quamezo.contab;

import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable,AddImgInterface,DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface{
        
    private long flgWwwRichiedeFattura;

    private String notePagamento;

    /**
     * Builds the order mail from the checkout template and sends it to the customer when mailUser
     * or isPagamentoVariato is set. The result goes back in a ResParm instead of being thrown.
     */
    public ResParm sendOrderMailMessageRavinale(String lang,boolean mailAdmin, boolean mailUser, boolean isPagamentoVariato) {
        ResParm rp = new ResParm(true);
        mailAdmin=false;
                   
        String urlBase =  getParm("CODA_MESSAGGI_IMG_URL_BASE").getTesto()+"_img/_imgArt/_var/80/";
        
        MailProperties mp = new MailProperties();
        // An unsaved document (id 0) fails before any template or mail work.
        if (this.getId_documento() == 0) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Codice Documento nullo! contattare  l'amministratore del sito");
            handleDebug(rp.getMsg(),0);
            return rp;
        }
        
        try {
            // Only flag value 1 selects reversed row order; any other value reads rows in normal
            // order.
            int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1L ? 1 : 0;
            String subject = getMailSubject();
            NumberFormat nf = this.getNf();
            // This local shadows the field of the same name. Inside this method, notePagamento
            // means the local text, while getNotePagamento() further down reads the document's own
            // value.
            String notePagamento = "";
            String statoPagamento = "";
            String notaStato = " " + translate("in lavorazione", lang) + " ";
            
            String orderLine = "";
            String orderLine2 = "";
            DoubleOperator totaleCosto = new DoubleOperator();
            double totaleQta = 0;
            
            statoPagamento = translate("Metodo di pagamento scelto",lang) +": "+ getTipoPagamento().getDescrizione();

            // Paid state 1 adds transaction number and date, state 2 adds the payment date. Any
            // other state shows just the chosen method.
            if (getStatoPagato() == 1L) {
                statoPagamento += "<br>"+translate("Transazione n. ", lang) + getDescTransaction() + " " + translate("del", lang) + " " + getDataFormat().format(getDataTransaction());
            }

            if (getStatoPagato() == 2L) {
                statoPagamento += "<br>"+translate("Data Pagamento", lang) + ": " + getDataFormat().format( getDataPagamento());
            }
            
            Users l_user = this.getClifor().getUserWww();
            String linkOrdineDiretto = "";

          
            if (l_user.isProfileNoReg() ) {
                //accesso diretto senza registrazione
                linkOrdineDiretto = "<br>"+   translate("Per accedere direttamente all'ordine: ", lang);
                linkOrdineDiretto += "<a "
                        + "href=\"" + this.getLinkOrdineWwwNoReg(l_user)+ "\">" + translate("Clicca qui", lang) + "</a>";
            }
            
            // Users without registration get a link from getLinkOrdineWwwNoReg(l_user); everyone
            // else gets the link that goes through login.
            if (l_user.isProfileNoReg() ) {
                //accesso diretto senza registrazione
                linkOrdineDiretto = "<br>"+   translate("Per accedere direttamente all'ordine: ", lang);
                linkOrdineDiretto += "<a "
                        + "href=\"" + this.getLinkOrdineWwwNoReg(l_user)+ "\">" + translate("Clicca qui", lang) + "</a>";

            } else {
                //accesso diretto al login 
                linkOrdineDiretto =   "<br>"+  translate("Per accedere direttamente all'ordine: ", lang);
                linkOrdineDiretto += "<a "
                        + "href=\"" + this.getLinkOrdineWww()+ "\">" + translate("Clicca qui", lang) + "</a>";
            }

            
            // Payment notes go out only while the order is unpaid (0). With flgProcediPagamento 1
            // the customer gets the "proceed" message plus the direct order link; otherwise the
            // "wait" message. Any paid state clears the notes.
            if (this.getStatoPagato() == 0L) {
                if (this.getFlgProcediPagamento() == 1L) {
                    notePagamento = this.getTipoPagamento().getMsgMailProcedi(lang);
                
                    if (getTipoPagamento().getFlgTipoPagamento() != 5L) {
                    }
                    notePagamento+=linkOrdineDiretto;
                } else {
                    notePagamento = this.getTipoPagamento().getMsgMailAspetta(lang);
                }
            } else {
                notePagamento = "";
            }
            
           
            // The shipped text comes from the MSG_ORDINE_SPEDITO parameter and replaces the
            // default "in lavorazione" note.
            if (getFlgStatoOrdineWww() == 2L) { //2-spedito
                notaStato = translate(getParm("MSG_ORDINE_SPEDITO").getTesto(), lang);
            }
            
           
            if (mailUser || isPagamentoVariato) {
                MailMessage mf = new MailMessage(this.getApFull(), this.getCheckOutMailMessage(lang));
                mf.setQuestionMark(false);
                
                if (getFlgStatoOrdineWww() == 2L) {
                    // A missing shipping date is set to today on this document in memory, so later
                    // reads see it too.
                    if (getDataSpedizione() == null) {
                        setDataSpedizione(DBAdapter.getToday());
                    }
                    
                    mf.setString("dataSpedizione", getDataFormat().format(getDataSpedizione()));
                    mf.setString("corriere", getVettore().getDescrizione());
                    mf.setString("nColli", String.valueOf(this.getNColli()));
                    String temp = "";
                    // notaContrassegno is always set, with an empty string when there is no note,
                    // so the placeholder never stays in the template.
                    if (!this.getNotaSpedizione().isEmpty()) {
                        temp += "<br><br>" + this.getNotaSpedizione();
                    }
                    mf.setString("notaContrassegno", temp);
                    // Tracking is offered only when both the carrier prefix and the tracking code
                    // are present. The link is plain concatenation: prefix ".../track?n=" plus
                    // code "AB123" gives ".../track?n=AB123".
                    if (!getVettore().getLinkTracking().isEmpty() && !this.getTrackingSpedizione().isEmpty()) {
                        crypt(String.valueOf( this.getId_documento() ));
                        String link = getVettore().getLinkTracking() + this.getTrackingSpedizione();
                        String track = translate("Potra' verificare la spedizione al seguente",lang) + " <a href=\"" + link + "\">link</a> ";
                        mf.setString("tracking", track);
                        
                    }
                }
                mf.setString("id_ordine", getNumeroDocumentoCompleto());
                mf.setString("stato", translate(getStatoOrdineWww(),lang));
                mf.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
                mf.setString("statoPagamento", statoPagamento);
                mf.setString("notaPagamento", notePagamento);
                mf.setLong("id_users", getClifor().getId_clifor());
                mf.setString("nominativo", escapeHtml(getClifor().getCognome()));
                mf.setString("nome", escapeHtml(getClifor().getNome()));
                mf.setString("cognome", escapeHtml(getClifor().getCognome()));
                mf.setString("indirizzo", escapeHtml(getClifor().getIndirizzo()));
                mf.setString("numero", escapeHtml(getClifor().getNumeroCivico()));
                // A non-empty zone CAP overrides the town CAP, but only for the billing CAP. The
                // shipping CAP fallback below still uses getCapComune().
                String capComune = getClifor().getCapComune();
                if (!getClifor().getCapZona().isEmpty()){
                    capComune=getClifor().getCapZona();
                } 
                mf.setString("cap", escapeHtml(capComune));
                mf.setString("citta", escapeHtml(getClifor().getDescrizioneComune()));
                mf.setString("provincia", escapeHtml(getClifor().getProvinciaComune()));
                mf.setString("codfisc", escapeHtml(getClifor().getCodFisc()));
                mf.setString("codSDI", escapeHtml(getClifor().getCodiceIdentificativoFE()) );
                mf.setString("pec", escapeHtml(getClifor().getPec()) );
                mf.setString("piva",escapeHtml(getClifor().getPIva()));
                mf.setString("email", escapeHtml(getClifor().getEMail()));
                mf.setString("nazione", getClifor().getNazione().getDescrizione( lang));

            
                // A blank shipping address, even if only whitespace, falls back to the customer's
                // address. A non-empty presso is appended as " c/o ", so "Via Roma" with presso
                // "Rossi" becomes "Via Roma c/o Rossi".
                if (this.getIndirizzoSped().trim().equals("")) {
                    if(getPresso().isEmpty())mf.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()));
                    else
                        mf.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()+" c/o "+getPresso()));
                    mf.setString("numeroSped", escapeHtml(getClifor().getNumeroCivico()));
                    mf.setString("capSped", escapeHtml(getClifor().getCapComune()));
                    mf.setString("cittaSped", escapeHtml(getClifor().getDescrizioneComune()));
                    mf.setString("provinciaSped", escapeHtml(getClifor().getProvinciaComune()));
                    mf.setString("nazioneSped", getClifor().getNazione().getDescrizione(lang));
                } else {
                     if(getPresso().isEmpty())mf.setString("indirizzoSped", escapeHtml(getIndirizzoSped()));
                    else
                        mf.setString("indirizzoSped", escapeHtml(getIndirizzoSped()+" c/o "+getPresso()));
                    
                    mf.setString("numeroSped", escapeHtml(getNumeroCivicoSped()));
                    mf.setString("capSped", escapeHtml(getCapSped()));
                    mf.setString("cittaSped", escapeHtml(getCittaSped()));
                    mf.setString("provinciaSped", escapeHtml(getProvinciaSped()));
                    mf.setString("nazioneSped", getNazioneSped().getDescrizione(lang));
                }

                //COSTRUISCI ORDERFORM
                Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) enu.nextElement();
                    orderLine += " <tr class=\"rigaTabella\" > <tr> "
                           + "<td class=\"articolo\"><img src=\"" + urlBase + row.getArticoloVariante().getImgFileName(1) +"\" width=\"50\" height=\"50\" />" + row.getDescrizioneRigaCompleta() + "</td>"
                            + "<td>"+row.getImportoConSconto()+"</td>"
                            +"<td>"+row.getQuantita()+"</td>"
                            + "<td>Eu " + nf.format(row.getTotImportoRigaConSconto()) + "</td>"
                            + "</tr>\n";

                    // Quantities are summed across all rows regardless of unit: rows of 2 and 0.5
                    // give 2.5.
                    totaleQta += row.getQuantita();
                }
                
                // The extra-costs row appears only for a positive amount, and is shown VAT
                // included.
                if (getSpeseAltre()>0){
                  orderLine +=
                    "<tr>\n" +
                    "                    <td colspan=\"3\" align=\"right\">"+getDescSpeseAltre()+"</td>\n" +
                    "                    <td>Eu "+nf.format(getSpeseAltreConIva())+"</td>\n" +
                    "                  </tr>";  
                }
                
                mf.setString("orderline", orderLine);
                
                // Discount placeholders are filled only when the discount is positive.
                if(getTotaleScontiAbbuoniConIva()>0) {
                    mf.setString("descSconto","**** "+translate("SCONTO INCONDIZIONATO",lang)+" *****");
                    mf.setString("scontoInc"," - "+nf.format(getTotaleScontiAbbuoniConIva()));
                }
                
                mf.setString("qta", nf.format(totaleQta));
                mf.setString("totale", nf.format(getImponibileTotale()));
                mf.setString("totaleOrdine", nf.format(this.getTotaleDocumento()));
                mf.setString("iva", nf.format(getImportoIvaTotale()));
                mf.setString("speseSped", nf.format(getSpeseTrasportoConIva()));
                // A non-empty payment note is placed in bold ahead of the escaped document note.
                if (this.getNotePagamento().isEmpty()){
                    mf.setString("nota", escapeHtml(String.valueOf(getNote())));
                }else {
                    mf.setString("nota", "<b>"+getNotePagamento() + "</b><br>" + escapeHtml(String.valueOf(getNote())));
                }
                mf.setString("codiceOrdine", getNumeroDocumentoCompleto());
                mf.setString("telefono", escapeHtml(getClifor().getCellulare()));
                //MAIL A CLIENTE
          
                String theSubject = translate(subject,lang);

                String l_email = getClifor().getEMail();
                if (mailUser) {
                    theSubject += " - " +translate("Ordine n.",lang) + " " + getNumeroDocumentoCompleto() + " - " + translate(getStatoOrdineWww(),lang);
                }
                
                // A payment change sends to getMailTo() instead of the customer and adds booking
                // state and payment type to the subject. When mailUser is also set, both subject
                // parts are appended.
                if (isPagamentoVariato) {
                    l_email = this.getMailTo();
                    theSubject += translate("Ordine n.",lang) + " " + getNumeroDocumentoCompleto() + " - " + translate(getStatoPrenotazione(),lang) +" - ";
                    theSubject += translate("PAGAMENTO VARIATO ",lang);
                    theSubject += this.getTipoPagamento();
                }
               

                mp.put("TO", l_email);
                mp.setProperty("FROM", this.getParm("FROM").getTesto());
             
                // allega come pdf il documento figlio (fattura), se presente
                if (flgWwwRichiedeFattura == 1L){
                    this.findDocumentiFiglio();
                }
                if (this.hasDocumentiFiglio()){
                   Documento fattura = this.getDocumentoFiglioUno();
                    if (fattura.getId_documento()>0){
                        DocumentoCR CRf = new DocumentoCR(this.getApFull());
                        CRf.setId_documentoS(fattura.getId_documento());
                        fattura.creaDocumentoPdf(CRf, true);
                        mp.put("FILES", CRf.getFilePdf());
                    }
                }
                
                mp.put("SUBJECT", theSubject);
                mp.put("MSG", mf.getMessage());
                mp.setProperty("ISHTML", "true");
                // rp is replaced by the send result here, so the initial true status no longer
                // counts.
                rp = this.sendMailMessage(mp);
            }

           
            if (mailAdmin) {
                String mmfAdmMessage = getCheckOutMailMessage(lang);
                MailMessage mfAdm = new MailMessage(this.getApFull(), mmfAdmMessage);
                mfAdm.setQuestionMark(false);
                mfAdm.setString("id_ordine", getNumeroDocumentoCompleto());
                mfAdm.setString("stato", getStato());
                mfAdm.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
                mfAdm.setString("statoPagamento", statoPagamento);
                mfAdm.setString("notaPagamento", notePagamento);
                mfAdm.setLong("id_users", this.getClifor().getId_clifor());
                mfAdm.setString("nominativo", escapeHtml(this.getClifor().getCognome()));
                mfAdm.setString("nome", escapeHtml(this.getClifor().getNome()));
                mfAdm.setString("cognome", escapeHtml(this.getClifor().getCognome()));
                mfAdm.setString("indirizzo", escapeHtml(getClifor().getIndirizzo()));
                mfAdm.setString("numero", escapeHtml(this.getClifor().getNumeroCivico()));
                mfAdm.setString("cap", escapeHtml(this.getClifor().getCapComune()));
                mfAdm.setString("citta", escapeHtml(this.getClifor().getDescrizioneComune()));
                mfAdm.setString("provincia", escapeHtml(this.getClifor().getProvinciaComune()));
                mfAdm.setString("codfisc", escapeHtml(this.getClifor().getCodFisc()));
                mfAdm.setString("piva", escapeHtml(this.getClifor().getPIva()));
                mfAdm.setString("email", escapeHtml(this.getClifor().getEMail()));

                if (this.getIndirizzoSped().trim().equals("")) {
                      if(getPresso().isEmpty())mfAdm.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()));
                    else
                        mfAdm.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()+" c/o "+getPresso()));
                    mfAdm.setString("numeroSped", escapeHtml(getClifor().getNumeroCivico()));
                    mfAdm.setString("capSped", escapeHtml(getClifor().getCapComune()));
                    mfAdm.setString("cittaSped", escapeHtml(getClifor().getDescrizioneComune()));
                    mfAdm.setString("provinciaSped", escapeHtml(getClifor().getProvinciaComune()));
                } else {
                     if(getPresso().isEmpty())mfAdm.setString("indirizzoSped", escapeHtml(getIndirizzoSped()));
                    else
                        mfAdm.setString("indirizzoSped", escapeHtml(getIndirizzoSped()+" c/o "+getPresso()));
                    mfAdm.setString("numeroSped", escapeHtml(getNumeroCivicoSped()));
                    mfAdm.setString("capSped", escapeHtml(getCapSped()));
                    mfAdm.setString("cittaSped", escapeHtml(getCittaSped()));
                    mfAdm.setString("provinciaSped", escapeHtml(getProvinciaSped()));
                }

                //COSTRUISCI ORDERFORM
                orderLine2 = "";
                totaleCosto = new DoubleOperator();
                totaleQta = 0;

                String stileRicarico = "";


                Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) enu.nextElement();
                    orderLine2 += " <tr> <td class=\"articolo\"><img src=\"" + urlBase + row.getArticoloVariante().getImgFileName(1) + "\" width=\"50\" height=\"50\" />" + row.getDescrizioneRigaCompleta() + "</td>"
                            + "<td>"+row.getImportoConSconto()+"</td>"
                            +"<td>"+row.getQuantita()+"</td>"
                            + "<td>Eu " + nf.format(row.getTotImportoRigaConSconto()) + "</td>"
                            + "</tr>\n";
                    DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
                    totaleArticolo.multiply(row.getQuantita());
                    totaleCosto.add(totaleArticolo);
                    totaleQta += row.getQuantita();
                }

                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("qta", nf.format(totaleQta));
                mfAdm.setString("iva", nf.format(getImportoIvaTotale()));
                // The admin mail shows shipping without VAT, while the customer mail uses
                // getSpeseTrasportoConIva().
                mfAdm.setString("speseSped", nf.format(getSpeseTrasporto()));
                mfAdm.setString("totale", nf.format(getImponibileTotale()));
                mfAdm.setString("totaleOrdine", nf.format(getTotaleDocumento()));
                if (this.getNotePagamento().isEmpty()){
                    mfAdm.setString("nota", escapeHtml(String.valueOf(getNote())));
                }else {
                    mfAdm.setString("nota", "<b>"+getNotePagamento() + "</b><br>" + escapeHtml(String.valueOf(getNote())));
                }
                mfAdm.setString("notaAmm", "Nota su cliente:" + escapeHtml(String.valueOf(this.getClifor().getNota())) + "\nNota su Ordine: " + escapeHtml(String.valueOf(this.getNotaAggiuntiva())));
                mfAdm.setString("codiceOrdine", getNumeroDocumentoCompleto());
                mfAdm.setString("telefono", escapeHtml(this.getClifor().getCellulare()));

                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("notaStato", notaStato);

                //MAIL AD ADMIN
                String sbjAdmin
                        = subject
                        + " - Adm Ordine n. " + getId_ordine() + " - " + getStatoOrdineWww() + " - ";
                if (isPagamentoVariato) {
                    sbjAdmin
                            += "PAGAMENTO VARIATO ";
                }
                sbjAdmin
                        += getTipoPagamento();

                String to = this.getMailTo();
                // The admin result is appended to rp rather than replacing it, so a customer-send
                // failure stays visible in the returned status.
                rp.append(mfAdm.sendMailMessageSystem(to, sbjAdmin, true));

            }

        } catch (Exception e) {
            handleDebug(e);
            rp.setStatus(false);
            rp.setMsg(e);
            System.out.println("ERRORE INVIO EMAIL:");e.printStackTrace();
        }
        // A failed status is logged at level 2 and printed, whether it came from the send or from
        // an exception.
        if (!rp.getStatus()) {
            handleDebug(rp.getMsg(),2);
            System.out.println("ERRORE INVIO EMAIL:"+rp.getMsg());
        }

        return rp;
    }

    /**
     * Escapes the five HTML-special characters in a single pass, so an '&' produced by an earlier
     * replacement is never escaped again. For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
     * Null input returns null rather than an empty string.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
