/*
 * Carries filter values for searching AMZ_FEATURED_PRICE rows, mirroring the record's id, article,
 * language and price fields. It also lazily resolves the linked Articolo from id_articolo. In the
 * code shown, AmzFeaturedPrice.findByCR reads only the inherited search text from it, so the other
 * fields do not affect that query.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AmzFeaturedPriceCR extends CRAdapter
{
    private long id_amzFeaturedPrice;
    private long id_articolo;
    private String lang;
    private double featuredOEPriceAmz;
    private double competingFOPriceAmz;
    private double currentFOPriceAmz;
    private double currentPriceAmz;
    private Articolo articolo;

    public AmzFeaturedPriceCR(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public AmzFeaturedPriceCR()
    {
    }

    public void setId_amzFeaturedPrice(long newId_amzFeaturedPrice)
    {
        id_amzFeaturedPrice=newId_amzFeaturedPrice;
    }

    public void setId_articolo(long newId_articolo)
    {
        id_articolo=newId_articolo;
        setArticolo(null);      // anche le secondary verranno reimpostate
    }

    /**
     * setLang and getLang override the CRAdapter versions, so any call through a CRAdapter
     * reference reads and writes this class's own lang field.
     */
    @Override
    public void setLang(String newLang)
    {
        lang=newLang;
    }
    public void setFeaturedOEPriceAmz(double newFeaturedOEPriceAmz)
    {
        featuredOEPriceAmz=newFeaturedOEPriceAmz;
    }
    public void setCompetingFOPriceAmz(double newCompetingFOPriceAmz)
    {
        competingFOPriceAmz=newCompetingFOPriceAmz;
    }
    public void setCurrentFOPriceAmz(double newCurrentFOPriceAmz)
    {
        currentFOPriceAmz=newCurrentFOPriceAmz;
    }
    public void setCurrentPriceAmz(double newCurrentPriceAmz)
    {
        currentPriceAmz=newCurrentPriceAmz;
    }
    public long getId_amzFeaturedPrice()
    {
        return id_amzFeaturedPrice;
    }

    public long getId_articolo()
    {
        return id_articolo;
    }

    @Override
    public String getLang()
    {
        // Null becomes an empty string and surrounding spaces are trimmed, the same rule
        // AmzFeaturedPrice.getLang applies.
        return (lang==null)?"":lang.trim();
    }
    public double getFeaturedOEPriceAmz()
    {
        return featuredOEPriceAmz;
    }
    public double getCompetingFOPriceAmz()
    {
        return competingFOPriceAmz;
    }
    public double getCurrentFOPriceAmz()
    {
        return currentFOPriceAmz;
    }
    public double getCurrentPriceAmz()
    {
        return currentPriceAmz;
    }

    public void setArticolo(Articolo newArticolo)
    {
        articolo=newArticolo;
    }
    public Articolo getArticolo()
    {
        // Resolves the article from id_articolo through getSecondaryObject and caches it.
        // setId_articolo clears the cache.
        articolo=(Articolo)getSecondaryObject(articolo,Articolo.class,getId_articolo());
        return articolo;
    }

}
