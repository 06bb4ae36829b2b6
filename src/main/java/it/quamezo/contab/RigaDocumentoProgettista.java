/*
 * Maps a row of RIGA_DOCUMENTO_PROGETTISTA, which assigns a percentage of a document line's amount
 * to a clifor record. importoRDA starts at -1 from initFields. On first read it is worked out from
 * the line's discounted taxable total and percRDA, then kept. The related line and clifor are
 * looked up again on every get. Finders select by line, by document through joins, by line and
 * clifor, or by a criteria object, and deleteByRigaDocumento removes every row of one line.
 */
package it.quamezo.contab;

import it.quamezo.anag.Clifor;
import it.quamezo.anag._AnagAdapter;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class RigaDocumentoProgettista extends _AnagAdapter {

    private long id_rigaDocumentoProgettista;
    private long id_rigaDocumento;
    /**
     * Id of the clifor record; getProgettista loads the Clifor by this value.
     */
    private long id_cliforRDA;
    /**
     * Percentage out of 100 applied to the line total when importoRDA is computed.
     */
    private double percRDA;
    /**
     * A value of -1 marks the amount as not yet computed; any other value is returned as it
     * stands.
     */
    private double importoRDA;
    private Clifor progettista;
    private RigaDocumento rigaDocumento;

    public RigaDocumentoProgettista() {
        super();
    }

    public RigaDocumentoProgettista(ApplParmFull newApplParm) {
        super(newApplParm);
    }

    public long getId_cliforRDA() {
        return id_cliforRDA;
    }

    public void setId_cliforRDA(long id_clifor) {
        this.id_cliforRDA = id_clifor;
    }

    public double getImportoRDA() {
        // Computes only for a saved row whose line id is set and while the amount is still -1.
        // Once computed, the value stays even if percRDA changes, unless setImportoRDA(-1) resets
        // it. Example: a line total of 200.00 with percRDA 15 gives 200.00 × 15 / 100 = 30.00.
        if (getId_rigaDocumentoProgettista() > 0 && getId_rigaDocumento() > 0 && this.importoRDA == -1) {
            DoubleOperator dp = new DoubleOperator(getRigaDocumento().getTotImponibileRigaConSconto());
            // Scale 2 with half-down rounding is set on the operator before the multiply and
            // divide are applied.
            dp.setScale(2, BigDecimal.ROUND_HALF_DOWN);
            dp.multiply(getPercRDA());
            dp.divide(100.0F);
            this.importoRDA = dp.getResult();
        }
        // While the amount is still -1, for instance on a new row whose id is 0, callers see 0.
        return (importoRDA == -1) ? 0 : importoRDA;
    }

    public void setImportoRDA(double importo) {
        this.importoRDA = importo;
    }

    public double getPercRDA() {
        return (percRDA);
    }

    public void setPercRDA(double percArticolo) {
        this.percRDA = percArticolo;
    }

    public Vectumerator findByRigaDocumento(long id_rigaDocumento) {

        String s_Sql_Find = "SELECT A.* FROM RIGA_DOCUMENTO_PROGETTISTA AS A ";
        String s_Sql_Order = "";

        WcString wc = new WcString();
        wc.addWc(" A.id_rigaDocumento = " + id_rigaDocumento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public Vectumerator findByDocumento(long id_documento) {

        String s_Sql_Find = "SELECT A.* FROM RIGA_DOCUMENTO_PROGETTISTA AS A "
                + " INNER JOIN RIGA_DOCUMENTO AS B ON A.id_rigaDocumento = B.id_rigaDocumento "
                + " INNER JOIN DOCUMENTO AS C ON B.id_documento = C.id_documento ";
        // Rows come grouped by line, then ordered by article, clifor and percentage within each
        // line.
        String s_Sql_Order = " order by id_rigaDocumento, id_articolo, id_cliforRDA, percRDA";

        WcString wc = new WcString();
        wc.addWc(" C.id_documento = " + id_documento);

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public long getId_rigaDocumentoProgettista() {
        return id_rigaDocumentoProgettista;
    }

    public void setId_rigaDocumentoProgettista(long id_rigaDocumentoProgettista) {
        this.id_rigaDocumentoProgettista = id_rigaDocumentoProgettista;
    }

    public long getId_rigaDocumento() {
        return id_rigaDocumento;
    }

    public void setId_rigaDocumento(long id_rigaDocumento) {
        this.id_rigaDocumento = id_rigaDocumento;
        setRigaDocumento(null);
    }

    public Clifor getProgettista() {
        // A new Clifor is built and loaded by id on each call, so an object passed to
        // setProgettista is replaced and never returned.
        progettista = new Clifor(getApFull());
        progettista.findByPrimaryKey(getId_cliforRDA());
        return progettista;
    }

    public void setProgettista(Clifor clifor) {
        this.progettista = clifor;
    }

    public void findByRigaDocumentoProgettista(long id_rigaDocumento, long id_progettista) {
        String s_Sql_Find = "SELECT A.* FROM RIGA_DOCUMENTO_PROGETTISTA AS A ";
        String s_Sql_Order = "";

        WcString wc = new WcString();
        wc.addWc(" A.id_rigaDocumento = " + id_rigaDocumento);
        wc.addWc(" A.id_cliforRDA = " + id_progettista);

        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Loads the first row matching both the line and the clifor into this instance.
            findFirstRecord(stmt);
        } catch (SQLException e) {
            handleDebug(e);
        }
    }
    
    protected void initFields() {
        super.initFields();
        // Sets the marker after the base reset so that getImportoRDA computes the amount afresh
        // for each new or reset row.
        this.importoRDA = -1;
    }

    public RigaDocumento getRigaDocumento() {
        // Reloaded by id on every call like getProgettista, so a line given to setRigaDocumento is
        // not what comes back.
        rigaDocumento = new RigaDocumento(getApFull());
        rigaDocumento.findByPrimaryKey(getId_rigaDocumento());
        return rigaDocumento;
    }

    public void setRigaDocumento(RigaDocumento rigaDocumento) {
        this.rigaDocumento = rigaDocumento;
    }

    public Vectumerator findByCR(RigaDocumentoProgettistaCR CR, int pageNumber, int pageRows) {
        String s_Sql_Find = "select A.* from RIGA_DOCUMENTO_PROGETTISTA AS A inner join CLIFOR AS B on A.id_cliforRDA=B.id_clifor "
                + "inner join RIGA_DOCUMENTO AS D ON A.id_rigaDocumento=D.id_rigaDocumento "
                + "inner join DOCUMENTO as C on D.id_documento=C.id_documento";
        String s_Sql_Order = " order by B.cognome, B.nome, A.id_cliforRDA";
        WcString wc = new WcString();
        if (CR.getId_documento() != 0) {
            wc.addWc("C.id_documento = " + CR.getId_documento());
        }
        if (CR.getId_cliforDA() != 0) {
            wc.addWc("A.id_cliforRDA = " + CR.getId_cliforDA());
        }
        // The criteria default of -1, or any other negative value, adds no paid condition; 0
        // matches unpaid documents, including a null flag; a positive value must match exactly.
        if (CR.getFlgPagata() == 0) {
            wc.addWc("(C.flgPagata is null or C.flgPagata=0)");
        } else if (CR.getFlgPagata() > 0) {
            wc.addWc("C.flgPagata =" + CR.getFlgPagata());
        }
        if (CR.getDataDocumentoDa() != null) {
            wc.addWc("C.dataDocumento>=?");
        }
        if (CR.getDataDocumentoA() != null) {
            wc.addWc("C.dataDocumento<=?");
        }
        try {
            PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Dates are bound in the order their placeholders were appended, lower bound first. If
            // only the upper date is set, it takes index 1.
            int dataCount = 0;
            if (CR.getDataDocumentoDa() != null) {
                dataCount++;
                stmt.setDate(dataCount, CR.getDataDocumentoDa());
            }
            if (CR.getDataDocumentoA() != null) {
                dataCount++;
                stmt.setDate(dataCount, CR.getDataDocumentoA());
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (SQLException e) {
            handleDebug(e);
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public void deleteByRigaDocumento(long id_rigaDocumento) {
        // The search runs on a separate instance, so this object's own fields stay untouched while
        // each found row deletes itself.
        Vectumerator vec = new RigaDocumentoProgettista(getApFull()).findByRigaDocumento(id_rigaDocumento);
        while (vec.hasMoreElements()) {
            RigaDocumentoProgettista row = (RigaDocumentoProgettista) vec.nextElement();
            row.delete();
        }        
    }

}
