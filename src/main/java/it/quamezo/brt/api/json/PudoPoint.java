/*
 * Adapts a PUSPudoPoint so its pickup-point data can be read through the DBAdapterNoDb type. The
 * wrapped object is set only by the one-argument constructor and is never replaced. Every field
 * getter forwards to it and returns null when nothing is wrapped, so a point built with the
 * no-argument constructor reads as all nulls. getDescrizione builds a one-line label from six of
 * those getters.
 */
package it.quamezo.brt.api.json;

import it.quamezo.db.DBAdapterNoDb;

import java.util.List;

public class PudoPoint extends DBAdapterNoDb{
	
	private static final long serialVersionUID = 3483130980683823592L;
	private PUSPudoPoint pusPudoPoint;
	
	
	/**
	 * Stores the given point as it is; passing null gives the same all-null behaviour as the
	 * no-argument constructor.
	 */
	public PudoPoint(PUSPudoPoint theSUSPudoPoint) {
		super();
		pusPudoPoint = theSUSPudoPoint;
	}
	
	public PudoPoint() {
		super();
	}

	/**
	 * Joins id, name, street, number, zip code and town, with " - " after the id and single spaces
	 * elsewhere. String concatenation prints a null part as "null", so with nothing wrapped the
	 * label is "null - null null null null null". For id P1, name Bar, street Roma, number 5, zip
	 * 00100 and town Rome it is "P1 - Bar Roma 5 00100 Rome".
	 */
	public String getDescrizione() {
		return this.getPudoId()+" - "+this.getPointName()+" "+this.getStreet()+" "+this.getStreetNumber()+" "+this.getZipCode()+" "+this.getTown();
	}

	/**
	 * Gives direct access to the wrapped object, so callers that use it must handle null
	 * themselves, unlike the forwarding getters.
	 */
	public PUSPudoPoint getPusPudoPoint() {
		return pusPudoPoint;
	}

	/**
	 * Each forwarding getter below follows the same rule: a null wrapped point yields null,
	 * otherwise the wrapped value is returned as is, including any null the wrapped object itself
	 * returns.
	 */
	public Boolean getAvailable() {
		return pusPudoPoint != null ? pusPudoPoint.getAvailable() : null;
	}

	public String getBuilding() {
		return pusPudoPoint != null ? pusPudoPoint.getBuilding() : null;
	}

	public String getCarrierDepot() {
		return pusPudoPoint != null ? pusPudoPoint.getCarrierDepot() : null;
	}

	public String getCarrierInfo() {
		return pusPudoPoint != null ? pusPudoPoint.getCarrierInfo() : null;
	}

	public String getCarrierPudoId() {
		return pusPudoPoint != null ? pusPudoPoint.getCarrierPudoId() : null;
	}

	public String getComplementaryInfo() {
		return pusPudoPoint != null ? pusPudoPoint.getComplementaryInfo() : null;
	}

	public String getComplementaryServiceInfo() {
		return pusPudoPoint != null ? pusPudoPoint.getComplementaryServiceInfo() : null;
	}

	public String getContactName() {
		return pusPudoPoint != null ? pusPudoPoint.getContactName() : null;
	}

	public String getCountry() {
		return pusPudoPoint != null ? pusPudoPoint.getCountry() : null;
	}

	public String getDepartment() {
		return pusPudoPoint != null ? pusPudoPoint.getDepartment() : null;
	}

	public Boolean getDisableAccess() {
		return pusPudoPoint != null ? pusPudoPoint.getDisableAccess() : null;
	}

	/**
	 * Boxed return types let the missing-point case return null. Unboxing these Boolean, Double
	 * and Integer results into primitives throws NullPointerException when no point is wrapped.
	 */
	public Double getDistanceFromPoint() {
		return pusPudoPoint != null ? pusPudoPoint.getDistanceFromPoint() : null;
	}

	public Boolean getEnabled() {
		return pusPudoPoint != null ? pusPudoPoint.getEnabled() : null;
	}

	public String getFloor() {
		return pusPudoPoint != null ? pusPudoPoint.getFloor() : null;
	}

	public String getFullAddress() {
		return pusPudoPoint != null ? pusPudoPoint.getFullAddress() : null;
	}

	public List<PUSPointHoliday> getHolidays() {
		return pusPudoPoint != null ? pusPudoPoint.getHolidays() : null;
	}

	public List<PUSPointHour> getHours() {
		return pusPudoPoint != null ? pusPudoPoint.getHours() : null;
	}

	public String getLanguage() {
		return pusPudoPoint != null ? pusPudoPoint.getLanguage() : null;
	}

	public String getLatitude() {
		return pusPudoPoint != null ? pusPudoPoint.getLatitude() : null;
	}

	public String getLocalizationHint() {
		return pusPudoPoint != null ? pusPudoPoint.getLocalizationHint() : null;
	}

	public String getLocationNumber() {
		return pusPudoPoint != null ? pusPudoPoint.getLocationNumber() : null;
	}

	public String getLongitude() {
		return pusPudoPoint != null ? pusPudoPoint.getLongitude() : null;
	}

	public Integer getMaxParcel() {
		return pusPudoPoint != null ? pusPudoPoint.getMaxParcel() : null;
	}

	public Double getMaxWeight() {
		return pusPudoPoint != null ? pusPudoPoint.getMaxWeight() : null;
	}

	public Boolean getParking() {
		return pusPudoPoint != null ? pusPudoPoint.getParking() : null;
	}

	public String getPointName() {
		return pusPudoPoint != null ? pusPudoPoint.getPointName() : null;
	}

	public String getPointName2() {
		return pusPudoPoint != null ? pusPudoPoint.getPointName2() : null;
	}

	public String getPudoId() {
		return pusPudoPoint != null ? pusPudoPoint.getPudoId() : null;
	}

	public String getService() {
		return pusPudoPoint != null ? pusPudoPoint.getService() : null;
	}

	public String getState() {
		return pusPudoPoint != null ? pusPudoPoint.getState() : null;
	}

	public String getStreet() {
		return pusPudoPoint != null ? pusPudoPoint.getStreet() : null;
	}

	public String getStreet2() {
		return pusPudoPoint != null ? pusPudoPoint.getStreet2() : null;
	}

	public String getStreet3() {
		return pusPudoPoint != null ? pusPudoPoint.getStreet3() : null;
	}

	public String getStreetNumber() {
		return pusPudoPoint != null ? pusPudoPoint.getStreetNumber() : null;
	}

	public String getSubArea() {
		return pusPudoPoint != null ? pusPudoPoint.getSubArea() : null;
	}

	public String getTown() {
		return pusPudoPoint != null ? pusPudoPoint.getTown() : null;
	}

	public String getType() {
		return pusPudoPoint != null ? pusPudoPoint.getType() : null;
	}

	public String getZipCode() {
		return pusPudoPoint != null ? pusPudoPoint.getZipCode() : null;
	}

}
