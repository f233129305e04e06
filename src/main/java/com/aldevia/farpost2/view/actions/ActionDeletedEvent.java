/*
 * Immutable event carrying the id of the action to delete.
 */
package com.aldevia.farpost2.view.actions;

public class ActionDeletedEvent {
    private final long id;

    public ActionDeletedEvent(long id) {
        this.id = id;
    }
    
    public long getId() {
        return id;
    }
}
