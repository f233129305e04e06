/*
 * Binds rows of a team cursor to list items that show the team name and a sport icon. The adapter
 * is created with no cursor and receives one later through swapCursor from the team list loader
 * callbacks. newView inflates the row layout and tags it with a TeamViewWrapper. bindView takes
 * that wrapper back from the tag, fills the name, and looks the row's sport string up in a map of
 * drawables that is built once in the constructor.
 */
package com.aldevia.farpost2.view.team;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.ResourceUtils;

import java.util.Map;

public class TeamListCursorAdapter extends CursorAdapter {

    private final SherlockFragmentActivity activity;
    /**
     * Keyed by the sport string stored in the team row. When the lookup yields null,
     * setImageDrawable(null) clears the icon.
     */
    private final Map<String, Drawable> drawablesBySport;

    public TeamListCursorAdapter(SherlockFragmentActivity activity) {
        // The cursor is null and the flags are 0, so no rows show until a cursor is swapped in.
        super(activity, null, 0);
        this.activity = activity;
        drawablesBySport = ResourceUtils.buildSportDrawableMap(activity);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = activity.getLayoutInflater().inflate(R.layout.list_item_team, parent, false);
        // The wrapper travels with the recycled view, so bindView does not have to search the view
        // tree again for each row.
        view.setTag(new TeamViewWrapper(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TeamViewWrapper viewWrapper = (TeamViewWrapper) view.getTag();
        viewWrapper.getName().setText(DataUtils.getString(cursor, Schema.TeamTable.NAME));
        String sport = DataUtils.getString(cursor, Schema.TeamTable.SPORT);
        viewWrapper.getSport().setImageDrawable(drawablesBySport.get(sport));
    }

    /**
     * Wrapper class for improved efficiency when looking up an element in an
     * adapter view.
     */
    static class TeamViewWrapper {
        private final View base;
        private ImageView sport;
        private TextView name;

        public TeamViewWrapper(View base) {
            this.base = base;
        }

        /**
         * Each child view is looked up on first access only and then cached for later binds of the
         * same row view.
         */
        public ImageView getSport() {
            if(sport == null) {
                sport = (ImageView) base.findViewById(R.id.sport_image);
            }
            return sport;
        }

        public TextView getName() {
            if(name == null) {
                name = (TextView) base.findViewById(R.id.name_text);
            }
            return name;
        }
    }
}
