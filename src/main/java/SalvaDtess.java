/*
 * Console tool that selects the documents whose type id is 24 and resets the processing-state flag
 * of each to 0, saving it and printing the processing state before and after. doImport prompts for
 * host and database, builds the connection settings, runs the search and loops over the results.
 * main then exits the JVM. getTimeFromString converts clock text into java.sql.Time, or returns
 * null when the text does not parse.
 */
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaDtess extends DbConsole {
	
	public static void main(String[] args) {
		SalvaDtess bean = new SalvaDtess();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String db = "tex";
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
			Documento bean = new Documento(apTarget);

			System.out.println("ciclo Documento");
			DocumentoCR CR = new DocumentoCR();
			// Only the document-type id is set on the criteria, so findByCR narrows the search by
			// that value.
			CR.setId_tipoDocumento(24);
			Vectumerator vec = bean.findByCR(CR,0,0);

			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				Documento row = (Documento) vec.nextElement();

				// The old state is printed before the reset and the new one after save, on the
				// same line, so each record shows as "old ---> new". The progress dots and counts
				// are mixed into this output.
				System.out.print(row.getStatoLavorazione()+" ---> ");
				
				// The flag is set before save, so the saved row and the state printed afterwards
				// both reflect the reset.
				row.setFlgStatoLavorazione(0);
				row.save();

				System.out.println(row.getStatoLavorazione());
				i++;
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println("" + i);
			}

			System.out.println("fine ciclo" + "\n" + msg.toString());

		} catch (Exception e) {
			// A failure on any document stops the loop. Documents already saved before it are not
			// revisited.
			e.printStackTrace();
		}
	}

	/**
	 * A four-digit string is rewritten as hh:mm before matching, so "1415" is parsed as hour 14
	 * and minute 15. Any exception, including one from null input, returns null.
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
