/*
 * Applies one set of changes to every article that an ArticoloCR search matches, in a single
 * background thread. The caller fills the *BA fields through the setters and then calls a start
 * method. The inner thread reads those fields through the outer getters while it loops, so a
 * change made during a run affects the rows that follow. For each article it edits fields, saves,
 * adjusts the base price-list offer, optionally publishes to or deletes from eBay and Amazon,
 * rebuilds previews, and adds an HTML table row to a report that is stored in the WwwAutomator
 * when one is given. A static flag allows one run per JVM.
 */
package it.quamezo.cc;

import it.quamezo.anag.ListinoArticolo;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.Tipo;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.ScaleImage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.File;
import java.sql.Date;

public class ArticoloBulkUpdate {
  /**
   * Key under which StatusMsg shows the progress, also used as the prefix of the debug lines. The
   * message is deleted at the end of the run.
   */
  private final String TAG_THREAD_MSG = "BULK UPDATE ";

	private ApplParmFull apFull;
	
	/**
	 * Compared with flgTagActBA: 2 clears the tags, 0 builds them from an empty string, and any
	 * other value (1 included) appends to the existing tags.
	 */
	public final long FLG_TAG_SOSTITUISCI = 0l;
	public final long FLG_TAG_AGGIUNGI = 1l;
	public final long FLG_TAG_RIMUOVI = 2l;  
	

	/**
	 * Apply rules used by run: ids change the article only when > 0, while flags and quantities
	 * change it when >= 0. Long fields default to 0, so every field tested with >= 0 writes 0
	 * unless the caller sets it negative.
	 */
	private long id_tipoBA;
	private double ricaricoBA;		
	private long qtaMaxAcquistoWwwBA;		

	private long id_listinoEbayBA;
	private long qtaEbayBA;
	private long flgEbayBA;
	private long id_listinoAmazonBA;
	private long qtaAmazonBA;
	private long flgAmazonBA;
	/**
	 * Starts at -1 so the Google flag is left untouched by default, unlike the 0-defaulted flags.
	 */
	private long flgGoogleBA=-1l;
	
	private String icecatLang;
	private long flgEscludiWebArtBA;
	
	/**
	 * Comma-separated sizes passed to creaPreviewH with 8; a blank value skips this preview pass.
	 */
	private String previewSizes="66,350";
	/**
	 * These -1 defaults mean "leave unchanged", because run applies them only when >= 0 (or > 0
	 * for the discount).
	 */
	private long flgPreventivoWwwArtBA=-1l;
	private long percCostoSpedizioneBA=-1l;
	private long percScontoOffertaBA=-1l;
	/**
	 * Compared with today in run: an earlier date clears the offer, today or later (with a
	 * positive discount) sets it.
	 */
	private Date dataScadenzaOffertaBA;
	private long flgCaricaAmazon;
	private String tagBA;
	
	private long flgRicaricaImmagini;
	private long id_vetrinaBA;
	private long flgTagActBA;
	/**
	 * Second preview pass, passed to creaPreviewH with 1 instead of 8.
	 */
	private String previewSizes1="50,150,200";
	private long id_statoUsatoBA;
	
	private long flgTrovaprezziBA;
	private long flgIdealoBA;
	private Tipo tipoBA;
	private double prezzoPubblicoDaBA;
	private double ricaricoOltreBA;	
	private long flgCaricaEbay;
	
	/**
	 * Static form maps any flag value through Articolo.getGoogle; the instance form below uses
	 * this object's flgGoogleBA.
	 */
	public final static String getGoogleBA(long l_flgGoogleBA){
		return Articolo.getGoogle(l_flgGoogleBA);
	}
	public final String getGoogleBA(){
		return Articolo.getGoogle(getFlgGoogleBA());
	}	
	
	/**
	 * Inner class, so run reads the outer configuration and the static lock. Each constructor
	 * starts the thread only if acquisisciThread claims the lock; otherwise the object is built
	 * but never runs.
	 */
	class ThreadBulkUpdate extends Thread {
		private ApplParmFull apFull;
		private boolean sendEmail;
		private ArticoloCR CR;
		private WwwAutomator wwwAutomator;
				
		
		public ThreadBulkUpdate (ApplParmFull apFull, ArticoloCR CR, boolean sendEmail){
			this.apFull = apFull;
			this.sendEmail = sendEmail;
			this.CR = CR;
			this.wwwAutomator = null;
			if (acquisisciThread()) {
				start();
			}
		}
		
		/**
		 * Automator variant: email is off, and the report goes to
		 * wwwAutomator.setUltimaEsecuzione.
		 */
		public ThreadBulkUpdate (ApplParmFull apFull, ArticoloCR CR, WwwAutomator wwwAutomator){
			this.apFull = apFull;
			this.sendEmail = false;
			this.CR = CR;
			this.wwwAutomator = wwwAutomator;
			if (acquisisciThread()) {
				start();
			}
		}

		public void run() {
			try {
			boolean debug = true;
			Timer timer=new Timer(); timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			// rp starts as success and is replaced by the result of the last eBay delete or Amazon
			// call, so the final message carries that call's text after the duration.
			ResParm rp = new ResParm(true);
			StringBuffer str = new StringBuffer();
			int i=0;
			StringBuilder sb = new StringBuilder();
			// With 10 and 100: one dot on stdout every 10 rows, and "i / total" every 100 rows.
			int se1=10; //stampo in log ogni tot...
			int se2=100; //vado a capo con ...
			// Only the value 1 reloads the images; any other value keeps the existing ones.
			boolean sovrascriviImmagini = getFlgRicaricaImmagini()==1; 
			Articolo bean = new Articolo(apFull);

			sb.append("<style>\n" +
					"table, th, td {\n" + 
					"  border: 1px solid black;\n" + 
					"  border-collapse: collapse;\n" + 
					"  padding: 2px;\n" + 
					"}\n" + 
					"</style>");

			sb.append("<table>");

			sb.append("<tr>");
			// Header row: each |-separated token of the empty bean's mail description becomes one
			// th cell.
			StringTokenizer st = new StringTokenizer (bean.getDescrizionePerMail(true),"|");
			while (st.hasMoreTokens()){
				sb.append("<th>");			
				String token = st.nextToken();
				sb.append(token);
				sb.append("</th>");
			}
			sb.append("</tr>");

			// The thread's own apFull builds the articles, while status messages use the outer
			// getApFull(); both must be set.
			Vectumerator<Articolo> vec = bean.findByCR(CR, 0, 0);
			DBAdapter.printDebug(debug, "Tot Record: " + vec.getTotNumberOfRecords());
			while (vec.hasMoreElements()) {
				Articolo row = vec.nextElement();
				// i is zero-based, so the first message reads "Aggiornamento 0 su N".
				String temp = "Aggiornamento " + i + " su " + vec.getTotNumberOfRecords() + " " + row.getCodice() + " " + row.getNome();
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, temp);
				DBAdapter.printDebug(debug, TAG_THREAD_MSG + temp);
				// The type change is written at once with superSave, before the other edits and
				// the full save below.
				if (getId_tipoBA() > 0l) {
					row.setId_tipo(getId_tipoBA());				
					row.superSave();
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " tipo save ok");
				}

				// Icecat runs only for brands with flgIcecatAuto 1 and a non-blank language list.
				// Images are requested on the first language only: with "it,en" and the reload
				// flag set, "it" loads images and "en" does not.
				if (row.getMarca().getFlgIcecatAuto() == 1 && !getIcecatLang().isEmpty()) {
					boolean caricaImmagini = sovrascriviImmagini; 
					st = new StringTokenizer(getIcecatLang(),",");
					while (st.hasMoreTokens()){
						String lang = st.nextToken();
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, temp  + " chiamata icecat " + lang + " .....");
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " chiamo icecat " + lang + "...");
						row.caricaIcecat(lang, caricaImmagini,1);
						caricaImmagini=false;
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " chiamo icecat " + lang + " ok");
					}
				}

				// Markup choice, with ricarico 20, soglia 100, oltre 15: a public price of 80 gets
				// 20, a price of 150 gets 15. With oltre 0, 150 gets 20, and with soglia 0 every
				// row gets 20. A markup of 0 or less skips this block and the price recompute
				// after the save.
				if (getRicaricoBA() > 0d) {			
					if (getPrezzoPubblicoDaBA() == 0) {
						row.setPercRicarico(getRicaricoBA());
					} else {
						if (row.getPrezzoPubblico() < getPrezzoPubblicoDaBA()) {
							row.setPercRicarico(getRicaricoBA());						
						} else {
							if (getRicaricoOltreBA()>0d) {
								row.setPercRicarico(getRicaricoOltreBA());								
							} else {
								row.setPercRicarico(getRicaricoBA());
							}
						}
					}
					
					// Net cost is copied into the new cost, which aggiornaPrezzoNettoConCostoNuovo
					// uses after the save.
					row.setCostoNuovo(row.getCostoNetto());
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " ricarico ok");
				}
				// Runs on every row, whatever the settings.
				row.setPrezzoIvatoBarrato(row.getStreetPriceIva());
				if (getFlgEbayBA() >= 0) {
					row.setFlgEbay(getFlgEbayBA());				
				}
				if (getId_listinoEbayBA() > 0l) {
					row.setId_listinoEbay(getId_listinoEbayBA());
				}
				if (getQtaEbayBA() >= 0l) {
					row.setQtaEbay(getQtaEbayBA());					
				}
				if (getFlgAmazonBA() >= 0) {
					row.setFlgAmazon(getFlgAmazonBA());				
				}
				if (getId_listinoAmazonBA() > 0l) {
					row.setId_listinoAmazon(getId_listinoAmazonBA());
				}
				if (getQtaAmazonBA() >= 0l) {
					row.setQtaAmz(getQtaAmazonBA());					
				}
				if (getQtaMaxAcquistoWwwBA() >= 0l) {
					row.setQtaMaxAcquistoWww(getQtaMaxAcquistoWwwBA());					
				}

				if (getFlgGoogleBA() >= 0l) {
					row.setFlgGoogle(getFlgGoogleBA());
				}
				if (getFlgTrovaprezziBA() >= 0l) {
					row.setFlgTrovaprezzi(getFlgTrovaprezziBA());
				}
				if (getFlgIdealoBA() >= 0l) {
					row.setFlgIdealo(getFlgIdealoBA());
				}

				// The threshold here is -1, so 0 and -1 are both written; only values below -1
				// leave the article as it is.
				if (getFlgEscludiWebArtBA() >= -1l) {
					row.setFlgEscludiWebArt(getFlgEscludiWebArtBA());
				}
				if (getFlgPreventivoWwwArtBA() >= 0l) {
					row.setFlgPreventivoWwwArt(getFlgPreventivoWwwArtBA());
				}
				if (getPercCostoSpedizioneBA() >= 0l) {
					row.setPercCostoSpedizione(getPercCostoSpedizioneBA());
				}
				// -1 clears to 0, a positive id sets the value, and 0 leaves it unchanged.
				if (getId_vetrinaBA() == -1l) { //resetto la vetrina
					row.setId_vetrina(0l);
				} else {
					if (getId_vetrinaBA() > 0l) {
						row.setId_vetrina(getId_vetrinaBA());
					}	
				}
				// -1 clears the id but leaves flgUsato as it is; id 1 sets flgUsato 0, and any
				// other positive id sets 2.
				if (getId_statoUsatoBA() == -1l) { //resetto lo stato usato
					row.setId_statoUsato(0l);
				} else {
					if (getId_statoUsatoBA() > 0l) {
						row.setId_statoUsato(getId_statoUsatoBA());
						if (getId_statoUsatoBA() == 1l) { //nuovo
							row.setFlgUsato(0l);
						} else {
							row.setFlgUsato(2l);
						}						
					}	
				}
				DBAdapter.printDebug(debug, TAG_THREAD_MSG + " inizio tag..");
				// A blank tagBA leaves tags alone unless the action is remove. Trace: existing
				// "a,b" plus "c" appended gives "a,b,c,"; with replace, "" becomes "," and then
				// ",c,".
				if (getFlgTagActBA() == FLG_TAG_RIMUOVI) {
					row.setTagArticolo("");
				} else {
					if (!getTagBA().isEmpty()) {
						String l_tag="";
						if (getFlgTagActBA() == FLG_TAG_SOSTITUISCI) {
						} else {
							l_tag = row.getTagArticolo();
						}

						if (!l_tag.endsWith(",")) l_tag += ",";
						l_tag += getTagBA() + ",";
						row.setTagArticolo(l_tag);
					}					
				}

				DBAdapter.printDebug(debug, TAG_THREAD_MSG + " tag finito... ora salvo...");
				// Persists every edit above. The price recompute follows it, and only when a
				// markup was applied.
				row.save();
				DBAdapter.printDebug(debug, TAG_THREAD_MSG + " salvataggio ok");

				if (getRicaricoBA() > 0d) {
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " aggiornamento prezzo con costo nuovo....");
					row.aggiornaPrezzoNettoConCostoNuovo();
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " aggiornamento prezzo con costo nuovo OK");
				}

				// Clears the base price-list offer when getDateDiff(today, expiry) is negative.
				if (DBAdapter.getDateDiff(DBAdapter.getToday(), getDataScadenzaOffertaBA()) < 0l) {					
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " cancello offerta....");
					ListinoArticolo la = row.getListinoArticoloBase();
					la.setDataScadenzaOffertaLA(null);
					la.setPercScontoOffertaLA(0);
					la.setPrezzoOffertaLA(0);
					la.save();;
				}

				// Sets a new expiry and discount only with a non-null date not before today and a
				// discount above 0; the offer price is not touched here.
				if (getDataScadenzaOffertaBA() != null && DBAdapter.getDateDiff(DBAdapter.getToday(), getDataScadenzaOffertaBA()) >= 0l && getPercScontoOffertaBA() > 0l) {
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " inserisco offerta....");
					ListinoArticolo la = row.getListinoArticoloBase();
					la.setDataScadenzaOffertaLA(getDataScadenzaOffertaBA());
					la.setPercScontoOffertaLA(getPercScontoOffertaBA());
					la.save();;
				}

				// Marketplaces are skipped on localhost. For each, 1 publishes and 9 deletes, and
				// only for articles whose own flag is 1; eBay deletes also need the item to be
				// published already.
				if (!bean.isLocalhost()) {
					if (getFlgCaricaEbay() == 1l && row.getFlgEbay()==1l) {
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " ebay publish full....");
						row.ebayPublishFull();
					} 
					if (getFlgCaricaEbay() == 9l && row.getFlgEbay()==1l && row.isEbayPubblicato()) {
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " ebay delete inventory item....");
						rp = row.ebayDeleteInventoryItem();
					}
					if (getFlgCaricaAmazon() == 1l && row.getFlgAmazon()==1l) {
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " amazon publish full.... ");
						row.setFlgPriceTypeAmz(1l); //aggiorno anche il prezzo
						rp = row.amzUpdateOfferAuto();
					}
					if (getFlgCaricaAmazon() == 9l && row.getFlgAmazon()==1l) {
						DBAdapter.printDebug(debug, TAG_THREAD_MSG + " amazon delete inventory item....");
						rp = row.amzDeleteItem();
					}					
				} else DBAdapter.printDebug(true, "Bulk Update: ebay non aggiornabile se localhost");

				if (!getPreviewSizes().isEmpty()) {
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " creo preview....");
					row.creaPreviewH(getPreviewSizes(), 8, TAG_THREAD_MSG, temp);
				}
				if (!getPreviewSizes1().isEmpty()) {
					DBAdapter.printDebug(debug, TAG_THREAD_MSG + " creo preview 1....");
					row.creaPreviewH(getPreviewSizes1(), 1, TAG_THREAD_MSG, temp);
				}

				// One td per |-separated token, in the same format as the header.
				sb.append("<tr>");
				st = new StringTokenizer(row.getDescrizionePerMail(false),"|");
				while (st.hasMoreTokens()){
					sb.append("<td>");
					String token = st.nextToken();
					sb.append(token);
					sb.append("</td>");
				}
				sb.append("</tr>");

				DBAdapter.printDebug(debug, TAG_THREAD_MSG + " FINE CICLO.... RIPARTO... " + i + "\n");
				i++;
				if (se1 > 0 && i % se1 == 0) System.out.print(".");
				if (se2 > 0 && i % se2 == 0) System.out.println(i + " / " + vec.getTotNumberOfRecords());
			}

			sb.append("</table>");
			timer.stop();
			rp.setMsg("BULK UPDATE concluso. DURATA: " + timer.getDurataHourMin() + "\n" + rp.getMsg());
			if (wwwAutomator != null) {
				// With zero rows the count is plain; otherwise it is bold dark red. The timestamp,
				// duration and report table follow.
				if (i == 0) {
					wwwAutomator.setUltimaEsecuzione(DBAdapter.getTimestamp().toString() + "<br/>" + "BULK UPDATE concluso. DURATA: " + timer.getDurataHourMin() + "<br/>record processati: " + i + "<br/>" + sb.toString());
				} else {
					wwwAutomator.setUltimaEsecuzione(DBAdapter.getTimestamp().toString() + "<br/>" + "BULK UPDATE concluso. DURATA: " + timer.getDurataHourMin() + "<br/>" + "<b style='color:darkred'>record processati: " + i + "</b><br/>" + sb.toString());					
				}
				wwwAutomator.save();
			}

			if (sendEmail) {

			}
			// The final message stays 1 s for automator runs and 10 s otherwise, then is deleted.
			// An interrupted sleep is ignored.
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, rp.getMsg());
			try {
				if (wwwAutomator != null) sleep(1000);
				else sleep(10000);
			} catch (Exception e){}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			// The lock is released only after the message is deleted; the finally block also
			// releases it if any row throws.
			threadBulkUpdate = false;
			DBAdapter.printDebug(debug, rp.getMsg());
			} finally {
				threadBulkUpdate = false;
			}
		}
	}

	/**
	 * The no-argument constructor leaves apFull unset, and it must be set before a run because
	 * status messages use it.
	 */
	public ArticoloBulkUpdate(ApplParmFull apFull){
		this.apFull=apFull;		
	}

	public ArticoloBulkUpdate(){
		
	}

	

	public ApplParmFull getApFull() {
		return this.apFull;
	}
	
	public void setApFull(ApplParmFull apFull) {
		this.apFull = apFull;
	}

	public long getId_tipoBA() {
		return id_tipoBA;
	}

	public void setId_tipoBA(long id_tipoBA) {
		this.id_tipoBA = id_tipoBA;
	}

	public double getRicaricoBA() {
		return ricaricoBA;
	}
	
	public void setRicaricoBA(double ricaricoBA) {
		this.ricaricoBA = ricaricoBA;
	}

	public long getId_listinoEbayBA() {
		return id_listinoEbayBA;
	}

	public void setId_listinoEbayBA(long id_listinoEbayBA) {
		this.id_listinoEbayBA = id_listinoEbayBA;
	}

	public long getQtaMaxAcquistoWwwBA() {
		return qtaMaxAcquistoWwwBA;
	}

	public void setQtaMaxAcquistoWwwBA(long qtaMaxAcquistoWwwBA) {
		this.qtaMaxAcquistoWwwBA = qtaMaxAcquistoWwwBA;
	}

	public long getQtaEbayBA() {
		return qtaEbayBA;
	}

	public void setQtaEbayBA(long qtaEbayBA) {
		this.qtaEbayBA = qtaEbayBA;
	}

	public long getFlgEbayBA() {
		return flgEbayBA;
	}

	public void setFlgEbayBA(long flgEbayBA) {
		this.flgEbayBA = flgEbayBA;
	}

	public long getFlgGoogleBA() {
		return flgGoogleBA;
	}
	
	public void setFlgGoogleBA(long flgGoogleBA) {
		this.flgGoogleBA = flgGoogleBA;
	}
	
	

	public String getIcecatLang() {
		// Null becomes "" and the value is trimmed, so run's isEmpty test needs no null check.
		return icecatLang==null?"":icecatLang.trim();
	}
	public void setIcecatLang(String icecatLang) {
		this.icecatLang = icecatLang;
	}

	public long getFlgEscludiWebArtBA() {
		return flgEscludiWebArtBA;
	}
	public void setFlgEscludiWebArtBA(long flgEscludiWebArtBA) {
		this.flgEscludiWebArtBA = flgEscludiWebArtBA;
	}

	/**
	 * isThreadAttivo is only a quick check; the atomic claim is acquisisciThread inside the thread
	 * constructor.
	 */
	public final ResParm starBulkUpdate(ApplParmFull apFull, ArticoloCR CR, boolean sendEmail) {
		boolean test=false;
		if (!isThreadAttivo()) {			
			ThreadBulkUpdate t = new ThreadBulkUpdate(apFull, CR, sendEmail);
			return new ResParm(true,"Thread BULK UPDATE avviato");
		} else {
			return new ResParm(false,"ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	public final ResParm starBulkUpdate(ApplParmFull apFull, ArticoloCR CR, WwwAutomator wwwAutomator) {
		boolean test=false;
		if (!isThreadAttivo()) {			
			ThreadBulkUpdate t = new ThreadBulkUpdate(apFull, CR, wwwAutomator);
			return new ResParm(true,"Thread BULK UPDATE AUTOMATOR avviato");
		} else {
			return new ResParm(false,"ATTENZIONE!! Thread in esecuzione!!!");
		}
	}
	/**
	 * Same path as the automator overload above; only the reply text differs.
	 */
	public final ResParm starBulkUpdateAutomator(ApplParmFull apFull, ArticoloCR CR, WwwAutomator wwwAutomator) {
		boolean test=false;
		if (!isThreadAttivo()) {			
			ThreadBulkUpdate t = new ThreadBulkUpdate(apFull, CR, wwwAutomator);
			return new ResParm(true,"Thread BULK UPDATE avviato");
		} else {
			return new ResParm(false,"ATTENZIONE!! Thread in esecuzione!!!");
		}
	}

	/**
	 * Static, so there is one run per JVM across all instances. Volatile lets isThreadAttivo read
	 * it without locking, and synchronized makes test-and-set atomic.
	 */
	private static volatile boolean threadBulkUpdate = false;
	private static synchronized boolean acquisisciThread() {
		if (threadBulkUpdate) return false;
		threadBulkUpdate = true;
		return true;
	}
	public static boolean isThreadAttivo() {
		return threadBulkUpdate;
	}

	public long getFlgCaricaEbay() {
		return flgCaricaEbay;
	}
	public void setFlgCaricaEbay(long flgCaricaEbay) {
		this.flgCaricaEbay = flgCaricaEbay;
	}

	public String getPreviewSizes() {
		return previewSizes==null?"":previewSizes.trim();
	}

	public void setPreviewSizes(String previewSizes) {
		this.previewSizes = previewSizes;
	}

	public String getPreviewSizes1() {
		return previewSizes1 == null ? "" : previewSizes1.trim();
	}

	public void setPreviewSizes1(String previewSizes1) {
		this.previewSizes1 = previewSizes1;
	}
	
	/**
	 * For each comma-separated size and each photo index from 1 to fotoFinale, scales the image
	 * file if it exists and skips missing ones. A non-numeric token throws NumberFormatException.
	 */
	protected void creaPreviewXX(Articolo row, String sizes, int fotoFinale, String statusMsg) {
		if (!sizes.isEmpty()) {
			String targetDir = row.getDocBase() + row.getPathImg();
			StringTokenizer st = new StringTokenizer(sizes, ",");
			while (st.hasMoreTokens()) {
				int size = Integer.parseInt(st.nextToken());
				for (int j=1; j<=fotoFinale; j++) {
					String currentImageName = targetDir + row.getImgFileName(j);
					File f = new File (currentImageName);
					if (f.exists()) {
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, statusMsg + " crea preview foto " + j + " size " + size + " .....");							
						ScaleImage si = new ScaleImage(currentImageName, size + "/" + row.getDescrizioneUrl() + "+", 0l, size, 0, false, false);
						si.scaleIt();
					}
				}
			}			
		}
	}
	
	public long getFlgRicaricaImmagini() {
		return flgRicaricaImmagini;
	}
	public void setFlgRicaricaImmagini(long flgRicaricaImmagini) {
		this.flgRicaricaImmagini = flgRicaricaImmagini;
	}
	public long getFlgPreventivoWwwArtBA() {
		return flgPreventivoWwwArtBA;
	}
	public void setFlgPreventivoWwwArtBA(long flgPreventivoWwwArtBA) {
		this.flgPreventivoWwwArtBA = flgPreventivoWwwArtBA;
	}
	public long getPercCostoSpedizioneBA() {
		return percCostoSpedizioneBA;
	}
	public void setPercCostoSpedizioneBA(long percCostoSpedizioneBA) {
		this.percCostoSpedizioneBA = percCostoSpedizioneBA;
	}
	public long getPercScontoOffertaBA() {
		return percScontoOffertaBA;
	}
	public void setPercScontoOffertaBA(long percScontoOffertaBA) {
		this.percScontoOffertaBA = percScontoOffertaBA;
	}
	public Date getDataScadenzaOffertaBA() {
		return dataScadenzaOffertaBA;
	}
	public void setDataScadenzaOffertaBA(Date dataScadenzaOffertaBA) {
		this.dataScadenzaOffertaBA = dataScadenzaOffertaBA;
	}
	public long getId_vetrinaBA() {
		return id_vetrinaBA;
	}
	public void setId_vetrinaBA(long id_vetrinaBA) {
		this.id_vetrinaBA = id_vetrinaBA;
	}
	public String getTagBA() {
		return tagBA==null?"":tagBA.trim();
	}
	public void setTagBA(String tagBA) {
		this.tagBA = tagBA;
	}
	public long getFlgTagActBA() {
		return flgTagActBA;
	}
	public void setFlgTagActBA(long flgTagModBA) {
		this.flgTagActBA = flgTagModBA;
	}
	
	public long getId_statoUsatoBA() {
		return id_statoUsatoBA;
	}
	public void setId_statoUsatoBA(long id_statoUsato) {
		this.id_statoUsatoBA = id_statoUsato;
	}
	public long getFlgTrovaprezziBA() {
		return flgTrovaprezziBA;
	}
	public void setFlgTrovaprezziBA(long flgTrovaprezziBA) {
		this.flgTrovaprezziBA = flgTrovaprezziBA;
	}
	public long getFlgIdealoBA() {
		return flgIdealoBA;
	}
	public void setFlgIdealoBA(long flgIdealoBA) {
		this.flgIdealoBA = flgIdealoBA;
	}
	/**
	 * Loaded by id on the first call and cached; later id changes do not reload it unless
	 * setTipoBA(null) is called first.
	 */
	public Tipo getTipoBA() {
		if (tipoBA == null) {
			tipoBA = new Tipo(getApFull());
			tipoBA.findByPrimaryKey(getId_tipoBA());
		}
		return tipoBA==null?new Tipo():tipoBA;
	}
	public void setTipoBA(Tipo tipoBA) {
		this.tipoBA = tipoBA;
	}
	public double getPrezzoPubblicoDaBA() {
		return prezzoPubblicoDaBA;
	}
	public void setPrezzoPubblicoDaBA(double prezzoPubblicoDa) {
		this.prezzoPubblicoDaBA = prezzoPubblicoDa;
	}
	public double getRicaricoOltreBA() {
		return ricaricoOltreBA;
	}
	public void setRicaricoOltreBA(double ricaricoOltre) {
		this.ricaricoOltreBA = ricaricoOltre;
	}
	public long getId_listinoAmazonBA() {
		return id_listinoAmazonBA;
	}
	public void setId_listinoAmazonBA(long id_listinoAmazonBA) {
		this.id_listinoAmazonBA = id_listinoAmazonBA;
	}
	public long getQtaAmazonBA() {
		return qtaAmazonBA;
	}
	public void setQtaAmazonBA(long qtaAmzBA) {
		this.qtaAmazonBA = qtaAmzBA;
	}
	public long getFlgAmazonBA() {
		return flgAmazonBA;
	}
	public void setFlgAmazonBA(long flgAmzBA) {
		this.flgAmazonBA = flgAmzBA;
	}
	public long getFlgCaricaAmazon() {
		return flgCaricaAmazon;
	}
	public void setFlgCaricaAmazon(long flgCaricaAmazon) {
		this.flgCaricaAmazon = flgCaricaAmazon;
	}
}
