package com.aldevia.farpost2.view.statistics;

import com.aldevia.farpost2.util.TimeUtils;

/** Statistics of a single player, holding the total of the recorded action amounts
 * along with the time on field. Extended by {@link GroupedPlayerStatistics} for totals
 * per action. */
public class PlayerStatistics extends AbstractTimeBasedPlayerStatistics {

    /**
     * A boxed Integer starting at 0 so that += never unboxes a null.
     */
    private Integer total = 0;

    public PlayerStatistics(String playerName) {
        super(playerName);
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * actionName is ignored here; GroupedPlayerStatistics overrides this to keep per-action
     * totals.
     */
    public void addAmount(Integer amount, String actionName) {
        total += amount;
    }

    /**
     * Adds only the action total. On-field time is not combined.
     */
    public void addTotalAmounts(PlayerStatistics playerStats) {
        this.total += playerStats.getTotal();
    }

    /** Get the number per hour of time on field - scored points, fouls, etc. or
     * null if there has been no time on field. */
    public Float getTotalPerHour() {
        return getTotalOnFieldMillis() == 0 ? null : total / TimeUtils.convertToHours(getTotalOnFieldMillis());
    }

}
