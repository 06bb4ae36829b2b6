/*
 * Console tool that loads every document matched by an empty criteria object, re-saves each one
 * through superSave, and times the run. It prints a dot every 10 records. Every 100 records it
 * prints the count, the total and an estimated time left from Timer, and at the end it prints the
 * elapsed time. The connection settings take 17 as their first argument and also pass the database
 * name as a separate argument.
 */
import it.quamezo.contab.Documento;
import it.quamezo.contab.DocumentoCR;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.util.DbConsole;
import it.quamezo.util.Timer;
import it.quamezo.util.Vectumerator;

public class SaveDocumento extends DbConsole {
	
	public static void main(String[] args) {
		SaveDocumento bean = new SaveDocumento();
		bean.doImport();
		System.exit(0);
	}

	public void doImport() {

		String db = "ncc";
		int i = 0;
		int se1 = 10, se2 = 100;
		// The default host, including its port, comes from a setting key. An empty reply at the
		// prompt keeps it.
		String hostname = ApplParm.getSetting("main.SaveDocumento.host", "localhost:3308");

		String temp = getCi().readLine("Hostname (" + hostname + "):");
		if (!temp.isEmpty())
			hostname = temp;

		temp = getCi().readLine("Database name (" + db + "):");
		if (!temp.isEmpty())
			db = temp;

		System.out.println("Db: " + db);
		ApplParmFull apTarget = new ApplParmFull(new ApplParm(17, "//" + hostname + "/" + db, db, "root", "root", 1, 10, 300));
		apTarget.setDebug(false);

		StringBuffer msg = new StringBuffer();
		try {
			// No criteria fields are set, so the search is not narrowed here.
			DocumentoCR CR = new DocumentoCR();
			Documento bean = new Documento(apTarget);
			Vectumerator vec = bean.findByCR(CR,0,0);

			System.out.println("TOT RECORD: "+vec.getTotNumberOfRecords());

			Timer timer=new Timer();
			// The timer starts after the search, so the reported duration covers only the save
			// loop.
			timer.start();
			
			while (vec.hasMoreElements()) {
				Documento row = (Documento) vec.nextElement();

				row.superSave();
								
				i++;
				if (se1 > 0 && (i % se1) == 0)
					System.out.print(".");
				if (se2 > 0 && (i % se2) == 0)
					System.out.println(i+" /"+vec.getTotNumberOfRecords()+" "+timer.getEta(vec.getTotNumberOfRecords(), i));
			}

			timer.stop();
			System.out.println(timer.getDurata());
			System.out.println("\n\n ------------- Fine ---------------");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
