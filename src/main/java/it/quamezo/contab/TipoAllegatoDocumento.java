/*
 * Maps rows of TIPO_ALLEGATO_DOCUMENTO, an id plus a description, on top of _ContabAdapter, and
 * searches them through findByCR. The search turns each word of the criteria record's search text
 * into a LIKE condition on descrizione. It binds the values into a prepared statement and lets the
 * inherited findRows build the requested page. On an SQL error it releases the pooled connection,
 * reports the error through handleDebug and returns the shared empty result.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TipoAllegatoDocumento extends _ContabAdapter implements Serializable
{
    private long   id_tipoAllegatoDocumento;
    private String descrizione;

    public TipoAllegatoDocumento(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public TipoAllegatoDocumento()
    {
    }

    public void setId_tipoAllegatoDocumento(    long newId_tipoAllegatoDocumento    ){  this.id_tipoAllegatoDocumento = newId_tipoAllegatoDocumento; }
    @Override
    public void setDescrizione(					String newDescrizione				){	this.descrizione = newDescrizione;								}

    public long 	getId_tipoAllegatoDocumento(	){	return this.id_tipoAllegatoDocumento;		}
    /**
     * A null description reads as "", and stored text is trimmed on read, so "  Fattura " comes
     * back as "Fattura".
     */
    @Override
    public String 	getDescrizione(					){	return this.descrizione == null ? "" : this.descrizione.trim();					}

    /**
     * The empty body adds no cascade step when a type is deleted.
     */
    @Override
    protected void deleteCascade()
    {
    }
    public Vectumerator findByCR(TipoAllegatoDocumentoCR CR, int pageNumber, int pageRows)
    {
        String s_Sql_Find = "select A.* from TIPO_ALLEGATO_DOCUMENTO AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();
        List<String> params = new ArrayList<String>();
        // Blank search text adds no condition. Otherwise each space-separated token must match
        // descrizione, and the tokens are joined with "and".
        if (!CR.getSearchTxt().trim().isEmpty())
        {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            // For search text "carta bollo" the loop yields ((A.descrizione like ? or
            // A.descrizione like ?) and (A.descrizione like ? or A.descrizione like ?)), with
            // params "%carta%" and "%bollo%".
            while (st.hasMoreTokens())
            {
                String token = st.nextToken();
                txt.append("(A.descrizione like ? or A.descrizione like ?)");
                params.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        try
        {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // each search token is bound to both descrizione placeholders
            int idx = 1;
            for (String param : params)
            {
                stmt.setString(idx++, param);
                stmt.setString(idx++, param);
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e)
        {
            // The connection is dropped before logging, and the caller gets AB_EMPTY_VECTUMERATOR
            // rather than an exception.
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
}
