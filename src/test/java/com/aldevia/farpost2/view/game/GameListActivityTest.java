package com.aldevia.farpost2.view.game;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @Test
    public void launcherShowsSeededTeamsAndTheFirstTeamsGamesNewestFirst() {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();

        SpinnerAdapter navigation =
                Ui.findAll(activity.getWindow().getDecorView(), Spinner.class).get(0).getAdapter();
        List<String> teams = new ArrayList<String>();
        for (int i = 0; i < navigation.getCount(); i++) {
            GameNavigationFilter filter = (GameNavigationFilter) navigation.getItem(i);
            if (filter.isTeamSelector()) {
                teams.add(filter.getTeamName());
            }
        }
        assertEquals(Arrays.asList("Farpost FC", "Farpost Shooters", "Farpost Skaters"), teams);

        ListView games = (ListView) activity.findViewById(R.id.game_list).findViewById(android.R.id.list);
        assertEquals(3, games.getAdapter().getCount());
        assertEquals(13L, games.getAdapter().getItemId(0));
        assertEquals(11L, games.getAdapter().getItemId(2));
    }
}
