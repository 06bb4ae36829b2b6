/*
 * Carries the search criteria for carriers, mirroring Vettore's id, name, address and municipality
 * fields on top of CRAdapter. Vettore.findByCR reads only getSearchTxt from it, so the fields
 * declared here do not narrow that query.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class VettoreCR extends CRAdapter {

	private long id_vettore;
	private long id_comune;
	private String descrizione;
	private String indirizzo;
	private String nominativo;
	private String numeroCivico;
	private Comune comune;
	
	public VettoreCR(ApplParmFull newApplParmFull) { super(newApplParmFull); }
	public VettoreCR() { }

	public void setId_vettore(long newId_vettore) {
		this.id_vettore = newId_vettore;
	}
	
	public void setId_comune(long newId_comune) {
		this.id_comune = newId_comune;
		// Resetting the cached Comune makes the next getComune call pass null to
		// getSecondaryObject instead of an object for the old id.
		setComune(null);
	}

	public void setDescrizione(String newDescrizione) {
		this.descrizione = newDescrizione;
	}

	public void setIndirizzo(String newIndirizzo) {
		this.indirizzo = newIndirizzo;
	}

	public void setNominativo(String newNominativo) {
		this.nominativo = newNominativo;
	}

	public void setNumeroCivico(String newNumeroCivico) {
		this.numeroCivico = newNumeroCivico;
	}

	public long getId_vettore() { return id_vettore; }
	public long getId_comune() { return id_comune; }
	/**
	 * These getters turn a null field into "" and trim stored text.
	 */
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	public String getIndirizzo() { return indirizzo == null ? "" : indirizzo.trim(); }
	public String getNominativo() { return nominativo == null ? "" : nominativo.trim(); }
	public String getNumeroCivico() { return numeroCivico == null ? "" : numeroCivico.trim(); }

	public void setComune(Comune newComune) { this.comune = newComune; }
	public Comune getComune() { 
		this.comune = (Comune) getSecondaryObject(this.comune, Comune.class, getId_comune()); 
		return this.comune;
	}

}
