package it.quamezo.db;

import it.quamezo.common.Users;
import it.quamezo.common.DescTxtLang;
import it.quamezo.common.Parm;
import it.quamezo.util.SimpleDateFormat;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * The application context of a request or job: the database parameters, the connection, the PARM
 * values (read once and kept until resetCurrentApParms) and the number and date formats.
 * Connections are kept one per thread and database: every ApplParmFull of a thread on the same
 * database shares it; it is opened on first use and opened again when closed.
 */
public class ApplParmFull implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final ThreadLocal<HashMap<String, Connection>> CONNS = ThreadLocal.withInitial(HashMap::new);
	private static final ThreadLocal<HashMap<String, Long>> LAST_USE = ThreadLocal.withInitial(HashMap::new);

	private final ApplParm ap;
	private boolean debug;
	private String reqIpAddress;
	private String reqUrl;
	private Users lastUpdUser;
	private transient HashMap<String, Parm> parms;

	public ApplParmFull(ApplParm ap) {
		this.ap = ap;
	}

	String connKey() {
		return ap.dbName + "|" + ap.user;
	}

	/** The connection of this thread to the database; checked (and replaced) when unused for a minute. */
	public Connection getConn() throws SQLException {
		String key = connKey();
		Connection c = CONNS.get().get(key);
		Long last = LAST_USE.get().get(key);
		long now = System.currentTimeMillis();
		if (c != null && (c.isClosed() || (last != null && now - last > 60000 && !c.isValid(5)))) {
			CONNS.get().remove(key);
			c.close();
			c = null;
		}
		if (c == null) {
			try {
				Class.forName("org.mariadb.jdbc.Driver"); // registers the driver from the web application's class loader
			} catch (ClassNotFoundException e) {
				throw new SQLException("MariaDB driver missing", e);
			}
			c = DriverManager.getConnection("jdbc:mariadb:" + ap.dbName, ap.user, ap.password);
			CONNS.get().put(key, c);
		}
		LAST_USE.get().put(key, now);
		return c;
	}

	/**
	 * After an error: drops and closes this thread's connection to the database when it no longer
	 * answers, so the next getConn opens a new one (a working one is kept for the statements still
	 * open on it).
	 */
	public void removeCPConnection() {
		Connection c = CONNS.get().get(connKey());
		try {
			if (c == null || c.isValid(2)) return;
			CONNS.get().remove(connKey());
			c.close();
		} catch (SQLException e) {
			System.err.println("removeCPConnection: " + e);
		}
	}

	public void setDebug(boolean debug) { this.debug = debug; }
	boolean isDebug() { return debug; }
	public int getDbType() { return ap.dbDriver; }
	public String getApDescription() { return ap.apDescription; }
	public ApplParmFull getAp() { return this; }
	public String getReqIpAddress() { return reqIpAddress == null ? "" : reqIpAddress; }
	public String getReqUrl() { return reqUrl == null ? "" : reqUrl; }

	/** The request this context serves: the caller's address, the URL and the logged user (or null). */
	public void setRequest(String ipAddress, String url, Users user) {
		reqIpAddress = ipAddress;
		reqUrl = url;
		lastUpdUser = user;
	}

	/** The user whose changes this context records; an empty user when none is known. */
	public Users getLastUpdUser() {
		if (lastUpdUser == null) lastUpdUser = new Users(this);
		return lastUpdUser;
	}

	/** A line telling which database and application this context works on. */
	public String getMsg() {
		return "AP: " + ap.apDescription + " db: " + ap.dbName + " user: " + ap.user;
	}

	/** The PARM row of this code (kept for later calls); an empty one with that code when none. */
	public Parm getParm(String code) {
		if (parms == null) parms = new HashMap<>();
		Parm p = parms.get(code);
		if (p == null) {
			p = new Parm(this);
			p.findByCodice(code);
			if (p.getDBState() != DBAdapter.STATUS_LOADED) p.setCodice(code);
			parms.put(code, p);
		}
		return p;
	}

	public String getParmValue(String code, String def) {
		String v = getParm(code).getTesto();
		return v.isEmpty() ? def : v;
	}

	/** Forgets the PARM values read so far, so the next getParm reads them again. */
	public void resetCurrentApParms() {
		parms = null;
	}

	/** A value of the settings (quamezo.properties or system property), "" when missing. */
	public String getResource(String key) {
		return ApplParm.getSetting(key, "");
	}

	/**
	 * The text in that language: the GLOSSARIO entry with this description and its DESC_TXT_LANG
	 * translation; the text itself for Italian, when there is no entry or no translation.
	 */
	public String translate(String text, String lang) {
		if (text == null || text.isEmpty() || lang == null || lang.isEmpty() || lang.equals("it")) return text;
		long id = 0;
		try (PreparedStatement ps = getConn().prepareStatement("select id_glossario from GLOSSARIO where descrizione=?")) {
			ps.setString(1, text);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) id = rs.getLong(1);
			}
		} catch (SQLException e) {
			System.err.println("translate: " + e);
		}
		if (id == 0) return text;
		DescTxtLang d = new DescTxtLang(this);
		d.findByIdtabellaLangTabellaCampo(id, lang, "GLOSSARIO", "descrizione");
		return d.getDescrizione().isEmpty() ? text : d.getDescrizione();
	}

	public NumberFormat getNf() { return numberFormat(2, 2); }
	public NumberFormat getNf0() { return numberFormat(0, 0); }
	public NumberFormat getNf2() { return numberFormat(0, 2); }
	public SimpleDateFormat getDataFormat() { return new SimpleDateFormat("dd/MM/yyyy"); }

	/** Italian number format with that many fraction digits. */
	static NumberFormat numberFormat(int minFraction, int maxFraction) {
		NumberFormat nf = NumberFormat.getInstance(Locale.ITALY);
		nf.setMinimumFractionDigits(minFraction);
		nf.setMaximumFractionDigits(maxFraction);
		return nf;
	}
}
