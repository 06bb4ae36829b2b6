/*
 * Holds the filter settings for article searches and listings, and turns them into text. Most
 * members are plain fields. Each related record has an id field and a cached object field: setting
 * the id clears the cache, and the getter refills it through the inherited getSecondaryObject.
 * Static helpers turn flag codes into labels, several of them by delegating to Articolo. One pair
 * of methods converts between the packed filtri_id string and the separate brand, price, condition
 * and availability fields. The SEO and heading builders read the current ids, so set the ids
 * before calling them.
 */
package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.MagFisico;
import it.quamezo.cc.Attivita;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.DBAdapter;
import it.quamezo.util.SimpleDateFormat;
import it.quamezo.util.StringTokenizer;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Cloneable is declared here so that getClone can call clone(). Serializable lets instances go
 * through Java serialization.
 */
public class ArticoloCR extends CRAdapter implements Cloneable, Serializable {

    /**
     * Java serialization rejects a stream whose serialVersionUID differs from the class's value,
     * so changing this number makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1750771112188353534L;
    
    /**
     * Translation key passed to translate() when getCCPageTitle and getCCPageDescription append
     * the page number for pages above 1.
     */
    private static final String PAGINA = "pagina";

    /**
     * Ordering codes. getOrderBy has a label for codes 0 to 10 and for -1. ORDER_ID (11) and
     * ORDER_RAND (99) fall through to the "??" form, for example "??99".
     */
    public static final long ORDER_NOME = 0;
    public static final long ORDER_MARCA = 1;
    public static final long ORDER_TIPO_NOME_ASC = 2;
    public static final long ORDER_TIPO_NOME_DESC = 3;
    public static final long ORDER_TIPO_PREZZO_ASC = 4;
    public static final long ORDER_TIPO_PREZZO_DESC = 5;
    public static final long ORDER_CREAZIONE_ASC = 6;
    public static final long ORDER_DISPO_TIPO_NOME = 7;
    public static final long ORDER_IMPRESSION_TIME_DESC = 8;
    public static final long ORDER_IMPRESSION_NUM_DESC = 9;
    public static final long ORDER_INDEX_NOW = 10;
    public static final long ORDER_ID = 11;
    public static final long ORDER_RAND = 99;

    /** Indica se bisogna cercare l'articolo nel magazzino */
    public static final long TIPO_RICERCA_USA_MAG = 1;
    /** Indica se bisogna cercare l'articolo con le varianti */
    public static final long TIPO_RICERCA_VAR = 2;
    public static final long TIPO_RICERCA_WEB_ART = 10;
    public static final long TIPO_RICERCA_WEB_ART_VAR = 11;

    /**
     * Codes labelled by getReadyForWeb. flgReadyForWeb starts at READY_FOR_WEB_ALL, so a fresh
     * object gives the label " ".
     */
    public static final long READY_FOR_WEB_ALL = -1;
    public static final long READY_FOR_WEB_SI = 1;
    public static final long READY_FOR_WEB_SI_SEO_KO = 2;
    public static final long READY_FOR_WEB_NO = 0;

    /**
     * Offer-state codes labelled by getOfferta. There are two groups: 0, 1, 3 and 4 are general
     * states, and 11, 12, 21 and 22 separate internal offers from supplier offers. flgOfferta
     * starts at -1, which getOfferta turns into an empty label.
     */
    public static final long FLG_OFFERTA_NON_VALIDA = 0;
    public static final long FLG_OFFERTA_VALIDA = 1;
    public static final long FLG_OFFERTA_SENZA_NESSUNA = 3;
    public static final long FLG_OFFERTA_SENZA_INTERNA = 4;
    
    public static final long FLG_OFFERTA_INTERNA_VALIDA = 11;
    public static final long FLG_OFFERTA_FORNITORE_VALIDA = 12;
    public static final long FLG_OFFERTA_INTERNA_NON_VALIDA = 21;
    public static final long FLG_OFFERTA_FORNITORE_NON_VALIDA = 22;
	/**
	 * Codes labelled by getPrezzoCompetitivo. flgPrezzoCompetitivo starts at -1, which matches
	 * none of them and gives an empty label.
	 */
	public static final long FLG_PREZZO_COMPETITIVO_AMZ_0 = 0;
	public static final long FLG_PREZZO_COMPETITIVO_SITO_1 = 1;
	public static final long FLG_PREZZO_COMPETITIVO_NESSUNO_2 = 2;
	public static final long FLG_PREZZO_COMPETITIVO_NON_RILEVATO_3 = 3;
    private long flgDisponibile;
    private long flgOrdinaWww;

    /**
     * Starts at -1. getDescrizioneCR mentions this flag only when it is above 0, and then prints
     * the raw number.
     */
    private long flgNascondi = -1;
    private String flgClienteFornitore;

    private long risoluzioneImmaginiCatalogo;

    private long flgNascondiNew;

    /**
     * These three Amazon-related flags start at -1. getAmzFeaturedPriceData labels only 0 and 1,
     * so the default value gives an empty string.
     */
    private long flgPriceTypeAmz = -1;
    private long flgAmzWarn = -1;
    private long flgAmzFeaturedPriceData = -1;

    /**
     * Both start at -1, outside the 0 to 3 range that getPrezzoCompetitivo labels.
     */
    private long flgPrezzoCompetitivo = -1;
    private long flgAsinAmzNull = -1;

    private long flgUsaDisponibilita = 0;

    /**
     * Passes straight through to Articolo, so the label text is defined there. The other
     * Articolo-backed static label helpers in this class (getGoogle, getTipoSchedaArticoloWww,
     * getModImportazione, getStockOfferte, getUsato, getPriceTypeAmz, getTipoReport,
     * getDisponibilitaWeb) work the same way.
     */
    public static final String getNoleggio(final long l_flgNoleggio) {
        return Articolo.getNoleggio(l_flgNoleggio);
    }

    public static final String getGoogle(final long l_flgGoogle) {
        return Articolo.getGoogle(l_flgGoogle);
    }

    /**
     * Labels the current flgGoogle, which starts at -1 until it is set.
     */
    public final String getGoogle() {
        return getGoogle(getFlgGoogle());
    }


    /**
     * date un CR restituisce un riporto che i filtri_id sono tutti passati nei vari campi, utile per far inglobare ad un
     * catalogo tutti i filtri necessari a recuperare l'elenco articoli classico
     * 
     * @param CR
     */
    public static final void setCCCRFromtFiltriId(final ArticoloCR CR) {
        // Rebuilds the separate filter fields from filtri_id. filtri_id is a comma list in which a
        // key token (m, pd, pa, c, d) opens a group and the tokens after it are that key's values.
        // Example: "m,3,7,pd,10,pa,200" sets id_marche "3,7", prezzoDa 10 and prezzoA 200. Tokens
        // before the first key are dropped, and an empty filtri_id changes nothing. Key detection
        // here ignores case, and each token is trimmed before use.
        if (!CR.getFiltri_id().isEmpty()) {
            // The key list ends in a comma so that each key can be matched as token plus comma.
            // For example, "PD" is lowercased to "pd" and then found as "pd,".
            final String filtri = "m,pd,pa,c,d,"; // m=marca, pd=prezzo_da, pa=prezzo_a, c=condizioni, d=disp
            final StringTokenizer st = new StringTokenizer(CR.getFiltri_id(), ",");
            // Stays empty until the first key is seen. updateCCCRFiltri ignores an empty key, and
            // that is how leading values get discarded.
            String currentFiltro = "";
            StringBuilder currentValues = new StringBuilder();
            while (st.hasMoreTokens()) {
                final String token = st.nextToken().trim();
                // On a key, the group collected so far is flushed before the new key starts.
                // Without this, values would be credited to the wrong key.
                if (filtri.contains(token.toLowerCase() + ",")) {
                    updateCCCRFiltri(CR, currentFiltro, new String(currentValues));
                    // The key is kept in its original case here. updateCCCRFiltri lowercases it
                    // before comparing.
                    currentFiltro = token;
                    currentValues = new StringBuilder();
                } else {
                    // Every value is followed by a comma, for example "3,7,". updateCCCRFiltri
                    // removes the trailing comma.
                    currentValues.append(token).append(",");
                }
            }
            // The last group has no later key to trigger a flush, so it is applied here. Without
            // this line a trailing "pa,200" would never set prezzoA.
            updateCCCRFiltri(CR, currentFiltro, new String(currentValues));
        }
    }

    public static final String getTipoSchedaArticoloWww(final long l_flgTipoSchedaArticoloWww) {
        return Articolo.getTipoSchedaArticoloWww(l_flgTipoSchedaArticoloWww);
    }

    public String getTipoSchedaArticoloWww() {
        return getTipoSchedaArticoloWww(getFlgTipoSchedaArticoloWww());
    }

    /**
     * Applies one key/values group to the criteria object. A group with no values, such as "pd" at
     * the end of the list, changes nothing, and a key outside the five known ones is ignored.
     */
    protected static final void updateCCCRFiltri(final ArticoloCR CR, final String currentFiltro, String currentValues) {
        // Strips the single separator comma that setCCCRFromtFiltriId appends after each value.
        if (currentValues.endsWith(",")) {
            currentValues = currentValues.substring(0, currentValues.length() - 1);
        }
        if (!currentFiltro.isEmpty() && !currentValues.isEmpty()) {
            if (currentFiltro.toLowerCase().equals("m")) {
                // Brand ids stay a comma list, for example "3,7". getCCPageTitle and the other SEO
                // methods later split it and parse each id with Long.parseLong.
                CR.setId_marche(currentValues);
            } else if (currentFiltro.toLowerCase().equals("pd")) {
                // Long.parseLong accepts one integer only. A group holding several values
                // ("10,20") or a decimal ("10.5") throws NumberFormatException. The parsed long is
                // widened to the double field.
                CR.setPrezzoDa(Long.parseLong(currentValues));
            } else if (currentFiltro.toLowerCase().equals("pa")) {
                CR.setPrezzoA(Long.parseLong(currentValues));
            } else if (currentFiltro.toLowerCase().equals("c")) {
                CR.setFlgCondizioni(currentValues);
            } else if (currentFiltro.toLowerCase().equals("d")) {
                CR.setFlgDisponibilita(currentValues);
            }
        }
    }

    /**
     * setta il filtri_id in un CR alimentando tutti i vari campi.
     * 
     * @param CR
     */
    public static final void setCCFiltriIdFromCR(final ArticoloCR CR) {
        // Writes only the brand group. For id_marche "3,7" the result is "M,3, 7".
        // setCCCRFromtFiltriId trims each token and matches "M" without regard to case, so reading
        // it back gives id_marche "3,7" again.
        final StringBuilder sb = new StringBuilder();
        if (!CR.getId_marche().isEmpty()) {
            sb.append("M,");
            final StringTokenizer st = new StringTokenizer(CR.getId_marche(), ",");
            while (st.hasMoreTokens()) {
                sb.append(st.nextToken());
                if (st.hasMoreTokens()) {
                    sb.append(", ");
                }
            }
        }
        // Replaces filtri_id entirely. An empty id_marche therefore leaves filtri_id as an empty
        // string, and any price, condition or availability groups it held before are dropped.
        CR.setFiltri_id(new String(sb));
    }

    /**
     * Hands the application parameters to CRAdapter. The no-argument constructor below relies on
     * the supertype's default constructor instead.
     */
    public ArticoloCR(final ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public ArticoloCR() {
    }

    /**
     * Turns the comparison code into an operator string: 1 gives ">=", 2 gives "<=", 3 gives "==".
     * Code 0, the default -1 and any other value give a single space.
     */
    public static final String getPercRicaricoEffettivoLike(final long l_flgPercRicaricoEffettivoLike) {
        if (l_flgPercRicaricoEffettivoLike == 0) {
            return " ";
        }
        if (l_flgPercRicaricoEffettivoLike == 1) {
            return ">=";
        }
        if (l_flgPercRicaricoEffettivoLike == 2) {
            return "<=";
        }
        if (l_flgPercRicaricoEffettivoLike == 3) {
            return "==";
        }
        return " ";
    }

    public static final String getModImportazione(final long l_flgModIMportazione) {
        return Articolo.getModImportazione(l_flgModIMportazione);
    }

    public String getModImportazione() {
        return getModImportazione(getFlgModImportazione());
    }

    public String getEscludiWeb() {
        return getEscludiWeb(getFlgEscludiWeb());
    }

    /**
     * Turns an ordering code into a display label by comparing it with each ORDER_ constant in
     * turn. The order of the checks does not matter because the constants are distinct.
     */
    public static final String getOrderBy(final long l_flgOrderBy) {
        if (l_flgOrderBy == ORDER_CREAZIONE_ASC) {
            return "Creazione";
        }
        if (l_flgOrderBy == ORDER_DISPO_TIPO_NOME) {
            return "Dispo-tipo-nome";
        }
        if (l_flgOrderBy == ORDER_IMPRESSION_TIME_DESC) {
            return "Imp. Time desc";
        }
        if (l_flgOrderBy == ORDER_IMPRESSION_NUM_DESC) {
            return "Imp. Num. desc";
        }
        if (l_flgOrderBy == ORDER_INDEX_NOW) {
            return "Index Now (hashcode)";
        }
        if (l_flgOrderBy == ORDER_MARCA) {
            return "Marca";
        }
        if (l_flgOrderBy == ORDER_NOME) {
            return "Nome";
        }
        if (l_flgOrderBy == ORDER_TIPO_NOME_ASC) {
            return "Tipo-nome ";
        }
        if (l_flgOrderBy == ORDER_TIPO_NOME_DESC) {
            return "Tipo-nome desc";
        }
        if (l_flgOrderBy == ORDER_TIPO_PREZZO_ASC) {
            return "Tip-Prezzo";
        }
        if (l_flgOrderBy == ORDER_TIPO_PREZZO_DESC) {
            return "Tipo-Prezzo desc";
        }
        // -1 gives an empty label. Any code not matched above gives "??" followed by the number,
        // so an ORDER_ID value prints as "??11".
        if (l_flgOrderBy == -1) {
            return "";
        }
        return "??" + l_flgOrderBy;
    }

    public String getDisponibilitaWeb() {
        return getDisponibilitaWeb(getFlgDisponibilitaWeb());
    }

    /**
     * From here on, most related records come as an id field plus an object field. The object
     * field is a cache that the matching getter fills through getSecondaryObject and that the id
     * setter clears.
     */
    private long id_magFisico;
    private long id_articolo;
    private Articolo articolo;
    private long id_marca;
    private long id_iva;
    private String fileName;
    private String descrizioneTecnica;
    private double prezzoPubblico;
    private String searchTxtWeb;
    private long flgStockOfferte;
    private Date dataFineVld;

    private Marca marca;
    private Iva iva;

    private long id_tipo;
    private Tipo tipo;
    private Tipo tipoSel;
    private long id_tipoMenu;
    private Tipo tipoMenu;
    private long id_disponibilita;

    private String flgOrderType;

    private String currentCodice;

    private String nome;
    private String codice;
    private long flgOrdinaArticolo = 0;
    private Date dataScadenzaOfferta;

    private Colore colore;
    private long flgQta;
    private Clifor clifor;

    private long numLabels;
    private long blankLabels;
    private long flgTipoReport = 0;
    private long id_colore;

    private double percRicaricoEffettivo;
    private long qtaA = 9999;
    private String compatibilita;
    // '1' cerca velocemente tramite magazzino '2' carica tutti se stesso ed
    // eventuali varianti
    private long flgTipoRicerca = 0;
    private long id_clifor;
    private String sitemapFilename;

    private long flgRiordino = -1;
    private long id_users;
    private long id_caratteristica;
    private String carValS;
    private long id_tipoSel;
    private String carId_listaS;
    private long carValLD;
    private java.sql.Date carValDate;
    private long carId_lista;
    private long carId_lista1;

    private long flgStato = -1;

    private long flgShowCostoAcquisto;
    private long flgEscludiWeb = -1;
    private long id_tipoAccessorio;

    private long id_tipoAcc;
    private long id_vetrina = -1;
    private long id_lista;
    private long id_lista1;
    private long id_lista2;
    private long id_lista3;
    private long id_lista4;
    private long id_caratteristicaValSN1;
    private long id_caratteristicaValSN2;
    private long id_caratteristicaValSN3;
    private long valSN1;
    private long valSN2;
    private long valSN3;
    private long giacenza;

    private java.sql.Date dataCreazioneDa;
    private java.sql.Date dataUpdateDa;

    private long flgControlloCostoAggArt = -1;

    private long flgTipoSchedaArticoloWww = -1;


    private long lavaggio;
    private long candeggio;
    private long stiratura;
    private long pulituraSecco;
    private long asciugatura;
    private double prezzo;
    private long massaLineare;
    private long altezzaMinima;
    private SimboliLavaggio simboliLavaggio;
    private String composizione;
    private String codiceSerieV;
    private String nomeV;
    private String descrizioneArticolo;
    private MagFisico magFisico;

    /**
     * Clearing the cached Articolo makes the next getArticolo call resolve the new id instead of
     * returning the object for the old one.
     */
    public void setId_articolo(final long newId_articolo) {
        this.id_articolo = newId_articolo;
        this.setArticolo(null);
    }

    public void setId_marca(final long newId_marca) {
        // Setting a new brand id drops the cached Marca for the same reason as setId_articolo. The
        // same rule applies to every other id setter that calls a setter with null.
        this.id_marca = newId_marca;
        this.setMarca(null);
    }

    public void setId_iva(final long newId_iva) {
        this.id_iva = newId_iva;
        this.setIva(null);
    }

    public void setDescrizioneTecnica(final String newDescrizioneTecnica) {
        this.descrizioneTecnica = newDescrizioneTecnica;
    }

    public void setPrezzoPubblico(final double newPrezzoPubblico) {
        this.prezzoPubblico = newPrezzoPubblico;
    }

    public void setGiacenza(final long newGiacenza) {
        this.giacenza = newGiacenza;
    }

    public void setFlgStockOfferte(final long newFlgStockOfferte) {
        this.flgStockOfferte = newFlgStockOfferte;
    }

    public void setDataFineVld(final Date newDataFineVld) {
        this.dataFineVld = newDataFineVld;
    }

    public long getId_articolo() {
        return this.id_articolo;
    }

    public long getId_marca() {
        return this.id_marca;
    }

    public long getId_iva() {
        return this.id_iva;
    }

    /**
     * Reads the descrizione field declared further down and returns an empty string instead of
     * null.
     */
    public String getDescrizione() {
        return this.descrizione == null ? "" : this.descrizione;
    }

    public String getDescrizioneTecnica() {
        return this.descrizioneTecnica == null ? "" : this.descrizioneTecnica;
    }

    public double getPrezzoPubblico() {
        return this.prezzoPubblico;
    }

    public long getGiacenza() {
        return this.giacenza;
    }

    public long getFlgStockOfferte() {
        return this.flgStockOfferte;
    }

    public Date getDataFineVld() {
        return this.dataFineVld;
    }

    public void setMarca(final Marca newMarca) {
        this.marca = newMarca;
    }

    public Marca getMarca() {
        // Returns whatever getSecondaryObject yields for the current marca field and the boxed id.
        // Unlike getTipo, it does not assign the result to the field, which changes only through
        // setMarca or setId_marca.
        return (Marca) getSecondaryObject(marca, Marca.class, new Long(getId_marca()));
    }

    public void setIva(final Iva newIva) {
        this.iva = newIva;
    }

    public Iva getIva() {
        // Follows the same pattern as getMarca: the result of getSecondaryObject is returned but
        // not stored in the iva field.
        return (Iva) getSecondaryObject(iva, Iva.class, new Long(getId_iva()));
    }

    public long getFlgNascondi() {
        return this.flgNascondi;
    }

    public void setFlgNascondi(final long flgNascondi) {
        this.flgNascondi = flgNascondi;
    }

    public long getId_tipo() {
        return this.id_tipo;
    }

    public Tipo getTipo() {
        // Stores the result back into the tipo field, so later calls pass the object already
        // loaded to getSecondaryObject. getTipoSel, getTipoMenu, getColore, getClifor and the
        // other lazy getters below follow this form.
        tipo = (Tipo) getSecondaryObject(tipo, Tipo.class, getId_tipo());
        return this.tipo;
    }

    public void setId_tipo(final long id_tipo) {
        this.id_tipo = id_tipo;
        this.setTipo(null);
    }

    public void setTipo(final Tipo tipo) {
        this.tipo = tipo;
    }

    public long getFlgNascondiNew() {
        return this.flgNascondiNew;
    }

    public void setFlgNascondiNew(final long flgNascondiNew) {
        this.flgNascondiNew = flgNascondiNew;
    }

    public long getId_tipoSel() {
        return this.id_tipoSel;
    }

    public void setId_tipoSel(final long id_tipoSel) {
        this.id_tipoSel = id_tipoSel;
        this.setTipoSel(null);
    }

    public long getId_tipoMenu() {
        return this.id_tipoMenu;
    }

    public void setId_tipoMenu(final long id_tipoMenu) {
        this.id_tipoMenu = id_tipoMenu;
        this.setTipoMenu(null);
    }

    public Tipo getTipoSel() {
        tipoSel = (Tipo) getSecondaryObject(tipoSel, Tipo.class, getId_tipoSel());
        return this.tipoSel;
    }

    public void setTipoSel(final Tipo tipoSel) {
        this.tipoSel = tipoSel;
    }

    public Tipo getTipoMenu() {
        tipoMenu = (Tipo) getSecondaryObject(tipoMenu, Tipo.class, getId_tipoMenu());
        return this.tipoMenu;
    }

    public void setTipoMenu(final Tipo tipoMenu) {
        this.tipoMenu = tipoMenu;
    }

    public long getId_disponibilita() {
        return this.id_disponibilita;
    }

    public void setId_disponibilita(final long id_disponibilita) {
        this.id_disponibilita = id_disponibilita;
    }

    public String getFlgOrderType() {
        // AB_EMPTY_STRING comes from the supertype and stands in for null. Callers compare with
        // isEmpty() instead of checking for null.
        return this.flgOrderType == null ? AB_EMPTY_STRING : flgOrderType;
    }

    public void setFlgOrderType(final String flgOrderType) {
        this.flgOrderType = flgOrderType;
    }

    public String getCurrentCodice() {
        return this.currentCodice == null ? AB_EMPTY_STRING : currentCodice;
    }

    public void setCurrentCodice(final String l_currentCodice) {
        this.currentCodice = l_currentCodice;
    }

    public String getNome() {
        return this.nome == null ? AB_EMPTY_STRING : nome;
    }

    public void setNome(final String nome) {
        this.nome = nome;
    }

    public String getCodice() {
        // Unlike getNome, the code is trimmed. A code of only spaces therefore counts as empty in
        // getDescrizioneCR.
        return this.codice == null ? AB_EMPTY_STRING : codice.trim();
    }

    public void setCodice(final String codice) {
        this.codice = codice;
    }

    public long getFlgDisponibile() {
        return this.flgDisponibile;
    }

    public String getFlgDisponibileLinkCode() {
        // Only the value 1 yields the link code "d". Every other value, including 0 and negatives,
        // yields an empty string.
        return getFlgDisponibile() == 1 ? "d" : AB_EMPTY_STRING;
    }

    public void setFlgDisponibile(final long flgDisponibile) {
        this.flgDisponibile = flgDisponibile;
    }

    public long getFlgOrdinaArticolo() {
        return this.flgOrdinaArticolo;
    }

    public void setFlgOrdinaArticolo(final long flgOrdinaArticolo) {
        this.flgOrdinaArticolo = flgOrdinaArticolo;
    }

    public Date getDataScadenzaOfferta() {
        return this.dataScadenzaOfferta;
    }

    public void setDataScadenzaOfferta(final Date dataScadenzaOfferta) {
        this.dataScadenzaOfferta = dataScadenzaOfferta;
    }

    public long getFlgUsaDisponibilita() {
        return this.flgUsaDisponibilita;
    }

    public void setFlgUsaDisponibilita(final long flgUsaDisponibilita) {
        this.flgUsaDisponibilita = flgUsaDisponibilita;
    }

    public Colore getColore() {
        colore = (Colore) getSecondaryObject(colore, Colore.class, getId_colore());
        return this.colore;
    }

    public long getId_colore() {
        return this.id_colore;
    }

    public void setColore(final Colore newColore) {
        this.colore = newColore;
    }

    public void setId_colore(final long newId_colore) {
        this.id_colore = newId_colore;
        this.setColore(null);
    }

    public long getId_clifor() {
        return this.id_clifor;
    }

    public void setId_clifor(final long id_clifor) {
        this.id_clifor = id_clifor;
        this.setClifor(null);
    }

    public Clifor getClifor() {
        clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());
        return this.clifor;
    }

    public void setClifor(final Clifor clifor) {
        this.clifor = clifor;
    }

    public long getNumLabels() {
        return this.numLabels;
    }

    public void setNumLabels(final long numLabels) {
        this.numLabels = numLabels;
    }

    public long getBlankLabels() {
        return this.blankLabels;
    }

    public void setBlankLabels(final long blankLabels) {
        this.blankLabels = blankLabels;
    }

    public long getFlgTipoRicerca() {
        return this.flgTipoRicerca;
    }

    public void setFlgTipoRicerca(final long flgTipoRicerca) {
        this.flgTipoRicerca = flgTipoRicerca;
    }

    public long getFlgQta() {
        return this.flgQta;
    }

    public void setFlgQta(final long flgQta) {
        this.flgQta = flgQta;
    }

    public long getQtaDa() {
        // qtaDa is declared further down with a default of 1, and qtaA starts at 9999. Until they
        // are changed, the range reads 1 to 9999.
        return this.qtaDa;
    }

    public void setQtaDa(final long qtaDa) {
        this.qtaDa = qtaDa;
    }

    public long getQtaA() {
        return this.qtaA;
    }

    public void setQtaA(final long qtaA) {
        this.qtaA = qtaA;
    }

    public String getFlgClienteFornitore() {
        return this.flgClienteFornitore == null ? AB_EMPTY_STRING : flgClienteFornitore.trim();
    }

    public void setFlgClienteFornitore(final String flgClienteFornitore) {
        this.flgClienteFornitore = flgClienteFornitore;
    }

    public String getCompatibilita() {
        return this.compatibilita == null ? AB_EMPTY_STRING : compatibilita.trim();
    }

    public void setCompatibilita(final String compatibilita) {
        this.compatibilita = compatibilita;
    }

    @Override
    public long getFlgTipoReport() {
        return this.flgTipoReport;
    }

    @Override
    public void setFlgTipoReport(final long flgTipoReport) {
        this.flgTipoReport = flgTipoReport;
    }

    public long getId_magFisico() {
        return this.id_magFisico;
    }

    public void setId_magFisico(final long id_magFisico) {
        this.id_magFisico = id_magFisico;
        // Clears the cached MagFisico so that getMagFisico loads the warehouse for the new id.
        this.setMagFisico(null);
    }

    /** Chiave dei filtri lista/caratteristiche, vuota se nessun filtro e' impostato. */
    public String getFiltroCR() {
        // Joins the four list ids and the three characteristic/value pairs with "-". With only
        // id_lista1 set to 5 the result is "5-0-0-0-0-0-0-0-0-0". id_lista without a suffix is not
        // part of the key.
        final String temp = getId_lista1() + "-" + getId_lista2() + "-" + getId_lista3() + "-" + getId_lista4() + "-"
                + getId_caratteristicaValSN1() + "-" + getValSN1() + "-" + getId_caratteristicaValSN2() + "-"
                + getValSN2() + "-" + getId_caratteristicaValSN3() + "-" + getValSN3();
        // When all ten values are 0 the key is empty, so "no list filter" is an empty string
        // rather than a string of zeros.
        if (temp.equals("0-0-0-0-0-0-0-0-0-0")) {
            return AB_EMPTY_STRING;
        }
        return temp;
    }

    @Override
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public long getFlgRiordino() {
        return this.flgRiordino;
    }

    public void setFlgRiordino(final long flgRiordino) {
        this.flgRiordino = flgRiordino;
    }

    @Override
    public long getId_users() {
        return this.id_users;
    }

    @Override
    public void setId_users(final long id_users) {
        this.id_users = id_users;
    }

    public long getId_caratteristica() {
        return this.id_caratteristica;
    }

    public void setId_caratteristica(final long id_caratteristica) {
        this.id_caratteristica = id_caratteristica;
    }

    public String getCarValS() {
        return this.carValS;
    }

    public void setCarValS(final String carValS) {
        this.carValS = carValS;
    }

    public long getCarValLD() {
        return this.carValLD;
    }

    public void setCarValLD(final long carValLD) {
        this.carValLD = carValLD;
    }

    public java.sql.Date getCarValDate() {
        return this.carValDate;
    }

    public void setCarValDate(final java.sql.Date carValDate) {
        this.carValDate = carValDate;
    }

    public long getCarId_lista() {
        return this.carId_lista;
    }

    public void setCarId_lista(final long carId_lista) {
        this.carId_lista = carId_lista;
    }

    public long getCarId_lista1() {
        return this.carId_lista1;
    }

    public void setCarId_lista1(final long carId_lista1) {
        this.carId_lista1 = carId_lista1;
    }

    public long getFlgStato() {
        return this.flgStato;
    }

    public void setFlgStato(final long flgStato) {
        this.flgStato = flgStato;
    }

    public long getFlgShowCostoAcquisto() {
        return this.flgShowCostoAcquisto;
    }

    public void setFlgShowCostoAcquisto(final long flgShowCostoAcquisto) {
        this.flgShowCostoAcquisto = flgShowCostoAcquisto;
    }

    public long getFlgEscludiWeb() {
        return this.flgEscludiWeb;
    }

    public void setFlgEscludiWeb(final long flgEscludiWeb) {
        this.flgEscludiWeb = flgEscludiWeb;
    }

    public long getId_tipoAccessorio() {
        return this.id_tipoAccessorio;
    }

    public void setId_tipoAccessorio(final long id_tipoAccessorio) {
        this.id_tipoAccessorio = id_tipoAccessorio;
        this.setTipoAccessorio(null);
    }

    public long getId_tipoAcc() {
        return this.id_tipoAcc;
    }

    public void setId_tipoAcc(final long id_tipoAcc) {
        this.id_tipoAcc = id_tipoAcc;
    }

    public long getId_vetrina() {
        return this.id_vetrina;
    }

    public void setId_vetrina(final long flgVetrina) {
        this.id_vetrina = flgVetrina;
        // Clears the cached Vetrina. The id field starts at -1, and getDescrizioneCR only resolves
        // it when it is above 0.
        this.setVetrina(null);
    }

    public long getId_lista() {
        return this.id_lista;
    }

    public void setId_lista(final long id_lista) {
        this.id_lista = id_lista;
    }

    public long getId_lista1() {
        return this.id_lista1;
    }

    public void setId_lista1(final long id_lista1) {
        this.id_lista1 = id_lista1;
    }

    public long getId_lista2() {
        return this.id_lista2;
    }

    public void setId_lista2(final long id_lista2) {
        this.id_lista2 = id_lista2;
    }

    public long getId_lista3() {
        return this.id_lista3;
    }

    public void setId_lista3(final long id_lista3) {
        this.id_lista3 = id_lista3;
    }

    public long getId_lista4() {
        return this.id_lista4;
    }

    public void setId_lista4(final long id_lista4) {
        this.id_lista4 = id_lista4;
    }

    public long getValSN1() {
        return this.valSN1;
    }

    public void setValSN1(final long valSN1) {
        this.valSN1 = valSN1;
    }

    public long getValSN2() {
        return this.valSN2;
    }

    public void setValSN2(final long valSN2) {
        this.valSN2 = valSN2;
    }

    public long getValSN3() {
        return this.valSN3;
    }

    public void setValSN3(final long valSN3) {
        this.valSN3 = valSN3;
    }

    public long getId_caratteristicaValSN1() {
        return this.id_caratteristicaValSN1;
    }

    public void setId_caratteristicaValSN1(final long id_caratteristicaValSN1) {
        this.id_caratteristicaValSN1 = id_caratteristicaValSN1;
    }

    public long getId_caratteristicaValSN2() {
        return this.id_caratteristicaValSN2;
    }

    public void setId_caratteristicaValSN2(final long id_caratteristicaValSN2) {
        this.id_caratteristicaValSN2 = id_caratteristicaValSN2;
    }

    public long getId_caratteristicaValSN3() {
        return this.id_caratteristicaValSN3;
    }

    public void setId_caratteristicaValSN3(final long id_caratteristicaValSN3) {
        this.id_caratteristicaValSN3 = id_caratteristicaValSN3;
    }

    @Override
    public String getFileName() {
        return this.fileName == null ? AB_EMPTY_STRING : fileName.trim();
    }

    public String getSearchTxtWeb() {
        return this.searchTxtWeb == null ? AB_EMPTY_STRING : searchTxtWeb.trim();
    }

    public void setSearchTxtWeb(final String searchTxtWeb) {
        this.searchTxtWeb = searchTxtWeb;
    }

   public void setLavaggio(final long newLavaggio) {
        this.lavaggio = newLavaggio;
    }

    public void setCandeggio(final long newCandeggio) {
        this.candeggio = newCandeggio;
    }

    public void setStiratura(final long newStiratura) {
        this.stiratura = newStiratura;
    }

    public void setPulituraSecco(final long newPulituraSecco) {
        this.pulituraSecco = newPulituraSecco;
    }

    public void setAsciugatura(final long newAsciugatura) {
        this.asciugatura = newAsciugatura;
    }

    public void setMassaLineare(final long newMassaLineare) {
        this.massaLineare = newMassaLineare;
    }

    public void setAltezzaMinima(final long newAltezzaMinima) {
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

    public String getCodiceSerieV() {
        return codiceSerieV == null ? AB_EMPTY_STRING : codiceSerieV;
    }

    public void setCodiceSerieV(final String codiceSerieV) {
        this.codiceSerieV = codiceSerieV;
    }

    public String getNomeV() {
        return this.nomeV == null ? AB_EMPTY_STRING : nomeV;
    }

    public void setNomeV(final String nomeV) {
        this.nomeV = nomeV;
    }

    public String getDescrizioneArticolo() {
        return this.descrizioneArticolo == null ? AB_EMPTY_STRING : this.descrizioneArticolo;
    }

    public void setDescrizioneArticolo(final String descrizioneArticolo) {
        this.descrizioneArticolo = descrizioneArticolo;
    }

    public MagFisico getMagFisico() {
        magFisico = (MagFisico) getSecondaryObject(magFisico, MagFisico.class, new Long(getId_magFisico()));
        return magFisico;
    }

    public void setMagFisico(final MagFisico magFisico) {
        this.magFisico = magFisico;
    }
    
    private long flgWebNoVendita = -1;

    public long getFlgWebNoVendita() {
        return this.flgWebNoVendita;
    }

    public void setFlgWebNoVendita(long flgWebNoVendita) {
        this.flgWebNoVendita = flgWebNoVendita;
    }
    
    private java.sql.Date dataMovimento;

    public java.sql.Date getDataMovimento() {
        return this.dataMovimento;
    }

    public void setDataMovimento(java.sql.Date dataMovimento) {
        this.dataMovimento = dataMovimento;
    }
    
    @Override
    public String getDescrizioneCR() {
        // Builds a readable summary of the active filters in a fixed order. Each part is added
        // only when its field differs from its empty or default value. With codice "AB1" and a
        // brand set, the result is "Codice: AB1 - Marca: <brand description> - ".
        final StringBuilder temp = new StringBuilder();

        // Dates in the summary use day/month/year with a four-digit year.
        final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        // The warehouse, type, brand, accessory type and showcase are resolved only when their id
        // is set. A summary with no filters does no lookups.
        if (getId_magFisico()!=0) {
            temp.append("Magazzino: " + getMagFisico().getDescrizione() + " - ");           
        }
        
        if (!getCodice().isEmpty()) {
            temp.append("Codice: " + getCodice() + " - ");
        }

        // A search text of "*" is treated as no search and left out.
        if (!getSearchTxt().isEmpty() && !getSearchTxt().equals("*")) {
            temp.append("Nome Prodotto: " + getSearchTxt() + " - ");
        }

        if (!getCompatibilita().isEmpty()) {
            temp.append("Compatibilita': " + getCompatibilita() + " - ");
        }

        // The range is printed only when flgQta is above 0. With the defaults this reads "Quantità
        // da 1 a 9999 - ".
        if (getFlgQta() > 0) {
            temp.append("Quantità da " + getQtaDa() + " a " + getQtaA() + " - ");
        }

        if (getDataMovimento() != null) {
            temp.append("Fino a data movimento': " + df.format(getDataMovimento()) + " - ");
        }

        if (!getScaffale().isEmpty()) {
            // This part ends with a single space instead of the " - " separator used by the
            // others.
            temp.append("Scaffale: " + getScaffale() + " ");
        }

        if (getId_tipo() != 0) {
            temp.append("Tipo: " + getTipo().getDescrizioneRPdf() + " - ");
        }
        
        if (getId_marca() != 0) {
            temp.append("Marca: " + getMarca().getDescrizione() + " - ");
        }
        
        if (getFlgRiordino() == 1) {
            temp.append("Articoli da riordinare - ");
        }
        
        if (getId_tipoAccessorio() != 0) {
            temp.append("Tipo Accessorio: " + getTipoAccessorio().getDescrizione() + " - ");
            
        }
        
        // The test is above 0 rather than not 0, because id_vetrina starts at -1.
        if (getId_vetrina() > 0) {
            temp.append("Vetrina: " + getVetrina().getDescrizione() + " - ");
        }
        
        if (getFlgStockOfferte() > 0) {
            // The stock/offer code is labelled through Articolo.getStockOfferte.
            temp.append("Stock/Offerte: " + Articolo.getStockOfferte(getFlgStockOfferte()) + " - ");
        }
        
        if (getFlgNascondi() > 0) {
            temp.append("Nascondi: " + getFlgNascondi() + " - ");
        }

        // Every part except the shelf ends with " - ", so a non-empty summary keeps that trailing
        // separator. With no filters set the result is an empty string.
        return new String(temp);
    }
    
    
    private TipoAccessorio tipoAccessorio;
    private Vetrina vetrina;
    public TipoAccessorio getTipoAccessorio() {
        // Loaded and cached like getTipo. setId_tipoAccessorio clears the cache. getDescrizioneCR
        // reads its description only when the id is not 0.
        tipoAccessorio = (TipoAccessorio) getSecondaryObject(tipoAccessorio, TipoAccessorio.class, getId_tipoAccessorio());
        return tipoAccessorio;
    }

    public Vetrina getVetrina() {
        vetrina = (Vetrina) getSecondaryObject(vetrina, Vetrina.class, getId_vetrina());
        return vetrina;
    }

    public void setTipoAccessorio(final TipoAccessorio tipoAccessorio) {
        this.tipoAccessorio = tipoAccessorio;
    }

    public void setVetrina(final Vetrina vetrina) {
        this.vetrina = vetrina;
    }

    private long flgArticoloComponente = -1;

    public long getFlgArticoloComponente() {
        return this.flgArticoloComponente;
    }

    public void setFlgArticoloComponente(final long flgArticoloComponente) {
        this.flgArticoloComponente = flgArticoloComponente;
    }

    public long getFlgOrdinaWww() {
        return this.flgOrdinaWww;
    }

    public ArticoloCR getClone() throws CloneNotSupportedException {
        // Returns the result of clone() cast to this class. The class declares Cloneable, which
        // Object.clone requires so that it does not throw CloneNotSupportedException.
        return (ArticoloCR) clone();
    }

    public void setFlgOrdinaWww(final long flgOrdinaWww) {
        this.flgOrdinaWww = flgOrdinaWww;
    }

    public long getRisoluzioneImmaginiCatalogo() {
        return this.risoluzioneImmaginiCatalogo;
    }

    public void setRisoluzioneImmaginiCatalogo(final long risoluzioneImmaginiCatalogo) {
        this.risoluzioneImmaginiCatalogo = risoluzioneImmaginiCatalogo;
    }

    public String getCarId_listaS() {
        return carId_listaS == null ? AB_EMPTY_STRING : carId_listaS.trim();
    }

    public void setCarId_listaS(final String carId_listaS) {
        this.carId_listaS = carId_listaS;
    }

    public boolean isGoogleTranslatorEnable() {
        // Reads the USE_GOOGLE_TRANSLATOR application parameter through getParm and returns its
        // isTrue() value.
        return getParm("USE_GOOGLE_TRANSLATOR").isTrue();
    }

    private long flgTipoVisualizzazione = 0;

    public long getFlgTipoVisualizzazione() {
        return this.flgTipoVisualizzazione;
    }

    public void setFlgTipoVisualizzazione(final long flgTipoVisualizzazione) {
        this.flgTipoVisualizzazione = flgTipoVisualizzazione;
    }
    
    private long flgNoleggio;

    public long getFlgNoleggio() {
        return this.flgNoleggio;
    }

    public void setFlgNoleggio(final long flgNoleggio) {
        this.flgNoleggio = flgNoleggio;
    }

    public static final String getStockOfferte(final long l_flgStockOfferte) {
        return Articolo.getStockOfferte(l_flgStockOfferte);
    }

    /**
     * Filter fields fed by setCCCRFromtFiltriId. filtri_id is the packed form, and id_marche,
     * flgCondizioni, flgDisponibilita, prezzoDa and prezzoA receive the values unpacked from it.
     */
    private String filtri_id;
    private String id_marche;
    private String flgCondizioni;
    private String flgDisponibilita;
    private double prezzoDa;
    private double prezzoA;
    private long flgKit = -1;
    private double prezzoMax;
    private double prezzoMin;

    private String tag;
    private long flgUsato = -1;

    public String getFiltri_id() {
        return filtri_id == null ? AB_EMPTY_STRING : filtri_id.trim();
    }

    public void setFiltri_id(final String filtri_id) {
        this.filtri_id = filtri_id;
    }

    public String getId_marche() {
        return this.id_marche == null ? AB_EMPTY_STRING : id_marche.trim();
    }

    public void setId_marche(final String id_marche) {
        this.id_marche = id_marche;
    }
    public String getFlgDisponibilita() {
        return this.flgDisponibilita == null ? AB_EMPTY_STRING : flgDisponibilita.trim();
    }

    public void setFlgDisponibilita(final String flgDisponibilita) {
        this.flgDisponibilita = flgDisponibilita;
    }
    
    public String getFlgCondizioni() {
        return this.flgCondizioni == null ? AB_EMPTY_STRING : flgCondizioni.trim();
    }

    public void setFlgCondizioni(final String flgCondizioni) {
        this.flgCondizioni = flgCondizioni;
    }

    public String getPrezzoDaS() {
        // A price of 0 means no bound and gives an empty string. Any other value is cut to its
        // whole part, so 19.99 becomes "19".
        if (getPrezzoDa() == 0) {
            return AB_EMPTY_STRING;
        }
        return String.valueOf((long) getPrezzoDa());
    }

    public void setPrezzoDa(final double prezzoDa) {
        this.prezzoDa = prezzoDa;
    }

    public double getPrezzoA() {
        return this.prezzoA;
    }

    public void setPrezzoA(final double prezzoA) {
        this.prezzoA = prezzoA;
    }

    public String getPrezzoAS() {
        // Works the same way as getPrezzoDaS: 0 gives an empty string, and 250.75 gives "250".
        if (getPrezzoA() == 0) {
            return AB_EMPTY_STRING;
        }
        return String.valueOf((long) getPrezzoA());
    }

    public double getPrezzoDa() {
        return this.prezzoDa;
    }

    public long getFlgKit() {
        return this.flgKit;
    }

    public void setFlgKit(final long flgKit) {
        this.flgKit = flgKit;
    }

    public double getPrezzoMax() {
        return this.prezzoMax;
    }

    public void setPrezzoMax(final double prezzoMax) {
        this.prezzoMax = prezzoMax;
    }

    public double getPrezzoMin() {
        return this.prezzoMin;
    }

    public void setPrezzoMin(final double prezzoMin) {
        this.prezzoMin = prezzoMin;
    }

    public long getPrezzoMaxL() {
        // Rounds the upper price up by cutting to the whole part and adding 1. A maximum of 149.5
        // gives 150, and an exact 150.0 gives 151.
        return (long) getPrezzoMax() + 1;
    }

    public long getPrezzoMinL() {
        // The lower price is only cut to its whole part, so 9.99 gives 9 and the range still
        // contains the original minimum.
        return (long) getPrezzoMin();
    }

    public String getTag() {
        return tag == null ? AB_EMPTY_STRING : tag.trim();
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public long getFlgUsato() {
        return this.flgUsato;
    }

    public void setFlgUsato(final long flgUsato) {
        this.flgUsato = flgUsato;
    }

    public static final String getUsato(final long l_flgUsato) {
        return Articolo.getUsato(l_flgUsato);
    }

    public static final String getReadyForWeb(final long l_flgReadyForWeb) {
        // Labels the web-readiness code: -1 gives a space, 1 "Si", 2 "Si SEO Ko", 0 "NO". Any
        // other value gives "??".
        if (l_flgReadyForWeb == READY_FOR_WEB_ALL) {
            return " ";
        }
        if (l_flgReadyForWeb == READY_FOR_WEB_SI) {
            return "Si";
        }
        if (l_flgReadyForWeb == READY_FOR_WEB_SI_SEO_KO) {
            return "Si SEO Ko";
        }
        if (l_flgReadyForWeb == READY_FOR_WEB_NO) {
            return "NO";
        }
        return "??";
    }

    public String getReadyForWeb() {
        return getReadyForWeb(getFlgReadyForWeb());
    }

    public String getUsato() {
        return getUsato(getFlgUsato());
    }

    private long flgContoVendita = -1;
    private long flgEbay = -1;
    private long flgGoogle = -1;

    public long getFlgContoVendita() {
        return this.flgContoVendita;
    }

    public void setFlgContoVendita(final long flgContoVendita) {
        this.flgContoVendita = flgContoVendita;
    }

    public long getFlgEbay() {
        return this.flgEbay;
    }

    public void setFlgEbay(final long flgEbay) {
        this.flgEbay = flgEbay;
    }

    public long getFlgGoogle() {
        return flgGoogle;
    }

    public void setFlgGoogle(final long flgGoogle) {
        this.flgGoogle = flgGoogle;
    }
    private String codiceEan;
    private String nMatricola;
    private String scaffale;
    private long flgInEsaurimento = -1;
    private long flgRateale0 = -1;

    public String getNMatricola() {
        // Unlike getCodiceEan, the serial number is returned untrimmed.
        return nMatricola == null ? AB_EMPTY_STRING : nMatricola;
    }

    public void setNMatricola(final String matricola) {
        nMatricola = matricola;
    }

    public String getCodiceEan() {
        return this.codiceEan == null ? AB_EMPTY_STRING : codiceEan.trim();
    }

    public void setCodiceEan(final String codiceEan) {
        this.codiceEan = codiceEan;
    }

    public long getFlgRateale0() {
        return this.flgRateale0;
    }

    public void setFlgRateale0(final long flgRateale0) {
        this.flgRateale0 = flgRateale0;
    }

    public String getScaffale() {
        return this.scaffale == null ? AB_EMPTY_STRING : scaffale.trim();
    }

    public void setScaffale(final String scaffale) {
        this.scaffale = scaffale;
    }

    public long getFlgInEsaurimento() {
        return this.flgInEsaurimento;
    }

    public void setFlgInEsaurimento(final long flgInEsaurimento) {
        this.flgInEsaurimento = flgInEsaurimento;
    }

    public String getSearchTxtQuery() {
        // Without web search text there is no query string, so callers get an empty string rather
        // than a bare "?q=".
        if (getSearchTxtWeb().isEmpty()) {
            return AB_EMPTY_STRING;
        }
        try {
            // Encodes the trimmed search text as UTF-8 form data, so "red shoes" becomes
            // "?q=red+shoes". The two-argument URLEncoder.encode declares a checked exception,
            // which is why the try block is needed.
            return "?q=" + URLEncoder.encode(getSearchTxtWeb(), "UTF-8");
        } catch (final Exception e) {
            // If encoding fails, the text goes through DBAdapter.convertStringToHtml instead, and
            // the "?q=" prefix is kept.
            return "?q=" + DBAdapter.convertStringToHtml(getSearchTxtWeb());
        }
    }
    private java.sql.Date dataDocumentoA;
    private java.sql.Date dataDocumentoDa;
    private long flgDisponibilitaWeb = -1;
    private long flgModImportazione = -1;
    private long flgSubito = -1;
    private String tagArticolo;
    private String codicePromozioneA;
    private long id_fornitore;
    private Clifor fornitore;
    private long id_fornitoreUsato;
    private Clifor fornitoreUsato;
    private long flgPercRicaricoEffettivoLike = -1;

    public java.sql.Date getDataDocumentoA() {
        return this.dataDocumentoA;
    }

    public void setDataDocumentoA(final java.sql.Date dataDocumentoA) {
        this.dataDocumentoA = dataDocumentoA;
    }

    public java.sql.Date getDataDocumentoDa() {
        return this.dataDocumentoDa;
    }

    public void setDataDocumentoDa(final java.sql.Date dataDocumentoDa) {
        this.dataDocumentoDa = dataDocumentoDa;
    }

    public double getPercRicaricoEffettivo() {
        return this.percRicaricoEffettivo;
    }

    public void setPercRicaricoEffettivo(final double percRicaricoEffettivo) {
        this.percRicaricoEffettivo = percRicaricoEffettivo;
    }

    public long getFlgPercRicaricoEffettivoLike() {
        return this.flgPercRicaricoEffettivoLike;
    }

    public void setFlgPercRicaricoEffettivoLike(final long flgPercRicaricoEffettivo) {
        this.flgPercRicaricoEffettivoLike = flgPercRicaricoEffettivo;
    }

    /**
     * Lower quantity bound. It starts at 1, while qtaA starts at 9999.
     */
    private long qtaDa = 1;

    public long getFlgDisponibilitaWeb() {
        return this.flgDisponibilitaWeb;
    }

    public void setFlgDisponibilitaWeb(final long flgDisponibilitaWeb) {
        this.flgDisponibilitaWeb = flgDisponibilitaWeb;
    }

    public long getFlgModImportazione() {
        return this.flgModImportazione;
    }

    public void setFlgModImportazione(final long flgModImportazione) {
        this.flgModImportazione = flgModImportazione;
    }

    public long getFlgSubito() {
        return this.flgSubito;
    }

    public void setFlgSubito(final long flgSubito) {
        this.flgSubito = flgSubito;
    }

    public String getTagArticolo() {
        return this.tagArticolo == null ? AB_EMPTY_STRING : tagArticolo.trim();
    }

    public void setTagArticolo(final String tagArticolo) {
        this.tagArticolo = tagArticolo;
    }

    public String getCodicePromozioneA() {
        return this.codicePromozioneA == null ? AB_EMPTY_STRING : codicePromozioneA.trim();
    }

    public void setCodicePromozioneA(final String codicePromozioneA) {
        this.codicePromozioneA = codicePromozioneA;
    }

    public long getId_fornitore() {
        return this.id_fornitore;
    }

    public void setId_fornitore(final long id_fornitore) {
        this.id_fornitore = id_fornitore;
        this.setFornitore(null);
    }

    public Clifor getFornitore() {
        fornitore = (Clifor) getSecondaryObject(fornitore, Clifor.class, getId_fornitore());
        return fornitore;
    }

    public void setFornitore(final Clifor fornitore) {
        this.fornitore = fornitore;
    }

    public static final String getEscludiWeb(final long l_flgEscludiWebArt) {
        // Labels the web-exclusion code: -1 gives "--", 0 "Visibile", 1 "Non Visibile", 2
        // "Sospeso". Anything else gives "??". flgEscludiWeb starts at -1, so a fresh object
        // labels as "--".
        if (l_flgEscludiWebArt == -1) {
            return "--";
        }
        if (l_flgEscludiWebArt == 1) {
            return "Non Visibile";
        }
        if (l_flgEscludiWebArt == 2) {
            return "Sospeso";
        }
        if (l_flgEscludiWebArt == 0) {
            return "Visibile";
        }
        return "??";
    }

    public static final String getPrezzoCompetitivo(final long l_flgPrezzoCompetitivo) {
		// Maps 0 to 3 to their labels through the FLG_PREZZO_COMPETITIVO_ constants. Other values,
		// including the default -1, give an empty string rather than "??".
		if (l_flgPrezzoCompetitivo == FLG_PREZZO_COMPETITIVO_AMZ_0) {
			return "Amazon";
		} else if (l_flgPrezzoCompetitivo == FLG_PREZZO_COMPETITIVO_SITO_1) {
			return "Sito";
		} else if (l_flgPrezzoCompetitivo == FLG_PREZZO_COMPETITIVO_NESSUNO_2) {
			return "Nessuno";
		} else if (l_flgPrezzoCompetitivo == FLG_PREZZO_COMPETITIVO_NON_RILEVATO_3) {
			return "Non Rilevato";
		}
		return "";
	}

    public final String getPrezzoCompetitivo() {
        return getPrezzoCompetitivo(getFlgPrezzoCompetitivo());
	}

    public static final String getAmzFeaturedPriceData(long l_flgAmzFeaturedPriceData) {
        // Only 0 and 1 have labels. Any other code gives an empty string.
        if (l_flgAmzFeaturedPriceData == 0) {
            return "Tutti";
        } else if (l_flgAmzFeaturedPriceData == 1) {
            return "data < oggi";
        }
        return "";
    }

    public final String getAmzFeaturedPriceData() {
        return getAmzFeaturedPriceData(getFlgAmzFeaturedPriceData());
        }

    public static final String getPriceTypeAmz(final long l_flgPriceTypeAmz) {
        return Articolo.getPriceTypeAmz(l_flgPriceTypeAmz);
        }

    public final String getPriceTypeAmz() {
        // Calls Articolo directly rather than the static helper above, which delegates to the same
        // Articolo method, so both give the same label.
        return Articolo.getPriceTypeAmz(getFlgPriceTypeAmz());
        }

    public static final String getOfferta(final long l_flgOfferta) {
        // Tests each FLG_OFFERTA_ code in turn. Any negative code, including the default -1, gives
        // an empty string, while an unknown non-negative code such as 2 gives "??".
        if (l_flgOfferta == FLG_OFFERTA_FORNITORE_VALIDA) {
            return "Off. Fornitore Attiva";
        }
        if (l_flgOfferta == FLG_OFFERTA_INTERNA_VALIDA) {
            return "Off. Interna Attiva";
        }
        if (l_flgOfferta == FLG_OFFERTA_SENZA_NESSUNA) {
            return "Off. Scaduta o senza offerta";
        }
        if (l_flgOfferta == FLG_OFFERTA_SENZA_INTERNA) {
            return "Off. Interna Scaduta/Senza o solo Off. Forn.";
        }
        if (l_flgOfferta == FLG_OFFERTA_NON_VALIDA) {
            return "Off. Scaduta";
        }
        if (l_flgOfferta == FLG_OFFERTA_INTERNA_NON_VALIDA) {
            return "Off. Interna Scaduta";
        }
        if (l_flgOfferta == FLG_OFFERTA_FORNITORE_NON_VALIDA) {
            return "Off. Fornitore Scaduta";
        }
        if (l_flgOfferta == FLG_OFFERTA_VALIDA) {
            return "Off. Attiva";
        }
        if (l_flgOfferta < 0) {
            return AB_EMPTY_STRING;
        }
        return "??";
    }

    public String getOfferta() {
        return getOfferta(getFlgOfferta());
    }

    private String fileNameGoogle;
    private String googleFeedFileName;
    private ArticoloVariante articoloVarianteKit;
    private long id_articoloVarianteKit;
    private ArticoloTaglia articoloTaglia;
    private long id_articoloTaglia;
    private ArticoloVariante articoloVariante;
    private long id_articoloVariante;
    private long id_taglia;
    private Taglia taglia;
    private String descrizione;
    private long flgReadyForWeb = -1;
    /**
     * Defaults to the country code of Locale.ITALY, which is "IT". getLangReadyForWeb falls back
     * to the same value when the field is null.
     */
    private String langReadyForWeb = Locale.ITALY.getCountry();
    private String lastItems;
    private long countImpressionA;
    private long countImportNonTrovatoA;

    /** rappresenta un articolo escluso, mai valorizzato nel DB */
    private long id_articoloEscluso;
	private long id_statoUsato;
	private StatoUsato statoUsato;
	private java.sql.Date dataCreazioneA;
	private Clifor fornitoreCostoNuovo;
	private long id_fornitoreCostoNuovo;
	private java.sql.Date dataDocumentoUsatoA;
	private long flgOfferta  = -1;
	private String categoriaImport;
	private long flgAmazon = -1;
	private long flgTrovaprezzi = -1;
	private String fileNameTrovaprezzi;
	private String fileNameIdealo;
	private long flgIdealo = -1;
	private long countImportNonTrovatoDa;

    public String getFileNameGoogle() {
        return this.fileNameGoogle == null ? AB_EMPTY_STRING : fileNameGoogle.trim();
    }

    public void setFileNameGoogle(final String fileNameGoogle) {
        this.fileNameGoogle = fileNameGoogle;
    }

    public String getGoogleFeedFileName() {
        return this.googleFeedFileName == null ? AB_EMPTY_STRING : googleFeedFileName.trim();
    }

    public void setGoogleFeedFileName(final String googleFeedFileName) {
        this.googleFeedFileName = googleFeedFileName;
    }

    public String getCCPageTitle(final String lang, final int page) {
        // Builds the listing page title in this order: type text, brand, brands from id_marche,
        // search text, a stock/rental prefix, the business name, and the page number. With a type
        // whose SEO description is "Printers", one brand "B", flgStockOfferte 1 and page 3, the
        // result is "Offerte - Printers B  | <business SEO name> | <translated pagina> 3".
        final StringBuilder title = new StringBuilder();
        if (getId_tipo() != 0) {
            // The type's SEO description is preferred. The full description is used only when the
            // SEO text for that language is empty.
            if (!getTipo().getDescrizioneSeo(lang).isEmpty()) {
                title.append(getTipo().getDescrizioneSeo(lang));
            } else {
                title.append(getTipo().getDescrizioneCompleta(lang));
            }
            title.append(" ");
            if (getId_marca() > 0) {
                title.append(getMarca().getDescrizione());
                title.append(" ");
            }
        } else if (getId_marca() > 0) {
            title.append(getMarca().getCCSeoTitle(lang));
            title.append(" ");
        }
        if (!getId_marche().isEmpty()) {
            final StringTokenizer st = new StringTokenizer(getId_marche(), ",");
            final Marca marca = new Marca(getApFull());
            // A single brand in id_marche with no type gets its SEO title. In every other case,
            // each id is parsed and looked up, and only ids that resolve to a brand with an id
            // above 0 add their plain description. One Marca instance is reused for every lookup.
            if (getId_tipo() == 0 && st.countToken() == 1) {
                final long token = Long.parseLong(st.nextToken());
                marca.findByPrimaryKey(token);
                title.append(marca.getCCSeoTitle(lang));
                title.append(" ");
            } else {
                while (st.hasMoreTokens()) {
                    final long token = Long.parseLong(st.nextToken());
                    marca.findByPrimaryKey(token);
                    if (marca.getId_marca() > 0) {
                        title.append(marca.getDescrizione());
                        title.append(" ");
                    }
                }
            }
        }
        if (!getSearchTxtWeb().isEmpty()) {
            title.append(getSearchTxtWeb());
            title.append(" ");
        }
        // Only one prefix is applied. Rental wins over stock/offer codes, and flgStockOfferte 1,
        // 4, 3 and 2 add their own prefix. The "novità" text is written with an HTML entity.
        // Prefixes are inserted at position 0 after the body has been built.
        if (getFlgNoleggio() > 0) {
            title.insert(0, "Noleggio - ");
        } else if (getFlgStockOfferte() == 1) {
            title.insert(0, "Offerte - ");
        } else if (getFlgStockOfferte() == 4) { // novità
            title.insert(0, "Novit&agrave; - ");
        } else if (getFlgStockOfferte() == 3) { // usato
            title.insert(0, "Usato - ");
        } else if (getFlgStockOfferte() == 2) { // stock
            title.insert(0, "Stock - ");
        }
        // The business name from Attivita.getDefaultInstance always follows the body, so even an
        // empty criteria object yields " | " plus that name.
        title.append(" | ");
        title.append(Attivita.getDefaultInstance(getApFull()).getNomeAttivitaSeo());
        // Page 1 and lower add nothing. Higher pages add the translated PAGINA key, looked up
        // through translate on the object returned by getMarca.
        if (page > 1) {
            title.append(" | ");
            title.append(getMarca().translate(PAGINA, lang));
            title.append(" ");
            title.append(page);
        }

        return new String(title);
    }

    public String getCCPageDescription(final String lang, final int page) {
        // Collects the brand text, page text, search text and availability text separately. It
        // then either fills a type template that contains "#" or appends the pieces to the type's
        // meta description.
        final StringBuilder sbMarche = new StringBuilder();
        if (!getId_marche().isEmpty()) {
            final StringTokenizer st = new StringTokenizer(getId_marche(), ",");
            final Marca marca = new Marca(getApFull());
            // This uses the same single-brand rule as getCCPageTitle, but the single brand
            // contributes its web meta description, and each piece starts with a space.
            if (getId_tipo() == 0 && st.countToken() == 1) {
                final long token = Long.parseLong(st.nextToken());
                marca.findByPrimaryKey(token);
                sbMarche.append(" ");
                sbMarche.append(marca.getCCMetaDescriptionWeb(lang));
            } else {
                while (st.hasMoreTokens()) {
                    final long token = Long.parseLong(st.nextToken());
                    marca.findByPrimaryKey(token);
                    if (marca.getId_marca() > 0) {
                        sbMarche.append(" ");
                        sbMarche.append(marca.getDescrizione());
                    }
                }
            }
        }
        if (getId_marca() != 0) {
            sbMarche.append(" ");
            sbMarche.append(getMarca().getDescrizione());
        }
        final StringBuilder sbPage = new StringBuilder();
        if (page > 1) {
            sbPage.append(" ");
            sbPage.append(getMarca().translate(PAGINA, lang));
            sbPage.append(" ");
            sbPage.append(page);
        }
        final StringBuilder sbRicerca = new StringBuilder();
        // This part is added when search text, a brand id or a brand list is present. With a brand
        // but no search text it is just a single space.
        if (!getSearchTxtWeb().isEmpty() || (getId_marca() != 0) || (!getId_marche().isEmpty())) {
            sbRicerca.append(" ");
            sbRicerca.append(getSearchTxtWeb());
        }
        final StringBuilder sbDisponibile = new StringBuilder();
        if (getFlgDisponibile() == 1) {
            sbDisponibile.append(" ");
            // The word "disponibili" is translated through getTipoSel, whether or not a selected
            // type is set.
            sbDisponibile.append(getTipoSel().translate("disponibili", lang));
        }

        String result;
        // Without a type the base text is empty, so the "#" template branch below can only be
        // reached when id_tipo is set.
        if (getId_tipo() == 0) {
            result = AB_EMPTY_STRING;
        } else {
            if (!getTipo().getMetaDesc(lang).isEmpty()) {
                result = getTipo().getMetaDesc(lang);
            } else {
                result = getTipo().getDescrizioneCompletaHypen(lang);
            }
        }

        // For the template case, parmSize is the total length of the pieces about to be inserted.
        // It is passed with 150 to Articolo.getCCSeoMinimalTemplate. With "Printers" (8), brand "
        // B" (2) and search " " (1), parmSize is 11.
        if (result.indexOf("#") >= 0) {
            final long parmSize = getTipo().getDescrizione().length() + sbMarche.length() + sbRicerca.length() + sbPage.length()
                    + sbDisponibile.length();
            result = Articolo.getCCSeoMinimalTemplate(result, 150, parmSize);
            // Every "#" is replaced by the type description followed by the brand text. Search,
            // availability and page text are then appended, and this branch returns without the
            // duplicate-removal call used below.
            StringBuilder sbResult = new StringBuilder(result.replace("#", getTipo().getDescrizione() + sbMarche.toString()));
            if (sbRicerca.length() > 0) {
                sbResult.append(sbRicerca.toString());
            }
            if (sbDisponibile.length() > 0) {
                sbResult.append(sbDisponibile.toString());
            }
            if (sbPage.length() > 0) {
                sbResult.append(sbPage.toString());
            }
            return new String(sbResult);
        }

        // Example without a template: meta description "Printers", brand "B", no search text, page
        // 2 gives "Printers B " followed by " ", then " <translated pagina> 2", before the final
        // clean-up.
        StringBuilder sbResult = new StringBuilder(result);
        if (sbMarche.length() > 0) {
            sbResult.append(sbMarche.toString());
            sbResult.append(" ");
        }
        if (sbRicerca.length() > 0) {
            // Without a base text, the translated "ricerca per" from getArticolo is placed in
            // front of the search part.
            if (sbResult.length() == 0) {
                sbResult.append(getArticolo().translate("ricerca per", lang));
            }
            sbResult.append(sbRicerca.toString());
        }

        if (sbDisponibile.length() > 0) {
            sbResult.append(sbDisponibile.toString());
        }
        if (sbPage.length() > 0) {
            sbResult.append(sbPage.toString());
        }

        // The assembled text goes through DBAdapter.eliminaDoppioniInStringa before it is
        // returned.
        String resultS = DBAdapter.eliminaDoppioniInStringa(sbResult.toString());

        return resultS;
    }

    public String getCCPageKeyword(String lang) {
        // Builds a comma-separated keyword list: the type's keywords (or its keyword form of the
        // description), then the single brand, then every brand in id_marche that resolves to an
        // id above 0. The type is read even when id_tipo is 0.
        final StringBuilder desc = new StringBuilder();
        if (!getTipo().getKeyword(lang).isEmpty()) {
            desc.append(getTipo().getKeyword(lang));
        } else {
            desc.append(getTipo().getDescrizioneCompletaKeyword(lang));
        }
        if (getId_marca() > 0) {
            desc.append(", ");
            desc.append(getMarca().getDescrizione());
        }
        if (!getId_marche().isEmpty()) {
            final StringTokenizer st = new StringTokenizer(getId_marche(), ",");
            final Marca marca = new Marca(getApFull());
            while (st.hasMoreTokens()) {
                final long token = Long.parseLong(st.nextToken());
                marca.findByPrimaryKey(token);
                if (marca.getId_marca() > 0) {
                    desc.append(", ");
                    desc.append(marca.getDescrizione());
                }
            }
        }
        return new String(desc);
    }

    public ArticoloVariante getArticoloVarianteKit() {
        // Loaded and cached like the other related objects. setId_articoloVarianteKit clears the
        // cache so the next call loads the new variant.
        articoloVarianteKit = (ArticoloVariante) getSecondaryObject(articoloVarianteKit, ArticoloVariante.class, getId_articoloVarianteKit());
        return this.articoloVarianteKit;
    }

    public long getId_articoloVarianteKit() {
        return this.id_articoloVarianteKit;
    }

    public void setArticoloVarianteKit(final ArticoloVariante articoloVarianteKit) {
        this.articoloVarianteKit = articoloVarianteKit;
    }

    public void setId_articoloVarianteKit(final long id_articoloVarianteKit) {
        this.id_articoloVarianteKit = id_articoloVarianteKit;
        this.setArticoloVarianteKit(null);
    }

    public ArticoloTaglia getArticoloTaglia() {
        articoloTaglia = (ArticoloTaglia) getSecondaryObject(articoloTaglia, ArticoloTaglia.class, getId_articoloTaglia());
        return this.articoloTaglia;
    }

    public long getId_articoloTaglia() {
        return this.id_articoloTaglia;
    }

    public void setArticoloTaglia(final ArticoloTaglia articoloTaglia) {
        this.articoloTaglia = articoloTaglia;
    }

    public void setId_articoloTaglia(final long id_articoloTaglia) {
        this.id_articoloTaglia = id_articoloTaglia;
        this.setArticoloTaglia(null);
    }

    public ArticoloVariante getArticoloVariante() {
        articoloVariante = (ArticoloVariante) getSecondaryObject(articoloVariante, ArticoloVariante.class, getId_articoloVariante());
        return this.articoloVariante;
    }

    public long getId_articoloVariante() {
        return this.id_articoloVariante;
    }

    public void setArticoloVariante(final ArticoloVariante newArticoloVariante) {
        this.articoloVariante = newArticoloVariante;
    }

    public void setId_articoloVariante(final long id_articoloVariante) {
        this.id_articoloVariante = id_articoloVariante;
        this.setArticoloVariante(null);
    }

    public Articolo getArticolo() {
        articolo = (Articolo) getSecondaryObject(articolo, Articolo.class, getId_articolo());
        return this.articolo;
    }

    public void setArticolo(final Articolo articolo) {
        this.articolo = articolo;
    }

    public long getId_taglia() {
        return this.id_taglia;
    }

    public Taglia getTaglia() {
        taglia = (Taglia) getSecondaryObject(taglia, Taglia.class, getId_taglia());
        return this.taglia;
    }

    public void setId_taglia(final long id_taglia) {
        this.id_taglia = id_taglia;
        this.setTaglia(null);
    }

    public void setTaglia(final Taglia taglia) {
        this.taglia = taglia;
    }

    public String getSitemapFilename() {
        // A null or empty name falls back to "sitemapArticoli". Any other name is returned
        // trimmed.
        return this.sitemapFilename != null && !sitemapFilename.isEmpty() ? sitemapFilename.trim() : "sitemapArticoli";
    }

    public void setSitemapFilename(final String sitemapFilename) {
        this.sitemapFilename = sitemapFilename;
    }

    public java.sql.Date getDataCreazioneDa() {
        return this.dataCreazioneDa;
    }

    public void setDataCreazioneDa(final java.sql.Date dataCreazioneDa) {
        this.dataCreazioneDa = dataCreazioneDa;
    }

    public java.sql.Date getDataUpdateDa() {
        return this.dataUpdateDa;
    }

    public void setDataUpdateDa(final java.sql.Date dataUpdateDa) {
        this.dataUpdateDa = dataUpdateDa;
    }

    public long getFlgReadyForWeb() {
        return this.flgReadyForWeb;
    }

    public void setFlgReadyForWeb(final long newFlgReadyForWeb) {
        this.flgReadyForWeb = newFlgReadyForWeb;
    }

    public String getLangReadyForWeb() {
        return this.langReadyForWeb == null ? Locale.ITALY.getCountry() : langReadyForWeb.trim();
    }

    public void setLangReadyForWeb(final String langReadyForWeb) {
        this.langReadyForWeb = langReadyForWeb;
    }

    public String getLastItems() {
        return this.lastItems == null ? AB_EMPTY_STRING : lastItems.trim();
    }

    public void setLastItems(final String lastItems) {
        this.lastItems = lastItems;
    }

    public long getCountImportNonTrovatoDa() {
        return this.countImportNonTrovatoDa;
    }

    public void setCountImportNonTrovatoDa(final long countImportNonTrovatoDa) {
        this.countImportNonTrovatoDa = countImportNonTrovatoDa;
    }

    public long getCountImportNonTrovatoA() {
        return this.countImportNonTrovatoA;
    }

    public void setCountImportNonTrovatoA(final long countImportNonTrovatoA) {
        this.countImportNonTrovatoA = countImportNonTrovatoA;
    }

    private long flgEbayPubblicato = -1;

    public long getFlgEbayPubblicato() {
        return this.flgEbayPubblicato;
    }

    public void setFlgEbayPubblicato(final long flgEbayPubblicato) {
        this.flgEbayPubblicato = flgEbayPubblicato;
    }

    public long getId_articoloEscluso() {
        return id_articoloEscluso;
    }

    public void setId_articoloEscluso(long id_articoloEscluso) {
        this.id_articoloEscluso = id_articoloEscluso;
    }

    public long getId_fornitoreUsato() {
        return id_fornitoreUsato;
    }

    public void setId_fornitoreUsato(final long id_fornitoreUsato) {
        this.id_fornitoreUsato = id_fornitoreUsato;
        this.setFornitoreUsato(null);
    }

    public Clifor getFornitoreUsato() {
        fornitoreUsato = (Clifor) getSecondaryObject(fornitoreUsato, Clifor.class, getId_fornitoreUsato());
        return fornitoreUsato;
    }

    public void setFornitoreUsato(final Clifor fornitoreUsato) {
        this.fornitoreUsato = fornitoreUsato;
    }

    public String getWwwAddressParm() {
        // Returns the text value of the P_WWW_ADDRESS application parameter, read through getParm.
        return getParm("P_WWW_ADDRESS").getTesto();
    }

    public long getId_statoUsato() {
        return id_statoUsato;
    }

	public StatoUsato getStatoUsato() {
        // Passes a boxed id like getMarca, but stores the result back into the field like getTipo.
        statoUsato = (StatoUsato) getSecondaryObject(statoUsato, StatoUsato.class, new Long(getId_statoUsato()));
        return statoUsato;
    }

	public void setId_statoUsato(final long id_statoUsato) {
        this.id_statoUsato = id_statoUsato;
        this.setStatoUsato(null);
    }

	public void setStatoUsato(final StatoUsato statoUsato) {
        this.statoUsato = statoUsato;
    }

	public java.sql.Date getDataCreazioneA() {
        return this.dataCreazioneA;
    }

	public void setDataCreazioneA(final java.sql.Date dataCreazioneA) {
        this.dataCreazioneA = dataCreazioneA;
    }

	public Clifor getFornitoreCostoNuovo() {
		fornitoreCostoNuovo = (Clifor) getSecondaryObject(fornitoreCostoNuovo, Clifor.class, getId_fornitoreCostoNuovo());
        return fornitoreCostoNuovo;
    }

	public long getId_fornitoreCostoNuovo() {
        return id_fornitoreCostoNuovo;
    }

	public void setFornitoreCostoNuovo(final Clifor fornCostoNuovo) {
		this.fornitoreCostoNuovo = fornCostoNuovo;
    }

	public void setId_fornitoreCostoNuovo(final long id_fornitoreCostoNuovo) {
        this.id_fornitoreCostoNuovo = id_fornitoreCostoNuovo;
        this.setFornitoreCostoNuovo(null);
    }

    public String getTipoReport() {
        // Labels the report type inherited through get/setFlgTipoReport, using Articolo's table of
        // labels.
        return Articolo.getTipoReport(getFlgTipoReport());
    }

    public java.sql.Date getDataDocumentoUsatoA() {
        return dataDocumentoUsatoA;
    }

    public void setDataDocumentoUsatoA(java.sql.Date dataDocumentoUsatoA) {
        this.dataDocumentoUsatoA = dataDocumentoUsatoA;
    }

    public static String getTipoReport(final long l_flgTipoReport) {
        return Articolo.getTipoReport(l_flgTipoReport);
    }

    public long getFlgOfferta() {
		return flgOfferta;
    }

	public void setFlgOfferta(long flgOfferta) {
		this.flgOfferta = flgOfferta;
    }

	public String getCategoriaImport() {
		return this.categoriaImport == null ? AB_EMPTY_STRING : categoriaImport.trim();
    }

	public void setCategoriaImport(String categoriaImport) {
		this.categoriaImport = categoriaImport;
    }

	public long getFlgAmazon() {
		return flgAmazon;
    }

	public void setFlgAmazon(long flgAmazon) {
		this.flgAmazon = flgAmazon;
    }

    public static final String getDisponibilitaWeb(final long l_flgDisponibilita) {
        return Articolo.getDisponibilitaWeb(l_flgDisponibilita);
    }

    public final String getOrderBy() {
        return getOrderBy(getFlgOrderBy());
    }

    public long getFlgControlloCostoAggArt() {
        return flgControlloCostoAggArt;
    }

    public void setFlgControlloCostoAggArt(long flgControlloCostoAggArt) {
        this.flgControlloCostoAggArt = flgControlloCostoAggArt;
    }

	public long getFlgTrovaprezzi() {
		return flgTrovaprezzi;
	}

	public void setFlgTrovaprezzi(long flgTrovaprezzi) {
		this.flgTrovaprezzi = flgTrovaprezzi;
	}

	public String getFileNameTrovaprezzi() {
		// A null or empty name falls back to "trovaprezzi-f3.xml". getFileNameIdealo below uses
		// the same rule with "idealo-f3.xml".
		return this.fileNameTrovaprezzi != null && !fileNameTrovaprezzi.isEmpty() ? fileNameTrovaprezzi.trim()
		        : "trovaprezzi-f3.xml";
	}

	public void setFileNameTrovaprezzi(String fileNameTrovaprezzi) {
		this.fileNameTrovaprezzi = fileNameTrovaprezzi;
	}
	
	public String getFileNameIdealo() {
        return this.fileNameIdealo != null && !fileNameIdealo.isEmpty() ? fileNameIdealo.trim()
                : "idealo-f3.xml";
    }

    public void setFileNameIdealo(String fileNameIdealo) {
        this.fileNameIdealo = fileNameIdealo;
    }

    public long getFlgIdealo() {
        return flgIdealo;
    }

    public void setFlgIdealo(long flgIdealo) {
        this.flgIdealo = flgIdealo;
    }

    public long getFlgTipoSchedaArticoloWww() {
        return this.flgTipoSchedaArticoloWww;
    }

    public void setFlgTipoSchedaArticoloWww(long flgTipoSchedaArticoloWww) {
        this.flgTipoSchedaArticoloWww = flgTipoSchedaArticoloWww;
    }

    public long getCountImpressionA() {
        return countImpressionA;
    }

    public void setCountImpressionA(long countImpressionA) {
        this.countImpressionA = countImpressionA;
    }

    private long countImpressionDa;

    public long getCountImpressionDa() {
        return countImpressionDa;
    }

    public void setCountImpressionDa(long countImpressionDa) {
        this.countImpressionDa = countImpressionDa;
    }

    private long flgSitemapType = 0;

    public long getFlgSitemapType() {
        return flgSitemapType;
    }

    public void setFlgSitemapType(long flgSitemapType) {
        this.flgSitemapType = flgSitemapType;
    }

    private long flgIcecatAuto = -1;

    public long getFlgIcecatAuto() {
        return flgIcecatAuto;
    }

    public void setFlgIcecatAuto(long flgIcecatAuto) {
        this.flgIcecatAuto = flgIcecatAuto;
    }

    public String getCCTagH1Web(final String lang) {
        // Builds the H1 text from search text, selected type, brands and availability, each piece
        // preceded by a space. Search "ink", no selected type, id_marche "5" and flgDisponibile 1
        // give " <translated cerca per> ink <brand H1> <translated disponibili>".
        final StringBuilder temp = new StringBuilder();
        if (!getSearchTxtWeb().isEmpty()) {
            temp.append(" ");
            temp.append(getTipoSel().translate("cerca per", lang));
            temp.append(" ");
            temp.append(getSearchTxtWeb());
        }
        if (getId_tipoSel() > 0) {
            temp.append(" ");
            temp.append(getTipoSel().getTagH1Web(lang));
        }
        if (!getId_marche().isEmpty()) {
            final StringTokenizer st = new StringTokenizer(getId_marche(), ",");
            final Marca marca = new Marca(getApFull());
            // A single brand with no selected type uses the brand's own H1 text. Otherwise each
            // brand id that resolves is added by its plain description.
            if (getId_tipoSel() == 0 && st.countToken() == 1) {
                final long token = Long.parseLong(st.nextToken());
                marca.findByPrimaryKey(token);
                temp.append(" ");
                temp.append(marca.getCCTagH1(lang));
            } else {
                while (st.hasMoreTokens()) {
                    final long token = Long.parseLong(st.nextToken());
                    marca.findByPrimaryKey(token);
                    if (marca.getId_marca() > 0) {
                        temp.append(" ");
                        temp.append(marca.getDescrizione());
                    }
                }
            }
        }
        if (getFlgDisponibile() == 1) {
            temp.append(" ");
            temp.append(getTipoSel().translate("disponibili", lang));
        }
        return new String(temp);
    }

    public String getCCTagH2Web(final String lang) {
        // A selected type above 0 gives its H2. Otherwise only a single brand, with id_tipoSel
        // exactly 0, gives the brand's H2. Several brands, or a negative id_tipoSel, yield an
        // empty string.
        final StringBuilder temp = new StringBuilder();
        if (getId_tipoSel() > 0) {
            temp.append(" ");
            temp.append(getTipoSel().getTagH2(lang));
        } else if (!getId_marche().isEmpty()) {
            final StringTokenizer st = new StringTokenizer(getId_marche(), ",");
            final Marca marca = new Marca(getApFull());
            if (getId_tipoSel() == 0 && st.countToken() == 1) {
                final long token = Long.parseLong(st.nextToken());
                marca.findByPrimaryKey(token);
                temp.append(" ");
                temp.append(marca.getCCTagH2(lang));
        }
        }
        return new String(temp);
    }

    public void setDescrizione(final String newDescrizione) {
        this.descrizione = newDescrizione;
    }

    private long countGgNoImportDa;
    private String countGgNoImportDaA;
    private long countGgNoImportA;

    /**
     * @return the range of days without import as "da,a", "0,0" when not set
     */
    public String getCountGgNoImportDaA() {
        return countGgNoImportDaA == null ? "0,0" : countGgNoImportDaA.trim();
    }

    public void setCountGgNoImportDaA(final String l_countGgNoImportDaA) {
        // Null resets the text to "0,0" and both bounds to 0.
        if (l_countGgNoImportDaA == null) {
            countGgNoImportDaA = "0,0";
            setCountGgNoImportDa(0);
            setCountGgNoImportA(0);
        } else {
            // The tokens are not trimmed, and StringUtils.isNumeric accepts only digits. So " 20"
            // or "-5" counts as non-numeric and sets that bound to 0. A digit string too long for
            // a long still passes the check and then throws NumberFormatException in parseLong.
            final StringTokenizer st = new StringTokenizer(l_countGgNoImportDaA, ",");
            if (st.hasMoreTokens()) {
                final String l_da = st.nextToken();
                if (StringUtils.isNumeric(l_da)) {
                    setCountGgNoImportDa(Long.parseLong(l_da));
                } else {
                    setCountGgNoImportDa(0);
                }
        }
            // With only one token, for example "7", the upper bound keeps its previous value.
            if (st.hasMoreTokens()) {
                final String l_a = st.nextToken();
                if (StringUtils.isNumeric(l_a)) {
                    setCountGgNoImportA(Long.parseLong(l_a));
                } else {
                    setCountGgNoImportA(0);
        }
    }
            // The stored text is rebuilt from the parsed bounds rather than kept as given. "10,x"
            // is stored as "10,0", and "7" with a previous upper bound of 3 is stored as "7,3".
            countGgNoImportDaA = getCountGgNoImportDa() + "," + getCountGgNoImportA();
        }
        
    }

    public long getCountGgNoImportDa() {
        return countGgNoImportDa;
    }

    public void setCountGgNoImportDa(long countGgNoImportDa) {
        this.countGgNoImportDa = countGgNoImportDa;
    }

    public long getCountGgNoImportA() {
        return countGgNoImportA;
    }

    public void setCountGgNoImportA(long countGgNoImportA) {
        this.countGgNoImportA = countGgNoImportA;
    }
    
    private String fileNameMs;

    public String getFileNameMs() {
        return this.fileNameMs == null ? AB_EMPTY_STRING : fileNameMs.trim();
    }

    public void setFileNameMs(String fileNameMs) {
        this.fileNameMs = fileNameMs;
    }

    /**
     * Raw code read by getPriceTypeAmz. It starts at -1 until set.
     */
    public long getFlgPriceTypeAmz() {
        return flgPriceTypeAmz;
    }

    public void setFlgPriceTypeAmz(long flgPriceTypeAmz) {
        this.flgPriceTypeAmz = flgPriceTypeAmz;
    }

    public long getFlgAmzWarn() {
        return flgAmzWarn;
    }

    public void setFlgAmzWarn(long flgAmzWarn) {
        this.flgAmzWarn = flgAmzWarn;
    }

    /**
     * The code labelled by getAmzFeaturedPriceData. It starts at -1, which gives an empty label.
     */
    public long getFlgAmzFeaturedPriceData() {
        return flgAmzFeaturedPriceData;
    }

    public void setFlgAmzFeaturedPriceData(long flgAmzFeaturedPrice) {
        this.flgAmzFeaturedPriceData = flgAmzFeaturedPrice;
    }

    /**
     * The code labelled by getPrezzoCompetitivo. It starts at -1, which gives an empty label.
     */
    public long getFlgPrezzoCompetitivo() {
        return flgPrezzoCompetitivo;
    }

    public void setFlgPrezzoCompetitivo(final long flgPrezzoCompetitivo) {
        this.flgPrezzoCompetitivo = flgPrezzoCompetitivo;
	}

    /**
     * Starts at -1 like the other Amazon flags. No label helper for it appears in this class.
     */
    public long getFlgAsinAmzNull() {
        return flgAsinAmzNull;
}

    public void setFlgAsinAmzNull(final long flgAsinAmzNull) {
        this.flgAsinAmzNull = flgAsinAmzNull;
}
}
