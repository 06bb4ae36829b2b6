package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.art.ArticoloTaglia;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface {
    private long ordineRiga;
    private double quantita;

    public void setOrdineRiga(long ordineRiga) {
        this.ordineRiga = ordineRiga;
    }

    /**
     * Sums quantity minus picked quantity over booking rows that are not picked up, for one
     * variant. getQuantita follows USA_MAGAZZINO, so the result does too.
     */
    public double getQuantitaImpegnataByArticoloVariante(long l_id_articoloVariante) {
        RigaDocumentoCR CR = new RigaDocumentoCR(getApFull());
        RigaDocumento _bean = new RigaDocumento(getApFull());
        CR.setFlgTipologia(4);
        CR.setFlgRigaPrelevata(0);
        CR.setFlgStatoPrenotazione(200);
        CR.setId_articoloVariante(l_id_articoloVariante);
        CR.setFlgTipoRicerca(0);
        Vectumerator vec = _bean.findByCR(CR, 0, 0);
        DoubleOperator dop = new DoubleOperator();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            dop.add(row.getQuantita());
            dop.subtract(row.getQuantitaPrelevata());
        }
        return dop.getResult();
    }

    public double getQuantitaImpegnataByArticoloTaglia(long l_id_articoloTaglia) {
        RigaDocumentoCR CR = new RigaDocumentoCR(getApFull());
        RigaDocumento _bean = new RigaDocumento(getApFull());
        CR.setFlgTipologia(4);
        CR.setFlgRigaPrelevata(0);
        CR.setFlgStatoPrenotazione(200);
        CR.setId_articoloTaglia(l_id_articoloTaglia);
        CR.setFlgTipoRicerca(0);
        Vectumerator vec = _bean.findByCR(CR, 0, 0);
        DoubleOperator dop = new DoubleOperator();
        while (vec.hasMoreElements()) {
            RigaDocumento row = (RigaDocumento) vec.nextElement();
            dop.add(row.getQuantita());
            dop.subtract(row.getQuantitaPrelevata());
        }

        return dop.getResult();
    }

    /**
     * Returns 0 when findMagazzinoOrdinato finds no warehouse. Otherwise returns the quantity that
     * findMagDisponibilitaPuntuale leaves on rd.
     */
    public double getQuantitaInArrivoByArticoloVariante(ArticoloVariante av) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        if (mf.getId_magFisico() > 0) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilitaPuntuale(av.getId_articolo(), av.getId_articoloVariante(), 0, null, mf.getId_magFisico(), 0, 0);
            return rd.getQuantita();
        }
        return 0;
    }

    public double getQuantitaInArrivoByArticoloTaglia(ArticoloTaglia at) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        if (mf.getId_magFisico() > 0) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilitaPuntuale(at.getId_articolo(), at.getId_articoloVariante(), at.getId_articoloTaglia(), null, mf.getId_magFisico(), 0, 0);
            return rd.getQuantita();
        }
        return 0;
    }

    /**
     * Unlike the other variants there is no check on the warehouse id, so movements are read even
     * when it is 0.
     */
    public double getQuantitaInArrivoByArticoloVarianteM(ArticoloVariante av) {
        MagFisico mf = new MagFisico(getApFull());
        mf.findMagazzinoOrdinato();
        Movimento mov = new Movimento(getApFull());
        mov.findDisponibilitaPuntuale(av.getId_articolo(), av.getId_articoloVariante(), 0, null, mf.getId_magFisico(), 0);
        return mov.getQuantita();
    }

    private String notaBarcode;

    public String getNotaBarcode() {
        // A null barcode note reads as empty, so hasNote treats it as no note.
        return notaBarcode == null ? "" : notaBarcode;
    }

    public void setNotaBarcode(String notaBarcode) {
        this.notaBarcode = notaBarcode;
    }

    public boolean hasNote() {
        if (!getNotaBarcode().isEmpty()) return true;
        if (!getNotaRigaDocumento().isEmpty()) return true;

        return false;

    }

    private long flgIgnoraPrenotazione;

    public long getFlgIgnoraPrenotazione() {
        return flgIgnoraPrenotazione;
    }

    public void setFlgIgnoraPrenotazione(long flgIgnoraPrenotazione) {
        this.flgIgnoraPrenotazione = flgIgnoraPrenotazione;
    }

    /**
     * Only documents with flgStato 1 are searched. A null or 0 telaio both count as none. Returns
     * the empty vectumerator on any error.
     */
    public Vectumerator<RigaDocumento> findRigheSenzaTelaioByDocumento(long l_id_documento) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";

        String s_Sql_order = "";

        WcString wc = new WcString();

        wc.addWc("B.flgStato =1");
        wc.addWc("B.id_documento =" + l_id_documento);
        wc.addWc("(A.id_telaio is null or A.id_telaio=0)");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return AB_EMPTY_VECTUMERATOR;

    }

    public Vectumerator<RigaDocumento> findRigheConTelaioByDocumento(long l_id_documento) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A inner join DOCUMENTO AS B ON A.id_documento=B.id_documento";

        String s_Sql_order = "";

        WcString wc = new WcString();

        wc.addWc("B.flgStato =1");
        wc.addWc("B.id_documento =" + l_id_documento);
        // Rows with a negative telaio fall in neither this list nor the one without telaio.
        wc.addWc("A.id_telaio >0");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return AB_EMPTY_VECTUMERATOR;

    }

    /**
     * Counts the full quantity of open booking rows, not quantity minus picked as
     * getQuantitaImpegnata does. Returns 0 on error.
     */
    public double getTotArticoliImpegnati(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia) {
        // Somma le quantità delle righe di prenotazione aperte e non prelevate
        String s_Sql_Find = "select sum(A.quantita) as _sum " +
                "from RIGA_DOCUMENTO AS A , DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_order = "";

        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        wc.addWc("C.flgTipologia =4");
        wc.addWc("B.flgStato =1");
        // Only bookings with a null state or a state below 90 are counted.
        wc.addWc("(B.flgStatoPrenotazione is null or B.flgStatoPrenotazione <90)");
        wc.addWc("A.flgRigaPrelevata !=1");

        wc.addWc("A.id_articolo=" + l_id_articolo);


        // An id of 0 matches only rows with a null or 0 variant (likewise taglia). A negative id
        // adds no filter and matches every variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc("(A.id_articoloVariante is null or A.id_articoloVariante=0)");
        } else if (l_id_articoloVariante > 0) {
            wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);
        }
        if (l_id_articoloTaglia == 0) {
            wc.addWc("(A.id_articoloTaglia is null or A.id_articoloTaglia=0)");
        } else if (l_id_articoloTaglia > 0) {
            wc.addWc("A.id_articoloTaglia=" + l_id_articoloTaglia);
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            double res = getSum(stmt);
            return res;

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return 0;

    }

    public double getTotFilatiImpegnati(long l_id_articoloFilatoColore, long l_id_articoloFilato,
                                        long l_id_coloreFilato, String l_seriale) {
        return 0;
    }


    public long getId_rigaDocumentoPadre() {
        return id_rigaDocumentoPadre;
    }

    public void setId_rigaDocumentoPadre(long id_rigaDocumentoPadre) {
        this.id_rigaDocumentoPadre = id_rigaDocumentoPadre;
    }

    private long id_rigaDocumentoPadre;

    /**
     * Without USA_MAGAZZINO the quantity is read from the field that matches flgUdm: 1 nr, 3 mt, 2
     * kg. Any other value falls back to nr. With it, the stored quantita is returned.
     */
    public double getQuantita() {


        if (getParm("USA_MAGAZZINO").isFalse()) {
            /* Senza magazzino la quantità dipende dall'unità di misura */
            long l_flgUdm = getFlgUdm();
            if (l_flgUdm == 1) return getNr();
            if (l_flgUdm == 3) return getMt();
            if (l_flgUdm == 2) return getKg();
            return getNr();
        } else {
            return quantita;
        }
    }


    /**
     * Counts rows whose flgRigaPrelevata is exactly 0. In SQL a null flag does not match. Returns
     * 0 on error.
     */
    public long findRigheDaPrelevareByDocumento(long l_documento) {

        String s_Sql_Find = "select COUNT(*) AS _count " +
                "from RIGA_DOCUMENTO AS A ";

        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_documento);
        wc.addWc("A.flgRigaPrelevata=0");


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);

            return getCount(stmt, "_count");

        } catch (Exception e) {
            handleDebug(e, 0);
        }
        return 0;


    }

    /**
     * Returns the discount amount at 2 decimals, with intermediate steps at 4. A positive sconto
     * takes precedence and percL1..percL3 are then ignored. Example: importo 200, sconto 15 gives
     * 30.00.
     */
    public double getImportoSconto() {

        // Questo metodo restituisce il totale SCONTI per una riga documento


        if ((getSconto() == 0) && (getPercL1() == 0) && (getPercL2() == 0) && (getPercL3() == 0))
            return 0;
            // Gli sconti vanno calcolati singolarmente
            // Prima calcolo tutti gli sconti un alla volta

        else {
            if (getSconto() > 0) {
                DoubleOperator temp = new DoubleOperator(getImporto());
                temp.setScale(4, 5);
                temp.multiply(getSconto());
                temp.divide(100.0F);
                temp.setScale(2, 5);
                return temp.getResult();
            } else {

                // Sconti a sottrarre

                DoubleOperator temp = new DoubleOperator(getImporto());
                temp.setScale(4, 5);

                DoubleOperator sconto = new DoubleOperator();
                sconto.setScale(4, 5);
                // The percentages cascade: each one applies to the amount left after the earlier
                // ones. Example: importo 100, L1 10, L2 5 gives 10 + 90*5/100 = 14.50.
                if (getPercL1() > 0) {
                    temp.multiply(getPercL1());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }
                if (getPercL2() > 0) {
                    temp = new DoubleOperator(getImporto());
                    temp.subtract(sconto);
                    temp.multiply(getPercL2());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }
                if (getPercL3() > 0) {
                    temp = new DoubleOperator(getImporto());
                    temp.subtract(sconto);
                    temp.multiply(getPercL3());
                    temp.divide(100.0F);
                    sconto.add(temp.getResult());
                }

                sconto.setScale(2, 5);
                return sconto.getResult();
            }


        }
    }

    /**
     * Loads the first matching row into this object. There is no ordering, so with duplicates
     * which row loads is not fixed.
     */
    public void findFirstByDocumentoArticoloTaglia(long l_id_documento, long l_id_articoloTaglia) {

        String s_Sql_Find = "select A.* " +
                "from RIGA_DOCUMENTO AS A ";

        String s_Sql_order = "";


        String wc = "";
        wc = buildWc(wc, "A.id_documento=" + l_id_documento);
        wc = buildWc(wc, "A.id_articoloTaglia=" + l_id_articoloTaglia);


        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            findFirstRecord(stmt);

        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }
    /*

                        Metodi per salvare oggetti in maniera SINCRONIZZATA

         */

    private static synchronized ResParm delRigaDocumentoPM(RigaDocumento rd, RigaDocumentoPM row) {
        // static synchronized locks on the class, so every add and delete of these rows runs one
        // at a time within this JVM, across all instances.
        RigaDocumentoPM _bean = new RigaDocumentoPM(rd.getApFull());
        RigaDocumentoPMKey theKey = new RigaDocumentoPMKey(row.getId_rigaDocumento(), row.getId_rigaDocumentoPrelevata());
        _bean.findByPrimaryKey(theKey);
        return _bean.delete();
    }

    private static synchronized ResParm addRigaDocumentoPM(RigaDocumento rd, RigaDocumentoPM row) {

        RigaDocumentoPM _bean = new RigaDocumentoPM(rd.getApFull());
        RigaDocumentoPMKey theKey = new RigaDocumentoPMKey(row.getId_rigaDocumento(), row.getId_rigaDocumentoPrelevata());

        _bean.findByPrimaryKey(theKey);

        if (_bean != null) {
            // Copying the stored record's DB state onto row makes save update an existing record
            // rather than insert a duplicate key.
            row.setDBState(_bean.getDBState());
        } else row.setDBState(0);

        ResParm rp = row.save();

        return rp;


    }


    /**
     * Works out the booking state of this row with the codes of getStatoRiga: 0 to order, 15
     * partly ordered, 10 ordered, 20 partly arrived, 30 arrived, 40 closed. A row with quantity 0
     * or less always gets 0.
     */
    private long checkStatoRiga() {

        long retVal = 0;

        DoubleOperator qtaEffettiva = new DoubleOperator();
        DoubleOperator qtaMagazzino = new DoubleOperator();

        if (getQuantita() > 0) {

            // A row already picked up is closed whatever the stock says.
            if (getFlgRigaPrelevata() == 1) retVal = 40;
            else if (getId_articolo() == 0 && getId_articoloVariante() == 0) ;
                // Senza articolo non c'è niente di associato
            else if (getSeriale().isEmpty() == false) {

                // A row with a serial number counts as arrived without looking at stock.
                retVal = 30;

            } else {

                RigaDocumentoCR CR = new RigaDocumentoCR();

                CR.setFlgTipologia(4);
                CR.setFlgStatoPrenotazione(200);
                CR.setId_articolo(getId_articolo());
                CR.setId_articoloVariante(getId_articoloVariante());
                CR.setFlgTipoRicerca(0);
                CR.setFlgOrderBy(5);
                CR.setFlgRigaPrelevata(0);

                // qtaEffettiva is stock plus incoming, qtaMagazzino is stock only. Variant figures
                // are used when the row has a variant, otherwise article figures.
                if (getId_articoloVariante() != 0) {
                    qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
                    qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
                    qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
                } else if (getId_articolo() != 0) {
                    qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
                    qtaEffettiva.add(getArticolo().getQuantita());
                    qtaMagazzino.add(getArticolo().getQuantita());
                }

                CR.setFlgNoSeriale(2);
                double qtAssociata = getRigheAssociateSeriali(CR);
                double qtMagazzino = getQtaPrelevataPrenotazioni();


                // Example: stock 10, incoming 5, associated 2, open orders 3, picked 1 gives
                // qtaEffettiva 10+5-2-3-1 = 9 and qtaMagazzino 10-1-2 = 7. Open orders are taken
                // only from qtaEffettiva.
                qtaEffettiva.subtract(qtAssociata);
                qtaEffettiva.subtract(getQtaOrdiniApertiPrenotazioni());
                qtaEffettiva.subtract(qtMagazzino);
                qtaMagazzino.subtract(qtMagazzino);
                qtaMagazzino.subtract(qtAssociata);


                // A negative qtaEffettiva leaves nothing for any booking, so the row stays 0.
                if (qtaEffettiva.getResult() >= 0) {

                    // Devo vedere se è arrivato e se è prenotato
                    // Quindi cerco tutti gli articoli impegnati

                    CR.setFlgNoSeriale(1);


                    // Rows come in flgOrderBy 5 order and each earlier row eats into both pools
                    // first, so the state depends on the row's position. If this row is never
                    // reached the result is 0.
                    Vectumerator vec = findByCR(CR, 0, 0);
                    while (vec.hasMoreElements()) {


                        // Le righe che precedono questa consumano prima la quantità disponibile

                        RigaDocumento row = (RigaDocumento) vec.nextElement();


                        double[] res = row.getQtaOrdinataPrelevataByRigaPrenotazione();

                        double qtOrd = res[0];
                        double qtPrel = res[1];
                        double qtPrenoParziale = row.getQuantita();


                        // qtPrenoParziale becomes the part of the row not covered by its own
                        // picked or ordered quantity. Example: quantity 8, picked 3 gives state 20
                        // with 5 still open.
                        if (qtPrel >= qtPrenoParziale) {
                            retVal = 30;
                            qtPrenoParziale = 0;
                        } else if (qtPrel > 0) {
                            retVal = 20;
                            DoubleOperator dop = new DoubleOperator(qtPrenoParziale);
                            dop.subtract(qtPrel);
                            qtPrenoParziale = dop.getResult();
                        } else if (qtOrd >= qtPrenoParziale) {
                            retVal = 10;
                            qtPrenoParziale = 0;
                        } else if (qtOrd > 0) {
                            retVal = 15;
                            DoubleOperator dop = new DoubleOperator(qtPrenoParziale);
                            dop.subtract(qtOrd);
                            qtPrenoParziale = dop.getResult();
                        }

                        if (row.getId_rigaDocumento() == getId_rigaDocumento()) {


                            // 30 and 10 are kept because the row's own picked or ordered quantity
                            // already covers it.
                            if (retVal == 30 || retVal == 10) ;
                            else if (qtaMagazzino.getResult() >= qtPrenoParziale) {

                                // A partly ordered row whose remainder is in stock becomes partly
                                // arrived, since the ordered part is not yet in. Otherwise full
                                // stock cover means arrived.
                                if (retVal == 15 || retVal == 10) {


                                    retVal = 20;
                                } else retVal = 30;
                            } else if (qtaMagazzino.getResult() > 0) {
                                retVal = 20;
                            } else if (qtaEffettiva.getResult() >= qtPrenoParziale) {
                                retVal = 10;
                            } else if (qtaEffettiva.getResult() > 0) {
                                retVal = 15;
                            }

                            return retVal;
                        }

                        // Earlier rows take only their uncovered part from both pools.
                        qtaEffettiva.subtract(qtPrenoParziale);
                        qtaMagazzino.subtract(qtPrenoParziale);
                        // Reset so the state of an earlier row is not returned for this one.
                        retVal = 0;
                    }

                } else retVal = 0;   // Da Ordinare


            }
        }
        return retVal;
    }


    /**
     * Rechecks every document with an open or arrived booking for the same article and variant.
     * The article quantity cache is reset only after all of them are updated.
     */
    public void checkStatoPrenotazione() {

        Vectumerator vecDoc = findPrenotazioniAperteArrivate(getId_articolo(), getId_articoloVariante());
        while (vecDoc.hasMoreElements()) {
            RigaDocumento rdoc = (RigaDocumento) vecDoc.nextElement();
            rdoc.getDocumento().checkStatoPrenotazioneByDocumento();
        }
        getArticolo().resetCalcoloQuantita();
    }

    public Vectumerator findPrenotazioniAperteArrivate(long l_id_articolo, long l_id_articoloVariante) {
        StringBuffer s_Sql_Find = new StringBuffer("select  A.* from DOCUMENTO AS A, RIGA_DOCUMENTO AS B ");

        WcString wc = new WcString();
        wc.addWc(" A.id_documento = B.id_documento ");
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        // A variant of 0 also matches rows with a null variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc(" (B.id_articoloVariante =0 or B.id_articoloVariante is null) ");
        } else {
            wc.addWc(" B.id_articoloVariante = " + l_id_articoloVariante);
        }
        wc.addWc(" A.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        // Only bookings in state 200, 20, 0, 10 or null are returned.
        wc.addWc(" (A.flgStatoPrenotazione=200 OR A.flgStatoPrenotazione=20 OR A.flgStatoPrenotazione=0 OR A.flgStatoPrenotazione=10 OR A.flgStatoPrenotazione IS NULL)");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getStatoRiga(long l_stato) {

        String ret = "";


        // Unknown codes give an empty string.
        if (l_stato == 0) ret = "Da ordinare";
        else if (l_stato == 15) ret = "Ordinato Parziale";
        else if (l_stato == 10) ret = "Ordinato";
        else if (l_stato == 20) ret = "Arrivato Parziale";
        else if (l_stato == 30) ret = "Arrivato";
        else if (l_stato == 40) ret = "Chiuso";


        return ret;
    }

    @Deprecated
    private double getQuantitaByCR(RigaDocumentoCR CR) {
        String s_Sql_Find = "SELECT Sum(A.quantita-A.quantitaPrelevata) AS _sum  " +
                "FROM RIGA_DOCUMENTO as A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_Order = "  ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        if (CR.getId_articolo() != 0) wc.addWc("A.id_articolo=" + CR.getId_articolo());
        wc.addWc("B.id_articolo=" + CR.getId_articolo());

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            double res = getSum(stmt);
            return res;

        } catch (SQLException e) {
            handleDebug(e);
        }
        return 0;
    }
}
