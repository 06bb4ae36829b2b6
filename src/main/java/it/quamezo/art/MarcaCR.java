package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * Search criteria for Marca. The string getters never return null.
 */
public class MarcaCR extends CRAdapter{

    private    long id_marca;
    private    String descrizioneS;
    private String tag;
    private String descrizione;
    private String tagOfferta;
    /**
     * Defaults to -1, not 0, so a criteria object that never had the flag set differs from one set
     * to 0.
     */
    private long flgIcecatAuto = -1;
    /**
     * Same -1 default as flgIcecatAuto.
     */
    private long flgIncludiMainSitemap = -1;
    private String letteraIniziale;

    /** Crea una nuova istanza di MarcaCR */
    public MarcaCR( ApplParmFull newApplParmFull ) {
        super(newApplParmFull);
    }

    /** Crea una nuova istanza di MarcaCR */
    public MarcaCR() {
    }

    public   void   setId_marca(long newId_marca ){
        id_marca = newId_marca ;
    }

    /** setta descrizioneS */
    public   void   setDescrizioneS(String newDescrizione ){
        descrizioneS = newDescrizione ;
    }


    /** restituisce id_marca */
    public   long   getId_marca(){
        return    id_marca ;
    }

    /** restituisce descrizioneS */
    public   String   getDescrizioneS(){
        // Returned untrimmed, unlike descrizione, tag and the other string getters.
        return descrizioneS == null ? "": descrizioneS ;
    }

    /**
     * Getter for property tag.
     * @return Value of property tag.
     */
    public String getTag() {
        // Null becomes AB_EMPTY_STRING, and any other value is trimmed. The getters for
        // descrizione, tagOfferta and letteraIniziale follow the same rule.
        return tag==null?AB_EMPTY_STRING:tag.trim() ;
    }

    /**
     * Setter for property tag.
     * @param tag New value of property tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Getter for property descrizione.
     * @return Value of property descrizione.
     */
    public String getDescrizione() {
        return descrizione==null?AB_EMPTY_STRING:descrizione.trim();
    }

    /**
     * Setter for property descrizione.
     * @param descrizione New value of property descrizione.
     */
    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    /**
     * Getter for property tagOfferta.
     * @return Value of property tagOfferta.
     */
    public String getTagOfferta() {
        return tagOfferta==null?AB_EMPTY_STRING:tagOfferta.trim();
    }

    /**
     * Setter for property tagOfferta.
     * @param tagOfferta New value of property tagOfferta.
     */
    public void setTagOfferta(String tagOfferta) {
        this.tagOfferta = tagOfferta;
    }

    /**
     * Getter for property flgIcecatAuto.
     * @return Value of property flgIcecatAuto.
     */
    public long getFlgIcecatAuto() {
        return flgIcecatAuto;
    }

    /**
     * Setter for property flgIcecatAuto.
     * @param flgIcecatAuto New value of property flgIcecatAuto.
     */
    public void setFlgIcecatAuto(long flgIcecatAuto) {
        this.flgIcecatAuto = flgIcecatAuto;
    }

    /**
     * Getter for property flgIncludiMainSitemap.
     * @return Value of property flgIncludiMainSitemap.
     */
    public long getFlgIncludiMainSitemap() {
        return flgIncludiMainSitemap;
    }

    /**
     * Setter for property flgIncludiMainSitemap.
     * @param flgIncludiMainSitemap New value of property flgIncludiMainSitemap.
     */
    public void setFlgIncludiMainSitemap(long flgIncludiMainSitemap) {
        this.flgIncludiMainSitemap = flgIncludiMainSitemap;
    }

    /**
     * Getter for property letteraIniziale.
     * @return Value of property letteraIniziale.
     */
    public java.lang.String getLetteraIniziale() {
        return letteraIniziale==null?AB_EMPTY_STRING:letteraIniziale.trim();
    }

    /**
     * Setter for property letteraIniziale.
     * @param letteraIniziale New value of property letteraIniziale.
     */
    public void setLetteraIniziale(java.lang.String letteraIniziale) {
        this.letteraIniziale = letteraIniziale;
    }

}
