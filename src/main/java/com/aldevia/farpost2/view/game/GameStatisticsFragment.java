/*
 * Shows per-player statistics for one game, filtered by an action picked in a spinner. Three
 * loaders drive it. One reads preferences to work out how far the live game's current period has
 * run. One reads the sport's actions into the spinner. One reads the game's events for the chosen
 * action, which the list adapter turns into statistics. The two callback objects share state
 * through the fragment: the events callback reads the period value held by the preferences
 * callback, and the preferences callback reloads the events loader once that value is known. Child
 * views stay hidden until a cursor loader delivers data.
 */
package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;
import com.aldevia.farpost2.view.play.GameTime;
import com.aldevia.farpost2.view.statistics.StatisticsCalculator;

import javax.inject.Inject;

public class GameStatisticsFragment extends AbstractInjectableFragment {

	/**
	 * The game id is also copied under this same key into the events loader's arguments.
	 */
	public static final String GAME_ID_ARGUMENT = "game_id";
	public static final String SPORT_ARGUMENT = "sport";
	private static final String LOG_TAG = GameStatisticsFragment.class.getSimpleName();

	/**
	 * Both callback fields are null until onActivityCreated creates them.
	 */
	CursorLoaderCallbacks cursorLoaderCallbacks;
	
	PreferencesLoaderCallbacks preferenceLoaderCallbacks;

	@Inject SharedPreferencesLoaderFactory preferencesLoaderFactory;
	@Inject StatisticsCalculator statisticsCalculator;
	
	Spinner actionSpinner;
	ListView playerStatisticsList;

	private TextView actionText;

	private ViewGroup headingContainer;

	public GameStatisticsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_game_statistics, container, false);

		actionText = (TextView) rootView.findViewById(R.id.action_text);
		actionSpinner = (Spinner) rootView.findViewById(R.id.action_spinner);
		headingContainer = (ViewGroup) rootView.findViewById(R.id.heading_container);
		playerStatisticsList = (ListView) rootView.findViewById(R.id.player_statistics_list);
		
		// Kept hidden until a cursor load finishes, so an empty spinner and list are not shown.
		setChildViewVisibility(false);
		
		return rootView;
	}

	void setChildViewVisibility(boolean childViewsVisible) {
		// GONE rather than INVISIBLE, so hidden views take up no space in the layout.
		int visibility = childViewsVisible ? View.VISIBLE : View.GONE;
		
		actionText.setVisibility(visibility);
		actionSpinner.setVisibility(visibility);
		headingContainer.setVisibility(visibility);
		playerStatisticsList.setVisibility(visibility);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		preferenceLoaderCallbacks = new PreferencesLoaderCallbacks(this, preferencesLoaderFactory);
		// Started before the cursor loaders, because the list reads its current period value when
		// loader 502 finishes. If 502 finishes first, this loader reloads it when it finishes.
		getLoaderManager().initLoader(Loaders.STATISTICS_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
		
		// Created only after preferenceLoaderCallbacks exists, because an events load reads the
		// period value from that field when it finishes.
		cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
		initializeCursorLoaders();

		// The cursor callbacks cast these adapters back to these exact types, so they must not be
		// replaced with other adapter classes.
		actionSpinner.setAdapter(new ActionSpinnerAdapter(getActivity()));
		actionSpinner.setOnItemSelectedListener(new ActionSelectedListener());
		
		playerStatisticsList.setAdapter(new GameStatisticsListAdapter(getActivity(), statisticsCalculator));
	}

	private void initializeCursorLoaders() {
		// Each loader starts only if its argument is present: without a sport the spinner stays
		// empty, and without a game id no events load.
		if (getArguments().containsKey(SPORT_ARGUMENT)) {
			Bundle args = new Bundle();
			args.putString(SPORT_ARGUMENT, getArguments().getString(SPORT_ARGUMENT));
			getLoaderManager().initLoader(Loaders.STATISTICS_ACTIONS_LOADER_ID, args, cursorLoaderCallbacks);
		}
		
		if (getArguments().containsKey(GAME_ID_ARGUMENT)) {
			Bundle args = new Bundle();
			args.putLong(GAME_ID_ARGUMENT, getArguments().getLong(GAME_ID_ARGUMENT));
			// The first events load asks for the field-time group with no action name, which reads
			// as null, so the first list shows field time.
			args.putString("action_group", getString(R.string.action_group_field_time));
			getLoaderManager().initLoader(Loaders.STATISTICS_GAME_EVENTS_LOADER_ID, args, cursorLoaderCallbacks);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Null until the actions have loaded and the spinner holds an item; after that, returning
		// to the fragment reloads the live game time and the events for the current filter.
		ActionFilter filter = (ActionFilter) actionSpinner.getSelectedItem();
		if (filter != null) {
			getLoaderManager().restartLoader(Loaders.STATISTICS_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
			restartGameEventsLoader(filter);
		}
	}

	void restartGameEventsLoader(ActionFilter filter) {
		Logger.verbose(LOG_TAG, "Selected action filter for group=" + filter.getActionGroup() + " and name=" + filter.getActionName());
		
		Bundle filterArgument = new Bundle();
		filterArgument.putLong(GAME_ID_ARGUMENT, getArguments().getLong(GAME_ID_ARGUMENT));
		filterArgument.putString("action_group", filter.getActionGroup());
		filterArgument.putString("action_name", filter.getActionName());
		
		// restartLoader drops the old loader and calls onCreateLoader with these arguments, which
		// is where CursorLoaderCallbacks picks up the new action group.
		getLoaderManager().restartLoader(Loaders.STATISTICS_GAME_EVENTS_LOADER_ID, filterArgument, cursorLoaderCallbacks);
	}

	class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
		
		/**
		 * Group of the most recently created events loader; onLoadFinished hands it to the list
		 * adapter, which uses it to choose between field minutes and totals.
		 */
		private String actionGroup;

		private final GameStatisticsFragment fragment;
		private final SQLiteCursorLoaderFactory cursorLoaderFactory;
		
		public CursorLoaderCallbacks(GameStatisticsFragment fragment, SQLiteCursorLoaderFactory cursorLoaderFactory) {
			this.fragment = fragment;
			this.cursorLoaderFactory = cursorLoaderFactory;
		}
		
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Context applicationContext = fragment.getActivity().getApplicationContext();
			SQLiteOpenHelper sqLiteOpenHelper = fragment.getSQLiteOpenHelper(fragment.getActivity());
			
			// Any other loader id gets null back.
			Loader<Cursor> loader = null;
			
			if (id == Loaders.STATISTICS_ACTIONS_LOADER_ID) {
				String sport = args.getString(SPORT_ARGUMENT);
				loader = cursorLoaderFactory.createActionsLoader(sport, applicationContext, sqLiteOpenHelper);
			} else if (id == Loaders.STATISTICS_GAME_EVENTS_LOADER_ID) {
				long gameId = args.getLong(GAME_ID_ARGUMENT);
				actionGroup = args.getString("action_group");
				String actionName = args.getString("action_name");
				loader = cursorLoaderFactory.createGameFilteredEventsLoader(gameId, actionGroup, actionName,
						applicationContext, sqLiteOpenHelper);
			}
			
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (loader.getId() == Loaders.STATISTICS_ACTIONS_LOADER_ID) {
				ActionSpinnerAdapter adapter = (ActionSpinnerAdapter) actionSpinner.getAdapter();
				adapter.setActionsFrom(data);
			} else if (loader.getId() == Loaders.STATISTICS_GAME_EVENTS_LOADER_ID) {
				GameStatisticsListAdapter listAdapter = (GameStatisticsListAdapter) playerStatisticsList.getAdapter();
				listAdapter.setEventsFrom(data, actionGroup, fragment.preferenceLoaderCallbacks.getCurrentPeriodMillis());
			}
			// Runs for either loader, so the views appear once any one of them has data.
			setChildViewVisibility(true);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			if (loader.getId() == Loaders.STATISTICS_ACTIONS_LOADER_ID) {
				ActionSpinnerAdapter adapter = (ActionSpinnerAdapter) actionSpinner.getAdapter();
				adapter.clear();
			} else if (loader.getId() == Loaders.STATISTICS_GAME_EVENTS_LOADER_ID) {
				GameStatisticsListAdapter listAdapter = (GameStatisticsListAdapter) playerStatisticsList.getAdapter();
				listAdapter.clear();
			}
			// A reset of either loader hides all child views, even if the other loader still holds
			// data.
			setChildViewVisibility(false);
		}

	}

	private final class ActionSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's items are ActionFilter objects; each pick reloads the events with that
			// filter's group and name.
			ActionFilter filter = (ActionFilter) parent.getItemAtPosition(position);
			restartGameEventsLoader(filter);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	class PreferencesLoaderCallbacks implements LoaderManager.LoaderCallbacks<SharedPreferences> {

		private final GameStatisticsFragment fragment;
		private final SharedPreferencesLoaderFactory preferencesLoaderFactory;
		/**
		 * Null unless this fragment's game is the live game and that game is in progress; the list
		 * adapter receives it unchanged.
		 */
		private Long currentPeriodMillis;

		public PreferencesLoaderCallbacks(GameStatisticsFragment fragment, SharedPreferencesLoaderFactory preferencesLoaderFactory) {
			this.fragment = fragment;
			this.preferencesLoaderFactory = preferencesLoaderFactory;
		}

		@Override
		public Loader<SharedPreferences> onCreateLoader(int id, Bundle args) {
			Context applicationContext = fragment.getActivity().getApplicationContext();
			return preferencesLoaderFactory.createPreferencesLoader(applicationContext);
		}

		Long getCurrentPeriodMillis() {
			return currentPeriodMillis;
		}
		
		@Override
		public void onLoadFinished(Loader<SharedPreferences> loader, SharedPreferences data) {
			// Reads 0 when no live game id is stored. If the game id argument is also missing, it
			// reads 0 too, so the ids match and only isInProgress decides.
			long liveGameId = data.getLong(SharedPreferencesLoaderFactory.LIVE_GAME_ID, 0);
			
			GameTime liveGameTime = new GameTime();
			liveGameTime.updateFrom(data);
			
			if (fragment.getArguments().getLong(GAME_ID_ARGUMENT) == liveGameId && liveGameTime.isInProgress()) {
				currentPeriodMillis = liveGameTime.getCurrentPeriodElapsedTime();
			} else {
				currentPeriodMillis = null;
			}
			// The events may have reached the list before this value, so they are loaded again.
			Loader<Cursor> eventsLoader = fragment.getLoaderManager().getLoader(Loaders.STATISTICS_GAME_EVENTS_LOADER_ID);
			// Null until the events loader has been created, for example when no game id argument
			// was given.
			if (eventsLoader != null) {
				eventsLoader.onContentChanged();
			}
		}

		@Override
		public void onLoaderReset(Loader<SharedPreferences> loader) {
		}
		
		
	}

}
