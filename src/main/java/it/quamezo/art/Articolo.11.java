package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

public class Articolo extends _ArtAdapter
        implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    private long lavaggio;
    private long candeggio;
    private long stiratura;
    private long pulituraSecco;
    private long asciugatura;
    private long massaLineare;
    private long altezzaMinima;

    private it.quamezo.common.SimboliLavaggio simboliLavaggio;
    private long id_articoloTaglia;
    private long flgNoListinoArt;
    private long flgTipoMagazzino;
    private double quantitaW;
    private long flgDispo;// flag Disponibilità
    private String caratteristicheListeId;
    private long id_articolo;
    private double abbuonoPrezzoPubblico;

    private ArticoloTaglia articoloTaglia;

    private long id_vetrina;
    private Vetrina vetrina;
    private double prezzoOfferta;
    private String quantitaMagazzinoMovimentoHtml;

    public long getId_vetrina() {
        return this.id_vetrina;
    }

    public void setId_vetrina(long id_vetrina) {
        this.id_vetrina = id_vetrina;
        // The cached Vetrina is cleared so the next getVetrina loads the one for the new id.
        this.setVetrina(null);
    }

    public Vetrina getVetrina() {
        this.vetrina = (Vetrina) getSecondaryObject(this.vetrina, Vetrina.class, getId_vetrina());
        return vetrina;
    }

    public void setVetrina(Vetrina vetrina) {
        this.vetrina = vetrina;
    }

    public ArticoloTaglia getArticoloTaglia() {
        this.articoloTaglia = (ArticoloTaglia) getSecondaryObject(this.articoloTaglia,
                ArticoloTaglia.class, getId_articoloTaglia());
        return this.articoloTaglia;
    }

    public void setArticoloTaglia(ArticoloTaglia articoloTaglia) {
        this.articoloTaglia = articoloTaglia;
    }

    public it.quamezo.db.ResParm addArticoloTaglia(ArticoloTaglia row) {
        ArticoloTaglia bean;
        ResParm rp = new ResParm(true);

        bean = new ArticoloTaglia(getApFull());
        bean.findByArticoloTaglia(row.getId_articolo(), row.getId_articoloVariante(), row.getId_taglia());
        // Upsert by article, variant and size. If a row already exists, only codiceAT is copied
        // from the passed row and its other fields are not used. If none exists, the passed row's
        // state is set to 0 before it is saved.
        if (bean.getDBState() == 1) {
            bean.setCodiceAT(row.getCodiceAT());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delTaglia(ArticoloTaglia row) {
        ArticoloTaglia bean = new ArticoloTaglia(getApFull());
        // The row is reloaded by its id, so the stored record is deleted rather than the passed
        // object as it stands.
        bean.findByPrimaryKey(row.getId_articoloTaglia());
        return bean.delete();
    }

    /**
     * Laid out as stock + incoming - committed = effective. Negative stock is wrapped in the alert
     * span.
     */
    public String xgetQuantitaMagazzinoHtml() {

        StringBuilder sb = new StringBuilder();
        if (this.getQuantita() < 0) {
            sb.append(" <span class=\"alert\">");
            sb.append(getNf().format(this.getQuantita()));
            sb.append("</span>");
        } else {
            sb.append(getNf().format(this.getQuantita()));
        }
        sb.append(" + ");
        sb.append(" <span style=\"color:#00CC00\">");
        sb.append(getNf().format(this.getQuantitaInArrivo()));
        sb.append("</span>");
        sb.append(" - ");
        sb.append(" <span style=\"color:#FF6600\">");
        sb.append(getNf().format(this.getQuantitaImpegnata()));
        sb.append("</span>");
        sb.append(" = ");
        sb.append(" <span style=\"font-weight:bold\">");
        sb.append(getNf().format(this.getQuantitaEffettiva()));
        sb.append("</span>");
        return sb.toString();
    }

    public double getImportListinoPrezzoOfferta() {
        return prezzoOfferta;
    }

    public void setPrezzoOfferta(double prezzoOfferta) {
        this.prezzoOfferta = prezzoOfferta;
    }

    @Override
    public long getTipoArticoloVetrina() {
        return 0;
    }

    public String getCaratteristicheListeId() {
        // Never returns null, and the value is trimmed.
        return caratteristicheListeId == null ? "" : caratteristicheListeId.trim();
    }

    public void setCaratteristicheListeId(String caratteristicheListeId) {
        this.caratteristicheListeId = caratteristicheListeId;
    }

    public void setLavaggio(long newLavaggio) {
        // Each wash-symbol setter clears the cached SimboliLavaggio so the next get rebuilds it
        // from the current codes. massaLineare and altezzaMinima are not part of it.
        this.lavaggio = newLavaggio;
        this.setSimboliLavaggio(null);
    }

    public void setCandeggio(long newCandeggio) {
        this.candeggio = newCandeggio;
        this.setSimboliLavaggio(null);
    }

    public void setStiratura(long newStiratura) {
        this.stiratura = newStiratura;
        this.setSimboliLavaggio(null);
    }

    public void setPulituraSecco(long newPulituraSecco) {
        this.pulituraSecco = newPulituraSecco;
        this.setSimboliLavaggio(null);
    }

    public void setAsciugatura(long newAsciugatura) {
        this.asciugatura = newAsciugatura;
        this.setSimboliLavaggio(null);
    }

    public void setMassaLineare(long newMassaLineare) {
        this.massaLineare = newMassaLineare;
    }

    public void setAltezzaMinima(long newAltezzaMinima) {
        this.altezzaMinima = newAltezzaMinima;
    }

    public long getLavaggio() {
        return lavaggio;
    }

    public long getCandeggio() {
        return candeggio;
    }

    public long getStiratura() {
        return stiratura;
    }

    public long getPulituraSecco() {
        return pulituraSecco;
    }

    public long getAsciugatura() {
        return asciugatura;
    }

    public long getMassaLineare() {
        return massaLineare;
    }

    public long getAltezzaMinima() {
        return altezzaMinima;
    }

    /**
     * Built once from the five care codes and then kept until one of their setters clears it.
     */
    public SimboliLavaggio getSimboliLavaggio() {

        if (this.simboliLavaggio == null) {
            this.simboliLavaggio = new SimboliLavaggio();

            this.simboliLavaggio.setAsciugatura(this.getAsciugatura());
            this.simboliLavaggio.setCandeggio(this.getCandeggio());
            this.simboliLavaggio.setLavaggio(this.getLavaggio());
            this.simboliLavaggio.setPulituraSecco(this.getPulituraSecco());
            this.simboliLavaggio.setStiratura(this.getStiratura());
        }

        return this.simboliLavaggio == null ? new SimboliLavaggio() : this.simboliLavaggio;

    }

    public ResParm addArticoloComponente(ArticoloComponente row) {
        ArticoloComponente bean;
        ResParm rp = new ResParm(true);

        bean = new ArticoloComponente(getApFull());
        bean.findByArticoloComponente(row.getId_articolo(), row.getId_componente());
        // Same upsert by article and component. An existing row only takes the new percentage.
        if (bean.getDBState() == 1) {
            bean.setPerc(row.getPerc());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delArticoloComponente(ArticoloComponente row) {
        ArticoloComponente bean = new ArticoloComponente(getApFull());
        bean.findByPrimaryKey(row.getId_articoloComponente());
        return bean.delete();
    }

    public double getPercTotaleComponenti() {
        // somma delle percentuali dei componenti dell'articolo
        String s_Sql_Find, s_Sql_Order;
        java.sql.PreparedStatement stmt;

        s_Sql_Find = "select SUM(A.perc) AS _sum from ARTICOLO_COMPONENTE AS A";
        s_Sql_Order = "";

        WcString wc = new WcString();
        wc.addWc("id_articolo = " + this.getId_articolo());

        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Any SQL error gives 0.
            return getSum(stmt);

        } catch (java.sql.SQLException e) {
            handleDebug(e);
            return 0D;
        }
    }

    public ResParm addListinoArticolo(ListinoArticolo row) {
        ListinoArticolo bean;
        ResParm rp = new ResParm(true);

        bean = new ListinoArticolo(getApFull());
        bean.findByArticoloListino(row.getId_articolo(), row.getId_listino());
        // Same upsert by article and price list. An existing row takes the price and the four
        // percentages only.
        if (bean.getDBState() == 1) {
            bean.setPrezzoLA(row.getPrezzoLA());
            bean.setPercLA(row.getPercLA());
            bean.setPercLA1(row.getPercLA1());
            bean.setPercLA2(row.getPercLA2());
            bean.setPercLA3(row.getPercLA3());
            rp = bean.save();
        } else {
            row.setDBState(0);
            rp = row.save();
        }

        return rp;
    }

    public it.quamezo.db.ResParm delListinoArticolo(ListinoArticolo row) {
        ListinoArticolo bean = new ListinoArticolo(getApFull());
        bean.findByPrimaryKey(row.getId_listinoArticolo());
        return bean.delete();
    }

    public void setId_articoloTaglia(long id_articoloTaglia) {
        this.id_articoloTaglia = id_articoloTaglia;
        // The cached ArticoloTaglia is cleared so that it is reloaded for the new id.
        this.setArticoloTaglia(null);
    }

    /***
     * @param CR
     * @param pageNumber
     * @param pageRows
     * @return se flgTipoRicerca è Seriali torna le righe movimento, altrimenti torna le righe articolo
     */
    public Vectumerator findByCRAv(ArticoloCR CR, int pageNumber, int pageRows) {

        // A search of type 1 returns movement rows by serial instead of article rows.
        if (CR.getFlgTipoRicerca() == 1)
            return findByCRSerMagazzino(CR, pageNumber, pageRows);

        String s_Sql_Find1, s_Sql_Find2, s_Sql_Order;
        java.sql.PreparedStatement stmt;

        // Variant half: one row per variant, with its size row if there is one. Its columns must
        // line up with s_Sql_Find2 for the UNION.
        s_Sql_Find1 = "select C.id_articoloTaglia, B.id_articoloVariante as id_articoloVariante, A.* from ARTICOLO AS A " +

                " JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo " +
                "LEFT JOIN ARTICOLO_TAGLIA AS C ON A.id_articolo=C.id_articolo AND B.id_articoloVariante=C.id_articoloVariante";

        // Plain half: no variant, so id_articoloVariante is 0, and only size rows without a
        // variant are joined.
        s_Sql_Find2 = "select C.id_articoloTaglia, 0 as id_articoloVariante, A.* from ARTICOLO AS A " +
                "LEFT JOIN ARTICOLO_TAGLIA AS C ON A.id_articolo=C.id_articolo and " +
                "(C.id_articoloVariante is null or C.id_articoloVariante=0) ";

        s_Sql_Order = " order by A.nome";

        new WcString();
        // Create where condition
        StringBuffer wcArt = new StringBuffer("");
        StringBuffer wcArtVar = new StringBuffer("");
        List<String> parmsArt = new ArrayList<String>();
        List<String> parmsArtVar = new ArrayList<String>();
        if (!CR.getSearchTxt().trim().isEmpty()) {
            String star = "";
            String temp = CR.getSearchTxt().trim();
            // A "*" typed by the user becomes the LIKE wildcard before the text is split into
            // words. Each word must match (the clauses are joined by "and"). From the second word
            // on a leading "%" is added, which inside "%...%" matches the same rows.
            temp = temp.replace("*", "%");
            StringTokenizer st = new StringTokenizer(temp.trim(), " ");
            while (st.hasMoreTokens()) {
                String token = star + st.nextToken();
                wcArt.append("(A.codice like ? or A.descrizioneSearch like ? or A.codiciAlternativi like ?)");
                parmsArt.add("%" + token + "%");
                parmsArt.add("%" + token + "%");
                // The alternative codes are a comma-separated list, so the word must follow a
                // comma. For example, "%,X1%" matches ",X1,Y2".
                parmsArt.add("%," + token + "%");
                wcArtVar.append("(A.codice like ? or A.nome like ? or B.codiceVariante like ? "
                        + "or B.codiciAlternativiV like ? or B.nomeV like ?)");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%" + token + "%");
                parmsArtVar.add("%," + token + ",%");
                parmsArtVar.add("%" + token + "%");

                if (st.hasMoreTokens()) {
                    wcArt.append(" and ");
                    wcArtVar.append(" and ");
                    star = "%";
                }
            }
        }

        // Both buffers are filled in the same loop, so checking one is enough. The trailing " and
        // " joins the text search to the fixed conditions appended below.
        if (wcArtVar.length() > 0) {
            wcArtVar.append(" and ");
            wcArt.append(" and ");
        }

        // Articoli con varianti
        wcArtVar.insert(0, " where ");
        // An article with flgUsaVarianti=1 can only come from this half and one with 0 or null
        // only from the other, so no article is listed by both queries. Hidden, component and
        // ended articles are excluded from both halves.
        wcArtVar.append(
                " B.id_articoloVariante Is Not Null AND A.flgUsaVarianti=1 and (A.flgNascondi=0 or A.flgNascondi is null) and (A.flgArticoloComponente is null or A.flgArticoloComponente=0) " +
                        "    and A.dataFineVld is null");

        // Solo undelete
        wcArt.insert(0, " where ");
        wcArt.append(
                " (A.flgUsaVarianti=0 or A.flgUsaVarianti is null) and (A.flgArticoloComponente is null or A.flgArticoloComponente=0) and (A.flgNascondi=0 or A.flgNascondi is null) and A.dataFineVld is null");

        // FILTRO WEB
        if (CR.getFlgEscludiWeb() == 0L) {
            wcArt.append(" and (A.flgEscludiWeb=0 or A.flgEscludiWeb is null)");
        } else if (CR.getFlgEscludiWeb() > 0) {
            // FILTRO WEB
            wcArt.append(" and A.flgEscludiWeb=" + CR.getFlgEscludiWeb());
        }

        try {
            // The list order of the bound values has to follow the order of the "?" marks in this
            // text, so the variant half's values go first and the plain half's follow. UNION also
            // drops rows that are identical in both halves.
            stmt = getConn().prepareStatement("(" + s_Sql_Find1 + wcArtVar.toString() + s_Sql_Order + ") union (" +
                    s_Sql_Find2 + wcArt.toString() + s_Sql_Order + ")");
            List<String> parms = new ArrayList<String>(parmsArtVar);
            parms.addAll(parmsArt);
            bindStringParms(stmt, parms);

            return findRows(stmt, pageNumber, pageRows);

        } catch (java.sql.SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void arrotondaPrezzoPubblicoConIva() {

        if (getDBState() == 1 && getId_iva() == 6) {
            System.out.println("SE ARRIVA QUI SIAMO NEI GUAI");
        }
    }

    public long getFlgNoListinoArt() {
        return flgNoListinoArt;
    }

    public void setFlgNoListinoArt(long flgNoListinoArt) {
        this.flgNoListinoArt = flgNoListinoArt;
    }

    private double getPercScontoListino(Clifor l_clifor) {

        // Returns no discount when the article's flgNoListino is 1 or the client's price list has
        // no id above 0.
        if (this.getFlgNoListino() == 1)
            return 0D;

        Listino listino;

        listino = l_clifor.getListino();
        if (listino.getId_listino() > 0) {
            return listino.getPercSconto(this);
        } else {
            return 0D;
        }
    }

    public long getId_fornitoreAbituale() {
        // Runs a new query on every call, and so does getFornitoreAbituale.
        ArticoloFornitore af = new ArticoloFornitore(getApFull());
        af.findByArticoloFornitoreAbituale(this.getId_articolo());
        return af.getId_clifor();
    }

    public Clifor getFornitoreAbituale() {
        ArticoloFornitore af = new ArticoloFornitore(getApFull());
        af.findByArticoloFornitoreAbituale(this.getId_articolo());
        return af.getFornitore();
    }

    /**
     * Calcola quantita da riordinare: quantita della riga documento meno quantita gia ordinata.
     * Senza riga documento torna getQtaDaRiordinare().
     * 
     * @param l_id_rigaDocumento
     * @return quantita da riordinare, mai negativa
     */
    public double getQtaDaRiordinare(long l_id_rigaDocumento) {

        double[] res;
        DoubleOperator dop;

        if (l_id_rigaDocumento > 0) {

            // Qta ordinata e prelevata già riservata
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findByPrimaryKey(l_id_rigaDocumento);
            res = rd.getQtaOrdinataPrelevataByRigaPrenotazione();

            // Example: a line quantity of 10 with 4 already ordered gives 6. With 12 already
            // ordered the result is clamped to 0.
            double qtOrd = res[0];

            dop = new DoubleOperator(rd.getQuantita());
            dop.subtract(qtOrd);

            return Math.max(0, dop.getResult());

        } else {
            return getQtaDaRiordinare();
        }
    }

    public String getQuantitaMagazzinoMovimentoHtml() {
        // With USA_MAGAZZINO the stored quantity is returned as plain text. Otherwise the
        // quantities are calculated once, and only for a stored article (id_articolo != 0), so an
        // empty string is possible.
        if (getParm("USA_MAGAZZINO").isTrue())
            return getNf().format(getQuantita());

        if (!this.isQuantitaCalcolate() && id_articolo != 0)
            this.calcolaQuantita();

        return quantitaMagazzinoMovimentoHtml == null ? "" : quantitaMagazzinoMovimentoHtml;
    }

    public TipologiaArticolo getTipologiaArticolo() {
        return getTipo().getTipologiaArticolo();
    }

    public it.quamezo.db.ResParm superSave() {
        return super.save();
    }

    public long getFlgTipoMagazzino() {
        return flgTipoMagazzino;
    }

    public void setFlgTipoMagazzino(long flgTipoMagazzino) {
        this.flgTipoMagazzino = flgTipoMagazzino;
    }

    public double getQuantitaW() {
        // The same lazy calculation: quantitaW is filled only when the quantities have not yet
        // been calculated and the id is not 0.
        if (!this.isQuantitaCalcolate() && id_articolo != 0)
            this.calcolaQuantita();

        return quantitaW;
    }

    public void setQuantitaW(double quantitaW) {
        this.quantitaW = quantitaW;
    }

    public long getFlgDispo() {
        return flgDispo;
    }

    public void setFlgDispo(long flgDispo) {
        this.flgDispo = flgDispo;
    }

    public Vectumerator findByCRSerMagazzino(ArticoloCR CR, int pageNumber, int pageRows) {

        handleDebug("findbycrsermagazzino chiamata!!", 1);

        try {
            new Vectumerator();
            /** RIGHE MOVIMENTI (SERIALI E NO) */
            final String sql = "SELECT M.id_articolo as id_artmov, A.id_articolo,A.codice,A.codiceEan, 0 as id_articoloTaglia, M.id_articoloVariante,M.id_clifor, M.seriale, "
                    + " SUM(segnoMov*kg) as kg, SUM(segnoMov*mt) as mt, SUM(segnoMov*nr) as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi "
                    + "FROM RIGA_DOCUMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";

            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";
            // The quantities are signed sums, so a serial is listed only while its net count is
            // above zero. For example, 3 in and 1 out gives nr 2 and the row is kept; 3 in and 3
            // out gives 0 and the row is dropped.
            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null ) ";

            List<String> parms = new ArrayList<String>();
            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                final StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                final StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append(
                            "(A.codice like ? or A.nome like ? or M.seriale = ?"
                                    + " or A.codiceEan like ?"
                                    + " or A.codiciAlternativi like ? )");
                    parms.add("%" + token + "%");
                    parms.add("%" + token + "%");
                    parms.add(token + "%");
                    parms.add("%" + token + "%");
                    parms.add("%," + token + ",%");

                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc.addWc(txt.toString());
            }

            // With delete logic on, flag 0 shows only current articles and any other value shows
            // only ended ones. Without it, both are shown.
            if (this.isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc.addWc("A.dataFineVld is null");
                } else {
                    wc.addWc("A.dataFineVld is not null");
                }
            }

            // Solo articoli per questo cliente o nostri
            if (CR.getId_clifor() != 0L && CR.getId_magFisico() > 0 && (CR.getMagFisico().getFlgTipo() != 1)) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }

            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

            /** ARTICOLI */
            String s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo,A.codice,A.codiceEan, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.nome,A.id_marca,A.id_tipo,A.percSconto,A.id_iva,A.prezzoOfferta,A.prezzoPubblico,A.flgSerialiMassivi "

                    + " from ARTICOLO AS A inner join TIPO as T on A.id_tipo=T.id_tipo "
                    + "left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo  and B.id_articoloVariante=C.id_articoloVariante";

            String s_Sql_Order = " ";

            List<String> parms1 = new ArrayList<String>();
            WcString wc1 = new WcString();
            // Articles whose type has flgTipoMagazzino 2 never appear in the article half.
            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                final StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                final StringBuffer txt = new StringBuffer("(");

                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or C.codiceAT = ?"
                            + " or A.codiceEan like ?"
                            + " or A.codiciAlternativi like ? "
                            + "or B.codiceVariante like ? or B.nomeV like ?)");
                    parms1.add("%" + token + "%");
                    parms1.add("%" + token + "%");
                    // The size code is compared exactly, not as a pattern.
                    parms1.add(token);
                    parms1.add("%" + token + "%");
                    parms1.add("%," + token + ",%");
                    parms1.add("%" + token + "%");
                    parms1.add("%" + token + "%");

                    if (st.hasMoreTokens()) {
                        txt.append(" and ");
                        star = "%";
                    }
                }
                txt.append(")");
                wc1.addWc(txt.toString());
            }

            if (this.isDeleteLogic()) {
                if (CR.getFlgShowDeleteLogic() == 0) {
                    wc1.addWc("A.dataFineVld is null");
                } else {
                    wc1.addWc("A.dataFineVld is not null");
                }
            }

            // The movement half comes first in the text, so parms must be bound before parms1.
            // Both SELECT lists have the same columns in the same order, as UNION requires.
            // Article rows are marked by id_artmov 0 and zero quantities.
            PreparedStatement stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union ("
                    + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            parms.addAll(parms1);
            bindStringParms(stmt, parms);
            // The page size is always 50 here, whatever pageRows is.
            return findRows(stmt, pageNumber, 50);
        } catch (java.sql.SQLException e) {
            this.handleDebug(e);
            e.printStackTrace();
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getImportAbbuonoPrezzoPubblico() {
        return abbuonoPrezzoPubblico;
    }

    @Override
    public double getAbbuonoPrezzoPubblico() {
        // Read from the base price-list row and not from the field. The field is returned only by
        // the getImport... getters.
        return this.getListinoArticoloBase().getAbbuonoPrezzoPubblicoLA();
    }

    public double getImportListinoAbbuonoPrezzoPubblico() {
        return this.abbuonoPrezzoPubblico;
    }

    public void setAbbuonoPrezzoPubblico(double abbuonoPrezzoPubblico) {
        this.abbuonoPrezzoPubblico = abbuonoPrezzoPubblico;
    }

    /**
     * Binds every value as a string at JDBC index i + 1, in list order. Adding a "?" to a clause
     * without adding its value at the same place shifts every later binding.
     */
    private static void bindStringParms(PreparedStatement stmt, List<String> parms) throws java.sql.SQLException {
        for (int i = 0; i < parms.size(); i++) {
            stmt.setString(i + 1, parms.get(i));
        }
    }

}
