/*
 * Holds one pickup point as the carrier API returns it, with field names matching the JSON keys.
 * Only the constructor's six fields are set by code here; every other field has a getter and no
 * setter, so it is null unless filled by field reflection. Boolean, Integer and Double fields are
 * boxed and can be null.
 */
package it.quamezo.brt.api.json;

import java.util.List;

/**
 * Punto di ritiro (PUDO) come lo restituisce l'API BRT: i campi hanno i nomi del JSON letto
 * da BrtApi con Gson.
 */
public class PUSPudoPoint {
	/**
	 * Boxed: null when the key is absent, so reading it as a boolean needs Boolean.TRUE.equals
	 * rather than unboxing.
	 */
	private Boolean available;
	private String building;
	private String carrierDepot;
	private String carrierInfo;
	private String carrierPudoId;
	private String complementaryInfo;
	private String complementaryServiceInfo;
	private String contactName;
	private String country;
	private String department;
	private Boolean disableAccess;
	/**
	 * A Double that is null when absent; unboxing it for sorting or arithmetic throws
	 * NullPointerException.
	 */
	private Double distanceFromPoint;
	private Boolean enabled;
	private String floor;
	private String fullAddress;
	/**
	 * Both element classes declare no fields, so the lists carry only the number of entries, and
	 * may themselves be null.
	 */
	private List<PUSPointHoliday> holidays;
	private List<PUSPointHour> hours;
	private String language;
	/**
	 * Coordinates are kept as text and must be parsed before any distance calculation.
	 */
	private String latitude;
	private String localizationHint;
	private String locationNumber;
	private String longitude;
	/**
	 * Boxed like the other numeric limits: null means the answer gave no value.
	 */
	private Integer maxParcel;
	private Double maxWeight;
	private Boolean parking;
	private String pointName;
	private String pointName2;
	private String pudoId;
	private String service;
	private String state;
	private String street;
	private String street2;
	private String street3;
	private String streetNumber;
	private String subArea;
	private String town;
	private String type;
	private String zipCode;

	/**
	 * Builds a point by hand with identity and address only; all other fields stay null, holidays
	 * and hours included.
	 */
	public PUSPudoPoint(String pudoId, String pointName, String street, String streetNumber, String zipCode, String town) {
		this.pudoId = pudoId;
		this.pointName = pointName;
		this.street = street;
		this.streetNumber = streetNumber;
		this.zipCode = zipCode;
		this.town = town;
	}

	/**
	 * Every getter returns the field as it is, null included, with no copy of the lists.
	 */
	public Boolean getAvailable() {
		return available;
	}

	public String getBuilding() {
		return building;
	}

	public String getCarrierDepot() {
		return carrierDepot;
	}

	public String getCarrierInfo() {
		return carrierInfo;
	}

	public String getCarrierPudoId() {
		return carrierPudoId;
	}

	public String getComplementaryInfo() {
		return complementaryInfo;
	}

	public String getComplementaryServiceInfo() {
		return complementaryServiceInfo;
	}

	public String getContactName() {
		return contactName;
	}

	public String getCountry() {
		return country;
	}

	public String getDepartment() {
		return department;
	}

	public Boolean getDisableAccess() {
		return disableAccess;
	}

	public Double getDistanceFromPoint() {
		return distanceFromPoint;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public String getFloor() {
		return floor;
	}

	public String getFullAddress() {
		return fullAddress;
	}

	public List<PUSPointHoliday> getHolidays() {
		return holidays;
	}

	public List<PUSPointHour> getHours() {
		return hours;
	}

	public String getLanguage() {
		return language;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLocalizationHint() {
		return localizationHint;
	}

	public String getLocationNumber() {
		return locationNumber;
	}

	public String getLongitude() {
		return longitude;
	}

	public Integer getMaxParcel() {
		return maxParcel;
	}

	public Double getMaxWeight() {
		return maxWeight;
	}

	public Boolean getParking() {
		return parking;
	}

	public String getPointName() {
		return pointName;
	}

	public String getPointName2() {
		return pointName2;
	}

	/**
	 * Set either by this constructor or from the JSON key pudoId.
	 */
	public String getPudoId() {
		return pudoId;
	}

	public String getService() {
		return service;
	}

	public String getState() {
		return state;
	}

	public String getStreet() {
		return street;
	}

	public String getStreet2() {
		return street2;
	}

	public String getStreet3() {
		return street3;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getSubArea() {
		return subArea;
	}

	public String getTown() {
		return town;
	}

	public String getType() {
		return type;
	}

	public String getZipCode() {
		return zipCode;
	}
}
