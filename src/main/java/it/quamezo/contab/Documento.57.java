package it.quamezo.contab;
import it.quamezo.anag.Clifor;
import it.quamezo.anag.DestinazioneDiversa;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.anag.Users;
import it.quamezo.cart.Cart;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    //parametri per WWW
    private String notaMail;
    private long flgWwwTipoOrdine;
    private double wwwCostoOrdine;


    private double wwwCostoSpedizione;

        public ResParm startInvioMailClifor (DocumentoCR CR, String path, String testoAgg) {
        // Only one mailing thread may run. The call returns at once and the mails are sent in the
        // background.
        if (!isThreadAttivo()) {                      
             new ThreadSendMailClifor(CR,path, testoAgg);
            return new ResParm (true ,"Thread Invio Mail a clienti avviato");
        } else {
             return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }        
    }

    public ResParm creaDocumentoFiglioDaDisposizioniTessitura(long l_id_clifor, long l_id_tipoDocumentoFiglio, Users operatore, boolean creaBozza, long l_flgTipoCreazioneRiga, HashMap<Long, Documento> hsDdtDaFatturare) {
        // A zero customer means the child goes to this document's own customer.
        if (l_id_clifor == 0) {
            l_id_clifor = getId_clifor();
        }
        final String TAG_THREAD_MSG = "CREAZIONE FT TESSITURA";
        // Progress is shown under this tag while the method runs and removed at the end.
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, getClifor().getCognomeNome() + " " + getNumeroDocumentoCompleto());
        // Documents that must be picked cannot generate children this way.
        if (getTipoDocumento().getFlgObbligoPrelievo() == 1) {
            return new ResParm(false, "ERRORE! Figlio non generabile. Documento con obbligo di prelievo");
        }
        //controlla se ci sono rig nel doc da prelevare
        long righeCreate = 0;
        ResParm rp = new ResParm();
        ResParm rpRow = new ResParm();
        if (getDBState() == 1) {            
            TipoDocumento tdGen = new TipoDocumento(getApFull());
            tdGen.findByPrimaryKey(l_id_tipoDocumentoFiglio);
            LavPezza lavPezza = new LavPezza(getApFull());
            if (!isDocumentoFiglioCreabile()) {
                rp.setStatus(false);
                rp.setMsg("Errore! Documento figlio non creabile...");
            } else {
                if (!getTipoDocumento().isTipoDocGenerabile(l_id_tipoDocumentoFiglio)) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! Il tipo di documento " + tdGen.getDescrizioneCompleta() + " non è generabile!");
                } else {
                    //cerca se esiste un documento Bozza tipoDocumento, clifor,flgPrelievo
                    TipoDocumento tdf = new TipoDocumento(getApFull());
                    tdf.findByPrimaryKey(l_id_tipoDocumentoFiglio);
                    Documento doc = new Documento(getApFull());
                    // With creaBozza an existing draft of the same type and customer is reused.
                    // Otherwise a new document is always built.
                    if (creaBozza) {
                        doc.findDocumentoBozza(l_id_tipoDocumentoFiglio, l_id_clifor);
                    }
                    // Header fields are set only for a new document, so a reused draft keeps its
                    // own.
                    if (doc.getDBState() == 0) {
                        doc.setId_tipoDocumento(l_id_tipoDocumentoFiglio);
                        doc.setId_clifor(l_id_clifor);
                        Clifor clienteDoc = doc.getClifor();
                        if (operatore != null) {
                            doc.setId_users(getId_users());
                        }
                        doc.setNominativoDocumento(getNominativoDocumento());
                        //(0 significa che non l ha in anagrafica cerco quello in disposizione)
                        if (clienteDoc.getId_tipoPagamento() != 0) {
                            doc.setId_tipoPagamento(clienteDoc.getId_tipoPagamento());
                        } else {
                            doc.setId_tipoPagamento(getId_tipoPagamento());
                        }
                        doc.setDataDocumento(getToday());
                    }
                    if (creaBozza) {
                        doc.setFlgStato(0);
                    }
                    double accontiDiff = 0;
                    double importiRighe = 0;
                    // Only the part of the advance not yet passed to earlier children is carried
                    // over.
                    double totAcconti = getTotAccontiByDocumentoPadre(getId_documento());
                    if (getAcconto() > totAcconti) {
                        accontiDiff = getAcconto() - totAcconti;
                    }

                    doc.setNote(getNote());
                    doc.setDataScadenzaPagamento(getDataScadenzaPagamento());
                    doc.setFlgPagamentoDataFissa(getFlgPagamentoDataFissa());
                    doc.setIban(getIban());
                    doc.setId_destinazioneDiversa(this.getId_destinazioneDiversa());
                    doc.setPresso(this.getPresso());
                    doc.setIndirizzoSped(getIndirizzoSped());
                    doc.setNumeroCivicoSped(getNumeroCivicoSped());
                    doc.setCittaSped(getCittaSped());
                    doc.setProvinciaSped(getProvinciaSped());
                    doc.setCapSped(getCapSped());
                    doc.setId_nazioneSped(getId_nazioneSped());
                    doc.setNColli(getNColli());
                    doc.setKgLordo(getKgLordo());
                    doc.setKgNetto(getKgNetto());
                    doc.setVolume(getVolume());
                    doc.setId_causaleTrasporto(getId_causaleTrasporto());
                    doc.setId_vettore(getId_vettore());
                    doc.setFlgTrasporto(getFlgTrasporto());
                    doc.setId_aspetto(getId_aspetto());
                    doc.setId_porto(getId_porto());
                    doc.setNotePagamento(getNotePagamento());
                    doc.setNotaSpedizione(getNotaSpedizione());
                    doc.setNote(getNote());
                    doc.setNotaAggiuntiva(getNotaAggiuntiva());
                    doc.setNotaMail(getNotaMail());
                    //riferimento
                    doc.setRiferimento(getRiferimento());
                    doc.setDataRiferimento(getDataRiferimento());
                    DoubleOperator totCosti = new DoubleOperator();
                    long speseStd = 0;
                    speseStd = 0;
                    if (speseStd == 0) {
                        doc.setSpeseTrasporto(getSpeseTrasporto());
                        doc.setSpeseIncasso(getSpeseIncasso());
                        doc.setSpeseAltre(getSpeseAltre());
                        doc.setDescSpeseAltre(getDescSpeseAltre());
                        doc.setId_ivaDoc(getId_ivaDoc());
                        doc.setScontoIncondizionato(getScontoIncondizionato());
                        doc.setAbbuono(getAbbuono());
                    }
                    if (speseStd == 1) {
                        //totale delle spese accessorie con iva
                        totCosti.add(getSpeseAltreConIva());
                        totCosti.add(getSpeseIncassoConIva());
                        totCosti.add(getSpeseTrasportoConIva());
                    }

                    // Saved before any row is added so the child has an id to attach rows to. When
                    // a draft was reused, its header keeps its own values and the new rows are
                    // appended to it.
                    rp = doc.save();
                    if (rp.getStatus() && l_flgTipoCreazioneRiga == 0) {
                        RigaDocumento rdAnnodatura = new RigaDocumento(getApFull());
                        rdAnnodatura.findRigaAnnodaturaByDocumentoPadre(getId_documento());
                        // The knotting charge is billed once per disposizione. If a row already
                        // points back to this parent, it is only logged and no new row is added.
                        if (rdAnnodatura.getId_rigaDocumento() == 0) {
                            if (getPrezzoAnnodatura() > 0) {
                                righeCreate++;
                                RigaDocumento rDoc = new RigaDocumento(getApFull());
                                rDoc.setId_documento(doc.getId_documento());
                                rDoc.setId_documentoPadre(getId_documento());
                                rDoc.setDescrizioneRiga("Annodatura disp. " + getNumeroDocumentoCompleto() + " pezza " + getRiferimento());
                                rDoc.setRifTipoArticolo(21L);
                                rDoc.setNr(1);
                                rDoc.setImponibile(getPrezzoAnnodatura());
                                rpRow = addRigaDocumento(doc, rDoc);
                                if (rpRow.getStatus()) {
                                    rp.append(rpRow);
                                }
                            }
                        } else {
                            System.out.println("Annodatura della disposizione " + getNumeroDocumentoCompleto() + " fatturata con ft " + rdAnnodatura.getDocumento().getNumeroDocumentoCompleto());
                        }
                        // Sums the billed metres over all rows, at 2 decimals, for the chain row.
                        DoubleOperator metriTotaliPezza = new DoubleOperator(0,2);
                        Vectumerator vec = findRigheDocumento(0, 0, 0);
                        // Stops at the first failure, which leaves the rows added so far on the
                        // child. Rows already picked are skipped.
                        while (vec.hasMoreElements() && rp.getStatus()) {
                            RigaDocumento row = (RigaDocumento) vec.nextElement();
                            if (row.getFlgRigaPrelevata() == 0) {
                                righeCreate++;
                                RigaDocumento rDoc = new RigaDocumento(getApFull());
                                rDoc.setId_documento(doc.getId_documento());
                                rDoc.setId_iva(getCodiceIvaVendStd());
                                rDoc.setId_magFisico(row.getId_magFisico());
                                rDoc.setSeriale(row.getSeriale());
                                if (getPrezzo1000Colpi() > 0) {
                                    //una riga per le pezze inviate da fatturare della riga di disposizione
                                    double totPezzeInviateDaFatturare = lavPezza.getTotPezzeInviateDaFatturareByRigaDocumentoDTESS(row.getId_rigaDocumento(), hsDdtDaFatturare);
                                    double totMetriInviateDaFatturare = lavPezza.getTotMetriDaFatturareByRigaDocumentoDTESS(row.getId_rigaDocumento(), hsDdtDaFatturare);
                                    // A row is billed only when it has both pieces and metres to
                                    // invoice from the DDTs in hsDdtDaFatturare.
                                    if (totPezzeInviateDaFatturare > 0 && totMetriInviateDaFatturare > 0) {
                                        metriTotaliPezza.add(totMetriInviateDaFatturare);
                                        StringBuilder sb = new StringBuilder(row.getDescrizioneRiga());
                                        sb.append(" ");
                                        sb.append("Tela ");
                                        sb.append(getRiferimento());
                                        sb.append(" Pz. ");
                                        sb.append(totPezzeInviateDaFatturare);
                                        sb.append(" Mt. ");
                                        sb.append(getNf().format(totMetriInviateDaFatturare));
                                        sb.append(" Colpi al Dm ");
                                        sb.append(row.getNumColpiDM());
                                        sb.append(" Rif. DDT ");
                                        //prelevo le pezze
                                        Vectumerator<LavPezza> vecLavPezza = lavPezza.findPezzeInviateDaFatturareByRIGADocumento(row.getId_rigaDocumento(), hsDdtDaFatturare);
                                        //accorpare le bolle in summary
                                        HashMap<Long,Documento> hmBolle = new HashMap<Long,Documento>();
                                        HashMap<Long,RigaDocumento> hmRDBolle = new HashMap<Long,RigaDocumento>();
                                        while(vecLavPezza.hasMoreElements()){
                                            LavPezza rowLP = (LavPezza)vecLavPezza.nextElement();
                                            //per documento
                                            if(!hmBolle.containsKey(rowLP.getRigaDocumentoBolla().getId_documento()))
                                                hmBolle.put(rowLP.getRigaDocumentoBolla().getId_documento(), rowLP.getRigaDocumentoBolla().getDocumento());
                                            //per riga bolla
                                            if(!hmRDBolle.containsKey(rowLP.getId_rigaDocumentoBolla()))
                                                hmRDBolle.put(rowLP.getId_rigaDocumentoBolla(), rowLP.getRigaDocumentoBolla());

                                        }
                                        for(Map.Entry<Long, Documento> me : hmBolle.entrySet()){
                                            sb.append(me.getValue().getNumeroDocumento());
                                            sb.append(" ");
                                        }
                                       
                                        rDoc.setDescrizioneRiga(sb.toString());
                                        // Nr is the number of picks in thousands, since the price
                                        // is per 1000 picks. Metres are turned into decimetres and
                                        // multiplied by picks per dm: 150 m at 30 colpi/dm gives
                                        // 150 * 10 * 30 / 1000 = 45.
                                        DoubleOperator numeroColpi = new DoubleOperator(totMetriInviateDaFatturare);
                                        numeroColpi.multiply(10);
                                        numeroColpi.multiply(row.getNumColpiDM());
                                        numeroColpi.divide(1000);
                                        rDoc.setNr(numeroColpi.getResult());
                                        rDoc.setImponibile(getPrezzo1000Colpi());
                                        importiRighe += row.getTotImportoRigaConSconto();
                                        rDoc.setId_documentoPadre(row.getId_documento());
                                        rDoc.setId_rigaDocumentoPadre(row.getId_rigaDocumento());
                                        rDoc.setRifTipoArticolo(20L);
                                        rpRow = addRigaDocumento(doc, rDoc);
                                        // The delivery-note rows are linked only after the new row
                                        // is added, because they need its id as their parent.
                                        if (rpRow.getStatus()) {
                                            rp.append(rpRow);                                                
                                            for(Map.Entry<Long, RigaDocumento> me : hmRDBolle.entrySet()){                                                   
                                                me.getValue().setId_rigaDocumentoPadre(rDoc.getId_rigaDocumento());
                                                me.getValue().setId_documentoPadre(rDoc.getId_documento());
                                                rp.append(me.getValue().save());
                                            }                                                
                                        }                                            
                                    }
                                }
                            }
                        }

                        //catene
                        RigaDocumento rdCatena = new RigaDocumento(getApFull());
                        if (rdCatena.getId_rigaDocumento() != 0) {
                        }
                        // Must run after the cloth loop, because the chain quantity is the metre
                        // total summed there. With no cloth rows billed, the chain row is still
                        // created, with 0 metres.
                        if (getPrezzoCatenaAlMt() > 0) {
                            righeCreate++;
                            RigaDocumento rDoc = new RigaDocumento(getApFull());
                            rDoc.setId_documento(doc.getId_documento());
                            rDoc.setId_documentoPadre(getId_documento());
                            rDoc.setDescrizioneRiga("Vendita Catena disp. " + getNumeroDocumentoCompleto() + " pezza " + getRiferimento() + " mt. " + getNf().format(metriTotaliPezza.getResult()) + " " + getNf().format(getPrezzoCatenaAlMt()) + "/mt");
                            rDoc.setRifTipoArticolo(22L);
                            rDoc.setFlgUdm(3L);
                            rDoc.setMt(metriTotaliPezza.getResult());                                
                            rDoc.setImponibile(getPrezzoCatenaAlMt());
                            System.out.println(rDoc.getTotImponibileRiga() + " " + rDoc.getUdm() + " " + rDoc.getQuantita());
                            rpRow = addRigaDocumento(doc, rDoc);
                            if (rpRow.getStatus()) {
                                rp.append(rpRow);
                            }
                        }                                                            
                    }
                    // Saved again after the rows are added. This replaces rp, so the result
                    // reflects this save.
                    rp = doc.save();
                    if (rp.getStatus()) {
                        // A child with no rows is removed, and the result reports failure.
                        // righeCreate counts attempted rows, including ones whose add failed.
                        if (righeCreate == 0) {
                            rp = new ResParm(false);
                            rp.setMsg("ERRORE! Nessun rigo prelevabile!");
                            doc.delete();
                        } else {
                            if (accontiDiff > 0) {
                                //riversa l'acconto al documento creato
                                if (findTotRigheDocumentoDaPrelevare() == 0) {
                                    // The advance to pass on is what the parent holds beyond what
                                    // earlier children already took. If the parent has nothing
                                    // left to pick, the whole remainder goes to this child.
                                    // Otherwise it is capped at the value of the rows billed now:
                                    // acconto 500, already passed 200, rows 120 gives 120.
                                    doc.setAcconto(accontiDiff);
                                } else {
                                    if (importiRighe < accontiDiff) {
                                        doc.setAcconto(importiRighe);
                                    } else {
                                        doc.setAcconto(accontiDiff);
                                    }
                                }
                                doc.save();
                            }
                        }
                        // The creation is recorded in this document's log, separated by a line
                        // break when the log already has entries.
                        if (operatore != null) {
                            setId_users(operatore.getId_users());
                            StringBuffer sb = new StringBuffer();
                            sb.append(getLogRecord());
                            if (!getLogRecord().equals("")) {
                                sb.append("<br />");
                            }
                            sb.append("Creato Documento figlio ");
                            sb.append(tdGen.getDescrizione());
                            sb.append(" da ");
                            sb.append(operatore.getCognomeNome());
                            sb.append(" il ");
                            sb.append(getTimestampFormat().format(getTimestamp()));
                            setLogRecord(sb.toString());
                            save();
                        }
                        // The parent is closed only when every row has been picked. super.save is
                        // used here instead of this class's save.
                        if (findTotRigheDocumentoDaPrelevare() == 0) {
                            setFlgStato(1);
                            setFlgDocumentoPrelevato(1);
                            setFlgStatoPrenotazione(90);
                            super.save();
                        }
                    }
                }
            }
        }

        // Reloads this document so callers see what was stored, including the flags and log set
        // above.
        findByPrimaryKey(getId_documento());
        StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
        return rp;
    }

    public ResParm cCaggiornaOrdineWwwByTipoPagamento(TipoPagamento l_tipoPagamento) {
        ResParm rp = new ResParm(true);
        // Acts only on saved web orders. Any other document is returned untouched with a true
        // status.
        if (this.getId_documento() > 0 && this.getId_tipoDocumento() == this.getId_docOrdineWWW()) {
            //primo step change sconto
            if (l_tipoPagamento.getPercWwwSconto() != this.getTipoPagamento().getPercWwwSconto()) {
                //riapplica il nuovo sconto a tutte le righe dell'ordine
                DoubleOperator dop = new DoubleOperator(l_tipoPagamento.getPercWwwSconto());
                dop.add(this.getPercScontoIncondizionato());
                double nuovoSconto = dop.getResult();
                Vectumerator<RigaDocumento> row = this.findRigheDocumento(0, 0, 0);
                while (row.hasMoreElements()) {
                    RigaDocumento rd = row.nextElement();
                    rd.setSconto(nuovoSconto);
                    rp = addRigaDocumento(this, rd);
                    // Returns on the first failed row. Rows before it are already updated, and the
                    // payment type is left unchanged.
                    if (!rp.getStatus()) {
                        return rp;
                    }
                }
            }
            //change spedizione www
            if (l_tipoPagamento.getFlgAbilitatoNegozio() != this.getTipoPagamento().getFlgAbilitatoNegozio()) {
                // A payment type enabled for the shop clears the transport cost. Otherwise the
                // delivery cost is recomputed from the cart rules.
                if (l_tipoPagamento.getFlgAbilitatoNegozio() == 1) {
                    this.setSpeseTrasporto(0);
                } else {
                    double totaleRigheConIva = getImportoTotaleRigheCorrispettivi();
                    // A negative free-above value turns the free-shipping threshold off.
                    if (getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble() >= 0 && totaleRigheConIva >= getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble()) {
                        System.out.println("free above: " + getParm(Cart.P_DELIVERY_FREE_ABOVE).getNumeroDouble() + " totCart:" + totaleRigheConIva);
                        this.setSpeseTrasporto(0);
                    } else {
                        double delivCost = 0;
                        // Cost lookup order: shipping nation, then the customer's current
                        // alternate destination, then the customer's nation. The P_DELIVERY_COST
                        // fallback applies only when no shipping nation is set.
                        if (!getId_nazioneSped().isEmpty()) {
                            delivCost = getNazioneSped().getCostoSpedizione();
                        } else {
                            DestinazioneDiversa dd = this.getClifor().getCurrentDD();
                            if (!dd.getId_nazioneDD().isEmpty()) {
                                delivCost = dd.getNazioneDD().getCostoSpedizione();
                            } else {
                                delivCost = this.getClifor().getNazione().getCostoSpedizione();
                            }
                            if (delivCost == 0) {
                                delivCost = getParm(Cart.P_DELIVERY_COST).getNumeroDouble();
                            }
                        }
                        this.setSpeseAltre(delivCost);
                    }
                }
            }
            if (rp.getStatus()) {
                this.setId_tipoPagamento(l_tipoPagamento.getId_tipoPagamento());
                rp = save();
            }
        }
        return rp;
    }

    /**
     * A quote is needed only when payment has not been started and the relevant nation asks for
     * one. The shipping nation wins over the customer's nation.
     */
    public boolean isSpeseSpedizioneWwwPreventivo() {
        if (getFlgProcediPagamento() == 1) {
            return false;
        } else {
            if (!getId_nazioneSped().isEmpty()) {
                if (getNazioneSped().getFlgPreventivoWww() == 0) {
                    return false;
                }
            } else {
                if (getClifor().getNazione().getFlgPreventivoWww() == 0) {
                    return false;
                }
            }
            return true;
        }
    }

    public String getNotaMail() {
        // Never returns null, and the text is trimmed.
        return notaMail == null ? "" : notaMail.trim();
    }

    public void setNotaMail(String notaMail) {
        this.notaMail = notaMail;
    }

    public long getFlgWwwTipoOrdine() {
        return flgWwwTipoOrdine;
    }

    public void setFlgWwwTipoOrdine(long flgWwwTipoOrdine) {
        this.flgWwwTipoOrdine = flgWwwTipoOrdine;
    }

    public double getWwwCostoOrdine() {
        return wwwCostoOrdine;
    }

    public double getWwwTotaleCosti() {
        DoubleOperator dop = new DoubleOperator(getWwwCostoOrdine());
        dop.add(getWwwCostoSpedizione());
        dop.add(getWwwCostoTariffa());
        return dop.getResult();
    }

    /**
     * Net is taxable total minus order, shipping and fee costs. It can be negative.
     */
    public double getWwwNettoOrdine() {
        DoubleOperator dop = new DoubleOperator(getImponibileTotale());
        dop.subtract(this.getWwwTotaleCosti());
        return dop.getResult();
    }

    /**
     * Margin over costs as a percentage, at 4 decimals: imponibile 120 with costs 100 gives (120 /
     * 100 - 1) * 100 = 20. Returns 0 when costs are zero, to avoid dividing by zero.
     */
    public double getWwwNettoOrdinePerc() {
        if (this.getWwwTotaleCosti() > 0) {
            DoubleOperator dop = new DoubleOperator(getImponibileTotale());
            dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
            dop.divide(this.getWwwTotaleCosti());
            dop.subtract(1);
            dop.multiply(100);
            return dop.getResult();
        } else {
            return 0;
        }
    }

    public void calcolaCostiWww() {
        // Each cost is filled only while it is still zero or below, so values already stored are
        // kept. Shipping falls back to the transport charge.
        if (this.getWwwCostoSpedizione() == 0) {
            setWwwCostoSpedizione(getSpeseTrasporto());
        }
        DoubleOperator costoOrdine = new DoubleOperator();
        costoOrdine.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        Vectumerator<RigaDocumento> vec = findRigheDocumento(0, 0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = vec.nextElement();
            // Order cost is the article net cost times quantity, summed over all rows.
            costoOrdine.add(row.getArticolo().getCostoNetto() * row.getQuantita());
        }
        if (this.getWwwCostoOrdine() <= 0) {
            setWwwCostoOrdine(costoOrdine.getResult());
        }
        if (this.getWwwCostoTariffa() <= 0) {
            // With no percentage and no fixed fee configured, the fee is set to 0.
            if (getTipoPagamento().getWwwCommissionePercDefault() > 0 || getTipoPagamento().getWwwTariffaFissa() > 0) {
                // Tiered fee. The default percentage applies up to the threshold, the other
                // percentage applies above it, and the fixed fee is added. Threshold 100, 2%, 1%
                // above, fixed 0.5, total 250 gives 2 + 1.5 + 0.5 = 4.0, which is then passed
                // through scorporaIva at the document VAT rate.
                if (getTipoPagamento().getWwwValoreSoglia() > 0 && getTipoPagamento().getWwwPercOltreSoglia() > 0) {//imposta tariffa su soglia
                    if (this.getTotaleDocumento() > getTipoPagamento().getWwwValoreSoglia()) {
                        DoubleOperator commissione = new DoubleOperator(getTipoPagamento().getWwwValoreSoglia());
                        commissione.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                        commissione.multiply(getTipoPagamento().getWwwCommissionePercDefault());
                        commissione.divide(100);
                        DoubleOperator commissioneOltre = new DoubleOperator(getTotaleDocumento());
                        commissioneOltre.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                        commissioneOltre.subtract(getTipoPagamento().getWwwValoreSoglia());
                        commissioneOltre.multiply(getTipoPagamento().getWwwPercOltreSoglia());
                        commissioneOltre.divide(100);

                        commissione.add(commissioneOltre);
                        commissione.add(getTipoPagamento().getWwwTariffaFissa());
                        setWwwCostoTariffa(scorporaIva(commissione.getResult(), this.getIvaDoc().getAliquota()));
                    } else {
                        DoubleOperator commissione = new DoubleOperator(getTotaleDocumento());
                        commissione.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                        commissione.multiply(getTipoPagamento().getWwwCommissionePercDefault());
                        commissione.divide(100);
                        commissione.add(getTipoPagamento().getWwwTariffaFissa());
                        setWwwCostoTariffa(scorporaIva(commissione.getResult(), this.getIvaDoc().getAliquota()));
                    }
                } else {  //percentuale senza soglia              
                    DoubleOperator commissione = new DoubleOperator(getTotaleDocumento());
                    commissione.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                    commissione.multiply(getTipoPagamento().getWwwCommissionePercDefault());
                    commissione.divide(100);
                    commissione.add(getTipoPagamento().getWwwTariffaFissa());
                    setWwwCostoTariffa(scorporaIva(commissione.getResult(), this.getIvaDoc().getAliquota()));
                }
            } else {
                setWwwCostoTariffa(0);
            }
        }
    }

    public void setWwwCostoOrdine(double wwwCostoOrdine) {
        this.wwwCostoOrdine = wwwCostoOrdine;
    }

    public double getWwwCostoSpedizione() {
        return wwwCostoSpedizione;
    }
}
