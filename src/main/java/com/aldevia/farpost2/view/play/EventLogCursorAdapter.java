/*
 * Turns each row of an event-log cursor into a list item. newView inflates the row layout and tags
 * it with an EventViewWrapper, and bindView fills the period, elapsed time, description and
 * scoreline through that wrapper, then styles the row. Rows are classed as player moves or period
 * boundaries by action name, as scores by action group, and as opponent events by roster name;
 * these tests choose both the description format and the row's look. Format strings, labels and
 * colours are read once, in the constructor.
 */
package com.aldevia.farpost2.view.play;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.ReferenceData;
import com.aldevia.farpost2.data.Schema;

/**
 * Populates an event log with the recorded events supplied by a {@link Cursor}.
 *
 */
public class EventLogCursorAdapter extends CursorAdapter {
    private final String periodFormat;
    private final String descriptionFormat;
    private final String moveDescriptionFormat;
    private final String noFieldAreaDescriptionFormat;
    private final String scoringActionGroup;
    private final String opponentLabel;

    private final int defaultForegroundColor;
    private final int opponentForegroundColor;

    public EventLogCursorAdapter(Context context) {
        // Starts with no cursor and flag 0, so no content observer is registered; rows appear only
        // once a cursor is supplied.
        super(context, null, 0);
        periodFormat = context.getString(R.string.format_period_event_log);
        descriptionFormat = context.getString(R.string.format_event_description);
        moveDescriptionFormat = context.getString(R.string.format_event_move_description);
        noFieldAreaDescriptionFormat = context.getString(R.string.format_event_no_field_area_description);
        scoringActionGroup = context.getString(R.string.action_group_scoring);
        opponentLabel = context.getString(R.string.label_position_opponent);

        // Colours are resolved to ints up front, so each bind only has to apply them.
        defaultForegroundColor = context.getResources().getColor(android.R.color.primary_text_light);
        opponentForegroundColor = context.getResources().getColor(R.color.ics_purple_foreground);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.list_item_event, parent, false);
        // The wrapper rides in the view's tag so bindView can reuse the cached child lookups when
        // a row view is recycled.
        view.setTag(new EventViewWrapper(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The views bound here come from newView, so the tag holds the wrapper set there.
        EventViewWrapper wrapper = (EventViewWrapper) view.getTag();
        bindPrimaryEventValues(cursor, wrapper);
        bindScoreline(cursor, wrapper);
        formatViews(cursor, wrapper);
    }

    private void bindPrimaryEventValues(Cursor cursor, EventViewWrapper wrapper) {
        wrapper.getPeriod().setText(getFormattedPeriod(cursor));
        wrapper.getElapsedTime().setText(DataUtils.getString(cursor, Schema.EventLogTable.ELAPSED_TIME));
        wrapper.getDescription().setText(getEventDescription(cursor));
    }

    private String getFormattedPeriod(Cursor cursor) {
        // The period column is read as an int and placed into the period format string.
        return String.format(periodFormat, DataUtils.getInt(cursor, Schema.EventLogTable.PERIOD));
    }

    private String getEventDescription(Cursor cursor) {
        String description;
        // Moves are tested first: a move row uses DETAILS as its third value, whereas ordinary
        // rows use the field-area name or leave it out.
        if (isPlayerMove(cursor)) {
            description = String.format(moveDescriptionFormat,
                    DataUtils.getString(cursor, Schema.RosterTable.NAME),
                    DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION),
                    DataUtils.getString(cursor, Schema.EventLogTable.DETAILS)
            );
        } else if (isPeriodBoundary(cursor)) {
            description = DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION);
        } else {
            String fieldArea = DataUtils.getString(cursor, Schema.FieldAreaTable.NAME);
            // A null field area, as for actions recorded alone, selects the two-value format with
            // only the player name and the action description.
            if (fieldArea == null) {
                description = String.format(noFieldAreaDescriptionFormat,
                    DataUtils.getString(cursor, Schema.RosterTable.NAME),
                    DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION)
                );
            } else {
                description = String.format(descriptionFormat,
                        DataUtils.getString(cursor, Schema.RosterTable.NAME),
                        DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION),
                        fieldArea
                );
            }
        }
        return description;
    }

    private boolean isPlayerMove(Cursor cursor) {
        // Action names are compared against the fixed names in ReferenceData, unlike the scoring
        // group, which comes from resources.
        return ReferenceData.PLAYER_MOVE_ACTION_NAME.equals(DataUtils.getString(cursor, Schema.ActionTable.NAME));
    }

    private boolean isPeriodBoundary(Cursor cursor) {
        return ReferenceData.PERIOD_START_ACTION_NAME.equals(DataUtils.getString(cursor, Schema.ActionTable.NAME)) ||
                ReferenceData.PERIOD_STOP_ACTION_NAME.equals(DataUtils.getString(cursor, Schema.ActionTable.NAME));
    }

    private void bindScoreline(Cursor cursor, EventViewWrapper wrapper) {
        // Scoring rows show the DETAILS column as the scoreline.
        if (isScore(cursor)) {
            wrapper.getScoreline().setText(DataUtils.getString(cursor, Schema.EventLogTable.DETAILS));
            wrapper.getScoreline().setVisibility(View.VISIBLE);
        } else {
            // Clearing and hiding on every non-score bind keeps a recycled view from showing an
            // earlier row's scoreline.
            wrapper.getScoreline().setText("");
            wrapper.getScoreline().setVisibility(View.GONE);
        }
    }

    private boolean isScore(Cursor cursor) {
        return scoringActionGroup.equals(DataUtils.getString(cursor, Schema.ActionTable.GROUP));
    }

    private void formatViews(Cursor cursor, EventViewWrapper wrapper) {
        // Branch order sets precedence: a move or period-boundary row keeps the default style even
        // when its roster name equals the opponent label.
        if (isPlayerMove(cursor)) {
            applyTypefaceAndTextColor(wrapper, Typeface.NORMAL, defaultForegroundColor);
            wrapper.getBase().setBackgroundResource(R.drawable.background_event_log_move);
        } else if (isPeriodBoundary(cursor)) {
            applyTypefaceAndTextColor(wrapper, Typeface.BOLD, defaultForegroundColor);
            wrapper.getBase().setBackgroundResource(R.drawable.background_event_log_period_boundary);
        } else if (isOpponent(cursor)) {
            applyTypefaceAndTextColor(wrapper, Typeface.ITALIC, opponentForegroundColor);
            wrapper.getBase().setBackgroundResource(R.drawable.background_event_log_normal);
        } else {
            applyTypefaceAndTextColor(wrapper, Typeface.NORMAL, defaultForegroundColor);
            wrapper.getBase().setBackgroundResource(R.drawable.background_event_log_normal);
        }
    }

    private boolean isOpponent(Cursor cursor) {
        // Opponent rows are recognised only by the roster name matching the opponent label
        // resource.
        return opponentLabel.equals(DataUtils.getString(cursor, Schema.RosterTable.NAME));
    }

    private void applyTypefaceAndTextColor(EventViewWrapper wrapper, int typeface, int textColor) {
        applyTypefaceAndTextColor(wrapper.getPeriod(), typeface, textColor);
        applyTypefaceAndTextColor(wrapper.getElapsedTime(), typeface, textColor);
        applyTypefaceAndTextColor(wrapper.getDescription(), typeface, textColor);
        // The scoreline is styled the same in every row, whatever typeface and colour the rest of
        // the row gets.
        applyTypefaceAndTextColor(wrapper.getScoreline(), Typeface.NORMAL, defaultForegroundColor);
    }

    private void applyTypefaceAndTextColor(TextView textView, int typeface, int textColor) {
        // Every bind resets typeface and colour, so no styling carries over to a recycled view.
        textView.setTypeface(Typeface.DEFAULT, typeface);
        textView.setTextColor(textColor);
    }

    /**
     * Wraps the common views of an event list item and caches their lookups to avoid repeated
     * calls to {@link View#findViewById(int)}.
     */
    static class EventViewWrapper {
        /**
         * Each child view is looked up on first request and then cached, so it is found once per
         * row view.
         */
        private final View base;
        private TextView period;
        private TextView elapsedTime;
        private TextView description;
        private TextView scoreline;

        public EventViewWrapper(View base) {
            this.base = base;
        }

        public View getBase() {
            return base;
        }

        public TextView getPeriod() {
            if (period == null) {
                period = (TextView) base.findViewById(R.id.period_text);
            }
            return period;
        }

        public TextView getElapsedTime() {
            if (elapsedTime == null) {
                elapsedTime = (TextView) base.findViewById(R.id.elapsed_time_text);
            }
            return elapsedTime;
        }

        public TextView getDescription() {
            if (description == null) {
                description = (TextView) base.findViewById(R.id.description_text);
            }
            return description;
        }

        public TextView getScoreline() {
            if (scoreline == null) {
                scoreline = (TextView) base.findViewById(R.id.scoreline_text);
            }
            return scoreline;
        }
    }
}
