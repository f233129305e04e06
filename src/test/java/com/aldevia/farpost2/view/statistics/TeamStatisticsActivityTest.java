/*
 * Seeds a second game of the seeded competition and one game of another competition, walks the
 * game list's navigation to that competition and opens team statistics from the menu. It then
 * checks the headings, the per-player points table and the field-time table. Finally it reopens
 * statistics with the whole team selected, so that both competitions are counted. Each Ui.settle()
 * call lets pending loads and UI work finish before the next step reads the screen.
 */
package com.aldevia.farpost2.view.statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.view.game.GameListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamStatisticsActivityTest {

    @Test
    public void statisticsMenuShowsActionGroupAndFieldTimeTabsForTheCompetition() {
        Events.seedGame21();
        // Game 22 runs from the Start at 00:00 to the Stop at 12:00, and time on court is counted
        // between a player's Move events and the Stop.
        Events.add(22, 1, "00:00", null, "Start", null);
        Events.add(22, 1, "00:00", 201L, "Move", "Point guard");
        Events.add(22, 1, "00:00", 204L, "Move", "Center");
        String bench = RuntimeEnvironment.getApplication().getString(R.string.position_bench);
        Events.add(22, 1, "00:00", 206L, "Move", bench); // Katy never plays
        Events.add(22, 1, "03:00", 205L, "Move", "Shooting guard"); // Kimmy plays while Jumpers score nothing
        Events.add(22, 1, "06:00", 201L, "Field goal", "Shooters 2, Jumpers 0");
        Events.add(22, 1, "07:00", 205L, "Move", bench);
        Events.add(22, 1, "09:00", 200L, "3pt field goal", "Shooters 2, Jumpers 3");
        Events.add(22, 1, "12:00", null, "Stop", null);
        // This game belongs to another competition, so it must stay out of the Ladies League
        // figures but count once the team itself is selected.
        ContentValues cup = new ContentValues(); // a game of another competition
        cup.put("_id", 24);
        cup.put("team_id", 2);
        cup.put("competition", "Cup");
        cup.put("start_time", 0L);
        Events.db().insert("game", null, cup);
        Events.add(24, 1, "00:00", 201L, "Move", "Point guard");
        Events.add(24, 1, "01:00", 201L, "Field goal", "Shooters 2, Cup 0");
        Events.add(24, 1, "02:00", null, "Stop", null);

        // The game list stays in use after statistics open, because its navigation is switched
        // again near the end of the test.
        GameListActivity list = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();
        ActionBar navigation = list.getSupportActionBar();
        navigation.setSelectedNavigationItem(1); // Farpost Shooters
        Ui.settle();
        navigation.setSelectedNavigationItem(navigation.getNavigationItemCount() - 1); // Ladies League
        Ui.settle();
        shadowOf(list).clickMenuItem(R.id.statistics_menuitem);
        // Under Robolectric the menu click only records the intent, so the statistics activity is
        // built from that intent by hand.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("Ladies League", intent.getStringExtra("competition"));

        TeamStatisticsActivity activity = Robolectric.buildActivity(TeamStatisticsActivity.class, intent).setup().get();
        Ui.settle();
        ViewGroup headings = (ViewGroup) activity.findViewById(R.id.heading_container);
        List<String> texts = new ArrayList<String>();
        for (TextView heading : Ui.findAll(headings, TextView.class)) {
            texts.add(heading.getText().toString());
        }
        // The headings list the three point kinds, then Total and Per hour. In the rows, per-hour
        // values are points over minutes on court: 3 points over the 40 minutes shown in the
        // field-time table give 3 / 40 * 60 = 4.50. A player with zero minutes, and the Total and
        // Opponent rows, leave their per-hour cells empty.
        assertEquals(Arrays.asList("Player", "3pt field goal", "Field goal", "Free throw", "Total", "Per hour"), texts);
        // name | 3pt total, per hour | field goal ... | free throw ... | total, per hour
        assertEquals(Arrays.asList(
                "Sally|0|0.00|4|10.91|0|0.00|4|10.91",
                "Sadie|3|4.50|0|0.00|0|0.00|3|4.50",
                "Sandy|0|0.00|0|0.00|1|2.00|1|2.00",
                "Suzy|0|0.00|0|0.00|0|0.00|0|0.00",
                "Kimmy|0|0.00|0|0.00|0|0.00|0|0.00",
                "Katy|0||0||0||0|",
                "Total|3||4||1||8|",
                "Opponent|3||2||1||6|"),
                Events.rows((ListView) activity.findViewById(R.id.player_statistics_list)));

        // The tab at index 6 shows the points-influence list that is read next, with rows ordered
        // by minutes from most to least. One player is on court from 03:00 to 07:00, which is 4
        // minutes. In that time the team goes from 0 to 2 points and concedes nothing, so scored
        // per hour is 2 / 4 * 60 = 30.00 and the ratio cell stays empty.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(6));
        Ui.settle();
        // minutes | scored per hour | conceded per hour | ratio
        assertEquals(Arrays.asList(
                "Sadie|40|9.00|4.50|2.00",
                "Sandy|30|2.00|2.00|1.00",
                "Sally|22|19.09|13.64|1.40",
                "Suzy|12|10.00|15.00|0.67",
                "Kimmy|4|30.00|0.00|",
                "Katy|0|||"),
                Events.rows((ListView) activity.findViewById(R.id.points_influence_list)));

        // Selecting the team rather than a competition brings the Cup game in. Its field goal
        // raises the first row from 4 to 6 points, and its 2 minutes (00:00 to 02:00) bring the
        // time to 24, so the per-hour figure is 6 / 24 * 60 = 15.00.
        navigation.setSelectedNavigationItem(1); // the team: all its competitions
        Ui.settle();
        shadowOf(list).clickMenuItem(R.id.statistics_menuitem);
        // A new statistics activity is built from the intent started by the second menu click,
        // because the first one still reflects the competition filter.
        activity = Robolectric.buildActivity(TeamStatisticsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Ui.settle();
        assertEquals("Sally|0|0.00|6|15.00|0|0.00|6|15.00",
                Events.rows((ListView) activity.findViewById(R.id.player_statistics_list)).get(0));
    }
}
