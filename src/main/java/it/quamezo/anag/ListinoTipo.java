/*
 * Links a price list to a product type and works out the price an article gets under that link.
 * Each row holds either one percentage, three chained percentages or a fixed price.
 * getPercEffettiva folds the percentages into one value, and getPrezzoFinaleLT applies it to the
 * article's base price or last purchase cost according to the list's type flag. On save,
 * indiciTipo is rebuilt from the type and all its descendants as a colon-delimited string, so
 * findByListinoTipo can match any descendant type id with a single LIKE. The related Tipo and
 * Listino are cached and dropped whenever their id changes.
 */
package it.quamezo.anag;

import it.quamezo.art.Articolo;
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ListinoTipo extends _AnagAdapter implements Serializable {
    /**
     * Primary key; getPrezzoFinaleLT treats a value of zero or less as no row and prices every
     * article at zero.
     */
    private long id_listinoTipo;

    private long flgTipoLT;

    /**
     * percentuale di sconto/ricarico rispetto al listino (se maggiore di 0 ha
     * la precedenza rispetto al prezzoLT)
     */
    private double percLT;
    private long id_tipo;
    private long id_listino;
    /**
     * Cached related objects, filled lazily by getTipo and getListino through getSecondaryObject
     * and cleared by the id setters.
     */
    private Tipo tipo;
    private Listino listino;

    /**
     * Indici del Tipo e dei suoi sottotipi, per velocizzare le ricerche
     */
    private String indiciTipo;

    /**
     * prezzo di listino da utilizzare quando la percentuale non è specificata
     */
    private double prezzoLT;

    /**
     * Three chained percentages, used instead of percLT when isPercentualiSconto3 is true; see
     * getPercEffettiva.
     */
    private double percLT2;
    private double percLT3;
    private double percLT1;

    public ListinoTipo(final ApplParmFull newApplParmFull) {
        super(newApplParmFull);
    }

    public ListinoTipo() {
        super();
    }

    public void setId_listinoTipo(final long newId_listinoTipo) {
        this.id_listinoTipo = newId_listinoTipo;
    }

    public void setFlgTipoLT(final long newFlgTipoLT) {
        this.flgTipoLT = newFlgTipoLT;
    }

    public void setPercLT(final double newPercLT) {
        this.percLT = newPercLT;
    }

    /**
     * Changing the id drops the cached Tipo, so the next getTipo passes null to getSecondaryObject
     * together with the new id.
     */
    public void setId_tipo(final long newId_tipo) {
        this.id_tipo = newId_tipo;
        setTipo(null);
    }

    public void setId_listino(final long newId_listino) {
        this.id_listino = newId_listino;
        setListino(null);
    }

    public long getId_listinoTipo() {
        return this.id_listinoTipo;
    }

    public long getFlgTipoLT() {
        return this.flgTipoLT;
    }

    public double getPercLT() {
        return this.percLT;
    }

    /**
     * With three-level percentages, LT2 is combined only when LT1 and LT2 are both above zero, and
     * LT3 only after LT2 has been combined; Listino.getSommaPercentuali does the combining. So LT1
     * = 0 and LT2 = 5 yields 0, and LT1 = 10, LT2 = 0, LT3 = 5 yields 10 because LT3 is skipped.
     * Otherwise percLT is returned unchanged.
     */
    public double getPercEffettiva() {
        if (isPercentualiSconto3()) {
            double perc = getPercLT1();
            if (perc > 0 && getPercLT2() > 0) {
                perc = Listino.getSommaPercentuali(perc, getPercLT2());
                if (getPercLT3() > 0) {
                    perc = Listino.getSommaPercentuali(perc, getPercLT3());
                }
            }
            return perc;
        } else {
            return getPercLT();
        }
    }

    public long getId_tipo() {
        return this.id_tipo;
    }

    public long getId_listino() {
        return this.id_listino;
    }

    public void setTipo(final Tipo newTipo) {
        this.tipo = newTipo;
    }

    /**
     * Stores whatever getSecondaryObject returns back into the cache, so later calls reuse it
     * until setId_tipo or setTipo replaces it.
     */
    public Tipo getTipo() {
        this.tipo = (Tipo) getSecondaryObject(this.tipo, Tipo.class,
                getId_tipo());
        return this.tipo;
    }

    public void setListino(final Listino newListino) {
        this.listino = newListino;
    }

    public Listino getListino() {
        this.listino = (Listino) getSecondaryObject(this.listino,
                Listino.class, getId_listino());
        return this.listino;
    }

    protected void deleteCascade() {
    }

    /**
     * Each space-separated word of the search text must match id_listinoTipo, and words are
     * joined by AND. An empty text adds no condition. Two parameters are bound per word, in the
     * order they were added.
     */
    public Vectumerator findByCR(final ListinoTipoCR CR, final int pageNumber,
            final int pageRows) {
        final String s_Sql_Find = "select A.* from LISTINO_TIPO AS A";
        final String s_Sql_Order = "";
        final WcString wc = new WcString();
        final List<String> params = new ArrayList<>();
        if (!CR.getSearchTxt().trim().isEmpty()) {
            final it.quamezo.util.StringTokenizer st = new it.quamezo.util.StringTokenizer(
                    CR.getSearchTxt().trim(), " ");
            final StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()) {
                final String token = st.nextToken();
                txt.append("(A.id_listinoTipo like ? or A.id_listinoTipo like ?)");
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
            // Placeholders are bound in the same order params was filled, starting at JDBC index
            // 1; each token fills both placeholders of its pair. On failure the pooled connection
            // is removed and an empty enumerator is returned.
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString() + s_Sql_Order);
            for (int i = 0; i < params.size(); i++) {
                stmt.setString(i + 1, params.get(i));
            }
            return findRows(stmt, pageNumber, pageRows);
        } catch (final SQLException e) {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    /**
     * Pages through the rows of one price list; an SQL error yields the empty enumerator.
     */
    public Vectumerator findByListino(final long l_id_listino,
            final int pageNumber, final int pageRows) {
        final String s_Sql_Find = "select A.* from LISTINO_TIPO AS A ";

        final WcString wc = new WcString();
        wc.addWc("A.id_listino=" + l_id_listino);
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString());
            return findRows(stmt, pageNumber, pageRows);
        } catch (final SQLException e) {
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }

    public String getIndiciTipo() {
        // Null is reported as an empty string, so callers never see null before the first save.
        return this.indiciTipo == null ? "" : this.indiciTipo;
    }

    public void setIndiciTipo(final String indiciTipo) {
        this.indiciTipo = indiciTipo;
    }

    public ResParm save() {
        // indiciTipo is recomputed before every save so the stored string follows the current type
        // tree; findByListinoTipo depends on it.
        setIndiciTipo(calcolaIndiciTipo());
        final ResParm rp = super.save();
        return rp;
    }

    protected String calcolaIndiciTipo() {
        // Wraps the list in leading and trailing colons so every id, the first and last included,
        // sits between two colons. For type 5 with leaf children 7 and 9 the result is :5:9:7:.
        final StringBuffer idx = new StringBuffer(":");
        idx.append(calcolaIndiciTipoR(getTipo()));
        idx.append(":");
        return idx.toString();
    }

    /**
     * Recursively lists a type's id followed by the indices of all its descendants. Each child's
     * subtree is inserted at the front, so children end up in reverse of findFigli's order:
     * children 7 then 9 of type 5 give 9:7 after the loop, then 5:9:7. A leaf returns just its own
     * id.
     */
    private StringBuffer calcolaIndiciTipoR(final Tipo l_tipo) {
        StringBuffer idx = new StringBuffer();
        final Vectumerator vec = l_tipo.findFigli(0, 0);
        if (vec.hasMoreElements()) {
            boolean first = true;
            while (vec.hasMoreElements()) {
                final Tipo row = (Tipo) vec.nextElement();
                if (first) {
                    first = false;
                } else {
                    // The separator is put in front of the earlier text before the next subtree is
                    // prepended, so no colon is left dangling at either end.
                    idx.insert(0, ":");
                }
                idx.insert(0, calcolaIndiciTipoR(row));
            }
            idx.insert(0, ":");
            idx.insert(0, l_tipo.getId_tipo());
        } else {
            idx = new StringBuffer(l_tipo.getId_tipo() + "");
        }
        return idx;
    }

    public final static String getTipoListino(final long l_flgTipo) {
        return Listino.getTipoL(l_flgTipo);
    }

    /**
     * Loads into this object the first LISTINO_PERS row for the given clifor id whose type's
     * indici string contains the type id between colons.
     */
    public void findByCliforTipo(final long l_id_clifor, final long l_id_tipo) {
        final String s_Sql_Find = "select A.* from LISTINO_PERS AS A , TIPO AS B";
        final WcString wc = new WcString();
        wc.addWc("A.id_tipo=B.id_tipo");
        wc.addWc("A.id_clifor=" + l_id_clifor);
        wc.addWc(" B.indici like'%:" + l_id_tipo + ":%'");
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString());
            findFirstRecord(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }

    }

    public void findByListinoTipo(final long l_id_listino, final long l_id_tipo) {
        final String s_Sql_Find = "select A.* from LISTINO_TIPO AS A ";
        final WcString wc = new WcString();
        wc.addWc("A.id_listino=" + l_id_listino);
        // The colons around the id keep 1 from matching 12 or 21. Because indiciTipo lists
        // descendants, a row set on a parent type matches any of its subtypes. No order is given,
        // so when several rows match, the query does not fix which one findFirstRecord loads.
        wc.addWc(" A.indiciTipo like'%:" + l_id_tipo + ":%'");
        try {
            final PreparedStatement stmt = getConn().prepareStatement(
                    s_Sql_Find + wc.toString());
            findFirstRecord(stmt);
        } catch (final SQLException e) {
            handleDebug(e);
        }

    }

    public double getPercLT1() {
        return this.percLT1;
    }

    public void setPercLT1(final double percLT1) {
        this.percLT1 = percLT1;
    }

    public double getPercLT2() {
        return this.percLT2;
    }

    public void setPercLT2(final double percLT2) {
        this.percLT2 = percLT2;
    }

    public double getPercLT3() {
        return this.percLT3;
    }

    public void setPercLT3(final double percLT3) {
        this.percLT3 = percLT3;
    }

    /**
     * Shows the three chained percentages joined by plus signs when they are in use, otherwise
     * percLT, each formatted by getNf2.
     */
    public String getDescrizionePercentuale() {
        if (isPercentualiSconto3()) {
            return getNf2().format(getPercLT1()) + " + "
                    + getNf2().format(getPercLT2()) + " + "
                    + getNf2().format(getPercLT3()) + " %";
        } else {
            return getNf2().format(getPercLT()) + " %";
        }
    }

    public double getPrezzoLT() {
        return this.prezzoLT;
    }

    public void setPrezzoLT(final double prezzoLT) {
        this.prezzoLT = prezzoLT;
    }

    /**
     * A row with no id above zero, or a list flag of 99, gives all zeros. Otherwise a positive
     * effective percentage is applied according to the list flag, and a zero or negative one falls
     * back to the fixed prezzoLT.
     */
    public PrezzoArticolo getPrezzoFinaleLT(final Articolo articolo) {
        if (getId_listinoTipo() > 0) {
            if (getListino().getFlgTipoL() == 99L) {
                final PrezzoArticolo pa = new PrezzoArticolo(0d, 0d, 0d, 0d, 0d,
                        0d, 0d);
                return pa;
            } else {
                final double perc = getPercEffettiva();
                if (perc > 0) {
                    if (getListino().getFlgTipoL() == 0L) {
                        // Flag 0 discounts the article's base price as (100 - perc) * base / 100:
                        // base 50 and perc 10 give 45.00. The scale is 4 digits during the
                        // arithmetic and 2 before the result is read.
                        final double prezzobase = articolo.getPrezzoBase();
                        DoubleOperator pps = new DoubleOperator(100.0F);
                        pps.setScale(4, 5);
                        pps.subtract(perc);
                        pps.multiply(prezzobase);
                        pps.divide(100.0F);
                        pps.setScale(2, 5);
                        final PrezzoArticolo pa = new PrezzoArticolo(
                                prezzobase, getPercLT(), pps.getResult(),
                                getPercLT1(), getPercLT2(), getPercLT3(), 0d);
                        return pa;
                    } else if (getListino().getFlgTipoL() == 1L) {
                        // Flag 1 marks up the last purchase cost as (100 + perc) * cost / 100:
                        // cost 20 and perc 25 give 25.00. A cost of zero or less gives all zeros.
                        if (articolo.getCostoAcquistoUltimo() > 0) {
                            final DoubleOperator pps = new DoubleOperator(100.0F);
                            pps.setScale(4, 5);
                            pps.add(perc);
                            pps.multiply(articolo.getCostoAcquistoUltimo());
                            pps.divide(100.0F);
                            pps.setScale(2, 5);
                            final PrezzoArticolo pa = new PrezzoArticolo(
                                    pps.getResult(), 0d, pps.getResult(), 0d, 0d,
                                    0d, 0d);
                            return pa;
                        } else {
                            final PrezzoArticolo pa = new PrezzoArticolo(0d, 0d,
                                    0d, 0d, 0d, 0d, 0d);
                            return pa;
                        }
                    } else {
                        // Any other list flag combined with a percentage yields zeros.
                        final PrezzoArticolo pa = new PrezzoArticolo(0d, 0d, 0d, 0d,
                                0d, 0d, 0d);
                        return pa;
                    }
                } else {
                    // With no percentage, the fixed prezzoLT is passed as both the starting and
                    // the final price.
                    final PrezzoArticolo pa = new PrezzoArticolo(getPrezzoLT(), 0d,
                            getPrezzoLT(), 0d, 0d, 0d, 0d);
                    return pa;
                }
            }
        } else {
            final PrezzoArticolo pa = new PrezzoArticolo(0d, 0d, 0d, 0d, 0d, 0d,
                    0d);
            return pa;
        }
    }
}
