package com.aldevia.farpost2.view.statistics;

/** Creates a series of {@link PlayerStatistics} objects for a list
 * of player names. */
public class PlayerStatisticsFactory implements StatisticsFactory<PlayerStatistics> {

    public PlayerStatisticsFactory() {
    }

    /**
     * A fresh object per player, starting with a total of 0 and off the field.
     */
    @Override
    public PlayerStatistics createPlayerStatistics(String playerName) {
        return new PlayerStatistics(playerName);
    }

}
