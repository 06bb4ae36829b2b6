package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.Users;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    private long flgArticoloComponente;
    private ListinoArticolo listinoArticoloBase;
    private boolean quantitaDataCalcolate = false;
    private Listino listinoBase;
    private PrezzoArticolo prezzoArticolo;
    private PrezzoArticolo prezzoArticoloIva;
    private long flgWebNoVendita;
    private Date dataCambiamentoPrezzo;
    private double quantita;
    private double quantitaData;
    private String quantitaMagazzinoMovimentoHtml;

    public ResParm ebayDeleteInventoryItem() {
        boolean debug = false;
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita attivita = Attivita.getDefaultInstance(getApFull());
            if (attivita.isEbayPubblicabile()) {
                EbayAbliaApi ebay = new EbayAbliaApi(getApFull());
                if (ebay.isOAuthTokenValid()) {
                    EbayResult res = new EbayResult();
                    res.setOk(true);
                    // Any existing offer is deleted first. The inventory item is deleted only when
                    // there was no offer or the offer deletion succeeded. The stored offer id is
                    // left unchanged on this object.
                    if (!getEbayOfferId().isEmpty()) {
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteOffer...");
                        res = ebay.ebayDeleteOffer(this);
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteOffer..." + res.getMsg());
                    }
                    if (res.isOk()) {
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteInventoryItem...");
                        res = ebay.ebayDeleteInventoryItem(this);
                        if (debug) System.out.println("Articolo.ebayDeleteInventoryItem ebayDeleteInventoryItem..." + res.getMsg());
                    }
                    if (res.isOk()) {
                        rp.setStatus(true);
                        rp.setMsg("Articolo inserito o aggiornato correttamente");
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Mancano i profiles id su attivita!");
            }
        }
        return rp;
    }

    public ResParm ebayRemoveOffer() {
        ResParm rp = new ResParm();
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Errore! Articolo nullo o non valido!");
        } else {
            Attivita.getDefaultInstance(getApFull());
            EbayAbliaApi ebay = new EbayAbliaApi(getApFull());

            if (ebay.isOAuthTokenValid()) {
                EbayResult res = new EbayResult();
                res.setOk(true);
                if (getEbayOfferId().isEmpty()) {
                    rp.setStatus(false);
                    rp.setMsg("Errore! articolo senza id offerta");
                } else {
                    res = ebay.ebayDeleteOffer(this);
                    if (res.isOk()) {
                        rp.setStatus(true);
                        // The message reads the offer id before it is cleared on the next line.
                        rp.setMsg("Offerta " + getEbayOfferId() + " rimossa correttamente!");
                        setEbayOfferId(null);
                        // This persists the cleared offer id, but only after eBay confirms the
                        // deletion.
                        superSave();
                    } else {
                        rp.setStatus(false);
                        rp.setMsg("Errore! " + res.getMsg());
                    }
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! User token non valido! Richiedere nuovo token oAuth!");
            }
        }
        return rp;
    }

    public void setQuantitaMagazzinoMovimentoHtml(String quantitaMagazzinoMovimentoHtml) {
        this.quantitaMagazzinoMovimentoHtml = quantitaMagazzinoMovimentoHtml;
    }

    /**
     * The scaled copy goes into a subfolder named after the width. For example, width 300 gives
     * "300/" followed by the normal file name. If scaling fails, the unscaled file name is
     * returned instead.
     */
    public String getImgFileName(int imgNumber, int scaledWidth) {
        String targetDir = getDocBase() + getPathImg();
        String newImageName = scaledWidth + "/" + getImgFileName(imgNumber, getImgTmst());
        String srcFileName = targetDir + getImgFileName(imgNumber, getImgTmst());
        String targetFileName = targetDir + newImageName;
        ResParm rp = ScaleImage.scaleImageToFile(srcFileName, targetFileName, getPathTmpFull(), scaledWidth, 75);
        if (rp.getStatus()) {
            return newImageName;
        } else {
            return getImgFileName(imgNumber, getImgTmst());
        }
    }

    public Vectumerator findByCRSerMovimentoTUTTIICAMPI(ArticoloCR CR, int pageNumber, int pageRows) {
        Vectumerator vec = new Vectumerator();
        PreparedStatement stmt;
        String s_Sql_Find1;
        try {
            // The union needs both selects to return the same columns in the same order:
            // id_artmov, id_articolo, id_articoloTaglia, id_articoloVariante, id_clifor, seriale,
            // kg, mt, nr, then A.*. Add any new column to both.
            String sql = "SELECT M.id_articolo as id_artmov, A.id_articolo, 0 as id_articoloTaglia, M.id_articoloVariante,"
                    + "M.id_clifor, M.seriale,  SUM(kg) as kg, SUM(mt) as mt, SUM(nr) as nr, A.* "
                    + "FROM MOVIMENTO AS M INNER JOIN ARTICOLO AS A ON A.id_articolo=M.id_articolo ";
            String s_Sql_GrouBy = " group by M.id_articolo, M.id_clifor, M.seriale ";
            String s_Sql_Having = " HAVING ( nr>0 and A.id_articolo>0 and M.seriale is not null) ";
            String s_Sql_Order = " ";
            //CONDIZIONI GENERICHE

            List<String> params = new ArrayList<String>();
            WcString wc = new WcString();
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");
                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or M.seriale = ? or A.codiciAlternativi like ? )");
                    params.add("%" + token + "%");
                    params.add("%" + token + "%");
                    params.add(token);
                    params.add("%," + token + ",%");
                    // Every token after the first gets a leading "%", so "ab cd" yields "%ab%" and
                    // then "%%cd%" for the LIKE values.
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
            // When a supplier is given and the physical warehouse type is not 1, only that
            // supplier's movements are kept. Otherwise only movements without a supplier are kept.
            if (CR.getId_clifor() != 0 && CR.getMagFisico().getFlgTipo() != 1) {
                wc.addWc("(M.id_clifor=" + CR.getId_clifor() + ")");
            } else {
                wc.addWc("(M.id_clifor=0 or M.id_clifor is null )");
            }

            wc.addWc(" M.id_magFisico=" + CR.getId_magFisico());

            s_Sql_Find1 = "select 0 as id_artmov, A.id_articolo, C.id_articoloTaglia, B.id_articoloVariante,0 as id_clifor,null as seriale,0 as kg, 0 as mt, 0 as nr, A.* "
                    + " from ARTICOLO AS A inner join TIPO as T on A.id_tipo=T.id_tipo"
                    + " left JOIN ARTICOLO_VARIANTE AS B ON A.id_articolo = B.id_articolo "
                    + " LEFT JOIN ARTICOLO_TAGLIA as C on A.id_articolo=C.id_articolo "
                    + " and B.id_articoloVariante=C.id_articoloVariante";

            WcString wc1 = new WcString();
            // The second half lists articles, variants and sizes with no stock figures. Its kg, mt
            // and nr are fixed at 0 and its seriale is null.
            wc1.addWc("T.flgTipoMagazzino!=2");
            if (!CR.getSearchTxt().trim().isEmpty()) {
                String star = "";
                String temp = CR.getSearchTxt().trim();
                StringTokenizer st = new StringTokenizer(temp.trim(), " ");
                StringBuffer txt = new StringBuffer("(");
                while (st.hasMoreTokens()) {
                    String token = star + st.nextToken();
                    token = token.replace("*", "%");
                    txt.append("(A.codice like ? or A.nome like ? or C.codiceAT = ? or A.codiciAlternativi like ? or B.nomeV like ?)");
                    params.add("%" + token + "%");
                    params.add("%" + token + "%");
                    params.add(token);
                    params.add("%," + token + ",%");
                    params.add("%" + token + "%");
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
            // An article row appears when at least one of article, variant or size is marked
            // available.
            wc1.addWc(" (A.flgDispo > 0 OR B.flgDispo > 0 OR C.flgDispo > 0) ");

            stmt = getConn().prepareStatement("(" + sql + wc.toString() + s_Sql_GrouBy + s_Sql_Having + ") union (" + s_Sql_Find1 + wc1.toString() + s_Sql_Order + ")");
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            vec = findRows(stmt, pageNumber, 50);
        } catch (SQLException e) {
            handleDebug(e);
            e.printStackTrace();
            return AB_EMPTY_VECTUMERATOR;
        }
        return vec;
    }

    public void resetCalcoloQuantita() {
        if (getId_articolo() > 0) {
            // This clears the flag both in the database and on this object. Articles that were
            // never saved (id 0) are skipped.
            update("update ARTICOLO set quantitaCalcolate=false where id_articolo=" + getId_articolo());
            setQuantitaCalcolate(false);
        }
    }

    public ResParm resetFornitore(long l_id_fornitore) {
        ResParm rp = new ResParm(true);
        return rp;
    }

    public long getFlgWebNoVendita() {
        return flgWebNoVendita;
    }

    public void setFlgWebNoVendita(long flgWebNoVendita) {
        this.flgWebNoVendita = flgWebNoVendita;
    }

    @Override
    public double getPriceWVat(long l_id_users) {
        // Id 0 means no user, so the general VAT-inclusive price applies.
        if (l_id_users == 0) {
            return getPriceWVat();
        }
        Users user = new Users(getApFull());
        user.findByPrimaryKey(l_id_users);
        if (user.getId_clifor() >= 0) {
            return getPrezzoPubblicoIva(user.getClifor());
        } else {
            return getPriceWVat();
        }
    }

    public double getPriceWVat(Users l_user) {
        return getPriceWVat(l_user.getId_users());
    }

    public Listino getListinoBase() {
        if (listinoBase == null && getApFull() != null) {
            listinoBase = Listino.dammiListinoBase(getApFull());
        }
        return listinoBase;
    }

    public void setListinoBase(Listino listinoBase) {
        this.listinoBase = listinoBase;
    }

    public void setListinoArticoloBase(ListinoArticolo listinoArticoloBase) {
        this.listinoArticoloBase = listinoArticoloBase;
    }

    public Date getImportListinoDataCambiamentoPrezzo() {
        return dataCambiamentoPrezzo;
    }

    @Override
    public double getPrezzoBase() {
        return getListinoArticoloBase().getPrezzoLA();
    }

    @Override
    public double getPrezzoBaseIva() {
        return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
    }

    @Override
    public double getPrezzoBaseIva(Users user) {
        // The customer's own VAT rate is used only for customers flagged as web-exempt. Everyone
        // else gets the article's rate.
        if (user.getId_clifor() == 0) {
            return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
        } else if (user.getClifor().isPrezzoWebEsente()) {
            return DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIvaAliquota(user.getClifor()));
        } else {
            return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoLA(), getIva().getAliquota()));
        }
    }

    @Override
    public boolean isOffertaValida() { //OFFERTA NEGOZIO
        if (getListinoArticoloBase().isOffertaValida()) {
            return true;
        } else {
            return isOffertaFornitoreValida(); // OFFERTA PROPRIO FORNITORE
        }
    }

    /**
     * A supplier offer counts only when the store's own offer is not valid. The two therefore
     * never hold at the same time.
     */
    public boolean isOffertaFornitoreValida() { //OFFERTA PROPRIO FORNITORE
        if (getListinoArticoloBase().isOffertaValida()) {
            return false;
        } else {
            // The supplier offer needs a cost supplier and an expiry date, and the date difference
            // from today to that expiry must not be negative.
            if (getId_fornitoreCostoNuovo() > 0 && getDataScadenzaOffertaFornitore() != null && DBAdapter.getDateDiff(getToday(), getDataScadenzaOffertaFornitore()) >= 0) {
                return true;
            } else {
                return false;
            }
        }
    }
    
    public String getDescrizioneOffertaAdmin() {
        // The supplier offer is checked first. When it holds, isOffertaValida would also return
        // true through the supplier branch.
        if (isOffertaFornitoreValida()) {
        return "Offerta FORNITORE " + getFornitoreCostoNuovo().getCognomeNome() + " valida fino al "+ getDataFormat().format(getDataScadenzaOffertaFornitore());
        } else if (isOffertaValida()) {
            return "Offerta  valida fino al "+  getDataFormat().format(getDataScadenzaOfferta())+" ("+ getNf().format(getPrezzoBaseIva()) +")";
        } else {
            return "";
        }    
    }

    @Override
    public double getPrezzoOfferta() {
        return getListinoArticoloBase().getPrezzoOffertaLA();
    }

    @Override
    public double getPercScontoOfferta() {
        return getListinoArticoloBase().getPercScontoOffertaLA();
    }

    @Override
    public double getPrezzoOffertaIva() {
        return (DBAdapter.conIva(getListinoArticoloBase().getPrezzoOffertaLA(), getIva().getAliquota()));
    }

    public ListinoArticolo getListinoArticoloBase() {
        // The price-list row is loaded lazily. A cached row with id 0 is queried again on every
        // call. The method never returns null and gives an empty ListinoArticolo when nothing is
        // loaded.
        if ((listinoArticoloBase == null || listinoArticoloBase.getId_listinoArticolo() == 0) && getApFull() != null && getId_articolo() != 0) {
            listinoArticoloBase = new ListinoArticolo(getApFull());
            listinoArticoloBase.findByArticoloListino(getId_articolo(), getListinoBase().getId_listino());
        }
        return listinoArticoloBase == null ? new ListinoArticolo(getApFull()) : listinoArticoloBase;
    }

    @Override
    public PrezzoArticolo getPrezzoArticolo(Clifor clifor
    ) {
        // The cached price belongs to one customer. Asking for a different customer drops both the
        // net and the VAT caches. A null customer reuses whatever is cached.
        if (prezzoArticolo != null) {
            if (clifor != null && prezzoArticolo.getId_clifor() != clifor.getId_clifor()) {
                prezzoArticolo = null; //Reset prezzo articolo
                prezzoArticoloIva = null;
            }
        }
        // When a variant is selected, its price is looked up instead of the article's. The
        // customer's own price list is used only when it has a non-zero id.
        if (prezzoArticolo == null && getId_articolo() > 0 && getId_articoloVariante() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticolo = clifor.getListino().getPrezzo(getArticoloVariante());
                prezzoArticolo.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticolo = getListinoBase().getPrezzo(getArticoloVariante());
            }
        } else if (prezzoArticolo == null && getId_articolo() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticolo = clifor.getListino().getPrezzo(this);
                prezzoArticolo.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticolo = getListinoBase().getPrezzo(this);
            }
        }
        // When there is no price, a new empty object is returned each time and is not cached.
        return prezzoArticolo == null ? new PrezzoArticolo() : prezzoArticolo;
    }
    
    /**
     * This is the lowest price P at which P minus the percentage fee minus the fixed fee still
     * covers the net cost, so P = (cost + fixed) / (1 - perc). With cost 10 and the defaults,
     * 10.35 / 0.966 = 10.7143.
     */
    public double getPrezzoMinimoPaypal() {
        //CALCOLO DEL PREZZO MINIMO PER NON ACCETTARE UN PREZZO SOTTO COSTO
        double tariffa_fissa = 0.35;
        double perc_paypal = 0.034;
        // Values on the article type replace the defaults only when they are greater than zero.
        // The commission is stored as a percentage, so 3.4 becomes 0.034.
        if (getTipo().getEbayFissa()>0) {
            tariffa_fissa=getTipo().getEbayFissa();
        }
        if (getTipo().getEbayCommissione()>0) {
            perc_paypal = getTipo().getEbayCommissione()/100.0;
        }
        
        DoubleOperator dop = new DoubleOperator(getCostoNetto());
        dop.setScale(4, 5);
        dop.add(tariffa_fissa);
        DoubleOperator perc = new DoubleOperator(1.0F);
        perc.subtract(perc_paypal);
        dop.divide(perc);
        return dop.getResult();
    }

    public double getPrezzoMinimoPaypalIva() {
        return conIva(getPrezzoMinimoPaypal(), getIva().getAliquota());
    }    
    
    /**
     * This version always uses the built-in fees and ignores the article type. Both percentages
     * are taken off the divisor: 1 - 0.034 - 0.043 = 0.923. With cost 10 this gives 10.35 / 0.923
     * ≈ 11.2134.
     */
    public double getPrezzoMinimoPaypalEbay() {
        double tariffa_fissa = 0.35;
        double perc_paypal = 0.034;
        double perc_ebay = 0.043;
        DoubleOperator dop = new DoubleOperator(getCostoNetto());
        dop.add(tariffa_fissa);
        DoubleOperator perc = new DoubleOperator(1.0F);
        perc.subtract(perc_paypal);
        perc.subtract(perc_ebay);
        dop.divide(perc);
        return dop.getResult();
    }    
    
    public double getPrezzoMinimoAmazonIva(){
        return conIva(getPrezzoMinimoAmazon(), getIva().getAliquota());
    }

    public PrezzoArticolo getPrezzoArticoloEbay() {
        if (getId_listinoEbay() == 0) {
            return getListinoBase().getPrezzoBaseLA(this);
        } else {
            return getListinoEbay().getPrezzo(this);
        }
    }

    public PrezzoArticolo getPrezzoArticoloEbayIva() {
        if (getId_listinoEbay() == 0) {
            return getListinoBase().getPrezzoBaseIvaLA(this);
        } else {
            return getListinoEbay().getPrezzoIva(this);
        }
    }

    public void setPrezzoArticolo(PrezzoArticolo prezzoArticoloBase){
        this.prezzoArticolo=prezzoArticoloBase;
        // The VAT price cache is cleared so it cannot disagree with the newly set net price.
        this.prezzoArticoloIva=null;
    }
    
    public PrezzoArticolo getPrezzoArticoloIvaOrig(Clifor clifor) {
        // This shares the per-customer cache rule with getPrezzoArticolo and also clears the net
        // price. Unlike that method, it has no variant branch.
        if (prezzoArticoloIva != null) {
            if (clifor != null && prezzoArticoloIva.getId_clifor() != clifor.getId_clifor()) {
                prezzoArticolo = null; //Reset prezzo articolo
                prezzoArticoloIva = null;
            }

        }
        if (prezzoArticoloIva == null && getId_articolo() > 0) {
            if (clifor != null && clifor.getListino().getId_listino() > 0) {
                prezzoArticoloIva = clifor.getListino().getPrezzoIva(this);
                prezzoArticoloIva.setId_clifor(clifor.getId_clifor());
            } else {
                prezzoArticoloIva = getListinoBase().getPrezzoIva(this);
            }
        }
        return prezzoArticoloIva == null ? new PrezzoArticolo() : prezzoArticoloIva;
    }

    public void setPrezzoArticoloIva(PrezzoArticolo prezzoArticoloBaseIva) {
        this.prezzoArticoloIva = prezzoArticoloBaseIva;
    }

    public double getQuantita(Date data) {
        // Articles that do not use the warehouse always report 0.
        if (!usaMagazzino()) {
            return 0;
        }
        // When USA_MAGAZZINO is false, stock is computed from document rows up to the given date.
        // Otherwise the stored quantity is returned and the date is ignored.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            RigaDocumento rd = new RigaDocumento(getApFull());
            rd.findMagDisponibilita(getId_articolo(), 0L, 0L, null, 1L, 0L, data);
            return rd.getQuantita();
        } else {
            return quantita;
        }
    }

    public double getQuantitaM(Date data) {
        if (!usaMagazzino()) {
            return 0;
        }
        // This is the same as getQuantita(Date), but it computes from stock movements instead of
        // document rows.
        if (getParm("USA_MAGAZZINO").isFalse()) {
            Movimento mov = new Movimento(getApFull());
            mov.findDisponibilita(getId_articolo(), 0L, 0L, null, 1L, 0L, data);
            return mov.getQuantita();
        } else {
            return quantita;
        }
    }

    /**
     * The inner query takes the numFetch most recently modified visible articles that are in
     * stock. The outer query then picks numArt of them at random. For example, 20 and 4 give 4
     * random picks from the latest 20.
     */
    public Vectumerator<Articolo> findUltimiModificatiRandom(long numArt, long numFetch) {
        Vectumerator vec;
        StringBuilder s_Sql_Find = new StringBuilder("select A.* from ARTICOLO AS A inner join TIPO AS C ON C.id_tipo=A.id_tipo ");
        String s_Sql_Order = " order by A.lastUpdTmst desc,A.ordine desc, A.nome limit " + numFetch;
        PreparedStatement stmt;
        WcString wc = new WcString();
        wc.addWc("A.flgNascondi=0"); // Se l'articolo è nascosto non lo mostrare
        wc.addWc("C.flgNascondi=0"); // Se è nascosto il tipo non lo mostrare
        wc.addWc("A.flgEscludiWeb=0");
        wc.addWc("A.quantita>0");

        try {
            stmt = getConn().prepareStatement("select "
                    + " R.* FROM (" + s_Sql_Find + wc.toString() + s_Sql_Order + ")  as R ORDER BY rand() limit " + numArt);
            vec = findRows(stmt);
            return vec;
        } catch (SQLException ex) {
            handleDebug(ex);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public double getQuantita() {
        return getQuantita(null);
    }

    public boolean isQuantitaDataCalcolate() {
        return quantitaDataCalcolate;
    }

    public void setQuantitaDataCalcolate(boolean quantitaDataCalcolate) {
        this.quantitaDataCalcolate = quantitaDataCalcolate;
    }

    public void setQuantitaData(double quantitaData) {
        this.quantitaData = quantitaData;
    }

    public long getFlgArticoloComponente() {
        return flgArticoloComponente;
    }

    public void setFlgArticoloComponente(long flgComponente) {
        this.flgArticoloComponente = flgComponente;
    }

    public Vectumerator findArticoliVarianti(long flgDisponibili, long flgNascondi) {
        return new ArticoloVariante(getApFull()).findById_articolo(getId_articolo(), 0, 0, flgDisponibili, flgNascondi);
    }

    @Override
    public String getImgFileName(int imgNumber) {
        return getImgFileName(imgNumber, getImgTmst());
    }

    @Override
    public String getDescrizioneNomeUrl() {
        // The SEO name, when set, is used as is. Otherwise brand and name are joined with repeated
        // words removed, so a name that already starts with the brand does not show it twice.
        if (!getNomeSeo().isEmpty()) {
            return getNomeSeo().trim();
        } else {
            String temp = DBAdapter.eliminaDoppioniTokenInStringa(getMarca().getDescrizione() + " " + getNome(), " ");
            return temp.trim();
        }
    }

    public String getDescrizioneNomeCodiceUrl() {
        String temp = convertStringToLink((getNome() + " " + getCodice()).trim());
        return temp;
    }
}
