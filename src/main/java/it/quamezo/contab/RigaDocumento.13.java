package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.fattele.FEDettaglioLineeInterface;
import it.quamezo.tex.anag.ArticoloFilato;
import it.quamezo.tex.anag.ArticoloFilatoColore;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumento extends _ContabAdapter implements Serializable,FEDettaglioLineeInterface,RigaDocumentoInterface {


    /**
     * Balances per article and taglia: each quantity is multiplied by segnoMov and summed, and
     * results are paged by findRows.
     */
    public Vectumerator findMagSaldiArticoloTagliaByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articolo, T.id_articoloTaglia ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr " +
                "from ARTICOLO AS B " +
                " LEFT JOIN ARTICOLO_TAGLIA AS T ON T.id_articolo=T.id_articolo  " +
                " LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articolo=B.id_articolo  and A.id_articoloTaglia=T.id_articoloTaglia " +
                "left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";

        // The magazzino type is appended to the ON clause of the MAG_FISICO join, so it decides
        // which D rows match, not which movements are summed.
        if (CR.getFlgTipoMagazzino() > 0) {
            s_Sql_Find = s_Sql_Find + " and D.flgTipo = " + CR.getFlgTipoMagazzino();
        }

        String s_Sql_Group = " group by B.id_articolo, T.id_articoloTaglia";

        String s_Sql_Order = " order by B.nome, B.nome, A.id_articoloTaglia ";

        String s_Sql_Having = "";
        // 1 keeps groups where any of kg, mt or nr is positive, 2 keeps groups where any is
        // negative, and any other value adds no HAVING.
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";

        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";

        }

        WcString wc = new WcString();
        // Because this condition is in the WHERE clause, rows where RIGA_DOCUMENTO found no match
        // (null A.id_magFisico) fail it, so articles with no movements are left out even though
        // the joins are LEFT.
        wc.addWc("A.id_magFisico>0");

        // Search text is split on spaces and every token must match (AND). The first token matches
        // as a prefix, later tokens anywhere, and '*' is a wildcard. Example: "cot 40" gives
        // codice like 'cot%' ... and codice like '%40%' .... A lone "*" means no filter.
        // getSearchTxt must not be null.
        if (!CR.getSearchTxt().isEmpty() && ! CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            // '*' is turned into '%' only after prepareInputMySqlString has run, so the user's
            // star reaches the query as a LIKE wildcard.
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");


            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" +
                        token + "%' or B.nome like '" +
                        token + "%' or B.codiceProduttore like '" +
                        token + "%' or B.codiciAlternativi like '%," +
                        token + "%')");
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
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);

        } catch (SQLException e) {
            handleDebug(e);
        }

        // An SQLException is logged and turned into an empty result, so callers cannot tell a
        // failure from no rows.
        return AB_EMPTY_VECTUMERATOR;


    }

    /**
     * Each article's volume in cm3 is volumeM3*1,000,000 + volumeCm3, so 0.002 m3 plus 500 cm3
     * gives 2,500 cm3. Only rows whose id_rigaDocumentoMov is 0 or null count. Any error returns
     * 0.
     */
    public long getVolumeCm3ByDocumento(long l_id_documento) {

        long volCM3 = 0;
        String s_Sql_Find = "select sum(B.volumeM3*1000000 +B.volumeCm3 )* A.quantita as _sum " +
                " from RIGA_DOCUMENTO AS A " +
                " left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";

        WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        wc.addWc("A.id_documento=" + l_id_documento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find +
                            wc);
            // The cast drops any fractional cm3.
            volCM3  = (long)getSum(stmt);

        } catch (Exception e) {
            handleDebug(e,0);

        }
        return volCM3;
    }

    public long getPesoKgByDocumento(long l_id_documento) {

        long volCM3 = 0;
        String s_Sql_Find = "select sum(B.pesoKg)* A.quantita as _sum " +
                " from RIGA_DOCUMENTO AS A " +
                " left join ARTICOLO AS B on A.id_articolo=B.id_articolo ";

        WcString wc = new WcString();
        wc.addWc("(A.id_rigaDocumentoMov=0 or A.id_rigaDocumentoMov is null)");
        wc.addWc("A.id_documento=" + l_id_documento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find +
                            wc);
            // The cast drops fractions, so 2.7 kg is returned as 2.
            volCM3  = (long)getSum(stmt);
        } catch (Exception e) {
            handleDebug(e,0);

        }
        return volCM3;
    }


    /**
     * Converts the cm3 total to m3 at scale 4, so 2,500 cm3 gives 0.0025.
     */
    public double getVolumeM3ByDocumento(long l_id_documento) {


        DoubleOperator dop = new DoubleOperator(getVolumeCm3ByDocumento(l_id_documento));
        dop.setScale(4,5);
        dop.divide(1E06F);

        return dop.getResult();

    }
    /**
     * Loads the summed kg, mt and nr into this object through findFirstRecord. A zero id, null or
     * empty seriale and null date each switch their filter off. l_flgCliFor must not be null.
     */
    public void findMagTessutoDisponibilita(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale, long l_id_magFisico,long l_tipologia_magfisico, long l_flgStatoLavorazione, long l_id_clifor, String l_flgCliFor, Date dataA) {
        String s_Sql_Sum = " SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov)" +
                " as mt, SUM(A.nr*segnoMov) as nr from RIGA_DOCUMENTO AS A  inner join DOCUMENTO AS DOC ON A.id_documento=DOC.id_documento ";
        String s_Sql_colonne = "";
        String s_Sql_join = "";
        WcString wc = new WcString();

        // Tipologia 0 means any magazzino with a positive id. Otherwise only magazzini whose
        // flgTipo equals it are counted.
        if (l_tipologia_magfisico != 0 ) {
            s_Sql_Sum += " inner join MAG_FISICO AS B ON A.id_magFisico=B.id_magFisico";
            s_Sql_colonne += " A.id_magFisico,";
            wc.addWc(" B.flgTipo = " + l_tipologia_magfisico);
        } else {
            wc.addWc("A.id_magFisico>0");
        }

        if (l_id_articoloTessuto > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_articoloTessuto != 0 ) {
            wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_articoloTessutoColore != 0 ) {
            wc.addWc(" A.id_articoloTessutoColore = " + l_id_articoloTessutoColore);
            s_Sql_colonne += " A.id_articoloTessutoColore,";
        }

        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" A.seriale = ?");
            s_Sql_colonne += " A.seriale,";
        }

        if (l_id_clifor != 0 ) {
            wc.addWc(" A.id_clifor = " + l_id_clifor);
            s_Sql_colonne += " A.id_clifor,";
        }

        if (!l_flgCliFor.isEmpty()) {
            wc.addWc(" A.id_clifor=?");
            s_Sql_colonne += " A.id_clifor,";
        }
        // -1 or 100 selects documents with status 0, null or 100. Any other value selects
        // documents strictly between 0 and 100.
        if (l_flgStatoLavorazione  !=-1 && l_flgStatoLavorazione !=100) {
        wc.addWc("(DOC.flgStatoLavorazione>0 and DOC.flgStatoLavorazione <100)");
        } else {
        	wc.addWc("(DOC.flgStatoLavorazione=0 or DOC.flgStatoLavorazione is null  or DOC.flgStatoLavorazione=100)");
        }
        if (dataA != null) {
            wc.addWc(" DOC.dataDocumento <= ?");
            s_Sql_Sum += s_Sql_join;

        }

        String s_sql_groupby = "";
        // Each grouped column ends in a comma so the list joins straight onto the SUM columns in
        // the select. The last comma is cut here. With no columns there is no GROUP BY and the
        // sums cover every matching row.
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    "select " + s_Sql_colonne  + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // parameters are bound in the order their conditions were added
            int paramIndex = 1;
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex++, l_seriale);
            }
            if (!l_flgCliFor.isEmpty()) {
                stmt.setString(paramIndex++, l_flgCliFor);
            }
            if (dataA != null) {
                stmt.setDate(paramIndex, dataA);
            }
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
    public void findMagTessutoDisponibilitaGlobaleMagazziniInterniEsterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_id_clifor) {
        // Any magazzino, state -1 and no date limit.
        findMagTessutoDisponibilita(0, 0, l_seriale,0,0, -1,l_id_clifor,"",DATA_NULL);
    }
    public void findMagTessutoDisponibilitaPuntualeOLD(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_id_magfisico, long l_flgStatoLavorazione,long l_id_clifor
            ,long flgTipoRicerca,String l_flgCliFor) {
        String s_Sql_Sum = " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr from RIGA_DOCUMENTO AS A";
        String s_Sql_colonne = "";
        WcString wc = new WcString();

        // Only flgTipoRicerca 0 requires a positive magazzino id here. For other values the
        // magazzino list built below takes its place.
        if (flgTipoRicerca==0) {
        	wc.addWc("A.id_magFisico>0");
        }

        // A colore id takes precedence over the tessuto id for both the join and the filter.
        if (l_id_articoloTessutoColore > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO_COLORE AS F ON A.id_articoloTessutoColore=F.id_articoloTessutoColore";

        } else if (l_id_articoloTessuto > 0 ) {
            s_Sql_Sum += " inner join ARTICOLO_TESSUTO AS F ON A.id_articoloTessuto=F.id_articoloTessuto";
        }

        if (!l_flgCliFor.isEmpty()) {
            s_Sql_Sum += " inner join CLIFOR AS CF ON A.id_clifor=CF.id_clifor";
        }


        if (l_id_articoloTessutoColore > 0 ) {
            wc.addWc(" A.id_articoloTessutoColore = " + l_id_articoloTessutoColore);
            s_Sql_colonne += " A.id_articoloTessutoColore,";
        } else if (l_id_articoloTessuto !=  0 ) {
            wc.addWc(" A.id_articoloTessuto = " + l_id_articoloTessuto);
            s_Sql_colonne += " A.id_articoloTessuto,";
        }

        if (l_id_magfisico != 0 ) {
            wc.addWc(" id_magFisico = " + l_id_magfisico);
            s_Sql_colonne += " id_magFisico,";
        }

        if (!l_flgCliFor.isEmpty()) {
            wc.addWc(" A.id_clifor=?");
            s_Sql_colonne += " A.id_clifor,";
        }
        
        StringBuilder mf = new StringBuilder("");
        // With no explicit magazzino, 1 collects magazzini of flgTipo 1, 2 those of flgTipo 2, and
        // 3 both, joined with OR.
        if (flgTipoRicerca > 0 && l_id_magfisico== 0) {
    
        	MagFisico mag = new MagFisico(getApFull());
            if (flgTipoRicerca == 1 || flgTipoRicerca == 3) {
            	Vectumerator<MagFisico> vecMag = mag.findByTipo(1);
            	if (vecMag.hasMoreElements()) {
                    while (vecMag.hasMoreElements()) {
                        mag = vecMag.nextElement();
                        if (mf.length()> 0) {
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
                        mag = vecMag.nextElement();
                        if (mf.length()> 0) {
                        	mf.append(" OR ");
                        }
                        mf.append(" id_magFisico = " + mag.getId_magFisico());
                    }

            	}
            }
        }
        // The closing paren is added here and the opening one in addWc. If findByTipo returned
        // nothing, no magazzino condition is added.
        if (mf.length()> 0){
        	mf.append(")");
            wc.addWc("(" +mf.toString());
            s_Sql_colonne += " id_magFisico,";
        }

        if (l_seriale != null && !l_seriale.isEmpty()) {
            wc.addWc(" seriale = ?");
            s_Sql_colonne +=" seriale,";
        }

        if (l_id_clifor != 0 ) {
            wc.addWc(" id_clifor = " + l_id_clifor);
            s_Sql_colonne +=" id_clifor,";
        }


        String s_sql_groupby = "";
        if (!s_Sql_colonne.isEmpty()) {
            s_sql_groupby = " group by " + s_Sql_colonne.substring(0,s_Sql_colonne.length()-1);
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    "select " + s_Sql_colonne  + s_Sql_Sum + wc.toString() + s_sql_groupby);
            // parameters are bound in the order their conditions were added
            int paramIndex = 1;
            if (!l_flgCliFor.isEmpty()) {
                stmt.setString(paramIndex++, l_flgCliFor);
            }
            if (l_seriale != null && !l_seriale.isEmpty()) {
                stmt.setString(paramIndex, l_seriale);
            }

            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public void findMagTessutoDisponibilitaPuntualeMagazziniInterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale,long l_flgStatoLavorazione) {
        // Restricted to magazzini of flgTipo 1. l_flgStatoLavorazione is not passed on; -1 is used
        // instead.
        findMagTessutoDisponibilita(l_id_articoloTessuto,l_id_articoloTessutoColore,l_seriale,0,1, -1,0,"",DATA_NULL);

    }
    public void findMagTessutoDisponibilitaPuntualeMagazziniInterniEsterni(long l_id_articoloTessuto, long l_id_articoloTessutoColore, String l_seriale, long l_flgStatoLavorazione,long l_id_clifor) {
        findMagTessutoDisponibilita(l_id_articoloTessuto, l_id_articoloTessutoColore, l_seriale,0, 0, -1,l_id_clifor,"",DATA_NULL);

    }

    /**
     * Uses the same filters and HAVING rules as findMagSaldiArticoloTagliaByCR, grouped by filato
     * and filato colore.
     */
    public Vectumerator findMagTessutoSaldiArticoloTessutoByCR(RigaDocumentoCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select B.id_articoloFilato, C.id_articoloFilatoColore ,  SUM(A.kg*segnoMov) as kg, SUM(A.mt*segnoMov) as mt, SUM(A.nr*segnoMov) as nr " +
                "from ARTICOLO_FILATO AS B " +
                " LEFT JOIN ARTICOLO_FILATO_COLORE AS C ON B.id_articoloFilato=C.id_articoloFilato  " +
                " LEFT JOIN RIGA_DOCUMENTO AS A  ON A.id_articoloFilato=B.id_articoloFilato  and A.id_articoloFilatoColore=C.id_articoloFilatoColore " +
                "left JOIN MAG_FISICO AS D ON A.id_magFisico=D.id_magFisico ";

        if (CR.getFlgTipoMagazzino() > 0) {
            s_Sql_Find = s_Sql_Find + " and D.flgTipo = " + CR.getFlgTipoMagazzino();
        }

        String s_Sql_Group = " group by B.id_articoloFilato, C.id_articoloFilatoColore";

        String s_Sql_Order = " order by B.nome, C.nomeV, A.seriale ";

        String s_Sql_Having = "";
        if (CR.getFlgInMagazzino() == 1) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) > 0 OR SUM(A.mt*segnoMov) > 0 OR SUM(A.nr*segnoMov) > 0 ";

        } else if (CR.getFlgInMagazzino() == 2) {
            s_Sql_Having = " Having SUM(A.kg*segnoMov) < 0 OR SUM(A.mt*segnoMov) < 0 OR SUM(A.nr*segnoMov) < 0 ";

        }

        WcString wc = new WcString();
        wc.addWc("A.id_magFisico>0");

        if (!CR.getSearchTxt().isEmpty() && ! CR.getSearchTxt().equals("*")) {
            String star = "";
            String temp = CR.getSearchTxt();
            temp = prepareInputMySqlString(temp, true);
            temp = temp.replace("*", "%");


            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                txt.append("(B.codice like '" +
                        token + "%' or B.nome like '" +
                        token + "%' or B.codiceProduttore like '" +
                        token + "%' or B.codiciAlternativi like '%," +
                        token + "%')");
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
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Group + s_Sql_Having + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);

        } catch (SQLException e) {
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;


    }
    
    public double getTotTessutiImpegnati(long l_id_articoloTessuto,String l_seriale) {
    	// Always returns 0, whatever the arguments.
    	return 0.0d;
    }

    /**
     * Sets flgDispo to 1 when the quantity in internal magazzini is positive and to 0 otherwise,
     * first on the filato colore and then on its filato. An id of 0 changes nothing. The returned
     * ResParm is always the success one built here.
     */
    public static ResParm aggiornaDispoFilato(ApplParmFull ap, long l_id_articoloFilatoColore, long l_id_users) {
        ResParm rp = new ResParm(true);



        if (l_id_articoloFilatoColore != 0) {
            //aggiorno flg disponibilità per il deposito interno.
            RigaDocumento rigaDocumento = new RigaDocumento(ap);
            rigaDocumento.findMagFilatoDisponibilitaPuntualeMagazziniInterni(l_id_articoloFilatoColore,0,0,"");
            ArticoloFilatoColore art = new ArticoloFilatoColore(ap);
            art.findByPrimaryKey(l_id_articoloFilatoColore);
            art.resetCalcoloQuantita();
            art.setFlgDispo(rigaDocumento.getQuantita()>0?(long)1:0);
            art.setLastUpdId_user(l_id_users);
            art.save();


            ArticoloFilato af=art.getArticoloFilato();
            af.resetCalcoloQuantita();
            // The same RigaDocumento is reused, so this search replaces the quantity read for the
            // colore.
            rigaDocumento.findMagFilatoDisponibilitaPuntualeMagazziniInterni(0,af.getId_articoloFilato(),0,"");
            af.setFlgDispo(rigaDocumento.getQuantita()>0?(long)1:0);
            af.setLastUpdId_user(l_id_users);
            af.save();
        }
        return rp;
    }

    public long getId_articoloTessuto() {
    	return id_articoloTessuto;
    }
    public void setId_articoloTessuto(long id_articoloTessuto) {
    	this.id_articoloTessuto=id_articoloTessuto;
    	// Clearing the cached object makes getArticoloTessuto load the one for the new id.
    	setArticoloTessuto(null);
    }
    public ArticoloTessuto getArticoloTessuto() {
    	articoloTessuto=(ArticoloTessuto)getSecondaryObject(articoloTessuto,ArticoloTessuto.class,getId_articoloTessuto());
    	return articoloTessuto;
    }
    public void setArticoloTessuto(ArticoloTessuto articoloTessuto) {
    	this.articoloTessuto=articoloTessuto;
    }
    
    private long id_articoloTessuto;
    private ArticoloTessuto articoloTessuto;
}
