/*
 * Scheduled job that runs the automatic offers routine with fixed settings and reports the outcome
 * with start and end times. crontabJob sets the parameters on an ArticoloAutoOfferte, takes the
 * ResParm from starAutoOfferte, then prefixes its message to a log that includes the measured
 * duration. main runs the same job once against a local database.
 */
package it.quamezo.cc;

import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Timer;

public class CCCronArticoloAutoOfferte implements CrontabInterface {
	
	/**
	 * Entry point for a manual run. It builds the connection parameters inline and ignores the
	 * returned ResParm.
	 */
	public static void main(String[] args) {
		// localhost
		String hostname = "localhost";
		String db = "cc";

		ApplParmFull apTarget = new ApplParmFull( new ApplParm(3, "//"+hostname+"/"+db, "root", "root", 1,10,300) );
		CCCronArticoloAutoOfferte bean = new CCCronArticoloAutoOfferte();
		bean.crontabJob(apTarget);
	}

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm	rp = new ResParm(true);

		Timer	timer 	= new Timer();

		timer.start();

		System.out.println("CCCronSitemapXml start...");

		StringBuffer msg = new StringBuffer("\n################# Inizio crontab CCCronArticoloAutoOfferte CC ("+DBAdapter.getNow().toString()+")\n#################");

		// DEFINISCO UN FILTRO IN MERITO A TUTTI I FILTRI POSSIBILI
		ArticoloCR CR = new ArticoloCR(ap);
		CR.setFlgReadyForWeb(1);
		CR.setFlgEscludiWeb(0);

		// ALGORITMO PER LE OFFERTE
		ArticoloAutoOfferte aao = new ArticoloAutoOfferte(ap);
		// These five values are hard-coded; the job reads none of them from ap, so changing one
		// means editing these calls.
		aao.setId_vetrinaAO(2); 		// id_vetrinaAO
		aao.setNArticoliAO(50);			// nArticoliAO
		aao.setNGiorniAO(3);			// nGiorniAO
		aao.setGiacenzaMinimaAO(6); 	// giacenzaMinimaAO
		aao.setPercScontoOffertaAO(2.5);// percScontoOffertaAO
		
		// The ResParm created at the start is discarded here, so success or failure comes entirely
		// from starAutoOfferte.
		rp = aao.starAutoOfferte(ap, false);
		
		msg.append("\n################# Fine crontab CCCronArticoloAutoOfferte CC ("+DBAdapter.getNow().toString()+")\n#################");
		timer.stop();
		msg.append("Durata aggiornamento: "+timer.getDurataHourMin()+"\n");
		
		// The final message is a newline, the routine's own message, another newline, then this
		// job's log with start, end and duration.
		rp.setMsg("\n"+rp.getMsg()+"\n"+msg.toString());

		System.out.println(msg.toString());

		return rp;
	}
}
