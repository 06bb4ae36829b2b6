package it.quamezo.art;
import it.quamezo.api.amz.AmzResult;
import it.quamezo.api.amz.AmzSellerApi;
import it.quamezo.cart.CartItemIterface;
import it.quamezo.cc.Attivita;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.mail.MailProperties;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;
import it.quamezo.www.Sitemap;
import it.quamezo.www.SitemapCR;
import java.io.Serializable;

/**
 * The four volatile flags mark which background job is running. The threads set them when starting
 * and clear them at the end, so the value is visible across threads.
 */
public class Articolo extends _ArtAdapter implements Serializable, CartItemIterface, AddImgInterface, ArticoloInterface {

	public static volatile boolean threadCreaSitemaps = false;
	public static volatile boolean threadUpdateOfferAmz = false;
	public static volatile boolean threadPostItemOfferAmz = false;
	public static volatile boolean threadIcecatAuto = false;

	/** flgPriceTypeAmz. per AMazon */
	private long flgPriceTypeAmz;

	/**
	 * Downloads ICECAT data for articles flagged for it, builds previews, and mails an HTML table
	 * of the articles that ended ready for web.
	 */
	class ThreadIcecatAuto extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "ICECAT AUTO ";

		public ThreadIcecatAuto(ApplParmFull apFull, ArticoloCR CR) {
			this.apFull = apFull;
			this.CR = CR;
			// The thread starts itself, and only when no ICECAT run is flagged. Otherwise the
			// object is built but never started, and nothing reports that.
			if (!isThreadIcecatAuto()) {
				threadIcecatAuto = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			StringBuilder sb = new StringBuilder();
			ResParm rp = new ResParm(true);
			StringTokenizer st;
			Articolo articolo = new Articolo(apFull);
			// intestazione
			sb.append("<table><tr><th>");
			sb.append("<style>\n").append("table, th, td {\n").append("  border: 1px solid black;\n")
					.append("  border-collapse: collapse;\n").append("  padding: 2px;\n").append("}\n")
					.append("</style>");
			sb.append("<table>");
			sb.append("<tr>");
			// Header cells come from the pipe-separated getDescrizionePerMail(true). Each row uses
			// getDescrizionePerMail(false), which must yield the same number of fields for the
			// columns to line up.
			st = new StringTokenizer(articolo.getDescrizionePerMail(true), "|");
			while (st.hasMoreTokens()) {
				sb.append("<th>");
				String token = st.nextToken();
				sb.append(token);
				sb.append("</th>");
			}
			sb.append("</tr>");

			// These setters change the caller's criteria object, which keeps these values after
			// the thread ends.
			CR.setFlgIcecatAuto(1);
			CR.setFlgReadyForWeb(0);
			CR.setLangReadyForWeb("it");

			String l_icecatLang = getParm("LANG_AVAILABLE").getTesto();
			boolean caricaImmagini = true;
			String previewSizeAllImages = "66";
			String previewSizeImage1 = "50,200,350";
			Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
			i = 0;
			int icecatOK = 0;
			int icecatKO = 0;
			int totRecordIcecat = 0;
			while (vec.hasMoreElements()) {
				Articolo row = (Articolo) vec.nextElement();
				boolean isIcecatOk = false;
				if (debug)
					System.out.println(TAG_THREAD_MSG + "articolo" + row.getMarca().getDescrizione() + " "
							+ row.getNome() + "...");

				// Articles whose type sets flgIcecatNoAuto are skipped entirely. They count in the
				// total but in neither OK nor KO.
				if (row.getTipo().getFlgIcecatNoAuto() == 0) {
					totRecordIcecat++;
					rp.setStatus(true);
					i++;
					String temp = "Aggiornamento " + i + " su " + vec.getTotNumberOfRecords() + " "
							+ row.getMarca().getDescrizione() + " " + row.getCodice() + " " + row.getNome();

					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, temp);

					// An empty LANG_AVAILABLE means no ICECAT call is made, so every eligible
					// article counts as KO.
					if (!l_icecatLang.isEmpty()) {
						st = new StringTokenizer(l_icecatLang, ",");
						while (st.hasMoreTokens()) {
							String lang = st.nextToken();
							caricaImmagini = true;
							StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
									temp + " chiamata icecat " + lang + " .....");
							if (debug)
								System.out.println(TAG_THREAD_MSG + " chiamo icecat " + lang + "...");
							rp = row.caricaIcecat(lang, caricaImmagini, 1);
							if (rp.getStatus()) {
								if (row.isReadyForWeb(lang)) {
									isIcecatOk = true;
								}

								if (!previewSizeAllImages.isEmpty()) {
									if (debug)
										System.out.println(TAG_THREAD_MSG + " creo preview....");
									row.creaPreviewH(previewSizeAllImages, 8, TAG_THREAD_MSG, temp);
								}
								if (!previewSizeImage1.isEmpty()) {
									if (debug)
										System.out.println(TAG_THREAD_MSG + " creo preview 1....");
									row.creaPreviewH(previewSizeImage1, 1, TAG_THREAD_MSG, temp);
								}

								caricaImmagini = false;
								if (debug)
									System.out.println(
											TAG_THREAD_MSG + " chiamo icecat " + lang + ". ok: " + icecatOK + " ko: "
													+ icecatKO);
							} else {
								isIcecatOk = false;
							}
						}
					}

					// isIcecatOk holds the outcome of the last language that changed it. A failed
					// call clears it, even after an earlier language succeeded. A later successful
					// call that is not ready for web leaves it as it was.
					if (isIcecatOk) {
						icecatOK++;
						sb.append("<tr>");
						st = new StringTokenizer(row.getDescrizionePerMail(false), "|");
						while (st.hasMoreTokens()) {
							sb.append("<td>");
							String token = st.nextToken();
							sb.append(token);
							sb.append("</td>");
						}
						sb.append("</tr>");
						// Only articles that end as OK are saved. Failed ones keep their stored
						// data.
						row.save();
					} else {
						icecatKO++;
					}
				}
			}
			sb.append("</table>");
			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso. DURATA: "
					+ timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### " + TAG_THREAD_MSG + " CONCLUSO #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println("Tot record: " + vec.getTotNumberOfRecords() + "- icecat OK: " + icecatOK
					+ " icecat KO: " + icecatKO);
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			msg.append("\n");
			msg.append("Tot record: ");
			msg.append(vec.getTotNumberOfRecords());
			msg.append(" - record icecat: ");
			msg.append(totRecordIcecat);
			msg.append(" - icecat OK: ");
			msg.append(icecatOK);
			msg.append(" - icecat KO: ");
			msg.append(icecatKO);
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Concluso. " + msg.toString());

			boolean sendEmail = true;
			if (sendEmail) {
				MailProperties mp = new MailProperties();
				String eMail = getApFull().getParm("TO").getTesto();
				mp.put("TO", eMail);
				mp.put("ISHTML", "true");
				mp.setProperty("FROM", getApFull().getParm("FROM").getTesto());
				// The subject reads, for example, "ICECAT AUTO  - ok: 7 su 10" when 7 of 10
				// eligible articles succeeded.
				mp.put("SUBJECT", TAG_THREAD_MSG + " - ok: " + icecatOK + " su " + totRecordIcecat);
				mp.setProperty("BCC", "");
				mp.setProperty("CC", "");
				mp.put("MSG", TAG_THREAD_MSG + " concluso. " + "\n" + msg.toString() + "<br/>" + sb.toString());
				try {
					// A mail failure is only printed, so the thread still goes on to clear its
					// flag.
					sendMailMessage(mp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The final status stays visible for 10 seconds before it is deleted. The running flag
			// is cleared only after that, so a new run cannot start during the pause.
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadIcecatAuto = false;
			System.out.println(rp.getMsg());
		}
	}

	class ThreadCreaSitemaps extends Thread {
		private ApplParmFull apFull;
		private final String TAG_THREAD_MSG = "CREA SITEMAPS ";
		private ArticoloCR ACR;

		public ThreadCreaSitemaps(ApplParmFull apFull, ArticoloCR ACR) {
			this.apFull = apFull;
			this.ACR = ACR;
		}

		@Override
		public void run() {
			boolean debug = false;
			ResParm rp = new ResParm(true);
			try {
				Timer timer = new Timer();
				timer.start();
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");

				// message di lap time
				StringBuffer msg = new StringBuffer("Inizio Thread crea sitemap...\n");
				Articolo art = new Articolo(apFull);

				// Only articles ready for web in Italian and not excluded from web are listed,
				// whatever the sitemap language.
				this.ACR.setFlgReadyForWeb(1);
				this.ACR.setFlgEscludiWeb(0);
				this.ACR.setLangReadyForWeb("it");

				SitemapCR CR = new SitemapCR(apFull);
				CR.setACR(this.ACR);
				String lang = art.getParm("LANG_AVAILABLE").getTesto();
				String currentLang;
				StringTokenizer st = new StringTokenizer(lang, ",");

				String filenamePre = "sitemap";
				String filenameXml = ".xml";
				while (st.hasMoreTokens()) {
					currentLang = st.nextToken();
					CR.setSitemapFilename(filenamePre);
					msg.append("creazione sitemap in lingua " + currentLang + " file  " + CR.getSitemapFilename() + filenameXml + "\n");
					CR.setLangSitemap(currentLang);
					Sitemap sitemap = new Sitemap(apFull);
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Sitemap lingua " + currentLang + " file unico in corso....");
					// Type 9 writes a single file and type 10 one file per page. Only the type 10
					// result reaches msg, because rp is overwritten.
					CR.setFlgSitemapType(9);
					rp = sitemap.creaFileXmlSitemap(CR);
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Sitemap lingua " + currentLang + " file separati in corso....");
					CR.setFlgSitemapType(10);// 1 file x pagina
					rp = sitemap.creaFileXmlSitemap(CR);
					msg.append(rp.getMsg());
					msg.append("\n");
				}

				msg.append("\nfine SITEMAP. Lap time:" + timer.getDurataHourMin());
				StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			} catch (Exception e) {
				rp.setStatus(false);
				rp.setMsg("Errore in ThreadCreaSitemaps: " + e.getMessage());
				e.printStackTrace();
			} finally {
				// Clears the flag even when an exception is thrown. The constructor neither sets
				// the flag nor starts the thread.
				threadCreaSitemaps = false;
			}

			DBAdapter.printDebug(debug, rp.getMsg());

		}
	}

	/**
	 * Sends Amazon price and quantity updates for articles not aligned with Amazon, then mails the
	 * list of those articles.
	 */
	class ThreadUpdOfferAmz extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "UPDATE OFFER AUTO AMAZON ";
		private long flgPriceTypeAmz = -1;

		public ThreadUpdOfferAmz(ApplParmFull apFull, ArticoloCR CR, long flgPriceTypeAmz) {
			this.apFull = apFull;
			this.CR = CR;
			this.flgPriceTypeAmz = flgPriceTypeAmz;
			if (isLocalhost())
				;
			if (!isThreadUpdateOfferAmz()) {
				threadUpdateOfferAmz = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			ResParm rp = new ResParm(true);
			Articolo articolo = new Articolo(apFull);

			// On localhost amzUpdateOfferAuto is never called. Misaligned articles are still
			// counted and noted as "Locale!", and changed stays 0.
			boolean isLocale = articolo.isLocalhost();

			Vectumerator<Articolo> vec = articolo.findByCR(CR, 0, 0);
			// aggiungiamo a un vector solo gli articoli con differenze prezzi o
			// qta da inviare ad amazon
			Vectumerator<Articolo> vecRes = new Vectumerator<Articolo>();
			i = 0;
			int daAggiornare = 0;
			int changed = 0;
			while (vec.hasMoreElements()) {
				Articolo row = (Articolo) vec.nextElement();

				i++;
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "articolo " + i + " su "
						+ vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su " + daAggiornare);
				// A negative flgPriceTypeAmz (the default is -1) leaves each article's price type
				// alone. Any value of 0 or more is written to every article whose value differs,
				// before the alignment check.
				if (flgPriceTypeAmz >= 0 && row.getFlgPriceTypeAmz() != flgPriceTypeAmz) {
					row.setFlgPriceTypeAmz(flgPriceTypeAmz);
					row.superSave();
				}
				if (!row.isAmazonPrezzoQtaAllineati()) {
					if (debug)
						System.out.println("UpdateOffer thread: articolo codice " + row.getCodice() + " " + row.getNome());
					daAggiornare++;
					StringBuilder beanNote = new StringBuilder(getNf().format(row.getPrezzoSuAmzIva()));
					beanNote.append("->");
					beanNote.append(getNf().format(row.getPrezzoArticoloAmazonIvaExport("it", 1)));
					beanNote.append("<br/>");
					beanNote.append("q ");
					beanNote.append(getNf0().format(row.getQtaSuAmz()));
					beanNote.append("->");
					beanNote.append(getNf0().format(row.getQtaAmzDaInviare()));
					// lo eseguiamo solo se non è in locale.
					// per il resto facciamo solo report del risultato anche se
					// sono su locale
					if (!isLocale) {
						rp = row.amzUpdateOfferAuto();
						if (rp.getStatus()) {
							changed++;
							beanNote.append("\nupdated");
						} else {
							beanNote.append("\nErr.: ");
							beanNote.append(rp.getMsg());
							err.append(row.getCodice() + " " + row.getNome() + ": " + rp.getMsg());
						}
					} else {
						beanNote.append("\nLocale! ");
					}
					row.setBeanNotes(beanNote.toString());

					// aggiungiamo al vettore articoli diversi di amz da
					// mostrare in email
					vecRes.add(row);
				}
			}
			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### THREAD ALLINEA AMZ CONCLUSO #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println("Tot record: " + vec.getTotNumberOfRecords() + ": " + changed + " aggiornati su "
					+ daAggiornare);
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			msg.append("\n");
			msg.append("Tot record: ");
			msg.append(vec.getTotNumberOfRecords());
			msg.append(": ");
			msg.append(changed);
			msg.append(" aggiornati su ");
			msg.append(daAggiornare);
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. Invio email risultato in corso..... ");

			// vecRes holds only the misaligned articles, each carrying its note.
			sendAmzUpdateResultByEmail(apFull, "Amz Offer Auto", vecRes, msg.toString());

			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadUpdateOfferAmz = false;
			System.out.println(rp.getMsg());
		}
	}

	/**
	 * Looks up catalog data for articles without an ASIN, then posts one offers batch for the
	 * articles that have one.
	 */
	class ThreadAmzPostItemsOffersBatch extends Thread {
		private ApplParmFull apFull;
		private ArticoloCR CR;

		private final String TAG_THREAD_MSG = "PostItemsOffersBatch AMAZON ";

		public ThreadAmzPostItemsOffersBatch(ApplParmFull apFull, ArticoloCR CR) {
			this.apFull = apFull;
			this.CR = CR;
			if (isLocalhost())
				;
			if (!isThreadPostItemOfferAmz()) {
				threadPostItemOfferAmz = true;
				this.start();
			}
		}

		@Override
		public void run() {
			boolean debug = false;
			int i;
			Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio  ...");
			StringBuilder err = new StringBuilder();
			ResParm rp = new ResParm(true);
			Attivita attivita = Attivita.getDefaultInstance(getApFull());
			CR.setTAG_THREAD_MSG(TAG_THREAD_MSG);

			// 1) CATALOG
			CR.setFlgAsinAmzNull(1);
			Vectumerator<Articolo> vec = findByCR(CR, 0, 0);
			i = 1;
			int totRecords = vec.getTotNumberOfRecords();
			while (vec.hasMoreElements()) {
				Articolo row = (Articolo) vec.nextElement();
				rp = row.amzCatalogItem();
				if (!rp.getStatus()) {
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "catalog asin " + i + " su " + totRecords
							+ " " + row.getCodiceEanNoZero() + " " + row.getNome() + " " + rp.getErrMsg());
				} else {
					StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "catalog asin " + i + " su " + totRecords
							+ " " + row.getCodiceEanNoZero() + " " + row.getNome() + " " + rp.getMsg());
				}
				i++;
			}

			// POSTIEMSOFFERBATCH
			CR.setFlgAsinAmzNull(0);
			vec = findByCR(CR, 1, 1); // x vedere se c'è anche un articolo con
										// asin
			if (vec.getTotNumberOfRecords() > 0) {
				AmzSellerApi asa = new AmzSellerApi(attivita);
				AmzResult aRes = asa.amzPostItemsOffersBatch(CR, "it");
				if (aRes.isOk()) {
					rp.setStatus(true);
					rp.setMsg(aRes.getMsg());
				} else {
					rp.setStatus(false);
					rp.setMsg("Errore! " + aRes.getMsg());
				}
			} else {
				// With no ASIN article the batch is not sent and only the status message records
				// it.
				rp.setStatus(false);
				rp.setMsg("Errore! non ci sono articoli con asin impostati!");
			}

			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG,
					"Aggiornamento concluso. DURATA: " + timer.getDurataHourMin() + "\n" + err.toString());
			System.out.println("###### " + TAG_THREAD_MSG + " #####");
			System.out.println("Aggiornamento concluso. DURATA: " + timer.getDurataHourMin());
			System.out.println(err.toString());
			System.out.println("############################################");
			StringBuilder msg = new StringBuilder("DURATA: " + timer.getDurataHourMin());
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Aggiornamento concluso...... ");
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			threadPostItemOfferAmz = false;
			System.out.println(rp.getMsg());
		}
	}

}
