/*
 * Search-criteria holder for promotions, built on CRAdapter, that stores plain values set and read
 * through accessors. Promozione.findByCR builds its filter only from getSearchTxt, which this
 * class inherits, and not from the fields declared here.
 */
package it.quamezo.www;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class PromozioneCR extends CRAdapter{

    private long id_promozione;
    private String descrizione;
    private Date dataInizio;
    private Date dataFine;
    private long percSconto;
    /**
     * dataDa and dataA are stored apart from dataInizio and dataFine; this class only holds them.
     */
    private Date dataDa;
    private Date dataA;

    //costruttore standard dei bean
    public PromozioneCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public PromozioneCR() {
        super();
    }

    public void setId_promozione(long newId_promozione) {
        id_promozione = newId_promozione;
    }

    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

    public void setDataInizio(Date newDataInizio) {
        dataInizio = newDataInizio;
    }

    public void setDataFine(Date newDataFine) {
        dataFine = newDataFine;
    }

    public void setPercSconto(long newPercSconto) {
        percSconto = newPercSconto;
    }
    
    public long getId_promozione() {
        return id_promozione;
    }

    public String getDescrizione() {
        // A null descrizione is returned as "", so callers can trim or compare it without a null
        // check.
        return (descrizione==null)?"":descrizione;
    }

    public Date getDataInizio() {
        return dataInizio;
    }

    public Date getDataFine() {
        return dataFine;
    }

    public long getPercSconto() {
        return percSconto;
    }

    public Date getDataDa() {
        return dataDa;
    }

    public void setDataDa(Date dataDa) {
        this.dataDa = dataDa;
    }

    public Date getDataA() {
        return dataA;
    }

    public void setDataA(Date dataA) {
        this.dataA = dataA;
    }


}
