/*
 * Tracks a game clock by period against SystemClock.elapsedRealtime. periodBaseTime is the instant
 * the period's elapsed time counts from, and periodPauseTime is non-zero while the clock is
 * paused. lastPeriodElapsedTime holds the elapsed-time text of the last stopped period. State is
 * restored from SharedPreferences through updateFrom and changed by startPeriod, pausePeriod,
 * resumePeriod, stopPeriod and markOver. resumePeriod relies on an earlier pausePeriod having
 * recorded the pause time.
 */
package com.aldevia.farpost2.view.play;

import android.content.SharedPreferences;
import android.os.SystemClock;

import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.util.TimeUtils;

/**
 * Provides utilities to help keep track of time during a game.
 *
 */
public class GameTime {
	
	/**
	 * A period value of -1 marks a finished game; see markOver and isOver.
	 */
	static final int GAME_OVER = -1;

	private int period;
	private long periodBaseTime;
	private long periodPauseTime;
	
	private String lastPeriodElapsedTime;
	
	/** True if a period is in progress (ie. has started but not stopped). */
	private boolean inProgress;

	public GameTime() {
		this(0, 0, 0, TimeUtils.DEFAULT_CHRONOMETER_TEXT, false);
	}
	
	public GameTime(int period, final long periodBaseTime, long periodPauseTime, String lastPeriodElapsedTime, boolean inProgress) {
		this.period = period;
		this.periodBaseTime = periodBaseTime;
		this.periodPauseTime = periodPauseTime;
		this.lastPeriodElapsedTime = lastPeriodElapsedTime;
		this.inProgress = inProgress;
	}
	
	public int getPeriod() {
		return period;
	}
	
	public long getPeriodBaseTime() {
		return periodBaseTime;
	}
	
	/**
	 * Returns the "base time" for the current period including the length of the pause to date if the period time is paused.
	 * If the game is not paused, the return value is the same as the regular <code>getPeriodBaseTime()</code>.
	 */
	public long getPeriodBaseTimeIncludingPause() {
		// For example, with a base of 10000, a pause at 15000 and a current time of 20000, this
		// returns 20000 - 5000 = 15000. Timing from that base shows 5000 ms, the time frozen at
		// the pause.
		return isPaused() ? SystemClock.elapsedRealtime() - (periodPauseTime - periodBaseTime) : periodBaseTime;
	}
	
	public long getPeriodPauseTime() {
		return periodPauseTime;
	}
		
	public boolean isPaused() {
		// A pause time of 0 means not paused. resumePeriod sets it back to 0.
		return periodPauseTime > 0;
	}

	public String getLastPeriodElapsedTime() {
		return lastPeriodElapsedTime;
	}
	
	public Long getLastPeriodEndTime() {
		// Returns null while a period is running; otherwise it returns the stopped period's text
		// converted to milliseconds.
		return inProgress ? null : TimeUtils.convertElapsedTimeToMillis(lastPeriodElapsedTime);
		
	}
	
	public boolean isInProgress() {
		return inProgress;
	}
	
	public boolean isStarted() {
		// The clock counts as started when a period is running, or when a stopped period left text
		// that differs from the default. After markOver the text is null, so this returns true.
		return inProgress || !TimeUtils.DEFAULT_CHRONOMETER_TEXT.equals(lastPeriodElapsedTime);
	}
	
	public Long getCurrentPeriodElapsedTime() {
		return TimeUtils.calculateElapsedTimeInMillis(getLastPeriodEndTime(), 
				getPeriodBaseTimeIncludingPause());
	}

	public void updateFrom(SharedPreferences preferences) {
		period = preferences.getInt(SharedPreferencesLoaderFactory.LIVE_PERIOD_KEY, 0);
		periodBaseTime = preferences.getLong(SharedPreferencesLoaderFactory.LIVE_BASE_TIME_KEY, 0);
		periodPauseTime = preferences.getLong(SharedPreferencesLoaderFactory.LIVE_PAUSE_TIME_KEY, 0);
		lastPeriodElapsedTime = preferences.getString(SharedPreferencesLoaderFactory.LIVE_LAST_PERIOD_ELAPSED_TIME_KEY, TimeUtils.DEFAULT_CHRONOMETER_TEXT);
		inProgress = preferences.getBoolean(SharedPreferencesLoaderFactory.LIVE_IN_PROGRESS_KEY, false);
	}

	public void startPeriod(String periodElapsedTime) {
		// The period count goes up by one, so the first start moves it from 0 to 1.
		period++;
		// If periodElapsedTime converts to 90000 ms, the base becomes the current time minus
		// 90000, so the count continues from 90 seconds.
		periodBaseTime = offsetCurrentTimeByElapsedTime(periodElapsedTime);
		lastPeriodElapsedTime = TimeUtils.DEFAULT_CHRONOMETER_TEXT;
		inProgress = true;
	}
	
	private long offsetCurrentTimeByElapsedTime(String periodElapsedTime) {
		long offsetInMillis = TimeUtils.convertElapsedTimeToMillis(periodElapsedTime);
		return SystemClock.elapsedRealtime() - offsetInMillis;
	}
	
	@Deprecated
	public void advancePeriod(String periodElapsedTime) {
		periodBaseTime = offsetCurrentTimeByElapsedTime(periodElapsedTime);
	}

	public void pausePeriod() {
		periodPauseTime = SystemClock.elapsedRealtime();
	}

	public void resumePeriod() {
		advancePeriodBaseTimeByLengthOfPause();
		periodPauseTime = 0;
	}

	private void advancePeriodBaseTimeByLengthOfPause() {
		// For example, with a pause at 15000 and a resume at 20000, the base moves 5000 later, so
		// the paused time is left out. This must run before resumePeriod clears periodPauseTime.
		periodBaseTime += SystemClock.elapsedRealtime() - periodPauseTime;
	}

	public void stopPeriod(String periodElapsedTime) {
		periodBaseTime = 0;
		// The given text becomes the stopped period's time, which getLastPeriodEndTime and
		// isStarted read.
		lastPeriodElapsedTime = periodElapsedTime;
		inProgress = false;
	}
	
	public void markOver() {
		period = GAME_OVER;
		periodBaseTime = -1;
		lastPeriodElapsedTime = null;
		inProgress = false;
	}

	public boolean isOver() {
		return period == GAME_OVER;
	}
}
