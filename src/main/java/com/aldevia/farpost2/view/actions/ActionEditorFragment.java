/*
 * Editor dialog for an action's name and description, filling the hooks of AbstractEditorFragment:
 * layout, title, loader id, argument key, widget lookup, population from a cursor row or saved
 * state, and reset. Typed text is saved under STATE_NAME and STATE_DESCRIPTION, the same keys that
 * populateEditWidgets(Bundle) reads back. The OK listener checks both fields and builds an
 * ActionModifiedEvent from the id and sport arguments plus the custom group label.
 */
package com.aldevia.farpost2.view.actions;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.EditText;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractEditorFragment;

public class ActionEditorFragment extends AbstractEditorFragment {
    static final String ACTION_ID_ARGUMENT = "action_id";
    static final String SPORT_ARGUMENT = "sport";
    /**
     * State keys; onSaveInstanceState and populateEditWidgets(Bundle) must use the same strings.
     */
    static final String STATE_NAME = "name";
    static final String STATE_DESCRIPTION = "description";
    private static final String LOG_TAG = ActionEditorFragment.class.getSimpleName();

    /**
     * Assigned in findEditWidgets; every other method that touches these fields needs that call to
     * have run first.
     */
    private EditText nameEditText;
    private EditText descriptionEditText;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_action_editor;
    }

    @Override
    protected void findEditWidgets(View view) {
        nameEditText = (EditText) view.findViewById(R.id.name_edittext);
        descriptionEditText = (EditText) view.findViewById(R.id.description_edittext);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.title_action_editor;
    }

    @Override
    protected int getLoaderId() {
        return Loaders.EDITOR_ACTION_LOADER_ID;
    }

    @Override
    protected String getItemIdArgumentKey() {
        return ACTION_ID_ARGUMENT;
    }

    @Override
    protected void populateEditWidgets(Bundle savedInstanceState) {
        nameEditText.setText(savedInstanceState.getString(STATE_NAME));
        descriptionEditText.setText(savedInstanceState.getString(STATE_DESCRIPTION));
    }

    @Override
    protected void initializeEditWidgets() {
    }

    @Override
    protected View.OnClickListener createOkButtonClickListener() {
        // Defaults used when there are no arguments. Bundle.getLong also gives 0 for a missing
        // key, so when CustomActionsActivity opens this editor from its add item (which puts only
        // the sport), actionId stays 0.
        long actionId = 0L;
        String sport = null;

        Bundle arguments = getArguments();
        if (arguments != null) {
            actionId = arguments.getLong(ACTION_ID_ARGUMENT);
            sport = arguments.getString(SPORT_ARGUMENT);
        }
        // The custom group label is taken from resources here, so the event carries the text
        // resolved at listener creation.
        return new OkButtonClickListener(actionId, sport, getString(R.string.action_group_custom));
    }

    @Override
    protected Loader<Cursor> createLoader(long itemId, SQLiteOpenHelper sqLiteOpenHelper) {
        Logger.debug(LOG_TAG, "Creating loader with action Id=" + itemId);
        return cursorLoaderFactory.createActionLoader(itemId, getActivity().getApplicationContext(), sqLiteOpenHelper);
    }

    @Override
    protected void populateEditWidgets(Cursor cursor) {
        nameEditText.setText(DataUtils.getString(cursor, Schema.ActionTable.NAME));
        descriptionEditText.setText(DataUtils.getString(cursor, Schema.ActionTable.DESCRIPTION));
    }

    @Override
    protected void resetEditWidgets() {
        nameEditText.setText("");
        descriptionEditText.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved under the keys that populateEditWidgets(Bundle) reads on restore.
        savedInstanceState.putString(STATE_NAME, nameEditText.getText().toString());
        savedInstanceState.putString(STATE_DESCRIPTION, descriptionEditText.getText().toString());
    }


    /**
     * Non-static inner class so it can read the enclosing fragment's edit fields.
     */
    private class OkButtonClickListener extends AbstractOkButtonClickListener {
        private final long actionId;
        private final String sport;
        private final String customActionGroup;

        public OkButtonClickListener(long actionId, String sport, String customActionGroup) {
            this.actionId = actionId;
            this.sport = sport;
            this.customActionGroup = customActionGroup;
        }

        @Override
        protected boolean allDataValid() {
            boolean allDataValid = true;

            // Both checks run without short-circuiting, and the running result is passed into each
            // call and replaced by what it returns.
            allDataValid = validateTextExists(nameEditText, R.string.error_action_name_required, allDataValid);
            allDataValid = validateTextExists(descriptionEditText, R.string.error_action_description_required,
                                              allDataValid);

            return allDataValid;
        }

        @Override
        protected Object createItemModifiedEvent() {
            Logger.debug(LOG_TAG, "Posting action modified event to bus with action Id=" + actionId + " and sport=" +
                                  sport);
            // Points are always 0 for actions created or edited through this dialog.
            return new ActionModifiedEvent(actionId, nameEditText.getText().toString(),
                                           descriptionEditText.getText().toString(), sport, customActionGroup, 0);
        }
    }
}
