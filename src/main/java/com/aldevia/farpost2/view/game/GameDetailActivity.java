/*
 * Shows one game as three action bar tabs, namely summary, event log and statistics, each opened
 * through a NavigationTabListener that gets a fragment class, a tag and an argument bundle holding
 * the game id. Only the statistics tab also receives the sport. Game id and sport come from the
 * intent on first creation and from saved state afterwards, and the selected tab position is saved
 * and restored with them. Pressing up, or receiving a GameDeletedEvent, returns to
 * GameListActivity; only the deletion path passes the game id along.
 */
package com.aldevia.farpost2.view.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;
import com.aldevia.farpost2.view.NavigationTabListener;

public class GameDetailActivity extends AbstractInjectableFragmentActivity {

    private static final String LOG_TAG = GameDetailActivity.class.getSimpleName();
    static final String GAME_ID_ARGUMENT = "game_id";
    static final String SPORT_ARGUMENT = "sport";
    static final String SELECTED_TAB_POSITION_STATE = "selected_tab_position";
    static final String DELETED_GAME_ID_ARGUMENT = "deleted_game_id";
    static final String DETAIL_FRAGMENT_TAG = "game_detail";
    static final String EVENT_LOG_FRAGMENT_TAG = "event_log";
    static final String STATISTICS_FRAGMENT_TAG = "game_statistics";

    private long gameId;
    private String sport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the action bar is set up, since the tabs' argument bundles read gameId
        // and sport.
        populateInstanceFields(savedInstanceState);
        initializeActionBar(savedInstanceState);
    }

    private void populateInstanceFields(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            gameId = savedInstanceState.getLong(GAME_ID_ARGUMENT);
            sport = savedInstanceState.getString(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got Game Id from saved instance state: " + gameId);
        } else {
            // A missing extra yields game id 0 and a null sport.
            gameId = getIntent().getLongExtra(GAME_ID_ARGUMENT, 0);
            sport = getIntent().getStringExtra(SPORT_ARGUMENT);
            Logger.debug(LOG_TAG, "Got Game Id from intent: " + gameId);
        }
    }

    private void initializeActionBar(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        addTabsToActionBar(actionBar, gameId);

        // Restoring the selection works only after addTabsToActionBar, because getTabAt indexes
        // the tabs just added.
        if (savedInstanceState != null) {
            ActionBar.Tab selectedTab = actionBar.getTabAt(savedInstanceState.getInt(SELECTED_TAB_POSITION_STATE));
            actionBar.selectTab(selectedTab);
        }
    }

    /**
     * Tab order here fixes positions 0, 1 and 2, which is what the saved selected-tab position
     * refers to.
     */
    private void addTabsToActionBar(ActionBar actionBar, long gameId) {
        NavigationTabListener<GameDetailFragment> detailTabListener = new NavigationTabListener<GameDetailFragment>(
                DETAIL_FRAGMENT_TAG, GameDetailFragment.class, buildFragmentArguments(GAME_ID_ARGUMENT, gameId));
        addTabToActionBar(actionBar, R.string.heading_game_summary, detailTabListener);

        NavigationTabListener<ReadOnlyEventLogFragment> eventLogTabListener = new NavigationTabListener<ReadOnlyEventLogFragment>(
                EVENT_LOG_FRAGMENT_TAG, ReadOnlyEventLogFragment.class, buildFragmentArguments(GAME_ID_ARGUMENT, gameId));
        addTabToActionBar(actionBar, R.string.heading_event_log, eventLogTabListener);

        // Each tab gets its own bundle, so adding the sport here leaves the other two tabs'
        // arguments unchanged.
        Bundle statisticsArguments = buildFragmentArguments(GAME_ID_ARGUMENT, gameId);
        statisticsArguments.putString(SPORT_ARGUMENT, sport);
        NavigationTabListener<GameStatisticsFragment> statisticsTabListener = new NavigationTabListener<GameStatisticsFragment>(
                STATISTICS_FRAGMENT_TAG, GameStatisticsFragment.class, statisticsArguments);
        addTabToActionBar(actionBar, R.string.heading_game_statistics, statisticsTabListener);
    }

    private Bundle buildFragmentArguments(String gameIdArgument, long gameId) {
        Bundle arguments = new Bundle();
        arguments.putLong(gameIdArgument, gameId);
        return arguments;
    }

    private void addTabToActionBar(ActionBar actionBar, int textResourceId,
            NavigationTabListener<? extends Fragment> listener) {
        ActionBar.Tab tab = actionBar.newTab();
        tab.setText(textResourceId);
        // The tab's tag is set to the listener's fragment tag.
        tab.setTag(listener.getTag());
        tab.setTabListener(listener);
        actionBar.addTab(tab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(GAME_ID_ARGUMENT, gameId);
        outState.putString(SPORT_ARGUMENT, sport);
        // Saves the position, not the tab itself, since onCreate rebuilds the tabs and looks the
        // tab up again by index.
        outState.putInt(SELECTED_TAB_POSITION_STATE, getSupportActionBar().getSelectedTab().getPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.debug(LOG_TAG, "Selected menu item: " + item.getTitle());
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateHome(null);
                handled = true;
                break;
            // Returning false leaves any other item to the rest of the menu handling.
            default:
                handled = false;
                break;
        }
        
        return handled;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing GameListActivity in the task to the front and
     * drops the activities above it, rather than stacking a new copy. finish() then closes this
     * screen. A null deletedGameId adds no extra.
     */
    private void navigateHome(Long deletedGameId) {
        Intent upIntent = new Intent(this, GameListActivity.class);
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (deletedGameId != null) {
            upIntent.putExtra(DELETED_GAME_ID_ARGUMENT, deletedGameId);
        }
        startActivity(upIntent);
        finish();
    }

    /**
     * Otto calls this for each GameDeletedEvent posted on the bus this activity is registered
     * with. This method only navigates and does not touch the database; the id reaches
     * GameListActivity as the DELETED_GAME_ID_ARGUMENT extra.
     */
    @Subscribe
    public void onGameDeleted(GameDeletedEvent event) {
        Logger.info(LOG_TAG, "Preparing to delete game from the database with Id=" + event.getGameId());
        navigateHome(event.getGameId());
    }

}
