/*
 * Holds the selection criteria for option-article links, mirroring the entity's fields.
 * OpzioneArticolo.findByCR reads only the inherited search text from it. Each id setter clears the
 * matching cached object so it can be resolved again from the new id.
 */
package it.quamezo.tarop;

import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class OpzioneArticoloCR extends CRAdapter
{
    private long id_opzioneArticolo;
    private long id_opzione;
    private String  descrizioneOA;
    private Opzione opzione;
    private Articolo articolo;
    private long id_articolo;

    public OpzioneArticoloCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public OpzioneArticoloCR()
    {
        super();
    }

    public void setId_opzioneArticolo(long newId_opzioneArticolo)
    {
        this.id_opzioneArticolo = newId_opzioneArticolo;
    }

    public void setId_opzione(long newId_opzione)
    {
        this.id_opzione = newId_opzione;
        // The cached Opzione is discarded so getOpzione resolves it again for the new id.
        setOpzione(null);
    }

    public void setDescrizioneOA(String newDescrizioneTO)
    {
        this.descrizioneOA = newDescrizioneTO;
    }

    public long getId_opzioneArticolo()
    {
        return id_opzioneArticolo;
    }

    public long getId_opzione()
    {
        return id_opzione;
    }

    public String getDescrizioneOA()
    {
        // Returns "" for a null description and trims stored text.
        return (descrizioneOA == null ? "" : descrizioneOA.trim());
    }

    public void setOpzione(Opzione newOpzione)
    {
        this.opzione = newOpzione;
    }

    public Opzione getOpzione()
    {
        opzione = (Opzione) getSecondaryObject(this.opzione, Opzione.class, getId_opzione());
        return this.opzione;
    }

    public void setArticolo(Articolo newArticolo)
    {
        this.articolo = newArticolo;
    }

    public Articolo getArticolo()
    {
        // The resolved Articolo is cached until setId_articolo clears it.
        articolo =  (Articolo)getSecondaryObject(this.articolo, Articolo.class, getId_articolo()) ;
        return this.articolo;
    }

    public long getId_articolo()
    {
        return id_articolo;
    }

    public void setId_articolo(long id_articolo)
    {
        this.id_articolo = id_articolo;
        setArticolo(null);
    }
}//class
