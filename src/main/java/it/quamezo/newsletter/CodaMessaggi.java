/*
 * Stores one row of the CODA_MESSAGGI queue and runs the background jobs that fill, send and
 * delete that queue. A row can be an email, an sms or WA message sent through a remote device, or
 * an sms sent through SmsSkebbyApi. Rows are created from a file of addresses, from MailNewsletter
 * records, or one at a time from a template, and each row is linked to a TemplateMsg whose text,
 * subject, images and attachments are used when the row has none of its own. A send run pages
 * through the rows that match a CodaMessaggiCR filter: emails go out through MailMessage,
 * SmsSkebbyApi sms are sent at once, and device sms and WA rows are handed to the first available
 * RemoteDevice, which then gets one push notification. Each job sets one of the static thread
 * flags, and every starter refuses to launch while isThreadAttivo finds any flag set, the
 * MailNewsletter import flag included.
 */
package it.quamezo.newsletter;

import it.quamezo.cloudmsg.MsgJson;
import it.quamezo.cloudmsg.PushNotificationService;
import it.quamezo.common.Parm;
import it.quamezo.common.StatusMsg;
import it.quamezo.contab._ContabAdapter;
import it.quamezo.db.AddImgInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.db.WcString;
import it.quamezo.mail.MailEmbededImages;
import it.quamezo.mail.MailMessage;
import it.quamezo.mail.MailProperties;
import it.quamezo.rd.RemoteDevice;
import it.quamezo.skebby.api.SmsSkebbyApi;
import it.quamezo.skebby.api.SmsSkebbyApiResult;
import it.quamezo.skebby.api.SmsSkebbyMessage;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.net.URLEncoder;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance maps one CODA_MESSAGGI row. The inner job threads also create a fresh instance
 * only to run findByCR, and then work on the row instances that the query returns.
 */
public class CodaMessaggi extends _ContabAdapter implements AddImgInterface, Serializable {

	private static final long serialVersionUID = -2936105636659716818L;
	/**
	 * Pipe-separated values that inviaMessaggioMail turns into the template fields campo1, campo2
	 * and so on. For example "A|B" gives campo1=A and campo2=B.
	 */
	private String campiMail;
	private long id_codaMessaggi;
	/**
	 * New rows default to device sms, and initFields sets the same default again.
	 */
	private long flgTipo = TIPO_MESSAGGIO_RD_SMS;
	/**
	 * Holds one of the STATO_CODA_* values. A filter on 0 in findByCRCreateWC also matches rows
	 * whose column is null.
	 */
	private long flgStatoInvio;
	private Date dataCreazione;
	private String testoMessaggio;
	private String cellulare;
	private String mailTo;
	private String mailCc;
	private String mailBcc;
	private Date dataInvio;
	private String result;
	private String riferimento;
	private String destinatario;
	private String oggettoEmail;
	/**
	 * Timestamp text placed inside image file names by getImgFileName. detachTemplate replaces it
	 * with the template's value.
	 */
	private String imgTmst;
	private String campagna;
	/**
	 * 0 means the row has its own text, images and attachments. A positive id makes
	 * getMessaggioDaInviare, getImgFileName and the attachment lookup in inviaMessaggioMail use
	 * that TemplateMsg instead.
	 */
	private long id_templateMsg;
	/**
	 * Template cache loaded on demand. setId_templateMsg clears it, so the next getTemplateMsg
	 * reloads the template for the new id.
	 */
	private TemplateMsg templateMsg;
	/**
	 * Read tracking written by addLettura. The first-read values are set once, while the last-read
	 * values and nLetture change on every call.
	 */
	private String tmstPrimaLettura;
	private String tmstUltimaLettura;
	private long nLetture;
	private String ipPrimaLettura;
	private String ipUltimaLettura;
	/**
	 * The send job sets this to the device chosen for sms and WA rows. save turns a row that is
	 * queued for a device with id 0 into an error.
	 */
	private long id_remoteDevice;
	private RemoteDevice remoteDevice;

	/**
	 * Static job flags shared by every instance. isThreadAttivo ORs them together, so any flag
	 * that is set blocks the start of another job.
	 */
	public static boolean threadInvioCodaMessaggi = false;
	/**
	 * Progress or warning text for callers. inviaMaggiAll returns this value right after
	 * constructing the send thread, so it shows whatever that constructor set.
	 */
	public static String threadInvioCodaMessaggiMsg = "";
	public static boolean threadCancellaCodaMessaggi = false;
	public static String threadCancellaCodaMessaggiMsg = "";
	public static boolean threadCreaCodaMessaggi = false;
	public static String threadCreaCodaMessaggiMsg = "";
	public static final int STATO_CODA_INVIATO = 1;
	public static final int STATO_CODA_IN_CODA = 0;
	public static final int STATO_CODA_ERRORE = 2;
	public static final int STATO_CODA_IN_CODA_REMOTE_DEVICE = 3; // sms o WA in coda per l'invio tramite un device
																	// remoto
	public static final int STATO_CODA_REMOTE_DEVICE_INVIATO_AL_GATEWAY = 4; // sms o WA inviato al device remoto
	public static final int STATO_CODA_ANNULLATO = 9;
	/**
	 * Used only as a filter value. findByCRCreateWC adds no state condition for negative values,
	 * so -1 selects rows in every state.
	 */
	public static final int STATO_CODA_TUTTI = -1;
	public static final int TIPO_MESSAGGIO_EMAIL = 1;
	/**
	 * Used only as a filter value. A negative type adds no type condition in findByCRCreateWC.
	 */
	public static final int TIPO_MESSAGGIO_TUTTI = -1;
	public static final int TIPO_MESSAGGIO_RD_SMS = 2; // sms inviato tramite un device remoto (gateway)
	public static final int TIPO_MESSAGGIO_RD_WHATSAPP = 3;// messaggio WA inviato tramite un device remoto
	public static final int TIPO_MESSAGGIO_SKEBBY_SMS= 4;
	/**
	 * Used only as a filter value. findByCRCreateWC turns 99 into flgTipo 2 or 3, which covers
	 * both kinds sent through a device.
	 */
	public static final int TIPO_MESSAGGIO_REMOTE_DEVICE = 99;

	/*
	 * Thread che invia i messaggi della coda selezionati dal CR.
	 * Mail e sms Skebby sono inviati direttamente, sms e WA vengono messi in coda
	 * sul device remoto; alla fine il device remoto viene avvisato tramite FCM.
	 */
	class ThreadSendMsgs extends Thread {

		/**
		 * The filter is shared with the caller. The constructor changes its state before run reads
		 * it.
		 */
		private final CodaMessaggiCR CR;

		public ThreadSendMsgs(final CodaMessaggiCR l_CR) {
			this.CR = l_CR;
			// After these two lines the filter state is either in-queue or error. A run therefore
			// resends either pending rows or failed ones, and never rows in any other state.
			if (CR.getFlgStatoInvio() != STATO_CODA_ERRORE) {
				CR.setFlgStatoInvio(STATO_CODA_IN_CODA);
			}
			// The flag is set before start(), so a second caller sees the job as busy from the
			// moment the thread is launched.
			if (CodaMessaggi.isThreadAttivo() == false) {
				if (CR.getFlgStatoInvio() >= 0 && CR.getFlgStatoInvio() != STATO_CODA_INVIATO) {
					threadInvioCodaMessaggi = true;
					threadInvioCodaMessaggiMsg = "";
					start();
				} else {
					threadInvioCodaMessaggiMsg = "ATTENZIONE! TENTATIVO DI INVIARE TUTTI I MESSAGGI OPPURE QUELLI GIA' INVIATI<BR>Selezionare solo messaggi in coda, annullati o errati.";
				}

			}
		}

		@Override
		public void run() {

			// Maps for this run, keyed by the trimmed mailTo. The first row for an address is
			// sent; later rows with the same address are marked as errors and listed in the final
			// report.
			HashMap<String, Long> mailInviateHM = new HashMap<String, Long>();
			HashMap<String, Long> mailDoppioniHM = new HashMap<String, Long>();

			long mailDoppione = 0;
			long mailInviate = 0;
			long numSms = 0;
			final String TAG_THREAD_MSG = "INVIO MESSAGGI";

			final Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			try {
				long numRecord = 0;
				// The parameter is in seconds. A value of 3 gives a pause of 3000 ms between rows.
				long l_delayMsgEmail = getParm("CODA_MESSAGGI_EMAIL_DELAY").getNumeroLong() * 1000L;
				// This delay is set to 0 here, so the device-sms branch of the pause logic below
				// never sleeps.
				long l_delayMsgSms = 0;

				final RemoteDevice rd = new RemoteDevice(getApFull());
				final CodaMessaggi cm = new CodaMessaggi(getApFull());

				ResParm rp = new ResParm(true);
				Vectumerator vec;
				// One device is picked for the whole run, and every sms and WA row below is
				// assigned to it. An id of 0 means no device was found.
				rd.findFirstAvailable();
				/* prepara un elenco di device remoti su cui inviare il messaggio */
				List<String> listRemoteDeviceToken = new ArrayList<String>();
				// Only the single device chosen above receives the push notification at the end of
				// the run.
				listRemoteDeviceToken.add(rd.getFcmToken());
				HashSet<Long> rimastiHS = new HashSet<Long>();
				// Always rereads page 1. Every row handled below gets a new state (sent, error, or
				// queued for the remote device), which drops it out of the CR filter, so the next
				// page 1 holds the rows that follow. A row whose new state still matches the
				// filter is skipped when fetched again, and the page grows by one for each such row.
				while ((vec = cm.findByCR(CR, 1, 500 + rimastiHS.size())).hasMoreElements()) {
					boolean nuoviRecord = false;
					while (vec.hasMoreElements()) {
						CodaMessaggi row = (CodaMessaggi) vec.nextElement();
						// Skips rows that were handled earlier in this run but whose state still
						// matches the filter.
						if (rimastiHS.contains(row.getId_codaMessaggi())) {
							continue;
						}
						nuoviRecord = true;
						numRecord++;
						// Types are checked one at a time. Anything other than 4, 2 or 3 goes to
						// the email branch, including type 1 and an unset 0.
						if (row.getFlgTipo() == TIPO_MESSAGGIO_SKEBBY_SMS) {
							// inviaSmsSkebby sends synchronously and sets the row state itself.
							// The rp it returns is not checked here.
							rp=inviaSmsSkebby(row);
						    numSms++;
						} else if (row.getFlgTipo() == TIPO_MESSAGGIO_RD_SMS) {
							// When no device is available, the row becomes an error instead of
							// waiting, and it is not counted in numSms.
							if (rd.getId_remoteDevice() > 0) {
								row.setId_remoteDevice(rd.getId_remoteDevice());	
								row.setFlgStatoInvio(STATO_CODA_IN_CODA_REMOTE_DEVICE);
								row.save();
								numSms++;
							} else {
								row.setFlgStatoInvio(STATO_CODA_ERRORE);
								row.save();
							}
						} else if (row.getFlgTipo() == TIPO_MESSAGGIO_RD_WHATSAPP) {
							// WA rows follow the same rule as device sms: they are assigned to the
							// chosen device, or marked as errors when there is none.
							if (rd.getId_remoteDevice() > 0) {
								row.setId_remoteDevice(rd.getId_remoteDevice());
								row.setFlgStatoInvio(STATO_CODA_IN_CODA_REMOTE_DEVICE);
								row.save();
								numSms++;
							} else {
								row.setFlgStatoInvio(STATO_CODA_ERRORE);
								row.save();
							}
						} else { // l'invio di mail è fatto qui
							// Addresses are compared after getMailTo trims them, so " X " and "X"
							// count as the same recipient.
							if (!mailInviateHM.containsKey(row.getMailTo())) {
								mailInviate++;
								mailInviateHM.put(row.getMailTo(), row.getId_codaMessaggi());
								// inviaMessaggioMail saves the row as sent or as error before it
								// returns.
								rp = inviaMessaggioMail(row);
							} else {
								mailDoppione++;
								System.out.println("MAILING LIST ERROR!! INVIO A MAIL GIA' PRESENTE: "
										+ row.getId_codaMessaggi() + " " + row.getMailTo() + " tot doppioni:"
										+ mailDoppione);
								mailDoppioniHM.put(row.getMailTo(), row.getId_codaMessaggi());
								row.setFlgStatoInvio(STATO_CODA_ERRORE);
								row.save();
							}
							
						}
						// Example: when error rows are being resent, a mail that fails again is
						// still in state 2. It still matches the filter and would come back on
						// every page 1, so its id is remembered and skipped.
						if (row.getFlgStatoInvio() == CR.getFlgStatoInvio()) {
							rimastiHS.add(row.getId_codaMessaggi());
						}
						threadInvioCodaMessaggiMsg = "Attenzione! Thread invio coda messaggi esecuzione!!! Record processati:  "
								+ numRecord;
						StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Mail inviate: " + mailInviate + " Sms in coda: "
								+ numSms + " ...");
						
						// The pause happens only between rows of the same page, not after the last
						// row. Every row that is not a device sms uses the email delay.
						if (vec.hasMoreElements()) {
							if (row.getFlgTipo() == TIPO_MESSAGGIO_RD_SMS) {
								if (l_delayMsgSms > 0) {
									System.out.print("sleep....");
									sleep(l_delayMsgSms);
								}
							} else {
								if (l_delayMsgEmail != 0) {
									System.out.print("sleep....");
									sleep(l_delayMsgEmail);
								}
							}
						}
					}
					// If a page holds only remembered ids, nothing new is left, so the outer loop
					// ends.
					if (!nuoviRecord) {
						break;
					}
				}
				// avvisa il dispositivo remoto tramite FCM che ci sono sms in coda
				StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Mail inviate: " + mailInviate + " Sms in coda: " + numSms + " ... chiamate al dispositivo remoto...");
				// The push goes out once, after the loop. Its count is numSms, which includes
				// SmsSkebbyApi sends as well as rows queued for the device, and it is sent even
				// when that count is 0.
				String fileJsonAuth = getParm("FIREBASE_JSON_AUTH_PRIVATE_KEY").getTesto();
				PushNotificationService pns = new PushNotificationService(fileJsonAuth);
				MsgJson msgData=new MsgJson("notification", "Sms Gateway: invio sms",
						"Ci sono sms da inviare...!");
				// This second MsgJson is the one passed to sendPushNotification.
				msgData=new MsgJson("notification", "Sms", "Ci sono " +numSms
						+ " sms da inviare..");
				// id del progetto Firebase
				pns.sendPushNotification(listRemoteDeviceToken, null, msgData, "YOUR_FIREBASE_PROJECT_ID");
			} catch (Exception e) {
				// Any exception ends the run early, including one from a sleep, a send or the push
				// call. Control still reaches the cleanup below, which clears the job flag.
				e.printStackTrace();
				handleDebug(e);
			}
			// The flag is cleared before the ten-second status pause, so a new job can start while
			// the final status is still shown.
			threadInvioCodaMessaggi = false;
			StringBuilder sb = new StringBuilder();
			// Only the last id is kept for each duplicated address, because put overwrites earlier
			// entries.
			for (Map.Entry<String, Long> entry : mailDoppioniHM.entrySet()) {
				sb.append(("Key : " + entry.getKey() + " Value : " + entry.getValue()));
				sb.append("\n");
				System.out.println("Key : " + entry.getKey() + " Value : " + entry.getValue());
			}
			if (sb.length() > 0) {
				handleDebug(
						"MAILING LIST ERROR!! INVIO A MAIL GIA' PRESENTI: tot doppioni:" + mailDoppione + "\n"
								+ sb.toString(),
						0);
			}
			timer.stop();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "FINE INVIO MESSAGGI! DURATA: " + timer.getDurataHourMin()+"<br>"
						+ "Mail inviate: " + mailInviate + " mail doppioni: " + mailDoppione + " Sms in coda: " + numSms);
			// Keeps the final status visible for ten seconds before the tag is removed. An
			// interrupt simply skips the wait.
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		}
	}

	/*
	 * Thread che crea i messaggi email nella coda leggendo un indirizzo per riga
	 * dal file indicato e associando il template indicato.
	 */
	class ThreadCreaCodaMsgFile extends Thread {
		/**
		 * The template, the file path of addresses and the application parameters, all fixed when
		 * the thread is built.
		 */
		private TemplateMsg templateMsg;
		private String filename;
		private ApplParmFull ap;

		public ThreadCreaCodaMsgFile(final TemplateMsg l_templateMsg, final String l_filename, final ApplParmFull l_ap) {
			this.templateMsg = l_templateMsg;
			this.filename = l_filename;
			this.ap = l_ap;

			// Unlike in the send job, this flag is cleared only at the very end of run, after the
			// status pause.
			if (CodaMessaggi.isThreadAttivo() == false) {
				threadCreaCodaMessaggi = true;
				start();
			}
		}

		@Override
		public void run() {
			int numRecord = 0;
			BufferedReader reader = null;
			String currentLine = null;
			final String TAG_THREAD_MSG = "CREA CODA MESSAGGI DA FILE";
			final Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			System.out.println("##############\nCrea coda messaggi da file\nSTART: " + timer.getTStart());
			try {
				reader = new BufferedReader(new FileReader(filename));
				// Each line becomes one email row, with the trimmed line as the address. The
				// campaign is the template description, with no date added.
				while ((currentLine = reader.readLine()) != null) {
					numRecord++;
					CodaMessaggi cm = new CodaMessaggi(getApFull());
					cm.setFlgTipo(CodaMessaggi.TIPO_MESSAGGIO_EMAIL);
					cm.setCampagna(templateMsg.getDescrizione());
					cm.setMailTo(currentLine.trim());
					cm.setOggettoEmail(templateMsg.getOggettoEmail());
					// The row is saved first. useTemplate then links the template, blanks the
					// row's own text and saves the row again.
					cm.save();
					cm.useTemplate(templateMsg, true);

					threadCreaCodaMessaggiMsg = "Attenzione! Thread creazione coda messaggi da file in esecuzione!!! Record processati:  "
							+ numRecord;

				}
			} catch (Exception e) {
				// A read or save error stops the import, and the rows created up to that point
				// stay in the queue.
				e.printStackTrace();
				handleDebug(e);
			} finally {
				// The reader is closed on every path, and any error from close is ignored.
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}

			timer.stop();
			handleDebug(
					"Crea coda messaggi da file. Creati " + numRecord + " messaggi." ,
					4);
			System.out.println("DURATA: " + timer.getDurataHourMin() + "\nCrea coda messaggi da file concluso\n****************");
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Crea coda messaggi da file. Creati " + numRecord + " messaggi."	+" DURATA: "+timer.getDurataHourMin());
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
			// Cleared last, so other jobs stay blocked until the status tag has been deleted.
			threadCreaCodaMessaggi = false;
		}
	}

	/**
	 * Creates one email row for each MailNewsletter record that findCodaByCR returns in the
	 * requested range, and marks each record with the template and today's date.
	 */
	class ThreadCreaCodaMessaggiByMailNewsletter extends Thread {
		private MailNewsletterCR CR;
		private long id_templateMsg;

		public ThreadCreaCodaMessaggiByMailNewsletter(final MailNewsletterCR CR, final long id_templateMsg) {
			// The fields are set and the thread started only when no job is active and the
			// template id is positive. Otherwise the object is built but never runs.
			synchronized (this) {
				if (!CodaMessaggi.isThreadAttivo()) {
					this.CR = CR;
					this.id_templateMsg = id_templateMsg;
					if (this.id_templateMsg > 0) {
						threadCreaCodaMessaggi = true;
						start();
					}
				}
			}
		}

		@Override
		public void run() {
			long togliDuplicatiOgni = 1000;
			long numRecord = 0;
			final String TAG_THREAD_MSG = "CREA CODA MESSAGGI DA Mail Newsletter";
			final Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			System.out.println(
					"##############\nCrea coda messaggi da MailNewsletter\nSTART: " + timer.getTStart());
			ResParm rp = new ResParm(true);
			MailNewsletter ml = new MailNewsletter(getApFull());
			int j=0;
			// A start of 0 is treated as 1, so from here on the range counts from 1.
			if (CR.getInizio()==0) {
				CR.setInizio(1);
			}
			// Example: inizio 1 and fine 2500 give tot 2499, so the loop allows 2499/1000+1 = 3
			// pages.
			long tot = CR.getFine() - CR.getInizio(); 
			int pagerow = 1000;
			TemplateMsg ts = new TemplateMsg(getApFull());
			ts.findByPrimaryKey(id_templateMsg);
			// The campaign name is the template description plus today's date, and every row of
			// this run shares it.
			String campagna=ts.getDescrizione()+" "+DBAdapter.getToday();
			// Pages of 1000 over the range inizio..fine. Example: 1..2500 gives 1-1000, 1001-2000
			// and 2001-2500. The loop stops as soon as a page would have fine < inizio.
			for (j = 0;	j < tot/pagerow +1L; j++) {
				long inizio=j*pagerow+CR.getInizio();
				long fine=inizio+pagerow-1; 
				if (fine>CR.getFine()) {
					fine=CR.getFine();
				}
				
				if (fine<inizio) {
					break;
				}
				System.out.println("da  "+inizio+" a "+ fine);
				Vectumerator<MailNewsletter> vec = ml.findCodaByCR(CR, inizio, fine);
				while (vec.hasMoreElements()) {
					ml = vec.nextElement();
					// Records with a blank email are skipped: no row is queued for them and they
					// are not marked.
					if (ml.getEMail().trim().isEmpty()) { // skip
						continue;
					}
					CodaMessaggi cm = new CodaMessaggi(getApFull());
					cm.setFlgTipo(CodaMessaggi.TIPO_MESSAGGIO_EMAIL);
					cm.setCampagna(campagna);
					cm.setMailTo(ml.getEMail().trim());
					cm.setOggettoEmail(ts.getOggettoEmail());
					cm.save();
					cm.useTemplate(ts, true);
					// Each source record gets the template id and today's date after its row has
					// been queued, which records which template it was queued with.
					ml.setId_templateMsg(id_templateMsg);
					ml.setDataTemplate(DBAdapter.getToday());
					ml.save();
					numRecord++;
					threadCreaCodaMessaggiMsg = "Attenzione! Thread creazione coda messaggi in esecuzione!!! Record processati:  "
							+ numRecord;
					// Prints a progress dot every 100 rows and the running count every 1000.
					if (numRecord % 100 == 0) {
						System.out.print(".");
					}
					if (numRecord % 1000 == 0) {

						System.out.println(numRecord);
					}
				}
			}
			timer.stop();
			

			handleDebug(
					"Creata coda mail per template " +id_templateMsg+". Tot record creati: "+ numRecord ,
					1);
			System.out.println("DURATA: " + timer.getDurataHourMin()
					+ "\nCrea coda messaggi da MailNewsletter concluso\n****************");
			// Cleared before the status pause, as in the send job.
			threadCreaCodaMessaggi = false;
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Crea coda messaggi da MailNewsletter concluso. DURATA: "
					+ timer.getDurataHourMin() );
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);
		}

	}

	/**
	 * Deletes every row that matches a CodaMessaggiCR filter, in pages of 100, using the same job
	 * flag scheme as the other threads.
	 */
	class ThreadCancellaCodaMsg extends Thread {
		private CodaMessaggiCR CR;

		public ThreadCancellaCodaMsg(final CodaMessaggiCR CR) {
			this.CR = CR;
			if (CodaMessaggi.isThreadAttivo() == false) {
				threadCancellaCodaMessaggi = true;
				start();
			}
		}

		@Override
		public void run() {
			BufferedReader reader = null;
			String currentLine = null;
			final String TAG_THREAD_MSG = "CANCELLAZIONE CODA MESSAGGI";
			final Timer timer = new Timer();
			timer.start();
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "...inizio ...");
			System.out.println(
					"##############\nCANCELLAZIONE coda messaggi\nSTART: " + timer.getTStart());
			ResParm rp = new ResParm(true);
			CodaMessaggi bean = new CodaMessaggi(getApFull());
			int nrighe = 100;
			Vectumerator vec;
			int msgCancellati = 0;
			// Always reads page 1 of 100 rows. Deleted rows leave the result, so each read returns
			// the next rows, and the loop ends when nothing matches the filter any more.
			while ((vec = bean.findByCR(CR, 1, nrighe)).hasMoreElements()) {
				while (vec.hasMoreElements()) {
					CodaMessaggi row = (CodaMessaggi) vec.nextElement();
					row.delete();
					msgCancellati++;
					threadCancellaCodaMessaggiMsg = "Attenzione! Thread CANCELLAZIONE coda messaggi da file in esecuzione!!! Record processati:  "
							+ msgCancellati;
				}
			}

			timer.stop();
			handleDebug(
					"CANCELLAZIONE coda messaggi da file. CANCELLATI " + msgCancellati + " record.",
					4);
			System.out.println("DURATA: " + timer.getDurataHourMin()
					+ "\nCANCELLAZIONE coda messaggi concluso\n****************");
			// Cleared before the status pause, so other jobs can start while the final message is
			// still shown.
			threadCancellaCodaMessaggi = false;
			StatusMsg.updateMsgByTag(getApFull(), TAG_THREAD_MSG, "Cancellazione coda messaggi concluso. DURATA: "+timer.getDurataHourMin());
			try {
				sleep(10000);
			} catch (Exception e) {
			}
			StatusMsg.deleteMsgByTag(getApFull(), TAG_THREAD_MSG);

		}
	}

	public CodaMessaggi(final ApplParmFull newApplParmFull) {
		super(newApplParmFull);
	}

	public CodaMessaggi() {
		super();
	}

	@Override
	protected int getStringValueCase(String name) {
		if (name != null && (name.startsWith("mail") || name.equals("testoMessaggio"))) {
			return 0;
		}
		return super.getStringValueCase(name);
	}

	public void setId_codaMessaggi(long newId_codaInvio) {
		this.id_codaMessaggi = newId_codaInvio;
	}

	public void setFlgTipo(long newFlgTipo) {
		this.flgTipo = newFlgTipo;
	}

	public void setFlgStatoInvio(long newFlgStatoInvio) {
		this.flgStatoInvio = newFlgStatoInvio;
	}

	public void setDataCreazione(Date newDataCreazione) {
		this.dataCreazione = newDataCreazione;
	}

	public void setTestoMessaggio(String newMessaggio) {
		this.testoMessaggio = newMessaggio;
	}

	public void setCellulare(String newCellulare) {
		this.cellulare = newCellulare;
	}

	public void setMailTo(String newMailTo) {
		this.mailTo = newMailTo;
	}

	public void setMailCc(String newMailCc) {
		this.mailCc = newMailCc;
	}

	public void setMailBcc(String newMailBcc) {
		this.mailBcc = newMailBcc;
	}

	public long getId_codaMessaggi() {
		return id_codaMessaggi;
	}

	public long getFlgTipo() {
		return flgTipo;
	}

	public long getFlgStatoInvio() {
		return flgStatoInvio;
	}

	public Date getDataCreazione() {
		return dataCreazione;
	}

	public String getTestoMessaggio() {
		// Returns the text trimmed, or "" for null. getMessaggioDaInviare relies on that empty
		// string to fall back to the template text.
		return (testoMessaggio == null ? "" : testoMessaggio.trim());
	}

	/**
	 * Links this row to an email template and saves it, returning either the save result or an
	 * invalid-template error.
	 */
	public ResParm useTemplate(TemplateMsg l_ts, boolean soloTemplate) {
		ResParm rp = new ResParm(true);
		// Only templates with a positive id and flgTipo 1 are accepted. Any other template leaves
		// the row unchanged.
		if ((l_ts.getId_templateMsg() > 0) && (l_ts.getFlgTipo()) == 1L) {
			// The id is cleared first so that getImgFileName resolves to this row's own CM_ names.
			// Images 1 to 10 under those names are deleted before the template is linked.
			setId_templateMsg(0);
			for (int i = 1; i <= 10; i++) {
				new File(getDocBase() + getPathImg() + getImgFileName(i)).delete();
			}
			setId_templateMsg(l_ts.getId_templateMsg());
			// With soloTemplate, the row copies the template subject and blanks its own text, so
			// getMessaggioDaInviare returns the template's text at send time.
			if (soloTemplate) {
				setOggettoEmail(l_ts.getOggettoEmail());
				setTestoMessaggio("");
			}
			rp = save();
		} else {
			rp.setMsg("ERRORE! template non valido!");
			rp.setStatus(false);
		}
		return rp;
	}

	@Override
	public String getMailTo() {
		return (mailTo == null ? "" : mailTo.trim());
	}

	public String getMailCc() {
		return (mailCc == null ? "" : mailCc.trim());
	}

	@Override
	public String getMailBcc() {
		return (mailBcc == null ? "" : mailBcc.trim());
	}

	/**
	 * Finds the rows sent to addresses containing l_email with a given template, newest dataInvio
	 * first, paged by findRows.
	 */
	public Vectumerator findByEmailTemplateMsg(final String l_email, final long l_id_template, final int pageNumber,
			final int pageRows) {

		StringBuffer s_Sql_Find = new StringBuffer("select  A.* from CODA_MESSAGGI AS A");
		final String s_Sql_Order = " order by dataInvio desc";

		final WcString wc = new WcString();
		// The email is bound as %email%, so any address that contains it matches. The template id
		// is appended to the query as a number.
		wc.addWc("A.mailTo like ?");
		wc.addWc("A.id_templateMsg=" + l_id_template);

		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			stmt.setString(1, "%" + l_email + "%");

			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}

	}

	public Date getDataInvio() {
		return dataInvio;
	}

	public void setDataInvio(Date dataInvio) {
		this.dataInvio = dataInvio;
	}

	/**
	 * Maps a state code to its label. Any code that is not listed shows as "??".
	 */
	public static final String getStatoInvio(final long l_flgStatoInvio) {
		switch ((int) l_flgStatoInvio) {
		case STATO_CODA_IN_CODA:
			return "In coda";
		case STATO_CODA_INVIATO:
			return "Inviato";
		case STATO_CODA_ERRORE:
			return "Errore";
		case STATO_CODA_TUTTI:
			return "Tutti";
		case STATO_CODA_IN_CODA_REMOTE_DEVICE:
			return "In coda per Remote Device";
		case STATO_CODA_REMOTE_DEVICE_INVIATO_AL_GATEWAY:
			return "Messaggio inviato al gateway";
		case STATO_CODA_ANNULLATO:
			return "Annullato";
		default:
			return "??";
		}
	}

	public String getStatoInvio() {
		return getStatoInvio(getFlgStatoInvio());
	}

	/**
	 * Adds the device description only for the two device states, which loads the RemoteDevice
	 * through getRemoteDevice.
	 */
	public String getStatoInvioCompleto() {
		StringBuilder sb=new StringBuilder(getStatoInvio(getFlgStatoInvio()));
		if (getFlgStatoInvio()==STATO_CODA_IN_CODA_REMOTE_DEVICE || getFlgStatoInvio()==STATO_CODA_REMOTE_DEVICE_INVIATO_AL_GATEWAY) {
			sb.append(" --> device remoto: ");
			sb.append(getRemoteDevice().getDescrizione());
		}
		return sb.toString();
	}
	
	public String getDestinatario() {
		return (destinatario == null ? "" : destinatario.trim());
	}

	public String getResult() {
		return (result == null ? "" : result);
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Maps a type code to its label. Unknown codes, including 99, show as "??".
	 */
	public static final String getTipo(final long l_flgTipo) {
		switch ((int) l_flgTipo) {
		case TIPO_MESSAGGIO_EMAIL:
			return "Email";
		case TIPO_MESSAGGIO_RD_SMS:
			return "Sms";
		case TIPO_MESSAGGIO_RD_WHATSAPP:
			return "WA TEST";
		case TIPO_MESSAGGIO_TUTTI:
			return "Tutti";
		case TIPO_MESSAGGIO_SKEBBY_SMS:
			return "SMS skebby";
		default:
			return "??";
		}
	}

	public String getTipo() {
		return getTipo(getFlgTipo());
	}

	public String getRiferimento() {
		return riferimento;
	}

	public void setRiferimento(String riferimento) {
		this.riferimento = riferimento;
	}

	@Override
	protected void initFields() {
		super.initFields();
		setFlgTipo(TIPO_MESSAGGIO_RD_SMS);
	}

	@Override
	public ResParm save() {
		if (getDataCreazione() == null) {
			setDataCreazione(getToday());
		}
		// A row queued for a device must carry that device's id. Without one, it is stored as an
		// error instead.
		if (getFlgStatoInvio()==STATO_CODA_IN_CODA_REMOTE_DEVICE && getId_remoteDevice()==0) {
			setFlgStatoInvio(STATO_CODA_ERRORE);
		} 
		return super.save();
	}

	/**
	 * Builds and sends one HTML email for a queue row and records the outcome on the row. The
	 * method is static and synchronized on the class, so calls from any thread run one at a time.
	 * CODA_MESSAGGI_USE_EMBEDDED_IMG chooses the mode: embedded mode attaches local image files
	 * and points each img at a cid, while the other mode rewrites relative image paths and links
	 * to CODA_MESSAGGI_IMG_URL_BASE.
	 */
	public static final synchronized ResParm inviaMessaggioMail(final CodaMessaggi bean) {

		ResParm rp = new ResParm(true);

		String res = "";
		// Each flag is on only when its parameter number is exactly 1.
		boolean useOpenTag = bean.getParm("CODA_MESSAGGI_USE_OPEN_TAG").getNumeroLong() == 1;
		boolean useEmbedded = bean.getParm("CODA_MESSAGGI_USE_EMBEDDED_IMG").getNumeroLong() == 1;

		final MailProperties mp = new MailProperties();
		mp.put("TO", bean.getMailTo());
		mp.put("FROM", bean.getParm("CODA_MESSAGGI_MAIL_FROM").getTesto());
		mp.put("SUBJECT", bean.getOggettoEmail());
		mp.put("ISHTML", "true");

		if (useEmbedded) {
			StringBuffer l_msg = new StringBuffer();
			String l_tmp = bean.getMessaggioDaInviare();
			int idxStart = 0;
			int idxImg = 0;
			int idxSrcRel = 0;
			int idxSrcAbsStart = 0;
			int idxSrcAbsStop = 0;
			int idxCid = 0;
			Vectumerator embed = new Vectumerator();
			// Example: <p><img src="../x/a.jpg"></p> becomes <p><img  src="cid:imagePart_0"></p>,
			// and the file docBase+pathImg+"a.jpg" is embedded as imagePart_0. Only the name after
			// the last / is kept, and the loop repeats on the rest of the text.
			while ((idxImg = l_tmp.indexOf("<img")) >= 0) {
				idxSrcRel = l_tmp.substring(idxImg).indexOf("src=\"");
				// An img without src=" aborts the whole send before anything goes out, and the row
				// state is left unchanged.
				if (idxSrcRel < 0) {
					return new ResParm(false, "Impossibile creare immagini embedded");
				}
				idxSrcAbsStart = idxImg + idxSrcRel;
				// idxStart stays 0 because l_tmp is cut after each image. The text before each src
				// is copied unchanged, including any other attributes.
				l_msg.append(l_tmp.substring(idxStart, idxSrcAbsStart));
				l_msg.append(" src=\"cid:imagePart_" + idxCid + "\"");
				idxSrcRel = l_tmp.substring(idxSrcAbsStart + 5).indexOf("\"");
				idxSrcAbsStop = idxSrcAbsStart + idxSrcRel;
				String src = l_tmp.substring(idxSrcAbsStart + 5, idxSrcAbsStop + 5);
				idxSrcRel = src.lastIndexOf("/");
				String filename = src.substring(idxSrcRel + 1);
				String absFilename = bean.getDocBase() + bean.getPathImg() + filename;
				l_tmp = l_tmp.substring(idxSrcAbsStop + 5 + 1);
				embed.add(new MailEmbededImages(absFilename, "imagePart_" + idxCid, filename));
				idxCid++;
			}
			l_msg.append(l_tmp);
			// The HTML wrapper is placed around the whole rewritten body only after all images are
			// processed.
			l_msg.insert(0,
					"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Mail Message</title></head><body style=\"margin:0; padding:0\">");
			l_msg.append("</body></html>");
			final MailMessage mmCampi = new MailMessage(bean.getApFull());
			mmCampi.setTextMessage(l_msg.toString());
			mmCampi.setString("email", bean.getMailTo());
			try {
				mmCampi.setString("emailUrl", URLEncoder.encode(bean.getMailTo(), "UTF-8"));
			} catch (Exception e) {
			}
			// Example: campiMail "A|B" sets campo1=A and campo2=B on the message, as well as email
			// and the URL-encoded emailUrl.
			if (!bean.getCampiMail().isEmpty()) {
				final StringTokenizer st = new StringTokenizer(bean.getCampiMail(), "|");
				int i = 1;
				while (st.hasMoreTokens()) {
					final String campo = st.nextToken();
					mmCampi.setString("campo" + i, campo);
					i++;
				}
			}
			mp.put("MSG", mmCampi.getMessageGtLt());
			final StringBuffer fileNames = new StringBuffer();
			// Attachments come from the row itself when it has no template, and otherwise only
			// from the template. File names are joined with commas, so files a and b give "a,b".
			if (bean.getId_templateMsg() == 0) {
				Vectumerator vec = bean.getAllegati();
				while (vec.hasMoreElements()) {
					AllegatoCodaMessaggi rowCS = (AllegatoCodaMessaggi) vec.nextElement();
					fileNames.append(rowCS.getNomeFileCompleto());
					if (vec.hasMoreElements()) {
						fileNames.append(",");
					}
				}
			} else {
				Vectumerator vec = bean.getTemplateMsg().getAllegati();
				while (vec.hasMoreElements()) {
					AllegatoTemplateMsg rowCS = (AllegatoTemplateMsg) vec.nextElement();
					fileNames.append(rowCS.getNomeFileCompleto());
					if (vec.hasMoreElements()) {
						fileNames.append(",");
					}
				}
			}

			if (!fileNames.toString().trim().isEmpty()) {
				mp.put("FILES", fileNames.toString());
			}

			final MailMessage mm = new MailMessage(bean.getApFull());
			// When the body has no img at all, the plain send is used even in embedded mode.
			if (embed.getTotNumberOfRecords() == 0) {
				rp = mm.sendMailMessage(mp, false);
			} else {
				rp = mm.sendMailMessageEmbedded(mp, embed);
			}

		} else {
			int idx;
			// Non-embedded mode: images and links are turned into absolute URLs built on the
			// CODA_MESSAGGI_IMG_URL_BASE parameter.
			String l_urlImg = bean.getParm("CODA_MESSAGGI_IMG_URL_BASE").getTesto();
			String l_msg = bean.getMessaggioDaInviare();
			// Every "../" is removed anywhere in the text. For example,
			// src="../_img/_imgMsg/a.jpg" becomes src="_img/_imgMsg/a.jpg", and the next line then
			// puts the base URL in front of it.
			while ((idx = l_msg.indexOf("../")) >= 0) {
				l_msg = l_msg.substring(0, idx) + l_msg.substring(idx + 3);
			}
			l_msg = l_msg.replaceAll("\"_img/_imgMsg", "\"" + l_urlImg + "_img/_imgMsg");
			l_msg = l_msg.replaceAll("\"/_img/_imgMsg", "\"" + l_urlImg + "_img/_imgMsg");
			// Root-relative links also get the base URL. Since the base replaces the leading /, a
			// base without a trailing / would join directly onto the path.
			l_msg = l_msg.replaceAll("href=\"/", "href=\"" + l_urlImg);
			// immagine per rilevare l'apertura della mail
			if (useOpenTag) {
				// The image name carries the row id, for example logo_42.png for row 42, so each
				// row gets its own URL.
				String tmpTag = "<br><img src='" + l_urlImg + "_img/_imgMsg/logo/logo_"
						+ bean.getId_codaMessaggi() + ".png' alt='AblMlst' width='5'>";
				l_msg = l_msg + tmpTag;
			}
			l_msg = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /><title>Mail Message</title></head><body style=\"margin:0; padding:0\">"
					+ l_msg.toString() + "</body></html>";

			final MailMessage mmCampi = new MailMessage(bean.getApFull());
			mmCampi.setTextMessage(l_msg.toString());
			mmCampi.setString("email", bean.getMailTo());
			try {
				mmCampi.setString("emailUrl", URLEncoder.encode(bean.getMailTo(), "UTF-8"));
			} catch (Exception e) {
			}

			if (!bean.getCampiMail().isEmpty()) {
				final StringTokenizer st = new StringTokenizer(bean.getCampiMail(), "|");
				mmCampi.setTextMessage(l_msg.toString());
				int i = 1;
				while (st.hasMoreTokens()) {
					final String campo = st.nextToken();
					mmCampi.setString("campo" + i, campo);
					i++;
				}
			}
			mp.put("MSG", mmCampi.getMessageGtLt());
			final StringBuffer fileNames = new StringBuffer();
			// Same attachment rule as in embedded mode: the row's own files when it has no
			// template, otherwise the template's files.
			if (bean.getId_templateMsg() == 0) {
				Vectumerator vec = bean.getAllegati();
				while (vec.hasMoreElements()) {
					AllegatoCodaMessaggi rowCS = (AllegatoCodaMessaggi) vec.nextElement();
					fileNames.append(rowCS.getNomeFileCompleto());
					if (vec.hasMoreElements()) {
						fileNames.append(",");
					}
				}
			} else {
				Vectumerator vec = bean.getTemplateMsg().getAllegati();
				while (vec.hasMoreElements()) {
					AllegatoTemplateMsg rowCS = (AllegatoTemplateMsg) vec.nextElement();
					fileNames.append(rowCS.getNomeFileCompleto());
					if (vec.hasMoreElements()) {
						fileNames.append(",");
					}
				}
			}

			if (!fileNames.toString().trim().isEmpty()) {
				mp.put("FILES", fileNames.toString());
			}

			final MailMessage mm = new MailMessage(bean.getApFull());
			Calendar cal = Calendar.getInstance();
			Timestamp ts = new Timestamp(cal.getTimeInMillis());
			
			
			System.out.println("#-#-#- "+ts.toString()+" invio messaggio a " + bean.getMailTo());

			rp = mm.sendMailMessage(mp, false);
		}

		// The outcome is written back here for both modes. A failure appends a dated error to
		// result, separated from earlier ones by <br>, and marks the row as error. Success marks
		// the row as sent with today's date and appends the save result to rp.
		if (!rp.getStatus()) {
			String msg = bean.getDataFormat().format(getToday()) + " " + rp.getErrMsg();
			if (bean.getResult().length() > 0) {
				bean.setResult(bean.getResult() + "<br>" + msg);
			} else {
				bean.setResult(msg);
			}
			bean.setFlgStatoInvio(STATO_CODA_ERRORE);
			bean.save();
		} else {
			bean.setFlgStatoInvio(STATO_CODA_INVIATO);
			bean.setDataInvio(getToday());
			rp.append(bean.save());
		}

		return rp;
	}


	/**
	 * Starts the send thread when no job is running. The thread's constructor may still decline to
	 * start, and then the returned text carries its warning.
	 */
	public synchronized ResParm inviaMessaggiAll(final CodaMessaggiCR CR) {
		if (isThreadAttivo() == false) {
			new ThreadSendMsgs(CR);
			return new ResParm(true, "Thread invio  messaggi avviato....<br>" + threadInvioCodaMessaggiMsg);
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}

	public void setDestinatario(String destinatario) {
		this.destinatario = destinatario;
	}

	public String getDestinatarioCompleto() {
		// Device sms, WA and SmsSkebbyApi rows show the mobile number; all other rows show the
		// email address.
		if (isSmsMessage()) {
			return getDestinatario() + " cell. " + getCellulare();
		} else {
			return getDestinatario() + " mail. " + getMailTo();
		}
	}

	public String getOggettoEmail() {
		return (oggettoEmail == null ? "" : oggettoEmail.trim());
	}

	public void setOggettoEmail(String oggettoEmail) {
		this.oggettoEmail = oggettoEmail;
	}

	@Override
	public String getImgFileName(int imgNumber) {
		return getImgFileName(imgNumber, this.getImgTmst());
	}
	
	/**
	 * Without a template the name is built from the row, for example id 42, tmst "T" and image 1
	 * give "CM_42_T_1.jpg". With a template, the template's own naming is used.
	 */
	public String getImgFileName(int imgNumber, String oldTmst) {
		if (getId_templateMsg() == 0) {
			return "CM_" + getId_codaMessaggi() + "_" + oldTmst + "_" + imgNumber + ".jpg";
		} else {
			return getTemplateMsg().getImgFileName(imgNumber, oldTmst);
		}
	}

	@Override
	public String getImgTmst() {
		return (imgTmst == null ? "" : imgTmst);
	}

	@Override
	public void setImgTmst(String imgTmst) {
		this.imgTmst = imgTmst;
	}

	/**
	 * Checked by every job starter. The MailNewsletter import flag is included, so a running
	 * address import also blocks the queue jobs.
	 */
	public static boolean isThreadAttivo() {
		return (threadCancellaCodaMessaggi == true || threadCreaCodaMessaggi == true
				|| threadInvioCodaMessaggi == true || MailNewsletter.threadAddMailsFromFile == true);
	}

	public void setCampagna(String campagna) {
		this.campagna = campagna;
	}

	public String getCellulare() {
		return (cellulare == null ? "" : cellulare.trim());
	}

	public long getId_templateMsg() {
		return id_templateMsg;
	}

	public void setId_templateMsg(long id_templateMsg) {
		// Clearing the cached template makes getTemplateMsg load the template that matches the new
		// id.
		this.id_templateMsg = id_templateMsg;
		setTemplateMsg(null);
	}

	public TemplateMsg getTemplateMsg() {
		// getSecondaryObject is given the cached object, the class and the id, and its result
		// replaces the cache.
		templateMsg = (TemplateMsg) getSecondaryObject(templateMsg, TemplateMsg.class, getId_templateMsg());
		return templateMsg;
	}

	public void setTemplateMsg(TemplateMsg templateMsg) {
		this.templateMsg = templateMsg;
	}

	/**
	 * Records one read of a sent message from the given IP address and saves the row. It is static
	 * and synchronized on the class, so concurrent reads of the same row do not interleave their
	 * counter updates here.
	 */
	public static synchronized void addLettura(CodaMessaggi bean, String l_ip) {
		// Rows not yet saved (id 0) are ignored.
		if (bean.getId_codaMessaggi() != 0) {
			Timestamp currentTmst = new Timestamp((System.currentTimeMillis()));
			if (bean.getTmstPrimaLettura().isEmpty()) {
				bean.setTmstPrimaLettura(currentTmst.toString());
				bean.setIpPrimaLettura(l_ip);
			}
			bean.setTmstUltimaLettura(currentTmst.toString());
			bean.setIpUltimaLettura(l_ip);
			bean.setNLetture(bean.getNLetture() + 1L);
			bean.save();
		}
	}

	// valorizza i parametri creati da findByCRCreateWC, nello stesso ordine
	private void findByCRCreateStmtDate(final CodaMessaggiCR CR, final PreparedStatement stmt) throws SQLException {
		int idx = 1;
		// Mirrors findByCRCreateWC. An explicit id binds nothing, each search word binds three
		// times, and the campaign binds once; for example "foo bar" with a campaign binds 7
		// parameters.
		if (CR.getId_codaMessaggiS() == 0) {
			if (!CR.getSearchTxt().trim().isEmpty()) {
				final StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
				while (st.hasMoreTokens()) {
					final String like = "%" + st.nextToken() + "%";
					stmt.setString(idx++, like);
					stmt.setString(idx++, like);
					stmt.setString(idx++, like);
				}
			}
			if (!CR.getCampagna().isEmpty()) {
				stmt.setString(idx++, "%" + CR.getCampagna() + "%");
			}
		}
	}

	private void findByCRCreateWC(final CodaMessaggiCR CR, final StringBuffer s_Sql_Find, final WcString wc) {

		// An explicit id replaces the text, campaign and type filters, but the state filter below
		// still applies.
		if (CR.getId_codaMessaggiS() != 0) {
			wc.addWc("A.id_codaMessaggi=" + CR.getId_codaMessaggiS());
		} else {
			if (!CR.getSearchTxt().trim().isEmpty()) {
				final StringTokenizer st = new StringTokenizer(CR.getSearchTxt().trim(), " ");
				StringBuffer txt = new StringBuffer("(");
				// Words are combined with AND, and each word may match destinatario, cellulare or
				// mailTo. Two words give two bracketed groups joined by and.
				while (st.hasMoreTokens()) {
					st.nextToken();
					txt.append("(A.destinatario like ? or A.cellulare like ? or A.mailTo like ?)");
					if (st.hasMoreTokens()) {
						txt.append(" and ");
					}
				}
				txt.append(")");
				wc.addWc(txt.toString());
			}
			if (!CR.getCampagna().isEmpty()) {
				wc.addWc("A.campagna like ?");
			}
			// Type 0 also matches null, 99 matches types 2 and 3, a positive value matches
			// exactly, and a negative value adds no condition.
			if (CR.getFlgTipo() == 0) {
				wc.addWc("(A.flgTipo is null or flgTipo=0)");
			} else if (CR.getFlgTipo() == CodaMessaggi.TIPO_MESSAGGIO_REMOTE_DEVICE) {
				wc.addWc("(A.flgTipo =2 OR A.flgTipo =3)");
			} else if (CR.getFlgTipo() > 0) {
				wc.addWc("A.flgTipo =" + CR.getFlgTipo());
			}
		}
		// The state rule is the same: 0 also matches null, a positive value matches exactly, and a
		// negative value such as STATO_CODA_TUTTI adds no condition.
		if (CR.getFlgStatoInvio() == 0) {
			wc.addWc("(A.flgStatoInvio is null or flgStatoInvio=0)");
		} else if (CR.getFlgStatoInvio() > 0) {
			wc.addWc("A.flgStatoInvio =" + CR.getFlgStatoInvio());
		}
	}

	/**
	 * Counts the rows that match the same filter as findByCR. Any exception gives 0.
	 */
	private int findByCRTotRecord(final CodaMessaggiCR CR) {
		final StringBuffer s_Sql_Find = new StringBuffer("select  count(*) as tot from CODA_MESSAGGI AS A  ");

		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString());
			this.findByCRCreateStmtDate(CR, stmt);

			return (int) getTots(stmt);

		} catch (Exception e) {
			handleDebug(e);
			return 0;
		}
	}

	@Override
	protected void deleteCascade() {
		if (getId_templateMsg() == 0) {
			for (int i = 1; i <= 10; i++) {
				new File(getDocBase() + getPathImg() + getImgFileName(i)).delete();
			}
		}
	}

	/**
	 * Starts the bulk delete thread for the filter when no job is running.
	 */
	public final ResParm cancellazioneMassiva(final CodaMessaggiCR CR) {
		if (isThreadAttivo() == false) {
			new ThreadCancellaCodaMsg(CR);
			return new ResParm(true, "Thread CANCELLAZIONE coda messaggi avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}

	/**
	 * Turns a template-linked row into a standalone one. The template's images are copied under
	 * this row's names, and the text is rewritten to point at the copies.
	 */
	public ResParm detachTemplate(final int numImmagini) {
		ResParm rp = new ResParm(true);
		if (getId_templateMsg() == 0) {
			rp.setStatus(false);
			rp.setMsg("Attenzione! Il presente testoMessaggio non ha template associati!");
		} else {
			// The template is read before the id is cleared, because setId_templateMsg also drops
			// the cached template.
			final TemplateMsg l_ts = getTemplateMsg();
			if ((l_ts.getId_templateMsg() > 0) && (l_ts.getFlgTipo()) == 1L) {
				setId_templateMsg(0);
				// These deletions still use the old imgTmst. The value switches to the template's
				// imgTmst only afterwards, so the copies get new names.
				for (int i = 1; i <= numImmagini; i++) {
					new File(getDocBase() + getPathImg() + getImgFileName(i)).delete();
				}
				String temp = l_ts.getTestoMessaggio();
				this.setImgTmst(l_ts.getImgTmst());
				for (int i = 1; i <= numImmagini; i++) {
					try {
						copyFile(getDocBase() + getPathImg() + l_ts.getImgFileName(i),
								getDocBase() + getPathImg() + getImgFileName(i));
						// Each copied file name replaces the template's file name inside the text.
						temp = temp.replaceAll(l_ts.getImgFileName(i), getImgFileName(i));
					} catch (Exception e) {
						// A failed copy marks rp as failed, but the loop and the save still
						// continue. rp then keeps the copy error instead of the save result.
						rp.setException(e);
						rp.setStatus(false);
					}
				}
				setTestoMessaggio(temp);
				ResParm rpSave = save();
				if (rp.getStatus()) {
					rp = rpSave;
				}
			} else {
				rp.setMsg("ERRORE! template non valido!");
				rp.setStatus(false);
			}
		}
		return rp;
	}

	public String getTmstPrimaLettura() {
		return (tmstPrimaLettura == null ? "" : tmstPrimaLettura.trim());
	}

	public void setTmstPrimaLettura(String tmstPrimaLettura) {
		this.tmstPrimaLettura = tmstPrimaLettura;
	}

	public String getTmstUltimaLettura() {
		return (tmstUltimaLettura == null ? "" : tmstUltimaLettura.trim());
	}

	public void setTmstUltimaLettura(String tmstUltimaLettura) {
		this.tmstUltimaLettura = tmstUltimaLettura;
	}

	public long getNLetture() {
		return nLetture;
	}

	public void setNLetture(long nLetture) {
		this.nLetture = nLetture;
	}

	public String getIpPrimaLettura() {
		return (ipPrimaLettura == null ? "" : ipPrimaLettura.trim());
	}

	public void setIpPrimaLettura(String ipPrimaLettura) {
		this.ipPrimaLettura = ipPrimaLettura;
	}

	public String getIpUltimaLettura() {
		return (ipUltimaLettura == null ? "" : ipUltimaLettura.trim());
	}

	public void setIpUltimaLettura(String ipUltimaLettura) {
		this.ipUltimaLettura = ipUltimaLettura;
	}

	public final ResParm creaCodaMessaggi(final TemplateMsg l_templateMsg, final String l_filename) {
		if (isThreadAttivo() == false) {
			new ThreadCreaCodaMsgFile(l_templateMsg, l_filename, getApFull());
			return new ResParm(true, "Thread crea coda email tramite file  e template avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}

	/**
	 * Moves every row in the old state to the new one, across the whole table and regardless of
	 * any CR filter.
	 */
	public ResParm updateStatoMessaggi(long l_flgOldStato, long l_flgNewStato) {
		ResParm rp = new ResParm(true);
		final String s_sqString = " update CODA_MESSAGGI SET flgStatoInvio=" + l_flgNewStato + " where flgStatoInvio="
				+ l_flgOldStato;
		rp = this.update(s_sqString);
		return rp;
	}

	/**
	 * Main query used by the send and delete jobs, ordered by newest creation date and then by
	 * address. The jobs always ask for page 1, so this order decides which rows each pass handles
	 * first.
	 */
	public Vectumerator<CodaMessaggi> findByCR(final CodaMessaggiCR CR, final int pageNumber, final int pageRows) {
		StringBuffer s_Sql_Find = new StringBuffer("select  A.* from CODA_MESSAGGI AS A");
		final String s_Sql_Order = " order by A.dataCreazione desc, A.mailTo";

		final WcString wc = new WcString();
		this.findByCRCreateWC(CR, s_Sql_Find, wc);
		try {
			final PreparedStatement stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			this.findByCRCreateStmtDate(CR, stmt);

			return findRows(stmt, pageNumber, pageRows);
		} catch (SQLException e) {
			handleDebug(e);
			return AB_EMPTY_VECTUMERATOR;
		}
	}

	/**
	 * A lookup on the same message id and file name that leaves the bean in DBState 1 is treated
	 * as a duplicate, and nothing is saved.
	 */
	public ResParm addAllegato(final AllegatoCodaMessaggi row) {
		AllegatoCodaMessaggi bean = new AllegatoCodaMessaggi(getApFull());
		bean.findByCodaMessaggiNomeFile(row.getId_codaMessaggi(), row.getNomeFile());
		if (bean.getDBState() == 1) {
			return new ResParm(false, "Nome File Duplicato");
		}
		row.setDBState(0);
		ResParm rp = row.save();
		return rp;
	}

	/**
	 * Reloads the attachment by its primary key and deletes that row, so only the id of the passed
	 * row is used.
	 */
	public ResParm delAllegato(final AllegatoCodaMessaggi row) {
		AllegatoCodaMessaggi bean = new AllegatoCodaMessaggi(getApFull());
		bean.findByPrimaryKey(row.getId_allegatoCodaMessaggi());
		return bean.delete();
	}

	/**
	 * Creates or updates the queue parameters at application start; a null ap does nothing.
	 */
	public static void initApplicationParms(final ApplParmFull ap) {
		boolean debug=false;
		if (ap != null) {
			DBAdapter.logDebug(debug,"Coda Messaggi initParms: start");
			String l_tipoParm = "";
			Parm bean = new Parm(ap);
			l_tipoParm = "CODA MESSAGGI - NEWSLETTER";
			StatusMsg.updateMsgByTag(ap, "INIT", l_tipoParm);
			// Each block loads a parameter by code, overwrites its type, admin flag, description
			// and note, and saves it. Stored values are kept, and defaults are filled in only when
			// the text or number is empty.
			bean.findByCodice("CODA_MESSAGGI_USE_EMBEDDED_IMG");
			bean.setFlgAdmin(1L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_USE_EMBEDDED_IMG");
			bean.setDescrizione("CODA_MESSAGGI_USE_EMBEDDED_IMG");
			bean.setFlgTipo(5L);// bool
			bean.setNota("0:NO<BR>1:SI");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_USE_OPEN_TAG");
			bean.setFlgAdmin(1L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_USE_OPEN_TAG");
			bean.setDescrizione("CODA_MESSAGGI_USE_OPEN_TAG");
			bean.setFlgTipo(5L);// bool
			bean.setNota("0:NO<BR>1:SI");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_PATH_IMG_MSG");
			bean.setFlgAdmin(1L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_PATH_IMG_MSG");
			bean.setDescrizione("CODA_MESSAGGI_PATH_IMG_MSG");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("_img/_imgMsg/");
			}
			bean.setNota("Path relativo a docbase che finisce con /");
			bean.save();
			// This parameter has no default; 0 means no pause between mails.
			bean.findByCodice("CODA_MESSAGGI_EMAIL_DELAY");
			bean.setFlgAdmin(0L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_EMAIL_DELAY");
			bean.setDescrizione("CODA_MESSAGGI_EMAIL_DELAY");
			bean.setFlgTipo(1L);// numero
			bean.setNota("RITARDO DI INVIO IN SECONDI TRA UNA MAIL E L'ALTRA.<BR>O: NESSUN RITARDO");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_SMS_DELAY");
			bean.setFlgAdmin(0L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_SMS_DELAY");
			bean.setDescrizione("CODA_MESSAGGI_SMS_DELAY");
			bean.setFlgTipo(1L);// numero
			// A stored 0 becomes 2 seconds, so an sms delay of 0 cannot survive this
			// initialization.
			if (bean.getNumero() == 0) {
				bean.setNumero(2);
			}
			bean.setNota("RITARDO DI INVIO IN SECONDI TRA UN SMS E L'ALTRO.<BR>O: NESSUN RITARDO");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_IMG_URL_BASE");
			bean.setFlgAdmin(0L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_IMG_URL_BASE");
			bean.setDescrizione("CODA_MESSAGGI_IMG_URL_BASE");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("http://www.sitoweb.com/");
			}
			bean.setNota("URL DI BASE PER IMMAGINI NELLE EMAIL.");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_MAIL_FROM");
			bean.setFlgAdmin(0L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_MAIL_FROM");
			bean.setDescrizione("CODA_MESSAGGI_MAIL_FROM");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("newsletter@miodomini.com");
			}
			bean.setNota("MAIL FROM UTILIZZATO DA CODA MESSAGGI");
			bean.save();
			bean.findByCodice("MAIL_INVIO_DOC");
			bean.setFlgAdmin(0L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("MAIL_INVIO_DOC");
			bean.setDescrizione("MAIL_INVIO_DOC");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("mail@dominio.com");
			}
			bean.setNota("INDIRIZZO EMAIL DIDEFAULT PER INVIO DOCUMENTI");
			bean.save();
			bean.findByCodice("CODA_MESSAGGI_ATTACH_PATH");
			bean.setFlgAdmin(1L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("CODA_MESSAGGI_ATTACH_PATH");
			bean.setDescrizione("CODA_MESSAGGI_ATTACH_PATH");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("_attach/_codaMessaggi/");
			}
			bean.setNota("Path x attach coda messaggi relativo a docbase che finisce con /");
			bean.save();
			bean.findByCodice("TMPL_MSG_ATTACH_PATH");
			bean.setFlgAdmin(1L);
			bean.setTipoParm(l_tipoParm);
			bean.setCodice("TMPL_MSG_ATTACH_PATH");
			bean.setDescrizione("TMPL_MSG_ATTACH_PATH");
			bean.setFlgTipo(0L);// testo
			if (bean.getTesto().isEmpty()) {
				bean.setTesto("_attach/_templateMessaggi/");
			}
			bean.setNota("Path x attach template messaggi relativo a docbase che finisce con /");
			bean.save();

			DBAdapter.logDebug(debug,"Coda Messaggi initParms: stop");
		}
	}

	@Override
	public String getPathAllegato() {
		// The attachment folder is docBase followed by the CODA_MESSAGGI_ATTACH_PATH parameter,
		// which its note says should end with /.
		return getDocBase() + getParm("CODA_MESSAGGI_ATTACH_PATH").getTesto();
	}

	public Vectumerator getAllegati() {
		// Lists the row's own attachments only; template attachments are read separately in
		// inviaMessaggioMail.
		return new AllegatoCodaMessaggi(getApFull()).findByCodaMessaggi(getId_codaMessaggi(), 0, 0);
	}

	public String getCampiMail() {
		return (campiMail == null ? "" : campiMail.trim());
	}

	public void setCampiMail(String campiMail) {
		this.campiMail = campiMail;
	}

	/**
	 * Starts the thread that queues one email for each MailNewsletter record matching the filter,
	 * using the given template.
	 */
	public final ResParm creaCodaMessaggi(final MailNewsletterCR CR, final long id_templateMsg) {
		if (isThreadAttivo() == false) {
			new ThreadCreaCodaMessaggiByMailNewsletter(CR, id_templateMsg);
			return new ResParm(true, "Thread crea coda email tramite MailNewsletter avviato");
		} else {
			return new ResParm(false, "ATTENZIONE!! Thread in esecuzione!!!");
		}
	}

	public String getCampagna() {
		return (campagna == null ? "" : campagna.trim());
	}

	/**
	 * The row's own text wins. Only a row linked to a template with empty own text sends the
	 * template text, which is the state useTemplate leaves when soloTemplate is true.
	 */
	public String getMessaggioDaInviare() {
		if (getId_templateMsg() == 0) {
			return getTestoMessaggio();
		} else {
			if (getTestoMessaggio().isEmpty()) {
				return getTemplateMsg().getTestoMessaggio();
			} else {
				return getTestoMessaggio();
			}
		}
	}

	public String getTestoMessaggioScript() {
		return DBAdapter.prepareScriptString(getTestoMessaggio(), true, false);

	}

	/**
	 * Queues one message for an address from a template, setting the campaign to the description
	 * plus today's date.
	 */
	public ResParm addCodaMessaggioByTemplate(final String l_email, final TemplateMsg l_templateMessage) {

		ResParm rp = new ResParm(true);

		if (this.getApFull() != null) {
			if (!l_email.isEmpty()) {
				CodaMessaggi cm = new CodaMessaggi(getApFull());
				// The type comes from the template, but useTemplate accepts only flgTipo 1. For
				// any other template the row is saved and then rejected with an invalid-template
				// error.
				cm.setFlgTipo(l_templateMessage.getFlgTipo());
				String campagna = l_templateMessage.getDescrizione() + " " + DBAdapter.getToday();
				cm.setCampagna(campagna);
				cm.setMailTo(l_email.trim());
				cm.setOggettoEmail(l_templateMessage.getOggettoEmail());

				rp = cm.save();
				if (rp.getStatus()) {
					rp = cm.useTemplate(l_templateMessage, true);
				}
			} else { // email vuota
				// An empty address is not an error: the status stays true with a warning, and
				// nothing is saved.
				rp.setStatus(true);
				rp.setMsg("Attenzione! email vuota!");
			}
		} else {
			rp.setStatus(false);
			rp.setMsg("ERRORE! Parametri db assenti!");
		}
		return rp;
	}

	public long getId_remoteDevice() {
		return id_remoteDevice;
	}

	public void setId_remoteDevice(long id_remoteDevice) {
		this.id_remoteDevice = id_remoteDevice;
		// Clearing the cached device makes getRemoteDevice load the device that matches the new
		// id.
		setRemoteDevice(null);
	}

	public RemoteDevice getRemoteDevice() {
		this.remoteDevice = (RemoteDevice) getSecondaryObject(remoteDevice, RemoteDevice.class, this.getId_remoteDevice());
		return remoteDevice;
	}

	public void setRemoteDevice(RemoteDevice remoteDevice) {
		this.remoteDevice = remoteDevice;
	}
	
/**
 * Builds the object a device needs to send one sms, for example
 * {"id_codaMessaggi":7,"cellulare":"...","testoMessaggio":"..."}.
 */
public JSONObject getJsonSmsRecord() {
	JSONObject jo=new JSONObject();
	jo.put("id_codaMessaggi",this.getId_codaMessaggi());
	jo.put("cellulare",this.getCellulare());
	jo.put("testoMessaggio",this.getTestoMessaggio());
	return jo;
	
}

/**
 * Paged CR query that pushes paging into SQL for dbType 3, 5, 13, 14 and 17. Types 13 and 14 use
 * TOP, the others use limit, and every other type falls back to findRows paging.
 */
public Vectumerator<CodaMessaggi> findByCROLD(final CodaMessaggiCR CR, int pageNumber, final int pageRows) {


	boolean flgOttimizzo = false;
	int start = 0, stop = 0;

	// paginazione ottimizzata solo per alcuni tipi di db
	if (getApFull().getDbType() == 5 || getApFull().getDbType() == 3
			|| getApFull().getDbType() == 17 || getApFull().getDbType() == 14
			|| getApFull().getDbType() == 13) {
		flgOttimizzo = true;
	} else {
		flgOttimizzo = false;
	}
	// 0 rows on page 0 means no paging at all. A page of 0 with a positive row count is treated as
	// page 1.
	if (pageNumber == 0 && pageRows == 0) {
		flgOttimizzo = false;
	} else {
		if (pageNumber == 0) {
			pageNumber = 1;
		}
		// Example: page 3 with 20 rows gives start 40 and stop 60.
		start = (pageNumber - 1) * pageRows;
		stop = start + pageRows;
	}

	StringBuffer s_Sql_Find = new StringBuffer("select  A.* from CODA_MESSAGGI AS A");
	if (flgOttimizzo && (getApFull().getDbType() == 14
			|| getApFull().getDbType() == 13)) {
		// TOP stop returns the first stop rows, for example 60, and findRows then takes the
		// requested page out of them.
		s_Sql_Find = new StringBuffer("select  TOP " + stop + " A.* from CODA_MESSAGGI AS A");
	}
	final String s_Sql_Order = " order by A.dataCreazione desc, A.mailTo";

	final WcString wc = new WcString();
	this.findByCRCreateWC(CR, s_Sql_Find, wc);
	try {
		final PreparedStatement stmt;
		if ((pageNumber == 0 && pageRows == 0) || flgOttimizzo == false) {
			stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
		} else {
			if (getApFull().getDbType() == 14
					|| getApFull().getDbType() == 13) {
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order);
			} else {
				// The limit begins at start. findRows(stmt, 1, pageRows) below keeps only the
				// first pageRows rows of that result and sets the page number afterwards.
				stmt = getConn().prepareStatement(s_Sql_Find + wc.toString() + s_Sql_Order + " limit " + start + "," + stop);
			}
		}

		this.findByCRCreateStmtDate(CR, stmt);

		if ((pageNumber == 0 && pageRows == 0) || flgOttimizzo == false) {
			return findRows(stmt, pageNumber, pageRows);
		} else {
			if (getApFull().getDbType() == 14
					|| getApFull().getDbType() == 13) {
				Vectumerator<CodaMessaggi> vec = findRows(stmt, pageNumber, pageRows);
				vec.setPageNumber(pageNumber);
				// With TOP, the true total is counted again only when the page reaches the end of
				// what was fetched. The limit branch always counts.
				if (stop >= vec.getTotNumberOfRecords() - 1) {
					vec.setTotNumberOfRecords(findByCRTotRecord(CR));
				}
				return vec;
			} else {
				Vectumerator<CodaMessaggi> vec = findRows(stmt, 1, pageRows);
				vec.setPageNumber(pageNumber);
				vec.setTotNumberOfRecords(findByCRTotRecord(CR));
				return vec;
			}
		}
	} catch (SQLException e) {
		handleDebug(e);
		return AB_EMPTY_VECTUMERATOR;
	}
}

/**
 * The three types that go to a mobile number rather than an email address.
 */
public boolean isSmsMessage() {
	if (getFlgTipo()==CodaMessaggi.TIPO_MESSAGGIO_RD_SMS
			|| getFlgTipo()==CodaMessaggi.TIPO_MESSAGGIO_RD_WHATSAPP
			|| getFlgTipo()==CodaMessaggi.TIPO_MESSAGGIO_SKEBBY_SMS
		) {
		return true;
	} else {
		return false;
	}
}

/**
 * Relative image folder read from the parameter. Callers put getDocBase() in front of it.
 */
public String getPathImg() {
	return getParm("CODA_MESSAGGI_PATH_IMG_MSG").getTesto();
}

/**
 * Sends one row through SmsSkebbyApi and records the result on the row. Failure is reported
 * through the row, with the error state and a dated result line, while the returned ResParm
 * receives only the save outcome, appended on success.
 */
public static final synchronized ResParm inviaSmsSkebby(final CodaMessaggi bean) {
    ResParm rp=new ResParm(true);
	SmsSkebbyApi skApi=new SmsSkebbyApi(bean.getApFull());
	String numero = bean.getCellulare(); // +39xxxxxxxxxx
	// The prefix "+39" is added only when it is missing, so "123" becomes "+39123" and "+39123"
	// stays as it is.
	if (!numero.startsWith("+39")) {
		numero="+39"+numero;
	}
	SmsSkebbyMessage smsMesg=new SmsSkebbyMessage(numero, bean.getTestoMessaggio());
	SmsSkebbyApiResult resF = skApi._sendMessage(smsMesg);
	if (!resF.isOk()) {
		String msg = bean.getDataFormat().format(getToday()) + " " + resF.getMsg();
		if (bean.getResult().length() > 0) {
			bean.setResult(bean.getResult() + "<br>" + msg);
		} else {
			bean.setResult(msg);
		}
		bean.setFlgStatoInvio(STATO_CODA_ERRORE);
		bean.save();
	} else {
		bean.setFlgStatoInvio(STATO_CODA_INVIATO);
		// On success the provider's result text is also appended with today's date, in the same
		// <br>-separated log used for errors.
		String msg=bean.getDataFormat().format(getToday()) + " "+ resF.getResult();
		if (bean.getResult().length() > 0) {
			bean.setResult(bean.getResult() + "<br>" + msg);
		} else {
			bean.setResult(msg);
		}
		
		bean.setDataInvio(getToday());
		rp.append(bean.save());
	}
	return rp;
}

}
