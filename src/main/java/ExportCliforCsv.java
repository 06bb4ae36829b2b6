/*
 * Console tool that prompts for host and database (defaults localhost and demo14), then asks
 * Clifor.creaFileCvs to write one file for flag type C and another for F, reusing a single
 * CliforCR. After each call it prints CR.getFileName(), reading the name back from the criteria
 * object passed to the export. doImport itself calls System.exit(0), which ends the JVM before
 * main's own exit.
 */
import it.quamezo.anag.Clifor;
import it.quamezo.anag.CliforCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class ExportCliforCsv extends DbConsole {

	public static void main(String args[]) {
		ExportCliforCsv bean = new ExportCliforCsv();
		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String hostname, db, temp;
		db = "demo14";
		int i = 0, se1 = 10, se2 = 100;

		hostname = "localhost";
		temp = getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;

		temp = getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;

		System.out.println("Db: " + db);

		ApplParmFull apTarget = new ApplParmFull(new ApplParm(
				3, "//" + hostname + "/" + db, "root",
				"root", 1, 10, 300));

		apTarget.setDebug(false);

		Clifor clifor = new Clifor(apTarget);
		CliforCR CR = new CliforCR(apTarget);

		// The type flag must be set before creaFileCvs, because the same criteria object drives
		// both exports and the second call differs only by this flag.
		CR.setFlgTipo("C");
		System.out.println("creo csv cliente");
		clifor.creaFileCvs(CR);
		System.out.println("Creato file " + CR.getFileName());

		System.out.println("creo csv fornitore");
		CR.setFlgTipo("F");
		clifor.creaFileCvs(CR);
		// getFileName is read after each call, so it shows whatever creaFileCvs left in the shared
		// object for this second export.
		System.out.println("Creato file " + CR.getFileName());

		System.out.println("fine");

		System.exit(0);
	}

	/**
	 * Four-digit input is split after two digits, so 2359 becomes 23:59 and yields (23 - 1) *
	 * 3600000 + 59 * 60000 = 82740000 ms. Other shapes and parse errors give null.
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
