package it.quamezo.contab;
import it.quamezo.anag.RegCassa;
import it.quamezo.cart.Cart;
import it.quamezo.caship.BarcodeCash;
import it.quamezo.caship.EpsonCash;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;

/*
 * Builds and sends order e-mails (customer and administrator copies), builds the checkout
 * message template, and prints fiscal or non-fiscal till receipts on the cash register.
 */
public class Documento extends _ContabAdapter implements Serializable,AddImgInterface,DocumentoInterface,CrontabInterface,FatturaElettronicaInterface,FEDatiTrasportoInterface  {

    private String notePagamento;
    private double contanti;

    @Override
    public ResParm sendOrderMailMessage(String lang,boolean mailAdmin,boolean mailUser,boolean isPagamentoVariato){

        ResParm rp=new ResParm(true);
        // A zero id means the document has no identity yet, so no mail is built and the caller
        // gets a failed ResParm.
        if (this.getId_documento() == 0) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Codice Documento nullo! contattare  l'amministratore del sito");
            this.handleDebug(rp.getMsg(),0);
            return rp;
        }
        try {
            int ordineInverso=0;
            // A print-ordering flag of 1 asks findRigheDocumento for the rows in reverse order.
            // Both mail copies use the same order.
            if (this.getTipoDocumento().getFlgOrdinamentoRigheStampa()==1) ordineInverso=1;
            String subject = this.getMailSubject();
            NumberFormat nf = getNf();
            String orderLine = new String();
            String orderLine2 = new String();
            DoubleOperator totaleCosto = new DoubleOperator();
            double totaleQta=0;
            String statoPagamento = "";
            String notePagamento = "";
            String notaStato="";
            statoPagamento = "Metodo di pagamento scelto: " + this.getTipoPagamento().getDescrizione();
            // Payment state 1 adds the transaction reference, 2 adds the payment date, and 0
            // (unpaid) picks the "proceed" or "wait" note from the payment type. Any other state
            // leaves the note empty.
            if (this.getStatoPagato() == 1L) {
                statoPagamento = statoPagamento + "<br>Transazione n. " + this.getDescTransaction() + " del " + this.getDataFormat().format(this.getDataTransaction());
            }
            if (this.getStatoPagato() == 2L) {
                statoPagamento = statoPagamento + "<br>Data Pagamento: " + this.getDataFormat().format(this.getDataPagamento()) ;
            }
            if (this.getStatoPagato() == 0L) {
                if (this.getFlgProcediPagamento() == 1L) {
                    notePagamento = this.getTipoPagamento().getMsgMailProcedi(lang);
                    // Payment type 5 adds a link carrying the encrypted order id, so the customer
                    // can reopen the order to pay.
                    if (this.getTipoPagamento().getFlgTipoPagamento()==5L){
                        notePagamento=notePagamento+"<br><a href=\"http://"+this.getWwwAddressParm()+"/Ordine.abl?tfCzy="+this.getId_ordineCript()+"\">Clicca qui</a>";
                    }
                } else notePagamento = this.getTipoPagamento().getMsgMailAspetta(lang);
            }else notePagamento="";

            if (this.getFlgStatoOrdineWww()== 2L)
                notaStato=this.getParm("MSG_ORDINE_SPEDITO").getTesto();

            // The customer message is built even when only isPagamentoVariato is set, because the
            // payment-changed notice reuses it and is sent to getMailTo, not to the customer.
            if (mailUser ||  isPagamentoVariato){
                MailMessage mf = new MailMessage(this.getApFull(), this.getCheckOutMailMessage(lang));

                mf.setQuestionMark(false);
                mf.setString("id_ordine", String.valueOf(this.getId_ordine()));
                mf.setString("stato", this.getStato());
                mf.setString("dataOrdine", this.getDataFormat().format(this.getDataDocumento()));
                mf.setString("statoPagamento", statoPagamento);
                mf.setString("notaPagamento", notePagamento);


                mf.setLong("id_users", this.getClifor().getId_clifor());
                mf.setString("nominativo", escapeHtml(this.getClifor().getCognome()));
                mf.setString("nome", escapeHtml(this.getClifor().getNome()));
                mf.setString("cognome", escapeHtml(this.getClifor().getCognome()));
                mf.setString("indirizzo", escapeHtml(this.getClifor().getIndirizzo()));
                mf.setString("numero",escapeHtml(this.getClifor().getNumeroCivico()));
                String capComune=this.getClifor().getCapComune();
                // A non-empty zone postal code takes precedence over the municipality one, but
                // only for the customer's own address. The shipping fallback below always uses the
                // municipality code.
                if (!this.getClifor().getCapZona().isEmpty()) capComune=this.getClifor().getCapZona();
                mf.setString("cap", escapeHtml(capComune));
                mf.setString("citta", escapeHtml(this.getClifor().getDescrizioneComune()));
                mf.setString("nazione", this.getClifor().getNazione().getDescrizione(lang));
                mf.setString("provincia", escapeHtml(this.getClifor().getProvinciaComune()));
                mf.setString("codfisc", escapeHtml(this.getClifor().getCodFisc()));
                mf.setString("piva", escapeHtml(this.getClifor().getPIva()));
                mf.setString("email", escapeHtml(this.getClifor().getEMail()));

                // A blank shipping address, even one of only spaces, means the goods ship to the
                // customer's own address. In both cases a non-empty "presso" is appended as " c/o
                // ...".
                if (this.getIndirizzoSped().trim().equals("")) {
                    if (this.getPresso().isEmpty()) mf.setString("indirizzoSped", escapeHtml(this.getClifor().getIndirizzo()));
                    else mf.setString("indirizzoSped", escapeHtml(this.getClifor().getIndirizzo()+" c/o "+ this.getPresso()));
                    mf.setString("numeroSped", escapeHtml(this.getClifor().getNumeroCivico()));
                    mf.setString("capSped", escapeHtml(this.getClifor().getCapComune()));
                    mf.setString("cittaSped", escapeHtml(this.getClifor().getDescrizioneComune()));
                    mf.setString("provinciaSped", escapeHtml(this.getClifor().getProvinciaComune()));
                    mf.setString("nazioneSped", this.getClifor().getNazione().getDescrizione(lang));
                }
                else {
                    if (this.getPresso().isEmpty()) mf.setString("indirizzoSped", escapeHtml(this.getIndirizzoSped()));
                    else mf.setString("indirizzoSped", escapeHtml(this.getIndirizzoSped()+" c/o "+ this.getPresso()));
                    mf.setString("numeroSped", escapeHtml(this.getNumeroCivicoSped()));
                    mf.setString("capSped", escapeHtml(this.getCapSped()));
                    mf.setString("cittaSped", escapeHtml(this.getCittaSped()));
                    mf.setString("provinciaSped", escapeHtml(this.getProvinciaSped()));
                    mf.setString("nazioneSped", this.getNazioneSped().getDescrizione(lang));
                }
                RigaDocumento documento = null;
                Vectumerator enu = this.findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {

                    documento = (RigaDocumento) enu.nextElement();

                    orderLine += " <tr class=\"rigaTabella\" ><td width=\"40%\"> " +documento.getDescrizioneRigaCompleta() +
                            "</td><td width=\"20%\" align=\"right\"> " + nf.format(documento.getImponibile()) +
                            "</td><td width=\"10%\"  align=\"right\"> " + nf.format(documento.getSconto()) +
                            "</td><td width=\"8%\"  align=\"right\">  " + documento.getQuantita() +
                            "</td><td width=\"15%\"  align=\"right\"> " + nf.format(documento.getTotImponibileRigaConSconto()) + "</td></tr>\n";
                    totaleQta += documento.getQuantita();
                }


                mf.setString("orderline", orderLine);
                // The discount placeholders are filled only when the discount is above zero;
                // otherwise they stay unset in the template.
                if (this.getTotaleScontiAbbuoniConIva()>0) {
                    mf.setString("descSconto","**** "+this.translate("SCONTO INCONDIZIONATO",lang)+" *****");
                    mf.setString("scontoInc"," - "+nf.format(this.getTotaleScontiAbbuoniConIva()));
                }
                mf.setString("qta", nf.format(totaleQta));
                mf.setString("totale", nf.format(getImponibileTotale()));
                mf.setString("totaleOrdine", nf.format(getTotaleDocumento()));
                mf.setString("iva", nf.format(getImportoIvaTotale()));
                mf.setString("speseSped", nf.format(getSpeseTrasporto()));
                mf.setString("nota", escapeHtml(String.valueOf(getNote())));
                mf.setString("notaStato", notaStato);
                mf.setString("codiceOrdine", String.valueOf(getId_ordine()));
                mf.setString("telefono", escapeHtml(this.getClifor().getCellulare()));

                String theSubject=subject;
                if (mailUser) {
                    // rp is replaced by the customer send result, so a failure here is only kept
                    // if later sends append to it rather than overwrite it.
                    rp= mf.sendMailMessageSystem(this.getClifor().getEMail(), theSubject+" - Ordine n. "+String.valueOf(this.getId_ordine()+" - "+this.getStatoPrenotazione()), true);
                }
                if (isPagamentoVariato) {
                    // theSubject is extended only after the customer mail has gone out, so the
                    // customer subject never carries the payment-changed text.
                    theSubject+=" - Ordine n. "+String.valueOf(this.getId_ordine())+" - "+this.getStato()+" - ";
                    theSubject+="PAGAMENTO VARIATO ";
                    theSubject+=this.getTipoPagamento();
                    rp.append(mf.sendMailMessageSystem(this.getMailTo(),theSubject ,false));
                }
            }
            if (mailAdmin) {

                // The administrator mail uses the same checkout template as the customer mail,
                // filled separately.
                String mmfAdmMessage = this.getCheckOutMailMessage(lang);
                MailMessage mfAdm = new MailMessage(this.getApFull(), mmfAdmMessage);

                mfAdm.setQuestionMark(false);
                mfAdm.setString("id_ordine", String.valueOf(this.getId_ordine()));
                mfAdm.setString("stato", this.getStato());
                mfAdm.setString("dataOrdine", this.getDataFormat().format(this.getDataDocumento()));
                mfAdm.setString("statoPagamento", statoPagamento);
                mfAdm.setString("notaPagamento", notePagamento);

                mfAdm.setLong("id_users", this.getClifor().getId_clifor());
                mfAdm.setString("nominativo", escapeHtml(this.getClifor().getCognome()));
                mfAdm.setString("nome", escapeHtml(this.getClifor().getNome()));
                mfAdm.setString("cognome", escapeHtml(this.getClifor().getCognome()));
                mfAdm.setString("indirizzo", escapeHtml(this.getClifor().getIndirizzo()));
                mfAdm.setString("numero",escapeHtml(this.getClifor().getNumeroCivico()));
                mfAdm.setString("cap", escapeHtml(this.getClifor().getCapComune()));
                mfAdm.setString("citta", escapeHtml(this.getClifor().getDescrizioneComune()));
                mfAdm.setString("provincia", escapeHtml(this.getClifor().getProvinciaComune()));

                mfAdm.setString("codfisc", escapeHtml(this.getClifor().getCodFisc()));
                mfAdm.setString("piva", escapeHtml(this.getClifor().getPIva()));
                mfAdm.setString("email", escapeHtml(this.getClifor().getEMail()));
                if (this.getIndirizzoSped().trim().equals("")) {
                    if (this.getPresso().isEmpty()) mfAdm.setString("indirizzoSped", escapeHtml(this.getClifor().getIndirizzo()));
                    else mfAdm.setString("indirizzoSped", escapeHtml(this.getClifor().getIndirizzo()+" c/o "+ this.getPresso()));

                    mfAdm.setString("numeroSped", escapeHtml(this.getClifor().getNumeroCivico()));
                    mfAdm.setString("capSped", escapeHtml(this.getClifor().getCapComune()));
                    mfAdm.setString("cittaSped", escapeHtml(this.getClifor().getDescrizioneComune()));
                    mfAdm.setString("provinciaSped", escapeHtml(this.getClifor().getProvinciaComune()));
                }
                else {
                    if (this.getPresso().isEmpty()) mfAdm.setString("indirizzoSped", escapeHtml(this.getIndirizzoSped()));
                    else mfAdm.setString("indirizzoSped", escapeHtml(this.getIndirizzoSped()+" c/o "+ this.getPresso()));
                    mfAdm.setString("numeroSped", escapeHtml(this.getNumeroCivicoSped()));
                    mfAdm.setString("capSped", escapeHtml(this.getCapSped()));
                    mfAdm.setString("cittaSped", escapeHtml(this.getCittaSped()));
                    mfAdm.setString("provinciaSped", escapeHtml(this.getProvinciaSped()));
                }
                // Both accumulators are reset here because the customer block may already have run
                // and added its quantities to totaleQta; without the reset the administrator copy
                // would count every row twice.
                orderLine2 = "";
                totaleCosto = new DoubleOperator();
                totaleQta = 0;
                RigaDocumento row = null;
                String stileRicarico = "";

                Vectumerator enu = this.findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {
                    row = (RigaDocumento) enu.nextElement();

                    orderLine2 += "<td width=\"40%\"> " + row.getDescrizioneRigaCompleta() +
                            "</td><td width=\"20%\" align=\"right\"> " + nf.format(row.getImponibile()) +
                            "</td><td width=\"10%\"  align=\"right\"> " + nf.format(row.getSconto()) +
                            "</td><td width=\"8%\"  align=\"right\">  " + row.getQuantita() +
                            "</td><td width=\"15%\"  align=\"right\"> " + nf.format(row.getTotImponibileRigaConSconto()) + "</td></tr>\n";
                    DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
                    totaleArticolo.multiply(row.getQuantita());
                    totaleCosto.add(totaleArticolo);
                    totaleQta += row.getQuantita();
                }
                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("qta", nf.format(totaleQta));

                mfAdm.setString("iva", nf.format(getImportoIvaTotale()));
                mfAdm.setString("speseSped", nf.format(getSpeseTrasporto()));
                mfAdm.setString("totale", nf.format(getImponibileTotale()));
                mfAdm.setString("totaleOrdine", nf.format(getTotaleDocumento()));
                mfAdm.setString("nota", escapeHtml(String.valueOf(getNote())));
                // The administrator copy alone carries the customer note, order note and mail
                // note, joined by newlines and escaped as one string.
                mfAdm.setString("notaAmm", escapeHtml("Nota su cliente:" + String.valueOf(this.getClifor().getNota() + "\nNota su Ordine: " + this.getNotaAggiuntiva() + "\nNota Mail: " + this.getNotaMail())));
                mfAdm.setString("codiceOrdine", String.valueOf(getId_ordine()));
                mfAdm.setString("telefono", escapeHtml(this.getClifor().getCellulare()));
                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("notaStato", notaStato);
                String sbjAdmin = subject;
                sbjAdmin += " - Adm Ordine n. " + String.valueOf(this.getId_ordine()) + " - " + this.getStato() + " - ";
                if (isPagamentoVariato) sbjAdmin += "PAGAMENTO VARIATO ";
                sbjAdmin += this.getTipoPagamento();
                String to=this.getMailTo();
                rp.append(mfAdm.sendMailMessageSystem(to,sbjAdmin ,true));
            }

        }
        catch (Exception e) {
            this.handleDebug(e);
            rp.setStatus(false);
            rp.setMsg(e);
            System.out.println("ERRORE INVIO EMAIL:");
            e.printStackTrace();
        }
        // Send failures that did not throw are logged here as well as exceptions caught above.
        if (!rp.getStatus()) {
            this.handleDebug(rp.getMsg(),2);
            System.out.println("ERRORE INVIO EMAIL:"+rp.getMsg());
        }
        return rp;

    }

    @Override
    public String getCheckOutMailMessage(String lang){
        // An empty language falls back to "it", while a null language adds no suffix at all. The
        // suffix goes before the last dot of the whole path, so "checkout.html" with "EN" becomes
        // "checkout_en.html". A path whose only dot is at position 0, or that has no dot, is
        // returned unchanged.
        if (lang!=null && lang.isEmpty()) lang="it";
        String temp= this.getDocBase()+this.getParm(Cart.P_CHECKOUTMSG).getTesto();
        if (lang!=null && !lang.isEmpty()){
            int dot=temp.lastIndexOf(".");
            if (dot>0) temp=temp.substring(0,dot)+"_"+lang.toLowerCase()+temp.substring(dot);
        }
        return temp;
    }
    @Override
    public String getId_ordineCript(){
        return this.crypt(String.valueOf(this.getId_ordine()));
    }

    /**
     * Null comes back as null; otherwise the five HTML-significant characters are replaced, e.g.
     * "A & <B>" becomes "A &amp; &lt;B&gt;".
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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


    @Override
    public ResParm stampaScontrinoEpson(boolean isFiscale,RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        boolean footerFirma = false;
        BarcodeCash bc=null;
        // Amounts always show exactly two decimals in the default locale, e.g. 5 gives "5.00" or
        // "5,00".
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        EpsonCash ep;
        // The receipt mode is chosen only by the second constructor argument: 1 for fiscal, 2 for
        // non-fiscal.
        if (isFiscale) {
            ep = new EpsonCash(1L, 1,l_regCassa.getIpCassa());
        } else {
            ep = new EpsonCash(1L, 2,l_regCassa.getIpCassa());
        }

        Vectumerator vec = new RigaDocumento(this.getApFull()).findByDocumento(0L, this.getId_documento(), "", 0, 0, 0);
        RigaDocumento row;
        while (vec.hasMoreElements()) {
            row = (RigaDocumento) vec.nextElement();
            String reparto = row.getReparto().getSiglaEpson() + row.getReparto().getDescrizione();
            StringBuffer temp=new StringBuffer();
            // The full form puts the variant description in front when a variant id is set, and
            // the article description otherwise, followed by the serial if present.
            if(row.isDescScontrinoFull()){
                temp.append(" ");
                if (row.getId_articoloVariante()!=0) temp.append(row.getArticoloVariante().getDescrizioneCompleta());
                else temp.append(row.getArticolo().getDescrizioneCompleta());
                if (!row.getSeriale().isEmpty()){
                    temp.append(" ");
                    temp.append(row.getSeriale());
                }
            }
            temp.append(" ");
            temp.append(row.getDescrizioneRiga());
            String desc=temp.toString().trim();
            //sostituisco l'entita' html dell'euro
            desc=desc.replaceAll("&euro;","euro");

            // Rows with a negative net amount never print as articles. They become refunds when
            // the row is a return or the article carries the negative flag, and a discount line
            // otherwise.
            if (row.getImportoConSconto() < 0) {
                if ((row.getFlgReso() == 1L ) ||(row.getArticolo().getFlgNegativo()==1L))  // gestione dei resi e degli articoli negativi
                    ep.addRefund(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 4L);
                else
                    ep.addDiscoutUplift(desc, row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 3L);
            }
            else {
                //costruisco il sottocampo vuoto
                String notaRigaDocumento=row.getNotaRigaDocumento()+" ";
                // The row note keeps a trailing space so the serial text that may follow does not
                // run into it.
                String descrizioneAggiuntiva="";
                //se l'iva non e' quella standard di vendita riporto l'iva (fiscale) o lo sconto applicato
                if (this.getCodiceIvaVendStd() != row.getIva().getId_iva()){

                    if (isFiscale) {
                        descrizioneAggiuntiva = DBAdapter.spaceRight(row.getIva().getDescrizione(),37)+notaRigaDocumento;
                        if (!row.getSeriale().isEmpty()) {
                            descrizioneAggiuntiva+=DBAdapter.spaceRight("S/N "+row.getSeriale(),37);
                        }
                    }
                    else {
                        if (row.getSconto()>0){
                            descrizioneAggiuntiva=DBAdapter.spaceRight("SCONT0 APPLICATO "+nf.format(row.getSconto())+"%",37)+notaRigaDocumento;
                            if (!row.getSeriale().isEmpty()) {
                            descrizioneAggiuntiva+=DBAdapter.spaceRight("S/N "+row.getSeriale(),37);
                        }
                        }
                        else {
                            descrizioneAggiuntiva=notaRigaDocumento;
                            if (!row.getSeriale().isEmpty()) {
                            descrizioneAggiuntiva+=DBAdapter.spaceRight("S/N "+row.getSeriale(),37);
                        }
                        }
                    }
                }
                else {
                    descrizioneAggiuntiva=notaRigaDocumento;
                    if (!row.getSeriale().isEmpty()) {
                            descrizioneAggiuntiva+=DBAdapter.spaceRight("S/N "+row.getSeriale(),37);
                        }
                }
                if (isFiscale){
                    // On a fiscal receipt a discounted row prints at its gross amount, followed by
                    // a separate discount line for the discount amount. Undiscounted rows print
                    // the net amount directly.
                    if (row.getSconto() > 0){
                         ep.addArticle(desc, row.getQuantita(), row.getImporto(), false, row.getReparto().getSiglaEpson(), descrizioneAggiuntiva);
                         ep.addDiscoutUplift("SCONT0 "+row.getSconto()+"%", row.getImportoSconto(), false, row.getReparto().getSiglaEpson(), 3L);
                    }
                    else ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descrizioneAggiuntiva);
                }
                else {
                    // bc is cleared for every row so a barcode built for an earlier row is not
                    // attached to this one.
                    bc=null;
                    // A barcode is printed only when the article type asks for it and the row has
                    // barcode text. Any such row also turns on the signature block in the footer.
                    if ((row.getArticolo().getTipo().getFlgStampaBarcode()==1)&&(!row.getNotaBarcode().isEmpty())){
                        footerFirma=true;
                         bc=new BarcodeCash();
                         bc.setPosizione(10L);
                         bc.setLarghezza(2L);
                         bc.setAltezza(66L);
                         bc.setPosizioneTesto(BarcodeCash.POSIZIONE_TESTO_SOTTO);
                         bc.setFontTesto(BarcodeCash.FONT_C);
                         bc.setTipoBarcode(BarcodeCash.BARCODE_CODE39);
                         bc.setCode(row.getNotaBarcode());
                    }
                        System.out.println(desc+"\n"+descrizioneAggiuntiva);
                        ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descrizioneAggiuntiva,bc);
                }

            }
        }

        //gestione del contante versato
        DoubleOperator importoPagatoD=new DoubleOperator(this.getContanti());
        importoPagatoD.add(this.getAcconto());
        double importoPagato=importoPagatoD.getResult();
        // The amount handed over is cash plus deposit, raised to the document total when it falls
        // short, so the payment line never shows less than is due. Cash 20 plus deposit 10 against
        // a total of 45 sends 45; cash 50 against 45 sends 50.
        if (importoPagato<getTotaleDocumento()) importoPagato=getTotaleDocumento();
        
        ep.addTotal(this.getTipoPagamento().getDescrizione(), importoPagato, Long.valueOf(this.getTipoPagamento().getCodiceCassaEpson()));


        String leNote = "";
        // The footer note joins the deposit, fidelity card and document note, and is printed only
        // when something is left.
        if (this.getAcconto() > 0) {
            // Replacing "." with "," turns dot-decimal output into the comma form, e.g. 12.5
            // prints as "12,50".
            leNote = "ACCONTO EURO " + String.valueOf(nf.format(this.getAcconto())).replace(".", ",");
        }
        if (!this.getCliforListino().getCodiceCartaFidelity().isEmpty()) {
            leNote += "Fidelity Card: " + this.getCliforListino().getCodiceCartaFidelity()+" "+this.getCliforListino().getDescrizioneCompleta()+" LISTINO "+this.getCliforListino().getListino().getDescrizione();
        }
        if (!this.getNote().isEmpty()) {
            leNote += " " + this.getNote();
            leNote = leNote.trim();
        }
        if (leNote.length() > 0) {
            ep.addMessageFooter(leNote);
        }
        if (footerFirma){
            ep.addMessageFooter("  ");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("FIRMA PER CONVALIDA");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("____________________________");
            ep.addMessageFooter("  ");
            
        }
        // A fiscal receipt puts the document number and operator in the footer, plus the promo
        // text when configured. A non-fiscal receipt puts them in the body.
        if (isFiscale){
            ep.addMessageFooter("N. DOCUMENTO "+this.getProgDocumento()+"/"+this.getId_esercizio());
            ep.addMessageFooter("OP. "+this.getId_users());
            if (!this.getParm("CASSA_STAMPA_PROMO").isEmpty()){
                    ep.addMessageFooter("  ");
                    ep.addMessageFooter(this.getParm("CASSA_STAMPA_PROMO").getTesto());
            }
        }
        else {
            ep.addMessageBody("N. DOCUMENTO "+this.getProgDocumento()+"/"+this.getId_esercizio());
            ep.addMessageBody("OP. "+this.getId_users());
        }
        rp = ep.stampa();
        // Only a successful fiscal print records the printer's reply, stamped with the current
        // time, on the document.
        if (rp.getStatus() && isFiscale) {
                Calendar cal = Calendar.getInstance();
                Timestamp ts=new Timestamp(cal.getTimeInMillis());
                rp.append(this.aggiornaEchoScontrino(rp.getMsg() + " - " + ts.toString()));
        }
        // The register display is updated when either display parameter holds text.
        if (!this.getParm("CASSA_STAMPA_DISPLAY").getTesto().isEmpty() || !this.getParm("CASSA_STAMPA_DISPLAY1").getTesto().equals("")) {
                stampaDisplayCassa(l_regCassa,this.getParm("CASSA_STAMPA_DISPLAY").getTesto(),this.getParm("CASSA_STAMPA_DISPLAY1").getTesto(),5);
        }
        return rp;
    }
    /**
     * Always reports success without printing anything.
     */
    public ResParm stampaScontrinoSiemens(boolean isFiscale,RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        return rp;
    }
    //GET SET
    public double getContanti() {
        return contanti;
    }
    public void setContanti(double contanti) {
        this.contanti = contanti;
    }



    private long flgRitiroNegozio;

    public long getFlgRitiroNegozio() {
        return flgRitiroNegozio;
    }

    public void setFlgRitiroNegozio(long flgRitiroNegozio) {
        this.flgRitiroNegozio = flgRitiroNegozio;
    }

}
