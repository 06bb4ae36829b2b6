/*
 * Cron job that writes one sitemap file per language listed in the comma-separated LANG_AVAILABLE
 * parameter. It uses a SitemapCR whose article filter keeps ready-for-web, non-excluded articles
 * in Italian. Each language gets a new Sitemap built from the shared CR with the language changed,
 * and the messages from every run are gathered into one log.
 */
package it.quamezo.cc;

import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.common.CrontabInterface;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;
import it.quamezo.util.StringTokenizer;
import it.quamezo.util.Timer;
import it.quamezo.www.Sitemap;
import it.quamezo.www.SitemapCR;

public class CCCronSitemapXml implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {
		ResParm rp = new ResParm(true);
		Timer timer = new Timer();
		timer.start();
		System.out.println("CCCronSitemapXml start...");
		StringBuffer msg = new StringBuffer("\n################# Inizio crontab CCCronSitemapXml CC (" + DBAdapter.getNow().toString() + ")\n#################");

		ArticoloCR ACR = new ArticoloCR(ap);		
		ACR.setFlgReadyForWeb(1L);
		ACR.setFlgEscludiWeb(0L);
		ACR.setLangReadyForWeb("it");
		SitemapCR CR = new SitemapCR(ap);	
		CR.setACR(ACR);
		
		Articolo art = new Articolo(ap);
		String lang = art.getParm("LANG_AVAILABLE").getTesto();
		StringTokenizer st = new StringTokenizer(lang,",");
		
		String filenamePre = "sitemap";
		String filenameXml = ".xml";
		
		// For LANG_AVAILABLE "it,en" this runs twice, setting language it and then en on the same
		// CR; with no tokens, rp stays the initial true result.
		while(st.hasMoreTokens()){
			String currentLang = st.nextToken();
			// The -auto- file name appears only in this log line; CR itself receives just the
			// prefix sitemap.
			msg.append("creazione sitemap in lingua " + currentLang + " file  " + filenamePre + "-auto-" + currentLang + filenameXml + "\n");
			CR.setLangSitemap(currentLang);
			Sitemap sitemap = new Sitemap(ap);
			CR.setSitemapFilename(filenamePre);
			CR.setFlgSitemapType(10L);
		
			rp = sitemap.creaFileXmlSitemap(CR);
			msg.append(rp.getMsg());
			msg.append("\n");
		}
		
		msg.append("\n################# Fine crontab CCCronSitemapXml CC (" + DBAdapter.getNow().toString() + ")\n#################");
		
		timer.stop();
		msg.append("Durata aggiornamento: " + timer.getDurataHourMin() + "\n");
		
		// rp holds only the last language's result, so its status does not reflect earlier
		// languages.
		rp.setMsg(msg.toString());		
		System.out.println(msg.toString());
		
		return rp;
	}
}
