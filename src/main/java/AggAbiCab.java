/*
 * Prompts for a host and a database name, keeping each shown default when the answer is empty, and
 * connects to that database. It then imports bank codes from a CSV file through AbiCab and prints
 * the result message; main runs the import and then exits with status 0.
 */
import it.quamezo.anag.AbiCab;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;

public class AggAbiCab extends DbConsole {
    public static void main(String[] args) {
        AggAbiCab bean = new AggAbiCab();
        bean.doImport();
        System.exit(0);
    }

    public void doImport() {
        String db = "clientec";
        int i = 0;
        int se1 = 10;
        int se2 = 100;

        String hostname = "localhost";
        String temp = getCi().readLine("Hostname (" + hostname + "):");
        if (!temp.isEmpty()) {
            hostname = temp;
        }

        temp = getCi().readLine("Database name (" + db + "):");
        if (!temp.isEmpty()) {
            db = temp;
        }
        System.out.println("Db: " + db);
        ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, db, "root", "root", 1, 10, 300));
        apTarget.setDebug(false);

        // The file path comes from the main.AggAbiCab.file setting and falls back to the literal
        // default when that setting is absent.
        ResParm rp = new AbiCab(apTarget).importAbiCab(ApplParm.getSetting("main.AggAbiCab.file", "/Users/utente/Downloads/banche.csv"));
        System.out.println(rp.getMsg());
    }
}
