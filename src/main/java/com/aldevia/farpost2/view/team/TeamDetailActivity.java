/*
 * Shows one team. It reads the team id from saved state or the launching intent and starts a
 * cursor loader whose callbacks set the action bar title and sport logo. It also adds roster and
 * staff tabs whose fragments get the same id. Menu items open editor, delete, player and staff
 * dialogs, each handed that id. A TeamModifiedEvent is written back through the activity's loader
 * as an update by _id, and a TeamDeletedEvent sends the user back to TeamListActivity with the
 * deleted id. The teamId field is the shared state: it is set in onCreate and saved in
 * onSaveInstanceState.
 */
package com.aldevia.farpost2.view.team;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;
import com.aldevia.farpost2.view.NavigationTabListener;
import com.aldevia.farpost2.view.ResourceUtils;

import java.util.Map;

import javax.inject.Inject;

public class TeamDetailActivity extends AbstractInjectableFragmentActivity {

	private static final String LOG_TAG = TeamDetailActivity.class.getSimpleName();

	/**
	 * Fragment tags double as tab tags, which onPrepareOptionsMenu compares with the selected tab
	 * to choose menu groups.
	 */
	static final String ROSTER_FRAGMENT_TAG = "roster";
	static final String STAFF_FRAGMENT_TAG = "staff";
	static final String TEAM_EDITOR_FRAGMENT_TAG = "team_editor";
	static final String TEAM_DELETER_FRAGMENT_TAG = "team_deleter";
	static final String PLAYER_EDITOR_FRAGMENT_TAG = "player_editor";
	static final String STAFF_EDITOR_FRAGMENT_TAG = "staff_editor";

	static final String SELECTED_TAB_POSITION_STATE = "selected_tab_position";

	/**
	 * Key "team_id" is used for the intent extra, saved state, tab fragment arguments and dialog
	 * arguments; the dialog classes declare their own constants with the same value.
	 */
	static final String TEAM_ID_ARGUMENT = "team_id";
	/**
	 * Extra put on the up intent to TeamListActivity only when leaving because of a deletion.
	 */
	static final String DELETED_TEAM_ID_ARGUMENT = "deleted_team_id";

	/**
	 * Id of the displayed team; it is 0 when the launching intent carries no extra.
	 */
	private long teamId;

	@Inject
	SQLiteCursorLoaderFactory cursorLoaderFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the loader and tabs are set up, since both read teamId.
		populateInstanceFields(savedInstanceState);

		// The callbacks are built with the injected factory, so it must be set by now; on
		// recreation initLoader reuses an existing loader with this id rather than calling
		// onCreateLoader again.
		getSupportLoaderManager().initLoader(Loaders.ACTIVITY_TEAM_LOADER_ID, createLoaderArgs(teamId),
				new TeamCursorLoaderCallbacks(this, cursorLoaderFactory));

		initializeActionBar(savedInstanceState);
	}

	private void populateInstanceFields(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getLong(TEAM_ID_ARGUMENT);
			Logger.debug(LOG_TAG, "Got Team ID from saved instance state: " + teamId);
		} else {
			// A missing extra gives 0, which then flows into every loader, tab and dialog
			// argument.
			teamId = getIntent().getLongExtra(TEAM_ID_ARGUMENT, 0);
			Logger.debug(LOG_TAG, "Got Team ID from intent: " + teamId);
		}
	}

	private Bundle createLoaderArgs(long loaderTeamId) {
		Bundle loaderArgs = new Bundle();
		// Stored under BaseColumns._ID, the key onCreateLoader reads back.
		loaderArgs.putLong(BaseColumns._ID, loaderTeamId);

		return loaderArgs;
	}

	private void initializeActionBar(Bundle savedInstanceState) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Tabs must exist before the saved position can be looked up below.
		addTabsToActionBar(actionBar, teamId);

		if (savedInstanceState != null) {
			// Roster is added first and staff second, so a saved position of 1 reselects the staff
			// tab.
			ActionBar.Tab selectedTab = actionBar.getTabAt(savedInstanceState.getInt(SELECTED_TAB_POSITION_STATE));
			actionBar.selectTab(selectedTab);
		}
	}

	private void addTabsToActionBar(ActionBar actionBar, long teamId) {
		NavigationTabListener<TeamRosterFragment> rosterTabListener = new NavigationTabListener<TeamRosterFragment>(
				ROSTER_FRAGMENT_TAG, TeamRosterFragment.class, createFragmentArguments(TEAM_ID_ARGUMENT, teamId));
		addTabToActionBar(actionBar, R.string.heading_roster, rosterTabListener);

		NavigationTabListener<TeamStaffFragment> staffTabListener = new NavigationTabListener<TeamStaffFragment>(
				STAFF_FRAGMENT_TAG, TeamStaffFragment.class, createFragmentArguments(TEAM_ID_ARGUMENT, teamId));
		addTabToActionBar(actionBar, R.string.heading_staff, staffTabListener);
	}

	private Bundle createFragmentArguments(String teamIdArgument, long teamId) {
		Bundle arguments = new Bundle();
		arguments.putLong(teamIdArgument, teamId);

		return arguments;
	}

	private void addTabToActionBar(
			ActionBar actionBar,
			int textResourceId,
			NavigationTabListener<? extends Fragment> listener) {

		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(textResourceId);
		// onPrepareOptionsMenu reads this tag to tell the tabs apart.
		tab.setTag(listener.getTag());
		tab.setTabListener(listener);

		actionBar.addTab(tab);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putLong(TEAM_ID_ARGUMENT, teamId);
		// Assumes a tab is selected; initializeActionBar reads this position back on recreation.
		outState.putInt(SELECTED_TAB_POSITION_STATE, getSupportActionBar().getSelectedTab().getPosition());

		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.team_detail, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Example: with the staff tab selected the tag is "staff", so the staff menu group is
		// shown and the roster group is hidden.
		Object selectedTabTag = getSupportActionBar().getSelectedTab().getTag();
		menu.setGroupVisible(R.id.selected_roster_menu_group, ROSTER_FRAGMENT_TAG.equals(selectedTabTag));
		menu.setGroupVisible(R.id.selected_staff_menu_group, STAFF_FRAGMENT_TAG.equals(selectedTabTag));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		// Every dialog gets the current teamId; the team editor and delete dialogs report back
		// through TeamModifiedEvent and TeamDeletedEvent, handled below.
		switch (item.getItemId()) {
		case android.R.id.home: {
			navigateHome(null);
			break;
		}
		case R.id.edit_team_menuitem: {
			showDialogFragment(new TeamEditorFragment(), TEAM_ID_ARGUMENT, TEAM_EDITOR_FRAGMENT_TAG);
			break;
		}
		case R.id.delete_team_menuitem: {
			showDialogFragment(new TeamDeleteConfirmationFragment(), TEAM_ID_ARGUMENT, TEAM_DELETER_FRAGMENT_TAG);
			break;
		}
		case R.id.add_player_menuitem: {
			showDialogFragment(new PlayerEditorFragment(), TEAM_ID_ARGUMENT, PLAYER_EDITOR_FRAGMENT_TAG);
			break;
		}
		case R.id.add_staff_menuitem: {
			showDialogFragment(new StaffEditorFragment(), TEAM_ID_ARGUMENT, STAFF_EDITOR_FRAGMENT_TAG);
			break;
		}
		default:
			// Unknown item ids return false so the item is left for other handlers.
			handled = false;
		}

		return handled;
	}

	/**
	 * Null means plain up navigation; a value means the team was just deleted.
	 */
	private void navigateHome(Long deletedTeamId) {
		Intent upIntent = new Intent(this, TeamListActivity.class);
		// CLEAR_TOP closes activities above an existing TeamListActivity in the task rather than
		// stacking another one, and finish() then removes this screen.
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Optionally pass the deleted team ID along
		if (deletedTeamId != null) {
			upIntent.putExtra(DELETED_TEAM_ID_ARGUMENT, deletedTeamId);
		}
		startActivity(upIntent);
		finish();
	}

	private void showDialogFragment(SherlockDialogFragment dialogFragment, String teamIdArgument, String fragmentTag) {
		Bundle args = new Bundle();
		// The id is the activity's teamId whichever tab is selected.
		args.putLong(teamIdArgument, teamId);
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager(), fragmentTag);
	}

	@Subscribe
	public void onTeamModified(TeamModifiedEvent event) {
		Logger.info(LOG_TAG, "Saving team to the database with Id=" + event.getTeamId());

		// The write goes through the activity's own team loader, not the editor's; the where
		// clause matches the row whose _id equals the event's team id.
		SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.ACTIVITY_TEAM_LOADER_ID);
		loader.update(
				Schema.TeamTable.TABLE_NAME,
				event.getContentValues(),
				BaseColumns._ID + "=?",
				new String[] { String.valueOf(event.getTeamId()) } );
	}

	private SQLiteCursorLoader getSQLiteCursorLoader(int loaderId) {
		// May return null if no loader with this ID has been initialized
		Loader<Cursor> loader = getSupportLoaderManager().getLoader(loaderId);
		return (SQLiteCursorLoader)loader;
	}

	@Subscribe
	public void onTeamDeleted(TeamDeletedEvent event) {
		Logger.info(LOG_TAG, "Preparing to delete team from the database with Id=" + event.getTeamId());

		// Only navigation happens here; the id travels to TeamListActivity under
		// DELETED_TEAM_ID_ARGUMENT.
		navigateHome(event.getTeamId());
	}

	/**
	 * Static nested class that holds the activity in a field. It builds the team loader from the
	 * _id argument and shows the loaded row in the action bar.
	 */
	static class TeamCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		private final AbstractInjectableFragmentActivity activity;
		private final SQLiteCursorLoaderFactory cursorLoaderFactory;
		private final Map<String, Drawable> drawablesBySport;

		public TeamCursorLoaderCallbacks(
				AbstractInjectableFragmentActivity activity, SQLiteCursorLoaderFactory cursorLoaderFactory) {
			super();

			this.activity = activity;
			this.cursorLoaderFactory = cursorLoaderFactory;
			// Built once per callbacks instance; it maps sport names to logo drawables.
			this.drawablesBySport = ResourceUtils.buildSportDrawableMap(activity);
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			long teamId = args.getLong(BaseColumns._ID);
			SQLiteOpenHelper openHelper = activity.getSQLiteOpenHelper();
			return cursorLoaderFactory.createTeamLoader(teamId, activity.getApplicationContext(), openHelper);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			Logger.debug(LOG_TAG, "Finished loading cursor having record count = " + cursor.getCount());

			// Any count other than exactly one row, including none for an unknown id such as 0,
			// leaves the action bar unchanged.
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();

				Logger.verbose(LOG_TAG, DataUtils.stringifyCursorAtCurrentPosition("ActionBar Update", cursor));

				activity.getSupportActionBar().setTitle(DataUtils.getString(cursor, Schema.TeamTable.NAME));

				String sportName = DataUtils.getString(cursor, Schema.TeamTable.SPORT);
				// For a sport name missing from the map, Map.get gives null.
				activity.getSupportActionBar().setLogo(drawablesBySport.get(sportName));
			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// No action necessary
		}
	}
}
