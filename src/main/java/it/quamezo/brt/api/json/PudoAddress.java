package it.quamezo.brt.api.json;

/**
 * Indirizzo per la ricerca dei punti di ritiro BRT (PUDO). I punti cercati sono in Italia:
 * il paese e' sempre ITA.
 */
public class PudoAddress {
	private final String address;
	private final String zipCode;
	private final String city;

	public PudoAddress(String address, String zipCode, String city) {
		this.address = address;
		this.zipCode = zipCode;
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return "ITA";
	}
}
