/*
 * Runs two timed maintenance stages on a fixed database. The first, when enabled, calls
 * saveMagSuRIgaDocumento on every RigaDocumento page by page; the second calls
 * RigaDocumentoP.aggiustaOrdiniSuRD. Each stage is followed by its own STOP and DURATA output.
 */
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoCR;
import it.quamezo.contab.RigaDocumentoP;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

public class AggiornaRDMOV extends DbConsole {
    public static void main(String[] args) {
        AggiornaRDMOV bean = new AggiornaRDMOV();
        bean.doImport();
        System.exit(0);
    }


    public void doImport() {
        int i = 0;
        int j = 0;
        int se1 = 10;
        int se2 = 100;

        String hostname = "localhost";
        String db = "clientea14";

        // step1 is off, so the row pass is skipped and rp stays the success result created below.
        boolean step1 = false;
        boolean step2 = true;
        boolean step3 = true;
        boolean step4 = true;
        boolean step5 = true;

        System.out.println("Db: " + db);
        ApplParmFull apTarget = new ApplParmFull(new ApplParm(3, "//" + hostname + "/" + db, "root", "root", 1, 10, 60));
        apTarget.setDebug(false);

        StringBuffer msg = new StringBuffer();
        try {
            long l_id_articolo = 0;
            ResParm rp = new ResParm(true);

            int pagerow = 1000;
            java.sql.Timestamp start = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("START: " + start.toString());
            if (step1) {
                System.out.println("CICLO RIGA DOCUMENTO");

                i = 0;
                RigaDocumento rd = new RigaDocumento(apTarget);
                RigaDocumentoCR CR = new RigaDocumentoCR(apTarget);

                int nrighe = 100000;
                int recordCancellati = 0;
                int npag = 1;
                Vectumerator<RigaDocumento> vec;
                // Pages of 100000 rows are requested until one comes back empty. Because npag is
                // advanced before a page is processed, the progress line shows PAG. 2 / 100000
                // while page 1 is being read.
                while ((vec = rd.findByCR(CR, npag, nrighe)).hasMoreElements()) {
                    npag++;
                    while (vec.hasMoreElements()) {
                        RigaDocumento row = vec.nextElement();

                        rp = row.saveMagSuRIgaDocumento();
                        // A failed save is only printed, and the loop continues with the next row.
                        if (!rp.getStatus()) {
                            System.out.println(rp.getMsg());
                        }
                        i++;
                        if ((se1 > 0) && ((i % se1) == 0)) {
                            System.out.print(".");
                        }
                        if ((se2 > 0) && ((i % se2) == 0)) {
                            System.out.println(i + " PAG. " + npag + " / " + nrighe);
                        }
                    }
                }
            } //end if step1


            java.sql.Timestamp stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("STOP: " + stop.toString());
            System.out.println("DURATA: " + ((double) (stop.getTime() - start.getTime()) / ((double) 60 * 1000)) + " minuti");
            // Moving start forward makes the second DURATA measure only the step 2 stage.
            start = stop;

            if (step2) {
                RigaDocumentoP rdp = new RigaDocumentoP(apTarget);
                rdp.aggiustaOrdiniSuRD();
            }

            stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("STOP: " + stop.toString());
            // 30000 ms between the two stamps prints 0.5 minuti.
            System.out.println("DURATA: " + ((double) (stop.getTime() - start.getTime()) / ((double) 60 * 1000)) + " minuti");

            System.out.println("Fine");
            // When step1 did not run, this is the message of the initial ResParm(true).
            System.out.println(rp.getMsg());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
