package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

import java.sql.Date;

/**
 * Search criteria for news lists. The two ORDER_BY constants select ascending or descending
 * post-date order.
 */
public class NewsCR extends CRAdapter
{
    /* Costanti di ordinamento */
    /**Ordina per Post Date ASC*/
    public static final long ORDER_BY_DATA_ASC = 0;
    /**Ordina per Post Date DESC*/
    public static final long ORDER_BY_DATA_DESC = 1;

    /** VARIABILI _NEWS*/
    private long id_news;
    private Date dataNews;
    private String titolo;
    private Date dataFine;
    private long flgPubblica;
    private long id_tipoNews;
    private TipoNews tipoNews;

    public NewsCR()
    {
    }

    /**
     * Permette di istanziare un Context Manager da dentro un oggetto che estende DBAdapter
     * @param newAp oggetto ap
     */
    public NewsCR(ApplParmFull newAp)
    {
        super(newAp);
    }

    /**
     * Starts at -1 rather than 0, so an untouched visibility criterion differs from an explicit 0
     * or 1 setting.
     */
    private long flgVisibile = -1;

    /** VARIABILI TIPO_NEWS*/
    private long flgTipo;

    /**
     * @return the dataNews
     */
    public Date getDataNews()
    {
        return dataNews;
    }

    /**
     * @return the titolo
     */
    public String getTitolo()
    {
        // Never returns null; an unset title reads as empty.
        return titolo == null ? "" : titolo;
    }

    /**
     * @param newData the dataNews to set
     */
    public void setDataNews(Date newData)
    {
        dataNews = newData;
    }

    /**
     * @param newTitolo the titolo to set
     */
    public void setTitolo(String newTitolo)
    {
        titolo = newTitolo;
    }

    /**
     * @return the flgTipo
     */
    public long getFlgTipo()
    {
        return flgTipo;
    }

    /**
     * @param flgTipo the flgTipo to set
     */
    public void setFlgTipo(long flgTipo)
    {
        this.flgTipo = flgTipo;
    }

    /**
     * @param flgVisibile the flgVisibile to set
     */
    public void setFlgVisibile(long flgVisibile)
    {
        this.flgVisibile = flgVisibile;
    }

    /**
     * @return long return the flgVisibile
     */
    public long getFlgVisibile()
    {
        return this.flgVisibile;
    }

    public long getId_news()
    {
        return id_news;
    }

    public void setId_news(long id_news)
    {
        this.id_news = id_news;
    }

    public long getFlgPubblica()
    {
        return flgPubblica;
    }

    public void setFlgPubblica(long flgPubblica)
    {
        this.flgPubblica = flgPubblica;
    }

    public long getId_tipoNews()
    {
        return id_tipoNews;
    }

    public TipoNews getTipoNews()
    {
        // Loaded on demand from id_tipoNews and kept in the field. The current field is passed in
        // so an already loaded type can be reused.
        tipoNews = (TipoNews) getSecondaryObject(tipoNews, TipoNews.class, getId_tipoNews());
        return tipoNews;
    }

    public void setId_tipoNews(long id_tipoNews)
    {
        this.id_tipoNews = id_tipoNews;
        // Clears the cached type so the next getTipoNews loads the one for the new id instead of
        // returning the old one.
        setTipoNews(null);
    }

    public void setTipoNews(TipoNews newTipoNews)
    {
        tipoNews = newTipoNews;
    }

    public Date getDataFine()
    {
        return dataFine;
    }

    public void setDataFine(Date dataFine)
    {
        this.dataFine = dataFine;
    }
}
