/*
 * Console tool that walks every article in the prompted database and, for each one, writes a
 * price-list record tied to the base price list. Each record copies the offer price, offer expiry,
 * public price allowance, discount percentage and price change date from the article's import
 * fields. main builds the object and runs doImport. doImport prompts for host and database, builds
 * the connection settings, loops with progress output, and then main exits the JVM.
 * getTimeFromString turns hhmm, h:m or h:m:s text into a java.sql.Time and yields null for
 * anything else.
 */
import it.quamezo.anag.Listino;
import it.quamezo.anag.ListinoArticolo;
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaArticoliPerListino extends DbConsole {
	
	public static void main(String[] args) {
		SalvaArticoliPerListino bean = new SalvaArticoliPerListino();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String db = "negozio";
		int i = 0;
		int se1 = 10, se2 = 100;
		// The default host is read from a setting key. An empty reply at the prompt below keeps
		// it, and the same holds for the database name.
		String hostname = ApplParm.getSetting("main.SalvaArticoliPerListino.host", "www.cliente.example");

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
			Articolo bean = new Articolo(apTarget);

			System.out.println("ciclo articoli");

			Vectumerator<Articolo> vec = bean.findAll();
			// The base list is fetched once, before the loop, so every article's record points at
			// the same list id.
			Listino lis = Listino.dammiListinoBase(apTarget);
			System.out.println("Tot Record: " + vec.getTotNumberOfRecords());

			while (vec.hasMoreElements()) {
				Articolo row = vec.nextElement();

				ListinoArticolo la = new ListinoArticolo(apTarget);
				// The lookup by article and list runs before the setters. The ids are then set
				// explicitly, so the saved record carries this article and the base list whatever
				// the lookup found.
				la.findByArticoloListino(row.getId_articolo(), lis.getId_listino());

				la.setId_articolo(row.getId_articolo());
				la.setId_listino(lis.getId_listino());
				la.setPrezzoOffertaLA(row.getImportListinoPrezzoOfferta());
				la.setDataScadenzaOffertaLA(row.getImportListinoDataScadenzaOfferta());
				la.setAbbuonoPrezzoPubblicoLA(row.getImportListinoAbbuonoPrezzoPubblico());
				la.setPercLA(row.getImportListinoPercSconto());
				la.setDataCambiamentoPrezzoLA(row.getImportListinoDataCambiamentoPrezzo());
				la.setAbbuonoPrezzoPubblicoLA(row.getImportAbbuonoPrezzoPubblico());

				la.save();

				i++;
				// With se1 = 10 and se2 = 100, record 100 prints a dot and then "100" on its own
				// line. A zero in either counter disables that mark and avoids a modulo by zero.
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
	 * A four-digit string is first split into hh:mm. For example, "0930" becomes "09:30", and the
	 * value passed to Time is 8*3600000 + 30*60000 = 30600000 ms. Null input throws inside the try
	 * and returns null.
	 */
	protected Time getTimeFromString(String theTime) {
		try {
			if (theTime.matches("[0-9][0-9][0-9][0-9]"))
				theTime = theTime.substring(0, 2) + ":" + theTime.substring(2, 4);

			if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
				StringTokenizer st = new StringTokenizer(theTime, ":");
				int hour = Integer.parseInt(st.nextToken());
				int min = Integer.parseInt(st.nextToken());
				// Here sec is always 0, because the two-field pattern above cannot leave a third
				// token.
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
