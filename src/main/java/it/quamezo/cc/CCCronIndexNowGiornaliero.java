/*
 * Daily cron job that passes Articolo.callIndexNow a filter for articles that are ready for web in
 * Italian, not excluded from the web, and sorted with order flag 10. The resulting message is
 * wrapped in banners with a Timer duration, and the returned status is callIndexNow's.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;

public class CCCronIndexNowGiornaliero implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm rp = new ResParm(true);
		Timer timer = new Timer();
		timer.start();

		System.out.println("CCCronIndexNowGiornaliero start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab INDEXNOW CC (" + DBAdapter.getNow().toString() + ")\n#################");

		Articolo bean = new Articolo(ap);
		// Built without ap, unlike the filters in the other jobs.
		ArticoloCR CR = new ArticoloCR();
		CR.setFlgOrderBy(10L);
		CR.setFlgEscludiWeb(0L);
		CR.setFlgReadyForWeb(1L);
		CR.setLangReadyForWeb("it");
				
		rp = bean.callIndexNow(CR);
		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab INDEXNOW CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		timer.stop();
		msg.append("Durata aggiornamento: " + timer.getDurataHourMin() + "\n");

		rp.setMsg(msg.toString());
		System.out.println(msg.toString());

		return rp;
	}
}
