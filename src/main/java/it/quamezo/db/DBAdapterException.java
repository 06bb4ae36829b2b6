package it.quamezo.db;

/** A failure of the database layer that a caller may have to handle. */
public class DBAdapterException extends Exception {
	private static final long serialVersionUID = 1L;

	public DBAdapterException(String msg) {
		super(msg);
	}
}
