/*
 * Represents a physical warehouse row in MAG_FISICO, with a description, an optional linked clifor
 * record and a type flag: internal, processing or ordered from suppliers. Finder methods build
 * WHERE clauses with WcString. They either return the matching rows or, like
 * findMagazzinoOrdinato, load the first match into this object. A CausaleMagazzino decides which
 * warehouses may be start or end points through findByCausalePartenza and findByCausaleArrivo. The
 * remaining methods turn the flags into Italian labels and build HTML table headers for the
 * internal warehouses.
 */
package it.quamezo.anag;

import it.quamezo.contab.CausaleMagazzino;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MagFisico extends _AnagAdapter implements Serializable {
    private long id_magFisico;
    private String descrizione;
    private long id_clifor;
    private Clifor clifor;
    /**
     * One of the TIPO_MAGAZZINO_* values 1 to 3; getTipo shows any other value as ??.
     */
    private long flgTipo;
    /**
     * Holds FINE_LAVORAZIONE_NO or FINE_LAVORAZIONE_SI; getDescrizioneTipo shows it only for
     * processing warehouses.
     */
    private long flgFineLavorazione;
    /**
     * Zero acts as no filter in findByTipo and has no label of its own in getTipo.
     */
    public final static long TIPO_MAGAZZINO_TUTTI = 0;
    public final static long TIPO_MAGAZZINO_INTERNO = 1;
    public final static long TIPO_MAGAZZINO_LAVORAZIONE = 2;
    public final static long TIPO_MAGAZZINO_ORDINATO_A_FORNITORI = 3;

    public final static long FINE_LAVORAZIONE_NO = 0;
    public final static long FINE_LAVORAZIONE_SI = 1;

    /**
     * paramaterized constructur
     *
     * @param newApplParmFull
     */
    public MagFisico(final ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    /**
     * Returns all warehouses linked to one clifor id, sorted by description. On an SQL error the
     * pooled connection is removed and an empty result is returned.
     */
    public Vectumerator<MagFisico> findByClifor(final long l_id_clifor) {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = " order by descrizione";
        final WcString wc = new WcString();
        wc.addWc("A.id_clifor=" + l_id_clifor);
        try {
            final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (final SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public MagFisico() {
        super();
    }

    public void setId_magFisico(final long newId_magFisico) {
        this.id_magFisico = newId_magFisico;
    }

    public void setDescrizione(final String newDescrizione) {
        this.descrizione = newDescrizione;
    }

    /**
     * Changing the id drops the cached Clifor, so the next getClifor passes null to
     * getSecondaryObject with the new id.
     */
    public void setId_clifor(final long newId_clifor) {
        this.id_clifor = newId_clifor;
        setClifor(null);
    }

    public long getId_magFisico() {
        return this.id_magFisico;
    }

    public String getDescrizione() {
        // Null becomes an empty string and padding is trimmed, so the emptiness test in
        // getDescrizioneCompleta also catches blank text.
        return this.descrizione == null ? "" : this.descrizione.trim();
    }

    public long getId_clifor() {
        return this.id_clifor;
    }

    public void setClifor(final Clifor newClifor) {
        this.clifor = newClifor;
    }

    public Clifor getClifor() {
        this.clifor = (Clifor) getSecondaryObject(this.clifor, Clifor.class,
                getId_clifor());
        return this.clifor;
    }

    protected void deleteCascade() {
    }

    /**
     * Each word of the search text must match descrizione, and words are joined by AND. An
     * empty text returns all rows, one page at a time.
     */
    public Vectumerator findByCR(final MagFisicoCR CR, final int pageNumber,
            final int pageRows) {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        final List<String> params = new ArrayList<>();
        if (!CR.getSearchTxt().trim().isEmpty()) {
            final it.quamezo.util.StringTokenizer st = new it.quamezo.util.StringTokenizer(
                    CR.getSearchTxt().trim(), " ");
            final StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                final String token = st.nextToken();
                txt.append("(A.descrizione like ? or A.descrizione like ?)");
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if (st.hasMoreTokens()) {
                    txt.append(" and ");
                }
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            // Each token was added twice, so this loop fills both placeholders of its pair in
            // order, starting at index 1.
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getTipo() {
        return getTipo(getFlgTipo());
    }

    public void setFlgTipo(final long flgInterno) {
        this.flgTipo = flgInterno;
    }

    public Vectumerator<MagFisico> findByTipo(final long l_flgTipo) {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        // Only positive flags filter, so TIPO_MAGAZZINO_TUTTI (0) or a negative value returns
        // every warehouse, in no set order.
        if (l_flgTipo > 0) {
            wc.addWc(" A.flgTipo = " + l_flgTipo);
        }
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator<MagFisico> findByCausalePartenza(final CausaleMagazzino cm) {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        // A fixed start warehouse on the causal wins over the type flags. Otherwise the two flags
        // pick internal (1), processing (2) or both. If both are 0 or hold other values, no
        // condition is added and all warehouses are returned, type 3 included.
        if (cm.getId_magFisicoPartenza() > 0) {
            wc.addWc(" A.id_magFisico = " + cm.getId_magFisicoPartenza());
        } else {
            if (cm.getFlgPartenzaInterno() == 1L
                    && cm.getFlgPartenzaLavorazione() == 1L) {
                wc.addWc("(A.flgTipo = 1 or A.flgTipo=2)");
            } else if (cm.getFlgPartenzaInterno() == 1L
                    && cm.getFlgPartenzaLavorazione() == 0L) {
                wc.addWc("A.flgTipo = 1");
            } else if (cm.getFlgPartenzaInterno() == 0L
                    && cm.getFlgPartenzaLavorazione() == 1L) {
                wc.addWc("A.flgTipo=2");
            }
        }
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public Vectumerator<MagFisico> findByCausaleArrivo(final CausaleMagazzino cm) {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        // Same rules as findByCausalePartenza, read from the arrival fields of the causal.
        if (cm.getId_magFisicoArrivo() > 0) {
            wc.addWc(" A.id_magFisico = " + cm.getId_magFisicoArrivo());
        } else {
            if (cm.getFlgArrivoInterno() == 1L
                    && cm.getFlgArrivoLavorazione() == 1L) {
                wc.addWc("(A.flgTipo = 1 or A.flgTipo=2)");
            } else if (cm.getFlgArrivoInterno() == 1L
                    && cm.getFlgArrivoLavorazione() == 0L) {
                wc.addWc("A.flgTipo = 1");
            } else if (cm.getFlgArrivoInterno() == 0L
                    && cm.getFlgArrivoLavorazione() == 1L) {
                wc.addWc("A.flgTipo=2");
            }
        }
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            return findRows(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Counts type-3 warehouses other than this one, so true means another ordered-from-suppliers
     * warehouse exists; if this id matches no row, every type-3 row counts. An SQL error gives
     * false.
     */
    public boolean isMagOrdinatoValorizzato() {
        final String s_Sql_Find = "select COUNT(*) as tot from MAG_FISICO AS A ";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        wc.addWc(" A.flgTipo = 3");
        wc.addWc(" A.id_magFisico != " + getId_magFisico());
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            final long tot = getCount(stmt, "tot");
            if (tot <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return false;
    }

    /**
     * Loads the first type-3 warehouse into this object; when there are several, the query sets no
     * order.
     */
    public void findMagazzinoOrdinato() {
        final String s_Sql_Find = "select A.* from MAG_FISICO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        wc.addWc(" A.flgTipo = 3");
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }
    }

    /**
     * Returns Nessuno for a blank description, otherwise the description followed by
     * getDescrizioneTipo.
     */
    public String getDescrizioneCompleta() {
        if (getDescrizione().isEmpty()) {
            return "Nessuno";
        } else {
            return getDescrizione() + " " + getDescrizioneTipo();
        }
    }

    public long getFlgTipo() {
        return this.flgTipo;
    }

    /**
     * Maps a flag to its label after casting the long to int; values outside 1 to 3, including 0,
     * give ??.
     */
    public final static String getTipo(final long l_flgTipo) {
        switch ((int) l_flgTipo) {
            case (int) TIPO_MAGAZZINO_INTERNO:
                return "Interno";
            case (int) TIPO_MAGAZZINO_LAVORAZIONE:
                return "Lavorazione";
            case (int) TIPO_MAGAZZINO_ORDINATO_A_FORNITORI:
                return "Ordinato a Fornitori";
            default:
                return "??";
        }
    }

    public long getFlgFineLavorazione() {
        return this.flgFineLavorazione;
    }

    public void setFlgFineLavorazione(final long flgFineLavorazione) {
        this.flgFineLavorazione = flgFineLavorazione;
    }

    /**
     * Maps 0 and 1 to their labels; any other value gives ??.
     */
    public final static String getFineLavorazione(final long l_flgFineLavorazione) {
        switch ((int) l_flgFineLavorazione) {
            case (int) FINE_LAVORAZIONE_NO:
                return "No (solo prelievo)";
            case (int) FINE_LAVORAZIONE_SI:
                return "Si (scarico e prelievo)";
            default:
                return "??";
        }
    }

    public String getFineLavorazione() {
        return getFineLavorazione(getFlgFineLavorazione());
    }

    /**
     * Builds one th cell per internal warehouse, in the order findByTipo returns them; with no
     * internal warehouses the result is an empty string.
     */
    public String getHtmlTableHeaderInterni() {
        final Vectumerator<MagFisico> vec = findByTipo(MagFisico.TIPO_MAGAZZINO_INTERNO);
        final StringBuilder sb = new StringBuilder();
        while (vec.hasMoreElements()) {
            final MagFisico row = vec.nextElement();
            sb.append("<th>");
            sb.append(row.getDescrizione());
            sb.append("</th>");
        }
        return sb.toString();
    }

    /**
     * Builds a single empty header cell spanning as many columns as there are internal warehouses,
     * counted by getTotNumberOfRecords, so it lines up under getHtmlTableHeaderInterni.
     */
    public String getHtmlTableHeaderInterniVuoti() {
        final Vectumerator<MagFisico> vec = findByTipo(MagFisico.TIPO_MAGAZZINO_INTERNO);
        final StringBuilder sb = new StringBuilder();
        sb.append("<th");
        sb.append(" colspan='");
        sb.append(vec.getTotNumberOfRecords());
        sb.append("'>&nbsp;");
        sb.append("</th>");
        return sb.toString();
    }

    /**
     * Processing warehouses also get the Fine lav setting and the linked clifor's getCognomeNome,
     * separated by dashes, as in Lavorazione - Fine lav: No (solo prelievo) - followed by the
     * name. The final trim removes the trailing space left by an empty name.
     */
    public String getDescrizioneTipo() {
        final StringBuilder sb = new StringBuilder(getTipo());
        if (getFlgTipo() == TIPO_MAGAZZINO_LAVORAZIONE) {
            sb.append(" ");
            sb.append("-");
            sb.append(" ");
            sb.append("Fine lav: ");
            sb.append(getFineLavorazione());
            sb.append(" ");
            sb.append("-");
            sb.append(" ");
            sb.append(getClifor().getCognomeNome());
        }
        return sb.toString().trim();
    }
}
