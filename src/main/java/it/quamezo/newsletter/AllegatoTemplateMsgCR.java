/*
 * Holds search criteria for AllegatoTemplateMsg lists, with the same fields as the entity, on top
 * of CRAdapter. AllegatoTemplateMsg.findByCR reads only the inherited search text and matches each
 * of its words against file names.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AllegatoTemplateMsgCR extends CRAdapter {

    private long id_allegatoTemplateMsg;
    private long id_templateMsg;
    private String nomeFile;
    private TemplateMsg templateMsg;

    public AllegatoTemplateMsgCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoTemplateMsgCR() {
    }

    public void setId_allegatoTemplateMsg(long newId_allegatoTemplateMsg) {
        this.id_allegatoTemplateMsg = newId_allegatoTemplateMsg;
    }

    public void setId_templateMsg(long newId_templateMsg) {
        this.id_templateMsg = newId_templateMsg;
        // Resetting the cached template makes getTemplateMsg resolve it again for the new id.
        setTemplateMsg(null);
    }

    public void setNomeFile(String newNomeFile) {
        this.nomeFile = newNomeFile;
    }

    public long getId_allegatoTemplateMsg() {
        return this.id_allegatoTemplateMsg;
    }

    public long getId_templateMsg() {
        return this.id_templateMsg;
    }

    public String getNomeFile() {
        return ((nomeFile == null) ? "" : nomeFile.trim());
    }

    public void setTemplateMsg(TemplateMsg newTemplateMsg) {
        this.templateMsg = newTemplateMsg;
    }

    public TemplateMsg getTemplateMsg() {
        // Hands the cached template and id_templateMsg to getSecondaryObject and keeps the
        // returned object in the field for later calls.
        this.templateMsg = (TemplateMsg) getSecondaryObject(templateMsg, TemplateMsg.class, getId_templateMsg());
        return this.templateMsg;
    }
}
