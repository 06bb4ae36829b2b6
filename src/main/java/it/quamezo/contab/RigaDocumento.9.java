package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.MagFisico;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A document line. The same table also holds warehouse movement rows, which have id_magFisico > 0
 * and link back to their source row through id_rigaDocumentoMov.
 */
public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface,RigaDocumentoInterface {

    /**
     * Multiplies nr when serial balances are summed.
     */
    private long segnoMov;
    private double qtaSaldoMovimento;
    private CausaleMagazzino causaleMagazzino;
    private Clifor clifor;
    private long id_causaleMagazzino;
    private long id_clifor;
    private long id_rigaDocumentoMov;

    /**
     * Loads the first row with this article, variant and serial in a document of the reservation
     * type. The serial is bound as a parameter.
     */
    public void findRigaImpegnoBySeriale(long l_id_articolo, long l_id_articoloVariante, String l_seriale) {
        String s_Sql_Find = "select A.*  from RIGA_DOCUMENTO AS A , DOCUMENTO AS B ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        // Variant 0 also matches rows whose variant is NULL, because either value can mean no
        // variant.
        if (l_id_articoloVariante == 0) {
            wc.addWc("(A.id_articoloVariante=0 or A.id_articoloVariante is null)");
        } else {
            wc.addWc("A.id_articoloVariante=" + l_id_articoloVariante);
        }
        wc.addWc("A.id_articolo=" + l_id_articolo);
        wc.addWc("A.seriale=?");
        wc.addWc("B.id_tipoDocumento=" + getId_docPrenotazione());
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }

    /**
     * The sign of the stock quantity depends on the causal: with a departure warehouse the
     * quantity is negative, and with only an arrival warehouse it is positive. The departure
     * warehouse is checked first, so a causal with both gives a negative value. For example, a
     * quantity of 4 with a departure warehouse returns -4.
     */
    public double getQuantitaMovimentoMagazzino() {
        // no stock movement when either warehouse of the causal is of type 3
        if (getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoArrivo().getFlgTipo() == 3
                || getDocumento().getTipoDocumento().getCausaleMagazzino().getMagFisicoPartenza().getFlgTipo() == 3) {
            return 0;
        }
        // Only article types with flgTipoMagazzino from 1 to 8 move stock. Types 0 and 9 or above
        // always return 0.
        if (getArticolo().getTipo().getFlgTipoMagazzino() > 0 && getArticolo().getTipo().getFlgTipoMagazzino() < 9) {
            if (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoPartenza() > 0) {
                return -getQuantita();
            } else if (getDocumento().getTipoDocumento().getCausaleMagazzino().getId_magFisicoArrivo() > 0) {
                return getQuantita();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }


    /**
     * Counts only rows that are not themselves movements (id_rigaDocumentoMov 0 or NULL), in
     * document types whose tipo has a causal. Article 0 counts every article. An SQL error also
     * returns 0, just like an empty result.
     */
    public long findAllPerRiordinoMagazzinoTot(long l_id_articolo) {
        String s_Sql_Find = "select COUNT(*) AS _tot  from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, TIPO_DOCUMENTO AS C";
        String s_Sql_Order = " order by B.dataDocumento asc,B.id_esercizio,  A.id_documento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("B.id_tipoDocumento=C.id_tipoDocumento");
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        if (l_id_articolo != 0) {
            wc.addWc("A.id_articolo=" + l_id_articolo);
        } else {
            wc.addWc("A.id_articolo >0");
        }
        wc.addWc("C.id_causaleMagazzino >0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return getCount(stmt, "_tot");
        } catch (SQLException e) {
            handleDebug(e);
        }

        return 0;
    }


    /**
     * This acts only on a row that already has an id. The balancing movements are updated only
     * after the save succeeds, and both results are appended to the save result. Article
     * quantities are reset last so they are computed again.
     */
    public ResParm settaRigaPrelevata() {
        if (getId_rigaDocumento() > 0) {
            setFlgRigaPrelevata(1);
            ResParm rp = super.save();
            if (rp.getStatus()) {
                rp.append(aggiornaMovimentoPareggioRigaPrelevataM());
                rp.append(aggiornaMovimentoPareggioRigaPrelevata());
                getArticolo().resetCalcoloQuantita();
            }
            return rp;
        } else {
            return new ResParm(false, "ERRORE! Tentativo di annullare una riga prelevata su una rigq inesistente!");
        }
    }

    /**
     * The row is saved before the storno movement is looked up. The final result is the one from
     * aggiornaDispo, which replaces the save result.
     */
    public ResParm annullaRigaPrelevata() {
        if (getId_rigaDocumento() > 0) {
            setFlgRigaPrelevata(0);
            ResParm rp = synchroSave(this);
            if (rp.getStatus()) {
                RigaDocumento rdStorno = new RigaDocumento(getApFull());
                long id_causale_storno = getParm("STORNO_ORDINE_A_FORNITORE").getNumeroLong();
                // If the storno parameter is 0, this lookup clears the object and leaves the id at
                // 0, so nothing is deleted.
                rdStorno.findMagByRigaDocumentoCausale(getId_rigaDocumento(), id_causale_storno);
                if (rdStorno.getId_rigaDocumento() != 0) {
                    rdStorno.deleteMov();
                }
                rp = aggiornaDispo();
            }
            return rp;
        } else {
            return new ResParm(false, "ERRORE! Tentativo di annullare una riga prelevata su una rigq inesistente!");
        }
    }


    public Vectumerator<RigaDocumento> findRigheNonPrelevateByDocumento(long l_id_documento) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
        String s_Sql_order = " order by A.id_rigaDocumento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        wc.addWc("A.flgRigaPrelevata=0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Left join with an IS NULL check: keeps only the rows of the document that no
     * RIGA_DOCUMENTO_P references as a picked row.
     */
    public Vectumerator<RigaDocumento> findRigheNonPrelevatePreChiusuraByDocumento(long l_id_documento) {
        String s_Sql_Find = "SELECT * FROM RIGA_DOCUMENTO AS A LEFT JOIN RIGA_DOCUMENTO_P AS B ON A.id_rigaDocumento = B.id_rigaDocumentoPrelevata";
        String s_Sql_order = " order by A.id_rigaDocumento";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=" + l_id_documento);
        wc.addWc("B.id_rigaDocumento IS NULL");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }

        return AB_EMPTY_VECTUMERATOR;

    }

    public Vectumerator findOrdiniByArticolo(long l_id_articolo) {
        String s_Sql_Find = "SELECT A.id_documento, SUM(B.nr) AS nr FROM DOCUMENTO AS A INNER JOIN RIGA_DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_documento";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        wc.addWc(" A.id_tipoDocumento = 8 ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * For the source document, this sums the movements created from its picked rows, grouped by
     * target document and warehouse.
     */
    public Vectumerator findMovimentiDiCaricoByArticoloDocumento(long l_id_articolo, long l_id_documento) {
        String s_Sql_Find = "SELECT E.id_documento, D.id_magFisico AS id_magFisico, SUM(D.nr) AS nr "
                + " FROM RIGA_DOCUMENTO_P AS A "
                + " LEFT JOIN RIGA_DOCUMENTO AS B ON A.id_rigadocumentoPrelevata = B.id_rigaDocumento "
                + " LEFT JOIN DOCUMENTO AS C ON B.id_documento = C.id_documento "
                + " LEFT JOIN MOVIMENTO AS D ON A.id_rigadocumento = D.id_rigaDocumento "
                + " LEFT JOIN RIGA_DOCUMENTO AS E ON D.id_rigadocumento = E.id_rigadocumento ";
        String s_Sql_GroupBy = " GROUP BY E.id_documento, D.id_magFisico";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_articolo = " + l_id_articolo);
        wc.addWc(" C.id_documento = " + l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findDettaglioBollaByArticoloDocumento(long l_id_articolo, long l_id_documento) {
        // The left join keeps rows without movements, and those rows get a count of 0.
        String s_Sql_Find = "SELECT COUNT(B.id_movimento) AS nr, A.id_rigaDocumento, A.id_documento "
                + " FROM RIGA_DOCUMENTO AS A "
                + "  LEFT JOIN MOVIMENTO AS B ON A.id_rigadocumento = B.id_rigaDocumento ";
        String s_Sql_GroupBy = " GROUP BY A.id_rigaDocumento";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" A.id_articolo = " + l_id_articolo);
        wc.addWc(" A.id_documento = " + l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    } 

    
    public Vectumerator findOrdiniAFornitoreAperti() {
        return findOrdiniAFornitoreAperti(0);
    }

    /**
     * Article 0 means all articles. The sums are per article only, so the variant and size columns
     * are not part of the grouping.
     */
    public Vectumerator findOrdiniAFornitoreAperti(long id_articolo) {
        String s_Sql_Find = "SELECT SUM(A.nr) AS nr, A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia "
                + " FROM RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_articolo";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        if (id_articolo > 0) {
            wc.addWc(" A.id_articolo = "+id_articolo);
        }
        wc.addWc(" B.id_tipoDocumento = 8 ");
        // A NULL flag counts as open here. The closed query requires the flag to be exactly 1.
        wc.addWc(" (B.flgDocumentoPrelevato = 0 OR B.flgDocumentoPrelevato IS NULL) ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findOrdiniAFornitoreChiusi() {
        String s_Sql_Find = "SELECT SUM(A.nr) AS nr, A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia "
                + " FROM RIGA_DOCUMENTO AS A "
                + " INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_GroupBy = " GROUP BY A.id_articolo";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = 8 ");
        wc.addWc(" B.flgDocumentoPrelevato = 1 ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + s_Sql_GroupBy);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }


    /**
     * The balance is cached only while it is non-zero, so a true zero balance is queried again on
     * every call. The warehouse is always 5, whatever the caller's context.
     */
    public double getQtaSaldoMovimento(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia) {
        System.out.println("Rigadocumento.getQtaSaldoMovimento !!!!!!");
        if (qtaSaldoMovimento == 0) {
            Movimento mov = new Movimento(getApFull());
            setQtaSaldoMovimento(mov.getSaldoByArticoloVarianteTagliaMagazzino(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, 5L));
        }
        return qtaSaldoMovimento;
    } 

    public void setQtaSaldoMovimento(double qtaSaldoMovimento) {
        this.qtaSaldoMovimento = qtaSaldoMovimento;
    }




    /**
     * This rebuilds the movements of the ordered-goods warehouse from scratch. It deletes every
     * movement with id_magFisico 5 and marks all article quantities as stale. It then writes one
     * movement with causal 7 and the positive quantity for each open row of type-8 documents. For
     * each row picked from that order row, it writes a movement with causal 2 and the negated
     * quantity. For example, an order row of 10 picked twice, for 4 and 3, gives +10, -4 and -3, a
     * net of 3.
     */
    public void importMovimentoOrdiniAFornitore() {
        long i = 0;
        String sql = "DELETE FROM MOVIMENTO WHERE id_magFisico = 5";
        delete(sql);
        sql = "UPDATE ARTICOLO SET quantitaCalcolate=false";
        update(sql);
        String s_Sql_Find = "SELECT A.*  FROM RIGA_DOCUMENTO AS A INNER JOIN DOCUMENTO AS B ON A.id_documento = B.id_documento ";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" B.id_tipoDocumento = 8 ");
        wc.addWc(" (B.flgDocumentoPrelevato = 0 OR B.flgDocumentoPrelevato IS NULL) ");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            MagFisico mf = new MagFisico(getApFull());
            mf.findMagazzinoOrdinato();
            Vectumerator<RigaDocumento> vec = findRows(stmt, 0, 0);
            while (vec.hasMoreElements()) {
                RigaDocumento rd = vec.nextElement();
                Movimento mov = new Movimento(getApFull());
                mov.setId_articolo(rd.getId_articolo());
                mov.setId_articoloVariante(rd.getId_articoloVariante());
                mov.setId_articoloTaglia(rd.getId_articoloTaglia());
                mov.setId_clifor(rd.getDocumento().getId_clifor());
                mov.setId_magFisico(mf.getId_magFisico());
                mov.setId_causaleMagazzino(7);
                mov.setId_rigaDocumento(rd.getId_rigaDocumento());
                mov.setNr(rd.getQuantita());
                mov.save();
                Vectumerator<RigaDocumentoP> vecRdp = new RigaDocumentoP(getApFull()).findByRigaDocumentoPrelevata(rd.getId_rigaDocumento(), 0, 0);
                while (vecRdp.hasMoreElements()) {
                    RigaDocumentoP rdp = vecRdp.nextElement();
                    // From here on, rd is the picking row, so its article, clifor and quantity
                    // feed the negative movement. The order row is not used again in this
                    // iteration.
                    rd = rdp.getRigaDocumento();
                    mov = new Movimento(getApFull());
                    mov.setId_articolo(rd.getId_articolo());
                    mov.setId_articoloVariante(rd.getId_articoloVariante());
                    mov.setId_articoloTaglia(rd.getId_articoloTaglia());
                    mov.setId_clifor(rd.getDocumento().getId_clifor());
                    mov.setId_magFisico(mf.getId_magFisico());
                    mov.setId_causaleMagazzino(2);
                    mov.setId_rigaDocumento(rd.getId_rigaDocumento());
                    mov.setNr(-1 * rd.getQuantita());
                    mov.save();
                }
                i++;
                System.out.println("Riga " + i + " di " + vec.size());
            }
 
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
    
    /**
     * Only documents without a parent document, with causal 1 and with article types whose
     * flgTipoMagazzino is 9 are included. These are the types that getQuantitaMovimentoMagazzino
     * treats as not moving stock.
     */
    public Vectumerator<RigaDocumento> findVenditeServizi(DocumentoCR CR) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A, DOCUMENTO AS B, ARTICOLO AS C, TIPO AS D, REPARTO AS E, TIPO_DOCUMENTO AS ZZ ";
        String s_Sql_Order = " order by A.id_articolo, B.dataDocumento, E.descrizione, D.descrizione, A.descrizioneRiga, A.notaBarcode ";
        WcString wc = new WcString();
        wc.addWc("A.id_documento=B.id_documento");
        wc.addWc("A.id_articolo=C.id_articolo");
        wc.addWc("C.id_tipo=D.id_tipo");
        wc.addWc("A.id_reparto=E.id_reparto");
        wc.addWc("B.id_tipoDocumento = ZZ.id_tipoDocumento");
        wc.addWc("(B.flgHaDocumentoPadre IS NULL OR B.flgHaDocumentoPadre = 0)");
        wc.addWc(" ZZ.id_causaleMagazzino = 1 ");
        wc.addWc(" D.flgTipoMagazzino = 9");

        if (CR.getId_tipo() > 0) {
            // Matches either the type itself or any type whose indici contain ":id:".
            wc.addWc("(C.id_tipo=" + CR.getId_tipo() + " or D.indici like'%:" + CR.getId_tipo() + ":%')");
        }

        wc.addWc(" B.dataDocumento>=?");
        wc.addWc(" B.dataDocumento<=?");
        if (CR.getId_articolo() > 0) {
            wc.addWc(" A.id_articolo = " + CR.getId_articolo());
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The two date placeholders are bound in the order they were added, and both bounds
            // are inclusive.
            int dataCount = 1;
            stmt.setDate(dataCount++, CR.getDataDocumentoDa());
            stmt.setDate(dataCount++, CR.getDataDocumentoA());
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }  
    
    public CausaleMagazzino getCausaleMagazzino() {
        causaleMagazzino = (CausaleMagazzino) getSecondaryObject(causaleMagazzino, CausaleMagazzino.class, getId_causaleMagazzino());
        return causaleMagazzino;
    }


    public Clifor getClifor() {
        clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
        return clifor;
    }

    public long getId_causaleMagazzino() {
        return id_causaleMagazzino;
    }

    public long getId_clifor() {
        return id_clifor;
    }

    public void setCausaleMagazzino(CausaleMagazzino causaleMagazzino) {
        this.causaleMagazzino = causaleMagazzino;
    }

    public void setClifor(Clifor clifor) {
        this.clifor = clifor;
    }

    public void setId_causaleMagazzino(long id_causaleMagazzino) {
        this.id_causaleMagazzino = id_causaleMagazzino;
    }

    public void setId_clifor(long l_id_clifor) {
        this.id_clifor = l_id_clifor;
    }

    public long getSegnoMov() {
        return segnoMov;
    }

    public void setSegnoMov(long segnoMov) {
        this.segnoMov = segnoMov;
    }

    public long getId_rigaDocumentoMov() {
        return id_rigaDocumentoMov;
    }

    public void setId_rigaDocumentoMov(long id_rigaDocumentoMov) {
        this.id_rigaDocumentoMov = id_rigaDocumentoMov;
    }

    /**
     * Finds the movement row that points back to the given row through id_rigaDocumentoMov.
     */
    private void findRigaDocumentoMovByRigaDocumento(long l_id_rigaDocumento) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A  ";
        WcString wc = new WcString();
        wc.addWc("A.id_rigaDocumentoMov=" + l_id_rigaDocumento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc);
            findFirstRecord(stmt);
        } catch (Exception e) {
            handleDebug(e, 0);
        }
    }

    /**
     * Both ids must be positive. Otherwise the fields are reset and the DB state is set to 0, so
     * callers see id 0 and treat the row as not found.
     */
    public void findMagByRigaDocumentoCausale(long l_id_rigaDocumento, long l_id_causaleMagazzino) {
        if (l_id_rigaDocumento > 0 && l_id_causaleMagazzino > 0) {
            String s_Sql_Find = "select A.* from RIGA_DOCUMENTO AS A ";
            String s_Sql_Order = "";
            WcString wc = new WcString();
            wc.addWc("A.id_rigaDocumentoMov = " + l_id_rigaDocumento);
            wc.addWc("A.id_causaleMagazzino = " + l_id_causaleMagazzino);
            wc.addWc("A.id_magFisico >0");
            try {
                PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
                findFirstRecord(stmt);
            } catch (SQLException e) {
                handleDebug(e);
            }
        } else {
            initFields();
            setDBState(0);
        }    
    }


    /**
     * In the returned row, nr is the signed sum of nr*segnoMov over every row with this serial. A
     * record is loaded only when that balance is positive and the row belongs to a warehouse.
     */
    public void findMagBySerialeDisponibile(String l_seriale) {
        String s_Sql_Find = "SELECT A.*, SUM(A.nr*segnoMov) AS nr from RIGA_DOCUMENTO AS A ";
        String s_Sql_Having = " HAVING nr > 0 and A.id_magFisico>0";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc(" A.seriale = ?");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }  
    
    /**
     * Finds any warehouse row with this serial, whatever its balance.
     */
    public void findMagBySerialeEsistente(String l_seriale) {
        String s_Sql_Find = "SELECT A.* from RIGA_DOCUMENTO AS A ";
        String s_Sql_Order = " ";
        WcString wc = new WcString();
        wc.addWc(" A.seriale = ?");
        wc.addWc("A.id_magFisico>0");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            stmt.setString(1, l_seriale);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }    
}
