/*
 * Maps MODELLO rows, each tied to a Marca through id_marca, and lists them by a free-text search
 * over descrizione. The Marca is kept in a field, cleared when id_marca changes, and fetched again
 * through getSecondaryObject on the next getMarca.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Modello   extends _ArtAdapter  implements Serializable{

    private    long id_modello;
    private    String descrizione;
    private    long id_marca;
    private    Marca marca;

    /** Crea una nuova istanza di Modello */
    public Modello( ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    /** Crea una nuova istanza di Modello */
    public Modello() {
    }

    public void setId_modello( long newId_modello ){
        id_modello = newId_modello ;
    }

    public void setDescrizione( String newDescrizione ){
        descrizione = newDescrizione ;
    }

    public void setId_marca( long newId_marca ){
        id_marca = newId_marca ;
        // Clearing the cached Marca keeps getMarca from returning the brand of the previous id.
        setMarca(null);
    }

    public long getId_modello(){
        return id_modello ;
    }

    public String getDescrizione(){
        // Null reads as "", and stored text comes back trimmed.
        return descrizione == null ? "": descrizione.trim();
    }

    public long getId_marca(){
        return id_marca ;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public void setMarca( Marca newMarca ){
        marca = newMarca ;
    }

    /**  retituisce il padre */
    public Marca getMarca(){
        marca = (Marca)getSecondaryObject( marca, Marca.class,  getId_marca() );
        return marca;
    }

    protected void deleteCascade(){
    }

    public   Vectumerator   findByCR(ModelloCR CR, int pageNumber, int pageRows    ) {
        String s_Sql_Find = "select A.* from MODELLO AS A";
        String s_Sql_Order = " order by A.descrizione";

        WcString  wc = new WcString();
        // valori dei parametri della ricerca testuale, nell'ordine dei segnaposto
        List<String> params = new ArrayList<String>();
        // Each space-separated word must appear in descrizione; "red car" gives "((A.descrizione
        // like ? or A.descrizione like ?) and (A.descrizione like ? or A.descrizione like ?))"
        // with parameters %red%, %red%, %car%, %car%.
        if (!CR.getSearchTxt().trim().isEmpty() ){
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while(st.hasMoreTokens()) {
                String token = st.nextToken();
                txt.append("(A.descrizione like ? or A.descrizione like ?)");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if(st.hasMoreTokens()){
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        try   {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order );
            // Placeholders are numbered from 1 in the order params was filled; an empty search
            // binds nothing and returns every model sorted by descrizione.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }    
    }
}
