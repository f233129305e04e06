/*
 * Carries the edited fields of one game, which getContentValues turns into a row for the game
 * table. The game id is not part of that row. The game list uses it instead: 0 makes it insert a
 * new game, and any other value picks the row to update.
 */
package com.aldevia.farpost2.view.game;

import android.content.ContentValues;

import com.aldevia.farpost2.data.Schema;

import java.util.Date;

public class GameModifiedEvent {

    private final long gameId;
    private final long teamId;
    private final String opponent;
    private final Date startTime;
    private final String competition;
    private final String location;
    
    public GameModifiedEvent(long gameId, long teamId, String opponent, Date startTime, String competition, String location) {
        this.gameId = gameId;
        this.teamId = teamId;
        this.opponent = opponent;
        this.startTime = startTime;
        this.competition = competition;
        this.location = location;
    }

    public long getGameId() {
        return gameId;
    }

    public long getTeamId() {
        return teamId;
    }

    public String getOpponent() {
        return opponent;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getCompetition() {
        return competition;
    }

    public String getLocation() {
        return location;
    }   
    
    public ContentValues getContentValues() {
        final ContentValues values = new ContentValues();
        values.put(Schema.GameTable.TEAM_ID, teamId);
        values.put(Schema.GameTable.OPPONENT, opponent);
        // Start time is stored as milliseconds since the epoch, so startTime must not be null.
        values.put(Schema.GameTable.START_TIME, startTime.getTime());
        values.put(Schema.GameTable.COMPETITION, competition);
        values.put(Schema.GameTable.LOCATION, location);
        return values;
    }
    
}
