/*
 * Holds search criteria for AllegatoCodaMessaggi lists on top of CRAdapter, with the same fields
 * as the entity. AllegatoCodaMessaggi.findByCR reads only the inherited search text and matches it
 * word by word against file names.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AllegatoCodaMessaggiCR extends CRAdapter {

    private long id_allegatoCodaMessaggi;
    private long id_codaMessaggi;
    private String nomeFile;
    private CodaMessaggi codaMessaggi;

    public AllegatoCodaMessaggiCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoCodaMessaggiCR() {
    }

    public void setId_allegatoCodaMessaggi(long newId_allegatoCodaMessaggi) {
        this.id_allegatoCodaMessaggi = newId_allegatoCodaMessaggi;
    }

    public void setId_codaMessaggi(long newId_codaMessaggi) {
        this.id_codaMessaggi = newId_codaMessaggi;
        // Clears the cached queue, so getCodaMessaggi resolves it again for the new id.
        setCodaMessaggi(null);
    }

    public void setNomeFile(String newNomeFile) {
        this.nomeFile = newNomeFile;
    }

    public long getId_allegatoCodaMessaggi() {
        return this.id_allegatoCodaMessaggi;
    }

    public long getId_codaMessaggi() {
        return this.id_codaMessaggi;
    }

    public String getNomeFile() {
        return ((nomeFile == null) ? "" : nomeFile.trim());
    }

    public void setCodaMessaggi(CodaMessaggi newCodaMessaggi) {
        this.codaMessaggi = newCodaMessaggi;
    }

    public CodaMessaggi getCodaMessaggi() {
        // Resolves the owner through getSecondaryObject from the cached value and id_codaMessaggi,
        // and stores the result back in the field for the next call.
        this.codaMessaggi = (CodaMessaggi) getSecondaryObject(codaMessaggi, CodaMessaggi.class, getId_codaMessaggi());
        return this.codaMessaggi;
    }
}
