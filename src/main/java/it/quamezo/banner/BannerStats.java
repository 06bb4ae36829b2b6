/*
 * Models one logged banner event: when it happened (dataTimestamp), the entry point, country and
 * IP address, and whether it was an impression or a click-through, kept in flgI_CT. The related
 * Banner is resolved lazily from id_banner through getSecondaryObject and cached until
 * setId_banner changes the id. Deletion checks return a ResParm built with true, and deleteCascade
 * removes nothing.
 */
package it.quamezo.banner;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

import java.io.Serializable;
import java.sql.Timestamp;

public class BannerStats extends DBAdapter implements Serializable{
	private static final long serialVersionUID = 6419058127916391758L;
	private long			id_bannerStats;
	private Timestamp		dataTimestamp;
	private String			entryPoint;
	private String			nazione;
	private String			ipAddress;
	private long 			flgI_CT;
	/**
	 * These are the values for flgI_CT: 0 marks an impression and 1 a click-through. setFlgI_CT
	 * stores any long without checking it.
	 */
	public static final long FLG_IMPRESSION=0;
	public static final long FLG_CLICK_THROUGH=1;
	private Banner			banner;
	private long			id_banner;
	public BannerStats(ApplParmFull newApplParmFull){
		super(newApplParmFull);
	}
	public BannerStats(){
		initFields();
	}
	public void setId_bannerStats (long newId_stats) {
		id_bannerStats = newId_stats;
	}
	public void setDataTimestamp (Timestamp newDataTimestamp) {
		dataTimestamp = newDataTimestamp;
	}
	public void setEntryPoint (String newEntryPoint) {
		entryPoint = newEntryPoint;
	}
	public void setNazione (String newNazione) {
		nazione=newNazione;
	}
	public void setIpAddress (String newIp) {
		ipAddress = newIp;
	}
	public void setId_banner (long newId_banner) {
		id_banner = newId_banner;
		// Clearing the cached Banner makes getBanner load the banner for the new id.
		setBanner(null);
	}
	public long getId_bannerStats () {
		return id_bannerStats;
	}
	public Timestamp getDataTimestamp () {
		return dataTimestamp;
	}
	public String getEntryPoint () {
		// These string getters turn null into "" but, unlike Banner's getters, do not trim.
		return entryPoint==null?"":entryPoint;
	}
	public String getNazione(){
		return nazione==null?"":nazione;
	}
	public String getIpAddress () {
		return ipAddress==null?"":ipAddress;
	}
	public long getId_banner() {
		return id_banner;
	}
	protected ResParm checkDeleteCascade(){
		return new ResParm(true);
	}
	protected void deleteCascade(){
	}
	public void setBanner(Banner newBanner){
		this.banner=newBanner;
	}
	public Banner getBanner(){
		banner=(Banner)getSecondaryObject(banner, Banner.class, getId_banner());
		return banner;
	}
	public long getFlgI_CT() {
		return flgI_CT;
	}

	public void setFlgI_CT(long i) {
		flgI_CT = i;
	}

}
