package com.aldevia.farpost2.view;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.context.FarpostContext;

import javax.inject.Inject;

/**
 * Base activity that injects itself from the application's object graph as soon as it is created,
 * and listens on the bus only while resumed.
 */
public abstract class AbstractInjectableFragmentActivity extends SherlockFragmentActivity {

	@Inject
	protected Bus bus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((FarpostContext) getApplication()).getObjectGraph().inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bus.register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bus.unregister(this);
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return ((FarpostContext) getApplication()).getSQLiteOpenHelper();
	}

}
