/*
 * Checks the SQL behind each loader that SQLiteCursorLoaderFactory creates, by calling
 * loadInBackground synchronously on the test thread after inserting extra rows. It also checks
 * that cancelling the delete confirmation keeps the team and its panes. The fields share one
 * application context and open helper, so the inserts and the loaders use the same database.
 */
package com.aldevia.farpost2.view.team;

import static com.aldevia.farpost2.view.team.Teams.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.Loader;
import android.view.View;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SQLiteOpenHelper helper = ((FarpostContext) context).getSQLiteOpenHelper();
    private final SQLiteCursorLoaderFactory factory = new SQLiteCursorLoaderFactory();

    /** Each row's values of the columns, joined with '/', rows joined with ','. */
    private static String rows(Cursor cursor, String... columns) {
        // An empty cursor yields "". getColumnIndexOrThrow makes the test fail if a loader's query
        // lacks a requested column.
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(rows.length() == 0 ? "" : ",");
            for (int i = 0; i < columns.length; i++) {
                rows.append(i == 0 ? "" : "/").append(cursor.getString(cursor.getColumnIndexOrThrow(columns[i])));
            }
        }
        return rows.toString();
    }

    private static String load(Loader<Cursor> loader, String... columns) {
        // Calling loadInBackground directly skips the loader's start and delivery steps. Nothing
        // else owns this cursor, so it is closed here.
        Cursor cursor = ((SQLiteCursorLoader) loader).loadInBackground();
        String rows = rows(cursor, columns);
        cursor.close();
        return rows;
    }

    @Test
    public void teamRosterAndStaffQueriesFilterSortAndBindTheirIds() {
        // The inserted rows are a team whose name sorts first, a number-0 player for team 1, a
        // player for team 2 that team 1's roster must leave out, and a Trainer for team 1.
        helper.getWritableDatabase().execSQL("INSERT INTO team (team_name, sport) VALUES ('Aardvarks', 'Soccer')");
        helper.getWritableDatabase().execSQL("INSERT INTO team_roster (player_name, uniform_number, opponent,"
                + " team_id) VALUES ('Zero', 0, 0, 1), ('Other', 0, 0, 2)");
        helper.getWritableDatabase().execSQL("INSERT INTO team_staff (full_name, staff_type, team_id)"
                + " VALUES ('Aaron', 'Trainer', 1)");

        assertEquals("Aardvarks,Farpost FC,Farpost Shooters,Farpost Skaters",
                load(factory.createTeamListLoader(context, helper), "team_name"));
        assertEquals("2/Farpost Shooters/Basketball",
                load(factory.createTeamLoader(2, context, helper), "_id", "team_name", "sport"));
        String roster = load(factory.createTeamRosterLoader(1, context, helper), "player_name", "uniform_number");
        // The number-0 player comes first. There are 12 rows: team 1's 11 seeded players plus the
        // inserted one. Team 2's player and team 1's Opponent row are therefore excluded.
        assertEquals("Zero/0,Johnny/1,Joey/2", roster.substring(0, roster.indexOf(",Jimmy")));
        assertEquals(12, roster.split(",").length);
        assertEquals("Johnny/1/0", load(factory.createRosteredPlayerLoader(101, context, helper),
                "player_name", "uniform_number", "opponent"));
        // Staff are ordered by type, then by name within a type, so the Trainer comes last
        // although its name sorts first.
        assertEquals("Assistant Coach/Coach,Head Coach/Coach,Manager/Manager,Aaron/Trainer",
                load(factory.createTeamStaffLoader(1, context, helper), "full_name", "staff_type"));
        assertEquals("Head Coach/Coach",
                load(factory.createStaffMemberLoader(151, context, helper), "full_name", "staff_type"));
    }

    @Test
    @Config(qualifiers = "large")
    public void cancellingTheDeleteConfirmationKeepsTheTeam() {
        TeamListActivity activity = selectFirstTeam();
        AlertDialog deleter = (AlertDialog) menuDialog(activity, R.id.delete_team_menuitem, "team_deleter");
        // The negative button dismisses the confirmation without deleting, so the team row and its
        // roster pane both remain.
        deleter.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        assertEquals("Farpost FC", query("SELECT team_name FROM team WHERE _id = 1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.team_roster_heading).getVisibility());
    }
}
