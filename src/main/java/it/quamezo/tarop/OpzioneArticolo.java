/*
 * Persists and queries the links between an option and an article. Each instance holds one row of
 * OPZIONE_ARTICOLO as the two ids plus a description, and can resolve either id into a full object
 * on demand. The finders build a SELECT by appending the conditions gathered in a WcString after
 * the FROM clause. They then hand the prepared statement to the inherited row readers, and some of
 * them take their criteria from an OpzioneArticoloCR. On SQLException each finder drops the pooled
 * connection and reports the error; the list finders then return the shared empty enumerator.
 */
package it.quamezo.tarop;

import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OpzioneArticolo extends DBAdapter implements Serializable
{
    private long id_opzioneArticolo;
    private long id_opzione;
    private String  descrizioneOA;
    private long id_articolo;
    /**
     * Cached related objects, resolved lazily from id_opzione and id_articolo by their getters.
     */
    private Opzione opzione;
    private Articolo articolo;

    public OpzioneArticolo(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public OpzioneArticolo()
    {
        super();
    }

    public void setId_opzioneArticolo(long newId_opzioneArticolo)
    {
        this.id_opzioneArticolo = newId_opzioneArticolo;
    }

    public void setId_opzione(long newId_opzione)
    {
        this.id_opzione = newId_opzione;
        // The cached Opzione is dropped so the next getOpzione call passes null to
        // getSecondaryObject rather than an object that belongs to the previous id.
        setOpzione(null);
    }

    public void setDescrizioneOA(String newDescrizioneTO)
    {
        this.descrizioneOA = newDescrizioneTO;
    }

    public long getId_opzioneArticolo()
    {
        return id_opzioneArticolo;
    }

    public long getId_opzione()
    {
        return id_opzione;
    }

    public String getDescrizioneOA()
    {
        // Never returns null: a missing description becomes "" and surrounding spaces are trimmed.
        return (descrizioneOA == null ? "" : descrizioneOA.trim());
    }

    public void setOpzione(Opzione newOpzione)
    {
        this.opzione = newOpzione;
    }

    public Opzione getOpzione()
    {
        // The current cache and the id go to getSecondaryObject, and its result is stored back so
        // later calls can reuse it until setId_opzione clears it.
        opzione = (Opzione) getSecondaryObject(this.opzione, Opzione.class, getId_opzione());
        return this.opzione;
    }

    public void setArticolo(Articolo newArticolo)
    {
        this.articolo = newArticolo;
    }

    public Articolo getArticolo()
    {
        articolo = (Articolo) getSecondaryObject(this.articolo, Articolo.class, getId_articolo());
        return this.articolo;
    }

    /**
     * Deletion is always allowed and nothing dependent is removed, so deleting a link touches only
     * its own row.
     */
    protected ResParm checkDeleteCascade()
    {
        return new ResParm(true);
    }

    protected void deleteCascade()
    {
    }

    /**
     * This method finds option-article rows by Selection Criteria
     *
     * @param CR OpzioneArticoloCR - Selection Criteria
     * @param pageNumber int - First Page Row Number in reply Vectumerator;
     *                  0 - Start from begin
     * @param pageRows int - Page Max. Rows Number in reply Vectumerator;
     *                  0 - All Rows reply Vectumerator
     * @return Vectumerator
     */
    public Vectumerator findByCR ( OpzioneArticoloCR CR, int pageNumber, int pageRows)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from OPZIONE_ARTICOLO AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();
        List<String> likeParams = new ArrayList<String>();

        // With blank search text no text condition is added and every row is a candidate.
        if (!CR.getSearchTxt().trim().isEmpty())
        {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt = new StringBuffer("(");
            for (;st.hasMoreTokens();)
            {
                String token = st.nextToken();
                // Each token adds a group with two placeholders and two parameters. For "red car"
                // the condition is ((A.descrizioneOA like ? or A.descrizioneOA like ?) and (…)),
                // bound to %red%, %red%, %car%, %car%, so every token must appear somewhere in the
                // description.
                txt.append("(A.descrizioneOA like ? or A.descrizioneOA like ?)");
                likeParams.add("%" + token + "%");
                likeParams.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Placeholders are numbered from 1 in the order the groups were appended, which is the
            // order of likeParams.
            for (int i = 0; i < likeParams.size(); i++)
                stmt.setString(i + 1, likeParams.get(i));
            return findRows(stmt, pageNumber, pageRows);
        }
        catch (SQLException e)
        {
            // The connection is removed before the error is reported, and the caller receives an
            // empty result instead of an exception.
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    
    /**
     * Loads the first row matching both ids into this object instead of returning it; nothing is
     * returned to show whether a row was found.
     */
    public void findById_articoloId_opzione(long l_id_articolo, long l_id_opzione)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from OPZIONE_ARTICOLO AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();

        // The ids are longs, so concatenating them yields plain numeric comparisons.
        wc.addWc("A.id_articolo="+l_id_articolo);
        wc.addWc("A.id_opzione="+l_id_opzione);

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            this.findFirstRecord(stmt);
        }
        catch (SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
    }

    public long getId_articolo()
    {
        return id_articolo;
    }

    public void setId_articolo(long id_articolo)
    {
        this.id_articolo = id_articolo;
        // Clears the cached Articolo for the same reason setId_opzione clears the cached Opzione.
        setArticolo(null);
    }

    public Vectumerator findById_opzione(long l_id_opzione)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from OPZIONE_ARTICOLO AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();

        wc.addWc("A.id_opzione="+l_id_opzione);

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // The unpaged findRows overload is used, so every link for the option comes back in
            // one result.
            return findRows(stmt);
        }
        catch (SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator findById_articolo(long l_id_articolo)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from OPZIONE_ARTICOLO AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();

        wc.addWc("A.id_articolo="+l_id_articolo);

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Same pattern as findById_opzione, filtering on the article id and returning every
            // matching row.
            return findRows(stmt);
        }
        catch (SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

}//class
