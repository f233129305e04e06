/*
 * Immutable message carrying the id of a staff member whose deletion was confirmed.
 */
package com.aldevia.farpost2.view.team;

public class StaffDeletedEvent
{
  private final long staffId;

  public StaffDeletedEvent( long staffId )
  {
    this.staffId = staffId;
  }

  public long getStaffId()
  {
    return staffId;
  }
}
