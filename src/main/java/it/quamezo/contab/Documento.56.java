package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Users;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    /**
     * Crea un documento figlio dalle disposizioni di tessitura.
     * Va in errore se il tipo del documento padre ha obbligo di prelievo.
     */
    private ResParm creaDocumentoFiglioDaDisposizioniTessituraBasataSuDisposizioneOLD(long l_id_clifor, long l_id_tipoDocumentoFiglio, Users operatore, boolean creaBozza, long l_flgTipoCreazioneRiga) {
        // Rows are copied from the parent only when l_flgTipoCreazioneRiga equals this value. With
        // any other value nothing is added, righeCreate stays 0, and the new child is deleted
        // further down.
        final long DA_TESSITURA = 0;
        final String SPACE = " ";

        // 0 means the child goes to this document's own customer.
        if (l_id_clifor == 0) {
            l_id_clifor = getId_clifor();
        }
        // This is checked before anything is loaded, so such documents never produce a child.
        if (this.getTipoDocumento().getFlgObbligoPrelievo() == 1) {
            return new ResParm(false, "ERRORE! Figlio non generabile. Documento con obbligo di prelievo");
        }

        long righeCreate = 0;
        ResParm rp = new ResParm();
        ResParm rpRow = new ResParm();
        // Only a document loaded from the database proceeds. Otherwise an empty ResParm is
        // returned after the reload at the end.
        if (getDBState() == 1) {

            TipoDocumento tdGen = new TipoDocumento(getApFull());
            tdGen.findByPrimaryKey(l_id_tipoDocumentoFiglio);

            LavPezza lavPezza = new LavPezza(getApFull());

            if (this.isDocumentoFiglioCreabile() == false) {
                rp.setStatus(false);
                rp.setMsg("Errore! Documento figlio non creabile...");
            } else {
                if (this.getTipoDocumento().isTipoDocGenerabile(l_id_tipoDocumentoFiglio) == false) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! Il tipo di documento " + tdGen.getDescrizioneCompleta() + " non è generabile!");

                } else {
                    TipoDocumento tdf = new TipoDocumento(getApFull());
                    tdf.findByPrimaryKey(l_id_tipoDocumentoFiglio);
                    Documento doc = new Documento(getApFull());
                    // With creaBozza set, an existing draft of the same type and customer is
                    // reused. Header fields are set only when no draft was found (DBState 0). The
                    // fields below are copied from the parent in both cases.
                    if (creaBozza == true) {
                        doc.findDocumentoBozza(l_id_tipoDocumentoFiglio, l_id_clifor);
                    }

                    if (doc.getDBState() == 0) {

                        doc.setId_tipoDocumento(l_id_tipoDocumentoFiglio);
                        doc.setId_clifor(l_id_clifor);
                        Clifor clienteDoc = doc.getClifor();
                        if (operatore != null) {
                            doc.setId_users(getId_users());
                        }
                        doc.setNominativoDocumento(getNominativoDocumento());

                        //Imposto il tipo di pagamento
                        if (clienteDoc.getId_tipoPagamento() != 0) {
                            doc.setId_tipoPagamento(clienteDoc.getId_tipoPagamento());
                        } else {
                            doc.setId_tipoPagamento(this.getId_tipoPagamento());
                        }
                        doc.setDataDocumento(getToday());
                    }

                    if (creaBozza == true) {
                        // Lo salvo come BOZZA
                        doc.setFlgStato(0L);
                    }
                    double accontiDiff = 0;
                    double importiRighe = 0;

                    // accontiDiff is the part of this document's advance not yet given to earlier
                    // children. For example, an advance of 500 with 200 already passed on gives
                    // 300. It stays 0 when children already cover the whole advance.
                    double totAcconti = getTotAccontiByDocumentoPadre(getId_documento());

                    if (getAcconto() > totAcconti) {
                        accontiDiff = getAcconto() - totAcconti;
                    }

                    doc.setNote(this.getNote());
                    //### Pagamento

                    doc.setDataScadenzaPagamento(this.getDataScadenzaPagamento());

                    doc.setFlgPagamentoDataFissa(this.getFlgPagamentoDataFissa());
                    doc.setIban(this.getIban());

                    // ### Destinazione diversa

                    doc.setId_destinazioneDiversa(this.getId_destinazioneDiversa());

                    doc.setPresso(this.getPresso());
                    doc.setIndirizzoSped(this.getIndirizzoSped());
                    doc.setNumeroCivicoSped(this.getNumeroCivicoSped());
                    doc.setCittaSped(this.getCittaSped());
                    doc.setProvinciaSped(this.getProvinciaSped());
                    doc.setCapSped(getCapSped());
                    doc.setId_nazioneSped(this.getId_nazioneSped());

                    // ### Trasporto
                    doc.setNColli(getNColli());
                    doc.setKgLordo(getKgLordo());
                    doc.setKgNetto(getKgNetto());
                    doc.setVolume(getVolume());
                    doc.setId_causaleTrasporto(this.getId_causaleTrasporto());
                    doc.setId_vettore(getId_vettore());
                    doc.setFlgTrasporto(getFlgTrasporto());

                    doc.setId_aspetto(getId_aspetto());
                    doc.setId_porto(getId_porto());
                    doc.setNotePagamento(this.getNotePagamento());
                    doc.setNotaSpedizione(getNotaSpedizione());
                    doc.setNote(this.getNote());
                    doc.setNotaAggiuntiva(getNotaAggiuntiva());
                    doc.setNotaMail(getNotaMail());
                    doc.setRiferimento(getRiferimento());
                    doc.setDataRiferimento(getDataRiferimento());

                    DoubleOperator totCosti = new DoubleOperator();

                    long speseStd = 0;
                    speseStd = 0;
                    //Copio le spese del documento padre
                    if (speseStd == 0) {
                        doc.setSpeseTrasporto(getSpeseTrasporto());
                        doc.setSpeseIncasso(getSpeseIncasso());
                        doc.setSpeseAltre(getSpeseAltre());
                        doc.setDescSpeseAltre(getDescSpeseAltre());
                        doc.setId_ivaDoc(getId_ivaDoc());
                        doc.setScontoIncondizionato(getScontoIncondizionato());
                        doc.setAbbuono(getAbbuono());
                    }
//Se le spese sono diverse da quelle standard
                    if (speseStd == 1) {
                        totCosti.add(getSpeseAltreConIva());
                        totCosti.add(getSpeseIncassoConIva());
                        totCosti.add(getSpeseTrasportoConIva());
                    }

                    // The header is saved first so that doc.getId_documento() is set before rows
                    // reference it.
                    rp = doc.save();
                    if (rp.getStatus() == true && l_flgTipoCreazioneRiga == DA_TESSITURA) {
//Creo righe dal documento
                        Vectumerator vec = findRigheDocumento(0, 0, 0);
                        // Looping stops as soon as rp turns false, for example after a failed save
                        // of a parent row.
                        while (vec.hasMoreElements() && rp.getStatus() == true) {
                            RigaDocumento row = (RigaDocumento) vec.nextElement();
                            if (row.getFlgRigaPrelevata() == 0) {
                                righeCreate++;
                                RigaDocumento rDoc = new RigaDocumento(getApFull());
                                rDoc.setId_documento(doc.getId_documento());

                                //Imposto aliquota IVA standard da configurazione
                                rDoc.setId_iva(getCodiceIvaVendStd());
                                rDoc.setId_magFisico(row.getId_magFisico());
                                rDoc.setSeriale(row.getSeriale());

                                if (getPrezzo1000Colpi() > 0) {

                                    // The description holds the reference, row text, disposition
                                    // number, total pieces and metres, price, and then the numbers
                                    // of the delivery notes the pieces came from.
                                    StringBuilder sb = new StringBuilder(getRiferimento());
                                    sb.append(SPACE);
                                    sb.append(row.getDescrizioneRiga());
                                    sb.append(SPACE);
                                    sb.append("Disp. ");
                                    sb.append(getNumeroDocumentoCompleto());
                                    sb.append(" Pz. ");
                                    sb.append(lavPezza.getTotPezzeByDocumentoDTESS(getId_documento()));
                                    sb.append(" Mt. ");
                                    sb.append(getNf().format(lavPezza.getTotMetriByDocumentoDTESS(getId_documento(), false)));
                                    sb.append(" Prezzo. ");

                                    sb.append(getNf().format(getPrezzo1000Colpi()));
                                    sb.append(" Rif. ");

                                    Vectumerator<LavPezza> vecLavPezza = lavPezza.findByDocumento(getId_documento());
                                    // Keyed by delivery note document id so each note number is
                                    // listed once, even when many pieces come from it. HashMap
                                    // order is not defined, so the order of the numbers may vary.
                                    HashMap<Long, Documento> hmBolle = new HashMap<Long, Documento>();

                                    while (vecLavPezza.hasMoreElements()) {
                                        LavPezza rowLP = (LavPezza) vecLavPezza.nextElement();
                                        if (hmBolle.containsKey(rowLP.getRigaDocumentoBolla().getId_documento()) == false) {
                                            hmBolle.put(rowLP.getRigaDocumentoBolla().getId_documento(),
                                                    rowLP.getRigaDocumentoBolla().getDocumento());
                                        }
                                    }

                                    for (Map.Entry<Long, Documento> me : hmBolle.entrySet()) {
                                        Documento docTmp = me.getValue();
                                        sb.append(docTmp.getNumeroDocumento());
                                        sb.append(" ");
                                    }

                                    rDoc.setDescrizioneRiga(sb.toString());

                                    // Quantity is expressed in thousands of picks and the price is
                                    // per thousand. For example, 25000 picks gives Nr 25 at
                                    // getPrezzo1000Colpi each.
                                    rDoc.setNr(row.getTotColpiRiga() / 1000);
                                    rDoc.setImponibile(getPrezzo1000Colpi());

                                    // This adds the parent row's discounted amount, not the new
                                    // row's amount. The total is later used to cap the advance
                                    // passed to the child.
                                    importiRighe += row.getTotImportoRigaConSconto();
                                    rDoc.setId_documentoPadre(row.getId_documento());
                                    rDoc.setId_rigaDocumentoPadre(row.getId_rigaDocumento());

                                    rpRow = Documento.addRigaDocumento(doc, rDoc);

                                    if (rpRow.getStatus() == true) {
                                        rp.append(rpRow);
                                        // The parent row is marked as picked only after its child
                                        // row was added. superSave is used to store the flag on
                                        // the parent row.
                                        row.setFlgRigaPrelevata(1);
                                        rp.append(row.superSave());
                                    }
                                }
                            }
                        }
                        // Knotting is added once per child as a single row. It links to the parent
                        // document but not to any parent row.
                        if (getPrezzoAnnodatura() > 0.0d) {
                            righeCreate++;
                            RigaDocumento rDoc = new RigaDocumento(getApFull());
                            rDoc.setId_documento(doc.getId_documento());
                            rDoc.setId_documentoPadre(this.getId_documento());
                            rDoc.setDescrizioneRiga("Annodatura");
                            rDoc.setNr(1);
                            rDoc.setImponibile(getPrezzoAnnodatura());
                            rpRow = Documento.addRigaDocumento(doc, rDoc);

                            if (rpRow.getStatus() == true) {
                                rp.append(rpRow);
                            }
                        }
                    }
                    // This save runs after the rows are added, and its result replaces rp for the
                    // checks below.
                    rp = doc.save();
                    if (rp.getStatus() == true) {

                        // A child with no created rows is removed and an error is returned
                        // instead.
                        if (righeCreate == 0) {
                            rp = new ResParm(false);
                            rp.setMsg("ERRORE! Nessun rigo prelevabile!");
                            doc.delete();
                        } else if (accontiDiff > 0) {
                            // When the parent has no rows left to pick, the child takes the whole
                            // remaining advance. Otherwise the advance is capped at the copied
                            // amounts: 300 remaining with 120 of rows gives 120.
                            if (findTotRigheDocumentoDaPrelevare() == 0) {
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
                        if (operatore != null) {
                            setId_users(operatore.getId_users());
                            StringBuffer sb = new StringBuffer();
                            sb.append(getLogRecord());

                            // The separator is added only when a log already exists, so a new log
                            // does not start with a break.
                            if (getLogRecord().equals("") == false) {
                                sb.append("<br />");
                            }
                            sb.append("Creato Documento figlio ");
                            sb.append(tdGen.getDescrizione());
                            sb.append(" da ");
                            sb.append(operatore.getCognomeNome());
                            sb.append(" il ");
                            sb.append(getTimestampFormat().format(getTimestamp()));
                            this.setLogRecord(sb.toString());
                            this.save();
                        }
                        // The parent is closed only when no rows remain to pick. super.save stores
                        // the status flags with the superclass save.
                        if (findTotRigheDocumentoDaPrelevare() == 0) {
                            this.setFlgStato(1L);
                            this.setFlgDocumentoPrelevato(1);
                            this.setFlgStatoPrenotazione(90L);
                            super.save();
                        }

                    }
                }

            }
        }
        // Reloading makes this instance match what was stored after the saves above.
        findByPrimaryKey(getId_documento());
        return rp;
    }
}
