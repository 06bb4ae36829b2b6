/*
 * Search criteria for Nazione.findByCR. The four flag criteria start at -1, which findByCR reads
 * as "no filter", so a fresh object matches every country until a flag is set to 0 or 1. The EU
 * label getters share Nazione.getCee, so the criteria and the entity show the same text for the
 * same value.
 */
package it.quamezo.anag;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class NazioneCR extends CRAdapter {
	private long id_nazione;
	private long flgCeeS=-1;
	private String id_lingua;
	private long flgAttivaS=-1;
	private long flgGoogleMerchantS=-1;
	private long flgPreventivoWwwS=-1;

	public NazioneCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public NazioneCR() {
		super();
	} // constructor

	public void setId_nazione(long newId_nazione) {
		id_nazione = newId_nazione;
	} // setId_nazione


	public void setFlgCeeS(long newFlgCee) {
		flgCeeS = newFlgCee;
	} // setFlgCeeS

	public long getId_nazione() {
		return id_nazione;
	} // getId_nazione

	public long getFlgCeeS() {
		return flgCeeS;

	} // getFlgCeeS

	public String getId_lingua() {
		// A null language reads as AB_EMPTY_STRING; otherwise surrounding spaces are trimmed.
		return (id_lingua==null?AB_EMPTY_STRING:id_lingua.trim());
	}

	public void setId_lingua(String newId_lingua) {
		this.id_lingua = newId_lingua;
	}

	public long getFlgAttivaS() {
		return flgAttivaS;
	}

	public void setFlgAttivaS(long flgAttivaS) {
		this.flgAttivaS = flgAttivaS;
	}

	/**
	 * Delegates to Nazione.getCee, so the default -1 labels as a blank.
	 */
	public static final String getCeeS(long l_flgCee) {
		return (Nazione.getCee(l_flgCee));
			
	} //getCeeS
	
	public String getCeeS() {
		return (Nazione.getCee(getFlgCeeS()));
	} //getCeeS


	public long getFlgGoogleMerchantS() {
		return flgGoogleMerchantS;
	}

	public void setFlgGoogleMerchantS(long flgGoogleMerchant) {
		this.flgGoogleMerchantS = flgGoogleMerchant;
	}

	public long getFlgPreventivoWwwS() {
		return flgPreventivoWwwS;
	}

	public void setFlgPreventivoWwwS(long flgPreventivoWwwS) {
		this.flgPreventivoWwwS = flgPreventivoWwwS;
	}

}
