/*
 * Plain data holder for a municipality's id, description and last-update timestamp, with no logic.
 * Unset values stay 0 or null, and the description is returned untrimmed.
 */
package it.quamezo.anag.json;

public class JsonComune {

	private long id_comune;
	private String descrizione;
	private long lastUpdTmst;
	
	public long getId_comune() {
		return id_comune;
	}
	public void setId_comune(long id_tipologiaProdotto) {
		this.id_comune = id_tipologiaProdotto;
	}
	public String getDescrizione() {
		return descrizione;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public long getLastUpdTmst() {
		return lastUpdTmst;
	}
	public void setLastUpdTmst(long lastUpdTmst) {
		this.lastUpdTmst = lastUpdTmst;
	}
	
}
