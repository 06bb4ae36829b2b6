/*
 * Carries the filters read by RigaDocumentoProgettista.findByCR: document id, clifor id, paid flag
 * and a document date range. Zero ids and null dates mean no filter. getDocumento and getAgente
 * build and load a new object by id on every call, so a value given to their setters is replaced
 * on the next get.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class RigaDocumentoProgettistaCR extends CRAdapter {
    private long id_documentoAgente;
    private long id_documento;
    /**
     * Clifor id matched against A.id_cliforRDA in findByCR; 0 leaves the clifor unfiltered.
     */
    private long id_cliforDA;
    private double percDocumentoAgente;
    private Documento documento;
    private Clifor agente;
    /**
     * Inclusive upper bound, applied as C.dataDocumento<=?; null leaves the range open at the top.
     */
    private Date dataDocumentoA;
    /**
     * Inclusive lower bound, applied as C.dataDocumento>=?; null leaves the range open at the
     * bottom.
     */
    private Date dataDocumentoDa;
    /**
     * Starts at -1, which makes findByCR skip the paid filter. 0 selects unpaid documents,
     * including those whose flag is null, and a positive value selects that exact flag.
     */
    private long flgPagata = -1;


    public RigaDocumentoProgettistaCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public RigaDocumentoProgettistaCR() {
        super();
    }

    public long getId_documentoAgente() {
        return id_documentoAgente;
    }

    public void setId_documentoAgente(long id_documentoAgente) {
        this.id_documentoAgente = id_documentoAgente;
    }

    public long getId_documento() {
        return id_documento;
    }

    public void setId_documento(long id_documento) {
        this.id_documento = id_documento;
    }

    public long getId_cliforDA() {
        return id_cliforDA;
    }

    public void setId_cliforDA(long id_clifor) {
        this.id_cliforDA = id_clifor;
    }

    public double getPercDocumentoAgente() {
        return percDocumentoAgente;
    }

    public void setPercDocumentoAgente(double percDocumentoAgente) {
        this.percDocumentoAgente = percDocumentoAgente;
    }

    public Documento getDocumento() {
        documento = new Documento(getApFull());
        documento.findByPrimaryKey(getId_documento());
        return documento;
    }

    public void setDocumento(Documento documento) {
        this.documento = documento;
    }

    public Clifor getAgente() {
        agente = new Clifor(getApFull());
        agente.findByPrimaryKey(getId_cliforDA());
        return agente;
    }

    public void setAgente(Clifor agente) {
        this.agente = agente;
    }

    public Date getDataDocumentoA() {
        return dataDocumentoA;
    }

    public void setDataDocumentoA(Date dataDocumentoA) {
        this.dataDocumentoA = dataDocumentoA;
    }

    public Date getDataDocumentoDa() {
        return dataDocumentoDa;
    }

    public void setDataDocumentoDa(Date dataDocumentoDa) {
        this.dataDocumentoDa = dataDocumentoDa;
    }

    public long getFlgPagata() {
        return flgPagata;
    }

    public void setFlgPagata(long flgPagata) {
        this.flgPagata = flgPagata;
    }

}
