/*
 * Runs the WWW automator as a crontab job: builds a WwwAutomatorCR with flgAbilita set to 1 and
 * passes it to WwwAutomator.startAutomator. It then wraps the returned message in start and end
 * banners plus the elapsed time, prints it and returns it.
 */
package it.quamezo.cc;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;

public class CCCronWwwAutomator implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm rp = new ResParm(true);
		Timer timer = new Timer();
		timer.start();
		System.out.println("CCCronWwwAutomator start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab WWW AUTOMATOR CC (" + DBAdapter.getNow().toString() + ")\n#################");
		WwwAutomator bean = new WwwAutomator(ap);
		WwwAutomatorCR CR = new WwwAutomatorCR();
		CR.setFlgAbilita(1);
		// The ResParm created above is replaced here, so the returned status comes from
		// startAutomator.
		rp = bean.startAutomator(ap, CR, true);
		msg.append(rp.getMsg());
		msg.append("\n################# Fine crontab WWW AUTOMATOR CC (" + DBAdapter.getNow().toString() + ")\n#################");
		timer.stop();
		msg.append("Durata aggiornamento: " + timer.getDurataHourMin() + "\n");
		rp.setMsg(msg.toString());
		System.out.println(msg.toString());
		return rp;
	}
}
