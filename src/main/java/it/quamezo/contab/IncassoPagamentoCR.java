/*
 * Holds the values of an IncassoPagamento search: its id, a date, an amount, a free-text note and
 * the id of the related document. The linked Documento has no column of its own. getDocumento
 * builds it from id_documento through the inherited getSecondaryObject helper and keeps the result
 * in a field for later calls.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.io.Serializable;
import java.sql.Date;

public class IncassoPagamentoCR extends CRAdapter implements Serializable {
    
    /**
    Definisco una costante per il campo serialVersionUID richiesto dallo standard java Serializable
    */
    private static final long serialVersionUID = 8044331984020899695L;   

    ///////////// Attributi /////////////    

    private long id_incassoPagamento;
    private Date dataIP;
    private double importoIP;
    private String notaIP;

    private long id_documento;

    // oggetti correlati
    private Documento documento;
    /////////// Fine Attributi ///////////

    //////// Costruttori e metodi  ////////
    public IncassoPagamentoCR(ApplParmFull newApplParmFull){
        super(newApplParmFull);
    }
    
    public IncassoPagamentoCR(){
    }

    public long getId_incassoPagamento() {
        return id_incassoPagamento;
    }

    public void setId_incassoPagamento(long id_incassoPagamento) {
        this.id_incassoPagamento = id_incassoPagamento;
    }

    public Date getDataIP() {
        return dataIP;
    }

    public void setDataIP(Date dataIP) {
        this.dataIP = dataIP;
    }

    public double getImportoIP() {
        return importoIP;
    }

    public void setImportoIP(double importoIP) {
        this.importoIP = importoIP;
    }

    public String getNotaIP() {
        // A null note comes back as an empty string, so callers can test getNotaIP().isEmpty()
        // without first checking for null.
        return (notaIP == null) ? "" : notaIP;
    }

    public void setNotaIP(String notaIP) {
        this.notaIP = notaIP;
    }

    public long getId_documento() {
        return id_documento;
    }

    public void setId_documento(long id_documento) {
        this.id_documento = id_documento;
    }

    public Documento getDocumento() {
        // Passes the current field and id_documento to getSecondaryObject and stores what it
        // returns, so the next call hands that object back in. setId_documento changes only the id
        // and does not reset this field.
        documento = (Documento)getSecondaryObject(documento, Documento.class,getId_documento());
        return documento;
    }

    public void setDocumento(Documento documento) {
        this.documento = documento;
    }
}
