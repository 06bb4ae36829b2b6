/*
 * Holds search criteria for parent–component article links: a parent article id and a component
 * article id. The parent Articolo is resolved lazily from its id through the inherited
 * getSecondaryObject. Neither setter clears the cached Articolo.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloArticoloComponenteCR extends CRAdapter
{
    private long id_articoloComponente;
    private long id_articolo;
    private Articolo articolo;

    public ArticoloArticoloComponenteCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public ArticoloArticoloComponenteCR()
    {
    }

    public long getId_articoloComponente()
    {
        return id_articoloComponente;
    }

    public void setId_articoloComponente(long id_articoloComponente)
    {
        this.id_articoloComponente = id_articoloComponente;
    }

    public long getId_articolo()
    {
        return id_articolo;
    }

    public void setId_articolo(long id_articolo)
    {
        this.id_articolo = id_articolo;
    }

    public Articolo getArticolo()
    {
        // getSecondaryObject gets the cached article and the parent id, and its result replaces
        // the field.
        articolo=(Articolo)getSecondaryObject(articolo,Articolo.class, getId_articolo());
        return articolo;
    }

}
