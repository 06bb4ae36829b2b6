/*
 * Maps rows of ALLEGATO_CODA_MESSAGGI, which are file attachments tied to a CodaMessaggi record
 * through id_codaMessaggi. Each finder builds a select with WcString conditions and prepares it on
 * the inherited connection. It then passes the statement to findRows for a paged list, or to
 * findFirstRecord to load a single row into this object. On disk a file is named by the owning
 * queue id, an underscore and the stored name, and the owner's attachment path can be put in
 * front.
 */
package it.quamezo.newsletter;

import it.quamezo.contab._ContabAdapter;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AllegatoCodaMessaggi extends _ContabAdapter implements Serializable {

    private long id_allegatoCodaMessaggi;
    private long id_codaMessaggi;
    private String nomeFile;
    /**
     * Cached owner, resolved by getCodaMessaggi through getSecondaryObject.
     */
    private CodaMessaggi codaMessaggi;

    public AllegatoCodaMessaggi(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoCodaMessaggi() {
    }

    public void setId_allegatoCodaMessaggi(long newId_allegatoCodaMessaggi) {
        this.id_allegatoCodaMessaggi = newId_allegatoCodaMessaggi;
    }

    public void setId_codaMessaggi(long newId_codaMessaggi) {
        this.id_codaMessaggi = newId_codaMessaggi;
        // Clears the cached owner, so getCodaMessaggi, which passes the cache and the id to
        // getSecondaryObject, is not handed the object for the previous id.
        setCodaMessaggi(null);
    }

    public void setNomeFile(String newNomeFile) {
        this.nomeFile = newNomeFile;
    }

    public long getId_allegatoCodaMessaggi() {
        return this.id_allegatoCodaMessaggi;
    }

    public long getId_codaMessaggi() {
        return this.id_codaMessaggi;
    }

    public String getNomeFile() {
        // Null becomes an empty string and surrounding spaces are trimmed; the disk names built
        // below rely on this.
        return ((nomeFile == null) ? "" : nomeFile.trim());
    }

    public void setCodaMessaggi(CodaMessaggi newCodaMessaggi) {
        this.codaMessaggi = newCodaMessaggi;
    }

    public CodaMessaggi getCodaMessaggi() {
        this.codaMessaggi = (CodaMessaggi) getSecondaryObject(codaMessaggi, CodaMessaggi.class, getId_codaMessaggi());
        return this.codaMessaggi;
    }

    protected void deleteCascade() {
    }

    public Vectumerator findByCR(AllegatoCodaMessaggiCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from ALLEGATO_CODA_MESSAGGI AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        // valori dei filtri di ricerca, legati come parametri dello statement
        List<String> params = new ArrayList<>();

        // Every space-separated word must appear in nomeFile. For search text "foo bar" the
        // condition is ((A.nomeFile like ? ) and (A.nomeFile like ? )), with parameters %foo% and
        // %bar%.
        if (!CR.getSearchTxt().trim().isEmpty()) {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");

            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                txt.append("(A.nomeFile like ? )");
                params.add("%" + token + "%");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            for (int i = 0; i < params.size(); i++) {
                // JDBC parameter indexes start at 1, and params holds the values in the same order
                // as their placeholders.
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            // On failure the pooled connection is released before logging, and the caller gets the
            // empty list instead of null.
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void findByCodaMessaggiNomeFile(long l_id_codaMessaggi, String l_id_nomeFile) {
        String s_Sql_Find = "select A.* from ALLEGATO_CODA_MESSAGGI AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        wc.addWc("A.id_codaMessaggi=" + l_id_codaMessaggi);
        wc.addWc("A.nomeFile=?");

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            stmt.setString(1, l_id_nomeFile);
            // Loads the first match into this instance; nothing is returned, and a failure is only
            // passed to handleDebug.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public String getNomeFileCompleto() {
        return getNomeFileCompleto(getCodaMessaggi().getPathAllegato());
    }

    public String getNomeFileCompleto(String l_path) {
        // No separator is inserted, so l_path must end with one: the path /files/ with queue 42
        // and file a.pdf gives /files/42_a.pdf.
        return l_path + getId_codaMessaggi() + "_" + getNomeFile();
    }

    public String getNomeFileSuDisco() {
        return getId_codaMessaggi() + "_" + getNomeFile();
    }

    public Vectumerator findByCodaMessaggi(long l_id_codaMessaggi, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from ALLEGATO_CODA_MESSAGGI AS A";
        String s_Sql_Order = " order by A.nomeFile";
        WcString wc = new WcString();

        // The numeric id is concatenated into the condition, and the results are sorted by file
        // name.
        wc.addWc("A.id_codaMessaggi=" + l_id_codaMessaggi);

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
}
