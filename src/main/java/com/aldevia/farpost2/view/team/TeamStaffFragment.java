/*
 * Shows one team's staff members as a list by filling in the hooks of a shared team-member list
 * base class: loader callbacks that build a staff cursor loader for the team, a cursor adapter,
 * the empty-list text and the team id column. A long press on a row starts an action mode. Its
 * callback names the staff context menu, the edit and delete menu items, and the editor and
 * delete-confirmation fragments with their argument keys and tags. Saves and deletions come back
 * as Otto events, and the handlers write them to the staff table through the staff list loader.
 */
package com.aldevia.farpost2.view.team;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;
import com.aldevia.farpost2.view.AbstractEditorFragment;

public class TeamStaffFragment extends AbstractTeamMemberListFragment
{
	/**
	 * Tags that the action mode callback hands out for the editor and delete-confirmation
	 * fragments, so each staff dialog can be told apart by tag.
	 */
	static final String STAFF_EDITOR_FRAGMENT_TAG = "staff_editor";
	static final String STAFF_DELETER_FRAGMENT_TAG = "staff_deleter";
	
	/**
	 * Keeps the activity and team id from creation, so each long press can build a fresh action
	 * mode callback for the pressed row.
	 */
	class StaffItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		private final SherlockFragmentActivity activity;
		private final long teamId;
		
		public StaffItemLongClickListener(SherlockFragmentActivity activity, long teamId)
		{
			this.activity = activity;
			this.teamId = teamId;
		}
		
		@Override
		public boolean onItemLongClick(AdapterView<?> list, View listItem, int position, long itemId)
		{
			Logger.debug(LOG_TAG, "Starting action mode for staff member with staff Id=" + itemId);
			
			// The adapter's row id is passed on as the staff id, so the editor and deleter act on
			// the row that was pressed.
			activity.startActionMode(new StaffItemActionModeCallback(activity, itemId, teamId));
			
			// Returning true tells the list the long press was handled.
			return true;
		}
		
	}
	
	/**
	 * Only the choice of loader is staff-specific; the team id, context and database helper arrive
	 * as arguments from the base class.
	 */
	class StaffCursorLoaderCallbacks extends AbstractCursorLoaderCallbacks
	{
		public StaffCursorLoaderCallbacks(ListFragment listFragment, SQLiteCursorLoaderFactory sqLiteCursorLoaderFactory)
		{
			super(listFragment, sqLiteCursorLoaderFactory);
		}

		@Override
		protected Loader<Cursor> createLoader(
				SQLiteCursorLoaderFactory loaderFactory,
				long teamId,
				Context context,
				SQLiteOpenHelper dbHandler)
		{
			return loaderFactory.createTeamStaffLoader(teamId, context, dbHandler);
		}
	};
	
	/**
	 * Supplies only resource ids, fragments, argument keys and tags; the action mode flow that
	 * uses them lives in the base callback.
	 */
	class StaffItemActionModeCallback extends AbstractItemActionModeCallback
	{

		public StaffItemActionModeCallback(SherlockFragmentActivity activity, long itemId, long teamId)
		{
			super(activity, itemId, teamId);
		}

		@Override
		protected int getMenuResourceId()
		{
			return R.menu.staff_item_context;
		}

		@Override
		protected int getEditMenuItemResourceId()
		{
			return R.id.edit_staff_menuitem;
		}

		@Override
		protected int getDeleteMenuItemResourceId()
		{
			return R.id.delete_staff_menuitem;
		}

		@Override
		protected AbstractEditorFragment createEditorFragment()
		{
			return new StaffEditorFragment();
		}

		@Override
		protected String getMemberIdEditorFragmentArgumentKey()
		{
			return StaffEditorFragment.STAFF_ID_ARGUMENT;
		}

		@Override
		protected String getTeamIdEditorFragmentArgumentKey()
		{
			return StaffEditorFragment.TEAM_ID_ARGUMENT;
		}

		@Override
		protected String getEditorFragmentTag()
		{
			return STAFF_EDITOR_FRAGMENT_TAG;
		}

		@Override
		protected AbstractChickenDialogFragment createDeleteConfirmationFragment()
		{
			return new StaffDeleteConfirmationFragment();
		}

		@Override
		protected String getMemberIdDeleterFragmentArgumentKey()
		{
			return StaffDeleteConfirmationFragment.STAFF_ID_ARGUMENT;
		}

		@Override
		protected String getDeleterFragmentTag()
		{
			return STAFF_DELETER_FRAGMENT_TAG;
		}
		
	}
	
	private static final String LOG_TAG = TeamStaffFragment.class.getSimpleName();

	@Override
	protected int getEmptyListResourceId()
	{
		return R.string.empty_staff_list;
	}

	/**
	 * Staff table column that ties a staff row to its team.
	 */
	@Override
	protected String getTeamIdColumnName()
	{
		return Schema.StaffTable.TEAM_ID;
	}

	@Override
	protected int getLoaderId()
	{
		// Loader Id for this list; the event handlers below repeat it.
		return Loaders.STAFF_LIST_LOADER_ID;
	}

	@Override
	protected LoaderManager.LoaderCallbacks<Cursor> createLoaderCallbacks(ListFragment listFragment, SQLiteCursorLoaderFactory sqLiteCursorLoaderFactory)
	{
		return new StaffCursorLoaderCallbacks(listFragment, sqLiteCursorLoaderFactory);
	}

	@Override
	protected AdapterView.OnItemLongClickListener createItemLongClickListener(SherlockFragmentActivity activity, long teamId)
	{
		return new StaffItemLongClickListener(activity, teamId);
	}

	@Override
	protected ListAdapter createListAdapter(Context context, LayoutInflater layoutInflater)
	{
		// Built with a null cursor, so the list has no rows until a cursor is swapped in.
		return new StaffListCursorAdapter(context, null, layoutInflater);
	}

	/**
	 * Called by the Otto bus while this fragment is registered on it; one handler serves both new
	 * and existing staff members.
	 */
	@Subscribe
	public void onStaffModified(StaffModifiedEvent event)
	{
		Logger.info(LOG_TAG, "Saving staff member to the database with Id=" + event.getStaffId());
		
		// The write goes through the staff list loader rather than straight to the database, so it
		// is tied to the list shown here.
		SQLiteCursorLoader sqliteCursorLoader = getSQLiteCursorLoader(Loaders.STAFF_LIST_LOADER_ID);
		
		// Id 0 means a new staff member that has not been stored yet
		if(event.getStaffId() == 0)
		{
			sqliteCursorLoader.insert(Schema.StaffTable.TABLE_NAME, null, event.getContentValues());
		}
		else
		{
			// Matches the row by _id with a bound argument; if no row has that id, nothing changes
			// and no error is raised.
			sqliteCursorLoader.update(Schema.StaffTable.TABLE_NAME, event.getContentValues(), Schema.StaffTable._ID + "=?", new String[] { String.valueOf(event.getStaffId()) });
		}
	}
	
	@Subscribe
	public void onStaffDeleted(StaffDeletedEvent event)
	{
		Logger.info(LOG_TAG, "Deleting staff member from the database with Id=" + event.getStaffId());
		
		SQLiteCursorLoader sqliteCursorLoader = getSQLiteCursorLoader(Loaders.STAFF_LIST_LOADER_ID);
		
		// Deletes by _id only, with no confirmation here; the confirmation fragment opened from
		// the action mode comes before this event.
		sqliteCursorLoader.delete(Schema.StaffTable.TABLE_NAME, Schema.StaffTable._ID + "=?", new String[] { String.valueOf(event.getStaffId()) });		
	}
}
