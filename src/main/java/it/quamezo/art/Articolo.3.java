package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Iva;
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.SimboliLavaggio;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Hashtable;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

    /**
     * One JVM-wide running flag per background job, shared by every instance. They are volatile so
     * a flag changed by a worker thread is seen by request threads.
     */
    public static volatile boolean threadCreaSitemaps = false;
    public static volatile boolean threadAllineaArticoloEbay = false;
    public static volatile boolean threadAllineaArticoloAmz = false;
    public static volatile boolean threadUpdateOfferAmz = false;
    public static volatile boolean threadPostItemOfferAmz = false;
    public static volatile boolean threadCancellazione = false;
    public volatile static boolean threadIcecatAuto = false;

    /**
     * Availability levels in increasing order: in arrival, scarce, high.
     */
    public static final int DISPO_LEVEL_IN_ARRIVO = 0;
    public static final int DISPO_LEVEL_SCARSA = 1;
    public static final int DISPO_LEVEL_ALTA = 2;

    private long flgRC;
    private long lavaggio;
    private long candeggio;
    private long stiratura;
    private long pulituraSecco;
    private long asciugatura;
    private long massaLineare;
    private long altezzaMinima;
    private SimboliLavaggio simboliLavaggio;

    private long id_articoloTaglia;
    private long flgNoListinoArt;
    private long countImportNonTrovato;
    private Date dataUltimoImport;
    private long flgTipoMagazzino;

    private double quantitaW;
    private long flgArticoloComponente;

    private ListinoArticolo listinoArticoloBase;
    private boolean quantitaDataCalcolate = false;
    private double quantitaEffettiva;
    private String nome;

    private long flgDispo;
    private long id_tipo2;
    private Tipo tipo2;
    private String caratteristicheListeId;

    private String googleFeedFileName;
    private String readyForWeb;
    private String notaArticolo;
    private String codiceEan;
    private Date dataUltimoCosto;

    private String descrizioneGoogle;

    private long flgEbay = 0;

    private long flgGoogle;
    private long flgSubito;
    private long flgNoleggio;
    private long flgUsato;

    private String nMatricola;

    private double percRicarico;
    private double percRicaricoEffettivo;
    private double prezzoIvatoBarrato;

    private double prezzoNoleggio;
    private long flgSuperGaranzia;
    private double prezzoNettoBarrato;

    private double costoRivalutazione;
    private long flgStatoImport;
    private double costoNetto;
    private double costoNettoDb;
    private double costoManodopera;
    private double costoStiro;
    private double costoSpeseFisse;
    private double costoAccessori;

    private double totCostoConfezione = -1;

    private long flgKit;
    private long flgKitArt;

    private long flgRateale0;
    private long flgB2b;
    private long flgB2bArt;

    private long id_statoUsato;
    private StatoUsato statoUsato;

    private String ebayItemId;

    private Listino listinoBase;

    private PrezzoArticolo prezzoArticolo;
    private PrezzoArticolo prezzoArticoloIva;

    private long flgPreventivoWwwArt;
    private long percCostoSpedizione;
    private String categoriaImport;

    private ArticoloVariante articoloVarianteBase;
    private Hashtable caratteristicheHT;

    private String seriale;

    private String codiceProduttore;

    private String codiciAlternativi;

    private Date dataFineVld;

    private Date dataScadenzaOfferta;
    private Date dataScadenzaOffertaFornitore;

    private String descrizioneCommerciale_it;

    private String altreCompatibilita;

    private String codiciMagazzino;

    private long flgWebNoVendita;
    private long flgAggiornaDati;

    private long flgFuoriListino;

    private long flgNascondi;

    private boolean flgNextPrev = false;
    private long flgStato;
    private long flgStockOfferte;
    private long flgUdm;

    private long id_articolo;

    private long id_fornitoreCostoNuovo;

    private Clifor fornitoreCostoNuovo;

    private long id_confezionistaDefault;

    private long id_articoloNext;
    private long id_articoloPrev;
    private long id_articoloVarianteBaseNext;
    private long id_articoloVarianteBasePrev;

    private long id_iva;

    private long id_marca;

    private long id_tipo;
    private long id_tipoTaglia;

    private Iva iva;

    private Marca marca;

    private long mesigar;

    private long ordine;

    private String pathAllegatoOld;

    private double percSconto;

    private double pesoKg;
    private long prenotatiArt;
    private double abbuonoPrezzoPubblico;
    private double prezzoVendor;
    private double qtaRiordino;
    private double ricaricoBase;

    private double streetPrice;

    private Tipo tipo;

    private ArticoloTaglia articoloTaglia;
    private TipoTaglia tipoTaglia;

    private long volumeCm3;
    private double volumeM3;

    private long id_tabellaTaglia;
    private TabellaTaglia tabellaTaglia;

    private long id_articoloVariante;

    private long flgSerialiMassivi = 0;

    private String codice;

    private long flgUsaVarianti;
    private ArticoloVariante articoloVariante;

    private long flgStampaEtichette;

    private double prezzoPubblicoIvaOrd;
    private Date dataCambiamentoPrezzo;

    private double prezzoRivNuovo;

    private long flgUsaVariantiArt;

    private double ricaricoBaseNew;

    private long flgNoListino = 0;

    private String compatibilita;

    private double quantita;

    private long flgStampaAccessori;
    private double costoRivalutazioneConIva;
    private long flgNegativo = 0;
    private double quantitaData;
    private boolean quantitaCalcolate;
    private double quantitaInArrivo;
    private double quantitaImpegnata;
    private double qtaRiordinoNuovo;
    private String caratteristiche;
    private long sitemapPriority = 80;
    private long id_caratteristica;

    private long flgEscludiWeb = 0;
    private long flgAggGiacenza = 0;
    private double costoNuovo;

    private long id_tipoAccessorio;
    private TipoAccessorio tipoAccessorio;
    private long flgEscludiWebArt;

    private long id_vetrina;
    private Vetrina vetrina;

    private double prezzoOfferta;
    private String quantitaMagazzinoMovimentoHtml;
    private String idTipoSearch;
    private String scaffale;

    private long flgContoVendita;

    private Date dataAggiornamento;
    private String descrizioneSearch;
    private long tipoOrdineSearch;
    private String tipoDescrizioneSearch;
    private double quantitaDB;
    private long flgModImportazione;
    private long flgDisponibilitaWeb;
    private String tagArticolo;

    private String codicePromozioneA;
    private double costoPrecedente;
    private double imponibilePrecedente;
    private String descrizioneCaratteristiche;
    private long flgGoogleDB;
    private long flgRichiediQuotazione;
    private ArticoloVariante articoloVarianteKit;
    private long id_articoloVarianteKit;
    private String keywords;

    private String ebayOfferId;
    private long qtaEbay = 2;
    private long qtaMaxAcquistoWww;
    private long id_listinoEbay;
    private Listino listinoEbay;
    private double prezzoSuEbayIva;
    private long qtaSuEbay;
    private double prezzoSuAmzIva;
    private long qtaSuAmz;
    private String productTypeAmz;
    private long id_listinoAmazon;
    private Listino listinoAmazon;
    private long qtaAmz;

    private long flgAmazon;
    private long flgAmzWarn;
    private String asinAmz;
    private long flgPriceTypeAmz;
    private String descAmz;

    private long impression;
    private Timestamp tmstLastImpression;
    private long id_articoloTagliaKit;
    private double tariffaAmazon;
    private long flgControlloCostoAggArt;

    private long flgTipoSchedaArticoloWww;

    private String nomeSeo;
    private String erroriSeo;

    private Date dataChiamataIcecat;

    private long hashCodeCurrent;
    private long hashCodeIndexNow;
    private Clifor confezionistaDefault;

    class ThreadAllineaAmz extends Thread {

        private ApplParmFull apFull;
        private ArticoloCR CR;
        private final String TAG_THREAD_MSG = "ALLINEA AMAZON ";

        public ThreadAllineaAmz(ApplParmFull new_apFull, ArticoloCR new_CR) {
            this.apFull = new_apFull;
            this.CR = new_CR;
            if (isLocalhost()) {
            }
            // starts only if no other alignment thread is running
            if (!isThreadAllineaArticoloAmz()) {
                // The flag is set before start() so that a second constructor call sees it and
                // creates no second running job. If it is already set, the object is built but
                // never started.
                threadAllineaArticoloAmz = true;
                start();
            }
        }

        @Override
        public void run() {

            boolean debug = false;
            Timer timer = new Timer();
            timer.start();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
            StringBuilder err = new StringBuilder();
            ResParm rp = new ResParm(true);
            Articolo articolo = new Articolo(apFull);
            boolean isLocale = articolo.isLocalhost();
            // Mutates the criteria object passed by the caller, restricting the search to articles
            // flagged for Amazon.
            CR.setFlgAmazon(1);
            Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
            Vectumerator<Articolo> vecRes = new Vectumerator();
            int i = 0, changed = 0;
            int daAggiornare = 0;
            while (vec.hasMoreElements()) {
                Articolo row = (Articolo) vec.nextElement();
                i++;
                StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,"articolo " + i + " su " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
                // Only articles whose Amazon price or quantity differ from the expected values are
                // counted, noted and returned in the result list.
                if (!row.isAmazonPrezzoQtaAllineati()) {
                    if (debug) {
                        System.out.println("AllineAmz: articolo codice " + row.getCodice() + " " + row.getNome());
                    }
                    daAggiornare = daAggiornare + 1;
                    // The note reads "old price->new price<br/>q old qty->new qty", followed by
                    // the outcome of the update.
                    StringBuilder beanNote = new StringBuilder(getNf().format(row.getPrezzoSuAmzIva()));
                    beanNote.append("->");
                    beanNote.append(getNf().format(row.getPrezzoArticoloAmazonIvaExport("it", 1)));
                    beanNote.append("<br/>");
                    beanNote.append("q ");
                    beanNote.append(getNf0().format(row.getQtaSuAmz()));
                    beanNote.append("->");
                    beanNote.append(getNf0().format(row.getQtaAmzDaInviare()));
                    // On localhost nothing is sent to Amazon. The row is still listed, with a
                    // "Locale!" note, so the report can be checked without touching live offers.
                    if (!isLocale) {

                        rp = row.amzUpdateOffer();
                        if (rp.getStatus()) {
                            changed = changed + 1;
                            beanNote.append("\nupdated");
                        } else {
                            beanNote.append("\nErr.: ");
                            beanNote.append(rp.getMsg());
                            // Errors are collected across all rows and shown in the final status
                            // message, so one failure does not stop the loop.
                            err.append(row.getCodice() + " " + row.getNome() + ": " + rp.getMsg());
                        }
                    } else {
                        beanNote.append("\nLocale! ");
                    }
                    row.setBeanNotes(beanNote.toString());
                    vecRes.add(row);
                }

            }
            timer.stop();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
            System.out.println("###### THREAD ALLINEA AMZ CONCLUSO #####");
            System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
            System.out.println("Tot record: " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
            System.out.println(err.toString());
            System.out.println("############################################");
            StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
            msg.append("\n");
            msg.append("Tot record: ");
            msg.append(vec.getTotNumberOfRecords());
            msg.append(": ");
            msg.append(changed);
            msg.append(" aggiornati su ");
            msg.append(daAggiornare);
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. Invio email risultato in corso..... ");
            sendAmzUpdateResultByEmail(apFull, "Amz Allinea", vecRes, msg.toString());
            try {
                // Keeps the final status message visible for ten seconds before it is deleted. The
                // running flag is cleared only after this pause, so a new alignment cannot start
                // during it.
                sleep(10000);
            } catch (Exception e) {
            }
            StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
            // Cleared only here, at the very end of run, so the flag stays true for the whole job,
            // including the e-mail and the pause.
            threadAllineaArticoloAmz = false;
            // rp holds only the result of the last offer update attempted, or the initial success
            // value if none was sent.
            System.out.println(rp.getMsg());
        }
    }

    public Articolo() {
    }

    public Articolo(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public long getFlgRichiediQuotazione() {
        return flgRichiediQuotazione;
    }

    public void setFlgRichiediQuotazione(long flgRichiediQuotazione) {
        this.flgRichiediQuotazione = flgRichiediQuotazione;
    }

    public ResParm addAccessorio(Accessorio row) {
        Accessorio bean = new Accessorio(getApFull());

        if (row.getId_accessorio() != 0) {

            bean.findByPrimaryKey(row.getId_accessorio());
        } else {

            bean.findById_articoloId_associato(row.getId_articolo(), row.getId_articoloAssociato());
        }

        // When the link already exists, by id or by the article pair, the row takes its state and
        // id, so save updates it instead of inserting a duplicate.
        if (bean.getDBState() == 1) {

            row.setDBState(bean.getDBState());
            row.setId_accessorio(bean.getId_accessorio());
        }

        ResParm rp = row.save();

        if (rp.getStatus()) {

            // After a successful save, compatibility is recomputed for each side whose id is set.
            // An id of 0 on either side is skipped.
            if (row.getId_articolo() > 0) {

                rp.append(row.getArticolo().aggiornaCompatibilita());
            }
            if (row.getId_articoloAssociato() > 0) {

                rp.append(row.getArticoloAssociato().aggiornaCompatibilita());
            }
        }

        return rp;
    }

    public ResParm addKit(Kit row) {
        Kit bean = new Kit(getApFull());

        if (row.getId_kit() != 0) {

            bean.findByPrimaryKey(row.getId_kit());
        } else {

            bean.findById_articoloPrimarioId_articoloSecondario(row.getId_articolo(), row.getId_articoloSecondario());
        }

        // Same upsert rule as for accessories: an existing kit, found by id or by the
        // primary/secondary pair, is updated rather than duplicated.
        if (bean.getDBState() == 1) {

            row.setDBState(bean.getDBState());
            row.setId_kit(bean.getId_kit());
        }

        ResParm rp = row.save();

        return rp;
    }

    public ResParm addAllegato(AllegatoArticolo row) {
        AllegatoArticolo bean = new AllegatoArticolo(getApFull());
        bean.findByArticoloNomeFile(row.getId_articolo(), row.getNomeFile());

        // A file name may appear only once per article. A duplicate is rejected before anything is
        // written.
        if (bean.getDBState() == 1) {
            return new ResParm(false, "Nome File Duplicato");
        }

        // Forced to the new state, so this method always inserts and never overwrites an existing
        // attachment row.
        row.setDBState(0);
        ResParm rp = row.save();

        return rp;
    }

    public ResParm addCaratteristica(CaratteristicaArticolo ab) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        it.quamezo.art.CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(ab.getId_articolo(), ab.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        if (bean != null) {
            // The row takes the state of the lookup on (article, characteristic), so an existing
            // pair is updated and a missing one inserted.
            ab.setDBState(bean.getDBState());
        } else {
            ab.setDBState(0);
        }

        ResParm rp = ab.save();

        if (rp.getStatus()) {

            // Only after a successful save is the article's characteristic data refreshed.
            rp.append(aggiornaCaratteristiche());
        }
        return rp;
    }

    private void addCaratteristicaInit(Caratteristica ca) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        it.quamezo.art.CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(getId_articolo(), ca.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        // Only missing characteristics are created, empty. Rows that already exist keep their
        // values.
        if (bean.getDBState() == 0) {

            bean.setId_articolo(getId_articolo());
            bean.setId_caratteristica(ca.getId_caratteristica());
            bean.save();
        }
    }

    private void addCaratteristicaFull(CaratteristicaArticolo ca) {

        CaratteristicaArticolo bean = new CaratteristicaArticolo(getApFull());
        CaratteristicaArticoloKey caK = new CaratteristicaArticoloKey(getId_articolo(), ca.getId_caratteristica());
        bean.findByPrimaryKey(caK);

        // Values are copied only for characteristics this article does not have yet. Existing
        // values are never overwritten by the source article.
        if (bean.getDBState() == 0) {

            bean.setId_articolo(getId_articolo());
            bean.setId_caratteristica(ca.getId_caratteristica());
            bean.setValD(ca.getValD());
            bean.setValDouble(ca.getValDouble());
            bean.setValI(ca.getValI());
            bean.setValS(ca.getValS());
            bean.setValSN(ca.getValSN());
            bean.setId_lista(ca.getId_lista());
            bean.save();
        }
    }

    public ResParm addFornitore(ArticoloFornitore ab) {

        ResParm rp = new ResParm(true);
        ArticoloFornitore bean = new ArticoloFornitore(getApFull());
        bean.findByPrimaryKey(ab.getId_articoloFornitore());
        if (bean != null) {
            ab.setDBState(bean.getDBState());
        } else {
            ab.setDBState(0);
        }

        // When the supplier is marked as habitual, the habitual flag for this article is cleared
        // first. The save then runs after it, and its result is appended to that call's result.
        if (ab.getFlgAbituale() == 1) {

            rp = ab.deleteFlgAbitualeArticolo(ab.getId_articolo());
        }

        rp.append(ab.save());

        return rp;
    }

    public void aggiornaRicarichi(ArticoloCR CR) {
    }

    private void calcolaIdNextPrev(ArticoloCR CR) {

        long l_id_articolo = 0;

        // Overwrites order, current code and sort field on the caller's criteria object. The same
        // object is then reused for the descending pass.
        CR.setFlgOrderType("asc");
        CR.setCurrentCodice(getCodice());
        CR.setFlgOrderBy(0L);
        Vectumerator vec = findByCR(CR, 1, 5);

        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            // The current article may appear in the result, so it is skipped. If no other row is
            // found, the id stays 0.
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articolo = row.getId_articolo();
                break;
            }
        }
        setId_articoloNext(l_id_articolo);


        l_id_articolo = 0;
        CR.setFlgOrderType("desc");
        vec = findByCR(CR, 1, 5);
        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articolo = row.getId_articolo();
                break;
            }
        }

        setId_articoloPrev(l_id_articolo);
        // Marks next/prev as already computed for this instance.
        setFlgNextPrev(true);
    }

    private void calcolaIdVarianteNextPrev(ArticoloCR CR) {

        long l_id_articoloVarianteBase = 0;

        CR.setFlgOrderType("asc");
        CR.setCurrentCodice(getCodice());
        CR.setFlgOrderBy(0L);
        // Unlike the plain next/prev lookup, hidden articles are excluded. The filter stays set on
        // the caller's criteria afterwards.
        CR.setFlgNascondi(0);
        Vectumerator vec = findByCR(CR, 1, 5);

        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                // Stores the base variant id of the neighbouring article, not the article id.
                l_id_articoloVarianteBase = row.getArticoloVarianteBase().getId_articoloVariante();
                break;
            }
        }
        setId_articoloVarianteBaseNext(l_id_articoloVarianteBase);


        l_id_articoloVarianteBase = 0;
        CR.setFlgOrderType("desc");
        vec = findByCR(CR, 1, 5);
        while (vec.hasMoreElements()) {
            Articolo row = (Articolo) vec.nextElement();
            if (row.getId_articolo() != getId_articolo()) {
                l_id_articoloVarianteBase = row.getArticoloVarianteBase().getId_articoloVariante();
                break;
            }
        }

        setId_articoloVarianteBasePrev(l_id_articoloVarianteBase);
        setFlgNextPrev(true);
    }

    private long calcolaOrdine() {

        try {
            String s_sqlFind = "select max(ordine) as _max from ARTICOLO WHERE id_articolo!=" + getId_articolo();
            PreparedStatement ps = getConn().prepareStatement(s_sqlFind);
            // Rounds up to the next multiple of ten above the current maximum, leaving gaps for
            // manual inserts. Max 37 gives 38, then 40; max 39 gives 40, then 50, so an exact
            // multiple jumps a whole decade. The article itself is excluded so re-saving it does
            // not push it up.
            long res = (long) getMax(ps, true) + 1;
            long decine = res / 10;
            return (decine + 1) * 10;
        } catch (Exception e) {

            handleDebug(e);
            // Any failure yields 0 rather than an exception, so callers get order 0 instead of an
            // error.
            return 0;
        }
    }

    public void caricaCaratteristiche() {
        // Creates an empty characteristic row for each characteristic linked to the article's
        // type, skipping those already present.
        Vectumerator vec = new Caratteristica(getApFull()).findCaratteristicheByTipo(getId_tipo(), 0, 0);
        while (vec.hasMoreElements()) {

            addCaratteristicaInit((Caratteristica) vec.nextElement());
        }
    }

    public void caricaCaratteristicheDaArticoloSource(long l_id_articoloSource) {
        Articolo articoloSource = new Articolo(getApFull());
        articoloSource.findByPrimaryKey(l_id_articoloSource);
        // Characteristics are read from the source article and copied onto this one without
        // replacing any this article already has.
        Vectumerator<CaratteristicaArticolo> vec = articoloSource.getCaratteristicheArticolo();
        while (vec.hasMoreElements()) {
            CaratteristicaArticolo ca = vec.nextElement();
            addCaratteristicaFull(ca);
        }
    }

    public ResParm delAccessorio(Accessorio row) {
        Accessorio bean = new Accessorio(getApFull());
        bean.findByPrimaryKey(row.getId_accessorio());
        Accessorio bean2 = new Accessorio(getApFull());
        // A second copy of the link is read before the delete. Its article ids are then used to
        // refresh compatibility on both sides once the row is gone.
        bean2.findByPrimaryKey(bean.getId_accessorio());
        ResParm rp = bean.delete();

        if (rp.getStatus()) {
            if (bean2.getId_articolo() > 0) {
                rp.append(bean2.getArticolo().aggiornaCompatibilita());
            }
            if (bean2.getId_articoloAssociato() > 0) {
                rp.append(bean2.getArticoloAssociato().aggiornaCompatibilita());
            }
        }
        return rp;
    }

    public ResParm delKit(Kit row) {
        Kit bean = new Kit(getApFull());
        bean.findByPrimaryKey(row.getId_kit());
        Accessorio bean2 = new Accessorio(getApFull());
        bean2.findByPrimaryKey(bean.getId_kit());
        ResParm rp = bean.delete();

        return rp;
    }

    public ResParm delAllegato(AllegatoArticolo row) {
        AllegatoArticolo bean = new AllegatoArticolo(getApFull());
        bean.findByPrimaryKey(row.getId_allegatoArticolo());
        return bean.delete();
    }

    public ResParm delArticoloVariante(ArticoloVariante ab) {

        ArticoloVariante bean = new ArticoloVariante(getApFull());
        bean.findByPrimaryKey(ab.getId_articoloVariante());

        return bean.delete();
    }
}
