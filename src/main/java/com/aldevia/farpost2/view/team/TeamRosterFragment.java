/*
 * Shows the roster of one team by filling in the roster-specific parts that
 * AbstractTeamMemberListFragment asks for: empty text, team-Id column, loader Id, loader
 * callbacks, adapter and long-click listener. Player saves and deletions arrive as bus events and
 * are written through the loader registered under PLAYER_LIST_LOADER_ID. A long click starts an
 * action mode whose callback supplies the player menu, the editor and delete-confirmation dialogs,
 * their argument keys and their tags to AbstractItemActionModeCallback.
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

public class TeamRosterFragment extends AbstractTeamMemberListFragment {

    private static final String LOG_TAG = TeamRosterFragment.class.getSimpleName();

    /**
     * Tags under which the action mode callback shows the player editor and delete-confirmation
     * dialogs.
     */
    static final String PLAYER_EDITOR_FRAGMENT_TAG = "player_editor";
    static final String PLAYER_DELETER_FRAGMENT_TAG = "player_deleter";

    @Override
    protected int getEmptyListResourceId() {
        return R.string.empty_roster;
    }

    @Override
    protected String getTeamIdColumnName() {
        // Roster rows refer to their team through this column.
        return Schema.RosterTable.TEAM_ID;
    }

    @Override
    protected int getLoaderId() {
        // The event handlers fetch the loader by this same Id, so the two must agree.
        return Loaders.PLAYER_LIST_LOADER_ID;
    }

    @Override
    protected LoaderManager.LoaderCallbacks<Cursor> createLoaderCallbacks(
            ListFragment listFragment, SQLiteCursorLoaderFactory loaderFactory) {
        return new RosterCursorLoaderCallbacks(listFragment, loaderFactory);
    }

    @Override
    protected AdapterView.OnItemLongClickListener createItemLongClickListener(
            SherlockFragmentActivity parentActivity, long teamId) {
        return new PlayerItemLongClickListener(parentActivity, teamId);
    }

    @Override
    protected ListAdapter createListAdapter(Context context, LayoutInflater layoutInflater) {
        // Starts with a null cursor; one is supplied later when the loader finishes.
        return new RosterCursorAdapter(context, null, layoutInflater);
    }

    @Subscribe
    public void onPlayerModified(PlayerModifiedEvent event) {
        Logger.info(LOG_TAG, "Saving rostered player to the database with Id=" + event.getRosterId());
        SQLiteCursorLoader cursorLoader = getSQLiteCursorLoader(Loaders.PLAYER_LIST_LOADER_ID);
        // Roster Id 0 means a new player and is inserted. Any other Id updates the row whose _ID
        // matches.
        if(event.getRosterId() == 0) {
            cursorLoader.insert(Schema.RosterTable.TABLE_NAME, null,
                    event.getContentValues());
        }
        else {
            cursorLoader.update(Schema.RosterTable.TABLE_NAME, event.getContentValues(),
                    Schema.RosterTable._ID + "=?",
                    new String[]{ String.valueOf(event.getRosterId()) });
        }
    }

    @Subscribe
    public void onPlayerDeleted(PlayerDeletedEvent event) {
        Logger.info(LOG_TAG, "Deleting rostered player from the database with Id=" + event.getRosterId());
        SQLiteCursorLoader cursorLoader = getSQLiteCursorLoader(Loaders.PLAYER_LIST_LOADER_ID);
        // Removes the single roster row with this _ID and no other rows.
        cursorLoader.delete(Schema.RosterTable.TABLE_NAME,
                Schema.RosterTable._ID + "=?",
                new String[]{ String.valueOf(event.getRosterId()) });
    }

    /**
     * Long click listener starts the action mode.
     */
    class PlayerItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final SherlockFragmentActivity activity;
        private final long teamId;

        public PlayerItemLongClickListener(SherlockFragmentActivity activity, long teamId) {
            this.activity = activity;
            this.teamId = teamId;
        }

        /**
         * The adapter item id of the pressed row is passed on as the roster Id, along with the
         * team this listener was built for. Returning true consumes the long click.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.debug(LOG_TAG, "Starting action mode for player with roster Id=" + id);
            activity.startActionMode(new PlayerItemActionModeCallback(activity, id, teamId));
            return true;
        }

    }

    /**
     * Differs from its base class only in asking the factory for the roster loader of the given
     * team.
     */
    class RosterCursorLoaderCallbacks extends AbstractCursorLoaderCallbacks {

        public RosterCursorLoaderCallbacks(ListFragment listFragment,
                SQLiteCursorLoaderFactory loaderFactory) {
            super(listFragment, loaderFactory);
        }

        @Override
        protected Loader<Cursor> createLoader(SQLiteCursorLoaderFactory loaderFactory, long teamId,
                Context applicationContext, SQLiteOpenHelper openHelper) {
            return loaderFactory.createTeamRosterLoader(teamId, applicationContext, openHelper);
        }

    }

    /**
     * Maps a roster row to the player menu, PlayerEditorFragment and
     * PlayerDeleteConfirmationFragment. The roster Id and team Id are handed to the base class.
     */
    class PlayerItemActionModeCallback extends AbstractItemActionModeCallback {

        public PlayerItemActionModeCallback(SherlockFragmentActivity activity, long rosterId,
                long teamId) {
            super(activity, rosterId, teamId);
        }

        @Override
        protected int getMenuResourceId() {
            return R.menu.roster_item_context;
        }

        @Override
        protected int getEditMenuItemResourceId() {
            return R.id.edit_player_menuitem;
        }

        @Override
        protected int getDeleteMenuItemResourceId() {
            return R.id.delete_player_menuitem;
        }

        @Override
        protected AbstractEditorFragment createEditorFragment() {
            return new PlayerEditorFragment();
        }

        @Override
        protected String getMemberIdEditorFragmentArgumentKey() {
            // Key under which the editor receives the roster Id of the player being edited.
            return PlayerEditorFragment.PLAYER_ID_ARGUMENT;
        }

        @Override
        protected String getTeamIdEditorFragmentArgumentKey() {
            // Key under which the editor receives the team Id.
            return PlayerEditorFragment.TEAM_ID_ARGUMENT;
        }

        @Override
        protected String getEditorFragmentTag() {
            return PLAYER_EDITOR_FRAGMENT_TAG;
        }

        @Override
        protected AbstractChickenDialogFragment createDeleteConfirmationFragment() {
            return new PlayerDeleteConfirmationFragment();
        }

        @Override
        protected String getMemberIdDeleterFragmentArgumentKey() {
            // Only a member-Id key is supplied for the delete dialog; no team-Id key is supplied
            // for it.
            return PlayerDeleteConfirmationFragment.PLAYER_ID_ARGUMENT;
        }

        @Override
        protected String getDeleterFragmentTag() {
            return PLAYER_DELETER_FRAGMENT_TAG;
        }

    }

}
