/*
 * Stores the attachments of a news item as rows of ALLEGATO_NEWS and maps each row to a file on
 * disk. Each row holds a news id and a file name. The file on disk is named "<id_news>_<nomeFile>"
 * inside the folder set by the NEWS_ATTACH_PATH parameter. The search methods fill either this
 * object or a page of rows through the inherited findFirstRecord and findRows. Deleting a row also
 * deletes its file through deleteCascade. The owning News is loaded lazily and dropped whenever
 * id_news changes.
 */
package it.quamezo.news;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AllegatoNews extends DBAdapter implements Serializable {
    private long     id_allegatoNews;
    private long     id_news;
    /**
     * Download counter, raised by addClickThrough and persisted with the row.
     */
    private long     clickThroughAN;    


    private String   nomeFile;

    /**
     * Cached owning news; setId_news resets it to null so getNews loads the news for the new id.
     */
    private News     news;

    public AllegatoNews(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoNews() {
    }
    /* GENERIC SET METHODS */

    public void setId_allegatoNews(long newId_allegato) {
        id_allegatoNews = newId_allegato;
    }

    public void setId_news(long newId_news) {
        id_news = newId_news;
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
        // A null name reads as empty, so the path builders below never embed "null".
        return nomeFile == null ? "" : nomeFile;
    }


    public String getNomeFileCompleto() {
        // Example: docBase "/web/", attach path "_news/_attach/", id_news 12 and name "a.pdf" give
        // "/web/_news/_attach/12_a.pdf".
        return getNomeFileCompleto(getDocBase() + getNews().getPathAllegato());
    }

    public String getNomeFileCompleto(String l_path) {
        return l_path + getId_news() + "_" + getNomeFile();
    }

    /* ADD/DEL/GET */

    public String getNomeFileRel() {
        // Same name relative to docBase; it reads the parameter directly, so no News row has to be
        // loaded.
        return getParm(News.P_NEWS_ATTACH_PATH).getTesto()+getId_news()+"_"+getNomeFile();
    }

    public void setNews(News newNews) {
        news = newNews;
    }


    public News getNews() {
        // The value returned by getSecondaryObject replaces the cached field, which is passed back
        // in on the next call.
        news = (News)getSecondaryObject(news, News.class, getId_news());
        return news;
    }

    /****************************************************************************/


    protected ResParm checkDeleteCascade() {
        // No dependent rows block deleting an attachment.
        return new ResParm(true);
    }

    protected void deleteCascade() {
        // Removes this row's file from disk; the boolean result of File.delete is not checked.
        new File(getNomeFileCompleto()).delete();
    }


    /*** FIND start ****************/

    public Vectumerator findByCR(AllegatoNewsCR CR, int pageNumber, int pageRows) {
        // Every space-separated word of the search text must occur in nomeFile, and the words are
        // joined with "and". For "rep 2020" the clause is "((A.nomeFile like ? or A.nomeFile like
        // ?) and (A.nomeFile like ? or A.nomeFile like ?))", bound to "%rep%", "%rep%", "%2020%",
        // "%2020%". Blank text adds no condition.
        String s_Sql_Find, s_Sql_Order;

        s_Sql_Find = "select A.* from ALLEGATO_NEWS AS A";
        s_Sql_Order = ""; //default order by
        WcString wc = new WcString();
        // Words are kept in order so the binding loop below fills the placeholders in the order
        // they were written.
        List<String> tokens = new ArrayList<>();

        if ((!CR.getSearchTxt().trim().isEmpty())) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                tokens.add(token);
                txt.append("(A.nomeFile like ? or A.nomeFile like ?)");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }

            txt.append(")");

            wc.addWc(txt.toString());
        }
        try {
            PreparedStatement stmt =
                getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // JDBC parameters start at 1; each word takes two consecutive slots with the same
            // pattern.
            int crCount = 1;
            for (String token : tokens) {
                stmt.setString(crCount++, "%" + token + "%");
                stmt.setString(crCount++, "%" + token + "%");
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            // An SQL failure is logged and yields an empty result instead of propagating.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public Vectumerator findById_news(long l_id_news, int pageNumber, int pageRows) {
        String s_Sql_Find, s_Sql_Order;
        s_Sql_Find = "select A.* from ALLEGATO_NEWS AS A";
        s_Sql_Order = ""; //default order by
        WcString wc = new WcString();

        wc.addWc("A.id_news=" + l_id_news);
        try {
            PreparedStatement stmt =
                getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    /**
     * Loads into this object the row with both this news id and this exact file name;
     * News.addAllegato uses it to detect a duplicate name.
     */
    public void findByNewsNomeFile(long l_id_news, String l_id_nomeFile) {
        String s_Sql_Find, s_Sql_Order;

        s_Sql_Find = "select A.* from ALLEGATO_NEWS AS A";
        s_Sql_Order = ""; //default order by
        WcString wc = new WcString();

        wc.addWc("A.id_news=" + l_id_news);
        // chiave
        wc.addWc("A.nomeFile=?");
        try {
            PreparedStatement stmt =
                getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The file name is bound as a parameter, while the numeric id is concatenated above.
            stmt.setString(1, l_id_nomeFile);
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public long getClickThroughAN() {
        return clickThroughAN;
    }

    public void setClickThroughAN(long clickThroughAN) {
        this.clickThroughAN = clickThroughAN;
    }


    public void addClickThrough(String ipAddress, String entryPoint) {
        try {
            // Only a row already read from the database (state 1) is counted and saved.
            if (getDBState() == 1) {
                  // The lock makes increment and save atomic only for threads sharing this same
                  // object, not across separate instances for the same row.
                  synchronized (this) {
                        setClickThroughAN(getClickThroughAN()+1);
                        save();       
                  }
         }



        } catch (Exception e) {
            // Any failure, including one from save, is logged and swallowed.
            handleDebug(e);
        }
    }

}
