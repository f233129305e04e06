package com.aldevia.farpost2.view.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.Ui;
import com.aldevia.farpost2.context.FarpostContext;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes event_log rows as EventLogFragment does (Move details are the position text, Start and
 * Stop have no player), and reads statistics rows as they are shown.
 */
public final class Events {

    private Events() {
    }

    /** rosterId null for Start/Stop; action by name among the basketball and sport-less actions. */
    public static void add(long gameId, int period, String elapsed, Long rosterId, String action, String details) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery("SELECT _id FROM action WHERE action_name = ? AND (sport = 'Basketball' OR sport IS NULL)",
                new String[] { action });
        c.moveToFirst();
        ContentValues values = new ContentValues();
        values.put("game_id", gameId);
        values.put("period", period);
        values.put("elapsed_time", elapsed);
        values.put("roster_id", rosterId);
        values.put("action_id", c.getLong(0));
        values.put("details", details);
        c.close();
        db.insert("event_log", null, values);
    }

    static SQLiteDatabase db() {
        return ((FarpostContext) RuntimeEnvironment.getApplication()).getSQLiteOpenHelper().getWritableDatabase();
    }

    /**
     * Game 21 of Farpost Shooters: Sally (201) plays 0-10 of period 1, Sadie (202) both periods,
     * Sandy (203) 10-20 of period 1 and period 2; Opponent is 200.
     */
    public static void seedGame21() {
        add(21, 1, "00:00", null, "Start", null);
        add(21, 1, "00:00", 201L, "Move", "Point guard");
        add(21, 1, "00:00", 202L, "Move", "Center");
        add(21, 1, "03:00", 201L, "Field goal", "Shooters 2, Dribblers 0");
        add(21, 1, "05:00", 202L, "3pt field goal", "Shooters 5, Dribblers 0");
        add(21, 1, "06:00", 200L, "Field goal", "Shooters 5, Dribblers 2");
        add(21, 1, "07:00", 201L, "Assist", null);
        add(21, 1, "10:00", 201L, "Move", RuntimeEnvironment.getApplication().getString(R.string.position_bench));
        add(21, 1, "10:00", 203L, "Move", "Point guard");
        add(21, 1, "12:00", 203L, "Free throw", "Shooters 6, Dribblers 2");
        add(21, 1, "15:00", 200L, "Free throw", "Shooters 6, Dribblers 3");
        add(21, 1, "20:00", null, "Stop", null);
        add(21, 2, "00:00", null, "Start", null);
        add(21, 2, "15:00", 202L, "Assist", null);
        add(21, 2, "20:00", null, "Stop", null);
    }

    /** Each row's texts joined by "|", as the list's adapter draws them. */
    public static List<String> rows(ListView list) {
        Ui.settle();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (TextView cell : Ui.findAll(row, TextView.class)) {
                text.append(text.length() == 0 ? "" : "|").append(cell.getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }
}
