/*
 * Represents a NAZIONE country row with Italian and English names, EU membership, flags for
 * active, Google Merchant and quote-only, a shipping cost, a VAT link and a minimum web order
 * amount. The finders add conditions to a WcString, bind any text parameters and pass the
 * statement to findRows or findFirstRecord. They order by the English name when the language is
 * "en" and by the Italian name otherwise. The Iva is fetched from id_iva when asked for, and
 * prepareSave zeroes that id for non-EU countries before the parent writes the row. Display
 * getters turn nulls into empty text and normalise tags and phone prefixes.
 */
package it.quamezo.anag;

import it.quamezo.cart.Cart;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.WcString;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Nazione extends _AnagAdapter implements Serializable {
	/**
	 * Key passed to getDescTxtLang to fetch the minimum-amount message in a given language.
	 */
	private static final String MESSAGGIO_IMPORTO_MINIMO = "messaggioImportoMinimo";
	private static final long serialVersionUID = 1282454814109856597L;
	public final static String CODICE_IT = "IT";
	private String id_nazione;
	private String lang;
	private String descrizione_en;
	private String descrizione_it;
	private String codiceIstat;
	private long flgCee;
	private double costoSpedizione;
	private long flgAttiva;
	private String codice;
	private String descrizioneInLingua;
	private long flgGoogleMerchant;
	private long flgPreventivoWww;
	private long id_iva;
	private Iva iva;
	private double importoMinimoWww;
	private String tag;
	private String prefissoTel;

	public Nazione(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	} // constructor

	public Nazione() {
	} // constructor

	public void setId_nazione(String newId_nazione) {
		id_nazione = newId_nazione;
	} // setId_nazione

	public void setLang(String newId_lingua) {
		lang = newId_lingua;
	} // setLang

	public void setFlgCee(long newFlgCee) {
		flgCee = newFlgCee;
	} // setFlgCee

	public String getId_nazione() {
		return (id_nazione == null ? "" : id_nazione.trim());
	} // getId_nazione

	public String getLang() {
		return (lang == null ? "" : lang.trim());
	} // getLang

	public String getDescrizioneCompleta() {
		return (getDescrizione_it().trim());
	} // getDescrizioneCompleta

	public long getFlgCee() {
		return flgCee;

	} // getFlgCee

	protected void deleteCascade() {
	} // deleteCascade

	public Vectumerator findByCR(NazioneCR CR, int pageNumber, int pageRows) {
		String s_Sql_Find = "select A.* from NAZIONE AS A";
		String s_Sql_Order = " order by descrizione_it";

		// Only an exact "en" selects English ordering; any other value, including empty, sorts by
		// the Italian name.
		if (CR.getLang().equals(Locale.ENGLISH.getLanguage()))
			s_Sql_Order = " order by descrizione_en";
		else
			s_Sql_Order = " order by descrizione_it";

		WcString wc = new WcString();
		// valori dei parametri della ricerca testuale
		List<String> params = new ArrayList<String>();

		// Each word must appear in either the Italian or the English name. For example "nuova zel"
		// becomes two OR pairs joined by "and", with four "%word%" parameters bound in order.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
			StringBuffer txt = new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				txt.append(
						"(A.descrizione_it like ? or A.descrizione_en like ?)");
				params.add("%" + token + "%");
				params.add("%" + token + "%");
				if (st.hasMoreTokens())
					txt.append(" and ");
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}

		// Each flag criterion has three states. -1, the NazioneCR default, adds no condition; 0
		// also matches rows where the column is null; 1 requires an exact 1. Any other value adds
		// no condition.
		if (CR.getFlgAttivaS() == 0)
			wc.addWc("(A.flgAttiva is null or A.flgAttiva=0)");
		else if (CR.getFlgAttivaS() == 1)
			wc.addWc("A.flgAttiva = 1");

		if (CR.getFlgCeeS() == 0)
			wc.addWc("(A.flgCee is null or A.flgCee=0)");
		else if (CR.getFlgCeeS() == 1)
			wc.addWc("A.flgCee = 1");

		if (CR.getFlgGoogleMerchantS() == 0)
			wc.addWc("(A.flgGoogleMerchant is null or A.flgGoogleMerchant=0)");
		else if (CR.getFlgGoogleMerchantS() == 1)
			wc.addWc("A.flgGoogleMerchant = 1");

		if (CR.getFlgPreventivoWwwS() == 0)
			wc.addWc("(A.flgPreventivoWww is null or A.flgPreventivoWww=0)");
		else if (CR.getFlgPreventivoWwwS() == 1)
			wc.addWc("A.flgPreventivoWww = 1");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			for (int i = 0; i < params.size(); i++)
				stmt.setString(i + 1, params.get(i));

			return (findRows(stmt, pageNumber, pageRows));

		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	} // findByCR

	/**
	 * Maps the EU flag to a label: -1 gives a blank for the "any" choice in criteria, 0 gives
	 * "Extra Cee", 1 gives "Cee", and any other value gives "??".
	 */
	public static final String getCee(long l_flgCee) {
		switch ((int) l_flgCee) {
		case -1:
			return " ";
		case 0:
			return "Extra Cee";
		case 1:
			return "Cee";
		default:
			return "??";
		}
	}

	public String getCee() {
		return getCee(getFlgCee());
	}

	public String getAttiva() {
		// Any non-zero value counts as active.
		return (flgAttiva == 0 ? "N" : "S");
	}

	public double getCostoSpedizione() {
		return costoSpedizione;
	}

	public void setCostoSpedizione(double costoSpedizione) {
		this.costoSpedizione = costoSpedizione;
	}

	public long getFlgAttiva() {
		return flgAttiva;
	}

	public void setFlgAttiva(long flgAttiva) {
		this.flgAttiva = flgAttiva;
	}

	public String getCodice() {
		// Falls back to id_nazione only when codice is null; an empty codice comes back as "".
		return (codice == null ? getId_nazione() : codice.trim());
	}

	public void setCodice(String codice) {
		this.codice = codice;
	}

	public String getCodiceIstat() {
		return (codiceIstat == null ? "" : codiceIstat.trim());
	}

	public void setCodiceIstat(String codiceIstat) {
		this.codiceIstat = codiceIstat;
	}

	public String getDescrizione(String lang) {
		// Only "it" selects the Italian name; every other language, empty included, gets the
		// English one.
		if (lang.equals(Locale.ITALIAN.getLanguage()))
			return getDescrizione_it();
		else
			return getDescrizione_en();
	}

	public boolean useDescLangTables() {
		return false;
	}

	public void findByCodice(String l_codice) {
		String s_Sql_Find = "select A.* from NAZIONE AS A";
		String s_Sql_Order = "";

		WcString wc = new WcString();

		// The code is bound as a parameter and the statement goes to findFirstRecord. Nothing is
		// returned, and a SQL error only reaches handleDebug.
		wc.addWc("A.codice=?");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, l_codice);
			findFirstRecord(stmt);

		} catch (SQLException e) {
			handleDebug(e);
		}

	} // findByCodice

	public Vectumerator<Nazione> findAllAttiveGoogle(String lang) {
		String s_Sql_Find = "select A.* from NAZIONE AS A";
		String s_Sql_Order = "";

		if (lang.equals(Locale.ENGLISH.getLanguage()))
			s_Sql_Order = " order by descrizione_en";
		else
			s_Sql_Order = " order by descrizione_it";

		WcString wc = new WcString();
		// Lists countries that are active, flagged for Google Merchant and not quote-only; the
		// null-or-0 test treats an unset quote flag the same way findByCR treats 0.
		wc.addWc("A.flgAttiva=1");
		wc.addWc("A.flgGoogleMerchant=1");
		wc.addWc("(A.flgPreventivoWww is null or A.flgPreventivoWww=0)");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt, 0, 0));

		} catch (SQLException e) {
			handleDebug(e);
			return (Vectumerator<Nazione>) AB_EMPTY_VECTUMERATOR;
		}

	} // findAllAttiveGoogle

	public Vectumerator<Nazione> findAllAttive(String lang) {
		String s_Sql_Find = "select A.* from NAZIONE AS A";
		String s_Sql_Order = "";
		if (lang.equals(Locale.ENGLISH.getLanguage()))
			s_Sql_Order = " order by descrizione_en";
		else
			s_Sql_Order = " order by descrizione_it";

		WcString wc = new WcString();
		wc.addWc("A.flgAttiva=1");

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt, 0, 0));

		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	} // findAllAttive

	public Vectumerator<Nazione> findAll(String lang) {
		String s_Sql_Find = "select A.* from NAZIONE AS A";
		String s_Sql_Order = "";
		if (lang.equals(Locale.ENGLISH.getLanguage()))
			s_Sql_Order = " order by descrizione_en";
		else
			s_Sql_Order = " order by descrizione_it";

		// No conditions are added, so every row is selected, ordered by the name in the chosen
		// language.
		WcString wc = new WcString();

		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			return (findRows(stmt, 0, 0));

		} catch (SQLException e) {
			handleDebug(e);
			return (Vectumerator<Nazione>) AB_EMPTY_VECTUMERATOR;
		}

	} // findAll

	public String getDescrizioneCompleta(String lang) {
		// Quote-only countries get " *" after the name, for example "Norway *"; all others get the
		// plain name.
		if (getFlgPreventivoWww() == 0)
			return getDescrizione(lang);
		else
			return getDescrizione(lang) + " *";
	} // getDescrizioneCompleta

	protected String sqlStringfindAll() {
		// Always orders by the Italian name, whatever the language.
		return "select * from NAZIONE order by descrizione_it";
	} // sqlStringfindAll

	public String getDescrizioneInLingua() {
		// An unset or empty translated name falls back to the Italian one.
		if (descrizioneInLingua == null || descrizioneInLingua.isEmpty())
			return (getDescrizione_it());
		return (descrizioneInLingua.trim());
	}

	public void setDescrizioneInLingua(String descrizioneInLingua) {
		this.descrizioneInLingua = descrizioneInLingua;
	}

	public double getCostoSpedizioneConIva() {
		// The shipping cost is grossed up with the delivery VAT rate read from the
		// Cart.P_DELIVERY_IVA_ALIQUOTA parameter, not with this country's Iva.
		return (conIva(getCostoSpedizione(), getParm(Cart.P_DELIVERY_IVA_ALIQUOTA).getNumeroDouble()));
	} // getCostoSpedizioneConIva

	public long getFlgGoogleMerchant() {
		return flgGoogleMerchant;
	}

	public void setFlgGoogleMerchant(long flgGoogleMerchant) {
		this.flgGoogleMerchant = flgGoogleMerchant;
	}

	public long getFlgPreventivoWww() {
		return flgPreventivoWww;
	}

	public void setFlgPreventivoWww(long flgPreventivoWww) {
		this.flgPreventivoWww = flgPreventivoWww;
	}

	public long getId_iva() {
		return id_iva;
	}

	public void setId_iva(long id_iva) {
		this.id_iva = id_iva;
		setIva(null);
	}

	public Iva getIva() {
		iva = (Iva) getSecondaryObject(iva, Iva.class, new Long(getId_iva()));

		return iva;
	}

	public void setIva(Iva iva) {
		this.iva = iva;
	}

	/**
	 * For non-CEE countries the VAT id is zeroed before the parent prepares the statement. This
	 * also clears the cached Iva.
	 */
	protected void prepareSave(PreparedStatement ps) throws SQLException {
		System.out.println(getDescTxtLang("descrizione", Locale.ITALIAN.getLanguage()) + " -  "+ getDescrizione_it());
		if (getFlgCee()==0) setId_iva(0);
		super.prepareSave(ps);
	} //prepareSave

	public double getImportoMinimoWww() {
		return importoMinimoWww;
	}

	public void setImportoMinimoWww(double importoMinimoWww) {
		this.importoMinimoWww = importoMinimoWww;
	}
	
	public String getMessaggioImportoMinimo(String l_lang) {
		
		// An empty language falls back to "it"; a null one throws NullPointerException at isEmpty.
		if (l_lang.isEmpty())
			l_lang = "it";
		// messaggio WWW per questo sito
		return getDescTxtLang(MESSAGGIO_IMPORTO_MINIMO,l_lang);
	}
	
	
	/*
	 *  ritorna true se l'ordine è in linea con i vincoli www
	 */
	public boolean checkCart(Cart cart) {
		// A minimum of 0 or less means there is no constraint. Otherwise the VAT-inclusive cart
		// total must reach it: with a minimum of 50.0, a total of 49.99 fails and 50.0 passes.
		if ( getImportoMinimoWww()<= 0.0)
			return(true);
		else {
			if (cart.getTotCartVAT() < getImportoMinimoWww())
				return(false);
			else
				return(true);
		}
	}

	public String getTag() {
		if (tag == null) return("");
		// Rewrites the field itself into comma-wrapped form so that every tag sits between commas:
		// " a,b " becomes ",a,b,". A value that reduces to a lone comma, such as "" or ",",
		// returns "".
		tag = tag.trim(); 
		if (!tag.startsWith(","))
			tag = "," + tag;
		if (!tag.endsWith(","))
			tag = tag + ",";
		if (tag.equals(","))
			return("");
		else
			return(tag);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescrizione_en() {
		// Unlike the Italian getter, this one does not trim the English name.
		return (descrizione_en==null?"":descrizione_en);
	}

	public void setDescrizione_en(String descrizioneEn) {
		this.descrizione_en = descrizioneEn;
	}

	public String getDescrizione_it() {
		return (descrizione_it==null?"":descrizione_it.trim());
	}

	public void setDescrizione_it(String descrizioneIt) {
		this.descrizione_it = descrizioneIt;
	}
	
	public String getPrefissoTel() {
		if (prefissoTel == null) return("");
		// Adds a leading "+" when it is missing, so " 39" becomes "+39"; a null prefix gives "".
		if (!prefissoTel.trim().startsWith("+"))
			return("+"+prefissoTel.trim());
		else
			return(prefissoTel.trim());
	}

	public void setPrefissoTel(String prefissoTel) {
		this.prefissoTel = prefissoTel;
	}

	
}
