package com.aldevia.farpost2.view.game;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.squareup.otto.Bus;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;

/**
 * A listener that reacts to the user selecting an entry from the drop down list on the
 * {@link com.actionbarsherlock.app.ActionBar}.
 * <p>
 * When a different team is selected, the selected team is stored via the preferences loader and
 * the competitions for that team are reloaded. A {@link GameNavigationEvent} is posted for every
 * selection.
 */
class GameListActionBarNavigationListener implements ActionBar.OnNavigationListener {

    private static final String LOG_TAG = GameListActionBarNavigationListener.class.getSimpleName();

    private final SherlockFragmentActivity fragmentActivity;
    private final LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks;
    private final GameFilteringAdapter navigationAdapter;
    private final LoaderManager.LoaderCallbacks<SharedPreferences> preferenceLoaderCallbacks;
    private final Bus bus;

    public GameListActionBarNavigationListener(SherlockFragmentActivity fragmentActivity,
                                               GameFilteringAdapter navigationAdapter,
                                               LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks,
                                               LoaderManager.LoaderCallbacks<SharedPreferences> preferencesLoaderCallbacks,
                                               Bus bus) {
        this.fragmentActivity = fragmentActivity;
        this.navigationAdapter = navigationAdapter;
        this.cursorLoaderCallbacks = cursorLoaderCallbacks;
        this.preferenceLoaderCallbacks = preferencesLoaderCallbacks;
        this.bus = bus;
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        Logger.debug(LOG_TAG, "Selected navigation item at position=" + itemPosition + " with id=" + itemId);

        GameNavigationFilter selectedItem = navigationAdapter.getItem(itemPosition);

        // Competition selectors carry their team's id too, so picking a competition of the current
        // team skips both reloads.
        if (selectedTeamDifferentFromCurrentTeam(selectedItem)) {
            updateCurrentTeamPreference(selectedItem);
            refreshDropDownListCompetitionsForSelectedTeam(selectedItem);
        }

        // always send the game navigation event
        postGameNavigationEvent(selectedItem);

        // True reports the selection as handled.
        return true;
    }

    private boolean selectedTeamDifferentFromCurrentTeam(GameNavigationFilter selectedItem) {
        return selectedItem.getTeamId() != navigationAdapter.getCurrentTeamId();
    }

    private void updateCurrentTeamPreference(GameNavigationFilter selectedItem) {
        Bundle args = new Bundle();
        // restartLoader hands this bundle to the callbacks' onCreateLoader, so these key names
        // must match what those callbacks read.
        args.putLong(GameListSharedPreferencesLoaderCallbacks.SELECTED_TEAM_ID_ARG_KEY, selectedItem.getTeamId());
        args.putString(GameListSharedPreferencesLoaderCallbacks.SELECTED_TEAM_NAME_ARG_KEY, selectedItem.getTeamName());
        // restartLoader, unlike initLoader, discards the existing loader so the new arguments take
        // effect. 101 is the id the activity passes to initLoader for these callbacks.
        fragmentActivity.getSupportLoaderManager().restartLoader(Loaders.NAVIGATION_PREFERENCES_LOADER_ID, args, preferenceLoaderCallbacks);
    }

    private void refreshDropDownListCompetitionsForSelectedTeam(GameNavigationFilter selectedItem) {
        Bundle args = new Bundle();
        args.putLong(GameListCursorLoaderCallbacks.CURRENT_TEAM_ID_ARG_KEY, selectedItem.getTeamId());
        // 322 is the id the activity registers for these callbacks, so this replaces that loader
        // rather than adding another.
        fragmentActivity.getSupportLoaderManager().restartLoader(Loaders.NAVIGATION_COMPETITION_LIST_LOADER_ID, args, cursorLoaderCallbacks);
    }

    /**
     * Make all listeners aware of the current navigation context so they can react accordingly.
     * The context is defined by selecting a team and a competition in the action bar.
     */
    private void postGameNavigationEvent(GameNavigationFilter selectedItem) {
        // Team selectors keep the team-list heading in their competition field, so only
        // competition selectors pass a competition. Otherwise null is posted.
        String competition = null;
        if (selectedItem.isCompetitionSelector()) {
            competition = selectedItem.getCompetition();
        }
        GameNavigationEvent event = new GameNavigationEvent(
                selectedItem.getTeamId(), selectedItem.getTeamName(), competition, selectedItem.getSport());
        bus.post(event);
    }
}
