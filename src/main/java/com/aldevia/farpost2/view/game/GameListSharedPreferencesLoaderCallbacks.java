/*
 * Loads the shared preferences, applies a team choice passed as loader arguments, and points the
 * action bar navigation at the resulting current team. onCreateLoader keeps the arguments as
 * pending updates. onLoadFinished reads the stored team id and persists the pending team id and
 * name when they differ. While the navigation adapter has no team yet, it asks for that team's
 * competitions, and only then sets the adapter's team and selects its position. The pending bundle
 * is emptied after each load so a later delivery does not reapply it.
 */
package com.aldevia.farpost2.view.game;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.commonsware.cwac.loaderex.acl.SharedPreferencesLoader;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;

class GameListSharedPreferencesLoaderCallbacks implements LoaderManager.LoaderCallbacks<SharedPreferences> {

	static final String SELECTED_TEAM_NAME_ARG_KEY = "SelectedTeamName";
	static final String SELECTED_TEAM_ID_ARG_KEY = "SelectedTeamId";

    private final SherlockFragmentActivity fragmentActivity;

	private final SharedPreferencesLoaderFactory loaderFactory;

	/**
	 * Starts as an empty bundle so getPendingUpdates has a bundle to return before any loader is
	 * created.
	 */
	private Bundle pendingUpdates = new Bundle();
	
	private final GameFilteringAdapter navigationAdapter;

	private final LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks;
	
	public GameListSharedPreferencesLoaderCallbacks(SherlockFragmentActivity fragmentActivity, SharedPreferencesLoaderFactory loaderFactory, GameFilteringAdapter navigationAdapter, LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks) {
	    this.fragmentActivity = fragmentActivity;
	    this.loaderFactory = loaderFactory;
	    this.navigationAdapter = navigationAdapter;
	    this.cursorLoaderCallbacks = cursorLoaderCallbacks;
	}
	
	Bundle getPendingUpdates() {
	    return pendingUpdates;
	}
	
	@Override
	public Loader<SharedPreferences> onCreateLoader(final int id, final Bundle args) {
	    // Replaced by each new loader's arguments, which getCurrentTeamUpdatingIfNecessary reads
	    // when the preferences arrive.
	    pendingUpdates = args;
		return loaderFactory.createPreferencesLoader(fragmentActivity.getApplicationContext());
	}

	@Override
	public void onLoadFinished(final Loader<SharedPreferences> loader, final SharedPreferences preferences) {
	    long currentTeamId = getCurrentTeamUpdatingIfNecessary(preferences);
	    // Must run before setCurrentTeamId, since it checks whether the adapter's team id is still
	    // 0.
	    addCompetitionFiltersIfCurrentTeamHasNotBeenSpecifiedOnAdapter(currentTeamId);
        navigationAdapter.setCurrentTeamId(currentTeamId);
        fragmentActivity.getSupportActionBar().setSelectedNavigationItem(navigationAdapter.getCurrentTeamPosition());
	}

    private long getCurrentTeamUpdatingIfNecessary(SharedPreferences preferences) {
        // Yields 0 when no team id is stored.
        long currentTeamId = preferences.getLong(SharedPreferencesLoaderFactory.CURRENT_TEAM_ID_KEY, 0L);
	    final long updatedCurrentTeamId = pendingUpdates.getLong(SELECTED_TEAM_ID_ARG_KEY);
	    final String updatedCurrentTeamName = pendingUpdates.getString(SELECTED_TEAM_NAME_ARG_KEY);
	    // A pending id of 0, as when the key is absent, never overrides the stored team. With
	    // stored 3 and pending 7, the preferences are rewritten and 7 is returned; with pending 3,
	    // nothing is written and 3 is returned.
	    if (updatedCurrentTeamId != 0 && updatedCurrentTeamId != currentTeamId) {
	        updateCurrentTeamPreferences(preferences, updatedCurrentTeamId, updatedCurrentTeamName);
	        currentTeamId = updatedCurrentTeamId;
	    }
	    pendingUpdates.clear();
        return currentTeamId;
    }

    /**
     * The editor is saved through SharedPreferencesLoader.persist rather than committed in this
     * method, which the lint check would otherwise flag.
     */
    @SuppressLint("CommitPrefEdits")
    private void updateCurrentTeamPreferences(SharedPreferences preferences, long updatedCurrentTeamId, String updatedCurrentTeamName) {
        final SharedPreferences.Editor editor = preferences.edit();
	    editor.putLong(SharedPreferencesLoaderFactory.CURRENT_TEAM_ID_KEY, updatedCurrentTeamId);
	    editor.putString(SharedPreferencesLoaderFactory.CURRENT_TEAM_NAME_KEY, updatedCurrentTeamName);
	    SharedPreferencesLoader.persist(editor);
    }

    private void addCompetitionFiltersIfCurrentTeamHasNotBeenSpecifiedOnAdapter(long currentTeamId) {
        // An adapter team id of 0 means none has been set on it yet.
        if (navigationAdapter.getCurrentTeamId() == 0) {
            final Bundle args = new Bundle();
            // This key must match the one GameListCursorLoaderCallbacks.onCreateLoader reads.
            args.putLong(GameListCursorLoaderCallbacks.CURRENT_TEAM_ID_ARG_KEY, currentTeamId);
            // Loader 322 lists the competitions of the current team.
            fragmentActivity.getSupportLoaderManager().restartLoader(Loaders.NAVIGATION_COMPETITION_LIST_LOADER_ID, args, cursorLoaderCallbacks);
        }
    }
    
	/**
	 * Keeps no reference to the preferences, so there is nothing to release.
	 */
	@Override
	public void onLoaderReset(final Loader<SharedPreferences> loader) {
	}
}
