/*
 * Holds the selection criteria for options: flag codes, descriptive texts, a single due date, a
 * due-date pair and a category id with a lazily resolved category. Tariffa.getOpzioni fills the
 * three flags from a tariff and passes the object to Opzione.findWebByCR. String getters never
 * return null and trim their values. Setting the category id clears the cached category so the
 * next getter call resolves it for the new id.
 */
package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class OpzioneCR extends CRAdapter
{
    private long id_opzione;
    /**
     * The flag codes start at -1 and not 0, so a criteria object that was never set differs from
     * one set to code 0; Tariffa.getOpzioni overwrites three of them with the tariff's own codes.
     */
    private long flgTipoOpzione= -1;
    private long flgFM= -1;
    private long flgPA= -1;
    private long flgAR= -1;
    private String  descrizione;
    private String  titlo;
    private String  sottotitolo;
    private String  costo;
    private String  costoScontato;
    private String  descrizioneSconto;
    /**
     * Single due date, kept apart from the dataScadenzaDa and dataScadenzaA pair declared further
     * down.
     */
    private java.sql.Date  dataScadenza;
    private String  descrizioneCompatibilita;
    private long id_categoriaOpzione;
    private CategoriaOpzione categoriaOpzione;

    public OpzioneCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public OpzioneCR()
    {
        super();
    }

    public void setId_opzione(long newId_opzione)
    {
        this.id_opzione = newId_opzione;
    }

    public void setFlgTipoOpzione(long newFlgTipoOpzione)
    {
        this.flgTipoOpzione = newFlgTipoOpzione;
    }

    public void setFlgFM(long newFlgFM)
    {
        this.flgFM = newFlgFM;
    }

    public void setFlgPA(long newFlgPA)
    {
        this.flgPA = newFlgPA;
    }

    public void setFlgAR(long newFlgAR)
    {
        this.flgAR = newFlgAR;
    }

    public void setDescrizione(String newDescrizione)
    {
        this.descrizione = newDescrizione;
    }

    public void setTitlo(String newTitlo)
    {
        this.titlo = newTitlo;
    }

    public void setSottotitolo(String newSottotitolo)
    {
        this.sottotitolo = newSottotitolo;
    }

    public void setCosto(String newCosto)
    {
        this.costo = newCosto;
    }

    public void setCostoScontato(String newCostoScontato)
    {
        this.costoScontato = newCostoScontato;
    }

    public void setDescrizioneSconto(String newDescrizioneSconto)
    {
        this.descrizioneSconto = newDescrizioneSconto;
    }

    public void setDataScadenza(java.sql.Date newDataScadenza)
    {
        this.dataScadenza = newDataScadenza;
    }

    public void setDescrizioneCompatibilita(String newDescrizioneCompatibilita)
    {
        this.descrizioneCompatibilita = newDescrizioneCompatibilita;
    }

    public void setId_categoriaOpzione(long newId_categoriaOpzione)
    {
        this.id_categoriaOpzione = newId_categoriaOpzione;
        // The cached CategoriaOpzione is dropped so getCategoriaOpzione resolves it again from the
        // new id.
        setCategoriaOpzione(null);
    }

    public long getId_opzione()
    {
        return id_opzione;
    }

    public long getFlgTipoOpzione()
    {
        return flgTipoOpzione;
    }

    public long getFlgFM()
    {
        return flgFM;
    }

    public long getFlgPA()
    {
        return flgPA;
    }

    public long getFlgAR()
    {
        return flgAR;
    }

    public String getDescrizione()
    {
        return (descrizione == null ? "" : descrizione.trim());
    }

    public String getTitlo()
    {
        return (titlo == null ? "" : titlo.trim());
    }

    public String getSottotitolo()
    {
        return (sottotitolo == null ? "" : sottotitolo.trim());
    }

    public String getCosto()
    {
        return (costo == null ? "" : costo.trim());
    }

    public String getCostoScontato()
    {
        return (costoScontato == null ? "" : costoScontato.trim());
    }

    public String getDescrizioneSconto()
    {
        return (descrizioneSconto == null ? "" : descrizioneSconto.trim());
    }

    public java.sql.Date getDataScadenza()
    {
        return dataScadenza;
    }

    public String getDescrizioneCompatibilita()
    {
        return (descrizioneCompatibilita == null ? "" : descrizioneCompatibilita.trim());
    }

    public long getId_categoriaOpzione()
    {
        return id_categoriaOpzione;
    }

    public void setCategoriaOpzione(CategoriaOpzione newCategoriaOpzione)
    {
        this.categoriaOpzione = newCategoriaOpzione;
    }

    public CategoriaOpzione getCategoriaOpzione()
    {
        // The current cache and the id go to getSecondaryObject, and its result is kept for later
        // calls.
        categoriaOpzione = (CategoriaOpzione) getSecondaryObject(this.categoriaOpzione, CategoriaOpzione.class, getId_categoriaOpzione());
        return this.categoriaOpzione;
    }

    /**
     * Two nullable dates with their own accessors; unlike the flags they have no default value and
     * stay null until set.
     */
    private Date dataScadenzaDa;
    private Date dataScadenzaA;

    public Date getDataScadenzaDa()
    {
        return dataScadenzaDa;
    }

    public void setDataScadenzaDa(Date dataScadenzaDa)
    {
        this.dataScadenzaDa = dataScadenzaDa;
    }

    public Date getDataScadenzaA()
    {
        return dataScadenzaA;
    }

    public void setDataScadenzaA(Date dataScadenzaA)
    {
        this.dataScadenzaA = dataScadenzaA;
    }


}//class
