/*
 * Carries filter values on top of CRAdapter: two ids, a Clifor id labelled Agente, a percentage,
 * two document dates and a paid flag. Field metadata for four of these goes lazily into the
 * inherited crFieldDescriptor map. getDocumento and getAgente each load a fresh object by the
 * stored id through the inherited getApFull(), so that id must be set first.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;
import it.quamezo.db.FieldsDescriptor;

import java.sql.Date;
import java.util.HashMap;

public class DocumentoAgenteCR extends CRAdapter {

  private long id_documentoAgente;
  private long id_documento;
  private long id_cliforDA;
  private double percDocumentoAgente;
  private Documento documento;
  private Clifor agente;
  private Date dataDocumentoA;
  private Date dataDocumentoDa;
  /**
   * Since -1 is neither 0 nor 1, getPagata() returns an empty string until a flag is set.
   */
  private long flgPagata = -1;

  public DocumentoAgenteCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public DocumentoAgenteCR() {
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

  public String getPagata() {
    return getPagata(this.getFlgPagata());
  }

  /**
   * Maps 0 to No and 1 to Si; any other value, including the default -1, gives "". Being final,
   * only this mapping is fixed; the no-argument getPagata can still be overridden.
   */
  public final String getPagata(long l_flgPagata) {

    if (l_flgPagata == 0) {
      return "No";
    }
    else if (l_flgPagata == 1) {
      return "Si";
    }
    else {
      return "";
    }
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

  /**
   * Each call replaces any Documento given to setDocumento with a new one loaded by
   * getId_documento(), so it costs a lookup every time.
   */
  public Documento getDocumento() {
    documento = new Documento(getApFull());
    documento.findByPrimaryKey(this.getId_documento());
    return documento;
  }

  public void setDocumento(Documento documento) {
    this.documento = documento;
  }

  /**
   * Like getDocumento, this ignores a Clifor passed to setAgente and reloads by getId_cliforDA().
   */
  public Clifor getAgente() {
    agente = new Clifor(getApFull());
    agente.findByPrimaryKey(this.getId_cliforDA());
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

  // PROTECTED METHODS //

  protected void initCrFieldDescriptor() {
    // Fills the map only while it is null, so later calls keep the first entries. The ids
    // id_documento and id_documentoAgente and percDocumentoAgente get no descriptor.
    if (crFieldDescriptor == null) {
      crFieldDescriptor = new HashMap<>();
      crFieldDescriptor.put("id_cliforDA", new FieldsDescriptor("id_cliforDA", 10L, "Agente", ""));
      crFieldDescriptor.put("dataDocumentoDa", new FieldsDescriptor("dataDocumentoDa", 40L, "Data Documento Da", ""));
      crFieldDescriptor.put("dataDocumentoA", new FieldsDescriptor("dataDocumentoA", 50L, "Data Documento A", ""));
      crFieldDescriptor.put("flgPagata", new FieldsDescriptor("flgPagata", 60L, "Pagata", ""));
    }
  }

}
