/*
 * Holds a player that can be moved in or out of play: a lineup id, a roster id, a description and
 * a changeable ready-to-enter-field flag. Equality and hashing use the lineup id alone, so a
 * lineup id of 0 both marks an opponent and makes all opponents equal to one another.
 */
package com.aldevia.farpost2.view.play;

public class MoveablePlayer
{
    private final long lineupId;
    private final long rosterId;
    private final String playerDescription;
    private boolean readyToEnterField;

    public MoveablePlayer(long lineupId, long rosterId, String playerDescription, boolean readyToEnterField)
    {
        this.lineupId = lineupId;
        this.rosterId = rosterId;
        this.playerDescription = playerDescription;
        this.readyToEnterField = readyToEnterField;
    }

    public long getLineupId()
    {
        return lineupId;
    }

    public boolean isOpponent()
    {
        // A lineup id of 0 is what marks an opponent.
        return lineupId == 0;
    }

    public long getRosterId()
    {
        return rosterId;
    }

    public String getPlayerDescription()
    {
        return playerDescription;
    }

    public boolean isReadyToEnterField()
    {
        return readyToEnterField;
    }

    public void setReadyToEnterField(final boolean readyToEnterField)
    {
        this.readyToEnterField = readyToEnterField;
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Only the lineup id is compared, so two players with the same lineup id but different
        // roster ids or descriptions are equal.
        boolean equal = true;
        if(obj == null || obj.getClass() != getClass()) {
            equal = false;
        }
        else if(this != obj) {
            MoveablePlayer otherPlayer = (MoveablePlayer)obj;
            if(lineupId != otherPlayer.lineupId) {
                equal = false;
            }
        }

        return equal;
    }

    @Override
    public int hashCode()
    {
        // The hash folds the 64-bit lineup id into an int and adds 31; it depends only on the
        // lineup id, which keeps it consistent with equals. Example: lineup id 5 gives 5 + 31 =
        // 36.
        return (int)(lineupId ^ lineupId >>> 32) + 31;
    }
}
