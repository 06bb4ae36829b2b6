/*
 * Cron job that runs the Bestit import through CCImport.startImportBestit with a single import
 * type, 0. The import's status is kept, and its message is replaced by a banner-framed log plus
 * the elapsed whole minutes. Nothing is printed to standard output.
 */
package it.quamezo.cc;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronImportBestit implements CrontabInterface{

	public ResParm crontabJob(ApplParmFull ap) {
		
		ResParm rp = new ResParm(true);
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Import BESTIT CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		long t0,tn,duration; 
		
		t0 = System.currentTimeMillis();
		
		CCImport ccImport = new CCImport();
		long flgTipoImportA[] = {0L};
		rp = ccImport.startImportBestit(ap, flgTipoImportA, true);
		
		msg.append(rp.getMsg());
		
		msg.append("\n################# Fine crontab Import BESTIT CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		
		// Truncated to whole minutes, so 59,000 ms reports 0.
		duration = (tn-t0)/(1000*60);
		
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");
		
		rp.setMsg(msg.toString());

		return rp;
	}	

}
