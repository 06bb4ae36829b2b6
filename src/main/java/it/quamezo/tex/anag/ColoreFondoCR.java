/*
 * Holds search criteria for ColoreFondo with the same fields as the entity; ColoreFondo.findByCR
 * takes the free text from getSearchTxt, inherited from CRAdapter. The colore getter gives an
 * empty string for null and trims anything else.
 */
package it.quamezo.tex.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ColoreFondoCR extends CRAdapter {

	private long id_coloreFondo;
	private long id_fondo;
	private String colore;
	private Fondo fondo;
    
    public ColoreFondoCR(ApplParmFull newApplParmFull){
      super(newApplParmFull);
    }
    public ColoreFondoCR(){
      super();
    }

    public void setId_coloreFondo(long newId_coloreFondo){
	  id_coloreFondo=newId_coloreFondo;
    }

    public void setId_fondo(long newId_fondo){
	  id_fondo=newId_fondo;
	// Clears the cached Fondo so getFondo looks it up again for the new id.
	setFondo(null);
    }

    public void setColore(String newColore){
	  colore=newColore;
    }


    public long getId_coloreFondo(){
	  return id_coloreFondo;
    }

    public long getId_fondo(){
	  return id_fondo;
    }

    public String getColore(){
	  return colore==null ? "" : colore.trim();
    }
	
	public void setFondo(Fondo newFondo) {
		fondo=newFondo;
	}
		
	public Fondo getFondo() {
		fondo=(Fondo)getSecondaryObject(fondo,Fondo.class,getId_fondo());
		return fondo;
	}

}
