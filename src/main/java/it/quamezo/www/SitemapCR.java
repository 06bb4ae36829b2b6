/*
 * Holds the search criteria for sitemap lookups: plain fields with setters and getters, plus an
 * optional nested article criteria bean. The static and instance getChangefreq and getSitemapType
 * helpers hold no mapping themselves and pass the code to the matching static method of Sitemap,
 * the instance forms using this bean's own flag. String getters never return null, trimming stored
 * text or returning an empty string.
 */
package it.quamezo.www;

import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

/**
 * <p>Titolo: Sitemap</p>
 * <p>Descrizione: CRiteria bean: parametri di ricerca delle sitemap</p>
 */
public class SitemapCR extends CRAdapter {
    private static final long serialVersionUID = -8936385978941880964L;

    //***************************************************************
    //         Gestione statici frequenza di aggiornamento
    //***************************************************************

    /**
     * Restituisce il testo associato ad una frequenza
     * @param l_flgChangefreq
     */
    public final static String getChangefreq(long l_flgChangefreq) {
    	// Delegates entirely, so any change to the text of a frequency belongs in Sitemap, not
    	// here.
    	return Sitemap.getChangefreq(l_flgChangefreq);
    }

    /**
     * Non statico di getChangefreq, utilità!
     */
    public String getChangefreq() {
    	// Reads the current flgChangefreq, so an untouched bean asks Sitemap for the text of -1.
    	return Sitemap.getChangefreq(getFlgChangefreq());
    }

    /**
     * Restituisce il testo associato ad un tipo
     * @param l_flgSitemapType
     */
    public final static String getSitemapType(long l_flgSitemapType) {
    	return Sitemap.getSitemapType(l_flgSitemapType);
    }

    /**
     * Non statico di getSitemapType, utilità!
     */
    public final String getSitemapType() {
    	return Sitemap.getSitemapType(getFlgSitemapType());
    }

    private long   id_sitemap;
    private String        descrizione;
    private String        loc;
    private long   priority;
    /**
     * Unlike the other numeric fields, these two start at -1 rather than 0, so a caller that sets
     * 0 can be told apart from one that never set the flag.
     */
    private long   flgChangefreq	= -1;
    private long   flgAbilita	= -1;
    private String        sitemapFilename;
    private String        langSitemap;
    private long   flgSitemapType;

    private ArticoloCR ACR = null;

    public SitemapCR(ApplParmFull newApplParmFull) {
	super(newApplParmFull);
    }

    public SitemapCR() {}


    /**
     * @param long  newId_sitemap
     */
    public void setId_sitemap(long newId_sitemap) {
	id_sitemap = newId_sitemap;
    }

    /**
     * @param String newDescrizione
     */
    public void setDescrizione(String newDescrizione) {
        descrizione = newDescrizione;
    }

   /**
     * @param String newLoc
     */
    public void setLoc(String newLoc) {
        loc = newLoc;
    }

    /**
     * @param long newPriority
     */
    public void setPriority(long newPriority) {
        priority = newPriority;
    }

    /**
     * @param long newChangefreq
     */
    public void setFlgChangefreq(long newChangefreq) {
	flgChangefreq = newChangefreq;
    }

    /**
     * @param long newFlgAbilita
     */
    public void setFlgAbilita(long newFlgAbilita) {
	flgAbilita = newFlgAbilita;
    }

    /**
     * @return long
     */
    public long getId_sitemap() {
	return id_sitemap;
    }

    /**
     * @return String
     */
    public String getDescrizione() {
	// Null becomes an empty string and stored text is trimmed, e.g. "  home " yields "home"; the
	// stored field itself is left untouched.
	return (descrizione == null ? "" : descrizione.trim());
    }

    /**
     * @return String
     */
    public String getLoc() {
	return (loc == null ? "" : loc.trim());
    }

    /**
     * @return long
     */
    public long getPriority() {
	return priority;
    }

    /**
     * @return long
     */
    public long getFlgChangefreq() {
        return flgChangefreq;
    }

    /**
     * @return flgAbilita
     */
    public long getFlgAbilita() {
	return flgAbilita;
    }

    public String getSitemapFilename() {
    	return (sitemapFilename == null ? AB_EMPTY_STRING : sitemapFilename.trim());
    }

    public void setSitemapFilename(String sitemapFilename) {
    	this.sitemapFilename = sitemapFilename;
    }

    public String getLangSitemap() {
    	return (langSitemap == null ? AB_EMPTY_STRING : langSitemap.trim());
    }

    public void setLangSitemap(String langSitemap) {
    	this.langSitemap = langSitemap;
    }

    public long getFlgSitemapType() {
        return flgSitemapType;
    }

    public void setFlgSitemapType(long flgSitemapType) {
        this.flgSitemapType = flgSitemapType;
    }

    public ArticoloCR getACR() {
    	// When no ArticoloCR was set, each call builds a fresh one from this bean's ApplParmFull
    	// and does not store it, so changes made to the returned object are lost on the next call
    	// unless it is passed back through setACR.
    	return (ACR == null ? new ArticoloCR(this.getApFull()) : ACR);
    }

    public void setACR(ArticoloCR aCR) {
    	ACR = aCR;
    }
}
