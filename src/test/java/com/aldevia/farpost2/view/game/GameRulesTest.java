/*
 * Checks narrower rules of the game screens with GameListActivityTest's static helpers and the
 * same seeded database: how the spinner narrows and widens the list, how the scoring summary adds
 * events up per period, which detail menu items show given the stored live game id, and how the
 * start time survives the editor in a French locale. Each test writes its extra rows or
 * preferences before starting the list, so the screens load them on creation.
 */
package com.aldevia.farpost2.view.game;

import static com.aldevia.farpost2.view.game.GameListActivityTest.count;
import static com.aldevia.farpost2.view.game.GameListActivityTest.db;
import static com.aldevia.farpost2.view.game.GameListActivityTest.dialog;
import static com.aldevia.farpost2.view.game.GameListActivityTest.dialogOf;
import static com.aldevia.farpost2.view.game.GameListActivityTest.event;
import static com.aldevia.farpost2.view.game.GameListActivityTest.gameIds;
import static com.aldevia.farpost2.view.game.GameListActivityTest.openDetail;
import static com.aldevia.farpost2.view.game.GameListActivityTest.pick;
import static com.aldevia.farpost2.view.game.GameListActivityTest.spinnerTexts;
import static com.aldevia.farpost2.view.game.GameListActivityTest.start;
import static com.aldevia.farpost2.view.game.GameListActivityTest.text;
import static com.aldevia.farpost2.view.game.GameListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.PopupMenu;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void competitionFilterNarrowsTheListAndTheTeamEntryShowsAllItsGamesAgain() {
        // Team 4 has no games, so picking it gives no competition entries, an empty list, and the
        // empty text No games yet.
        db().execSQL("INSERT INTO team (_id, team_name, sport) VALUES (4, 'Farpost Rookies', 'Soccer')");
        GameListActivity activity = start().get();
        pick(activity, "Tournament");
        assertEquals("13 12", gameIds(activity));
        pick(activity, "Local League");
        assertEquals("11", gameIds(activity));
        // Picking the team entry again clears the competition filter and all three games return.
        pick(activity, "Farpost FC");
        assertEquals("13 12 11", gameIds(activity));

        pick(activity, "Farpost Rookies");
        assertEquals("Farpost FC|Farpost Rookies|Farpost Shooters|Farpost Skaters|", spinnerTexts(activity));
        assertEquals("", gameIds(activity));
        assertTrue(texts(activity.findViewById(R.id.game_list)).contains("No games yet"));
    }

    @Test
    public void scoringSummaryCountsEachPeriodFromItsStartAndCreditsNegativePointsToTheOtherSide() {
        // Period 1: the Goal inserted before the Start row at the same 00:00 is not counted,
        // leaving goals by 102 and 103 for the team and by 100 for the opponent, 2-1. Period 2:
        // own goals by 101 and 103 go to the opponent and by 100 to the team, 1-2. Period 3 has
        // only its Start, 0-0, and Move scores nothing.
        event(13, 1, "00:00", 102, "Goal", null);
        event(13, 1, "00:00", 101, "Start", null);
        event(13, 1, "05:00", 102, "Goal", null);
        event(13, 1, "06:00", 103, "Goal", null);
        event(13, 1, "07:00", 100, "Goal", null);
        event(13, 1, "08:00", 104, "Move", null);
        event(13, 2, "00:00", 101, "Start", null);
        event(13, 2, "05:00", 100, "Own goal", null);
        event(13, 2, "06:00", 101, "Own goal", null);
        event(13, 2, "07:00", 103, "Own goal", null);
        event(13, 3, "00:00", 101, "Start", null);
        ActivityController<GameDetailActivity> detail = openDetail(start(), 0);
        assertScoringSummary(detail.get());

        // The summary is checked again after pause and resume and must be unchanged.
        detail.pause().resume();
        Ui.settle();
        assertScoringSummary(detail.get());
    }

    private static void assertScoringSummary(GameDetailActivity detail) {
        assertEquals("Farpost FC|2|1|0|", texts(detail.findViewById(R.id.team_scoring_summary)));
        assertEquals("Rivals|1|2|0|", texts(detail.findViewById(R.id.opponent_scoring_summary)));
    }

    @Test
    public void detailMenuOffersPlayOnlyWhenNoOtherGameIsLiveAndNoDeleteForTheLiveGame() {
        // Marks game 13 as live in the default shared preferences; commit() writes it before the
        // detail opens.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("com.aldevia.farpost2.LiveGameId", 13L).commit();
        // Position 0 is game 13, the live game: Play and Edit show, Delete is hidden.
        Menu menu = optionsMenu(openDetail(start(), 0).get());
        assertTrue(menu.findItem(R.id.play_game_menuitem).isVisible());
        assertTrue(menu.findItem(R.id.edit_game_menuitem).isVisible());
        assertFalse(menu.findItem(R.id.delete_game_menuitem).isVisible());

        // Position 1 is game 12: another game is live, so Play is hidden and Delete shows.
        menu = optionsMenu(openDetail(start(), 1).get());
        assertFalse(menu.findItem(R.id.play_game_menuitem).isVisible());
        assertTrue(menu.findItem(R.id.delete_game_menuitem).isVisible());
    }

    /**
     * The options menu as the window builds and prepares it before showing it.
     */
    private static Menu optionsMenu(GameDetailActivity detail) {
        // PopupMenu only supplies an empty Menu; item visibility is read only after both the
        // create and the prepare step have run on it.
        Menu menu = new PopupMenu(detail, detail.getWindow().getDecorView()).getMenu();
        detail.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        detail.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * In another locale than the default one: the editor shows the stored start time, the pickers
     * open on it, and OK writes the same instant back.
     */
    @Test
    @Config(qualifiers = "fr-rFR")
    public void startTimeRoundTripsThroughTheEditorsButtonsAndPickers() {
        // 09:30 on 27 October 2012 (zero-based month 9) in the default time zone, the stored start
        // of game 11, the third and oldest row.
        long startTime = new GregorianCalendar(2012, 9, 27, 9, 30).getTimeInMillis();
        GameDetailActivity detail = openDetail(start(), 2).get();
        shadowOf(detail).clickMenuItem(R.id.edit_game_menuitem);
        Ui.settle();
        View editor = dialog(detail, "game_editor");
        // French locale: abbreviated month with a dot and 24-hour time with seconds.
        assertEquals("27 oct. 2012 09:30:00",
                text(editor, R.id.game_date_button) + " " + text(editor, R.id.game_time_button));

        editor.findViewById(R.id.game_date_button).performClick();
        Ui.settle();
        DatePicker date = ((DatePickerDialog) dialogOf(detail, "date_picker")).getDatePicker();
        // getMonth() is zero-based, so 9 is October, the stored month.
        assertEquals("2012-9-27", date.getYear() + "-" + date.getMonth() + "-" + date.getDayOfMonth());
        editor.findViewById(R.id.game_time_button).performClick();
        Ui.settle();
        ((TimePickerDialog) dialogOf(detail, "time_picker")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();

        editor.findViewById(R.id.ok_button).performClick();
        Ui.settle();
        // Saving must write back the very millisecond value computed above.
        assertEquals(1, count("game", "_id = 11 AND start_time = " + startTime));
    }
}
