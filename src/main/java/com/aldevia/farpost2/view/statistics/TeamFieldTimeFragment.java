/*
 * Shows the points-influence list for one team. onCreateView inflates the layout and keeps the
 * list view. onActivityCreated builds the loader callbacks, starts the team events loader and
 * attaches a PointsInfluenceListAdapter. When loading finishes, the cursor goes to the adapter's
 * setEventsFrom, and a loader reset clears the adapter. The injected fields must be set before
 * onActivityCreated, since both are used there.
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

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import javax.inject.Inject;

public class TeamFieldTimeFragment extends AbstractInjectableFragment {
    /**
     * The same keys name the values in the fragment arguments and in the bundle passed to the
     * loader.
     */
    static final String TEAM_ID_ARGUMENT = "team_id";
    static final String COMPETITION_ARGUMENT = "competition";
    @Inject SQLiteCursorLoaderFactory cursorLoaderFactory;
    @Inject StatisticsCalculator statisticsCalculator;
    CursorLoaderCallbacks cursorLoaderCallbacks;
    ViewGroup headingContainer;
    ListView pointsInfluenceList;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_team_field_time, container, false);
        headingContainer = (ViewGroup) rootView.findViewById(R.id.heading_container);
        pointsInfluenceList = (ListView) rootView.findViewById(R.id.points_influence_list);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The callbacks have to exist before initializeLoader hands them to the LoaderManager.
        cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
        initializeLoader();
        pointsInfluenceList.setAdapter(new PointsInfluenceListAdapter(getActivity(),
                statisticsCalculator));
    }

    private void initializeLoader() {
        // Without a team id no loader is started and the list stays empty.
        if (getArguments().containsKey(TEAM_ID_ARGUMENT)) {
            Bundle loaderArgs = new Bundle();
            loaderArgs.putLong(TEAM_ID_ARGUMENT, getArguments().getLong(TEAM_ID_ARGUMENT));
            loaderArgs.putString(COMPETITION_ARGUMENT, getArguments().getString(COMPETITION_ARGUMENT));
            // The action group is always the scoring group string, stored under the key that
            // TeamStatisticsFragment defines.
            loaderArgs.putString(TeamStatisticsFragment.ACTION_GROUP_ARGUMENT, getString(R.string.action_group_scoring));
            getLoaderManager().initLoader(Loaders.STATISTICS_TEAM_EVENTS_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
        }
    }

    /**
     * This is a static class that holds its fragment explicitly, so it reaches the list view and
     * the open helper through that reference.
     */
    static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final TeamFieldTimeFragment fragment;
        private final SQLiteCursorLoaderFactory cursorLoaderFactory;

        public CursorLoaderCallbacks(TeamFieldTimeFragment fragment, SQLiteCursorLoaderFactory cursorLoaderFactory) {
            this.fragment = fragment;
            this.cursorLoaderFactory = cursorLoaderFactory;
        }

        public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
            // initializeLoader always puts these keys in, so this relies on the loader being
            // started from there.
            Long teamId = args.getLong(TEAM_ID_ARGUMENT);
            String competition = args.getString(COMPETITION_ARGUMENT);
            String actionGroup = args.getString(TeamStatisticsFragment.ACTION_GROUP_ARGUMENT);
            // The application context is passed to the loader instead of the activity.
            Context context = fragment.getActivity().getApplicationContext();
            SQLiteOpenHelper openHelper = fragment.getSQLiteOpenHelper(fragment.getActivity());
            return cursorLoaderFactory.createTeamFilteredEventsLoader(teamId, competition, actionGroup, context, openHelper);
        }

        public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
            // The cast depends on onActivityCreated having set a PointsInfluenceListAdapter on
            // this list.
            PointsInfluenceListAdapter adapter = (PointsInfluenceListAdapter) fragment.pointsInfluenceList.getAdapter();
            adapter.setEventsFrom(data);
        }

        public void onLoaderReset(final Loader<Cursor> loader) {
            PointsInfluenceListAdapter adapter = (PointsInfluenceListAdapter) fragment.pointsInfluenceList.getAdapter();
            // Clearing the adapter drops its data when the loader's cursor is reset.
            adapter.clear();
        }

    }
}
