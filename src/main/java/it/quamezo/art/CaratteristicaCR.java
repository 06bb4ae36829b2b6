/*
 * Carries search criteria for characteristics as plain fields. The linked Tipo is loaded lazily
 * from id_tipo on first read and cached in a field. Changing id_tipo clears that cache, so the
 * next getTipo call resolves the type for the new id.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class CaratteristicaCR extends CRAdapter {
	private long id_caratteristica;
	private String descrizione; 
	private long flgTipoVal;
	private long id_tipo;
	private Tipo tipo;
	private long flgCR;
	
	/**
	 * Delegates to Caratteristica, so both classes give the same label for a given value-type
	 * flag.
	 */
	public static final String getTipoVal(long l_flgTipoVal) {
		return Caratteristica.getTipoVal(l_flgTipoVal);
	}
	/**
	 * Starts at -1 while the other flags start at 0, so a caller that never sets it leaves -1 in
	 * the criteria.
	 */
	private long flgRicercaWeb = -1;

	public CaratteristicaCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	
	public CaratteristicaCR(){}

	public void setId_caratteristica(long newId_caratteristica){
		this.id_caratteristica = newId_caratteristica;
	}
	
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	
	public void setFlgTipoVal(long newFlgTipoVal) {
		this.flgTipoVal = newFlgTipoVal;
	}
	
	public long getId_caratteristica(){
		return this.id_caratteristica;
	}
	
	public String getDescrizione(){
		return this.descrizione == null ? "" : this.descrizione;
	}
	
	public long getFlgTipoVal() {
		return this.flgTipoVal;
	}

	public long getId_tipo() {
		return id_tipo;
	}
	
	public Tipo getTipo() {
		// The cached object, the class and the id go to getSecondaryObject, and the result is
		// stored back in the field that setId_tipo clears when the id changes.
		tipo = (Tipo) getSecondaryObject(tipo, Tipo.class, getId_tipo());
		return tipo;
	}

	public void setId_tipo(long id_tipo) {
		this.id_tipo = id_tipo;
		// Drops the Tipo cached for the old id.
		setTipo(null);
	}
	
	public void setTipo(Tipo tipo) {
		this.tipo = tipo;
	}

	public long getFlgCR() {
		return flgCR;
	}

	public void setFlgCR(long flgCR) {
		this.flgCR = flgCR;
	}
	
	public long getFlgRicercaWeb() {
		return flgRicercaWeb;
	}

	public void setFlgRicercaWeb(long flgRicercaWeb) {
		this.flgRicercaWeb = flgRicercaWeb;
	}
}
