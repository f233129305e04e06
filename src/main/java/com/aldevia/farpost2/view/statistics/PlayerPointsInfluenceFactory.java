package com.aldevia.farpost2.view.statistics;

/** Creates a series of {@link PlayerPointsInfluence} objects for a list
 * of player names. */
public class PlayerPointsInfluenceFactory implements StatisticsFactory<PlayerPointsInfluence> {

    /**
     * Each player gets an independent object that starts on the bench with no points.
     */
    @Override
    public PlayerPointsInfluence createPlayerStatistics(String playerName) {
        return new PlayerPointsInfluence(playerName);
    }
}
