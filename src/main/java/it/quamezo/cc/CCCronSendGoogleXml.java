/*
 * Cron job that sends the merchant Google feed by FTP. It builds a Google filter with quantity
 * flag 0 and file merchant.xml, and counts the matching articles for the log. It then calls
 * CCImport.startGoogleFtp unless running on localhost. The status comes from startGoogleFtp, or
 * stays true when the upload is skipped.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.Vectumerator;

public class CCCronSendGoogleXml implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		System.out.println("CCCronSendGoogleXml start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab Import SEND GOOGLE XML OFFERTE CC (" + DBAdapter.getNow().toString() + ")\n#################");

		long t0;
		long tn;
		long duration;

		t0 = System.currentTimeMillis();

		ArticoloCR CR = new ArticoloCR(ap);		
		CR.setFlgQta(0L);
		CR.setFlgGoogle(1L);
		CR.setGoogleFeedFileName("merchant");
		CR.setFileNameGoogle("merchant.xml");
		Articolo art = new Articolo(ap);
		
		// The list is used only for its total count, which is printed and logged; the upload reads
		// CR itself.
		Vectumerator<Articolo> vec = art.findByCR(CR, 0, 0);
		System.out.println("numero record;"+vec.getTotNumberOfRecords());
				
		CCImport bean = new CCImport();
		
		if (art.isLocalhost()==false){
			rp = bean.startGoogleFtp(ap, CR);

			msg.append("Numero record inviati a google via ftp feed " + CR.getGoogleFeedFileName() + ": " + vec.getTotNumberOfRecords() + "\n");
			msg.append(rp.getMsg());
		}
		else{
			// On localhost rp is still the initial true result, so no feed was sent.
			msg.append("thread google xml non avviato sulla crontab perché localhost!!\n");
			msg.append(rp.getMsg());
		}
		msg.append("\n################# Fine crontab Import SEND GOOGLE XML OFFERTE CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		tn = System.currentTimeMillis();
		// Whole minutes by integer division: 61,000 ms gives 1.
		duration = (tn-t0)/(1000*60);
		msg.append("Durata aggiornamento: " + duration + " minuti.\n");
		
		rp.setMsg(msg.toString());
		System.out.println(msg.toString());
		
		return rp;
	}
}
