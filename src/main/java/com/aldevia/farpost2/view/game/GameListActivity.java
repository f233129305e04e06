/*
 * Shows the game list and links the action bar spinner to asynchronous loaders. onCreate builds
 * one GameFilteringAdapter and shares it with the cursor loader callbacks, the preferences loader
 * callbacks and the navigation listener, so loaded teams, competitions and the stored current team
 * all end up in the same spinner. Bus events drive the rest: the latest GameNavigationEvent is
 * kept for starting statistics, and a GameSelectedEvent either fills three side panes in a
 * two-pane layout or opens GameDetailActivity. The selected game id and sport are saved so that a
 * recreated two-pane activity can restore its panes.
 */
package com.aldevia.farpost2.view.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.squareup.otto.Subscribe;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableMultiPaneFragmentActivity;
import com.aldevia.farpost2.view.actions.CustomActionsActivity;
import com.aldevia.farpost2.view.statistics.TeamStatisticsActivity;
import com.aldevia.farpost2.view.team.TeamListActivity;

import javax.inject.Inject;

/**
 * An activity representing a list of Games. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, selecting a game starts a {@link GameDetailActivity}. On tablets,
 * the game details, event log and statistics are shown alongside the list.
 * See {@link #showFragmentHeadingsAndContainers(boolean)}.
 */
public class GameListActivity extends AbstractInjectableMultiPaneFragmentActivity {

    private static final String LOG_TAG = GameListActivity.class.getSimpleName();
    /**
     * Keys in the saved-state Bundle, written in onSaveInstanceState and read back in onCreate.
     */
    static final String STATE_SELECTED_GAME = "selected_game";
    static final String STATE_CURRENT_SPORT = "current_sport";
    static final String GAME_EDITOR_FRAGMENT_TAG = "game_editor";

    @Inject SharedPreferencesLoaderFactory preferencesLoaderFactory;

    @Inject SQLiteCursorLoaderFactory cursorLoaderFactory;

    /**
     * Zero means no game is selected, which is also the value saved when nothing was picked.
     */
    private long selectedGameId;
    private String selectedGameSport;
    private GameListCursorLoaderCallbacks cursorLoaderCallbacks;
    /**
     * Stays null until the first navigation event arrives, and the statistics menu item does
     * nothing until then.
     */
    private GameNavigationEvent lastGameNavigationEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // configure list view
        GameFilteringAdapter navigationAdapter = new GameFilteringAdapter(getSupportActionBar().getThemedContext());

        // Kept in a field because onResume restarts the team loader with the same callbacks.
        cursorLoaderCallbacks = new GameListCursorLoaderCallbacks(this, cursorLoaderFactory, navigationAdapter);
        GameListSharedPreferencesLoaderCallbacks preferencesLoaderCallbacks =
                new GameListSharedPreferencesLoaderCallbacks(this, preferencesLoaderFactory, navigationAdapter, cursorLoaderCallbacks);

        // set up action bar for spinner navigation
        initializeActionBar(navigationAdapter, cursorLoaderCallbacks, preferencesLoaderCallbacks);

        // initialize asynchronous data loading and change notification
        initializeLoaders(cursorLoaderCallbacks, preferencesLoaderCallbacks);

        // Restored only in two-pane mode; on a handset, replaying the event would open
        // GameDetailActivity again on every recreation.
        if (savedInstanceState != null && isTwoPaneLayout()) {
            // A saved id of zero reaches onGameSelected as an invalid selection, so the panes are
            // hidden rather than filled.
            onGameSelected(new GameSelectedEvent(savedInstanceState.getLong(STATE_SELECTED_GAME),
                    savedInstanceState.getString(STATE_CURRENT_SPORT)));
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_game_list;
    }

    @Override
    protected int getListFragmentResourceId() {
        return R.id.game_list;
    }

    @Override
    protected int getDetailContainerResourceId() {
        return R.id.game_detail_container;
    }

    private void initializeActionBar(GameFilteringAdapter navigationAdapter,
                                     GameListCursorLoaderCallbacks cursorLoaderCallbacks,
                                     GameListSharedPreferencesLoaderCallbacks preferencesLoaderCallbacks) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // List navigation mode shows the adapter as a spinner in place of the title hidden above.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

        GameListActionBarNavigationListener navigationListener =
                new GameListActionBarNavigationListener(this, navigationAdapter, cursorLoaderCallbacks,
                        preferencesLoaderCallbacks, bus);
        actionBar.setListNavigationCallbacks(navigationAdapter, navigationListener);
    }

    private void initializeLoaders(GameListCursorLoaderCallbacks cursorLoaderCallbacks,
                                   GameListSharedPreferencesLoaderCallbacks preferencesLoaderCallbacks) {
        // initLoader reuses an existing loader with the same id after recreation. Both cursor
        // loaders share one callbacks object and differ only by id.
        getSupportLoaderManager().initLoader(Loaders.NAVIGATION_PREFERENCES_LOADER_ID, new Bundle(), preferencesLoaderCallbacks);
        getSupportLoaderManager().initLoader(Loaders.NAVIGATION_TEAM_LIST_LOADER_ID, new Bundle(), cursorLoaderCallbacks);
        getSupportLoaderManager().initLoader(Loaders.NAVIGATION_COMPETITION_LIST_LOADER_ID, new Bundle(), cursorLoaderCallbacks);
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload in case team information has changed while away
        Logger.debug(LOG_TAG, "Restarting loaders in case any team information has changed");
        // Unlike initLoader, restartLoader discards the previous team cursor and queries again, so
        // edits made in other activities, such as TeamListActivity, appear in the spinner.
        getSupportLoaderManager().restartLoader(Loaders.NAVIGATION_TEAM_LIST_LOADER_ID, new Bundle(), cursorLoaderCallbacks);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SELECTED_GAME, selectedGameId);
        // selectedGameSport may still be null if no game was ever selected; Bundle accepts a null
        // string.
        outState.putString(STATE_CURRENT_SPORT, selectedGameSport);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.game_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // options that pertain to a particular team are only shown when teams exist
        menu.setGroupVisible(R.id.teams_exist_menu_group, teamsExist());
        return true;
    }

    private boolean teamsExist() {
        // Counts every spinner item, headers included, so it is zero only while the adapter is
        // empty.
        return getSupportActionBar().getNavigationItemCount() > 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        Logger.debug(LOG_TAG, "Selected menu item: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.team_list_menuitem:
                startActivity(new Intent(this, TeamListActivity.class));
                break;
            case R.id.new_game_menuitem:
                new GameEditorFragment().show(getSupportFragmentManager(), GAME_EDITOR_FRAGMENT_TAG);
                break;
            case R.id.statistics_menuitem:
                startMultiGameStatisticsActivity();
                break;
            case R.id.custom_actions_menuitem:
                startActivity(new Intent(this, CustomActionsActivity.class));
                break;
            default:
                // Returning false leaves unknown items for other menu handlers.
                handled = false;
        }
        return handled;
    }

    private void startMultiGameStatisticsActivity() {
        // The navigation listener posts an event for each spinner selection, so this is null only
        // before the first selection.
        if (lastGameNavigationEvent == null) {
            // statistics need a selected team/competition
            Logger.verbose(LOG_TAG, "Cannot start statistics activity unless a game navigation event has been received");
        } else {
            Intent intent = new Intent(this, TeamStatisticsActivity.class);
            intent.putExtra(TeamStatisticsActivity.TEAM_ID_ARGUMENT, lastGameNavigationEvent.getTeamId());
            intent.putExtra(TeamStatisticsActivity.TEAM_NAME_ARGUMENT, lastGameNavigationEvent.getTeamName());
            // Null when a team entry was chosen rather than a competition, because the listener
            // only sets the competition for competition selectors.
            intent.putExtra(TeamStatisticsActivity.COMPETITION_ARGUMENT, lastGameNavigationEvent.getCompetition());
            intent.putExtra(TeamStatisticsActivity.SPORT_ARGUMENT, lastGameNavigationEvent.getSport());
            startActivity(intent);
        }
    }

    @Subscribe
    public void onGameNavigation(GameNavigationEvent event) {
        Logger.debug(LOG_TAG, String.format("Navigating to team=%d and competition=%s", event.getTeamId(), event.getCompetition()));
        // Each new event replaces the previous one; only the latest team and competition are used.
        lastGameNavigationEvent = event;
    }

    /**
     * Called when a game is selected; shows its details in the side panes or in a new activity.
     */
    @Subscribe
    public void onGameSelected(GameSelectedEvent event) {
        Logger.debug(LOG_TAG, "Selected game with Id=" + event.getGameId() + " for sport=" + event.getSport());

        // Stored before the validity check, so an id of zero is also saved, and on restore it
        // hides the panes.
        selectedGameId = event.getGameId();
        selectedGameSport = event.getSport();
        boolean validGameSelected = validGameSelected(event);

        // In two-pane mode a zero id hides the detail panes; in single-pane mode a zero id does
        // nothing.
        if (isTwoPaneLayout()) {
            showFragmentHeadingsAndContainers(validGameSelected);
            if (validGameSelected) {
                replaceGameDetailFragments(event);
            }
        }
        else if (validGameSelected) {
            startGameDetailActivity(event);
        }
    }

    private boolean validGameSelected(GameSelectedEvent event){
        // an ID of zero means no game is selected
        return event.getGameId() != 0;
    }

    private void showFragmentHeadingsAndContainers(boolean shouldShow) {
        // GONE, rather than INVISIBLE, also frees the layout space the empty panes would take.
        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        findViewById(R.id.game_detail_heading).setVisibility(visibility);
        findViewById(R.id.game_detail_container).setVisibility(visibility);
        findViewById(R.id.event_log_heading).setVisibility(visibility);
        findViewById(R.id.event_log_container).setVisibility(visibility);
        findViewById(R.id.statistics_heading).setVisibility(visibility);
        findViewById(R.id.statistics_container).setVisibility(visibility);
    }

    private void replaceGameDetailFragments(GameSelectedEvent event) {
        // A new fragment per pane each time; replace removes whatever fragment the container held
        // for the previous game.
        showFragment(new GameDetailFragment(), buildFragmentArguments(GameDetailFragment.GAME_ID_ARGUMENT, event.getGameId()), R.id.game_detail_container);
        showFragment(new ReadOnlyEventLogFragment(), buildFragmentArguments(ReadOnlyEventLogFragment.GAME_ID_ARGUMENT, event.getGameId()), R.id.event_log_container);

        Bundle statisticsArguments = buildFragmentArguments(GameStatisticsFragment.GAME_ID_ARGUMENT, event.getGameId());
        // Only the statistics pane needs the sport in addition to the game id.
        statisticsArguments.putString(GameStatisticsFragment.SPORT_ARGUMENT, event.getSport());
        showFragment(new GameStatisticsFragment(), statisticsArguments, R.id.statistics_container);
    }

    private Bundle buildFragmentArguments(String gameIdArgument, long gameId) {
        Bundle arguments = new Bundle();
        arguments.putLong(gameIdArgument, gameId);
        return arguments;
    }

    private void showFragment(Fragment fragment, Bundle arguments, int containerResourceId) {
        fragment.setArguments(arguments);
        // commitAllowingStateLoss does not throw when this runs after onSaveInstanceState, for
        // example when a bus event arrives late; the cost is that such a transaction can be lost
        // if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(containerResourceId, fragment).commitAllowingStateLoss();
    }

    private void startGameDetailActivity(GameSelectedEvent event) {
        // In single-pane mode, simply show the game detail view using a new activity.
        Intent detailIntent = new Intent(this, GameDetailActivity.class);
        // Same two values the two-pane path passes to its fragments, so both layouts show the same
        // game.
        detailIntent.putExtra(GameDetailActivity.GAME_ID_ARGUMENT, event.getGameId());
        detailIntent.putExtra(GameDetailActivity.SPORT_ARGUMENT, event.getSport());
        startActivity(detailIntent);
    }
}
