/*
 * Daily job, run through CrontabInterface or from main, that empties the temporary folder with
 * Parm.svuotaCartellaTmp. It wraps that step's message between start and end banners stamped with
 * DBAdapter.getNow(). The returned ResParm is the one from the cleanup, so its status reflects
 * that step, and its message is replaced by the combined log.
 */
import it.quamezo.common.CrontabInterface;
import it.quamezo.common.Parm;
import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.DBAdapter;
import it.quamezo.db.ResParm;

public class CrontabDbcomune implements CrontabInterface {

	public ResParm crontabJob(ApplParmFull ap) {

		ResParm rp = new ResParm(true);
		StringBuffer msg = new StringBuffer(
				"\n################# Inizio crontab Giornaliera ACXENTDBCOMUNE ("
						+ DBAdapter.getNow().toString()
						+ ")\n#################");
		long t0 = System.currentTimeMillis(), tn;
		long duration;

		Parm parm = new Parm(ap);
		/**
		 * Pulizia cartella temp
		 */
		rp = parm.svuotaCartellaTmp();
		msg.append(rp.getMsg());

		msg.append("\n################# Fine crontab Giornaliera ACXENTDBCOMUNE ("
				+ DBAdapter.getNow().toString() + ")\n#################");

		tn = System.currentTimeMillis();
		// Integer division truncates to whole minutes, so a run of 59 seconds reports 0 minutes.
		duration = (tn - t0) / 60000;
		msg.append("Durata aggiornamento: " + duration + " minuti.");
		// This overwrites the cleanup message with the full log, which already includes it.
		rp.setMsg(msg.toString());
		return rp;
	}

	public static void main(String[] args) {

		ApplParm ap = new ApplParm(3,
				"//localhost/coavedb2", "root", "root");
		ResParm rp = new CrontabDbcomune().crontabJob(new ApplParmFull(ap));
		System.out.println(rp.getMsg());
		System.exit(0);
	}

}
