/*
 * Connects to a database chosen at the console and makes one call, unisciArticoliByCodiceEan, on
 * an Articolo bound to that connection. This class has no per-article loop, so the counters
 * declared in doImport stay unused and any further output comes from that call. An exception from
 * the call is printed, and main still exits with status 0. getTimeFromString converts short clock
 * strings into java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class ArticoliUnisciEan extends DbConsole{

	public static void main(String[] args) {
		ArticoliUnisciEan bean = new ArticoliUnisciEan();
		bean.doImport();
		System.exit(0);
	}
	
	public void doImport(){
	
		String temp = "";
		String db = "cc";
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
			// Every database change this program makes happens inside this one call; the two
			// messages only bracket it.
			bean.unisciArticoliByCodiceEan();
			System.out.println("fine ciclo \n" + msg.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Parses "HHMM", "H:M" or "H:M:S" into a Time; returns null if the format is not recognised
	protected Time getTimeFromString( String theTime ){

		
		try{
			if ( theTime.matches("[0-9][0-9][0-9][0-9]")){
				// Four digits are split after the second, so 1545 becomes 15:45; a three-digit
				// string such as 945 matches no pattern and returns null.
				theTime = theTime.substring(0,2)+":"+theTime.substring(2,4);
			}
			if ( theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				// 15:45 gives 14*3600000 + 45*60000 = 53100000 ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}
			return null;
		}catch(Exception e){
			// Null input or any parse failure returns null instead of throwing.
			return null;
		}
	}
	
}
