/*
 * Shows a team's statistics as seven action-bar tabs: six open a TeamStatisticsFragment for one
 * action group each, and the last opens a TeamFieldTimeFragment. onCreate first fills the team id,
 * name, competition and sport fields from saved state or from the launching intent, and only then
 * builds the action bar. That order matters because each tab's fragment argument bundle is built
 * from those fields when the tab is created. onSaveInstanceState writes the same fields plus the
 * selected tab position under the same keys, so a recreated activity restores both the data and
 * the tab. The home button returns to GameListActivity.
 */
package com.aldevia.farpost2.view.statistics;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;
import com.aldevia.farpost2.view.NavigationTabListener;
import com.aldevia.farpost2.view.game.GameListActivity;

/**
 * The activity that allows the user to view the statistics for a team. The
 * statistics are organized by action group into categories that can be navigated using tabs.
 */
public class TeamStatisticsActivity extends AbstractInjectableFragmentActivity
{
    private static final String LOG_TAG = TeamStatisticsActivity.class.getSimpleName();

    /**
     * These keys are shared by the launching intent, the saved state and the fragment argument
     * bundles. Their values match the keys TeamStatisticsFragment reads, so renaming one side
     * breaks the hand-off.
     */
    public static final String TEAM_ID_ARGUMENT = "team_id";
    public static final String TEAM_NAME_ARGUMENT = "team_name";
    public static final String COMPETITION_ARGUMENT = "competition";
    public static final String SPORT_ARGUMENT = "sport";

    /**
     * Holds the index of the selected tab, which stays meaningful only while tabs are added in the
     * order used by addTabsToActionBar.
     */
    static final String SELECTED_TAB_POSITION_STATE = "selected_tab_position";

    /**
     * Each tag names both an action-bar tab and the fragment that its NavigationTabListener
     * manages.
     */
    static final String SCORING_FRAGMENT_TAG = "scoring";
    static final String SHOOTING_FRAGMENT_TAG = "shooting";
    static final String PLAYMAKING_FRAGMENT_TAG = "playmaking";
    static final String DEFENSE_FRAGMENT_TAG = "defense";
    static final String INFRACTIONS_FRAGMENT_TAG = "infractions";
    static final String CUSTOM_FRAGMENT_TAG = "custom";
    static final String FIELD_TIME_FRAGMENT_TAG = "field_time";

    private long teamId;
    private String teamName;
    private String competition;
    private String sport;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        populateInstanceFields(savedInstanceState);
        initializeActionBar(savedInstanceState);
    }

    /**
     * Saved state takes precedence over the intent so values survive recreation. A missing team id
     * falls back to 0, and missing strings stay null.
     */
    private void populateInstanceFields(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            teamId = savedInstanceState.getLong(TEAM_ID_ARGUMENT, 0L);
            teamName = savedInstanceState.getString(TEAM_NAME_ARGUMENT);
            competition = savedInstanceState.getString(COMPETITION_ARGUMENT);
            sport = savedInstanceState.getString(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got instance fields from saved instance state: teamId="
                    + teamId + ", teamName=" + teamName + ", competition=" + competition);
        }
        else
        {
            teamId = getIntent().getLongExtra(TEAM_ID_ARGUMENT, 0L);
            teamName = getIntent().getStringExtra(TEAM_NAME_ARGUMENT);
            competition = getIntent().getStringExtra(COMPETITION_ARGUMENT);
            sport = getIntent().getStringExtra(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got instance fields from intent: teamId=" + teamId
                    + ", teamName=" + teamName + ", competition=" + competition);
        }
    }

    private void initializeActionBar(Bundle savedInstanceState)
    {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        setActionBarTitles(actionBar);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        addTabsToActionBar(actionBar);

        // Tabs must already be added here, because the saved position is looked up among them.
        // getInt yields 0, the scoring tab, if no position was saved.
        if(savedInstanceState != null)
        {
            int tabPosition = savedInstanceState.getInt(SELECTED_TAB_POSITION_STATE);
            ActionBar.Tab selectedTab = actionBar.getTabAt(tabPosition);
            actionBar.selectTab(selectedTab);
        }
    }

    private void setActionBarTitles(ActionBar actionBar)
    {
        // The title string resource is formatted with the team name. With no competition, the
        // subtitle falls back to a fixed heading string.
        actionBar.setTitle(getString(R.string.title_statistics, teamName));
        if(competition != null)
        {
            actionBar.setSubtitle(competition);
        }
        else
        {
            actionBar.setSubtitle(R.string.heading_team_list);
        }
    }

    /**
     * The call order fixes the tab positions: scoring through custom take 0 to 5, then field time
     * takes 6. The saved tab position relies on this order.
     */
    private void addTabsToActionBar(ActionBar actionBar)
    {
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_scoring, SCORING_FRAGMENT_TAG);
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_shooting, SHOOTING_FRAGMENT_TAG);
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_playmaking, PLAYMAKING_FRAGMENT_TAG);
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_defense, DEFENSE_FRAGMENT_TAG);
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_infractions, INFRACTIONS_FRAGMENT_TAG);
        addNonFieldTimeTabToActionBar(actionBar, R.string.action_group_custom, CUSTOM_FRAGMENT_TAG);
        addFieldTimeTabToActionBar(actionBar);
    }

    /**
     * The argument bundle is built once here, so the fragment sees the field values as they were
     * when the tab was created.
     */
    private void addNonFieldTimeTabToActionBar(ActionBar actionBar, int actionGroupResourceId, String tag)
    {
        ActionBar.Tab tab = actionBar.newTab();
        tab.setText(actionGroupResourceId);
        tab.setTag(tag);
        tab.setTabListener(new NavigationTabListener<TeamStatisticsFragment>(
                tag, TeamStatisticsFragment.class,
                buildNonFieldTimeFragmentArguments(actionGroupResourceId)));
        actionBar.addTab(tab);
    }

    private Bundle buildNonFieldTimeFragmentArguments(int actionGroupResourceId)
    {
        Bundle arguments = new Bundle();
        arguments.putLong(TEAM_ID_ARGUMENT, teamId);
        arguments.putString(COMPETITION_ARGUMENT, competition);
        arguments.putString(SPORT_ARGUMENT, sport);
        // The action group is passed as the resolved display string, not its resource id, and the
        // fragment forwards this text to its loaders.
        arguments.putString(TeamStatisticsFragment.ACTION_GROUP_ARGUMENT,
                getString(actionGroupResourceId));
        return arguments;
    }

    private void addFieldTimeTabToActionBar(ActionBar actionBar)
    {
        ActionBar.Tab tab = actionBar.newTab();
        tab.setText(R.string.action_group_field_time);
        tab.setTag(FIELD_TIME_FRAGMENT_TAG);
        tab.setTabListener(new NavigationTabListener<TeamFieldTimeFragment>(
                FIELD_TIME_FRAGMENT_TAG, TeamFieldTimeFragment.class,
                buildFieldTimeFragmentArguments()));
        actionBar.addTab(tab);
    }

    /**
     * Field time needs no sport or action group, so only the team id and competition are passed.
     */
    private Bundle buildFieldTimeFragmentArguments()
    {
        Bundle arguments = new Bundle();
        arguments.putLong(TEAM_ID_ARGUMENT, teamId);
        arguments.putString(COMPETITION_ARGUMENT, competition);
        return arguments;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putLong(TEAM_ID_ARGUMENT, teamId);
        outState.putString(TEAM_NAME_ARGUMENT, teamName);
        outState.putString(COMPETITION_ARGUMENT, competition);
        outState.putString(SPORT_ARGUMENT, sport);
        // Stores the selected tab's index so that initializeActionBar can reselect it after
        // recreation.
        outState.putInt(SELECTED_TAB_POSITION_STATE,
                getSupportActionBar().getSelectedTab().getPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Logger.debug(LOG_TAG, "Selected menu item: " + item.getTitle());

        boolean itemHandled;
        switch(item.getItemId())
        {
            // Only the up button is handled; every other item returns false and is left unhandled
            // here.
            case android.R.id.home:
                navigateHome();
                itemHandled = true;
                break;

            default:
                itemHandled = false;
                break;
        }

        return itemHandled;
    }

    private void navigateHome()
    {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing GameListActivity to the front and removes the
        // activities above it. finish then drops this activity so that back does not return here.
        Intent upIntent = new Intent(this, GameListActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(upIntent);
        finish();
    }
}
