package com.aldevia.farpost2.view;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.context.FarpostContext;

import javax.inject.Inject;

/**
 * Dialog counterpart of AbstractInjectableFragment: injects itself in onActivityCreated and
 * listens on the bus only while resumed.
 */
public abstract class AbstractInjectableDialogFragment extends SherlockDialogFragment {

	@Inject
	protected Bus bus;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((FarpostContext) getActivity().getApplication()).getObjectGraph().inject(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}

	/**
	 * The parameter is not used; the helper always comes from the application.
	 */
	public SQLiteOpenHelper getSQLiteOpenHelper(FragmentActivity fragmentActivity) {
		return ((FarpostContext) getActivity().getApplication()).getSQLiteOpenHelper();
	}

}
