/*
 * Persists news items in NEWS, with their multilingual title, text, summary and link kept in
 * description tables, plus attachments, a news type and mass e-mailing. findByCR builds a
 * filtered, paged query from a NewsCR. The text getters look up the requested language and fall
 * back to the NEWS_LANG_DEFAULT parameter. initApplicationParms seeds the parameters that the path
 * getters and the mailing code read. inviaMessaggi starts at most one background thread per JVM,
 * guarded by a static flag. That thread e-mails each enabled user through inviaMessaggioMail,
 * records the outcome with NewsUsers and stamps dataInvio on the first send.
 */
package it.quamezo.news;

import it.quamezo.anag.Users;
import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.DBAdapterException;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class News extends DBAdapter implements Serializable, AddImgInterface {

    private Date dataNews;
    private Date dataFine;
    private Date dataFineVld;
    private Timestamp dataTmstUltAgg;
    private long flgVisibile;
    private long id_news;
    /**
     * Parameter code for the attachment folder relative to docBase; AllegatoNews builds file paths
     * from it.
     */
    public static final String P_NEWS_ATTACH_PATH = "NEWS_ATTACH_PATH";
    private static final String DEFAULT_NEWS_ATTACH_PATH = "_news/_attach/";


        // RELATIVO AL TEMPLATE MAIL PER L'INVIO DELLA NEWS
    private static final String P_PATH_MAIL_NEWS = "PATH_MAIL_NEWS";


    private String pathAllegatoOld;
    private long id_tipoNews;
    private TipoNews tipoNews;

    private Date dataInvio;


    public static final String P_NEWS_LANG_DEFAULT = "NEWS_LANG_DEFAULT";

    public News(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public News() {
    }

    protected ResParm checkDeleteCascade() {
        return new ResParm(true);
    }

    protected void deleteCascade() {
    }

    /**
     * Only the title and the date are bound as parameters; the flag and type filters are numeric
     * and inlined.
     */
    public Vectumerator<News> findByCR(NewsCR CR, int pageNumber, int pageRows) throws DBAdapterException, SQLException {
        String s_Sql_Find, s_Sql_Order;

        s_Sql_Find = "select distinct A.* from NEWS AS A ";
        
        //TABELLA DEL TIPO NEWS
        s_Sql_Find += " left JOIN TIPO_NEWS AS C ON A.id_tipoNews = C.id_tipoNews ";
       
        
        s_Sql_Order = " order by A.dataNews desc"; //default order by
        // flgOrderBy 0 lists the oldest first; any other value keeps the newest first.
        if (CR.getFlgOrderBy() == 0L) {
            s_Sql_Order = " order by A.dataNews ASC";
        }
        WcString wc = new WcString();
        if (!CR.getTitolo().isEmpty()) {
            // A title search matches the Italian titolo or testo rows, so one news can join twice;
            // the "distinct" above returns it once.
            s_Sql_Find = s_Sql_Find + " INNER JOIN DESC_TXT_LANG AS B ON B.tabella = 'NEWS'  AND ((B.campo = 'testo' AND B.idTabella = A.id_news and B.lang='it' )  OR (B.campo = 'titolo' AND B.idTabella = A.id_news and B.lang='it' )) ";

            wc.addWc("B.descrizione like ? ");
        }

        
        // Visibility 0 also matches null; a negative value applies no visibility filter.
        if (CR.getFlgVisibile() == 0L) {
            wc.addWc("(A.flgVisibile is null or A.flgVisibile=0)");
        } else if (CR.getFlgVisibile() > 0L) {
            wc.addWc("A.flgVisibile =" + CR.getFlgVisibile());
        }
        
        if (CR.getFlgPubblica()>0L)
        {
            // C is left-joined, but this comparison is never true on null, so news without a type
            // are excluded once this filter is set.
            wc.addWc("C.flgPubblica="+CR.getFlgPubblica());
        }

        if (CR.getId_tipoNews()>0L)
        {
                wc.addWc("A.id_tipoNews="+CR.getId_tipoNews());
        }

        if (CR.getDataNews() != null)
            wc.addWc("A.dataNews=?");

        PreparedStatement stmt =
            getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
        // Bind in the same order the placeholders were added: title first, then date.
        int crCount = 1;

        if (!CR.getTitolo().isEmpty()) {
            stmt.setString(crCount, "%" + CR.getTitolo() + "%");
            crCount++;
        }

        if (CR.getDataNews() != null) {
            stmt.setDate(crCount, CR.getDataNews());
            crCount++;
        }

        return findRows(stmt, pageNumber, pageRows);
    }


    public Date getDataNews() {
        return dataNews;
    }

    public String getFormattedDataNews() {
        return getDataFormat().format(dataNews);
    }


    public Date getDataFineVld() {
        return dataFineVld;
    }

    public Timestamp getDataTmstUltAgg() {
        return dataTmstUltAgg;
    }

    public long getId_news() {
        return id_news;
    }


    public void setDataNews(Date newData) {
        dataNews = newData;
    }

    public void setDataFineVld(Date newDataFineVld) {
        dataFineVld = newDataFineVld;
    }

    public void setDataTmstUltAgg(Timestamp newDataTmstUltAgg) {
        dataTmstUltAgg = newDataTmstUltAgg;
    }

    public void setId_news(long newId_news) {
        id_news = newId_news;
    }

    public void setFlgVisibile(long flgVisibile) {
        this.flgVisibile = flgVisibile;
    }

    public long getFlgVisibile() {
        return flgVisibile;
    }

    public String getVisibile() {
        // Only 1 counts as visible; every other value shows "No".
        return flgVisibile == 1L ? "Si" : "No";
    }


    public String getPathAllegato() {
            return this.getParm("NEWS_ATTACH_PATH").getTesto();            
    }

    public String getPathAllegatoOld() {
        return pathAllegatoOld == null ? "" : pathAllegatoOld;
    }

    public String getNewsAttachPath() {
        
        return this.getParm("NEWS_ATTACH_PATH").getTesto();        
    }


    /**
     * Rejects a second attachment with the same name for the same news, because both would map to
     * the same "<id_news>_<nomeFile>" file. The row's DB state is reset to 0 before save, the
     * opposite of the found state 1 tested here.
     */
    public ResParm addAllegato(AllegatoNews row) {

        AllegatoNews bean = new AllegatoNews(getApFull());
        bean.findByNewsNomeFile(row.getId_news(), row.getNomeFile());
        if (bean.getDBState() == 1) {
            //riga già trovata
            return new ResParm(false, "Nome File Duplicato");
        }
        row.setDBState(0);
        ResParm rp = row.save();
        return rp;

    }

    /**
     * Reloads the row by primary key so delete acts on the stored record, whose deleteCascade
     * removes the file.
     */
    public ResParm delAllegato(AllegatoNews row) {

        AllegatoNews bean = new AllegatoNews(getApFull());
        bean.findByPrimaryKey(row.getId_allegatoNews());
        return bean.delete();
    }

    public Vectumerator<News> getAllegati() {
        return new AllegatoNews(getApFull()).findById_news(getId_news(), 0, 0);

    }

    /**
     * Each parameter is looked up by code in the reused bean, and its fixed fields are then
     * overwritten. Its testo gets the default only when empty, so a value an admin has edited
     * survives repeated calls. A null ap does nothing.
     */
    public static final void initApplicationParms(ApplParmFull ap) {

        boolean debug = false;
        if (ap != null) {
            logDebug(debug, "News initParms: start");

            Parm bean = new Parm(ap);
            String l_tipoParm = "NEWS";


            StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);



            bean.findByCodice(P_NEWS_LANG_DEFAULT);
            bean.setFlgAdmin(1L);
            bean.setTipoParm(l_tipoParm);
            bean.setCodice(P_NEWS_LANG_DEFAULT);
            bean.setDescrizione(P_NEWS_LANG_DEFAULT);
            bean.setFlgTipo(0L);

            // Keep any existing language; "it" is only the initial value.
            if (bean.getTesto().isEmpty()) {
                bean.setTesto("it");
            }

            bean.setNota(
                "LINGUA DI DEFAULT PER LA VISUALIZZAZIONE DELLE NEWS. SE NON C'E' LA DESCRIZIONE IL LINGUA PRENDO QUELLA DELLA LINGUA DI DEFAULT.<BR>UTILIZZARE I CODICE STANDARD (it, en, de, fr, ...=");
            bean.save();


            bean.findByCodice(P_NEWS_IMG_PATH);
            bean.setFlgAdmin(1L);
            bean.setTipoParm(l_tipoParm);
            bean.setCodice(P_NEWS_IMG_PATH);
            bean.setDescrizione(P_NEWS_IMG_PATH);
            bean.setFlgTipo(0L);

            if (bean.getTesto().isEmpty()) {
                bean.setTesto(DEFAULT_NEWS_IMG_PATH);
            }

            bean.setNota("NEWS IMG PATH RELATIVO A docBase. Default: " +
                         DEFAULT_NEWS_IMG_PATH + ". (deve finire con /)");
            bean.save();


            bean.findByCodice(P_NEWS_ATTACH_PATH);
            bean.setFlgAdmin(1L);
            bean.setTipoParm(l_tipoParm);
            bean.setCodice(P_NEWS_ATTACH_PATH);
            bean.setDescrizione(P_NEWS_ATTACH_PATH);
            bean.setFlgTipo(0L);

            if (bean.getTesto().isEmpty()) {
                bean.setTesto(DEFAULT_NEWS_ATTACH_PATH);
            }

            bean.setNota("NEWS ATTACH PATH RELATIVO A docBase. Default: " +
                         DEFAULT_NEWS_ATTACH_PATH + ". (deve finire con /)");
            bean.save();


            bean.findByCodice("PATH_IMG_NEWSLETTER");
            bean.setFlgAdmin(1L);
            bean.setTipoParm(l_tipoParm);
            bean.setCodice("PATH_IMG_NEWSLETTER");
            bean.setDescrizione("PATH_IMG_NEWSLETTER");
            bean.setFlgTipo(0L);
            if (bean.getTesto().isEmpty()) {
                bean.setTesto("_news/_newsletterImg/");
            }
            bean.setNota("NEWSLETTER PATH IMMAGINI RELATIVO A docBase. Default: _news/_newsletterImg/. (deve finire con /)");
            bean.save();

            bean.findByCodice(P_PATH_MAIL_NEWS);
            bean.setFlgAdmin(1L);
            bean.setTipoParm(l_tipoParm);
            bean.setCodice(P_PATH_MAIL_NEWS);
            bean.setDescrizione(P_PATH_MAIL_NEWS);
            bean.setFlgTipo(0L);
            if (bean.getTesto().isEmpty()) {
                bean.setTesto("mailMessage/news.txt");
            }
            bean.setNota("NEWS PATH RELATIVO AL TEMPLATE MAIL");
            bean.save();

            logDebug(debug, "News initParms: stop");
        }
    }

    public long getId_tipoNews() {
        return id_tipoNews;
    }

    public void setTipoNews(TipoNews newTipoNews) {
        tipoNews = newTipoNews;
    }

    public TipoNews getTipoNews() {
        tipoNews =
                (TipoNews) getSecondaryObject(tipoNews, TipoNews.class, getId_tipoNews());
        return tipoNews;
    }

    public void setId_tipoNews(long id_tipoNews) {
        this.id_tipoNews = id_tipoNews;
        setTipoNews(null);
    }

    public String getPathImmagini() {
        return getParm(P_NEWS_IMG_PATH).getTesto();
    }

    public String getNewsLangDefault()
    {
        return getParm(P_NEWS_LANG_DEFAULT).getTesto();
    }

    /*CLASSI PER LE DESCRIZIONE*/

    public boolean useDescLangTables() {
        return true;
    }


    public String getTitolo() {
        return getTitolo("it");
    }

    /**
     * An empty language becomes "it". If no titolo exists in that language, the NEWS_LANG_DEFAULT
     * language is used. For example, "en" with no English title and default "it" returns the
     * Italian title.
     */
    public String getTitolo(String lang) {

        if (lang.isEmpty()) {
            lang = "it";
        }

        //cerco la descrizione nella lingua del paramentro
        String temp = getDescTxtLang("titolo", lang);

        //se trovo la descrizione ritorno quello se no estraggo quella di default
        if (temp.isEmpty()) {
            return getDescTxtLang("titolo", getNewsLangDefault());
        } else {
            return temp;
        }
    }


    /**
     * Case conversion is applied after the language fallback.
     */
    public String getTitolo(String lang, int stringCaseType) {
        String str = new String();
        str = convertStringCase(getTitolo(lang), stringCaseType);
        return str;
    }


    public String getTesto() {
        return getTesto("it");
    }

    /**
     * Same lookup and fallback as getTitolo, for the testo field.
     */
    public String getTesto(String lang) {

        if (lang.isEmpty()) {
            lang = "it";
        }

        getDescTxtLang("testo", lang);
        //cerco la descrizione nella lingua del paramentro
        String temp = getDescTxtLang("testo", lang);

        //se trovo la descrizione ritorno quello se no estraggo quella di default
        if (temp.isEmpty()) {
            return getDescTxtLang("testo", getNewsLangDefault());
        } else {
            return temp;
        }
    }

    public String getTesto(String lang, int stringCaseType) {
        String str = new String();
        str = convertStringCase(getTesto(lang), stringCaseType);
        return str;
    }


    public String getSommario() {
        return getSommario("it");
    }

    /**
     * Same lookup and fallback as getTitolo, for the sommario field, which is also the body
     * placeholder of the news mail.
     */
    public String getSommario(String lang) {

        if (lang.isEmpty()) {
            lang = "it";
        }

        //cerco la descrizione nella lingua del paramentro
        String temp = getDescTxtLang("sommario", lang);

        //se trovo la descrizione ritorno quello se no estraggo quella di default
        if (temp.isEmpty()) {
            return getDescTxtLang("sommario", getNewsLangDefault());
        } else {
            return temp;
        }
    }

    public String getSommario(String lang, int stringCaseType) {
        String str = new String();
        str = convertStringCase(getSommario(lang), stringCaseType);
        return str;
    }


    public String getLink() {
        return getLink("it");
    }

    /**
     * Same lookup and fallback as getTitolo, for the link field.
     */
    public String getLink(String lang) {

        if (lang.isEmpty()) {
            lang = "it";
        }

        //cerco la descrizione nella lingua del paramentro
        String temp = getDescTxtLang("link", lang);

        //se trovo la descrizione ritorno quello se no estraggo quella di default
        if (temp.isEmpty()) {
            return getDescTxtLang("link", getNewsLangDefault());
        } else {
            return temp;
        }
    }

    public String getLink(String lang, int stringCaseType) {
        String str = new String();
        str = convertStringCase(getLink(lang), stringCaseType);
        return str;
    }



    /*CLASSI RELATIVE AI MESSAGGI*/

    public Date getDataInvio() {
        return dataInvio;
    }

    public void setDataInvio(Date dataInvio) {
        this.dataInvio = dataInvio;
    }


    /*CLASSE PER THREAD AUTOMATICO*/
    public static boolean threadInviaNews=false;
    /**
     * Progress text, rewritten after each processed user with the running count.
     */
    public static String threadInviaNewsMsg="";

    class ThreadInviaNews extends Thread{

        private final NewsCR CR;

        /**
         * Starts itself only if no send thread is active; inviaMessaggi performs this check under
         * the class lock.
         */
        public ThreadInviaNews(NewsCR l_CR)
        {

            //setto a true se non c'e' l'altro thread di invio messaggi in esecuzione
            CR=l_CR;
            if (!isThreadAttivo())
            {
                News.threadInviaNews=true;
                start();
            }
        }

        @Override
        public void run() {

            try {
                long numRecord=0L;

                // The delay parameter is multiplied by 1000 to get milliseconds; 0 means no pause.
                long l_delayMsgEmail = getParm("CODA_MESSAGGI_EMAIL_DELAY").getNumeroLong()*1000L;

                Users users = new Users(CR.getApFull());
                NewsUsers nu=new NewsUsers(CR.getApFull());

                News news = new News(CR.getApFull());
                news.findByPrimaryKey(CR.getId_news());


                Vectumerator<Users> vec;
                ResParm rp = new ResParm(true);

                // Always requests page 1 with 500 rows; the outer loop ends only when that query
                // returns no rows.
                while((vec = users.findUsersAbilitatiNewsByNews(CR.getId_news(), 1, 500)).hasMoreElements()) {

                    while(vec.hasMoreElements()) {
                        numRecord++;
                        Users row = vec.nextElement();

                        rp = inviaMessaggioMail(news,row);
                        if (rp.getStatus())
                        {
                            // A successful send is recorded with an empty message; a failed one
                            // stores the error text from the send result.
                            rp = nu.addUser(CR.getId_news(), row.getId_users(), "");
                        }
                        else
                        {
                            rp = nu.addUser(CR.getId_news(), row.getId_users(), rp.getMsg());
                        }

                        // The send date is written once, on the first processed user.
                        if (news.getDataInvio() == null)
                        {
                            news.setDataInvio(getToday());
                            news.save();
                        }


                        News.threadInviaNewsMsg="Attenzione! Thread invio news esecuzione!!! Record processati:  "+numRecord;

                        // Pauses between users of the same page, but not after the last user of a
                        // page.
                        if (vec.hasMoreElements())
                        {
                            System.out.println("sleep....");
                            if (l_delayMsgEmail!=0) sleep(l_delayMsgEmail);

                            System.out.println(".. altro messaggio..");
                        }

                    }
                }
            } catch (Exception e) {
                // Any exception ends the whole run; since it is not rethrown, the flag below is
                // still cleared.
                e.printStackTrace();
                handleDebug(e);
            }
            
            // Clearing the flag lets the next inviaMessaggi call start a new thread.
            News.threadInviaNews=false;
            System.out.println("Fine invio messaggio ");
        }



    }

    public static boolean isThreadAttivo()
    {
        return threadInviaNews;
    }

    /**
     * The static flag is checked and set under the class lock, so it guards across instances.
     */
    public synchronized ResParm inviaMessaggi(NewsCR CR) {
        synchronized (News.class) {
        if (!isThreadAttivo()) {
            new ThreadInviaNews(CR);
            return new ResParm(true,"Thread invio  messaggi avviato....");
        }
            return new ResParm(false,"ATTENZIONE!! Thread in esecuzione!!!");
        }
        }

    public void findLastNews() {
        String s_Sql_Find, s_Sql_Order;
        s_Sql_Find = "select A.* from NEWS AS A ";
        s_Sql_Order = " order by A.dataNews desc, A.id_news desc"; //default order by
        WcString wc = new WcString();
        // Selects visible news with no end date or one after today. The newest date comes first,
        // with the higher id breaking ties, and the first row is loaded into this object.
        wc.addWc("A.flgVisibile=1");
        wc.addWc("(A.dataFine is null || A.dataFine>?)");

    try {

                PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order);
                stmt.setDate(1, getToday());
                findFirstRecord (stmt) ;
            }
            catch (Exception e) {
                handleDebug (e) ;
            }
        }

    /**
     * Uses the title in the requested language, with the same fallback as getTitolo.
     */
    public String getTitoloUrl(String lang) {
        String temp=getTitolo(lang);
        try {
            // "/" becomes "-" so the title stays one URL segment, and "&euro;" becomes the euro
            // sign before UTF-8 encoding. If encoding fails, the unencoded text is returned.
            temp=temp.replace("/","-");
            temp=temp.replace("&euro;","\u20ac");
            return URLEncoder.encode(temp,"utf-8");
        }
        catch(Exception ex) {
            return temp;
        }
    }


   /**
    * The recipient is the user's e-mail, or the linked customer's when the user's is empty. The
    * body is the template at docBase plus PATH_MAIL_NEWS, filled with "cliente" and "sommario" in
    * the user's language. Being static synchronized, calls run one at a time under the class lock.
    * The send result is returned unchanged.
    */
   public static final synchronized ResParm inviaMessaggioMail(News bean, Users users)
   {
        ResParm rp = new ResParm(true);
        MailProperties mp = new MailProperties();
        if (users.getEMail().isEmpty())
            mp.put("TO", users.getClifor().getEMail());
        else
            mp.put("TO", users.getEMail());

        mp.put("FROM",bean.getParm("CODA_MESSAGGI_MAIL_FROM").getTesto());
        mp.put("SUBJECT","Solarix: "+bean.getTitolo(users.getLang()));
        mp.put("ISHTML","false");
        String mailMessage=bean.getDocBase()+bean.getParm(P_PATH_MAIL_NEWS).getTesto();

        MailMessage mf=new MailMessage(bean.getApFull(),mailMessage);
        mf.setQuestionMark(false);
        // An id_clifor of 0 means no linked customer, so the user's own name is used.
        if (users.getId_clifor()==0L)
        {
            mf.setString("cliente",users.getCognomeNome());
        }
        else
        {
            mf.setString("cliente",users.getClifor().getDescrizioneCliente());
        }

        mf.setString("sommario", bean.getSommario(users.getLang()));
        
        mp.put("MSG",mf.getMessage());
        
        MailMessage mm = new MailMessage(bean.getApFull());
        rp=mm.sendMailMessage(mp,false);
        //FINE CODICE DELEGA LA CLASSE MAIL MESSAGE PER L'INVIO DELL'EMAIL

        return rp;
    }


    public Date getDataFine() {
        return dataFine;
    }

    public void setDataFine(Date dataFine) {
        this.dataFine = dataFine;
    }

// ***************** METODO AddImgInterface *****************

    private static final String DEFAULT_NEWS_IMG_PATH = "_news/_img/";
        public static final String P_NEWS_IMG_PATH = "NEWS_IMG_PATH";


        /**
         * AddImgInterface image folder, taken from the NEWS_IMG_PATH parameter.
         */
        public String getPathImg() {
            return getPathImmagini();
        }
    public static final String LIST_ALLEGATI = "listaAllegatiNews";

}
