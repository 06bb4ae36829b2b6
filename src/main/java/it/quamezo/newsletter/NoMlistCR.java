/*
 * Holds search criteria for NoMlist: an email, the removal date and time, an IP address and a row
 * id, each with a setter and a getter. NoMlist.findByCR filters on getSearchTxt(), inherited from
 * CRAdapter, not on these fields.
 */
package it.quamezo.newsletter;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;
import java.sql.Time;

public class NoMlistCR extends CRAdapter {
	private String email;
	private Date dataCancellazione;
	private Time oraCancellazione;
	private String ipAddress;
	private long id_noMlist;

	/**
     * Default constructor ...
     * @param newApplParmFull
     */
    public NoMlistCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public NoMlistCR() {
        super();
    }
    
	public void setEmail(String newEmail) {
		this.email = newEmail;
	}
	public void setDataCancellazione(Date newDataCancellazione) {
		this.dataCancellazione = newDataCancellazione;
	}
	public void setOraCancellazione(Time newOraCancellazione) {
		this.oraCancellazione = newOraCancellazione;
	}
	public void setIpAddress(String newIpAddress) {
		this.ipAddress = newIpAddress;
	}
	public String getEmail() {
		// Returns the trimmed value, or the empty string for null, so callers can compare without
		// a null check; getIpAddress works the same way.
		return email == null ? "" : email.trim();
	}
	public Date getDataCancellazione() {
		return dataCancellazione;
	}
	public Time getOraCancellazione() {
		return oraCancellazione;
	}
	public String getIpAddress() {
		return ipAddress == null ? "" : ipAddress.trim();
	}
	public long getId_noMlist() {
		return id_noMlist;
	}
	public void setId_noMlist(long newId_noMlist) {
		this.id_noMlist = newId_noMlist;
	}

}
