/*
 * Runs the game play screen. It reads the game id and sport from the launching Intent, then adds a
 * live scoreboard, a player lineup and an event log fragment to their layout containers, giving
 * each a Bundle with the values it needs. It then starts two loaders. Their shared callbacks query
 * actions and field areas for the sport and store the resulting lists in the injected
 * ReferenceDataCache. The injected cursorLoaderFactory and referenceDataCache must be set before
 * initializeLoaders hands them to the callbacks.
 */
package com.aldevia.farpost2.view.play;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GamePlayActivity extends AbstractInjectableFragmentActivity {
	
	private static final String LOG_TAG = GamePlayActivity.class.getSimpleName();
	
	/**
	 * These keys name both the Intent extras read here and the fragment argument entries written
	 * here. SPORT_ARGUMENT has the same value as CursorLoaderCallbacks.SPORT_ARGUMENT.
	 */
	public static final String SPORT_ARGUMENT = "sport";
	
	public static final String GAME_ID_ARGUMENT = "game_id";
	public static final String TEAM_NAME_ARGUMENT = "team_name";
	public static final String OPPONENT_NAME_ARGUMENT = "opponent_name";
	public static final String POINTS_FOR_ARGUMENT = "points_for";
    public static final String POINTS_AGAINST_ARGUMENT = "points_against";
    
	@Inject
	SQLiteCursorLoaderFactory cursorLoaderFactory;
	
	@Inject
	ReferenceDataCache referenceDataCache;

	/**
	 * Set from the Intent in onCreate; it is 0 when the extra is missing.
	 */
	private long gameId;
	private String sport;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Must come before the show methods and initializeLoaders, which read gameId and sport.
	    populateInstanceFields(savedInstanceState);
	    // The layout must be set first, because it supplies the container ids the fragments are
	    // added to.
	    setContentView(R.layout.activity_game_play);
	    showLiveScoreboardFragment();
	    showPlayerLineupFragment();
	    showEventLogFragment();
	    initializeLoaders();
	}
	
	private void populateInstanceFields(Bundle savedInstanceState) {
		// A missing game id becomes 0 and a missing sport becomes null.
		gameId = getIntent().getLongExtra(GAME_ID_ARGUMENT, 0);
		sport = getIntent().getStringExtra(SPORT_ARGUMENT);
		Logger.debug(LOG_TAG, "Got values from intent: " 
				+ "gameId=" + gameId + ", " 
				+ "sport=" + sport);
	}
	
	private void showLiveScoreboardFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.live_scoreboard_container);
		// After the activity is recreated, the fragment manager restores fragments that were added
		// before. A fragment found in the container is therefore reused, and a new one is added
		// only when the container is empty, which avoids duplicates.
		if (fragment == null) {
			fragment = new LiveScoreboardFragment();
			Bundle arguments = new Bundle();
			arguments.putLong(GAME_ID_ARGUMENT, gameId);
			fragment.setArguments(arguments);
			Logger.verbose(LOG_TAG, "Adding " + fragment);
			getSupportFragmentManager().beginTransaction().add(R.id.live_scoreboard_container, fragment).commit();
		}
	}
	
	private void showPlayerLineupFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.player_lineup_container);
		if (fragment == null) {
			fragment = new PlayerLineupFragment();
			Bundle arguments = new Bundle();
			arguments.putLong(GAME_ID_ARGUMENT, gameId);
			arguments.putString(SPORT_ARGUMENT, sport);
			fragment.setArguments(arguments);
			Logger.verbose(LOG_TAG, "Adding " + fragment);
			getSupportFragmentManager().beginTransaction().add(R.id.player_lineup_container, fragment).commit();
		}
	}
	
	private void showEventLogFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.event_log_container);
		if (fragment == null) {
			fragment = new EventLogFragment();
			Bundle arguments = new Bundle();
			arguments.putLong(GAME_ID_ARGUMENT, gameId);
			// Team names and scores come straight from the Intent rather than from fields. Missing
			// points default to 0 and missing names to null.
			arguments.putString(TEAM_NAME_ARGUMENT, getIntent().getStringExtra(TEAM_NAME_ARGUMENT));
			arguments.putInt(POINTS_FOR_ARGUMENT, getIntent().getIntExtra(POINTS_FOR_ARGUMENT, 0));
			arguments.putString(OPPONENT_NAME_ARGUMENT, getIntent().getStringExtra(OPPONENT_NAME_ARGUMENT));
			arguments.putInt(POINTS_AGAINST_ARGUMENT, getIntent().getIntExtra(POINTS_AGAINST_ARGUMENT, 0));
			fragment.setArguments(arguments);
			Logger.verbose(LOG_TAG, "Adding " + fragment);
			getSupportFragmentManager().beginTransaction().add(R.id.event_log_container, fragment).commit();
		}
	}
	
	private void initializeLoaders() {
	    Bundle args = new Bundle();
	    // The same args Bundle serves both loaders, so both load data for the same sport.
	    args.putString(CursorLoaderCallbacks.SPORT_ARGUMENT, sport);
	    // One callbacks object handles both loader ids and tells them apart by id.
	    CursorLoaderCallbacks callbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory, referenceDataCache);
	    
	    // initLoader reuses an existing loader with this id if there is one. After recreation it
	    // delivers the existing result instead of creating a new loader.
	    getSupportLoaderManager().initLoader(Loaders.PLAY_ACTIONS_LOADER_ID, args, callbacks);
	    
	    getSupportLoaderManager().initLoader(Loaders.PLAY_FIELD_AREAS_LOADER_ID, args, callbacks);
	}
	
	/**
	 * Turns loader ids into cursors and turns finished cursors into Action and FieldArea lists for
	 * the cache. Being a static class, it has no implicit link to the outer activity, so the
	 * activity is passed in explicitly.
	 */
	static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		public static final String SPORT_ARGUMENT = "sport";

		private final AbstractInjectableFragmentActivity activity;
		private final SQLiteCursorLoaderFactory cursorLoaderFactory;
		private final ReferenceDataCache referenceDataCache;
		
		public CursorLoaderCallbacks(AbstractInjectableFragmentActivity activity,
				SQLiteCursorLoaderFactory cursorLoaderFactory,
				ReferenceDataCache referenceDataCache) {
			super();
			this.activity = activity;
			this.cursorLoaderFactory = cursorLoaderFactory;
			this.referenceDataCache = referenceDataCache;
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// The sport passed to initLoader decides which rows the factory's loaders return.
			String sport = args.getString(SPORT_ARGUMENT);
		    
		    // An id other than the two play loader ids returns null.
		    Loader<Cursor> loader = null;
		    if (id == Loaders.PLAY_ACTIONS_LOADER_ID) {
		    	loader = cursorLoaderFactory.createActionsLoader(sport, activity.getApplicationContext(), activity.getSQLiteOpenHelper());
		    } else if (id == Loaders.PLAY_FIELD_AREAS_LOADER_ID) {
		    	loader = cursorLoaderFactory.createFieldAreasLoader(sport, activity.getApplicationContext(), activity.getSQLiteOpenHelper());
		    }
		    return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		    // Each loader id fills its own part of the cache. A cursor from any other loader is
		    // ignored.
		    if (loader.getId() == Loaders.PLAY_ACTIONS_LOADER_ID) {
		    	Logger.debug(LOG_TAG, "Populating reference data cache with " + cursor.getCount() + " actions");
		    	referenceDataCache.setActions(buildActions(cursor));
		    } else if (loader.getId() == Loaders.PLAY_FIELD_AREAS_LOADER_ID) {
		    	Logger.debug(LOG_TAG, "Populating reference data cache with " + cursor.getCount() + " field areas");
		    	referenceDataCache.setFieldAreas(buildFieldAreas(cursor));
		    }			
		}
		
		private List<Action> buildActions(Cursor cursor) {
			List<Action> actions = new ArrayList<Action>();
			// Rewinds to before the first row so the loop reads every row, wherever an earlier
			// pass left the cursor. An empty cursor gives an empty list.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				actions.add(buildAction(cursor));
			}
			return actions;
		}
		
		private Action buildAction(Cursor cursor) {
			// Columns are found by their Schema.ActionTable names through DataUtils, so the order
			// of columns in the cursor does not matter.
			long actionId = DataUtils.getLong(cursor, Schema.ActionTable._ID);
			String name = DataUtils.getString(cursor, Schema.ActionTable.NAME);
			String description = DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION);
			String group = DataUtils.getString(cursor, Schema.ActionTable.GROUP);
			int points = DataUtils.getInt(cursor, Schema.ActionTable.POINTS);
			return new Action(actionId, name, description, group, points);
		}
		
		private List<FieldArea> buildFieldAreas(Cursor cursor) {
			List<FieldArea> fieldAreas = new ArrayList<FieldArea>();
			// Rewinds for the same reason as buildActions, so every row is read.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				fieldAreas.add(buildFieldArea(cursor));
			}
			return fieldAreas;
		}
		
		private FieldArea buildFieldArea(Cursor cursor) {
			long fieldAreaId = DataUtils.getLong(cursor, Schema.FieldAreaTable._ID);
			String name = DataUtils.getString(cursor, Schema.FieldAreaTable.NAME);
			return new FieldArea(fieldAreaId, name);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// The cache keeps the last lists it was given when a loader resets.
			Logger.debug(LOG_TAG, "Resetting loader but not clearing ReferenceDataCache because of apparent timing issue");
		}
	}
}
