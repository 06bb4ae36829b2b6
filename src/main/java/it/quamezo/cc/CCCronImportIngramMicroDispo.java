/*
 * Cron job for the Ingram Micro DISPO import. It calls CCImport.startImportIngramMicro with type
 * 1L, where the LISTINO job passes 0L. The returned status is kept, and the message is replaced
 * with a banner-framed log and the elapsed whole minutes (e.g. 150,000 ms reports 2).
 */
package it.quamezo.cc;

import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronImportIngramMicroDispo implements CrontabInterface{

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Import Ingrammicro DISPO CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		long t0,tn,duration; 
		
		t0 = System.currentTimeMillis();
		
		CCImport ccImport = new CCImport();
		
		rp = ccImport.startImportIngramMicro(ap,1L, true);

		msg.append(rp.getMsg());
		
		msg.append("\n################# Fine crontab Import Ingrammicro DISPO CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		
		duration = (tn-t0)/(1000*60);
		
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");
		
		rp.setMsg(msg.toString());

		return rp;
	}
}
