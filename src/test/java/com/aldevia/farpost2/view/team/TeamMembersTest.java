/*
 * Adds, edits and deletes roster players and staff members through the editor dialogs, the
 * long-press action mode and the delete confirmations. It covers both the one-pane team detail and
 * the two-pane layout beside the list, checking the shown rows and the database. Roster rows come
 * ordered by uniform number, and staff rows come grouped by type.
 */
package com.aldevia.farpost2.view.team;

import static com.aldevia.farpost2.view.team.Teams.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TeamMembersTest {

    @Test
    public void rosterAddsEditsAndDeletesPlayersInTheTeamDetail() {
        TeamDetailActivity detail = firstTeamDetail();
        View screen = detail.getWindow().getDecorView();
        Dialog editor = menuDialog(detail, R.id.add_player_menuitem, "player_editor");
        // With no name the editor shows an error and adds nothing; team 1 still has its 11 seeded
        // non-opponent players.
        ok(editor);
        assertEquals("Enter a player name", error(editor));
        assertEquals("11", query("SELECT count(*) FROM team_roster WHERE team_id = 1 AND opponent = 0"));
        field(editor, R.id.name_edittext, "Zed");
        field(editor, R.id.uniform_number_edittext, "0");
        // Number 0 sorts ahead of the seeded number 1, so the new player becomes the first row.
        ok(editor);
        assertEquals(Arrays.asList("Zed", "Johnny"), rows(screen, R.id.name_text).subList(0, 2));
        assertEquals(Arrays.asList("0", "1"), rows(screen, R.id.uniform_number_text).subList(0, 2));

        rowAction(detail, screen, "Joey", "Edit");
        editor = dialog(detail, "player_editor");
        assertEquals("2", text(editor, R.id.uniform_number_edittext));
        field(editor, R.id.name_edittext, "Joe");
        // Clearing the number puts the renamed player first, ahead of number 0, both in the list
        // and in the query below ordered by uniform_number.
        field(editor, R.id.uniform_number_edittext, "");
        ok(editor);
        assertEquals(Arrays.asList("Joe", "Zed", "Johnny", "Jimmy"), rows(screen, R.id.name_text).subList(0, 4));

        rowAction(detail, screen, "Zed", "Delete");
        confirm(detail, "player_deleter");
        // Deleting through the action mode and then confirming removes the row and keeps the
        // others in their order.
        assertEquals(Arrays.asList("Joe", "Johnny", "Jimmy"), rows(screen, R.id.name_text).subList(0, 3));
        assertEquals("Joe,Johnny", query("SELECT player_name FROM team_roster WHERE team_id = 1"
                + " AND opponent = 0 ORDER BY uniform_number LIMIT 2"));
    }

    @Test
    @Config(qualifiers = "large")
    public void addPlayerBesideTheTeamList() {
        TeamListActivity activity = selectFirstTeam();
        Dialog editor = menuDialog(activity, R.id.add_player_menuitem, "player_editor");
        field(editor, R.id.name_edittext, "Ann");
        field(editor, R.id.uniform_number_edittext, "0");
        ok(editor);
        // In two panes the added player appears first in the roster container beside the list.
        assertEquals("Ann", rows(activity.findViewById(R.id.team_roster_container), R.id.name_text).get(0));
    }

    @Test
    @Config(qualifiers = "large")
    public void staffAddsEditsAndDeletesMembersBesideTheTeamList() {
        TeamListActivity activity = selectFirstTeam();
        View staff = activity.findViewById(R.id.team_staff_container);
        Dialog editor = menuDialog(activity, R.id.add_staff_menuitem, "staff_editor");
        ok(editor);
        // The staff editor refuses an empty name with its own message, "Enter a name".
        assertEquals("Enter a name", error(editor));
        field(editor, R.id.name_edittext, "Zoe");
        ((Spinner) editor.findViewById(R.id.type_spinner)).setSelection(2);
        ok(editor);
        assertEquals(Arrays.asList("Assistant Coach", "Head Coach", "Manager", "Zoe"), rows(staff, R.id.name_text));
        // Four members yield only three type texts, one per type group, so this list counts types
        // rather than rows.
        assertEquals(Arrays.asList("Coach", "Manager", "Trainer"), rows(staff, R.id.type_text));

        rowAction(activity, staff, "Zoe", "Edit");
        editor = dialog(activity, "staff_editor");
        Spinner type = (Spinner) editor.findViewById(R.id.type_spinner);
        assertEquals("Trainer", type.getSelectedItem());
        field(editor, R.id.name_edittext, "Ada");
        // Position 1 is Manager, so the renamed member moves into the Manager group ahead of the
        // seeded Manager, and the Trainer group disappears.
        type.setSelection(1);
        ok(editor);
        assertEquals(Arrays.asList("Assistant Coach", "Head Coach", "Ada", "Manager"), rows(staff, R.id.name_text));
        assertEquals(Arrays.asList("Coach", "Manager"), rows(staff, R.id.type_text));

        rowAction(activity, staff, "Ada", "Delete");
        confirm(activity, "staff_deleter");
        assertEquals(Arrays.asList("Assistant Coach", "Head Coach", "Manager"), rows(staff, R.id.name_text));
        // After the delete, the database again holds the 3 seeded staff rows of team 1.
        assertEquals("3", query("SELECT count(*) FROM team_staff WHERE team_id = 1"));
    }

    @Test
    public void addStaffInTheStaffTabOfTheTeamDetail() {
        TeamDetailActivity detail = firstTeamDetail();
        // Tab 1 is Staff; its add item opens the staff editor.
        detail.getSupportActionBar().selectTab(detail.getSupportActionBar().getTabAt(1));
        Ui.settle();
        Dialog editor = menuDialog(detail, R.id.add_staff_menuitem, "staff_editor");
        field(editor, R.id.name_edittext, "Zoe");
        ok(editor);
        assertTrue(rows(detail.getWindow().getDecorView(), R.id.name_text).contains("Zoe"));
        // No type is chosen, so the member is stored with the spinner's initial type, Coach.
        assertEquals("Coach", query("SELECT staff_type FROM team_staff WHERE full_name = 'Zoe'"));
    }
}
