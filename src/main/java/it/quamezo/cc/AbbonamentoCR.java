/*
 * Carries search criteria for Abbonamento.findByCR, mirroring the entity's fields on top of
 * CRAdapter. findByCR reads only the search text that this class inherits, so setting these fields
 * does not narrow that query.
 */
package it.quamezo.cc;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AbbonamentoCR extends CRAdapter {
	
	// Instance Variables
	private long id_abbonamento;
	private long id_attivita;
	private String dataInizio;
	private String dataFine;
	private double costoMensile;
	private Attivita attivita;
	
	public AbbonamentoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public AbbonamentoCR() {
		super();
	}
	
	public void setId_abbonamento(long newId_abbonamento) {
		id_abbonamento=newId_abbonamento;
	}
	
	/**
	 * As in Abbonamento, changing the id discards the cached Attivita, so getAttivita fetches the
	 * one for the new id.
	 */
	public void setId_attivita(long newId_attivita) {
		id_attivita=newId_attivita;
		setAttivita(null);
	}
	
	public void setDataInizio(String newDataInizio) {
		dataInizio=newDataInizio;
	}
	
	public void setDataFine(String newDataFine) {
		dataFine=newDataFine;
	}
	
	public void setCostoMensile(double newCostoMensile) {
		costoMensile=newCostoMensile;
	}
	
	public long getId_abbonamento() {
		return id_abbonamento;
	}
	
	public long getId_attivita() {
		return id_attivita;
	}
	
	/**
	 * Null dates read as empty strings, and stored ones are trimmed.
	 */
	public String getDataInizio() {
		return dataInizio == null ? "" : dataInizio.trim();
	}
	
	public String getDataFine() {
		return dataFine == null ? "" : dataFine.trim();
	}
	
	public double getCostoMensile() {
		return costoMensile;
	}
	
	public void setAttivita(Attivita newAttivita) {
		attivita=newAttivita;
	}
	
	public Attivita getAttivita() {
		attivita=(Attivita) getSecondaryObject(attivita, Attivita.class, getId_attivita());
		return attivita;
	}
	
}
