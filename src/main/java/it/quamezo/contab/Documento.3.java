package it.quamezo.contab;
import it.quamezo.anag.Banca;
import it.quamezo.art.ArticoloUsato;
import it.quamezo.common.Access;
import it.quamezo.common.CrontabInterface;
import it.quamezo.contab.iva.RigheRegistroIva;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DbInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.File;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

@SuppressWarnings("serial")
public class Documento extends _ContabAdapter implements Serializable,
        AddImgInterface, DocumentoInterface, CrontabInterface,
        FatturaElettronicaInterface, FEDatiTrasportoInterface {

    private RigheRegistroIva rigaRegistroIva;

    @Override
    protected void deleteCascade() {
        // The access record for this table decides through its cascade flag whether rows are
        // deleted. Repair documents always delete their rows.
        final Access access = new Access(getApFull());
        access.findByPrimaryKey(getTableBeanName());
        // delete pdf
        final String currentPdfFile = getPathStampaDocumentoFull();
        // The PDF is removed first. A failed file delete is ignored and does not stop the database
        // cleanup.
        final File pdfFile = new File(currentPdfFile);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        Vectumerator vecR;

        // delete righe
        if (getId_tipoDocumento() == getId_docRiparazione()
                || access.getFlgDeleteCascade() == 1) {
            // Rows are fetched and deleted separately for each of the first-argument values 0, 1
            // and 100.
            vecR = findRigheDocumento(0L, 0, 0, 0);
            for (RigaDocumento row; vecR.hasMoreElements();) {
                row = (RigaDocumento) vecR.nextElement();
                row.delete();
            }
            vecR = findRigheDocumento(1L, 0, 0, 0);
            for (RigaDocumento row; vecR.hasMoreElements();) {
                row = (RigaDocumento) vecR.nextElement();
                row.delete();
            }
            vecR = findRigheDocumento(100L, 0, 0, 0);
            for (RigaDocumento row; vecR.hasMoreElements();) {
                row = (RigaDocumento) vecR.nextElement();
                row.delete();
            }
        }

        // delete link tabella ponte
        Vectumerator vec = findDocFiglioPadreByFiglio();
        for (DbInterface row; vec.hasMoreElements();) {
            row = (DbInterface) vec.nextElement();
            row.delete();
        }
        vec = findDocFiglioPadreByPadre();
        for (DbInterface row; vec.hasMoreElements();) {
            row = (DbInterface) vec.nextElement();
            row.delete();
        }
        // DOCUMENTO
        ResParm rp = update(
                "update DOCUMENTO set id_documentoFiglio=null where id_documentoFiglio="
                        + getId_documento());
        rp = update("update RIGA_DOCUMENTO set id_documentoPadre=null where id_documentoPadre="
                + getId_documento());

        // DocumentoAgente

        final DocumentoAgente da = new DocumentoAgente(getApFull());
        da.deleteAgentiByDocumento(getId_documento());
        // DocumentoPagamento
        final DocumentoPagamento dp = new DocumentoPagamento(getApFull());
        for (final Vectumerator<DocumentoPagamento> vecDp = dp
                .findByDocumento(getId_documento()); vecDp.hasMoreElements();) {
            final DocumentoPagamento rowDp = (DocumentoPagamento) vecDp
                    .nextElement();
            rowDp.delete();
        }

        // DocumentoScadenza
        Vectumerator<DocumentoScadenza> vecs = new DocumentoScadenza(
                getApFull()).findByDocumento(getId_documento());
        for (; vecs.hasMoreElements();) {
            DocumentoScadenza ds = vecs.nextElement();
            ds.delete();
        }

        // Rimuovo le promozioni fidelity
        // PROMOZIONE_USER
        rp.append(update("DELETE FROM PROMOZIONE_USER where id_documento="
                + getId_documento()));

    }

    public String getBartolini() {
        return getBartolini(getFlgBartolini());
    }

    public String getModoAccredito() {
        return getModoAccredito(getFlgModoAccredito());
    }

    public String getTipoRitiro() {
        return getTipoRitiro(getFlgTipoRitiro());
    }

    public String getAvvisoConsegna() {
        return getAvvisoConsegna(getFlgAvvisoConsegna());
    }

    public String getTrasportoAssicurato() {
        return getTrasportoAssicurato(getFlgTrasportoAssicurato());
    }

    @Override
    public String getTrasporto() {
        return getTrasporto(getFlgTrasporto());
    }

    @Override
    public boolean isRigheConSeriali() {

        // A load type of -1 never needs serials and 1 always counts as complete. Otherwise each
        // row whose article type has warehouse flag 2 must carry a serial, and a document with no
        // rows returns true.
        if (getTipoCaricoScarico() == -1) {
            return false;
        }
        if (getTipoCaricoScarico() == 1) {
            return true;
        }

        Vectumerator vec = findRigheDocumento(0, 0, 0);
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();

            if (row.getArticolo().getTipo().getFlgTipoMagazzino() == 2) {
                if (row.getSeriale().isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean isProgConBuchi() {
        final Calendar cal = Calendar.getInstance();

        // This checks the current calendar year, not the year of the document date.
        return this.isProgConBuchi(cal.get(Calendar.YEAR));
    }

    @Override
    public boolean isProgConBuchi(long anno) {

        // States 0 and 2 are never checked for gaps, and neither is a counter whose control flag
        // is 0.
        if (getFlgStato() != 0L && getFlgStato() != 2L) {

            if (getTipoDocumento().getContatore().getFlgControllo() == 0) {
                return false;
            }

            final String l_progPrimoBuco = this.trovaProgPrimoBuco(anno);
            if (l_progPrimoBuco.isEmpty()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void prepareSave(PreparedStatement ps) throws SQLException {
        // Both cached VAT register views are cleared, so the next getRigaRegistroIva rebuilds them
        // from the rows as saved.
        setRigaRegistroIva(null);
        setRigaRegistroIvaCompleto(null);

        // A missing customer/supplier becomes id 1. The name is copied only for ids above 1, so
        // documents on id 1 keep the name typed on them.
        if (getId_clifor() == 0) {
            setId_clifor(1);
        }
        if (getId_clifor() > 1) {
            setNominativoDocumento(getClifor().getDescrizioneCompleta());
        }

        final Calendar cal = Calendar.getInstance();
        if (getDataDocumento() == null) {
            setDataDocumento(getToday());
        }

        // Se l'XML del documento è già stato inviato non tocco
        // le info sulla dichiarazione di intento.
        if (getTmstInvioXml() == null) {
            if (getClifor().getFlgArt8() == 1) {
                setFlgArt8(getClifor().getFlgArt8());
                setDichiarazioneIntento(getClifor()
                        .getDichiarazioneIntento());
                setDataRegistrazioneDI(getClifor()
                        .getDataRegistrazioneDI());
                // The declaration-of-intent text is added only if its number is not already in the
                // notes, so repeated saves do not stack it. It always goes first, ahead of any
                // existing notes.
                if (getNote()
                        .indexOf(getDichiarazioneIntento()) < 0) {
                    String temp = "Operazione non imponibile ai sensi dell’articolo 8, comma 1, lettera c) D.P.R. 633/1972, come da vostra dichiarazione di intento riferimento dell'agenzia delle entrate al nr. "
                            + getDichiarazioneIntento()
                            + " del "
                            + getDataFormat()
                            .format(getDataRegistrazioneDI());
                    if (getNote().length() > 0) {
                        setNote(temp + "\n" + getNote());
                    } else {
                        setNote(temp);
                    }

                }
            }
        }

        // If any one of the three bank fields is empty, all three are overwritten from the default
        // bank. If there is no default bank, they stay as they are.
        if (getBancaDesc().isEmpty() || getIban().isEmpty()
                || getBic().isEmpty()) {

            final Banca banca = new Banca(getApFull());
            banca.findBancaDefault();
            if (banca.getId_banca() > 0L) {
                setBancaDesc(banca.getDescrizione());
                setIban(banca.getIban());
                setBic(banca.getBic());
            }
        }

        // The fiscal year always follows the document date, which was filled with today above if
        // it was missing.
        cal.setTime(getDataDocumento());
        setId_esercizio(cal.get(Calendar.YEAR));

        // Numbering reruns only when the state changed since loading or no progressive exists yet,
        // so an ordinary resave keeps its number.
        if (getFlgStato() != getFlgStatoPrecedente()
                || getProgDocumento() == 0) {
            // B è usato per contabilizzazione da magazzino
            if (getFlgStato() == 0L || getFlgStato() == 2L) {
                // Before renumbering a document in state 0 or 2, the current number, suffix and
                // year are kept in the B fields. If there is no number yet, the B fields are
                // reset.
                if (getProgDocumento() != 0) {
                    setProgDocumentoB(getProgDocumento());
                    setProgDocumentoAggB(getProgDocumentoAgg());
                    setId_esercizioB(getId_esercizio());
                } else {
                    setProgDocumentoB(0);
                    setProgDocumentoAggB(null);
                    setId_esercizioB(0);
                }
            }

            if (getId_tipoDocumento() == getId_docOrdineWWW()
                    && getProgOrdineWww() == 0) {
                try {
                    final Documento fatt = (Documento) (this.clone());
                    setProgOrdineWww(fatt.calcolaProgOrdineWww());
                } catch (final CloneNotSupportedException e) {
                    e.printStackTrace();
                    throw new SQLException(e.getMessage());
                }
            }
            // calcolo il progressivo del documento
            cal.setTime(getDataDocumento());
            try {
                final Documento fatt = (Documento) (this.clone());
                // The progressive is computed on a clone, and calcolaProgDocumento excludes this
                // row's own id from the max. A clone failure becomes an SQLException so the save
                // stops instead of storing a document without a number.
                setProgDocumento(fatt.calcolaProgDocumento());
            } catch (final CloneNotSupportedException e) {
                e.printStackTrace();
                throw new SQLException(e.getMessage());
            }

            // DATA_FATTURA_PRIMA_DISPONIBILE
            if (getParm("DATA_FATTURA_PRIMA_DISPONIBILE").getNumeroInt() == 1
                    && getId_tipoDocumento() != getId_docCassa()
                    && getFlgStato() != getFlgStatoPrecedente()) {
                // When the document moves to state 1 and the parameter is set, its date becomes
                // that of the last document issued with the same type. Cash documents are never
                // redated.
                if (getFlgStato() == 1L) {
                    final Documento documento = new Documento(
                            getApFull());
                    documento.setId_tipoDocumento(getId_tipoDocumento());
                    documento.findUltimoDocumentoEmesso();
                    setDataDocumento(documento.getDataDocumento());
                }

            }
        }

        if (getId_tipoDocumento() == getId_docRiparazione()) {
            if (getId_usersChiusura() != 0 && getDataChiusura() == null) {
                setDataChiusura(getToday());
            }
        }

        // AGGIUNGO NELLE NOTE STATO RIPARAZIONE
        if (getId_tipoDocumento() == getId_docRiparazione()) {
            // Closing a repair forces stato riparazione 99. This runs before the change check
            // below, so the closure itself gets logged in the notes.
            if (getId_usersChiusura() != 0
                    && getFlgStatoRiparazione() != 99L) {
                setFlgStatoRiparazione(99L);
            }
        }
        // Every change of repair state appends one line with the new state and today's date. Lines
        // are only ever added, never removed.
        if (getFlgStatoRiparazione() != getFlgStatoRiparazionePrecedente()) {
            final String noteTemp = " \n" + getStatoRiparazione()
                    + " in data " + getToday();
            setNote(getNote() + noteTemp);
        }

        if (getId_tipoDocumento() == 1) {
            setFlgPagata(1);
        }
        if (getDataPagamento() != null) {
            setFlgPagata(1);
        }
        if (getFlgPagata() == 1 && getDataPagamento() == null) {
            setDataPagamento(getToday());
        }

        // Used articles linked to the rows receive the number and date set above. For that reason
        // this must run after numbering and redating.
        final long resHasUsato = hasRigheConUsato();
        if (resHasUsato > 0L) {
            RigaDocumento rf = new RigaDocumento(getApFull());
            for (final Vectumerator vec = this.findRigheDocumento(
                    0, 0, 0); vec.hasMoreElements();) {
                rf = (RigaDocumento) vec.nextElement();
                if (rf.getId_articolo() > 0) {
                    ArticoloUsato au = new ArticoloUsato(getApFull());

                    for (final Vectumerator vecAu = au
                            .findByRigaDocumento(rf.getId_rigaDocumento()); vecAu
                            .hasMoreElements();) {
                        au = (ArticoloUsato) vecAu.nextElement();
                        au.setNumeroDocumento(getNumeroDocumento());
                        au.setDataDocumento(getDataDocumento());
                        au.save();
                    }
                }
            }
        }

        if (getFlgBartolini() >= 1L) {
            if (getDataSpedizione() == null) {
                setDataSpedizione(getToday());
            }
        }

        // se il documento è spedito o la mail è inviata
        // aggiorno lo stato dell'ordine WWW padre
        if (getDataSpedizione() != null || getTmstInvioMail() != null) {
            // For a parent web order, a sent mail always sets state 9. Shipping alone only raises
            // a state below 2 up to 2 and never lowers it.
            final Documento forseOrdine = getDocumentoPadreUno();
            if (forseOrdine.getId_tipoDocumento() == getId_docOrdineWWW()) {
                if (getTmstInvioMail() != null) {
                    forseOrdine
                            .setFlgStatoOrdineWww(9L);
                    forseOrdine.superSave();
                } else if (forseOrdine.getFlgStatoOrdineWww() < 2L
                        && getDataSpedizione() != null) {
                    forseOrdine
                            .setFlgStatoOrdineWww(2L);
                    forseOrdine.superSave();
                }
            }
        }

        // This call comes last so that every field adjusted above is written.
        super.prepareSave(ps);

    }

    private ResParm calcoloStatoLavorazione() {
        ResParm rp = new ResParm(true);

        // propago lo stato di lavorazione ai documenti figli
        if (getTipoDocumento().getFlgTipologia() == 220L) {
            if (getFlgStatoLavorazione() == 100L) {
                final DocFiglioPadre dfp = new DocFiglioPadre(
                        getApFull());
                for (Vectumerator<DocFiglioPadre> vec = dfp
                        .findByPadre(getId_documento()); vec
                        .hasMoreElements();) {
                    DocFiglioPadre row = vec.nextElement();
                    row.getDocumentoFiglio().setFlgStatoLavorazione(
                            100L);
                    row.getDocumentoFiglio().superSave();
                }
            } else if (getFlgStatoLavorazione() == 20L) {
                final DocFiglioPadre dfp = new DocFiglioPadre(
                        getApFull());
                for (Vectumerator<DocFiglioPadre> vec = dfp
                        .findByPadre(getId_documento()); vec
                        .hasMoreElements();) {
                    DocFiglioPadre row = vec.nextElement();
                    row.getDocumentoFiglio().setFlgStatoLavorazione(
                            20L);
                    row.getDocumentoFiglio().superSave();
                }
            } else if (getFlgStatoLavorazione() == 30L) {
                final DocFiglioPadre dfp = new DocFiglioPadre(
                        getApFull());
                for (Vectumerator<DocFiglioPadre> vec = dfp
                        .findByPadre(getId_documento()); vec
                        .hasMoreElements();) {
                    DocFiglioPadre row = vec.nextElement();
                    row.getDocumentoFiglio().setFlgStatoLavorazione(
                            30L);
                    row.getDocumentoFiglio().superSave();
                }
            }
        }

        if (getTipoDocumento().getFlgTipologia() == 200L) {

            boolean calcoloAutomatico = false;

            if (!calcoloAutomatico) {
                final RigaDocumento rd = new RigaDocumento(
                        getApFull());
                rd.getTotalePezzeStacchiByDocumento(getId_documento());
                long l_totaleColpi = 0;
                Vectumerator<RigaDocumento> vec = rd.findByDocumento(
                        getId_documento(), 0, "", 0, 0, 0);
                while (vec.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) vec.nextElement();
                    l_totaleColpi += row.getTotColpiRiga();
                }
                setTotaleColpi(l_totaleColpi);
                // se stato lavorazione è a CONCLUSA non seto alcunchè !!!
                if (getFlgStatoLavorazione() != 100L) {
                    if (getStacchiTotali() == getPezzeTotali()) {
                        setFlgStatoLavorazione(100L);
                        if (getTsFineLavorazione() == null) {
                            setTsFineLavorazione(getTimestamp());
                        }
                    } else if (getPezzeTotali() > 0) {
                        setFlgStatoLavorazione(20L);
                        setTsFineLavorazione(null);
                    } else if (hasAlmentoUnaRigaTessTelaio()) {
                        setFlgStatoLavorazione(10L);
                        setTsFineLavorazione(null);
                    } else {
                        setFlgStatoLavorazione(0L);
                        setTsFineLavorazione(null);
                    }
                }
            } else {
                // vediamo se abbiamo TUTTE le righe complete
                final RigaDocumento rf = new RigaDocumento(
                        getApFull());
                final Vectumerator<RigaDocumento> vec = rf.findByDocumento(
                        getId_documento(), 0, "", 0, 0, 0);
                boolean hasAlmenoUnTelaio = false;
                boolean hasTuttiTelaio = true;
                boolean hasAlmenoUnIniziale = false;
                boolean hasTuttiIniziale = true;
                boolean hasAlmenoUnFinale = false;
                boolean hasTuttiFinale = true;

                long l_totaleColpi = 0;
                while (vec.hasMoreElements()) {
                    final RigaDocumento row = (RigaDocumento) vec.nextElement();
                    // calcolo il totale delle singole righe
                    l_totaleColpi += row.getTotColpiRiga();

                    if (row.getId_telaio() > 0L) {
                        hasAlmenoUnTelaio = true;
                    } else {
                        hasTuttiTelaio = false;
                    }
                    if (row.getColpoInizialeRiga() > 0L) {
                        hasAlmenoUnIniziale = true;
                    } else {
                        hasTuttiIniziale = false;
                    }
                    if (row.getColpoFinaleRiga() > 0L) {
                        hasAlmenoUnFinale = true;
                    } else {
                        hasTuttiFinale = false;
                    }
                }
                if (hasTuttiFinale && hasTuttiIniziale && hasTuttiTelaio) {
                    setFlgStatoLavorazione(100L);
                    if (getTsFineLavorazione() == null) {
                        setTsFineLavorazione(getTimestamp());
                    }
                } else if (hasAlmenoUnIniziale) {
                    setFlgStatoLavorazione(20L);
                    if (getTsInizioLavorazione() == null) {
                        setTsInizioLavorazione(getTimestamp());
                    }
                } else if (hasTuttiTelaio) {
                    setFlgStatoLavorazione(10L);

                } else {
                    setFlgStatoLavorazione(0L);

                }
                setTotaleColpi(l_totaleColpi);
            }

        }

        return rp;
    }

    public ResParm aggiornaSerialeTessutoDisposizioneTessitura() {

        ResParm rp = new ResParm(true);

        Vectumerator<RigaDocumento> vecrd1 = this.findRigheDocumento(
                0, 0, 0);
        while (vecrd1.hasMoreElements()) {
            RigaDocumento row = vecrd1.nextElement();
            // The serial is always rebuilt as abbreviation/customer id/serials of the yarn rows
            // joined by slashes. For example, "T", 42, "A1", "B2" gives "T/42/A1/B2", and a row
            // with no yarn rows gives "T/42/".
            StringBuilder sb = new StringBuilder(getLavorazione()
                    .getAbbreviazione());
            sb.append("/");
            sb.append(this.getClifor().getId_clifor());
            sb.append("/");
            Vectumerator<RigaDocumento> vetrdf = row
                    .findRigheFilatiByRDTessuto(row.getId_rigaDocumento());
            while (vetrdf.hasMoreElements()) {
                RigaDocumento rowF = vetrdf.nextElement();
                sb.append(rowF.getSeriale());
                if (vetrdf.hasMoreElements()) {
                    sb.append("/");
                }
            }
            row.setSeriale(sb.toString());
            row.superSave();
        }

        return rp;
    }

    public ResParm aggiornaSerialeTessutoLavorazione() {

        ResParm rp = new ResParm(true);

        Vectumerator<RigaDocumento> vecrd1 = this.findRigheDocumento2(
                0, 0, 0);
        while (vecrd1.hasMoreElements()) {
            RigaDocumento row = vecrd1.nextElement();
            // Only rows without a serial are filled, as abbreviation/customer id/serial of the
            // source fabric row. Rows that already have a serial are kept.
            if (row.getSeriale().isEmpty()) {
                RigaDocumento rowPartenza = row.getRigaDocumentoTessutoA();
                StringBuilder sb = new StringBuilder(getLavorazione()
                        .getAbbreviazione());
                sb.append("/");
                sb.append(this.getClifor().getId_clifor());
                sb.append("/");
                sb.append(rowPartenza.getSeriale());
                row.setSeriale(sb.toString());
                row.superSave();
            }
        }

        return rp;
    }

    /**
     * Only documents already stored are recalculated and saved. A new one gets a failed ResParm.
     */
    public ResParm aggiornaStatoLavorazione() {
        if (getId_documento() > 0) {
            calcoloStatoLavorazione();
            return super.save();
        }
        return new ResParm(false);
    }

    public Vectumerator<Documento> findPercentualiAgenti(DocumentoCR CR) {
        String s_Sql_Find = "SELECT A.id_agente, A.percAgente, A.id_respCommerciale, A.percRespCommerciale, SUM(A.imponibileTotale) AS imponibileTotale "
                + " FROM DOCUMENTO AS A INNER JOIN TIPO_DOCUMENTO AS B ON A.id_tipoDocumento = B.id_tipoDocumento ";
        String s_Sql_Group = " GROUP BY A.id_agente, A.percAgente, A.id_respCommerciale, A.percRespCommerciale ";
        String s_Sql_Order = " ORDER BY A.id_agente, A.id_respCommerciale ";
        WcString wc = new WcString();
        // The result covers only type category 1 documents. Imponibile is summed for each agent,
        // manager and percentage pair, so a percentage change splits an agent into two rows.
        wc.addWc(" B.flgTipologia = 1");

        if (CR.getDataDocumentoDa() != null) {
            wc.addWc(" A.dataDocumento >= ? ");
        }
        if (CR.getDataDocumentoA() != null) {
            wc.addWc(" A.dataDocumento <= ? ");
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Order);
            int i = 1;

            // The bind order must match the order in which the date clauses were added. A missing
            // bound shifts the index.
            if (CR.getDataDocumentoDa() != null) {
                stmt.setDate(i, CR.getDataDocumentoDa());
                i++;
            }
            if (CR.getDataDocumentoA() != null) {
                stmt.setDate(i, CR.getDataDocumentoA());

            }
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public double getProvvigioneAgente() {
        final DoubleOperator dop = new DoubleOperator();
        // The result is percentage times imponibile over 100. For example, 5 and 2000 give 100.
        dop.add(this.getPercAgente());
        dop.multiply(getImponibileTotale());
        dop.divide(100f);
        return dop.getResult();
    }

    public double getProvvigioneRespCommerciale() {
        final DoubleOperator dop = new DoubleOperator();
        dop.add(this.getPercRespCommerciale());
        dop.multiply(getImponibileTotale());
        dop.divide(100f);
        return dop.getResult();
    }

    // calcola il prossimo progressivo per l'anno indicato
    private long calcolaProgDocumento(long anno) {
        try {
            final String s_sql = "select max(progDocumento) as _max from DOCUMENTO";
            final WcString wc = new WcString();

            wc.addWc("dataDocumento>=? and dataDocumento<=? ");
            // Numbering is per counter, year and state. State 0 also matches rows whose flgStato
            // is null, and the document's own row is excluded. For example, a max of 41 among
            // matching rows gives 42.
            wc.addWc("id_contatore" + " =" + getId_contatore());
            if (getFlgStato() == 0L) {
                wc.addWc("(flgStato is null or flgStato=0)");
            } else {
                wc.addWc("flgStato" + " =" + getFlgStato());
            }
            wc.addWc("id_documento !=" + getId_documento());

            final PreparedStatement ps = this.getConn().prepareStatement(
                    s_sql + wc.toString());
            final Date firstOfYear = this.getFirstOfYear((int) anno);
            final Date lastOfYear = this.getLastOfYear((int) anno);
            // Parameters 1 and 2 bind the date range, so that clause must stay the first one added
            // to wc.
            ps.setDate(1, firstOfYear);
            ps.setDate(2, lastOfYear);

            return (long) getMax(ps) + 1L;
        } catch (final Exception e) {
        }
        return 0;
    }

    // anno dalla data documento, altrimenti esercizio corrente
    private long calcolaProgDocumento() {
        long anno = getCurrentEsercizio();
        if (getDataDocumento() != null) {
            final Calendar cal = Calendar.getInstance();
            cal.setTime(getDataDocumento());
            anno = cal.get(Calendar.YEAR);
        }

        return calcolaProgDocumento(anno);
    }

    @Override
    public RigheRegistroIva getRigaRegistroIva() {
        // The register view is built lazily from the rows once and reused until prepareSave clears
        // it.
        if (rigaRegistroIva == null) {
            final Vectumerator vecRighe = findRigheDocumento(
                    0, 0, 0);

            rigaRegistroIva = new RigheRegistroIva();
            for (RigaDocumento rf; vecRighe.hasMoreElements();) {
                rf = (RigaDocumento) vecRighe.nextElement();
                rigaRegistroIva.addRigaDocumento(rf);
            }
        }

        return rigaRegistroIva;
    }

}
