package com.aldevia.farpost2.view.play;

import java.util.List;

/** An event object indicating that the active status of a set of the players in the
 * roster has been changed. */
public class SquadSelectionEvent {
    /**
     * Parallel to changedActiveFlags: entry i there is the new active status of lineup ID i here.
     * Both lists are empty when nothing changed.
     */
    private final List<Long> changedLineupIds;
    private final List<Boolean> changedActiveFlags;

    public SquadSelectionEvent(List<Long> changedLineupIds, List<Boolean> changedActiveFlags) {
        this.changedLineupIds = changedLineupIds;
        this.changedActiveFlags = changedActiveFlags;
    }

    public List<Long> getChangedLineupIds() {
        return changedLineupIds;
    }

    public List<Boolean> getChangedActiveFlags() {
        return changedActiveFlags;
    }
    
    @Override
    public String toString() {
        return "SquadSelectionEvent: changedLineupIds=" + changedLineupIds + ", changedActiveFlags=" + changedActiveFlags;
    }
}
