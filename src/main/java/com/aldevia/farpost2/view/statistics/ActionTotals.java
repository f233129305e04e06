package com.aldevia.farpost2.view.statistics;

import com.aldevia.farpost2.util.TimeUtils;

/** For a single action name, holds a total for that action for a single player, and
 * indicates the total number per hour that the player was on field. */
public class ActionTotals {
    
    private int total;
    private long totalOnFieldMillis;

    public int getTotal() {
        return total;
    }
    
    public void addAmount(Integer amount) {
        total += amount;
    }

    /**
     * Replaces rather than accumulates, so it has to be set again whenever the player's field time
     * changes.
     */
    public void setTotalOnFieldMillis(long onFieldMillis) {
        this.totalOnFieldMillis = onFieldMillis;
    }

    /** Calculate the total number of events per hour based on the total events found
     * and the total time on field. */
    public Float getTotalPerHour() {
        // Null instead of dividing by zero when there was no field time. For example, 3 actions
        // over 0.5 hours gives 6.0.
        return totalOnFieldMillis == 0 ? null : total / TimeUtils.convertToHours(totalOnFieldMillis);
    }
}
