/*
 * Search criteria for colors; Colore.findByCR reads the language, the search text and the order
 * flag from this object.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ColoreCR extends CRAdapter {
	
	/**
	 * Compared with getFlgOrderBy in Colore.findByCR, and only when a language is set. Any other
	 * value gives no ORDER BY.
	 */
	public static final long ORDER_BY_DESCRIZIONE = 0;
	public static final long ORDER_BY_CODICE = 1;
	
	private long id_colore;
	private String descrizione; 

	public ColoreCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public ColoreCR(){}

	public void setId_colore(long newId_colore){
		this.id_colore = newId_colore;
	}
	
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	
	public long getId_colore(){
		return this.id_colore;
	}
	
	public String getDescrizione(){
		return this.descrizione == null ? "" : this.descrizione.trim();
	}
}
