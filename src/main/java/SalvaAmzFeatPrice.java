/*
 * One-off tool that connects to database cc on a host taken from the setting
 * main.SalvaAmzFeatPrice.host, loads the AmzFeaturedPrice row with primary key 2 and saves it back
 * without changing any field. Any exception is printed, and main still exits with status 0.
 * getTimeFromString parses text times into java.sql.Time.
 */
import it.quamezo.art.AmzFeaturedPrice;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class SalvaAmzFeatPrice extends DbConsole {

	public static void main(String args[]) {
		SalvaAmzFeatPrice bean = new SalvaAmzFeatPrice();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String hostname, db;
		db = "cc";
		int i = 0, se1 = 10, se2 = 100;

		// The setting carries the port together with the host, so it is placed directly into the
		// //host/db URL.
		hostname = ApplParm.getSetting("main.SalvaAmzFeatPrice.host", "localhost:3308");

		System.out.println("Db: " + db);

		// Here the database name is also passed as the third ApplParm argument, which differs from
		// the argument list in the tools that prompt.
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(
				3, "//" + hostname + "/" + db, db, "root",
				"root", 1, 10, 300));

		apTarget.setDebug(false);

		StringBuffer msg = new StringBuffer();
		try {

			AmzFeaturedPrice afp = new AmzFeaturedPrice(apTarget);
			// save runs on whatever state findByPrimaryKey left in the object, and the key is
			// fixed at 2.
			afp.findByPrimaryKey(2);
			afp.save();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		;
	}

	/**
	 * Input 12:05:30 takes the three-part branch and gives (12 - 1) * 3600000 + 5 * 60000 + 30 *
	 * 1000 = 39930000 ms. Unmatched or unparsable input gives null.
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
