package it.quamezo.db;

/** A record that can be deleted. */
public interface DbInterface {
	public ResParm delete();
}
