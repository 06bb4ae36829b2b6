/*
 * Clifor restricted to customers. It names CLIFOR as its table, reports type "C" and maps
 * id_cliente onto id_clifor. The find-all query is narrowed to type C rows with id_clifor above 1,
 * sorted by cognome then nome. findByCR forwards a ClienteCR to Clifor's search.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.util.Vectumerator;

public class Cliente extends Clifor {
  private static final long serialVersionUID = 486912705000890691L;
  private long id_cliente;

  public Cliente() {
  }

  public Cliente(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }

  public String getTableBeanName() {
    return "CLIFOR";
  }

  public String getFlgTipo() {
    return "C";
  }

  public Vectumerator findByCR(ClienteCR CR, int pageNumber, int pageRows) {
    return super.findByCR(CR, pageNumber, pageRows);
  }

  public long getId_cliente() {
    return getId_clifor();
  }

  public void setId_cliente(long id_cliente) {
    setId_clifor(id_cliente);
  }

  protected String sqlStringfindAll() {
    return "select * from CLIFOR where id_clifor>1 and flgTipo='C' order by  cognome, nome";
  }
}
