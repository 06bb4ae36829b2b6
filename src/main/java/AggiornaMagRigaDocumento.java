/*
 * Re-adds to document 51 those rows of the same document whose article variant has zero effective
 * quantity, printing each variant's code and quantities along the way. It loads the rows and the
 * document once, calls Documento.addRigaDocumento for each qualifying row, and keeps the last
 * result in rp for the final message.
 */
import it.quamezo.contab.Documento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

public class AggiornaMagRigaDocumento extends DbConsole {
    public static void main(String[] args) {
        AggiornaMagRigaDocumento bean = new AggiornaMagRigaDocumento();
        bean.doImport();
        System.exit(0);
    }


    public void doImport() {
        int i = 0;
        int j = 0;
        int se1 = 10;
        int se2 = 100;

        String hostname = "localhost";
        String db = "clienteb";

        boolean step1 = true;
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
                i = 0;
                System.out.println("Import All Movimento");
                RigaDocumento rd = new RigaDocumento(apTarget);
                // The rows and the target document both come from id 51, so the document receives
                // rows taken from itself.
                Vectumerator vec = rd.findByDocumento(51L, -1L, "", 0, 0, 0);
                Documento documento = new Documento(apTarget);
                documento.findByPrimaryKey(51L);
                System.out.println("tot record: " + vec.getTotNumberOfRecords());


                while (vec.hasMoreElements()) {
                    rd = (RigaDocumento) vec.nextElement();

                    System.out.println(rd.getArticoloVariante().getCodiceVariante()+" "+rd.getArticoloVariante().getQuantitaEffettivaAv()+" "+rd.getArticoloVariante().getQuantitaMagazzinoMovimentoHtml());
                    // Only variants with an effective quantity of exactly 0 go to
                    // addRigaDocumento; the check runs again after the call, and the variant is
                    // printed a second time if its quantity is still 0.
                    if ( rd.getArticoloVariante().getQuantitaEffettivaAv()==0) {
                        rp = Documento.addRigaDocumento(documento, rd);
                        if ( rd.getArticoloVariante().getQuantitaEffettivaAv()==0) {
                            System.out.println(rd.getArticoloVariante().getQuantitaEffettivaAv()+" "+rd.getArticoloVariante().getCodiceVariante());
                        }
                    }
                    // Prints a dot every se1 rows and the row count every se2 rows, so ten dots
                    // come before 100 is printed.
                    i++;
                    if ((se1 > 0) && ((i % se1) == 0)) {
                        System.out.print(".");
                    }
                    if ((se2 > 0) && ((i % se2) == 0)) {
                        System.out.println(i);
                    }
                }
            } //end if step1


            java.sql.Timestamp stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("STOP: " + stop.toString());
            // Elapsed milliseconds over 60000 give minutes, so 45000 ms prints 0.75 minuti.
            System.out.println("DURATA: " + ((double) (stop.getTime() - start.getTime()) / ((double) 60 * 1000)) + " minuti");
            System.out.println("Fine");


            System.out.println(rp.getMsg());

        } catch (Exception e) {
            // Any exception ends the run here, and main then exits with status 0.
            e.printStackTrace();
        }
    }

}
