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

    /** Null if there has been no time on field. */
    public Float getTeamPointsScoredPerHourOnField() {
        return getTotalOnFieldMillis() == 0 ? null : teamPointsScored / TimeUtils.convertToHours(getTotalOnFieldMillis());
    }

    /** Null if there has been no time on field. */
    public Float getTeamPointsConcededPerHourOnField() {
        return getTotalOnFieldMillis() == 0 ? null : teamPointsConceded / TimeUtils.convertToHours(getTotalOnFieldMillis());
    }

    public Float getTeamPointsRatio() {
        // The hours cancel, so this equals scored divided by conceded. For example, 12 scored
        // against 8 conceded gives 1.5, and above 1 means the team outscored opponents while the
        // player was on. Null with no time on field or nothing conceded.
        return getTotalOnFieldMillis() == 0 || teamPointsConceded == 0 ? null
                : getTeamPointsScoredPerHourOnField() / getTeamPointsConcededPerHourOnField();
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
