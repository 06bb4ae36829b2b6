/*
 * Tests how Crontab.parseJobs reads the crontab.jobs setting and which jobs Crontab.runDue starts
 * for a given minute. The two job classes append their names to the shared RUNS list, so a run is
 * checked by the order of the names recorded there.
 */
package it.quamezo.common;

import static org.junit.jupiter.api.Assertions.*;

import it.quamezo.db.ApplParmFull;
import it.quamezo.db.ResParm;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The setting crontab.jobs as the scheduler reads it, and which jobs a minute runs. */
class CrontabTest {

	/**
	 * Static and shared by both jobs; cleared before the runs are checked.
	 */
	static final List<String> RUNS = new ArrayList<>();

	/**
	 * Public and nested, it is named in the setting by its binary name, Outer$Job1.
	 */
	public static class Job1 implements CrontabInterface {
		public ResParm crontabJob(ApplParmFull ap) {
			RUNS.add("Job1");
			return new ResParm(true);
		}
	}

	public static class Job2 implements CrontabInterface {
		public ResParm crontabJob(ApplParmFull ap) {
			RUNS.add("Job2");
			return new ResParm(true);
		}
	}

	@Test
	void jobsAreTimeAndClassPairsWithTheHourOnTwoDigits() {
		// Entries are split on commas and trimmed, and the hour is padded: " 3:05 X" gives
		// "03:05". An entry without a time, and the empty trailing one, are dropped.
		List<String[]> jobs = Crontab.parseJobs(" 3:05 CrontabDbcomune ,23:59  it.quamezo.cc.CCCronSitemapXml, onlyAClass, ");
		assertEquals(2, jobs.size());
		assertArrayEquals(new String[] { "03:05", "CrontabDbcomune" }, jobs.get(0));
		assertArrayEquals(new String[] { "23:59", "it.quamezo.cc.CCCronSitemapXml" }, jobs.get(1));
		assertTrue(Crontab.parseJobs("").isEmpty());
	}

	@Test
	void aMinuteRunsTheJobsOfThatTimeOnlyAndGoesOnPastAJobThatFails() {
		String p = CrontabTest.class.getName();
		// no.such.Job sits between the two 03:05 jobs, so that minute must still run Job1 and then
		// Job2.
		List<String[]> jobs = Crontab.parseJobs("3:05 " + p + "$Job1, 03:05 no.such.Job, 03:05 " + p + "$Job2, 03:06 " + p + "$Job1");
		RUNS.clear();
		Crontab.runDue(jobs, "03:04");
		assertEquals(List.of(), RUNS);
		Crontab.runDue(jobs, "03:05");
		assertEquals(List.of("Job1", "Job2"), RUNS);
		Crontab.runDue(jobs, "03:06");
		assertEquals(List.of("Job1", "Job2", "Job1"), RUNS);
	}
}
