/*
 * Carries the edited fields of one roster entry and turns them into ContentValues for the roster
 * table.
 */
package com.aldevia.farpost2.view.team;

import android.content.ContentValues;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.data.Schema;

public class PlayerModifiedEvent
{
  private final long    rosterId;
  private final String  playerName;
  private final Integer uniformNumber;
  private final long    teamId;

  public PlayerModifiedEvent( long rosterId,
                              String playerName,
                              Integer uniformNumber,
                              long teamId )
  {
    this.rosterId = rosterId;
    this.playerName = playerName;
    this.uniformNumber = uniformNumber;
    this.teamId = teamId;
  }

  public long getRosterId()
  {
    return rosterId;
  }

  public String getPlayerName()
  {
    return playerName;
  }

  public Integer getUniformNumber()
  {
    return uniformNumber;
  }

  public long getTeamId()
  {
    return teamId;
  }

  /**
   * The roster id is not part of the values and must be supplied separately, for example from
   * getRosterId(). OPPONENT is always written as the false SQLite flag, and a null uniform number
   * is stored as SQL NULL.
   */
  public ContentValues getContentValues()
  {
    ContentValues cv = new ContentValues();
    cv.put( Schema.RosterTable.NAME, playerName );
    cv.put( Schema.RosterTable.UNIFORM_NUMBER, uniformNumber );
    cv.put( Schema.RosterTable.OPPONENT, DataUtils.SQLITE_BOOLEAN_INT_FALSE );
    cv.put( Schema.RosterTable.TEAM_ID, teamId );
    return cv;
  }
}
