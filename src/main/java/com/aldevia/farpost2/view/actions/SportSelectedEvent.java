/*
 * Immutable holder of a sport name, set once at construction and read back unchanged.
 */
package com.aldevia.farpost2.view.actions;

public class SportSelectedEvent {

    private final String sport;

    public SportSelectedEvent(String sport) {
        super();
        this.sport = sport;
    }

    public String getSport() {
        return sport;
    }
}
