/*
 * Search criteria for Google categories. GoogleCategory.findByCR uses only the inherited search
 * text, not the id, code or description held here.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class GoogleCategoryCR extends CRAdapter {
	private long id_googleCategory;
	private long codice; 
	private String descrizione; 

	public GoogleCategoryCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public GoogleCategoryCR(){}

	public void setId_googleCategory(long newId_googleCategory){
		this.id_googleCategory = newId_googleCategory;
	}
	
	public void setCodice(long newCodice){
		this.codice = newCodice;
	}
	
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	
	public long getId_googleCategory(){
		return this.id_googleCategory;
	}
	
	public long getCodice(){
		return this.codice;
	}
	
	public String getDescrizione(){
		// Gives "" for null and trims spaces, so callers can test isEmpty() directly.
		return this.descrizione == null ? "" : this.descrizione.trim();
	}

}
