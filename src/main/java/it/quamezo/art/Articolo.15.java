package it.quamezo.art;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Users;
import it.quamezo.api.ebay.EbayAbliaApi;
import it.quamezo.api.ebay.EbayResult;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.tex.anag.ArticoloArticoloTessuto;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.NumberFormat;

import org.apache.commons.lang3.StringUtils;

public class Articolo extends _ArtAdapter  implements Serializable ,
        CartItemIterface,
        AddImgInterface,  ArticoloInterface {

    private String notaArticolo;
    private String codiceEan;
    private Date dataUltimoCosto;
    private String descrizioneGoogle;
    private long flgEbay = 0;
    private long flgGoogle;

    private long flgNoleggio;
    private long flgUsato;
    private String nMatricola;
    private double percRicarico;
    private double prezzoIvatoBarrato;
    private double prezzoNoleggio;
    private long flgSuperGaranzia;
    private double prezzoNettoBarrato;

    private long flgStatoImport;
    private double costoNetto;
    private double costoNettoDb;
    private double costoManodopera;
    private double costoStiro;
    private double costoSpeseFisse;
    private double costoAccessori;
    // -1 means not yet calculated
    private double totCostoConfezione = -1;
    private long flgKit;
    private long flgKitArt;
    private String codiciMagazzino;
    private double quantita;
    private double costoNuovo;
    private String descrizioneCaratteristiche;

    /**
     * Needs a saved article and a valid eBay token. The article code is used as the eBay SKU. On
     * success the item id is stored and the article saved; every failure returns a false ResParm
     * with a message and changes nothing.
     */
    public ResParm retrieveEbayItemId() {
        ResParm rp = new ResParm(true);
        if (getId_articolo() == 0) {
            rp.setStatus(false);
            rp.setMsg("Articolo nullo");
        } else {
            EbayAbliaApi eaa = new EbayAbliaApi(apFull);
            if (eaa.isTokenValid()) {
                EbayResult res = eaa.getSdkEbayItemIdBySku(getCodice());
                if (res.isOk()) {
                    setEbayItemId((String) res.getResult());
                    rp = superSave();
                } else {
                    rp.setStatus(false);
                    rp.setMsg("Errore! " + res.getMsg());
                }
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Token ebay non valido o scaduto!");
            }
        }
        return rp;
    }

    /**
     * Prints only when the local debug flag, USA_MAGAZZINO and a quantity differing from the
     * loaded value all hold. It writes to standard output and never alters the quantity.
     */
    public void handleQuantitaDebugBeforeSave(String methodName) {
        boolean debug = false;        
        if (getParm("USA_MAGAZZINO").isTrue() && debug && getQuantitaDB() != quantita) {
            StringBuilder sb = new StringBuilder();
            sb.append(">>>>>>>>>>>>>>>>>>>>>>\n");
            sb.append("it.quamezo.art.Articolo DEBUG QUANTITA'");                              
            sb.append(".");
            sb.append(methodName);
            sb.append("\nQuantita db: ");
            sb.append(getQuantitaDB());
            sb.append("\nQuantita   :");
            sb.append(getQuantita());
            sb.append("\n");
            sb.append(apFull.getReqUrl());
            sb.append("\n");
            java.util.Date d = new java.util.Date(System.currentTimeMillis());
            sb.append(d.toString());
            sb.append("\nip: ");
            sb.append(apFull.getReqIpAddress());
            sb.append("\n");
            sb.append("\n<<<<<<<<<<<<");
            System.out.println(sb.toString());

        }

    }

    /**
     * The row is reloaded by primary key before deleting, so only its id is used.
     */
    public ResParm delProgettista(ArticoloProgettista row) {
        ArticoloProgettista bean = new ArticoloProgettista(getApFull());
        bean.findByPrimaryKey(row.getId_articoloProgettista());
        return bean.delete();
    }

    /**
     * The row is reloaded by primary key before deleting, so only its id is used.
     */
    public ResParm delArticoloUsato(ArticoloUsato row) {
        ArticoloUsato bean = new ArticoloUsato(getApFull());
        bean.findByPrimaryKey(row.getId_articoloUsato());
        return bean.delete();
    }

    /**
     * A null or empty language defaults to "it". A missing translation falls back to the base
     * name.
     */
    @Override
    public String getNome(String lang) {
        if (lang == null || lang.isEmpty()) {
            lang = "it";
        }
        String temp = getDescTxtLang("nomeL", lang);
        if (temp.isEmpty()) {
            return getNome();
        } else {
            return temp;
        }
    }

    /**
     * With DOC_ARTICOLI_CON_CODICE, a variant's code takes precedence over the article code.
     */
    public String getDescrizioneCompleta() {
        if (getParm("DOC_ARTICOLI_CON_CODICE").isTrue()) {
            if (this.getId_articoloVariante() == 0) {
                return getCodice() + " " + getDescrizioneCompletaSenzaCodice();
            } else {
                return getArticoloVariante().getCodiceVariante() + " " + getDescrizioneCompletaSenzaCodice();
            }
        } else {
            return getDescrizioneCompletaSenzaCodice();
        }
    }

    public String getDescrizioneCompletaSenzaCodice() {
        return getDescrizioneCompletaSenzaCodice(null);
    }

    

    /**
     * Emits one table cell per warehouse of type 1 and no row tags, so the caller supplies the
     * surrounding row. The same RigaDocumento is reloaded for each warehouse before reading its
     * quantity.
     */
    public String getHtmlTableDispoMagInterni() {
        MagFisico mf = new MagFisico(getApFull());
        RigaDocumento rd = new RigaDocumento(getApFull());
        Vectumerator<MagFisico> vec = mf.findByTipo(1L);
        StringBuilder sb = new StringBuilder();
        while (vec.hasMoreElements()) {
            MagFisico row = vec.nextElement();
            sb.append("<td>");
            rd.findMagDisponibilitaPuntuale(getId_articolo(), 0, 0, null, row.getId_magFisico(), 0, 0);
            sb.append(getNf().format(rd.getQuantita()));
            sb.append("</td>");
        }
        return sb.toString();
    }

    /**
     * Three layouts. Without warehouse management only a label is shown. Without per-article
     * stock, the line shows the unit breakdown, then + incoming - committed = the
     * quantitaEffettiva passed in, which is not recomputed here. With per-article stock, q -
     * committed is computed here, and negative q is highlighted. tipologiaArticolo must be
     * non-null whenever usaMagazzino is true.
     */
    public static final String getMovimentoHtmlDesc(TipologiaArticolo tipologiaArticolo, double q, double nr, double kg, double mt,
            double quantitaInArrivo, double quantitaImpegnata, double quantitaEffettiva,
            boolean usaMagazzino, boolean usaMagazzinoSuArticoli,
            NumberFormat nf) {
        StringBuilder sb = new StringBuilder();
        if (!usaMagazzino) {
            sb.append("No magazzino");
        } else if (!usaMagazzinoSuArticoli) {
            sb.append(" <span class=\"text-primary\">");
            // The piece count is shown only when the type uses pieces as its unit and nr is
            // negative.
            if (tipologiaArticolo.getFlgNr() == 1 && tipologiaArticolo.getFlgUdm() == 1 && nr < 0) {
                sb.append("n ");
                sb.append(nf.format(nr));
            }
            if (tipologiaArticolo.getFlgMt() == 1) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("mt ");
                sb.append(nf.format(mt));
            }
            if (tipologiaArticolo.getFlgKg() == 1) {
                if (sb.length() > 0) {
                    sb.append(" ");
                }
                sb.append("kg ");
                sb.append(nf.format(kg));
            }
            sb.append("</span>");
            sb.append(" + ");
            sb.append(" <span class=\"text-green\">");
            sb.append(nf.format(quantitaInArrivo));
            sb.append("</span>");
            sb.append(" - ");
            sb.append(" <span class=\"text-danger\">");
            sb.append(nf.format(quantitaImpegnata));
            sb.append("</span>");
            sb.append(" = ");
            sb.append(tipologiaArticolo.getUdm());
            sb.append(" <b><span class=\"text bold\">");
            sb.append(nf.format(quantitaEffettiva));
            sb.append("</span></b>");
        } else {
            DoubleOperator dp = new DoubleOperator(q);
            dp.subtract(quantitaImpegnata);
            sb.append(tipologiaArticolo.getUdm());
            sb.append(" ");
            if (q < 0) {
                sb.append(" <span class=\"alert text-danger\">");
                sb.append(nf.format(q));
                sb.append("</span>");
            } else {
                sb.append(nf.format(q));
            }

            sb.append(" - ");
            sb.append(" <span class=\"text-danger\">");
            sb.append(nf.format(quantitaImpegnata));
            sb.append("</span>");
            sb.append(" = ");
            sb.append(" <b><span class=\"text\">");
            sb.append(nf.format(dp.getResult()));
            sb.append("</span></b>");
        }
        return sb.toString();
    }

    /**
     * Never returns null; the stored value is trimmed.
     */
    public String getCodiciMagazzino() {
        return codiciMagazzino == null ? "" : codiciMagazzino.trim();
    }

    public void setCodiciMagazzino(String codiciMagazzino) {
        this.codiciMagazzino = codiciMagazzino;
    }

    /**
     * Matches on the current variant, not the article, so it needs id_articoloVariante set.
     */
    public boolean isTessutoPrincipale(long l_id_articoloTessuto,
            long l_id_articoloTessutoColore) {
        ArticoloArticoloTessuto aat = new ArticoloArticoloTessuto(getApFull());
        aat.findByArticoloVarianteArticoloTessutoColore(getId_articoloVariante(),
                l_id_articoloTessuto, l_id_articoloTessutoColore);
        if (aat.getFlgPrincipale() == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * B2B sites return nothing for a search without a customer. When the smart search yields an
     * occurrence column it is selected first, so results can be ordered by occorrenze desc. SQL
     * errors are logged and yield an empty result.
     */
    public Vectumerator findWebByArticoloVarianteCR(ArticoloCR CR, int pageNumber, int pageRows) {
        if (getParm("B2B").isTrue() && CR.getId_clifor() == 0) {
            return AB_EMPTY_VECTUMERATOR;
        }
        String occurrence = findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "B.descrizioneSearchAv");

        String occurrenceFind;
        if (!occurrence.isEmpty()) {
            occurrenceFind = occurrence + ", ";
        } else {
            occurrenceFind = "";
        }
        StringBuffer s_Sql_Find = new StringBuffer(
                "select "
                + occurrenceFind
                + " A.* from ARTICOLO AS A left join ARTICOLO_VARIANTE AS B ON A.id_articolo=B.id_articolo left JOIN TIPO AS C2 ON A.id_tipo2=C2.id_tipo inner join TIPO AS C on C.id_tipo=A.id_tipo");

        String orderBy;
        if (occurrence.isEmpty()) {
            orderBy = " order by ";
        } else {
            orderBy = " order by occorrenze desc,";
        }

        String s_Sql_Order;
        // Order mode 6 lists the newest variants first; every other mode falls back to article and
        // type ordering.
        if (CR.getFlgOrderBy() == 6) {
            s_Sql_Order = orderBy
                    + "B.createTmst desc, A.ordine desc, C.ordine, A.id_articolo";
        } else {
            s_Sql_Order = orderBy
                    + " A.ordine desc, C.ordine, A.id_articolo";
        }
        WcString wc = new WcString();
        findWebByArticoloVarianteCRCreateWC(CR, s_Sql_Find, wc);
        try {
            PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * Built lazily as one "feature - value" line per feature and then cached. Unsaved articles
     * return "" without caching. Setting null through the setter forces a rebuild.
     */
    public String getDescrizioneCaratteristiche() {
        if (getId_articolo() == 0) {
            return "";
        }
        if (descrizioneCaratteristiche == null) {
            StringBuilder sb = new StringBuilder();
            Vectumerator<CaratteristicaArticolo> vec = getCaratteristicheArticolo();
            while (vec.hasMoreElements()) {
                CaratteristicaArticolo row = vec.nextElement();
                sb.append(row.getCaratteristica().getDescrizione());
                sb.append(" - ");
                sb.append(row.getVal());
                if (vec.hasMoreElements()) {
                    sb.append("\n");
                }
            }
            descrizioneCaratteristiche = sb.toString();
        }
        return descrizioneCaratteristiche == null ? "" : descrizioneCaratteristiche.trim();
    }

    public void setDescrizioneCaratteristiche(String descrizioneCaratteristiche) {
        this.descrizioneCaratteristiche = descrizioneCaratteristiche;
    }

    public String getNotaArticolo() {
        return notaArticolo == null ? "" : notaArticolo.trim();
    }

    /**
     * Only fabrics with a non-empty note contribute. Each entry is "fabric description: note", and
     * entries are separated by newlines.
     */
    public String getNoteTessutiBase(String lang) {
        if (getId_articolo() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Vectumerator<ArticoloArticoloTessuto> vec = findArticoliTessuto();
        while (vec.hasMoreElements()) {
            ArticoloArticoloTessuto row = vec.nextElement();
            if (row.getArticoloTessuto().getNotaTessuto().isEmpty() == false) {
                sb.append(row.getArticoloTessuto().getDescrizioneCompleta(lang));
                sb.append(": ");
                sb.append(row.getArticoloTessuto().getNotaTessuto());
                if (vec.hasMoreElements()) {
                    sb.append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String getNoteTessutiBaseHtml(String lang) {
        return DBAdapter.convertStringToHtml(getNoteTessutiBase(lang), true);
    }

    public void setNotaArticolo(String notaArticolo) {
        this.notaArticolo = notaArticolo;
    }

    /**
     * Unsaved articles return 0 without querying.
     */
    public long getMmConsumoByArticoloTessuto(long l_id_articoloTessuto) {
        if (getId_articolo() == 0) {
            return 0;
        }
        ArticoloArticoloTessuto aat = new ArticoloArticoloTessuto(getApFull());
        aat.findByArticoloArticoloTessutoBase(getId_articolo(), l_id_articoloTessuto);
        return aat.getMmATT();
    }

    public String getCodiceEan() {
        return codiceEan == null ? "" : codiceEan.trim();
    }

    /**
     * Leading zeros only. Example: "0001234" becomes "1234", and an all-zero code becomes "".
     */
    public String getCodiceEanNoZero() {
        return StringUtils.stripStart(getCodiceEan(), "0");
    }

    public Date getDataUltimoCosto() {
        return dataUltimoCosto;
    }

    public String getDescrizioneGoogle() {
        return descrizioneGoogle == null ? "" : descrizioneGoogle.trim();
    }

    public long getFlgEbay() {
        return flgEbay;
    }

    public long getFlgGoogle() {
        return flgGoogle;
    }

    @Override
    public long getFlgNoleggio() {
        return flgNoleggio;
    }

    public long getFlgUsato() {
        return flgUsato;
    }

    public String getNMatricola() {
        return nMatricola == null ? "" : nMatricola;
    }

    /**
     * A zero markup is treated as unset and replaced by PERC_RICARICO_DEFAULT, so an explicit 0%
     * cannot be expressed through this getter.
     */
    public double getPercRicarico() {
        if (percRicarico == 0) {
            return getParm("PERC_RICARICO_DEFAULT").getNumero();
        }
        return percRicarico;
    }

    @Override
    public double getPrezzoIvatoBarrato() {
        return prezzoIvatoBarrato;
    }

    /**
     * user must not be null. Anonymous users (no customer) and customers without web VAT exemption
     * get the gross price. Exempt customers get it with VAT removed at the article's rate.
     */
    public double getPrezzoIvatoBarrato(Users user) {
        if (user.getId_clifor() == 0) {
            return prezzoIvatoBarrato;
        } else {
            if (user.getClifor().isPrezzoWebEsente()) {
                return scorporaIva(prezzoIvatoBarrato, getIva().getAliquota());
            } else {
                return prezzoIvatoBarrato;
            }
        }
    }

    /**
     * Result is the percentage change of the VAT-inclusive price against the struck-through price,
     * negative when discounted. Example: 80 against 100 gives 80/100*100-100 = -20. A zero
     * struck-through price returns 0 to avoid dividing by zero.
     */
    @Override
    public double getPercScontoRispettoAlPrezzoBarrato() {
        if (getPrezzoIvatoBarrato() == 0) {
            return 0;
        }
        DoubleOperator dop = new DoubleOperator(getPriceWVat());
        dop.setScale(2, 5);
        dop.divide(getPrezzoIvatoBarrato());
        dop.multiply(100);
        dop.subtract(100);
        return dop.getResult();
    }

    public double getPrezzoNettoBarrato() {
        return prezzoNettoBarrato;
    }

    /**
     * Both rental flag values 1 and 2 count as rental.
     */
    public boolean isArticoloNoleggio() {
        if (getFlgNoleggio() == 1 || getFlgNoleggio() == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True only for a saved article listed on eBay with no positive stock.
     */
    public boolean isEbayGiacenza0() {
        if (getId_articolo() == 0) {
            return false;
        }
        if (getFlgEbay() > 0 && getQuantita() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Extended warranty applies only when its flag is set and the article is neither a rental nor
     * stock offer type 2 or 3 (Stock, Usato in getStockOfferte).
     */
    public boolean isSuperGaranzia() {
        if (getFlgSuperGaranzia() == 0) {
            return false;
        }
        if (getFlgNoleggio() > 0) {
            return false;
        }
        if (getFlgStockOfferte() == 3
                || getFlgStockOfferte() == 2) {
            return false;
        }
        return true;
    }

    public void setCodiceEan(String codiceEan) {
        this.codiceEan = codiceEan;
    }

    public void setDataUltimoCosto(Date dataUltimoCosto) {
        this.dataUltimoCosto = dataUltimoCosto;
    }

    public void setDescrizioneGoogle(String descrizioneGoogle) {
        this.descrizioneGoogle = descrizioneGoogle;
    }

    public void setFlgEbay(long flgEbay) {
        this.flgEbay = flgEbay;
    }

    public void setFlgGoogle(long flgGoogle) {
        this.flgGoogle = flgGoogle;
    }

    public void setFlgNoleggio(long flgNoleggio) {
        this.flgNoleggio = flgNoleggio;
    }

    public void setFlgUsato(long flgUsato) {
        this.flgUsato = flgUsato;
    }

    public void setNMatricola(String matricola) {
        nMatricola = matricola;
    }

    public void setPercRicarico(double percRicarico) {
        this.percRicarico = percRicarico;
    }

    public void setPrezzoIvatoBarrato(double prezzoIvatoBarrato) {
        this.prezzoIvatoBarrato = prezzoIvatoBarrato;
    }

    public void setPrezzoNettoBarrato(double prezzoNettoBarrato) {
        this.prezzoNettoBarrato = prezzoNettoBarrato;
    }

    public void setPrezzoNoleggio(double prezzoNoleggio) {
        this.prezzoNoleggio = prezzoNoleggio;
    }

    public double getPrezzoNoleggio() {
        return prezzoNoleggio;
    }

    public long getFlgSuperGaranzia() {
        return flgSuperGaranzia;
    }

    public void setFlgSuperGaranzia(long flgSuperGaranzia) {
        this.flgSuperGaranzia = flgSuperGaranzia;
    }

    public double getCostoNuovo() {
        return costoNuovo;
    }

    public void setCostoNuovo(double costoNuovo) {
        this.costoNuovo = costoNuovo;
    }

    public long getFlgStatoImport() {
        return flgStatoImport;
    }

    public void setFlgStatoImport(long flgStatoImport) {
        this.flgStatoImport = flgStatoImport;
    }

    /**
     * Rental price with standard sales VAT applied: price * (1 + rate/100) at two decimals.
     * Example: 100 at rate 22 gives 122.00.
     */
    @Override
    public double getPrezzoNoleggioIva() {
        long l_id_ivaV = getCodiceIvaVendStd();
        Iva iva = new Iva(getApFull());
        iva.findByPrimaryKey(l_id_ivaV);
        DoubleOperator temp = new DoubleOperator(iva.getAliquota());
        temp.setScale(2, 5);
        temp.divide(100.0F);
        temp.add(1);
        DoubleOperator temp2 = new DoubleOperator(getPrezzoNoleggio());
        temp2.setScale(2, 5);
        temp2.multiply(temp);
        return temp2.getResult();
    }

    /**
     * Fabric cost is the sum over linked fabrics of last purchase price * mmATT / 1000, kept at
     * four decimals. Example: price 8.00 and mmATT 1500 gives 12.0000. Unsaved articles (id 0)
     * return 0.
     */
    public double getCostoTessutoCalc() {
        if (getId_articolo() == 0) {
            return 0;
        }
        Vectumerator<ArticoloArticoloTessuto> vec = findArticoliTessuto();
        DoubleOperator tot = new DoubleOperator();
        tot.setScale(4, 5);
        while (vec.hasMoreElements()) {
            ArticoloArticoloTessuto row = vec.nextElement();
            DoubleOperator temp = new DoubleOperator(row.getArticoloTessuto().getUltimoPrezzoAcquisto());
            temp.setScale(4, 5);
            temp.multiply(row.getMmATT());
            temp.divide(1000.0F);
            tot.add(temp);
        }
        return tot.getResult();
    }

    public double getCostoNettoDb() {
        return costoNettoDb;
    }

    public void setCostoNetto(double newCostoNetto) {
        this.costoNetto = newCostoNetto;
    }

    public void setCostoNettoDb(double costoNettoDb) {
        this.costoNettoDb = costoNettoDb;
    }

    /**
     * 0 means no classification and yields ""; any code not listed yields "??".
     */
    public static final String getStockOfferte(long l_flgStockOfferte) {
        if (l_flgStockOfferte == 2) {
            return "Stock";
        } else if (l_flgStockOfferte == 1) {
            return "Offerta";
        } else if (l_flgStockOfferte == 3) {
            return "Usato";

        } else if (l_flgStockOfferte == 4) {
            return "Novita'";

        } else if (l_flgStockOfferte == 99) {
            return "Offerte Attive";
        } else if (l_flgStockOfferte == 0) {
            return "";
        } else {
            return "??";
        }
    }

    public double getCostoManodopera() {
        return costoManodopera;
    }

    public void setCostoManodopera(double costoManodopera) {
        this.costoManodopera = costoManodopera;
    }

    /**
     * Zero falls back to COSTO_STIRO_DEFAULT, and this default also flows into
     * getTotCostoConfezione.
     */
    public double getCostoStiro() {
        if (costoStiro == 0) {
            return getParm("COSTO_STIRO_DEFAULT").getNumero();
        } else {
            return costoStiro;
        }
    }

    public void setCostoStiro(double costoStiro) {
        this.costoStiro = costoStiro;
    }

    /**
     * Zero falls back to COSTO_SPESE_FISSE_DEFAULT, and this default also flows into
     * getTotCostoConfezione.
     */
    public double getCostoSpeseFisse() {
        if (costoSpeseFisse == 0) {
            return getParm("COSTO_SPESE_FISSE_DEFAULT").getNumero();
        } else {
            return costoSpeseFisse;
        }
    }

    public void setCostoSpeseFisse(double costoSpeseFisse) {
        this.costoSpeseFisse = costoSpeseFisse;
    }

    public double getCostoAccessori() {
        return costoAccessori;
    }

    public void setCostoAccessori(double costoAccessori) {
        this.costoAccessori = costoAccessori;
    }

    public double getCostoNetto() {
        return costoNetto;
    }

    public void setTotCostoConfezione(double totCostoConfezione) {
        this.totCostoConfezione = totCostoConfezione;
    }
  

    /**
     * Computed once and cached; -1 marks "not yet calculated", so setTotCostoConfezione(-1) forces
     * a recompute, and a total that happened to equal -1 would be recomputed on every call.
     * Example: accessories 1.50, ironing 2.00, fixed costs 3.00, labour 10.00, fabric 12.00 gives
     * 28.5000.
     */
    public double getTotCostoConfezione() {
        if (totCostoConfezione == -1) {
            DoubleOperator dop = new DoubleOperator();
            dop.setScale(4, 5);
            dop.add(getCostoAccessori());
            dop.add(getCostoStiro());
            dop.add(getCostoSpeseFisse());
            dop.add(getCostoManodopera());
            dop.add(getCostoTessutoCalc());
            totCostoConfezione = dop.getResult();
        }
        return totCostoConfezione;
    }

    public String getKit() {
        return getKit(getFlgKit());
    }

    public long getFlgKit() {
        return flgKit;
    }

    public void setFlgKit(long flgKit) {
        this.flgKit = flgKit;
    }

    public static final String getKit(long l_flgKit) {
        return Tipo.getKit(l_flgKit);
    }

    public long getFlgKitArt() {
        return flgKitArt;
    }

    public void setFlgKitArt(long flgKitArt) {
        this.flgKitArt = flgKitArt;

    }

    public String getKitArt() {
        return getKit(getFlgKitArt());
    }

    /**
     * Any non-zero web no-sale flag removes the article from sale.
     */
    public boolean isInVendita() {
        if (getFlgWebNoVendita() == 0) {
            return true;
        } else {
            return false;
        }
    }
}
