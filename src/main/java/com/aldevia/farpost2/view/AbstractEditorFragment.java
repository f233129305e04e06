/*
 * Base class for dialog editors that load one database row into edit widgets. On OK, if validation
 * passes, they post a change event and close. On first creation the item id from the arguments
 * goes to a cursor loader; a one-row result fills the widgets, and any other result resets them.
 * After a recreation the widgets are restored from saved state and no query starts. Subclasses
 * supply the layout, the widget handling, the loader and the OK listener.
 */
package com.aldevia.farpost2.view;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;

import javax.inject.Inject;

public abstract class AbstractEditorFragment extends AbstractInjectableDialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	@Inject
	protected SQLiteCursorLoaderFactory cursorLoaderFactory;

	private Button cancelButton;
	private Button okButton;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		// The layout must contain cancel_button and ok_button, because initializeWidgets attaches
		// listeners to them without null checks.
		findEditWidgets(view);
		cancelButton = (Button) view.findViewById(R.id.cancel_button);
		okButton = (Button) view.findViewById(R.id.ok_button);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(getActivity().getResources().getString(getTitleResourceId()));
		initializeWidgets();

		if (savedInstanceState == null) { // Only query DB on the first creation of the dialog
			initializeLoader();
		} else {
			// Recreated dialogs restore the user's input from the bundle instead of reloading it
			// from the database. This keeps unsaved edits.
			populateEditWidgets(savedInstanceState);
		}
	}

	private void initializeLoader() {
		Bundle loaderArgs = new Bundle();
		Bundle arguments = getArguments();
		// Without the key, loaderArgs stays empty, and onCreateLoader reads id 0 through getLong's
		// default.
		if (arguments != null && arguments.containsKey(getItemIdArgumentKey())) {
			loaderArgs.putLong(BaseColumns._ID, arguments.getLong(getItemIdArgumentKey()));
		}
		getLoaderManager().initLoader(getLoaderId(), loaderArgs, this);
	}

	private void initializeWidgets() {
		initializeEditWidgets();
		cancelButton.setOnClickListener(new CancelButtonClickListener());
		okButton.setOnClickListener(createOkButtonClickListener());
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// initializeLoader always passes a non-null bundle, so args can be read directly.
		final long itemId = args.getLong(BaseColumns._ID);

		return createLoader(itemId, getSQLiteOpenHelper(getActivity()));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Exactly one row means an existing item whose values fill the widgets. Zero rows, or more
		// than one, reset the widgets for a new entry.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			populateEditWidgets(cursor);
		} else { // NEW item
			resetEditWidgets();
		}
	}

	/**
	 * Does a linear search for the first array entry equal to itemText. No match returns 0, the
	 * same as a match on the first entry: for the array {"A","B"}, both "A" and "C" give 0.
	 */
	protected int getArrayPositionOfItem(String itemText, int arrayResourceId) {
		String[] itemArray = getResources().getStringArray(arrayResourceId);
		for (int i = 0; i < itemArray.length; i++) {
			if (itemArray[i].equals(itemText)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is intentionally blank
	}

	/**
	 * Takes a View parameter like a click handler and closes the dialog the same way the Cancel
	 * button does.
	 */
	public void cancel( View view ) {
		dismiss();
	}

	protected abstract int getTitleResourceId();

	protected abstract int getLayoutResourceId();

	protected abstract Loader<Cursor> createLoader(long itemId, SQLiteOpenHelper sqLiteOpenHelper);

	protected abstract int getLoaderId();

	protected abstract String getItemIdArgumentKey();

	protected abstract void findEditWidgets(View view);

	protected abstract void initializeEditWidgets();

	protected abstract View.OnClickListener createOkButtonClickListener();

	protected abstract void populateEditWidgets(Bundle savedInstanceState);

	protected abstract void populateEditWidgets(Cursor cursor);

	protected abstract void resetEditWidgets();

	private class CancelButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

	protected abstract class AbstractOkButtonClickListener implements View.OnClickListener {

		protected abstract boolean allDataValid();

		protected abstract Object createItemModifiedEvent();

		/**
		 * When validation fails the dialog stays open, no event is posted, and the field errors
		 * stay visible.
		 */
		public void onClick(View v) {
			if (allDataValid()) {
				bus.post(createItemModifiedEvent());
				dismiss();
			}
		}

		/**
		 * Returns false if the field is empty, or else the incoming valid value unchanged, so
		 * calls can be chained. With valid = validateTextExists(a, e1, true) followed by valid =
		 * validateTextExists(b, e2, valid), an empty a leaves valid false even if b is filled.
		 * Every call still runs, so each empty field shows its error.
		 */
		protected boolean validateTextExists(EditText editText, int errorResourceId, boolean valid) {
			if (editText.getText().toString().isEmpty()) {
				editText.setError(getString(errorResourceId));
				valid = false;
			}
			return valid;
		}
	}

}
