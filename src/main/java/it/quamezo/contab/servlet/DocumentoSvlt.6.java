package it.quamezo.contab.servlet;
import it.quamezo.contab.DocFiglioPadre;
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.contab.DocumentoInterface;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.jsp.Ab;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.util.AbMessages;
import it.quamezo.util.Vectumerator;

import javax.servlet.RequestDispatcher;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet(urlPatterns = {"/admin/contab/Documento.abl", "/admin/contab/Documento.abl.pdf"})
public class DocumentoSvlt extends _ContabSvlt {

    public void _mailCommandCliForCR(HttpServletRequest req, HttpServletResponse res) {

        ApplParmFull apFull = this.getApFull(req);
        DocumentoCR CR = new DocumentoCR(apFull);
        this.fillObject(req, CR);
        CR.setFlgInvioMail(this.getRequestLongParameter(req, "flgInvioMailM"));

        Documento bean = new Documento(apFull);
        long l_id = this.getRequestLongParameter(req, "id_documento");
        String testoAgg = this.getRequestParameter(req, "testoAgg");

        bean.findByPrimaryKey(l_id);

        if (!testoAgg.isEmpty()) {
                bean.setTestoAgg(testoAgg);
        }
        CR.setId_documentoS(l_id);

        // URL base per scaricare i file da allegare alla mail
        String path = req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath() + "/GetFile.abl?id=";

        ResParm rp = bean.startInvioMailClifor(CR, path, testoAgg);
        if (rp.getStatus()) {
                sendMessage(req, "Mail inviata con successo");
        } else {
                sendMessage(req, rp.getErrMsg());
        }

        if (l_id > 0) {
                showBean(req, res);
        } else {
                search(req, res);
        }
    }

    public void _creaXmlCRFE(HttpServletRequest req, HttpServletResponse res){
        ApplParmFull apFull = this.getApFull(req);
        Documento bean = new Documento(apFull);
        DocumentoCR CR= new DocumentoCR();
        this.fillObject(req, CR);
        CR.setFlgXmlGenerato(0L);
        ResParm rp = new ResParm(true,"");
        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            this.showBean(req, res);
        } else {
            try {
                rp = bean.getFattureElettronicaXmlZip(CR);
                if(rp.getStatus()){
                    sendHtmlMsgResponse(req, res, "<a href='../../" + rp.getMsg() + "' target='_blank' download>Zip Fatture Elettroniche XML</a><br>Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
                }else{
                    sendHtmlMsgResponse(req, res, "Errori:<br>" + DBAdapter.convertStringToHtml(rp.getMsg()) + " Warning:<br>" + DBAdapter.convertStringToHtml(rp.getInfoMsg()));
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
        }
    }

    // FE singola
    public void _creaXmlRowFE(HttpServletRequest req, HttpServletResponse res)
    {
        this.getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (DocumentoInterface) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                rp = bean.getFatturaElettronicaXml();
                if (rp.getStatus()) {
                    this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " " + rp.getInfoMsg() + " creata correttamente!");
                } else {
                    this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            search(req, res);
        }
    }

    public void _impostaXmlInviatoRowFE(HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0) {
                    bean.setTmstInvioXml(DBAdapter.getTimestamp());
                    rp = bean.superSave();
                    if (rp.getStatus()) {
                        this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " impostata ad Inviata!");
                    } else {
                        this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                    }
                } else {
                    this.sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            search(req, res);
        }
    }

    public void _riapriXmlBloccatoFE(HttpServletRequest req, HttpServletResponse res) {
        this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);
        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            search(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                if (bean.getId_documento() > 0) {
                    bean.setTmstInvioXml(null);
                    rp = bean.superSave();
                    if (rp.getStatus()) {
                        this.sendMessage(req, "Fattura elettronica " + bean.getNumeroDocumentoCompleto() + " sbloccata per un nuovo invio!");
                    } else {
                        this.sendMessage(req, "ERRORE! Fattura elettronica " + bean.getNumeroDocumentoCompleto() + ": " + rp.getInfoMsg());
                    }
                } else {
                    this.sendMessage(req, "ERRORE! Codice documento a zero o documento non trovato!");
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                sendHtmlMsgResponse(req, res, e.getMessage());
            }
            this.showBean(req, res);
        }
    }

    protected String getBeanPageNameOLD(HttpServletRequest req) {
        ApplParmFull apFull = this.getApFull(req);
        long l_id_tipoDocumento = this.getRequestLongParameter(req, "id");
        if (!this.getCmd(req).equals("search") && l_id_tipoDocumento != this.getId_docPrenotazione()
                || l_id_tipoDocumento == this.getId_docPrenotazione()
                || l_id_tipoDocumento == this.getId_docRiparazione()) {

            long l_id = this.getRequestLongParameter(req, "id_documento");
            if (l_id > 0) {
                Documento bean = new Documento(apFull);
                bean.findByPrimaryKey(l_id);
                l_id_tipoDocumento = bean.getId_tipoDocumento();

                if (this.getId_docCassa() > 0 && l_id_tipoDocumento == this.getId_docCassa()) {
                    return "documentoCash";
                } else if (this.getId_docPrenotazione() > 0 && l_id_tipoDocumento == this.getId_docPrenotazione()) {
                    if (this.getCmd(req).equals("search")) {
                        return "documentoPre";
                    } else {
                        return "documento";
                    }
                } else if (this.getId_docRiparazione() > 0 && l_id_tipoDocumento == this.getId_docRiparazione()) {
                    return "documentoRip";
                } else if (this.getId_docRicevuta() > 0 && l_id_tipoDocumento == this.getId_docRicevuta()) {
                    return "documentoRic";

                } else if (bean.getTipoDocumento().getFlgTipologia() == 200L) {
                    return "documentoLav";

                } else {
                    return super.getBeanPageName(req);
                }
            } else {
                return super.getBeanPageName(req);
            }
        } else {
            return super.getBeanPageName(req);
        }
    }

    public void _ordineTaglioByArticolo(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        ResParm rp = new ResParm(true, "");
        long l_id_articolo = this.getRequestLongParameter(req, "id_articolo");

        Documento bean = new Documento(apFull);
        long l_id_tipoDocumento = bean.getId_docOrdineTaglio();
        DocumentoCR CR = new DocumentoCR(apFull);
        CR.setId_tipoDocumento(l_id_tipoDocumento);
        CR.setId_articoloDocumento(l_id_articolo);
        CR.setFlgStatoLavorazione(0L);

        Vectumerator<Documento> vecDoc = bean.findByCR(CR, 0, 0);
        boolean ordineTrovato = false;
        while (vecDoc.hasMoreElements()) {
            Documento rowDoc = vecDoc.nextElement();
            if (rowDoc.hasRigheDocumento()) {
                continue;
            }
            ordineTrovato = true;
            req.setAttribute("id_documento", rowDoc.getId_documento());
            req.setAttribute("cmd", "md");
            try {
                this.checkLangJspPage(req);

                RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/contab/Documento.abl");
                rd.forward(req, res);
            } catch (Exception e) {
                StringBuilder msg = new StringBuilder();
                if (e.getCause() != null) {
                    msg.append("Causa:\n");
                    msg.append(e.getCause().getMessage());
                    msg.append("\n");
                }
                msg.append(e.getMessage());

                this.handleDebug(e, 2);
                this.forceMessage(req, this.getJspPage(req));
                req.setAttribute("errorMsg", msg.toString());

                // avanti verso la jsp
                RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin/config/error.jsp");
                try {
                    rd.forward(req, res);
                } catch (Exception e1) {
                }
            }
            break;
        }

        if (!ordineTrovato) {
            req.setAttribute("id_tipoDocumento", l_id_tipoDocumento);
            req.setAttribute("id_articolo", l_id_articolo);
            newRecord(req, res);
        }
    }

    public void _addRigaTessuto2(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        Documento bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (Documento) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                this.fillObject(req, bean);
                rp = bean.save();
                l_id = bean.getId_documento();
                req.setAttribute("id_documento", String.valueOf(l_id));
                if (rp.getStatus()) {
                    RigaDocumento row = new RigaDocumento(apFull);
                    if (l_id != 0) {
                        long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
                        if (l_id_rigaDocumento > 0) {
                            row.findByPrimaryKey(l_id_rigaDocumento);
                        }
                        this.fillObject(req, row);
                        row.setLastUpdTmst(this.getRequestTmstParameter(req, "lastUpdTmstRow2"));
                        bean.setCurrentTab(row.getCurrentTab());
                        bean.setCurrentTabId(row.getCurrentTabId());

                        row.setId_articoloTessutoColore(this.getRequestLongParameter(req, "id_articoloTessutoColore2"));
                        row.setId_articoloTessuto(this.getRequestLongParameter(req, "id_articoloTessuto2"));
                        row.setSeriale(this.getRequestParameter(req, "seriale2"));
                        row.setDescrizioneRiga(this.getRequestParameter(req, "descrizioneRiga2"));
                        row.setMt(this.getRequestDoubleParameter(req, "mtT2"));
                        row.setKg(this.getRequestDoubleParameter(req, "kgT2"));
                        row.setFlgCodiceRiga(1L);
                        row.setId_causaleMagazzino(this.getRequestLongParameter(req, "id_causaleMagazzino2"));
                        row.setId_magFisico(this.getRequestLongParameter(req, "id_magFisico2"));
                        System.out.println(this.getRequestDoubleParameter(req, "quantita2"));
                        // crea il colore per il tessuto se non ancora presente
                        long l_id_colore = this.getRequestLongParameter(req, "id_colore2");
                        if ((l_id_colore > 0 && row.getId_articoloTessutoColore() == 0) || (row.getId_articoloTessutoColore() > 0 && l_id_colore != row.getArticoloTessutoColore().getId_colore())) {
                            if ((l_id_colore == 0 && row.getId_articoloTessutoColore() == 0) || row.getId_articoloTessuto() == 0) {
                                rp.setStatus(false);
                                rp.setMsg("Attenzione! Tessuto o Colore non selezionato!");
                            } else {
                                ArticoloTessutoColore av = new ArticoloTessutoColore(apFull);
                                if (row.getId_articoloTessutoColore() > 0) {
                                    av.findByPrimaryKey(row.getId_articoloTessutoColore());
                                } else {
                                    av.findByArticoloTessutoColore(row.getId_articoloTessuto(), l_id_colore);
                                    if (av.getId_articoloTessutoColore() == 0) {
                                        av.setId_articoloTessuto(row.getId_articoloTessuto());
                                        av.setId_colore(l_id_colore);
                                        av.save();
                                    }
                                }
                                if (av.getId_articoloTessutoColore() == 0) {
                                    rp.setStatus(false);
                                    rp.setMsg("Attenzione! Non e' stato possibile salvare il colore per il tessuto!");
                                } else {
                                    row.setId_articoloTessutoColore(av.getId_articoloTessutoColore());
                                }
                            }
                        }
                        // la descrizione della riga e' quella del colore del tessuto
                        if (row.getId_articoloTessutoColore() > 0) {
                            row.setDescrizioneRiga(row.getArticoloTessutoColore().getDescrizioneCompleta(this.getLang(req)));
                        }
                        if (rp.getStatus()) {
                            rp = Documento.addRigaDocumentoTessuto(bean, row, 1L);
                        }
                        if (!rp.getStatus()) {
                            forceMessage(req, rp.getMsg());
                        }
                        sendMessage(req, rp.getMsg());

                    } else {
                        this.sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
                    }
                    bean.findByPrimaryKey(l_id);
                    bean.setCurrentFocus("descrizioneRiga");
                    req.setAttribute("bean", bean);
                    showBean(req, res);
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    public void _codBarreDispoTessitura(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        long l_id = 0;
        Documento bean = null;
        l_id = this.getRequestLongParameter(req, "id_documento");
        bean = new Documento(apFull);
        DocumentoCR CR = new DocumentoCR();
        this.fillObject(req, CR);
        CR.setId_documentoS(l_id);

        this.sendPdf(res, bean.creaLabelDispoTessitura4x2(CR), "LabelDispoTessitura 4x2" + DBAdapter.getDayTimeTimestamp());
    }

    public void _aggiornaCapiRigaDocumentoTaglio(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        RigaDocumento rd = new RigaDocumento(apFull);
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_rigaDocumento");
        long l_qta = this.getRequestLongParameter(req, "nrNew");

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                rd.findByPrimaryKey(l_id);
                if (rd.getId_rigaDocumento() > 0) {
                    Documento bean = rd.getDocumento();
                    System.out.println(rd.getQuantita()+ " " +rd.getNr());
                    rd.setNr(l_qta);
                    rd.setQuantita(l_qta);
                    rp = Documento.addRigaDocumento(bean, rd);
                    if (rp.getStatus()) {
                        Vectumerator<DocFiglioPadre> vec = bean.findDocFiglioPadreByFiglio();
                        if(vec.hasMoreElements() ){
                            Documento docDisposizioneTaglio = ((DocFiglioPadre)vec.nextElement()).getDocumentoPadre();
                            System.out.println(docDisposizioneTaglio.getNumeroDocumentoCompleto());
                            rp = docDisposizioneTaglio.ricalcolaDisposizioneTaglio();
                        }
                        if (rp.getStatus()) {
                            this.sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("Articolo aggiornato correttamente"));                          
                        } else {
                            this.sendHtmlMsgResponse(req, res, Ab.formatBeanMsg(rp.getMsg()));
                        }
                    } else {
                        sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("ERRORE! " + rp.getMsg()));
                    }

                } else {
                    sendHtmlMsgResponse(req, res, Ab.formatBeanMsg("Attenzione! Riga Documento non trovata!"));
                }
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    // Carica la riga documento selezionata per la modifica
    public void _modRigaArticolo(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        DocumentoInterface bean = null;
        ResParm rp = new ResParm(true, "");
        long l_id = this.getRequestLongParameter(req, "id_documento");
        bean = (DocumentoInterface) this.getBean(req);

        if (this.getLoginUserGrant(req, this.getBean(req).getTableBeanName()) < 2L) {
            this.sendGrantMessage(req, "Permessi di scrittura mancanti");
            showBean(req, res);
        } else {
            try {
                bean.findByPrimaryKey(l_id);
                RigaDocumento row = new RigaDocumento(apFull);
                if (this.getRequestLongParameter(req, "id_rigaDocumento") != 0) {
                    this.fillObject(req, row);
                    long l_id_rigaDocumento = this.getRequestLongParameter(req, "id_rigaDocumento");
                    row.findByPrimaryKey(l_id_rigaDocumento);
                    bean.setCurrentTab(row.getCurrentTab());
                    bean.setCurrentTabId(row.getCurrentTabId());
                    req.setAttribute("bean2", row);
                    if (bean.getTipoDocumento().getFlgTipologia() == 201L) {
                        long l_id_rdTessuto = this.getRequestLongParameter(req, "id_rigaDocumentoTessutoA");
                        RigaDocumento rdt = new RigaDocumento(apFull);
                        rdt.findByPrimaryKey(l_id_rdTessuto);
                        req.setAttribute("beanRDTessuto", rdt);
                        req.setAttribute("id_rigaDocumentoTessutoA", rdt.getId_rigaDocumentoTessutoA());
                    }
                    if (row.getFlgReso() == 1L) {
                        bean.setFlgInserisciReso(1L);
                        req.setAttribute("bean", bean);
                    }
                    bean.setFlgAutoAdd(0L);
                    req.setAttribute("bean", bean);
                    sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_OK"));
                } else {
                    sendMessage(req, AbMessages.getMessage(this.getLocale(req), "READ_FAIL"));
                }
                showBean(req, res);
            } catch (Exception e) {
                this.forceMessage(req, AbMessages.getMessage(this.getLocale(req), "SAVE_FAIL"));
                showBean(req, res);
            }
        }
    }

    public void _dissociaOrdineTaglio(HttpServletRequest req, HttpServletResponse res) {
        ApplParmFull apFull = this.getApFull(req);
        String l_lang = this.getLang(req);
        long l_id = this.getRequestLongParameter(req, "id_docFiglioPadre");
        DocFiglioPadre bean = new DocFiglioPadre(apFull);
        ResParm rp = new ResParm();

        bean.findByPrimaryKey(l_id);
        if (bean.getId_docFiglioPadre() > 0) {
            rp = bean.delete();
        }

        if (rp.getStatus()) {
            this.sendMessage(req, bean.translate("Ordine scollegato correttamente", l_lang));
        } else {
            this.sendMessage(req, bean.translate("Errore! Impossibile scollegare ordine di taglio: " + rp.getMsg(), l_lang));
        }
        showBean(req, res);
    }
}
