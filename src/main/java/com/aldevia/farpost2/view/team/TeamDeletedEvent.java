/*
 * Immutable event holding the id of a team the user confirmed for deletion.
 */
package com.aldevia.farpost2.view.team;

public class TeamDeletedEvent {

	private final long teamId;

	public TeamDeletedEvent(long teamId) {
		super();
		this.teamId = teamId;
	}

	public long getTeamId() {
		return teamId;
	}
}
