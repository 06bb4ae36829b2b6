/*
 * Criteria record mirroring the basic fields of CausaleMagazzino: the description, the two
 * MagFisico ids, and the Visualizzazione, Carico and Scarico flags of each side. Each id setter
 * drops the matching cached MagFisico. The getters resolve it lazily from the current id through
 * getSecondaryObject and store the result back in the field. CausaleMagazzino.findByCR uses only
 * the search text inherited from CRAdapter.
 */
package it.quamezo.contab;

import it.quamezo.anag.MagFisico;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

@SuppressWarnings("serial")
public class CausaleMagazzinoCR extends CRAdapter {
	//entity
	private long 							id_causaleMagazzino; //PrimaryKey

	private String descrizione;
	private long id_magFisicoPartenza;
	private long id_magFisicoArrivo;
	private long flgVisualizzazioneArrivo;
	private long flgVisualizzazionePartenza;
	private long flgCaricoPartenza;
	private long flgScaricoPartenza;
	private long flgCaricoArrivo;
	private long flgScaricoArrivo;
	//foreign entities
	private MagFisico magFisicoPartenza;
	private MagFisico magFisicoArrivo;

	// constructors
	public CausaleMagazzinoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CausaleMagazzinoCR() {
		super();
	}

	// setters
	public void setId_causaleMagazzino(long newId_causaleMagazzino) {
		this.id_causaleMagazzino = newId_causaleMagazzino;
	}

	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public void setId_magFisicoPartenza(long newId_magFisicoPartenza) {
		this.id_magFisicoPartenza = newId_magFisicoPartenza;
		// Reset so that getMagFisicoPartenza does not pass the object of the previous id to
		// getSecondaryObject.
		this.setMagFisicoPartenza(null);
	}

	public void setId_magFisicoArrivo(long newId_magFisicoArrivo) {
		this.id_magFisicoArrivo = newId_magFisicoArrivo;
		// Same reset for the arrivo side.
		this.setMagFisicoArrivo(null);
	}

	/**
	 * The flags are stored as given; this class gives them no meaning of its own.
	 */
	public void setFlgVisualizzazioneArrivo(long newFlgVisualizzazioneArrivo) {
		this.flgVisualizzazioneArrivo = newFlgVisualizzazioneArrivo;
	}

	public void setFlgVisualizzazionePartenza(long newFlgVisualizzazionePartenza) {
		this.flgVisualizzazionePartenza = newFlgVisualizzazionePartenza;
	}

	public void setFlgCaricoPartenza(long newFlgCaricoPartenza) {
		this.flgCaricoPartenza = newFlgCaricoPartenza;
	}

	public void setFlgScaricoPartenza(long newFlgScaricoPartenza) {
		this.flgScaricoPartenza = newFlgScaricoPartenza;
	}

	public void setFlgCaricoArrivo(long newFlgCaricoArrivo) {
		this.flgCaricoArrivo = newFlgCaricoArrivo;
	}
	
	public void setFlgScaricoArrivo(long newFlgScaricoArrivo) {
		this.flgScaricoArrivo = newFlgScaricoArrivo;
	}

	// getters
	public long getId_causaleMagazzino() {
		return id_causaleMagazzino;
	}

	public String getDescrizione() {
		// Null becomes an empty string, and spaces are trimmed.
		return descrizione==null?"":descrizione.trim();
	}

	public long getId_magFisicoPartenza() {
		return id_magFisicoPartenza;
	}

	public long getId_magFisicoArrivo() {
		return id_magFisicoArrivo;
	}

	public long getFlgVisualizzazioneArrivo() {
		return flgVisualizzazioneArrivo;
	}

	public long getFlgVisualizzazionePartenza() {
		return flgVisualizzazionePartenza;
	}

	public long getFlgCaricoPartenza() {
		return flgCaricoPartenza;
	}
	
	public long getFlgScaricoPartenza() {
		return flgScaricoPartenza;
	}

	public long getFlgCaricoArrivo() {
		return flgCaricoArrivo;
	}
	
	public long getFlgScaricoArrivo() {
		return flgScaricoArrivo;
	}
	
	// FK getter and setter
	public void setMagFisicoPartenza(MagFisico newMagFisicoPartenza) {
		this.magFisicoPartenza = newMagFisicoPartenza;
	}

	public MagFisico getMagFisicoPartenza() {
		// The result replaces the field, so later calls hand getSecondaryObject the resolved
		// object together with the id.
		magFisicoPartenza = (MagFisico) getSecondaryObject(magFisicoPartenza, MagFisico.class,this.getId_magFisicoPartenza());
		return magFisicoPartenza;
	}

	public void setMagFisicoArrivo(MagFisico newMagFisicoArrivo) {
		this.magFisicoArrivo = newMagFisicoArrivo;
	}

	public MagFisico getMagFisicoArrivo() {
		// Resolved the same way, from id_magFisicoArrivo.
		magFisicoArrivo = (MagFisico) getSecondaryObject(magFisicoArrivo, MagFisico.class, this.getId_magFisicoArrivo());
		return magFisicoArrivo;
	}
}
