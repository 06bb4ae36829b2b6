/*
 * Console tool that imports an XML file into the DescTxtLang data of a fixed target database and
 * prints the message returned by the import. It prompts for host and source database, builds
 * connection settings for both the source and the target, and constructs a DescTxtLang bean on
 * each. xmlImport is called on the target bean only. getTimeFromString converts clock text into
 * java.sql.Time, or returns null.
 */
import it.quamezo.common.DescTxtLang;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;

import java.sql.Time;
import java.util.StringTokenizer;

public class TestExport extends DbConsole {
	
	public static void main(String[] args) {
		TestExport bean = new TestExport();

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

		// The target database name is fixed and never prompted for. The source and target share
		// the prompted host.
		String dbTarget="atelier";
		
		System.out.println("Db: " + db);
		ApplParmFull apSource = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, "root", "root", 1, 10, 300));
		apSource.setDebug(false);
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + dbTarget, "root", "root", 1, 10, 300));
		apTarget.setDebug(false);

		try {
			// The bean built on the source settings is not kept, so its constructor is the only
			// source call made.
			new DescTxtLang(apSource);
			DescTxtLang beant = new DescTxtLang(apTarget);
			
			// The file path comes from a setting key, with a local default. The returned ResParm
			// carries the result message printed below.
			ResParm rp=beant.xmlImport(ApplParm.getSetting("main.TestExport.file", "/Users/utente/test.xml"));
			System.out.println(rp.getMsg());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text with two fields, such as "7:45", gives hour 7, minute 45 and second 0. Text that
	 * matches no pattern returns null.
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
