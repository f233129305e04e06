/*
 * Shows a dialog for recording one event by a player. The sport string in the arguments chooses
 * which action and field-area selector layouts are inflated into the base layout, and tapping
 * tiles builds up a selection. Two EventComponentClickListener instances each remember the last
 * tile tapped in their own groups, and after every tap processEventComponentSelection checks both;
 * once an action and a field area are set, an EventRecordedEvent is posted to the bus and the
 * dialog closes. A long press on an action records it at once with no field area. Views are found
 * in onCreateView and listeners attached in onActivityCreated, which relies on the container
 * arrays being filled first.
 */
package com.aldevia.farpost2.view.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractInjectableDialogFragment;

import javax.inject.Inject;

/**
 * Enables recording of individual events.
 */
public class EventEditorFragment extends AbstractInjectableDialogFragment {
    /**
     * Keys for the argument bundle: whether the event is the opponent's, the roster id and player
     * description carried into the recorded event, and the sport name that selects layouts.
     */
    public static final String OPPONENT_ARGUMENT = "opponent";
    public static final String ROSTER_ID_ARGUMENT = "roster_id";
    public static final String PLAYER_DESCRIPTION_ARGUMENT = "player_description";
    public static final String SPORT_ARGUMENT = "sport";
    private static final String LOG_TAG = EventEditorFragment.class.getSimpleName();

    /**
     * Left package-private so the injection adapter in this package can assign it directly; it is
     * null until injection runs, and both addCustomActionViews and buildEventRecordedEvent read
     * it.
     */
    @Inject
    ReferenceDataCache referenceDataCache;

    /**
     * Flips from the action step to the field-area step when the layout has a switcher; stays null
     * otherwise, which processEventComponentSelection checks for.
     */
    private ViewSwitcher contentSwitcher;
    /**
     * Optional override for the base layout; it must be set before the view is created, or the
     * default event-editor layout is used.
     */
    private Integer contentViewResourceId;

    /**
     * A list of {@link ViewGroup}s (action selectors) containing individual actions.  This array
     * serves to prevent excessive calls to {@link ViewGroup#findViewById(int)} and is intended for
     * internal consumption only.
     */
    private ViewGroup[] actionContainers;
    /**
     * The action selector holds the groups in actionContainers, and one click listener is shared
     * by every tile in all of those groups.
     */
    private ViewGroup actionSelectorContainer;
    private EventComponentClickListener actionClickListener;

    /**
     * Records an action on its own, with no field area, when an action tile is long-pressed.
     */
    private ActionLongClickListener actionLongClickListener;

    /**
     * Index 0 holds the option to ignore the field area and index 1 the field-area tiles; one
     * listener spans both, so picking a tile in either group deselects the tiles in the other.
     */
    private ViewGroup[] fieldAreaContainers;
    private ViewGroup fieldAreaSelectorContainer;
    private EventComponentClickListener fieldAreaClickListener;

    public void setContentViewResourceId(Integer contentViewResourceId) {
        this.contentViewResourceId = contentViewResourceId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate base layout
        View rootView = inflater.inflate(getContentViewResourceId(), container, false);
        // Null when the chosen layout has no switcher.
        contentSwitcher = (ViewSwitcher) rootView.findViewById(R.id.content_switcher);

        // Figure out which sport was supplied
        String[] sports = getResources().getStringArray(R.array.sports);
        // Matched by position against the sports string array: entries 0, 1 and 2 choose the
        // basketball, ice hockey and soccer layouts.
        String sport = getArguments().getString(SPORT_ARGUMENT);
        Logger.verbose(LOG_TAG, "Inflating views for sport: " + sport);

        // Inflate various contextualized 'selectors' depending on the sport involved (which vary,
        // which is why they get their own dedicated layouts)
        initializeActionViews(inflater, rootView, sports, sport);
        // Both initializers look up their containers inside rootView, so they must run after the
        // base layout is inflated.
        initializeFieldAreaViews(inflater, rootView, sports, sport);

        return rootView;
    }

    private int getContentViewResourceId() {
        // Falls back to the default layout on first use and stores it, so later calls return the
        // same id.
        if (contentViewResourceId == null) {
            contentViewResourceId = R.layout.fragment_event_editor;
        }
        return contentViewResourceId;
    }

    private void initializeActionViews(LayoutInflater inflater, View rootView, String[] sports, String sport) {
        actionSelectorContainer = (ViewGroup) rootView.findViewById(R.id.action_selector);
        inflateEventComponentSelector(inflater, getActionSelectorResourceId(sports, sport), actionSelectorContainer);

        // Grab a reference to each of the action views to later allow for easier manipulation
        actionContainers = new ViewGroup[6];
        // Order matters: index 5 must be the custom-action container, which onActivityCreated
        // fills from the reference data cache.
        actionContainers[0] = (ViewGroup) actionSelectorContainer.findViewById(R.id.scoring_action_container);
        actionContainers[1] = (ViewGroup) actionSelectorContainer.findViewById(R.id.shooting_action_container);
        actionContainers[2] = (ViewGroup) actionSelectorContainer.findViewById(R.id.playmaking_action_container);
        actionContainers[3] = (ViewGroup) actionSelectorContainer.findViewById(R.id.defense_action_container);
        actionContainers[4] = (ViewGroup) actionSelectorContainer.findViewById(R.id.infractions_action_container);
        actionContainers[5] = (ViewGroup) actionSelectorContainer.findViewById(R.id.custom_action_container);
    }

    private int getActionSelectorResourceId(String[] sports, String sport) {
        // Stays 0 when the sport matches no entry, which inflateEventComponentSelector treats as
        // inflate nothing.
        int resourceId = 0;
        if (sports[0].equals(sport)) {
            // Basketball
            resourceId = R.layout.action_selector_basketball;
        } else if (sports[1].equals(sport)) {
            // Ice hockey
            resourceId = R.layout.action_selector_icehockey;
        } else if (sports[2].equals(sport)) {
            // Soccer
            resourceId = R.layout.action_selector_soccer;
        }
        return resourceId;
    }

    private void initializeFieldAreaViews(LayoutInflater inflater, View rootView, String[] sports, String sport) {
        fieldAreaSelectorContainer = (ViewGroup) rootView.findViewById(R.id.field_area_selector);
        inflateEventComponentSelector(inflater, getFieldAreaSelectorResourceId(sports, sport), fieldAreaSelectorContainer);

        fieldAreaContainers = new ViewGroup[2];
        fieldAreaContainers[0] = (ViewGroup) fieldAreaSelectorContainer.findViewById(R.id.ignore_field_area_container);
        fieldAreaContainers[1] = (ViewGroup) fieldAreaSelectorContainer.findViewById(R.id.field_area_container);
    }

    private int getFieldAreaSelectorResourceId(String[] sports, String sport) {
        int resourceId = 0;
        if (sports[0].equals(sport)) {
            // Basketball
            resourceId = R.layout.field_area_selector_basketball;
        } else if (sports[1].equals(sport)) {
            // Ice hockey
            resourceId = R.layout.field_area_selector_icehockey;
        } else if (sports[2].equals(sport)) {
            // Soccer
            resourceId = R.layout.field_area_selector_soccer;
        }
        return resourceId;
    }

    private void inflateEventComponentSelector(LayoutInflater inflater,
                                               int selectorResourceId,
                                               ViewGroup selectorContainer) {
        Logger.verbose(LOG_TAG, "Inflating event component selector with resource Id " + selectorResourceId);
        // Zero is the no-layout value returned for an unmatched sport; attachToRoot true adds the
        // inflated selector straight into the container.
        if (selectorResourceId != 0) {
            inflater.inflate(selectorResourceId, selectorContainer, true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Customize the dialog's title based on who is performing the action
        String title = String.format(getString(R.string.title_event_editor),
                getArguments().getString(PLAYER_DESCRIPTION_ARGUMENT));
        // The player description argument fills the placeholder in the title format string.
        getDialog().setTitle(title);

        // Dynamically add custom actions to the action selector
        addCustomActionViews(getActivity().getLayoutInflater(), actionContainers[5]);

        // Add click listeners as necessary
        actionClickListener = new EventComponentClickListener(actionContainers);
        // Custom action views are added before this call, so both this loop and the long-click
        // loop below reach them; reversing the order would leave them with no listeners.
        addClickListenerToViews(actionContainers, actionClickListener);

        // Only action tiles take long presses.
        actionLongClickListener = new ActionLongClickListener();
        addLongClickListenerToViews(actionContainers, actionLongClickListener);

        // A separate listener instance keeps the field-area choice apart from the action choice.
        fieldAreaClickListener = new EventComponentClickListener(fieldAreaContainers);
        addClickListenerToViews(fieldAreaContainers, fieldAreaClickListener);

        // Add click listener to 'cancel' button
        getView().findViewById(R.id.cancel_button).setOnClickListener(new CancelButtonClickListener());
    }

    private void addCustomActionViews(LayoutInflater layoutInflater, ViewGroup customActionContainer) {
        // Each custom action gets a text tile tagged with its id; recording later looks the action
        // up by its displayed name rather than by this tag.
        for (Action action : referenceDataCache.getCustomActions()) {
            // attachToRoot is false so the view is added exactly once, by addView below.
            View customActionView = layoutInflater.inflate(R.layout.list_item_action_text, customActionContainer, false);
            customActionView.setTag(action.getId());
            ((TextView) customActionView).setText(action.getName());
            Logger.debug(LOG_TAG, "Adding view for custom action " + action.getName());
            customActionContainer.addView(customActionView);
        }
    }

    private void addClickListenerToViews(ViewGroup[] containers, EventComponentClickListener listener) {
        for (ViewGroup container : containers) {
            // Every direct child of each container gets the same listener, which tells tiles apart
            // by the view it is handed.
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setOnClickListener(listener);
            }
        }
    }

    private void addLongClickListenerToViews(ViewGroup[] containers, ActionLongClickListener listener) {
        for (ViewGroup container : containers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setOnLongClickListener(listener);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the full-screen
        // window size is applied only in dialog mode.
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT
            );
        }
    }

    /**
     * Runs after each tap. Example: tap an action while no field area is chosen, so fieldAreaText
     * is null and the switcher moves to its next child; then tap a field area, both texts are set,
     * and the event is posted and the dialog dismissed. A field-area tap with no action chosen
     * does nothing.
     */
    void processEventComponentSelection() {
        // Figure out what, if any, actions and/or field areas have been selected
        String actionText = actionClickListener.getSelectedViewText();
        String fieldAreaText = fieldAreaClickListener.getSelectedViewText();

        if (actionText != null) {
            if (fieldAreaText != null) {
                // A full event has been recorded
                bus.post(buildEventRecordedEvent(actionText, fieldAreaText));
                dismiss();
            } else if (contentSwitcher != null) {
                // Only an action has been selected; switch to field area layout (if present)
                contentSwitcher.showNext();
            }
        }
    }

    private EventRecordedEvent buildEventRecordedEvent(String actionText, String fieldAreaText) {
        // All three values come from the bundle set by the caller; getLong and getBoolean give 0
        // and false when a key is missing.
        long rosterId = getArguments().getLong(ROSTER_ID_ARGUMENT);
        String playerDescription = getArguments().getString(PLAYER_DESCRIPTION_ARGUMENT);
        boolean opponent = getArguments().getBoolean(OPPONENT_ARGUMENT);

        // The field area text is null when only an action is recorded (see #processActionOnlySelection())
        Action action = referenceDataCache.findActionByName(actionText);
        // Both lookups go by display text, so tile labels must match the names held in the cache.
        FieldArea fieldArea = referenceDataCache.findFieldAreaByName(fieldAreaText);

        return new EventRecordedEvent(rosterId, playerDescription, opponent, action, fieldArea);
    }

    void processActionOnlySelection() {
        // Get the action text and record the event
        String actionText = actionLongClickListener.getSelectedViewText();
        // Passing null for the field area records the event against the action alone.
        bus.post(buildEventRecordedEvent(actionText, null));
        dismiss();
    }

    private class CancelButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    private class ActionLongClickListener implements View.OnLongClickListener {
        /**
         * Set on each long press just before processActionOnlySelection runs, so a call from
         * onLongClick reads the tile just pressed.
         */
        private TextView selectedView;

        String getSelectedViewText() {
            return selectedView.getText().toString();
        }

        @Override
        public boolean onLongClick(View view) {
            selectedView = (TextView) view;
            processActionOnlySelection();
            // Returning true consumes the long press, so the tile's ordinary click does not also
            // fire.
            return true;
        }
    }

    /**
     * Manages 'click' events from {@link android.view.View.OnClickListener} and determines
     * whether an event has been recorded based on the context of the click event.
     */
    private class EventComponentClickListener implements View.OnClickListener {
        private final ViewGroup[] containers;
        /**
         * Null until the first tap in this listener's groups, and getSelectedViewText reports that
         * as null.
         */
        private TextView selectedView;

        public EventComponentClickListener(ViewGroup[] containers) {
            this.containers = containers;
        }

        String getSelectedViewText() {
            return selectedView == null ? null : selectedView.getText().toString();
        }

        @Override
        public void onClick(View view) {
            // Stored before processEventComponentSelection runs, so the selection check sees this
            // tap.
            selectedView = (TextView) view;

            // Ensure the selected view is styled as selected, and ensure both that it is still
            // selected and that *all* other views are not selected
            view.setBackgroundResource(R.drawable.background_selected_tile);
            // deselectAllOtherPeerViews skips the tapped view, so it keeps the selected background
            // set above while every other tile in all of this listener's containers is reset.
            for (ViewGroup container : containers) {
                deselectAllOtherPeerViews(container, view);
            }

            // See if an event has been recorded based on this click
            processEventComponentSelection();
        }

        private void deselectAllOtherPeerViews(ViewGroup container, View selectedView) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View actionView = container.getChildAt(i);
                if (!actionView.equals(selectedView)) {
                    actionView.setBackgroundResource(R.drawable.background_selectable_tile);
                }
            }
        }
    }
}
