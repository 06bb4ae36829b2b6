/*
 * Maps rows of the LISTA table, the allowed values of a Caratteristica, and runs the lookups over
 * them. Each finder builds SQL by joining a fixed select, the conditions gathered in a WcString
 * and an order clause, binds the ? placeholders, then passes the statement to findRows or
 * findFirstRecord. On SQLException a finder logs through handleDebug and returns
 * AB_EMPTY_VECTUMERATOR or nothing. Display text comes from DESC_TXT_LANG rows matched by tabella
 * and idTabella; only findByValore filters on the valore column itself. The parent Caratteristica
 * is cached in a field and cleared whenever its id changes.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Lista extends _ArtAdapter implements Serializable{

    /**
     * Cached parent, filled on demand by getCaratteristica and set to null by
     * setId_caratteristica.
     */
    private   Caratteristica caratteristica;
    private   long id_caratteristica;
    private long id_lista;
    private    String valore;
    private    String icecatValues;

    /**  restituisce Caratteristica  */
    public    Caratteristica   getCaratteristica(){
        // Passes the cached object with the id, so getSecondaryObject can return it, or load the
        // Caratteristica for id_caratteristica when the field is null.
        caratteristica = (Caratteristica)getSecondaryObject(caratteristica, Caratteristica.class, new Long(getId_caratteristica() ));
        return caratteristica;
    }

    /** restituisce id_caratteristica  */
    public   long    getId_caratteristica(){
        return    id_caratteristica;
    }

    /** setta Caratteristica  */
    public   void   setCaratteristica(Caratteristica caratteristica){
        this.caratteristica = caratteristica;
    }

    public   void   setId_caratteristica(long newId_caratteristica ){
        id_caratteristica = newId_caratteristica ;
        // Dropping the cached parent makes the next getCaratteristica look it up by the new id
        // instead of returning the one loaded for the old id.
        setCaratteristica(null);
    }

    /**  Crea una nuova istanza di Lista  */
    public Lista( ApplParmFull ap ){
        super( ap );
    }

    /**  Crea una nuova istanza di Lista  */
    public Lista(){    }

    public   void   setId_lista(long newId_lista ){
        id_lista = newId_lista ;
    }

    public   void   setValore(String newValore ){
        valore = newValore ;
    }



    public   long   getId_lista(){
        return    id_lista ;
    }

    public   String   getValore(){
        // An unset or empty field falls back to the Italian text from DESC_TXT_LANG, so a Lista
        // built without a valore still shows one.
        if (valore == null || valore.isEmpty()){
            return getValore("it");
        }
        return valore == null ? "": valore ;
    }


    /**
     * Empty: deleting a Lista cascades to nothing here.
     */
    protected   void deleteCascade(){    }


    // Metodi di ricerca	
    public    Vectumerator<Lista>   findLista(long l_id_caratteristica   , int pageNumber   , int pageRows ){
        // Wraps the characteristic id in a ListaCR so filtering and paging follow findByCR; an id
        // of 0 or less lists the values of every characteristic.
        ListaCR CR = new ListaCR();
        CR.setId_caratteristicaR(l_id_caratteristica);
        return findByCR(CR, pageNumber, pageRows);
    }

    /** ricerche in base al CR  */
    public  Vectumerator<Lista>  findByCR(ListaCR CR, int pageNumber, int pageRows    ) {
        // C supplies the value's text and D the characteristic's text, both in one language; the
        // inner joins drop any LISTA row that lacks a DESC_TXT_LANG entry in that language.
        String s_Sql_Find = "select A.id_lista, A.id_caratteristica, C.descrizione AS valore, A.icecatValues from LISTA AS A inner join  CARATTERISTICA as B on B.id_caratteristica=A.id_caratteristica INNER JOIN DESC_TXT_LANG AS C ON C.tabella = 'LISTA'  AND C.lang = ?  INNER JOIN DESC_TXT_LANG AS D ON D.tabella = 'CARATTERISTICA'  AND D.lang = ? ";
        // Sorted first by the characteristic's description, then by the raw valore column.
        String s_Sql_Order = " order by D.descrizione, A.valore";
        WcString  wc = new WcString();
        wc.addWc("A.id_caratteristica=B.id_caratteristica");
        wc.addWc("C.idTabella = A.id_lista");
        wc.addWc("D.idTabella = B.id_caratteristica");
        // The characteristic filter applies only to a positive id; 0 means no filter.
        if (CR.getId_caratteristicaR()>0L){
            wc.addWc("A.id_caratteristica=" + CR.getId_caratteristicaR());
        }
        try  {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order );
            // As in getValore, no language means the main one.
            String lang = CR.getLang().isEmpty() ? getLangPrimary() : CR.getLang();
            // Both placeholders, C.lang and D.lang, take the same language.
            stmt.setString(1, lang);
            stmt.setString(2, lang);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
        
    /**
     * Nothing is returned: the first LISTA row with this characteristic and icecatValues goes to
     * findFirstRecord, and a failure is only logged.
     */
    public    void   findByCaratteristicaIcecatvalue(long l_id_caratteristica, String  l_icecatValue){
        String s_Sql_Find = "select A.* from LISTA AS A";
        String s_Sql_Order = "";
        WcString  wc = new WcString();
        wc.addWc("A.id_caratteristica=" + l_id_caratteristica);
        wc.addWc("A.icecatValues = ?");
        try  {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order );
            stmt.setString(1, l_icecatValue);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }



    public  boolean   useDescLangTables(){
        return true;
    }





    /**
     * Reads the value text for lang through getDescTxtLang; an empty lang becomes "it", and lang
     * must not be null because isEmpty is called on it.
     */
    public    String   getValore(String lang){

        if(lang.isEmpty()){
            lang = "it";
        }


        return    getDescTxtLang("valore", lang );
    }

    /**
     * Lists the values of the characteristics linked to type l_id_tipo through C_TIPO, with texts
     * in lang; unlike findByCR it neither pages nor replaces an empty lang.
     */
    public    Vectumerator   findByTipoCheNonFunziona(long l_id_tipo, String lang){
        String s_Sql_Find = "select A.id_lista, A.id_caratteristica, C.descrizione AS valore  from LISTA AS A inner join  CARATTERISTICA as B on B.id_caratteristica=A.id_caratteristica inner join C_TIPO AS CT ON CT.id_caratteristica=A.id_caratteristica  inner join TIPO AS T ON T.id_tipo=CT.id_tipo INNER JOIN DESC_TXT_LANG AS C ON C.tabella = 'LISTA'  AND C.lang = ?  INNER JOIN DESC_TXT_LANG AS D ON D.tabella = 'CARATTERISTICA'  AND D.lang = ? ";
        String s_Sql_Order = " order by D.descrizione, A.valore";
        WcString  wc = new WcString();
        wc.addWc("A.id_caratteristica=B.id_caratteristica");
        wc.addWc("C.idTabella = A.id_lista");
        wc.addWc("D.idTabella = B.id_caratteristica");
        wc.addWc("T.id_tipo=" + l_id_tipo);
        try   {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order );
            stmt.setString(1, lang);
            stmt.setString(2, lang);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }




    }

    public   Vectumerator<Lista>   findByTipo(long l_id_tipo, String lang){
        // A zero type id returns the empty result without touching the database.
        if(l_id_tipo==0L)
            return AB_EMPTY_VECTUMERATOR;
            
        String s_Sql_FindC = "select A.id_caratteristica from C_TIPO AS A, TIPO as B";
        String s_Sql_OrderC = "";
        WcString  wcC = new WcString();
        wcC.addWc("A.id_tipo=B.id_tipo");
        if(l_id_tipo!=0L){
            StringBuffer tipoWc = new StringBuffer("(");
            Tipo tipo = new Tipo(getApFull());
            tipo.findByPrimaryKey(l_id_tipo);
            // getIndici holds colon-separated type ids; for example ":3:7:" yields "(A.id_tipo=3
            // or A.id_tipo=7)", and empty tokens are skipped so no stray " or " is written.
            StringTokenizer st = new StringTokenizer(tipo.getIndici(), ":");
            while(st.hasMoreTokens()){
                String currentId = st.nextToken();
                if(!currentId.isEmpty()){
                    if(tipoWc.length()>1){
                        tipoWc.append(" or ");
                    }
                    tipoWc.append("A.id_tipo="+currentId);
                }
            }
            tipoWc.append(")");
            // When no id was found only "()" remains, length 2, and it is not added, so the
            // subquery then covers every C_TIPO row that has a TIPO.
            if(tipoWc.length()>2)
                wcC.addWc(tipoWc.toString());
        }

        String s_Sql_Find = "select A.id_lista, A.id_caratteristica, C.descrizione AS valore  from LISTA AS A inner join  CARATTERISTICA as B on B.id_caratteristica=A.id_caratteristica INNER JOIN DESC_TXT_LANG AS C ON C.tabella = 'LISTA'  AND C.lang = ?  INNER JOIN DESC_TXT_LANG AS D ON D.tabella = 'CARATTERISTICA'  AND D.lang = ? ";
        String s_Sql_Order = " order by D.descrizione, A.valore";
        WcString  wc = new WcString();
        wc.addWc("A.id_caratteristica=B.id_caratteristica");
        wc.addWc("C.idTabella = A.id_lista");
        wc.addWc("D.idTabella = B.id_caratteristica");
        // Inside the subquery A and B are C_TIPO and TIPO, not the outer LISTA and CARATTERISTICA.
        wc.addWc("A.id_caratteristica in (" + s_Sql_FindC + wcC.toString() + ")");
        try  {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order );
            stmt.setString(1, lang);
            stmt.setString(2, lang);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }    


    }
    /**
     * Getter for property valuesIcecat.
     * @return Value of property valuesIcecat.
     */
    public String getIcecatValues() {
        // Null reads as "", and the stored text is trimmed only when read.
        return icecatValues == null ? "" : icecatValues.trim();
    }

    /**
     * Setter for property valuesIcecat.
     * @param valuesIcecat New value of property valuesIcecat.
     */
    public void setIcecatValues(String icecatValues) {
        this.icecatValues = icecatValues;
    }

    /**
     * Matches the raw valore column, not the language text that getValore returns, and loads the
     * first hit through findFirstRecord.
     */
    public   void   findByValore(String l_valore){
        String s_Sql_Find = "select A.* from LISTA AS A";
        String s_Sql_Order = "";
        WcString  wc = new WcString();
        wc.addWc("A.valore = ?");
        try  {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc + s_Sql_Order );
            stmt.setString(1, l_valore);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
}
