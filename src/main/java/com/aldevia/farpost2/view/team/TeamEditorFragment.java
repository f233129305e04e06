/*
 * Dialog for editing a team's name and sport, built on hooks of a shared editor base class. It
 * names the layout, title, loader id and id argument key, finds and sets up the name field and
 * sport spinner, and fills them from saved state, a loaded team row, or blank defaults. On OK the
 * name must be non-empty, and a TeamModifiedEvent is built from the team id argument and the
 * current widget values.
 */
package com.aldevia.farpost2.view.team;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractEditorFragment;

public class TeamEditorFragment extends AbstractEditorFragment {

	private static final String LOG_TAG = TeamEditorFragment.class.getSimpleName();

	/**
	 * Must match TeamDetailActivity's "team_id" key used when it shows this dialog.
	 */
	static final String TEAM_ID_ARGUMENT = "team_id";

	/**
	 * Keys for widget values kept across recreation; the sport is saved as its display text, not
	 * its position.
	 */
	static final String STATE_NAME = "name";
	static final String STATE_SPORT = "sport";

	private EditText nameEditText;
	private Spinner sportSpinner;

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_team_editor;
	}

	@Override
	protected int getTitleResourceId() {
		return R.string.title_team_editor;
	}

	@Override
	protected int getLoaderId() {
		return Loaders.EDITOR_TEAM_LOADER_ID;
	}

	@Override
	protected String getItemIdArgumentKey() {
		return TEAM_ID_ARGUMENT;
	}

	@Override
	protected void findEditWidgets(View view) {
		nameEditText = (EditText) view.findViewById(R.id.name_edittext);
		sportSpinner = (Spinner) view.findViewById(R.id.sport_spinner);
	}

	@Override
	protected void initializeEditWidgets() {
		// Spinner items come from R.array.sports, the same array used to turn a stored sport name
		// back into a position.
		ArrayAdapter<CharSequence> sportSpinnerAdapter = ArrayAdapter.createFromResource(
				getActivity(), R.array.sports, android.R.layout.simple_spinner_item);
		sportSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sportSpinner.setAdapter(sportSpinnerAdapter);
	}

	@Override
	protected View.OnClickListener createOkButtonClickListener() {
		// Stays 0 when the fragment has no arguments.
		long teamId = 0;

		Bundle arguments = getArguments();
		if (arguments != null) {
			teamId = arguments.getLong(TEAM_ID_ARGUMENT);
		}

		return new OkButtonClickListener(teamId);
	}

	class OkButtonClickListener extends AbstractEditorFragment.AbstractOkButtonClickListener {

		private final long teamId;

		public OkButtonClickListener(long teamId) {
			super();

			this.teamId = teamId;
		}

		@Override
		protected boolean allDataValid() {
			boolean valid = true;

			// Passing valid through lets further checks accumulate; with a single check the result
			// is just whether the name field has text.
			valid = validateTextExists(nameEditText, R.string.error_team_name_required, valid);

			return valid;
		}

		@Override
		protected Object createItemModifiedEvent() {
			Logger.debug(LOG_TAG, "Posting team modified event to bus with teamId=" + teamId);
			// Sport is the selected item's text, the same string onSaveInstanceState stores and
			// populateEditWidgets looks up.
			return new TeamModifiedEvent(
					teamId,
					nameEditText.getText().toString(),
					sportSpinner.getSelectedItem().toString());
		}
	}

	@Override
	protected Loader<Cursor> createLoader(long itemId, SQLiteOpenHelper openHelper) {
		Logger.debug(LOG_TAG, "Creating loader with team Id=" + itemId);
		// Uses the inherited cursorLoaderFactory and the application context rather than the
		// activity itself.
		return cursorLoaderFactory.createTeamLoader(itemId, getActivity().getApplicationContext(), openHelper);
	}

	@Override
	protected void populateEditWidgets(Bundle savedInstanceState) {
		nameEditText.setText(savedInstanceState.getString(STATE_NAME));

		// Turns the saved sport text back into its index in R.array.sports.
		int spinnerPositionToSelect = getArrayPositionOfItem(savedInstanceState.getString(STATE_SPORT), R.array.sports);
		sportSpinner.setSelection(spinnerPositionToSelect);
	}

	@Override
	protected void populateEditWidgets(Cursor cursor) {
		nameEditText.setText(DataUtils.getString(cursor, Schema.TeamTable.NAME));

		int spinnerPositionToSelect = getArrayPositionOfItem(DataUtils.getString(cursor, Schema.TeamTable.SPORT), R.array.sports);
		sportSpinner.setSelection(spinnerPositionToSelect);
	}

	@Override
	protected void resetEditWidgets() {
		nameEditText.setText("");
		// Position 0 selects the first entry of R.array.sports.
		sportSpinner.setSelection(0);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Base state is saved first, then the current name and sport text are added under
		// STATE_NAME and STATE_SPORT.
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putString(STATE_NAME, nameEditText.getText().toString());
		savedInstanceState.putString(STATE_SPORT, sportSpinner.getSelectedItem().toString());
	}
}
