/*
 * Command-line tool that asks for a host and a database name, builds connection parameters from
 * them, and passes a count to Articolo.cancellaArticoliVecchiCC, where the deletion logic lives.
 * main takes the count from the first argument, or uses 30 when there is none, then calls doImport
 * and ends the JVM with status 0. getTimeFromString turns text times into java.sql.Time values.
 */
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class CancellaArticoliNonTrovati extends DbConsole {

	public static void main(String args[]) {
		CancellaArticoliNonTrovati bean = new CancellaArticoliNonTrovati();
		long numArtNonTrovati = 30;

		// The argument is parsed as a long and then narrowed with intValue, so a value outside int
		// range wraps before it is widened back. A non-numeric argument throws
		// NumberFormatException, which ends main before any connection is made.
		if (args.length >= 1)
			numArtNonTrovati = (Long.valueOf(args[0])).intValue();

		System.out.println(numArtNonTrovati);

		bean.doImport(numArtNonTrovati);

		System.exit(0);
	}

	public void doImport(long numArtNonTrovati) {

		String hostname, db, temp;
		db = "cc";
		int i = 0, se1 = 10, se2 = 100;

		hostname = "localhost";
		// An empty reply keeps the default shown in brackets, and any other text replaces it.
		temp = getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;

		temp = getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;

		System.out.println("Db: " + db);

		// The URL takes the form //hostname/db, so accepting both defaults gives //localhost/cc.
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(
				3, "//" + hostname + "/" + db, "root",
				"root", 1, 10, 300));

		apTarget.setDebug(false);

		StringBuffer msg = new StringBuffer();
		try {
			Articolo bean = new Articolo(apTarget);
			System.out.println("ciclo articoli");
			// Any exception from the deletion is printed and swallowed, so main still reaches
			// System.exit(0).
			bean.cancellaArticoliVecchiCC(numArtNonTrovati);

			System.out.println("fine ciclo \n" + msg.toString());
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		;
	}

	/**
	 * Accepts four digits (0930 is split into 09:30), or h:m or h:m:s with one or two digits per
	 * part. Any other shape leaves t null, and a parse failure is caught and also yields null.
	 */
	protected Time getTimeFromString(String theTime) {
		Time t = null;
		try {
			if (theTime.matches("[0-9][0-9][0-9][0-9]"))
				theTime = theTime.substring(0, 2) + ":"
						+ theTime.substring(2, 4);
			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				java.util.StringTokenizer st = new java.util.StringTokenizer(
						theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = 0;
				if (st.hasMoreElements())
					sec = Integer.parseInt(st.nextToken());

				// Worked example: 09:30 gives (9 - 1) * 3600000 + 30 * 60000 + 0 = 30600000
				// milliseconds, which are handed to the Time constructor.
				t = new Time(((hour - 1) * 3600000 + min * 60000 + sec * 1000));
			} else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
				java.util.StringTokenizer st = new java.util.StringTokenizer(
						theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				int sec = 0;
				if (st.hasMoreElements())
					sec = Integer.parseInt(st.nextToken());

				t = new Time(((hour - 1) * 3600000 + min * 60000 + sec * 1000));
			}
		} catch (Exception e) {
			t = null;
		}
		return t;
	}
}
