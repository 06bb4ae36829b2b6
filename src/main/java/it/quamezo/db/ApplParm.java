package it.quamezo.db;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Connection parameters of one database: driver code (3 and 17 = MySQL/MariaDB), database name
 * ("//host[:port]/db"), description, user and password. The pool sizes and timeout of the longer
 * constructors are kept for the callers that pass them; connections are held one per thread (see
 * ApplParmFull.getConn).
 */
public class ApplParm implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Properties settings;

	final int dbDriver;
	final String dbName;
	final String apDescription;
	final String user;
	final String password;

	public ApplParm(int dbDriver, String dbName, String user, String password) {
		this(dbDriver, dbName, null, user, password, 1, 10, 300);
	}

	public ApplParm(int dbDriver, String dbName, String user, String password, int minConn, int maxConn, int timeout) {
		this(dbDriver, dbName, null, user, password, minConn, maxConn, timeout);
	}

	public ApplParm(int dbDriver, String dbName, String apDescription, String user, String password, int minConn, int maxConn, int timeout) {
		this.dbDriver = dbDriver;
		this.dbName = dbName;
		this.apDescription = apDescription == null ? "" : apDescription;
		this.user = user;
		this.password = password;
	}

	/** The ApplParm of the settings db.driver, db.name, db.user and db.password. */
	public static ApplParm getDefault() {
		return new ApplParm(Integer.parseInt(getSetting("db.driver", "3")), getSetting("db.name", "//localhost:3306/quamezo"),
				getSetting("db.user", "quamezo"), getSetting("db.password", "quamezo"));
	}

	/** A setting: the Java system property of that key, else quamezo.properties, else def. */
	public static String getSetting(String key, String def) {
		String v = System.getProperty(key);
		if (v != null) return v;
		synchronized (ApplParm.class) {
			if (settings == null) {
				settings = new Properties();
				try (InputStream in = ApplParm.class.getResourceAsStream("/quamezo.properties")) {
					if (in != null) settings.load(in);
				} catch (Exception e) {
					System.err.println("quamezo.properties: " + e);
				}
			}
		}
		return settings.getProperty(key, def);
	}
}
