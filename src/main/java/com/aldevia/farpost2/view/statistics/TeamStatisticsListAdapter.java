/*
 * Lists one GroupedPlayerStatistics per row for the team statistics table. Rows are computed by
 * StatisticsCalculator from the action names and the events cursor, and the list is rebuilt each
 * time either is set while both are present. Each row view holds the player name, a total and a
 * per-hour cell for every action, and then the overall total and per-hour cells. getView reuses a
 * row only if its cell count fits the current actions. Total and opponent rows are recognized by
 * display name and styled bold or italic; other rows are plain.
 */
package com.aldevia.farpost2.view.statistics;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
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

/**
 * Adapter managing the display of GroupedPlayerStatistics.
 */
public class TeamStatisticsListAdapter extends ArrayAdapter<GroupedPlayerStatistics>
    implements ListAdapter
{
    private static final String LOG_TAG = TeamStatisticsListAdapter.class.getSimpleName();

    /**
     * After the player name at 0, action i occupies child 2i+1 for its total and child 2i+2 for
     * its per-hour value. Example: with 3 actions, the second action uses children 3 and 4, and
     * the row has 9 children.
     */
    private static final int INITIAL_ACTION_TOTAL_INDEX = 1;
    private static final int INITIAL_ACTION_PER_HR_INDEX = 2;

    private final StatisticsCalculator statisticsCalculator;
    /**
     * These display labels are how formatTextViews recognizes the total and opponent rows.
     */
    private final String totalPlayerName;
    private final String opponentPlayerName;

    private final int defaultForegroundColor;
    private final int opponentForegroundColor;
    private final NumberFormat twoDecimalPlaceFormatter;

    private String[] actions;
    private Cursor cursor;

    public TeamStatisticsListAdapter(Context context, StatisticsCalculator statisticsCalculator)
    {
        // The layout resource id is 0 because getView inflates rows itself. The list starts empty
        // and is filled by addStatisticsItems.
        super(context, 0, new ArrayList<GroupedPlayerStatistics>());
        this.statisticsCalculator = statisticsCalculator;

        totalPlayerName = context.getString(R.string.label_total);
        opponentPlayerName = context.getString(R.string.label_position_opponent);

        defaultForegroundColor =
                context.getResources().getColor(android.R.color.primary_text_light);
        opponentForegroundColor =
                context.getResources().getColor(R.color.ics_purple_foreground);

        // Always shows exactly two decimals in the default locale; for example, 1.5 becomes 1.50
        // where the locale uses a decimal point.
        twoDecimalPlaceFormatter = NumberFormat.getInstance(Locale.getDefault());
        twoDecimalPlaceFormatter.setMaximumFractionDigits(2);
        twoDecimalPlaceFormatter.setMinimumFractionDigits(2);
    }

    // the list adapter's contents are set via building stats from both the actions and events
    // if either of these are reset, then the statistics and displayed data is reset, too

    public void setActions(String[] actions)
    {
        this.actions = actions;
        addStatisticsItems();
    }

    public void setEventsFrom(Cursor cursor)
    {
        this.cursor = cursor;
        addStatisticsItems();
    }

    private void addStatisticsItems()
    {
        // This runs only once both inputs are present, which lets the fragment's two loaders
        // deliver in either order.
        if(actions != null && cursor != null)
        {
            Logger.debug(LOG_TAG, "Collecting statistics for " + cursor.getCount());

            // Clearing first keeps a repeated call from appending a second copy of every player's
            // row.
            clear();
            ArrayList<GroupedPlayerStatistics> playerStatsList =
                    statisticsCalculator.calculateMultipleGameStatistics(cursor, actions);
            for(GroupedPlayerStatistics playerStatistics : playerStatsList)
            {
                add(playerStatistics);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        // A recycled row keeps the action cells added for the actions array in use when it was
        // inflated, so it is reused only if that array had as many actions (besides the action
        // cells, a row holds the name and the 2 total cells).
        if(view == null || ((ViewGroup) view).getChildCount() != actions.length * 2 + 3)
        {
            view = inflateNewView(parent);
        }
        // inflateNewView stores the wrapper as the row's tag, which is where this lookup finds it.
        populateViewsFromItem(getItem(position), (StatisticsViewWrapper) view.getTag());
        return view;
    }

    private View inflateNewView(ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view =
                (ViewGroup) inflater.inflate(R.layout.list_item_team_statistics, parent, false);

        // Cells are inserted in pairs between the player name and the two total cells that the
        // layout already contains.
        for(int i = 0; i < actions.length; ++i)
        {
            view.addView(inflater.inflate(R.layout.statistics_action_cell, view, false),
                    i * 2 + INITIAL_ACTION_TOTAL_INDEX);
            view.addView(inflater.inflate(R.layout.statistics_action_cell, view, false),
                    i * 2  + INITIAL_ACTION_PER_HR_INDEX);
        }

        view.setTag(new StatisticsViewWrapper(view));
        return view;
    }

    private void populateViewsFromItem(GroupedPlayerStatistics playerStatistics,
                                       StatisticsViewWrapper wrapper)
    {
        wrapper.getPlayerName().setText(playerStatistics.getPlayerName());

        // set the total text values
        updateTotalTextViewValues(wrapper.getTotal(), playerStatistics.getTotal(),
                wrapper.getTotalPerHour(), playerStatistics.getTotalPerHour());

        updateActionTotalsViews(playerStatistics, wrapper);

        formatTextViews(playerStatistics.getPlayerName(), wrapper);
    }

    private void updateTotalTextViewValues(TextView totalView, Integer totalValue,
                                           TextView totalPerHourView, Float totalPerHourValue)
    {
        totalView.setText(String.valueOf(totalValue));
        // A null per-hour value shows an empty cell instead of a number.
        if(totalPerHourValue != null)
        {
            totalPerHourView.setText(twoDecimalPlaceFormatter.format(totalPerHourValue));
        }
        else
        {
            totalPerHourView.setText("");
        }
    }

    private void updateActionTotalsViews(GroupedPlayerStatistics playerStatistics,
                                         StatisticsViewWrapper wrapper)
    {
        // Cells are found by position, so this relies on the same indexing that inflateNewView
        // used.
        for(int i = 0; i < actions.length; ++i)
        {
            ActionTotals actionTotals = playerStatistics.getActionTotals(actions[i]);
            TextView actionTotalText = (TextView)wrapper.getBase()
                    .getChildAt(i * 2 + INITIAL_ACTION_TOTAL_INDEX);
            TextView actionTotalPerHourText = (TextView)wrapper.getBase()
                    .getChildAt(i * 2 + INITIAL_ACTION_PER_HR_INDEX);
            updateTotalTextViewValues(actionTotalText, actionTotals.getTotal(),
                    actionTotalPerHourText, actionTotals.getTotalPerHour());
        }
    }

    private void formatTextViews(String playerName, StatisticsViewWrapper wrapper)
    {
        // set typeface, foreground color based on if total, opponent or actual player
        if(totalPlayerName.equals(playerName))
        {
            applyTypefaceAndTextColor(wrapper.getBase(), Typeface.BOLD, defaultForegroundColor);
        }
        else if(opponentPlayerName.equals(playerName))
        {
            applyTypefaceAndTextColor(wrapper.getBase(), Typeface.ITALIC,
                    opponentForegroundColor);
        }
        else
        {
            // The normal style is set explicitly because a recycled row may still carry bold or
            // italic from an earlier item.
            applyTypefaceAndTextColor(wrapper.getBase(), Typeface.NORMAL, defaultForegroundColor);
        }
    }

    private void applyTypefaceAndTextColor(ViewGroup baseView, int typeface, int textColor)
    {
        // Every child of the row is cast to TextView, so the row layout and the action cell layout
        // must hold only text views at this level.
        for(int i = 0; i < baseView.getChildCount(); ++ i)
        {
            TextView textView = (TextView)baseView.getChildAt(i);
            textView.setTypeface(Typeface.DEFAULT, typeface);
            textView.setTextColor(textColor);
        }
    }

    /**
     * Class that wraps the view for a player statistics item.
     */
    static class StatisticsViewWrapper
    {
        /**
         * The wrapper is kept as the row's tag. The three fixed text views are looked up on first
         * use and then cached, while the action cells are reached by position through base.
         */
        private final ViewGroup base;
        private TextView playerName;
        private TextView total;
        private TextView totalPerHour;

        public StatisticsViewWrapper(ViewGroup base)
        {
            this.base = base;
        }

        public ViewGroup getBase()
        {
            return base;
        }

        public TextView getPlayerName()
        {
            if(playerName == null)
            {
                playerName = (TextView) base.findViewById(R.id.player_name_text);
            }
            return playerName;
        }

        public TextView getTotal()
        {
            if(total == null)
            {
                total = (TextView) base.findViewById(R.id.total_text);
            }
            return total;
        }

        public TextView getTotalPerHour()
        {
            if(totalPerHour == null)
            {
                totalPerHour = (TextView) base.findViewById(R.id.total_per_hour_text);
            }
            return totalPerHour;
        }
    }
}
