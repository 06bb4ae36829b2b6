/*
 * Promotion record (code, percent discount, optional start and end dates, use limits) together
 * with the rules that decide whether it can be applied. isValid(Users) returns one of the
 * PROMOZIONE_* codes based on the date window and on either the global use counter or the user's
 * own uses counted through PromozioneUser; for article promotions, isValid(Users, Cart) first
 * requires a cart item that carries this code. addUtilizzo records one use by reloading the row,
 * incrementing numUtilizzi and then saving a PromozioneUser link. findByCR and
 * findByCodicePromozione load rows with prepared statements, and save takes the description from
 * the Italian language tables.
 */
package it.quamezo.www;

import it.quamezo.anag.Users;
import it.quamezo.cart.Cart;
import it.quamezo.cart.CartItem;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class Promozione extends _WwwAdapter implements Serializable{
    
    /**
     * Result codes of isValid; the numbers do not follow the order of the names (NON_VALIDA is 3,
     * UTENTE_NULL is 2), so compare against these names rather than raw values.
     */
    public static long PROMOZIONE_VALIDA=0;
    public static long PROMOZIONE_SCADUTA=1;
    public static long PROMOZIONE_NON_VALIDA=3;
    public static long PROMOZIONE_UTENTE_NULL=2;

    /**
     * Zero means numUtilizziMax limits the total uses stored in numUtilizzi; any other value makes
     * the limit apply per user, counted in PromozioneUser rows.
     */
    private long flgUtilizzoPerUtente;
    private String codicePromozione;
    private Date dataInizio;
    private Date dataFine;
    private long percSconto;
    private String descrizione;
    private Date dataUtilizzoPromozione;
    /**
     * Zero means no use limit in both branches of isValid.
     */
    private long numUtilizziMax;
    private long numUtilizzi;
    private long id_promozione;
    private long flgInvioML;
    /**
     * Non-zero makes isValid(Users, Cart) require a cart item whose promo code equals this one.
     */
    private long flgArticolo;

    //costruttore standard dei bean
    public Promozione(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public Promozione() {
        super();
    }
    
    public void setId_promozione(long newId_promozione) {
        id_promozione = newId_promozione;
    }

    public void setDataInizio(Date newDataInizio) {
        dataInizio = newDataInizio;
    }

    public void setDataFine(Date newDataFine) {
        dataFine = newDataFine;
    }

    public void setPercSconto(long newPercSconto) {
        percSconto = newPercSconto;
    }
    
    public long getId_promozione() {
        return id_promozione;
    }

    public Date getDataInizio() {
        return dataInizio;
    }

    public Date getDataFine() {
        return dataFine;
    }

    public long getPercSconto() {
        return percSconto;
    }
    
    /**
     * Global mode example: with numUtilizziMax 5, numUtilizzi 5 returns SCADUTA, while 4 returns
     * VALIDA when today falls in the date window; numUtilizziMax 0 leaves only the date check.
     */
    public long isValid(Users l_users){
        // An unsaved or unloaded promotion (id 0) is rejected before any other check.
        if(getId_promozione()==0){
            return PROMOZIONE_NON_VALIDA;
        }

        // check utilizzo promo per utente
        if (getFlgUtilizzoPerUtente()==0){
            // controllo per numero utilizzi promo
            if (getNumUtilizziMax()>0 &&
                getNumUtilizzi()>=getNumUtilizziMax()){
                return PROMOZIONE_SCADUTA;
            }else{
                return (isDateValid())?PROMOZIONE_VALIDA:PROMOZIONE_SCADUTA;
            }
        // controllo per utente
        }else{
            // In per-user mode without a limit only the dates matter, so no user is needed.
            if (getNumUtilizziMax()==0){
                // controllo per date
                return (isDateValid())?PROMOZIONE_VALIDA:PROMOZIONE_SCADUTA;
            }else{
                // controllo per data e utente loggato
                if (isDateValid()){
                    if (getNumUtilizziMax()==0){
                        return PROMOZIONE_VALIDA;
                    }else{
                        // The user is checked only after the dates pass, so an out-of-date
                        // per-user promotion returns SCADUTA even when no user is logged in.
                        if(l_users==null || l_users.getId_users()==0){
                            return PROMOZIONE_UTENTE_NULL;
                        }
                        PromozioneUser po =new PromozioneUser(getApFull());
                        long numUtilizziUtente=po.
                                               getNumutilizziByUserPromozione(
                                                    l_users.getId_users(),
                                                    getId_promozione()
                                                );
                        // Example: with numUtilizziMax 2, a user with 2 recorded uses gets SCADUTA
                        // and a user with 1 use gets VALIDA.
                        if (numUtilizziUtente >=getNumUtilizziMax())
                            return PROMOZIONE_SCADUTA;
                        else
                            return PROMOZIONE_VALIDA;
                    }
                }else{
                    return PROMOZIONE_SCADUTA;
                }
            }
        }
    }

    /**
     * For article promotions every cart item is scanned; a single item whose cart object's
     * getCodPromo equals this code (exact, case-sensitive String.equals) is enough to go on to the
     * normal checks, otherwise NON_VALIDA is returned without looking at dates or uses.
     */
    public long isValid(Users l_users,Cart cart){
        if (getFlgArticolo()==0){
            return isValid(l_users);
        }else{
            // se ho una promo per articolo devo controllare i contenuti del carrello
            // faccio un ciclo per l'enumeration
            boolean stepPromoArticolo=false;
            Enumeration<CartItem> enu = cart.getItems();
            while(enu.hasMoreElements()){
                CartItem ci=enu.nextElement();
                if (ci.getCartObject().getCodPromo().equals(getCodicePromozione())){
                    stepPromoArticolo=true;
                }
            }
            //riutilizzo la isValid normale
            if (stepPromoArticolo){
                return isValid(l_users);
            }else{
                return PROMOZIONE_NON_VALIDA;
            }
        }
    }

    protected void deleteCascade(){
    }

    /**
     * Each space-separated word of the search text must match either the code or the description:
     * "saldi 10" gives two "(A.codicePromozione like ? or A.descrizione like ?)" groups joined by
     * "and", bound to %saldi%, %saldi%, %10%, %10%. Blank text adds no condition. Rows come newest
     * start date first, paged by findRows, and an SQLException yields AB_EMPTY_VECTUMERATOR.
     */
    public Vectumerator findByCR ( PromozioneCR CR,int pageNumber,int pageRows){
        
        String s_Sql_Find="select A.* from PROMOZIONE AS A";
        String s_Sql_Order=" order by A.dataInizio desc, A.dataFine desc";

        WcString wc=new WcString();
        List<String> tokens=new ArrayList<String>();
        
        
        if(!CR.getSearchTxt().trim().isEmpty()){
            StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt=new StringBuffer("(");
            while(st.hasMoreTokens()){
                String token=st.nextToken();
                tokens.add("%"+token+"%");
                txt.append("(A.codicePromozione like ? or A.descrizione like ?)");
                if (st.hasMoreTokens()){
                    txt.append(" and "); 
                } 
            }
            txt.append(")");
            wc.addWc(txt.toString());
        } 
        
        try {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            // ogni token vale per entrambi i segnaposto
            int idx=1;
            for (String token : tokens){
                stmt.setString(idx++, token);
                stmt.setString(idx++, token);
            }
            return findRows(stmt,pageNumber,pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    /**
     * Exact match on the code; findFirstRecord loads the first matching row into this bean, and an
     * SQLException is only passed to handleDebug.
     */
    public void findByCodicePromozione(String l_codicePromozione){

        String s_Sql_Find = "select A.* from PROMOZIONE AS A";
        String s_Sql_Order = "";

        WcString wc=new WcString();
        wc.addWc("A.codicePromozione=?");

        try {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            stmt.setString(1, l_codicePromozione);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public String getCodicePromozione() {
        // Null is returned as "", so comparisons and getDescrizioneCompleta never see null.
        return (codicePromozione==null)?"":codicePromozione;
    }

    public void setCodicePromozione(String codicePromozione) {
        this.codicePromozione = codicePromozione;
    }

    public boolean useDescLangTables() {
        return true;
    }

    public String getDescrizione() {
        // Null becomes "" and any other value is trimmed.
        return (descrizione==null)?"":descrizione.trim();
    }

    /**
     * save always replaces descrizione with the Italian text from the language tables, so a value
     * set with setDescrizione is overwritten before it is stored.
     */
    @Override
    public ResParm save(){
        //Descrizione multilingua da DescLang
        setDescrizione(getDescrizione(Locale.ITALIAN.getLanguage()));
        return super.save();
    }

    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

    /**
     * Static and synchronized, so calls within this JVM run one at a time; the bean is reloaded by
     * primary key so the count grows from the stored value (stored 3 becomes 4). The
     * PromozioneUser row is saved only after the promotion saves, and if that second save fails
     * its ResParm is returned while the increased count stays saved. Id 0 returns a failed ResParm
     * with no database call.
     */
    public static synchronized final ResParm addUtilizzo(Promozione bean,long l_id_user,long l_id_documento){
        //setto il numero di utilizzi e la data
        if(bean.getId_promozione()>0){
            //ricarico la promozione per partire dal numero di utilizzi corrente
            bean.findByPrimaryKey(bean.getId_promozione());
            bean.setNumUtilizzi(bean.getNumUtilizzi()+1);
            // The date of this use is set to today.
            bean.setDataUtilizzoPromozione(getToday());
            ResParm rp=bean.save();

            if(rp.getStatus()){
                //registro l'utilizzo della promo per l'utente e il documento
                PromozioneUser pu=new PromozioneUser(bean.getApFull());
                pu.setId_users(l_id_user);
                pu.setId_documento(l_id_documento);
                pu.setId_promozione(bean.getId_promozione());
                rp=pu.save();
            }

            if(rp.getStatus()){
                return new ResParm(true, "Promozione aggiornata!");
            }else{
                return rp;
            }
        }else{
            return new ResParm(false, "Promozione Non Valida");
        }
    }

    public void setDataUtilizzoPromozione(Date dataUtilizzoPromozione) {
        this.dataUtilizzoPromozione = dataUtilizzoPromozione;
    }

    public long getNumUtilizziMax() {
        return numUtilizziMax;
    }

    public void setNumUtilizziMax(long numUtilizziMax) {
        this.numUtilizziMax = numUtilizziMax;
    }

    public long getNumUtilizzi() {
        return numUtilizzi;
    }

    public void setNumUtilizzi(long numUtilizzi) {
        this.numUtilizzi = numUtilizzi;
    }

    public long getFlgUtilizzoPerUtente() {
        return flgUtilizzoPerUtente;
    }

    public void setFlgUtilizzoPerUtente(long flgUtilizzoPerUtente) {
        this.flgUtilizzoPerUtente = flgUtilizzoPerUtente;
    }

    public Date getDataUtilizzoPromozione() {
        return dataUtilizzoPromozione;
    }

    /**
     * Empty for id 0; otherwise, for example, description "Saldi", code "S10" and 10 percent give
     * "Saldi codice: S10 Sconto: 10%".
     */
    public String getDescrizioneCompleta(){
        return (getId_promozione()==0)?"":getDescrizione()+
               " codice: "+getCodicePromozione()+
               " Sconto: "+getPercSconto()+"%";
    }

    /**
     * Same text, with the "codice" and "Sconto" labels passed through translate for lang.
     */
    public String getDescrizioneCompleta(String lang) {
        return (getId_promozione()==0)?"":getDescrizione()+
               " "+translate("codice",lang)+": "+getCodicePromozione()+
               " "+translate("Sconto",lang)+": "+getPercSconto()+"%";
    }
    
    /**
     * Both bounds are optional and inclusive: a missing bound sets no limit, and a present one
     * passes when getDateDiff from start to today, or from today to end, is zero or more; with no
     * dates at all the promotion never expires by date.
     */
    private boolean isDateValid() {
        java.sql.Date today = getToday();
        if (dataInizio == null && dataFine==null)
            return true;
        if (dataInizio != null && dataFine==null)
            return (getDateDiff(dataInizio,today)>=0)?true:false;
        if (dataInizio == null && dataFine!=null)
            return (getDateDiff(today,dataFine)>=0)?true:false;
        return (getDateDiff(dataInizio,today)>=0 &&
                getDateDiff(today,dataFine)>=0)?true:false;
    }

    public long getFlgInvioML() {
        return flgInvioML;
    }

    public void setFlgInvioML(long flgInvioML) {
        this.flgInvioML = flgInvioML;
    }

    public long getFlgArticolo() {
        return flgArticolo;
    }

    public void setFlgArticolo(long flgArticolo) {
        this.flgArticolo = flgArticolo;
    }
}
