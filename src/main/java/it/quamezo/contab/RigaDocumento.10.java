package it.quamezo.contab;
import it.quamezo.anag.MagFisico;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable, FEDettaglioLineeInterface, RigaDocumentoInterface {

    /**
     * Sign of the movement: -1 for a departure and +1 for an arrival, swapped on returns. The
     * balance queries multiply kg, mt and nr by it, so a row that moves 5 kg out counts as -5.
     */
    private long segnoMov;


    /**
     * Loads into this bean the first row of signed kg, mt and nr totals for yarn movements. Every
     * non-zero filter also becomes a selected and grouped column, so with no filters a single
     * overall total is read.
     */
    public void findMagFilatoDisponibilita(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_tipologia_magfisico, long l_id_magFisico, long l_id_clifor, Date dataA) {

        String s_Sql_Sum = " SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  ";
        String s_Sql_colonne = "";
        String s_Sql_join = "";
        WcString wc = new WcString();
        // Alias F is used only by the yarn and colour filters, so the join is added just for them.
        if (l_id_articoloFilato > 0 || l_id_coloreFilato > 0) {
            s_Sql_Sum += " inner join ARTICOLO_FILATO_COLORE AS F ON A.id_articoloFilatoColore=F.id_articoloFilatoColore";
        }
        // With no warehouse given, only rows that carry a warehouse (id above 0) are summed.
        if (l_id_magFisico == 0) {
            wc.addWc("A.id_magFisico>0");
        } else {
            wc.addWc("A.id_magFisico=" + l_id_magFisico);
        }
        if (l_id_articoloFilatoColore != 0) {
            wc.addWc(" A.id_articoloFilatoColore = " + l_id_articoloFilatoColore);
            // Each column keeps its trailing comma, which separates it from the SUM that follows
            // it in the select.
            s_Sql_colonne += " A.id_articoloFilatoColore,";
        }
        if (l_id_articoloFilato != 0) {
            wc.addWc(" F.id_articoloFilato = " + l_id_articoloFilato);
            s_Sql_colonne += " F.id_articoloFilato,";
        }
        if (l_id_coloreFilato != 0) {
            wc.addWc(" F.id_coloreFilato = " + l_id_coloreFilato);
            s_Sql_colonne += " F.id_coloreFilato,";
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" A.seriale = ?");
            s_Sql_colonne += " A.seriale,";
        }
        if (l_id_clifor != 0) {
            wc.addWc(" A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }
        // The DOC join is needed only for the date limit, and "<=" includes movements on dataA
        // itself.
        if (dataA != null) {
            s_Sql_join = " INNER JOIN DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
            wc.addWc(" DOC.dataDocumento <= ?");
            s_Sql_Sum += s_Sql_join;
        }
        if (l_tipologia_magfisico != 0) {
            // The warehouse type is read from B through a comma join, which is matched on
            // id_magFisico in the where clause.
            wc.addWc(" B.flgTipo = " + l_tipologia_magfisico);
            s_Sql_colonne += " A.id_magFisico,";
            s_Sql_Sum += ", MAG_FISICO AS B";
            wc.addWc(" A.id_magFisico = B.id_magFisico ");
        }
        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            // Drops the last comma, so " A.seriale, A.id_clifor," becomes " group by  A.seriale,
            // A.id_clifor".
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement("select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // i parametri seguono l'ordine delle condizioni aggiunte sopra
            int paramIndex = 1;
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex++, l_seriale);
            }
            if (dataA != null) {
                stmt.setDate(paramIndex, dataA);
            }

            // When several groups come back, only the first row is loaded.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public void findMagDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articolo, String l_seriale, long l_id_clifor) {
        // The article is not part of the query. Its id is set on the bean only after loading, and
        // search type 3 covers both internal and external warehouses.
        findMagDisponibilitaPuntuale(0, 0, 0, l_seriale, 0, l_id_clifor, 3);
        setId_articolo(l_id_articolo);
    }

    public void findMagFilatoDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articoloFilatoColore, String l_seriale, long l_id_clifor) {
        findMagFilatoDisponibilitaPuntuale(0, 0, 0, l_seriale, 0, l_id_clifor, 3, "");
    }

    public void findMagDisponibilitaPuntualeMagazziniInterni(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_clifor) {
        // Type 1 limits the sum to internal warehouses.
        findMagDisponibilitaPuntuale(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, l_seriale, 0, l_id_clifor, 1);
    }

    public void findMagFilatoDisponibilitaPuntualeMagazziniInterni(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale) {
        findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore, l_id_articoloFilato, l_id_coloreFilato, l_seriale, 0, 0, 1, "");
    }

    public void findMagDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_clifor) {
        findMagDisponibilitaPuntuale(l_id_articolo, l_id_articoloVariante, l_id_articoloTaglia, l_seriale, 0, l_id_clifor, 3);
    }

    public void findMagFilatoDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articoloFilatoColore, long l_id_articoloFilato, long l_id_coloreFilato, String l_seriale, long l_id_clifor) {
        findMagFilatoDisponibilitaPuntuale(l_id_articoloFilatoColore, l_id_articoloFilato, l_id_coloreFilato, l_seriale, 0, l_id_clifor, 3, "");
    }

    /**
     * @param flgTipoRicerca :0 tutti i magazzini 1:interni; 2:esterni; 3:interni ed esterni
     */
    public void findMagDisponibilitaPuntuale(long l_id_articolo, long l_id_articoloVariante, long l_id_articoloTaglia, String l_seriale, long l_id_magfisico, long l_id_clifor, long flgTipoRicerca) {
        String s_Sql_Sum = " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
        String s_Sql_colonne = "";
        WcString wc = new WcString();
        // Type 0 takes every row that has a warehouse. Types 1 to 3 are turned below into explicit
        // warehouse ids.
        if (flgTipoRicerca == 0) {
            wc.addWc("A.id_magFisico>0");
        }
        if (l_id_articolo != 0) {
            wc.addWc(" id_articolo = " + l_id_articolo);
            s_Sql_colonne += " id_articolo,";
        }
        if (l_id_articoloVariante != 0) {
            wc.addWc(" id_articoloVariante = " + l_id_articoloVariante);
            s_Sql_colonne += " id_articoloVariante,";
        }
        if (l_id_articoloTaglia != 0) {
            wc.addWc(" id_articoloTaglia = " + l_id_articoloTaglia);
            s_Sql_colonne += " id_articoloTaglia,";
        }
        if (l_id_magfisico != 0) {
            wc.addWc(" id_magFisico = " + l_id_magfisico);
            s_Sql_colonne += " id_magFisico,";
        }
        StringBuilder mf = new StringBuilder("");
        // An explicit warehouse takes precedence over the type, so the list is built only when
        // none is given.
        if (flgTipoRicerca > 0 && l_id_magfisico == 0) {
            MagFisico mag = new MagFisico(getApFull());
            if (flgTipoRicerca == 1 || flgTipoRicerca == 3) {
                Vectumerator<MagFisico> vecMag = mag.findByTipo(1);
                if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = (MagFisico) vecMag.nextElement();
                        if (mf.length() > 0) {
                            mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }
                }
            }
            if (flgTipoRicerca == 2 || flgTipoRicerca == 3) {
                Vectumerator<MagFisico> vecMag = mag.findByTipo(2);
                if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = (MagFisico) vecMag.nextElement();
                        if (mf.length() > 0) {
                            mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }
                }
            }
        }
        // The OR list is wrapped in brackets so it acts as one condition next to the ANDed
        // filters, e.g. "( id_magFisico = 4 OR id_magFisico = 7)". When no warehouse of the type
        // exists, nothing is added and no warehouse limit applies.
        if (mf.length() > 0 ) {
            mf.append(")");
            wc.addWc("(" + mf.toString());
            // Grouping by warehouse gives one row per warehouse, and only the first one is loaded.
            s_Sql_colonne += " id_magFisico,";
        }
        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" seriale = ?");
            s_Sql_colonne += " seriale,";
        }
        if (l_id_clifor != 0) {
            wc.addWc(" id_clifor = " + l_id_clifor);
            s_Sql_colonne += " id_clifor,";
        }
        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0, s_Sql_colonne.length() - 1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement("select " + s_Sql_colonne + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // The serial is the only placeholder in this query, so it is always index 1.
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(1, l_seriale);
            }
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public Vectumerator findMagSaldiArticoloByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.id_articolo, A.id_articoloVariante, A.id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  INNER JOIN ARTICOLO AS B ON A.id_articolo = B.id_articolo ";
        String s_Sql_Group = " group by A.id_articolo, id_articoloVariante, id_articoloTaglia, A.id_magFisico, A.seriale, A.id_clifor ";
        String s_Sql_Order = " order by B.nome, A.id_magFisico, A.id_clifor ";
        String s_Sql_Having = "";

        // 1 keeps positive balances, 2 negative ones and 3 any non-zero one. Other values list
        // every group.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(kg*segnoMov) > 0 OR SUM(mt*segnoMov) > 0 OR SUM(nr*segnoMov) > 0 ";
        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(kg*segnoMov) < 0 OR SUM(mt*segnoMov) < 0 OR SUM(nr*segnoMov) < 0 ";
        } else if (CR.getFlgInMagazzino() == 3) {
            s_Sql_Having = " Having SUM(kg*segnoMov) <> 0 OR SUM(mt*segnoMov) <> 0 OR SUM(nr*segnoMov) <> 0 ";
        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");
        // Empty text or a lone "*" means no text filter.
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            // "*" works as a wildcard. Every token must match as a prefix of the code, name or
            // producer code, or after a comma in codiciAlternativi. Tokens after the first get a
            // leading % and match anywhere, so "ros* blu" gives "ros%%" and "%blu%".
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        if (CR.getId_articolo() > 0) {
            wc.addWc(" A.id_articolo = " + CR.getId_articolo());
        }
        if (CR.getId_articoloVariante() > 0) {
            wc.addWc(" A.id_articoloVariante = " + CR.getId_articoloVariante());
        }
        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }
        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    //lista saldi filati
    public Vectumerator findMagFilatoSaldiArticoloFilatoByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articoloFilato, C.id_articoloFilatoColore ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr from ARTICOLO_FILATO AS B  LEFT JOIN ARTICOLO_FILATO_COLORE AS C ON B.id_articoloFilato=C.id_articoloFilato   LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articoloFilato=B.id_articoloFilato  and A.id_articoloFilatoColore=C.id_articoloFilatoColore left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";
        // Because it is appended to s_Sql_Find, this condition lands in the ON clause of the
        // MAG_FISICO join, before the where clause.
        if(CR.getFlgTipoMagazzino()>0) s_Sql_Find+=" and D.flgTipo = "+CR.getFlgTipoMagazzino();
        String s_Sql_Group = " group by B.id_articoloFilato, C.id_articoloFilatoColore";
        String s_Sql_Order = " order by B.nome, C.nomeV, A.seriale ";
        String s_Sql_Having = "";

        // 1 keeps positive balances and 2 negative ones. Any other value lists every group.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";
        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";
        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");
        if (!CR.getSearchTxt().isEmpty() && !CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" + token + "%' or B.nome like '" + token + "%' or B.codiceProduttore like '" + token + "%' or B.codiciAlternativi like '%," + token + "%')");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                    star = "%";
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        if (CR.getId_articolo() > 0) {
            wc.addWc("B.id_articolo = " + CR.getId_articolo());
        }
        if (CR.getId_magFisico() > 0) {
            wc.addWc(" A.id_magFisico = " + CR.getId_magFisico());
        }
        if (CR.getId_clifor() > 0) {
            wc.addWc(" A.id_clifor = " + CR.getId_clifor());
        }

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    

    /**
     * Salva i movimenti di magazzino della riga in base ai magazzini di partenza e arrivo del documento o della
     * causale del suo tipo documento.
     */
    public ResParm saveMagSuRIgaDocumento() {
        RigaDocumento bean = this;
        ResParm rp = new ResParm(true);
        // A row without an article creates no movement and returns success.
        if (bean.getId_articolo() != 0) {
            long magPartenza = 0;
            long magArrivo = 0;
            long flgInternoPartenza = 0;
            long flgInternoArrivo = 0;
            // The document's own warehouse comes first. The causale of the document type is used
            // only when the document has none, and then only if the causale sets one.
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
            // At the departure warehouse stock leaves, so the sign is -1, turned to +1 for a
            // return.
            if (magPartenza != 0) {
                long segnoMov = -1;
                if (bean.getFlgReso() == 1) {
                    segnoMov = 1;
                }
                bean.setSegnoMov(segnoMov);
                bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
                bean.setId_magFisico(magPartenza);
                // Internal warehouses (flgTipo 1) store no clifor. Other warehouses get the
                // document's clifor, which the balance queries group by.
                if (flgInternoPartenza == 1) {
                    bean.setId_clifor(0);
                } else {
                    bean.setId_clifor(bean.getDocumento().getId_clifor());
                }
                rp = bean.superSave();                
            }
            // The arrival is written only if the departure save succeeded.
            if (rp.getStatus() && magArrivo != 0) {
                long segnoMov = 1;
                if (bean.getFlgReso() == 1) {
                    segnoMov = -1;
                }
                // Without a departure, this row itself becomes the arrival movement.
                if (magPartenza == 0) {
                    bean.setSegnoMov(segnoMov);
                    bean.setId_causaleMagazzino(bean.getDocumento().getTipoDocumento().getId_causaleMagazzino());
                    bean.setId_magFisico(magArrivo);
                    if (flgInternoArrivo == 1) {
                        bean.setId_clifor(0);
                    } else {
                        bean.setId_clifor(bean.getDocumento().getId_clifor());
                    }
                    rp = bean.superSave();

                } else {
                    /**
                     * In questo caso vuol dire che ci sono sia il mag partenza che arrivo per cui dobbiamo creare un altro movimento
                     */
                    try {
                        // With both warehouses, this row stays the departure and a clone becomes
                        // the arrival, keeping the causale and quantities. Moving 10 kg gives -10
                        // at the departure and +10 at the arrival, netting zero over both.
                        RigaDocumento rd2 = (RigaDocumento) bean.clone();
                        // The id and state are reset so the clone is stored as its own row.
                        // id_rigaDocumentoMov points it back to the departure row.
                        rd2.setDBState(0);
                        rd2.setId_rigaDocumento(0);
                        rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                        rd2.setSegnoMov(segnoMov);
                        rd2.setId_magFisico(magArrivo);
                        if (flgInternoArrivo==1) {
                            rd2.setId_clifor(0);
                        } else {
                            rd2.setId_clifor(bean.getDocumento().getId_clifor());
                        }
                        rd2.setId_rigaDocumentoMov(bean.getId_rigaDocumento());
                        rp = rd2.superSave();
                    } catch (Exception e) {
                        bean.handleDebug(e, 0);
                        rp.setException(e);
                    }
                }
            }
        }
        return rp;
    }

   

}
