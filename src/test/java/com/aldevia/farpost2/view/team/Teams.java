package com.aldevia.farpost2.view.team;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.view.game.GameListActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the team screens: starts them as the app does, fills and confirms dialogs.
 */
final class Teams {

    private Teams() {
    }

    /** The launcher's Teams menu item, then the team list it starts. */
    static TeamListActivity startTeamList() {
        GameListActivity games = Robolectric.buildActivity(GameListActivity.class).setup().get();
        Ui.settle();
        shadowOf(games).clickMenuItem(R.id.team_list_menuitem);
        return start(TeamListActivity.class, shadowOf(games).getNextStartedActivity());
    }

    /** Two-pane: clicks the first team of the list. */
    static TeamListActivity selectFirstTeam() {
        TeamListActivity activity = startTeamList();
        ListView list = (ListView) activity.findViewById(R.id.team_list).findViewById(android.R.id.list);
        shadowOf(list).performItemClick(0);
        Ui.settle();
        return activity;
    }

    /** One-pane: the detail that a click on the first team starts. */
    static TeamDetailActivity firstTeamDetail() {
        TeamListActivity activity = startTeamList();
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);
        return start(TeamDetailActivity.class, shadowOf(activity).getNextStartedActivity());
    }

    static <T extends FragmentActivity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        Ui.settle();
        return activity;
    }

    static Dialog menuDialog(FragmentActivity activity, int menuItemId, String tag) {
        shadowOf(activity).clickMenuItem(menuItemId);
        Ui.settle();
        return dialog(activity, tag);
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static void field(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The error the editor shows on its name field. */
    static String error(Dialog dialog) {
        return String.valueOf(((EditText) dialog.findViewById(R.id.name_edittext)).getError());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void ok(Dialog dialog) {
        dialog.findViewById(R.id.ok_button).performClick();
        Ui.settle();
    }

    static void confirm(FragmentActivity activity, String tag) {
        ((AlertDialog) dialog(activity, tag)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
    }

    /** Scrolls the row showing the text into view, long-presses it and clicks the action mode item. */
    static void rowAction(FragmentActivity activity, View root, String rowText, String action) {
        ListView list = Ui.findAll(root, ListView.class).get(0);
        int position = rows(root, R.id.name_text).indexOf(rowText);
        list.setSelection(position);
        Ui.settle();
        list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
        Ui.settle();
        for (TextView text : Ui.findAll(activity.getWindow().getDecorView(), TextView.class)) {
            if (text.getText().toString().equals(action)) {
                text.performClick();
            }
        }
        Ui.settle();
    }

    /** The shown texts with this id of every row of the first list below root, as the adapter binds them. */
    static List<String> rows(View root, int id) {
        ListView list = Ui.findAll(root, ListView.class).get(0);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            found.addAll(texts(list.getAdapter().getView(i, null, list), id));
        }
        return found;
    }

    /** The shown texts of the views with this id below root. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<String>();
        for (TextView text : Ui.findAll(root, TextView.class)) {
            if (text.getId() == id) {
                found.add(text.getText().toString());
            }
        }
        return found;
    }

    /** The first column of each row, joined with commas. */
    static String query(String sql, String... args) {
        Cursor cursor = ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper()
                .getReadableDatabase().rawQuery(sql, args);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(rows.length() == 0 ? "" : ",").append(cursor.getString(0));
        }
        cursor.close();
        return rows.toString();
    }
}
