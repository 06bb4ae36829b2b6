/*
 * Holds the same fields as RigaDocumentoPM for use as criteria: the two line ids, the quantity
 * drawn, and a cached RigaDocumento for each id. Setting an id clears its cached object. Each
 * object getter passes the cache and the id to getSecondaryObject and keeps what it returns.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class RigaDocumentoPMCR extends CRAdapter {


    private long id_rigaDocumento;
    
    private long id_rigaDocumentoPrelevata;
    
    private double quantitaPrelevata;
    
    private RigaDocumento rigaDocumento;
    
    private RigaDocumento rigaDocumentoPrelevata;
    

    public RigaDocumentoPMCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public RigaDocumentoPMCR() {
        super();
    }
    
    
    /**
     * Clearing the cached line keeps it consistent with the new id, so the next getRigaDocumento
     * looks it up again.
     */
    public void setId_rigaDocumento(long newId_rigaDocumento) {
        id_rigaDocumento = newId_rigaDocumento;
        setRigaDocumento(null);
    }
    
    public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
        id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
        setRigaDocumentoPrelevata(null);
    }
    
    public void setQuantitaPrelevata(double newQuantitaPrelevata) {
        quantitaPrelevata = newQuantitaPrelevata;
    }
    
    public long getId_rigaDocumento() {
        return this.id_rigaDocumento;
    }
    
    public long getId_rigaDocumentoPrelevata() {
        return this.id_rigaDocumentoPrelevata;
    }
    
    public double getQuantitaPrelevata() {
        return this.quantitaPrelevata;
    }
    
    public void setRigaDocumento(RigaDocumento newRigaDocumento) {
        rigaDocumento = newRigaDocumento;
    }
    
    public RigaDocumento getRigaDocumento() {
        // Callers should use this getter, not the field, because only here is the cached line
        // refreshed from the id.
        rigaDocumento = (RigaDocumento) getSecondaryObject(rigaDocumento, RigaDocumento.class, getId_rigaDocumento());
        return rigaDocumento;
    }
    
    public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
        rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
    }
    
    public RigaDocumento getRigaDocumentoPrelevata() {
        rigaDocumentoPrelevata = (RigaDocumento) getSecondaryObject(rigaDocumentoPrelevata, RigaDocumento.class, getId_rigaDocumentoPrelevata());
        return rigaDocumentoPrelevata;
    }
    
}
