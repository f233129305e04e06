package com.aldevia.farpost2.view.team;

import android.content.ContentValues;

import com.aldevia.android.data.DataUtils;

/**
 * Bus event holding the values entered in the player editor, plus the roster and team ids.
 */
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
   * Values for the player row. A null uniform number is stored as SQL NULL. The roster id is left
   * out and is read through getRosterId.
   */
  public ContentValues getContentValues()
  {
    ContentValues cv = new ContentValues();
    cv.put( "player_name", playerName );
    cv.put( "uniform_number", uniformNumber );
    // Players saved from this editor always have opponent set to false.
    cv.put( "opponent", DataUtils.SQLITE_BOOLEAN_INT_FALSE );
    cv.put( "team_id", teamId );
    return cv;
  }
}
