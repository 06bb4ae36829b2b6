/*
 * Rebuilds warehouse movement data in a fixed database through up to five ordered steps, each
 * switched on by a local flag. Step 1 empties MOVIMENTO and regenerates movements from document
 * rows, step 2 adds negative movements for quantities picked from type-3 documents, step 3
 * recalculates availability on articles and variants, and steps 4 and 5 each apply the balancing
 * movement to picked order rows still to be reversed. All steps share one connection, the counters
 * i and j, and rp, whose message is printed at the end. An exception in any step skips the
 * remaining steps.
 */
import it.quamezo.anag.MagFisico;
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloVariante;
import it.quamezo.contab.Movimento;
import it.quamezo.contab.RigaDocumento;
import it.quamezo.contab.RigaDocumentoP;
import it.quamezo.contab.RigaDocumentoPCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

public class AggiornaMagMovimento extends DbConsole {
    public static void main(String[] args) {
        AggiornaMagMovimento bean = new AggiornaMagMovimento();
        bean.doImport();
        System.exit(0);
    }


    public void doImport() {
        int i = 0;
        int j = 0;
        int se1 = 10;
        int se2 = 100;

        String hostname = "localhost";
        String db = "clientea";

        // Setting a flag to false skips only that step; the others still run in the fixed order 1
        // to 5.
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
            // With 0 the delete in step 1 has no where clause; a positive value restricts the
            // delete to that id_articolo and is passed to both step 1 queries.
            long l_id_articolo = 0;
            // Starts as a success result so the final getMsg call has a value even when no step
            // assigns rp.
            ResParm rp = new ResParm(true);

            // Page size for the paged reads in steps 1 and 2.
            int pagerow = 1000;
            java.sql.Timestamp start = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("START: " + start.toString());
            if (step1) {
                //cancella la tabella movimento
                System.out.println("Delete All Movimento");

                // Existing movements are removed first, all of them or one article's, and step 1
                // then rebuilds the table from document rows.
                Movimento mov = new Movimento(apTarget);
                String sqlDeleteMov = "delete from MOVIMENTO ";
                if (l_id_articolo > 0) {
                    sqlDeleteMov += " where id_articolo=" + l_id_articolo;
                }
                mov.delete(sqlDeleteMov);
                //avvia import
                i = 0;
                System.out.println("Import All Movimento");
                RigaDocumento rd = new RigaDocumento(apTarget);
                long tot = rd.findAllPerRiordinoMagazzinoTot(l_id_articolo);
                System.out.println("tot record: " + tot);
                // The loop requests tot/pagerow + 1 pages, with j counting from 1: for tot 2500
                // that is pages 1, 2 and 3, and for tot 2000 a third page past the 2000 rows is
                // still requested.
                while (j < ((tot / pagerow) + 1)) {
                    j++;
                    Vectumerator vec = rd.findAllPerRiordinoMagazzino(l_id_articolo, j, pagerow);
                    while (vec.hasMoreElements()) {
                        rd = (RigaDocumento) vec.nextElement();
                        // The static aggiornaMovimento writes the movement for this document row;
                        // rp keeps only the latest result.
                        rp = it.quamezo.contab.RigaDocumento.aggiornaMovimento(rd);

                        i++;
                        if ((se1 > 0) && ((i % se1) == 0)) {
                            System.out.print(".");
                        }
                        if ((se2 > 0) && ((i % se2) == 0)) {
                            System.out.println(i);
                        }
                    }
                    // Pag. Lette is j times pagerow, so on the last page it can exceed tot; for
                    // tot 2500 it shows 3000.
                    System.out.print("Tot: " + tot + " - Pag: " + j + " - Pag. Lette: " + (j * pagerow));
                }
            } //end if step1


            java.sql.Timestamp stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("start 2: " + stop.toString());
            if (step2) {
                i = 0;
                j = 0;
                //import RigaDocumentoP
                RigaDocumentoP rdp = new RigaDocumentoP(apTarget);
                // findAll only supplies the total that bounds the paging loop; the rows themselves
                // are read page by page with an empty RigaDocumentoPCR.
                Vectumerator vec = rdp.findAll();
                long tot = vec.getTotNumberOfRecords();
                System.out.println("Riga documento P: tot record: " + vec.getTotNumberOfRecords());
                java.util.ArrayList daCancellare = new java.util.ArrayList();
                while (j < ((tot / pagerow) + 1)) {
                    j++;
                    vec = rdp.findByCR(new RigaDocumentoPCR(), j, pagerow);

                    while (vec.hasMoreElements()) {
                        RigaDocumentoP row = (RigaDocumentoP) vec.nextElement();

                        // Only picked rows whose source document type has tipologia 3 get a
                        // movement; any other row is printed with its document number and queued
                        // for removal.
                        if (row.getRigaDocumentoPrelevata().getDocumento().getTipoDocumento().getFlgTipologia() == 3L) {
                            Movimento mov = new Movimento(apTarget);
                            // The movement already tied to the picked row is deleted first and
                            // then replaced by the one built below.
                            rp = mov.deleteP(row.getId_rigaDocumentoPrelevata());

                            mov.setId_articolo(row.getRigaDocumentoPrelevata().getId_articolo());
                            mov.setId_articoloVariante(row.getRigaDocumentoPrelevata().getId_articoloVariante());
                            mov.setId_articoloTaglia(row.getRigaDocumentoPrelevata().getId_articoloTaglia());
                            mov.setId_clifor(row.getRigaDocumentoPrelevata().getDocumento().getId_clifor());

                            MagFisico mf = new MagFisico(apTarget);
                            // The warehouse id comes from findMagazzinoOrdinato, which is called
                            // again for every row.
                            mf.findMagazzinoOrdinato();
                            mov.setId_magFisico(mf.getId_magFisico());
                            mov.setId_rigaDocumento(row.getId_rigaDocumento());
                            // The quantity is stored negated, so 5 picked becomes -5.0.
                            mov.setNr(-1.0 * row.getQuantitaPrelevata());
                            rp = mov.save();
                        } else {
                            System.out.println("!!! " + row.getRigaDocumentoPrelevata().getDocumento().getNumeroDocumentoCompleto());
                            daCancellare.add(row);
                        }
                        i++;
                        if ((se1 > 0) && ((i % se1) == 0)) {
                            System.out.print(".");
                        }
                        if ((se2 > 0) && ((i % se2) == 0)) {
                            System.out.println(i);
                        }
                    }
                }
                // Queued rows are removed with superDelete only after every page has been read, so
                // no row disappears while the paging loop is still running.
                for (int k = 0; k < daCancellare.size(); k++) {
                    ((RigaDocumentoP) daCancellare.get(k)).superDelete();
                }
            } //end step2

            stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("start 3: " + stop.toString());
            //calcola totali su articoli
            if (step3) {
                i = 0;
                j = 0;

                Articolo art = new Articolo(apTarget);
                ArticoloCR CR = new ArticoloCR();
                CR.setFlgQta(1L);
                CR.setQtaDa(1L);
                CR.setQtaA(99999999L);

                Vectumerator vec = art.findByCR(CR, 0, 0);
                long tot = vec.getTotNumberOfRecords();
                Movimento mov = new Movimento(apTarget);
                System.out.println("Articolio: tot record: " + vec.getTotNumberOfRecords());
                while (vec.hasMoreElements()) {
                    Articolo row = (Articolo) vec.nextElement();
                    System.out.println(row.getNome());
                    // Articles with flgUsaVarianti 1 are updated once per variant; any other
                    // article is updated once with variant id 0.
                    if (row.getFlgUsaVarianti() == 1L) {
                        ArticoloVariante av = new ArticoloVariante(apTarget);
                        Vectumerator vecAv = av.findById_articolo(row.getId_articolo(), 0, 0, -1L, -1L);
                        while (vecAv.hasMoreElements()) {
                            ArticoloVariante rowAV = (ArticoloVariante) vecAv.nextElement();

                            Movimento.aggiornaDispo(apTarget, rowAV.getId_articolo(), rowAV.getId_articoloVariante(), 0L, 1L);

                        } //enddo vecAV
                    } else //end if varianti
                    {
                        Movimento.aggiornaDispo(apTarget, row.getId_articolo(), 0L, 0L, 1L);
                    }

                    i++;
                    if ((se1 > 0) && ((i % se1) == 0)) {
                        System.out.print(".");
                    }
                    if ((se2 > 0) && ((i % se2) == 0)) {
                        System.out.println(i);
                    }
                }
            } //end step3


            stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("start 4: " + stop.toString());
            //RigaDocumento: righe documento ordine da stornare e relativo storno
            if (step4) {
                i = 0;
                j = 0;
                RigaDocumento rd = new RigaDocumento(apTarget);
                Vectumerator vec = rd.findRigheDocumentoPrelevateDaStornare();
                long tot = vec.getTotNumberOfRecords();
                Movimento mov = new Movimento(apTarget);
                System.out.println("Righe  documento ordine da stornare: tot record: " + vec.getTotNumberOfRecords());
                while (vec.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) vec.nextElement();
                    row.aggiornaMovimentoPareggioRigaPrelevata();
                    i++;
                    if ((se1 > 0) && ((i % se1) == 0)) {
                        System.out.print(".");
                    }
                    if ((se2 > 0) && ((i % se2) == 0)) {
                        System.out.println(i);
                    }
                }
            } //end step4

            // Runs the same query and call as step 4, so it works on the rows as step 4 left them.
            if (step5) {
                i = 0;
                j = 0;
                RigaDocumento rd = new RigaDocumento(apTarget);
                Vectumerator vec = rd.findRigheDocumentoPrelevateDaStornare();
                long tot = vec.getTotNumberOfRecords();
                Movimento mov = new Movimento(apTarget);
                System.out.println("Righe  documento ordine da stornare: tot record: " + vec.getTotNumberOfRecords());
                while (vec.hasMoreElements()) {
                    RigaDocumento row = (RigaDocumento) vec.nextElement();
                    row.aggiornaMovimentoPareggioRigaPrelevata();
                    i++;
                    if ((se1 > 0) && ((i % se1) == 0)) {
                        System.out.print(".");
                    }
                    if ((se2 > 0) && ((i % se2) == 0)) {
                        System.out.println(i);
                    }
                }
            } //end step5


            stop = new java.sql.Timestamp(java.util.Calendar.getInstance().getTimeInMillis());
            System.out.println("STOP: " + stop.toString());
            // Elapsed milliseconds divided by 60000 give minutes, so 90000 ms prints 1.5 minuti.
            System.out.println("DURATA: " + ((double) (stop.getTime() - start.getTime()) / ((double) 60 * 1000)) + " minuti");
            System.out.println("Fine");


            // Shows the message of the last result stored in rp, which only steps 1 and 2 assign.
            System.out.println(rp.getMsg());

        } catch (Exception e) {
            // The trace is printed, the remaining steps are skipped, and main still exits with
            // status 0.
            e.printStackTrace();
        }
    }
}
