package it.quamezo.art;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    public Vectumerator findByCRSerMovimentoOLDCONTABELLAMOVIMENTO(ArticoloCR CR,
            int pageNumber, int pageRows) {
        try {
            Vectumerator vec = new Vectumerator();
            String sql = "SELECT "
                    + "M.id_articolo as id_artmov, "
                    + "A.id_articolo, "
                    + "0 as id_articoloTaglia, "
                    + "M.id_articoloVariante,"
                    + "M.id_clifor, "
                    + "M.seriale,  "
                    + "SUM(kg) as kg, "
                    + "SUM(mt) as mt, "
                    + "SUM(nr) as nr,"
                    + " A.nome,A.id_marca,"
                    + "A.id_tipo,"
                    + "A.percSconto,"
                    + "A.id_iva,"
                    + "A.prezzoOfferta,"
                    + "A.prezzoPubblico,"
                    + "A.flgSerialiMassivi"
                    + " FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";

            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";

            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or M.seriale = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' )");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }
            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

// articoli disponibili, senza seriale e con quantità a zero
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi  from ARTICOLO AS A"
                    + " inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo  "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";
            String s_Sql_Order = " ";

            WcString wc1 = new WcString();

            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or C.codiceAT = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' "
                            + "or B.nomeV like '%" + token + "%')");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            vec = findRows(stmt, pageNumber, 50);
            return vec;
        } catch (java.sql.SQLException ex) {
            handleDebug(ex);
            ex.printStackTrace();
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator<Articolo> findByCR(ArticoloCR CR, int pageNumber, int pageRows) {
        if (CR.getFlgTipoRicerca() == 1) {
            return findByCRSerMagazzino(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 2) {
            return findByCRAv(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 10) {
            return findWebByArticoloCR(CR, pageNumber, pageRows);

        }
        if (CR.getFlgTipoRicerca() == 11) {
            return findWebByArticoloVarianteCR(CR, pageNumber, pageRows);

        }
        
        if (CR.getDataMovimento() != null) {
            return findByCRMovimento(CR, pageNumber, pageRows);

        }
        
        boolean flgOttimizzo = true;
        if (pageNumber == 0 && pageRows == 0) {
            flgOttimizzo = false;
        }

        StringBuffer s_Sql_Find = new StringBuffer("select A.* from ARTICOLO AS A ");
        String s_Sql_Order;
        if (CR.getFlgOrderBy() == 99) {
            s_Sql_Order = " order by rand()";
        } else {
            String orderBy = " order by ";
            if (CR.getFlgOrdinaWww() == 1) {
                orderBy += "A.ordine desc, ";
            }
            s_Sql_Order = orderBy + "A.nome";

            if (!CR.getFlgReport().isEmpty()) {
                s_Sql_Order = orderBy + "C.descrizioneCompleta,C.descrizione, A.nome";
            } else if (CR.getFlgOrderBy() == 0) {
                s_Sql_Order = orderBy + "A.nome " + orderDirection(CR.getFlgOrderType());
            } else if (CR.getFlgOrderBy() == 1) {
                s_Sql_Order = orderBy + "M.descrizione " + orderDirection(CR.getFlgOrderType()) + ", A.codice,"
                        + " A.nome " + orderDirection(CR.getFlgOrderType());
            } else if (CR.getFlgOrderBy() == 2) {
                s_Sql_Order = orderBy + "C.descrizioneR , A.nome ";
            } else if (CR.getFlgOrderBy() == 3) {
                s_Sql_Order = orderBy + "C.descrizioneR desc , A.nome desc";
            } else if (CR.getFlgOrderBy() == 4) {
                s_Sql_Order = orderBy + "A.prezzoPubblico  ,"
                        + " C.descrizione , A.nome";
            } else if (CR.getFlgOrderBy() == 5) {
                s_Sql_Order = orderBy + " A.prezzoPubblico desc ,"
                        + " C.descrizione ,A.nome";
            } else if (CR.getFlgOrderBy() == 7) {
                s_Sql_Order = orderBy + "A.quantita desc, C.descrizioneR ,"
                        + " A.nome ";
            }
            else if (CR.getFlgOrderBy() == 8) {
                s_Sql_Order = orderBy + " A.tmstLastImpression desc, A.impression desc, A.nome asc ";
            }
            else if (CR.getFlgOrderBy() == 9) {
                s_Sql_Order = orderBy + " A.impression desc, A.nome asc ";
            }else if (CR.getFlgOrderBy() == 10) {
                s_Sql_Order = orderBy + " A.quantita desc ";
            }
        }

        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);

        try {
            PreparedStatement stmt;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            } else {
                if (pageNumber == 0) {
                    pageNumber = 1;
                }
                int start = ((pageNumber - 1) * pageRows);
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
            }
            findByCRCreateStmtDate(CR, stmt);
         Vectumerator vec;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty()) {
                    return vec;
                }
                
                return vec;
            } else {
                vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));
                return vec;
            }
        } catch (SQLException ex) {
            handleDebug(ex);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    public Vectumerator findByCRSerMovimento(ArticoloCR CR,
            int pageNumber, int pageRows) {
        try {
            Vectumerator vec = new Vectumerator();
            String sql = "SELECT "
                    + "M.id_articolo as id_artmov, "
                    + "A.id_articolo, "
                    + "0 as id_articoloTaglia, "
                    + "M.id_articoloVariante,"
                    + "M.id_clifor, "
                    + "M.seriale,  "
                    + "SUM(kg) as kg, "
                    + "SUM(mt) as mt, "
                    + "SUM(nr) as nr,"
                    + " A.nome,A.id_marca,"
                    + "A.id_tipo,"
                    + "A.percSconto,"
                    + "A.id_iva,"
                    + "A.prezzoOfferta,"
                    + "A.prezzoPubblico,"
                    + "A.flgSerialiMassivi"
                    + " FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";

            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";

            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or M.seriale = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' )");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }
            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

// articoli disponibili, senza seriale e con quantità a zero
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi  from ARTICOLO AS A"
                    + " inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo  "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";
            String s_Sql_Order = " ";

            WcString wc1 = new WcString();

            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = prepareInputMySqlString(token, false);
                    token = token.replace("*", "%");
                    txt.append("(A.codice like '%" + token + "%'"
                            + " or A.nome like '%" + token + "%'"
                            + " or C.codiceAT = '" + token + "'"
                            + "or A.codiciAlternativi like '%," + token + ",%' "
                            + "or B.nomeV like '%" + token + "%')");
                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }
            if (isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            vec = findRows(stmt, pageNumber, 50);
            return vec;
        } catch (java.sql.SQLException ex) {
            handleDebug(ex);
            ex.printStackTrace();
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    
     public Vectumerator findByCRMovimento(ArticoloCR CR, int pageNumber, int pageRows) {
        boolean flgOttimizzo = false;
        if (pageNumber == 0 && pageRows == 0) {
            flgOttimizzo = false;
        }

        StringBuffer s_Sql_Find = new StringBuffer("SELECT  A.* , SUM(M.kg) as kg, SUM(M.mt) as mt, SUM(M.nr) as nr FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ");
        String s_Sql_GrouBy = " group by M.id_articolo";
        WcString s_sql_havinng = new WcString();
        String s_Sql_Order = " order by A.nome";

        if (!CR.getFlgReport().isEmpty()) {
            s_Sql_Order = " order by C.descrizioneCompleta,C.descrizione, A.nome";
        } else if (CR.getFlgOrderBy() == 0) {
            s_Sql_Order = " order by A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 1) {
            s_Sql_Order = " order by M.descrizione " + orderDirection(CR.getFlgOrderType()) + ", A.codice,"
                    + " A.nome " + orderDirection(CR.getFlgOrderType());
        } else if (CR.getFlgOrderBy() == 2) {
            s_Sql_Order = " order by C.descrizione , A.nome ";
        } else if (CR.getFlgOrderBy() == 3) {
            s_Sql_Order = " order by C.descrizione desc , A.nome desc";
        } else if (CR.getFlgOrderBy() == 4) {
            s_Sql_Order = " order by A.prezzoPubblico  ,"
                    + " C.descrizione , A.nome";
        } else if (CR.getFlgOrderBy() == 5) {
            s_Sql_Order = " order by  A.prezzoPubblico desc ,"
                    + " C.descrizione ,A.nome";
        }

        WcString wc = new WcString();
        findByCRCreateWC(CR, s_Sql_Find, wc);

        if (CR.getDataMovimento() != null) {
            s_Sql_Find.append(" inner join RIGA_DOCUMENTO AS RD ON M.id_rigaDocumento=RD.id_rigaDocumento inner join DOCUMENTO as DOC on RD.id_documento=DOC.id_documento");
            wc.addWc("DOC.dataDocumento<=?");
        }

        if (CR.getFlgQta() == 1) {
            if (CR.getQtaDa() == 0L) {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
            } else {
                s_sql_havinng.addHavingWc("nr<=" + CR.getQtaA());
                s_sql_havinng.addHavingWc("nr>=" + CR.getQtaDa());
            }
        }
       

        try {
            PreparedStatement stmt;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString() + s_Sql_Order);
            } else {
                if (pageNumber == 0) {
                    pageNumber = 1;
                }
                int start = ((pageNumber - 1) * pageRows);
                int stop = start + pageRows;
                stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_GrouBy + s_sql_havinng.toString()  + s_Sql_Order + " limit " + start + "," + stop);
            }
            findByCRCreateStmtDate(CR, stmt);
            Vectumerator vec;
            if ((pageNumber == 0 && pageRows == 0) || !flgOttimizzo) {
                vec = findRows(stmt, pageNumber, pageRows);
                if (!CR.getFlgReport().isEmpty()) {
                    return vec;
                }
                return vec;

            } else {
                vec = findRows(stmt, 1, pageRows);
                vec.setPageNumber(pageNumber);
                vec.setTotNumberOfRecords(findByCRTotRecord(CR));

                return vec;
            }
        } catch (SQLException ex) {
            handleDebug(ex);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    private static String orderDirection(Object value) {
        String s = value == null ? "" : String.valueOf(value).trim();
        if (s.equalsIgnoreCase("asc") || s.equalsIgnoreCase("desc")) {
            return s;
        }
        return "";
    }

    @Override
    public double getPrezzoBaseIvaConAbbuono() {
        return getListinoArticoloBase().getPrezzoIvaAbbuonoLA();
    }
}
