/*
 * Robolectric tests that drive GamePlayActivity through clicks, menu items and dialogs, then check
 * both the views and the SQLite rows the activity writes. Each test makes its own team, roster and
 * game with newGame and opens the activity with play, which also marks the window visible. After
 * each interaction the tests call Ui.settle so that posted work and fragment transactions finish
 * before anything is asserted. The game clock moves only when advance idles the main looper. The
 * helpers read view texts, or query the same writable database the app uses through query, score
 * and log.
 */
package com.aldevia.farpost2.view.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.view.game.GameDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Live play through GamePlayActivity, its menus, dialogs and clicks, on a team of our own.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * Bench texts expected for a fresh lineup: number then name for each player, in uniform-number
     * order. newGame inserts Cat, Ann, the opponent and Bea in that order, so the bench has its
     * own ordering, and the opponent row never appears on it.
     */
    private static final List<String> ROSTER = Arrays.asList("4", "Ann", "5", "Bea", "6", "Cat");
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The application's own open helper, so rows inserted here are the ones the activity reads,
     * and rows it writes can be checked with query.
     */
    private final SQLiteDatabase db = ((FarpostContext) app).getSQLiteOpenHelper().getWritableDatabase();
    /**
     * Tests either loop over every sport or pick one by index. The editor and scoring tests depend
     * on each index having the actions and field areas they click by name.
     */
    private final String[] sports = app.getResources().getStringArray(R.array.sports);

    @Test
    public void lineupStartsOnTheBenchAndMovesToEachSportsPositionsAreSaved() {
        for (String sport : sports) {
            long gameId = newGame(sport);
            ActivityController<GamePlayActivity> controller = play(gameId, sport);
            GamePlayActivity activity = controller.get();
            ViewGroup bench = (ViewGroup) activity.findViewById(R.id.bench_player_container);
            assertEquals(ROSTER, texts(bench));
            // Four lineup rows, one per roster row: the three players plus the opponent. The
            // activity fills the lineup when it opens a game that has none.
            assertEquals("4", query("SELECT COUNT(*) FROM lineup WHERE game_id = ?", gameId));

            // Kept as a reference to Ann's view: after the moves it is clicked again wherever it
            // now sits.
            View ann = bench.getChildAt(0);
            ann.performClick();
            ViewGroup position = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.field_container)).getChildAt(1);
            position.performClick();
            Ui.settle();
            bench.getChildAt(1).performClick();
            activity.findViewById(R.id.bench_container).performClick();
            bench.getChildAt(0).performClick();
            // Only the end state and the three logged moves are checked, so the clicks between the
            // first placement and Ann's return to the bench must leave Bea on the position and add
            // no other move.
            ann.performClick();
            Ui.settle();
            ann.performClick();
            activity.findViewById(R.id.bench_container).performClick();
            Ui.settle();

            View container = position.getChildAt(1);
            assertEquals(Arrays.asList("5", "Bea"), texts(container));
            // Ann comes back after Cat rather than in number order, so a player returning to the
            // bench is added at its end.
            assertEquals(Arrays.asList("6", "Cat", "4", "Ann"), texts(bench));
            // lineup.position holds the view id of the container the player sits in. Sorting by
            // name descending puts Bea first, so the expected string is the position container's
            // id, then the bench's id.
            assertEquals(container.getId() + "|" + bench.getId(), query("SELECT group_concat(position, '|')"
                    + " FROM (SELECT position FROM lineup l JOIN team_roster r ON l.roster_id = r._id WHERE game_id = ?"
                    + " AND player_name IN ('Ann', 'Bea') ORDER BY player_name DESC)", gameId));
            String name = ((TextView) position.getChildAt(0)).getText().toString();
            // Field-time events store the target's label in details. That is the position's shown
            // name for each of the two moves onto it and the bench label for Ann's return, oldest
            // first.
            assertEquals(Arrays.asList(name, name, app.getString(R.string.label_bench)), log(gameId, "details"));
            // Each sport gets its own activity, so the current one is torn down before the next
            // iteration builds another.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void chosenSquadHidesPlayersAndTheLineupIsKeptForTheGame() {
        long gameId = newGame(sports[2]);
        ActivityController<GamePlayActivity> controller = play(gameId, sports[2]);
        click(controller.get(), R.id.choose_squad_menuitem);
        // The chooser is a dialog fragment found by its tag. Its AlertDialog gives access to the
        // list and the buttons.
        AlertDialog dialog = (AlertDialog) ((SquadChooserFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("squad_chooser")).getDialog();
        ListView players = dialog.getListView();
        // Items read "number - name" in number order, so index 1 is Bea.
        assertEquals("5 - Bea", players.getAdapter().getItem(1));
        // Clicking Bea toggles her choice, and the positive button then saves the squad.
        players.performItemClick(players.getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // Leaving a player out of the squad keeps her lineup row but sets active to 0.
        assertEquals("0", query("SELECT active FROM lineup l JOIN team_roster r ON l.roster_id = r._id"
                + " WHERE game_id = ? AND player_name = 'Bea'", gameId));

        // Recreating makes the activity rebuild its views from the database. An inactive player is
        // then missing from the bench, and the lineup is not refilled because rows already exist.
        controller.recreate();
        Ui.settle();
        ViewGroup bench = (ViewGroup) controller.get().findViewById(R.id.bench_player_container);
        assertEquals(Arrays.asList("4", "Ann", "6", "Cat"), texts(bench));
        assertEquals("4", query("SELECT COUNT(*) FROM lineup WHERE game_id = ?", gameId));
    }

    @Test
    public void gameClockStartsPausesResumesAndStopsPeriodsAcrossRecreation() {
        long gameId = newGame(sports[0]);
        ActivityController<GamePlayActivity> controller = play(gameId, sports[0]);
        click(controller.get(), R.id.start_period_menuitem);
        // Once the first period starts, the game row's points_for and points_against both read 0.
        assertEquals("0-0", score(gameId));
        assertEquals("Period 1", text(controller.get(), R.id.period_text));
        // In the order start, pause, resume: while a period runs only Pause is offered.
        assertEquals(Arrays.asList(false, true, false), offered(controller.get()));
        advance(65000);
        click(controller.get(), R.id.pause_period_menuitem);
        // Time passed while paused is not counted: 65 s of play still shows 01:05 after 30 more
        // seconds.
        advance(30000);
        assertEquals("01:05", text(controller.get(), R.id.game_clock_chronometer));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // The running period number is kept in the default shared preferences, which is what lets
        // a recreated activity restore it.
        assertEquals(1, preferences.getInt("com.aldevia.farpost2.LivePeriod", 0));

        // The recreated activity has a new window, so it must be marked visible again for its
        // Chronometer to tick.
        shown(controller.recreate());
        assertEquals("Period 1", text(controller.get(), R.id.period_text));
        assertEquals("01:05", text(controller.get(), R.id.game_clock_chronometer));
        // The paused state survives recreation, so Resume is the only one of the three items
        // offered.
        assertEquals(Arrays.asList(false, false, true), offered(controller.get()));
        click(controller.get(), R.id.resume_period_menuitem);
        // 65 s + 10.5 s = 75.5 s, which the clock shows as 01:15 because the part below a second
        // is dropped.
        advance(10500);
        click(controller.get(), R.id.stop_period_menuitem);
        assertEquals("01:15", text(controller.get(), R.id.game_clock_chronometer));
        assertEquals(Arrays.asList(true, false, false), offered(controller.get()));
        // Start and Stop belong to the sport-less action group read by log. Each records the
        // period and the clock's elapsed time: 00:00 at the start and 01:15 at the stop.
        assertEquals(Arrays.asList("1 00:00 Start", "1 01:15 Stop"),
                log(gameId, "period || ' ' || elapsed_time || ' ' || action_name"));
        // The score is changed straight in the table, so the next check shows that starting period
        // 2 keeps the stored score instead of resetting it.
        db.execSQL("UPDATE game SET points_for = 3 WHERE _id = " + gameId);
        click(controller.get(), R.id.start_period_menuitem);
        assertEquals("Period 2", text(controller.get(), R.id.period_text));
        assertEquals("3-0", score(gameId));
    }

    @Test
    public void clickingAPlayerOrTheOpponentRecordsEventsThatChangeTheScore() {
        // A custom action worth 0 points. The test finds its tile in the editor's custom container
        // and its description in the log row.
        db.execSQL("INSERT INTO action (action_name, description, sport, action_group, points) VALUES"
                + " ('Dunk', 'Slam dunk', ?, ?, 0)",
                new Object[] { sports[0], app.getString(R.string.action_group_custom) });
        long gameId = newGame(sports[0]);
        GamePlayActivity activity = play(gameId, sports[0]).get();
        View lineup = activity.findViewById(R.id.player_lineup_container);
        ((ViewGroup) lineup.findViewById(R.id.bench_player_container)).getChildAt(0).performClick();
        ViewGroup position = (ViewGroup) ((ViewGroup) lineup.findViewById(R.id.field_container)).getChildAt(0);
        position.performClick();
        Ui.settle();
        // With the switch flipped, clicking a player or the opponent opens the event editor
        // instead of moving the player.
        lineup.findViewById(R.id.mode_selection_switch).performClick();
        click(activity, R.id.start_period_menuitem);
        // All three events are recorded 30 s into period 1, so each carries an elapsed time of
        // 00:30.
        advance(30000);
        View ann = ((ViewGroup) position.getChildAt(1)).getChildAt(0);
        ann.performClick();
        View editor = editor(activity);
        // An action tile and then a field-area tile make one event. The log row names both the
        // action's points and the area.
        tile(editor, "Field goal").performClick();
        tile(editor, "Their inside key").performClick();
        Ui.settle();
        lineup.findViewById(R.id.opponent_text).performClick();
        // A long click records the opponent's event at once, with no field area, as its log row
        // shows.
        tile(editor(activity), "3pt field goal").performLongClick();
        Ui.settle();
        ann.performClick();
        editor = editor(activity);
        tile(editor.findViewById(R.id.custom_action_container), "Dunk").performClick();
        tile(editor, "No field area").performClick();
        Ui.settle();

        // Rows are newest first. Each one shows the player or Opponent and the action's
        // description, plus the points and the area where these apply.
        assertEquals(Arrays.asList("Ann: Slam dunk", "Opponent: Three-point field goal",
                "Ann: Field goal (2 points) in Their inside key"), logRows(activity).subList(0, 3));
        // Ours: 2 for the field goal plus 0 for the dunk. Theirs: 3 for the three-pointer.
        assertEquals("2", text(activity, R.id.points_for_text));
        assertEquals("3", text(activity, R.id.points_against_text));
        assertEquals("2-3", score(gameId));
        // The Start event has no roster_id, so the three rows left are the recorded events, each
        // in period 1 at 00:30.
        assertEquals("1 00:30,1 00:30,1 00:30", query("SELECT group_concat(period || ' ' || elapsed_time)"
                + " FROM event_log WHERE game_id = ? AND roster_id IS NOT NULL AND period = 1", gameId));
    }

    @Test
    public void deletingAnEventFromTheLogTakesItsPointsOffTheScore() {
        long gameId = newGame(sports[1]);
        GamePlayActivity activity = play(gameId, sports[1]).get();
        View lineup = activity.findViewById(R.id.player_lineup_container);
        lineup.findViewById(R.id.mode_selection_switch).performClick();
        lineup.findViewById(R.id.opponent_text).performClick();
        tile(editor(activity), "Goal").performLongClick();
        Ui.settle();
        lineup.findViewById(R.id.opponent_text).performClick();
        tile(editor(activity), "Shot saved").performLongClick();
        Ui.settle();
        // Only the goal scores, so the opponent leads 0-1 and the saved shot adds nothing.
        assertEquals("0-1", score(gameId));

        ListView list = (ListView) activity.findViewById(R.id.event_log_container).findViewById(android.R.id.list);
        // The listener is called directly. Rows are newest first, so position 1 is the opponent's
        // goal.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, list.getAdapter().getItemId(1));
        Ui.settle();
        // The delete choice is found by its text anywhere in the window once the long click has
        // shown it.
        tile(activity.getWindow().getDecorView(), app.getString(R.string.menu_delete_event)).performClick();
        Ui.settle();
        assertEquals(Arrays.asList("Opponent: Shot saved"), logRows(activity));
        assertEquals("0", text(activity, R.id.points_against_text));
        // Deleting the goal takes its point off both the scoreboard and the game row.
        assertEquals("0-0", score(gameId));
    }

    @Test
    public void playStartsFromTheGameDetailAndEndingTheGameCompletesIt() {
        long gameId = newGame(sports[2]);
        Intent show = new Intent(app, GameDetailActivity.class).putExtra("game_id", gameId)
                .putExtra("sport", sports[2]);
        ActivityController<GameDetailActivity> detail =
                Robolectric.buildActivity(GameDetailActivity.class, show).setup();
        Ui.settle();
        // The detail screen offers play for a game that is not complete.
        assertTrue(texts(detail.get().getWindow().getDecorView()).contains(app.getString(R.string.menu_game_play)));
        shadowOf(detail.get()).clickMenuItem(R.id.play_game_menuitem);
        // The play activity is built from the intent the detail screen sends, so this checks that
        // the intent carries everything GamePlayActivity needs.
        Intent playIntent = shadowOf(detail.get()).getNextStartedActivity();
        detail.pause().stop();
        GamePlayActivity activity = Robolectric.buildActivity(GamePlayActivity.class, playIntent).setup().get();
        Ui.settle();
        assertEquals(ROSTER,
                texts(activity.findViewById(R.id.bench_player_container)));
        click(activity, R.id.start_period_menuitem);
        click(activity, R.id.stop_period_menuitem);

        click(activity, R.id.end_game_menuitem);
        // Ending the game asks for confirmation in a dialog fragment tagged game_ender. Only its
        // positive button completes the game.
        AlertDialog dialog = (AlertDialog) ((GameEndConfirmationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("game_ender")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertTrue(activity.isFinishing());
        assertEquals("1", query("SELECT complete FROM game WHERE _id = ?", gameId));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Completing the game removes both live-game preference keys, so no live period or game is
        // left to restore.
        assertFalse(preferences.contains("com.aldevia.farpost2.LivePeriod"));
        assertFalse(preferences.contains("com.aldevia.farpost2.LiveGameId"));
        detail.start().resume();
        Ui.settle();
        // A completed game no longer offers play on its detail screen.
        assertFalse(texts(detail.get().getWindow().getDecorView()).contains(app.getString(R.string.menu_game_play)));
    }

    @Test
    public void aGamesLineupIsFilledFromTheRosterOnlyWhileItHasNone() {
        long first = newGame(sports[0]);
        // Its lineup already holds the opponent, Ann at center and Bea inactive; Cat is left out.
        db.execSQL("INSERT INTO lineup (game_id, roster_id, position, active) SELECT g._id, r._id, CASE"
                + " WHEN r.opponent THEN NULL WHEN player_name = 'Ann' THEN ? ELSE ? END, player_name <> 'Bea'"
                + " FROM game g JOIN team_roster r ON r.team_id = g.team_id WHERE g._id = ? AND player_name <> 'Cat'",
                new Object[] { R.id.basketball_center_player_container, R.id.bench_player_container, first });
        ActivityController<GamePlayActivity> controller = play(first, sports[0]);
        GamePlayActivity activity = controller.get();
        assertEquals(Arrays.asList("4", "Ann"), texts(activity.findViewById(R.id.basketball_center_player_container)));
        // The bench is empty: Bea is inactive and Cat has no row, and the activity does not add
        // Cat because the game already has a lineup.
        assertEquals(Arrays.asList(), texts(activity.findViewById(R.id.bench_player_container)));
        assertEquals("3", query("SELECT COUNT(*) FROM lineup WHERE game_id = ?", first));
        controller.pause().stop().destroy();

        // A second game of the same team with no lineup rows. Its id is the largest one above the
        // first game's.
        db.execSQL("INSERT INTO game (team_id) SELECT team_id FROM game WHERE _id = " + first);
        long second = Long.parseLong(query("SELECT MAX(_id) FROM game WHERE _id > ?", first));
        activity = play(second, sports[0]).get();
        assertEquals(ROSTER,
                texts(activity.findViewById(R.id.bench_player_container)));
        // The filled lineup gives the opponent a row with no position.
        assertEquals("1", query("SELECT COUNT(*) FROM lineup l JOIN team_roster r ON l.roster_id = r._id"
                + " WHERE game_id = ? AND r.opponent = 1 AND position IS NULL", second));
        // Filling the second game's lineup leaves the first game's rows untouched.
        assertEquals("3", query("SELECT COUNT(*) FROM lineup WHERE game_id = ?", first));
    }

    @Test
    public void eachSportsEventEditorOffersItsActionsAndFieldAreas() {
        // The five standard action groups. The custom group is left out, since no custom action
        // exists in this test.
        int[] actionContainers = { R.id.scoring_action_container, R.id.shooting_action_container,
                R.id.playmaking_action_container, R.id.defense_action_container, R.id.infractions_action_container };
        for (String sport : sports) {
            ActivityController<GamePlayActivity> controller = play(newGame(sport), sport);
            View lineup = controller.get().findViewById(R.id.player_lineup_container);
            lineup.findViewById(R.id.mode_selection_switch).performClick();
            lineup.findViewById(R.id.opponent_text).performClick();
            View editor = editor(controller.get());
            List<String> actions = new ArrayList<String>();
            for (int id : actionContainers) {
                actions.addAll(children(editor.findViewById(id)));
            }
            // Tile texts are compared with the sport's action names, both sorted and joined with
            // commas. sorted uses the same separator as group_concat's default.
            assertEquals(query("SELECT group_concat(action_name) FROM (SELECT action_name FROM action"
                    + " WHERE sport = ? ORDER BY 1)", sport), sorted(actions));
            assertEquals(query("SELECT group_concat(field_area_name) FROM (SELECT field_area_name FROM field_area"
                    + " WHERE sport = ? ORDER BY 1)", sport),
                    sorted(children(editor.findViewById(R.id.field_area_container))));
            controller.pause().stop().destroy();
        }
    }

    /**
     * Clicks the item through the activity's shadow, then settles so that any dialog or state
     * change is in place.
     */
    private static void click(Activity activity, int menuItemId) {
        shadowOf(activity).clickMenuItem(menuItemId);
        Ui.settle();
    }

    /**
     * Whether the action bar shows Start period, Pause and Resume.
     */
    private static List<Boolean> offered(GamePlayActivity activity) {
        // Menu items shown in the action bar appear as TextViews in the window's view tree, so an
        // item counts as offered when its title text is found there.
        List<String> shown = texts(activity.getWindow().getDecorView());
        return Arrays.asList(shown.contains(activity.getString(R.string.menu_start_period)),
                shown.contains(activity.getString(R.string.menu_pause_period)),
                shown.contains(activity.getString(R.string.menu_resume_period)));
    }

    private static View editor(GamePlayActivity activity) {
        // Settles first so that the editor fragment's transaction has committed before it is
        // looked up by its tag.
        Ui.settle();
        return ((EventEditorFragment) activity.getSupportFragmentManager().findFragmentByTag("event_editor")).getView();
    }

    private static View tile(View root, String text) {
        // Returns the first TextView whose whole text matches. The error lists every text under
        // root to show what was there.
        for (TextView tile : Ui.findAll(root, TextView.class)) {
            if (tile.getText().toString().equals(text)) {
                return tile;
            }
        }
        throw new AssertionError("No tile " + text + " in " + texts(root));
    }

    /**
     * The descriptions of the event log's rows, top first.
     */
    private static List<String> logRows(GamePlayActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.event_log_container).findViewById(android.R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. The rows
            // are read without being added to the list.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.description_text)).getText().toString());
        }
        return rows;
    }

    /**
     * A team of the sport with players 4 Ann, 5 Bea, 6 Cat and its Opponent, and a new game of it.
     */
    private long newGame(String sport) {
        ContentValues values = new ContentValues();
        values.put("team_name", "Ours");
        values.put("sport", sport);
        long teamId = db.insert("team", null, values);
        // Inserted out of number order, so the bench ordering is checked against ROSTER. The
        // opponent is named with the app's opponent label, has no uniform number, and is the only
        // row with opponent set to 1 (index 2).
        String[] names = { "Cat", "Ann", app.getString(R.string.label_position_opponent), "Bea" };
        Integer[] numbers = { 6, 4, null, 5 };
        for (int i = 0; i < names.length; i++) {
            values = new ContentValues();
            values.put("player_name", names[i]);
            values.put("uniform_number", numbers[i]);
            values.put("opponent", i == 2 ? 1 : 0);
            values.put("team_id", teamId);
            db.insert("team_roster", null, values);
        }
        values = new ContentValues();
        // This is the game's opponent name column, not the roster's opponent flag. The start time
        // is a fixed value.
        values.put("opponent", "Theirs");
        values.put("start_time", 1000000L);
        values.put("team_id", teamId);
        // The new game's row id, which the tests pass to the activity as game_id and use in their
        // queries.
        return db.insert("game", null, values);
    }

    private ActivityController<GamePlayActivity> play(long gameId, String sport) {
        // The extras the activity is opened with: the game id and sport, plus the team and
        // opponent names.
        Intent intent = new Intent(app, GamePlayActivity.class).putExtra("game_id", gameId)
                .putExtra("sport", sport).putExtra("team_name", "Ours").putExtra("opponent_name", "Theirs");
        return shown(Robolectric.buildActivity(GamePlayActivity.class, intent).setup());
    }

    private static ActivityController<GamePlayActivity> shown(ActivityController<GamePlayActivity> controller) {
        // The host never shows the window, so the game clock's Chronometer would not tick.
        controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        Ui.settle();
        return controller;
    }

    private String query(String sql, Object argument) {
        // Returns the first column of the first row as a string. The single argument is bound as
        // text.
        return DatabaseUtils.stringForQuery(db, sql, new String[] { String.valueOf(argument) });
    }

    private String score(long gameId) {
        // SQLite's || yields NULL if either column is NULL, so a non-null result means both points
        // columns are set.
        return query("SELECT points_for || '-' || points_against FROM game WHERE _id = ?", gameId);
    }

    /**
     * The given expression over the game's events with an action of the field-time group, oldest first.
     */
    private List<String> log(long gameId, String expression) {
        // The expression is pasted into group_concat over the game's events whose action has no
        // sport. Ordering by event id gives oldest first, and the '|'-joined result is split back
        // into a list.
        return Arrays.asList(query("SELECT group_concat(" + expression + ", '|') FROM (SELECT * FROM event_log e"
                + " JOIN action a ON e.action_id = a._id WHERE game_id = ? AND a.sport IS NULL ORDER BY e._id)", gameId)
                .split("\\|"));
    }

    private static void advance(long millis) {
        // Idles the paused main looper, running every task due within the given time, which is how
        // the Chronometer ticks and the clock moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(GamePlayActivity activity, int id) {
        // Looks only inside the live scoreboard, where the period, clock and points texts are.
        return ((TextView) activity.findViewById(R.id.live_scoreboard_container).findViewById(id)).getText().toString();
    }

    /**
     * Direct children only. Each one must be a TextView tile.
     */
    private static List<String> children(View container) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
            texts.add(((TextView) ((ViewGroup) container).getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String sorted(List<String> texts) {
        // Sorts the caller's list in place before joining it with commas.
        Collections.sort(texts);
        return TextUtils.join(",", texts);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView text : Ui.findAll(root, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
