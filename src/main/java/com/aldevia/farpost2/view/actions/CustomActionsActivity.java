/*
 * Hosts the list of sports and, for a chosen sport, its custom actions, in either a one-pane or
 * two-pane layout. A SportSelectedEvent received through @Subscribe updates selectedSport and
 * refreshes the menu. In two-pane mode it then replaces or removes the SportCustomActionsFragment
 * detail; in one-pane mode it launches SportCustomActionsActivity. selectedSport is kept across
 * recreation through saved state, and the add item opens ActionEditorFragment with the sport as
 * its argument.
 */
package com.aldevia.farpost2.view.actions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractInjectableMultiPaneFragmentActivity;

public class CustomActionsActivity extends AbstractInjectableMultiPaneFragmentActivity {
    static final String STATE_SELECTED_SPORT = "selected_sport";
    static final String ACTION_EDITOR_FRAGMENT_TAG = "action_editor";
    private static final String LOG_TAG = CustomActionsActivity.class.getSimpleName();
    
    /**
     * Null until a sport is selected, or after an event with a null sport. It decides whether the
     * sport menu group is shown and whether the editor dialog opens.
     */
    private String selectedSport;
    

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_custom_actions;
    }

    @Override
    protected int getListFragmentResourceId() {
        return R.id.custom_actions;
    }

    @Override
    protected int getDetailContainerResourceId() {
        return R.id.sport_actions_container;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Replays the saved selection only in two-pane mode, to rebuild the detail pane. In
        // one-pane mode a replay with a sport would start the detail activity again.
        if ((savedInstanceState != null) && isTwoPaneLayout()) {
            onSportSelected(new SportSelectedEvent(savedInstanceState.getString(STATE_SELECTED_SPORT)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putString(STATE_SELECTED_SPORT, selectedSport);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.custom_actions, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The group is visible only when selectedSport is non-null and the layout is two-pane, so
        // the add item never appears in one-pane mode.
        menu.setGroupVisible(R.id.selected_sport_menu_group, sportIsSelectedInTwoPaneLayout());
        return true;
    }

    private boolean sportIsSelectedInTwoPaneLayout() {
        return (selectedSport != null) && isTwoPaneLayout();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean itemHandled = true;

        switch (item.getItemId()) {
        case R.id.add_action_menuitem:
            // Passes the argument key; showDialogFragment stores selectedSport under it. No action
            // id is set, so the editor treats the id as 0.
            showDialogFragment(new ActionEditorFragment(), ActionEditorFragment.SPORT_ARGUMENT,
                               ACTION_EDITOR_FRAGMENT_TAG);
            break;

        default:
            itemHandled = false;
        }
        
        return itemHandled;
    }

    private void showDialogFragment(SherlockDialogFragment dialogFragment, String sportArgument, String fragmentTag) {
        // With no sport selected this does nothing and no dialog appears.
        if (selectedSport != null) {
            Bundle args = new Bundle();
            args.putString(sportArgument, selectedSport);
            dialogFragment.setArguments(args);
            dialogFragment.show(getSupportFragmentManager(), fragmentTag);
        }
    }

    @Subscribe
    @SuppressLint("NewApi")
    public void onSportSelected(SportSelectedEvent event) {
        Logger.debug(LOG_TAG, "Selected sport=" + event.getSport());
        
        selectedSport = event.getSport();
        // Makes the menu be prepared again, so onPrepareOptionsMenu recomputes the group's
        // visibility from the new selectedSport.
        invalidateOptionsMenu();
        
        if (isTwoPaneLayout()) {
            // In two-pane mode a null sport clears the detail pane instead of showing a fragment.
            if (validSportSelected(event)) {
                replaceSportActionFragment(event);
            }
            else {
                removeSportActionFragment();
            }
        }
        else {
            // Start detail activity if sport is valid
            if (validSportSelected(event)) {
                startSportCustomActionsActivity(event);
            }
        }
    }

    private boolean validSportSelected(SportSelectedEvent event) {
        return (event.getSport() != null);
    }

    private void replaceSportActionFragment(SportSelectedEvent event) {
        Logger.verbose(LOG_TAG, "Replacing fragment " + SportCustomActionsFragment.class);
        
        SportCustomActionsFragment fragment = new SportCustomActionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(SportCustomActionsFragment.SPORT_ARGUMENT, event.getSport());
        fragment.setArguments(arguments);
        // A fresh fragment replaces the detail each time, with no back stack entry, so Back does
        // not step through earlier selections.
        getSupportFragmentManager().beginTransaction()
            .replace(getDetailContainerResourceId(), fragment)
            .commit();
    }

    private void removeSportActionFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getDetailContainerResourceId());
        Logger.verbose(LOG_TAG, "Removing fragment " + fragment);
        
        // The detail container may already be empty.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }
    
    private void startSportCustomActionsActivity(SportSelectedEvent event) {
        Logger.verbose(LOG_TAG, "Starting SportCustomActionsActivity");

        Intent detailIntent = new Intent(this, SportCustomActionsActivity.class);
        detailIntent.putExtra(SportCustomActionsActivity.SPORT_ARGUMENT, event.getSport());
        startActivity(detailIntent);        
    }
}
