/*
 * Immutable record of one recorded game action: who acted (roster id, player text, and whether it
 * was the opponent), which action, and where on the field. From these it derives the action's
 * effect on the score difference and a localized one-line description.
 */
package com.aldevia.farpost2.view.play;

import android.content.Context;

import com.aldevia.farpost2.R;

/**
 * Used to signal to interested clients that a game details (event) has been recorded.
 * 
 */
public class EventRecordedEvent {
	private final String playerDescription;
	private final Action action;
	private final FieldArea fieldArea;
	private final long rosterId;
	private final boolean opponent;

	public EventRecordedEvent(long rosterId, String playerDescription, boolean opponent, Action action, FieldArea fieldArea) {
		this.rosterId = rosterId;
		this.playerDescription = playerDescription;
		this.opponent = opponent;
		this.action = action;
		this.fieldArea = fieldArea;
	}
	
	public long getRosterId() {
		return rosterId;
	}
	
	public String getPlayerDescription() {
		return playerDescription;
	}

	public boolean isOpponent() {
		return opponent;
	}
	
	public Action getAction () {
		return action;
	}
	
	public FieldArea getFieldArea() {
		return fieldArea;
	}
	
	/**
	 * Opponent actions count against us: an action worth 2 points gives +2 for our player and -2
	 * for an opponent. A null action gives 0.
	 */
	public int getPointDifferentialChange() {
		return (action == null) ? 0 : (isOpponent() ? -action.getPoints() : action.getPoints());
	}

	/**
	 * Returns an empty string when there is no action. Otherwise it picks one of three formats:
	 * the short one when no field area is set, the score format when the action's group equals the
	 * localized scoring-group string, and the general format for anything else.
	 */
	public String getDescription(Context context) {
		String description = "";
		if (action != null) {
			if (fieldArea == null) {
				description = context.getString(R.string.format_event_no_field_area_description,
						playerDescription, action.getDescription());

			} else if (context.getString(R.string.action_group_scoring).equals(action.getGroup())) {
				description = context.getString(R.string.format_event_score_description, playerDescription,
						action.getDescription(), fieldArea.getName());

			} else {
				description = context.getString(R.string.format_event_description, playerDescription,
						action.getDescription(), fieldArea.getName());
			}
		}
		return description;
	}

}
