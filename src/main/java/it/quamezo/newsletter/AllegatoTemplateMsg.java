/*
 * Maps rows of ALLEGATO_TEMPLATE_MSG, which are files attached to a TemplateMsg through
 * id_templateMsg. Finders add WcString conditions to a base select, bind any text values as
 * statement parameters, and return paged rows from findRows or load one row into this object with
 * findFirstRecord. The disk name joins the template id and the file name with an underscore. The
 * full name puts the template's attachment path, or a given path, in front of it.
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

public class AllegatoTemplateMsg extends _ContabAdapter implements Serializable {

    private long id_allegatoTemplateMsg;
    private long id_templateMsg;
    private String nomeFile;
    /**
     * Cached template; setId_templateMsg clears it and getTemplateMsg refreshes it.
     */
    private TemplateMsg templateMsg;

    public AllegatoTemplateMsg(ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public AllegatoTemplateMsg() {
    }

    public void setId_allegatoTemplateMsg(long newId_allegatoTemplateMsg) {
        this.id_allegatoTemplateMsg = newId_allegatoTemplateMsg;
    }

    public void setId_templateMsg(long newId_templateMsg) {
        this.id_templateMsg = newId_templateMsg;
        // Dropping the cache means getTemplateMsg is not handed the template of the previous id.
        setTemplateMsg(null);
    }

    public void setNomeFile(String newNomeFile) {
        this.nomeFile = newNomeFile;
    }

    public long getId_allegatoTemplateMsg() {
        return this.id_allegatoTemplateMsg;
    }

    public long getId_templateMsg() {
        return this.id_templateMsg;
    }

    public String getNomeFile() {
        // Returns an empty string for null and trims spaces, so getNomeFileSuDisco never contains
        // the text null.
        return ((nomeFile == null) ? "" : nomeFile.trim());
    }

    public void setTemplateMsg(TemplateMsg newTemplateMsg) {
        this.templateMsg = newTemplateMsg;
    }

    public TemplateMsg getTemplateMsg() {
        this.templateMsg = (TemplateMsg) getSecondaryObject(templateMsg, TemplateMsg.class, getId_templateMsg());
        return this.templateMsg;
    }

    protected void deleteCascade() {
    }

    public Vectumerator findByCR(AllegatoTemplateMsgCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from ALLEGATO_TEMPLATE_MSG AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();
        // valori dei filtri di ricerca, legati come parametri dello statement
        List<String> params = new ArrayList<>();

        // Blank search text adds no condition and lists all rows. Text "logo 2024" requires both
        // words: two like clauses joined by and, bound as %logo% and %2024%.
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
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            // The pooled connection is released before logging, and an empty list is returned
            // instead of null.
            removeCPConnection();
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public String getNomeFileCompleto() {
        return getNomeFileCompleto(getTemplateMsg().getPathAllegato());
    }

    public String getNomeFileCompleto(String l_path) {
        // Built on getNomeFileSuDisco, so both names stay in step: path /tpl/ with template 7 and
        // logo.png gives /tpl/7_logo.png.
        return l_path + getNomeFileSuDisco();
    }

    public String getNomeFileSuDisco() {
        return getId_templateMsg() + "_" + getNomeFile();
    }

    protected int getStringValueCase(String l_colomnName) {
        return 0;
    }

    public void findByTemplateMsgNomeFile(long l_id_templateMsg, String l_id_nomeFile) {
        String s_Sql_Find = "select A.* from ALLEGATO_TEMPLATE_MSG AS A";
        String s_Sql_Order = "";
        WcString wc = new WcString();

        wc.addWc("A.id_templateMsg=" + l_id_templateMsg);
        wc.addWc("A.nomeFile=?");

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            stmt.setString(1, l_id_nomeFile);
            // The match, if any, is loaded into this instance; errors only reach handleDebug.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }

    public Vectumerator findByTemplateMsg(long l_id_templateMsg, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from ALLEGATO_TEMPLATE_MSG AS A";
        String s_Sql_Order = " order by A.nomeFile";
        WcString wc = new WcString();

        // Results for one template come back ordered by file name and split into pages by
        // findRows.
        wc.addWc("A.id_templateMsg=" + l_id_templateMsg);

        try {
            PreparedStatement stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }
}
