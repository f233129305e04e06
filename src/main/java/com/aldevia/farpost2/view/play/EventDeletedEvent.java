package com.aldevia.farpost2.view.play;

/**
 * Encapsulates information about a deleted event to enable dependent processes, such as updating
 * scorelines, to be propagated accordingly.
 */
public class EventDeletedEvent {
    private final long eventId;
    private final boolean opponent;
    private final int actionPoints;

    public EventDeletedEvent(long eventId, boolean opponent, int actionPoints) {
        this.eventId = eventId;
        this.opponent = opponent;
        this.actionPoints = actionPoints;
    }

    public long getEventId() {
        return eventId;
    }

    public boolean isOpponent() {
        return opponent;
    }

    public int getActionPoints() {
        return actionPoints;
    }

    /**
     * Calculates the difference in points to apply to our team's point differential as a result of
     * this deleted event.
     *
     * @return a positive or negative integer value
     */
    public int getPointDifferentialChange() {
        // Deleting an opponent event hands their points back, so our differential rises; deleting
        // our own event removes our points. For example, a deleted opponent 3-point event gives
        // +3, and one of ours gives -3.
        return opponent ? actionPoints : -actionPoints;
    }
}
