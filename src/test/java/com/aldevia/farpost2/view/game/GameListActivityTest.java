/*
 * Drives the game screens end to end under Robolectric against the seeded database. It covers the
 * list with its team and competition spinner, the game editor dialog with its date and time
 * pickers, the detail activity with its three tabs, deletion, and the two-pane layout on large
 * screens. Tests start the list through start(), reach the detail through openDetail(), and read
 * screens through texts(), gameIds() and spinnerTexts(), which flatten views into strings compared
 * whole. Rows are read and written directly through db(), count() and event(), so assertions check
 * both the database and what is shown. Each UI action is followed by Ui.settle() before views are
 * read, and the static helpers are reused by GameRulesTest.
 */
package com.aldevia.farpost2.view.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameListActivityTest {

    @Test
    public void launcherShowsSeededTeamsAndTheFirstTeamsGamesNewestFirst() {
        GameListActivity activity = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();

        // The first Spinner in the window is the navigation spinner; only its team-selector
        // entries are collected, so the competition entries after them are skipped.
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
        // Id 13 first and 11 last: the first team's three seeded games are listed newest first.
        assertEquals(13L, games.getAdapter().getItemId(0));
        assertEquals(11L, games.getAdapter().getItemId(2));
    }

    @Test
    public void spinnerFiltersByCompetitionAndRemembersThePickedTeamAcrossRestarts() {
        GameListActivity activity = start().get();
        // Team entries come first, then an entry showing Competitions, then the competitions of
        // the selected team; every entry, the last included, is followed by |.
        assertEquals("Farpost FC|Farpost Shooters|Farpost Skaters|Competitions|Local League|Tournament|",
                spinnerTexts(activity));
        pick(activity, "Tournament");
        assertEquals("13 12", gameIds(activity));

        // Picking another team swaps in that team's competitions and drops the Tournament filter,
        // so both Shooters games, 22 and 21, show.
        pick(activity, "Farpost Shooters");
        assertEquals("Farpost FC|Farpost Shooters|Farpost Skaters|Competitions|Ladies League|", spinnerTexts(activity));
        assertEquals("22 21", gameIds(activity));

        // A fresh activity selects position 1, the Shooters entry, so the picked team is kept
        // outside the activity instance.
        GameListActivity restarted = start().get();
        assertEquals(1, spinner(restarted).getSelectedItemPosition());
        assertEquals("22 21", gameIds(restarted));
    }

    @Test
    public void newGameFromTheMenuUsesThePickersValidatesAndInsertsTheGameFirstInTheList() {
        GameListActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.new_game_menuitem);
        Ui.settle();
        View editor = dialog(activity, "game_editor");
        assertEquals("Farpost FC", text(editor, R.id.team_name_text));

        editor.findViewById(R.id.game_date_button).performClick();
        Ui.settle();
        DatePickerDialog datePicker = dialogOf(activity, "date_picker");
        // DatePicker months are zero-based: 2 is March, the same month as the GregorianCalendar
        // built below.
        datePicker.updateDate(2013, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.game_time_button).performClick();
        Ui.settle();
        TimePickerDialog timePicker = dialogOf(activity, "time_picker");
        timePicker.updateTime(19, 5);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // 5 March 2013 at 19:05 in the default time zone; this exact millisecond value must end up
        // in start_time.
        long startTime = new GregorianCalendar(2013, 2, 5, 19, 5).getTimeInMillis();
        assertEquals(DataUtils.formatAsDate(new Date(startTime)), text(editor, R.id.game_date_button));
        assertEquals(DataUtils.formatAsTime(new Date(startTime)), text(editor, R.id.game_time_button));

        // OK with opponent, competition and location empty sets an error on each field and inserts
        // nothing; the where clause 1 matches every row, so the seeded 7 games stay 7.
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        assertEquals("Opponent is required", error(editor, R.id.opponent_autocomplete));
        assertEquals("Competition is required", error(editor, R.id.competition_autocomplete));
        assertEquals("Location is required", error(editor, R.id.location_autocomplete));
        assertEquals(7, count("game", "1"));

        CursorAdapter locations = (CursorAdapter) ((AutoCompleteTextView) editor
                .findViewById(R.id.location_autocomplete)).getAdapter();
        // Runs the location adapter's filter query directly: "Park" matches two stored locations,
        // and the first converts to Park Field #1.
        Cursor suggestions = locations.runQueryOnBackgroundThread("Park");
        assertEquals(2, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("Park Field #1", locations.convertToString(suggestions));

        fill(editor, "Newcomers", "Cup", "Home Ground");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        assertEquals(1, count("game", "team_id = 1 AND opponent = 'Newcomers' AND competition = 'Cup'"
                + " AND location = 'Home Ground' AND start_time = " + startTime));
        // The list grows from 3 to 4 games and the new one, being newest, is shown first.
        assertEquals(4, gameList(activity).getCount());
        assertTrue(texts(activity.findViewById(R.id.game_list)).startsWith("Newcomers|"));
    }

    @Test
    public void pickingAGameOpensTheDetailWithSummaryEventLogAndStatisticsTabs() {
        addEvents();
        // Six events plus stored points 2-1 make the summary show period scores 2,0 and 0,1
        // followed by the totals 2 and 1.
        db().execSQL("UPDATE game SET points_for = 2, points_against = 1 WHERE _id = 13");
        GameDetailActivity detail = openDetail(start(), 0).get();
        ActionBar bar = detail.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Summary Event log Statistics",
                bar.getTabAt(0).getText() + " " + bar.getTabAt(1).getText() + " " + bar.getTabAt(2).getText());
        String summary = texts(detail.getWindow().getDecorView());
        // Default locale's date-time format; month 9 is October because GregorianCalendar months
        // are zero-based.
        String startTime = DateFormat.getDateTimeInstance()
                .format(new GregorianCalendar(2012, 9, 29, 15, 45).getTime());
        assertTrue(summary, summary.startsWith("Tournament|" + startTime + "|Park Field #1|Score by period|"
                + "Farpost FC|2|0|2|Rivals|0|1|1|"));

        bar.selectTab(bar.getTabAt(2));
        Ui.settle();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("game_statistics").isVisible());
    }

    @Test
    public void eventLogTabListsTheGamesEventsNewestFirstWithScorelines() {
        addEvents();
        GameDetailActivity detail = openDetail(start(), 0).get();
        detail.getSupportActionBar().selectTab(detail.getSupportActionBar().getTabAt(1));
        Ui.settle();
        String log = texts(detail.getWindow().getDecorView());
        // Newest first: Start and Stop show as Period started and Period ended, a goal shows its
        // details as the scoreline, and roster 100 shows as Opponent.
        assertTrue(log, log.startsWith("P2|30:00|Opponent: Goal|2-1|P2|00:00|Period started|P1|45:00|Period ended|"
                + "P1|20:00|Joey: Goal|2-0|"));
    }

    @Test
    public void editFromTheDetailMenuSavesAndShowsTheChangeInDetailAndList() {
        ActivityController<GameListActivity> list = start();
        GameDetailActivity detail = openDetail(list, 0).get();
        shadowOf(detail).clickMenuItem(R.id.edit_game_menuitem);
        Ui.settle();
        View editor = dialog(detail, "game_editor");
        assertEquals("Rivals", text(editor, R.id.opponent_autocomplete));
        assertEquals("Park Field #1", text(editor, R.id.location_autocomplete));
        // Only the location is empty, so only it gets an error and no row changes.
        fill(editor, "Old Rivals", "Tournament", "");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        assertEquals("Location is required", error(editor, R.id.location_autocomplete));
        assertNull(error(editor, R.id.opponent_autocomplete));
        assertEquals(0, count("game", "opponent = 'Old Rivals'"));

        fill(editor, "Old Rivals", "Tournament", "Away Park");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        assertEquals(1, count("game", "_id = 13 AND opponent = 'Old Rivals' AND location = 'Away Park'"));
        // The detail shows the saved values without being reopened.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("|Away Park|"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("|Old Rivals|"));

        // openDetail left the list paused; resuming it must show the edited game first.
        detail.finish();
        list.resume();
        Ui.settle();
        assertTrue(texts(list.get().findViewById(R.id.game_list)).startsWith("Old Rivals|"));
    }

    @Test
    public void deleteAfterConfirmationRemovesTheGameItsEventsAndLineup() {
        // Game 13 gets events and a lineup row so the deletion can be checked in all three tables.
        addEvents();
        ContentValues lineup = new ContentValues();
        lineup.put("game_id", 13L);
        lineup.put("roster_id", 101L);
        db().insert("lineup", null, lineup);
        GameDetailActivity detail = openDetail(start(), 0).get();
        shadowOf(detail).clickMenuItem(R.id.delete_game_menuitem);
        Ui.settle();
        AlertDialog confirmation = dialogOf(detail, "game_deleter");
        assertTrue(texts(confirmation.getWindow().getDecorView()).contains("Delete this game and all its events?"));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // Confirming finishes the detail; the list is then built from the intent the detail
        // started, as a real return would be.
        assertTrue(detail.isFinishing());

        ActivityController<GameListActivity> list = Robolectric.buildActivity(GameListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        Ui.settle();
        assertEquals("12 11", gameIds(list.get()));
        assertEquals(0, count("game", "_id = 13") + count("event_log", "game_id = 13") + count("lineup", "game_id = 13"));
        // Four event rows of other games remain, so only game 13's six events were removed.
        assertEquals(4, count("event_log", "1"));

        // The window grows to two panes: a game picked there stays shown when the list resumes.
        RuntimeEnvironment.setQualifiers("+large");
        // recreate() applies the new qualifier to the same controller.
        list.recreate();
        Ui.settle();
        shadowOf(gameList(list.get())).performItemClick(0);
        Ui.settle();
        list.pause().resume();
        Ui.settle();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.game_detail_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void twoPaneShowsTheThreePanesBesideTheListAndEditsAndDeletesThere() {
        // On a large screen a row click starts no activity; detail, event log and statistics fill
        // three containers of the list activity itself.
        addEvents();
        GameListActivity activity = start().get();
        shadowOf(gameList(activity)).performItemClick(0);
        Ui.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(texts(activity.findViewById(R.id.game_detail_container)).startsWith("Tournament|"));
        assertTrue(texts(activity.findViewById(R.id.event_log_container)).startsWith("P2|30:00|Opponent: Goal|2-1|"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.statistics_container)
                instanceof GameStatisticsFragment);

        shadowOf(activity).clickMenuItem(R.id.edit_game_menuitem);
        Ui.settle();
        View editor = dialog(activity, "game_editor");
        fill(editor, "Old Rivals", "Tournament", "Park Field #1");
        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        assertTrue(texts(activity.findViewById(R.id.game_detail_container)).contains("|Old Rivals|"));
        assertTrue(texts(activity.findViewById(R.id.game_list)).startsWith("Old Rivals|"));

        shadowOf(activity).clickMenuItem(R.id.delete_game_menuitem);
        Ui.settle();
        ((AlertDialog) dialogOf(activity, "game_deleter")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // Deleting in the two-pane layout drops game 13 from list and database and hides the
        // detail container.
        assertEquals("12 11", gameIds(activity));
        assertEquals(0, count("game", "_id = 13") + count("event_log", "game_id = 13"));
        assertEquals(View.GONE, activity.findViewById(R.id.game_detail_container).getVisibility());
    }

    /**
     * setup() takes the activity through create, start and resume before the UI settles.
     */
    static ActivityController<GameListActivity> start() {
        ActivityController<GameListActivity> controller = Robolectric.buildActivity(GameListActivity.class).setup();
        Ui.settle();
        return controller;
    }

    /**
     * Clicks a game row as the user does; the list pauses while the detail activity it starts runs.
     */
    static ActivityController<GameDetailActivity> openDetail(ActivityController<GameListActivity> list, int position) {
        shadowOf(gameList(list.get())).performItemClick(position);
        Ui.settle();
        // The started intent is read before the list pauses, and the list pauses before the detail
        // is set up, in the order of a real launch.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        list.pause();
        ActivityController<GameDetailActivity> detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
        Ui.settle();
        return detail;
    }

    static ListView gameList(FragmentActivity activity) {
        return (ListView) activity.findViewById(R.id.game_list).findViewById(android.R.id.list);
    }

    /**
     * Row ids in list order joined by single spaces, for example 13 12 11; an empty list gives the
     * empty string.
     */
    static String gameIds(FragmentActivity activity) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < gameList(activity).getCount(); i++) {
            ids.append(i == 0 ? "" : " ").append(gameList(activity).getItemIdAtPosition(i));
        }
        return ids.toString();
    }

    static Spinner spinner(FragmentActivity activity) {
        return Ui.findAll(activity.getWindow().getDecorView(), Spinner.class).get(0);
    }

    static String spinnerTexts(FragmentActivity activity) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < spinner(activity).getCount(); i++) {
            // Produces the same form asserted above, for example Farpost FC|Farpost
            // Shooters|...|Competitions|Local League|.
            texts.append(shown((GameNavigationFilter) spinner(activity).getItemAtPosition(i))).append('|');
        }
        return texts.toString();
    }

    static String shown(GameNavigationFilter filter) {
        // Team entries show their team name, all others their competition.
        return filter.isTeamSelector() ? filter.getTeamName() : filter.getCompetition();
    }

    /**
     * Selects the spinner entry that shows the given team or competition, as a tap on it does.
     */
    static void pick(FragmentActivity activity, String shown) {
        for (int i = 0; i < spinner(activity).getCount(); i++) {
            if (shown.equals(shown((GameNavigationFilter) spinner(activity).getItemAtPosition(i)))) {
                spinner(activity).setSelection(i);
                Ui.settle();
                return;
            }
        }
        // Reached only when no entry matches, so a misspelt name fails the test instead of leaving
        // the selection unchanged.
        throw new AssertionError("no spinner entry " + shown);
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialogOf(FragmentActivity activity, String tag) {
        // The cast to T is unchecked; a wrong dialog type fails with ClassCastException where the
        // caller uses the result.
        return (T) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static View dialog(FragmentActivity activity, String tag) {
        return dialogOf(activity, tag).getWindow().getDecorView();
    }

    static void fill(View editor, String opponent, String competition, String location) {
        ((EditText) editor.findViewById(R.id.opponent_autocomplete)).setText(opponent);
        ((EditText) editor.findViewById(R.id.competition_autocomplete)).setText(competition);
        ((EditText) editor.findViewById(R.id.location_autocomplete)).setText(location);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        // Null when the field has no error, which lets assertNull check a field that passed
        // validation.
        return error == null ? null : error.toString();
    }

    /**
     * The non-empty texts shown below root, in layout order, each followed by "|".
     */
    static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : Ui.findAll(root, TextView.class)) {
            if (view.getText().length() > 0) {
                texts.append(view.getText()).append('|');
            }
        }
        return texts.toString();
    }

    static SQLiteDatabase db() {
        // Uses the application's own open helper, so rows written here are the ones the activities
        // read.
        return ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper().getWritableDatabase();
    }

    static int count(String table, String where) {
        // Table and where are spliced into the SQL unchanged, so "1" counts every row;
        // try-with-resources closes the cursor.
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /**
     * Two periods of the soccer game 13 (Farpost FC v Rivals): 2-0 in the first, 0-1 in the second.
     */
    static void addEvents() {
        // Rosters 101 and 102 log the period starts, stops and team goals; roster 100 logs the
        // opponent's goal, which the event log shows as Opponent.
        event(13, 1, "00:00", 101, "Start", null);
        event(13, 1, "10:00", 102, "Goal", "1-0");
        event(13, 1, "20:00", 102, "Goal", "2-0");
        event(13, 1, "45:00", 101, "Stop", null);
        event(13, 2, "00:00", 101, "Start", null);
        event(13, 2, "30:00", 100, "Goal", "2-1");
    }

    static void event(long gameId, int period, String time, long rosterId, String action, String details) {
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("period", period);
        values.put("elapsed_time", time);
        values.put("roster_id", rosterId);
        // Looks up the action id by name among actions with no sport or Soccer and takes the first
        // row.
        try (Cursor cursor = db().rawQuery("SELECT _id FROM action WHERE action_name = ?"
                + " AND (sport IS NULL OR sport = 'Soccer')", new String[] { action })) {
            cursor.moveToFirst();
            values.put("action_id", cursor.getLong(0));
        }
        values.put("details", details);
        // Written straight to the table; callers add events before starting an activity so its
        // screens load them.
        db().insert("event_log", null, values);
    }
}
