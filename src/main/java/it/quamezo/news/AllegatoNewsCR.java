/*
 * Holds the search criteria for news attachments, mirroring the fields of AllegatoNews: attachment
 * id, news id, file name and a lazily loaded owning News. AllegatoNews.findByCR reads its search
 * text through the inherited getSearchTxt.
 */
package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.CRAdapter;

public class AllegatoNewsCR extends CRAdapter {
    private long     id_allegatoNews;
    private long     id_news;
    private String   nomeFile;

    private News     news;

    public AllegatoNewsCR(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoNewsCR() {
    }
    /* GENERIC SET METHODS */

    public void setId_allegatoNews(long newId_allegato) {
        id_allegatoNews = newId_allegato;
    }

    public void setId_news(long newId_news) {
        id_news = newId_news;
        // Dropping the cached News makes getNews load the one matching the new id.
        setNews(null);
    }

    public void setNomeFile(String newNomeFile) {
        nomeFile = newNomeFile;
    }



    /* GENERIC GET METHODS */

    public long getId_allegatoNews() {
        return id_allegatoNews;
    }

    public long getId_news() {
        return id_news;
    }

    public String getNomeFile() {
        // A null name reads as empty.
        return nomeFile == null ? "" : nomeFile;
    }




    /* ADD/DEL/GET */

    public void setNews(News newNews) {
        news = newNews;
    }


    public News getNews() {
        news = (News)getSecondaryObject(news, News.class, getId_news());
        return news;
    }


   
}
