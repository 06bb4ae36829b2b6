package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Criteria for Modello searches. It holds a Marca loaded on demand for id_marca.
 */
public class ModelloCR extends CRAdapter{

    private    long id_modello;
    private    String descrizione;
    private    long id_marca;
    private    Marca marca;

    /** Crea una nuova istanza di ModelloCR */
    public ModelloCR( ApplParmFull newApplParmFull ) {
        super(newApplParmFull);
    }

    /** Crea una nuova istanza di ModelloCR */
    public ModelloCR() {
    }

    public   void   setId_modello(long newId_modello ){
        id_modello = newId_modello ;
    }

    /** setta descrizione */
    public   void   setDescrizione(String newDescrizione ){
        descrizione = newDescrizione ;
    }

    public   void   setId_marca(long newId_marca ){
        id_marca = newId_marca ;
        // Clears the cached Marca so that the next getMarca matches the new id.
        setMarca(null);
    }
    /** restituisce id_modello */
    public   long   getId_modello(){
        return    id_modello ;
    }

    /** restituisce descrizione */
    public   String   getDescrizione(){
        return descrizione == null ? "": descrizione.trim() ;
    }

    public   long   getId_marca(){
        return    id_marca ;
    }

    /** aldilà dello strutting imposta l'oggetto padre */
    public   void   setMarca(Marca newMarca ){
        marca = newMarca ;
    }

    /**  retituisce il padre */
    public    Marca   getMarca(){
        // Loads the brand on demand and keeps it in the field until setId_marca clears it.
        marca = (Marca)getSecondaryObject(marca, Marca.class, getId_marca());
        return marca;
    }

}
