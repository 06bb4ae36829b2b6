package it.quamezo.contab;
import it.quamezo.anag.RegCassa;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.caship.BarcodeCash;
import it.quamezo.caship.EpsonCash;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDatiTrasportoInterface;
import it.quamezo.fattele.FatturaElettronicaInterface;
import it.quamezo.mail.MailProperties;
import it.quamezo.reg.EcDc;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.Calendar;

public class Documento extends _ContabAdapter implements Serializable, AddImgInterface, DocumentoInterface,
        CrontabInterface, FatturaElettronicaInterface, FEDatiTrasportoInterface {

    // 0 = indeterminato, 2 = disponibile, 1 = da ordinare
    private int hasRigheDisponibili() {
        if (getDBState() == 1) {
            Vectumerator vec = findRigheDocumento(0, 0, 0);
            int ret = 0;
            boolean isDisponibile;
            while (vec.hasMoreElements()) {
                isDisponibile = false;
                RigaDocumento row = (RigaDocumento) vec.nextElement();
                if (row.getId_articoloTaglia() > 0) {
                    // ATTENZIONE!!! ARTICOLO A TAGLIE
                    if (row.getArticoloTaglia().getQuantitaT() > 0) {
                        isDisponibile = true;
                    }
                } else if (row.getId_articoloVariante() > 0) {
                    if (row.getArticoloVariante().getQuantitaAv() > 0) {
                        isDisponibile = true;
                    }
                } else if (row.getArticolo().getQuantita() > 0) {
                    isDisponibile = true;
                }
                if (isDisponibile) {
                    ret = 2;
                } else if (ret == 2) {
                    ret = 1;
                    break;
                }
            }
            return ret;
        }
        return 0;
    }

    public ResParm sendDocumentiMailMessage(DocumentoCR CR, String eMail, String path) {
        ResParm rp = new ResParm(true);

        creaDocumentoPdf(CR, true);
        String fileName = CR.getFilePdf();

        if (isFileExist(fileName)) {
            try {
                MailProperties mp = new MailProperties();
                String corpoMessaggio = "";
                if (CR.getFlgLink() == 1) // Scarica
                {
                    // Only the folders below the base and print paths stay in the link. The name
                    // is then dictionary-encoded and URL-encoded so it fits in a query string.
                    fileName = fileName.replace(getDocBase(), ""); // toglie il path dal nome del File tenendo le sole cartelle interne
                    fileName = fileName.replace(getPathStampeDocumenti(), ""); // toglie il path dal nome del File tenendo le sole cartelle interne
                    fileName = URLEncoder.encode(EcDc.encodeDizionario(fileName, _AnagAdapter.KEY_ENCODE_DIZ), "utf-8"); // codifica il nome
                    String id = URLEncoder.encode(EcDc.encodeDizionario(String.valueOf(getId_documento()), _AnagAdapter.KEY_ENCODE_DIZ), "utf-8"); // codifica il id
                    // The path must end with the query parameter that takes the file name, because
                    // "&id2=" is appended straight after it.
                    corpoMessaggio = "Clicca sul documento per scaricarlo:<br /> <a href='" + path + fileName + "&id2=" + id + "'>" + getDescDocumenti() + "</a>";
                } else {
                    corpoMessaggio = "In allegato i seguenti documenti in formato PDF.<br><br>" + getDescDocumenti();
                    mp.put("FILES", fileName);
                }

                if (!getTestoAgg().isEmpty()) {
                    corpoMessaggio += "<br><br>" + getTestoAgg();
                }

                // The signature is appended only when the document state is 1 and the parameter
                // has text.
                if (!getParm("DOC_FIRMA_INVIO_FATTURA").getTesto().isEmpty() && getFlgStato() == 1) {
                    corpoMessaggio += "<br><br>" + getParm("DOC_FIRMA_INVIO_FATTURA").getTesto() + "<br><br>";
                }

                mp.setProperty("TO", eMail); //email Cliente
                mp.setProperty("ISHTML", "true");
                mp.setProperty("FROM", getMessaggioDocumentiEmailFrom());
                // The subject carries the document number only when CR targets a single document.
                if (CR.getId_documentoS() > 0) {
                    mp.setProperty("SUBJECT", getMailSubject() + " - Documento n. " + getNumeroDocumentoCompleto());
                } else {
                    mp.setProperty("SUBJECT", getMailSubject() + " - Spedizione documenti ");
                }
                mp.setProperty("MSG", corpoMessaggio);
                mp.setProperty("BCC", getParm("DOC_BCC").getTesto()); //mail da inviare per conoscenza
                // Invio mail
                sendMailMessage(mp);
            } catch (Exception e) {
                rp.setStatus(false);
                rp.setException(e);
            }
        }
        // The send time is stored whenever no exception was caught.
        if (rp.getStatus()) {
            Timestamp tmst = getTimestamp();
            setTmstInvioMail(tmst);
            //  aggiorno la data di invio
            superSave();
        }
        return rp;
    }

    public final ResParm startInvioMailExt(DocumentoCR CR, String email, String path, String testoAgg) {
        // Only one send thread may run at a time. A second request is refused with a false status.
        if (!isThreadAttivo()) {
            new ThreadSendMailExt(CR, email, path, testoAgg);
            return new ResParm(true, "Thread Invio Mail a clienti avviato");
        } else {
            return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
        }
    }

    @Override
    public ResParm stampaReportFinanziario(RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        EpsonCash ep = new EpsonCash(1L, 5, l_regCassa.getIpCassa());
        // Stampa
        rp = ep.stampa();
        return rp;
    }

    @Override
    public ResParm stampaReportGiornaliero(RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        EpsonCash ep = new EpsonCash(1L, 4, l_regCassa.getIpCassa());
        // Stampa
        rp = ep.stampa();
        return rp;
    }

    @Override
    public ResParm ristampaScontrino(RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);
        EpsonCash ep = new EpsonCash(1L, 3, l_regCassa.getIpCassa());
        // Stampa
        rp = ep.stampa();
        return rp;
    }

    public void stampaDisplayCassa(final RegCassa l_regCassa, final String linea1, final String linea2, final int sec) {
        final int ssec = sec;
        // The display update runs on its own thread after sec seconds, so the caller returns at
        // once.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(ssec * 1000);
                    // With three arguments this calls the immediate overload, not this method
                    // again. Its result is discarded, and errors are only printed.
                    stampaDisplayCassa(l_regCassa, linea1, linea2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public ResParm apriCassa(RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);

        // A cash register of type 0 has no device, so success is returned without contacting it.
        if (l_regCassa.getFlgTipoCassa() == 0) {
            return rp;
        }

        EpsonCash ep = new EpsonCash(1L, 7, l_regCassa.getIpCassa());
        ep.openDrawer(getParm("CASSA_STAMPA_DISPLAY").getTesto(), getParm("CASSA_STAMPA_DISPLAY1").getTesto(), getParm("CASSA_STAMPA_DISPLAY_TIMEOUT").getNumeroInt());

        // Stampa
        rp = ep.stampa();
        return rp;
    }

    public ResParm stampaDisplayCassa(RegCassa l_regCassa, String linea1, String linea2) {
        ResParm rp = new ResParm(true);
        EpsonCash ep = new EpsonCash(1L, 6, l_regCassa.getIpCassa());

        if (l_regCassa.getFlgTipoCassa() == 0) {
            return rp;
        }

        ep.displayString(linea1, linea2);

        // Stampa
        rp = ep.stampa();
        return rp;
    }

    public ResParm stampaDisplayCassa(RegCassa l_regCassa, RigaDocumento row) {
        ResParm rp = new ResParm(true);
        EpsonCash ep = new EpsonCash(1L, 6, l_regCassa.getIpCassa());

        if (l_regCassa.getFlgTipoCassa() == 0) {
            return rp;
        }

        ep.displayString(row.getArticolo().getNome(), row.getQuantita(), row.getPrezzoPubblicoConIva());

        // Stampa
        rp = ep.stampa();
        return rp;
    }

    public ResParm ristampaListaScontrini(DocumentoCR CR, boolean isFiscale, RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);

        // A cash register of type 0 has no device, so nothing is reprinted and the status stays
        // true.
        if (l_regCassa.getFlgTipoCassa() == 0) {
            return rp;
        }

        return ristampaListaScontriniEpson(CR, isFiscale, l_regCassa);
    }

    public ResParm ristampaListaScontriniEpson(DocumentoCR CR, boolean isFiscale, RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);

        // This instance is only a placeholder. Each loop pass replaces it with a document found by
        // CR.
        Documento doc = new Documento(getApFull());
        Vectumerator vec = findByCR(CR, 0, 0);
        while (vec.hasMoreElements()) {
            doc = (Documento) vec.nextElement();
            EpsonCash ep = new EpsonCash(1L, 8, l_regCassa.getIpCassa());
            // The echo holds the receipt number before " - ", as written after a fiscal print.
            String[] num = doc.getEchoScontrino().split(" - ");
            // Prefixing "0" makes an empty echo parse as 0, so that document is skipped. A
            // non-numeric first part makes Long.valueOf throw.
            long cod = Long.valueOf("0" + num[0]);
            if (cod > 0) {
                ep.reprintReceipt(Long.valueOf(num[0]), doc.getDataPagamento());
            }
        }

        return rp;
    }

    public ResParm stampaScontrinoPrenotazione(boolean isFiscale, RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);

        // With a type-0 register nothing is printed, and the result is success with an empty
        // message.
        if (l_regCassa.getFlgTipoCassa() == 0) {
            rp.setMsg("");
        } else {
            rp = stampaScontrinoPrenotazioneEpson(isFiscale, l_regCassa);
        }

        return rp;
    }

    public ResParm stampaScontrinoPrenotazioneEpson(boolean isFiscale, RegCassa l_regCassa) {
        ResParm rp = new ResParm(true);

        boolean footerFirma = false;
        EpsonCash ep = null;

        if (isFiscale) {
            ep = new EpsonCash(1L, 1, l_regCassa.getIpCassa());
        } else {
            ep = new EpsonCash(1L, 2, l_regCassa.getIpCassa());
            StringBuilder sb = new StringBuilder();
            // The document's own phone and e-mail take precedence over the customer's, and the
            // customer's are used only when the document's are empty.
            sb.append(getNominativoDocumento() + " ");
            sb.append(getClifor().getIndirizzoCompleto() + " ");
            if (!getCellDocumento().isEmpty()) {
                sb.append(" Cell. " + getCellDocumento() + " ");
            } else {
                if (!getClifor().getCellulare().isEmpty()) {
                    sb.append(" Cell. " + getClifor().getCellulare() + " ");
                }
            }
            if (!getTelDocumento().isEmpty()) {
                sb.append(" Tel. " + getTelDocumento() + " ");
            } else {
                if (!getClifor().getTelefono().isEmpty()) {
                    sb.append(" Tel. " + getClifor().getTelefono() + " ");
                }
            }
            if (!getEMailDocumento().isEmpty()) {
                sb.append(" EMail. " + getEMailDocumento() + " ");
            } else {
                if (!getClifor().getEMail().isEmpty()) {
                    sb.append(" EMail. " + getClifor().getEMail() + " ");
                }
            }

            ep.addMessageBody(sb.toString());
        }

        // A value of 1 prints the rows in reverse order.
        int ordineInverso = (getTipoDocumento().getFlgOrdinamentoRigheStampa() == 1) ? 1 : 0;

        Vectumerator vec = findRigheDocumento(0, 0, ordineInverso);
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
            // The printer gets plain text, so the HTML entity is replaced with the word "euro".
            desc = desc.replaceAll("&euro;", "euro");

            // A negative amount is a refund when the row is flagged as returned. Otherwise it is
            // printed as a discount line.
            if (row.getImportoConSconto() < 0) // lo sconto totale GENERA un importo NEGATIVO
            {
                if (row.getFlgReso() == 1) {
                    ep.addRefund(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 4L);
                } else {
                    ep.addDiscoutUplift(desc, row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), 3L);
                }
            } else {
                String descIva = "";
                // The VAT description is printed only when the row's rate differs from the
                // standard sales rate. It is padded to 38 or 40 characters so the note starts at a
                // fixed column.
                if (getCodiceIvaVendStd() != row.getIva().getId_iva()) {
                    if (isFiscale) {
                        descIva = DBAdapter.spaceRight(row.getIva().getDescrizione(), 38) + row.getNotaRigaDocumento();
                    } else {
                        descIva = DBAdapter.spaceRight(row.getIva().getDescrizione(), 40) + row.getNotaRigaDocumento();
                    }
                } else {
                    descIva = row.getNotaRigaDocumento();
                }

                if (isFiscale) {
                    ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descIva);
                } else {
                    BarcodeCash bc = null;
                    // A barcode is printed only when the article type asks for one and the row has
                    // barcode text. Any such row also adds the signature footer.
                    if (row.getArticolo().getTipo().getFlgStampaBarcode() == 1 && !row.getNotaBarcode().isEmpty()) {
                        footerFirma = true;
                        bc = new BarcodeCash();
                        bc.setPosizione(10);
                        bc.setLarghezza(2);
                        bc.setAltezza(66);
                        bc.setPosizioneTesto(BarcodeCash.POSIZIONE_TESTO_SOTTO);
                        bc.setFontTesto(BarcodeCash.FONT_C);
                        bc.setTipoBarcode(BarcodeCash.BARCODE_CODE39);

                        bc.setCode(row.getNotaBarcode());
                    }

                    ep.addArticle(desc, row.getQuantita(), row.getImportoConSconto(), false, row.getReparto().getSiglaEpson(), descIva, bc);
                }
            }
        }

        // If no cash amount is set, the document total is printed as the amount paid. For example,
        // a cash amount of 0 with a total of 50 prints 50.
        Double importoPagato = getContanti();
        if (importoPagato == 0.00) {
            importoPagato = getTotaleDocumento();
        }

        ep.addTotal(getTipoPagamento().getDescrizione(), importoPagato, Long.valueOf(getTipoPagamento().getCodiceCassaEpson()));

        String leNote = "";
        if (!getCliforListino().getCodiceCartaFidelity().isEmpty()) {
            leNote = "Fidelity Card: " + getCliforListino().getCodiceCartaFidelity() + " - " + getCliforListino().getListino().getDescrizione();
        }
        // The fidelity footer appears only when the customer's price list has a card code.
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
        if (isFiscale) {
            ep.addMessageFooter("N. DOCUMENTO " + getProgDocumento() + "/" + getId_esercizio());
            ep.addMessageFooter("OP. " + getProgDocumento());
        } else {
            // An advance payment line appears only on non-fiscal receipts and only when the
            // advance is positive. It uses two fixed decimal places.
            if (getAcconto() > 0.00) {
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2);
                ep.addMessageBody(DBAdapter.spaceRight("ACCONTO ", 20) + DBAdapter.spaceLeft(String.valueOf(nf.format(getAcconto())), 10));
            }
            ep.addMessageBody("N. DOCUMENTO " + getProgDocumento() + "/" + getId_esercizio());
            ep.addMessageBody("OP. " + getId_users());
        }

        // Stampa
        rp = ep.stampa();
        // The echo is saved only for fiscal receipts that printed successfully.
        if (rp.getStatus() && isFiscale) {
            Calendar cal = Calendar.getInstance();
            Timestamp ts = new Timestamp(cal.getTimeInMillis());
            // The echo is stored as "<printer message> - <timestamp>". The reprint code splits it
            // on " - " and reads the first part as the receipt number, so this format must not
            // change.
            rp.append(aggiornaEchoScontrino(rp.getMsg() + " - " + ts.toString()));
        }
        // The idle display lines are shown 5 seconds after printing, when at least one of them is
        // set.
        if (!getParm("CASSA_STAMPA_DISPLAY").getTesto().isEmpty() || !getParm("CASSA_STAMPA_DISPLAY1").getTesto().equals("")) {
            stampaDisplayCassa(l_regCassa, getParm("CASSA_STAMPA_DISPLAY").getTesto(), getParm("CASSA_STAMPA_DISPLAY1").getTesto(), 5);
        }

        return rp;
    }

    @Override
    public String getCurrentTab() {
        // An explicitly set tab always wins. Otherwise tipologia 5 is checked before the AFT flag,
        // and an unknown AFT value falls back to "#RIGHE".
        if (super.getCurrentTab().isEmpty()) {
            if (getTipoDocumento().getFlgTipologia() == 5L) {
                return "#DIF";
            }

            if (getTipoDocumento().getFlgAFT() == 0L) {
                return "#RIGHE";
            }

            if (getTipoDocumento().getFlgAFT() == 1L) {
                return "#RIGHEF";
            }

            if (getTipoDocumento().getFlgAFT() == 2L) {
                return "#RIGHET";
            }
            return "#RIGHE";
        }
        return super.getCurrentTab();
    }

    /**
     * This returns the documents containing a row whose parent row is l_id_rigaDocumento. The id
     * is a long, so only digits go into the SQL.
     */
    public Vectumerator findDocumentiFiglioRiga(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer(
                "select  D.* from DOCUMENTO AS D where id_documento in (select  B.id_documento from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");

        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_rigaDocumentoPadre=" + l_id_rigaDocumento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + ")");
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            // On an SQL error, the result is an empty enumeration rather than an exception.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * This counts documents whose id is the parent document of rows under the given parent row.
     */
    public double getTotDocumentiFiglioRiga(long l_id_rigaDocumento) {
        StringBuffer s_Sql_Find = new StringBuffer(
                "select count(id_documento) as _sum from DOCUMENTO AS D where id_documento= (select  B.id_documentoPadre from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");

        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_rigaDocumentoPadre=" + l_id_rigaDocumento);
        String s_Sql_Group = " GROUP BY D.id_documento ";
        // The "=" subquery needs a single parent id. If several rows match, the database raises an
        // error and 0.0 is returned.
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + ")" + s_Sql_Group);
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return 0.0;
        }
    }
}
