package it.quamezo.contab.servlet;

import it.quamezo.anag.Users;
import it.quamezo.art.Articolo;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.contab.RigaDocumentoPM;
import it.quamezo.contab.TipoDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet for documents: request handlers for document actions such as creating orders for
 * reservations, generating child documents, applying price lists, sending notices and
 * unlocking documents.
 */
@WebServlet(urlPatterns
        = {
            "/admin/contab/Documento.abl",
            "/admin/contab/Documento.abl.pdf"
        })
public class DocumentoSvlt
        extends _ContabSvlt {

    // For each line of the reservation document, creates a supplier order when stock is short and
    // links the line to it. Lines already taken from an order, and lines without a usual supplier,
    // add an error message to rp instead, and the loop carries on with the next line.
    public void _riordinaPrenotazione(HttpServletRequest req, HttpServletResponse res) {
        ResParm rp = new ResParm(true);
        Documento bean = new Documento(getApFull(req));
        this.fillObject(req, bean);
        RigaDocumento rd = new RigaDocumento(getApFull(req));
        Vectumerator vec = rd.findByDocumento(0L, bean.getId_documento(), "", 0, 0, 0);

        while (vec.hasMoreElements()) {
            rd = (RigaDocumento) vec.nextElement();
            if (RigaDocumentoPM.isRigaPrenotazionePrelevata(rd)) {
                ResParm rpe = new ResParm(false);
                rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " ha gia' un ordine!");

                rp.append(rpe);

            } else {
                // Variant lines use the variant's supplier and stock, other lines the article's.
                // The order of the checks differs: for a variant, a missing supplier is reported
                // even when stock is not negative; for a plain article, it is reported only when
                // stock is below zero.
                if (rd.getId_articoloVariante() != 0L) {
                    if (rd.getArticoloVariante().getId_fornitoreAbituale() == 0L) {
                        ResParm rpe = new ResParm(false);
                        rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " non ha il fornitore abituale!");

                        rp.append(rpe);
                    } else {
                        // An order is created only when effective stock is below zero. It asks for
                        // the full line quantity, not the shortfall: with stock -2 and a line
                        // quantity of 5, the order is for 5.
                        if (rd.getArticoloVariante().getQuantitaEffettivaAv() < 0.0D) {
                            rp.append(Articolo.creaOrdine(rd.getArticolo(), rd.getId_articoloVariante(), rd
                                    .getArticoloVariante().getId_fornitoreAbituale(), rd.getQuantita()));
                            // The created order comes back as the return object, and the
                            // reservation line is recorded as picked up from it with its whole
                            // quantity.
                            if (rp.getStatus()) {
                                Documento beanR = (Documento) rp.getReturnObj();
                                beanR.addRigaPrenotazionePrelevataDaOrdine(rd, rd.getQuantita());
                            }
                        }
                    }
                } else {
                    if (rd.getArticolo().getQuantitaEffettiva() < 0.0D) {
                        if (rd.getArticolo().getId_fornitoreAbituale() == 0L) {
                            ResParm rpe = new ResParm(false);
                            rpe.setMsg("L'articolo " + rd.getArticolo().getNome() + " non ha il fornitore abituale!");

                            rp.append(rpe);
                        } else {
                            rp.append(Articolo.creaOrdine(rd.getArticolo(), 0L, rd.getArticolo().getId_fornitoreAbituale(), rd
                                    .getQuantita()));
                            if (rp.getStatus()) {
                                Documento beanR = (Documento) rp.getReturnObj();
                                beanR.addRigaPrenotazionePrelevataDaOrdine(rd, rd.getQuantita());
                            }
                        }
                    }
                }
            }
        }

        // On success the per-line messages collected in rp follow the SAVE_OK text.
        if (rp.getStatus()) {
            this.sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK") + rp.getMsg());
        } else {
            this.sendMessage(req, rp.getErrMsg());
        }
        this.showBean(req, res);
    }

    public void _listaFigli(HttpServletRequest req, HttpServletResponse res) {
        this.forceJspPageRelative("documentoListaFigli.jsp", req);
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        req.setAttribute("listaFigli", new Documento(getApFull(req)).findDocumentiFiglioRiga(l_id));
        showBean(req, res);
    }

    public void _listaFigliOrdine(HttpServletRequest req, HttpServletResponse res) {
        this.caricaListaFigliPadriOrdine(req, res, 0L);
    }

    // Only child types whose tipologia is 5 change the parent. A supplier child ("F") sets repair
    // state 1; any other sets 99 and stamps today as the closing date. Other types leave the
    // document untouched and send no message.
    protected void afterCreaDocFigli(HttpServletRequest req, HttpServletResponse res, Documento bean, long l_id_tipoDocumentoFiglio) {
        TipoDocumento td = new TipoDocumento(getApFull(req));
        td.findByPrimaryKey(l_id_tipoDocumentoFiglio);
        if (td.getId_tipologiaDocumento() == 5L) {
            if (td.getFlgClienteFornitore().equals("F")) {
                bean.setFlgStatoRiparazione(1L);
            } else {
                bean.setFlgStatoRiparazione(99L);
                bean.setDataChiusura(DBAdapter.getToday());
            }

            bean.save();
            sendMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_OK"));
        }
    }

    //<editor-fold defaultstate="collapsed" desc="genera documento">
    public void _generaDocumento(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        long l_flgTipoCreazione = getRequestLongParameter(req, "flgTipoCreazione");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        this.fillObject(req, bean);
        bean.save();
        ResParm rp = new ResParm();
        long l_id_cliforFiglio = getRequestLongParameter(req, "id_clifor2");
        long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "flgEmettiFatturaScontrino");

        rp = bean.creaDocumentoFiglio(l_id_cliforFiglio, l_id_tipoDocumentoFiglio,
                (Users) getLoginUser(req), false, l_flgTipoCreazione);
        if (rp.getStatus()) {
            this.sendMessage(req, "Documento generata correttamente");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    // Like _generaDocumento, but the customer comes from id_cliforListino and the operator from
    // id_oper. When id_oper is 0 or negative, a null operator is passed.
    public void _generaDocumentoDaScontrino(HttpServletRequest req, HttpServletResponse res) {
        Users operatore = null;
        long l_id_users = getRequestLongParameter(req, "id_oper");
        long l_flgTipoCreazione = getRequestLongParameter(req, "flgTipoCreazione");
        if (l_id_users > 0L) {
            operatore = new Users(getApFull(req));
            operatore.findByPrimaryKey(l_id_users);
        }
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        this.fillObject(req, bean);
        bean.save();
        ResParm rp = new ResParm();
        long l_id_cliforFiglio = getRequestLongParameter(req, "id_cliforListino");
        long l_id_tipoDocumentoFiglio = getRequestLongParameter(req, "flgEmettiFatturaScontrino");

        rp = bean.creaDocumentoFiglio(l_id_cliforFiglio, l_id_tipoDocumentoFiglio, operatore, false, l_flgTipoCreazione);

        if (rp.getStatus()) {
            this.sendMessage(req, "Documento generata correttamente");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }
    //</editor-fold>

    public void _procediPagamento(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        ResParm rp = new ResParm();
        // DBState 0 means no row matched id_documento, so nothing is written.
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            bean.setFlgProcediPagamento(1L);
            rp = bean.superSave();
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Documento " + bean.getNumeroDocumentoCompleto() + ": Procedi pagamento OK.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    public void _aggionraSPCR(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);
        long l_flgStatoPrenotazione = getRequestLongParameter(req, "flgStatoPrenotazioneS");

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            // Moves the reservation state from the document's current value to
            // flgStatoPrenotazioneS.
            rp = bean.aggiornaStatoPrenotazione(bean.getFlgStatoPrenotazione(), l_flgStatoPrenotazione);
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Stato Prenotazione aggiornato.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        // The cmd attribute makes the list page render as a search result.
        req.setAttribute("cmd", "search");
        this.search(req, res);
    }

    public void _inviaAvviso(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            rp = bean.sendAvvisoRiparazione();
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Avviso inviato correttamente.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    public void _inviaSpedizioneAvvenuta(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        bean = new Documento(getApFull(req));
        bean.findByPrimaryKey(l_id);

        ResParm rp = new ResParm();
        if (bean.getDBState() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Codice documento non valido");
        } else {
            rp = bean.sendSpeditoMailMessage(getLang(req));
        }
        if (rp.getStatus()) {
            this.sendMessage(req, "Avviso inviato correttamente.");
        } else {
            this.sendMessage(req, rp.getMsg());
        }
        search(req, res);
    }

    // Queues the same text for every matching line of the cash document type, using search type 0
    // plus the request filters. Whitespace-only text counts as empty and queues nothing. A failure
    // on one line is only counted in j and does not stop the rest.
    public void _creaCodaSms(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumentoCR CR = new RigaDocumentoCR();
        this.fillObject(req, CR);
        CR.setId_tipoDocumento(getId_docCassa());
        CR.setFlgTipoRicerca(0L);
        RigaDocumento bean = new RigaDocumento(getApFull(req));
        Vectumerator vec = bean.findByCR(CR, 0, 0);
        String l_msg = getRequestParameter(req, "testoMessaggio").trim();
        ResParm rp = new ResParm(true);
        if (l_msg.isEmpty()) {
            rp.setStatus(false);
            rp.setMsg("ERRORE! Testo del messaggio vuoto!!");
            this.sendMessage(req, rp.getMsg());
            search(req, res);
        } else {
            int i = 0;
            int j = 0;
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                rp = row.creaCodaMessaggio(l_msg);
                if (rp.getStatus()) {
                    i++;
                } else {
                    j++;
                }
            }
            this.sendMessage(req, "Creazione coda messaggi eseguita correttamente. Messaggi creati: " + i + " messaggi NON creati: " + j);
            search(req, res);
        }
    }

    /**
     * Aggiorna il listino applicato al documento secondo il cliente indicato
     *
     * @param req request
     * @param res response
     */
    public void _applicaListino(HttpServletRequest req, HttpServletResponse res) {
        // Payment type rule: 1 when the customer has none; the receipt-with-invoice payment type
        // when the customer's type has an empty register tender code; otherwise the customer's own
        // type. The price-list customer takes precedence over the document customer.
        ApplParmFull apFull = getApFull(req);
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");

        // Existing document: saved before the price list is applied, so prices are recalculated on
        // the stored values.
        if (l_id > 0L) {
            bean = new Documento(apFull);
            bean.findByPrimaryKey(l_id);
            this.fillObject(req, bean);

            if (bean.getId_cliforListino() > 0) {
                if (bean.getCliforListino().getId_tipoPagamento() == 0) {
                    bean.setId_tipoPagamento(1L);
                } else {
                    if (bean.getCliforListino().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                        bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                    } else {
                        bean.setId_tipoPagamento(bean.getCliforListino().getId_tipoPagamento());
                    }
                }
                bean.save();
                bean.applicaListinoByClifor(bean.getCliforListino());
            } else {
                // With neither customer set, the payment type stays as filled from the request.
                if (bean.getId_clifor() > 0) {
                    if (bean.getClifor().getId_tipoPagamento() == 0) {
                        bean.setId_tipoPagamento(1L);
                    } else {
                        if (bean.getClifor().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                            bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                        } else {
                            bean.setId_tipoPagamento(bean.getClifor().getId_tipoPagamento());
                        }
                    }
                }
                bean.save();
                bean.applicaListinoByClifor(bean.getClifor());
            }

            this.sendMessage(req, "Prezzi sul documenti aggiornati secondo il listino di " + bean.getCliforListino().getDescrizioneCompleta());
        } else {
            // New document (id 0 or missing): nothing is saved. The bean is only prepared and
            // handed back to the page through the request attribute.
            bean = new Documento(apFull);

            this.fillObject(req, bean);
            if (bean.getId_cliforListino() > 0) {
                if (bean.getCliforListino().getId_tipoPagamento() == 0) {
                    bean.setId_tipoPagamento(1L);
                } else {
                    if (bean.getCliforListino().getTipoPagamento().getCodiceTenderCassa().isEmpty()) {
                        bean.setId_tipoPagamento(bean.getTipoPagamentoScontrinoConFattura().getId_tipoPagamento());
                    } else {
                        bean.setId_tipoPagamento(bean.getCliforListino().getId_tipoPagamento());
                    }
                }
            } else {
                bean.setId_tipoPagamento(1L);
            }
            req.setAttribute("bean", bean);
        }
        showBean(req, res);
    }

    /**
     * Aggiorna il listino applicato al documento secondo il cliente per listino
     *
     * @param req request
     * @param res response
     */
    public void _applicaListinoDoc(HttpServletRequest req, HttpServletResponse res) {
        Documento bean = null;
        long l_id = getRequestLongParameter(req, "id_documento");
        // Requires a stored document; the list customer is taken from the request fields filled in
        // just before saving.
        if (l_id > 0L) {
            bean = new Documento(getApFull(req));
            bean.findByPrimaryKey(l_id);
            this.fillObject(req, bean);
            bean.save();

            bean.applicaListinoByClifor(bean.getCliforListino());
            this.sendMessage(req, "Pressi sul documenti aggiornati secondo il listino di " + bean.getCliforListino().getDescrizioneCompleta());
        } else {
            this.sendMessage(req, "Attenzione! Cliente per listino non trovato");
        }
        showBean(req, res);
    }

    // Clears the arrival flag on the line, then recomputes the document's reservation state,
    // passing 0 as the new state. Both results are merged into one message.
    public void _annAssPren(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumento row = new RigaDocumento(getApFull(req));
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        row.findByPrimaryKey(l_id);
        row.setFlgPrenotazioneArrivata(0L);
        ResParm rp = row.save();
        rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));

        if (rp.getStatus()) {
            sendMessage(req, "Prenotazione riga aggiornata con successo!");
        } else {
            sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    public void _annullaSlip(HttpServletRequest req, HttpServletResponse res) {
        RigaDocumento row = new RigaDocumento(getApFull(req));
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        row.findByPrimaryKey(l_id);
        // Zeroes the count of printed slips, then recomputes the reservation state as for
        // _annAssPren.
        row.setQtaSlipStampate(0L);
        ResParm rp = row.save();
        rp.append(row.getDocumento().aggiornaStatoPrenotazione(row.getDocumento().getFlgStatoPrenotazione(), 0L));

        if (rp.getStatus()) {
            sendMessage(req, "Stampa slip azzerata. Prenotazione riga aggiornata con successo!");
        } else {
            sendMessage(req, rp.getMsg());
        }
        showBean(req, res);
    }

    // tipoDoc 0 lists child documents of the order line, 1 lists its parents. Any other value sets
    // no attribute, but the page is still shown.
    private void caricaListaFigliPadriOrdine(HttpServletRequest req, HttpServletResponse res, long tipoDoc) {
        ApplParmFull apFull = getApFull(req);
        this.forceJspPageRelative("documentoListaOrdine.jsp", req);
        long l_id = getRequestLongParameter(req, "id_rigaDocumento");
        if (tipoDoc == 0L) {
            req.setAttribute("listaFigliOrdine", new Documento(apFull).findDocumentiPrelievoOrdine(l_id));
        } else if (tipoDoc == 1L) {
            req.setAttribute("listaFigliOrdine", new Documento(apFull).findDocumentiPrelievoOrdineP(l_id));
        }
        showBean(req, res);
    }

    public void _listaPadriOrdine(HttpServletRequest req, HttpServletResponse res) {
        this.caricaListaFigliPadriOrdine(req, res, 1L);
    }

    public void _sbloccaDocumento(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = getApFull(req);
        StringBuilder sb = new StringBuilder();
        long id_documento = this.getRequestLongParameter(req, "id_documento");
        Documento bean = new Documento(apFull);
        bean.findByPrimaryKey(id_documento);
        // The unlock note grows by one line per unlock. For example, note "A" becomes
        // "A\nSbloccato da: <login>", where the login is that of the last update user.
        sb.append(bean.getNotaSblocco());
        sb.append("\nSbloccato da: " + apFull.getLastUpdUser().getLogin());
        bean.setFlgEmsta(1L);
        bean.setNotaSblocco(sb.toString());
        bean.superSave();
        showBean(req, res);

    }

    /**
     * Funzione che scorre documento/commessa cerca e calcola i tessuti di taglio
     *
     * @param req request
     * @param res response
     */
    public void _calcolaTessutiTaglio(HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");

        long l_id = getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);
        // Requires grant level 2 or more on the bean's table; below that only a message is shown
        // and nothing is saved.
        if (this.getLoginUserGrant(req, getBean(req).getTableBeanName()) < 2) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0L) {
                    this.fillObject(req, bean);
                    // The submitted values are saved first, and the fabric calculation runs only
                    // if that save succeeded, so it reads the stored values.
                    rp = bean.save();
                    if (rp.getStatus()) {
                        rp = Documento.calcolaTessutiTaglio(bean, getLang(req));
                    }

                    if (rp.getStatus()) {
                        sendMessage(req, "Calcolo tessuti effettuato");
                    } else {
                        sendMessage(req, rp.getMsg());
                    }
                    showBean(req, res);
                }
            } catch (Exception e) {
                forceMessage(req, AbMessages.getMessage(getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    /**
     * Gestisce l'invio delle email relative al documento secondo l'azione richiesta
     *
     * @param req request
     * @param res response
     */
    protected void mailOLD2(HttpServletRequest req, HttpServletResponse res) {
        // The act parameter selects the recipient. "web" sends the order mail to the customer.
        // "clifor" mails the documents to the customer's address, and "ext" to eMailInvio. An
        // empty address sends nothing.
        DocumentoCR CR = new DocumentoCR(getApFull(req));
        fillObject(req, CR);
        Documento bean = new Documento(getApFull(req));

        long l_id = this.getRequestLongParameter(req, "id_documento");

        bean.findByPrimaryKey(l_id);

        String eMail = getRequestParameter(req, "eMailInvio");
        String testoAgg = getRequestParameter(req, "testoAgg");
        if (getAct(req).equals("web")) {
            eMail = bean.getClifor().getEMail();
            ResParm rp = bean.sendOrderMailMessage(getLang(req), false, true, false);
            this.sendMessage(req, rp.getMsg());
            if (l_id > 0L) {
                showBean(req, res);
            } else {
                search(req, res);
            }
        } else {
            if (getAct(req).equals("clifor") || getAct(req).equals("ext")) {
                bean.findByPrimaryKey(l_id);
                if (getAct(req).equals("clifor")) {
                    eMail = bean.getClifor().getEMail();
                }

                // An empty testoAgg keeps the document's existing extra text.
                if (!testoAgg.isEmpty()) {
                    bean.setTestoAgg(testoAgg);
                }

                if (eMail.isEmpty()) {
                    this.sendMessage(req, "Errore! indirizzo email non valido!");
                    // Returns to the document when an id was given, otherwise to the list.
                    if (l_id != 0L) {
                        showBean(req, res);
                    } else {
                        search(req, res);
                    }
                } else {
                    CR.setId_documentoS(l_id);
                    String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
                            + req.getContextPath() + "/GetFile.abl?id=";

                    ResParm rp = bean.sendDocumentiMailMessage(CR, eMail, path);

                    if (rp.getStatus()) {
                        this.sendMessage(req, "Mail inviata con successo");
                    } else {
                        this.sendMessage(req, rp.getErrMsg());
                    }

                    if (l_id > 0L) {
                        showBean(req, res);
                    } else {
                        search(req, res);
                    }
                }
            } else {

                if (getAct(req).equals("cli")) {
                    String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort()
                            + req.getContextPath() + "/GetFile.abl?id=";
                    search(req, res);
                }
            }
        }

    }
}
