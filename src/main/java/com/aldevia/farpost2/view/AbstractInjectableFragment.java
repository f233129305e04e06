/*
 * Base fragment that takes its bus and loader factory from the application's object graph once the
 * activity exists. It registers with the bus only between onResume and onPause. A menuCreated flag
 * is kept across recreation through the saved-state bundle, which limits how often the options
 * menu is enabled. Helpers return the host activity, a loader cast to SQLiteCursorLoader, and the
 * application's database helper.
 */
package com.aldevia.farpost2.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import javax.inject.Inject;

public abstract class AbstractInjectableFragment extends SherlockFragment {
	
	@Inject
	protected Bus bus;
	@Inject
	protected SQLiteCursorLoaderFactory cursorLoaderFactory;
	
	public static final String STATE_MENU_CREATED = "menu_created";
	
	protected boolean menuCreated;
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((FarpostContext) getActivity().getApplication()).getObjectGraph().inject(this);
		if (savedInstanceState != null) {
			// Restores the flag so that after a rotation notifyThatFragmentMenuIsAvailable(false)
			// does not enable the menu again.
			menuCreated = savedInstanceState.getBoolean(STATE_MENU_CREATED);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Subscriber methods on this fragment receive bus events only while it is resumed, because
		// it unregisters in onPause.
		bus.register(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_MENU_CREATED, menuCreated);
		super.onSaveInstanceState(outState);
	}
	
	public SherlockFragmentActivity getParentActivity() {
		// Falls back to getActivity with a cast when the Sherlock accessor gives null.
		SherlockFragmentActivity activity = getSherlockActivity();
		if (activity == null) {
			activity =  (SherlockFragmentActivity) getActivity();
		}
		return activity;
	}
	
	public void updateTextViewText( View rootView, int textViewId, String text ) {
		((TextView) (rootView.findViewById(textViewId))).setText(text);
	}

	protected SQLiteCursorLoader getSQLiteCursorLoader(int loaderId) {
		Loader<Cursor> loader = getLoaderManager().getLoader(loaderId);
		// The cast requires the loader with this id to be a SQLiteCursorLoader. A missing loader
		// comes back as null.
		return (SQLiteCursorLoader) loader;
	}
	
	public SQLiteOpenHelper getSQLiteOpenHelper( FragmentActivity fragmentActivity ) {
		// Returns the helper held by the FarpostContext application, found through the fragment's
		// own activity.
		return ((FarpostContext) getActivity().getApplication()).getSQLiteOpenHelper();
	}
	
	protected void notifyThatFragmentMenuIsAvailable(boolean alwaysNotify) {
		// With alwaysNotify false, only the first call enables the menu. For example, if the flag
		// was restored as true, a call with false does nothing, while a call with true always
		// enables it.
		if (alwaysNotify || !menuCreated) {
			setHasOptionsMenu(true);
			menuCreated = true;
		}
	}
	
}
