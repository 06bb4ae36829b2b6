package it.quamezo.common;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The setting crontab.jobs as the scheduler reads it. */
class CrontabTest {

	@Test
	void jobsAreTimeAndClassPairsWithTheHourOnTwoDigits() {
		List<String[]> jobs = Crontab.parseJobs(" 3:05 CrontabDbcomune ,23:59  it.quamezo.cc.CCCronSitemapXml, onlyAClass, ");
		assertEquals(2, jobs.size());
		assertArrayEquals(new String[] { "03:05", "CrontabDbcomune" }, jobs.get(0));
		assertArrayEquals(new String[] { "23:59", "it.quamezo.cc.CCCronSitemapXml" }, jobs.get(1));
		assertTrue(Crontab.parseJobs("").isEmpty());
	}
}
