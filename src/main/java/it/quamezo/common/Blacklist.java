/*
 * Maps one BLACKLIST row onto the fields of this DBAdapter bean. Lookups go through findByIp,
 * which reads through getConn() and passes the statement to findFirstRecord to fill the bean.
 * Callers then read the count and flag through the getters.
 */
package it.quamezo.common;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * An IP address watched for abuse (a row of BLACKLIST): fatalCount counts its suspicious requests
 * since tmstStartCount; once blacklisted, flgAttivo is 1 from tmstStartBlacklist.
 */
public class Blacklist extends DBAdapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id_blacklist;
	private String ipAddress;
	private String descrizione;
	private String notaBlacklist;
	private int fatalCount;
	private int flgAttivo;
	private Timestamp tmstStartCount;
	private Timestamp tmstStartBlacklist;

	public Blacklist(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public Blacklist() {
	}

	public long getId_blacklist() { return id_blacklist; }
	public void setId_blacklist(long id_blacklist) { this.id_blacklist = id_blacklist; }
	/**
	 * String getters give "" in place of null, so callers can compare values without a null check.
	 */
	public String getIpAddress() { return ipAddress == null ? "" : ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	@Override
	public String getDescrizione() { return descrizione == null ? "" : descrizione; }
	@Override
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
	public String getNotaBlacklist() { return notaBlacklist == null ? "" : notaBlacklist; }
	public void setNotaBlacklist(String notaBlacklist) { this.notaBlacklist = notaBlacklist; }
	public int getFatalCount() { return fatalCount; }
	public void setFatalCount(int fatalCount) { this.fatalCount = fatalCount; }
	public int getFlgAttivo() { return flgAttivo; }
	public void setFlgAttivo(int flgAttivo) { this.flgAttivo = flgAttivo; }
	/** Start of the current count; the epoch (1970) when counting never started. */
	public Timestamp getTmstStartCount() { return tmstStartCount == null ? new Timestamp(0) : tmstStartCount; }
	public void setTmstStartCount(Timestamp tmstStartCount) { this.tmstStartCount = tmstStartCount; }
	/**
	 * Unlike getTmstStartCount, this getter has no default and can return null.
	 */
	public Timestamp getTmstStartBlacklist() { return tmstStartBlacklist; }
	public void setTmstStartBlacklist(Timestamp tmstStartBlacklist) { this.tmstStartBlacklist = tmstStartBlacklist; }

	@Override
	protected void deleteCascade() {
	}

	/** Loads the row of this address; with soloAttivi only if it is blacklisted (flgAttivo 1). */
	public void findByIp(String l_ip, boolean soloAttivi) {
		try {
			// With soloAttivi the query gains "and A.flgAttivo=1". The address is bound as a
			// parameter, not joined into the SQL text.
			PreparedStatement stmt = getConn().prepareStatement(
					"select A.* from BLACKLIST AS A where A.ipAddress=?" + (soloAttivi ? " and A.flgAttivo=1" : ""));
			stmt.setString(1, l_ip);
			// Loads the first matching row into this bean. The query has no order by, so if one
			// address has several rows, which one comes first is not fixed.
			findFirstRecord(stmt);
		} catch (SQLException e) {
			// SQL errors go to handleDebug and are not rethrown, so findByIp returns normally to
			// its caller.
			handleDebug(e);
		}
	}
}
