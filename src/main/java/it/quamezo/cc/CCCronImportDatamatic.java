/*
 * Cron job that runs the Datamatic mail import via CCImport.startImportDatamaticMail. It keeps the
 * import's status and replaces its message with a banner-framed log plus the run time.
 */
package it.quamezo.cc;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronImportDatamatic implements CrontabInterface{

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Import DATAMATIC MAIL CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		long t0,tn,duration; 
		
		t0 = System.currentTimeMillis();
		
		CCImport ccImport = new CCImport();
		rp = ccImport.startImportDatamaticMail(ap,true);

		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab Import DATAMATIC MAIL CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		
		// The minute count is truncated by integer division, so 119,999 ms reports 1.
		duration = (tn-t0)/(1000*60);
		
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");

		rp.setMsg(msg.toString());		
		
		return rp;
	}
	
}
