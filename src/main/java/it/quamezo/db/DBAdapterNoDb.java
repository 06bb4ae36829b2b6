package it.quamezo.db;

/** Base of beans that live only in memory, with the bean helpers of DBAdapter but no table. */
public class DBAdapterNoDb extends DBAdapter {
	private static final long serialVersionUID = 1L;

	public DBAdapterNoDb() {
	}
}
