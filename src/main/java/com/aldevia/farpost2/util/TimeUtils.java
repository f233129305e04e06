/*
 * Converts between chronometer "MM:SS" text, milliseconds and fractional hours or minutes, and
 * computes elapsed time from a chronometer base.
 */
package com.aldevia.farpost2.util;

import android.annotation.SuppressLint;
import android.os.SystemClock;

public class TimeUtils {

    public static final String DEFAULT_CHRONOMETER_TEXT = "00:00";

    private static final String ELAPSED_TIME_SEPARATOR = ":";

    private static final int MILLIS_IN_HOUR = 3600000;
    private static final int MILLIS_IN_MINUTE = 60000;
    private static final int MILLIS_IN_SECOND = 1000;

    private static final String ELAPSED_TIME_FORMAT = "%02d:%02d";

    private TimeUtils() {
        // By making this constructor private and having no public constructors, this class
        // can't be extended or instantiated by external classes.  All members are meant to be
        // accessed statically.
    }

    /**
     * Parses minutes and seconds only; for example "02:30" gives 2*60000 + 30*1000 = 150000. Text
     * without a colon throws ArrayIndexOutOfBoundsException.
     */
    public static long convertElapsedTimeToMillis(String elapsedTime) {
        String[] elapsedTimeComponents = elapsedTime.split(ELAPSED_TIME_SEPARATOR);
        return (Long.parseLong(elapsedTimeComponents[0]) * MILLIS_IN_MINUTE)
                + (Long.parseLong(elapsedTimeComponents[1]) * MILLIS_IN_SECOND);
    }

    public static float convertToHours(long timeInMilliseconds) {
        return (float) timeInMilliseconds / MILLIS_IN_HOUR;
    }

    public static float convertToMinutes(long timeInMilliseconds) {
        return (float) timeInMilliseconds/ MILLIS_IN_MINUTE;
    }

    /**
     * A null pause time means the chronometer is still running, so the current elapsedRealtime is
     * used; for example base 1000 and pause 61000 give 60000.
     */
    public static long calculateElapsedTimeInMillis(Long pauseTimeInMillis, long chronometerBase) {
        return (pauseTimeInMillis == null)
                ? SystemClock.elapsedRealtime() - chronometerBase
                : pauseTimeInMillis - chronometerBase;
    }

    @SuppressLint("DefaultLocale")
    public static String formatElapsedTime(long elapsedTimeInMillis) {
        long elapsedMinutes = elapsedTimeInMillis / MILLIS_IN_MINUTE;
        // Minutes are not wrapped at 60, so 3725000 ms becomes 62 minutes and 5 seconds, formatted
        // as "62:05".
        long elapsedSeconds = elapsedTimeInMillis % MILLIS_IN_MINUTE / MILLIS_IN_SECOND;
        return String.format(ELAPSED_TIME_FORMAT, elapsedMinutes, elapsedSeconds);
    }
}
