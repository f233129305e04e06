/*
 * Tests how StatisticsCalculator turns a cursor of event rows into per-player field minutes and
 * action totals. The cases cover Move rows, Start and Stop, and the change from one game to the
 * next, and also a live game measured up to a given elapsed time. Each row is built by the row
 * helper. Only Assist is counted as a tracked action, and minutes reports each player's name,
 * whole on-field minutes and Assist total.
 */
package com.aldevia.farpost2.view.statistics;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsCalculatorTest {

    /**
     * The columns the calculator reads from each event row.
     */
    private MatrixCursor events = new MatrixCursor(new String[] {
            "game_id", "player_name", "action_name", "action_group", "elapsed_time", "details", "points" });

    private void row(long game, String player, String action, String time, String details) {
        // Assist goes in the Playmaking group and every other action in Field time. All rows are
        // worth 0 points.
        String group = action.equals("Assist") ? "Playmaking" : "Field time";
        events.addRow(new Object[] { game, player, action, group, time, details, 0 });
    }

    private static List<String> minutes(List<? extends PlayerStatistics> stats) {
        List<String> result = new ArrayList<String>();
        for (PlayerStatistics s : stats) {
            result.add(s.getPlayerName() + " " + s.getOnFieldMinutes() + " " + s.getTotal());
        }
        return result;
    }

    @Test
    public void fieldTimeFromMovesPeriodsAndGameChanges() {
        row(1, "Ann", "Move", "00:00", "Center");
        row(1, "Ann", "Move", "05:00", "Point guard"); // position change: still on since 00:00
        row(1, "Bea", "Move", "05:00", "Bench");       // already on the bench: no time
        row(1, "Bea", "Move", "08:30", "Center");
        row(1, "Ann", "Move", "10:00", "Bench");       // Ann 10:00
        row(1, "Bea", "Assist", "15:00", null);        // the game ends here without a Stop: Bea 6:30
        row(2, null, "Start", "00:00", null);
        row(2, "Ann", "Move", "00:00", "Center");
        row(2, null, "Stop", "20:00", null);            // Ann 20:00 more
        row(2, null, "Start", "00:00", null);           // period 2 counts from 00:00
        row(2, "Ann", "Move", "05:00", "Bench");        // Ann 5:00 more
        StatisticsCalculator calculator = new StatisticsCalculator(RuntimeEnvironment.getApplication());
        List<GroupedPlayerStatistics> stats =
                calculator.calculateMultipleGameStatistics(events, new String[] { "Assist" });
        // Bea has 6:30, shown as 7 minutes, and one assist. Ann has 10 + 20 + 5 = 35. A Total row
        // with the assist count and an Opponent row follow the players.
        assertEquals("[Bea 7 1, Ann 35 0, Total 0 1, Opponent 0 0]", minutes(stats).toString());
        // The per-hour rate uses Bea's unrounded 6.5 minutes: 1 / (6.5 / 60) ≈ 9.23 assists per
        // hour.
        assertEquals(1 / (6.5f / 60), stats.get(0).getActionTotals("Assist").getTotalPerHour(), 0.001f);

        // a live game: the running period counts for players on the field only
        events = new MatrixCursor(events.getColumnNames());
        row(3, "Ann", "Move", "00:00", "Center");
        row(3, "Bea", "Move", "00:00", "Center");
        row(3, "Bea", "Move", "03:00", "Bench");
        assertEquals("[Ann 6 0, Bea 3 0, Total 0 0, Opponent 0 0]",
                minutes(calculator.calculateSingleGame(events, 6 * 60000L)).toString());
    }
}
