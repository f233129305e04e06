/*
 * Builds and draws the action filter spinner's items from a cursor of actions for one sport.
 * setActionsFrom clears the list and refills it with a leading field-time group header, then a
 * group header each time the group changes, then one name item per row. getView and
 * getDropDownView share one path: they pick a layout by the item's filter type, reuse the recycled
 * view only if it came from that layout, and fill its two text lines.
 */
package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Schema;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionSpinnerAdapter
        extends ArrayAdapter<ActionFilter>
        implements SpinnerAdapter {

    private static final String LOG_TAG = ActionSpinnerAdapter.class.getSimpleName();

    private final String fieldTimeGroup;
    private final String totalLabel;
    /**
     * Layout for the closed spinner, keyed by filter type; the dropdown map below plays the same
     * role for the open list.
     */
    private static HashMap<ActionFilter.ActionFilterType, Integer> viewLayoutIdsByFilterType;
    private static HashMap<ActionFilter.ActionFilterType, Integer> dropDownViewLayoutIdsByFilterType;

    static {
        viewLayoutIdsByFilterType = new HashMap<ActionFilter.ActionFilterType, Integer>();
        viewLayoutIdsByFilterType.put(ActionFilter.ActionFilterType.GROUP_SELECTOR, R.layout.spinner_item_actiongroup);
        viewLayoutIdsByFilterType.put(ActionFilter.ActionFilterType.NAME_SELECTOR, R.layout.spinner_item_twoline);

        dropDownViewLayoutIdsByFilterType = new HashMap<ActionFilter.ActionFilterType, Integer>();
        dropDownViewLayoutIdsByFilterType.put(ActionFilter.ActionFilterType.GROUP_SELECTOR, R.layout.spinner_item_actiongroup_dropdown);
        dropDownViewLayoutIdsByFilterType.put(ActionFilter.ActionFilterType.NAME_SELECTOR, R.layout.spinner_item_twoline_dropdown);
    }
    
    public ActionSpinnerAdapter(Context context) {
        // Layout id 0 is passed because both view methods are overridden and inflate their own
        // layouts; the empty list is what clear() and add() change.
        super(context, 0, new ArrayList<ActionFilter>());
        
        fieldTimeGroup = context.getString(R.string.action_group_field_time);
        totalLabel = context.getString(R.string.label_total);
    }

    public void setActionsFrom(Cursor actionsForSport) {
        Logger.debug(LOG_TAG, "Number of actions to add to adapter = " + actionsForSport.getCount());
        // Clearing first means each call replaces the items rather than appending to them.
        clear();
        addSelectors(actionsForSport);
        Logger.debug(LOG_TAG, "Total number of adapter items after adding actions = " + getCount());
    }

    /**
     * For rows with groups X, X, Y (actions Pass, Shot, Foul) the list becomes: field-time header,
     * X header, Pass, Shot, Y header, Foul, six items in all. Headers follow changes between
     * neighbouring rows only, so the cursor must be ordered by group, or a group gets more than
     * one header.
     */
    private void addSelectors(Cursor actionsForSport) {
        String currentGroup = null;
        addGroupSelector(fieldTimeGroup);
        
        // Rewinding to before the first row makes the loop read every row, wherever the cursor was
        // left.
        actionsForSport.moveToPosition(-1);
        
        while (actionsForSport.moveToNext()) {
            String actionGroup = DataUtils.getString(actionsForSport, Schema.ActionTable.GROUP);
            // currentGroup starts as null, so the first row always gets a header.
            if (! actionGroup.equals(currentGroup)) {
                addGroupSelector(actionGroup);
                currentGroup = actionGroup;
            }
            addNameSelector(actionsForSport, actionGroup);
        }
    }

    private void addGroupSelector(String actionGroup) {
        add(createGroupSelector(actionGroup));
    }

    private void addNameSelector(Cursor actionsForSport, String actionGroup) {
        add(createNameSelector(actionsForSport, actionGroup));
    }

    private ActionFilter createGroupSelector(String actionGroup) {
        // Headers have id 0 and no name; only the group text is set.
        return new ActionFilter(0, null, ActionFilter.ActionFilterType.GROUP_SELECTOR, actionGroup);
    }

    private ActionFilter createNameSelector(Cursor actionsForSport, String actionGroup) {
        return new ActionFilter(DataUtils.getLong(actionsForSport, Schema.ActionTable._ID),
                                DataUtils.getString(actionsForSport, Schema.ActionTable.NAME),
                                ActionFilter.ActionFilterType.NAME_SELECTOR,
                                actionGroup);
    }
        
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ActionFilter actionFilter = getItem(position);
        Integer layoutId = viewLayoutIdsByFilterType.get(actionFilter.getFilterType());
        
        return populateViewsAndInflateIfNecessary(view, actionFilter, layoutId, viewGroup);
    }

    private View populateViewsAndInflateIfNecessary(View view, ActionFilter actionFilter, Integer layoutId, ViewGroup viewGroup) {
        // The tag holds the layout id a view was inflated from. Group and name items use different
        // layouts in the same spinner, so a recycled view is reused only when its tag matches;
        // otherwise a fresh one is inflated.
        if (view == null || ! layoutId.equals(view.getTag())) {
            view = inflateLayout(layoutId, viewGroup);
        }
        
        populateViewsFromItem(view, actionFilter);
        return view;
    }

    private View inflateLayout(Integer layoutId, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the parent's layout params apply, while the spinner itself adds
        // the returned view.
        View view = layoutInflater.inflate(layoutId, viewGroup, false);
        view.setTag(layoutId);
        
        return view;
    }

    /**
     * Both layouts must contain text1 and text2. Group items show the group name over the total
     * label; name items show the action name over its group.
     */
    private void populateViewsFromItem(View view, ActionFilter actionFilter) {
        if (actionFilter.getFilterType() == ActionFilter.ActionFilterType.GROUP_SELECTOR) {
            ((TextView) view.findViewById(android.R.id.text1)).setText(actionFilter.getActionGroup());
            ((TextView) view.findViewById(android.R.id.text2)).setText(totalLabel);
        } else if (actionFilter.getFilterType() == ActionFilter.ActionFilterType.NAME_SELECTOR){
            ((TextView) view.findViewById(android.R.id.text1)).setText(actionFilter.getActionName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(actionFilter.getActionGroup());
        }
    }

    
    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        ActionFilter actionFilter = getItem(position);
        // Dropdown layouts have their own ids, so a closed-spinner view never passes the tag check
        // here and is not reused for the open list.
        Integer layoutId = dropDownViewLayoutIdsByFilterType.get(actionFilter.getFilterType());
        
        return populateViewsAndInflateIfNecessary(view, actionFilter, layoutId, viewGroup);
    }
}
