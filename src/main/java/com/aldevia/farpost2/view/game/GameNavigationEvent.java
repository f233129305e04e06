/*
 * Carries a navigation choice of team, competition and sport. The game list compares its team id
 * and competition, null included, with its current filter to decide whether to reload, and keeps
 * the sport for later selection events.
 */
package com.aldevia.farpost2.view.game;

public class GameNavigationEvent {

    private final long teamId;
    private final String teamName;
    private final String competition;
    private final String sport;

    public GameNavigationEvent(long teamId, String teamName, String competition, String sport) {
        this.teamId = teamId;
        this.teamName = teamName;
        this.competition = competition;
        this.sport = sport;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getCompetition() {
        return competition;
    }

    public String getSport() {
        return sport;
    }
    
    
}
