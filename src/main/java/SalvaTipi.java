/*
 * Console tool that first sets the web-exclusion flag to -1 on every article through a single SQL
 * update, and then loads every type and saves each one back. The bulk update runs once, before any
 * type is saved. main also prints a URL-encoded path before starting the import, and exits the JVM
 * at the end. getTimeFromString converts clock text into java.sql.Time, or returns null.
 */
import it.quamezo.art.Tipo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.net.URLEncoder;
import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaTipi extends DbConsole {
	
	public static void main(String[] args) {
		SalvaTipi bean = new SalvaTipi();
		// This prints the path with ':' and '/' percent-encoded. The one-argument encode uses the
		// platform default charset.
		System.out.println(URLEncoder.encode("e:/public"));
		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String db = "negozio";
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
			Tipo bean = new Tipo(apTarget);

			// The statement has no WHERE clause, so every ARTICOLO row receives flgEscludiWebArt =
			// -1 before the type loop starts.
			bean.update("UPDATE ARTICOLO SET flgEscludiWebArt=-1");
			
			System.out.println("ciclo tipi ");

			Vectumerator vec = bean.findAll();

			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				Tipo row = (Tipo) vec.nextElement();

				// Each type is saved as loaded, with no field set beforehand.
				row.save();

				i++;
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println("" + i);
			}

			// Unlike the other prompts, the closing line prints only a newline followed by the
			// message buffer.
			System.out.println("\n" + msg.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For a four-digit string like "0800", the text becomes "08:00" and the value passed to Time
	 * is 7*3600000 = 25200000 ms.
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
