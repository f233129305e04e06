package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.util.TimeUtils;

/**
 * Used to signal to interested clients that the game clock is being rebased (e.g. because checkpoint
 * data is being loaded) and to provide data to perform such a rebasing.
 * 
 */
public class GameClockRebaseEvent {
	private final int period;
	private final long periodStartTime;
	/**
	 * Null while the period is still running.
	 */
	private final Long periodEndTime;

	public GameClockRebaseEvent(int period, long periodStartTime, Long periodEndTime) {
		this.period = period;
		this.periodStartTime = periodStartTime;
		this.periodEndTime = periodEndTime;
	}

	public int getPeriod() {
		return period;
	}

	public long getPeriodStartTime() {
		return periodStartTime;
	}

	public Long getPeriodEndTime() {
		return periodEndTime;
	}
	
	public String getElapsedTime() {
		// A zero start with no end means the clock has not started, so "00:00" is shown without
		// computing anything.
		return (periodStartTime == 0 && periodEndTime == null) ? TimeUtils.DEFAULT_CHRONOMETER_TEXT : formatElapsedTime();
	}
	
	private String formatElapsedTime() {
		// The end time comes first, then the start.
		long elapsedTime = TimeUtils.calculateElapsedTimeInMillis(periodEndTime, periodStartTime);
		return TimeUtils.formatElapsedTime(elapsedTime);
	}
}
