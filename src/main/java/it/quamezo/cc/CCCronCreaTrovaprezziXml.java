/*
 * Cron job that builds the Trovaprezzi XML offers file. It sets filter flags and a target file
 * name on an ArticoloCR, then hands that filter to Articolo.creaFileXmlTrovaprezzi. The returned
 * message is wrapped in start and end banners together with the elapsed minutes. The returned
 * status is the one from the file creation; only its message is replaced.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CCCronCreaTrovaprezziXml implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		System.out.println("CCCronCreaTrovaprezziXml start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab TROVAPREZZI XML OFFERTE CC (" + DBAdapter.getNow().toString() + ")\n#################");
		msg.append("\n\n");
		msg.append(ap.getMsg());
		msg.append("\n\n");

		long t0;
		long tn;
		long duration;
		
		t0 = System.currentTimeMillis();

		ArticoloCR CR = new ArticoloCR(ap);		
		CR.setFlgTrovaprezzi(1L);
		CR.setFileNameTrovaprezzi("trovaprezzi-f3.xml");
		CR.setFlgEscludiWeb(0L);
		Articolo art = new Articolo(ap);
		
				
		if (art.isLocalhost()){
			
		}
		rp = art.creaFileXmlTrovaprezzi(CR);

		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab TROVAPREZZI XML OFFERTE CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		// Integer division truncates to whole minutes: 179,000 ms gives 179000/60000 = 2, and any
		// run shorter than a minute reports 0.
		duration = (tn-t0)/(1000*60);
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");

		rp.setMsg(msg.toString());
		System.out.println(msg.toString());
		return rp;
	}

	/**
	 * Runs the job by hand against a database named cc on localhost, with no scheduler involved.
	 */
	public static void main(String[] args) {
		String hostname = "localhost";
		String db = "cc";
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, "root",
				"root", 1, 10, 300));
		CCCronCreaTrovaprezziXml bean = new CCCronCreaTrovaprezziXml();
		bean.crontabJob(apTarget);
	}
}
