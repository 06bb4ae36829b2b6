/*
 * Holds search criteria for message queue entries, such as type, sending state, creation date,
 * recipients, campaign and remote device. Text getters trim their values and return an empty
 * string for null, so callers can test for emptiness without null checks. State and type labels
 * come from the static helpers of CodaMessaggi. The remote device is resolved from id_remoteDevice
 * through getSecondaryObject and cached in its field.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.rd.RemoteDevice;

import java.sql.Date;

public class CodaMessaggiCR extends CRAdapter {

    private long id_codaMessaggi;
    /**
     * Defaults to -1, while flgStatoInvio defaults to 0; both getters return the stored value, and
     * getTipo and getStatoInvio turn them into labels through CodaMessaggi.
     */
    private long flgTipo = -1;
    private long flgStatoInvio = 0;
    private java.sql.Date dataCreazione;
    private String messaggio;
    private String cellulare;
    private String mailTo;
    private String mailCc;
    private String mailBcc;
    private String campagna;
    private long id_codaMessaggiS;
    private String destinatario;
    private long id_remoteDevice;
    /**
     * Cached device; getRemoteDevice refreshes it, and it is cleared whenever id_remoteDevice
     * changes.
     */
    private RemoteDevice remoteDevice;

    public CodaMessaggiCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public CodaMessaggiCR() {
    }

    public void setId_codaMessaggi(long newId_codaInvio) {
        this.id_codaMessaggi = newId_codaInvio;
    }

    public void setFlgTipo(long newFlgTipo) {
        this.flgTipo = newFlgTipo;
    }

    public void setFlgStatoInvio(long newFlgStatoInvio) {
        this.flgStatoInvio = newFlgStatoInvio;
    }

    public void setDataCreazione(java.sql.Date newDataCreazione) {
        this.dataCreazione = newDataCreazione;
    }

    public void setMessaggio(String newMessaggio) {
        this.messaggio = newMessaggio;
    }

    public void setCellulare(String newCellulare) {
        this.cellulare = newCellulare;
    }

    public void setMailTo(String newMailTo) {
        this.mailTo = newMailTo;
    }

    public void setMailCc(String newMailCc) {
        this.mailCc = newMailCc;
    }

    public void setMailBcc(String newMailBcc) {
        this.mailBcc = newMailBcc;
    }

    public long getId_codaMessaggi() {
        return this.id_codaMessaggi;
    }

    public long getFlgTipo() {
        return this.flgTipo;
    }

    public long getFlgStatoInvio() {
        return this.flgStatoInvio;
    }

    public java.sql.Date getDataCreazione() {
        return this.dataCreazione;
    }

    public String getMessaggio() {
        // Every text getter here follows the same rule of trimming and mapping null to empty;
        // getCampagna and getDestinatario use AB_EMPTY_STRING instead of a literal.
        return ((messaggio == null) ? "" : messaggio.trim());
    }

    public String getCellulare() {
        return ((cellulare == null) ? "" : cellulare.trim());
    }

    public String getMailTo() {
        return ((mailTo == null) ? "" : mailTo.trim());
    }

    public String getMailCc() {
        return ((mailCc == null) ? "" : mailCc.trim());
    }

    public String getMailBcc() {
        return ((mailBcc == null) ? "" : mailBcc.trim());
    }

    /**
     * The static form labels a state code without a criteria instance; it forwards to
     * CodaMessaggi.getStatoInvio.
     */
    public final static String getStatoInvio(long l_flgStatoInvio) {
        return CodaMessaggi.getStatoInvio(l_flgStatoInvio);
    }

    /**
     * Labels this criteria's own state, which is 0 unless it was set.
     */
    public String getStatoInvio() {
        return CodaMessaggi.getStatoInvio(getFlgStatoInvio());
    }

    public static final String getTipo(long l_flgTipo) {
        return CodaMessaggi.getTipo(l_flgTipo);
    }

    /**
     * With the default flgTipo, this asks CodaMessaggi for the label of -1.
     */
    public String getTipo() {
        return CodaMessaggi.getTipo(getFlgTipo());
    }

    public String getCampagna() {
        return ((campagna == null) ? AB_EMPTY_STRING : campagna.trim());
    }

    public void setCampagna(String campagna) {
        this.campagna = campagna;
    }

    public long getId_codaMessaggiS() {
        return id_codaMessaggiS;
    }

    public void setId_codaMessaggiS(long id_codaMessaggiS) {
        this.id_codaMessaggiS = id_codaMessaggiS;
    }

    public String getDestinatario() {
        return ((destinatario == null) ? AB_EMPTY_STRING : destinatario.trim());
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public long getId_remoteDevice() {
        return id_remoteDevice;
    }

    public RemoteDevice getRemoteDevice() {
        // Passes the cached device and the id to getSecondaryObject and keeps the result for the
        // next call.
        this.remoteDevice = (RemoteDevice) getSecondaryObject(remoteDevice, RemoteDevice.class, getId_remoteDevice());
        return remoteDevice;
    }

    public void setId_remoteDevice(long id_remoteDevice) {
        this.id_remoteDevice = id_remoteDevice;
        // Resetting the cache stops getRemoteDevice from returning the device of the previous id.
        setRemoteDevice(null);
    }

    public void setRemoteDevice(RemoteDevice remoteDevice) {
        this.remoteDevice = remoteDevice;
    }
}
