package it.quamezo.common;

import it.quamezo.db.ApplParm;
import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServlet;

/**
 * The scheduler of the CrontabInterface jobs, on the program's own database (ApplParm.getDefault()).
 * Started with the program (web.xml, load-on-startup): every minute it runs the jobs of the setting
 * crontab.jobs whose time "HH:mm" is now, e.g. "03:00 CrontabDbcomune, 03:30 it.quamezo.cc.CCCronSitemapXml".
 * main runs the jobs named as arguments at once (README: mvn exec:java -Dexec.mainClass=it.quamezo.common.Crontab -Dexec.args=...).
 */
public class Crontab extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private transient ScheduledExecutorService timer;
	private transient long lastMinute; // the last minute whose jobs were run, in minutes since the epoch

	@Override
	public void init() {
		final List<String[]> jobs = parseJobs(ApplParm.getSetting("crontab.jobs", ""));
		if (jobs.isEmpty())
			return;
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "crontab");
			t.setDaemon(true);
			return t;
		});
		long now = System.currentTimeMillis();
		lastMinute = now / 60000;
		timer.scheduleAtFixedRate(() -> runPending(jobs),
				60000 - now % 60000 + 1000, 60000, TimeUnit.MILLISECONDS);
		System.out.println("crontab: " + jobs.size() + " jobs scheduled");
	}

	@Override
	public void destroy() {
		if (timer != null)
			timer.shutdownNow();
	}

	/** The pairs {time, class} of "HH:mm class, HH:mm class, ...". */
	static List<String[]> parseJobs(String setting) {
		List<String[]> jobs = new ArrayList<String[]>();
		for (String item : setting.split(",")) {
			String[] p = item.trim().split("\\s+");
			if (p.length == 2)
				jobs.add(new String[] { p[0].length() == 4 ? "0" + p[0] : p[0], p[1] });
		}
		return jobs;
	}

	/** Runs, once each, the jobs of every minute since the last one run, up to now. */
	private void runPending(List<String[]> jobs) {
		long minute = System.currentTimeMillis() / 60000;
		for (long m = lastMinute + 1; m <= minute; m++)
			runDue(jobs, new SimpleDateFormat("HH:mm").format(new Date(m * 60000)));
		lastMinute = minute;
	}

	/** Runs, one after the other, the jobs whose time is hhmm. */
	static void runDue(List<String[]> jobs, String hhmm) {
		for (String[] job : jobs)
			if (job[0].equals(hhmm))
				runJob(job[1]);
	}

	/** Runs the job of that class name once on the program's database; its outcome, or the error. */
	public static ResParm runJob(String className) {
		ResParm rp = new ResParm(false);
		try {
			ApplParmFull ap = new ApplParmFull(ApplParm.getDefault());
			Class<?> c = Class.forName(className);
			CrontabInterface job;
			try { // a bean (Attivita, Documento) is made on its database
				job = (CrontabInterface) c.getConstructor(ApplParmFull.class).newInstance(ap);
			} catch (NoSuchMethodException e) {
				job = (CrontabInterface) c.getDeclaredConstructor().newInstance();
			}
			System.out.println("crontab: start " + className);
			rp = job.crontabJob(ap);
		} catch (Throwable e) {
			e.printStackTrace();
			rp.setMsg(className + ": " + e);
		}
		System.out.println("crontab: end " + className + " status " + rp.getStatus() + " " + rp.getMsg());
		return rp;
	}

	/** Runs the jobs named at once, one after the other; the threads a job starts run on to their end. */
	public static void main(String[] args) {
		for (String className : args)
			runJob(className);
	}
}
