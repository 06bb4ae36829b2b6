/*
 * Walks the articles matched by ArticoloCR with order flag 1, flgUsato 99 and web-exclusion flag
 * -1. For each article it reads the ArticoloUsato rows in manual order and checks that their ids
 * strictly increase. When they do not, each row is copied to a new record in that same order, and
 * the original is deleted after a successful save. getTimeFromString is a separate helper that
 * turns HHMM, HH:MM or HH:MM:SS text into a java.sql.Time, or returns null.
 */
import it.quamezo.art.Articolo;
import it.quamezo.art.ArticoloCR;
import it.quamezo.art.ArticoloUsato;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Vectumerator;

import java.sql.Time;
import java.util.StringTokenizer;

public class AggiustaArticoloUsato extends DbConsole {
    public static void main(String[] args) {
        AggiustaArticoloUsato bean = new AggiustaArticoloUsato();
        bean.doImport();
        System.exit(0);
    }


    public void doImport() {
        String db = "tf19";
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
            Articolo bean = new Articolo(apTarget);
            System.out.println("ciclo articoli");
            ArticoloCR CR = new ArticoloCR();
            CR.setFlgOrderBy(1L);
            CR.setFlgUsato(99L);
            CR.setFlgEscludiWeb(-1L);
            long currentidAU = 0;
            Vectumerator  vec = bean.findByCR(CR,0,0);
            ArticoloUsato au = new ArticoloUsato(apTarget);
            System.out.println("Tot Record: " + vec.getTotNumberOfRecords());
            boolean daInvertire=false;
            while (vec.hasMoreElements()) {
                Articolo row = (Articolo) vec.nextElement();
                Vectumerator<ArticoloUsato> vecAU = au.findByArticoloOrdineManuale(row.getId_articolo());
                // Reset for each article, so the first row is compared with 0: ids 4, 9, 12 pass,
                // while 4, 9, 7 stops at 7.
                currentidAU=0;
                daInvertire = false;
                while (vecAU.hasMoreElements()) {
                    ArticoloUsato rowAU = vecAU.nextElement();
                    //controllo se integro
                    if (rowAU.getId_articoloUsato()<=currentidAU) {
                        System.out.println("DA INVERTIRE articolo: "+row.getId_articolo()+" "+row.getCodice());
                        daInvertire=true;
                        break;
                    }
                    currentidAU = rowAU.getId_articoloUsato();
                }
                //inverto tutto
                if (daInvertire) {
                    // Rewinds the same result set so the copy pass sees the rows in manual order
                    // again.
                    vecAU.moveFirst();
                    //a questo punto valuto di andare per ordine ovvero se prendo l'articolo A lo cancello e lo faccio reinserire
                    //Poi passo al successivo
                    while (vecAU.hasMoreElements()) {
                        ArticoloUsato rowAU2 = vecAU.nextElement();
                        ArticoloUsato rowNew = new ArticoloUsato(apTarget);
                        // A fresh bean is loaded by primary key and given id 0 and DB state 0
                        // before save(). The original row is deleted only if that save reports
                        // success, so a failed save leaves it in place.
                        rowNew.findByPrimaryKey(rowAU2.getId_articoloUsato());
                        rowNew.setDBState(0);
                        rowNew.setId_articoloUsato(0);
                        if (rowNew.save().getStatus()) {
                            rowAU2.delete();
                        }
                    }
                }
                i++;
                if ((se1 > 0) && ((i % se1) == 0)) {
                    System.out.print(".");
                }
                if ((se2 > 0) && ((i % se2) == 0)) {
                    System.out.println(i + " / " + vec.getTotNumberOfRecords() );
                }
            }
            System.out.println("fine ciclo \n" + msg.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected Time getTimeFromString(String theTime) {
        try {
            // Four digits are split into hours and minutes, so 0930 becomes 09:30.
            if (theTime.matches("[0-9][0-9][0-9][0-9]")) {
                theTime = theTime.substring(0, 2) + ":" + theTime.substring(2, 4);
            }
            if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+")) {
                /*
                 * yes, we got a time in format: HH:MM
                 */
                StringTokenizer st = new StringTokenizer(theTime, ":");
                int hour = Integer.parseInt(st.nextToken());
                int min = Integer.parseInt(st.nextToken());
                int sec;
                // The HH:MM pattern allows only two tokens, so sec is 0 in this branch.
                if (st.hasMoreElements()) {
                    sec = Integer.parseInt(st.nextToken());
                } else {
                    sec = 0;
                }


                // One hour is subtracted before conversion: 09:30 gives 8*3600000 + 30*60000 =
                // 30600000 ms.
                return new java.sql.Time((hour - 1) * 60 * 60000 + min * 60000 + sec * 1000);
            } else if (theTime.matches("[0-9]{1,2}+:[0-9]{1,2}+:[0-9]{1,2}+")) {
                /*
                 * yes, we got a time in format: HH:MM:SS
                 */
                StringTokenizer st = new StringTokenizer(theTime, ":");
                int hour = Integer.parseInt(st.nextToken());
                int min = Integer.parseInt(st.nextToken());
                int sec;
                if (st.hasMoreElements()) {
                    //always the case
                    sec = Integer.parseInt(st.nextToken());
                } else {
                    sec = 0;
                }


                // Uses the same arithmetic plus seconds: 10:15:20 gives 9*3600000 + 15*60000 +
                // 20*1000 = 33320000 ms.
                return new java.sql.Time((hour - 1) * 60 * 60000 + min * 60000 + sec * 1000);
            }
        } catch (Exception e) {
            // A null input fails on matches and lands here, so it also yields null.
            return null;
        }
        // Text that matches none of the patterns, such as 9.30, yields null.
        return null;
    }

}
