/*
 * Immutable message carrying the roster id of a player whose deletion was confirmed.
 */
package com.aldevia.farpost2.view.team;

public class PlayerDeletedEvent
{
  private final long rosterId;

  public PlayerDeletedEvent( long rosterId )
  {
    this.rosterId = rosterId;
  }

  public long getRosterId()
  {
    return rosterId;
  }
}
