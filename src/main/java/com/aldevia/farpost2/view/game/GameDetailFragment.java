/*
 * Shows one game's details and a per-period scoring summary, and offers play, edit and delete
 * actions through the options menu. When the activity is created it starts a preferences loader to
 * learn which game is in progress. If a game id argument is present it also starts two cursor
 * loaders, which share one callbacks object that tells them apart by loader id; onResume restarts
 * all of them. The cursor callbacks fill the views and store the sport and completion flag, which
 * onPrepareOptionsMenu reads together with the in-progress id to choose the visible menu groups.
 * Game edits arrive as bus events and are written through the game loader.
 */
package com.aldevia.farpost2.view.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.ReferenceData;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;
import com.aldevia.farpost2.view.play.GamePlayActivity;

import javax.inject.Inject;

public class GameDetailFragment extends AbstractInjectableFragment {
	
	private static final String LOG_TAG = GameDetailFragment.class.getSimpleName();

	static final String GAME_ID_ARGUMENT = "game_id";
	static final String GAME_EDITOR_FRAGMENT_TAG = "game_editor";
	static final String GAME_DELETER_FRAGMENT_TAG = "game_deleter";
	
	/**
	 * Filled in by injection; onActivityCreated passes it to the preferences callbacks.
	 */
	@Inject SharedPreferencesLoaderFactory preferencesLoaderFactory;
	
	PreferenceLoaderCallbacks preferenceLoaderCallbacks;
	/**
	 * Created in onActivityCreated, and stays null when the arguments carry no game id.
	 */
	CursorLoaderCallbacks cursorLoaderCallbacks;
	
	/**
	 * Read from the arguments once, then reused as the loader argument, in the menu checks, and as
	 * the id passed to dialogs and to the play activity.
	 */
	private long gameId;
	
	private TextView teamText;
	private TextView pointsForText;
	private TextView opponentText;
	private TextView pointsAgainstText;
	private TableRow teamScoringSummary;
	private TableRow opponentScoringSummary;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_game_detail, container, false);
		teamText = (TextView)rootView.findViewById(R.id.team_text);
		pointsForText = (TextView)rootView.findViewById(R.id.points_for_text);
		opponentText = (TextView)rootView.findViewById(R.id.opponent_text);
		pointsAgainstText = (TextView)rootView.findViewById(R.id.points_against_text);
		teamScoringSummary = (TableRow)rootView.findViewById(R.id.team_scoring_summary);
		opponentScoringSummary = (TableRow)rootView.findViewById(R.id.opponent_scoring_summary);
		// Starts with the status view showing and the details hidden, until the game cursor
		// returns exactly one row.
		setChildViewVisibility(rootView, false);
		return rootView;
	}

	/**
	 * Toggles the status view and the detail views in opposite directions. True hides the status
	 * and shows competition, time, location and the scoring summary; false does the reverse.
	 * gameExists relies on this by treating a hidden status view as a loaded game.
	 */
	void setChildViewVisibility(View rootView, boolean childViewsVisible) {
		int statusVisibility = (childViewsVisible) ? View.GONE : View.VISIBLE;
		rootView.findViewById(R.id.game_detail_status).setVisibility(statusVisibility);
		
		int childViewVisibility = (childViewsVisible) ? View.VISIBLE : View.GONE;
		rootView.findViewById(R.id.competition_text).setVisibility(childViewVisibility);
		rootView.findViewById(R.id.start_time_text).setVisibility(childViewVisibility);
		rootView.findViewById(R.id.location_text).setVisibility(childViewVisibility);
		rootView.findViewById(R.id.scoring_summary_heading).setVisibility(childViewVisibility);
		rootView.findViewById(R.id.scoring_summary).setVisibility(childViewVisibility);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		preferenceLoaderCallbacks = new PreferenceLoaderCallbacks(this, preferencesLoaderFactory);
		// An empty bundle is enough, because the preferences callbacks ignore the loader
		// arguments.
		getLoaderManager().initLoader(Loaders.DETAIL_GAME_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
		
		if (getArguments().containsKey(GAME_ID_ARGUMENT)) {
			gameId = getArguments().getLong(GAME_ID_ARGUMENT);
			Bundle loaderArgs = buildCursorLoaderArguments();
			
			// One callbacks instance serves both cursor loaders, so its sport and completion
			// fields are set only by the game loader's results.
			cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
			getLoaderManager().initLoader(Loaders.DETAIL_GAME_DB_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
			getLoaderManager().initLoader(Loaders.DETAIL_SCORING_SUMMARY_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
		}
	}

	/**
	 * Build a bundle to be passed as arguments for a cursor loader.
	 * @return A bundle with cursor loader arguments pre-populated. You can add additional arguments as necessary.
	 */
	private Bundle buildCursorLoaderArguments() {
		Bundle loaderArgs = new Bundle();
		// Stored under the _ID key, which CursorLoaderCallbacks.onCreateLoader reads back.
		loaderArgs.putLong(BaseColumns._ID, gameId);
		return loaderArgs;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// restartLoader, unlike initLoader, discards any cached result, so every resume rereads
		// the in-progress id and the game rows.
		getLoaderManager().restartLoader(Loaders.DETAIL_GAME_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
		
		if (getArguments().containsKey(GAME_ID_ARGUMENT)) {
			Bundle loaderArgs = buildCursorLoaderArguments();
			getLoaderManager().restartLoader(Loaders.DETAIL_GAME_DB_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
			getLoaderManager().restartLoader(Loaders.DETAIL_SCORING_SUMMARY_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.verbose(LOG_TAG, "Creating menu");
		inflater.inflate(R.menu.game_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		boolean exists = gameExists();
		boolean complete = cursorLoaderCallbacks.isComplete();
		Logger.verbose(LOG_TAG, "Preparing menu: exists=" + exists + ", complete=" + complete);
		// Play is offered only for a loaded, unfinished game while no other game is in progress.
		// With an in-progress id of 0, or one equal to gameId, the check passes; with id 7 while
		// viewing game 3 it fails.
		menu.setGroupVisible(R.id.incomplete_game_menu_group, exists && !complete && eitherThisGameIsInProgressOrNoneAre());
		menu.setGroupVisible(R.id.game_exists_menu_group, exists);
		// A game can be deleted only if it is not the one currently marked in progress.
		menu.setGroupVisible(R.id.deleteable_game_menu_group, exists && notCurrentInProgressGame());
	}

	private boolean gameExists() {
		// A null view means the view is not yet created, so the game counts as absent. Otherwise a
		// GONE status view means populateBasicGameInfo found exactly one row.
		return getView() == null ? false : getView().findViewById(R.id.game_detail_status) != null && getView().findViewById(R.id.game_detail_status).getVisibility() == View.GONE;
	}

	private boolean eitherThisGameIsInProgressOrNoneAre() {
		// An id of 0 is the default when preferences hold no live game id.
		return preferenceLoaderCallbacks.getInProgressGameId() == 0 || preferenceLoaderCallbacks.getInProgressGameId() == gameId;
	}
	
	private boolean notCurrentInProgressGame() {
		return preferenceLoaderCallbacks.getInProgressGameId() != gameId;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		Logger.debug(LOG_TAG, "Selected menu item: " + item.getTitle());
		switch (item.getItemId()) {
		case R.id.play_game_menuitem:
			startGamePlayActivity();
			break;
		case R.id.edit_game_menuitem:
			// Each dialog receives the game id under this fragment's argument key, and is shown
			// with a distinct fragment tag.
			showDialogFragment(new GameEditorFragment(), GAME_ID_ARGUMENT, GAME_EDITOR_FRAGMENT_TAG);
			break;
		case R.id.delete_game_menuitem:
			showDialogFragment(new GameDeleteConfirmationFragment(), GAME_ID_ARGUMENT, GAME_DELETER_FRAGMENT_TAG);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	private void startGamePlayActivity() {
		Intent playIntent = new Intent(getParentActivity(), GamePlayActivity.class);
		playIntent.putExtra(GamePlayActivity.GAME_ID_ARGUMENT, gameId);
		// The sport comes from the game cursor and is null until that row has loaded.
		playIntent.putExtra(GamePlayActivity.SPORT_ARGUMENT, cursorLoaderCallbacks.getSport());
		playIntent.putExtra(GamePlayActivity.TEAM_NAME_ARGUMENT, teamText.getText().toString());
		playIntent.putExtra(GamePlayActivity.POINTS_FOR_ARGUMENT, getIntValue(pointsForText));
		playIntent.putExtra(GamePlayActivity.OPPONENT_NAME_ARGUMENT, opponentText.getText().toString());
		playIntent.putExtra(GamePlayActivity.POINTS_AGAINST_ARGUMENT, getIntValue(pointsAgainstText));
		startActivity(playIntent);
	}
	
	private int getIntValue(TextView textView) {
		// An empty field yields 0; otherwise the text is parsed as a decimal integer, so a field
		// showing 12 gives 12.
		return textView.getText().length() == 0 ? 0 : Integer.valueOf(textView.getText().toString());
	}

	private void showDialogFragment(SherlockDialogFragment dialogFragment, String gameIdArgument, String fragmentTag) {
		Logger.debug(LOG_TAG, "Starting dialog fragment for tag=" + fragmentTag);
		Bundle args = new Bundle();
		args.putLong(gameIdArgument, gameId);
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), fragmentTag);
	}

	@Subscribe public void onGameModified(GameModifiedEvent event) {
		Logger.info(LOG_TAG, "Saving game to the database with Id=" + event.getGameId());
		SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.DETAIL_GAME_DB_LOADER_ID);
		// Updates the game row whose _ID matches the event's id, issuing the update through the
		// detail game loader.
		loader.update(Schema.GameTable.TABLE_NAME, event.getContentValues(), BaseColumns._ID + "=?", new String[] { String.valueOf(event.getGameId()) });
	}
	
	/*
	 * Cursor loader callbacks for game information.
	 */
	class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		
		private final GameDetailFragment fragment;
		private final SQLiteCursorLoaderFactory cursorLoaderFactory;
		/**
		 * Starts true so the incomplete-game menu group stays hidden until the game row has
		 * loaded. It is also reset to true when no row is found.
		 */
		private boolean complete = true;
		private String sport;
		
		public CursorLoaderCallbacks(GameDetailFragment fragment, SQLiteCursorLoaderFactory cursorLoaderFactory) {
			this.fragment = fragment;
			this.cursorLoaderFactory = cursorLoaderFactory;
		}

		public boolean isComplete() {
			return complete;
		}
		
		public String getSport() {
			return sport;
		}
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			long gameId = args.getLong(BaseColumns._ID);
			Context context = fragment.getActivity().getApplicationContext();
			SQLiteOpenHelper openHelper = fragment.getSQLiteOpenHelper(fragment.getActivity());
			
			// Any loader id other than the two detail ids yields null.
			return id == Loaders.DETAIL_GAME_DB_LOADER_ID ? cursorLoaderFactory.createGameLoader(gameId, context, openHelper) :
				   id == Loaders.DETAIL_SCORING_SUMMARY_LOADER_ID ? cursorLoaderFactory.createGameScoringSummaryLoader(gameId, context, openHelper) :
				   null;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			View rootView = fragment.getView();
			if (loader.getId() == Loaders.DETAIL_GAME_DB_LOADER_ID) {
				populateBasicGameInfo(cursor, rootView);
			} else if (loader.getId() == Loaders.DETAIL_SCORING_SUMMARY_LOADER_ID) {
				populateScoringSummary(cursor, rootView);
			}
		}

		@SuppressLint("NewApi")
		private void populateBasicGameInfo(Cursor cursor, View rootView) {
			// Exactly one row is expected for an existing game. Zero rows fall to the else branch,
			// which shows the status view instead of the details.
			if (cursor.getCount() == 1) {
				fragment.setChildViewVisibility(rootView, true);
				
				cursor.moveToFirst();
				fragment.updateTextViewText(rootView, R.id.competition_text, DataUtils.getString(cursor, Schema.GameTable.COMPETITION));
				fragment.updateTextViewText(rootView, R.id.start_time_text, DataUtils.getFormattedDateTime(cursor, Schema.GameTable.START_TIME));
				fragment.updateTextViewText(rootView, R.id.location_text, DataUtils.getString(cursor, Schema.GameTable.LOCATION));
				fragment.updateTextViewText(rootView, R.id.team_text, DataUtils.getString(cursor, Schema.TeamTable.NAME));
				fragment.updateTextViewText(rootView, R.id.points_for_text, DataUtils.getString(cursor, Schema.GameTable.POINTS_FOR));
				fragment.updateTextViewText(rootView, R.id.points_against_text, DataUtils.getString(cursor, Schema.GameTable.POINTS_AGAINST));
				fragment.updateTextViewText(rootView, R.id.opponent_text, DataUtils.getString(cursor, Schema.GameTable.OPPONENT));
	
				sport = DataUtils.getString(cursor, Schema.TeamTable.SPORT);
				complete = DataUtils.getBoolean(cursor, Schema.GameTable.COMPLETE);
			} else {
				fragment.setChildViewVisibility(rootView, false);
				complete = true;
			}
			// The menu groups depend on the visibility and completion flag just set, so the
			// options menu is rebuilt after each game load.
			fragment.notifyThatFragmentMenuIsAvailable(false);
			fragment.getParentActivity().invalidateOptionsMenu();
		}
		
		private void populateScoringSummary(Cursor cursor, View rootView) {
			// Running state for the current period; both text views stay null until the first
			// period-start row is seen.
			int period = 0;
			int teamPeriodScore = 0;
			int opponentPeriodScore = 0;
			TextView teamPeriodScoreText = null;
			TextView opponentPeriodScoreText = null;
			// Rewinds to before the first row so the loop visits every row, even if the cursor has
			// been read before.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				int points = DataUtils.getInt(cursor, Schema.ActionTable.POINTS);
				// A period-start row resets both scores to 0 and selects, or creates, the cell for
				// that period in each summary row.
				if (ReferenceData.PERIOD_START_ACTION_NAME.equals(DataUtils.getString(cursor, Schema.ActionTable.NAME))) {
					period = DataUtils.getInt(cursor, Schema.EventLogTable.PERIOD);
					teamPeriodScore = 0;
					teamPeriodScoreText = getPeriodScoreText(teamScoringSummary, period);
					teamPeriodScoreText.setText(String.valueOf(teamPeriodScore));
					opponentPeriodScore = 0;
					opponentPeriodScoreText = getPeriodScoreText(opponentScoringSummary, period);
					opponentPeriodScoreText.setText(String.valueOf(opponentPeriodScore));
				} else if (points != 0 && period > 0) {
					// Example: in one period, a team row of 2, an opponent row of 3 and an
					// opponent row of -1 leave the team at 3 and the opponent at 3.
					if (DataUtils.getBoolean(cursor, Schema.RosterTable.OPPONENT)) {
						if (points > 0) {
							opponentPeriodScore += points;
						} else if (points < 0) {
							// This must be an opponent score correction -- the score/minus sign makes (-- = +)
							teamPeriodScore -= points;
						}
					} else {
						if (points > 0) {
							teamPeriodScore += points;
						} else if (points < 0) {
							// This must be a score correction -- the score/minus sign makes (-- = +)
							opponentPeriodScore -= points;
						}
					}
					
					// Both cells are rewritten after each scoring row, so they show the running
					// totals for the period.
					teamPeriodScoreText.setText(String.valueOf(teamPeriodScore));
					opponentPeriodScoreText.setText(String.valueOf(opponentPeriodScore));
				}
			}
		}

		private TextView getPeriodScoreText(TableRow scoringSummary, int period) {
			TextView view;
			// A row with fewer than period + 2 children has no cell for this period. A new one is
			// inserted at index period, or before the last child when period is not below the
			// child count. Example: with two children, period 1 inserts at index 1, leaving three;
			// period 2 then inserts at index 2; a later period 1 reuses child 1.
			if (scoringSummary.getChildCount() < period + 2) {
				view = new TextView(fragment.getParentActivity());
				scoringSummary.addView(view, period < scoringSummary.getChildCount() ? period : scoringSummary.getChildCount() - 1);
			} else {
				view = (TextView)scoringSummary.getChildAt(period);
			}
			
			return view;
		}
		
		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
		
	}
	
	/*
	 * Preferences loader callbacks for shared preferences. 
	 */
	class PreferenceLoaderCallbacks implements LoaderManager.LoaderCallbacks<SharedPreferences> {
		
		private final GameDetailFragment fragment;
		private final SharedPreferencesLoaderFactory preferencesLoaderFactory;
		/**
		 * Stays 0 until the preferences load, and also when no live game id is stored.
		 */
		private long inProgressGameId;
		
		public PreferenceLoaderCallbacks(GameDetailFragment fragment, SharedPreferencesLoaderFactory preferencesLoaderFactory) {
			this.fragment = fragment;
			this.preferencesLoaderFactory = preferencesLoaderFactory;
		}
		
		long getInProgressGameId() {
			return inProgressGameId;
		}
		
		@Override
		public Loader<SharedPreferences> onCreateLoader(int id, Bundle args) {
			// The loader id and arguments are ignored; each call builds a preferences loader from
			// the application context.
			return preferencesLoaderFactory.createPreferencesLoader(fragment.getActivity().getApplicationContext());
		}

		@Override
		public void onLoadFinished(Loader<SharedPreferences> loader, SharedPreferences preferences) {
			// Reads LIVE_GAME_ID, defaulting to 0 when absent; the menu visibility checks read
			// this value.
			inProgressGameId = preferences.getLong(SharedPreferencesLoaderFactory.LIVE_GAME_ID, 0);
		}

		@Override
		public void onLoaderReset(Loader<SharedPreferences> loader) {
		}
		
	}

}
