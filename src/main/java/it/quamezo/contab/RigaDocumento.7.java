package it.quamezo.contab;

import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface,
        RigaDocumentoInterface {

    /**
     * Quantities in kilograms, metres and pieces. They are copied into the stock movements with
     * the sign for departure or arrival.
     */
    private double kg;
    private double mt;
    private double nr;

    /**
     * Computes the row state: -1 when the row has neither article nor variant, 30 committed, 20
     * partly committed, 15 partly covered by incoming stock, 10 covered only by incoming stock or
     * picked but not arrived, 0 uncovered. A serial number always gives 30.
     */
    public long checkStatoRigaOld(){
        long retVal=-1;
        DoubleOperator qtaEffettiva=new DoubleOperator();
        DoubleOperator qtaOrdiniAssociati=new DoubleOperator();
        DoubleOperator qtaMagazzino=new DoubleOperator();

        if(getId_articolo()!=0 || getId_articoloVariante()!=0){
            //***STATO RIGA**************************************
            if(!getSeriale().isEmpty()){//se ho un seriale ritorno  IMPEGNATO
                retVal=30;
            }else{//altrimenti
                //cerco la riga che ha prelevato questa riga
                RigaDocumentoPM rdpm=new RigaDocumentoPM(this.getApFull());
                rdpm.findByRigaDocumentoPrelevata(getId_rigaDocumento());
                // A row that picked this one decides the state on its own. The availability scan
                // below runs only when no such row exists.
                if(rdpm.getDBState()==1){//se ho un risultato
                    RigaDocumento rd=rdpm.getRigaDocumento();
                    if(rd.getFlgRigaPrelevata()==1){//se la riga è prelevata ritorno  IMPEGNATA o NON IMPEGNATA
                        // The picking row must carry the same quantity to count as fully
                        // committed. Any difference gives 20.
                        if(this.getQuantita()==rd.getQuantita()){
                            retVal=30;
                        }else{
                            retVal=20;
                        }
                        qtaOrdiniAssociati.add(rd.getQuantita());
                    }else{
                        retVal=10;//è prelevata ma nn è arrivata
                    }
                }else{
                    retVal=0;
                }
            }


            //veda se ho righe uguali non ordinate.
            if(retVal==0){
                if(getId_articoloVariante()!=0){
                    qtaEffettiva.add(getArticoloVariante().getQuantitaInArrivoAv());
                    qtaEffettiva.add(getArticoloVariante().getQuantitaAv());
                    qtaMagazzino.add(getArticoloVariante().getQuantitaAv());
                }else if(getId_articolo()!=0){
                    qtaEffettiva.add(getArticolo().getQuantitaInArrivo());
                    qtaEffettiva.add(getArticolo().getQuantita());
                    qtaMagazzino.add(getArticolo().getQuantita());
                }

                qtaEffettiva.subtract(qtaOrdiniAssociati.getResult());

                // With no stock and nothing incoming, skip the scan and keep 0.
                if(qtaEffettiva.getResult()>0){
                    //cerco le prenotazioni non ordinate dello stesso articolo
                    RigaDocumentoCR CR=new RigaDocumentoCR();
                    CR.setFlgTipologia(4);
                    CR.setFlgStatoPrenotazione(200);
                    CR.setId_articolo(getId_articolo());
                    CR.setId_articoloVariante(getId_articoloVariante());
                    CR.setFlgTipoRicerca(0);
                    CR.setFlgOrderBy(5);
                    CR.setFlgRicercaNonOrdinati(true);

                    // Walk the open, unordered reservations of the same article in the order set
                    // by flgOrderBy 5. Every reservation met before this row uses up availability
                    // first. Example: stock 10 and 5 incoming give effettiva 15. An earlier
                    // reservation of 8 leaves stock 2 and effettiva 7, so a row of 5 gets 20. If
                    // this row is never met, the result stays 0.
                    Vectumerator vec=findByCR(CR,0,0);
                    while(vec.hasMoreElements()){
                        RigaDocumento row=(RigaDocumento)vec.nextElement();
                        //con i risultati controllo se il risultato è questa riga
                        if(row.getId_rigaDocumento()==getId_rigaDocumento()){
                            //qta di riga maggiore disponibilita impegnato
                            if(qtaMagazzino.getResult()>=getQuantita()){
                                retVal=30;
                                break;
                            }else if(qtaMagazzino.getResult()>0){
                                //qta di riga maggiore disponibilita parzialmente impegnato
                                retVal=20;
                                break;
                            }else if(qtaEffettiva.getResult()>=getQuantita()){
                                //qta di riga maggiore disponibilita ma impegnata su ordini
                                retVal=10;
                                break;
                            }else if(qtaEffettiva.getResult()>0){
                                // non impegnato e quantita disponibile < qta ordinata
                                retVal=15;
                                break;
                            }else{
                                //altrimenti resto con 0

                                break;
                            }
                        }
                        //se non è questa riga scalo la disponibilita usata dalle righe precedenti

                        qtaEffettiva.subtract(row.getQuantita());
                        qtaMagazzino.subtract(row.getQuantita());
                        //ok, torno su, prossimo

                    }
                }
            }
        }

        return retVal;
    }

    /**
     * ottengo la somma della qta gia prelevata x le righe d'ordine legate alle prenotazioni aperte
     * @return double
     */
    public double getQtaPrelevataPrenotazioni() {
        String s_Sql_Find = "select SUM(Z.quantitaPrelevata) AS _sum " +
                " FROM " + "RIGA_DOCUMENTO" + " AS Z " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON Z.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON Z.id_rigaDocumento = C.id_rigaDocumento ";

        String s_Sql_Find1 = " SELECT A.id_rigaDocumento " +
                " FROM " + "RIGA_DOCUMENTO" + " AS A " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON A.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON A.id_rigaDocumento = C.id_rigaDocumentoPrelevata ";


        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_ORDINE").getNumeroLong());
        wc.addWc(" Z.id_articolo = " + getId_articolo());
        // A row without variant matches other rows whose variant is 0 or null.
        if (getId_articoloVariante() != 0) {
            wc.addWc(" Z.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc.addWc(" (Z.id_articoloVariante = 0 OR Z.id_articoloVariante IS NULL)");
        }


        WcString wc1 = new WcString();
        wc1.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        wc1.addWc(" A.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc1.addWc(" A.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc1.addWc(" (A.id_articoloVariante = 0 OR A.id_articoloVariante IS NULL)");
        }
        // Open reservation means state 0, 200, 20, 10 or null.
        wc1.addWc(" (B.flgStatoPrenotazione = 0 OR B.flgStatoPrenotazione = 200 OR B.flgStatoPrenotazione = 20 OR B.flgStatoPrenotazione = 10 OR B.flgStatoPrenotazione IS NULL)");
        wc1.addWc("(A.flgRigaPrelevata is null or A.flgRigaPrelevata=0)");

        PreparedStatement stmt;

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() +
                    " AND C.id_rigaDocumentoPrelevata IN (" + s_Sql_Find1 + wc1.toString() + ")");
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * ottengo la somma della qta aperta non prelevata
     * delle righe d'ordine legate alle prenotazioni aperte
     * @return double
     */
    public double getQtaOrdiniApertiPrenotazioni() {
        String s_Sql_Find = "select SUM(Z.quantita - Z.quantitaPrelevata) AS _sum " +
                " FROM " + "RIGA_DOCUMENTO" + " AS Z " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON Z.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON Z.id_rigaDocumento = C.id_rigaDocumento ";

        String s_Sql_Find1 = " SELECT A.id_rigaDocumento " +
                " FROM " + "RIGA_DOCUMENTO" + " AS A " +
                " INNER JOIN " + "DOCUMENTO" + " AS B ON A.id_documento = B.id_documento " +
                " INNER JOIN " + "RIGA_DOCUMENTO_P_M" + " AS C ON A.id_rigaDocumento = C.id_rigaDocumentoPrelevata ";


        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_ORDINE").getNumeroLong());
        wc.addWc(" Z.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc.addWc(" Z.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc.addWc(" (Z.id_articoloVariante = 0 OR Z.id_articoloVariante IS NULL)");
        }


        WcString wc1 = new WcString();
        wc1.addWc(" B.id_tipoDocumento = " + getParm("ID_DOC_PRENOTAZIONE").getNumeroLong());
        wc1.addWc(" A.id_articolo = " + getId_articolo());
        if (getId_articoloVariante() != 0) {
            wc1.addWc(" A.id_articoloVariante = " + getId_articoloVariante());
        } else {
            wc1.addWc(" (A.id_articoloVariante = 0 OR A.id_articoloVariante IS NULL)");
        }
        wc1.addWc(" (B.flgStatoPrenotazione = 0 OR B.flgStatoPrenotazione = 200 OR B.flgStatoPrenotazione = 20 OR B.flgStatoPrenotazione = 10 OR B.flgStatoPrenotazione IS NULL)");

        PreparedStatement stmt;

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() +
                    " AND C.id_rigaDocumentoPrelevata IN (" + s_Sql_Find1 + wc1.toString() + ")");
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * Only rows of reservation documents, tipologia 4, can have an ordered quantity. Element 0 of
     * the lookup is that quantity.
     */
    public boolean hasQtaOrdinata() {
        if (getDocumento().getTipoDocumento().getFlgTipologia() == 4) {
            double res[] = getQtaOrdinataPrelevataByRigaPrenotazione();
            double qtOrd = res[0];
            if (qtOrd > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only saved rows of tipologia 3 documents look up their reservation. Otherwise an empty
     * Documento is returned, never null.
     */
    public Documento getDocumentoPrenotazione() {
        if (getId_rigaDocumento() != 0 && getDocumento().getTipoDocumento().getFlgTipologia() == 3) {
            RigaDocumentoPM rdPm = new RigaDocumentoPM(this.getApFull());
            rdPm.findByRigaDocumento(getId_rigaDocumento());
            return rdPm.getRigaDocumentoPrelevata().getDocumento();
        }
        return new Documento(this.getApFull());

    }

    public double getKg() {
        return kg;
    }

    public void setKg(double kg) {
        this.kg = kg;
    }

    public double getMt() {
        return mt;
    }

    public void setMt(double mt) {
        this.mt = mt;
    }

    public double getNr() {
        return nr;
    }

    public void setNr(double nr) {
        this.nr = nr;
    }

    /**
     * Rebuilds the stock movements of a row: it deletes the old ones on the resolved warehouses,
     * then writes one for departure and one for arrival. The method is static synchronized, so all
     * rows share one lock and two rebuilds never interleave.
     */
    public static synchronized ResParm aggiornaMovimento(RigaDocumento bean) {
        ResParm rp = new ResParm(true);
        // Warehouse types 0 and 9 are left untouched and get success, and their existing movements
        // are not deleted either.
        if (bean.getArticolo().getTipo().getFlgTipoMagazzino() == 0 || bean.getArticolo().getTipo().getFlgTipoMagazzino() == 9) return rp;
        if (bean.getId_articolo() != 0) {
            //cancello i movimenti esistenti in partenza ed arrivo

            long magPartenza = 0;
            long magArrivo = 0;

            long flgInternoPartenza = 0;
            long flgInternoArrivo = 0;

            // A warehouse set on the document wins over the one on the warehouse causal. Zero on
            // both sides means no movement on that side.
            if (bean.getDocumento().getId_magFisicoPartenza() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() > 0) {
                    magPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza();
                    flgInternoPartenza = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo();
                }
            } else {
                magPartenza = bean.getDocumento().getId_magFisicoPartenza();
                flgInternoPartenza = bean.getDocumento().getMagFisicoPartenza().getFlgTipo();
            }


            if (bean.getDocumento().getId_magFisicoArrivo() == 0) {
                if (bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0) {
                    magArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo();
                    flgInternoArrivo = bean.getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo();
                }
            } else {
                magArrivo = bean.getDocumento().getId_magFisicoArrivo();
                flgInternoArrivo = bean.getDocumento().getMagFisicoArrivo().getFlgTipo();
            }

            // Delete before writing so that saving the same row again replaces its movements
            // instead of adding to them.
            cancellaMovimento(bean, magPartenza, magArrivo);

            Movimento mov;

            if (magPartenza != 0 || magArrivo != 0) {
                mov = new Movimento(bean.getApFull());
            }

            if (magPartenza != 0) {
                mov = new Movimento(bean.getApFull());
                mov.setId_rigaDocumento(bean.getId_rigaDocumento());
                mov.setId_articolo(bean.getId_articolo());
                mov.setId_articoloVariante(bean.getId_articoloVariante());
                mov.setId_articoloTaglia(bean.getId_articoloTaglia());

                mov.setSeriale(bean.getSeriale());

                mov.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());

                // Departure normally subtracts and arrival adds. A return flips both. Example: kg
                // 12 gives -12 on departure and +12 on arrival, or +12 and -12 for a return.
                if (bean.getFlgReso()==1) {
                    mov.setKg(bean.getKg());
                    mov.setMt(bean.getMt());
                    mov.setNr(bean.getNr());

                } else {
                    mov.setKg(-1.0 * bean.getKg());
                    mov.setMt(-1.0 * bean.getMt());
                    mov.setNr(-1.0 * bean.getNr());
                }

                mov.setId_magFisico(magPartenza);

                // Internal warehouses, flgTipo 1, carry no customer or supplier.
                if (flgInternoPartenza == 1) {
                    mov.setId_clifor(0);
                } else {
                    mov.setId_clifor(bean.getDocumento().getId_clifor());
                }

                // The departure result replaces the initial success, and the arrival result is
                // appended to it.
                rp = mov.save();

            }

            if (magArrivo != 0) {
                mov = new Movimento(bean.getApFull());
                mov.setId_rigaDocumento(bean.getId_rigaDocumento());
                mov.setId_articolo(bean.getId_articolo());
                mov.setId_articoloVariante(bean.getId_articoloVariante());
                mov.setId_articoloTaglia(bean.getId_articoloTaglia());

                mov.setSeriale(bean.getSeriale());

                mov.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());

                if (bean.getFlgReso()==0) {
                    mov.setKg(bean.getKg());
                    mov.setMt(bean.getMt());
                    mov.setNr(bean.getNr());
                } else {
                    mov.setKg(-1.0 * bean.getKg());
                    mov.setMt(-1.0 * bean.getMt());
                    mov.setNr(-1.0 * bean.getNr());
                }
                mov.setId_magFisico(magArrivo);

                if (flgInternoArrivo == 1) {
                    mov.setId_clifor(0);
                } else {
                    mov.setId_clifor(bean.getDocumento().getId_clifor());
                }

                rp.append(mov.save());
            }

        }
        return rp;
    }

    /**
     * With both warehouse ids 0, every movement of the row is deleted. Otherwise only those on
     * either given warehouse are deleted. All delete results are collected in the returned value.
     */
    public static synchronized ResParm cancellaMovimento(RigaDocumento bean, long l_id_magazzinoPartenza, long l_id_magazzinoArrivo) {
        //cancello i movimenti esistenti in partenza ed arrivo
        ResParm rp = new ResParm(true);

        Movimento mov = new Movimento(bean.getApFull());
        Vectumerator vec = mov.findByRigaDocumento(bean.getId_rigaDocumento());

        if (l_id_magazzinoPartenza == 0 && l_id_magazzinoArrivo == 0) {
            while (vec.hasMoreElements()) {
                mov = (Movimento) vec.nextElement();
                rp.append(mov.delete());
            }
        } else {
            while (vec.hasMoreElements()) {
                mov = (Movimento) vec.nextElement();
                if (mov.getId_magFisico() == l_id_magazzinoPartenza || mov.getId_magFisico() == l_id_magazzinoArrivo)
                    rp.append(mov.delete());
            }
        }
        return rp;
    }

    /**
     * Total quantity of all rows of the given document. Returns 0 on SQL error.
     */
    public double getQuantitaTotaleByDocumento(long l_id_documento) {
        String s_Sql_Find = "select sum(quantita) AS _sum  from " + "RIGA_DOCUMENTO" + " AS A";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);

        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
            return getSum(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }

    /**
     * The first positive id wins, in this order: variant, article, yarn colour, fabric colour,
     * fabric. The three quantity getters below use the same order and return 0 when no id is set.
     */
    public String getQuantitaMagazzinoMovimentoHtml() {
        if (getId_articoloVariante() > 0) {
            return (getArticoloVariante().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articolo() > 0) {
            return (getArticolo().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloFilatoColore() > 0) {
            return (getArticoloFilatoColore().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloTessutoColore() > 0) {
            return (getArticoloTessutoColore().getQuantitaMagazzinoMovimentoHtml());
        } else if (getId_articoloTessuto() > 0) {
            return (getArticoloTessuto().getQuantitaMagazzinoMovimentoHtml());
        } else return "";
    }

    public double getQuantitaEffettiva() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaEffettivaAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaEffettiva();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaEffettiva();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaEffettiva();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaEffettiva();
        } else return 0.0;
    }

    public double getQuantitaImpegnata() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaImpegnataAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaImpegnata();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaImpegnata();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaImpegnata();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaImpegnata();
        } else return 0.0;
    }

    public double getQuantitaInArrivo() {
        if (getId_articoloVariante() > 0) {
            return getArticoloVariante().getQuantitaInArrivoAv();
        } else if (getId_articolo() > 0) {
            return getArticolo().getQuantitaInArrivo();
        } else if (getId_articoloFilatoColore() > 0) {
            return getArticoloFilatoColore().getQuantitaInArrivo();
        } else if (getId_articoloTessutoColore() > 0) {
            return getArticoloTessutoColore().getQuantitaInArrivo();
        } else if (getId_articoloTessuto() > 0) {
            return getArticoloTessuto().getQuantitaInArrivo();
        } else return 0.0;
    }

    /**
     * For an order row that received less than it ordered, writes a reversal movement for the
     * remainder. Example: ordered 10, picked 7, reversal of 3. Exceptions are put into the result,
     * not thrown.
     */
    public ResParm aggiornaMovimentoPareggioRigaPrelevata() {
        ResParm rp = new ResParm(true);
        try {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.getMagQuantitaPrelevatoByRigaDocumentoPrelevata(this.getId_rigaDocumento());
            double tot = rd.getQuantita();
            if (this.getDocumento().getId_tipoDocumento() == getId_docOrdine() && getQuantita() > tot) {
                long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong();
                DoubleOperator dp = new DoubleOperator(getQuantita());
                dp.subtract(tot);
                double qtaDaPrelevare = dp.getResult();

                RigaDocumento rdStorno = new RigaDocumento(getApFull());
                rdStorno.findMagByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
                // Reuse the reversal row already saved for this causal. If there is none, clone
                // this row and reset id and state so saveMov inserts a new one.
                if (rdStorno.getId_rigaDocumento() == 0) {
                    rdStorno = (RigaDocumento) this.clone();
                    rdStorno.setId_rigaDocumento(0);
                    rdStorno.setDBState(0);
                }

                rdStorno.setId_rigaDocumentoMov(this.getId_rigaDocumento());
                rdStorno.setId_causaleMagazzino(id_causale_storno);
                // Opposite sign to this row, so the reversal cancels the unreceived part.
                rdStorno.setSegnoMov(getSegnoMov() * -1);
                rdStorno.setSeriale(getSeriale());

                // Only the field of the article's unit is set: 1 pieces, 3 metres, 2 kilograms. A
                // cloned row keeps its other two values from this row.
                if (getArticolo().getTipologiaArticolo().getFlgUdm() == 1) {
                    rdStorno.setNr(qtaDaPrelevare);
                } else if (getArticolo().getTipologiaArticolo().getFlgUdm() == 3) {
                    rdStorno.setMt(qtaDaPrelevare);
                } else if (getArticolo().getTipologiaArticolo().getFlgUdm() == 2) {
                    rdStorno.setKg(qtaDaPrelevare);
                }

                rp = rdStorno.saveMov();
            }

        } catch (Exception e) {
            rp.setException(e);
        }

        return rp;
    }

}
