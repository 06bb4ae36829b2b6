/*
 * Cron job that runs the Runner import for both import types, 0 and 1, in one call to
 * CCImport.startImportRunner. The returned status is kept, and the message is replaced with a
 * banner-framed log and the elapsed time in whole minutes, truncated so 59,999 ms reports 0.
 */
package it.quamezo.cc;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronImportRunner implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Import RUNNER CC (" + DBAdapter.getNow().toString() + ")\n#################");

		long t0,tn,duration; 
		
		t0 = System.currentTimeMillis();
		
		CCImport ccImport = new CCImport();
		
		long flgTipoImportA[] = {0L,1L};
		rp = ccImport.startImportRunner(ap,flgTipoImportA, true);
		
		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab Import RUNNER CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		
		duration = (tn-t0)/(1000*60);
		
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");
		
		rp.setMsg(msg.toString());

		return rp;
	}	
}
