package com.aldevia.farpost2.view.actions;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;

/**
 * A fragment showing a list of the actions available for a given sport.
 */
public class SportCustomActionsFragment extends AbstractInjectableListFragment {

    /**
     * Must match the activity's key, because the activity passes its intent extras straight
     * through as these arguments.
     */
    public static final String SPORT_ARGUMENT = "sport";
    private static final String LOG_TAG = SportCustomActionsFragment.class.getSimpleName();
    static final String ACTION_EDITOR_FRAGMENT_TAG = "action_editor";
    /**
     * The editor tag matches the activity's, so editors opened from either place share one tag.
     */
    static final String ACTION_DELETER_FRAGMENT_TAG = "action_deleter";

    @Override
    protected int getEmptyListResourceId()
    {
        return R.string.empty_action_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // -- CREATE ACTION FRAGMENT LOADER --
        // Retrieve the name of the sport from the fragment arguments
        if (getArguments().containsKey(SPORT_ARGUMENT)) {
            String sport = getArguments().getString(SPORT_ARGUMENT);

            // Only the sport is copied into the loader arguments; onCreateLoader reads nothing
            // else.
            Bundle args = new Bundle();
            args.putString(SPORT_ARGUMENT, sport);

            // start the actions loader for the specified sport
            getLoaderManager().initLoader(Loaders.SPORT_ACTIONS_LOADER_ID, args, new CursorLoaderCallbacks(this, cursorLoaderFactory));

            // create the long click listener which shows the action options
            getListView().setOnItemLongClickListener(new ActionItemLongClickListener(getParentActivity(), sport));
        }

        // -- CREATE ACTION FRAGMENT ADAPTER --
        // create an empty list adapter first because we're using cursor adapters
        setListAdapter(new ActionCursorAdapter(getActivity(), null, getActivity().getLayoutInflater()));
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Makes the activity rebuild its options menu each time this fragment resumes; lint is
        // told to ignore the API-level check.
        getParentActivity().invalidateOptionsMenu();
    }

    /**
     * This callback is invoked by the edit fragment dialog whenever it's saving an action to the database.
     * We'll let the edit fragment determine whether the action is new or existing, and we'll focus
     * solely on persisting the changes to the database.
     */
    @Subscribe
    public void onActionModified(ActionModifiedEvent event) {
        Logger.info(LOG_TAG, "Saving action to the database with Id=" + event.getId());
        // 0x259 must match the id given to initLoader. Writes go through the loader so that it
        // owns the change and refreshes its cursor.
        SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.SPORT_ACTIONS_LOADER_ID);
        // an id of 0 marks a new action
        if (event.getId() == 0L)
        {
            // An id of 0 takes the insert branch, so no existing row can use id 0 for updates.
            loader.insert(Schema.ActionTable.TABLE_NAME, null, event.getContentValues());
        }
        else {
            // The id is passed as a bound argument rather than being concatenated into the where
            // clause.
            loader.update(Schema.ActionTable.TABLE_NAME, event.getContentValues(), Schema.ActionTable._ID + "=?", new String[]{String.valueOf(event.getId())});
        }
    }

    /**
     * This callback is invoked by the delete confirmation dialog when it's time to delete an action from the database.
     */
    @Subscribe
    public void onActionDeleted(ActionDeletedEvent event) {
        Logger.info(LOG_TAG, "Deleting action from the database with Id=" + event.getId());
        SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.SPORT_ACTIONS_LOADER_ID);
        // If no row has this id, nothing is deleted and no error is raised.
        loader.delete(Schema.ActionTable.TABLE_NAME, Schema.ActionTable._ID + "=?", new String[]{String.valueOf(event.getId())});
    }

    /**
     * Loader callbacks for the actions cursor loader
     */
    static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Keeps the fragment rather than the adapter, because the adapter is set after the loader
         * starts; it is looked up in each callback.
         */
        private final AbstractInjectableListFragment listFragment;
        private final SQLiteCursorLoaderFactory loaderFactory;

        public CursorLoaderCallbacks(AbstractInjectableListFragment listFragment, SQLiteCursorLoaderFactory loaderFactory) {
            this.listFragment = listFragment;
            this.loaderFactory = loaderFactory;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            final FragmentActivity activity = listFragment.getActivity();
            final String sport = args.getString(SPORT_ARGUMENT);
            // The group value comes from a string resource, so the queried group follows whatever
            // text that resource holds.
            final String group = activity.getString(R.string.action_group_custom);
            return loaderFactory.createGroupActionsLoader(sport, group, activity.getApplicationContext(), listFragment.getSQLiteOpenHelper(activity));
        }

        /**
         * swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
         * it delivers.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // convert the cursor result in to a cursor adapter for the list view to consume
            ((CursorAdapter) listFragment.getListAdapter()).swapCursor(data);
        }

        /**
         * Drops the adapter's reference before the loader closes its cursor.
         */
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            ((CursorAdapter) listFragment.getListAdapter()).swapCursor(null);
        }
    }

    class ActionItemLongClickListener implements AdapterView.OnItemLongClickListener {

        private final SherlockFragmentActivity activity;
        private final String sport;

        public ActionItemLongClickListener(SherlockFragmentActivity activity, String sport) {
            this.activity = activity;
            this.sport = sport;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
            Logger.debug(LOG_TAG, "Starting action mode for action with action Id=" + id);
            activity.startActionMode(new ActionItemActionModeCallback(activity, id, sport));
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    class ActionItemActionModeCallback implements ActionMode.Callback
    {
        private final SherlockFragmentActivity activity;
        private final long actionId;
        private final String sport;

        public ActionItemActionModeCallback(SherlockFragmentActivity activity, long actionId, String sport) {
            this.activity = activity;
            this.actionId = actionId;
            this.sport = sport;
        }

        long getActionId() {
            return actionId;
        }

        String getSport() {
            return sport;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_item_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // we don't need to prepare the action mode items on the fly
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = true;
            if (item.getItemId() == R.id.edit_action_menuitem) {
                showEditorFragment();
                // Ends the contextual mode once the dialog is shown, so the selection doesn't stay
                // active behind the dialog.
                mode.finish();
            }
            else if (item.getItemId() == R.id.delete_action_menuitem) {
                showDeleterFragment();
                mode.finish();
            }
            else {
                result = false;
            }

            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {}

        /**
         * Shows the action editor fragment as a dialog
         */
        private void showEditorFragment() {
            final ActionEditorFragment editorFragment = new ActionEditorFragment();
            final Bundle args = new Bundle();
            // The dialogs read the row under "action_id"; the deleter gets only this id and no
            // sport.
            args.putLong(ActionEditorFragment.ACTION_ID_ARGUMENT, actionId);
            args.putString(SPORT_ARGUMENT, sport);
            editorFragment.setArguments(args);
            editorFragment.show(activity.getSupportFragmentManager(), ACTION_EDITOR_FRAGMENT_TAG);
        }

        /**
         * Shows the action deleter fragment as a dialog
         */
        private void showDeleterFragment() {
            final AbstractChickenDialogFragment deleterFragment = new ActionDeleteConfirmationFragment();
            final Bundle args = new Bundle();
            args.putLong(ActionDeleteConfirmationFragment.ACTION_ID_ARGUMENT, actionId);
            deleterFragment.setArguments(args);
            deleterFragment.show(activity.getSupportFragmentManager(), ACTION_DELETER_FRAGMENT_TAG);
        }
    }
}
