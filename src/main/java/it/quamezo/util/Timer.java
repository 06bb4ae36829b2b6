package it.quamezo.util;

import java.sql.Timestamp;

/**
 * Stopwatch for long jobs. It runs from construction or start(); until stop() the durations are
 * measured up to now.
 */
public class Timer {
	private long tStart = System.currentTimeMillis();
	private long tStop;

	public void start() {
		tStart = System.currentTimeMillis();
		tStop = 0;
	}

	public void stop() {
		tStop = System.currentTimeMillis();
	}

	public Timestamp getTStart() {
		return new Timestamp(tStart);
	}

	public long getDurataMilliSec() {
		return (tStop > 0 ? tStop : System.currentTimeMillis()) - tStart;
	}

	public long getDurataSec() {
		return getDurataMilliSec() / 1000;
	}

	/** Duration as hours, minutes and seconds, e.g. "1h 05m 09s". */
	public String getDurataHourMin() {
		return hms(getDurataMilliSec());
	}

	public String getDurata() {
		return "Durata: " + getDurataHourMin() + " (" + getDurataMilliSec() + " ms)";
	}

	/**
	 * Estimated time left when done of tot items are finished, from the average time per item so
	 * far, e.g. "ETA 0h 02m 10s"; "" before the first item.
	 */
	public String getEta(int tot, int done) {
		if (done <= 0) return "";
		return "ETA " + hms(getDurataMilliSec() * Math.max(0, tot - done) / done);
	}

	private static String hms(long ms) {
		long s = ms / 1000;
		return String.format("%dh %02dm %02ds", s / 3600, s / 60 % 60, s % 60);
	}
}
