/*
 * Confirmation dialog for ending a game. It gives the base class its title and message resources
 * and the argument key that holds the game id, and it turns a positive answer into a
 * GameEndedEvent for that id.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

/**
 * Dialog used to confirm the ending of a game.
 * 
 */
public class GameEndConfirmationFragment extends AbstractChickenDialogFragment {
	static final String GAME_ID_ARGUMENT = "game_id";
	
	@Override
	protected int getDialogMessageResourceId() {
		return R.string.confirmation_game_ender;
	}

	@Override
	protected String getItemIdArgumentKey() {
		return GAME_ID_ARGUMENT;
	}

	@Override
	protected int getDialogTitleResourceId() {
		return R.string.title_game_ender;
	}

	@Override
	protected Object createPositiveButtonClickedEvent(long gameId) {
		return new GameEndedEvent(gameId);
	}
}
