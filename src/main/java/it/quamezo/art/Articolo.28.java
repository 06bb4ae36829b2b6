package it.quamezo.art;

import it.quamezo.anag.Clifor;
import it.quamezo.anag.Listino;
import it.quamezo.anag.MagFisico;
import it.quamezo.anag.Nazione;
import it.quamezo.anag.PrezzoArticolo;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.util.LinkedHashSet;
import javax.xml.stream.events.XMLEvent;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {
	private String googleFeedFileName;
	private double percRicaricoEffettivo;
	private long id_confezionistaDefault;
	private long id_listinoAmazon;
	private Listino listinoAmazon;
	private long qtaAmz;
	private long flgAmazon;
	private double tariffaAmazon;
	private long flgControlloCostoAggArt;
	private Clifor confezionistaDefault;
	
	public double getPercRicaricoEffettivo() {
			return getRicaricoEffettivoDaCostoNetto();
	}

	/**
	 * Markup over net cost in percent, for example cost 80 and eBay price 100 give 25. A cost of
	 * zero or less returns 0 instead of dividing.
	 */
	public double getPerRicaricoEffettivoEbay() {
		if(getCostoNetto()>0){
			DoubleOperator dop=new DoubleOperator(getPrezzoArticoloEbay().getPrezzoFinale());
			dop.setScale(4, 5);
			dop.divide(getCostoNetto());
			dop.subtract(1);
			dop.multiply(100);
			return dop.getResult();
		}
		return 0d;
	}

	public void setPercRicaricoEffettivo(double percRicaricoEffettivo) {
		this.percRicaricoEffettivo = percRicaricoEffettivo;
	}
	

	// nome leggibile del tipo di evento StAX, utile in debug
	public static String getEventTypeString(int eventType) {
		switch (eventType) {
		case XMLEvent.START_ELEMENT:
			return "START_ELEMENT";
		case XMLEvent.END_ELEMENT:
			return "END_ELEMENT";
		case XMLEvent.PROCESSING_INSTRUCTION:
			return "PROCESSING_INSTRUCTION";
		case XMLEvent.CHARACTERS:
			return "CHARACTERS";
		case XMLEvent.COMMENT:
			return "COMMENT";
		case XMLEvent.SPACE:
			return "SPACE";
		case XMLEvent.START_DOCUMENT:
			return "START_DOCUMENT";
		case XMLEvent.END_DOCUMENT:
			return "END_DOCUMENT";
		case XMLEvent.ENTITY_REFERENCE:
			return "ENTITY_REFERENCE";
		case XMLEvent.ATTRIBUTE:
			return "ATTRIBUTE";
		case XMLEvent.DTD:
			return "DTD";
		case XMLEvent.CDATA:
			return "CDATA";
		}
		return "UNKNOWN_EVENT_TYPE ,   " + eventType;
	}

	
	/**
	 * Codes other than 0 and 1 show as "??".
	 */
	final static public String getNascondi(long l_flgNascondi) {
		if (l_flgNascondi==0) return "No";
		if (l_flgNascondi==1) return "Si";
		return  "??";
	}

	final static public String getStato(long l_flgStato) {
		if (l_flgStato==0) return "Ok";
		if (l_flgStato==1) return "A Richista";
		if (l_flgStato==2) return "Fine Serie";
		return  "??";
	}

	final static public String getNoleggio(long l_noleggio) {
		if (l_noleggio==0) return "No";
		if (l_noleggio==1) return "Solo Noleggio";
		if (l_noleggio==2) return "Vendita e Noleggio";
		return  "??";
	}

	
	static public String getUdm(long l_flgUdm) {
		return 	TipologiaArticolo.getUdm(l_flgUdm);
	}
	
	public long getId_confezionistaDefault() {
		return id_confezionistaDefault;
	}

	/**
	 * The cached Clifor is cleared so the next getter call loads the one matching the new id.
	 */
	public void setId_confezionistaDefault(long id_confezionistaDefault) {
		this.id_confezionistaDefault = id_confezionistaDefault;
		setConfezionistaDefault(null);
	}

	private long flgTrovaprezzi = 0L;
	private long flgIdealo = -1L;
	private long id_magFisico;
	private MagFisico magFisico;

	public Clifor getConfezionistaDefault() {
		confezionistaDefault=(Clifor) getSecondaryObject(confezionistaDefault, Clifor.class, getId_confezionistaDefault() );
		return confezionistaDefault;
	}

	public void setConfezionistaDefault(Clifor confezionistaDefault) {
		this.confezionistaDefault = confezionistaDefault;
	}

	public String getGoogleFeedFileName() {
		// Never returns null; blanks around the name are removed.
		return googleFeedFileName==null?"":googleFeedFileName.trim();
	}

	public void setGoogleFeedFileName(String googleFeedFileName) {
		this.googleFeedFileName = googleFeedFileName;
	}

	public long getFlgAmazon() {
		return flgAmazon;
	}

	public void setFlgAmazon(long flgAmazon) {
		this.flgAmazon = flgAmazon;
	}

	/**
	 * Commission on the VAT-inclusive Amazon price plus the fixed Amazon payment fee, rounded to 2
	 * decimals. With price 20, commission 15 and fee 0.5: 3.00 + 0.5 = 3.50.
	 */
	public double getTariffaAmazon() {
		DoubleOperator dop=new DoubleOperator(getPrezzoArticoloAmazonIva().getPrezzoFinale());
		dop.setScale(4, 5);
		dop.multiply(getTipo().getAmazonCommissione());
		dop.divide(100f);
		TipoPagamento tpAmz=TipoPagamento.getTipoPagamentoAmazon(getApFull());
		dop.add(tpAmz.getWwwTariffaFissa());
		dop.setScale(2, 5);
		return dop.getResult(); 
	}

	/**
	 * getTariffaAmazon always recomputes, so it never returns the value stored here.
	 */
	public void setTariffaAmazon(double tariffaAmazon) {
		this.tariffaAmazon = tariffaAmazon;
	}

	/**
	 * When no Amazon list is set, the one from the type is used and kept in the field, so later
	 * calls return it without asking the type again.
	 */
	public long getId_listinoAmazon() {
		if(id_listinoAmazon==0 && getApFull()!=null )
			id_listinoAmazon=getTipo().getId_listinoAmazon();
		return id_listinoAmazon;
	}

	/**
	 * The cached Listino is cleared so the next getListinoAmazon loads the one matching the new
	 * id.
	 */
	public void setId_listinoAmazon(long id_listinoAmazon) {
		this.id_listinoAmazon = id_listinoAmazon;
		setListinoAmazon(null);
	}

	public Listino getListinoAmazon() {
		listinoAmazon=(Listino) getSecondaryObject(listinoAmazon, Listino.class, getId_listinoAmazon() );
		return listinoAmazon;
	}

	public void setListinoAmazon(Listino listinoAmazon) {
		this.listinoAmazon = listinoAmazon;
	}

	public long getQtaAmz() {
		return qtaAmz;
	}

	public void setQtaAmz(long qtaAmazon) {
		this.qtaAmz = qtaAmazon;
	}

	/**
	 * Id 0 means no Amazon list, so the base list prices are used.
	 */
	public PrezzoArticolo getPrezzoArticoloAmazon(){
		if (getId_listinoAmazon()==0)
			return getListinoBase().getPrezzoBaseLA(this);
		else
			return getListinoAmazon().getPrezzo(this);
	}

	public PrezzoArticolo getPrezzoArticoloAmazonIva(){
		if (getId_listinoAmazon()==0)
			return getListinoBase().getPrezzoBaseIvaLA(this);
		else
			return getListinoAmazon().getPrezzoIva(this);
	}
	
	/**
	 * Price type 0 uses the list price only, 1 the percentile shipping cost, any other value the
	 * country shipping cost.
	 */
	public double getPrezzoArticoloAmazonIvaExport(String currentLang, long qty) {
		if(getFlgPriceTypeAmz()==0)
			return getPrezzoArticoloAmazonIva().getPrezzoFinale();
		if(getFlgPriceTypeAmz()==1)
			return getPrezzoArticoloAmazonSpedIva(currentLang,true,qty);
		return getPrezzoArticoloAmazonSpedIva(currentLang,false,qty);
	}
	
	/**
	 * Discount of the per-piece price at qtyDa against a single piece: 15.00 for one and 12.50 for
	 * two gives 16.67.
	 */
	public double getPercScontoPrezzoAmzQty(String currentLang, boolean conPercentile, long qtyDa){
		DoubleOperator dop=new DoubleOperator(-getPrezzoArticoloAmazonSpedIva(currentLang, conPercentile, qtyDa));
		dop.setScale(4, 5);
		dop.divide(getPrezzoArticoloAmazonSpedIva(currentLang,conPercentile,1));
		dop.add(1);
		dop.multiply(100);
		dop.setScale(2, 5);
		return dop.getResult();
	}
		
	/**
	 * The line for the price type used by the export is wrapped in green. Percentile lines appear
	 * only when the shipping percentile is above 100.
	 */
	public String getAmzPrezziDesc(){
		StringBuilder sb=new StringBuilder();
		sb.append("+");
		sb.append(getNf().format(getListinoAmazon().getPercL()));
		sb.append("% ");
		sb.append("<br/>");
		if(getFlgPriceTypeAmz()==0)
			sb.append("<span class='text-green'>");
		sb.append(getNf().format(getPrezzoArticoloAmazonIva().getPrezzoFinale()) );
		if(getFlgPriceTypeAmz()==0)
			sb.append("</span>");
		sb.append("<br/>");
		if(getPercentileSpedizione()>100){
			if(getFlgPriceTypeAmz()==1)
				sb.append("<span class='text-green'>");
			sb.append("sp1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",true,1)));
			sb.append(" ");
			sb.append("sp2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",true,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",true,2)));
			sb.append("% ");
			if(getFlgPriceTypeAmz()==1)
				sb.append("</span>");
			sb.append("<br/>");
			if(getFlgPriceTypeAmz()==2)
				sb.append("<span class='text-green'>");
			sb.append("s1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,1)));
			sb.append(" ");
			sb.append("s2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",false,2)));
			sb.append("% ");	
			if(getFlgPriceTypeAmz()==2)
				sb.append("</span>");
		}else{
			if(getFlgPriceTypeAmz()!=0)
				sb.append("<span class='text-green'>");
			sb.append("s1 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,1)));
			sb.append(" ");
			sb.append("s2 ");
			sb.append(getNf().format(getPrezzoArticoloAmazonSpedIva("it",false,2)));
			sb.append(" ");
			sb.append("-");
			sb.append(getNf().format(getPercScontoPrezzoAmzQty("it",false,2)));
			sb.append("% ");
			if(getFlgPriceTypeAmz()!=0)
				sb.append("</span>");
		}
		return sb.toString();
	}

	public String getAmzPrezziDescInline(){
		return getAmzPrezziDesc().replace("<br/>", " ");
	}
	
	/**
	 * Con qty=0 restituisce il prezzo del listino Amazon con iva senza alcuna spedizione,
	 * altrimenti aggiunge il costo di spedizione con iva diviso per qty.
	 */
	public double getPrezzoArticoloAmazonSpedIva(String l_nazioneCodice, boolean conPercentile, long qty){
		// qty 0 means no shipping at all. Otherwise shipping is split across qty pieces: shipping
		// 6.10 and qty 2 add 3.05 to the unit price.
		if(qty==0)
			return getPrezzoArticoloAmazonIva().getPrezzoFinale();
		// An empty country code falls back to "it".
		if(l_nazioneCodice.isEmpty()) l_nazioneCodice="it";
		Nazione nazione=new Nazione(getApFull());
		nazione.findByCodice(l_nazioneCodice);
		double l_costoSpedIva=0.0;
		if(conPercentile)
			l_costoSpedIva=getDeliveryCostPercentileIVA(nazione);
		else{
			l_costoSpedIva=nazione.getCostoSpedizioneConIva();
			if(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivo()>0){
				DoubleOperator dop=new DoubleOperator(l_costoSpedIva);
				dop.add(getFornitoreCostoNuovo().getCostoSpedizioneAggiuntivoConIva());
				dop.setScale(2, 5);	
				l_costoSpedIva=dop.getResult();
			}
		}
		DoubleOperator dop=new DoubleOperator(l_costoSpedIva);
		dop.setScale(2, 5);
		dop.divide(qty);
		dop.add(getPrezzoArticoloAmazonIva().getPrezzoFinale());
		return dop.getResult();
	}
	
	/**
	 * Minimum price before shipping so that Amazon fees are covered. Without a threshold, with
	 * A=10, C=0.3, B=0.0721: m = 10.3 / 0.9279 ≈ 11.1003.
	 */
	public double getPrezzoMinimoAmazon() {
		 
		//m = prezzo minimo (senza tenere conto delle spese di spedizione)
		//A = costo netto
		//C = tariffa fissa
		//B = aliquota percentuale della tariffa variabile
		//X = soglia espressa in valuta
		//Y = tariffa percentuale oltre soglia
		
		/*B*/    double percAmazon=0.0721;
					
		/*Y*/    double percExtra = 0; //Amazon Commissione Oltre Soglia
					
		/*C*/    double tariffaFissa = 0.3; // "Amazon FISSA"
		
		// Type values are whole percentages, turned into fractions here; zero or negative keeps
		// the defaults above.
		if(getTipo().getAmazonCommissione()>0)
			percAmazon = getTipo().getAmazonCommissione()/100;
		if(getTipo().getAmazonCommissioneOltreSoglia()>0)
			percExtra = getTipo().getAmazonCommissioneOltreSoglia()/100;
		if(getTipo().getAmazonFissa()>0)
			tariffaFissa = getTipo().getAmazonFissa();
		
		
		
		// senza soglia
		//m = (A + C) / (1 – B)
		if(getTipo().getAmazonSoglia()==0d){
			DoubleOperator dop=new DoubleOperator(getCostoNetto());
				dop.setScale(4, 5);
				dop.add(tariffaFissa);					
				DoubleOperator perc=new DoubleOperator(1f);
				perc.subtract(percAmazon);
				dop.divide(perc);
				return dop.getResult();
		}
		// A <= X con Y > 0
		if(getCostoNetto()<=getTipo().getAmazonSoglia() && percExtra>0){
			//m = (A + C) / (1 – B)
			DoubleOperator dop=new DoubleOperator(getCostoNetto());
			dop.setScale(4, 5);
			dop.add(tariffaFissa);					
			DoubleOperator perc=new DoubleOperator(1f);
			perc.subtract(percAmazon);
			dop.divide(perc);
			return dop.getResult();
		}else{
			//m = (A + (C + ((X * (B – Y))))) / (1 – Y)
			DoubleOperator numer=new DoubleOperator(getCostoNetto());
			numer.setScale(4, 5);
			numer.add(tariffaFissa);
			DoubleOperator numer2=new DoubleOperator(getTipo().getAmazonSoglia());
			numer2.setScale(4, 5);
			
			DoubleOperator perc1=new DoubleOperator(percAmazon);
			perc1.setScale(4, 5);
			perc1.subtract(percExtra);
			
			numer2.multiply(perc1);
			numer.add(numer2);
			
			DoubleOperator denom=new DoubleOperator(1f);
			denom.subtract(percExtra);
			numer.divide(denom);
			return numer.getResult();
		}
	}
	
	public double getPrezzoMinimoEbayIva() {
		return conIva(getPrezzoMinimoEbay(), getIva().getAliquota());
	}	
	
	public Vectumerator findArticoliEan14() {
		String s_Sql_Find="select  A.* from ARTICOLO as A ";
		String s_Sql_order= " ";
		WcString wc=new WcString();
		// Only EANs of at least 14 characters.
		wc.addWc("char_length(A.codiceean)>=14");
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find+ wc+s_Sql_order);				
			return findRows(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * The sort order decides which row becomes master in unisciDoppioniEan: web-ready first, then
	 * highest quantity, then lowest net cost.
	 */
	public Vectumerator<Articolo> findDoppioniEan() {
		//ritrova un elenco di Articoli ordinati per EAN con lo stesso codice
		String s_Sql_Find_Base="Select A.* from ARTICOLO as A ";
		String s_Sql_Find="where codiceEan in("
                +"SELECT codiceEan "
                +"FROM ARTICOLO " 
                +"GROUP BY codiceEan "
                +"HAVING count(codiceEan) > 1 and codiceEan is not null)";
		String s_sql_orderby=" order by  codiceEan , readyForWeb desc, quantita desc, costoNetto";
		
		
		try {
			PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find_Base+ s_Sql_Find+ s_sql_orderby);		
			return findRows(stmt);
		} catch (Exception e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}
	
	/**
	 * Duplicates are grouped by spotting a change of EAN between consecutive rows, so this relies
	 * on findDoppioniEan returning rows sorted by codiceEan. The first row of each group becomes
	 * the master and absorbs the others.
	 */
	public ResParm unisciDoppioniEan() {
		ResParm rp=new ResParm();
		final String TAG_THREAD_MSG="UNIONE DOPPIONI EAN ";
		StringBuilder sbErr=new StringBuilder();
		// LinkedHashSet keeps insertion order, so the first row added, the best by sort order, is
		// always taken as master.
		LinkedHashSet<Articolo> hsArticoli=new LinkedHashSet<Articolo>();
		String currenteEan="";
		Vectumerator<Articolo> vec=findDoppioniEan();
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");	
		
		// The total shown in the progress message assumes two rows per EAN: 6 rows display as "su
		// 3" even if one EAN has three rows.
		long totDoppioni=vec.getTotNumberOfRecords()/2;
		int countDoppioni=0;
		while(vec.hasMoreElements()){
			Articolo row=vec.nextElement();
			if(currenteEan.isEmpty())
				currenteEan=row.getCodiceEan();
			if(currenteEan.equals(row.getCodiceEan())){
				// sono diversi codici articolo con lo stesso codice ean
				hsArticoli.add(row);
			}else{//cambio codice ean
				// unisco i doppioni del gruppo precedente
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "current ean; "+currenteEan+" " +countDoppioni+" su "+totDoppioni);			
				Articolo master=null;
				for(Articolo ele:hsArticoli){
					if(master==null){
						master=ele;
					}else{
						// il primo articolo del gruppo assorbe gli altri
						rp=unisciArticoli(master, ele);
						if(!rp.getStatus()){
							sbErr.append(currenteEan+": "+rp.getMsg());
							sbErr.append("\n");
						}
					}
				}				
				countDoppioni++;
				currenteEan=row.getCodiceEan();
				hsArticoli=new LinkedHashSet<Articolo>();
				hsArticoli.add(row); // primo articolo del nuovo gruppo
			}
		}
		StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "current ean; "+currenteEan+" " +countDoppioni+" su "+totDoppioni);	
		// The last group never meets an EAN change inside the loop, so it is counted and merged
		// here after the loop ends.
		countDoppioni++;
		// faccio l'unione per l'ultimo gruppo
		Articolo master=null;
		for(Articolo ele:hsArticoli){
			if(master==null){
				master=ele;
			}else{
				// il primo articolo del gruppo assorbe gli altri
				rp=unisciArticoli(master, ele);
				if(!rp.getStatus()){
					sbErr.append(currenteEan+": "+rp.getMsg());
					sbErr.append("\n");
				}
			}
		}
		if(sbErr.length()>0){
			rp.setStatus(false);
			rp.setMsg("Record processati:"+countDoppioni+"  "+sbErr.toString());
		}else{
			rp.setStatus(true);
			rp.setMsg("Record processati:"+countDoppioni);
		}
		StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);	
		return rp;
	}

	/**
	 * Each slave supplier row is deleted when the master already has a row for the same supplier;
	 * otherwise it is moved to the master. The slave is deleted only if moving its document rows
	 * succeeded.
	 */
	public ResParm unisciArticoli(Articolo master, Articolo slave) {
		ResParm rp=new ResParm();
		// unisco quindi tabelle
		
		// • ARTICOLO_FORNITORE
		// • RIGA_DOCUMENTO
		ArticoloFornitore af=new ArticoloFornitore(getApFull());
		Vectumerator<ArticoloFornitore> vecAf=af.findById_articolo(slave.getId_articolo(), 0,0);
		while(vecAf.hasMoreElements()){	
			ArticoloFornitore rowAf=vecAf.nextElement();
			af.findByFornitoreArticolo(rowAf.getId_clifor(), master.getId_articolo(), -1);
			if(af.getId_articoloFornitore()>0){
				rp=rowAf.delete();
			} else {
				rowAf.setId_articolo(master.getId_articolo());
				rp=rowAf.save();
			}
		}
		if(rp.getStatus()){
			rp=af.aggiornaCodiciAlternativiByArticolo(master,true);
		}
		if(rp.getStatus()){
			rp=aggiornaPrezziEDispoByFornitori(0, false);
		}
			
		// sposto le righe documento sul master
		rp=master.update("update RIGA_DOCUMENTO SET id_articolo="+master.getId_articolo()+" where id_articolo="+slave.getId_articolo());
		// Elimina lo slave unito
		if(rp.getStatus())
		rp=slave.delete();		
		return rp;
	}

	public long getFlgControlloCostoAggArt() {
		return flgControlloCostoAggArt;
	}

	public void setFlgControlloCostoAggArt(long flgControlloCostoAggArt) {
		this.flgControlloCostoAggArt = flgControlloCostoAggArt;
	}
	
	/**
	 * The product code is URL-encoded before being put into the search links. Any exception falls
	 * back to the plain alternative codes without links.
	 */
	public String getCodiciAlternativiLinkAll() {
		Attivita attivita=Attivita.getDefaultInstance(getApFull());
		StringBuilder sb=new StringBuilder();
		sb.append(getCodiciAlternativiLink() );	
		
		try {						
			//trovaprezzi
			if(!getCodiceProduttore().isEmpty())  {
				if(!attivita.isTrovaprezzi()) {
				}	
				if(sb.length()>0)
					sb.append(", ");
					sb.append("<a target='_blank' href='");
					sb.append("https://www.trovaprezzi.it/categoria.aspx?id=-1&libera=#".replace("#", URLEncoder.encode(getCodiceProduttore(), StandardCharsets.UTF_8.toString())));
					sb.append("' title='trovaprezzi codice produttore'>");
					sb.append("TP_"+getCodiceProduttore());
					sb.append("</a>");
				
				if(sb.length()>0)
					sb.append(", ");
				
				sb.append(getLinkAmazon());
				
				if(sb.length()>0)
					sb.append(", ");
					sb.append("<a target='_blank' href='");
					sb.append("https://www.google.com/search?q=#".replace("#", URLEncoder.encode(getCodiceProduttore(), StandardCharsets.UTF_8.toString())));
					sb.append("' title='google search codice produttore'>");
					sb.append("G_"+getCodiceProduttore());
					sb.append("</a>");
			}						
			return sb.toString().trim();	
		} catch (Exception e) {
			return getCodiciAlternativi();
		}
	}



	/**
	 * Resets the counters of every article, not just this one, and does nothing without an
	 * application context.
	 */
	public void resetImpression() {
		if(getApFull()!=null){
			update("update ARTICOLO SET impression=0");
			update("update ARTICOLO SET tmstLastImpression=null");
		}	
		
	}
}
