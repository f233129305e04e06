/*
 * Turns a cursor of event-log rows into per-player statistics in three ways: for a single game,
 * for several games grouped by action, or as the team points scored and conceded around each
 * player. All three share collectStatisticsForEachPlayer. It rewinds the cursor and walks every
 * row. Field-time rows update bench, field and period bookkeeping, and the other rows go to a pair
 * of EventProcessor strategies. Stats objects are made lazily per player name through a
 * StatisticsFactory and kept in one map for each call. The single- and multiple-game results are
 * then ordered and followed by a totals row and an opponent row.
 */
package com.aldevia.farpost2.view.statistics;

import android.content.Context;
import android.database.Cursor;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.ReferenceData;
import com.aldevia.farpost2.data.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class StatisticsCalculator {
    /**
     * Localized labels are read once from resources. Rows only match when the group, position and
     * player names stored in the database equal these strings exactly.
     */
    private final String fieldTimeActionGroup;
    private final String scoringActionGroup;
    private final String benchPosition;
    private final String totalPlayerName;
    private final String opponentPlayerName;

    public StatisticsCalculator(Context context) {
        fieldTimeActionGroup = context.getString(R.string.action_group_field_time);
        scoringActionGroup = context.getString(R.string.action_group_scoring);
        benchPosition = context.getString(R.string.label_bench);
        totalPlayerName = context.getString(R.string.label_total);
        opponentPlayerName = context.getString(R.string.label_position_opponent);
    }

    /**
     * The result is the sorted players, then the totals row, then the opponent row, so even an
     * empty cursor yields two rows. currentPeriodMillis goes to every player's markCurrentTime so
     * a period still running is counted up to now.
     */
    public ArrayList<PlayerStatistics> calculateSingleGame(Cursor cursor, Long currentPeriodMillis) {
        ArrayList<PlayerStatistics> statistics = new ArrayList<PlayerStatistics>();
        StatisticsFactory<PlayerStatistics> statisticsFactory = new PlayerStatisticsFactory();
        HashMap<String, PlayerStatistics> statsByPlayer = collectStatisticsForEachPlayer(cursor, statisticsFactory,
                new PlayerBasedScoringEventProcessor<PlayerStatistics>(statisticsFactory),
                new PlayerBasedNonScoringEventProcessor<PlayerStatistics>(statisticsFactory));
        updateTimeOfAnyInProgressGame(statsByPlayer, currentPeriodMillis);
        sortPlayerStatsAndAddTotalsAndOpponent(statistics, statisticsFactory, statsByPlayer);
        return statistics;
    }

    private <PS extends AbstractTimeBasedPlayerStatistics> HashMap<String, PS> collectStatisticsForEachPlayer(Cursor cursor, StatisticsFactory<PS> statisticsFactory,
                                                                                                              EventProcessor<PS> scoringEventProcessor, EventProcessor<PS> nonScoringEventProcessor) {
        HashMap<String, PS> statsByPlayer = new HashMap<String, PS>();
        // A gameId of 0 means no row has been read yet, which stops the first row from being
        // treated as a change of game.
        long gameId = 0;
        String elapsedTime = null;
        // Rewinding to before the first row means a cursor that callers have already walked is
        // still read in full.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // This has to run before gameId and elapsedTime are overwritten, because it compares
            // the new row against the previous one. For example, with rows from game 5 followed by
            // game 7, the first game-7 row benches every tracked player at the last elapsed time
            // seen in game 5.
            moveAllPlayersToBenchAtEndOfPreviousGameIfStartingNewOne(DataUtils.getLong(cursor, Schema.EventLogTable.GAME_ID), gameId, elapsedTime,
                    statsByPlayer);
            gameId = DataUtils.getLong(cursor, Schema.EventLogTable.GAME_ID);
            String playerName = DataUtils.getString(cursor, Schema.RosterTable.NAME);
            String actionName = DataUtils.getString(cursor, Schema.ActionTable.NAME);
            String actionGroup = DataUtils.getString(cursor, Schema.ActionTable.GROUP);
            elapsedTime = DataUtils.getString(cursor, Schema.EventLogTable.ELAPSED_TIME);
            if (fieldTimeActionGroup.equals(actionGroup)) {
                processFieldTimeEvent(cursor, statisticsFactory, statsByPlayer, playerName, actionName, elapsedTime);
            } else if (scoringActionGroup.equals(actionGroup)) {
                scoringEventProcessor.process(cursor, statsByPlayer, playerName, actionName);
            } else {
                nonScoringEventProcessor.process(cursor, statsByPlayer, playerName, actionName);
            }
        }
        return statsByPlayer;
    }

    /**
     * This only fires when the game id changes, so the last game in the cursor is never closed
     * here.
     */
    private <PS extends AbstractTimeBasedPlayerStatistics> void moveAllPlayersToBenchAtEndOfPreviousGameIfStartingNewOne(long currentGameId, long lastGameId, String lastElapsedTime, HashMap<String, PS> statsByPlayer) {
        if (lastGameId != 0 && currentGameId != lastGameId) {
            for (PS playerStats : statsByPlayer.values()) {
                playerStats.moveToBench(lastElapsedTime);
            }
        }
    }

    /**
     * For a player move, the details column holds the target position, and only the bench label
     * counts as leaving the field. Period start and stop reach only players already in the map.
     * Other field-time action names are ignored.
     */
    private <PS extends AbstractTimeBasedPlayerStatistics> void processFieldTimeEvent(Cursor cursor, StatisticsFactory<PS> statisticsFactory, HashMap<String, PS> statsByPlayer, String playerName, String actionName, String elapsedTime) {
        if (ReferenceData.PLAYER_MOVE_ACTION_NAME.equals(actionName)) {
            PS playerStats = getStatsForPlayer(statsByPlayer, playerName, statisticsFactory);
            if (benchPosition.equals(DataUtils.getString(cursor, Schema.EventLogTable.DETAILS))) {
                playerStats.moveToBench(elapsedTime);
            } else {
                playerStats.moveToField(elapsedTime);
            }
        } else if (ReferenceData.PERIOD_START_ACTION_NAME.equals(actionName)) {
            for (PS playerStatistics : statsByPlayer.values()) {
                playerStatistics.markStartOfPeriod();
            }
        } else if (ReferenceData.PERIOD_STOP_ACTION_NAME.equals(actionName)) {
            for (PS playerStatistics : statsByPlayer.values()) {
                playerStatistics.markEndOfPeriod(elapsedTime);
            }
        }
    }

    <PS extends AbstractTimeBasedPlayerStatistics> PS getStatsForPlayer(HashMap<String, PS> statsByPlayer, String playerName, StatisticsFactory<PS> statisticsFactory) {
        PS playerStats = statsByPlayer.get(playerName);
        if (playerStats == null) {
            playerStats = statisticsFactory.createPlayerStatistics(playerName);
            statsByPlayer.put(playerName, playerStats);
        }
        return playerStats;
    }

    /**
     * Totals are summed only over non-opponent players. The opponent row is appended after the
     * totals and is created empty if the opponent never appeared, which keeps the list shape
     * fixed.
     */
    private <PS extends PlayerStatistics> void sortPlayerStatsAndAddTotalsAndOpponent(ArrayList<PS> statistics, StatisticsFactory<PS> statisticsFactory,
                                                                                      HashMap<String, PS> statsByPlayer) {
        List<PS> orderedPlayerStats = sortPlayerStatsInDescendingOrderOfTotals(statsByPlayer);
        PS totalPlayerStats = statisticsFactory.createPlayerStatistics(totalPlayerName);
        for (PS playerStats : orderedPlayerStats) {
            statistics.add(playerStats);
            totalPlayerStats.addTotalAmounts(playerStats);
        }
        statistics.add(totalPlayerStats);
        statistics.add(getOpponentStats(statsByPlayer, statisticsFactory));
    }

    /**
     * This takes a PlayerStatistics map, so only the single-game path updates the current time.
     */
    private void updateTimeOfAnyInProgressGame(HashMap<String, PlayerStatistics> statsByPlayer,
                                               Long currentPeriodMillis) {
        for (PlayerStatistics playerStatistics : statsByPlayer.values()) {
            playerStatistics.markCurrentTime(currentPeriodMillis);
        }
    }

    private <PS extends PlayerStatistics> List<PS> sortPlayerStatsInDescendingOrderOfTotals(HashMap<String, PS> statsByPlayer) {
        List<PS> orderedStats = createNewListExcludingOpponentStats(statsByPlayer);
        Collections.sort(orderedStats, new TotalThenMinutesComparator());
        return orderedStats;
    }

    private <PS extends PlayerStatistics> List<PS> createNewListExcludingOpponentStats(HashMap<String, PS> statsByPlayer) {
        List<PS> orderedStats = new ArrayList<PS>();
        for (PS playerStats : statsByPlayer.values()) {
            if (!opponentPlayerName.equals(playerStats.getPlayerName())) {
                orderedStats.add(playerStats);
            }
        }
        return orderedStats;
    }

    private <PS extends PlayerStatistics> PS getOpponentStats(HashMap<String, PS> statsByPlayer, StatisticsFactory<PS> statisticsFactory) {
        PS opponentStats = statsByPlayer.get(opponentPlayerName);
        return opponentStats == null ? statisticsFactory.createPlayerStatistics(opponentPlayerName) : opponentStats;
    }

    /**
     * The action names go to the factory for grouping. Field time is pushed into every action
     * total only after all rows are read.
     */
    public ArrayList<GroupedPlayerStatistics> calculateMultipleGameStatistics(Cursor cursor, String[] actions) {
        ArrayList<GroupedPlayerStatistics> statistics = new ArrayList<GroupedPlayerStatistics>();
        StatisticsFactory<GroupedPlayerStatistics> statisticsFactory = new GroupedPlayerStatisticsFactory(actions);
        HashMap<String, GroupedPlayerStatistics> statsByPlayer = collectStatisticsForEachPlayer(cursor, statisticsFactory,
                new PlayerBasedScoringEventProcessor<GroupedPlayerStatistics>(statisticsFactory),
                new PlayerBasedNonScoringEventProcessor<GroupedPlayerStatistics>(statisticsFactory));
        updateFieldTimeOnAllActionTotals(statsByPlayer);
        sortPlayerStatsAndAddTotalsAndOpponent(statistics, statisticsFactory, statsByPlayer);
        return statistics;
    }

    private void updateFieldTimeOnAllActionTotals(HashMap<String, GroupedPlayerStatistics> statsByPlayer) {
        for (GroupedPlayerStatistics playerStats : statsByPlayer.values()) {
            playerStats.updateActionTotalsFieldTime();
        }
    }

    /**
     * The team-based processors never create entries, so only players named by a field-time move
     * appear here. There are no totals or opponent rows, and the list is sorted with the most
     * field minutes first.
     */
    public ArrayList<PlayerPointsInfluence> calculatePointsInfluence(Cursor cursor) {
        StatisticsFactory<PlayerPointsInfluence> statisticsFactory = new PlayerPointsInfluenceFactory();
        HashMap<String, PlayerPointsInfluence> statsByPlayer = collectStatisticsForEachPlayer(cursor, statisticsFactory,
                new TeamBasedScoringEventProcessor(), new TeamBasedNonScoringEventProcessor());
        ArrayList<PlayerPointsInfluence> pointsInfluenceList = new ArrayList<PlayerPointsInfluence>(statsByPlayer.values());
        Collections.sort(pointsInfluenceList, new MinutesComparator());
        return pointsInfluenceList;
    }

    private final class MinutesComparator implements Comparator<PlayerPointsInfluence> {
        public int compare(PlayerPointsInfluence lhs, PlayerPointsInfluence rhs) {
            // Negating the comparison gives descending minutes.
            return -lhs.getOnFieldMinutes().compareTo(rhs.getOnFieldMinutes());
        }
    }

    /**
     * Higher totals come first. On a tie, players with nonzero totals are ordered fewer minutes
     * first, while zero totals are ordered more minutes first. For example, two players on 3
     * points with 10 and 20 minutes give 10 first, and two on 0 points with 10 and 20 minutes give
     * 20 first.
     */
    private final class TotalThenMinutesComparator implements Comparator<PlayerStatistics> {
        public int compare(PlayerStatistics lhs, PlayerStatistics rhs) {
            int totalComparison = -lhs.getTotal().compareTo(rhs.getTotal());
            if (totalComparison == 0) {
                totalComparison = lhs.getOnFieldMinutes().compareTo(rhs.getOnFieldMinutes());
                if (lhs.getTotal().intValue() == 0) {
                    totalComparison = -totalComparison;
                }
            }
            return totalComparison;
        }
    }

    /**
     * This is the strategy for scoring and non-scoring rows. An implementation may create map
     * entries or only update existing ones.
     */
    public static interface EventProcessor<PS extends AbstractTimeBasedPlayerStatistics> {
        void process(Cursor cursor, HashMap<String, PS> statsByPlayer, String playerName, String actionName);
    }

    private class PlayerBasedNonScoringEventProcessor<PS extends PlayerStatistics> implements EventProcessor<PS> {
        private final StatisticsFactory<PS> statisticsFactory;

        public PlayerBasedNonScoringEventProcessor(StatisticsFactory<PS> statisticsFactory) {
            this.statisticsFactory = statisticsFactory;
        }

        public void process(Cursor cursor, HashMap<String, PS> statsByPlayer, String playerName, String actionName) {
            PS playerStats = getStatsForPlayer(statsByPlayer, playerName, statisticsFactory);
            // Each non-scoring event counts as 1 under its action name.
            playerStats.addAmount(1, actionName);
        }
    }

    private class PlayerBasedScoringEventProcessor<PS extends PlayerStatistics> implements EventProcessor<PS> {
        private final StatisticsFactory<PS> statisticsFactory;

        public PlayerBasedScoringEventProcessor(StatisticsFactory<PS> statisticsFactory) {
            this.statisticsFactory = statisticsFactory;
        }

        public void process(Cursor cursor, HashMap<String, PS> statsByPlayer, String playerName, String actionName) {
            PS playerStats = getStatsForPlayer(statsByPlayer, playerName, statisticsFactory);
            // A scoring event adds the points value from the action row rather than 1.
            playerStats.addAmount(DataUtils.getInt(cursor, Schema.ActionTable.POINTS), actionName);
        }
    }

    private class TeamBasedScoringEventProcessor implements EventProcessor<PlayerPointsInfluence> {
        public void process(Cursor cursor, HashMap<String, PlayerPointsInfluence> statsByPlayer, String playerName, String actionName) {
            // Every tracked player gets the event's points. An event by the opponent name counts
            // as conceded, and any other name counts as scored.
            for (PlayerPointsInfluence pointsInfluence : statsByPlayer.values()) {
                if (opponentPlayerName.equals(playerName)) {
                    pointsInfluence.addTeamPointsConceded(DataUtils.getInt(cursor, Schema.ActionTable.POINTS));
                } else {
                    pointsInfluence.addTeamPointsScored(DataUtils.getInt(cursor, Schema.ActionTable.POINTS));
                }
            }
        }
    }

    private class TeamBasedNonScoringEventProcessor implements EventProcessor<PlayerPointsInfluence> {
        /**
         * Non-scoring events have no effect on points influence.
         */
        public void process(Cursor cursor, HashMap<String, PlayerPointsInfluence> statsByPlayer, String playerName, String actionName) {
            // do nothing
        }
    }
}
