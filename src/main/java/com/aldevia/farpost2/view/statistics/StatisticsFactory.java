/*
 * Builds an empty statistics object of type PS for a player name.
 */
package com.aldevia.farpost2.view.statistics;

public interface StatisticsFactory<PS extends AbstractTimeBasedPlayerStatistics> {
    PS createPlayerStatistics(String playerName);
}
