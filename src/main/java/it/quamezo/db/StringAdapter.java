package it.quamezo.db;

/** A single text as a bean, so that a list of strings can be shown like a list of records. */
public class StringAdapter extends DBAdapterNoDb {
	private static final long serialVersionUID = 1L;
	private String descrizione;

	public StringAdapter() {
	}

	public String getDescrizione() { return descrizione == null ? "" : descrizione; }
	public void setDescrizione(String descrizione) { this.descrizione = descrizione; }
}
