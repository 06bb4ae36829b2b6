/*
 * Maps one row of AMZ_FEATURED_PRICE: for an article and a language, it holds the marketplace's
 * featured offer prices, the article's own current price and two 1/0 flags saying whether the
 * article is competitive. findByCR and findByArticoloLang load rows through the inherited findRows
 * and findFirstRecord. Before delegating to the inherited prepareSave, this class's prepareSave
 * recomputes the current price and both flags from the linked Articolo, so the flags are set from
 * prices computed during that same save. isMyPriceBetter compares a price against the lowest
 * positive marketplace price.
 */
package it.quamezo.art;

import it.quamezo.anag.Nazione;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AmzFeaturedPrice extends DBAdapter implements Serializable
{

    private static final long serialVersionUID = 1681244662207L;
    
    private long id_amzFeaturedPrice;
    private long id_articolo;
    private String lang;
    private double featuredOEPriceAmz;
    private double competingFOPriceAmz;
    private double currentFOPriceAmz;
    private double currentPriceAmz;
    private Date dataPriceAmz;
    private long flgPrezzoCompetitivoAmz;
    private long flgPrezzoCompetitivo;
    /**
     * Cached article that getArticolo resolves from id_articolo. setId_articolo clears it so it is
     * resolved again for the new id.
     */
    private Articolo articolo;

    public AmzFeaturedPrice(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public AmzFeaturedPrice()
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

    public String getLang()
    {
        // Null becomes empty and spaces are trimmed, so prepareSave can use isEmpty to choose its
        // default language.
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
        // Stores the resolved article back into the field, so prepareSave's repeated getArticolo
        // calls pass the same cached instance in.
        articolo=(Articolo)getSecondaryObject(articolo,Articolo.class,getId_articolo());
        return articolo;
    }

    protected ResParm checkDeleteCascade()
    {
        // No dependent rows are checked, so the check reports that deletion may proceed, and
        // deleteCascade has nothing to remove.
        return new ResParm(true);
    }

    protected void deleteCascade()
    {
    }

    /**
     * Questo metodo serve per ricercare
     */
    public Vectumerator<AmzFeaturedPrice> findByCR(AmzFeaturedPriceCR CR,int pageNumber,int pageRows)
    {
        // Every whitespace-separated token of the search text must match, because the groups are
        // joined with and. Each token binds two like parameters. For example, "12 34" builds two
        // groups and four parameters: %12%, %12%, %34%, %34%.
        String s_Sql_Find="select A.* from AMZ_FEATURED_PRICE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        List<String> params=new ArrayList<String>();
        if (!CR.getSearchTxt().trim().isEmpty())
        {
            StringTokenizer st=new StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt=new StringBuffer("(");
            while(st.hasMoreTokens())
            {
                String token=st.nextToken();
                txt.append("(A.id_amzFeaturedPrice like ? or A.id_amzFeaturedPrice like ?)");
                params.add("%"+token+"%");
                params.add("%"+token+"%");
                if(st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            // Parameters are bound in the order they were appended, starting at JDBC index 1.
            for (int i=0;i<params.size();i++)
            {
                stmt.setString(i+1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        }
        catch(SQLException e)
        {
            // On SQLException it calls the inherited removeCPConnection, passes the error to
            // handleDebug and returns the shared empty result instead of throwing.
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    /**
     * Metodo che rinizializza l'istanza con un articolo con una certa lingua
     * @param articolo
     * @param lang
     */
    public void findByArticoloLang(Articolo articolo,String lang)
    {
        String s_Sql_Find="select A.* from AMZ_FEATURED_PRICE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        // The article id is concatenated into the SQL as a number, while the language is bound
        // through the placeholder below.
        wc.addWc("A.id_articolo="  +articolo.getId_articolo());
        wc.addWc("A.lang=?");
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            stmt.setString(1, lang);
        // Loads the first matching row into this instance. An SQLException is handled below and is
        // not propagated to the caller.
        findFirstRecord(stmt);
        }
        catch(SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
    }

    public boolean isMyPriceBetter(double thePrice)
    {
                // Double.MAX_VALUE is a sentinel. The value keeps the minimum of the positive
                // marketplace prices, and zero or negative prices are ignored. For example,
                // featured 10.50, competing 0 and current 9.90 give 9.90, so 9.90 returns true and
                // 9.95 returns false.
                Double betterPrice=Double.MAX_VALUE;
        if (getFeaturedOEPriceAmz()>0)
        {
            betterPrice= getFeaturedOEPriceAmz();
        }
        if (getCompetingFOPriceAmz()>0)
        {
            betterPrice=Math.min(betterPrice,getCompetingFOPriceAmz());
        }
        if (getCurrentFOPriceAmz()>0)
        {
            betterPrice=Math.min(betterPrice,getCurrentFOPriceAmz());
        }
        // If all three prices are zero or negative, the sentinel is unchanged and every price is
        // reported as not better.
        if (betterPrice==Double.MAX_VALUE)
        {
            return false;
        }
        // A tie counts as better.
        if (thePrice<=betterPrice)
        {
            return true;
        }
        return false;
    }

    public boolean isMyPriceBetter()
    {
        // Uses the stored current price, which prepareSave recomputes from the article.
        return isMyPriceBetter(getCurrentPriceAmz());
    }
    public boolean isCompetitivo()
    {
        // The flags are stored as 1 or 0, and any value other than 1 reads as false.
        return getFlgPrezzoCompetitivo()==1;
    }
    public boolean isCompetitivoAmz()
    {
        return getFlgPrezzoCompetitivoAmz()==1;
    }

    public Date getDataPriceAmz()
    {
        return dataPriceAmz;
    }

    public void setDataPriceAmz(Date dataPriceAmz)
    {
        this.dataPriceAmz = dataPriceAmz;
    }

    public long getFlgPrezzoCompetitivoAmz()
    {
        return flgPrezzoCompetitivoAmz;
    }

    public void setFlgPrezzoCompetitivoAmz(long flgPrezzoCompetitivoAmz)
    {
        this.flgPrezzoCompetitivoAmz = flgPrezzoCompetitivoAmz;
    }

    public long getFlgPrezzoCompetitivo()
    {
        return flgPrezzoCompetitivo;
    }

    public void setFlgPrezzoCompetitivo(long flgPrezzoCompetitivo)
    {
        this.flgPrezzoCompetitivo = flgPrezzoCompetitivo;
    }
    /* (non-Javadoc)
     * @see it.quamezo.db.DBAdapter#prepareSave(java.sql.PreparedStatement)
     */
    @Override
    protected void prepareSave(PreparedStatement ps) throws SQLException
    {
        // The current price is recomputed for this record's language before it is compared, so
        // flgPrezzoCompetitivoAmz reflects the fresh value.
        setCurrentPriceAmz(getArticolo().getPrezzoArticoloAmazonSpedIva(getLang(), true, 1L));
        setFlgPrezzoCompetitivoAmz(isMyPriceBetter(getCurrentPriceAmz())?1:0);
        
        // Public price with VAT at 2 decimals plus the delivery cost for the nation of the record's
        // language. An empty language falls back to "it".
        DoubleOperator prezzoPubblico=new DoubleOperator(getArticolo().getPrezzoPubblicoIva());
        prezzoPubblico.setScale(2,java.math.BigDecimal.ROUND_HALF_DOWN);
        Nazione nazione=new Nazione(getApFull());
        String l_lang=getLang();
        if (l_lang.isEmpty())
        {
            l_lang="it";
        }
        // The nation is looked up by the language code, and its id selects the delivery cost added
        // next.
        nazione.findByCodice(l_lang);
        prezzoPubblico.add(getArticolo().getDeliveryCost(nazione.getId_nazione()));
        System.out.println("AMZFP Articolo:"+getArticolo().getCodiceEan()+" "+getCurrentPriceAmz()+" "
        +getArticolo().getPrezzoArticoloAmazonSpedIva(getLang(), true, 1L)+" \n"
        +prezzoPubblico.getResult());
        System.out.println("AMZFP comp cpmpamz:"+isCompetitivoAmz()+" "+isCompetitivoAmz());
        // The second flag tests the public price plus delivery against the same lowest marketplace
        // price. For example, 20.00 plus 4.90 gives 24.90, which against a lowest price of 25.00
        // yields 1.
        setFlgPrezzoCompetitivo(isMyPriceBetter(prezzoPubblico.getResult())?1:0);
        // Both flags and the current price are set before delegating, so the inherited prepareSave
        // sees the updated fields.
        super.prepareSave(ps);
    }

}
