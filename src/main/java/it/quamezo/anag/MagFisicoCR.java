/*
 * Carries search criteria for physical warehouses on top of CRAdapter: an id, a description, a
 * linked customer/supplier and two numeric flags. The linked Clifor comes from id_clifor through
 * getSecondaryObject when getClifor is called. The static methods of MagFisico turn the two flag
 * values into labels, so the instance and static label getters here give the same text for the
 * same value.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class MagFisicoCR extends CRAdapter {
	private long id_magFisico; // - Id magazzino
	private String descrizione; // Descrizione magazzino
	private long id_clifor; // - Id cliente fornitore associato
	private Clifor clifor; // - Cliente fornitore
	private long flgTipo;
	private long flgFineLavorazione; 

	public MagFisicoCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public MagFisicoCR() {
	}

	public void setId_magFisico(long newId_magFisico) {
		id_magFisico = newId_magFisico;
	} // setId_magFisico

	public void setDescrizione(String newDescrizione) {
		descrizione = newDescrizione;
	} // setDescrizione

	public void setId_clifor(long newId_clifor) {
		// Dropping the held Clifor keeps getClifor from returning the object of the previous id;
		// the next call passes null to getSecondaryObject together with the new id.
		id_clifor = newId_clifor;
		setClifor(null);
	} // setId_clifor

	public long getId_magFisico() {
		return id_magFisico;
	} // getId_magFisico

	public String getDescrizione() {
		// A null description reads as "" and surrounding spaces are removed, so callers never get
		// null.
		return (descrizione == null ? "" : descrizione.trim());
	} // getDescrizione

	public long getId_clifor() {
		return id_clifor;
	} // getId_clifor

	public void setClifor(Clifor newClifor) {
		clifor = newClifor;
	} // setClifor

	public Clifor getClifor() // Recupero il Cliente fornitore associato al
	// MagFisico
	{
		// The held object and the current id both go to getSecondaryObject, and its result
		// replaces the field.
		clifor = (Clifor) getSecondaryObject(clifor, Clifor.class, getId_clifor());

		return clifor;

	} // getClifor

	public String getTipo() {
		return MagFisico.getTipo(getFlgTipo());
	} // getTipo

	public long getFlgTipo() {
		return flgTipo;
	} // getFlgTipo

	public void setFlgTipo(long flgTipo) {
		this.flgTipo = flgTipo;
	} // setFlgTipo

	public String getFineLavorazione() {
		return MagFisico.getFineLavorazione(getFlgFineLavorazione());
	} // getFineLavorazione

	/**
	 * The static form lets callers label a flag value without building a criteria object.
	 */
	public static final String getFineLavorazione(long l_flgFineLavorazione) {
		return MagFisico.getFineLavorazione(l_flgFineLavorazione);
	} // getFineLavorazione

	public long getFlgFineLavorazione() {
		return flgFineLavorazione;
	} // getFlgFineLavorazione

	public void setFlgFineLavorazione(long flgFineLavorazione) {
		this.flgFineLavorazione = flgFineLavorazione;
	} // setFlgFineLavorazione

	public static final String getTipo(long l_flgTipo) {
		return MagFisico.getTipo(l_flgTipo);
	}
	
}
