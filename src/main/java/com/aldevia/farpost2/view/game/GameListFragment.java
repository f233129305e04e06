/*
 * Shows the games of one team and competition as a selectable list and writes game changes to the
 * database. A nested CursorLoaderCallbacks creates the game-list loader from team id and
 * competition arguments and remembers them. It swaps each result into a GameListCursorAdapter,
 * then reactivates the remembered selected game or posts an empty selection. The fragment reacts
 * on the bus to navigation, modification and deletion events, restarting the loader or writing
 * through it. It keeps the selected game, sport, team and competition across instance-state saves,
 * and onActivityCreated must run first, since every later callback uses the callbacks object it
 * creates.
 */
package com.aldevia.farpost2.view.game;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListAdapter;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableSelectableListFragment;

import javax.inject.Inject;

public class GameListFragment extends AbstractInjectableSelectableListFragment {

    /**
     * Keys under which onSaveInstanceState stores, and onActivityCreated restores, the list's
     * state.
     */
    static final String STATE_SELECTED_GAME = "selected_game";
    static final String STATE_CURRENT_SPORT = "current_sport";
    static final String STATE_CURRENT_TEAM = "current_team";
    static final String STATE_CURRENT_COMPETITION = "current_competition";
    
    private static final String LOG_TAG = GameListFragment.class.getSimpleName();
    
    /**
     * Filled by member injection; onActivityCreated hands it to the loader callbacks.
     */
    @Inject SQLiteCursorLoaderFactory cursorLoaderFactory;
    
	private long selectedGameId;
	private String currentSport;
	/**
	 * Holds the team id and competition of the current loader; the fragment reads them back for
	 * restarts and saved state.
	 */
	private CursorLoaderCallbacks gameListLoaderCallbacks;
	/**
	 * True from onActivityCreated until the end of the next onResume, so that first resume skips a
	 * second load.
	 */
	private boolean fragmentWasJustCreated;
	
	String getCurrentSport() {
	    return currentSport;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    
	    fragmentWasJustCreated = true;
	    gameListLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory, bus);
	    final Bundle loaderArgs = new Bundle();
	    // Without saved state the arguments stay empty, so onCreateLoader reads team id 0 and a
	    // null competition.
	    if (savedInstanceState != null) {
	        selectedGameId = savedInstanceState.getLong(STATE_SELECTED_GAME);
	        currentSport = savedInstanceState.getString(STATE_CURRENT_SPORT);
	        final long teamId = savedInstanceState.getLong(STATE_CURRENT_TEAM);
	        final String competition = savedInstanceState.getString(STATE_CURRENT_COMPETITION);
	        Logger.verbose(LOG_TAG, "Restoring from saved instance state, including selected gameId=" + selectedGameId + ", current sport=" + currentSport  + ", teamId=" + teamId + "" + 
	        " and competition=" + competition);
	        // The restored filter is set on the callbacks as well as in the arguments. initLoader
	        // keeps a loader already running under this id without calling onCreateLoader, so the
	        // arguments alone would not reach the callbacks.
	        gameListLoaderCallbacks.setSelectedGameId(selectedGameId);
	        gameListLoaderCallbacks.setTeamId(teamId);
	        gameListLoaderCallbacks.setCompetition(competition);
	        loaderArgs.putLong(CursorLoaderCallbacks.TEAM_ID_ARG_KEY, teamId);
	        loaderArgs.putString(CursorLoaderCallbacks.COMPETITION_ARG_KEY ,competition);
	    }
	    getLoaderManager().initLoader(Loaders.FRAGMENT_GAME_LIST_LOADER_ID, loaderArgs, gameListLoaderCallbacks);
	    // Starts with no cursor; the list fills when onLoadFinished swaps one in.
	    setListAdapter(new GameListCursorAdapter(getActivity(), null, getActivity().getLayoutInflater()));
	}
	
	@Override
	protected int getEmptyListResourceId() {
	    return R.string.empty_game_list;
	}
	
	@Override
	protected Object createListItemSelectionEvent(long itemId) {
	    selectedGameId = itemId;
	    Logger.verbose(LOG_TAG, "Creating list item selection event with gameId="+selectedGameId);
	    return new GameSelectedEvent(itemId, currentSport);
	}
	
	@Override
	public void onResume() {
	    super.onResume();
        // An extra of 0, the default, means no deletion is pending.
        final long deletedGameId = getParentActivity().getIntent().getLongExtra(GameDetailActivity.DELETED_GAME_ID_ARGUMENT, 0L);
	    if (deletedGameId != 0L) {
	        Logger.debug(LOG_TAG, "Parent Activity Intent's deleted game Id=" + deletedGameId);
	        // Handled as a deletion from the bus would be: rows removed and an empty selection
	        // posted.
	        onGameDeleted(new GameDeletedEvent(deletedGameId));
	        // Removed once handled, so a later resume reloads the list instead of deleting again.
	        getParentActivity().getIntent().removeExtra(GameDetailActivity.DELETED_GAME_ID_ARGUMENT);
	    }
	    else if (fragmentWasJustCreated == false) {
	        // Update the properties within our callback function, and restart loader.
	        Logger.debug(LOG_TAG, "Restarting list loader to pick up any changes to last selected game, id=" + selectedGameId);
	        // Team and competition come from the callbacks, so the reload keeps the current
	        // filter.
	        gameListLoaderCallbacks.setSelectedGameId(selectedGameId);
	        final Bundle loaderArgs = new Bundle();
	        loaderArgs.putLong(CursorLoaderCallbacks.TEAM_ID_ARG_KEY, gameListLoaderCallbacks.getTeamId());
	        loaderArgs.putString(CursorLoaderCallbacks.COMPETITION_ARG_KEY ,gameListLoaderCallbacks.getCompetition());
	        getLoaderManager().restartLoader(Loaders.FRAGMENT_GAME_LIST_LOADER_ID, loaderArgs, gameListLoaderCallbacks);
	    }
	    // Cleared after the checks, so only the first resume after creation is skipped.
	    fragmentWasJustCreated = false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    Logger.verbose(LOG_TAG, "Saving instance state, including selected gameId=" + selectedGameId + " and current sport="+currentSport);
	    outState.putLong(STATE_SELECTED_GAME, selectedGameId);
	    outState.putString(STATE_CURRENT_SPORT, currentSport);
	    // These are the team and competition the current loader was created with, as held by the
	    // callbacks.
	    outState.putLong(STATE_CURRENT_TEAM, gameListLoaderCallbacks.getTeamId());
	    outState.putString(STATE_CURRENT_COMPETITION, gameListLoaderCallbacks.getCompetition());
	}
	
	@Subscribe
	public void onGameNavigation(GameNavigationEvent event) {
	    Logger.debug(LOG_TAG, "Navigating to team=" + event.getTeamId() + " and competition=" + event.getCompetition());
	    // Sport updates even when the filter is unchanged and no reload follows.
	    currentSport = event.getSport();
	    // Prevent any unnecessary loader restarts from occurring when there is no real change.
	    if (gameListLoaderCallbacks.filterCriteriaHaveChanged(event) ) {
	        Logger.debug(LOG_TAG, "Restarting list loader because filter criteria have changed; last selected game id=" + selectedGameId);
	        gameListLoaderCallbacks.setSelectedGameId(selectedGameId);
	        final Bundle args = new Bundle();
	        // onCreateLoader copies these into the callbacks, so later comparisons use the new
	        // filter.
	        args.putLong(CursorLoaderCallbacks.TEAM_ID_ARG_KEY, event.getTeamId());
	        args.putString(CursorLoaderCallbacks.COMPETITION_ARG_KEY, event.getCompetition());
	        getLoaderManager().restartLoader(Loaders.FRAGMENT_GAME_LIST_LOADER_ID, args, gameListLoaderCallbacks);
	    }
	}
	
	@Subscribe
	public void onGameModified(GameModifiedEvent event) {
	    Logger.info(LOG_TAG, "Saving game to the database with Id=" + event.getGameId() + " (selected Id=" + selectedGameId + ")");
	    // Set before the write so the next load result reactivates the selected row.
	    gameListLoaderCallbacks.setSelectedGameId(selectedGameId);
        final SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.FRAGMENT_GAME_LIST_LOADER_ID);
        // A game id of 0 marks a new game, which is inserted; any other id updates the row with
        // that _ID.
        if  (event.getGameId() == 0L) {
	        loader.insert(Schema.GameTable.TABLE_NAME, null, event.getContentValues());
	    }
        else {
	        loader.update(Schema.GameTable.TABLE_NAME, event.getContentValues(), Schema.GameTable._ID + "=?", new String[] { String.valueOf(event.getGameId()) });
	    }
        // Posts the event's game id, which is 0 for an insert.
        bus.post(new GameSelectedEvent(event.getGameId(), currentSport));
	}
	
	@Subscribe
	public void onGameDeleted(GameDeletedEvent event) {
	    Logger.info(LOG_TAG, "Deleting game from the database with Id=" + event.getGameId());
	    final SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.FRAGMENT_GAME_LIST_LOADER_ID);
	    final String whereClause = Schema.GameTable._ID + "=?";
	    // One argument array serves all three deletes, since each matches on the same game id.
	    final String[] whereArgs = new String[] { String.valueOf(event.getGameId()) }; 
	    loader.delete(Schema.GameTable.TABLE_NAME, whereClause, whereArgs);
	    // The game's event log and lineup rows are removed too, so none refer to the deleted game.
	    loader.delete(Schema.EventLogTable.TABLE_NAME, Schema.EventLogTable.GAME_ID + "=?", whereArgs);
	    loader.delete(Schema.LineupTable.TABLE_NAME, Schema.LineupTable.GAME_ID + "=?", whereArgs);
	    // Game id 0 with no sport clears the selection.
	    bus.post(new GameSelectedEvent(0l, null));
	}

	/**
	 * Loader callbacks for the game list. They hold the filter of the last created loader and the
	 * game to reactivate after each load.
	 */
	static final class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	    
	    /**
	     * Keys of the loader arguments; onCreateLoader reads both, getting 0 and null when they
	     * are missing.
	     */
	    static final String TEAM_ID_ARG_KEY = "CurrentTeamId";
	    static final String COMPETITION_ARG_KEY = "Competition";
    
	    private final SQLiteCursorLoaderFactory loaderFactory;
	    private final AbstractInjectableSelectableListFragment listFragment;
	    private final Bus bus;
	    
	    private long teamId;
	    private String competition;
	    private long selectedGameId;
	    
	    public CursorLoaderCallbacks(AbstractInjectableSelectableListFragment listFragment, SQLiteCursorLoaderFactory loaderFactory, Bus bus) {
	        this.loaderFactory = loaderFactory;
	        this.listFragment = listFragment;
	        this.bus = bus;
	    }
	    
	    long getTeamId() {
	        return teamId;
	    }
	    
	    void setTeamId(long teamId) {
	        this.teamId = teamId;
	    }
	    
	    String getCompetition() {
	        return competition;
	    }
	    
	    void setCompetition(String competition) {
	        this.competition = competition;
	    }
	    
	    void setSelectedGameId(long selectedGameId) {
	        this.selectedGameId = selectedGameId;
	    }
	    
        public boolean filterCriteriaHaveChanged(GameNavigationEvent event) {
            // Team ids compare by value, and competitions compare with null treated as a value.
            // For example, team 5 with "Cup" against a stored 5 and "Cup" gives false, while null
            // against a stored "Cup" gives true.
            return event.getTeamId() != teamId || notEqualAccountingForNulls(event.getCompetition(), competition);
        }
        
        /**
         * Null-safe inequality: two nulls are equal, exactly one null differs, and otherwise
         * String.equals decides.
         */
        private boolean notEqualAccountingForNulls(final String competition1, final String competition2) {
            final boolean result;
            if (competition1 == null) {
                result = competition2 == null ? false : true;
            }
            else if (competition2 == null) {
                result = competition1 == null ? false : true;
            }
            else {
                result = competition1.equals(competition2) ? false : true;
            }
            return result;
        }
        
        @Override
        public Loader<Cursor> onCreateLoader(final int loaderId, final Bundle args) {
            // Stored so saves and filter checks see the filter this loader uses.
            teamId = args.getLong(TEAM_ID_ARG_KEY);
            competition = args.getString(COMPETITION_ARG_KEY);
            final FragmentActivity fragmentActivity = listFragment.getActivity();
            final SQLiteOpenHelper openHelper = listFragment.getSQLiteOpenHelper(fragmentActivity);
            return loaderFactory.createGameListLoader(teamId, competition, fragmentActivity.getApplicationContext(), openHelper);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
            final ListAdapter listAdapter = listFragment.getListAdapter();
            ((CursorAdapter) listAdapter).swapCursor(data);
            
            // Make sure the selected item is still selected after a change in list contents.
            for (int position=0; position < listAdapter.getCount(); position++) {
                // getItemId of a CursorAdapter returns the row's _id, so this compares database
                // ids, not positions.
                if (selectedGameId == listAdapter.getItemId(position)) {
                    listFragment.setActivatedPosition(position);
                    return; // Target found; exit the loop and finish off method prematurely.
                }
            }
            
            // If we have reached this point, the selected game was not found, and we should select none.
            bus.post(new GameSelectedEvent(0L, null));
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            ((CursorAdapter) listFragment.getListAdapter()).swapCursor(null);
        }
	}
}
