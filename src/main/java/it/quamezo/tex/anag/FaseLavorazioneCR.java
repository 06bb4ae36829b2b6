/*
 * Search criteria passed to FaseLavorazione.findByCR, holding the same kinds of values as the
 * entity: an id, codFase and two descriptions. findByCR takes its free text from getSearchTxt,
 * inherited from CRAdapter. The string getters map null to an empty string and trim anything else.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class FaseLavorazioneCR extends CRAdapter {

	private long id_faseLavorazione;
	private long codFase;
	private String descrizione;
	private String descizioneBreve;
    
    public FaseLavorazioneCR(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public FaseLavorazioneCR(){
      super();
    }

    public void setId_faseLavorazione(long newId_faseLavorazione){
	  id_faseLavorazione=newId_faseLavorazione;
    }

    public void setCodFase(long newCodFase){
	  codFase=newCodFase;
    }

    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setDescizioneBreve(String newDescizioneBreve){
	  descizioneBreve=newDescizioneBreve;
    }


    public long getId_faseLavorazione(){
	  return id_faseLavorazione;
    }

    public long getCodFase(){
	  return codFase;
    }

    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public String getDescizioneBreve(){
	  return descizioneBreve==null ? "" : descizioneBreve.trim();
    }

}
