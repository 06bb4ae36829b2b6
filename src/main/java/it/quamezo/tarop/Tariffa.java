/*
 * Represents one tariff row of the TARIFFA table and runs the queries over it. Numeric flag codes
 * select its kind, and static helpers turn each code into a display label. findWebByCR combines a
 * text search on title and subtitle with flag filters, while findByCR filters on flags and on a
 * due-date range. Both assemble conditions in a WcString, bind their placeholders in the order
 * they were added, and return the paged rows. getOpzioni copies the tariff's flags into an
 * OpzioneCR to list the options that fit it.
 */
package it.quamezo.tarop;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Tariffa extends DBAdapter implements Serializable
{
    private long id_tariffa;
    private long flgFM;
    private long flgPA;
    private long flgAR;
    private long flgTablet;
    private String  descrizione;
    private String  titolo;
    private String  sottotitolo;
    private String  costo;
    private String  costoScontato;
    private String  descrizioneSconto;
    private java.sql.Date  dataScadenza;

    public Tariffa(ApplParmFull newApplParmFull)
    {
        super(newApplParmFull);
    }
    public Tariffa()
    {
        super();
    }

    public void setId_tariffa(long newId_tipoTariffa)
    {
        this.id_tariffa = newId_tipoTariffa;
    }

    public void setFlgFM(long newFlgFM)
    {
        this.flgFM = newFlgFM;
    }

    public void setFlgPA(long newFlgPA)
    {
        this.flgPA = newFlgPA;
    }

    public void setFlgAR(long newFlgAR)
    {
        this.flgAR = newFlgAR;
    }

    public void setFlgTablet(long newFlgTablet)
    {
        this.flgTablet = newFlgTablet;
    }

    /**
     * Overrides the inherited description accessors so they use this class's own field; the getter
     * returns "" for null and trims the stored text.
     */
    @Override
    public void setDescrizione(String newDescrizione)
    {
        this.descrizione = newDescrizione;
    }

    public void setTitolo(String newTitolo)
    {
        this.titolo = newTitolo;
    }

    public void setSottotitolo(String newSottotitolo)
    {
        this.sottotitolo = newSottotitolo;
    }

    public void setCosto(String newCosto)
    {
        this.costo = newCosto;
    }

    public void setCostoScontato(String newCostoScontato)
    {
        this.costoScontato = newCostoScontato;
    }

    public void setDescrizioneSconto(String newDescrizioneSconto)
    {
        this.descrizioneSconto = newDescrizioneSconto;
    }

    public void setDataScadenza(java.sql.Date newDataScadenza)
    {
        this.dataScadenza = newDataScadenza;
    }

    public long getId_tariffa()
    {
        return id_tariffa;
    }

    public long getFlgFM()
    {
        return flgFM;
    }

    public long getFlgPA()
    {
        return flgPA;
    }

    public long getFlgAR()
    {
        return flgAR;
    }

    public long getFlgTablet()
    {
        return flgTablet;
    }

    @Override
    public String getDescrizione()
    {
        return (descrizione == null ? "" : descrizione.trim());
    }

    public String getTitolo()
    {
        return (titolo == null ? "" : titolo.trim());
    }

    public String getSottotitolo()
    {
        return (sottotitolo == null ? "" : sottotitolo.trim());
    }

    public String getCosto()
    {
        return (costo == null ? "" : costo.trim());
    }

    public String getCostoScontato()
    {
        return (costoScontato == null ? "" : costoScontato.trim());
    }

    public String getDescrizioneSconto()
    {
        return (descrizioneSconto == null ? "" : descrizioneSconto.trim());
    }

    public java.sql.Date getDataScadenza()
    {
        return dataScadenza;
    }

    protected ResParm checkDeleteCascade()
    {
        return new ResParm(true);
    }

    protected void deleteCascade()
    {
    }

    /**
     * Only the AR, FM and PA codes are copied into the criteria. The paging arguments are not
     * forwarded: the call always passes 0, 0, which means from the start and all rows.
     */
    public Vectumerator getOpzioni(int pageNumber, int pageRows)
    {
        OpzioneCR CR = new OpzioneCR();
        CR.setFlgAR(getFlgAR());
        CR.setFlgFM(getFlgFM());
        CR.setFlgPA(getFlgPA());

        return new Opzione(this.getApFull()).findWebByCR(CR, 0, 0);
    }

    /**
     * Maps 0, 1 and 2 to fixed labels; any other code, including the -1 default of TariffaCR,
     * yields "??".
     */
    public static String getAR(long l_flgAR)
    {
        if (l_flgAR == 0)
            return "Abbonamento";
        if (l_flgAR == 1)
            return "Ricaricabile";
        if (l_flgAR == 2)
            return "Abb. e Ric.";

        return "??";
    }

    public static String getPA(long l_flgPA)
    {
        if (l_flgPA == 0)
            return "Privati";
        if (l_flgPA == 1)
            return "Aziende";

        return "??";
    }

    /**
     * The instance versions delegate to the static mappers using this tariff's stored codes.
     */
    public String getAR()
    {
        return getAR(this.getFlgAR());
    }
    
    public String getFM()
    {
        return getFM(this.getFlgFM());
    }

    public String getPA()
    {
        return getPA(this.getFlgPA());
    }

    /**
     * This method finds tariffs for the web by Selection Criteria
     *
     * @param CR TariffaCR - Selection Criteria
     * @param pageNumber int - First Page Row Number in reply Vectumerator;
     *                  0 - Start from begin
     * @param pageRows int - Page Max. Rows Number in reply Vectumerator;
     *                  0 - All Rows reply Vectumerator
     * @return Vectumerator
     */
    public Vectumerator findWebByCR ( TariffaCR CR, int pageNumber, int pageRows)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from TARIFFA AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();
        List<String> likeParams = new ArrayList<String>();

        // Each token adds a group matching title or subtitle, joined with "and", so for "fibra
        // 100" both tokens must occur in one of the two columns.
        if (!CR.getSearchTxt().trim().isEmpty())
        {
            StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt = new StringBuffer("(");
            for (;st.hasMoreTokens();)
            {
                String token = st.nextToken();
                txt.append("(A.titolo like ? or A.sottoTitolo like ?)");
                likeParams.add("%" + token + "%");
                likeParams.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }

        // Code 2 is treated as matching both other cases: asking for 0 also returns rows with a
        // null flag or code 2, and asking for 1 returns codes 1 and 2. Any other value, such as
        // the default -1, adds no AR condition.
        if (CR.getFlgAR() == 0)
            wc.addWc("(A.flgAR is null or A.flgAR=0 or A.flgAR=2)");// Abbonamento
        else if (CR.getFlgAR() == 1)
            wc.addWc("(A.flgAR =1 or A.flgAR=2)");// Ricaricabili
        // For FM and PA, 0 also matches null, a positive code must match exactly, and a negative
        // code such as -1 leaves the column unfiltered.
        if (CR.getFlgFM() == 0)
            wc.addWc("(A.flgFM is null or A.flgFM=0)");
        else if (CR.getFlgFM() >0)
            wc.addWc("A.flgFM =" + CR.getFlgFM());
        if (CR.getFlgPA() == 0)
            wc.addWc("(A.flgPA is null or A.flgPA=0)");
        else if (CR.getFlgPA() >0 )
            wc.addWc("A.flgPA =" + CR.getFlgPA());

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // Only the text-search parameters are bound here; the flag conditions carry their
            // values inline.
            for (int i = 0; i < likeParams.size(); i++)
                stmt.setString(i + 1, likeParams.get(i));
            return findRows(stmt, pageNumber, pageRows);
        }
        catch (SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }
    /**
     * Slashes are replaced before encoding, so "A/B C" becomes "A-B+C". If encoding throws, the
     * raw title is returned unencoded.
     */
    public String getTitoloUrl()
    {
        try
        {
            return URLEncoder.encode(getTitolo().replace("/","-"), "utf-8");
        }
        catch (Exception e)
        {
            return getTitolo();
        }
    }
    
    public Vectumerator findByCR ( TariffaCR CR, int pageNumber, int pageRows)
    {
        // Prepare SQL String
        String s_Sql_Find = "select A.* from TARIFFA AS A";
        String s_Sql_Order = "";

        WcString wc = new WcString();

        // Unlike findWebByCR, code 0 matches only null or 0 and a positive code matches exactly,
        // so here code 2 does not widen the results.
        if (CR.getFlgAR() == 0)
            wc.addWc("(A.flgAR is null or A.flgAR=0)");
        else if (CR.getFlgAR() >0)
            wc.addWc("A.flgAR =" + CR.getFlgAR());
        if (CR.getFlgFM() == 0)
            wc.addWc("(A.flgFM is null or A.flgFM=0)");
        else if (CR.getFlgFM() >0)
            wc.addWc("A.flgFM =" + CR.getFlgFM());
        if (CR.getFlgPA() == 0)
            wc.addWc("(A.flgPA is null or A.flgPA=0)");
        else if (CR.getFlgPA() >0 )
            wc.addWc("A.flgPA =" + CR.getFlgPA());

        // Each date bound adds a placeholder only when it is set, so zero, one or two parameters
        // follow.
        if (CR.getDataScadenzaDa() != null)
        {
            wc.addWc("A.dataScadenza>=?");
        }

        if (CR.getDataScadenzaA() != null)
        {
            wc.addWc("A.dataScadenza<=?");
        }

        PreparedStatement stmt = null;

        // Find
        try
        {
            stmt = this.getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // dataCount tracks the next placeholder index. With only dataScadenzaA set it is bound
            // to index 1, and with both set the lower bound takes 1 and the upper bound takes 2,
            // matching the order the conditions were added.
            int dataCount = 0;
            if (CR.getDataScadenzaDa() != null)
            {
                dataCount++;
                stmt.setDate(dataCount, CR.getDataScadenzaDa());
            }
            if (CR.getDataScadenzaA() != null)
            {
                dataCount++;
                stmt.setDate(dataCount, CR.getDataScadenzaA());
            }

            return findRows(stmt, pageNumber, pageRows);
        }
        catch (SQLException e)
        {
            removeCPConnection();
            handleDebug(e);
        }
        return AB_EMPTY_VECTUMERATOR;
    }


    /**
     * Maps FM codes 0 to 3 to labels; any other code yields "??".
     */
    public static String getFM(long l_flgFM)
    {
       if (l_flgFM == 0)
            return "Mobile";
        if (l_flgFM == 1)
            return "Fisso solo tel.";
        if (l_flgFM == 2)
            return "Fisso tel+internet";
        if (l_flgFM == 3)
            return "Internet e Tablet";

        return "??";
    }

}//class
