/*
 * Holds search criteria for zones: an id and a description whose getter returns trimmed text, or
 * "" for null. Zona.findByCR reads only the inherited search text.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ZonaCR extends CRAdapter {

	private long id_zona;
	private String descrizione;
	
	
	public ZonaCR(ApplParmFull newApplParmFull) { super(newApplParmFull); }
	public ZonaCR() { }
	
	public void setId_zona(long newId_zona) {
		this.id_zona = newId_zona;
	}
	
	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}
	
	
	public long getId_zona() { return id_zona; }
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	
}
