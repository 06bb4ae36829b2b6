/*
 * Criteria object for Fondo.findByCR, marked @Deprecated like Fondo, carrying ids, serie,
 * descrizione and a cached ArticoloTessuto. The free text for the search comes from getSearchTxt
 * in CRAdapter. String getters return an empty string for null, trimmed text otherwise.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

@Deprecated
public class FondoCR extends CRAdapter {

	private long id_fondo;
	private long id_articoloTessuto;
	private String serie;
	private String descrizione;
	/**
	 * Cache for the ArticoloTessuto of id_articoloTessuto, loaded in getArticoloTessuto through
	 * getSecondaryObject.
	 */
	private ArticoloTessuto articoloTessuto;
    
    public FondoCR(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public FondoCR(){
      super();
    }

    public void setId_fondo(long newId_fondo){
	  id_fondo=newId_fondo;
    }

    public void setId_articoloTessuto(long newId_articoloTessuto){
	  id_articoloTessuto=newId_articoloTessuto;
	// Clears the cache so the ArticoloTessuto of the old id is not returned.
	setArticoloTessuto(null);
    }

    public void setSerie(String newSerie){
	  serie=newSerie;
    }

    public void setDescrizione(String newDescrizione){
	  descrizione=newDescrizione;
    }


    public long getId_fondo(){
	  return id_fondo;
    }

    public long getId_articoloTessuto(){
	  return id_articoloTessuto;
    }

    public String getSerie(){
	  return serie==null ? "" : serie.trim();
    }

    public String getDescrizione(){
	  return descrizione==null ? "" : descrizione.trim();
    }
	
	public void setArticoloTessuto(ArticoloTessuto newArticoloTessuto) {
		articoloTessuto=newArticoloTessuto;
	}
		
	public ArticoloTessuto getArticoloTessuto() {
		articoloTessuto=(ArticoloTessuto)getSecondaryObject(articoloTessuto,ArticoloTessuto.class,getId_articoloTessuto());
		return articoloTessuto;
	}

}
