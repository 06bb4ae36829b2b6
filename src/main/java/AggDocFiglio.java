/*
 * Connects to a database chosen at the prompt and walks every Documento returned by findAll,
 * counting those with a nonzero id_documentoFiglio. It only reads and prints, changing no records,
 * and any exception stops the walk and prints its stack trace.
 */
import it.quamezo.contab.Documento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

public class AggDocFiglio extends DbConsole {
    public static void main(String[] args) {
        AggDocFiglio bean = new AggDocFiglio();
        bean.doImport();
        System.exit(0);
    }


    public void doImport() {
        String db = "clientea";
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
        ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, "root", "root", 1, 10, 300));
        apTarget.setDebug(false);

        StringBuffer msg = new StringBuffer();
        try {
            System.out.println("calcolo tot record....");
            Vectumerator vec = new Documento(apTarget).findAll();
            System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
            int updRec = 0;
            while (vec.hasMoreElements()) {
                Documento row = (Documento) vec.nextElement();
                // Zero means no child document is linked, so only nonzero ids add to updRec.
                if (row.getId_documentoFiglio() != 0) {
                    updRec++;
                }
                i++;
                // Prints a dot every se1 rows and, every se2 rows, the rows seen and the linked
                // count so far; at row 300 with 12 linked it prints 300 12.
                if ((se1 > 0) && ((i % se1) == 0)) {
                    System.out.print(".");
                }
                if ((se2 > 0) && ((i % se2) == 0)) {
                    System.out.println(i + " " + updRec);
                }
            }
            System.out.println("--- fine ---");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
