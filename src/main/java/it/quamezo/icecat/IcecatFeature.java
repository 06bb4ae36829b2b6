package it.quamezo.icecat;

/** One feature of an Icecat datasheet: name, description and presentation value. */
public class IcecatFeature {
	private String name = "";
	private String descrizione = "";
	private String value = "";

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDescrizione(String descrizione) {
		this.descrizione = descrizione;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
