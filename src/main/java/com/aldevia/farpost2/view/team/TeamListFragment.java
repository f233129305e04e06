/*
 * Shows the team list through a SQLite cursor loader and writes team changes through that same
 * loader. onActivityCreated builds the loader callbacks and the adapter. Team edits and deletions
 * arrive as bus events handled by onTeamModified and onTeamDeleted. For a new team, onTeamModified
 * stores the name on the callbacks before inserting; the next finished load with a row of that
 * name then gets an Opponent roster row. Deletion clears the team's games, roster and staff rows,
 * then the team row, and posts a selection of Id 0. onResume also performs a deletion requested
 * through the activity intent.
 */
package com.aldevia.farpost2.view.team;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;
import com.aldevia.farpost2.view.AbstractInjectableSelectableListFragment;

public class TeamListFragment extends AbstractInjectableSelectableListFragment {

    private static final String LOG_TAG = TeamListFragment.class.getSimpleName();

    static final String TEAM_ID_ARGUMENT = "current_team_id";
    static final String TEAM_EDITOR_FRAGMENT_TAG = "team_editor";
    static final String PLAYER_EDITOR_FRAGMENT_TAG = "player_editor";

    /**
     * Created in onActivityCreated. onTeamModified uses it to leave the pending new-team name for
     * onLoadFinished.
     */
    TeamListCursorLoaderCallbacks cursorLoaderCallbacks;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cursorLoaderCallbacks = new TeamListCursorLoaderCallbacks(this, cursorLoaderFactory);
        // The empty Bundle is never read, because onCreateLoader ignores its args.
        getLoaderManager().initLoader(Loaders.FRAGMENT_TEAM_LIST_LOADER_ID, new Bundle(),
                cursorLoaderCallbacks);
        setListAdapter(new TeamListCursorAdapter(getParentActivity()));
    }

    /**
     * Deletes the team whose Id is carried by the parent activity's intent, if there is one.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A missing extra reads as 0, which means no deletion was requested.
        long deletedTeamId = getParentActivity().getIntent()
                .getLongExtra(TeamDetailActivity.DELETED_TEAM_ID_ARGUMENT, 0);
        if(deletedTeamId != 0) {
            Logger.debug(LOG_TAG, "Parent Activity Intent's deleted team Id=" + deletedTeamId);
            onTeamDeleted(new TeamDeletedEvent(deletedTeamId));
            // Removed once handled, so a later resume does not delete again or clear the selection.
            getParentActivity().getIntent().removeExtra(TeamDetailActivity.DELETED_TEAM_ID_ARGUMENT);
        }
    }

    @Override
    protected int getEmptyListResourceId() {
        return R.string.empty_team_list;
    }

    @Override
    protected Object createListItemSelectionEvent(long id) {
        return new TeamSelectedEvent(id);
    }

    @Subscribe
    public void onTeamModified(TeamModifiedEvent event) {
        Logger.info(LOG_TAG, "Saving team to the database with Id=" + event.getTeamId());
        SQLiteCursorLoader cursorLoader = getSQLiteCursorLoader(Loaders.FRAGMENT_TEAM_LIST_LOADER_ID);
        // Id 0 marks a new team. The name is stored before the insert so that a later load can
        // locate the inserted row and give it an Opponent roster entry.
        if(event.getTeamId() == 0) {
            cursorLoaderCallbacks.setNewTeamName(event.getTeamName());
            cursorLoader.insert(Schema.TeamTable.TABLE_NAME, null, event.getContentValues());
        }
        else {
            // Updates only the row whose _ID equals the event's Id, passed as a string selection
            // argument.
            cursorLoader.update(Schema.TeamTable.TABLE_NAME, event.getContentValues(),
                    Schema.TeamTable._ID + "=?",
                    new String[]{ String.valueOf(event.getTeamId()) });
        }
    }

    @Subscribe
    public void onTeamDeleted(TeamDeletedEvent event) {
        Logger.info(LOG_TAG, "Deleting team from the database with Id=" + event.getTeamId());
        SQLiteCursorLoader cursorLoader = getSQLiteCursorLoader(Loaders.FRAGMENT_TEAM_LIST_LOADER_ID);
        // One argument array serves all four deletes, since each one matches the same team Id.
        String[] whereArgs = new String[]{ String.valueOf(event.getTeamId()) };
        // Rows in the game, roster and staff tables that carry this team Id are removed first,
        // then the team row itself.
        cursorLoader.delete(Schema.GameTable.TABLE_NAME,
                Schema.GameTable.TEAM_ID + "=?", whereArgs);
        cursorLoader.delete(Schema.RosterTable.TABLE_NAME,
                Schema.RosterTable.TEAM_ID + "=?", whereArgs);
        cursorLoader.delete(Schema.StaffTable.TABLE_NAME,
                Schema.StaffTable.TEAM_ID + "=?", whereArgs);
        cursorLoader.delete(Schema.TeamTable.TABLE_NAME,
                Schema.TeamTable._ID + "=?", whereArgs);
        // Id 0 clears the selection for subscribers; in TeamListActivity's two-pane mode this
        // hides the headings and removes the detail fragments.
        bus.post(new TeamSelectedEvent(0));
    }

    /**
     * Builds the team list loader, adds the Opponent roster row for a pending new team, and hands
     * each cursor to the list adapter.
     */
    final class TeamListCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final SQLiteCursorLoaderFactory loaderFactory;
        private final AbstractInjectableListFragment listFragment;
        /**
         * Name of a team that has been inserted but not yet found in a load; null when nothing is
         * pending.
         */
        private String newTeamName;

        public TeamListCursorLoaderCallbacks(AbstractInjectableListFragment listFragment,
                SQLiteCursorLoaderFactory loaderFactory) {
            this.loaderFactory = loaderFactory;
            this.listFragment = listFragment;
        }

        String getNewTeamName() {
            return newTeamName;
        }

        void setNewTeamName(String newTeamName) {
            this.newTeamName = newTeamName;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            FragmentActivity activity = listFragment.getActivity();
            SQLiteOpenHelper openHelper = listFragment.getSQLiteOpenHelper(activity);
            return loaderFactory.createTeamListLoader(activity.getApplicationContext(), openHelper);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, final Cursor cursor) {
            // Runs before swapCursor, and the helper restores the cursor position, so the adapter
            // receives the cursor where it was.
            addOpponentRosterItemIfLoadingNewTeam(loader, cursor);
            CursorAdapter listAdapter = (CursorAdapter) listFragment.getListAdapter();
            listAdapter.swapCursor(cursor);
        }

        /**
         * If the team being loaded is new, add a row to the Roster table for the Opponent.
         *
         * @param loader instance of SQLiteCursorLoader
         * @param cursor instance of Cursor
         */
        private void addOpponentRosterItemIfLoadingNewTeam(Loader<Cursor> loader,
                final Cursor cursor) {
            if(newTeamName == null) {
                return;
            }
            // Saved so the scan below leaves the cursor at its original position.
            final int position = cursor.getPosition();
            int newTeamPosition = -1;
            long newTeamId = 0;
            // Starting at -1 makes the first moveToNext land on the first row.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext()) {
                // Matched by name: with duplicate names the row with the highest Id, the newest
                // team, gets the row. With no match the name stays pending for the next load.
                if(newTeamName.equals(DataUtils.getString(cursor, Schema.TeamTable.NAME))
                        && DataUtils.getLong(cursor, Schema.TeamTable._ID) > newTeamId) {
                    newTeamId = DataUtils.getLong(cursor, Schema.TeamTable._ID);
                    newTeamPosition = cursor.getPosition();
                }
            }
            // For example, with a pending name of "Hawks" and rows (3, "Hawks") and (7, "Hawks"),
            // the scan settles on Id 7. The cursor is moved onto that row, the Opponent row is
            // inserted for team 7, and the pending name is cleared.
            if(newTeamPosition >= 0) {
                cursor.moveToPosition(newTeamPosition);
                // The cursor must sit on the new team's row, because insertOpponentRosterItem
                // reads the team Id from the current row.
                insertOpponentRosterItem(loader, cursor);
                newTeamName = null;
            }
            cursor.moveToPosition(position);
        }

        private void insertOpponentRosterItem(Loader<Cursor> loader, final Cursor cursor) {
            ContentValues opponent = new ContentValues();
            opponent.put(Schema.RosterTable.NAME,
                    listFragment.getString(R.string.label_position_opponent));
            // Marks the inserted roster row as the opponent entry, named with the localized
            // opponent label.
            opponent.put(Schema.RosterTable.OPPONENT, DataUtils.SQLITE_BOOLEAN_INT_TRUE);
            opponent.put(Schema.RosterTable.TEAM_ID,
                    DataUtils.getLong(cursor, Schema.TeamTable._ID));
            ((SQLiteCursorLoader) loader).insert(Schema.RosterTable.TABLE_NAME, null, opponent);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            CursorAdapter adapter = (CursorAdapter) listFragment.getListAdapter();
            // Drops the adapter's cursor reference when the loader's data is no longer valid.
            adapter.swapCursor(null);
        }

    }

}
