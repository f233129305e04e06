/*
 * Immutable event holding an action's id and editable fields. getContentValues turns every field
 * except the id into ContentValues keyed by Schema.ActionTable columns, so whoever writes the
 * values must supply the id separately.
 */
package com.aldevia.farpost2.view.actions;

import android.content.ContentValues;

import com.aldevia.farpost2.data.Schema;

public class ActionModifiedEvent {
    private final long id;
    private final String name;
    private final String description;
    private final String sport;
    private final String group;
    private final int points;

    public ActionModifiedEvent(long id, String name, String description, String sport, String group, int points) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.sport = sport;
        this.group = group;
        this.points = points;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSport() {
        return sport;
    }

    public String getGroup() {
        return group;
    }

    public int getPoints() {
        return points;
    }

    /**
     * Builds a new ContentValues on each call; null fields are stored as null values under their
     * column.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        
        values.put(Schema.ActionTable.NAME, name);
        values.put(Schema.ActionTable.DESCRIPTION, description);
        values.put(Schema.ActionTable.SPORT, sport);
        values.put(Schema.ActionTable.GROUP, group);
        values.put(Schema.ActionTable.POINTS, points);

        return values;
    }
}
