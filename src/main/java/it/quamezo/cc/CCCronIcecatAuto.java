/*
 * Cron job that starts the Icecat automatic update through Articolo.startThreadIcecatAuto. The
 * filter keeps articles with quantity from 1 to 9999 and the ready-for-web flag at 0. The returned
 * message is framed with banners and a Timer duration. The status comes from
 * startThreadIcecatAuto, and the duration covers only the time until that call returns.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;

public class CCCronIcecatAuto implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm rp = new ResParm(true);
		Timer timer = new Timer();
		timer.start();

		System.out.println("CCCrontIcecatAuto start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Icecat Auto CC (" + DBAdapter.getNow().toString() + ")\n#################");

		ArticoloCR CR = new ArticoloCR(ap);
		CR.setFlgReadyForWeb(0L);
		CR.setFlgEscludiWeb(-1L);
		CR.setFlgQta(1L);
		CR.setQtaDa(1L);
		CR.setQtaA(9999L);

		Articolo art = new Articolo(ap);

		rp = art.startThreadIcecatAuto(ap, CR);
		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab Import Icecat Auto CC (" + DBAdapter.getNow().toString() + ")\n#################");

		timer.stop();
		msg.append("Durata aggiornamento: " + timer.getDurataHourMin() + "\n");

		rp.setMsg(msg.toString());

		System.out.println(msg.toString());
		return rp;
	}
}
