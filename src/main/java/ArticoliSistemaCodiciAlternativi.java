/*
 * Recomputes the alternative codes of the articles returned by a search with no criteria set, by
 * calling aggiornaCodiciAlternativi(true) on each. It prints each article whose codes changed and
 * deletes each article left with no alternative codes. The value read before the update is kept in
 * a local, so the printed line shows old --> new. main exits with status 0 after doImport, which
 * catches and prints any exception and so stops the loop at that article. getTimeFromString
 * converts short clock strings to java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class ArticoliSistemaCodiciAlternativi extends DbConsole{

	public static void main(String[] args) {
		ArticoliSistemaCodiciAlternativi bean = new ArticoliSistemaCodiciAlternativi();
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

			ArticoloCR CR = new ArticoloCR();
			
			Vectumerator vec = bean.findByCR(CR, 0, 0);
			System.out.println("ciclo articoli sistema codici alternativi");
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
			while(vec.hasMoreElements()){
				Articolo row = (Articolo)vec.nextElement();
				// Captured before the update so that it can be compared with the recomputed value
				// below.
				String codiciAltDB = row.getCodiciAlternativi();
				row.aggiornaCodiciAlternativi(true);
				
				// The comparison uses equals on the whole string, so any difference, including
				// order or spacing, is reported as a change.
				if(!codiciAltDB.equals(row.getCodiciAlternativi())){
					System.out.println("\n"+ row.getCodice()+" "+codiciAltDB+" --> "+row.getCodiciAlternativi());
				}
				
				// This is checked after the update, so an article whose codes were all removed is
				// deleted and its ResParm status is printed; the loop continues either way.
				if(row.getCodiciAlternativi().isEmpty()){
					ResParm rp = row.delete();
					System.out.println("\n"+ row.getCodice()+" cancellato: "+rp.getStatus());
				}
				
				i++;
				if(se1 > 0 && i % se1 == 0)
					System.out.print(".");
				if(se2 > 0 && i % se2 == 0)
					System.out.println(i+"/"+vec.getTotNumberOfRecords());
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
				// For 7:05 this gives 6*3600000 + 5*60000 = 21900000 ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				// Three-part strings land here, so 7:05:30 gives 6*3600000 + 5*60000 + 30*1000 =
				// 21930000 ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}
			return null;
		}catch(Exception e){
			// A failed parse or null input returns null instead of throwing.
			return null;
		}
	}
	
}
