/*
 * Console tool that loads the article variants matched by a criteria object with the web-exclusion
 * flag set to 0, and saves each one back without changing any field first. It prints a dot every
 * 10 records and the running count every 100. main runs doImport and then exits the JVM, so the
 * process ends with status 0 even after a caught failure. getTimeFromString parses hhmm, h:m or
 * h:m:s text into a java.sql.Time, or returns null.
 */
import it.quamezo.art.ArticoloVariante;
import it.quamezo.art.ArticoloVarianteCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaArticoliVariante extends DbConsole {
	
	public static void main(String[] args) {
		SalvaArticoliVariante bean = new SalvaArticoliVariante();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String db = "boutique";
		int i = 0;
		int se1 = 10, se2 = 100;
		// The defaults here are literals. An empty reply at either prompt keeps them.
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
			ArticoloVariante bean = new ArticoloVariante(apTarget);

			System.out.println("ciclo articoli varianti");
			ArticoloVarianteCR CR = new ArticoloVarianteCR();
			// The web-exclusion flag is the one criterion set here, and findByCR returns the
			// variants that match it.
			CR.setFlgEscludiWeb(0);
			
			Vectumerator vec = bean.findByCR(CR,0,0);

			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				ArticoloVariante row = (ArticoloVariante) vec.nextElement();

				// Nothing on the row is changed before save, so the write depends only on what
				// save does with the loaded values.
				row.save();

				i++;
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println("" + i);
			}

			System.out.println("fine ciclo" + "\n" + msg.toString());

		} catch (Exception e) {
			// An exception on any row ends the loop, and the rows after it are not processed.
			e.printStackTrace();
		}
	}

	/**
	 * Text that matches none of the three patterns, such as "930" or "9h30", falls through to the
	 * final null.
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
				// Only three-field text such as "9:5:30" reaches this branch, because the
				// two-field pattern rejects it. Hour, minute and second are read in that order.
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
