/*
 * Batch entry point that, without prompting, connects to database cc on localhost and runs
 * Articolo.clearImg against it, then prints the message from the returned ResParm. A second
 * parameter set is built for a host port taken from the setting main.ClearImgArt.port. The
 * time-parsing helper at the end follows the same rules as in the other console tools.
 */
import it.quamezo.art.Articolo;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class ClearImgArt extends DbConsole {

	/**
	 * main runs the job and then exits with status 0, whatever clearImg reported.
	 */
	public static void main(String args[]) {
		ClearImgArt bean = new ClearImgArt();

		bean.doImport();

		System.exit(0);
	}

	public void doImport() {

		String hostname, db;
		db = "cc";
		int i = 0, se1 = 10, se2 = 100;

		hostname = "localhost";

		System.out.println("Db: " + db);

		// Host and database are fixed here rather than prompted for, so the URL is always
		// //localhost/cc.
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(
				3, "//" + hostname + "/" + db, null,
				"root", "root", 1, 10, 300));
		// The port setting goes between host and database, so the default gives
		// //localhost:3308/cc.
		ApplParmFull apImpoter = new ApplParmFull(new ApplParm(
				17, "//" + hostname + ApplParm.getSetting("main.ClearImgArt.port", ":3308") + "/" + db, null,
				"root", "root", 1, 10, 300));

		apTarget.setDebug(false);
		Articolo bean = new Articolo(apTarget);

		// clearImg is static and receives the Articolo built on apTarget, on which setDebug(false)
		// was called before construction.
		ResParm rp = Articolo.clearImg(bean);

		System.out.println(rp.getMsg());

	}

	/**
	 * Same conversion as in the other tools: 1745 becomes 17:45 and yields (17 - 1) * 3600000 + 45
	 * * 60000 = 60300000 ms. Unmatched or unparsable input returns null.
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
