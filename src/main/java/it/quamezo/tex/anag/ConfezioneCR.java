/*
 * Carries the search criteria handed to Confezione.findByCR, mirroring the entity's fields; the
 * free text itself comes from getSearchTxt in CRAdapter. String getters return an empty string for
 * null and trimmed text otherwise.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ConfezioneCR extends CRAdapter {

	private long id_confezione;
	private String descrizione;
	private long flgTipo;
    
    public ConfezioneCR(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public ConfezioneCR(){
      super();
    }

    public void setId_confezione(long newId_confezione){
	  id_confezione=newId_confezione;
    }

    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setFlgTipo(long newFlgTipo){
	  flgTipo=newFlgTipo;
    }


    public long getId_confezione(){
	  return id_confezione;
    }

    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public long getFlgTipo(){
	  return flgTipo;
    }

}
