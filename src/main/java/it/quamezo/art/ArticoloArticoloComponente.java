/*
 * Maps a row of ARTICOLO_ARTICOLO_COMPONENTE, a link from a parent article to a component article,
 * with both ends resolved lazily as Articolo objects. The finders list links by parent or by
 * component, or load the single link for a parent–component pair into this instance. getPercTotale
 * sums the perc column for a parent from the ARTICOLO_COMPONENTE table. SQL errors are passed to
 * handleDebug instead of thrown; the finders then return the shared empty result and the sum
 * returns zero.
 */
package it.quamezo.art;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ArticoloArticoloComponente  extends _ArtAdapter implements Serializable
{

    private long id_articoloArticoloComponente;
    private long id_articoloComponente;

    private Articolo articolo;
    private Articolo articoloComponente; /// Articolo che compone il padre
    private long id_articolo;

    public ArticoloArticoloComponente(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }

    public ArticoloArticoloComponente()
    {
    }
    public long getId_articoloArticoloComponente()
    {
        return id_articoloArticoloComponente;
    }

    public void setId_articoloArticoloComponente(long id_articoloComponente)
    {
        this.id_articoloArticoloComponente = id_articoloComponente;
    }

    public long getId_articolo()
    {
        return id_articolo;
    }

    public void setId_articolo(long id_articolo)
    {
        this.id_articolo = id_articolo;
    }

    public Articolo getArticolo()
    {
        // Resolves the parent from id_articolo through getSecondaryObject and stores the result
        // for the next call.
        articolo=(Articolo)getSecondaryObject(articolo,Articolo.class,getId_articolo());
        return articolo;
    }
    public Vectumerator findByArticolo(long id_articolo)
    {
            String s_Sql_Find="select A.* from ARTICOLO_ARTICOLO_COMPONENTE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        // The id is concatenated into the SQL as a number, so no statement parameters are bound.
        wc.addWc("id_articolo = " + id_articolo);
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            return findRows(stmt, 0, 0);
        }
        catch(SQLException e)
        {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    /**
     * Loads into this instance the first link whose parent and component both match the given ids.
     */
    public void findByArticoloArticoloComponente(long id_articolo,long id_articoloComponente)
    {
            String s_Sql_Find="select A.* from ARTICOLO_ARTICOLO_COMPONENTE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        wc.addWc("id_articolo = " + id_articolo);
        wc.addWc("id_articoloComponente = " + id_articoloComponente);
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            findFirstRecord(stmt);
        }
        catch(SQLException e)
        {
            handleDebug(e);
        }
    }

    /**
     * restituisce la percentuale totale degli archi che partono dal vertice PADRE
     */
    public double getPercTotale(long id_articolo)
    {
            // Reads ARTICOLO_COMPONENTE, not the link table the other finders use, and getSum
            // returns the total perc for the parent. For example, rows with perc 40 and 60 give
            // 100.
            String s_Sql_Find="select SUM(A.perc) AS _sum from ARTICOLO_COMPONENTE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        wc.addWc("id_articolo = " + id_articolo);
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            return getSum(stmt);
        }
        catch(SQLException e)
        {
            handleDebug(e);
            // On SQLException the total is reported as 0.
            return 0D;
        }
    }

    public long getId_articoloComponente()
    {
        return id_articoloComponente;
    }

    public void setId_articoloComponente(long id_articoloComponente)
    {
        this.id_articoloComponente = id_articoloComponente;
        // Clearing the cached component makes getArticoloComponente resolve it again from the new
        // id.
        setArticoloComponente(null);
    }
    public Articolo getArticoloComponente()
    {
        articoloComponente=(Articolo)getSecondaryObject(articoloComponente,Articolo.class,getId_articoloComponente());
        return articoloComponente;
    }

    public void setArticoloComponente(Articolo articoloComponente)
    {
        this.articoloComponente = articoloComponente;
    }
    public Vectumerator findByArticoloComponente(long l_id_articoloComponente)
    {
            String s_Sql_Find="select A.* from ARTICOLO_ARTICOLO_COMPONENTE AS A";
        String s_Sql_Order="";
        WcString wc=new WcString();
        // Reverse lookup that lists every link whose component is the given article, which gives
        // all parents that use it.
        wc.addWc("id_articoloComponente = " + l_id_articoloComponente);
        try
        {
            PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
            return findRows(stmt, 0, 0);
        }
        catch(SQLException e)
        {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }


}
