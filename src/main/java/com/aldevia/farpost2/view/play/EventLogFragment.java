/*
 * Displays a game's event log and keeps it in step with play: bus events become inserted or
 * deleted rows in the event log table and, for period changes and scores, GameAlerter alerts.
 * onActivityCreated starts three loaders: unselectable actions supply the action ids for move and
 * period rows, the game-log cursor feeds the list adapter, and shared preferences configure the
 * alerter. The latest clock rebase gives period and elapsed time to events that lack them, and
 * pointsFor and pointsAgainst build each scoreline; both survive recreation via the saved-state
 * bundle. A long click opens an action mode whose delete posts an event back to the bus.
 */
package com.aldevia.farpost2.view.play;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.commonsware.cwac.loaderex.acl.SharedPreferencesLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.ReferenceData;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.remote.ConnectionTester;
import com.aldevia.farpost2.twitter.AuthorizeTwitterActivity;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;

import javax.inject.Inject;

/**
 * Fragment used to display the list of events (actions) that occurred during a game.
 */
public class EventLogFragment extends AbstractInjectableListFragment {

	private static final String LOG_TAG = EventLogFragment.class.getSimpleName();
	/**
	 * Keys for the clock rebase and the running score, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	static final String STATE_PERIOD = "period";
	static final String STATE_START_TIME = "start_time";
	static final String STATE_END_TIME = "end_time";
	static final String STATE_POINTS_FOR = "points_for_state";
	static final String STATE_POINTS_AGAINST = "points_against_state";
	/**
	 * Keys of the arguments bundle: the game whose log is shown, the names used in scorelines and
	 * tweets, and the starting score.
	 */
	static final String GAME_ID_ARGUMENT = "game_id";
	static final String TEAM_NAME_ARGUMENT = "team_name";
	static final String OPPONENT_NAME_ARGUMENT = "opponent_name";
	static final String POINTS_FOR_ARGUMENT = "points_for";
	static final String POINTS_AGAINST_ARGUMENT = "points_against";
	static final String GAME_ALERT_FRAGMENT_TAG = "game_alert_setup";

	/**
	 * Filled by EventLogFragment$$InjectAdapter.injectMembers.
	 */
	@Inject
	SharedPreferencesLoaderFactory preferencesLoaderFactory;
	@Inject
	ConnectionTester connectionTester;
	@Inject
	GameAlerter gameAlerter;
	
	/**
	 * Kept so that onGameAlertSetupChanged can restart the preferences loader with the same
	 * callbacks object.
	 */
	CursorLoaderCallbacks cursorLoaderCallbacks;
	PreferenceLoaderCallbacks preferenceLoaderCallbacks;
	/**
	 * Ids of the move and period actions, looked up by name from the unselectable-action cursor;
	 * null until that cursor loads, and null again after its loader resets.
	 */
	Long playerMoveActionId;
	Long periodStartActionId;
	Long periodStopActionId;
	/**
	 * Supplies the period and elapsed time for moves, recorded events and deletions, because those
	 * events carry no time of their own.
	 */
	GameClockRebaseEvent lastGameClockRebase;
	/**
	 * Running score: seeded from the arguments or the saved state, raised by scoring events and
	 * lowered when a scoring event is deleted.
	 */
	int pointsFor;
	int pointsAgainst;


	@Override
	protected int getEmptyListResourceId() {
		return R.string.empty_event_log;
	}


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Long periodEndTime;
		
		// First creation: period 0 starting at time 0 with no end time, and the score passed in
		// the arguments.
		if (savedInstanceState == null) {
			lastGameClockRebase = new GameClockRebaseEvent(0, 0L, null);
			pointsFor = getArguments().getInt(POINTS_FOR_ARGUMENT);
			pointsAgainst = getArguments().getInt(POINTS_AGAINST_ARGUMENT);
		} else {
			// The end time is saved only when it is set, so a missing key restores it as null.
			periodEndTime = null;
			if (savedInstanceState.containsKey(STATE_END_TIME)) {
				periodEndTime = savedInstanceState.getLong(STATE_END_TIME);
			}
			lastGameClockRebase = new GameClockRebaseEvent(savedInstanceState.getInt(STATE_PERIOD),
					savedInstanceState.getLong(STATE_START_TIME), periodEndTime);
			pointsFor = savedInstanceState.getInt(STATE_POINTS_FOR);
			pointsAgainst = savedInstanceState.getInt(STATE_POINTS_AGAINST);
		}
	}
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeLoaders();
		setListAdapter(new EventLogCursorAdapter(getParentActivity()));
		getListView().setOnItemLongClickListener(new EventItemLongClickListener(getParentActivity()));
		// Needed for onCreateOptionsMenu to be called and add the alert setup item.
		setHasOptionsMenu(true);
	}

	private void initializeLoaders() {
		// One callbacks object serves both cursor loaders; onCreateLoader and onLoadFinished tell
		// them apart by loader id.
		cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
		// 432: unselectable actions, 421: game event log, 141: shared preferences
		getLoaderManager().initLoader(Loaders.PLAY_UNSELECTABLE_ACTION_LOADER_ID, new Bundle(),
				cursorLoaderCallbacks);
		
		Bundle bundle = new Bundle();
		// The game id travels under BaseColumns._ID and is read back in onCreateLoader to build
		// the log query.
		bundle.putLong(BaseColumns._ID, getArguments().getLong(GAME_ID_ARGUMENT));
		getLoaderManager().initLoader(Loaders.PLAY_GAME_LOG_DB_LOADER_ID, bundle, cursorLoaderCallbacks);
		
		preferenceLoaderCallbacks = new PreferenceLoaderCallbacks(this, preferencesLoaderFactory, gameAlerter);
		// An empty bundle leaves no pending updates, so the first load configures the alerter from
		// the stored preferences.
		getLoaderManager().initLoader(Loaders.PLAY_GAME_LOG_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
	}


	@Override
	public void onSaveInstanceState(final Bundle outState) {
		Logger.verbose(LOG_TAG, "Saving rebase event with elapsed time=" + lastGameClockRebase.getElapsedTime());
		super.onSaveInstanceState(outState);
		// Mirrors the keys that onCreate reads.
		outState.putInt(STATE_PERIOD, lastGameClockRebase.getPeriod());
		outState.putLong(STATE_START_TIME, lastGameClockRebase.getPeriodStartTime());
		if (lastGameClockRebase.getPeriodEndTime() != null) {
			outState.putLong(STATE_END_TIME, lastGameClockRebase.getPeriodEndTime());
		}
		outState.putInt(STATE_POINTS_FOR, pointsFor);
		outState.putInt(STATE_POINTS_AGAINST, pointsAgainst);
	}
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		Logger.verbose(LOG_TAG, "Creating menu");
		inflater.inflate(R.menu.event_log, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled;
		
		// Only the alert setup item is handled; returning false lets other handlers see any other
		// item.
		switch (item.getItemId()) {
			case R.id.setup_game_alerts_menuitem:
				showSetupGameAlertsDialogFragment();
				handled = true;
				break;
			default:
				handled = false; 
		}
		return handled;
	}
	private void showSetupGameAlertsDialogFragment() {
		GameAlertSetupFragment dialogFragment = new GameAlertSetupFragment();
		Logger.debug(LOG_TAG, "Starting game alerts setup dialog fragment");
		
		// Pass the current alerter configuration to the dialog fragment
		Bundle args = new Bundle();
		// The dialog opens with the alerter's current Twitter flag and SMS destinations, under the
		// same keys used for pending updates.
		args.putBoolean(PreferenceLoaderCallbacks.USE_TWITTER, gameAlerter.isUsingTwitter());
		args.putString(PreferenceLoaderCallbacks.SMS_DESTINATIONS, 
				gameAlerter.getSmsDestinationsCsv());
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), GAME_ALERT_FRAGMENT_TAG);
	}
	@Subscribe
	public void onGameClockRebased(final GameClockRebaseEvent gameClockRebaseEvent) {
		Logger.info(LOG_TAG, "Game Clock has been rebased to period=" + gameClockRebaseEvent.getPeriod()
				+ " with start time=" + gameClockRebaseEvent.getPeriodStartTime()
				+ " and end time=" + gameClockRebaseEvent.getPeriodEndTime());
		// Later events that have no timestamp of their own take their period and elapsed time from
		// this rebase.
		lastGameClockRebase = gameClockRebaseEvent;
	}
	@Subscribe
	public void onGameAlertSetupChanged(final GameAlertSetupEvent event) {
		Logger.info(LOG_TAG, "Game alert setup has changed: Using twitter?=" + event.isUsingTwitter()
				+ " and SMS destinations=" + event.getSmsDestinations());
		// restartLoader hands this bundle to onCreateLoader, which keeps it as pending updates;
		// onLoadFinished then applies them to the alerter and writes them to preferences.
		Bundle updates = new Bundle();
		updates.putBoolean(PreferenceLoaderCallbacks.USE_TWITTER, event.isUsingTwitter());
		updates.putString(PreferenceLoaderCallbacks.SMS_DESTINATIONS, 
				event.getSmsDestinations());
		getLoaderManager().restartLoader(Loaders.PLAY_GAME_LOG_PREFERENCES_LOADER_ID, updates, 
				preferenceLoaderCallbacks);
	}
	@Subscribe
	public void onPlayerMoved(final PlayerMoveEvent event) {
		String destination;
		// Only moves to a new position are logged, and the destination label becomes the row's
		// details text.
		if (event.hasPlayerMovedToNewPosition()) {
			destination = getString(event.getToPositionTextResourceId());
			Logger.info(LOG_TAG, "Logging player move event for lineupId=" + event.getLineupId()
					+ " to " + destination + " at " + lastGameClockRebase.getElapsedTime());
			insertRowIntoDatabase(lastGameClockRebase.getPeriod(), lastGameClockRebase.getElapsedTime(), 
					event.getRosterId(), playerMoveActionId,
					null /*fieldAreaId*/, destination); 
		}
	}		
	/**
	 * Adds one event-log row for the current game through the game-log SQLiteCursorLoader; null
	 * roster, field area or details values are stored as NULL. actionId is a primitive long, so a
	 * Long field passed in must already hold a value.
	 */
	private void insertRowIntoDatabase(final int period, final String elapsedTime, final Long rosterId, 
			final long actionId, final Long fieldAreaId, final String details) {
		SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_GAME_LOG_DB_LOADER_ID);
		ContentValues values = new ContentValues();
		values.put(Schema.EventLogTable.GAME_ID, getArguments().getLong(GAME_ID_ARGUMENT));
		values.put(Schema.EventLogTable.PERIOD, period);
		values.put(Schema.EventLogTable.ELAPSED_TIME, elapsedTime);
		values.put(Schema.EventLogTable.ROSTER_ID, rosterId);
		values.put(Schema.EventLogTable.ACTION_ID, actionId);
		values.put(Schema.EventLogTable.FIELD_AREA_ID, fieldAreaId);
		values.put(Schema.EventLogTable.DETAILS, details);
		loader.insert(Schema.EventLogTable.TABLE_NAME, null, values);
	}
	@Subscribe
	public void onPeriodStart(final PeriodStartEvent event) {
		// Period rows carry the event's own elapsed time rather than the last rebase's, and no
		// roster, field area or details.
		Logger.info(LOG_TAG, "Period " + event.getPeriod() + " is starting at " + event.getElapsedTime());
		insertRowIntoDatabase(event.getPeriod(), event.getElapsedTime(), null /*rosterId*/,
				periodStartActionId, null /*fieldAreaId*/, null /*details*/);
		gameAlerter.alertPeriodStart(event.getPeriod(), event.getElapsedTime(),
				buildScoreline());
	}
	
	@Subscribe
	public void onPeriodStop(final PeriodStopEvent event) {
		Logger.info(LOG_TAG, "Period " + event.getPeriod() + " is stopping at " + event.getElapsedTime());
		insertRowIntoDatabase(event.getPeriod(), event.getElapsedTime(), null /*rosterId*/,
				periodStopActionId, null /*fieldAreaId*/, null /*details*/);
		// The period handlers leave the score unchanged; the alert reports it as it stands.
		gameAlerter.alertPeriodStop(event.getPeriod(), event.getElapsedTime(),
				buildScoreline());
	}
	@Subscribe
	public void onEventRecorded(final EventRecordedEvent event) {
		Logger.verbose(LOG_TAG, "Logging " + event.getAction() + " at "
				+ lastGameClockRebase.getElapsedTime());
		String scoreline;

		// Events without an action are dropped with no row and no alert.
		if (event.getAction() == null) {
			return;
		} else {
			Logger.info(LOG_TAG, "Logging action=" + event.getAction().getName() + " at " 
					+ lastGameClockRebase.getElapsedTime());
		}
		Long fieldAreaId = getFieldAreaIdFrom(event);
		// Must run before the insert: it updates the score, and the returned scoreline becomes the
		// row's details, or null for a non-scoring event.
		scoreline = buildScorelineIfScoringEvent(event);
		insertRowIntoDatabase(lastGameClockRebase.getPeriod(), lastGameClockRebase.getElapsedTime(),
				event.getRosterId(), event.getAction().getId(), fieldAreaId, scoreline); 
		// Only scoring events, where the point change is non-zero, produce an alert.
		if (scoreline != null) {
			gameAlerter.alertScore(lastGameClockRebase.getPeriod(), lastGameClockRebase.getElapsedTime(), 
					event.getDescription(getParentActivity().getApplicationContext()), scoreline);
		}
	}
	/**
	 * Null when the event names no field area; that null is stored as NULL in the row.
	 */
	private Long getFieldAreaIdFrom(final EventRecordedEvent event) {
		return (event.getFieldArea() != null) ? event.getFieldArea().getId() : null;
	}


	/**
	 * Applies a scoring event to the running score and returns the new scoreline. Starting from
	 * 10-7, a change of +3 makes pointsFor 13. A change of -2 makes pointsAgainst 9, because
	 * subtracting a negative adds. A change of 0 alters nothing and returns null.
	 */
	private String buildScorelineIfScoringEvent(final EventRecordedEvent event) {
		String scoreline;

		if (event.getPointDifferentialChange() > 0) {
			pointsFor += event.getPointDifferentialChange();
			scoreline = buildScoreline();
		} else if (event.getPointDifferentialChange() < 0) {
			pointsAgainst -= event.getPointDifferentialChange();
			scoreline = buildScoreline();
		} else {
			scoreline = null;
		}
		return scoreline;
	}
	/**
	 * Team name, score, opponent name, score: with names A and B and a 13-9 score, the result is
	 * "A 13, B 9".
	 */
	private String buildScoreline() {
		return getArguments().getString(TEAM_NAME_ARGUMENT) + " " + pointsFor + ", "
				+ getArguments().getString(OPPONENT_NAME_ARGUMENT) + " " + pointsAgainst;
	}
	@Subscribe
	public void onEventDeleted(final EventDeletedEvent event) {
		Logger.info(LOG_TAG, "Deleting event with id=" + event.getEventId());
		// The score is corrected and the correction alert sent before the row is deleted; a zero
		// change only deletes the row.
		if (event.getPointDifferentialChange() != 0) {
			updateInstanceFieldsAfterDeletedScore(event.getPointDifferentialChange());
			gameAlerter.alertScoreCorrection(lastGameClockRebase.getPeriod(), 
					lastGameClockRebase.getElapsedTime(), buildScoreline());
		}
		deleteRowFromDatabase(event.getEventId());
	}
	/**
	 * Adjusts the score by the sign of the change carried by the deletion event: -2 lowers
	 * pointsFor by 2, +3 lowers pointsAgainst by 3, and 0 does nothing.
	 */
	private void updateInstanceFieldsAfterDeletedScore(final int pointDifferentialChange) {
		if (pointDifferentialChange < 0) {
			pointsFor += pointDifferentialChange;  // negative change means points removed
		} else if (pointDifferentialChange > 0) {
			pointsAgainst -= pointDifferentialChange;  // positive change means points against removed
		}
	}
	private void deleteRowFromDatabase(final long eventId) {
		SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_GAME_LOG_DB_LOADER_ID);
		// Deletes by row id, passed as a bound selection argument.
		loader.delete(Schema.EventLogTable.TABLE_NAME, BaseColumns._ID + "=?", new String[]{String.valueOf(eventId)});
	}
	/**
	 * Runs both cursor loaders; as an inner class it writes the fragment's action id fields
	 * directly.
	 */
	class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		private final EventLogFragment fragment;
		private final SQLiteCursorLoaderFactory cursorLoaderFactory;

		public CursorLoaderCallbacks(final EventLogFragment fragment, final SQLiteCursorLoaderFactory cursorLoaderFactory) {
			this.fragment = fragment;
			this.cursorLoaderFactory = cursorLoaderFactory;
		}
		@Override
		public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
			Context context = fragment.getActivity().getApplicationContext();
			SQLiteOpenHelper openHelper = getSQLiteOpenHelper(fragment.getActivity());
			// An id other than the two handled below yields a null loader.
			Loader<Cursor> loader = null;
			
			if (id == Loaders.PLAY_UNSELECTABLE_ACTION_LOADER_ID) {
				loader = cursorLoaderFactory.createUnselectableActionLoader(context, openHelper); 
			} else if (id == Loaders.PLAY_GAME_LOG_DB_LOADER_ID) {
				// Reads the game id that initializeLoaders put under BaseColumns._ID.
				long gameId = args.getLong(BaseColumns._ID);
				loader = cursorLoaderFactory.createGameEventLogLoader(gameId, context, openHelper);
			}
			return loader;
		}
		@Override
		public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
			// Unselectable actions fill the action id fields; the game log replaces the adapter's
			// cursor.
			if (loader.getId() == Loaders.PLAY_UNSELECTABLE_ACTION_LOADER_ID) {
				Logger.debug(LOG_TAG, "Finished loading unselectable actions - count=" + cursor.getCount());
				setUnselectableActionIdInstanceFields(cursor);
			} else if (loader.getId() == Loaders.PLAY_GAME_LOG_DB_LOADER_ID) {
				Logger.debug(LOG_TAG, "Finished loading event log - number of events=" + cursor.getCount());
				((CursorAdapter) fragment.getListAdapter()).swapCursor(cursor);
			}
		}
		private void setUnselectableActionIdInstanceFields(final Cursor cursor) {
			String actionName;
			
			// Rewinds to before the first row, so a cursor delivered again is scanned from its
			// start.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				actionName = DataUtils.getString(cursor, Schema.ActionTable.NAME);
				// Rows matching none of the three names are skipped; if a name appears twice, the
				// later row's id wins.
				if (ReferenceData.PLAYER_MOVE_ACTION_NAME.equals(actionName)) {
					Logger.debug(LOG_TAG, "");
					playerMoveActionId = DataUtils.getLong(cursor, Schema.ActionTable._ID);
				} else if (ReferenceData.PERIOD_START_ACTION_NAME
						.equals(actionName)) {
					periodStartActionId = DataUtils.getLong(cursor, Schema.ActionTable._ID);
				} else if (ReferenceData.PERIOD_STOP_ACTION_NAME
						.equals(actionName)) {
					periodStopActionId = DataUtils.getLong(cursor, Schema.ActionTable._ID);
				}
			}
		}
		@Override
		public void onLoaderReset(final Loader<Cursor> loader) {
			// Clears the ids and detaches the cursor from the adapter, since the loader releases
			// its cursor after a reset.
			if (loader.getId() == Loaders.PLAY_UNSELECTABLE_ACTION_LOADER_ID) {
				playerMoveActionId = null;
				periodStartActionId = null;
				periodStopActionId = null;
			} else if (loader.getId() == Loaders.PLAY_GAME_LOG_DB_LOADER_ID) {
				((CursorAdapter) fragment.getListAdapter()).swapCursor(null);
			}
		}
	}
	/**
	 * Loads shared preferences and uses them to set up the GameAlerter, first applying and saving
	 * any settings passed in when the loader was created.
	 */
	class PreferenceLoaderCallbacks implements LoaderManager.LoaderCallbacks<SharedPreferences> {
		static final String USE_TWITTER = "use_twitter";
		static final String SMS_DESTINATIONS = "sms_destinations";
		
		private final AbstractInjectableListFragment fragment;
		private final SharedPreferencesLoaderFactory preferencesLoaderFactory;
		private final GameAlerter gameAlerter;
		/**
		 * Bundle given to the latest onCreateLoader: empty means read the alerter settings from
		 * preferences, non-empty means apply and save them.
		 */
		private Bundle pendingUpdates = new Bundle();
		
		public PreferenceLoaderCallbacks(final AbstractInjectableListFragment fragment,
				final SharedPreferencesLoaderFactory preferencesLoaderFactory, final GameAlerter gameAlerter) {
			this.fragment = fragment;
			this.preferencesLoaderFactory = preferencesLoaderFactory;
			this.gameAlerter = gameAlerter;
		}
		Bundle getPendingUpdates() {
			return pendingUpdates;
		}
		@Override
		public Loader<SharedPreferences> onCreateLoader(final int id, final Bundle args) {
			// initLoader passes an empty bundle, and restartLoader from onGameAlertSetupChanged
			// passes the new settings.
			pendingUpdates = args;
			return preferencesLoaderFactory.createPreferencesLoader(fragment.getActivity()
					.getApplicationContext());
		}
		@Override
		public void onLoadFinished(final Loader<SharedPreferences> loader, final SharedPreferences prefs) {
			// After the settings are applied the bundle is cleared, so a later delivery from the
			// same loader reloads them from preferences instead of reapplying them.
			if (pendingUpdates.isEmpty()) {
				gameAlerter.updateFrom(prefs);
			} else {
				gameAlerter.setup(pendingUpdates.getBoolean(USE_TWITTER), 
						pendingUpdates.getString(SMS_DESTINATIONS));
				updatePreferences(prefs);
				pendingUpdates.clear();
			}
			// If Twitter alerts are on but no authorization is stored, the authorization flow
			// starts.
			if (gameAlerter.isUsingTwitter() && !gameAlerter.isAuthorizedForTwitter(prefs)) {
				startTwitterAuthorizationActivity();
			}
		}
		/**
		 * Stores the alerter's settings under the live Twitter and SMS keys;
		 * SharedPreferencesLoader.persist commits the editor, not this method, which is why the
		 * lint check is suppressed.
		 */
		@SuppressLint("CommitPrefEdits")
		private void updatePreferences(final SharedPreferences prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(SharedPreferencesLoaderFactory.LIVE_USE_TWITTER_KEY, gameAlerter.isUsingTwitter());
			editor.putString(SharedPreferencesLoaderFactory.LIVE_SMS_DESTINATIONS_KEY, 
					gameAlerter.getSmsDestinationsCsv());
			SharedPreferencesLoader.persist(editor);
		}
		private void startTwitterAuthorizationActivity() {
			// A null message means the connection test passed; otherwise the message is shown in a
			// toast and no activity starts.
			String errorMessage = connectionTester.testAndReturnErrorMessage(
					fragment.getString(R.string.error_twitter_alerts));
			if (errorMessage == null) {				
				Context context = fragment.getParentActivity().getApplicationContext();
				Intent startTwitterAuthorization = new Intent(context, AuthorizeTwitterActivity.class);
				// The first tweet text is filled with the team and opponent names from the
				// fragment arguments.
				String initialText = context.getString(R.string.alert_using_twitter, 
						fragment.getArguments().getString(TEAM_NAME_ARGUMENT), 
						fragment.getArguments().getString(OPPONENT_NAME_ARGUMENT));
				startTwitterAuthorization.putExtra(AuthorizeTwitterActivity.INITIAL_TWEET_MESSAGE_ARGUMENT, initialText);
				fragment.startActivity(startTwitterAuthorization);
			} else {
				Toast.makeText(EventLogFragment.this.getParentActivity(), errorMessage, 
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onLoaderReset(final Loader<SharedPreferences> loader) {
			// Nothing to do
		}
	}
	/**
	 * Listen for long clicks on the event log list and start a custom action mode to enable
	 * the user to manipulate the selected event.
	 */
	class EventItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private final SherlockFragmentActivity activity;
		private final String opponentText;
		
		public EventItemLongClickListener(final SherlockFragmentActivity activity) {
			this.activity = activity;
			// Resolved once: a row whose roster name equals this label is treated as an opponent
			// event.
			opponentText = EventLogFragment.this.getString(R.string.label_position_opponent);
		}

		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {
			Logger.debug(LOG_TAG, "Starting action mode for event with Id=" + id);
	
			// Each list item is the adapter's cursor moved to that row, so its columns are read
			// directly.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			boolean handled;
			// Move rows get no action mode, and returning false leaves the long click unconsumed.
			if (ReferenceData.PLAYER_MOVE_ACTION_NAME.equals(DataUtils.getString(cursor,
					Schema.ActionTable.NAME))) {
				handled = false;  // no action mode for move events
			} else {
				boolean opponent = opponentText.equals(DataUtils.getString(cursor,
						Schema.RosterTable.NAME));
				Integer points = DataUtils.getInt(cursor,
						Schema.ActionTable.POINTS);
	
				// id is the clicked item's row id, which is later used to delete it.
				activity.startActionMode(new EventItemActionModeCallback(id, opponent, points));
				handled = true;
			}
			return handled;
		}
	}
	/**
	 * Allows a selected event to be modified in some way (currently only deleting is
	 * allowed).
	 */
	class EventItemActionModeCallback implements ActionMode.Callback {
		/**
		 * Holds the selected row's id, opponent flag and points until its delete item is clicked.
		 */
		private final long eventId;
		private final boolean opponent;
		private final int actionPoints;
		
		public EventItemActionModeCallback(final long eventId, final boolean opponent, 
				final int actionPoints) {
			this.eventId = eventId;
			this.opponent = opponent;
			this.actionPoints = actionPoints;
		}
		long getEventId() {
			return eventId;
		}
		boolean isOpponent() {
			return opponent;
		}
		int getActionPoints() {
			return actionPoints;
		}
		@Override
		public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
			mode.getMenuInflater().inflate(R.menu.event_item_context, menu);
			// Returns true so that the action mode is shown.
			return true;
		}
	
		@Override
		public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
			return false;  // no changes
		}
	
		@Override
		public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
			boolean handled;
			
			if (item.getItemId() == R.id.delete_event_menuitem) {
				// The event carries the row id, opponent flag and points; the row delete and any
				// score correction happen in the subscriber onEventDeleted.
				bus.post(new EventDeletedEvent(eventId, opponent, actionPoints));
				// Closes the action mode once the event has been posted.
				mode.finish();
				handled = true;
			} else {
				handled = false;
			}
			return handled;
		}
	
		@Override
		public void onDestroyActionMode(final ActionMode mode) {
			// Do nothing right now
		}
	}
}
