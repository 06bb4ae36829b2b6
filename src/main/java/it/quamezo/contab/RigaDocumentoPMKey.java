/*
 * Pairs the owning line id with the drawn-from line id, the two values that identify one link row.
 * Both are set through the constructor and can be changed later through the setters.
 */
package it.quamezo.contab;

import java.io.Serializable;

/**
 * This is the object key class that relates to the RIGA_DOCUMENTO_P_M table.
 */
public class RigaDocumentoPMKey implements Serializable {


    private long   id_rigaDocumento;

    private long   id_rigaDocumentoPrelevata;

    /**
     * Goes through the setters, so both ids are in place as soon as the key exists.
     */
    public RigaDocumentoPMKey(long newId_rigaDocumento, long newId_rigaDocumentoPrelevata) {
        setId_rigaDocumento(newId_rigaDocumento);
        setId_rigaDocumentoPrelevata(newId_rigaDocumentoPrelevata);
    }

    public void setId_rigaDocumento(long newId_rigaDocumento) {
        id_rigaDocumento = newId_rigaDocumento;
    }

    public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
        id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
    }



    public long getId_rigaDocumento() {
        return this.id_rigaDocumento;
    }

    public long getId_rigaDocumentoPrelevata() {
        return this.id_rigaDocumentoPrelevata;
    }

}
