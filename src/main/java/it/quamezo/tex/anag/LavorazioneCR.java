/*
 * Search criteria for Lavorazione.findByCR: ids, descrizione and a cached TipoLavorazione loaded
 * through getSecondaryObject from id_tipoLavorazione. The free text used by the search comes from
 * getSearchTxt in CRAdapter, and getDescrizione returns an empty string for null, trimmed text
 * otherwise.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class LavorazioneCR extends CRAdapter {

	private long id_lavorazione;
	private String descrizione;
	private long id_tipoLavorazione;
	private TipoLavorazione tipoLavorazione;
    
    public LavorazioneCR(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public LavorazioneCR(){
      super();
    }

    public void setId_lavorazione(long newId_lavorazione){
	  id_lavorazione=newId_lavorazione;
    }

    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }

    public void setId_tipoLavorazione(long newId_tipoLavorazione){
	  id_tipoLavorazione=newId_tipoLavorazione;
	// Resets the cached TipoLavorazione so getTipoLavorazione looks it up again for the new id.
	setTipoLavorazione(null);
    }


    public long getId_lavorazione(){
	  return id_lavorazione;
    }

    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }

    public long getId_tipoLavorazione(){
	  return id_tipoLavorazione;
    }
	
	public void setTipoLavorazione(TipoLavorazione newTipoLavorazione) {
		tipoLavorazione=newTipoLavorazione;
	}
		
	public TipoLavorazione getTipoLavorazione() {
		tipoLavorazione=(TipoLavorazione)getSecondaryObject(tipoLavorazione,TipoLavorazione.class,getId_tipoLavorazione());
		return tipoLavorazione;
	}

}
