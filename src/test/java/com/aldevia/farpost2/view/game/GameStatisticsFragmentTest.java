/*
 * Drives the game list and its statistics view under Robolectric and checks the per-player rows
 * that the statistics list shows for each chosen action filter. One test opens a finished game's
 * detail activity from the list. It then walks the spinner from field time to one group, one
 * action and another group. The other test, on a large screen, opens the live game inside the list
 * activity and checks that field time runs up to the paused clock. Both tests pick the second
 * navigation item before touching the game list, and find turns a group and an optional action
 * name into a spinner position.
 */
package com.aldevia.farpost2.view.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.view.statistics.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameStatisticsFragmentTest {

    @Test
    public void statisticsTabShowsFieldTimeGroupAndActionPerPlayer() {
        Events.seedGame21();
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();
        list.getSupportActionBar().setSelectedNavigationItem(1); // Farpost Shooters
        Ui.settle();
        ListView games = (ListView) list.findViewById(R.id.game_list).findViewById(android.R.id.list);
        // Position 1 of the Farpost Shooters list is expected to be game 21, the game seeded
        // above. The click only records an intent, so the detail activity is built from that
        // intent by hand below.
        games.performItemClick(null, 1, games.getAdapter().getItemId(1));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(21L, detail.getLongExtra("game_id", 0));

        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, detail).setup().get();
        // Tab index 2 is the third tab, and the statistics list is looked up only after it is
        // selected.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
        Ui.settle();
        ListView stats = (ListView) activity.findViewById(R.id.player_statistics_list);
        // Each expected row is a name, a count and a rate joined by '|'. Field time rows carry no
        // rate and run from most to fewest minutes.
        assertEquals(Arrays.asList("Sadie|40|", "Sandy|30|", "Sally|10|"), Events.rows(stats));

        Spinner spinner = (Spinner) activity.findViewById(R.id.action_spinner);
        assertEquals(26, spinner.getCount()); // Field time, 5 groups, 20 actions
        View first = spinner.getAdapter().getView(0, null, spinner);
        assertEquals("Field time", ((TextView) first.findViewById(android.R.id.text1)).getText());
        assertEquals("Total", ((TextView) first.findViewById(android.R.id.text2)).getText());
        spinner.setSelection(find(spinner, "Scoring", null));
        // The rates agree with count × 60 ÷ field minutes, for example Sadie 3 × 60 ÷ 40 = 4.50
        // and Sally 2 × 60 ÷ 10 = 12.00. The Total and Opponent rows come last and have no rate.
        assertEquals(Arrays.asList("Sadie|3|4.50", "Sally|2|12.00", "Sandy|1|2.00", "Total|6|", "Opponent|3|"),
                Events.rows(stats));
        spinner.setSelection(find(spinner, "Scoring", "Field goal"));
        // Players without the action still appear, with 0 and 0.00, after the players who have it.
        assertEquals(Arrays.asList("Sally|2|12.00", "Sadie|0|0.00", "Sandy|0|0.00", "Total|2|", "Opponent|2|"),
                Events.rows(stats));
        spinner.setSelection(find(spinner, "Playmaking", null));
        // Sally and Sadie tie at 1, and Sally comes first with the higher rate: 1 × 60 ÷ 10 = 6.00
        // against 1 × 60 ÷ 40 = 1.50.
        assertEquals(Arrays.asList("Sally|1|6.00", "Sadie|1|1.50", "Sandy|0|0.00", "Total|2|", "Opponent|0|"),
                Events.rows(stats));
    }

    /**
     * On the large configuration the statistics pane is found inside the list activity's
     * statistics_container, so no detail activity is built for the live game.
     */
    @Test
    @Config(qualifiers = "large")
    public void statisticsPaneOfTheLiveGameCountsTheRunningPeriod() throws Exception {
        // Game 22 gets a start, two player moves at 00:00 and 02:00 and one field goal at 04:00,
        // all in period 1.
        Events.add(22, 1, "00:00", null, "Start", null);
        Events.add(22, 1, "00:00", 204L, "Move", "Center");
        Events.add(22, 1, "02:00", 205L, "Move", "Point guard");
        Events.add(22, 1, "04:00", 205L, "Field goal", "Shooters 2, Jumpers 0");
        // These preferences mark game 22 as live in period 1. Base and pause time lie 6 × 60000 ms
        // apart, so the running period counts up to 06:00.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("com.aldevia.farpost2.LiveGameId", 22).putInt("com.aldevia.farpost2.LivePeriod", 1)
                .putLong("com.aldevia.farpost2.LiveBaseTime", 1000)
                .putLong("com.aldevia.farpost2.LivePauseTime", 1000 + 6 * 60000) // clock paused at 06:00
                .putBoolean("com.aldevia.farpost2.LiveInProgress", true).commit();
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();
        list.getSupportActionBar().setSelectedNavigationItem(1); // Farpost Shooters
        Ui.settle();
        ListView games = (ListView) list.findViewById(R.id.game_list).findViewById(android.R.id.list);
        // The preferences load waits for the lock that getDefaultSharedPreferences takes, so the
        // events reach the list first.
        Class<?> preferencesLock = Class.forName("android.app.ContextImpl");
        // held tells the test that the helper thread owns the lock. release lets the lock go, or
        // the thread stops waiting after 5 seconds.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (preferencesLock) {
                held.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
        // Blocks until the helper thread is inside its synchronized block, so the click below runs
        // while the lock is held.
        held.await();
        games.performItemClick(null, 0, games.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        ListView stats = (ListView) list.findViewById(R.id.statistics_container).findViewById(R.id.player_statistics_list);
        // Polls up to 300 times, 10 ms apart, until the statistics list has rows from the events
        // while the preferences are still blocked.
        for (int i = 0; i < 300 && stats.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only now can the preferences load; the rows are checked once they reflect the live
        // period.
        release.countDown();
        Ui.settle();
        // The 6 and 4 equal the minutes from the moves at 00:00 and 02:00 to the clock paused at
        // 06:00, not to the last event at 04:00.
        assertEquals(Arrays.asList("Suzy|6|", "Kimmy|4|"), Events.rows(stats));
        Spinner spinner = (Spinner) list.findViewById(R.id.action_spinner);
        spinner.setSelection(find(spinner, "Scoring", null));
        // Kimmy's 30.00 agrees with 2 × 60 ÷ 4 field minutes.
        assertEquals(Arrays.asList("Kimmy|2|30.00", "Suzy|0|0.00", "Total|2|", "Opponent|0|"), Events.rows(stats));
    }

    /**
     * Returns the first spinner position whose ActionFilter has the given group and a matching
     * action name. A null action only matches a filter whose action name is null, so it picks the
     * group's own entry rather than one of its actions. If nothing matches, it throws an
     * AssertionError naming both.
     */
    private static int find(Spinner spinner, String group, String action) {
        for (int i = 0; i < spinner.getCount(); i++) {
            ActionFilter filter = (ActionFilter) spinner.getItemAtPosition(i);
            if (group.equals(filter.getActionGroup()) && (action == null ? filter.getActionName() == null
                    : action.equals(filter.getActionName()))) {
                return i;
            }
        }
        throw new AssertionError(group + " " + action);
    }
}
