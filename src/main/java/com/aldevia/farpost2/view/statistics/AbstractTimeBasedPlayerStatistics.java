package com.aldevia.farpost2.view.statistics;

import com.aldevia.farpost2.util.TimeUtils;

/** Class for holding time-related statistics for a single player - the time on field of the
 * player. */
public abstract class AbstractTimeBasedPlayerStatistics {
    private final String playerName;
    
    /**
     * Elapsed time as a string in the form TimeUtils parses, such as "00:00". It is only
     * meaningful while onField is true.
     */
    private String lastEnteredFieldElapsedTime;
    private boolean onField;
    private long totalOnFieldMillis;
    
    public AbstractTimeBasedPlayerStatistics(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }
    
    protected boolean isOnField() {
        return onField;
    }
    
    protected long getTotalOnFieldMillis() {
        return totalOnFieldMillis;
    }

    public Integer getOnFieldMinutes() {
        // Math.round on a float gives the nearest whole number, with halves rounding up.
        return Math.round(TimeUtils.convertToMinutes(totalOnFieldMillis));
    }

    /** Record the player moving to bench from field at the provided elapsed time. */
    public void moveToBench(String elapsedTime) {
        // Calling this while already on the bench adds no time.
        if (onField) {
            long lastEnteredFieldMillis = TimeUtils.convertElapsedTimeToMillis(lastEnteredFieldElapsedTime);
            long leftFieldMillis = TimeUtils.convertElapsedTimeToMillis(elapsedTime);

            totalOnFieldMillis += leftFieldMillis - lastEnteredFieldMillis;
            onField = false;
        }
    }
    
    /** Record the player moving from the bench to the field at the provided elapsed time. */
    public void moveToField(String elapsedTime) {
        // Entering while already on the field keeps the earlier entry time, so no span is lost or
        // restarted.
        if (!onField) {
            lastEnteredFieldElapsedTime = elapsedTime;
            onField = true;
        }
    }

    /** Mark the beginning of a new period, setting the time the player last entered the
     * field to 00:00 (if they are on the field), so that time from the previous period
     * is not counted again. */
    public void markStartOfPeriod() {
        if (onField) {
            lastEnteredFieldElapsedTime = TimeUtils.DEFAULT_CHRONOMETER_TEXT;
        }
    }
    
    /** Mark the end of the current period. If the player is on the field, the time since
     * they last entered the field is added to the total on field time, and the provided
     * elapsed time becomes the new time of entering the field. */
    public void markEndOfPeriod(String elapsedTime) {
        if (onField) {
            long lastEnteredFieldMillis = TimeUtils.convertElapsedTimeToMillis(lastEnteredFieldElapsedTime);
            long endOfPeriodMillis = TimeUtils.convertElapsedTimeToMillis(elapsedTime);
            
            totalOnFieldMillis += endOfPeriodMillis - lastEnteredFieldMillis;
            // onField stays true. Moving the entry time forward stops the next bench or
            // end-of-period call from counting this span again.
            lastEnteredFieldElapsedTime = elapsedTime;
        }
    }
    
    /** Mark the current time of the player, so that for all calculations of time-dependent
     * statistics, it will include the elapsed time from the last moveToField event until
     * the current elapsed time. If a player has been moved to the bench, or no elapsed
     * time is given, then this has no effect. */
    public void markCurrentTime(Long elapsedMillis) {
        // Takes milliseconds directly, unlike the string elapsed times used elsewhere.
        if (onField && elapsedMillis != null) {
            long lastEnteredFieldMillis = TimeUtils.convertElapsedTimeToMillis(lastEnteredFieldElapsedTime);
            // Adds to the stored total rather than computing a view, so a second call adds the
            // same span again.
            totalOnFieldMillis += elapsedMillis - lastEnteredFieldMillis;
        }
    }
}
