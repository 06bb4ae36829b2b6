/*
 * Connects to a database chosen at the console, selects the articles whose flgEscludiWeb is 0 and
 * calls deleteImmaginiSporche on each one in turn, printing progress as it goes. An exception from
 * the lookup or from a per-article call ends the loop at that article and is printed, and main
 * still exits with status 0. getTimeFromString is a standalone helper that converts short clock
 * strings into java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class ArticoliPulisciImmagini extends DbConsole{

	public static void main(String[] args) {
		ArticoliPulisciImmagini bean = new ArticoliPulisciImmagini();
		bean.doImport();
		System.exit(0);
	}
	
	public void doImport(){
	
		String temp = "";
		String db = "tf19xxxxxx";
		int i = 0;
		int se1 = 10, se2 = 100;
		String hostname = "localhost";

		temp = this.getCi().readLine("Hostname ("+hostname+"):");
		if(!temp.isEmpty())
			hostname = temp;
		temp = this.getCi().readLine("Database name ("+db+"):");
		if(!temp.isEmpty())
			db = temp;
		
		System.out.println("Db: " + db);
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(3,"//"+hostname+"/"+ db,"root","root",1,10,300));
		apTarget.setDebug(false);
		StringBuffer msg = new StringBuffer();
		
		try{
			Articolo bean = new Articolo(apTarget);
			
			System.out.println("ciclo articoli");
			ArticoloCR CR = new ArticoloCR();
			// Only articles with flgEscludiWeb equal to 0 are selected, and no other criterion is
			// set.
			CR.setFlgEscludiWeb(0L);
			Vectumerator vec = bean.findByCR(CR, 0, 0);
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
			while(vec.hasMoreElements()){
				Articolo row = (Articolo)vec.nextElement();
				row.deleteImmaginiSporche();
				i++;
				// A dot marks every 10th article, and every 100th prints the count against the
				// total, for example 300 / 1250.
				if(se1 > 0 && i % se1 == 0)
					System.out.print(".");
				if(se2 > 0 && i % se2 == 0)
					System.out.println(i + " / " + vec.getTotNumberOfRecords());
			}
			System.out.println("fine ciclo \n" + msg.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Parses "HHMM", "H:M" or "H:M:S" into a Time; returns null if the format is not recognised
	protected Time getTimeFromString( String theTime ){

		
		try{
			if ( theTime.matches("[0-9][0-9][0-9][0-9]")){
				theTime = theTime.substring(0,2)+":"+theTime.substring(2,4);
			}
			// matches needs the whole string to fit, so an H:M:S string fails this pattern and
			// falls to the next branch; the possessive {1,2}+ accepts the same strings as {1,2}
			// here.
			if ( theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				// With no third token sec stays 0, so 14:05 gives 13*3600000 + 5*60000 = 47100000
				// ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}
			// Any other input returns null, and so does null input, because the
			// NullPointerException from matches is caught below.
			return null;
		}catch(Exception e){
			return null;
		}
	}
	
}
