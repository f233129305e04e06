/*
 * Shows the live scoreboard for one game, whose id comes from the fragment arguments, and drives
 * the period clock from the options menu. Two loaders feed it: a SharedPreferences loader that
 * holds the live clock state in a GameTime, and a SQLite cursor loader that holds the game row
 * with its team, opponent and points. A menu action changes the in-memory GameTime and then
 * restarts the preferences loader with a game id argument, which makes the next load write that
 * state to preferences before the views refresh. Bus subscriptions handle game end and recorded or
 * deleted events by updating the game row through the cursor loader. onActivityCreated must run
 * before any menu preparation or event handling, because both callback objects are created there.
 */
package com.aldevia.farpost2.view.play;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.commonsware.cwac.loaderex.acl.SharedPreferencesLoader;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.util.TimeUtils;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import javax.inject.Inject;

public class LiveScoreboardFragment extends AbstractInjectableFragment
{
    /**
     * Bundle key for the game id, used for this fragment's arguments and also for the end-game
     * confirmation dialog.
     */
    static final String GAME_ID_ARGUMENT = "game_id";
    private static final String LOG_TAG = LiveScoreboardFragment.class.getSimpleName();
    static final String GAME_ENDER_FRAGMENT_TAG = "game_ender";
    @Inject SharedPreferencesLoaderFactory preferencesLoaderFactory;
    /**
     * Created in onActivityCreated; its GameTime is what the menu and the period actions read and
     * change.
     */
    PreferencesLoaderCallbacks preferenceLoaderCallbacks;
    /**
     * Caches the last loaded points so the event handlers can compute new totals.
     */
    CursorLoaderCallbacks cursorLoaderCallbacks;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_live_scoreboard, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        preferenceLoaderCallbacks = new PreferencesLoaderCallbacks(this, preferencesLoaderFactory, bus);
        // The empty bundle has no game id key, so the first load only reads the stored clock state
        // and writes nothing back.
        getLoaderManager().initLoader(Loaders.PLAY_SCOREBOARD_PREFERENCES_LOADER_ID, new Bundle(), preferenceLoaderCallbacks);
        Bundle loaderArgs = new Bundle();
        // The cursor callbacks read the game id back under BaseColumns._ID to build the game
        // query.
        loaderArgs.putLong(BaseColumns._ID, getGameId());
        cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory);
        getLoaderManager().initLoader(Loaders.PLAY_SCOREBOARD_GAME_DB_LOADER_ID, loaderArgs, cursorLoaderCallbacks);
        notifyThatFragmentMenuIsAvailable(true);
    }

    private long getGameId()
    {
        // Bundle.getLong returns 0 when the key is absent, so a fragment created without this
        // argument works with game id 0.
        return getArguments().getLong(LiveScoreboardFragment.GAME_ID_ARGUMENT);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        Logger.verbose(LOG_TAG, "Creating menu");
        inflater.inflate(R.menu.live_scoreboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        // Visibility of the three groups: not in progress shows only the outside group; in
        // progress and not paused shows only the in-period group; the paused group depends on
        // paused alone.
        boolean inProgress = preferenceLoaderCallbacks.getGameTime().isInProgress();
        boolean paused = preferenceLoaderCallbacks.getGameTime().isPaused();
        Logger.verbose(LOG_TAG, "Preparing menu: inProgress=" + inProgress + ", paused=" + paused);

        menu.setGroupVisible(R.id.outside_period_menu_group, !inProgress);
        menu.setGroupVisible(R.id.in_period_menu_group, inProgress && !paused);
        menu.setGroupVisible(R.id.paused_period_menu_group, paused);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // Returning false for unknown ids lets the hosting activity or other fragments handle the
        // item.
        boolean handled = true;

        switch(item.getItemId()) {

            case R.id.start_period_menuitem:
                startPeriod();
                break;

            case R.id.end_game_menuitem:
                confirmGameEnd();
                break;

            case R.id.pause_period_menuitem:
                pausePeriod();
                break;

            case R.id.stop_period_menuitem:
                stopPeriod();
                break;

            case R.id.resume_period_menuitem:
                resumePeriod();
                break;

            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Starts the period; before the first period, the score in the database is reset to zero points for and against.
     */
    private void startPeriod()
    {
        // Period 0 means no period has started yet, so the stored score is reset to 0–0 before the
        // first one.
        if(preferenceLoaderCallbacks.getGameTime().getPeriod() == 0) {
            updateGameScoreInDatabase(0, 0);
        }
        // The elapsed text passed here and in the event below is the same default chronometer
        // text.
        preferenceLoaderCallbacks.getGameTime().startPeriod(TimeUtils.DEFAULT_CHRONOMETER_TEXT);
        // Restarting with the game id makes the loader persist the changed GameTime once it
        // delivers preferences.
        restartPreferenceLoaderWithUpdates();
        // The period number is read after startPeriod has run on the GameTime.
        bus.post(new PeriodStartEvent(preferenceLoaderCallbacks.getGameTime().getPeriod(), TimeUtils.DEFAULT_CHRONOMETER_TEXT));
    }

    private void updateGameScoreInDatabase(final int pointsFor, final int pointsAgainst)
    {
        // The write goes through the game cursor loader, so that loader must already exist; it is
        // initialized in onActivityCreated.
        SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_SCOREBOARD_GAME_DB_LOADER_ID);
        ContentValues values = new ContentValues();
        values.put(Schema.GameTable.POINTS_FOR, pointsFor);
        values.put(Schema.GameTable.POINTS_AGAINST, pointsAgainst);
        // Only the row whose _ID matches this fragment's game id is updated, with the id passed as
        // a bound argument.
        loader.update(Schema.GameTable.TABLE_NAME, values, BaseColumns._ID + "=?",
                      new String[] { String.valueOf(getGameId()) });
    }

    private void restartPreferenceLoaderWithUpdates()
    {
        Bundle loaderArgs = new Bundle();
        // Having GAME_ID_KEY in the args is the signal for onLoadFinished to write GameTime to
        // preferences; restartLoader passes these args to onCreateLoader, which stores them as the
        // pending updates.
        loaderArgs.putLong(PreferencesLoaderCallbacks.GAME_ID_KEY, getGameId());
        getLoaderManager().restartLoader(Loaders.PLAY_SCOREBOARD_PREFERENCES_LOADER_ID, loaderArgs, preferenceLoaderCallbacks);
    }

    private void stopPeriod()
    {
        // The clock's current text becomes the stored elapsed time of the stopped period and is
        // also sent in the stop event.
        Chronometer gameClock = (Chronometer)getView().findViewById(R.id.game_clock_chronometer);
        preferenceLoaderCallbacks.getGameTime().stopPeriod(gameClock.getText().toString());
        restartPreferenceLoaderWithUpdates();
        bus.post(new PeriodStopEvent(preferenceLoaderCallbacks.getGameTime().getPeriod(), gameClock.getText().toString()));
    }

    private void pausePeriod()
    {
        // Pause and resume only persist the changed GameTime; unlike start and stop, they post no
        // period event.
        preferenceLoaderCallbacks.getGameTime().pausePeriod();
        restartPreferenceLoaderWithUpdates();
    }

    private void resumePeriod()
    {
        preferenceLoaderCallbacks.getGameTime().resumePeriod();
        restartPreferenceLoaderWithUpdates();
    }

    private void confirmGameEnd()
    {
        // The dialog gets the same game id; a GameEndedEvent that it leads to arrives in
        // onGameEnded.
        GameEndConfirmationFragment dialogFragment = new GameEndConfirmationFragment();
        Bundle args = new Bundle();
        args.putLong(LiveScoreboardFragment.GAME_ID_ARGUMENT, getGameId());
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), LiveScoreboardFragment.GAME_ENDER_FRAGMENT_TAG);
    }

    /**
     * Order matters: the row is marked complete, GameTime is marked over, and the restarted loader
     * then sees isOver, removes the live preferences and finishes the activity.
     */
    @Subscribe public void onGameEnded(GameEndedEvent event)
    {
        Logger.info(LOG_TAG, "Updating database to complete game with id=" + event.getGameId());
        markGameCompletedInDatabase(event);
        preferenceLoaderCallbacks.getGameTime().markOver();
        restartPreferenceLoaderWithUpdates();
    }

    /**
     * Uses the game id carried by the event rather than this fragment's arguments.
     */
    private void markGameCompletedInDatabase(final GameEndedEvent event)
    {
        SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_SCOREBOARD_GAME_DB_LOADER_ID);
        ContentValues values = new ContentValues();
        values.put(Schema.GameTable.COMPLETE, DataUtils.SQLITE_BOOLEAN_INT_TRUE);
        loader.update(Schema.GameTable.TABLE_NAME, values, BaseColumns._ID + "=?",
                      new String[] { String.valueOf(event.getGameId()) });
    }

    @Subscribe public void onEventRecorded(EventRecordedEvent event)
    {
        // A positive change adds to points for; a negative change adds its magnitude to points
        // against; zero writes nothing. Example: with 3–2 cached, a change of -1 writes 3–3.
        // Totals come from the last cursor load.
        int pointChange = event.getPointDifferentialChange();
        Logger.info(LOG_TAG, "Potentially updating the database with point differential change of " + pointChange);
        if(pointChange > 0) {
            updateGameScoreInDatabase(cursorLoaderCallbacks.getPointsFor() + pointChange,
                                      cursorLoaderCallbacks.getPointsAgainst());
        }
        else if(pointChange < 0) {
            updateGameScoreInDatabase(cursorLoaderCallbacks.getPointsFor(),
                                      cursorLoaderCallbacks.getPointsAgainst() - pointChange);
        }
    }

    @Subscribe public void onEventDeleted(EventDeletedEvent event)
    {
        // A negative change subtracts its magnitude from points for, and a positive change is
        // subtracted from points against. Example: with 5–2 cached, a change of -1 writes 4–2 and
        // a change of 2 writes 5–0.
        int pointChange = event.getPointDifferentialChange();
        Logger.info(LOG_TAG, "Potentially updating the database with point differential change of " + pointChange);

        if(pointChange < 0) {
            updateGameScoreInDatabase(cursorLoaderCallbacks.getPointsFor() + pointChange,
                                      cursorLoaderCallbacks.getPointsAgainst());
        }
        else if(pointChange > 0) {
            updateGameScoreInDatabase(cursorLoaderCallbacks.getPointsFor(),
                                      cursorLoaderCallbacks.getPointsAgainst() - pointChange);
        }
    }

    /**
     * Owns the in-memory GameTime and switches between reading it from preferences and writing it
     * to them, depending on the args of the latest loader creation.
     */
    static class PreferencesLoaderCallbacks implements LoaderManager.LoaderCallbacks<SharedPreferences>
    {
        static final String GAME_ID_KEY = "game_id";
        private final AbstractInjectableFragment fragment;
        private final GameTime gameTime = new GameTime();
        /**
         * Holds the args of the latest onCreateLoader; containing GAME_ID_KEY means the next
         * delivered preferences must be overwritten.
         */
        private Bundle pendingUpdates = new Bundle();
        private final SharedPreferencesLoaderFactory preferencesLoaderFactory;
        private final Bus bus;

        public PreferencesLoaderCallbacks(final AbstractInjectableFragment fragment,
                                          final SharedPreferencesLoaderFactory preferencesLoaderFactory, final Bus bus)
        {
            this.fragment = fragment;
            this.preferencesLoaderFactory = preferencesLoaderFactory;
            this.bus = bus;
        }

        GameTime getGameTime()
        {
            return gameTime;
        }

        Bundle getPendingUpdates()
        {
            return pendingUpdates;
        }

        @Override
        public Loader<SharedPreferences> onCreateLoader(final int id, final Bundle args)
        {
            // initLoader reuses an existing loader without calling onCreateLoader, so only a new
            // loader or a restart replaces the pending updates.
            pendingUpdates = args;
            return preferencesLoaderFactory.createPreferencesLoader(fragment.getActivity().getApplicationContext());
        }

        @Override
        @SuppressLint("NewApi")
        public void onLoadFinished(final Loader<SharedPreferences> loader, final SharedPreferences preferences)
        {
            // Write path: the persisted state comes from GameTime. Read path: GameTime is
            // refreshed from the stored preferences.
            if(pendingUpdates.containsKey(PreferencesLoaderCallbacks.GAME_ID_KEY)) {
                updatePreferences(preferences);
                // A game that is over ends the activity, and the menu and view updates below are
                // skipped.
                if(gameTime.isOver()) {
                    fragment.getActivity().finish();
                    return;
                }
            }
            else {
                gameTime.updateFrom(preferences);
            }

            // Rebuilding the menu makes onPrepareOptionsMenu show the groups that match the new
            // clock state.
            fragment.getParentActivity().invalidateOptionsMenu();
            updateViews();
        }

        @SuppressLint("CommitPrefEdits")
        private void updatePreferences(final SharedPreferences preferences)
        {
            // The editor is committed by SharedPreferencesLoader.persist below rather than by a
            // commit here.
            SharedPreferences.Editor editor = preferences.edit();
            if(gameTime.isOver()) {
                // Ending the game drops every live-game key, including the Twitter and SMS
                // settings; otherwise only the clock-related values are written.
                removePreferences(editor);
            }
            else {
                setPreferenceValues(editor);
            }
            SharedPreferencesLoader.persist(editor);
            // Clearing the shared bundle means any later delivery from the same loader takes the
            // read path instead of writing again.
            pendingUpdates.clear();
        }

        private void removePreferences(final SharedPreferences.Editor editor)
        {
            editor.remove(SharedPreferencesLoaderFactory.LIVE_GAME_ID);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_PERIOD_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_BASE_TIME_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_PAUSE_TIME_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_LAST_PERIOD_ELAPSED_TIME_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_IN_PROGRESS_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_USE_TWITTER_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_TWITTER_ACCESS_TOKEN_SECRET_KEY);
            editor.remove(SharedPreferencesLoaderFactory.LIVE_SMS_DESTINATIONS_KEY);
        }

        private void setPreferenceValues(final SharedPreferences.Editor editor)
        {
            // The game id comes from the pending args; the rest of the values come from GameTime.
            editor.putLong(SharedPreferencesLoaderFactory.LIVE_GAME_ID, pendingUpdates.getLong(GAME_ID_KEY));
            editor.putInt(SharedPreferencesLoaderFactory.LIVE_PERIOD_KEY, gameTime.getPeriod());
            editor.putLong(SharedPreferencesLoaderFactory.LIVE_BASE_TIME_KEY, gameTime.getPeriodBaseTime());
            editor.putLong(SharedPreferencesLoaderFactory.LIVE_PAUSE_TIME_KEY, gameTime.getPeriodPauseTime());
            editor.putString(SharedPreferencesLoaderFactory.LIVE_LAST_PERIOD_ELAPSED_TIME_KEY, gameTime.getLastPeriodElapsedTime());
            editor.putBoolean(SharedPreferencesLoaderFactory.LIVE_IN_PROGRESS_KEY, gameTime.isInProgress());
        }

        private void updateViews()
        {
            View rootView = fragment.getView();
            String periodFormat = fragment.getString(R.string.format_period_scoreboard);
            fragment.updateTextViewText(rootView, R.id.period_text,
                                        String.format(periodFormat, gameTime.getPeriod()));

            Chronometer gameClock = (Chronometer)rootView.findViewById(R.id.game_clock_chronometer);
            // During a period the chronometer runs from a base time; between periods it is stopped
            // and shows the stored elapsed text.
            if(gameTime.isInProgress()) {
                updateGameClockDuringPeriod(gameClock);
            }
            else {
                updateGameClockBetweenPeriods(gameClock);
            }
        }

        private void updateGameClockDuringPeriod(final Chronometer gameClock)
        {
            // The base is set before either branch, so the stopped and the running clock share it.
            gameClock.setBase(gameTime.getPeriodBaseTimeIncludingPause());
            if(gameTime.isPaused()) {
                updateGameClockWhileActionPaused(gameClock);
            }
            else {
                updateGameClockWhileActionProceeding(gameClock);
            }
        }

        private void updateGameClockWhileActionPaused(final Chronometer gameClock)
        {
            gameClock.stop();
            // When paused, the rebase event carries the pause time; the running case sends null in
            // its place.
            bus.post(new GameClockRebaseEvent(gameTime.getPeriod(), gameTime.getPeriodBaseTime(),
                                              gameTime.getPeriodPauseTime()));
        }

        private void updateGameClockWhileActionProceeding(final Chronometer gameClock)
        {
            gameClock.start();
            bus.post(new GameClockRebaseEvent(gameTime.getPeriod(), gameTime.getPeriodBaseTimeIncludingPause(), null));
        }

        private void updateGameClockBetweenPeriods(final Chronometer gameClock)
        {
            gameClock.stop();
            // Before the game has started no rebase event is posted, and only the stored elapsed
            // text is shown.
            gameClock.setText(gameTime.getLastPeriodElapsedTime());
            if(gameTime.isStarted()) {
                bus.post(new GameClockRebaseEvent(gameTime.getPeriod(), gameTime.getPeriodBaseTime(),
                                                  gameTime.getLastPeriodEndTime()));
            }
        }

        /**
         * Nothing from the preferences is kept, so there is nothing to release on reset.
         */
        @Override
        public void onLoaderReset(final Loader<SharedPreferences> loader)
        {
        }
    }

    /**
     * Loads the single game row, caches its points for the score handlers and fills the team,
     * opponent and score text views.
     */
    static class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>
    {
        private final AbstractInjectableFragment fragment;
        private final SQLiteCursorLoaderFactory cursorLoaderFactory;
        /**
         * Null until the first load; the getters then report 0.
         */
        private Integer pointsFor;
        private Integer pointsAgainst;

        public CursorLoaderCallbacks(final AbstractInjectableFragment fragment,
                                     final SQLiteCursorLoaderFactory cursorLoaderFactory)
        {
            this.fragment = fragment;
            this.cursorLoaderFactory = cursorLoaderFactory;
        }

        Integer getPointsFor()
        {
            return pointsFor == null ? 0 : pointsFor;
        }

        Integer getPointsAgainst()
        {
            return pointsAgainst == null ? 0 : pointsAgainst;
        }

        @Override
        public Loader<Cursor> onCreateLoader(final int id, final Bundle args)
        {
            // The game id comes from the BaseColumns._ID entry put in the loader args by
            // onActivityCreated.
            long gameId = args.getLong(BaseColumns._ID);
            SQLiteOpenHelper openHelper = fragment.getSQLiteOpenHelper(fragment.getActivity());
            return cursorLoaderFactory.createGameLoader(gameId, fragment.getActivity().getApplicationContext(),
                                                        openHelper);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor)
        {
            View rootView = fragment.getView();
            // The row is read as the first row, whatever moveToFirst returns.
            cursor.moveToFirst();
            // The cached values are the base for the next score change computed by the event
            // handlers.
            pointsFor = DataUtils.getInt(cursor, Schema.GameTable.POINTS_FOR);
            pointsAgainst = DataUtils.getInt(cursor, Schema.GameTable.POINTS_AGAINST);
            updateTextViews(cursor, rootView);
        }

        private void updateTextViews(final Cursor cursor, final View rootView)
        {
            // The same cursor carries the team name next to the game columns.
            fragment.updateTextViewText(rootView, R.id.team_text,
                                        DataUtils.getString(cursor, Schema.TeamTable.NAME));
            fragment.updateTextViewText(rootView, R.id.points_for_text,
                                        DataUtils.getString(cursor, Schema.GameTable.POINTS_FOR));
            fragment.updateTextViewText(rootView, R.id.opponent_text,
                                        DataUtils.getString(cursor, Schema.GameTable.OPPONENT));
            fragment.updateTextViewText(rootView, R.id.points_against_text,
                                        DataUtils.getString(cursor, Schema.GameTable.POINTS_AGAINST));
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader)
        {
        }
    }
}
