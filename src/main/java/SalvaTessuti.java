/*
 * Console tool that scans every fabric article and left-pads with zeros any code shorter than four
 * characters, writing back only the rows it changed. Codes of four characters or more are left as
 * they are and not saved. Progress is printed every 10 and 100 records, and main exits the JVM
 * when doImport returns. getTimeFromString turns clock text into java.sql.Time, or null.
 */
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.tex.anag.ArticoloTessuto;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaTessuti extends DbConsole {
	
	public static void main(String[] args) {
		SalvaTessuti bean = new SalvaTessuti();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String db = "tf19";
		int i = 0;
		int se1 = 10, se2 = 100;
		String hostname = "localhost";

		String temp = getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;

		temp = getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;

		System.out.println("Db: " + db);
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, "root", "root", 1, 10, 300));
		apTarget.setDebug(false);

		StringBuffer msg = new StringBuffer();
		try {
			ArticoloTessuto bean = new ArticoloTessuto(apTarget);

			System.out.println("ciclo tessuti");
			// findAll applies no filter, so every fabric row is checked, including those that need
			// no change.
			Vectumerator vec = bean.findAll();

			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				ArticoloTessuto row = (ArticoloTessuto) vec.nextElement();

				// For example, code "7" has length 1, becomes "0007" through zeroLeft, and is
				// stored with superSave. Code "1234" is skipped and not written. A null code would
				// throw here and end the loop.
				if(row.getCodiceAT().length()<4){
					row.setCodiceAT(DBAdapter.zeroLeft(row.getCodiceAT(),4));
					row.superSave();
				}

				// The counter advances for every row, changed or not, so progress reflects rows
				// scanned rather than rows saved.
				i++;
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println("" + i);
			}

			System.out.println("fine ciclo" + "\n" + msg.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both colon patterns use one or two digits per field. Three-digit fields or extra separators
	 * therefore fall through to null.
	 */
	protected Time getTimeFromString(String theTime) {
		try {
			if (theTime.matches("[0-9][0-9][0-9][0-9]"))
				theTime = theTime.substring(0, 2) + ":" + theTime.substring(2, 4);

			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st.nextToken()) : 0;

				return new Time((hour - 1) * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000);
			}
			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = st.hasMoreElements() ? Integer.parseInt(st.nextToken()) : 0;

				return new Time((hour - 1) * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
}
