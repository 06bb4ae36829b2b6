/*
 * Holds a brand record from the MARCA table and provides finders, index rebuilding, image naming,
 * search links and per-language SEO text. Finders build a WHERE clause with WcString, prepare it
 * on the inherited connection and load rows through findRows or findFirstRecord, returning an
 * empty result on SQL errors. A background indexing run first writes, for each brand, the
 * colon-wrapped ids of the types its web articles use (indiciTipo). For a full run it then inverts
 * those lists into each Tipo's id_marche, and finally recomputes every brand's comma-wrapped tag
 * from article counts. A static flag lets only one indexing run start at a time, and progress is
 * reported through StatusMsg under one tag.
 */
package it.quamezo.art;

import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Brand bean with image support; its String getters turn null into "" and trim, so callers compare
 * against "" rather than null.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class Marca extends _ArtAdapter implements Serializable, AddImgInterface {
    // Primary key; aggiornaIndiciTipo does nothing for values of 0 or less, and the id is also
    // embedded in image file names and search links.
    private long id_marca;
    // Comma-wrapped list of alternative names, for example ",HP,HEWLETT PACKARD,", normalized by
    // prepareSave and matched element by element in findByDescrizioneImport.
    private String descrizioniImport;
    private String articoliTrattati;
    private String link;
    // Stored with a leading and trailing ':' (for example ":3:7:") so a lookup for ":3:" cannot
    // match ":13:".
    private String indiciTipo; // id dei tipi presenti, separati da ':'
    // Read through getTag, which wraps the value in commas so findMarchePresentiByTipoTag can
    // match ",TAG," as a whole item.
    private String tag; // multiplo, separato da virgole
    private String descrizione; // restituita sempre in maiuscolo
    private String tagOfferta;
    // In findByCR a value of 0 also matches NULL rows, and a negative criterion applies no filter.
    private long flgIcecatAuto;
    private long flgIncludiMainSitemap;

    private String nomeSeo;

    /////////////////// THREAD INDICIZZAZIONE MARCHE ////////////////
    class ThreadIndicizzoMarche extends Thread {
        /**
         * A value of 0 or less makes run reindex every brand instead of one.
         */
        private long id_marca;

        /**
         * The thread starts itself only if no indexing run is active; otherwise the object is
         * built but never started, and no error is raised.
         */
        public ThreadIndicizzoMarche(long l_id_marca) {
            this.id_marca = l_id_marca;
            // Checking and setting the flag under one lock on Marca.class keeps two constructors
            // from both seeing false and starting two runs.
            synchronized (Marca.class) {
                if (!Marca.this.isThreadAttivo()) {
                    Marca.threadindicizzoMarche = true;
                    this.start();
                }
            }
        }

        /**
         * Order matters: brand type indexes are written first, the type-to-brand index is rebuilt
         * from them only after a fully successful full pass, and tags are recomputed last for all
         * brands whatever the earlier status.
         */
        @Override
        public void run() {
            try {
            boolean debug = false;
            final String TAG_THREAD_MSG = "INDICIZZAZIONE MARCHE ";
            Timer timer = new Timer();
            timer.start();
            ResParm rp = new ResParm(true);
            // Works on a fresh bean that shares the enclosing instance's application parameters,
            // not on the enclosing Marca itself.
            Marca bean = new Marca(getApFull());
            if (this.id_marca > 0) { // aggiorno solo x una marca
                bean.findByPrimaryKey(this.id_marca);
                // The single-brand path does not run aggiornaIndiciMarcheSuTipo, so Tipo.id_marche
                // lists are refreshed only by a full run.
                rp = bean.aggiornaIndiciTipo(TAG_THREAD_MSG);
            } else { // aggiorno tutte le marche
                rp = bean.aggiornaIndiciTipoAll(TAG_THREAD_MSG);
                if (rp.getStatus()) {
                    rp = bean.aggiornaIndiciMarcheSuTipo(TAG_THREAD_MSG);
                }

            }

            // Runs over every brand even when only one brand was reindexed, and its message is
            // appended to the earlier result.
            rp.append(bean.aggiornaTagAll(TAG_THREAD_MSG));
            timer.stop();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, " FINE " + rp.getMsg() + " " + timer.getDurataHourMin());
            // Keeps the final summary visible for about ten seconds before the status entry is
            // deleted; an interruption only shortens the wait.
            try {
                sleep(10000);
            } catch (Exception e) {
            }
            StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
            } finally {
                // Cleared in finally so that an exception, such as a non-numeric index token, does
                // not block later starts.
                Marca.threadindicizzoMarche = false;
            }

        }
    }

    // Shared by all instances; true from the moment a run is started until its run method ends.
    public static volatile boolean threadindicizzoMarche = false;

    public Marca(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }
// Constructor for findByPrimaryKey. 

    public Marca() {
    }

    public void setId_marca(long newId_marca) {
        id_marca = newId_marca;
    }

    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

    public long getId_marca() {
        return id_marca;
    }

    // Used as the fallback for the search link name, the SEO title, the meta description, the H1
    // text and an empty descrizioniImport.
    public String getDescrizione() {
        return (descrizione == null) ? "" : descrizione.toUpperCase().trim();
    }

    // Empty override, so deleting a brand removes no dependent rows through this class.
    @Override
    protected void deleteCascade() {

    }

    // Each non-empty text criterion adds a prefix LIKE, and all conditions are ANDed, so
    // descrizioneS and descrizione both apply when both are set; results are ordered by name and
    // paged.
    public Vectumerator<Marca> findByCR(MarcaCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from MARCA AS A";
        String s_Sql_Order = " order by A.descrizione";
        WcString wc = new WcString();

        if (!CR.getDescrizioneS().isEmpty()) {
            wc.addWc("A.descrizione like'" + prepareInputMySqlString(CR.getDescrizioneS(), false) + "%'");
        }
        if (!CR.getDescrizione().isEmpty()) {
            wc.addWc("A.descrizione like'" + prepareInputMySqlString(CR.getDescrizione(), false) + "%'");
        }
        if (!CR.getTag().isEmpty()) {
            wc.addWc("A.tag like'" + prepareInputMySqlString(CR.getTag(), false) + "%'");
        }
        if (!CR.getTagOfferta().isEmpty()) {
            wc.addWc("A.tagOfferta like'" + prepareInputMySqlString(CR.getTagOfferta(), false) + "%'");
        }
        // Example: a criterion of 0 matches rows with 0 or NULL, 2 matches exactly 2, and -1 adds
        // no condition.
        if (CR.getFlgIcecatAuto() == 0) {
            wc.addWc("(A.flgIcecatAuto =0 or A.flgIcecatAuto is null)"); //NON IMPOSTATE
        } else if (CR.getFlgIcecatAuto() > 0) {
            wc.addWc("A.flgIcecatAuto=" + CR.getFlgIcecatAuto());
        }

        if (CR.getFlgIncludiMainSitemap() == 0) {
            wc.addWc("(A.flgIncludiMainSitemap =0 or A.flgIncludiMainSitemap is null)"); //NON IMPOSTATE
        } else if (CR.getFlgIncludiMainSitemap() > 0) {
            wc.addWc("A.flgIncludiMainSitemap=" + CR.getFlgIncludiMainSitemap());
        }

        // Letter groups become string range bounds in which '%' is an ordinary character rather
        // than a wildcard; "SZ" has no upper bound, and any other value, empty included, adds no
        // range.
        String l_letteraIniziale = CR.getLetteraIniziale();
        if (l_letteraIniziale.equals("AF")) {
            wc.addWc("A.descrizione >= 'A%'");
            wc.addWc("A.descrizione <= 'G%'");
        } else if (l_letteraIniziale.equals("GM")) {
            wc.addWc("A.descrizione >= 'G%'");
            wc.addWc("A.descrizione <= 'N%'");
        } else if (l_letteraIniziale.equals("NR")) {
            wc.addWc("A.descrizione >= 'N%'");
            wc.addWc("A.descrizione <= 'S%'");
        } else if (l_letteraIniziale.equals("SZ")) {
            wc.addWc("A.descrizione >= 'S%'");
        }
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            // On an SQL error the failure is passed to handleDebug and the method falls through to
            // the shared empty result.
            handleDebug(e);
        }

        return AB_EMPTY_VECTUMERATOR;
    }

    // Loads the first brand whose name starts with l_desc into this bean; with no ORDER BY, which
    // of several prefix matches (such as "CANON" and "CANTON" for "CAN") wins is left to the
    // database.
    public void findByDescrizione(String l_desc) {
        String s_Sql_Find = "select A.* from MARCA AS A";
        String s_Sql_Order = "";
        String wc = "";
        wc = buildWc(wc, "A.descrizione like'" + prepareInputMySqlString(l_desc, false) + "%'");
        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    // The inner join with ARTICOLO keeps only brands that have at least one article, and DISTINCT
    // collapses the duplicates that the join produces.
    public Vectumerator<Marca> findMarchePresentiByTipoTag(long l_id_tipo, String l_tag) {
        String s_Sql_Find = "select distinct A.* from MARCA as A inner join ARTICOLO as B on A.id_marca=B.id_marca";
        String s_Sql_Order = " order by A.descrizione ";
        WcString wc = new WcString();

        if (l_id_tipo > 0) {
            // A type id of 0 or less requires only that the brand has been indexed at all.
            wc.addWc("A.indiciTipo like '%:" + l_id_tipo + ":%'");
        } else {
            wc.addWc("A.indiciTipo is not null");
        }
        if ((l_tag != null) && (!l_tag.isEmpty())) {
            // Example: tag "STOCK" matches a stored ",OFFERTA,STOCK,".
            wc.addWc("A.tag like '%," + prepareInputMySqlString(l_tag, false) + ",%'");
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getArticoliTrattati() {
        return (articoliTrattati == null) ? "" : articoliTrattati.trim();
    }

    public void setArticoliTrattati(String articoliTrattati) {
        this.articoliTrattati = articoliTrattati;
    }

    public String getLink() {
        return (link == null) ? "" : link.trim();
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIndiciTipo() {
        return (indiciTipo == null) ? "" : indiciTipo.trim();
    }

    public void setIndiciTipo(String indiciTipo) {
        this.indiciTipo = indiciTipo;
    }

    // Reindexes brands one by one and stops at the first failed save, returning that result;
    // otherwise it returns the last brand's result.
    public ResParm aggiornaIndiciTipoAll(final String TAG_THREAD_MSG) {
        Vectumerator<Marca> vec = findAll();
        ResParm rp = new ResParm();
        while (vec.hasMoreElements()) {
            Marca row = vec.nextElement();

            rp = row.aggiornaIndiciTipo(TAG_THREAD_MSG);
            if (rp.getStatus() == false) {
                break;
            }
        }
        return rp;
    }

    // Rebuilds each brand's tag from up to five article counts: offer, stock, used and new
    // (flgStockOfferte 1 to 4) and rental (flgNoleggio 20). Only web-visible, non-hidden articles
    // count, and the loop stops at the first failed save.
    public ResParm aggiornaTagAll(final String TAG_THREAD_MSG) {
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiorna Tag Marche....");
        String SEP = ",";
        int num = 0, numTot = 0;
        String newTag;
        Vectumerator<Marca> vec = findAll();
        numTot = vec.getTotNumberOfRecords();
        ResParm rp = new ResParm();

        // One Articolo and one criteria object are reused for every brand, which is why brand and
        // flag fields are set again at the top of each iteration.
        Articolo art = new Articolo(getApFull());
        ArticoloCR CRArt = new ArticoloCR();
        CRArt.setFlgEscludiWeb(0);
        CRArt.setFlgNascondi(0);

        while (vec.hasMoreElements()) {
            Marca row = vec.nextElement();
            newTag = "";
            num++;
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiorna Tag Marche: " + num + "/" + numTot + " " + row.getDescrizione());
            //OFFERTA
            CRArt.setId_marca(row.getId_marca());
            // Reset because the rental check of the previous brand left the value at 20, which
            // would otherwise narrow the next offer count.
            CRArt.setFlgNoleggio(0);
            CRArt.setFlgStockOfferte(1);
            // Page 1 with one row is enough, since only the total record count is read.
            Vectumerator<Articolo> vecArt = art.findByCR(CRArt, 1, 1);
            
            if (vecArt.getTotNumberOfRecords()>0){
                newTag += SEP + "OFFERTA";
            }            
            //STOCK
            CRArt.setFlgStockOfferte(2);
            vecArt = art.findByCR(CRArt, 1, 1);
            if (vecArt.getTotNumberOfRecords()>0){
                newTag += SEP + "STOCK";
            }
            //USATO
            CRArt.setFlgStockOfferte(3);
            vecArt = art.findByCR(CRArt, 1, 1);
            if (vecArt.getTotNumberOfRecords()>0){
                newTag += SEP + "USATO";
            }

            //NOVITA
            CRArt.setFlgStockOfferte(4);
            vecArt = art.findByCR(CRArt, 1, 1);
            if (vecArt.getTotNumberOfRecords()>0){
                newTag += SEP + "NOVITA";
            }

            //NOLEGGIO
            CRArt.setFlgStockOfferte(0);
            CRArt.setFlgNoleggio(20);
            vecArt = art.findByCR(CRArt, 1, 1);
            if (vecArt.getTotNumberOfRecords()>0){
                newTag += SEP + "NOLEGGIO";
            }

            // The tag is replaced, not merged: a category with no articles drops out. A brand with
            // offers and rentals gets ",OFFERTA,NOLEGGIO".
            row.setTag(newTag);
            rp = row.save();

            if (rp.getStatus() == false) {
                break;
            }
        }

        return rp;

    }

    //INDICIZZAZIONE MARCHE
    public ResParm aggiornaIndiciTipo(final String TAG_THREAD_MSG) {
        ResParm rp = new ResParm();
      
        if (getId_marca() > 0) {
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, getDescrizione());
            String DELIM = ":";

            Vectumerator<Tipo> vec = new Tipo(getApFull()).findTipiArticoliWebByMarca(this.getId_marca());
            HashSet<String> hsIDT = new HashSet<>();

            while (vec.hasMoreElements()) {
                Tipo row = vec.nextElement();
                // Any empty token is skipped, so leading and trailing delimiters in the indici
                // value add nothing.
                StringTokenizer st = new StringTokenizer(row.getIndici(), DELIM);
                while (st.hasMoreTokens()) {
                    String currentId = st.nextToken();
                    if ((!currentId.isEmpty()) && (!hsIDT.contains(currentId))) {
                        hsIDT.add(currentId);
                    }
                }
            }

            vec = new Tipo(getApFull()).findTipiAggiuntiviArticoliWebByMarca(this.getId_marca());
            while (vec.hasMoreElements()) {
                Tipo row = vec.nextElement();
                StringTokenizer st = new StringTokenizer(row.getIndici(), DELIM);
                while (st.hasMoreTokens()) {
                    String currentId = st.nextToken();
                    if ((!currentId.isEmpty()) && (!hsIDT.contains(currentId))) {
                        hsIDT.add(currentId);
                    }
                }
            }

            Iterator<String> iteHsIDT = hsIDT.iterator();
            StringBuilder sb = new StringBuilder();
            // The leading ':' is added only when the set is non-empty, so a brand with no types
            // gets "" rather than ":".
            if (iteHsIDT.hasNext()) {
                sb.append(DELIM);
            }
            while (iteHsIDT.hasNext()) {
                sb.append(iteHsIDT.next());
                sb.append(DELIM);
            }
            this.setIndiciTipo(sb.toString());
            rp = this.save();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, getDescrizione() + " " + this.getIndiciTipo() + " " + rp.getMsg());

            return rp;
        }

        return rp;
    }

    //INDICIZZAZIONE MARCHE  nei TIPI
    public ResParm aggiornaIndiciMarcheSuTipo(final String TAG_THREAD_MSG) {
        ResParm rp = new ResParm();
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INIZIO INDICIZZAZIONE MARCHE SUI TIPI...");
        Vectumerator<Marca> vec = this.findAll();
        HashMap<Long, String> hmTipo = new HashMap<Long, String>();
        // Types that list brands start empty, so one that no brand reaches any more loses its list.
        Vectumerator<Tipo> vecTipo = new Tipo(getApFull()).findAll();
        while (vecTipo.hasMoreElements()) {
            Tipo rowTipo = vecTipo.nextElement();
            if (!rowTipo.getId_marche().isEmpty()) {
                hmTipo.put(rowTipo.getId_tipo(), "");
            }
        }
        StringBuilder sbErr = new StringBuilder();
        while (vec.hasMoreElements()) {
            Marca row = vec.nextElement();
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INDICIZZAZIONE MARCHE SUI TIPI..." + row.getDescrizione());
            if (!row.getIndiciTipo().isEmpty()) {
                StringTokenizer st = new StringTokenizer(row.getIndiciTipo(), ":");
                while (st.hasMoreTokens()) {
                    String currentToken = st.nextToken();
                    if (!currentToken.isEmpty()) {
                        // A non-numeric token throws NumberFormatException here, which this method
                        // does not catch.
                        long currentId_tipo = Long.parseLong(currentToken);
                        if (currentId_tipo > 0) {
                            String id_marche;
                            if (hmTipo.containsKey(currentId_tipo)) {
                                id_marche = hmTipo.get(currentId_tipo);
                            } else {
                                id_marche = "";
                            }
                            // The check uses ':'-delimited ids, so brand 4 is still added when the
                            // list already holds ":14:".
                            if (!id_marche.contains(":" + row.getId_marca() + ":")) {
                                if (id_marche.isEmpty()) {
                                    // An empty list becomes, for example, ":4:", and later ids are
                                    // appended with a trailing ':'.
                                    id_marche = ":" + id_marche + row.getId_marca() + ":";
                                } else {
                                    id_marche = id_marche + row.getId_marca() + ":";
                                }
                                hmTipo.put(currentId_tipo, id_marche);
                            }
                        }
                    }
                }
            }
        }
        //adesso aggiorno i tipi
        StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INDICIZZAZIONE MARCHE SUI TIPI... salvo marche su tipo");
        Tipo tipo = new Tipo(getApFull());
        // Every type in the map is saved, including types reset to an empty list, and a failure is
        // recorded without stopping the loop.
        for (Map.Entry<Long, String> entry : hmTipo.entrySet()) {
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            tipo.findByPrimaryKey(entry.getKey());
            // A positive id after the lookup is taken to mean that the type was found.
            if (tipo.getId_tipo() > 0) {
                tipo.setId_marche(entry.getValue());
                rp = tipo.save();
            } else {
                rp.setStatus(false);
                rp.setMsg("Errore! Tipo su marche non trovato tra i tipi. Indicizzare nuovamente le Marche");
            }
            if (!rp.getStatus()) {
                sbErr.append(rp.getMsg());
                sbErr.append("\n");
            }

        }

        // Any recorded error makes the whole result fail, even if the last save succeeded, and its
        // message is replaced by all errors, one per line.
        if (sbErr.length() > 0) {
            rp.setStatus(false);
            rp.setMsg(sbErr.toString());
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INDICIZZAZIONE MARCHE SUI TIPI ERRORE!! " + rp.getMsg());
        } else {
            rp.setMsg("Indici marche su Tipo creati correttamente.");
            StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "INDICIZZAZIONE MARCHE SUI TIPI. Indici marche su Tipo creati correttamente");
        }

        return rp;
    }

    /////////////////// THREAD INDICIZZAZIONE MARCHE ////////////////
    public static boolean isThreadAttivo() {
        return threadindicizzoMarche;
    }

    // A brand id of 0 or less reindexes everything. The method returns at once, and progress
    // appears in StatusMsg under the thread's tag.
    public final ResParm startIndicizzoMarche(long l_id_marca) {
        if (!Marca.isThreadAttivo()) {
            new ThreadIndicizzoMarche(l_id_marca);
            return new ResParm(true, "Thread Indicizzazione Marche Avviato");
        } else {
            return new ResParm(false, "ATTENZIONE!! Thread Indicizzazione Marche gia' in esecuzione!!!");
        }
    }

    //WEB
    public Vectumerator findWebByArticoloCR(ArticoloCR CR, int pageNumber, int pageRows) {
        StringBuilder sb = new StringBuilder();
        boolean debug = false;

        Timer timer = new Timer();
        // Timing and request details are collected and printed only when debug is set.
        if (debug) {
            timer.start();
            sb.append(">>>>>>>>>>>>>>>>>>>>>>\nMARCA findWebByArticoloCR: ");
            Date d = new Date(System.currentTimeMillis());
            sb.append(getApFull().getReqUrl());
            sb.append("\n");
            sb.append(d.toString());
            sb.append(" ip: ");
            sb.append(getApFull().getReqIpAddress());

        }

        Articolo articolo = new Articolo(getApFull());
        // The search text is lowercased; a non-empty relevance expression is placed before M.* in
        // the select list, followed by ", ".
        String occurrence = articolo.findWebByArticoloCRCreateSmartSearchOccurrence(CR.getSearchTxtWeb().toLowerCase(), "A.descrizioneSearch");
        String occurrenceFind;

        if (!occurrence.isEmpty()) {
            occurrenceFind = occurrence + ", ";
        } else {
            occurrenceFind = "";
        }
        StringBuffer s_Sql_Find = new StringBuffer("select distinct " + occurrenceFind + " M.* from ARTICOLO AS A "
                + "inner join TIPO AS C on C.id_tipo=A.id_tipo "
                + "inner join MARCA as M on M.id_marca=A.id_marca");
        String s_sqlOrderBy = " order by M.descrizione";

        WcString wc = new WcString();

        // Changes the caller's criteria object: its brand list and sort choice are cleared before
        // the clause is built, and they stay cleared afterward.
        CR.setId_marche("");
        CR.setFlgOrderBy(0);
        articolo.findWebByArticoloCRCreateWC(CR, s_Sql_Find, wc);
        PreparedStatement stmt;
        try {
            if (debug) {
                sb.append("\n");
                sb.append(s_Sql_Find + wc.toString() + s_sqlOrderBy);
            }

            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_sqlOrderBy);
            Vectumerator vec = findRows(stmt, pageNumber, pageRows);
            if (debug) {
                timer.stop();
                sb.append("\nDurata query: ms ");
                sb.append(timer.getDurataMilliSec());

                sb.append("\n");
                sb.append("\n<<<<<<<<<<<<");
                System.out.println(sb.toString());
            }
            return vec;
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    // Normalizes the stored field in place, trimming it and wrapping it in commas, for example
    // "OFFERTA,STOCK" becomes ",OFFERTA,STOCK,"; an empty value stays empty.
    public String getTag() {
        if (tag == null) {
            return "";
        } else {
            if (!tag.isEmpty()) {
                tag = tag.trim();
                if (!tag.startsWith(",")) {
                    tag = ("," + tag);
                }
                if (!tag.endsWith(",")) {
                    tag = (tag + ",");
                }
            }
            return tag;
        }
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getImgFileName(int imgNumber) {
        return getImgFileName(imgNumber, getImgTmst());
    }

    // Scales the image into a subfolder named after the width and returns that relative name, for
    // example "200/" plus the base name; if scaling fails it returns the unscaled name, and the
    // scaling is attempted on every call.
    public String getImgFileName(int imgNumber, int scaledWidth) {
        String targetDir = getDocBase() + getPathImg();
        String newImageName = scaledWidth + "/" + getImgFileName(imgNumber, getImgTmst());
        String srcFileName = targetDir + getImgFileName(imgNumber, getImgTmst());
        String targetFileName = targetDir + newImageName;
        ResParm rp = ScaleImage.scaleImageToFile(srcFileName, targetFileName, getPathTmpFull(), scaledWidth, 75);
        if (rp.getStatus()) {
            return newImageName;
        }
        return getImgFileName(imgNumber, getImgTmst());

    }

    // Names follow id_timestamp_number.jpg, so brand 12, image 1 gives "12_" plus the timestamp
    // plus "_1.jpg".
    public String getImgFileName(int imgNumber, String l_Tmst) {
        return getId_marca() + "_" + l_Tmst + "_" + imgNumber + ".jpg";
    }

    @Override
    public String getImgFileName(long imgNumber) {
        return getImgFileName((int) imgNumber);
    }

    public String getPathImg() {
        return "_img" + "/" + "_imgMarca" + "/";
    }

    public String getDescrizioniImport() {
        return (descrizioniImport == null) ? "" : descrizioniImport.trim();
    }

    public void setDescrizioniImport(String descrizioniImport) {
        this.descrizioniImport = descrizioniImport;
    }

    @Override
    protected void prepareSave(PreparedStatement ps) throws SQLException {

        // normalizza l'elenco delle descrizioni import nel formato ",a,b,"
        String temp = getDescrizioniImport();
        if (!temp.isEmpty()) {
            if (!temp.startsWith(",")) {
                temp = ("," + temp);
            }
            if (!temp.endsWith(",")) {
                temp = (temp + ",");
            }
            this.setDescrizioniImport(temp.replace(", ", ","));
        } else {
            this.setDescrizioniImport("," + this.getDescrizione() + ",");
        }

        super.prepareSave(ps);
    }

    // Matches one whole element of the comma list, so "HP" finds ",HP,HEWLETT PACKARD," but not
    // ",HPE,", and loads the first match into this bean.
    public void findByDescrizioneImport(String l_desc) {
        String s_Sql_Find = "select A.* from MARCA AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        wc.addWc(" A.descrizioniImport LIKE '%," + prepareInputMySqlString(l_desc, false) + ",%'");
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    // Example: brand 12 with "it" gives "search+cerca---M,12--1-48-it.html".
    public String getCCLinkSearchOld(String lang) {
        return "search+cerca---M," + getId_marca() + "--1-48-" + lang + ".html";
    }

    // Builds the search link from the SEO name, or the description if there is none, converted and
    // lowercased. With both switches false the result is the name, "+l----m,", the id, then
    // "---1-48-", the language and ".html".
    public String getCCLinkSearch(String lang) {
        boolean usePageNumberTag = false; //  use l#
        boolean isCanonical = false;

        StringBuilder sb = new StringBuilder();
        if (!getNomeSeo().isEmpty()) {
            sb.append(convertStringToLink(getNomeSeo()).toLowerCase());
        } else {
            sb.append(convertStringToLink(getDescrizione()).toLowerCase());
        }
        sb.append("+");
        if (usePageNumberTag) {
            sb.append("s");
        } else {
            sb.append("l");
        }
        sb.append("-");
        sb.append("-"); //ST_SX
        sb.append("-"); //ST_G
        sb.append("-"); //ST_SX        
        // modello
        sb.append("m,");
        sb.append(getId_marca());
        sb.append("-");

        if (!usePageNumberTag) {
            sb.append("-"); //ITEM
        }

        sb.append("-"); //BASE PRICE
        // PAGINA
        if (usePageNumberTag) {
            sb.append("#");
        } else {
            sb.append(1); //PG
        }
        sb.append("-");
        sb.append(48); //ROWS_PER_PAGE
        sb.append("-");
        sb.append(lang);
        sb.append(".html");
        //SE NON USO PAGINA AL POSTO DELLA L# ELIMINO IL PRIMO 0-        
        return sb.toString().replaceAll("-0", "-").toLowerCase();
    }

    // Returns every brand with a non-empty tagOfferta, ordered by name and without paging.
    public Vectumerator<Marca> findMarcheConTagOfferta() {
        String s_Sql_Find = "select A.* from MARCA as A";
        String s_Sql_Order = " order by A.descrizione ";     
        
        WcString wc = new WcString();
        wc.addWc("A.tagOfferta is not null and A.tagOfferta <>''");
        try {            
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
            return findRows(stmt);
        } catch (Exception e) {
            handleDebug(e);
        }      
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getTagOfferta() {
        return (this.tagOfferta == null) ? "" : this.tagOfferta.trim();
    }

    public void setTagOfferta(String tagOfferta) {
        this.tagOfferta = tagOfferta;
    }

    public long getFlgIcecatAuto() {
        return flgIcecatAuto;
    }

    public void setFlgIcecatAuto(long flgIcecatAuto) {
        this.flgIcecatAuto = flgIcecatAuto;
    }

    public long getFlgIncludiMainSitemap() {
        return (flgIncludiMainSitemap);
    }

    public void setFlgIncludiMainSitemap(long flgIncludiMainSitemap) {
        this.flgIncludiMainSitemap = flgIncludiMainSitemap;
    }

    // Prefers the per-language SEO title and falls back to the uppercased name.
    public String getCCSeoTitle(String lang) {
        if (!this.getSeoTitle(lang).isEmpty()) {
            return this.getSeoTitle(lang);
        } else {
            return getDescrizione();
        }
    }

    // An empty language defaults to "it"; a null one throws at isEmpty.
    public String getSeoTitle(String lang) {
        if (lang.isEmpty()) {
            lang = "it";
        }
        return getDescTxtLang("seoTitle", lang);
    }

    // Only the stored meta description is HTML-converted; the name fallback is returned as is.
    public String getCCMetaDescriptionWeb(String lang) {
        if (!this.getMetaDescription(lang).isEmpty()) {
            return convertStringToHtml(this.getMetaDescription(lang));
        } else {
            return getDescrizione();
        }
    }

    public String getMetaDescription(String lang) {

        if (lang.isEmpty()) {
            lang = "it";
        }
        return getDescTxtLang("metaDescription", lang);
    }

    public String getCCTagH1(String lang) {
        if (lang.isEmpty()) {
            lang = "it";
        }
        return getDescTxtLang("tagH1", lang);
    }

    public String getCCTagH2(String lang) {
        if (lang.isEmpty()) {
            lang = "it";
        }
        return getDescTxtLang("tagH2", lang);
    }

    // Both the stored H1 text and the name fallback are converted to HTML.
    public String getCCTagH1Web(String lang) {
        if (this.getCCTagH1(lang).isEmpty()) {
            return convertStringToHtml(getDescrizione());
        } else {
            return convertStringToHtml(this.getCCTagH1(lang));
        }
    }

    // Unlike H1, H2 has no fallback and is empty when no text is stored.
    public String getCCTagH2Web(String lang) {
        if (this.getCCTagH2(lang).isEmpty()) {
            return "";
        } else {
            return convertStringToHtml(this.getCCTagH2(lang));
        }
    }

    public String getNomeSeo() {
        return (nomeSeo == null) ? "" : nomeSeo.trim();
    }

    public void setNomeSeo(String nomeSeo) {
        this.nomeSeo = nomeSeo;
    }
    ///// USO SUITE LANG TAB

    public boolean useDescLangTables() {
        return true;
    }

    //Marche X ADMIN, anche non presenti in articoli
    public Vectumerator<Marca> findMarcheConLink(String l_letteraIniziale, int pageNumber, int pageRows) {
        String s_Sql_Find = "select DISTINCT A.* from MARCA AS A";
        String s_Sql_Order = " order by A.descrizione";
        WcString wc = new WcString();

        wc.addWc("A.link is not null");
        wc.addWc(" A.link<>''");

        if (l_letteraIniziale.equals("AF")) {
            wc.addWc("A.descrizione >= 'A%'");
            wc.addWc("A.descrizione <= 'G%'");
        } else if (l_letteraIniziale.equals("GM")) {
            wc.addWc("A.descrizione >= 'G%'");
            wc.addWc("A.descrizione <= 'N%'");
        } else if (l_letteraIniziale.equals("NR")) {
            wc.addWc("A.descrizione >= 'N%'");
            wc.addWc("A.descrizione <= 'S%'");
        } else if (l_letteraIniziale.equals("SZ")) {
            wc.addWc("A.descrizione >= 'S%'");
        }

        PreparedStatement stmt;
        try {
            stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
}
