/*
 * Assigns an accessory kind to every article whose type id equals a given root type. Articles
 * whose type has parent 229 get id_tipoAccessorio 2 and all others get 5, and each article is
 * saved straight away. The root type id defaults to 196 and can be overridden at the console after
 * the host and database prompts. An exception inside the loop is caught and printed and ends the
 * loop, and main then exits with status 0. getTimeFromString converts short clock strings to
 * java.sql.Time.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class ArticoliTipoAcc extends DbConsole{

	public static void main(String[] args) {
		ArticoliTipoAcc bean = new ArticoliTipoAcc();
		bean.doImport();
		System.exit(0);
	}
	
	public void doImport(){
	
		String temp = "";
		String db = "demoshop";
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
		long l_id_tipoAcc = 196;
		long l_id_tipoAccOrig = 214;
		long l_id_tipoAccCompat = 229;
		
		temp = this.getCi().readLine("id_tipo accessorio root ("+l_id_tipoAcc+"):");
		if(!temp.isEmpty())
			l_id_tipoAcc = Long.valueOf(temp);
		
		apTarget.setDebug(false);
		StringBuffer msg = new StringBuffer();
		
		try{
			Articolo bean = new Articolo(apTarget);
			
			System.out.println("ciclo articoli");
			ArticoloCR CR = new ArticoloCR(apTarget);
			// This is the only criterion set, so every article of exactly this type is returned.
			CR.setId_tipo(l_id_tipoAcc);

			Vectumerator vec = bean.findByCR(CR, 0, 0);
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
			while(vec.hasMoreElements()){
				Articolo row = (Articolo)vec.nextElement();
				// The test is on the parent of the article's type, not on the type itself; any
				// parent other than 229 leads to the else branch and the value 5.
				if(row.getTipo().getId_tipoPadre() == l_id_tipoAccCompat){
					row.setId_tipoAccessorio(2);
				}else{
					row.setId_tipoAccessorio(5);
				}
				// save is called on every iteration, whether or not the stored value was already
				// the one being set.
				row.save();
				
				i++;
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
				// For 8:15 this gives 7*3600000 + 15*60000 = 26100000 ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+") ){
				StringTokenizer st = new StringTokenizer(theTime,":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt( st.nextToken() ) : 0;
				// Three-part strings land here, so 8:15:10 gives 7*3600000 + 15*60000 + 10*1000 =
				// 26110000 ms.
				return new Time( (hour-1) * 3600000 + min * 60000 + sec * 1000);
			}
			return null;
		}catch(Exception e){
			// Null input or any parse failure returns null instead of throwing.
			return null;
		}
	}
	
}
