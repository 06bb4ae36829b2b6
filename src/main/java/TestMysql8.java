/*
 * Runs a console check against a MySQL database: main builds the object, doImport asks for host
 * and database name, loads one Documento record, saves it back and prints one page of records. Two
 * connection parameter sets are built, one plain and one with an extra port, but only the first
 * one is used for the queries. getTimeFromString turns "HHMM", "H:M" or "H:M:S" text into a
 * java.sql.Time and returns null for anything else.
 */
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class TestMysql8 extends DbConsole {

	public static void main(String[] args){
		TestMysql8 bean = new TestMysql8();
		bean.doImport();
		System.exit(0);
	}
	
	/**
	 * Each prompt keeps the shown default when the reply is empty.
	 */
	public void doImport(){
		String db = "cc";
		int i = 0;
		int se1	= 10;
		int se2	= 100;
		
		String hostname = "localhost";
		String temp = getCi().readLine("Hostname (" + hostname + "):");
		if(!temp.isEmpty()) hostname = temp;
		temp = getCi().readLine("Database  name (" + db + "):");
		if(!temp.isEmpty()) db = temp;
		System.out.println("Db: " + db);
		ApplParmFull apTarget57 = new ApplParmFull( new ApplParm(3, "//"+hostname+"/" + db, "cc", "root", "root", 1, 10, 300));
		// The port comes from the setting "main.TestMysql8.port" and falls back to ":3308", placed
		// right after the host name.
		ApplParmFull apTarget8 = new ApplParmFull( new ApplParm(17, "//"+hostname+ApplParm.getSetting("main.TestMysql8.port", ":3308")+"/" + db, db, "root", "root", 1, 10, 300));
		apTarget57.setDebug(false);
		apTarget8.setDebug(false);
		
		StringBuffer buf = new StringBuffer();
		
		try {
			Documento bean = new Documento(apTarget57);
			// Record 2306 is loaded, printed with its identifiers and then saved, and the save
			// message is printed.
			bean.findByPrimaryKey(2306);
			System.out.println(bean.getDescRecordHeader());
			System.out.println(bean.getDescRecordLine());
			System.out.println(bean.getId_documento() + " " + bean.getId_contatore());
			ResParm rp = bean.save();
			System.out.println(rp.getMsg());
			
			// Empty criteria, page 1 of 10 rows.
			Vectumerator<Documento> vec = bean.findByCR(new DocumentoCR(), 1, 10);
			System.out.println(bean.getDescRecordHeader());
			while(vec.hasMoreElements()){
				Documento row = vec.nextElement();
				System.out.println(row.getDescRecordLine());
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	protected Time getTimeFromString(String theTime) {
		try {
			// Four digits are first split as hours and minutes, e.g. "1430" becomes "14:30".
			if (theTime.matches("[0-9][0-9][0-9][0-9]")) {
				theTime = theTime.substring(0,2) + ":" + theTime.substring(2,4);
			}
			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = 0;
				if (st.hasMoreElements()) {
					sec = Integer.parseInt(st.nextToken());
				}
				// Millisecond value uses hour-1; for "14:30" it is 13*3600000 + 30*60000 =
				// 48600000.
				return new Time((hour-1)*60*60*1000 + min*60*1000 + sec*1000);
			} else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = 0;
				if (st.hasMoreElements()) {
					sec = Integer.parseInt(st.nextToken());
				}
				return new Time((hour-1)*60*60*1000 + min*60*1000 + sec*1000);
			} else {
				// Text that matches neither pattern gives null, and so does any exception, such as
				// null input.
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
	
}
