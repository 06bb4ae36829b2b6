/*
 * Carries search criteria for ArticoloNazione.findByCR on the CRAdapter base, mirroring the
 * entity's fields and its lazy Nazione and Articolo lookups. That finder reads only the inherited
 * search text, so the id, flag and cost set here do not narrow its query.
 */
package it.quamezo.art;

import it.quamezo.anag.Nazione;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class ArticoloNazioneCR extends CRAdapter {

	private long id_articoloNazione;
	private String id_nazione;
	private long id_articolo;
	private long flgPreventivoWwwAN;
	private double costoSpedizioneAN;

	private Nazione nazione;
	private Articolo articolo;
	
	public ArticoloNazioneCR (ApplParmFull newApplParmFull) {
		super (newApplParmFull);
	}
	public ArticoloNazioneCR() {
		super ();
	}
	public void setId_articoloNazione(long newId_articoloNazione) {
		this.id_articoloNazione = newId_articoloNazione;
	}
	public void setId_nazione(String newId_nazione) {
		this.id_nazione = newId_nazione;
		// Clears the cached Nazione, so no object loaded for the previous code stays in the field.
		setNazione(null);
	}
	public void setId_articolo(long newId_articolo) {
		this.id_articolo = newId_articolo;
		setArticolo(null);
	}
	public void setFlgPreventivoWwwAN(long newFlgPreventivoWwwAN) {
		this.flgPreventivoWwwAN = newFlgPreventivoWwwAN;
	}
	public void setCostoSpedizioneAN(double newCostoSpedizioneAN) {
		this.costoSpedizioneAN = newCostoSpedizioneAN;
	}
	public long getId_articoloNazione() {
		return id_articoloNazione;
	}
	public String getId_nazione() {
		// Null becomes an empty string and padding is trimmed before the value is used as the
		// Nazione key.
		return id_nazione==null ? "" : id_nazione.trim();
	}
	public long getId_articolo() {
		return id_articolo;
	}
	public long getFlgPreventivoWwwAN() {
		return flgPreventivoWwwAN;
	}
	public double getCostoSpedizioneAN() {
		return costoSpedizioneAN;
	}
	public void setNazione(Nazione newNazione) {
		this.nazione = newNazione;
	}
	public Nazione getNazione() {
		this.nazione = (Nazione) getSecondaryObject(this.nazione, Nazione.class, this.getId_nazione());
		return nazione;
	}
	public void setArticolo(Articolo newArticolo) {
		this.articolo = newArticolo;
	}
	public Articolo getArticolo() {
		// The result of getSecondaryObject replaces the cached field on every call.
		this.articolo = (Articolo) getSecondaryObject(this.articolo, Articolo.class, this.getId_articolo());
		return articolo;
	}
}
