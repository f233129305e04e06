/*
 * Drives the team list and team detail screens through the helpers in Teams, which start them from
 * the game list's menu, settle pending work, and fill and confirm dialogs. Tests without a
 * qualifier run the one-pane layout, where a click on a team starts the detail activity. With
 * @Config(qualifiers = "large") the roster and staff panes appear beside the list instead.
 * Database effects are read back with query(), and TEAM_ROWS packs one team's counts into a string
 * such as "1/0/1/0".
 */
package com.aldevia.farpost2.view.team;

import static com.aldevia.farpost2.view.team.Teams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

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

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamListActivityTest {

    /** Counts of the team's own row, games, roster and staff. */
    private static final String TEAM_ROWS = "SELECT (SELECT count(*) FROM team WHERE _id = ?1) || '/'"
            + " || (SELECT count(*) FROM game WHERE team_id = ?1) || '/'"
            + " || (SELECT count(*) FROM team_roster WHERE team_id = ?1) || '/'"
            + " || (SELECT count(*) FROM team_staff WHERE team_id = ?1)";

    @Test
    public void listShowsEveryTeamWithItsSportIconOrTheEmptyText() {
        // Team rows come sorted by name. The sport icons are checked by pairing the first three
        // ImageViews on screen with the expected drawables, in list order.
        View screen = startTeamList().getWindow().getDecorView();
        assertEquals(Arrays.asList("Farpost FC", "Farpost Shooters", "Farpost Skaters"), rows(screen, R.id.name_text));
        int[] icons = { R.drawable.sport_soccer, R.drawable.sport_basketball, R.drawable.sport_icehockey };
        List<ImageView> images = Ui.findAll(screen, ImageView.class);
        for (int i = 0; i < icons.length; i++) {
            assertEquals(icons[i], shadowOf(images.get(i).getDrawable()).getCreatedFromResId());
        }

        ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper()
                .getWritableDatabase().delete("team", null, null);
        // The rows are deleted straight from the database, bypassing the loaders, so a newly
        // started list is needed to show the empty text.
        screen = startTeamList().getWindow().getDecorView();
        assertEquals(Arrays.asList("No teams"), texts(screen, 0x00ff0001)); // ListFragment's empty view
    }

    @Test
    public void newTeamInsertsTheTeamAndItsOpponentRowButNotWithoutAName() {
        TeamListActivity activity = startTeamList();
        Dialog editor = menuDialog(activity, R.id.new_team_menuitem, "team_editor");
        // OK with an empty name sets an error on the name field and keeps the dialog open, so the
        // team count stays at the seeded 3.
        ok(editor);
        assertEquals("Enter a team name", error(editor));
        assertTrue(editor.isShowing());
        assertEquals("3", query("SELECT count(*) FROM team"));

        // Spinner position 1 is stored as "Ice Hockey", as the query below shows. Saving adds the
        // team and exactly one roster row named Opponent with opponent = 1.
        field(editor, R.id.name_edittext, "Zebras");
        ((Spinner) editor.findViewById(R.id.sport_spinner)).setSelection(1);
        ok(editor);
        assertFalse(editor.isShowing());
        // The new name sorts after the three seeded teams, so it lands in the fourth row.
        assertEquals("Zebras", rows(activity.getWindow().getDecorView(), R.id.name_text).get(3));
        assertEquals("Ice Hockey/Opponent/1", query("SELECT sport || '/' || player_name || '/' || opponent"
                + " FROM team t JOIN team_roster r ON r.team_id = t._id WHERE team_name = 'Zebras'"));

        // A second team of a name already listed gets an Opponent row of its own.
        editor = menuDialog(activity, R.id.new_team_menuitem, "team_editor");
        // A duplicate name is accepted. The new team takes id 5 because the previous one took 4.
        // Its "1/0/1/0" is one team row, no games, only its own Opponent roster row and no staff,
        // while team 1 keeps a single opponent row.
        field(editor, R.id.name_edittext, "Farpost FC");
        ok(editor);
        assertEquals("1/0/1/0", query(TEAM_ROWS, "5"));
        assertEquals("1", query("SELECT count(*) FROM team_roster WHERE team_id = 1 AND opponent = 1"));
    }

    @Test
    @Config(qualifiers = "large")
    public void newTeamWithATeamSelectedCreatesAnotherTeam() {
        // In two panes the editor from the new-team item opens with an empty name even though a
        // team is selected. It therefore creates team 4 and leaves team 1's name alone.
        TeamListActivity activity = selectFirstTeam();
        Dialog editor = menuDialog(activity, R.id.new_team_menuitem, "team_editor");
        assertEquals("", text(editor, R.id.name_edittext));
        field(editor, R.id.name_edittext, "Yaks");
        ok(editor);
        assertEquals("Farpost FC,Yaks", query("SELECT team_name FROM team WHERE _id IN (1, 4)"));
        assertEquals("1/0/1/0", query(TEAM_ROWS, "4"));
    }

    @Test
    public void selectingATeamStartsItsDetailWithRosterAndStaffTabs() {
        TeamListActivity activity = startTeamList();
        // In one pane, position 1 is Farpost Shooters, so the started intent carries team_id 2.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(2L, intent.getLongExtra("team_id", 0));
        TeamDetailActivity detail = start(TeamDetailActivity.class, intent);
        assertEquals("Farpost Shooters", detail.getSupportActionBar().getTitle());
        assertEquals("Roster", detail.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Staff", detail.getSupportActionBar().getTabAt(1).getText());
        // The roster tab is shown first, and its first player row is read straight from the
        // detail's window.
        assertEquals("Sally", rows(detail.getWindow().getDecorView(), R.id.name_text).get(0));
    }

    @Test
    @Config(qualifiers = "large")
    public void selectingATeamShowsItsRosterAndStaffBesideTheList() {
        TeamListActivity activity = selectFirstTeam();
        // In two panes a click starts no activity; the roster and staff fragments fill the
        // containers beside the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team_roster_heading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team_staff_heading).getVisibility());
        assertEquals("Johnny", rows(activity.findViewById(R.id.team_roster_container), R.id.name_text).get(0));
        assertEquals(Arrays.asList("Assistant Coach", "Head Coach", "Manager"),
                rows(activity.findViewById(R.id.team_staff_container), R.id.name_text));
    }

    @Test
    @Config(qualifiers = "large")
    public void editTeamBesideTheListRenamesItAndChangesItsSport() {
        TeamListActivity activity = selectFirstTeam();
        // The editor opens preloaded with the selected team's name and sport. Spinner position 0
        // is stored as Basketball, and the renamed team moves to the end of the name-sorted list.
        Dialog editor = menuDialog(activity, R.id.edit_team_menuitem, "team_editor");
        Spinner sport = (Spinner) editor.findViewById(R.id.sport_spinner);
        assertEquals("Soccer", sport.getSelectedItem());
        assertEquals("Farpost FC", text(editor, R.id.name_edittext));
        field(editor, R.id.name_edittext, "Farpost United");
        sport.setSelection(0);
        ok(editor);
        assertEquals(Arrays.asList("Farpost Shooters", "Farpost Skaters", "Farpost United"),
                rows(activity.findViewById(R.id.team_list), R.id.name_text));
        assertEquals("Basketball", query("SELECT sport FROM team WHERE _id = 1"));
    }

    @Test
    public void editTeamInItsDetailChangesTheTitleAndTheListAfterUp() {
        // In one pane the detail title changes at once. The list shows the new name only after Up
        // (android.R.id.home) starts it again.
        TeamDetailActivity detail = firstTeamDetail();
        Dialog editor = menuDialog(detail, R.id.edit_team_menuitem, "team_editor");
        field(editor, R.id.name_edittext, "Albion");
        ok(editor);
        assertEquals("Albion", detail.getSupportActionBar().getTitle());
        shadowOf(detail).clickMenuItem(android.R.id.home);
        TeamListActivity list = start(TeamListActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("Albion", rows(list.getWindow().getDecorView(), R.id.name_text).get(0));
    }

    @Test
    @Config(qualifiers = "large")
    public void deleteTeamBesideTheListRemovesItsRowsAndClearsThePanes() {
        // Deleting team 1 removes its team, game, roster and staff rows, giving "0/0/0/0". Team 2
        // keeps its 1 team row, 2 games, 9 roster rows and 1 staff row. The roster heading is
        // hidden and both panes lose their fragments.
        TeamListActivity activity = selectFirstTeam();
        menuDialog(activity, R.id.delete_team_menuitem, "team_deleter");
        confirm(activity, "team_deleter");
        assertEquals("0/0/0/0", query(TEAM_ROWS, "1"));
        assertEquals("1/2/9/1", query(TEAM_ROWS, "2"));
        assertEquals(Arrays.asList("Farpost Shooters", "Farpost Skaters"),
                rows(activity.findViewById(R.id.team_list), R.id.name_text));
        assertEquals(View.GONE, activity.findViewById(R.id.team_roster_heading).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.team_roster_container));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.team_staff_container));
    }

    @Test
    public void deleteTeamInItsDetailReturnsToTheListWithoutIt() {
        // Confirming the delete in the detail finishes it and starts the list. The list is built
        // through a controller here, so it can later be recreated, paused and resumed.
        TeamDetailActivity detail = firstTeamDetail();
        menuDialog(detail, R.id.delete_team_menuitem, "team_deleter");
        confirm(detail, "team_deleter");
        assertTrue(detail.isFinishing());
        ActivityController<TeamListActivity> list = Robolectric.buildActivity(TeamListActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        Ui.settle();
        assertEquals(Arrays.asList("Farpost Shooters", "Farpost Skaters"),
                rows(list.get().getWindow().getDecorView(), R.id.name_text));
        assertEquals("0/0/0/0", query(TEAM_ROWS, "1"));

        // The window grows to two panes: a team picked there stays shown when the list resumes.
        RuntimeEnvironment.setQualifiers("+large");
        list.recreate();
        Ui.settle();
        shadowOf((ListView) list.get().findViewById(R.id.team_list).findViewById(android.R.id.list)).performItemClick(0);
        Ui.settle();
        list.pause().resume();
        Ui.settle();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.team_roster_heading).getVisibility());
    }
}
