/*
 * Represents one row of TIPOLOGIA_DOCUMENTO: a document type identified by a numeric codice, with
 * its description, suffixes, flags and note, plus a mapping from invoice type codes to readable
 * labels. Each lookup builds its SQL from a fixed select, a WcString filter and an ORDER BY,
 * prepares it on the connection from getConn, and loads the results through the inherited
 * findFirstRecord or findRows. On SQLException a lookup drops the pooled connection and passes the
 * error to handleDebug. initTipologie seeds a fixed list of codes by reusing one bean: look up by
 * code, fill in the description if the id is still 0, then save. getElencoStampe reaches the
 * linked print types through TipologiaDocumentoTipoStampa.
 */
package it.quamezo.contab;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.Vectumerator;

import java.sql.PreparedStatement;

public class TipologiaDocumento extends DBAdapter implements java.io.Serializable{

    private static final long   serialVersionUID              = 1553591799856L;

	// Fields
    private long id_tipologiaDocumento;
    private String descrizione;
    private String suffissoPD;
    /**
     * Business code matched by findByCodice, where 0 also matches rows whose code is null.
     */
    private long   codice;
    /**
     * initTipologie sets this to 1 for codes 201, 202 and 203 on every run.
     */
    private long   flgArticolo2;
    private long   flgGestioneSeparata;
    private String suffissoCR;
    /**
     * Code string such as TD01, which getTDFelett turns into a label.
     */
    private String flgTDFelett;
    private String nota;

	// Constructors
    public TipologiaDocumento(ApplParmFull newApplParmFull){super(newApplParmFull);}
    public TipologiaDocumento(){}

    // Static methods
    public static final String getTDFelett(String l_flgTDFelett){
    	// Compares the exact string, case-sensitive and untrimmed, against each known code in
    	// turn. Any other value, the empty string included, yields "??", and a null argument
    	// throws NullPointerException at the first equals. Example: "TD04" returns "TD04 Nota di
    	// Credito", while " TD04" returns "??".
    	if (l_flgTDFelett.equals("TD01"))
    		return "TD01 Fattura";
    		else
    		if (l_flgTDFelett.equals("TD02"))
    			return "TD02 Acconto/Anticipo su Fattura";
    			else
    			if (l_flgTDFelett.equals("TD03"))
    				return "TD03 Acconto/Anticipo su Parcella";
    				else
    				if (l_flgTDFelett.equals("TD04"))
    					return "TD04 Nota di Credito";
    					else
    					if (l_flgTDFelett.equals("TD05"))
    						return "TD05 Nota di Debito";
    						else
    						if (l_flgTDFelett.equals("TD06"))
    							return "TD06 Parcella";
    							else
    							if (l_flgTDFelett.equals("TD16"))
    								return "TD16 Integrazione ft. rev. charge interno";
    								else
    								if (l_flgTDFelett.equals("TD17"))
    									return "TD17 Integr./autofattura per acquisto servizi dall'estero";
    									else
    									if (l_flgTDFelett.equals("TD18"))
    										return "TD18 Integ. acquisto beni intracomunitari";
    										else
    										if (l_flgTDFelett.equals("TD19"))
    											return "TD19 Integr./autofattura per acquisto beni ex art 17 co 2";
    											else
    											if (l_flgTDFelett.equals("TD20"))
    												return "TD20 Autofattura per regolarizz. e integ. delle fatture";
    												else
    												if (l_flgTDFelett.equals("TD21"))
    													return "TD21 Autofattura per splafonamento";
    													else
    													if (l_flgTDFelett.equals("TD22"))
    														return "TD22 Estrazione beni da Deposito IVA";
    														else
    														if (l_flgTDFelett.equals("TD23"))
    															return "TD23 Estrazione beni da Deposito IVA con versam. IVA";
    															else
    															if (l_flgTDFelett.equals("TD24"))
    																return "TD24 Fatt. differita art. 21 co 4 lett. a";
    																else
    																if (l_flgTDFelett.equals("TD25"))
    																	return "TD25 Fatt. differita art. 21 co 4 terzo per. lett. b";
    																	else
    																	if (l_flgTDFelett.equals("TD26"))
    																		return "TD26 Fattura per autoconsumo o per cessioni gratuite";
    																		else
    																		return "??";
}

    public String getTDFelett(){
    	// getFlgTDFelett trims the value and turns null into an empty string, so this call never
    	// throws on a missing code, and an unset code gives "??".
    	return getTDFelett(getFlgTDFelett());
    }

	// Methods
	public void setId_tipologiaDocumento(long newId_tipologiaDocumento){
		this.id_tipologiaDocumento = newId_tipologiaDocumento;
	}
	public void setDescrizione(String newDescrizione){
		this.descrizione = newDescrizione;
	}
	public void setSuffissoPD(String newSuffissoPD){
		this.suffissoPD = newSuffissoPD;
	}
	public long getId_tipologiaDocumento(){
		return this.id_tipologiaDocumento;
	}
	public String getDescrizione(){
		// Never returns null: a missing description becomes an empty string, and stored values
		// lose their surrounding spaces.
		return (this.descrizione==null?"":this.descrizione.trim());
	}
	public String getSuffissoPD(){
		return (this.suffissoPD==null?"":this.suffissoPD.trim());
	}
	protected ResParm checkDeleteCascade(){
        // Always returns a successful ResParm without looking at any linked rows; deleteCascade
        // below has no body.
        return new ResParm(true);
    }
    protected void deleteCascade(){
    }

    /**
     * Handles the codes in a fixed order on one reused bean, and each step calls findByCodice,
     * then sets codice and description when the id is still 0. For codes -1 and 8 the save sits
     * inside that branch, so an existing row is left as it is. For every other code the save runs
     * either way, so the suffixes and flags set after the branch are written to existing rows too.
     * The result is always a successful ResParm, whatever the saves do.
     */
    public ResParm initTipologie(){
        ResParm rp = new ResParm(true);
        TipologiaDocumento bean = new TipologiaDocumento(getApFull());
        bean.findByCodice(-1);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(-1);
            bean.setDescrizione("-----");
            bean.save();
        }
        // findByCodice(0) also matches a row whose codice is null, so such a row is reused here
        // instead of a new one being created.
        bean.findByCodice(0);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(0);
            bean.setDescrizione("BOLLA");
        }
        bean.save();
        bean.findByCodice(20);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(20);
            bean.setDescrizione("FATTURA_E_NOTA_CREDITO");
        }
        bean.save();
        bean.findByCodice(2);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(2);
            bean.setDescrizione("NOTA_CREDITO");
        }
        bean.save();
        bean.findByCodice(3);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(3);
            bean.setDescrizione("ORDINE");
        }
        bean.save();
        bean.findByCodice(100);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(100);
            bean.setDescrizione("SCONTRINO");
        }
        // Set outside the if, so an existing SCONTRINO row also gets suffissoPD Cash.
        bean.setSuffissoPD("Cash");
        bean.save();
        bean.findByCodice(1);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(1);
            bean.setDescrizione("FATTURA");
        }
        bean.save();
        bean.findByCodice(5);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(5);
            bean.setDescrizione("RIPARAZIONE");
        }
        bean.save();
        bean.findByCodice(4);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(4);
            bean.setDescrizione("PRENOTAZIONE");
        }
        bean.save();
        bean.findByCodice(150);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(150);
            bean.setDescrizione("RICEVUTA");
        }
        bean.save();
        bean.findByCodice(151);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(151);
            bean.setDescrizione("RICEVUTA_A_CREDITO");
        }
        bean.save();
        bean.findByCodice(200);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(200);
            bean.setDescrizione("LAVORAZIONE_TESSITURA");
        }
        // Both suffixes are set to LavTess on code 200, whether the row was found or just created.
        bean.setSuffissoPD("LavTess");
        bean.setSuffissoCR("LavTess");
        bean.save();
        bean.findByCodice(201);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(201);
            bean.setDescrizione("DISPOSIZIONE_TESSITURA");
        }
        // Codes 201 to 203 each get flgArticolo2 = 1 and their own suffissoPD on every run, found
        // or created.
        bean.setFlgArticolo2(1);
        bean.setSuffissoPD("DispoTessuto");
        bean.save();
        bean.findByCodice(202);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(202);
            bean.setDescrizione("LAVORAZIONE_TESSUTO");
        }
        bean.setFlgArticolo2(1);
        bean.setSuffissoPD("LavTessuto");
        bean.save();
        bean.findByCodice(203);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(203);
            bean.setDescrizione("ACCOPPIATURA_TESSUTO");
        }
        bean.setFlgArticolo2(1);
        bean.setSuffissoPD("Accoppiatura");
        bean.save();
        bean.findByCodice(210);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(210);
            bean.setDescrizione("ORDINE_TAGLIO");
        }
        bean.setSuffissoPD("Taglio");
        bean.save();
        bean.findByCodice(220);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(220);
            bean.setDescrizione("DISPOSIZIONE_TAGLIO");
        }
        bean.setSuffissoPD("DispoTaglio");
        bean.save();
        bean.findByCodice(8);
        if (bean.getId_tipologiaDocumento()==0){
            bean.setCodice(8);
            bean.setDescrizione("ORDINE_A_FORNITORE");
            // Save is conditional here, as it is for code -1, so an existing ORDINE_A_FORNITORE
            // row is not rewritten.
            bean.save();
        }
        return rp;
    }
    public long getCodice(){
        return codice;
    }
    public void setCodice(long codice){
        this.codice = codice;
    }
    public Vectumerator<TipologiaDocumentoTipoStampa> findByTipologiaDocumento(){
        // Delegates to a new link bean built with the same ApFull; its query returns the links
        // ordered by print type description.
        return new TipologiaDocumentoTipoStampa(getApFull()).findByTipologiaDocumento(getId_tipologiaDocumento());
    }

    public String getElencoStampe(){
        // A bean that has not been loaded or saved (id 0) skips the query and yields an empty
        // string.
        if (getId_tipologiaDocumento()==0)
            return "";
        StringBuilder sb = new StringBuilder();
        Vectumerator<TipologiaDocumentoTipoStampa> vec = findByTipologiaDocumento();
        while(vec.hasMoreElements()){
            TipologiaDocumentoTipoStampa row = vec.nextElement();
            sb.append(row.getTipoStampaDocumento().getDescrizione());
            // The separator goes only between items: print types "A" and "B" give "A, B", and a
            // single one gives "A".
            if (vec.hasMoreElements())
                sb.append(", ");
        }
        return sb.toString();
    }
    public long getFlgArticolo2(){
        return flgArticolo2;
    }
    public void setFlgArticolo2(long flgArticolo2){
        this.flgArticolo2 = flgArticolo2;
    }

    /**
     * Loads into this bean, through findFirstRecord, the first row with the given code, taking
     * descriptions in order when several rows share that code.
     */
    public void findByCodice(long l_codice){
        String s_Sql_Find  = "select A.* from TIPOLOGIA_DOCUMENTO AS A";
        String s_Sql_Order = " ORDER BY A.descrizione";
        WcString wc = new WcString();
        // Code 0 matches both 0 and null codice. Other values, negative ones included, match
        // exactly: -1 builds A.codice=-1.
        if (l_codice == 0)
            wc.addWc("(A.codice=0 or A.codice is null)");
        else
            wc.addWc("A.codice=" + l_codice);
        try{
            PreparedStatement stmt =getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            findFirstRecord(stmt);
        } catch (java.sql.SQLException e){
            // The pooled connection is dropped before the error goes to handleDebug, and no
            // exception reaches the caller.
            removeCPConnection();
            handleDebug(e);
        }
    }
    public long getFlgGestioneSeparata(){
        return flgGestioneSeparata;
    }
    public void setFlgGestioneSeparata(long flgGestioneSeparata){
        this.flgGestioneSeparata = flgGestioneSeparata;
    }
    public String getSuffissoCR(){
        return (suffissoCR==null?"":suffissoCR.trim());
    }
    public void setSuffissoCR(String suffissoCR){
        this.suffissoCR = suffissoCR;
    }
    /**
     * The language-specific description comes from the superclass, not from the descrizione field.
     */
    public String getDescrizione(String lang){
		return super.getDescrizione(lang);
	}

    public String getFlgTDFelett() {
        return (flgTDFelett==null?"":flgTDFelett.trim());
    }

    public void setFlgTDFelett(String flgTDFelett) {
        this.flgTDFelett = flgTDFelett;
    }
    /**
     * Text search over descrizione and nota, paged through findRows with pageNumber and pageRows
     * and sorted by description.
     */
    public Vectumerator<TipologiaDocumento> findByCR(TipologiaDocumentoCR CR, int pageNumber,int pageRows){
        String s_Sql_Find  = "select A.* from TIPOLOGIA_DOCUMENTO AS A";
        String s_Sql_Order = " ORDER BY A.descrizione";
        WcString wc = new WcString();
        // search values bound as statement parameters
        java.util.List<String> params = new java.util.ArrayList<String>();
        // Blank search text adds no filter, so every row is eligible for the requested page.
        if (!CR.getSearchTxt().trim().isEmpty()){
            // Each token from the space-delimited tokenizer must appear in descrizione or nota,
            // and the tokens are joined with AND. Example: tokens rossa and fatt build
            // ((A.descrizione like ? or A.nota like ?) and (A.descrizione like ? or A.nota like
            // ?)) with the values %rossa%, %rossa%, %fatt%, %fatt%.
            it.quamezo.util.StringTokenizer    st  = new it.quamezo.util.StringTokenizer(CR.getSearchTxt().trim()," ");
            StringBuffer txt = new StringBuffer("(");
            while (st.hasMoreTokens()){
                String token = st.nextToken();
                txt.append("(" + "A.descrizione like ? or" + " A.nota like ?" + ")");
                // Two values per token, added in the same order as the two placeholders just
                // appended, keep the parameter positions aligned with the SQL.
                params.add("%" + token + "%");
                params.add("%" + token + "%");
                if (st.hasMoreTokens())
                    txt.append(" and ");
            }
            txt.append(")");
            wc.addWc(txt.toString());
        }
        try{
            PreparedStatement stmt =getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
            // JDBC parameter indexes start at 1, hence i + 1.
            for (int i = 0; i < params.size(); i++)
                stmt.setString(i + 1, params.get(i));
            return findRows(stmt,pageNumber,pageRows);
        } catch (java.sql.SQLException e){
            removeCPConnection();
            handleDebug(e);
            // On SQL failure the caller gets an empty result instead of an exception.
            return AB_EMPTY_VECTUMERATOR;
        }
    }

    public String getNota() {
        return (nota==null?"":nota.trim());
    }

    public void setNota(String nota) {
        this.nota = nota;
    }
}
