/*
 * Extends the per-player total with a separate running total for each action name given at
 * construction. Amounts flow through addAmount into both the overall total and the matching
 * per-action bucket. Aggregating one player into another adds the overall total and then each
 * bucket.
 */
package com.aldevia.farpost2.view.statistics;

import java.util.HashMap;

/** Player statistics for a player associated with the total number of occurrences
 * of various actions. */
public class GroupedPlayerStatistics extends PlayerStatistics {
    /**
     * Only actions passed to the constructor get a bucket; amounts for any other action still
     * count toward the overall total but are not kept here. Duplicate names collapse into one
     * bucket.
     */
    private final HashMap<String, ActionTotals> actionTotalsByAction = new HashMap<String, ActionTotals>();
    
    public GroupedPlayerStatistics(String playerName, String[] actions) {
        super(playerName);
        
        for (String action : actions) {
            actionTotalsByAction.put(action, new ActionTotals());
        }
    }

    public ActionTotals getActionTotals(String action) {
        return actionTotalsByAction.get(action);
    }
    
    @Override
    public void addAmount(Integer amount, String actionName) {
        super.addAmount(amount, actionName);
        
        ActionTotals actionTotals = actionTotalsByAction.get(actionName);
        if (actionTotals != null) {
            actionTotals.addAmount(amount);
        }
    }
    
    @Override
    public void addTotalAmounts(PlayerStatistics playerStats) {
        super.addTotalAmounts(playerStats);
        
        // playerStats must be a GroupedPlayerStatistics holding at least these action keys,
        // otherwise the cast or the missing bucket throws.
        for(String action : actionTotalsByAction.keySet()) {
            ActionTotals actionTotals = actionTotalsByAction.get(action);
            ActionTotals playerActionTotals = ((GroupedPlayerStatistics) playerStats).getActionTotals(action);
            actionTotals.addAmount(playerActionTotals.getTotal());
        }
    }
    
    /**
     * Copies a snapshot of the current on-field time into each bucket; call it again after later
     * time changes so the per-hour rates stay current.
     */
    public void updateActionTotalsFieldTime() {
        for (ActionTotals actionTotals : actionTotalsByAction.values()) {
            actionTotals.setTotalOnFieldMillis(getTotalOnFieldMillis());
        }
    }
}
