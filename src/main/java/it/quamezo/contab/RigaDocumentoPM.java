/*
 * Maps a row of RIGA_DOCUMENTO_P_M, which links one document line to another line it draws from,
 * together with the quantity drawn. The two line ids are the stored fields. The matching
 * RigaDocumento objects are cached beside them, cleared whenever an id changes and fetched again
 * through getSecondaryObject on the next get. Each finder builds a select on the table, adds
 * conditions through WcString, and passes the prepared statement either to findRows for a page of
 * rows or to findFirstRecord to load this instance. isRigaPrenotazionePrelevata wraps one finder
 * to give a yes or no answer for a line.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the object class that relates to the RIGA_DOCUMENTO_P_M table.
 */
public class RigaDocumentoPM extends _ContabAdapter implements Serializable {

    /**
     * Id of the line that owns this link; its setter clears rigaDocumento so the cache cannot keep
     * pointing at a different line.
     */
    private long id_rigaDocumento;

    private long id_rigaDocumentoPrelevata;

    private double quantitaPrelevata;

    private RigaDocumento rigaDocumento;

    private RigaDocumento rigaDocumentoPrelevata;

    public RigaDocumentoPM(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public RigaDocumentoPM() {
        super();
    }


    /**
     * Clearing the cached object here forces getRigaDocumento to look the line up again for the
     * new id.
     */
    public void setId_rigaDocumento(long newId_rigaDocumento) {
        id_rigaDocumento = newId_rigaDocumento;
        setRigaDocumento(null);
    }

    public void setId_rigaDocumentoPrelevata(long newId_rigaDocumentoPrelevata) {
        id_rigaDocumentoPrelevata = newId_rigaDocumentoPrelevata;
        setRigaDocumentoPrelevata(null);
    }

    public void setQuantitaPrelevata(double newQuantitaPrelevata) {
        quantitaPrelevata = newQuantitaPrelevata;
    }



    public long getId_rigaDocumento() {
        return this.id_rigaDocumento;
    }

    public long getId_rigaDocumentoPrelevata() {
        return this.id_rigaDocumentoPrelevata;
    }

    public double getQuantitaPrelevata() {
        return this.quantitaPrelevata;
    }

    public void setRigaDocumento(RigaDocumento newRigaDocumento) {
        rigaDocumento = newRigaDocumento;
    }

    public RigaDocumento getRigaDocumento() {
        // The cached object and the id go to getSecondaryObject and whatever it returns replaces
        // the cache, so callers should read the line through this getter rather than the field.
        rigaDocumento = (RigaDocumento) getSecondaryObject(rigaDocumento, RigaDocumento.class, getId_rigaDocumento());
        return rigaDocumento;
    }

    public void setRigaDocumentoPrelevata(RigaDocumento newRigaDocumentoPrelevata) {
        rigaDocumentoPrelevata = newRigaDocumentoPrelevata;
    }

    public RigaDocumento getRigaDocumentoPrelevata() {
        rigaDocumentoPrelevata = (RigaDocumento) getSecondaryObject(rigaDocumentoPrelevata, RigaDocumento.class, getId_rigaDocumentoPrelevata());
        return rigaDocumentoPrelevata;
    }



    protected void deleteCascade() {
    }

    public Vectumerator findByCR(RigaDocumentoPCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P_M AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        // search patterns bound as parameters, each one used for both placeholders
        List<String> patterns = new ArrayList<>();
        // getSearchTxt must not be null, since trim is called on it; blank or all-space text adds
        // no condition, so the query returns every row of the table.
        if (!CR.getSearchTxt().trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                // Each token adds two placeholders, and tokens are joined with "and", so every
                // token must match id_rigaDocumento or id_rigaDocumentoPrelevata. Example: "ro bi"
                // gives ((A.id_rigaDocumento like ? or A.id_rigaDocumentoPrelevata like ?) and (...)).
                txt.append("(A.id_rigaDocumento like ? or A.id_rigaDocumentoPrelevata like ?)");
                patterns.add("%" + token + "%");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");

            wc.addWc(txt.toString());
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Placeholders are 1-based and bound in pairs, one pair per token, in the order the
            // tokens were appended; two tokens fill indices 1 to 4, each pattern twice in a row.
            int paramIndex = 0;
            for (String pattern : patterns) {
                stmt.setString(++paramIndex, pattern);
                stmt.setString(++paramIndex, pattern);
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    public ResParm delete() {
        // Both related lines are fetched into the cached fields before the base delete runs.
        getRigaDocumento();
        getRigaDocumentoPrelevata();
        ResParm rp = super.delete();
        return rp;
    }

    public ResParm save() {
        ResParm rp = super.save();
        return rp;
    }
    
    public Vectumerator findByDocumento(long l_id_documento, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P_M AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
            // The id is a long concatenated straight into the SQL text, so no parameter is bound
            // on this statement.
            wc.addWc("A.id_documento="+l_id_documento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void findByRigaDocumento(long l_id_rigaDocumento) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P_M AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
            wc.addWc("A.id_rigaDocumento="+l_id_rigaDocumento);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Loads the first matching row into this instance itself instead of returning rows.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
    
    public Vectumerator findByRigaDocumentoPrelevata(long l_id_rigaDocumentoPrelevata) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_P_M AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
            wc.addWc("A.id_rigaDocumentoPrelevata="+l_id_rigaDocumentoPrelevata);
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, 0, 0);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
    
    public static boolean isRigaPrenotazionePrelevata(RigaDocumento rd) {
        // A fresh instance sharing the line's application parameters does the lookup, so no
        // caller's object is changed.
        RigaDocumentoPM rdpm = new RigaDocumentoPM(rd.getApFull());
        rdpm.findByRigaDocumentoPrelevata(rd.getId_rigaDocumento());
        // Returns true only when getDBState reports 1 after the lookup; any other value gives
        // false.
        if (rdpm.getDBState()==1) return true;
        return false;
    }

}
