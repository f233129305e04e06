/*
 * Confirmation dialog for deleting an action. It supplies AbstractChickenDialogFragment with the
 * argument key for the action id, the title and message resources, and the event for the positive
 * button: an ActionDeletedEvent carrying that id.
 */
package com.aldevia.farpost2.view.actions;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

public class ActionDeleteConfirmationFragment extends AbstractChickenDialogFragment {
    static final String ACTION_ID_ARGUMENT = "action_id";
    private static final String LOG_TAG = ActionDeleteConfirmationFragment.class.getSimpleName();

    @Override
    protected String getItemIdArgumentKey() {
        return ACTION_ID_ARGUMENT;
    }

    @Override
    protected int getDialogTitleResourceId() {
        return R.string.title_action_deleter;
    }

    @Override
    protected int getDialogMessageResourceId() {
        return R.string.confirmation_action_deleter;
    }

    @Override
    protected Object createPositiveButtonClickedEvent(long itemId) {
        // The event built here is the one for the confirming button, and it carries only the id.
        Logger.debug(LOG_TAG, "Posting action deleted event to bus with Id=" + itemId);
        return new ActionDeletedEvent(itemId);
    }
}
