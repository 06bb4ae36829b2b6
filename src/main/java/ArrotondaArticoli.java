/*
 * Connects to a database chosen at the console and, for every article whose VAT id equals the
 * value stored under the CODICE_IVA_STD_VEND parameter, calls arrotondaPrezzoPubblicoConIva on
 * that article. main builds the object, runs doImport and then exits with status 0, even when
 * doImport has caught and printed an exception. getTimeFromString is a separate helper that turns
 * short clock strings into java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class ArrotondaArticoli extends DbConsole{

	public static void main(String[] args) {
		ArrotondaArticoli bean = new ArrotondaArticoli();
		bean.doImport();
		System.exit(0);
	}
	
	public void doImport(){
	
		String temp = "";
		String db = "demoshop";
		int i = 0;
		int se1 = 10, se2 = 100;
		String hostname = "localhost";

		// An empty reply keeps the default shown in brackets, so pressing Enter at both prompts
		// targets demoshop on localhost.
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

			ArticoloCR CR = new ArticoloCR();
			// The VAT id is read from the database parameter before the search, so the search only
			// returns articles carrying that id.
			CR.setId_iva(bean.getParm("CODICE_IVA_STD_VEND").getNumeroInt());
			
			Vectumerator vec = bean.findByCR(CR, 0, 0);
			System.out.println("ciclo articoli");
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
			while(vec.hasMoreElements()){
				Articolo row = (Articolo)vec.nextElement();
				row.arrotondaPrezzoPubblicoConIva();
				
				i++;
				// Progress output is a dot every se1 records and the running count every se2
				// records; the > 0 guards let either be set to 0 to switch it off without a modulo
				// by zero.
				if(se1 > 0 && i % se1 == 0)
					System.out.print(".");
				if(se2 > 0 && i % se2 == 0)
					System.out.println(i);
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
			if ( theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				// Four digits are first rewritten as H:M, so 0930 becomes 09:30, and then
				// milliseconds are summed with one hour taken off: 8*3600000 + 30*60000 =
				// 30600000.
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
			return null;
		}
	}
	
}
