/*
 * Confirmation dialog for deleting a team. It gives the base dialog class the argument key for the
 * team id, the title and message strings, and the event object to produce when the positive button
 * is pressed.
 */
package com.aldevia.farpost2.view.team;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractChickenDialogFragment;

public class TeamDeleteConfirmationFragment extends AbstractChickenDialogFragment {

	private static final String LOG_TAG = TeamDeleteConfirmationFragment.class.getSimpleName();

	/**
	 * Must match the key TeamDetailActivity puts the team id under when it shows this dialog; both
	 * use "team_id".
	 */
	static final String TEAM_ID_ARGUMENT = "team_id";

	@Override
	protected String getItemIdArgumentKey() {
		return TEAM_ID_ARGUMENT;
	}

	@Override
	protected int getDialogTitleResourceId() {
		return R.string.title_team_deleter;
	}

	@Override
	protected int getDialogMessageResourceId() {
		return R.string.confirmation_team_deleter;
	}

	@Override
	protected Object createPositiveButtonClickedEvent(long itemId) {
		Logger.debug(LOG_TAG, "Posting team deleted event to bus with team Id=" + itemId);
		return new TeamDeletedEvent(itemId);
	}
}
