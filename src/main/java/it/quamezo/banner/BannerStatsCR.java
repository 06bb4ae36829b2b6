/*
 * Holds the fields of one banner statistics row: its own id, the banner id, entry point, IP
 * address, timestamp and a flag. The related Banner is loaded lazily and cached in a field, and
 * changing the banner id drops that cache. The string getters return an empty string for null and
 * trim the value.
 */
package it.quamezo.banner;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Timestamp;

public class BannerStatsCR extends CRAdapter {
	private static final long serialVersionUID = 4917678275987240356L;
  private long id_bannerStats;
  private long id_banner;
  private String entryPoint;
  private String ipAddress;
  private Timestamp dataTimestamp;
  private long flgI_CT;
  private Banner banner;
  
  public BannerStatsCR(ApplParmFull newApplParmFull) {
    super(newApplParmFull);
  }
  
  public BannerStatsCR() {
  }

  public void setId_bannerStats(long newId_bannerStats) {
    id_bannerStats = newId_bannerStats;
  }
  public void setId_banner(long newId_banner) {
    id_banner = newId_banner;
    // Drops the cached banner so the next getBanner fetches the one matching the new id and not
    // the previous one.
    setBanner(null);
  }
  public void setEntryPoint(String newEntryPoint) {
    entryPoint = newEntryPoint;
  }
  public void setIpAddress(String newIpAddress) {
    ipAddress = newIpAddress;
  }
  public void setDataTimestamp(Timestamp newDataTimestamp) {
    dataTimestamp = newDataTimestamp;
  }
  public void setFlgI_CT(long newFlgI_CT) {
    flgI_CT = newFlgI_CT;
  }
  
  public long getId_bannerStats() {
    return id_bannerStats;
  }
  public long getId_banner() {
    return id_banner;
  }
  public String getEntryPoint() {
    // A null entry point becomes "" so callers can compare or concatenate without a null check.
    return entryPoint==null?"":entryPoint.trim();
  }
  public String getIpAddress() {
    return ipAddress==null?"":ipAddress.trim();
  }
  public Timestamp getDataTimestamp() {
    return dataTimestamp;
  }
  public long getFlgI_CT() {
    return flgI_CT;
  }
  public void setBanner(Banner newBanner) {
    banner = newBanner;
  }

  public Banner getBanner() {
    // Passes the cached banner, the Banner class and the current banner id to getSecondaryObject,
    // then stores the result back in the field, so a later call hands that object in again.
    banner = (Banner)getSecondaryObject(banner,Banner.class,getId_banner());
    return banner;
  }
}
