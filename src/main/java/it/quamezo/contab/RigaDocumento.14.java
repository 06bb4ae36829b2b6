package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.fattele.FEScontoMaggiorazione;
import it.quamezo.fattele.FEScontoMaggiorazioneInterface;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.tex.anag.ArticoloTessutoColore;
import it.quamezo.tex.lav.LavPezza;
import it.quamezo.util.AbMessages;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface,
        RigaDocumentoInterface {
    private double imponibile;
    private long segnoMov;
    private long flgCodiceRiga;
    private long flgStatoLavorazioneRiga;
    private long id_articoloPrecedente;
    private double percL1;
    private double percL2;
    private double percL3;
    private String codiceCartellinoIniziale;
    private double metriStacchi;
    private long rifTipoArticolo = 1L;
    private long stacchi;
    private String codiceCartellinoStart;
    private String codiceCartellinoStop;

    /**
     * Recomputes the availability flag of the colour and then of the whole article from the
     * internal warehouses. Nothing happens when the colour id is 0, and the result is always true.
     */
    public static ResParm aggiornaDispoTessuto(ApplParmFull ap, long l_id_articoloTessuto, long l_id_articoloTessutoColore,
            long l_id_users) {
        ResParm rp = new ResParm(true);
        if (l_id_articoloTessutoColore != 0) {
            RigaDocumento l_rigaDocumento = new RigaDocumento(ap);
            l_rigaDocumento.findMagTessutoDisponibilitaPuntualeMagazziniInterni(l_id_articoloTessuto,
                    l_id_articoloTessutoColore, Articolo.SERIALE_NULL, -1L);
            ArticoloTessutoColore art = new ArticoloTessutoColore(ap);
            art.findByPrimaryKey(l_id_articoloTessutoColore);
            art.resetCalcoloQuantita();
            // Only a strictly positive quantity counts as available; zero or negative gives 0.
            art.setFlgDispo(l_rigaDocumento.getQuantita() > 0.0 ? 1L : 0L);
            art.setLastUpdId_user(l_id_users);
            art.save();
            ArticoloTessuto af = art.getArticoloTessuto();
            af.resetCalcoloQuantita();
            // Colour 0 asks for the article total over all colours, used for the article flag.
            l_rigaDocumento.findMagTessutoDisponibilitaPuntualeMagazziniInterni(l_id_articoloTessuto, 0,
                    Articolo.SERIALE_NULL, -1L);
            af.setFlgDispo(l_rigaDocumento.getQuantita() > 0.0 ? 1L : 0L);
            af.setLastUpdId_user(l_id_users);
            af.save();
        }
        return rp;
    }

    /**
     * Saves one document row together with its stock movements, label codes, document flags and
     * article refresh. It is static synchronized, so within one JVM only one of these saves runs
     * at a time, and the checks on the stored row are not interleaved with another save.
     */
    private static synchronized ResParm synchroSaveTessuto(RigaDocumento bean) {
        ResParm resParm;
        resParm = bean.getDocumento().checkEMSTA();
        if (!resParm.getStatus())
            return new ResParm(false, "ATTENZIONE! Tentativo di modificare una riga documento: " + resParm.getMsg());

        bean.getQuantitaOld();
        RigaDocumento rd = new RigaDocumento(bean.getApFull());
        rd.findByPrimaryKey(bean.getId_rigaDocumento());

        // The flag is read from the stored copy before the bean may set it below. The comparison
        // after saving relies on this to detect a change.
        long l_flgRigaPrelevata = rd.getFlgRigaPrelevata();
        if (bean.getDBState() == 1) {
            if (bean.getFlgRigaPrelevata() == 1)
                return new ResParm(false, "ERRORE! Non puoi modificare una riga chiusa!");

            if (bean.getQuantitaPrelevata() > 0.0 && bean.getQuantita() < bean.getQuantitaPrelevata())
                return new ResParm(false, "ERRORE! La quantità prelevata è maggiore della quantità della riga");
        }

        // A row closes only when the picked quantity covers the row quantity and both are
        // positive. This step never reopens a row.
        if (bean.getQuantitaPrelevata() >= bean.getQuantita() && bean.getQuantitaPrelevata() > 0.0
                && bean.getQuantita() > 0.0) {
            bean.setFlgRigaPrelevata(1);
        }

        double quantitaPrelevata1 = 0.0;
        if (bean.getArticoloTessuto().isUsaMagazzino()) {
            // The lookup leaves the picked total from stock movements in rd's quantity, which is
            // then read as a plain value.
            rd.getMagQuantitaPrelevatoByRigaDocumento(bean.getId_rigaDocumento());
            quantitaPrelevata1 = rd.getQuantita();
            if (bean.getQuantita() < quantitaPrelevata1)
                return new ResParm(false, "ERRORE! La quantità prelevata è maggiore della quantità della riga");
        }

        RigaDocumento beanRB = null;
        if (bean.getId_rigaDocumento() != 0) {
            beanRB = new RigaDocumento(bean.getApFull());
            beanRB.findByPrimaryKey(bean.getId_rigaDocumento());
        }

        resParm = new ResParm(true);

        long magPartenza = 0;
        long magArrivo = 0;
        long flgTipoMagFisicoPartenza = 0, flgTipoMagFisicoArrivo = 0;

        long l_id_magFisicoPartenza, l_id_magFisicoArrivo;
        MagFisico magFisicoPartenza, magFisicoArrivo;
        CausaleMagazzino causaleMagazzino;

        // Rows with flgCodiceRiga 0 use the document's first warehouse pair and causale; any other
        // value uses the second set.
        if (bean.getFlgCodiceRiga() == 0) {
            l_id_magFisicoPartenza = bean.getDocumento().getId_magFisicoPartenza();
            l_id_magFisicoArrivo = bean.getDocumento().getId_magFisicoArrivo();
            magFisicoPartenza = bean.getDocumento().getMagFisicoPartenza();
            magFisicoArrivo = bean.getDocumento().getMagFisicoArrivo();
            causaleMagazzino = bean.getDocumento().getTipoDocumento().getCausaleMagazzino();
        } else {
            l_id_magFisicoPartenza = bean.getDocumento().getId_magFisicoPartenza2();
            l_id_magFisicoArrivo = bean.getDocumento().getId_magFisicoArrivo2();
            magFisicoPartenza = bean.getDocumento().getMagFisicoPartenza2();
            magFisicoArrivo = bean.getDocumento().getMagFisicoArrivo2();
            causaleMagazzino = bean.getDocumento().getTipoDocumento().getCausaleMagazzino2();
        }

        // The document's warehouse wins, and the causale's warehouse is only a fallback when the
        // document has none. If both are 0, that side stays 0 and produces no movement.
        if (l_id_magFisicoPartenza == 0) {
            if (causaleMagazzino.getId_magFisicoPartenza() > 0) {
                magPartenza = causaleMagazzino.getId_magFisicoPartenza();
                flgTipoMagFisicoPartenza = causaleMagazzino.getMagFisicoPartenza().getFlgTipo();
            }
        } else {
            magPartenza = l_id_magFisicoPartenza;
            flgTipoMagFisicoPartenza = magFisicoPartenza.getFlgTipo();
        }

        if (l_id_magFisicoArrivo == 0) {
            if (causaleMagazzino.getId_magFisicoArrivo() > 0) {
                magArrivo = causaleMagazzino.getId_magFisicoArrivo();
                flgTipoMagFisicoArrivo = causaleMagazzino.getMagFisicoArrivo().getFlgTipo();
            }
        } else {
            magArrivo = l_id_magFisicoArrivo;
            flgTipoMagFisicoArrivo = magFisicoArrivo.getFlgTipo();
        }

        // Movements are written only for a fabric article that uses stock and has at least one
        // warehouse. Otherwise the row is saved with clifor 0.
        if (bean.getId_articoloTessuto() != 0 && bean.getArticoloTessuto().usaMagazzino()
                && (magArrivo > 0 || magPartenza > 0)) {
            if (magPartenza != 0) {
                // A departure is an outgoing movement (-1). Returns (flgReso 1) flip the sign, and
                // the arrival below flips the same way.
                long segnoMov = -1;
                if (bean.getFlgReso() == 1)
                    segnoMov = 1;

                bean.setSegnoMov(segnoMov);
                bean.setId_causaleMagazzino(causaleMagazzino.getId_causaleMagazzino());
                bean.setId_magFisico(magPartenza);
                // A warehouse of type 1 carries no customer/supplier; any other type takes the
                // document's clifor.
                if (flgTipoMagFisicoPartenza == 1L)
                    bean.setId_clifor(0);
                else
                    bean.setId_clifor(bean.getDocumento().getId_clifor());
                resParm = bean.superSave();
            }
            if (resParm.getStatus()) {
                if (magArrivo != 0) {
                    long segnoMov = 1;
                    if (bean.getFlgReso() == 1)
                        segnoMov = -1;

                    // With only an arrival warehouse, the row itself becomes the incoming
                    // movement. With both warehouses, the row already holds the departure, and the
                    // arrival goes into a clone linked back through id_rigaDocumentoMov.
                    if (magPartenza == 0) {
                        bean.setSegnoMov(segnoMov);
                        bean.setId_causaleMagazzino(causaleMagazzino.getId_causaleMagazzino());
                        bean.setId_magFisico(magArrivo);
                        if (flgTipoMagFisicoArrivo == 1L)
                            bean.setId_clifor(0);
                        else
                            bean.setId_clifor(bean.getDocumento().getId_clifor());
                        resParm = bean.superSave();
                    } else {
                        // movimento di arrivo salvato come nuova riga collegata a quella di partenza
                        try {
                            RigaDocumento rd2 = (RigaDocumento) bean.clone();
                            // The state and id are reset so the clone is stored as a record of its
                            // own and does not overwrite the departure row saved just before.
                            rd2.setDBState(0);
                            rd2.setId_rigaDocumento(0);
                            rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                            rd2.setSegnoMov(segnoMov);
                            rd2.setId_magFisico(magArrivo);
                            if (flgTipoMagFisicoArrivo == 1L)
                                rd2.setId_clifor(0);
                            else
                                rd2.setId_clifor(bean.getDocumento().getId_clifor());
                            rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                            resParm = rd2.superSave();
                        } catch (Exception e) {
                            bean.handleDebug(e, 0);
                            resParm.setException(e);
                        }
                    }
                }
            }
        } else {
            bean.setId_clifor(0);
            resParm = bean.superSave();
        }
        if (resParm.getStatus()) {
            // Label codes are built only for tipologia 200 with barcode type 100, after the save
            // so the row id exists. Numbers always start at 1 and stop at stacchi, so stacchi 3
            // gives suffixes 1 and 3; stacchi 0 gives a stop of 0.
            if (bean.getDocumento().getTipoDocumento()
                    .getFlgTipologia() == 200L
                    && bean.getDocumento().getFlgBarcodeType() == 100L) {
                String pre = zeroLeft(bean.getDocumento().getRiferimento(), 6) + "-"
                        + zeroLeft(bean.getId_rigaDocumento(), 6);
                long numeroIniziale = 1;
                long numeroFinale = numeroIniziale + bean.getStacchi() - 1;

                bean.setCodiceCartellinoStart(pre
                        + zeroLeft(numeroIniziale, (int) bean.getDocumento().getFlgBarcodeSequenzaNumeri()));
                bean.setCodiceCartellinoStop(
                        pre + zeroLeft(numeroFinale, (int) bean.getDocumento().getFlgBarcodeSequenzaNumeri()));
                bean.setCodiceCartellinoIniziale("");
                bean.superSave();
            }
            // Both results are appended, so a failure in the document save or in the supplier cost
            // update turns the overall status false.
            resParm.append(bean.getDocumento().save());
            resParm.append(bean.aggiornaCostoUltimoFornitore());
            // The document flag is touched only when the row flag actually changed. Clearing a row
            // clears the document flag if it was set; closing a row asks the document to re-check
            // every row.
            if (l_flgRigaPrelevata != bean.getFlgRigaPrelevata()) {
                if (bean.getFlgRigaPrelevata() == 0) {
                    if (bean.getDocumento().getFlgDocumentoPrelevato() == 1)
                        bean.getDocumento().aggiornaFlgDocumentoPrelevato(0);
                } else {
                    bean.getDocumento().verificaEAggiornaFlgDocumentoPrelevato();
                }
            }
        }
        if (resParm.getStatus()) {
            resParm.setMsg(AbMessages.getMessage("SAVE_OK"));
            // On success the article's calculated quantities are marked stale so they are computed
            // again.
            bean.getArticoloTessuto().setQuantitaCalcolate(false);
            bean.getArticoloTessuto().superSave();
        }
        return resParm;
    }

    public long getId_articoloPrecedente() {
        return id_articoloPrecedente;
    }

    public void setId_articoloPrecedente(long id_articoloPrecedente) {
        this.id_articoloPrecedente = id_articoloPrecedente;
    }

    public double getPercL1() {
        return percL1;
    }

    public double getPercL2() {
        return percL2;
    }

    public double getPercL3() {
        return percL3;
    }

    public void setPercL1(double percL1) {
        this.percL1 = percL1;
    }

    public void setPercL2(double percL2) {
        this.percL2 = percL2;
    }

    public void setPercL3(double percL3) {
        this.percL3 = percL3;
    }

    @Override
    public String getFETipoCessionePrestazione() {
        return null;
    }

    @Override
    public String getFECodiceArticoloTipo() {
        return getArticolo().getTipo().getDescrizione();
    }

    @Override
    public String getFECodiceArticoloValore() {
        return getCodiceArticolo();
    }

    @Override
    public String getFEDescrizione() {
        return getDescrizioneRigaCompleta();
    }

    @Override
    public double getFEQuantita() {
        return getQuantita();
    }

    @Override
    public String getFEUnitaMisura() {
        return getUdm();
    }

    @Override
    public Date getFEDataInizioPeriodo() {
        return null;
    }

    @Override
    public Date getFEDataFinePeriodo() {
        return null;
    }

    @Override
    public double getFEPrezzoUnitario() {
        return getImponibile();
    }

    @Override
    public Vectumerator<FEScontoMaggiorazioneInterface> getFEScontoMaggiorazione() {
        // The percentage discount wins over L discounts, and at most one discount entry is
        // produced. Without any discount the result is null, not empty.
        if (getSconto() > 0.0) {
            Vectumerator<FEScontoMaggiorazioneInterface> vecSM = new Vectumerator<>();
            FEScontoMaggiorazione rowSm;
            if (getQuantita() == 1) {
                rowSm = new FEScontoMaggiorazione("SC", getSconto(), 0.0);
            } else {
                rowSm = new FEScontoMaggiorazione("SC", getSconto(), 0.0);
            }
            vecSM.add(rowSm);
            return vecSM;
        } else if (getPercL1() > 0.0 || getPercL2() > 0.0 || getPercL3() > 0.0) {
            Vectumerator<FEScontoMaggiorazioneInterface> vecSM = new Vectumerator<>();
            FEScontoMaggiorazione rowSm;
            if (getQuantita() == 1) {
                rowSm = new FEScontoMaggiorazione("SC", 0.0, getTotImponibileRigaSconto());
            } else {
                // For quantity other than 1 the amount is given per unit. For example, a 14.50
                // discount over 4 units gives 3.625 at 4 decimals, then 3.62 with half-down
                // rounding.
                DoubleOperator dop = new DoubleOperator(getTotImponibileRigaSconto());
                dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                dop.divide(getQuantita());
                dop.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                rowSm = new FEScontoMaggiorazione("SC", 0.0, dop.getResult());
            }
            vecSM.add(rowSm);
            return vecSM;
        } else
            return null;
    }

    @Override
    public double getFEPrezzoTotale() {
        return getTotImponibileRigaConSconto();
    }

    @Override
    public double getFEAliquotaIva() {
        return getIva().getAliquotaFE();
    }

    @Override
    public double getFERitenuta() {
        return 0.0;
    }

    @Override
    public String getFENatura() {
        return getIva().getFENatura();
    }

    @Override
    public String getFERiferimentoAmministrazione() {
        return null;
    }

    public double getTotImponibileRigaSconto() {
        // Rows whose VAT type is "R" never carry a discount amount.
        if (!getIva().getFlgTipo().equals("R")) {
            if (getSconto() == 0.0 && getPercL1() == 0.0 && getPercL2() == 0.0 && getPercL3() == 0.0)
                return 0;
            else if (getSconto() > 0.0) {
                DoubleOperator temp = new DoubleOperator(getSconto());
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                temp.multiply(getTotImponibileRiga());
                temp.divide(100f);
                temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return temp.getResult();
            } else {                                                // per sconti a L
                DoubleOperator temp = new DoubleOperator();
                temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                DoubleOperator imponibile = new DoubleOperator(getTotImponibileRiga());
                imponibile.setScale(4, BigDecimal.ROUND_HALF_DOWN);
                DoubleOperator scontoTot = new DoubleOperator();
                scontoTot.setScale(4, BigDecimal.ROUND_HALF_DOWN);

                if (getPercL1() > 0.0) {
                    temp = new DoubleOperator(getPercL1());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                if (getPercL2() > 0.0) {
                    temp = new DoubleOperator(getPercL2());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                if (getPercL3() > 0.0) {
                    temp = new DoubleOperator(getPercL3());
                    temp.multiply(imponibile);
                    temp.divide(100f);
                    scontoTot.add(temp.getResult());
                    imponibile.subtract(temp.getResult());
                }

                // Intermediate steps keep 4 decimals, and only the total is rounded to 2.
                scontoTot.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                return scontoTot.getResult();
            }
        } else
            return 0.0;
    }

    /**
     * Row total minus the discount. For example, 100.00 with L1 10 and L2 5 gives 85.50.
     */
    public double getTotImponibileRigaConSconto() {
        DoubleOperator temp = new DoubleOperator(getTotImponibileRiga());
        temp.setScale(4, BigDecimal.ROUND_HALF_DOWN);
        temp.subtract(getTotImponibileRigaSconto());
        temp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
    }

    @Override
    public double getRDITotImponibile() {
        return getTotImponibileRigaConSconto();
    }

    @Override
    public double getRDITotImposta() {
        return getTotIvaRiga4();
    }

    @Override
    public double getRDITotCosto() {
        return getTotCostoUsato();
    }

    @Override
    public boolean isRDIPIva() {
        return !getClifor().getpIva().isEmpty();
    }

    @Override
    public boolean isRDINotaCredito() {
        // Only tipologia 1 counts as a credit note.
        if (getDocumento().getTipoDocumento().getFlgTipologia() == 1L)
            return true;
        else
            return false;
    }

    @Override
    public double getRDITotImponibileRM() {
        return getTotImportoRM();
    }

    /**
     * Unit price times quantity, kept at 3 decimals. For example, 1.255 × 3 = 3.765 survives here
     * and is rounded only by later 2-decimal steps.
     */
    public double getTotImponibileRiga() {
        DoubleOperator temp = new DoubleOperator(getImponibile());
        temp.multiply(getQuantita());
        temp.setScale(3, BigDecimal.ROUND_HALF_DOWN);
        return temp.getResult();
    }

    @Override
    public double getFECostoArticolo() {
        return getArticolo().getCostoAcquisto();
    }

    @Override
    public String getFEEsigibilitaIva() {
        // Only split-payment customers get "S"; all others get null.
        if (getDocumento().getClifor().getFlgSplitPayment() == 1)
            return "S";
        else
            return null;
    }

    public long getStacchi() {
        return stacchi;
    }

    public void setStacchi(long stacchi) {
        this.stacchi = stacchi;
    }

    public double getMetriStacchi() {
        return metriStacchi;
    }

    public void setMetriStacchi(double metriStacchi) {
        this.metriStacchi = metriStacchi;
    }

    public long getRifTipoArticolo() {
        // A stored 0 is read as 1, the same as the field default.
        return rifTipoArticolo == 0 ? 1 : rifTipoArticolo;
    }

    public void setRifTipoArticolo(long rifTipoArticolo) {
        this.rifTipoArticolo = rifTipoArticolo;
    }

    public String getCodiceCartellinoIniziale() {
        // Null is read as an empty string, and stored values come back trimmed.
        return codiceCartellinoIniziale == null ? "" : codiceCartellinoIniziale.trim();
    }

    public void setCodiceCartellinoIniziale(String codiceCartellinoIniziale) {
        this.codiceCartellinoIniziale = codiceCartellinoIniziale;
    }

    public String getDescrizioneStatoPezze() {
        // An unsaved row, or one with no pieces, gives an empty string. Otherwise the text shows
        // the piece count plus the metres and time of the last inserted piece.
        if (getId_rigaDocumento() == 0)
            return "";
        StringBuilder sb = new StringBuilder();
        LavPezza lavPezza = new LavPezza(getApFull());
        Vectumerator<LavPezza> vec = lavPezza.findByRigaDocumento(getId_rigaDocumento());
        if (vec.getTotNumberOfRecords() > 0) {
            sb.append(vec.getTotNumberOfRecords());
            sb.append(" pezze per ");
            lavPezza.findLastInserimentoByRigaDocumento(getId_rigaDocumento(), 0);
            sb.append(getNf().format(lavPezza.getMtPezza()));
            sb.append(" mt ");
            sb.append(lavPezza.getTsInserimentoS());
        }
        return sb.toString();
    }

    public String getCodiceCartellinoStart() {
        return codiceCartellinoStart == null ? "" : codiceCartellinoStart;
    }

    public String getCodiceCartellinoStop() {
        return codiceCartellinoStop == null ? "" : codiceCartellinoStop;
    }

    public void setCodiceCartellinoStart(String codiceCartellinoStart) {
        this.codiceCartellinoStart = codiceCartellinoStart;
    }

    public void setCodiceCartellinoStop(String codiceCartellinoStop) {
        this.codiceCartellinoStop = codiceCartellinoStop;
    }

    public long getFlgCodiceRiga() {
        return flgCodiceRiga;
    }

    public void setFlgCodiceRiga(long flgCodiceRiga) {
        this.flgCodiceRiga = flgCodiceRiga;
    }

    public long getFlgStatoLavorazioneRiga() {
        return flgStatoLavorazioneRiga;
    }

    public void setFlgStatoLavorazioneRiga(long flgStatoLavorazione) {
        this.flgStatoLavorazioneRiga = flgStatoLavorazione;
    }

    public static final String getStatoLavorazione(long l_flgStatoLavorazione) {
        return Documento.getStatoLavorazione(l_flgStatoLavorazione);
    }

    public String getStatoLavorazione() {
        return Documento.getStatoLavorazione(getFlgStatoLavorazioneRiga());
    }
}
