/*
 * Confirmation dialog for deleting a game, filling the abstract base with the argument key, title,
 * message and the event to raise when the positive button is pressed.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

public class GameDeleteConfirmationFragment extends AbstractChickenDialogFragment {

    private static final String LOG_TAG = GameDeleteConfirmationFragment.class.getSimpleName();
    static final String GAME_ID_ARGUMENT = "game_id";

    @Override
    protected String getItemIdArgumentKey() {
        return GAME_ID_ARGUMENT;
    }

    @Override
    protected int getDialogTitleResourceId() {
        return R.string.title_game_deleter;
    }

    @Override
    protected int getDialogMessageResourceId() {
        return R.string.confirmation_game_deleter;
    }

    @Override
    protected Object createPositiveButtonClickedEvent(long itemId) {
        Logger.debug(LOG_TAG, "Posting game deleted event to bus with game Id=" + itemId);
        return new GameDeletedEvent(itemId);
    }

}
