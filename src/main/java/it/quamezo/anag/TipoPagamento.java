/*
 * Represents one payment type row of TIPO_PAGAMENTO. Each row holds its due-date rules (first-due
 * basis, days to the first installment, installment count, period, fixed day), its web-shop
 * settings and its per-language texts, which are read through getDescTxtLang. The finder methods
 * build SQL with WcString and hand the statement to the inherited findRows or findFirstRecord,
 * which either return a Vectumerator or fill this instance. getScadenzeDocumento loads a
 * Documento, takes that document's payment type and its excluded months, and builds the list of
 * DocumentoScadenza due dates and amounts. save normalises the installment count and period before
 * storing, and four static, lazily loaded instances for e-commerce payment kinds are shared by
 * every caller.
 */
package it.quamezo.anag;

import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoScadenza;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Vectumerator;

import java.io.Serializable;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 *the type pagamento class
 */
public class TipoPagamento extends _AnagAdapter implements Serializable, AddImgInterface {
	private static final long serialVersionUID = 1807466847085865884L;
	public static final String PATH_IMG="_img/_imgTipoPagamento/";
	private long id_tipoPagamento;
	private long ordineWww;
	/**
	 * Period code from 0 to 4, shown by getPeriodicitaDesc as "Nessuna" or 30 to 120 days.
	 * getScadenzeDocumento adds this many months between installments.
	 */
	private long periodicita;
	private String codiceTenderCassa; 
	private long flgTipoPagamento;
	private long flgAbilitatoCorriere;
	/**
	 * Day of the month each due date is moved to. Zero or a negative value means no fixed day.
	 */
	private long giornoFisso;
	/**
	 * Days from the base date to the first installment. getMesiPrimaRata turns it into whole
	 * months by dividing by 30.
	 */
	private long primaRata;
	/**
	 * A stored value of 0 is read as 1 by getNRate.
	 */
	private long nRate;
	private String descrizione_it;
	private long flgWww;
	private long flgAbilitatoNegozio;
	private long flgAbilitatoStranieri;
	private long codiceCassaEpson;
	private long flgPrimaScadenza; // vedi costanti PRIMA_SCADENZA per dettaglio
	private long flgTipoPagamentoEcommerce;
	private double tariffaAggiuntiva;

	private double percWwwSconto;
	private double percWwwCommissione;
	private double wwwCommissionePercDefault;
	private double wwwTariffaFissa;
	private double wwwValoreSoglia;
	private double wwwPercOltreSoglia;
	
	private String codicePagamentoExport;
	private long flgNoFermopoint;
	
	
	/**
	 * Filled on first request by the matching static getter and shared across the JVM. The setters
	 * replace the cached value, and setting null makes the next getter call query again.
	 */
	private static volatile TipoPagamento tipoPagamentoAmazon;
	private static volatile TipoPagamento tipoPagamentoEbay;
	private static volatile TipoPagamento tipoPagamentoPaypal;
	private static volatile TipoPagamento tipoPagamentoStripe;

	/**
	 * Values of flgPrimaScadenza. Any other value is shown as "??" and is handled like
	 * PRIMA_SCADENZA_DATA_FATTURA when dates are computed.
	 */
	public static final long PRIMA_SCADENZA_FINE_MESE = 1;
	public static final long PRIMA_SCADENZA_DATA_FATTURA = 2;
	/**
	 * Values of flgTipoPagamento. Only the first three are split into installments by
	 * getScadenzeDocumento.
	 */
	public static final long TP_RIBA = 1;
	public static final long TP_BONIFICO = 2;
	public static final long TP_RIM_DIRETTA = 3;
	public static final long TP_DIFFERITO = 4;
	public static final long TP_CC = 5;
	
	/**
	 * Values of flgWww. findPagamentiWww matches flgWww>=1, so both SOLO and ENTRAMBI appear
	 * online.
	 */
	public static final long WWW_NO_WWW = 0;
	public static final long WWW_SOLO_WWW = 1;
	public static final long WWW_ENTRAMBI_WWW = 2;
	
	/**
	 * Values of flgTipoPagamentoEcommerce, used by findPagamentoByTipoPagamentoEcommerce to locate
	 * the row of each kind.
	 */
	public static final long TP_WWW_NESSUNO = 0;
	public static final long TP_WWW_PAYPAL = 1;
	public static final long TP_WWW_SELLA = 2;
	public static final long TP_WWW_STRIPE = 3;
	public static final long TP_WWW_PAYPAL_PLUS_STRIPE = 4;
	public static final long TP_WWW_EBAY = 99;
	public static final long TP_WWW_AMAZON = 98;
	/**
	 *  the constructor method
	 */
	public TipoPagamento(ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}
	public TipoPagamento() {}

	public void setId_tipoPagamento(long newId_tipoPagamento) {
		this.id_tipoPagamento = newId_tipoPagamento;
	}

	public void setPeriodicita(long newPeriodicita) {
		this.periodicita = newPeriodicita;
	}

	@Deprecated
	public void setDescrizione_it(String newDescrizione_it) {
		this.descrizione_it = newDescrizione_it;
	}

	public void setFlgTipoPagamento(long newFlgTipoPagamento) {
		this.flgTipoPagamento = newFlgTipoPagamento;
	}

	public void setFlgPrimaScadenza(long newFlgPrimaScadenza) {
		this.flgPrimaScadenza = newFlgPrimaScadenza;
	}

	public void setGiornoFisso(long newGiornoFisso) {
		this.giornoFisso = newGiornoFisso;
	}

	public void setPrimaRata(long newPrimaRata) {
		this.primaRata = newPrimaRata;
	}

	public void setNRate(long newNRate) {
		this.nRate = newNRate;
	}

	public long getId_tipoPagamento() {
		return id_tipoPagamento;
	}
	
	
	public long getPeriodicita() {
		return periodicita;
	}

	
	public String getDescrizioneTipo() {
		// Example: TP_BONIFICO, end of month, primaRata 60, nRate 3, periodicita 1, giornoFisso 10
		// gives "Bonifico Fine Mese a 60 gg per 3 rate ogni 30 gg al 10 del mese". With primaRata
		// 0 the text reads " Vista fattura" instead of the day count.
		String temp=getTipoPagamento()+" "+getPrimaScadenza()+(getPrimaRata()==0?" Vista fattura":" a "+getPrimaRata()+" gg");
		if(getNRate()>1) {
			temp+=" per "+getNRate()+" rate ogni "+getPeriodicitaDesc();
		}
		if(getGiornoFisso()>0) {
			temp+=" al "+getGiornoFisso()+" del mese";
		}
		return temp;
	}

	@Deprecated
	public String getDescrizione_it() {
		return getDescrizione("it");
	}

	public long getFlgTipoPagamento() {
		return flgTipoPagamento;
	}

	public String getPeriodicitaDesc() {
		return getPeriodicitaDesc(getPeriodicita());
	}

	public static final String getPrimaScadenza(long l_flgPrimaScadenza) {
		switch((int)l_flgPrimaScadenza) {
		case (int)PRIMA_SCADENZA_FINE_MESE:
			return "Fine Mese";
		case (int)PRIMA_SCADENZA_DATA_FATTURA:
			return "Data Fattura";			
		default:
			return "??";
		}
	}

	
	public String getPrimaScadenza() {
		return getPrimaScadenza(getFlgPrimaScadenza());
	}
	
	public String getTipoPagamento() {
		return getTipoPagamento(getFlgTipoPagamento());
	}
	public long getFlgPrimaScadenza() {
		return flgPrimaScadenza;
	}

	public long getGiornoFisso() {
		return giornoFisso;
	}

	public long getPrimaRata() {
		return primaRata;
	}

	public long getNRate() {
		// Returns 1 when the field is 0, so callers never divide by zero when nRate was left
		// unset. Negative values pass through unchanged.
		return (nRate==0?1:nRate);
	}

	@Override
	protected void deleteCascade() {
	}

	/**
	 * Pages through TIPO_PAGAMENTO rows matching the criteria. A flgTipoPagamento of 0 or less
	 * applies no type filter. A flgWww of 0 matches null or 0, and a negative flgWww applies no
	 * filter. On SQLException the error goes to handleDebug and the shared empty Vectumerator is
	 * returned.
	 */
	public Vectumerator<TipoPagamento> findByCR(TipoPagamentoCR CR, int pageNumber, int pageRows) 
	{
		String s_Sql_Find= "select  A.* from TIPO_PAGAMENTO AS A";
		String s_Sql_Order= " order by A.descrizione_it ";
		if (CR.getFlgOrderBy()== TipoPagamentoCR.ORDER_BY_ORDINEWWW) {
			s_Sql_Order= " order by A.ordineWww, A.descrizione_it ";
		}
		WcString wc= new WcString();
		List<String> searchParams= new ArrayList<String>();
		// getSearchTxt must not be null. When text is present, the query switches to a join on the
		// language table, and the description ordering replaces any ordineWww ordering chosen
		// above.
		if (!CR.getSearchTxt().trim().isEmpty()) {
			s_Sql_Find= "select  A.* , B.descrizione from TIPO_PAGAMENTO AS A "
					+ "left JOIN DESC_TXT_LANG AS B ON A.id_tipoPagamento = B.idTabella AND B.tabella = 'TIPO_PAGAMENTO' AND B.campo = 'descrizione' ";
			s_Sql_Order= " order by B.descrizione ";
			
			StringTokenizer st= new StringTokenizer(CR.getSearchTxt().trim(), " ");
			// Each space-separated word must appear in the description. Example: "carta credito"
			// gives ((B.descrizione like ?) and (B.descrizione like ?)) with the bound values
			// %carta% and %credito%.
			StringBuffer txt= new StringBuffer("(");
			while (st.hasMoreTokens()) {
				String token= st.nextToken();
				txt.append("(B.descrizione like ?)");
				searchParams.add("%"+token+"%");
				if (st.hasMoreTokens()) {
					txt.append(" and ");
				}
			}
			txt.append(")");
			wc.addWc(txt.toString());
		}
		

		if (CR.getFlgTipoPagamento()>0) {
			// Numeric filters are written into the SQL text. Only the search words are bound as
			// parameters.
			wc.addWc("A.flgTipoPagamento="+CR.getFlgTipoPagamento());
		}
		if (CR.getFlgWww()==0) {
			wc.addWc("(A.flgWww is null or A.flgWww=0)");
		} else if (CR.getFlgWww()>0) {
			wc.addWc("A.flgWww="+CR.getFlgWww());
		}

		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			// Parameters are bound from index 1 in the order they were added, which matches the
			// order of the placeholders, because the search clause is the only one containing ?.
			for (int i=0; i<searchParams.size(); i++) {
				stmt.setString(i+1, searchParams.get(i));
			}
			return findRows(stmt,pageNumber,pageRows);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	
	public String getCodiceTenderCassa() {
		// A null column becomes an empty string, and the value is trimmed before it is returned.
		return (codiceTenderCassa==null?"":codiceTenderCassa.trim());
	}
	
	public void setCodiceTenderCassa(String codiceTenderCassa) {
		this.codiceTenderCassa=codiceTenderCassa;
	}

	/**
	 * Returns only the rows that have a till tender code, ordered by that code.
	 */
	public Vectumerator<TipoPagamento> findCodiciTender() {
		String s_Sql_Find= "select A.* from TIPO_PAGAMENTO AS A";
		String s_Sql_Order= " order by A.codiceTenderCassa";
		WcString wc= new WcString();
		wc.addWc("A.codiceTenderCassa is not null");

		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}
	/**
	 * Italian description cut to l_length characters by the inherited subString.
	 */
	public String getDescrizione(int l_length) {
		return subString(getDescrizione(),l_length);
	}

	public static final String getPeriodicitaDesc(long l_periodicita) {
		switch((int)l_periodicita) {
		case 0:
			return "Nessuna";
		case 1:
			return "30 gg";
		case 2:
			return "60 gg";
		case 3:
			return "90 gg";
		case 4:
			return "120 gg";
		default:
			return "??";
		}
	}
	
	public static final String getTipoPagamento(long l_flgTipoPagamento) {
		switch((int)l_flgTipoPagamento) {
		case (int)TP_RIBA:
			return "Ric. Banc.";
		case (int)TP_BONIFICO:
			return "Bonifico";
		case (int)TP_RIM_DIRETTA:
			return "Rim. Diretta";
		case (int)TP_DIFFERITO:
			return "Differito";
		case (int)TP_CC:
			return "Carta di Credito";
		default:
			return "??";
		}
	}
	public long getFlgWww() {
		return flgWww;
	}
	public void setFlgWww(long flgWww) {
		this.flgWww = flgWww;
	}
	
	/**
	 * Loads into this instance the first row whose e-commerce kind equals the argument. There is
	 * no ORDER BY, so if several rows match, the database decides which one is loaded. The number
	 * is concatenated into the SQL, not bound.
	 */
	public void findPagamentoByTipoPagamentoEcommerce(long l_flgTipoPagamentoEcommerce) {
		WcString wc= new WcString();
		String s_Sql_Find= "select A.* from TIPO_PAGAMENTO AS A ";
		String s_Sql_Order= " ";
		wc.addWc("A.flgTipoPagamentoEcommerce="+l_flgTipoPagamentoEcommerce);
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			findFirstRecord(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
	}
	
	/**
	 * Lists the types enabled for the web shop. flgAbilitatoStranieri null or 0 means every
	 * customer, 1 means domestic only and 2 means foreign only. distinct removes repeated A rows
	 * when the description join matches more than one row.
	 */
	public Vectumerator<TipoPagamento> findPagamentiWww(boolean l_isStraniero, boolean noFermoPont) {
		WcString wc= new WcString();
		String s_Sql_Find= "select distinct A.* from TIPO_PAGAMENTO AS A "
				+ " left JOIN DESC_TXT_LANG AS B ON A.id_tipoPagamento = B.idTabella AND B.tabella = 'TIPO_PAGAMENTO' AND B.campo = 'descrizione' ";
		String s_Sql_Order= " order by B.descrizione";
		wc.addWc("A.flgWww>=1");
		if (!l_isStraniero) {
			wc.addWc("(A.flgAbilitatoStranieri is null or A.flgAbilitatoStranieri =0 or A.flgAbilitatoStranieri =1)  ");			
		} else {
			wc.addWc("(A.flgAbilitatoStranieri is null or A.flgAbilitatoStranieri =0 or A.flgAbilitatoStranieri =2)  ");			
		}
		// When noFermoPont is true, types whose flgNoFermopoint is set to a non-zero value are
		// left out.
		if (noFermoPont) {
			wc.addWc("(A.flgNoFermopoint is null or A.flgNoFermopoint =0)");
		}
		
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	/**
	 * Returns only the types linked to the given customer or supplier through
	 * CLIFOR_TIPO_PAGAMENTO.
	 */
	public Vectumerator<TipoPagamento> findPagamentiWwwByClifor(long l_id_clifor) {
		WcString wc= new WcString();
		String s_Sql_Find= "select distinct A.* from TIPO_PAGAMENTO AS A "
				+ " inner join CLIFOR_TIPO_PAGAMENTO as C on C.id_tipoPagamento=A.id_tipoPagamento"
				+ " left JOIN DESC_TXT_LANG AS B ON A.id_tipoPagamento = B.idTabella AND B.tabella = 'TIPO_PAGAMENTO' AND B.campo = 'descrizione' ";
		String s_Sql_Order= " order by B.descrizione";
		wc.addWc("C.id_clifor="+l_id_clifor);
		
		try {
			PreparedStatement stmt=getConn().prepareStatement(s_Sql_Find+wc.toString()+s_Sql_Order);
			return findRows(stmt);
		} catch (SQLException e) {
			handleDebug(e);
		}
		return AB_EMPTY_VECTUMERATOR;
	}

	public String getWww() {
		return getWww(getFlgWww());
	}

	public static final String getWww(long l_flgWww) {
		switch((int)l_flgWww) {
		case (int)WWW_NO_WWW:
			return "No Www";
		case (int)WWW_SOLO_WWW:
			return "Solo Www";
		case (int)WWW_ENTRAMBI_WWW:
			return "Sempre";
		default:
			return "??";
		}
	}
	public long getFlgAbilitatoCorriere() {
		return flgAbilitatoCorriere;
	}
	public void setFlgAbilitatoCorriere(long flgAbilitatoCorriere) {
		this.flgAbilitatoCorriere = flgAbilitatoCorriere;
	}
	
	public long getFlgAbilitatoNegozio() {
		return flgAbilitatoNegozio;
	}
	
	public void setFlgAbilitatoNegozio(long flgAbilitatoNegozio) {
		this.flgAbilitatoNegozio = flgAbilitatoNegozio;
	}
	
	public boolean useDescLangTables() {
		return true;
	}

	@Override
	public String getDescrizione() {
		return getDescrizione("it");
	}
	
	
	/**
	 * An empty language falls back to "it". A null language throws NullPointerException from
	 * isEmpty.
	 */
	@Override
	public String getDescrizione(String lang) {
		if(lang.isEmpty()) {
			lang="it";
		}
		return getDescTxtLang("descrizione", lang);
	}
	public String getMsgMailProcedi(String lang) {
		if(lang.isEmpty()) {
			lang="it";
		}
		return getDescTxtLang("msgMailProcedi", lang);
	}
	
	public String getMsgMailAspetta(String lang) {
		if(lang.isEmpty()) {
			lang="it";
		}
		return getDescTxtLang("msgMailAspetta", lang);
	}
	
	public long getCodiceCassaEpson() {
		return codiceCassaEpson;
	}
	
	public void setCodiceCassaEpson(long codiceCassaEpson) {
		this.codiceCassaEpson = codiceCassaEpson;
	}

	/**
	 * Runs a fresh query on every call for the MeseEscluso rows attached to this type's id.
	 */
	public Vectumerator<MeseEscluso> getMesiEsclusi() {
		
		MeseEscluso meseEscluso=new MeseEscluso(getApFull());
		MeseEsclusoCR CR= new MeseEsclusoCR(getApFull());
		CR.setId_tipoPagamento(getId_tipoPagamento());
		return meseEscluso.findByCR(CR, 0, 0);
	}
	
	/**
	 * Truncates, not rounds. For example, 60 days gives 2, 45 days gives 1 and 29 days gives 0.
	 */
	public int getMesiPrimaRata() {
		DoubleOperator dp= new DoubleOperator(getPrimaRata());
		dp.divide(30.0F);
		return (int)dp.getResult();
	}

	/**
	 * Builds the due dates for a document. The base date is the end of the document month for
	 * PRIMA_SCADENZA_FINE_MESE, or the document date otherwise. It is then pushed to a month end
	 * when the first installment is 30 days or more away, moved to the fixed day if one is set,
	 * and moved to the next month if its month is excluded. Each amount is the total divided by
	 * the installment count, rounded to two decimals, and the last installment takes the
	 * remainder.
	 */
	public Vectumerator<DocumentoScadenza> getScadenzeDocumento(long id_documento)
	{
		DocumentoScadenza dp= new DocumentoScadenza(getApFull());
		DoubleOperator dop= new DoubleOperator();
		DoubleOperator totaleRate = new DoubleOperator();
		Calendar cal= Calendar.getInstance();
		Calendar calBasePrimaRata = Calendar.getInstance();
		Vectumerator<DocumentoScadenza> vec= new  Vectumerator<DocumentoScadenza>();
		Documento bean= new Documento(getApFull()) ;
		bean.findByPrimaryKey(id_documento);
		double totaleDaPagare = bean.getTotaleDocumento();
		// Customers flagged for split payment are scheduled on the taxable amount only, not the
		// document total.
		if(bean.getClifor().getFlgSplitPayment()==1) {
			totaleDaPagare = bean.getImponibileTotale();
		}
		if (bean.getTipoPagamento().getFlgTipoPagamento()==TipoPagamento.TP_RIBA
				|| bean.getTipoPagamento().getFlgTipoPagamento()==TipoPagamento.TP_BONIFICO
				|| bean.getTipoPagamento().getFlgTipoPagamento()==TipoPagamento.TP_RIM_DIRETTA) {
			Vectumerator<MeseEscluso> vecme= bean.getTipoPagamento().getMesiEsclusi();
			dop.add(totaleDaPagare);
			dop.divide(bean.getTipoPagamento().getNRate());
			dop.setScale(2, 5);
			cal.setTime(bean.getDataDocumento());
			// Example: 15 March goes to 1 March, then 1 April, then 31 March.
			if ( bean.getTipoPagamento().getFlgPrimaScadenza()==PRIMA_SCADENZA_FINE_MESE ){
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DAY_OF_YEAR, -1);
			}
			// This applies whatever flgPrimaScadenza is set to, so a first installment of 30 days
			// or more always lands on a month end. Example: 15 March with primaRata 60 (2 months)
			// goes to 1 March, plus 3 months is 1 June, minus one day is 31 May.
			if ( bean.getTipoPagamento().getMesiPrimaRata()>0 ){
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.MONTH,bean.getTipoPagamento().getMesiPrimaRata()+1);
				cal.add(Calendar.DAY_OF_YEAR, -1);
			}
			
			// Keeps the date before the fixed-day and excluded-month shifts. Later installments
			// are counted from this base, so those shifts do not accumulate.
			calBasePrimaRata.setTimeInMillis(cal.getTimeInMillis());
			
			// Example: 31 May plus one day is 1 June, and day 10 gives 10 June. When the base is
			// mid-month the result falls in the same month: 15 May gives 10 May.
			if ( bean.getTipoPagamento().getGiornoFisso()>0 ){
				cal.add(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, (int)bean.getTipoPagamento().getGiornoFisso());
			}
			
			// An excluded month moves the date to the excluded row's day in the following month.
			// Example: 31 August becomes 30 September, then 10 September. The new month is not
			// checked again.
			long giorniEscluso= isMeseEscluso(vecme,cal);
			if (giorniEscluso > -1) {
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, (int)giorniEscluso);
			}
			dp= new DocumentoScadenza(getApFull());
			dp.setDataScadenza( new Date(cal.getTimeInMillis()));
			dp.setImportoScadenza(dop.getResult());
			// Sums every installment except the last, so the last can be computed as the
			// remainder.
			totaleRate.add(dop.getResult());
			dp.setId_documento(id_documento);
			vec.add(dp);
			// Runs nRate-1 times, because the first installment was added above.
			for (int i=0; i< (bean.getTipoPagamento().getNRate()-1); i++) {
				cal.setTimeInMillis(calBasePrimaRata.getTimeInMillis());
				// At month end, this moves to the last day periodicita months after the base: 31
				// May with periodicita 1 goes to 1 May, then 1 July, then 30 June. Otherwise the
				// months are added directly, so 15 May becomes 15 June.
				if (bean.getTipoPagamento().getFlgPrimaScadenza() == PRIMA_SCADENZA_FINE_MESE) {
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.add(Calendar.MONTH, (int)bean.getTipoPagamento().getPeriodicita()+1);
					cal.add(Calendar.DAY_OF_YEAR, -1);
				} else {
					cal.add(Calendar.MONTH, (int)bean.getTipoPagamento().getPeriodicita());
				}
				
				calBasePrimaRata.setTimeInMillis(cal.getTimeInMillis());
				
				if ( bean.getTipoPagamento().getGiornoFisso()>0 ){
					cal.add(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, (int)bean.getTipoPagamento().getGiornoFisso());
				}
				
				giorniEscluso= isMeseEscluso(vecme,cal);
				if (giorniEscluso > -1) {
					cal.add(Calendar.MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, (int)giorniEscluso);
				}
				dp= new DocumentoScadenza(getApFull());
				dp.setDataScadenza( new Date(cal.getTimeInMillis()));
				// l'ultima rata assorbe gli arrotondamenti
				if(i==bean.getTipoPagamento().getNRate()-2) {
					DoubleOperator rataFinale =new DoubleOperator(totaleDaPagare);
					rataFinale.subtract(totaleRate.getResult());
					rataFinale.setScale(2, 5);
					dp.setImportoScadenza(rataFinale.getResult());
				}else {
					dp.setImportoScadenza(dop.getResult());
					totaleRate.add(dop.getResult());
				}
				dp.setId_documento(id_documento);
				vec.add(dp);
			}
		}else {
			// Other payment types get a single due date on the document date for the whole amount.
			dp= new DocumentoScadenza(getApFull());
			dp.setDataScadenza( bean.getDataDocumento() );
			dp.setImportoScadenza( totaleDaPagare );
			dp.setId_documento(id_documento);
			vec.add(dp);
		}
		return vec;
	}
	
	
	/**
	 * @return il giorno escluso del mese di cal, -1 se il mese non e' escluso
	 */
	private long isMeseEscluso(Vectumerator<MeseEscluso> vec, Calendar cal)
	{
		long ret= -1;
		vec.moveFirst();
		while (vec.hasMoreElements()) {
			MeseEscluso m = vec.nextElement();
			if ( cal.get(Calendar.MONTH) + 1 == m.getMeseEscluso() ) {
				ret= m.getGiornoEscluso();
				break;
			}
		}
		return ret;
	}
	
	
	/**
	 * Schedules only TP_RIBA documents, always on the document total. Each installment gets the
	 * unrounded total divided by nRate, and nothing absorbs the remainder. Every later date is
	 * advanced from the previous due date after its fixed-day and excluded-month shifts, so those
	 * shifts carry forward.
	 */
	public Vectumerator<DocumentoScadenza> getScadenzeDocumentoOld(long id_documento)
	{
		DocumentoScadenza dp= new DocumentoScadenza(getApFull());
		DoubleOperator dop= new DoubleOperator();
		Calendar cal= Calendar.getInstance();
		Vectumerator<DocumentoScadenza> vec= new  Vectumerator<DocumentoScadenza>();
		Documento bean= new Documento(getApFull()) ;
		bean.findByPrimaryKey(id_documento);
		
		if (bean.getTipoPagamento().getFlgTipoPagamento()==TipoPagamento.TP_RIBA) {
			Vectumerator<MeseEscluso> vecme= bean.getTipoPagamento().getMesiEsclusi();
			dop.add(bean.getTotaleDocumento());
			dop.divide(bean.getTipoPagamento().getNRate());
			cal.setTime(bean.getDataDocumento());
			if ( bean.getTipoPagamento().getFlgPrimaScadenza()== PRIMA_SCADENZA_FINE_MESE){
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.add(Calendar.MONTH, 1);
				cal.add(Calendar.DAY_OF_YEAR, -1);
			}
			if ( bean.getTipoPagamento().getMesiPrimaRata()>0 ){
				// Adds whole months onto the date as it stands, without moving it to a month end
				// first.
				cal.add(Calendar.MONTH,bean.getTipoPagamento().getMesiPrimaRata());
			}
			if ( bean.getTipoPagamento().getGiornoFisso()>0 ){
				cal.add(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, (int)bean.getTipoPagamento().getGiornoFisso());
			}
			
			long giorniEscluso= isMeseEscluso(vecme,cal);
			if (giorniEscluso > -1) {
				cal.add(Calendar.MONTH, 1);
				cal.set(Calendar.DAY_OF_MONTH, (int)giorniEscluso);
			}
			dp= new DocumentoScadenza(getApFull());
			dp.setDataScadenza( new Date(cal.getTimeInMillis()));
			dp.setImportoScadenza(dop.getResult());
			dp.setId_documento(id_documento);
			vec.add(dp);
			for (int i=0; i< (bean.getTipoPagamento().getNRate()-1); i++) {
				// With an end-of-month basis, this adds periodicita months and then one more
				// before stepping back a day. The result is the last day of the month periodicita
				// months after the previous due date.
				cal.add(Calendar.MONTH, (int)bean.getTipoPagamento().getPeriodicita());
				if ( bean.getTipoPagamento().getFlgPrimaScadenza()==PRIMA_SCADENZA_FINE_MESE ){
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.add(Calendar.MONTH, 1);
					cal.add(Calendar.DAY_OF_YEAR, -1);
				}
				if ( bean.getTipoPagamento().getGiornoFisso()>0 ){
					cal.add(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, (int)bean.getTipoPagamento().getGiornoFisso());
				}
				
				giorniEscluso= isMeseEscluso(vecme,cal);
				if (giorniEscluso > -1) {
					cal.add(Calendar.MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, (int)giorniEscluso);
				}
				dp= new DocumentoScadenza(getApFull());
				dp.setDataScadenza( new Date(cal.getTimeInMillis()));
				dp.setImportoScadenza(dop.getResult());
				dp.setId_documento(id_documento);
				vec.add(dp);
			}
		}else {
			dp= new DocumentoScadenza(getApFull());
			dp.setDataScadenza( bean.getDataDocumento() );
			dp.setImportoScadenza( bean.getTotaleDocumento() );
			dp.setId_documento(id_documento);
			vec.add(dp);
		}
		return vec;
	}
	
	
	@Override
	public ResParm save() {
		// Makes the stored values consistent before saving. A single installment forces
		// periodicita to 0. Several installments with no period get periodicita 1, which is shown
		// as 30 days.
		if (getNRate()==0) {
			setNRate(1);
		}
		if (getNRate()==1) {
			setPeriodicita(0);
		}
		if (getNRate()>1 && getPeriodicita()==0) {
			setPeriodicita(1);
		}
		return super.save();
	}
	
	/**
	 * Maps the payment type to the codes written in the line comments. TP_BONIFICO and
	 * TP_DIFFERITO share MP05, and unknown types return an empty string.
	 */
	public static final String getFEModalitaPagamento(long l_flgTipoPagamento) {
		switch((int)l_flgTipoPagamento) {
		case (int)TP_RIBA:
			return "MP12"; // RiBa
		case (int)TP_BONIFICO:
			return "MP05"; // Bonifico
		case (int)TP_RIM_DIRETTA:
			return "MP01"; // Contanti
		case (int)TP_DIFFERITO:
			return "MP05"; // Bonifico
		case (int)TP_CC:
			return "MP08"; // Carta di Credito
		default:
			return "";
		}
	}
	
	public String getFEModalitaPagamento() {
		return getFEModalitaPagamento(getFlgTipoPagamento());
	}
	
	public long getFlgAbilitatoStranieri() {
		return flgAbilitatoStranieri;
	}
	public void setFlgAbilitatoStranieri(long flgAbilitatoStranieri) {
		this.flgAbilitatoStranieri = flgAbilitatoStranieri;
	}

	public long getFlgTipoPagamentoEcommerce() {
		return flgTipoPagamentoEcommerce;
	}
	
	public void setFlgTipoPagamentoEcommerce(long flgTipoPagamentoEcommerce) {
		this.flgTipoPagamentoEcommerce = flgTipoPagamentoEcommerce;
	}

	public String getTipoPagamentoEcommerce() {
		return getTipoPagamentoEcommerce(getFlgTipoPagamentoEcommerce());
	}
	
	public static final String getTipoPagamentoEcommerce(long l_flgTipoPagamentoEcommerce) {
		switch((int)l_flgTipoPagamentoEcommerce) {
		case (int)TP_WWW_NESSUNO:
			return "Nessuno";
		case (int)TP_WWW_PAYPAL:
			return "Paypal";
		case (int)TP_WWW_SELLA:
			return "Sella";
		case (int)TP_WWW_STRIPE:
			return "Stripe";
		case (int)TP_WWW_PAYPAL_PLUS_STRIPE:
			return "Paypal+Stripe";
		case (int)TP_WWW_EBAY:
			return "Ebay";
		case (int)TP_WWW_AMAZON:
			return "Amazon";
		default:
			return "??";
		}
	}

	/**
	 * Works only on a loaded row, meaning one with an id above 0. flgWww cycles SOLO to ENTRAMBI
	 * to NO and back to SOLO, and any other value becomes SOLO. The other flags toggle between 1
	 * and 0, and any value other than 1 becomes 1. An unrecognised flag name still triggers a
	 * save, and the result of save is returned.
	 */
	public ResParm cambiaFlg(String l_flg) {
		ResParm rp= new ResParm(true);
		if (getId_tipoPagamento()>0) {
			if (l_flg.equals("flgWww")) {
				setFlgWww(getFlgWww()==TipoPagamento.WWW_SOLO_WWW ? TipoPagamento.WWW_ENTRAMBI_WWW : (getFlgWww()==TipoPagamento.WWW_ENTRAMBI_WWW ? TipoPagamento.WWW_NO_WWW : TipoPagamento.WWW_SOLO_WWW));
			} else if (l_flg.equals("flgAbilitaNegozio")) {
				setFlgAbilitatoNegozio(getFlgAbilitatoNegozio()==1?0:1);
			}else if (l_flg.equals("flgAbilitatoCorriere")) {
				setFlgAbilitatoCorriere(getFlgAbilitatoCorriere()==1?0:1);
			}else if (l_flg.equals("flgNoFermopoint")) {
				setFlgNoFermopoint(getFlgNoFermopoint()==1?0:1);
			}
			rp= save();
		} else {
			rp.setStatus(false);
			rp.setMsg("Tipo non trovato!");
		}
		return rp;
	}

	public String getPathImg() {
		return PATH_IMG;
	}
	public String getDescrizioneWww(String l_lang) {
		if (l_lang.isEmpty()) {
			l_lang= "it";
		}
		return getDescTxtLang("descrizioneWww", l_lang);
	}
	public String getSloganBreve(String l_lang) {
		if (l_lang.isEmpty()) {
			l_lang= "it";
		}
		return getDescTxtLang("sloganBreve", l_lang);
	}

	public double getPercWwwSconto() {
		return percWwwSconto;
	}
	public void setPercWwwSconto(double percWwwSconto) {
		this.percWwwSconto = percWwwSconto;
	}
	public double getPercWwwCommissione() {
		return percWwwCommissione;
	}
	public void setPercWwwCommissione(double percWwwCommissione) {
		this.percWwwCommissione = percWwwCommissione;
	}
	public double getWwwCommissionePercDefault() {
		return wwwCommissionePercDefault;
	}
	public double getWwwTariffaFissa() {
		return wwwTariffaFissa;
	}
	public void setWwwCommissionePercDefault(double wwwCommissionePercDefault) {
		this.wwwCommissionePercDefault = wwwCommissionePercDefault;
	}
	public void setWwwTariffaFissa(double wwwTariffaFissa) {
		this.wwwTariffaFissa = wwwTariffaFissa;
	}


	/**
	 * Returns an empty string for types with no e-commerce kind, or when both values are zero.
	 * When only the percentage is set, the text starts with a space.
	 */
	public String getDescCommissioni() {
		StringBuilder sb= new StringBuilder();
		if (getFlgTipoPagamentoEcommerce()>0) {
			if (getWwwTariffaFissa()>0) {
				sb.append("Tar. fissa: "+getNf().format(getWwwTariffaFissa()));
			}
			if (getWwwCommissionePercDefault()>0) {
				sb.append(" % comm. def: "+getNf().format(getWwwCommissionePercDefault())+"%");
			}
		}
		return sb.toString();
	}
	
	/**
	 * The first caller's apFull is used for the query, and later arguments are ignored while the
	 * cached value is not null.
	 */
	public static TipoPagamento getTipoPagamentoEbay(ApplParmFull apFull) {
		if (tipoPagamentoEbay==null) {
			TipoPagamento tp= new TipoPagamento(apFull);
			tp.findPagamentoByTipoPagamentoEcommerce(TipoPagamento.TP_WWW_EBAY);
			tipoPagamentoEbay= tp;
		}
		return tipoPagamentoEbay;
	}

	public static TipoPagamento getTipoPagamentoStripe(ApplParmFull apFull) {
		if (tipoPagamentoStripe==null) {
			TipoPagamento tp= new TipoPagamento(apFull);
			tp.findPagamentoByTipoPagamentoEcommerce(TipoPagamento.TP_WWW_STRIPE);
			tipoPagamentoStripe= tp;
		}
		return tipoPagamentoStripe;
	}

	public static TipoPagamento getTipoPagamentoPaypal(ApplParmFull apFull) {
		if (tipoPagamentoPaypal==null) {
			TipoPagamento tp= new TipoPagamento(apFull);
			tp.findPagamentoByTipoPagamentoEcommerce(TipoPagamento.TP_WWW_PAYPAL);
			tipoPagamentoPaypal= tp;
		}
		return tipoPagamentoPaypal;
	}

	/**
	 * Replaces the shared value for every caller. Passing null forces a reload on the next
	 * getTipoPagamentoPaypal call.
	 */
	public static void setTipoPagamentoPaypal(TipoPagamento l_tipoPagamentoPaypal) {
		tipoPagamentoPaypal= l_tipoPagamentoPaypal;
	}

	public static void setTipoPagamentoEbay(TipoPagamento l_tipoPagamentoEbay) {
		tipoPagamentoEbay = l_tipoPagamentoEbay;
	}
	public double getTariffaAggiuntiva() {
		return tariffaAggiuntiva;
	}
	public void setTariffaAggiuntiva(double tariffaAggiuntiva) {
		this.tariffaAggiuntiva = tariffaAggiuntiva;
	}
	
	public long getOrdineWww() {
		return ordineWww;
	}

	public void setOrdineWww(long ordineWww) {
		this.ordineWww = ordineWww;
	}
	
	/**
	 * Loaded once from the row whose e-commerce kind is TP_WWW_AMAZON. There is no setter for this
	 * cache.
	 */
	public static TipoPagamento getTipoPagamentoAmazon(ApplParmFull apFull) {
		if (tipoPagamentoAmazon==null) {
			TipoPagamento tp= new TipoPagamento(apFull);
			tp.findPagamentoByTipoPagamentoEcommerce(TipoPagamento.TP_WWW_AMAZON);
			tipoPagamentoAmazon= tp;
		}
		return tipoPagamentoAmazon;
	}

	public static void setTipoPagamentoStripe(TipoPagamento tipoPagamentoStripe) {
		TipoPagamento.tipoPagamentoStripe = tipoPagamentoStripe;
	}
	public double getWwwValoreSoglia() {
		return wwwValoreSoglia;
	}
	public void setWwwValoreSoglia(double wwwValoreSoglia) {
		this.wwwValoreSoglia = wwwValoreSoglia;
	}
	public double getWwwPercOltreSoglia() {
		return wwwPercOltreSoglia;
	}
	public void setWwwPercOltreSoglia(double wwwPercOltreSoglia) {
		this.wwwPercOltreSoglia = wwwPercOltreSoglia;
	}
	


	public String getCodicePagamentoExport() {
		// A null column becomes an empty string, and the value is trimmed before it is returned.
		return (codicePagamentoExport==null?"":codicePagamentoExport.trim());
	}
	

	public void setCodicePagamentoExport(String codicePagamentoExport) {
		this.codicePagamentoExport = codicePagamentoExport;
	}
	
	
	public long getFlgNoFermopoint() {
		return flgNoFermopoint;
	}
	
	public void setFlgNoFermopoint(long flgNoFermopoint) {
		this.flgNoFermopoint = flgNoFermopoint;
	}
}
