package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.RegCassa;
import it.quamezo.caship.BarcodeCash;
import it.quamezo.caship.EpsonCash;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface, CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface  {

    private long flgStatoPrenotazionePrecedene; 
    private long id_magFisicoPartenza;
    private long id_magFisicoArrivo;

    private MagFisico magFisicoArrivo;
    private MagFisico magFisicoPartenza;

    public long findTotRigheDocumentoDaPrelevare() {
        return new RigaDocumento(getApFull()).findRigheDaPrelevareByDocumento(getId_documento());
    }

    /**
     * Sums the deposits of the documents that have rows pointing to l_id_documento as parent. Both
     * sum queries return 0 on SQL errors, which looks the same as having no deposits.
     */
    public double getTotAccontiByDocumentoPadre(long l_id_documento) {
        String s_Sql_Find = "select SUM(A.acconto) AS _sum from DOCUMENTO AS A, RIGA_DOCUMENTO AS B";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_documentoPadre=" + l_id_documento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return 0;
        }

    }
    
    public double getTotAccontiByDocumento(long l_id_documento) {
        String s_Sql_Find = "select SUM(A.acconto) AS _sum from DOCUMENTO AS A ";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return 0;
        }

    }

    public long getFlgStatoPrenotazionePrecedene() {
        return flgStatoPrenotazionePrecedene;
    }

    public void setFlgStatoPrenotazionePrecedene(long flgStatoPrenotazionePrecedene) {
        this.flgStatoPrenotazionePrecedene = flgStatoPrenotazionePrecedene;
    }

    /**
     * Sends every document row to the Epson register, then any deposit, the total, the footer and
     * the document number. It records the echo after a successful fiscal print and refreshes the
     * customer display when configured.
     */
    public ResParm stampaScontrinoEpsonScontoManuale(boolean isFiscale, RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        boolean footerFirma = false;
        BarcodeCash bc = null;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        EpsonCash ep;
        // The second argument picks between fiscal (1) and non-fiscal (2) output on the same
        // register address.
        if (isFiscale) {
            ep = new EpsonCash(1L, 1, l_regCassa.getIpCassa());
        } else {
            ep = new EpsonCash(1L, 2, l_regCassa.getIpCassa());
        }
        //STAMPA RIGHE
        Vectumerator vec = new RigaDocumento(getApFull()).findByDocumento(0, getId_documento(), "", 0, 0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();

            String reparto = row.getReparto().getSiglaEpson() + row.getReparto().getDescrizione();
            StringBuffer temp = new StringBuffer();

            if (row.isDescScontrinoFull()) {
                temp.append(" ");
                if (row.getId_articoloVariante() != 0) {
                    temp.append(row.getArticoloVariante().getDescrizioneCompleta());
                } else {
                    temp.append(row.getArticolo().getDescrizioneCompleta());
                }
                if (!row.getSeriale().isEmpty()) {
                    temp.append(" ");
                    temp.append(row.getSeriale());
                }
            }
            temp.append(" ");
            temp.append(row.getDescrizioneRiga());
            String desc = temp.toString().trim();

            desc = desc.replaceAll("&euro;", "euro");
            // Negative amounts are never printed as articles. They become a refund or a fixed
            // discount.
            if (row.getImportoConSconto() < 0) {
                //SCONTRINO O RESO
                if (row.getFlgReso() == 1 || row.getArticolo().getFlgNegativo() == 1) {
                    ep.addRefund(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 4); //RESO x sconti manuali
                } else {
                    ep.addDiscoutUplift(desc, row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 3L); //sconto a cifra fissa
                }

            } else {

                String notaRigaDocumento = row.getNotaRigaDocumento() + " ";
                //IN questo caso l'iva era diversa
                String descIva;
                // The VAT description is printed only when the row's VAT differs from the standard
                // sales code. Fixed widths of 37 or 39 make each part start on its own printer
                // line.
                if (getCodiceIvaVendStd() != row.getIva().getId_iva()) {
                    if (isFiscale) {
                        if (row.getSconto() > 0) {
                            descIva = DBAdapter.spaceRight(row.getIva().getDescrizione(), 37) + DBAdapter.spaceRight("SCONT0  APPLICATO " + nf.format(row.getSconto()) + "%", 37) + notaRigaDocumento;
                            if (!row.getSeriale().isEmpty()) {
                                descIva += DBAdapter.spaceRight("S/N " + row.getSeriale(), 37);
                            }
                        } else {
                            descIva = DBAdapter.spaceRight(row.getIva().getDescrizione(), 37) + notaRigaDocumento;
                            if (!row.getSeriale().isEmpty()) {
                                descIva += DBAdapter.spaceRight("S/N " + row.getSeriale(), 37);
                            }
                        }
                    } else {
                        descIva = DBAdapter.spaceRight(row.getIva().getDescrizione(), 39) + notaRigaDocumento;
                        if (!row.getSeriale().isEmpty()) {
                            descIva += DBAdapter.spaceRight("S/N " + row.getSeriale(), 37);
                        }
                    }
                } else if (row.getSconto() > 0) {
                    descIva = DBAdapter.spaceRight("SCONT0 APPLICATO " + nf.format(row.getSconto()) + "%", 37) + notaRigaDocumento;
                    if (!row.getSeriale().isEmpty()) {
                        descIva += DBAdapter.spaceRight("S/N " + row.getSeriale(), 37);
                    }
                } else {
                    descIva = notaRigaDocumento;
                    if (!row.getSeriale().isEmpty()) {
                        descIva += DBAdapter.spaceRight("S/N " + row.getSeriale(), 37);
                    }
                }

                if (isFiscale) {
                    ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descIva);
                } else {
                    // Reset for every row so a barcode built for one row is not printed under the
                    // next.
                    bc = null;
                    if (row.getArticolo().getTipo().getFlgStampaBarcode() == 1 && !row.getNotaBarcode().isEmpty()) {
                        //qui genero il barcode
                        footerFirma = true;
                        bc = new BarcodeCash();
                        bc.setPosizione(10L);
                        bc.setLarghezza(2L);
                        bc.setAltezza(66L);
                        bc.setPosizioneTesto(BarcodeCash.POSIZIONE_TESTO_SOTTO);
                        bc.setFontTesto(BarcodeCash.FONT_C);
                        bc.setTipoBarcode(BarcodeCash.BARCODE_CODE39);
                        bc.setCode(row.getNotaBarcode());

                    }

                    ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descIva, bc);
                }
            }
        }

        // The deposit is printed as a negative adjustment before the total.
        if (getAcconto() > 0) {
            ep.addDiscoutUplift("ACCONTO ", getAcconto(), false, 0, 0);
        }
        //STAMPA IL TOTALE DOCUMENTO
        Double importoPagato = getContanti();
        if (importoPagato == 0) {
            importoPagato = getTotaleDocumento();
        }
        ep.addTotal(getTipoPagamento().getDescrizione(), importoPagato, getTipoPagamento().getCodiceCassaEpson());

        //STAMPA IL PIE'
        String leNote = "";
        if (!getCliforListino().getCodiceCartaFidelity().isEmpty()) {
            leNote = "Fidelity Card: " + getCliforListino().getCodiceCartaFidelity() + " " + getCliforListino().getDescrizioneCompleta() + " LISTINO " + getCliforListino().getListino().getDescrizione();
        }
        if (!getNote().isEmpty()) {
            // Trim drops the leading space when there is no fidelity text.
            leNote = (leNote + " " + getNote()).trim();
        }
        if (leNote.length() > 0) {
            ep.addMessageFooter(leNote);
        }

        if (footerFirma) {
            ep.addMessageFooter("  ");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("FIRMA PER CONVALIDA");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("  ");
            ep.addMessageFooter("____________________________");
            ep.addMessageFooter("  ");
        }

        // On fiscal receipts the document number goes in the footer, on non-fiscal ones in the
        // body.
        if (isFiscale) {
            ep.addMessageFooter("N. DOCUMENTO " + getProgDocumento() + "/" + getId_esercizio());
            ep.addMessageFooter("OP. " + getId_users());

            if (!getParm("CASSA_STAMPA_PROMO").isEmpty()) {
                ep.addMessageFooter("  ");
                ep.addMessageFooter(getParm("CASSA_STAMPA_PROMO").getTesto());

            }
        } else {
            ep.addMessageBody("N. DOCUMENTO " + getProgDocumento() + "/" + getId_esercizio());
            ep.addMessageBody("OP. " + getId_users());
        }

        rp = ep.stampa();

        // The echo with a timestamp is stored only for fiscal receipts that printed successfully.
        if (rp.getStatus()) {
            if (isFiscale) {
                Calendar cal = Calendar.getInstance();
                Timestamp ts = new Timestamp(cal.getTimeInMillis());
                rp.append(aggiornaEchoScontrino(rp.getMsg() + " - " + ts.toString()));
            }
        }
        // The display is updated even when printing failed, as long as either display parameter
        // has text.
        if (!getParm("CASSA_STAMPA_DISPLAY").getTesto().isEmpty()
                || !getParm("CASSA_STAMPA_DISPLAY1").getTesto().equals("")) {
            stampaDisplayCassa(l_regCassa, getParm("CASSA_STAMPA_DISPLAY").getTesto(), getParm("CASSA_STAMPA_DISPLAY1").getTesto(), 5);
        }
        return rp;
    }

    

    /**
     * Reservations dated within the inclusive range whose deposit has not been returned. The
     * document type comes from parameter ID_DOC_PRENOTAZIONE. The placeholders are bound in the
     * order the conditions were added.
     */
    public Vectumerator findPrenConAccontiByDate(Date dataInizio, Date dataFine) {
        String s_Sql_Find = "select A.* from DOCUMENTO AS A ";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc("A.dataDocumento>=?");
        wc.addWc("A.dataDocumento<=?");
        wc.addWc("A.acconto>0");
        wc.addWc("A.dataRestituzioneAcconto IS NULL");
        wc.addWc("A.id_tipoDocumento= " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());

        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            int dataCount = 0;
            dataCount++;
            stmt.setDate(dataCount, dataInizio);
            dataCount++;
            stmt.setDate(dataCount, dataFine);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * Like findPrenConAccontiByDate, but the range applies to the date the deposit was returned.
     */
    public Vectumerator findPrenAnnConAccontiByDate(Date dataInizio, Date dataFine) {
        String s_Sql_Find = "select A.* from DOCUMENTO AS A ";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc("A.dataRestituzioneAcconto>=?");
        wc.addWc("A.dataRestituzioneAcconto<=?");
        wc.addWc("A.acconto>0");
        wc.addWc("NOT A.dataRestituzioneAcconto IS NULL");
        wc.addWc("A.id_tipoDocumento= " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());

        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            int dataCount = 0;
            dataCount++;
            stmt.setDate(dataCount, dataInizio);
            dataCount++;
            stmt.setDate(dataCount, dataFine);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    
    
    /**
     * Spreads l_qtaDaPrelevare over this document's rows that have the same article and variant,
     * in the order findRigheDocumento returns them. Each row is linked to the reservation row by
     * its own RigaDocumentoPM record. Example: 5 to pick against rows of 3 and 4 gives links of 3
     * and 2.
     */
    public ResParm addRigaPrenotazionePrelevataDaOrdine(RigaDocumento rdPrenotazione, double l_qtaDaPrelevare) {
        //inserisco nel documento la riga da prelevare
        ResParm rp = new ResParm(false);
        rp = checkEMSTA();
        if (rp.getStatus()) {
            DoubleOperator dop = new DoubleOperator(l_qtaDaPrelevare);
            Vectumerator vec = findRigheDocumento(0, 0, 0);
            while (vec.hasMoreElements()) {
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                //uguale ad articolo e variante
                if (row.getId_articolo() == rdPrenotazione.getId_articolo()
                        && row.getId_articoloVariante() == rdPrenotazione.getId_articoloVariante()) {
                    // Rows with zero quantity would create empty links, so they are skipped.
                    if (row.getQuantita() != 0) {
                        RigaDocumentoPM rdp = new RigaDocumentoPM(getApFull());
                        rdp.setId_rigaDocumento(row.getId_rigaDocumento());
                        rdp.setId_rigaDocumentoPrelevata(rdPrenotazione.getId_rigaDocumento());
                        // Each link takes the row quantity or what is still left to pick,
                        // whichever is smaller.
                        if (row.getQuantita() <= dop.getResult()) {
                            rdp.setQuantitaPrelevata(row.getQuantita());
                        } else {
                            rdp.setQuantitaPrelevata(dop.getResult());
                        }
                        rp = row.addRigaDocumentoPM(rdp);
                        // Only a link that was saved lowers the remainder. After a failure the
                        // next matching row is tried with the same amount.
                        if (rp.getStatus()) {
                            dop.subtract(rdp.getQuantitaPrelevata());

                        }
                        // Returns as soon as everything is picked. If the rows run out first, rp
                        // holds the result of the last attempt, or the checkEMSTA result when no
                        // row matched.
                        if (dop.getResult() <= 0) {
                            return rp;
                        }
                    }
                }
            }
        } else {
            // Replaces the message from checkEMSTA. The status stays false.
            rp.setMsg("ERRORE! Fattura emessa o stampata! Impossibile eliminare.");
        }
        return rp;
    }



    /**
     * Copies the trimmed text up to totLen characters and stops at the newline that would reach
     * righeTotali, so that newline is not copied. When righeMancanti is set, it then adds enough
     * newlines to reach righeTotali. Example: "ab\ncd\nef" with 0, 2, true gives "ab\ncd" with no
     * padding, and "ab" with 40, 3, true gives "ab\n\n\n". A caratteriTotali of zero or less uses
     * the untrimmed length as the limit, so the whole trimmed text fits.
     */
    protected StringBuffer formattaNoteDocumento(String temp, int caratteriTotali, int righeTotali, boolean righeMancanti) {
        StringBuffer rigaNote = new StringBuffer();
        int righe = 0;
        int totLen = 0;
        if (caratteriTotali > 0) {
            totLen = caratteriTotali;
        } else {
            totLen = temp.length();
        }
        // Trim runs after totLen is set, so with caratteriTotali <= 0 the limit never cuts the
        // trimmed text.
        temp = temp.trim();
        // copia fino a totLen caratteri, fermandosi alla riga righeTotali
        for (int i = 0; i < totLen && i < temp.length(); i++) {
            if (temp.charAt(i) == '\n') {
                righe++;
                if (righe >= righeTotali) {
                    break;
                }
            }
            rigaNote.append(temp.charAt(i));
        }
        if (righeMancanti) {
            for (int i = 0; i < righeTotali - righe; i++) {
                rigaNote.append('\n');
            }
        }
        return rigaNote;
    }

    /**
     * Recomputes the reservation state from the rows. It returns false without updating when there
     * are no rows or when any row's state is not 30.
     */
    public ResParm checkStatoPrenotazioneByDocumento() {
        long stato = -1;
        ResParm rp = new ResParm(false);
        // Read before the reset so the previous value can be passed to aggiornaStatoPrenotazione.
        long l_flgStatoPrenotazionePrecedente = getFlgStatoPrenotazione();
        setFlgStatoPrenotazione(0);
        // Stores the zero flag through the parent save directly, skipping any save logic declared
        // in this class.
        superSave();
        stato = -1;
        Vectumerator vecRig = findRigheDocumento(0, 0, 0);
        while (vecRig.hasMoreElements()) {
            RigaDocumento rig = (RigaDocumento) vecRig.nextElement();
            stato = rig.getStatoPrenotazione();
            // Stops at the first row that is not 30, so stato is 30 only if every row is 30.
            if (stato != 30) {
                break;
            }
        }
        if (stato == 30) {
            rp = aggiornaStatoPrenotazione(l_flgStatoPrenotazionePrecedente, 20);
        }
        return rp;
    }

    /**
     * Public entry to the parent save, for callers that must bypass this class's own save.
     */
    public ResParm superSave() {
        return super.save();
    }

    /**
     * Follows RIGA_DOCUMENTO_P_M, the links created by addRigaPrenotazionePrelevataDaOrdine. The
     * two Prelievo lookups below use RIGA_DOCUMENTO_P instead.
     */
    public Vectumerator findDocumentiOrdiniByRigaPrenotazione(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer("select  A.* from DOCUMENTO AS A inner join RIGA_DOCUMENTO as B on A.id_documento =B.id_documento inner join RIGA_DOCUMENTO_P_M AS C ON B.id_rigaDocumento= C.id_rigaDocumento");
        WcString wc = new WcString();
        wc.addWc("C.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }

    }

    /**
     * Only print types 10 and 9 have their own labels. Every other value falls back to the generic
     * label.
     */
    public String getDescrizioneStampaDocumento() {
        if (getTipoDocumento().getFlgTipoStampa() == 10) {
            return "Copia Non Fiscale";
        } else if (getTipoDocumento().getFlgTipoStampa() == 9) {
            return "Stampa Scontrino Fiscale";
        } else {
            return "Stampa Documento";
        }
    }



    public long getId_magFisicoPartenza() {
        return id_magFisicoPartenza;
    }

    /**
     * Clearing the cached object keeps it from standing for the previous id.
     */
    public void setId_magFisicoPartenza(long id_magFisicoPartenza) {
        this.id_magFisicoPartenza = id_magFisicoPartenza;
        setMagFisicoPartenza(null);
    }

    public long getId_magFisicoArrivo() {
        return id_magFisicoArrivo;
    }

    /**
     * Clearing the cached object keeps it from standing for the previous id.
     */
    public void setId_magFisicoArrivo(long id_magFisicoArrivo) {
        this.id_magFisicoArrivo = id_magFisicoArrivo;
        setMagFisicoArrivo(null);
    }

    public MagFisico getMagFisicoArrivo() {
        magFisicoArrivo = (MagFisico) getSecondaryObject(magFisicoArrivo, MagFisico.class, getId_magFisicoArrivo());
        return magFisicoArrivo;
    }

    public void setMagFisicoArrivo(MagFisico magFisicoArrivo) {
        this.magFisicoArrivo = magFisicoArrivo;
    }

    public MagFisico getMagFisicoPartenza() {
        magFisicoPartenza = (MagFisico) getSecondaryObject(magFisicoPartenza, MagFisico.class, getId_magFisicoPartenza());
        return magFisicoPartenza;
    }

    public void setMagFisicoPartenza(MagFisico magFisicoPartenza) {
        this.magFisicoPartenza = magFisicoPartenza;
    }

    /**
     * Counts link records in RIGA_DOCUMENTO_P, not distinct documents, and returns the count
     * through the _sum alias.
     */
    public double getTotDocumentiPrelievoOrdine(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer("select count(*) as _sum  from RIGA_DOCUMENTO_P AS A ");
        WcString wc = new WcString();
        wc.addWc("A.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return 0;
        }

    }

    public Vectumerator findDocumentiPrelievoOrdine(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer("select A.*  from DOCUMENTO AS A inner join RIGA_DOCUMENTO as B on A.id_documento = B.id_documento inner join RIGA_DOCUMENTO_P AS C ON B.id_rigaDocumento= C.id_rigaDocumento  ");
        WcString wc = new WcString();
        wc.addWc("C.id_rigaDocumentoPrelevata=" + l_id_rigaDocumento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getTotDocumentiPrelievoOrdineP(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer(" select count(*) as _sum  from RIGA_DOCUMENTO_P AS A ");
        WcString wc = new WcString();
        wc.addWc(" A.id_rigaDocumento = " + l_id_rigaDocumento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return 0;
        }

    }

    /**
     * Goes the other way from findDocumentiPrelievoOrdine. Starting from the picking row, it
     * returns the documents whose rows it picked from.
     */
    public Vectumerator findDocumentiPrelievoOrdineP(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer("select A.*  from DOCUMENTO AS A inner join RIGA_DOCUMENTO as B on A.id_documento = B.id_documento inner join RIGA_DOCUMENTO_P AS C ON B.id_rigaDocumento= C.id_rigaDocumentoPrelevata ");
        WcString wc = new WcString();
        wc.addWc("C.id_rigaDocumento=" + l_id_rigaDocumento);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }

    }

    public Vectumerator findRigheDocumentoPerSlip() {
        return new RigaDocumento(getApFull()).findByDocumentoPerSlip(getId_documento());
    }

    
  
    private Date dataDownload;

    public Date getDataDownload() {
        return dataDownload;
    }

    public void setDataDownload(Date dataDownload) {
        this.dataDownload = dataDownload;
    }
    private String ipDownload;

    public String getIpDownload() {
        return ipDownload;
    }

    public void setIpDownload(String ipDownload) {
        this.ipDownload = ipDownload;
    }
    private long flgDownload;

    public long getFlgDownload() {
        return flgDownload;
    }

    public void setFlgDownload(long flgDownload) {
        this.flgDownload = flgDownload;
    }

    private Timestamp tmstStampato;

    public Timestamp getTmstStampato() {
        return tmstStampato;
    }

    public void setTmstStampato(Timestamp tmstStampato) {
        this.tmstStampato = tmstStampato;
    }

    public Vectumerator findByClifor(long l_id_clifor, int pageNumber, int pageRows) {
        StringBuffer s_Sql_Find = new StringBuffer("select A.* from DOCUMENTO AS A ");
        WcString wc = new WcString();
        wc.addWc(" A.id_clifor = " + l_id_clifor);
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    private String testoAgg;

    public String getTestoAgg() {
        // Never returns null, so callers can concatenate or test isEmpty directly.
        return testoAgg == null ? "" : testoAgg;
    }

    public void setTestoAgg(String testoAgg) {
        this.testoAgg = testoAgg;
    }
    
    private Time oraDownload;

    public Time getOraDownload() {
        return oraDownload;
    }

    public void setOraDownload(Time oraDownload) {
        this.oraDownload = oraDownload;
    }
}
