package com.aldevia.farpost2.view.statistics;

import com.aldevia.farpost2.util.TimeUtils;

/** Calculate points influence for a single player. A player's points influence
 * is the ratio of:
 * <ul>
 * <li>team points scored per hour while on field</li>
 * <li>team points conceded per hour while on field</li>
 * </ul> */
public class PlayerPointsInfluence extends AbstractTimeBasedPlayerStatistics {

    private int teamPointsScored;
    private int teamPointsConceded;

    public PlayerPointsInfluence(String playerName) {
        super(playerName);
    }

    public Float getTeamPointsScoredPerHourOnField() {
        return teamPointsScored / TimeUtils.convertToHours(getTotalOnFieldMillis());
    }

    public Float getTeamPointsConcededPerHourOnField() {
        return teamPointsConceded / TimeUtils.convertToHours(getTotalOnFieldMillis());
    }

    public Float getTeamPointsRatio() {
        // The hours cancel, so this equals scored divided by conceded. For example, 12 scored
        // against 8 conceded gives 1.5, and above 1 means the team outscored opponents while the
        // player was on.
        return getTeamPointsScoredPerHourOnField() / getTeamPointsConcededPerHourOnField();
    }

    /** Record that this player is on the field when the team has scored another
     * {@code teamPointsScored} points. */
    public void addTeamPointsScored(int teamPointsScored) {
        // Points only count while on the field, so a move at the same moment has to be applied
        // before the score to be credited.
        if (isOnField()) {
            this.teamPointsScored += teamPointsScored;
        }
    }

    /** Record that this player is on the field when the opponents have scored another
     * {@code teamPointsConceded} points. */
    public void addTeamPointsConceded(int teamPointsConceded) {
        // Same ordering rule as for points scored.
        if (isOnField()) {
            this.teamPointsConceded += teamPointsConceded;
        }
    }

}
