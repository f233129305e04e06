/*
 * Feeds a list view with one row per player's points influence. Each row shows the name, rounded
 * minutes on field, team points scored and conceded per hour on field, and their ratio.
 * setEventsFrom replaces the whole list with what the statistics calculator derives from a cursor.
 * Rows are recycled: a newly inflated row gets a wrapper in its tag that caches its text views,
 * and later getView calls reuse that wrapper. Missing rates appear as empty text.
 */
package com.aldevia.farpost2.view.statistics;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/** Show a list of all the points influence details of players. */
public class PointsInfluenceListAdapter extends ArrayAdapter<PlayerPointsInfluence> implements
        ListAdapter {

    private static final String LOG_TAG = PointsInfluenceListAdapter.class.getSimpleName();
    private final StatisticsCalculator statisticsCalculator;
    /**
     * Uses the device locale and always shows exactly two decimals, e.g. 1.5 becomes 1.50, or 1,50
     * where the comma is the decimal separator.
     */
    private final NumberFormat twoDecimalPlaceFormatter;

    public PointsInfluenceListAdapter(Context context, StatisticsCalculator statisticsCalculator) {
        // A resource ID of 0 does no harm because getView is overridden and inflates its own
        // layout; the backing list starts empty until setEventsFrom runs.
        super(context, 0, new ArrayList<PlayerPointsInfluence>());
        this.statisticsCalculator = statisticsCalculator;
        twoDecimalPlaceFormatter = NumberFormat.getInstance(Locale.getDefault());
        twoDecimalPlaceFormatter.setMaximumFractionDigits(2);
        twoDecimalPlaceFormatter.setMinimumFractionDigits(2);
    }

    public void setEventsFrom(Cursor cursor) {
        Logger.debug(LOG_TAG, "Collecting points influence for " + cursor.getCount());
        // Clears first so that repeated calls replace rows rather than append to them; each add
        // also notifies the list unless notification has been turned off.
        clear();
        ArrayList<PlayerPointsInfluence> pointsInfluenceList = statisticsCalculator
                .calculatePointsInfluence(cursor);
        for (PlayerPointsInfluence pointsInfluence : pointsInfluenceList) {
            add(pointsInfluence);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows arrive as convertView with their wrapper already in the tag, so only a
        // null convertView costs an inflation.
        if (null == view) {
            view = inflateNewView(parent);
        }

        // The tag cast holds because every row this adapter hands out was created by
        // inflateNewView.
        populateViewsFromItem(getItem(position), (PointsInfluenceViewWrapper) view.getTag());
        return view;
    }

    private View inflateNewView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the row, which the list view does itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_points_influence, parent,
                false);
        view.setTag(new PointsInfluenceViewWrapper(view));
        return view;
    }

    private void populateViewsFromItem(PlayerPointsInfluence pointsInfluence,
            PointsInfluenceViewWrapper wrapper) {
        wrapper.getPlayerName().setText(pointsInfluence.getPlayerName());
        wrapper.getMinutesOnField().setText(String.valueOf(pointsInfluence.getOnFieldMinutes()));

        wrapper.getPointsScoredPerHourOnField().setText(
                formatDecimal(pointsInfluence.getTeamPointsScoredPerHourOnField()));
        wrapper.getPointsConcededPerHourOnField().setText(
                formatDecimal(pointsInfluence.getTeamPointsConcededPerHourOnField()));
        // The ratio is null, and so shown blank, when the player had no field time or the team
        // conceded nothing while they were on.
        wrapper.getPointsInfluence().setText(
                formatDecimal(pointsInfluence.getTeamPointsRatio()));
    }

    private CharSequence formatDecimal(Float value) {
        // Null means there is no field time or, for the ratio, no points conceded; an empty string
        // keeps the cell blank rather than showing the word null.
        return value != null ? twoDecimalPlaceFormatter.format(value) : "";
    }

    /** Wrap the view of a single player points influence item. */
    static class PointsInfluenceViewWrapper {

        /**
         * The views below are looked up lazily and cached in these fields, so findViewById runs at
         * most once per view per row, however often the row is recycled.
         */
        private final ViewGroup base;
        private TextView playerName;
        private TextView minutesOnField;
        private TextView pointsScoredPerHourOnField;
        private TextView pointsConcededPerHourOnField;
        private TextView pointsInfluence;

        public PointsInfluenceViewWrapper(ViewGroup base) {
            this.base = base;
        }

        public ViewGroup getBase() {
            return base;
        }

        public TextView getPlayerName() {
            if (playerName == null) {
                playerName = (TextView) base.findViewById(R.id.player_name_text);
            }
            return playerName;
        }

        public TextView getMinutesOnField() {
            if (minutesOnField == null) {
                minutesOnField = (TextView) base.findViewById(R.id.minutes_on_field_text);
            }
            return minutesOnField;
        }

        public TextView getPointsScoredPerHourOnField() {
            if (pointsScoredPerHourOnField == null) {
                pointsScoredPerHourOnField = (TextView) base
                        .findViewById(R.id.points_scored_per_hour_on_field_text);
            }
            return pointsScoredPerHourOnField;
        }

        public TextView getPointsConcededPerHourOnField() {
            if (pointsConcededPerHourOnField == null) {
                pointsConcededPerHourOnField = (TextView) base
                        .findViewById(R.id.points_conceded_per_hour_on_field_text);
            }
            return pointsConcededPerHourOnField;
        }

        public TextView getPointsInfluence() {
            if (pointsInfluence == null) {
                pointsInfluence = (TextView) base.findViewById(R.id.points_influence_text);
            }
            return pointsInfluence;
        }
    }

}
