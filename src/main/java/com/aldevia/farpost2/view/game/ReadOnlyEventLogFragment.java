/*
 * Loads the event log of the game whose id comes in the fragment arguments and shows it through an
 * EventLogCursorAdapter. The fragment is its own loader callback. onActivityCreated starts the
 * loader, onResume restarts it so the log is read again each time the fragment resumes, and each
 * finished cursor is swapped into the list adapter.
 */
package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;
import com.aldevia.farpost2.view.play.EventLogCursorAdapter;

public class ReadOnlyEventLogFragment extends AbstractInjectableListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	
	private static final String LOG_TAG = ReadOnlyEventLogFragment.class.getSimpleName();

	/**
	 * The game id arrives under this key but is passed to the loader under BaseColumns._ID.
	 */
	static final String GAME_ID_ARGUMENT = "game_id";
	
	@Override
	protected int getEmptyListResourceId() {
		return R.string.empty_event_log;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle arguments = new Bundle();
		// A missing game id argument reads as 0.
		arguments.putLong(BaseColumns._ID, getArguments().getLong(GAME_ID_ARGUMENT));
		getLoaderManager().initLoader(Loaders.READ_ONLY_GAME_LOG_LOADER_ID, arguments, this);
		// onLoadFinished and onLoaderReset cast the list adapter to CursorAdapter, so the adapter
		// set here must be one.
		setListAdapter(new EventLogCursorAdapter(getParentActivity()));
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Bundle arguments = new Bundle();
		arguments.putLong(BaseColumns._ID, getArguments().getLong(GAME_ID_ARGUMENT));
		// restartLoader discards the existing loader and runs a fresh query, unlike initLoader,
		// which would reuse earlier results.
		getLoaderManager().restartLoader(Loaders.READ_ONLY_GAME_LOG_LOADER_ID, arguments, this);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Context applicationContext = getActivity().getApplicationContext();
		SQLiteOpenHelper sqLiteOpenHelper = getSQLiteOpenHelper(getActivity());
		
		long gameId = args.getLong(BaseColumns._ID);
		return cursorLoaderFactory.createGameEventLogLoader(gameId, applicationContext, sqLiteOpenHelper);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// swapCursor does not close the previous cursor; the loader owns the cursors it delivers.
		Logger.debug(LOG_TAG, "Finished loading event log - number of events=" + data.getCount());
		((CursorAdapter) getListAdapter()).swapCursor(data);
	}

	/**
	 * Passing null drops the adapter's reference to the cursor the loader is about to release.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		((CursorAdapter) getListAdapter()).swapCursor(null);
	}
	
}
