/*
 * CliforCR for customers: its type is fixed to "C", and id_cliente reads and writes id_clifor.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;

public class ClienteCR extends CliforCR {
  private long id_cliente;

  public ClienteCR() {
  }

  public ClienteCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public String getFlgTipo() {
    return "C";
  }

  public long getId_cliente() {
    return getId_clifor();
  }

  public void setId_cliente(long id_cliente) {
    setId_clifor(id_cliente);
  }
}
