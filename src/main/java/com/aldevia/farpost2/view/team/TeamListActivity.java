/*
 * Hosts the team list and, in a two-pane layout, the roster and staff detail fragments for the
 * chosen team. In a single pane it opens a separate detail activity instead. Selections arrive as
 * TeamSelectedEvent objects through the Otto-annotated onTeamSelected, and are also replayed from
 * saved state when the activity is recreated. The Id is kept in selectedTeamId, which decides
 * whether the team menu group is visible and which Id the edit, delete and add dialogs receive. An
 * Id of 0 means no team is selected: the headings are hidden and the detail fragments are removed
 * rather than replaced.
 */
package com.aldevia.farpost2.view.team;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractInjectableMultiPaneFragmentActivity;

public class TeamListActivity extends AbstractInjectableMultiPaneFragmentActivity {

    private static final String LOG_TAG = TeamListActivity.class.getSimpleName();

    /**
     * Bundle key under which selectedTeamId outlives recreation. It is written in every layout,
     * but onCreate reads it back only in two-pane layouts.
     */
    static final String STATE_SELECTED_TEAM = "selected_team";
    /**
     * Fragment-manager tags for the dialogs opened from the options menu.
     */
    static final String TEAM_EDITOR_FRAGMENT_TAG = "team_editor";
    static final String TEAM_DELETER_FRAGMENT_TAG = "team_deleter";
    static final String PLAYER_EDITOR_FRAGMENT_TAG = "player_editor";
    static final String STAFF_EDITOR_FRAGMENT_TAG = "staff_editor";

    /**
     * Id from the latest TeamSelectedEvent; 0 means no team is selected. It is assigned only in
     * onTeamSelected and is read by the menu code and by showDialogFragment.
     */
    private long selectedTeamId;

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_team_list;
    }

    @Override
    protected int getListFragmentResourceId() {
        return R.id.team_list;
    }

    @Override
    protected int getDetailContainerResourceId() {
        return R.id.team_roster_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* Restore the previously selected team in the two-pane layout. */
        if (savedInstanceState != null && isTwoPaneLayout()) {
            // The selection is replayed through the normal handler so that the menu, headings and
            // detail fragments are all rebuilt. Single-pane layouts skip this step, because the
            // handler would launch the detail activity again. A saved Id of 0 only hides the
            // headings and removes any detail fragments.
            onTeamSelected(new TeamSelectedEvent(savedInstanceState.getLong(STATE_SELECTED_TEAM)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SELECTED_TEAM, selectedTeamId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.team_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Team-specific actions appear only when a team is chosen and both panes are on screen.
        // onTeamSelected calls invalidateOptionsMenu, so this method reruns after every selection.
        menu.setGroupVisible(R.id.selected_team_menu_group, teamIsSelectedInTwoPaneLayout());
        return true;
    }

    private boolean teamIsSelectedInTwoPaneLayout() {
        return selectedTeamId != 0 && isTwoPaneLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Team actions open a dialog that receives the selected Id through the fragment's own
        // argument key. Unknown items return false, leaving them to other handlers.
        switch(item.getItemId()) {
        case R.id.edit_team_menuitem:
            showDialogFragment(new TeamEditorFragment(), TeamEditorFragment.TEAM_ID_ARGUMENT,
                    TEAM_EDITOR_FRAGMENT_TAG);
            break;
        case R.id.delete_team_menuitem:
            showDialogFragment(new TeamDeleteConfirmationFragment(), TeamDeleteConfirmationFragment.TEAM_ID_ARGUMENT,
                    TEAM_DELETER_FRAGMENT_TAG);
            break;
        case R.id.add_player_menuitem:
            showDialogFragment(new PlayerEditorFragment(), PlayerEditorFragment.TEAM_ID_ARGUMENT,
                    PLAYER_EDITOR_FRAGMENT_TAG);
            break;
        case R.id.add_staff_menuitem:
            showDialogFragment(new StaffEditorFragment(), StaffEditorFragment.TEAM_ID_ARGUMENT,
                    STAFF_EDITOR_FRAGMENT_TAG);
            break;
        case R.id.new_team_menuitem:
            // A new team is edited with no arguments at all, so no existing team Id reaches the
            // editor.
            new TeamEditorFragment().show(getSupportFragmentManager(), TEAM_EDITOR_FRAGMENT_TAG);
            break;
        default:
            handled = false;
        }
        return handled;
    }

    /**
     * The Id is attached only when it is non-zero. With 0, the dialog gets no argument bundle,
     * which is the same as the new-team case.
     */
    private void showDialogFragment(SherlockDialogFragment dialogFragment, String teamIdArgument,
            String fragmentTag) {
        if(selectedTeamId != 0) {
            Bundle args = new Bundle();
            args.putLong(teamIdArgument, selectedTeamId);
            dialogFragment.setArguments(args);
        }
        dialogFragment.show(getSupportFragmentManager(), fragmentTag);
    }

    /**
     * Called by the bus for each posted TeamSelectedEvent and directly from onCreate. For example,
     * Id 5 in two-pane mode shows the headings and loads team 5 into both containers; Id 0 hides
     * the headings and removes both fragments.
     */
    @Subscribe
    @SuppressLint("NewApi")
    public void onTeamSelected(TeamSelectedEvent event) {
        Logger.debug(LOG_TAG, "Selected team with Id=" + event.getTeamId());
        selectedTeamId = event.getTeamId();
        // Reruns onPrepareOptionsMenu so the team menu group follows the new selection.
        invalidateOptionsMenu();
        if(isTwoPaneLayout()) {
            showFragmentHeadings(validTeamSelected(event));
            if(validTeamSelected(event)) {
                replaceTeamDetailFragments(event);
            }
            else {
                removeTeamDetailFragments();
            }
        }
        else {
            // In a single pane, Id 0 only updates selectedTeamId and the menu.
            if(validTeamSelected(event)) {
                startTeamDetailActivity(event);
            }
        }
    }

    private boolean validTeamSelected(TeamSelectedEvent event) {
        return event.getTeamId() != 0;
    }

    private void showFragmentHeadings(boolean shouldShow) {
        Logger.verbose(LOG_TAG, "Show fragment headings? " + shouldShow);
        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        findViewById(R.id.team_roster_heading).setVisibility(visibility);
        findViewById(R.id.team_staff_heading).setVisibility(visibility);
    }

    private void replaceTeamDetailFragments(TeamSelectedEvent event) {
        long teamId = event.getTeamId();
        // The roster and staff fragments get the same team Id under the shared
        // AbstractTeamMemberListFragment key.
        replaceTeamDetailFragment(new TeamRosterFragment(), AbstractTeamMemberListFragment.TEAM_ID_ARGUMENT,
                teamId, R.id.team_roster_container);
        replaceTeamDetailFragment(new TeamStaffFragment(), AbstractTeamMemberListFragment.TEAM_ID_ARGUMENT,
                teamId, R.id.team_staff_container);
    }

    private void replaceTeamDetailFragment(Fragment fragment, String fragmentArgumentKey,
            long teamId, int fragmentContainerId) {
        Logger.verbose(LOG_TAG, "Replacing fragment " + fragment);
        Bundle arguments = new Bundle();
        arguments.putLong(fragmentArgumentKey, teamId);
        fragment.setArguments(arguments);
        // replace discards whatever fragment occupied the container, so choosing another team
        // drops the previous team's list.
        getSupportFragmentManager().beginTransaction()
            .replace(fragmentContainerId, fragment).commit();
    }

    private void removeTeamDetailFragments() {
        // Either lookup can return null, for example before any team has been shown;
        // removeTeamDetailFragment skips those.
        removeTeamDetailFragment(getSupportFragmentManager()
                .findFragmentById(R.id.team_roster_container));
        removeTeamDetailFragment(getSupportFragmentManager()
                .findFragmentById(R.id.team_staff_container));
    }

    private void removeTeamDetailFragment(Fragment fragment) {
        Logger.verbose(LOG_TAG, "Removing fragment " + fragment);
        if(fragment != null)  {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void startTeamDetailActivity(TeamSelectedEvent event) {
        Logger.verbose(LOG_TAG, "Starting TeamDetailActivity");
        Intent detailIntent = new Intent(this, TeamDetailActivity.class);
        // The detail activity receives the team through its own TEAM_ID_ARGUMENT extra.
        detailIntent.putExtra(TeamDetailActivity.TEAM_ID_ARGUMENT, event.getTeamId());
        startActivity(detailIntent);
    }

}
