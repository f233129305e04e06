/*
 * Robolectric tests that drive the custom-actions screens as a user would: menu clicks, list item
 * clicks, long presses, and the editor and delete dialogs found by their fragment tags. Each test
 * then checks both the texts on screen and the action table rows. Ui.settle follows every step
 * that starts a load or a write, because that work runs on background executors and reaches the
 * views only through the main looper. The default configuration gives the one-pane layout. Tests
 * with the large qualifier get two panes, with the sport list beside the chosen sport's actions.
 */
package com.aldevia.farpost2.view.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.view.game.GameListActivity;
import com.aldevia.farpost2.view.play.GamePlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomActionsActivityTest {

    /**
     * Reads only rows in the Custom group, in insertion order. Seeded actions never appear, and
     * the expected rows follow the order in which each test added them.
     */
    private static final String CUSTOM_ROWS =
            "SELECT action_name, description, sport, action_group, points FROM action"
            + " WHERE action_group = 'Custom' ORDER BY _id";

    @Test
    public void sportsWithIconsOpenTheSportsEmptyActionListOnePane() {
        // Starts from the game list to check that its menu item leads to this screen. Robolectric
        // only records the next started intent, so the test replays that intent into a new
        // controller.
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();
        shadowOf(games).clickMenuItem(R.id.custom_actions_menuitem);
        CustomActionsActivity activity = Robolectric.buildActivity(CustomActionsActivity.class,
                shadowOf(games).getNextStartedActivity()).setup().get();
        Ui.settle();
        ListView sports = (ListView) activity.findViewById(android.R.id.list);
        // The sports appear in this order, so position 1 in the click below is Ice Hockey.
        assertEquals(Arrays.asList("Basketball", "Ice Hockey", "Soccer"), texts(sports));
        for (ImageView icon : Ui.findAll(sports, ImageView.class)) {
            assertNotNull(icon.getDrawable());
        }
        // In one pane, a click on a sport starts SportCustomActionsActivity instead of filling a
        // pane beside the list.
        sports.performItemClick(sports.getChildAt(1), 1, 1);
        SportCustomActionsActivity sport = startSport(shadowOf(activity).getNextStartedActivity());
        assertEquals("Ice Hockey custom actions", sport.getSupportActionBar().getTitle());
        // A sport with no custom actions yet shows the list's empty view.
        assertEquals("No custom actions", visibleEmptyText((ListView) sport.findViewById(android.R.id.list)));
    }

    @Test
    @Config(qualifiers = "large")
    public void sportsShowTheirActionsInThePaneBesideTheListTwoPane() {
        CustomActionsActivity activity = Robolectric.buildActivity(CustomActionsActivity.class).setup().get();
        Ui.settle();
        ListView sports = (ListView) activity.findViewById(R.id.custom_actions).findViewById(android.R.id.list);
        View decor = activity.getWindow().getDecorView();
        // Before a sport is chosen, the add item is absent from the action bar, and invoking it by
        // id anyway opens no editor.
        assertNull(decor.findViewById(R.id.add_action_menuitem));
        shadowOf(activity).clickMenuItem(R.id.add_action_menuitem);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("action_editor"));

        // Position 2 is Soccer. In two panes, selecting it fills the pane and starts no activity.
        selectSport(sports, 2);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(decor.findViewById(R.id.add_action_menuitem));
        assertEquals("No custom actions", visibleEmptyText(pane(activity)));
        addAction(activity, "Header", "Headed the ball");
        addAction(activity, "Bicycle kick", "Overhead kick");
        // Each row gives its name, then its description. The list sorts by name, so Bicycle kick
        // comes before Header even though it was added second.
        assertEquals(Arrays.asList("Bicycle kick", "Overhead kick", "Header", "Headed the ball"), texts(pane(activity)));

        // Switching to Basketball and back checks that the pane reloads for each sport.
        selectSport(sports, 0);
        assertEquals("No custom actions", visibleEmptyText(pane(activity)));
        selectSport(sports, 2);
        // After sorting, position 1 is Header. The long press makes the edit item appear in the
        // decor view.
        longPress(pane(activity), 1);
        decor.findViewById(R.id.edit_action_menuitem).performClick();
        Ui.settle();
        Dialog editor = dialog(activity, "action_editor");
        ((EditText) editor.findViewById(R.id.name_edittext)).setText("Diving header");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        // The rename keeps the description. Diving header still sorts after Bicycle kick, so the
        // order is unchanged.
        assertEquals(Arrays.asList("Bicycle kick", "Overhead kick", "Diving header", "Headed the ball"), texts(pane(activity)));
    }

    @Test
    public void addShowsMissingFieldErrorsThenInsertsIntoTheSportsCustomGroup() {
        SportCustomActionsActivity sport = startSport("Ice Hockey");
        shadowOf(sport).clickMenuItem(R.id.add_action_menuitem);
        Ui.settle();
        Dialog editor = dialog(sport, "action_editor");
        EditText name = (EditText) editor.findViewById(R.id.name_edittext);
        EditText description = (EditText) editor.findViewById(R.id.description_edittext);
        // Submitting with both fields empty puts an error on both.
        editor.findViewById(R.id.ok_button).performClick();
        assertEquals("Enter a name", String.valueOf(name.getError()));
        assertEquals("Enter a description", String.valueOf(description.getError()));
        description.setText("Won a faceoff");
        // The errors are cleared by hand, so the next click shows which checks still fail: only
        // the name check.
        description.setError(null);
        name.setError(null);
        editor.findViewById(R.id.ok_button).performClick();
        assertEquals("Enter a name", String.valueOf(name.getError()));
        assertNull(description.getError());
        Ui.settle();
        // No row is inserted while any required field is missing.
        assertEquals(0, rows(CUSTOM_ROWS).size());

        name.setText("Faceoff won");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        addAction(sport, "Blocked shot", "Blocked a shot");
        // Inserted rows take the editing sport, the Custom group and 0 points, in _id order. The
        // list below shows the same rows sorted by name.
        assertEquals(Arrays.asList("Faceoff won|Won a faceoff|Ice Hockey|Custom|0",
                "Blocked shot|Blocked a shot|Ice Hockey|Custom|0"), rows(CUSTOM_ROWS));
        assertEquals(Arrays.asList("Blocked shot", "Blocked a shot", "Faceoff won", "Won a faceoff"),
                texts(sport.findViewById(android.R.id.list)));
    }

    @Test
    public void longPressEditsOrDeletesAfterConfirmation() {
        SportCustomActionsActivity sport = startSport("Basketball");
        addAction(sport, "Dunk", "Slam dunk");
        addAction(sport, "Alley-oop", "Caught and scored");
        addAction(sport, "Charge taken", "Drew an offensive foul");
        ListView actions = (ListView) sport.findViewById(android.R.id.list);
        View decor = sport.getWindow().getDecorView();

        // The list sorts Alley-oop, Charge taken, Dunk, so position 2 is Dunk.
        longPress(actions, 2);
        decor.findViewById(R.id.edit_action_menuitem).performClick();
        Ui.settle();
        Dialog editor = dialog(sport, "action_editor");
        TextView description = (TextView) editor.findViewById(R.id.description_edittext);
        // The editor opens filled in with the chosen row's values.
        assertEquals("Dunk", ((TextView) editor.findViewById(R.id.name_edittext)).getText().toString());
        assertEquals("Slam dunk", description.getText().toString());
        description.setText("Two-handed dunk");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();

        longPress(actions, 0);
        decor.findViewById(R.id.delete_action_menuitem).performClick();
        Ui.settle();
        ((AlertDialog) dialog(sport, "action_deleter")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        assertEquals(3, rows(CUSTOM_ROWS).size());
        // Position 0 is Alley-oop, which the positive button then deletes.
        longPress(actions, 0);
        decor.findViewById(R.id.delete_action_menuitem).performClick();
        Ui.settle();
        ((AlertDialog) dialog(sport, "action_deleter")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals(Arrays.asList("Dunk|Two-handed dunk|Basketball|Custom|0",
                "Charge taken|Drew an offensive foul|Basketball|Custom|0"), rows(CUSTOM_ROWS));
        assertEquals(Arrays.asList("Charge taken", "Drew an offensive foul", "Dunk", "Two-handed dunk"), texts(actions));
    }

    @Test
    @Config(qualifiers = "large")
    public void theSportsCustomActionsAreTilesInLivePlayAndRecordingOneLogsIt() {
        CustomActionsActivity activity = Robolectric.buildActivity(CustomActionsActivity.class).setup().get();
        Ui.settle();
        ListView sports = (ListView) activity.findViewById(R.id.custom_actions).findViewById(android.R.id.list);
        selectSport(sports, 2);
        // Soccer gets one action and Ice Hockey two, so the tiles checked later must come only
        // from the game's sport.
        addAction(activity, "Header", "Headed the ball");
        selectSport(sports, 1);
        addAction(activity, "Board battle", "Won the board battle");
        addAction(activity, "Blocked shot", "Blocked a shot");

        // Started as GameDetailFragment starts it, for the seeded ice hockey game.
        Intent play = new Intent(activity, GamePlayActivity.class).putExtra("game_id", 32L)
                .putExtra("sport", "Ice Hockey").putExtra("team_name", "Farpost Skaters").putExtra("points_for", 0)
                .putExtra("opponent_name", "Blades").putExtra("points_against", 0);
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, play).setup().get();
        Ui.settle();
        View lineup = game.findViewById(R.id.player_lineup_container);
        ((ToggleButton) lineup.findViewById(R.id.mode_selection_switch)).setChecked(false);

        lineup.findViewById(R.id.opponent_text).performClick();
        Ui.settle();
        Dialog editor = dialog(game, "event_editor");
        ViewGroup tiles = (ViewGroup) editor.findViewById(R.id.custom_action_container);
        // The tiles are sorted by name, so index 1 is Board battle.
        assertEquals(Arrays.asList("Blocked shot", "Board battle"), texts(tiles));
        // Tapping a tile and then a field area records an event with that area.
        tiles.getChildAt(1).performClick();
        ((ViewGroup) editor.findViewById(R.id.field_area_container)).getChildAt(0).performClick();
        Ui.settle();
        lineup.findViewById(R.id.opponent_text).performClick();
        Ui.settle();
        ((ViewGroup) dialog(game, "event_editor").findViewById(R.id.custom_action_container)).getChildAt(0).performLongClick();
        Ui.settle();

        // Both events are stored under the same roster id. The long-pressed event has no field
        // area, so the LEFT JOIN gives null for it.
        assertEquals(Arrays.asList("Board battle|Behind their goal, left|300", "Blocked shot|null|300"),
                rows("SELECT a.action_name, f.field_area_name, e.roster_id FROM event_log e"
                        + " JOIN action a ON a._id = e.action_id LEFT JOIN field_area f ON f._id = e.field_area_id"
                        + " WHERE e.game_id = 32 ORDER BY e._id"));
        List<String> log = texts(game.findViewById(R.id.event_log_container));
        // The log line shows the action's description, not its name, followed by the field area.
        assertTrue(log.toString(), log.contains("Opponent: Won the board battle in Behind their goal, left"));
    }

    @Test
    public void recreationKeepsTheSelectionTwoPaneAndStartsNoDetailAgainOnePane() {
        ActivityController<CustomActionsActivity> onePane = Robolectric.buildActivity(CustomActionsActivity.class).setup();
        Ui.settle();
        selectSport((ListView) onePane.get().findViewById(android.R.id.list), 0);
        // One pane: the selection starts the detail activity once. After recreate, the restored
        // selection must not start it a second time.
        assertNotNull(shadowOf(onePane.get()).getNextStartedActivity());
        onePane.recreate();
        Ui.settle();
        assertNull(shadowOf(onePane.get()).getNextStartedActivity());

        // Switches the rest of this test to the two-pane layout.
        RuntimeEnvironment.setQualifiers("large");
        ActivityController<CustomActionsActivity> twoPane = Robolectric.buildActivity(CustomActionsActivity.class).setup();
        Ui.settle();
        selectSport((ListView) twoPane.get().findViewById(R.id.custom_actions).findViewById(android.R.id.list), 0);
        addAction(twoPane.get(), "Dunk", "Slam dunk");
        shadowOf(twoPane.get()).clickMenuItem(R.id.add_action_menuitem);
        Ui.settle();
        ((TextView) dialog(twoPane.get(), "action_editor").findViewById(R.id.name_edittext)).setText("Alley-oop");
        // Recreates the activity while the editor is open and partly filled, so the checks below
        // cover the restored dialog text and the restored selection.
        twoPane.recreate();
        Ui.settle();
        CustomActionsActivity activity = twoPane.get();
        // The restored selection brings back the add item without a new click.
        assertNotNull(activity.getWindow().getDecorView().findViewById(R.id.add_action_menuitem));
        Dialog editor = dialog(activity, "action_editor");
        assertEquals("Alley-oop", ((TextView) editor.findViewById(R.id.name_edittext)).getText().toString());
        ((TextView) editor.findViewById(R.id.description_edittext)).setText("Caught and scored");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        // The row is saved under Basketball, which shows that the recreated editor kept the sport
        // chosen before recreation.
        assertEquals(Arrays.asList("Dunk|Slam dunk|Basketball|Custom|0", "Alley-oop|Caught and scored|Basketball|Custom|0"),
                rows(CUSTOM_ROWS));
        assertEquals(Arrays.asList("Alley-oop", "Caught and scored", "Dunk", "Slam dunk"), texts(pane(activity)));
    }

    private static SportCustomActionsActivity startSport(String sport) {
        return startSport(new Intent(RuntimeEnvironment.getApplication(),
                SportCustomActionsActivity.class).putExtra("sport", sport));
    }

    private static SportCustomActionsActivity startSport(Intent intent) {
        // Checking the component first makes a wrong launch fail here, before the wrong activity
        // is built.
        assertEquals(SportCustomActionsActivity.class.getName(), intent.getComponent().getClassName());
        SportCustomActionsActivity sport = Robolectric.buildActivity(SportCustomActionsActivity.class, intent)
                .setup().get();
        Ui.settle();
        return sport;
    }

    private static void selectSport(ListView sports, int position) {
        // Clicks through the list's item-click listener, then settles so the resulting load or
        // activity start has finished.
        sports.performItemClick(sports.getChildAt(position), position, position);
        Ui.settle();
    }

    private static ListView pane(CustomActionsActivity activity) {
        // The actions list inside the right-hand pane of the two-pane layout.
        return (ListView) activity.findViewById(R.id.sport_actions_container).findViewById(android.R.id.list);
    }

    private static void addAction(FragmentActivity activity, String name, String description) {
        shadowOf(activity).clickMenuItem(R.id.add_action_menuitem);
        Ui.settle();
        Dialog editor = dialog(activity, "action_editor");
        ((TextView) editor.findViewById(R.id.name_edittext)).setText(name);
        ((TextView) editor.findViewById(R.id.description_edittext)).setText(description);
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
    }

    private static void longPress(ListView list, int position) {
        // Calls the long-click listener directly with the adapter's row id at that position.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
                list.getAdapter().getItemId(position));
        Ui.settle();
    }

    private static Dialog dialog(FragmentActivity activity, String tag) {
        // Returns the dialog of the fragment with that tag. If no fragment has the tag, the cast
        // yields null and getDialog() throws NullPointerException.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String visibleEmptyText(ListView list) {
        // Fails unless the adapter is empty and its empty view is shown, then returns the empty
        // view's text.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        return ((TextView) list.getEmptyView()).getText().toString();
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        // Only visible TextViews count, in layout order, so each row yields its name and then its
        // description.
        for (TextView text : Ui.findAll(root, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private static List<String> rows(String sql) {
        List<String> rows = new ArrayList<String>();
        // Queries through the application's own helper, so the rows are the ones the screens
        // wrote.
        Cursor cursor = ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper()
                .getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Columns are joined with a vertical bar, and a NULL column appears as the text null,
            // as in "Blocked shot|null|300".
            StringBuilder row = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                row.append('|').append(cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        return rows;
    }
}
