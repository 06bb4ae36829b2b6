package it.quamezo.art;
import it.quamezo.anag.TipoPagamento;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.DoubleOperator;
import it.quamezo.util.Vectumerator;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.HashSet;

public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	/**
	 * These flags are static, so there is one per JVM, shared by every Articolo. They are volatile
	 * so that a flag changed by a worker thread is seen by the threads that check it.
	 */
	public static volatile boolean threadCreaSitemaps = false;
	public static volatile boolean threadAllineaArticoloEbay = false;
	public static volatile boolean threadAllineaArticoloAmz = false;
	public static volatile boolean threadCancellazione = false;
	public static volatile boolean threadIcecatAuto = false;

	private long qtaEbay = 2L;
	private long qtaMaxAcquistoWww;

	

	private long qtaSuEbay;

	private long impression;
	private Timestamp tmstLastImpression;


	
	private long id_articoloTagliaKit;
	
	
	/**
	 * Ritornare true se il prezzo e la quantita sono stati alineati
	 * 
	 * @return
	 */
	public boolean isEbayPrezzoQtaAllineati(){
		// Price and quantity must both match with exact equality. Any difference in the last
		// decimal of the price counts as not aligned.
		if (
				(getPrezzoArticoloEbayIva().getPrezzoFinale()==getPrezzoSuEbayIva()) &&
				(getQtaSuEbay()==getQtaEbayDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Ritornare true se il prezzo e la quantita sono stati alineati
	 * 
	 * @return
	 */
	public boolean isAmzPrezzoQtaAllineati(){
		if (
				(getPrezzoArticoloAmazonIva().getPrezzoFinale()==getPrezzoSuAmzIva()) &&
				(getQtaSuAmz()==getQtaEbayDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	
	/**
	 * <br>Confronta il prezzo export per la lingua "it" e la qta da inviare ad Amazon
	 * <br>
	 * @return
	 */
	public boolean isAmazonPrezzoQtaAllineati(){
		// The price is the export price for language "it" and quantity 1. It is compared by exact
		// equality with the price on Amazon.
		if (
				(getPrezzoArticoloAmazonIvaExport("it", 1)==getPrezzoSuAmzIva()) &&
				(getQtaSuAmz()==getQtaAmzDaInviare())
			){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Aggiunge le impressioni (visualizzazioni) 
	 * 
	 * @param bean
	 */
	public final static void addImpression(Articolo bean){
		// Every call writes to the database at once, so each view costs one save.
		bean.setImpression(bean.getImpression()+1);
		bean.setTmstLastImpression(DBAdapter.getTimestamp());
		bean.superSave();
	}
	
	public void setQtaEbay(long qtaEbay) {
		this.qtaEbay = qtaEbay;
	}

	
	/**
	 * <br>Qta su Ebay aggiornata (cumulativa)
	 * @return
	 */
	public long getQtaSuEbay() {
		return qtaSuEbay;
	}

	
	/**
	 * <br>Qta su Ebay aggiornata (cumulativa)
	 * 
	 * @param qtaSuEbay
	 */
	public void setQtaSuEbay(long qtaSuEbay) {
		this.qtaSuEbay = qtaSuEbay;
	}

	public long getImpression() {
		return impression;
	}

	public void setImpression(long impression) {
		this.impression = impression;
	}

	public Timestamp getTmstLastImpression() {
		return tmstLastImpression;
	}

	public void setTmstLastImpression(Timestamp tmstLastImpression) {
		this.tmstLastImpression = tmstLastImpression;
	}




	// <Thread facilities> <Thread facilities> <Thread facilities> <Thread facilities> <Thread facilities>

	/**
	 * Richiede l'allineamento ebay dei record
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaEbay(ApplParmFull apFull, ArticoloCR CR) {
		// This method only checks the flag; it does not set it.
		if (isThreadAllineaArticoloEbay() == false) {
			new ThreadAllineaEbay(apFull, CR);
			
			
			return new ResParm(true, "Thread allinea ebay  avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	/**
	 * <br>Richeista di allineamento art Amz
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaAmz(ApplParmFull apFull, ArticoloCR CR) {
		// This only delegates to the AmzRootItem variant, so both entry points share the same
		// running check.
		return startThreadAllineaAmz2(apFull, CR);
	}
	
	/**
	 * <br>Richeista di allineamento AmzRootItem
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadAllineaAmz2(ApplParmFull apFull, ArticoloCR CR) {
		
		if (isThreadAllineaArticoloAmz() == false) {
			new ThreadAllineaAmz(apFull, CR);			
			
			return new ResParm(true, "Thread allinea amz avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	

	/**
	 * <br>Richiesta di crea sitemaps
	 * 
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadCreaSitemaps(ApplParmFull apFull, ArticoloCR CR) {
		if (isThreadCreateSitemaps() == false) {
			// The flag is raised before start(), so a call that arrives while the thread is
			// starting already sees it running and is refused.
			threadCreaSitemaps = true;
			ThreadCreaSitemaps t = new ThreadCreaSitemaps(apFull, CR);
			t.start();
			ResParm rp = new ResParm(true, "Thread crea sitemaps avviato");
			// The started thread is handed back to the caller under "thread" in the extra info, so
			// it can be monitored or waited on.
			rp.setExtraInfo("thread", t);
			return rp;
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	
	/**
	 * <br>Lancia il thread che crea i PostItem*Batch * SOLO * per gli articoli qui passati
	 * @param apFull
	 * @param CR
	 * @return
	 */
	public final ResParm startThreadPostItemOfferAmz(ApplParmFull apFull, ArticoloCR CR) {
		if (isThreadPostItemOfferAmz() == false) {
			
			new ThreadAmzPostItemsOffersBatch(apFull, CR);
			
			return new ResParm(true, "Thread post item offer batch avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	/**
	 * Ritorna true se l'esecuzione del thread di allineamento artItems a ebay è in esecuzione
	 * @return
	 */
	public static boolean isThreadAllineaArticoloEbay() {
		return Articolo.threadAllineaArticoloEbay;
	}

	/**
	 * Ritorna true se il thread di allineamento articoli a Amazon è in esecuzione
	 * @return
	 */
	public static boolean isThreadAllineaArticoloAmz() {
		return Articolo.threadAllineaArticoloAmz;
	}

	/**
	 * Ritorna true se il thread (unico) di craezione sitemaps è in esecuzione
	 * @return
	 */
	public static boolean isThreadCreateSitemaps() {
		return Articolo.threadCreaSitemaps;
	}
	
	/**
	 * Ritorna true se il thread di cancellazione articolo (varianti incluse) è in esecuzione
	 * @return
	 */
	public static boolean isThreadCancellazione() {
		return Articolo.threadCancellazione;
	}
	/**
	 * Ritorna true se il thread Icecat automatico è in esecuzione
	 * @return
	 */
	public static boolean isThreadIcecatAuto() {
		return Articolo.threadIcecatAuto;
	}

	@Override
	public String getCartItemDescriptionCC(String lang) {
		String space = " ";
		StringBuilder sb = new StringBuilder();
		// A variant shows the cart description of its variant, not its own name.
		if (getId_articoloVariante()>0){
			// quando un articolo è variante non ha senso la descrizione completa
			sb.append(getArticoloVariante().getCartItemDescription(lang));
		}else{
			sb.append(getCCNome(lang));
		}
		
		// A kit is appended as " + name" and the size code comes last, e.g. "Name + KitName XL".
		if (getId_articoloVarianteKit()>0){
			sb.append(space);
			sb.append("+");
			sb.append(space);
			sb.append(getArticoloVarianteKit().getCCNome(lang));
		}
		
		if (getId_articoloTaglia()>0){
			sb.append(space);
			sb.append(getArticoloTaglia().getTaglia().getCodice());
		}
		
		return sb.toString();
	}

	/**
	 * Manda una mail con i risultati della estrazione di
	 * amz di articoli
	 * 
	 * @param apFull
	 * @return
	 */
	public final ResParm sendAmzUpdateResultByEmail(ApplParmFull apFull, String title, Vectumerator<Articolo> vec, String msg) {
		ResParm rp = new ResParm(); 
		// success 	true
		// msg		eventuali messaggi di errore, merge msg di warning
		
		final String TDAP = "<td style='border:1px solid #ccc'>";
		final String TDAP_WARN = "<td style='border:1px solid #ccc;color:darkred'>";
		final String TDAP_bold = "<td style='font-weight: bold;border:1px solid #ccc'>";
		final String TDAP_CENTER = "<td style='text-align: center;border:1px solid #ccc'>";
		final String TDCH = "</td>";
		
		// ----- ----- ------ ----- ------ ----- ------ ----- ------ ----- 
		
		
		String fileName = apFull.getParm("DOCBASE").getTesto() + "admin/art/_mailMessage/amzUpdate.html";
		// The rows built below fill the "listaArticoli" placeholder of this template, which is
		// read from DOCBASE.
		MailMessage mm = new MailMessage(apFull, fileName);
		NumberFormat nf = apFull.getNf();
		Articolo row = new Articolo(apFull);
		ArticoloCR CR = new ArticoloCR();
		StringBuilder sb = new StringBuilder();
		String oggettoMessaggio;
		
		mm.setDate("data", DBAdapter.getToday());
		mm.setString("risultato", msg);
		
		oggettoMessaggio = title + " " + DBAdapter.getToday() + " " + DBAdapter.getNow();
		
		// This consumes the enumeration; once the mail is built, vec has no elements left for the
		// caller.
		while (vec.hasMoreElements()) {
			row = (Articolo) vec.nextElement();
			String notes = row.getBeanNotes();
		
			sb.append("<tr style='border:1px solid #ccc'>");
			
				// The code appears twice: as plain text, then as a link to the admin page.
				sb.append(TDAP);
					sb.append(row.getCodice());
					sb.append("<br>");
					sb.append("<a target='_blank' href='");
					sb.append(row.getCCLinkAdmin());
					sb.append("'>");
					sb.append(row.getCodice());
					sb.append("</a>");
				sb.append(TDCH);
				
				sb.append(TDAP_CENTER);
				if (row.getFlgAmazon()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				sb.append("<br>" + row.getLinkAmazon());
				sb.append(TDCH);

				
				sb.append(TDAP_CENTER);
				if (row.getFlgGoogle()==1){
					sb.append("V");
					if (!row.getGoogleFeedFileName().isEmpty()){
						sb.append(" ");
						sb.append(row.getGoogleFeedFileName());
					}
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(row.getCodiciAlternativiLink());
					sb.append(" ");
					sb.append(row.getCodiceEan());
				sb.append(TDCH);
				
				sb.append(TDAP);
					// The name is cut to at most 28 characters. Math.min keeps substring from
					// throwing on shorter names.
					sb.append(row.getTipo().getDescrizioneCompleta() + " - " + row.getNome().substring(0, Math.min(row.getNome().length(), 28)));
					sb.append("<br>-----------------------<br>");
					sb.append(row.getDescAmz());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getPrezzoPubblicoIva()));
					
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(row.getAmzPrezziDescInline());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getStreetPriceIva()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getRicaricoEffettivoDaCostoNetto()));
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getQuantita()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getQtaSuAmz())); // qtaSuAmz
				sb.append(TDCH);
				
				sb.append(TDAP); 
					sb.append(row.getEscludiWeb());
				sb.append(TDCH);
				
				if (row.getFlgAmzWarn()==1){ // notes in rosso
					sb.append(TDAP_WARN);
				}else{
					sb.append(TDAP);
				}
					sb.append(notes);
				sb.append(TDCH);
				
			sb.append("</tr>");
			sb.append("\n");
		} // end while
		sb.append("</table>");
		mm.setString("listaArticoli", sb.toString());
		String from = apFull.getParm("FROM").getTesto();
		MailProperties mp = new MailProperties();
		mp.setProperty("FROM", from);
		// The report goes to the FROM address itself, so sender and recipient are the same.
		mp.setProperty("TO", from);
		mp.setProperty("SUBJECT", oggettoMessaggio);
		System.out.println("sendArticoliCambiatiByEmail: from: " + from + " to " + from + " oggetto: " + oggettoMessaggio);

		rp = mm.sendMailMessage(mp, true);
		
		return rp;
	}

	

	/**
	 * Manda una mail con i risultati della estrazione di
	 * ebay di articoli
	 * 
	 * @param apFull
	 * @return
	 */
	public final ResParm sendEbayUpdateResultByEmail(ApplParmFull apFull, Vectumerator<Articolo> vec, String msg) {
		ResParm rp = new ResParm(); // success 	true
		// msg		eventuali messaggi di errore, merge msg di warning
		
		final String TDAP = "<td>";
		final String TDAP_bold = "<td style=\"font-weight: bold\">";
		final String TDAP_CENTER = "<td style=\"text-align: center\">";
		final String TDCH = "</td>";
		
		// ----- ----- ------ ----- ------ ----- ------ ----- ------ ----- 
		
		
		String fileName = apFull.getParm("DOCBASE").getTesto() + "admin/art/_mailMessage/ebayUpdate.html";
		MailMessage mm = new MailMessage(apFull, fileName);
		NumberFormat nf = apFull.getNf();
		Articolo row = new Articolo(apFull);
		ArticoloCR CR = new ArticoloCR();
		StringBuilder sb = new StringBuilder();
		String oggettoMessaggio;
		
		mm.setDate("data", DBAdapter.getToday());
		mm.setString("risultato", msg);
		
		oggettoMessaggio = "Ebay Update " + DBAdapter.getToday() + " " + DBAdapter.getNow();
		
		while (vec.hasMoreElements()) {
			row = (Articolo) vec.nextElement();
			// After the bean notes, this adds the eBay final price, the quantity on eBay and the
			// stock in brackets. For example, price 12.50, 2 on eBay and 5 in stock give "12.50
			// q.2(5)", formatted by the application number format.
			String notes = row.getBeanNotes() + "<br>"+ nf.format(row.getPrezzoArticoloEbayIva().getPrezzoFinale()) + " q." + nf.format(row.getQtaSuEbay()) + "(" + nf.format(row.getQuantita()) + ")"; 
					
			
			
			sb.append("<tr style=\"border:1px solid #ccc\">");
			
				sb.append(TDAP);
					sb.append(row.getCodice());
					sb.append("<br>");
					sb.append("<a target='_blank' href='");
					sb.append(row.getCCLinkAdmin());
					sb.append("'>");
					sb.append(row.getCodice());
					sb.append("</a>");
				sb.append(TDCH);
				

				sb.append(TDAP_CENTER);
				if (row.getFlgSubito()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				sb.append(TDAP_CENTER);
				if (row.getFlgEbay()==1){
					sb.append("V");
				}else{
					sb.append(" ");
				}
				
				if (!row.getEbayOfferId().isEmpty()){
					sb.append("<br>" + row.getEbayOfferId());
				}
				sb.append(TDCH);
				
				

				
				sb.append(TDAP_CENTER);
				if (row.getFlgGoogle()==1){
					sb.append("V");
					if (!row.getGoogleFeedFileName().isEmpty()){
						sb.append(" ");
						sb.append(row.getGoogleFeedFileName());
					}
				}else{
					sb.append(" ");
				}
				sb.append(TDCH);
				
				
				sb.append(TDAP);
					sb.append(row.getCodiciAlternativiLink());
					sb.append(" ");
					sb.append(row.getCodiceEan());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(row.getTipo().getDescrizioneCompleta() + " - " + row.getNome().substring(0, Math.min(row.getNome().length(), 28)));
					
				sb.append(TDCH);

								
				sb.append(TDAP);
					sb.append(nf.format(row.getPrezzoPubblicoIva()));					
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getPrezzoArticoloEbayIva().getPrezzoFinale()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getStreetPriceIva()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getRicaricoEffettivoDaCostoNetto()));
				sb.append(TDCH);
				
				sb.append(TDAP_bold);
					sb.append(nf.format(row.getQuantita()));
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(nf.format(row.getQtaSuEbay())); // qtaSuEbay
				sb.append(TDCH);
				
				sb.append(TDAP); 
					sb.append(row.getEscludiWeb());
				sb.append(TDCH);
				
				sb.append(TDAP);
					sb.append(notes);
				sb.append(TDCH);
				
			sb.append("</tr>");
			sb.append("\n");
		} // end while
		sb.append("</table>");
		mm.setString("listaArticoli", sb.toString());
		String from = apFull.getParm("FROM").getTesto();
		MailProperties mp = new MailProperties();
		mp.setProperty("FROM", from);
		mp.setProperty("TO", from);
		mp.setProperty("SUBJECT", oggettoMessaggio);
		System.out.println("sendArticoliCambiatiByEmail: from: " + from + " to " + from + " oggetto: " + oggettoMessaggio);

		rp = mm.sendMailMessage(mp, true);
		
		return rp;
	}

	

	
	

	
	// -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- -E- --- 
	// -Thread stuff - -Thread stuff - -Thread stuff - -Thread stuff - 
	

	
	/**
	 * <br>Aggiornamento articoli del fornitore specificato (filtrati per marche e tipi)
	 * non trovati: azzera le disponibilita' del fornitore e riaggiorna dispo e prezzo
	 * 
	 * @param apFull
	 * @param TAG_THREAD_MSG	tag dei messaggi di stato
	 * @param l_id_fornitore
	 * @param hsMarche
	 * @param hsTipi
	 * @return 	esito con il conteggio degli articoli aggiornati ed eventuali errori
	 */
	public static final ResParm updateArticoloNonTrovati(ApplParmFull apFull, String TAG_THREAD_MSG, long l_id_fornitore, HashSet<Long> hsMarche, HashSet<Long> hsTipi) {
		
		boolean debug = false;
		ResParm rp = new ResParm();
		
		
		StringBuilder err = new StringBuilder();
		int i = 0;
	
		int se1 = 10;
		int se2 = 100;
		
		int numRecordDaAggiornare = 0;
		int numRecordAggiornati = 0;
		
		StringBuilder codiciAggiornati = new StringBuilder("updateArticoloNonTrovati - Codici Aggiornati (debug)\n");
		
		// - - -  iniz. di cmq
		StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG, ": Aggiornamento articoli non trovati ......");
		// This needs a supplier id and at least one type. Both sets must be non-null. Otherwise no
		// article is touched.
		if (l_id_fornitore != 0 && hsTipi.size() != 0){
			
			apFull.getParm("CC_SOSPENDI_DOPO_N_GG_NO_IMPORT").getNumeroLong();
			
			// - - - - - - - -  (uno shot di) inzializzazioni Beans
			ArticoloCR CR = new ArticoloCR(apFull);
			Articolo bean = new Articolo(apFull);
			
			// Only articles of this supplier with flgModImportazione 0 are read.
			CR.setFlgModImportazione(0);
			CR.setId_fornitore(l_id_fornitore);
			
			StringBuilder sbMarche = new StringBuilder();
			StringBuilder sbTipi = new StringBuilder();
			
			// Brands become a comma list with the trailing comma dropped: {3, 7} gives "3,7", in
			// HashSet order. An empty set leaves brands unfiltered.
			if (hsMarche.size()>0){
				for (Long temp : hsMarche) {
					sbMarche.append(String.valueOf(temp));
					sbMarche.append(",");
				}
				CR.setId_marche(sbMarche.substring(0, sbMarche.length()-1));
			}
			
			
			
			Vectumerator<Articolo> vec = bean.findByCR(CR, 0, 0);
			/* allinea */
			
			int totRecords = vec.getTotNumberOfRecords();
			
			if (totRecords > 0) {
				rp.setStatus(true);
				
				
				while (vec.hasMoreElements()) {
					
					Articolo row = (Articolo) vec.nextElement();
					// Types are filtered here in memory, not in the query. Every article of the
					// supplier is read and counted in the progress, but only matching ones are
					// updated.
					if (hsTipi.contains(row.getId_tipo())){
						numRecordDaAggiornare++;
						
						ArticoloFornitore af = new ArticoloFornitore(apFull);
						af.findByFornitoreArticolo(l_id_fornitore, row.getId_articolo(), -1);
						if (af.getId_articoloFornitore()>0){
							// Availability is zeroed and saved only when there is some. In either
							// case dispo and price are then recomputed.
							if (af.getDispoTot() > 0){
								af.setDispCash(0);
								af.setDispSede(0);
								
								rp = af.save();
							}
							
							if (rp.getStatus()){
								rp = row.aggiornaDispoEPrezzoArticoloFornitore(row, 0, 0, false);
							
								
								if (rp.getStatus()==false){
									err.append(row.getCodice());
									err.append(" ");
									err.append(row.getNome());
									err.append("; ");
									err.append(rp.getMsg());
									err.append("\n");
								}else{
									numRecordAggiornati++;
									codiciAggiornati.append(row.getCodice());
									codiciAggiornati.append("\n");
								}
							}else{
								err.append(row.getCodice());
								err.append(" ");
								err.append(row.getNome());
								err.append("; ");
								err.append(rp.getMsg());
								err.append("\n");
							}
						}
					} // 1 altro record
					
					i++;
					// A dot is printed every 10 records and an "i/total" line every 100. Setting a
					// step to 0 turns that output off.
					if (se1 > 0) {
						if (i % se1 == 0) {
							System.out.print(".");
						}
					}
					
					if (se2 > 0) {
						if (i % se2 == 0) {
							System.out.println(i + "/" + vec.getTotNumberOfRecords());
						}
					}
					
					
					// ---------------->
					StatusMsg.updateMsgByTag(apFull, TAG_THREAD_MSG,": Aggiornamento articoli non trovati: " + i + "/" + vec.getTotNumberOfRecords() + "  -  da aggiornare/aggiornati: " + numRecordDaAggiornare + "/" + numRecordAggiornati);

				}  // - - - end while ---
			}
			
		}else{
			// niente da fare -> OK;
			rp.setStatus(true);
			rp.setMsg("Attenzione. Mancano dati di fornitore o tipi" );
		}
		
		// -------------   end di cmq  ------------->
		
		rp.setMsg(" da aggiornare/aggiornati: " + numRecordDaAggiornare + "/" + numRecordAggiornati);
		
		// A single failure marks the whole run as failed. The message keeps the counts, followed
		// by one line per failed article.
		if (err.length() > 0) {
			rp.setStatus(false);
			rp.appendMsg("\n" + err.toString());
		} else {
			rp.setStatus(true);
		}
		
		// With debug off, the list of codes is still built but is replaced by a notice.
		if (debug){
			rp.appendMsg("\n");
			rp.appendMsg(codiciAggiornati.toString());
		}else{
			rp.appendMsg("\n" + " Per motivi di performance il dettaglio codici aggiornati è disabilitato in questa modalità.");
		}
		
		return rp;
	}


	/**
	 * Smallest price that still covers the net cost after eBay takes its fixed fee and percentage:
	 * (cost + 0.50) / (1 - perc). With cost 100 and the default 6.5%, 100.50 / 0.935 = 107.4866 at
	 * four decimals.
	 */
	public double getPrezzoMinimoEbay() {
		double tariffaFissa = 0.50;
		double percEbay = 0.065; // 6.5%
		// A positive commission on the article type replaces the 6.5% default. The type holds it
		// as a percentage, so it is divided by 100 to get a fraction.
		if (getTipo().getEbayCommissione()>0){
			percEbay = getTipo().getEbayCommissione()/100;
		}
		
		DoubleOperator dop = new DoubleOperator(getCostoNetto()); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(tariffaFissa);
		DoubleOperator perc = new DoubleOperator(1f);
		perc.subtract(percEbay);
		
		dop.divide(perc);
		
		return dop.getResult();	
	}
	
	public long getQtaMaxAcquistoWww() {
		return qtaMaxAcquistoWww;
	}


	public void setQtaMaxAcquistoWww(long qtaMaxAcquistoWww) {
		this.qtaMaxAcquistoWww = qtaMaxAcquistoWww;
	}

	/**
	 * <br>Commissione ebay (percentuale del tipo) sul prezzo ebay piu' 10,
	 * piu' la tariffa fissa del tipo pagamento ebay
	 * 
	 * @return
	 */
	public double getTariffaEbay() {
		
		// Example: with price 90 and a type commission of 8, (90 + 10) * 8 / 100 = 8.00. The fixed
		// fee of the eBay payment type is then added, and the result is rounded half-down to
		// cents.
		DoubleOperator dop = new DoubleOperator(getPrezzoArticoloEbayIva().getPrezzoFinale()); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(10);
		dop.multiply(getTipo().getEbayCommissione());
		dop.divide(100);
		
		TipoPagamento tpEbay = TipoPagamento.getTipoPagamentoEbay(getApFull());
		dop.add(tpEbay.getWwwTariffaFissa());
		dop.setScale(2, BigDecimal.ROUND_HALF_DOWN); // base euro
		return dop.getResult();	
		
	}

	
	/**
	 * Fee on the public price plus the delivery cost for "I", at 3.4% plus 0.35. Example: (100 +
	 * 10) * 3.4 / 100 = 3.74, plus 0.35 gives 4.09, rounded half-down to two decimals.
	 */
	public double getTariffaPaypal() {
		double percPaypal = 3.4;
		
		
		DoubleOperator dop = new DoubleOperator(getPrezzoPubblico(null)); 
		dop.setScale(4, BigDecimal.ROUND_HALF_DOWN);
		
		dop.add(getDeliveryCost("I"));
		dop.multiply(percPaypal);
		dop.divide(100);
		dop.add(0.35);
		dop.setScale(2, BigDecimal.ROUND_HALF_DOWN); // base euro
		return dop.getResult();	
	}

	public double getPrezzoMinimoPaypalEbayIva(){
		return conIva(getPrezzoMinimoPaypalEbay(), getIva().getAliquota());
	}

	

	
	/**
	 * Cerca articoli per codice produttore, senza filtro sulla marca
	 * 
	 * @param l_codiceProduttore
	 */
	public void findByCodiceProduttore(String l_codiceProduttore) {
		findByCodiceProduttoreMarca(l_codiceProduttore, 0);
	}

	


	public long getId_articoloTagliaKit() {
		return id_articoloTagliaKit;
	}

	


	public void setId_articoloTagliaKit(long id_articoloTagliaKit) {
		this.id_articoloTagliaKit = id_articoloTagliaKit;
	}

}
