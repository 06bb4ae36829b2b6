package it.quamezo.contab;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Timestamp;
import java.text.NumberFormat;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
        CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {
    private String notePagamento;

    public ResParm sendOrderMailMessageTuttofoto(Users l_user, boolean mailAdmin, boolean mailUser,
            boolean isPagamentoVariato, boolean isSpedito) {
        String lang = l_user.getLang();
        lang = "it";
        ResParm rp = new ResParm(true);

        if (getId_tipoDocumento() == getId_docOrdineWWW()) {
            if (getTmstInvioMailOrdine() == null) {
                sendOrderEbayWarningMessage();
            }
        }

        String urlBase = getParm("CODA_MESSAGGI_IMG_URL_BASE").getTesto() + "_img/_imgArt/";

        MailProperties mp = new MailProperties();

        if (getId_documento() == 0) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Codice Documento nullo! contattare l'amministratore del sito");
            handleDebug(rp.getMsg(), 0);
            return rp;
        }

        try {
            //.. init

            int ordineInverso = getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1 ? 1 : 0;
            Documento fattura = null;
            if (isSpedito) {
                fattura = getDocumentoFiglioUno();
            }

            //--------------------------------------------------------------------------------- MAIL UTENTE
            //-- cerca testo
            String subject = getMailSubject();

            //..nf.format() per convertire double a String con i decimali gestiti
            NumberFormat nf = getNf();
            String notePagamento = "";
            String statoPagamento = "";
            String notaStato = " " + translate(getStatoOrdineWww(), lang) + " ";
            String linkOrdineDiretto = "";

            String orderLine = "";
            String orderLine2 = "";
            DoubleOperator totaleCosto = new DoubleOperator();
            double totaleQta = 0;

            statoPagamento = translate("Metodo di pagamento scelto", lang) + ": " + getTipoPagamento().getDescrizione();

            if (getStatoPagato() == 1) {
                statoPagamento += "<br>" + translate("Transazione n. ", lang) + getDescTransaction() + " " + translate("del", lang) + " " + getDataFormat().format(getDataTransaction());
            }

            if (getStatoPagato() == 2) {
                statoPagamento += "<br>" + translate("Data Pagamento", lang) + ": " + getDataFormat().format(getDataPagamento());
            }

            if (getStatoPagato() == 0) {
                if (getFlgProcediPagamento() == 1) {
                    notePagamento = getTipoPagamento().getMsgMailProcedi(lang);

                    if (getTipoPagamento().getFlgTipoPagamento() == 5) {
                        notePagamento += "<br><a href=\"" + getLinkOrdineWww() + "\">" + translate("Clicca qui", lang) + "</a>";
                    }

                } else {
                    notePagamento = getTipoPagamento().getMsgMailAspetta(lang);
                }
            } else {
                notePagamento = "";
            }

            if (l_user.isProfileNoReg()) {
                linkOrdineDiretto = "<br>" + translate("Per accedere direttamente all'ordine: ", lang);
                linkOrdineDiretto += "<a href=\"" + getLinkOrdineWwwNoReg(l_user) + "\">" + translate("Clicca qui", lang) + "</a>";
            }

            if (getFlgStatoOrdineWww() == 2) {
                notaStato = translate(getParm("MSG_ORDINE_SPEDITO").getTesto(), lang);
            }

            if (mailUser || isPagamentoVariato) {
                String mmFile = getCheckOutMailMessage(lang);
                if (isSpedito) {
                    mmFile = mmFile.replace(".html", "_spedito.html");
                }
                MailMessage mf = new MailMessage(getApFull(), mmFile);

                if (isSpedito) {
                    //dati della spedizione e tracking
                    mf.setString("dataSpedizione", getDataFormat().format(fattura.getDataSpedizione()));
                    mf.setString("corriere", fattura.getVettore().getDescrizione());
                    mf.setString("nColli", String.valueOf(fattura.getNColli()));
                    String temp = "";
                    if (getId_tipoPagamento() == 1) { //solo nel caso di contrassegno viene chiesta la quota anticipo
                        temp = "La informiamo che alla consegna, il corriere richiedera' l'importo di " + nf.format(fattura.getTotaleDocumento()) + " euro del contrassegno";
                    }
                    if (!getNotaSpedizione().isEmpty()) {
                        temp += "<br><br>" + fattura.getNotaSpedizione();
                    }
                    mf.setString("notaContrassegno", temp);

                    if (!fattura.getVettore().getLinkTracking().isEmpty() && !fattura.getTrackingSpedizione().isEmpty()) {
                        crypt(String.valueOf(fattura.getId_documento()));
                        String link = fattura.getVettore().getLinkTracking() + fattura.getTrackingSpedizione();
                        String track = "Potra' verificare la spedizione da domani mattina al seguente <a href=\"" + link + "\">link</a> ";
                        mf.setString("tracking", track);
                    }
                }
                mf.setQuestionMark(false);
                mf.setLong("id_ordine", getProgOrdineWww());
                mf.setString("stato", translate(getStatoOrdineWww(), lang));
                mf.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
                mf.setString("statoPagamento", statoPagamento);
                mf.setString("notaPagamento", notePagamento);

                mf.setLong("id_users", getClifor().getId_clifor());
                mf.setString("nome", escapeHtml(getClifor().getNome()));
                mf.setString("cognome", escapeHtml(getClifor().getCognome()));
                mf.setString("indirizzo", escapeHtml(getClifor().getIndirizzo()));
                mf.setString("numero", escapeHtml(getClifor().getNumeroCivico()));
                if (getClifor().getCapZona().isEmpty()) {
                    mf.setString("cap", escapeHtml(getClifor().getCapComune()));
                } else {
                    mf.setString("cap", escapeHtml(getClifor().getCapZona()));
                }
                mf.setString("citta", escapeHtml(getClifor().getDescrizioneComune()));
                mf.setString("provincia", escapeHtml(getClifor().getProvinciaComune()));
                mf.setString("codfisc", escapeHtml(getClifor().getCodFisc()));
                mf.setString("codSDI", escapeHtml(getClifor().getCodiceIdentificativoFE()));
                mf.setString("pec", escapeHtml(getClifor().getPec()));
                mf.setString("piva", escapeHtml(getClifor().getPIva()));
                mf.setString("email", escapeHtml(getClifor().getEMail()));
                mf.setString("nazione", getClifor().getNazione().getDescrizione(lang));

                //campi spedizione
                if (getFlgDeliveryType() == 2) {
                    mf.setString("indirizzoSped", "Presso punto di ritiro<br>" + getPudoDesc());
                } else {
                    if (getIndirizzoSped().trim().equals("")) {
                        if (getPresso().isEmpty()) {
                            mf.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()));
                        } else {
                            mf.setString("indirizzoSped", "c/o " + escapeHtml(getPresso()) + "<br>" + escapeHtml(getClifor().getIndirizzo()));
                        }
                        mf.setString("numeroSped", escapeHtml(getClifor().getNumeroCivico()));
                        if (getClifor().getCapZona().isEmpty()) {
                            mf.setString("capSped", escapeHtml(getClifor().getCapComune()));
                        } else {
                            mf.setString("capSped", escapeHtml(getClifor().getCapZona()));
                        }
                        mf.setString("cittaSped", escapeHtml(getClifor().getDescrizioneComune()));
                        mf.setString("provinciaSped", escapeHtml(getClifor().getProvinciaComune()));
                        mf.setString("nazioneSped", getClifor().getNazione().getDescrizione(lang));
                    } else {
                        if (getPresso().isEmpty()) {
                            mf.setString("indirizzoSped", escapeHtml(getIndirizzoSped()));
                        } else {
                            mf.setString("indirizzoSped", " c/o " + escapeHtml(getPresso()) + "<br>" + escapeHtml(getIndirizzoSped()));
                        }
                        mf.setString("numeroSped", escapeHtml(getNumeroCivicoSped()));
                        mf.setString("capSped", escapeHtml(getCapSped()));
                        mf.setString("cittaSped", escapeHtml(getCittaSped()));
                        mf.setString("provinciaSped", escapeHtml(getProvinciaSped()));
                        mf.setString("nazioneSped", getNazioneSped().getDescrizione(lang));
                    }
                }

                RigaDocumento row;

                Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {
                    row = (RigaDocumento) enu.nextElement();
                    String imgSrc;
                    if (row.getId_articolo() > 0) {
                        imgSrc = "<img src=\"" + urlBase + row.getArticolo().getPathImg() + row.getArticolo().getImgFileName(1) + "\" width=\"50\" height=\"50\" />";
                    } else {
                        imgSrc = "";
                    }
                    orderLine += " <tr class=\"rigaTabella\" > <tr> <td class=\"articolo\">" + imgSrc + row.getDescrizioneRigaCompleta()
                            + "</td><td>" + nf.format(row.getImponibile()) + "</td><td>" + row.getQuantita() + "</td><td> " + nf.format(row.getTotImportoRigaConSconto()) + "</td></tr>\n";
                    totaleQta += row.getQuantita();
                }

                mf.setString("orderline", orderLine);
                if (getTotaleScontiAbbuoniConIva() > 0) {
                    mf.setString("descSconto", "**** " + translate("SCONTO INCONDIZIONATO", lang) + " *****");
                    mf.setString("scontoInc", " - " + nf.format(getTotaleScontiAbbuoni()));
                }
                mf.setString("qta", nf.format(totaleQta));
                mf.setString("totale", nf.format(getImponibileTotale()));
                mf.setString("totaleOrdine", nf.format(getTotaleDocumento()));
                mf.setString("iva", nf.format(getImportoIvaTotale()));
                mf.setString("speseSped", nf.format(getSpeseTrasporto()));
                mf.setString("speseSpedIva", nf.format(getSpeseTrasportoConIva()));
                if (getNotePagamento().isEmpty()) {
                    mf.setString("nota", escapeHtml(String.valueOf(getNotaAggiuntiva())));
                } else {
                    mf.setString("nota", "<b>" + getNotePagamento() + "</b><br> " + escapeHtml(String.valueOf(getNotaAggiuntiva())));
                }

                mf.setLong("codiceOrdine", getProgOrdineWww());
                mf.setString("telefono", escapeHtml(getClifor().getCellulare() + " " + getClifor().getTelefono()));

                mf.setString("linkOrdineDiretto", linkOrdineDiretto);

                String theSubject = translate(subject, lang);
                String l_email = getClifor().getEMail();
                //... spedisci il messaggio
                if (mailUser) {
                    theSubject += " - " + translate("Ordine n.", lang) + " " + getProgOrdineWww() + " - " + translate(getStatoOrdineWww(), lang);
                }

                if (isPagamentoVariato) {
                    theSubject += translate("Ordine n.", lang) + " " + getProgOrdineWww() + " - " + translate(getStatoPrenotazione(), lang) + " - ";
                    theSubject += translate("PAGAMENTO VARIATO ", lang);
                    theSubject += getTipoPagamento().getDescrizione();
                }
                mp.put("TO", l_email);
                mp.put("BCC", getMailTo());
                mp.setProperty("FROM", getParm("FROM").getTesto());
                mp.put("SUBJECT", theSubject);
                mp.put("MSG", mf.getMessage());
                mp.setProperty("ISHTML", "true");

                rp = sendMailMessage(mp);

                if (rp.getStatus() && isSpedito) {
                    fattura.setDataInvioMailSped(getToday());
                    fattura.save();
                }

            }

            if (mailAdmin) {
                //--------------------------------------------------------------------------------- MAIL ADMIN
                String mmfAdmMessage = getCheckOutMailMessage(lang);
                mmfAdmMessage = mmfAdmMessage.replace(".html", "_Adm.html");
                MailMessage mfAdm = new MailMessage(getApFull(), mmfAdmMessage);

                mfAdm.setQuestionMark(false);
                mfAdm.setLong("id_ordine", getProgOrdineWww());
                mfAdm.setString("stato", getStato());
                mfAdm.setString("dataOrdine", getDataFormat().format(getDataDocumento()));
                mfAdm.setString("statoPagamento", statoPagamento);
                mfAdm.setString("notaPagamento", notePagamento);

                mfAdm.setLong("id_users", getClifor().getId_clifor());
                mfAdm.setLong("id_clifor", getClifor().getId_clifor());
                mfAdm.setString("nominativo", escapeHtml(getClifor().getCognome()));
                mfAdm.setString("nome", escapeHtml(getClifor().getNome()));
                mfAdm.setString("cognome", escapeHtml(getClifor().getCognome()));
                mfAdm.setString("indirizzo", escapeHtml(getClifor().getIndirizzo()));
                mfAdm.setString("numero", escapeHtml(getClifor().getNumeroCivico()));
                if (getClifor().getCapZona().isEmpty()) {
                    mfAdm.setString("cap", escapeHtml(getClifor().getCapComune()));
                } else {
                    mfAdm.setString("cap", escapeHtml(getClifor().getCapZona()));
                }
                mfAdm.setString("citta", escapeHtml(getClifor().getDescrizioneComune()));
                mfAdm.setString("provincia", escapeHtml(getClifor().getProvinciaComune()));
                mfAdm.setString("codfisc", escapeHtml(getClifor().getCodFisc()));
                mfAdm.setString("codSDI", escapeHtml(getClifor().getCodiceIdentificativoFE()));
                mfAdm.setString("pec", escapeHtml(getClifor().getPec()));
                mfAdm.setString("piva", escapeHtml(getClifor().getPIva()));
                mfAdm.setString("email", escapeHtml(getClifor().getEMail()));

                if (getFlgDeliveryType() == 2) {
                    mfAdm.setString("indirizzoSped", "Presso punto di ritiro<br>" + getPudoDesc());
                } else {
                    if (getIndirizzoSped().trim().equals("")) {
                        if (getPresso().isEmpty()) {
                            mfAdm.setString("indirizzoSped", escapeHtml(getClifor().getIndirizzo()));
                        } else {
                            mfAdm.setString("indirizzoSped", "c/o " + escapeHtml(getPresso()) + "<br>" + escapeHtml(getClifor().getIndirizzo()));
                        }
                        mfAdm.setString("numeroSped", escapeHtml(getClifor().getNumeroCivico()));
                        if (getClifor().getCapZona().isEmpty()) {
                            mfAdm.setString("capSped", escapeHtml(getClifor().getCapComune()));
                        } else {
                            mfAdm.setString("capSped", escapeHtml(getClifor().getCapZona()));
                        }
                        mfAdm.setString("cittaSped", escapeHtml(getClifor().getDescrizioneComune()));
                        mfAdm.setString("provinciaSped", escapeHtml(getClifor().getProvinciaComune()));
                        mfAdm.setString("nazioneSped", getClifor().getNazione().getDescrizione(lang));
                    } else {
                        if (getPresso().isEmpty()) {
                            mfAdm.setString("indirizzoSped", escapeHtml(getIndirizzoSped()));
                        } else {
                            mfAdm.setString("indirizzoSped", "c/o " + escapeHtml(getPresso()) + "<br>" + escapeHtml(getIndirizzoSped()));
                        }
                        mfAdm.setString("numeroSped", escapeHtml(getNumeroCivicoSped()));
                        mfAdm.setString("capSped", escapeHtml(getCapSped()));
                        mfAdm.setString("cittaSped", escapeHtml(getCittaSped()));
                        mfAdm.setString("provinciaSped", escapeHtml(getProvinciaSped()));
                        mfAdm.setString("nazioneSped", getNazioneSped().getDescrizione(lang));
                    }
                }

                orderLine2 = "";
                totaleCosto = new DoubleOperator();
                totaleQta = 0;
                String stileRicarico = "";
                Vectumerator enu = findRigheDocumento(0, 0, ordineInverso);
                while (enu.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) enu.nextElement();
                    orderLine2 += " <tr class=\"rigaTabella\"><td>" + row.getCodiceArticolo()
                            + "</td><td class=\"articolo\">" + row.getDescrizioneRigaCompleta() + " " + row.getArticolo().getCodiciAlternativi() + "</td><td>"
                            + row.getArticolo().getScaffale() + (row.getArticolo().getFlgEbay() == 1 ? " EBAY " : "")
                            + (row.getArticolo().getFlgStockOfferte() == 2 ? " OUTLET " : "")
                            + "</td><td>" + getNf0().format(row.getArticolo().getQuantita())
                            + "</td><td>" + nf.format(row.getArticolo().getCostoNetto())
                            + "</td><td>" + row.getArticolo().getRicaricoEffettivoDaCostoNetto()
                            + "</td><td>" + nf.format(row.getImponibile())
                            + "</td><td>" + nf.format(row.getSconto())
                            + "</td><td>" + getNf0().format(row.getQuantita())
                            + "</td><td>" + nf.format(row.getTotImportoRigaConSconto())
                            + "</td></tr>\n";

                    DoubleOperator totaleArticolo = new DoubleOperator(row.getImponibile());
                    totaleArticolo.multiply(row.getQuantita());
                    totaleCosto.add(totaleArticolo);

                    totaleQta += row.getQuantita();
                }

                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("qta", nf.format(totaleQta));
                mfAdm.setString("iva", nf.format(getImportoIvaTotale()));
                mfAdm.setString("speseSped", nf.format(getSpeseTrasporto()));
                mfAdm.setString("speseSpedIva", nf.format(getSpeseTrasportoConIva()));
                mfAdm.setString("totale", nf.format(getImponibileTotale()));
                mfAdm.setString("totaleOrdine", nf.format(getTotaleDocumento()));

                if (getNotePagamento().isEmpty()) {
                    mfAdm.setString("nota", escapeHtml(String.valueOf(getNotaAggiuntiva())));
                } else {
                    mfAdm.setString("nota", "<b>" + getNotePagamento() + "</b><br>" + escapeHtml(String.valueOf(getNotaAggiuntiva())));
                }

                mfAdm.setString("notaAmm", "Nota su cliente: " + String.valueOf(getClifor().getNota() + "<br>Nota su Ordine: " + escapeHtml(String.valueOf(getNotaAggiuntiva()))));
                mfAdm.setLong("codiceOrdine", getProgOrdineWww());
                mfAdm.setString("telefono", escapeHtml(getClifor().getCellulare() + " " + getClifor().getTelefono()));

                mfAdm.setString("orderline", orderLine2);
                mfAdm.setString("notaStato", notaStato);

                String sbjAdmin = subject + " - Adm Ordine n. " + getProgOrdineWww() + " - " + getStatoOrdineWww() + " - ";

                if (isPagamentoVariato) {
                    sbjAdmin += "PAGAMENTO VARIATO ";
                }
                sbjAdmin += getTipoPagamento().getDescrizione();
                String to = getMailTo();
                rp.append(mfAdm.sendMailMessageSystem(to, sbjAdmin, true));
            }
        } catch (Exception e) {
            handleDebug(e);
            rp.setStatus(false);
            rp.setMsg(e);
            System.out.println("ERRORE INVIO EMAIL:");
            e.printStackTrace();
        }

        if (!rp.getStatus()) {
            handleDebug(rp.getMsg(), 2);
            System.out.println("ERRORE INVIO EMAIL:" + rp.getMsg());
        } else {
            Timestamp tmst = getTimestamp();
            setTmstInvioMailOrdine(tmst);
            superSave();
        }

        return rp;
    }

    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
