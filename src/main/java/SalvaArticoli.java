/*
 * Console tool that re-saves articles. After prompting for host (default taken from the setting
 * main.SalvaArticoli.host) and database (default cc), it queries articles with type id 52. It
 * calls save on each one whose getFlgControlloCostoAggArt is 0 and logs its code and type
 * description. Other rows are counted for progress but left untouched. The first exception ends
 * the loop and is printed, and main then exits with status 0.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaArticoli extends DbConsole {

	public static void main(String args[]) {
		SalvaArticoli bean = new SalvaArticoli();
		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String hostname, db, temp;
		db = "cc";
		int i = 0, se1 = 10, se2 = 100;

		// The setting supplies the suggested host, and an empty reply at the prompt keeps it.
		hostname = ApplParm.getSetting("main.SalvaArticoli.host", "10.0.0.5");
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

		StringBuffer msg = new StringBuffer();
		try {
			Articolo bean = new Articolo(apTarget);
			System.out.println("ciclo articoli");
			// The criteria carry only the type filter 52.
			ArticoloCR CR = new ArticoloCR();
			CR.setId_tipo(52);
			// findByCR is called on bean, and the total from the returned Vectumerator is printed
			// before iterating.
			Vectumerator vec = bean.findByCR(CR, 0, 0);

			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
			while (vec.hasMoreElements()) {
				Articolo row = (Articolo) vec.nextElement();
				// The flag test decides which rows are saved, and row.getTipo() is dereferenced
				// only for those rows.
				if (row.getFlgControlloCostoAggArt() == 0) {
					System.out.println(row.getCodice() + " "
							+ row.getTipo().getDescrizione());
					row.save();
				}
				i++;
				// Counter i includes skipped rows, so with 250 rows the progress reads 100 / 250
				// and 200 / 250 however many were saved.
				if (se1 > 0 && (i % se1 == 0))
					System.out.print(".");
				if (se2 > 0 && (i % se2 == 0))
					System.out.println(i + " / "
							+ vec.getTotNumberOfRecords());
			}

			System.out.println("fine ciclo \n" + msg.toString());

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		;
	}

	/**
	 * Single-digit parts are accepted: 7:5 matches the h:m pattern and gives (7 - 1) * 3600000 + 5
	 * * 60000 = 21900000 ms. A blank string or letters return null, and a null argument throws
	 * inside the try, is caught, and also returns null.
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
