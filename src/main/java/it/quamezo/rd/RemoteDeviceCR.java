/*
 * Holds the search criteria for RemoteDevice queries, with the same fields as the device and
 * null-safe, trimmed getters. RemoteDevice.findByCR uses only the search text, which comes from
 * the inherited getSearchTxt.
 */
package it.quamezo.rd;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

public class RemoteDeviceCR extends CRAdapter {

	private static final long serialVersionUID = 2234878834967039209L;

	/*ID*/
	/*Variabili del bean*/
	private long id_remoteDevice;
	private String descrizione;
	private String token;
	private String imei;
	private String ipAddress;
	private Timestamp updTmst;
	/**
	 * Starts at -1, a value outside the 0/1 range that RemoteDevice.flgAbilitato uses; the other
	 * fields start as null or 0.
	 */
	private long flgAbilitato=-1;



	/** Constructor */
	public RemoteDeviceCR(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public RemoteDeviceCR() {
	}

	/* ********* setter ********* */
	
	public void setId_remoteDevice (long newId_remoteDevice) 
		{ id_remoteDevice = newId_remoteDevice; }
	public void setDescrizione (String newDescrizione) 
		{ descrizione = newDescrizione; }
	public void setToken (String newToken) 
		{ token = newToken; }
	public void setImei (String newImei) 
		{ imei = newImei; }
	public void setIpAddress (String newIpAddress) 
		{ ipAddress = newIpAddress; }
	public void setUpdTmst (Timestamp newUpdTmst) 
		{ updTmst = newUpdTmst; }
	
	/* ********* getter ********* */
	
	public long getId_remoteDevice () 
		{ return id_remoteDevice; }
	/**
	 * An unset text criterion reads as "" rather than null, and surrounding blanks are dropped.
	 */
	public String getDescrizione () 
		{ return descrizione == null ? "" : descrizione.trim(); }
	public String getToken () 
		{ return token == null ? "" : token.trim(); }
	public String getImei () 
		{ return imei == null ? "" : imei.trim(); }
	public String getIpAddress () 
		{ return ipAddress == null ? "" : ipAddress.trim(); }
	/**
	 * Returned as stored, so it is null when never set.
	 */
	public Timestamp getUpdTmst () 
		{ return updTmst; }
	public long getFlgAbilitato() {
		return flgAbilitato;
	}

	public void setFlgAbilitato(long flgAbilitato) {
		this.flgAbilitato = flgAbilitato;
	}

}
