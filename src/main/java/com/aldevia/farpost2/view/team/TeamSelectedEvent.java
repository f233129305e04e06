package com.aldevia.farpost2.view.team;

/**
 * An event specifying that a team was selected in the team list, which should fire off the display
 * of the team roster, if not loaded elsewhere.
 */
public class TeamSelectedEvent {

    private final long teamId;

    public TeamSelectedEvent(long teamId) {
        this.teamId = teamId;
    }

    /**
     * @return the team Id
     */
    public long getTeamId() {
        return teamId;
    }

}
