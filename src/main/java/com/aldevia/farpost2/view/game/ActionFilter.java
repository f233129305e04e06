/*
 * Immutable item for the action filter spinner, either a group header or a single named action,
 * told apart by its filter type.
 */
package com.aldevia.farpost2.view.game;

public class ActionFilter {
    
    /**
     * Group selectors carry only a group name; name selectors also carry the action's id and name.
     */
    enum ActionFilterType {
        GROUP_SELECTOR,
        NAME_SELECTOR
    }
    
    private final long actionId;
    private final String actionName;
    private final ActionFilterType filterType;
    private final String actionGroup;
    
    public ActionFilter(long actionId, String actionName, ActionFilterType filterType,
            String actionGroup) {
        this.actionId = actionId;
        this.actionName = actionName;
        this.filterType = filterType;
        this.actionGroup = actionGroup;
    }

    public long getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public ActionFilterType getFilterType() {
        return filterType;
    }

    public String getActionGroup() {
        return actionGroup;
    }
    
}
