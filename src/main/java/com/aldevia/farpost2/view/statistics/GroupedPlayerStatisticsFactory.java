package com.aldevia.farpost2.view.statistics;

/** Creates a single {@link GroupedPlayerStatistics} object for each player, holding the
 * supplied list of actions. */
public class GroupedPlayerStatisticsFactory implements StatisticsFactory<GroupedPlayerStatistics> {

    /**
     * Every created statistics object gets this same action list but its own ActionTotals for each
     * action.
     */
    private final String[] actions;

    public GroupedPlayerStatisticsFactory(String[] actions) {
        this.actions = actions;
    }

    @Override
    public GroupedPlayerStatistics createPlayerStatistics(String playerName) {
        return new GroupedPlayerStatistics(playerName, actions);
    }

}
