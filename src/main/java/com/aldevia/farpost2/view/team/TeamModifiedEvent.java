package com.aldevia.farpost2.view.team;

import android.content.ContentValues;

import com.aldevia.farpost2.data.Schema;

/**
 * An event specifying that a team was modified and should be saved to the database.
 */
public class TeamModifiedEvent {

    private final long teamId;
    private final String teamName;
    private final String sport;

    /**
     * Constructs a new event using all members.
     *
     * @param id the unique database Id or <code>0</code> for a new team
     * @param name the team name
     * @param sport the type of sport
     */
    public TeamModifiedEvent(long id, String name, String sport) {
        this.teamId = id;
        this.teamName = name;
        this.sport = sport;
    }

    /**
     * @return the team Id
     */
    public long getTeamId() {
        return teamId;
    }

    /**
     * @return the team name
     */
    public String getTeamName() {
        return teamName;
    }

    /**
     * @return the sport
     */
    public String getSport() {
        return sport;
    }

    /**
     * @return the populated map for inserting the team into the database.
     */
    public ContentValues getContentValues() {
        // The id is left out: it is the update's where argument, and on insert the database
        // assigns it.
        ContentValues values = new ContentValues();
        values.put(Schema.TeamTable.NAME, teamName);
        values.put(Schema.TeamTable.SPORT, sport);
        return values;
    }

}
