/*
 * Maps QUOTAZIONE_ARTICOLO rows: a user's record against an article, optionally a variant and a
 * size, carrying a price, a start and an end date, an alert flag and the time of the last alert.
 * Each id setter clears the matching cached parent, and each parent getter resolves it through
 * getSecondaryObject from the id, so the ids are what counts and the objects only cache them.
 * Unlike Lista and Modello it extends DBAdapter directly. findByCR pages over the table with an
 * optional word search.
 */
package it.quamezo.art;

import it.quamezo.anag.Users;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class QuotazioneArticolo   extends DBAdapter implements Serializable{

    /**
     * A fixed value keeps serialized instances compatible across recompiles instead of relying on
     * a computed one.
     */
    private static final long serialVersionUID = 1595583012215L;

    /**
     * Primary key; findByCR's text search matches against it.
     */
    private    long id_quotazioneArticolo;
    private    long id_users;
    private    long id_articolo;
    private    long id_articoloVariante;
    private    long id_articoloTaglia;
    private    long flgAbilitaAvviso;
    private    double prezzoQA;
    private    Date dataQA;
    private    Date dataFineQA;
    private    Timestamp tmstUltimoAvviso;

    /**
     * Parent objects loaded on demand; each is reset to null by the setter of its id.
     */
    private    Users users;
    private    Articolo articolo;
    private    ArticoloVariante articoloVariante;
    private    ArticoloTaglia articoloTaglia;

    /** Crea una nuova istanza di QuotazioneArticolo */
    public QuotazioneArticolo( ApplParmFull newApplParmFull ) {
        super(newApplParmFull);
    }

    /** Crea una nuova istanza di QuotazioneArticolo */
    public QuotazioneArticolo() {
    }

    public void setId_quotazioneArticolo(long newId_quotazioneArticolo){
        id_quotazioneArticolo=newId_quotazioneArticolo;
    }

    public void setId_users(long newId_users){
        id_users=newId_users;
        // Resets users so getUsers looks up the user for the new id.
        setUsers(null);
    }

    public void setId_articolo(long newId_articolo){
        id_articolo=newId_articolo;
        // The same reset for the article.
        setArticolo(null);
    }

    public void setId_articoloVariante(long newId_articoloVariante){
        id_articoloVariante=newId_articoloVariante;
        // The same reset for the variant.
        setArticoloVariante(null);
    }

    public void setId_articoloTaglia(long newId_articoloTaglia){
        id_articoloTaglia=newId_articoloTaglia;
        // The same reset for the size.
        setArticoloTaglia(null);
    }

    public void setFlgAbilitaAvviso(long newFlgAbilitaAvviso){
        flgAbilitaAvviso=newFlgAbilitaAvviso;
    }

    public void setPrezzoQA(double newPrezzoQA){
        prezzoQA=newPrezzoQA;
    }

    public void setDataQA(Date newDataQA){
        dataQA=newDataQA;
    }

    public void setDataFineQA(Date newDataFineQA){
        dataFineQA=newDataFineQA;
    }

    public void setTmstUltimoAvviso(Timestamp newTmstUltimoAvviso){
        tmstUltimoAvviso=newTmstUltimoAvviso;
    }

    public long getId_quotazioneArticolo(){
        return id_quotazioneArticolo;
    }

    public long getId_users(){
        return id_users;
    }

    public long getId_articolo(){
        return id_articolo;
    }

    public long getId_articoloVariante(){
        return id_articoloVariante;
    }

    public long getId_articoloTaglia(){
        return id_articoloTaglia;
    }

    public long getFlgAbilitaAvviso(){
        return flgAbilitaAvviso;
    }

    public double getPrezzoQA(){
        return prezzoQA;
    }

    public Date getDataQA(){
        return dataQA;
    }

    public Date getDataFineQA(){
        return dataFineQA;
    }

    public Timestamp getTmstUltimoAvviso(){
        return tmstUltimoAvviso;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public void setUsers( Users newUsers ){
        users = newUsers ;
    }

    /**  retituisce il padre */
    public Users getUsers(){
        // Hands the cached user and its id to getSecondaryObject; with users null the user for
        // id_users is resolved.
        users = (Users)getSecondaryObject( users, Users.class,  getId_users() );
        return users;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public void setArticolo( Articolo newArticolo ){
        articolo = newArticolo ;
    }

    /**  retituisce il padre */
    public Articolo getArticolo(){
        articolo = (Articolo)getSecondaryObject( articolo, Articolo.class,  getId_articolo() );
        return articolo;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public void setArticoloVariante( ArticoloVariante newArticoloVariante ){
        articoloVariante = newArticoloVariante ;
    }

    /**  retituisce il padre */
    public ArticoloVariante getArticoloVariante(){
        articoloVariante = (ArticoloVariante)getSecondaryObject( articoloVariante, ArticoloVariante.class,  getId_articoloVariante() );
        return articoloVariante;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public void setArticoloTaglia( ArticoloTaglia newArticoloTaglia ){
        articoloTaglia = newArticoloTaglia ;
    }

    /**  retituisce il padre */
    public ArticoloTaglia getArticoloTaglia(){
        articoloTaglia = (ArticoloTaglia)getSecondaryObject( articoloTaglia, ArticoloTaglia.class,  getId_articoloTaglia() );
        return articoloTaglia;
    }

    protected ResParm checkDeleteCascade() {
        // Deletion is allowed without inspecting any related rows, and deleteCascade below removes
        // none.
        return new ResParm(true);
    }

    protected void deleteCascade(){
    }

    /** ricerche in base al CR */
    public   Vectumerator< QuotazioneArticolo >   findByCR(QuotazioneArticoloCR CR, int pageNumber, int pageRows )  {
        String s_Sql_Find = "select A.* from QUOTAZIONE_ARTICOLO AS A";
        // No order clause, so the row order is left to the database.
        String s_Sql_Order = "";
        WcString  wc = new WcString();
        // valori dei parametri della ricerca testuale, nell'ordine dei segnaposto
        List<String> params = new ArrayList<String>();
        // The same word search as Modello.findByCR, applied to id_quotazioneArticolo: "12" adds
        // "((A.id_quotazioneArticolo like ? or A.id_quotazioneArticolo like ?))" bound to %12%
        // twice.
        if (!CR.getSearchTxt().trim().isEmpty() ){
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
                txt.append("(A.id_quotazioneArticolo like ? or A.id_quotazioneArticolo like ?)");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try  {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order );
            // Binds params by position from 1, in the order the placeholders were appended.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            // removeCPConnection runs before logging, a step the Lista and Modello finders do not
            // take.
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }    
    }
}
