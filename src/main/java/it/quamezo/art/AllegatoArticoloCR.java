/*
 * Holds search criteria for article attachments: an attachment id, a file name, an article id and
 * an attachment type id. It also holds Articolo and TipoAllegatoArticolo objects that are resolved
 * lazily from those ids through the inherited getSecondaryObject. Setting either id clears the
 * matching cached object, so the next getter resolves it again from the new id.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AllegatoArticoloCR extends CRAdapter
{
    private long id_allegato;
    private String nomeFile;
    private long id_articolo;
    private Articolo articolo;
    private long id_tipoAllegatoArticolo;
    private TipoAllegatoArticolo tipoAllegatoArticolo;

    public AllegatoArticoloCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public AllegatoArticoloCR()
    {
    }

    public void setId_allegato(long newId_allegato)
    {
        id_allegato=newId_allegato;
    }

    public void setNomeFile(String newNomeFile)
    {
        nomeFile=newNomeFile;
    }

    public void setId_articolo(long newId_articolo)
    {
        id_articolo=newId_articolo;
        setArticolo(null);      // anche le secondary verranno reimpostate
    }

    public long getId_allegato()
    {
        return id_allegato;
    }

    public String getNomeFile()
    {
        // Returns an empty string instead of null, so callers can test or concatenate the name
        // without a null check.
        return (nomeFile==null)?"":nomeFile;
    }

    public long getId_articolo()
    {
        return id_articolo;
    }


    public void setArticolo(Articolo newArticolo)
    {
        articolo=newArticolo;
    }
    public Articolo getArticolo()
    {
        // getSecondaryObject gets the cached instance, the class and the id, and its result is
        // stored back, so the next call passes it in again.
        articolo=(Articolo)getSecondaryObject(articolo,Articolo.class,getId_articolo());
        return articolo;
    }

    public long getId_tipoAllegatoArticolo()
    {
        return id_tipoAllegatoArticolo;
    }

    public TipoAllegatoArticolo getTipoAllegatoArticolo()
    {
        tipoAllegatoArticolo=(TipoAllegatoArticolo)getSecondaryObject(tipoAllegatoArticolo,TipoAllegatoArticolo.class,getId_tipoAllegatoArticolo());
        return tipoAllegatoArticolo;
    }

    public void setId_tipoAllegatoArticolo(long newId_tipoAllegatoArticolo)
    {
        id_tipoAllegatoArticolo = newId_tipoAllegatoArticolo;
        // Clearing the cached type makes getTipoAllegatoArticolo resolve it again from the new id.
        setTipoAllegatoArticolo(null);
    }

    public void setTipoAllegatoArticolo(TipoAllegatoArticolo newTipoAllegatoArticolo)
    {
        tipoAllegatoArticolo = newTipoAllegatoArticolo;
    }

}
