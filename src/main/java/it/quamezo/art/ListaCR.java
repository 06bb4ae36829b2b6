package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Criteria for Lista.findByCR.
 */
public class ListaCR extends CRAdapter{

    /**
     * Characteristic filter. Zero or a negative value disables it.
     */
    private long  id_caratteristicaR;

    private long id_lista;
    private    String valore;

    /** Crea una nuova istanza di ListaCR */
    public ListaCR( ApplParmFull newApplParmFull ) {
        super(newApplParmFull);
    }

    /** Crea una nuova istanza di ListaCR */
    public ListaCR() {
    }

    public   void   setId_lista(long newId_lista ){
        id_lista = newId_lista ;
    }

    public   void   setValore(String newValore ){
        valore = newValore ;
    }


    public   long   getId_lista(){
        return    id_lista ;
    }

    /**
     * Never returns null, and the value is not trimmed.
     */
    public   String   getValore(){
        return valore == null ? "": valore ;
    }

    /**
     * Getter for property id_caratteristicaR.
     * @return Value of property id_caratteristicaR.
     */
    public long getId_caratteristicaR() {
        return id_caratteristicaR;
    }

    /**
     * Setter for property id_caratteristicaR.
     * @param id_caratteristicaR New value of property id_caratteristicaR.
     */
    public void setId_caratteristicaR(long id_caratteristicaR) {
        this.id_caratteristicaR = id_caratteristicaR;
    }

}
