/*
 * Scheduled job that has Articolo write the Idealo XML feed for articles chosen by fixed criteria,
 * then returns that ResParm with its message wrapped in a timed log. main runs the job once
 * against a local database.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronCreaIdealoXml implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm	rp = new ResParm(true);

		System.out.println("CCCronCreaTrovaprezziXml start...");

		StringBuffer msg = new StringBuffer("\n################# Inizio crontab IDEALO XML OFFERTE CC ("+DBAdapter.getNow().toString()+")\n#################");

		msg.append("\n\n");
		// Puts the connection parameters' own message at the head of the log, between blank lines.
		msg.append(ap.getMsg());
		msg.append("\n\n");
		
		long t0 = System.currentTimeMillis();
		ArticoloCR CR = new ArticoloCR(ap);
		
		CR.setFlgQta(1);		// esclude quelli che non hanno giacenza in magazzino
		CR.setFlgIdealo(1);		
		// The output file name is fixed here and reaches creaFileXmlIdealo through the criteria
		// object.
		CR.setFileNameIdealo("idealo_f3.xml");
		CR.setFlgReadyForWeb(1);
		CR.setFlgEscludiWeb(0);
		CR.setLangReadyForWeb("it");
		
		Articolo art = new Articolo(ap);
		
		if (art.isLocalhost()) {
		}
		
		// Success or failure comes from creaFileXmlIdealo. Its message is copied into the log
		// below, before rp's message is replaced at the end.
		rp = art.creaFileXmlIdealo(CR);

		msg.append(rp.getMsg());
		
		msg.append("\n################# Fine crontab IDEALO XML OFFERTE CC ("+DBAdapter.getNow().toString()+")\n#################");
		long tn = System.currentTimeMillis();
		// Integer division truncates to whole minutes. A 150000 ms run reports 2, and any run
		// under 60000 ms reports 0.
		long duration = (tn - t0) / (1000 * 60); // [minuti]
		msg.append("Durata aggiornamento: "+duration+" minuti.\n");
		rp.setMsg(msg.toString());

		System.out.println(msg.toString());

		return rp;
	}
	
	/**
	 * Manual entry point; like the other job, it discards the returned ResParm and only prints the
	 * log.
	 */
	public static void main(String[] args) {
		// localhost
		String hostname = "localhost";
		String db = "cc";

		ApplParmFull apTarget = new ApplParmFull( new ApplParm(3, "//"+hostname+"/"+db, "root", "root", 1,10,300) );
		CCCronCreaIdealoXml bean = new CCCronCreaIdealoXml();
		bean.crontabJob(apTarget);
	}
}
