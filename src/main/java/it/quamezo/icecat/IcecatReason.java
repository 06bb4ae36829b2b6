package it.quamezo.icecat;

/** One "reason to buy" of an Icecat datasheet: title and text. */
public class IcecatReason {
	private String title = "";
	private String value = "";

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
