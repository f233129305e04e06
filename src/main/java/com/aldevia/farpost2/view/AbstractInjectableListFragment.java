/*
 * Base list fragment that injects its bus and loader factory from the application's object graph
 * when the activity is created. It sets the empty-list text from a string resource the subclass
 * supplies, and listens on the bus only while resumed. Helpers return the host activity, a loader
 * cast to SQLiteCursorLoader, and the application's database helper.
 */
package com.aldevia.farpost2.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import javax.inject.Inject;

public abstract class AbstractInjectableListFragment extends SherlockListFragment {
	
	@Inject
	protected Bus bus;
	@Inject
	protected SQLiteCursorLoaderFactory cursorLoaderFactory;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((FarpostContext) getActivity().getApplication()).getObjectGraph().inject(this);

		// This runs after injection and after super.onActivityCreated, so the list view exists
		// when the empty text is set.
		int emptyListResourceId = getEmptyListResourceId();
		String emptySetMessage = getResources().getString(emptyListResourceId);
		setEmptyText(emptySetMessage);
	}
	
	protected abstract int getEmptyListResourceId();

	@Override
	public void onResume() {
		super.onResume();
		// Registers here and unregisters in onPause, so event delivery is limited to the time the
		// fragment is in the foreground.
		bus.register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}
	
	public SherlockFragmentActivity getParentActivity() {
		// Uses the Sherlock accessor first and falls back to a cast of getActivity.
		SherlockFragmentActivity activity = getSherlockActivity();
		if (activity == null) {
			activity =  (SherlockFragmentActivity) getActivity();
		}
		return activity;
	}
	
	protected SQLiteCursorLoader getSQLiteCursorLoader(int loaderId) {
		Loader<Cursor> loader = getLoaderManager().getLoader(loaderId);
		// A loader with this id must be a SQLiteCursorLoader. An unknown id returns null.
		return (SQLiteCursorLoader) loader;
	}
	
	public SQLiteOpenHelper getSQLiteOpenHelper( FragmentActivity fragmentActivity ) {
		// Returns the single helper kept by the FarpostContext application.
		return ((FarpostContext) getActivity().getApplication()).getSQLiteOpenHelper();
	}
	
}
