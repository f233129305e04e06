/*
 * Displays a per-player statistics table for one team and one action group. After the view is
 * inflated, onActivityCreated starts two cursor loaders that share one CursorLoaderCallbacks. One
 * loads the group's action names for the sport, and the other loads the team's events filtered by
 * competition and group. When actions arrive, the column headings are rebuilt and the names are
 * handed to the list adapter; when events arrive, the adapter receives the cursor. The adapter
 * builds rows only once it holds both, so the loaders may finish in either order.
 */
package com.aldevia.farpost2.view.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import javax.inject.Inject;

public class TeamStatisticsFragment extends AbstractInjectableFragment
{
    /**
     * These are the same key strings TeamStatisticsActivity uses to build this fragment's
     * arguments, and they are reused as keys in the loader argument bundles.
     */
    static final String TEAM_ID_ARGUMENT = "team_id";
    static final String COMPETITION_ARGUMENT = "competition";
    static final String SPORT_ARGUMENT = "sport";
    static final String ACTION_GROUP_ARGUMENT = "action_group";

    /**
     * The ids are distinct within this fragment's LoaderManager, and the callbacks dispatch on
     * them.
     */
    private static final int ACTIONS_LOADER_ID = 511;
    private static final int TEAM_FILTERED_EVENTS_LOADER_ID = 512;

    @Inject
    SQLiteCursorLoaderFactory cursorLoaderFactory;

    /**
     * Holds the player name heading first, then one heading per loaded action, then 2 total
     * headings last.
     */
    ViewGroup headingContainer;

    @Inject
    StatisticsCalculator statisticsCalculator;

    ListView playerStatisticsList;
    CursorLoaderCallbacks cursorLoaderCallbacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView =
                inflater.inflate(R.layout.fragment_team_statistics, container, false);
        headingContainer = (ViewGroup) rootView.findViewById(R.id.heading_container);
        playerStatisticsList = (ListView) rootView.findViewById(R.id.player_statistics_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A single callbacks object serves both loaders and uses the injected cursor loader
        // factory to create them.
        cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
        initializeActionsLoader();
        initializeTeamEventsLoader();
        playerStatisticsList.setAdapter(new TeamStatisticsListAdapter(getActivity(),
                statisticsCalculator));
    }

    private void initializeActionsLoader()
    {
        // Without both a sport and an action group, no actions loader starts, so the adapter never
        // receives actions and shows no rows.
        if(getArguments().containsKey(SPORT_ARGUMENT)
                && getArguments().containsKey(ACTION_GROUP_ARGUMENT))
        {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString(SPORT_ARGUMENT, getArguments().getString(SPORT_ARGUMENT));
            loaderArgs.putString(ACTION_GROUP_ARGUMENT,
                    getArguments().getString(ACTION_GROUP_ARGUMENT));
            getLoaderManager().initLoader(ACTIONS_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
        }
    }

    private void initializeTeamEventsLoader()
    {
        // Competition is copied even when it is absent, in which case the loader receives null.
        if(getArguments().containsKey(TEAM_ID_ARGUMENT)
                && getArguments().containsKey(ACTION_GROUP_ARGUMENT))
        {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putLong(TEAM_ID_ARGUMENT, getArguments().getLong(TEAM_ID_ARGUMENT));
            loaderArgs.putString(COMPETITION_ARGUMENT,
                    getArguments().getString(COMPETITION_ARGUMENT));
            loaderArgs.putString(ACTION_GROUP_ARGUMENT,
                    getArguments().getString(ACTION_GROUP_ARGUMENT));
            getLoaderManager().initLoader(TEAM_FILTERED_EVENTS_LOADER_ID, loaderArgs,
                    cursorLoaderCallbacks);
        }
    }

    class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
    {
        private final SQLiteCursorLoaderFactory cursorLoaderFactory;
        private final TeamStatisticsFragment fragment;

        public CursorLoaderCallbacks(TeamStatisticsFragment fragment,
                                     SQLiteCursorLoaderFactory cursorLoaderFactory)
        {
            this.fragment = fragment;
            this.cursorLoaderFactory = cursorLoaderFactory;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args)
        {
            Context context = fragment.getActivity().getApplicationContext();
            SQLiteOpenHelper openHelper = fragment.getSQLiteOpenHelper(fragment.getActivity());
            String actionGroup = args.getString(ACTION_GROUP_ARGUMENT);

            // Any id other than the two known ones yields a null loader.
            Loader<Cursor> loader = null;
            if(id == ACTIONS_LOADER_ID)
            {
                String sport = args.getString(SPORT_ARGUMENT);
                loader = cursorLoaderFactory.createGroupActionsLoader(sport, actionGroup, context,
                        openHelper);
            }
            else if(id == TEAM_FILTERED_EVENTS_LOADER_ID)
            {
                Long teamId = args.getLong(TEAM_ID_ARGUMENT);
                String competition = args.getString(COMPETITION_ARGUMENT);
                loader = cursorLoaderFactory.createTeamFilteredEventsLoader(teamId, competition,
                        actionGroup, context, openHelper);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
        {
            LayoutInflater inflater = LayoutInflater.from(fragment.getParentActivity());
            TeamStatisticsListAdapter listAdapter =
                    (TeamStatisticsListAdapter) playerStatisticsList.getAdapter();

            if(loader.getId() == ACTIONS_LOADER_ID)
            {
                // Old headings are removed before new ones are added, so reloading the actions
                // does not duplicate columns.
                clearActionHeadings();
                String[] actions = addHeadingForEachAction(cursor, inflater);

                listAdapter.setActions(actions);
            }
            else if(loader.getId() == TEAM_FILTERED_EVENTS_LOADER_ID)
            {
                // Clearing first drops the rows built from the previous cursor. setEventsFrom then
                // rebuilds them if the actions are already known.
                listAdapter.clear();
                listAdapter.setEventsFrom(cursor);
            }
        }

        private void clearActionHeadings()
        {
            // besides the action headings, the heading container holds
            // 1 player name heading and 2 total headings
            int actionHeadingCount = headingContainer.getChildCount() - 3;
            // The loop removes at index 1 each time, because every removal shifts the next action
            // heading into that slot. Example: with 7 children, 4 action headings are removed,
            // leaving the name heading and the 2 totals. With 3 or fewer children, nothing is
            // removed.
            while(actionHeadingCount > 0)
            {
                headingContainer.removeViewAt(1);
                actionHeadingCount--;
            }
        }

        private String[] addHeadingForEachAction(Cursor cursor, LayoutInflater inflater)
        {
            String[] actions = new String[cursor.getCount()];
            int nextHeadingIndex = 1;
            // Rewinding to -1 makes the loop read every row even if the cursor was moved before.
            // Each action is stored at its cursor position, so the array keeps cursor order.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext())
            {
                actions[cursor.getPosition()] = DataUtils.getString(cursor, Schema.ActionTable.NAME);
                ViewGroup heading = (ViewGroup) inflater.inflate(R.layout.statistics_action_heading,
                        headingContainer, false);
                TextView headingText = (TextView) heading.getChildAt(0);
                headingText.setText(actions[cursor.getPosition()]);
                // Inserting at indexes 1, 2, 3 and onward places the headings after the player
                // name heading and before the totals. This matches the order of the row cells the
                // adapter builds.
                headingContainer.addView(heading, nextHeadingIndex++);
            }
            return actions;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader)
        {
            // On reset, this removes the headings or rows built from the old cursor.
            if(loader.getId() == ACTIONS_LOADER_ID)
            {
                clearActionHeadings();
            }
            else if(loader.getId() == TEAM_FILTERED_EVENTS_LOADER_ID)
            {
                TeamStatisticsListAdapter listAdapter =
                        (TeamStatisticsListAdapter) playerStatisticsList.getAdapter();
                listAdapter.clear();
            }
        }
    }
}
