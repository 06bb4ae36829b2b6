/*
 * Holds the selection criteria for tariffs, read by Tariffa.findWebByCR and Tariffa.findByCR. The
 * flag codes default to -1, which those finders treat as no filter on that column. The
 * dataScadenzaDa and dataScadenzaA pair sets optional lower and upper due-date bounds. The label
 * getters reuse Tariffa's static mappers.
 */
package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class TariffaCR extends CRAdapter
{
    private long id_tariffa;
    /**
     * A value of -1 leaves the column unfiltered, 0 also matches null, and positive codes filter
     * on that code, with the special handling of AR code 2 in findWebByCR.
     */
    private long flgFM= -1;
    private long flgPA= -1;
    private long flgAR= -1;
    private long flgTablet= -1;
    private String  descrizione;
    private String  titolo;
    private String  sottotitolo;
    private String  costo;
    private String  costoScontato;
    private String  descrizioneSconto;
    private java.sql.Date  dataScadenza;

    public TariffaCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public TariffaCR()
    {
        super();
    }

    public void setId_tariffa(long newId_tipoTariffa)
    {
        this.id_tariffa = newId_tipoTariffa;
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

    public void setFlgTablet(long newFlgTablet)
    {
        this.flgTablet = newFlgTablet;
    }

    public void setDescrizione(String newDescrizione)
    {
        this.descrizione = newDescrizione;
    }

    public void setTitolo(String newTitolo)
    {
        this.titolo = newTitolo;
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

    public long getId_tariffa()
    {
        return id_tariffa;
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

    public long getFlgTablet()
    {
        return flgTablet;
    }

    public String getDescrizione()
    {
        return (descrizione == null ? "" : descrizione.trim());
    }

    public String getTitolo()
    {
        return (titolo == null ? "" : titolo.trim());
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

    /**
     * When set, Tariffa.findByCR uses dataScadenzaDa as an inclusive lower bound and dataScadenzaA
     * as an inclusive upper bound; null leaves that side open.
     */
    private java.sql.Date dataScadenzaA;
    private java.sql.Date dataScadenzaDa;

    public java.sql.Date getDataScadenzaA()
    {
        return dataScadenzaA;
    }

    public void setDataScadenzaA(java.sql.Date dataScadenzaA)
    {
        this.dataScadenzaA = dataScadenzaA;
    }

    public java.sql.Date getDataScadenzaDa()
    {
        return dataScadenzaDa;
    }

    public void setDataScadenzaDa(java.sql.Date dataScadenzaDa)
    {
        this.dataScadenzaDa = dataScadenzaDa;
    }
    
    /**
     * For the default -1 codes, these label getters return "??".
     */
    public String getAR()
    {
        return Tariffa.getAR(this.getFlgAR());
    }
    public String getFM()
    {
        return Tariffa.getFM(this.getFlgFM());
    }
    
    public String getPA()
    {
        return Tariffa.getPA(this.getFlgPA());
    }
}//class
