package it.quamezo.contab;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.conf.NumeroTeliRiga;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
        CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    public ResParm ricalcolaDisposizioneTaglio() {
        // Solo per documenti salvati con tipologia disposizione di taglio (220)
        if (getId_documento() != 0L && getTipoDocumento().getFlgTipologia() == 220L) {
            ResParm rp = new ResParm(true);
            RigaDocumentoCR rdCR = new RigaDocumentoCR(getApFull());
            rdCR.setId_documento(getId_documento());
            // Cancella tutte le righe della disposizione
            Vectumerator<RigaDocumento> vecRo = findRigheDocumento(rdCR, 0, 0, false);
            while (vecRo.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vecRo.nextElement();
                // Each deletion result is appended to rp. The re-linking step below runs only if
                // rp still reports success after all deletions.
                rp.append(row.delete());
            }
            if (rp.getStatus()) {
                // Riassocia ogni ordine di taglio figlio alla disposizione
                Vectumerator<DocFiglioPadre> vecDfp = findDocFiglioPadreByPadre();
                long l_id_documentoOrdineTaglio = 0L;
                while (vecDfp.hasMoreElements()) {
                    DocFiglioPadre rowOrdineTaglio = (DocFiglioPadre) vecDfp.nextElement();
                    // The child id is read before the link is deleted, and then the child is
                    // associated again. Results of these two calls are not added to rp, so the
                    // returned status reflects only the row deletions.
                    l_id_documentoOrdineTaglio = rowOrdineTaglio.getId_documentoFiglio();
                    rowOrdineTaglio.delete();
                    associaOrdineTaglioADosposizioneTaglio(l_id_documentoOrdineTaglio);
                }
            } else {
                rp.setMsg("Errore ricalcolo disposizioni taglio: " + rp.getMsg());
            }
            if (!rp.getStatus()) {
                rp.setMsg("Errore ricalcolo disposizioni taglio: " + rp.getMsg());
            }
            return rp;
        }
        return new ResParm(false, "Errore! Documento nullo o non e' una disposizione di taglio");
    }

    /**
     * Static synchronized, so this method and calcolaTessutiTaglioNew share the class lock. Only
     * one cut calculation runs at a time in this JVM, and the nested call re-enters the same lock.
     */
    public static final synchronized ResParm calcolaTessutiTaglio(Documento bean, String lang) {
// Abbiamo 2 metodi per il calcolo della disposizione di taglio: uno quello vecchio,
// l'altro quello più recente ottimizzato. Questa boolean serve per scegliere quale dei due utilizzare
        boolean nuovo = true; // SE TRUE utilizza il nuovo metodo
        if (nuovo) {
            return calcolaTessutiTaglioNew(bean, lang);
        } else {
            return calcolaTessutiTaglioNONOTTIMIZZATO(bean, lang);
        }
    }

    /**
     * Rebuilds the cut rows of the document. It writes code 100 rows per fabric and per fabric
     * colour, one teli record per article row and fabric, and code 1 rows holding cut metres.
     */
    public static final synchronized ResParm calcolaTessutiTaglioNew(Documento bean, String lang) {
        ResParm rp = new ResParm(true);
        boolean debug = false;
        String debugInfo = "calcolaTessutiTaglio";
        // Prima di tutto pulisce le righe del documento che indicano riassuntivi per
        // tessuto o colore-tessuto
        RigaDocumento rd = new RigaDocumento(bean.getApFull());
        // Imposta le righe tessuto/tessuto colore principale a DA CANCELLARE.
        rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 1L, true);
        // Mark-and-sweep: together with the call above, every code 1 and code 100 row starts
        // marked for deletion. Rows found again below are unmarked, and whatever is still marked
        // is deleted at the end.
        rd.impostaDaCancellareByDocumentoCodiceriga(bean.getId_documento(), 100L, true);
        Vectumerator<RigaDocumento> vecRd = bean.findRigheDocumento(0, 0, 0);
        // With no rows, nothing is unmarked, so the final sweep removes all code 1 and code 100
        // rows.
        if (vecRd.getTotNumberOfRecords() > 0) {
            // Estraiamo la lista di tessuti e colori ammissibili
            Vectumerator<ArticoloArticoloTessuto> vec = bean.getArticolo().findArticoliTessuto();
            HashMap<Long, ArticoloTessuto> hmTess = new HashMap<>();
            HashMap<Long, ArticoloTessutoColore> hmTessCol = new HashMap<>();
            // Ciclo per estrarre le schede tessuto e tessuto colori dai tessuti e i colori impostati nelle schede articoli
            while (vec.hasMoreElements()) {
                ArticoloArticoloTessuto rowAAT = (ArticoloArticoloTessuto) vec.nextElement();
                // Links without a colour go to the fabric map and links with a colour go to the
                // colour map. Ids are deduplicated, so each fabric or colour gets at most one code
                // 100 row.
                if (rowAAT.getId_articoloTessutoColore() == 0) {
                    if (!hmTess.containsKey(rowAAT.getId_articoloTessuto())) {
                        System.out.println("AT: " + rowAAT.getId_articoloTessuto());
                        ArticoloTessuto at = rowAAT.getArticoloTessuto();
                        hmTess.put(rowAAT.getId_articoloTessuto(), at);
                    }
                }
                if (rowAAT.getId_articoloTessutoColore() > 0) {
                    if (!hmTessCol.containsKey(rowAAT.getId_articoloTessutoColore())) {
                        System.out.println("AC: " + rowAAT.getId_articoloTessutoColore());
                        ArticoloTessutoColore atc = rowAAT.getArticoloTessutoColore();
                        hmTessCol.put(rowAAT.getId_articoloTessutoColore(), atc);
                    }
                }
            }
            // Cicliamo la lista delle schede tessuto, per aggiungere i tessuti nella disposizione di taglio
            Set<Long> keySet = hmTess.keySet();
            for (Long key : keySet) {
                ArticoloTessuto at = hmTess.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessuto(bean.getId_documento(), at.getId_articoloTessuto(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0) {
                    // ATTENZIONE ... QUESTA RIGA CONTERRA' TUTTI I COLORI DEL TESSUTO!!!
                    rdTessTaglio.setFlgDaCancellare(0);
                } else {
                    // Riga nuova!
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(at.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessuto(at.getId_articoloTessuto());
                }
                // Imposta i capi per telo (preso dalla scheda tessuto)
                if (rdTessTaglio.getCapiPerTelo() == 0) {
                    if (at.getCapiPerTelo() > 0) {
                        rdTessTaglio.setCapiPerTelo(at.getCapiPerTelo());
                    } else {
                        rdTessTaglio.setCapiPerTelo(8l); // Default capi per telo
                    }
                }
                // Each save replaces rp, so the returned status is that of the last fabric or
                // colour row saved.
                rp = rdTessTaglio.superSave();
            }
            // Cicliamo la lista delle schede tessuto colore, per aggiungere i tessuti e i colori nella disposizione di taglio
            Set<Long> keySetCol = hmTessCol.keySet();
            for (Long key : keySetCol) {
                ArticoloTessutoColore atc = hmTessCol.get(key);
                RigaDocumento rdTessTaglio = new RigaDocumento(bean.getApFull());
                rdTessTaglio.findByDocumentoArticoloTessutoColore(bean.getId_documento(),
                        atc.getId_articoloTessutoColore(), 100);
                if (rdTessTaglio.getId_rigaDocumento() > 0) {
                    rdTessTaglio.setFlgDaCancellare(0);
                } else {
                    rdTessTaglio.setFlgCodiceRiga(100);
                    rdTessTaglio.setDescrizioneRiga(atc.getDescrizioneCompleta(lang));
                    rdTessTaglio.setId_documento(bean.getId_documento());
                    rdTessTaglio.setId_articoloTessutoColore(atc.getId_articoloTessutoColore());
                }
                // Imposta i capi per telo di default
                if (rdTessTaglio.getCapiPerTelo() == 0) {
                    // Colour rows do not read capi per telo from the colour record. They default
                    // to 8 whenever the row has no value.
                    rdTessTaglio.setCapiPerTelo(8l);
                }
                rp = rdTessTaglio.superSave();
            }
            ArticoloArticoloTessuto att = new ArticoloArticoloTessuto(bean.getApFull());
            boolean salvaNtr = true;
            // Ciclo sulle righe dell'ordine, ovvero per ogni articolo calcoliamo i tessuti necessari e aggiungiamo le relative righe
            while (vecRd.hasMoreElements()) {
                // ** ARTICOLI **
                RigaDocumento row = (RigaDocumento) vecRd.nextElement();
                NumeroTeliRiga ntr = new NumeroTeliRiga(bean.getApFull());
                // Abbiamo un articolo: cerchiamo i tessuti impostati nella disposizione taglio
                Vectumerator<RigaDocumento> vec100 = bean.findRigheDocumentoDisposizioneTaglio(0, 0, 2);
                // Prima di tutto cerchiamo il tessuto principale
                while (vec100.hasMoreElements()) {
                    RigaDocumento row100 = (RigaDocumento) vec100.nextElement();
                    if (row.isTessutoPrincipale(row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore())) {
                        ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
                        if (ntr.getId_numeroTeliRiga() > 0) {
                        }
                        salvaNtr = true;
                        // A colour-specific fabric row counts only if the article variant is
                        // linked to that colour. Otherwise no teli record is written for this
                        // article and fabric pair.
                        if (row100.getId_articoloTessutoColore() > 0) {
                            att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(),
                                    row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
                            if (att.getId_articoloArticoloTessuto() == 0) {
                                salvaNtr = false;
                            }
                        }
                        if (salvaNtr) {
                            ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
                            ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
                            // Salva il numero di teli di quel tessuto... lo calcola in alto in base alla quantità da ordinare ed i capi per telo!
                            long numTeli = (long) Math.ceil(row.getNrOriginale() / row100.getCapiPerTelo());
                            ntr.setNumTeliRiga(numTeli);
                            // incrementa la quantità della riga
                            long nrNew = numTeli * row100.getCapiPerTelo();
                            // The row quantity is raised to a whole number of teli. The metres
                            // below are then computed on this updated quantity.
                            if (nrNew >= row.getNrOriginale()) {
                                row.setNr(nrNew);
                                row.superSave();
                            }
                            // For a fabric row without colour, att was reset at the end of the
                            // previous pass, so the link is looked up with colour 0. Its metres
                            // per piece feed the metres calculation.
                            if (att.getId_articoloArticoloTessuto() <= 0) {
                                att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
                            }
                            DoubleOperator metriRd = new DoubleOperator(row.getNr());
                            // Metres are the quantity times the article's metres per piece, kept
                            // to 2 decimals. For example, 24 pieces at 1.5 give 36.00.
                            metriRd.multiply(att.getMtATT());
                            metriRd.setScale(2, 5);
                            ntr.setMtTessutoRiga(metriRd.getResult());
                            ntr.save();
                        }
                        // Resetting att makes the next find start blank, so the <= 0 check falls
                        // back to the colour-0 lookup again.
                        att.setId_articoloArticoloTessuto(0);
                        att.setDBState(0);
                    }
                }
                // Poi cerchiamo i tessuti "secondari" associati nella disposizione taglio
                vec100.moveFirst();
                while (vec100.hasMoreElements()) {
                    RigaDocumento row100 = (RigaDocumento) vec100.nextElement();
                    if (!row.isTessutoPrincipale(row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore())) {
                        ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
                        if (ntr.getId_numeroTeliRiga() > 0) {
                        }
                        salvaNtr = true;
                        if (row100.getId_articoloTessutoColore() > 0) {
                            att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(),
                                    row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
                            if (att.getId_articoloArticoloTessuto() == 0) {
                                salvaNtr = false;
                            }
                        }
                        if (salvaNtr) {
                            ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
                            ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
                            // Salva il numero di teli di quel tessuto... lo calcola in alto in base alla quantità da ordinare ed i capi per telo!
                            long numTeli = (long) Math.ceil(row.getNr() / row100.getCapiPerTelo());
                            System.out.println(numTeli);
                            // Associa all'articolo il tessuto con un numero di teli ed alla quantità
                            ntr.setNumTeliRiga(numTeli);
                            if (att.getId_articoloArticoloTessuto() <= 0) {
                                att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
                            }
                            // Metri calcolati sui capi arrotondati al multiplo intero dei capi per telo
                            long nrNew = numTeli * row100.getCapiPerTelo();
                            DoubleOperator metriRd = new DoubleOperator(nrNew);
                            metriRd.multiply(att.getMtATT());
                            metriRd.setScale(2, 5);
                            ntr.setMtTessutoRiga(metriRd.getResult());
                            ntr.save();
                        }
                        att.setId_articoloArticoloTessuto(0);
                        att.setDBState(0);
                    }
                }
            }
            // Vediamo il tessuto per taglio
            Vectumerator<ArticoloTessutoColore> vecTessTaglio = findTessutiPerTaglio(bean);
            while (vecTessTaglio.hasMoreElements()) {
                // Ricerchiamo il tessuto nelle righe dell'ordine perché estratto da un articolo variante!
                ArticoloTessutoColore row = (ArticoloTessutoColore) vecTessTaglio.nextElement();
                // Prepariamo i parametri per la ricerca
                rd = new RigaDocumento(bean.getApFull());
                // Only code 1 rows are matched here. A found row gets the current cut metres. A
                // new row takes its fabric from the colour record and its stock causale from the
                // document type's second causale.
                rd.findByDocumentoArticoloTessutoColore(bean.getId_documento(), row.getId_articoloTessutoColore(), 1);
                if (rd.getId_rigaDocumento() > 0) {
                    rd.setMt(row.getMtLavorazioneTaglio());
                } else {
                    rd.setId_documento(bean.getId_documento());
                    rd.setFlgCodiceRiga(1);
                    rd.setId_articoloTessutoColore(row.getId_articoloTessutoColore());
                    rd.setId_articoloTessuto(rd.getArticoloTessutoColore().getId_articoloTessuto());
                    rd.setMt(row.getMtLavorazioneTaglio());
                    rd.setDescrizioneRiga(rd.getArticoloTessutoColore().getDescrizioneCompleta());
                    rd.setId_causaleMagazzino(bean.getTipoDocumento().getId_causaleMagazzino2());
                }
                rd.setFlgDaCancellare(0);
                addRigaDocumentoTessuto(bean, rd, 1);
                boolean trovato = false;
                if (rd.getId_articoloTessutoColore() > 0) {
                    // The cut metres are added to the colour entry when one exists; otherwise they
                    // are added to the entry of the same fabric.
                    if (hmTessCol.containsKey(rd.getId_articoloTessutoColore())) {
                        ArticoloTessutoColore atc = hmTessCol.get(rd.getId_articoloTessutoColore());
                        DoubleOperator dop = new DoubleOperator(atc.getMtLavorazioneTaglio());
                        dop.add(rd.getMt());
                        atc.setMtLavorazioneTaglio(dop.getResult());
                        hmTessCol.put(rd.getId_articoloTessutoColore(), atc);
                        trovato = true;
                    }
                }
                if (!trovato) {
                    if (hmTess.containsKey(rd.getId_articoloTessuto())) {
                        ArticoloTessuto at = hmTess.get(rd.getId_articoloTessuto());
                        DoubleOperator dop = new DoubleOperator(at.getMtLavorazioneTaglio());
                        dop.add(rd.getMt());
                        at.setMtLavorazioneTaglio(dop.getResult());
                        hmTess.put(rd.getId_articoloTessuto(), at);
                    }
                }
            }
            while (vecRd.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vecRd.nextElement();
                if (row.getFlgDaCancellare() == 1) {
                    row.delete();
                } else {
                    NumeroTeliRiga ntr = new NumeroTeliRiga(bean.getApFull());
                    // Abbiamo un articolo
                    Vectumerator<RigaDocumento> vec100 = bean.findRigheDocumentoDisposizioneTaglio(0, 0, 2);
                    while (vec100.hasMoreElements()) {
                        RigaDocumento row100 = (RigaDocumento) vec100.nextElement();
                        ntr.findByRDArticoloRDTessuto(row.getId_rigaDocumento(), row100.getId_rigaDocumento());
                        if (ntr.getId_numeroTeliRiga() > 0) {
                        }
                        salvaNtr = true;
                        if (row100.getId_articoloTessutoColore() > 0) {
                            att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(),
                                    row100.getId_articoloTessuto(), row100.getId_articoloTessutoColore());
                            if (att.getId_articoloArticoloTessuto() == 0) {
                                salvaNtr = false;
                            }
                        }
                        if (salvaNtr) {
                            ntr.setId_rigaDocumentoArticolo(row.getId_rigaDocumento());
                            ntr.setId_rigaDocumentoTessuto(row100.getId_rigaDocumento());
                            // Salva il numero di teli di quel tessuto... lo calcola in alto in base alla quantità da ordinare ed i capi per telo!
                            long numTeli = (long) Math.ceil(row.getNr() / row100.getCapiPerTelo());
                            ntr.setNumTeliRiga(numTeli);
                            // incrementa la quantità della riga
                            long nrNew = numTeli * row100.getCapiPerTelo();
                            if (nrNew > row.getNr()) {
                                row.setNr(nrNew);
                                row.superSave();
                            }
                            if (att.getId_articoloArticoloTessuto() <= 0) {
                                att.findByArticoloVarianteArticoloTessutoColore(row.getId_articoloVariante(), row100.getId_articoloTessuto(), 0);
                            }
                            DoubleOperator metriRd = new DoubleOperator(row.getNr());
                            metriRd.multiply(att.getMtATT());
                            metriRd.setScale(2, 5);
                            ntr.setMtTessutoRiga(metriRd.getResult());
                            ntr.save();
                        }
                        att.setId_articoloArticoloTessuto(0);
                        att.setDBState(0);
                    }
                }
            }
        }
        // Sweep: deletes every row of the document still flagged, including code 100 and code 1
        // rows that this run did not confirm again. It also runs when the document has no rows,
        // which clears all of them.
        RigaDocumentoCR CR = new RigaDocumentoCR();
        CR.setFlgDaCancellare(1);
        CR.setId_documento(bean.getId_documento());
        vecRd = rd.findByCR(CR, 0, 0);
        while (vecRd.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vecRd.nextElement();
            row.delete();
        }
        return rp;
    }
}
