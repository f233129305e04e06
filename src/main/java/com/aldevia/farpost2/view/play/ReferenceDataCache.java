/*
 * Keeps the action and field-area lists handed to it and answers name lookups by linear scan. It
 * also pre-filters the actions whose group matches the localized custom-group name, which is read
 * once from resources at construction.
 */
package com.aldevia.farpost2.view.play;

import android.content.Context;

import com.aldevia.farpost2.R;

import java.util.ArrayList;
import java.util.List;

/** Holds a reference copy of the actions and field areas, and performs lookups
 * for name matches. */
public class ReferenceDataCache {

    private List<Action> actions;
    private final String customActionGroup;
    /**
     * Derived from actions in setActions; it stays null until setActions runs, so getCustomActions
     * returns null before then.
     */
    private List<Action> customActions;
    private List<FieldArea> fieldAreas;

    public ReferenceDataCache(Context context) {
        customActionGroup = context.getString(R.string.action_group_custom);
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
        // Rebuilt on every call, so replacing the action list also replaces the custom subset; the
        // group match is exact, case-sensitive string equality.
        customActions = new ArrayList<Action>();
        for (Action action : actions) {
            if (customActionGroup.equals(action.getGroup())) {
                customActions.add(action);
            }
        }
    }

    public void setFieldAreas(List<FieldArea> fieldAreas) {
        this.fieldAreas = fieldAreas;
    }

    /**
     * Returns the first action whose name equals actionName exactly, or null when nothing matches
     * or no list has been set yet; findFieldAreaByName works the same way.
     */
    public Action findActionByName(String actionName) {
        if (actions != null) {
            for (Action action : actions) {
                if (action.getName().equals(actionName)) {
                    return action;
                }
            }
        }
        return null;
    }

    public List<Action> getCustomActions() {
        return customActions;
    }

    public FieldArea findFieldAreaByName(String fieldAreaName) {
        if (fieldAreas != null) {
            for (FieldArea fieldArea : fieldAreas) {
                if (fieldArea.getName().equals(fieldAreaName)) {
                    return fieldArea;
                }
            }
        }
        return null;
    }
}
