/*
 * Carries search criteria for Banner.findByCR, alongside fields that mirror a banner row. Of these
 * fields, findByCR reads only descrizioneClifor, flgAttivo, dataFineCampagnaDa and
 * dataFineCampagnaA; the rest are plain storage here. The related TipoBanner and Clifor are
 * resolved from their ids through getSecondaryObject and cached, and each id setter clears its
 * cache.
 */
package it.quamezo.banner;

import it.quamezo.anag.Clifor;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

public class BannerCR  extends CRAdapter  {
	
	private static final long serialVersionUID = 6525841841815655751L;
	private long			id_banner;
	private long			id_tipoBanner;
	private long			id_clifor;
	private String 			link;
	private Date 			dataInizioCampagna;
	private Date 			dataFineCampagna;
	/**
	 * Starts at -1 rather than 0 because findByCR treats 0 as a request for inactive rows, so a
	 * criteria object left untouched does not filter on activity.
	 */
	private long			flgAttivo=-1;
	private long			impression;
	private long			clickThrough;
	private Date 			dataFineVld;
	private long			priorita;
	private TipoBanner		tipoBanner;
	private Clifor			clifor;
	/**
	 * These two fields form an inclusive range on dataFineCampagna, and a null on either side
	 * leaves that side open.
	 */
	private Date 			dataFineCampagnaDa;
	private Date 			dataFineCampagnaA;
	private String  		descrizioneClifor;
	private String			descrizioneBanner;
public BannerCR(ApplParmFull newApplParmFull){
	super(newApplParmFull);
}
public BannerCR() {}

public void setId_banner(long newId_banner) {
	id_banner = newId_banner;
}

public void setId_tipoBanner(long newId_tipoBanner) {
	id_tipoBanner = newId_tipoBanner;
	// Clearing the cached type makes getTipoBanner resolve it again for the new id.
	setTipoBanner(null);
}

public void setId_clifor(long newId_clifor) {
	id_clifor = newId_clifor;
	setClifor(null);
}

public void setLink(String newLink) {
	link = newLink;
}
public void setDataInizioCampagna(Date newDataInizioCampagna) {
	dataInizioCampagna = newDataInizioCampagna;
}
public void setDataFineCampagna(Date newDataFineCampagna) {
	dataFineCampagna = newDataFineCampagna;
}
public void setFlgAttivo(long newFlgAttivo) {
	flgAttivo = newFlgAttivo;
}

public void setImpression(long newImpression) {
	impression = newImpression;
}

public void setClickThrough(long newClickThrough) {
	clickThrough = newClickThrough;
}

public void setDataFineVld(Date newDataFineVld) {
	dataFineVld = newDataFineVld;
}
public void setPriorita(long newPriorita) {
	priorita = newPriorita;
}
public long getId_banner() {
	return id_banner;
}
public long getId_tipoBanner() {
	return id_tipoBanner;
}
public long getId_clifor() {
	return id_clifor;
}
public String getLink() {
	return link==null?"":link.trim();
}
public Date getDataInizioCampagna() {
	return dataInizioCampagna;
}
public Date getDataFineCampagna() {
	return dataFineCampagna;
}
public long getFlgAttivo() {
	return flgAttivo;
}
public long getImpression() {
	return impression;
}
public long getClickThrough() {
	return clickThrough;
}
public Date getDataFineVld() {
	return dataFineVld;
}

public long getPriorita() {
	return priorita;
}


public void setTipoBanner(TipoBanner newTipoBanner) {
	this.tipoBanner = newTipoBanner;
}

public TipoBanner getTipoBanner() {
	// Each call passes the cached object and the current id to getSecondaryObject and stores
	// whatever it returns.
	tipoBanner = (TipoBanner)getSecondaryObject(tipoBanner,TipoBanner.class, getId_tipoBanner());
	return tipoBanner;
}
public void setClifor(Clifor newClifor) {
	this.clifor = newClifor;
}

public Clifor getClifor() {
	clifor = (Clifor)getSecondaryObject(clifor,Clifor.class,getId_clifor());
	return clifor;
}
public java.sql.Date getDataFineCampagnaDa() {
	return dataFineCampagnaDa;
}
public void setDataFineCampagnaDa(java.sql.Date dataFineCampagnaDa) {
		this.dataFineCampagnaDa = dataFineCampagnaDa;
}
public java.sql.Date getDataFineCampagnaA() {
	return dataFineCampagnaA;
}
public void setDataFineCampagnaA(java.sql.Date dataFineCampagnaA) {
		this.dataFineCampagnaA = dataFineCampagnaA;
}
public String getDescrizioneClifor(){
		// Null becomes AB_EMPTY_STRING and any other text is trimmed. findByCR splits the result
		// on spaces, so an empty value adds no description filter.
		return descrizioneClifor==null?AB_EMPTY_STRING:descrizioneClifor.trim();
}
public void setDescrizioneClifor(String descrizioneClifor) {
		this.descrizioneClifor = descrizioneClifor;
}
/**
 * Ritorna il valore del descrizioneBanner
 * @return java.lang.String
 */
public String getDescrizioneBanner(){
		return descrizioneBanner==null?AB_EMPTY_STRING:descrizioneBanner.trim();
}
/**
* Inserisce il valore del descrizioneBanner
*/
public void setDescrizioneBanner(String descrizioneBanner){
		this.descrizioneBanner=descrizioneBanner;
}
}
