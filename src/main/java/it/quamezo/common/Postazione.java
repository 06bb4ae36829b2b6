/*
 * Loads workstation beans by IP address or host name. Both public finders go through one private
 * query, which fills this bean from the first matching row through findFirstRecord.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A workstation (a row of POSTAZIONE), recognised at login by its host name or IP address, with
 * its kind (TipoPostazione).
 */
public class Postazione extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_postazione;
	private String descrizione;
	private String ipAddress;
	private String hostname;
	private long id_tipoPostazione;

	public Postazione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Postazione() {
	}

	public long getId_postazione() { return id_postazione; }
	public void setId_postazione(long id_postazione) { this.id_postazione = id_postazione; }
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione.trim(); }
	@Override
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
	/**
	 * The IP and host name getters return the stored value trimmed, or "" when it is null.
	 */
	public String getIpAddress() { return ipAddress == null ? "" : ipAddress.trim(); }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public String getHostname() { return hostname == null ? "" : hostname.trim(); }
	public void setHostname(String hostname) { this.hostname = hostname; }
	public long getId_tipoPostazione() { return id_tipoPostazione; }
	public void setId_tipoPostazione(long id_tipoPostazione) { this.id_tipoPostazione = id_tipoPostazione; }

	@Override
	protected void deleteCascade() {
	}

	/** Loads the workstation with this IP address. */
	public void findByIp(String l_ip) {
		findBy("ipAddress", l_ip);
	}

	/** Loads the workstation with this host name. */
	public void findByHostname(String l_hostname) {
		findBy("hostname", l_hostname);
	}

	/**
	 * Only the column name is concatenated into the SQL, and the two finders pass only the fixed
	 * names ipAddress and hostname; the value is bound as a parameter. An SQLException goes to
	 * handleDebug and the method returns normally, so callers never see it.
	 */
	private void findBy(String column, String value) {
		try {
			PreparedStatement stmt = getConn().prepareStatement("select A.* from POSTAZIONE AS A where A." + column + "=?");
			stmt.setString(1, value);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
}
