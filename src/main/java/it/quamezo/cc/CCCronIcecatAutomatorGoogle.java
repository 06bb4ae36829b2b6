/*
 * Cron job that runs four stages one after another: the Icecat auto update, the WwwAutomator,
 * sitemap creation and the Google Merchant FTP feed. Each stage is started and then awaited, by
 * polling a static running flag every three seconds or, for sitemaps, by joining the thread
 * returned in the ResParm. Before each stage, a StatusMsg entry under one tag is updated so
 * progress is visible elsewhere; it is deleted at the end or on interruption. Stage messages and
 * lap times accumulate in msg.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.StatusMsg;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

public class CCCronIcecatAutomatorGoogle implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		Timer timer = new Timer();
		timer.start();
		// Key under which StatusMsg stores the progress text; the same string also appears in the
		// log banners.
		String TAG_THREAD_MSG = "ICECAT+AUTOMATOR+SITEMAP+GOOGLE "; 
		System.out.println("CCCrontIcecatAuto start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab " + TAG_THREAD_MSG + " (" + DBAdapter.getNow().toString() + ")\n#################");

		StatusMsg.updateMsgByTag(ap, TAG_THREAD_MSG," THREAD ICECAT IN ESECUZIONE ......");
		msg.append("************* THREAD ICECAT ***************+\n");
		ResParm rp = new ResParm(true);
		
		Articolo art = new Articolo(ap);
		
		ArticoloCR ACR = new ArticoloCR(ap);		
		ACR.setFlgReadyForWeb(0L);
		ACR.setFlgEscludiWeb(-1L);
		ACR.setFlgQta(1L);
		ACR.setQtaDa(1L);
		ACR.setQtaA(9999L);

		// This ACR filter (quantity 1 to 9999, ready-for-web 0) is reused below for the sitemap
		// stage.
		rp = art.startThreadIcecatAuto(ap, ACR);
		msg.append(rp.getMsg());
		msg.append("\n");
		
		// Polls every 3 seconds until the Icecat thread ends. An interrupt ends the job and is
		// kept on the thread; otherwise there is no timeout.
		while(Articolo.isThreadIcecatAuto()==true){
			try{Thread.sleep(3000);
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
				StatusMsg.deleteMsgByTag(ap, TAG_THREAD_MSG);
				return new ResParm(false, msg.append("\ninterrotto").toString());
			}
		}
		
		msg.append("\nfine ICECAT. Lap time:" + timer.getDurataHourMin());
		//*--------------------------------------------------------------------*
		
		StatusMsg.updateMsgByTag(ap, TAG_THREAD_MSG," THREAD AUTOMATOR IN ESECUZIONE ......");
		msg.append("\n\n************* THREAD AUTOMATOR ***************+\n");
		// The Icecat result is dropped here, so the status returned at the end does not reflect
		// earlier stages.
		rp = new ResParm(true);
		WwwAutomator automator = new WwwAutomator(ap);
		WwwAutomatorCR CRWA = new WwwAutomatorCR();
		CRWA.setFlgAbilita(1L);
		rp = automator.startAutomator(ap, CRWA, true);
		msg.append(rp.getMsg());
		msg.append("\n");
		
		while(WwwAutomator.isThreadAttivo()==true){
			try{Thread.sleep(3000);
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
				StatusMsg.deleteMsgByTag(ap, TAG_THREAD_MSG);
				return new ResParm(false, msg.append("\ninterrotto").toString());
			}
		}
		
		msg.append("\nfine AUTOMATOR. Lap time:" + timer.getDurataHourMin());
		//*--------------------------------------------------------------------*
		
		StatusMsg.updateMsgByTag(ap, TAG_THREAD_MSG," THREAD SITEMAP IN ESECUZIONE ......");
		msg.append("\n\n************* THREAD SITEMAP ***************+\n");

		rp = art.startThreadCreaSitemaps(ap, ACR);
		// Only a successful start is waited on; on failure the error is logged and the job moves
		// on to Google Merchant.
		if(rp.getStatus() == true){
			Thread t = (Thread)rp.getExtraInfo("thread", (Thread)null);
			if (t != null) {
				try {
					t.join();
				} 
				catch (InterruptedException e) {
					// The interrupt flag is restored but the job continues; if the Google Merchant
					// poll below then sleeps, that sleep throws at once and the job returns as
					// interrupted.
					Thread.currentThread().interrupt();
				}
			}
			msg.append("\nfine SITEMAP. Lap time:" + timer.getDurataHourMin());
		}
		else{
			msg.append("\nErrore nella generazione delle sitemap: " + rp.getMsg() + "\n");
		}
		
		//*--------------------------------------------------------------------*
		
		StatusMsg.updateMsgByTag(ap, TAG_THREAD_MSG," THREAD GOOGLE MERCHANT IN ESECUZIONE ......");
		msg.append("\n\n************* THREAD GOOGLE MERCHANT ***************+\n");
		rp = new ResParm(true);
		// A fresh criteria object replaces the Icecat one: quantity flag and Google flag set, feed
		// name offerte, file offerte.xml.
		ACR = new ArticoloCR(ap);		
		ACR.setFlgQta(1L);
		ACR.setFlgGoogle(1L);
		ACR.setGoogleFeedFileName("offerte");	
		ACR.setFileNameGoogle("offerte.xml");
		art = new Articolo(ap);
		
		// Fetched only so its total record count can be logged; the upload itself is driven by ACR
		// in startGoogleFtp.
		Vectumerator<Articolo> vec = art.findByCR(ACR, 0, 0);
				
		CCImport bean = new CCImport();		
		
		if (art.isLocalhost()==false){
			// The upload needs both FTP user and password parameters to be non-empty; otherwise
			// only a note is logged and rp stays the fresh true result.
			if(!ap.getParmValue("GOOGLE_FTP_USER", "").equals("") && !ap.getParmValue("GOOGLE_FTP_PASSWORD", "").equals("")){
				rp = bean.startGoogleFtp(ap, ACR);

				msg.append("Numero record inviati a google via ftp feed " + ACR.getGoogleFeedFileName() + ": " + vec.getTotNumberOfRecords() + "\n");
				msg.append(rp.getMsg());
			}
			else{
				msg.append("parametri ftp google non impostati. impossibile inviare il feed via ftp a google\n");
			}
		}
		else{
			msg.append("thread google xml non avviato sulla crontab perché localhost!!\n");
			msg.append(rp.getMsg());
		}
		
		//*--------------------------------------------------------------------*
		
		while(CCImport.isThreadGoogleMerchant()==true){
			try{Thread.sleep(3000);
			}catch(InterruptedException e){
				Thread.currentThread().interrupt();
				StatusMsg.deleteMsgByTag(ap, TAG_THREAD_MSG);
				return new ResParm(false, msg.append("\ninterrotto").toString());
			}
		}

		msg.append("\nfine GOOGLE MERCHANT. Lap time:" + timer.getDurataHourMin());
		//*--------------------------------------------------------------------*
		
		StatusMsg.deleteMsgByTag(ap, TAG_THREAD_MSG);
		
		msg.append("\n################# Fine crontab " + TAG_THREAD_MSG + "(" + DBAdapter.getNow().toString() + ")\n#################");

		timer.stop();
		msg.append("Durata aggiornamento: " + timer.getDurataHourMin() + "\n");

		// Only the message is replaced; the status stays that of the Google stage, or true when
		// that stage was skipped.
		rp.setMsg(msg.toString());
		System.out.println(msg.toString());

		return rp;
	}
}
