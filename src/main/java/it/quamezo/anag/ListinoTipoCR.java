/*
 * Holds search criteria for ListinoTipo queries and mirrors its fields, looking up the related
 * Tipo and Listino lazily by id. ListinoTipo.findByCR reads only the search text, which comes from
 * CRAdapter.
 */
package it.quamezo.anag;

import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ListinoTipoCR extends CRAdapter {
    private long id_listinoTipo;
    private long flgTipoLT;
    private double percLT;
    private long id_tipo;
    private long id_listino;
    private Tipo tipo;
    private Listino listino;

    public ListinoTipoCR(final ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public ListinoTipoCR() {
        super();
    }

    public void setId_listinoTipo(final long newId_listinoTipo) {
        this.id_listinoTipo = newId_listinoTipo;
    }

    public void setFlgTipoLT(final long newFlgTipoLT) {
        this.flgTipoLT = newFlgTipoLT;
    }

    public void setPercLT(final double newPercLT) {
        this.percLT = newPercLT;
    }

    /**
     * Changing the id drops the cached Tipo, so the next getTipo passes null to getSecondaryObject
     * together with the new id.
     */
    public void setId_tipo(final long newId_tipo) {
        this.id_tipo = newId_tipo;
        setTipo(null);
    }

    public void setId_listino(final long newId_listino) {
        this.id_listino = newId_listino;
        setListino(null);
    }

    public long getId_listinoTipo() {
        return this.id_listinoTipo;
    }

    public long getFlgTipoLT() {
        return this.flgTipoLT;
    }

    public double getPercLT() {
        return this.percLT;
    }

    public long getId_tipo() {
        return this.id_tipo;
    }

    public long getId_listino() {
        return this.id_listino;
    }

    public void setTipo(final Tipo newTipo) {
        this.tipo = newTipo;
    }

    /**
     * Stores whatever getSecondaryObject returns, so later calls reuse it until an id setter or
     * setTipo clears it.
     */
    public Tipo getTipo() {
        this.tipo = (Tipo) getSecondaryObject(this.tipo, Tipo.class,
                getId_tipo());
        return this.tipo;
    }

    public void setListino(final Listino newListino) {
        this.listino = newListino;
    }

    public Listino getListino() {
        this.listino = (Listino) getSecondaryObject(this.listino,
                Listino.class, getId_listino());
        return this.listino;
    }
}
