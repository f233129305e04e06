/*
 * Feeds the action bar's team and competition navigation from two database loaders. onCreateLoader
 * picks the team-list loader or the competition-list loader by id, the latter scoped to the team
 * id passed in its arguments. onLoadFinished hands each result to the shared GameFilteringAdapter.
 * After teams arrive it also reselects the current team in the action bar and refreshes the
 * options menu.
 */
package com.aldevia.farpost2.view.game;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

class GameListCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String CURRENT_TEAM_ID_ARG_KEY= "CurrentTeamId";

	static final String LOG_TAG = GameListCursorLoaderCallbacks.class.getSimpleName();

	private final SherlockFragmentActivity fragmentActivity;

	private final SQLiteCursorLoaderFactory cursorLoaderFactory;

	private final GameFilteringAdapter navigationAdapter;
	
	public GameListCursorLoaderCallbacks(SherlockFragmentActivity fragmentActivity, SQLiteCursorLoaderFactory cursorLoaderFactory, GameFilteringAdapter navigationAdapter) {
		this.fragmentActivity = fragmentActivity;
		this.cursorLoaderFactory = cursorLoaderFactory;
		this.navigationAdapter = navigationAdapter;
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
	    // Assumes the application object is a FarpostContext, which supplies the database helper.
	    final SQLiteOpenHelper openHelper = ((FarpostContext)fragmentActivity.getApplication()).getSQLiteOpenHelper();
	    final Loader<Cursor> loader;
	    // Loader 321 lists the teams; any other id lists the competitions of a team.
	    if (loaderId == Loaders.NAVIGATION_TEAM_LIST_LOADER_ID) {
	        loader = cursorLoaderFactory.createTeamListLoader(fragmentActivity, openHelper);
	    }
	    else {
	        // The arguments must carry the team id under CURRENT_TEAM_ID_ARG_KEY; Bundle.getLong
	        // yields 0 when the key is absent.
	        final long teamId = args.getLong(CURRENT_TEAM_ID_ARG_KEY);
	        loader = cursorLoaderFactory.createCompetitionListLoader(teamId, fragmentActivity, openHelper);
	    }
	    return loader;
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
        if (loader.getId() == Loaders.NAVIGATION_TEAM_LIST_LOADER_ID) {
            navigationAdapter.setTeamsFrom(data);
            // Runs after setTeamsFrom so the position is looked up in the freshly loaded team
            // list.
            fragmentActivity.getSupportActionBar().setSelectedNavigationItem(navigationAdapter.getCurrentTeamPosition());
            fragmentActivity.invalidateOptionsMenu();
        }
        else {
            navigationAdapter.setCompetitionsFrom(data);
        }
	}
	
	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
	    // The same call serves both loaders, as the loader id is not checked here.
	    navigationAdapter.clear();
	}
}
