/*
 * Shows one game's lineup: a sport-specific layout of position containers, player views placed in
 * them from the lineup table, and an opponent view. A loader reads the game's lineup rows; when
 * none exist yet, a second loader reads the roster, the lineup is seeded with every rostered
 * player on the bench, and the lineup loader's next result places the views. Taps go to a
 * PlayerClickListener, which reports moves back over the bus. The fragment's @Subscribe methods
 * write squad and move changes through the lineup loader. A mode toggle chooses between moving
 * players and recording actions and switches the container backgrounds.
 */
package com.aldevia.farpost2.view.play;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import java.util.HashMap;
import java.util.List;

public class PlayerLineupFragment extends AbstractInjectableFragment {

    static final String GAME_ID_ARGUMENT = "game_id";
    static final String SPORT_ARGUMENT = "sport";
    static final String SQUAD_CHOOSER_FRAGMENT_TAG = "squad_chooser";

    private static final String LOG_TAG = PlayerLineupFragment.class.getSimpleName();

    /**
     * Filled in onCreate and read in onCreateView, so the map is complete before any view is
     * chosen.
     */
    private final HashMap<String, Integer> layoutResourceIdsBySport = new HashMap<String, Integer>();
    TextView opponentText;
    private ToggleButton playerModeSelector;
    CursorLoaderCallbacks cursorLoaderCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first three entries of the sports array are mapped to the basketball, ice hockey and
        // soccer layouts in that order.
        String sports[] = getResources().getStringArray(R.array.sports);
        layoutResourceIdsBySport.put(sports[0], R.layout.fragment_player_lineup_basketball);
        layoutResourceIdsBySport.put(sports[1], R.layout.fragment_player_lineup_icehockey);
        layoutResourceIdsBySport.put(sports[2], R.layout.fragment_player_lineup_soccer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String sport = getArguments().getString(SPORT_ARGUMENT);
        Integer layoutResourceId = layoutResourceIdsBySport.get(sport);

        View view;
        // An unmapped sport gets an empty LinearLayout, so the mode toggle and opponent text stay
        // null and the later steps skip player handling.
        if (layoutResourceId == null) {
            view = new LinearLayout(getActivity());
        } else {
            view = inflater.inflate(layoutResourceId, container, false);
            playerModeSelector = (ToggleButton) view.findViewById(R.id.mode_selection_switch);
            opponentText = (TextView) view.findViewById(R.id.opponent_text);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initializePlayerModeSelector();
        // With a null toggle the callbacks build no click listener, so an unknown sport still
        // loads data but has no taps to handle.
        cursorLoaderCallbacks = new CursorLoaderCallbacks(this, cursorLoaderFactory, playerModeSelector, bus);
        getLoaderManager().initLoader(Loaders.PLAY_GAME_LINEUP_LOADER_ID, buildLoaderArguments(), cursorLoaderCallbacks);
        notifyThatFragmentMenuIsAvailable(true);
    }

    private void initializePlayerModeSelector() {
        if (playerModeSelector != null) {
            // Checked is set before the listener is attached, so the starting move mode gets no
            // change callback; the opponent view is disabled here to match that mode.
            playerModeSelector.setChecked(true);
            opponentText.setEnabled(false);
            playerModeSelector.setOnCheckedChangeListener(new PlayerModeSelectionChangeListener(getView()));
        }
    }

    private Bundle buildLoaderArguments() {
        Bundle loaderArgs = new Bundle();
        loaderArgs.putLong(GAME_ID_ARGUMENT, getArguments().getLong(GAME_ID_ARGUMENT));
        return loaderArgs;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Logger.verbose(LOG_TAG, "Creating menu");
        inflater.inflate(R.menu.player_lineup, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the squad chooser item is consumed; any other item returns false so other handlers
        // can take it.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.choose_squad_menuitem:
                showSquadChooserDialogFragment();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void showSquadChooserDialogFragment() {
        SquadChooserFragment dialogFragment = new SquadChooserFragment();
        Logger.debug(LOG_TAG, "Starting squad chooser dialog fragment");
        Bundle args = new Bundle();
        args.putLong(SquadChooserFragment.GAME_ID_ARGUMENT, getArguments().getLong(GAME_ID_ARGUMENT));
        // Before the first lineup load these arrays are empty, so the chooser would open with no
        // players.
        args.putLongArray(SquadChooserFragment.LINEUP_IDS_ARGUMENT, cursorLoaderCallbacks.getLineupIds());
        args.putStringArray(SquadChooserFragment.PLAYER_DESCRIPTIONS_ARGUMENT, cursorLoaderCallbacks.getPlayerDescriptions());
        args.putBooleanArray(SquadChooserFragment.ACTIVE_FLAGS_ARGUMENT, cursorLoaderCallbacks.getActivePlayerFlags());
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), SQUAD_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * Changed ids and flags are parallel lists: the flag at index i is the new active state of
     * lineup row i.
     */
    @Subscribe
    public void onSquadSelected(SquadSelectionEvent event) {
        final SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_GAME_LINEUP_LOADER_ID);
        List<Long> changedLineupIds = event.getChangedLineupIds();
        Logger.info(LOG_TAG, "Saving squad changes to the database: " + event);
        for (int i = 0; i < changedLineupIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Schema.LineupTable.ACTIVE,
                    DataUtils.getSqliteBoolean(event.getChangedActiveFlags().get(i)));
            // Each row is updated separately through the lineup loader, matched by its _ID.
            loader.update(Schema.LineupTable.TABLE_NAME, values, Schema.LineupTable._ID + "=?",
                    new String[] {String.valueOf(changedLineupIds.get(i))});
        }
    }

    @Subscribe
    public void onPlayerMoved(PlayerMoveEvent event) {
        // A move back to the same container has nothing to save, and the reload would leave its
        // moving highlight in place, so the else branch clears it by hand.
        if (event.hasPlayerMovedToNewPosition()) {
            Logger.info(LOG_TAG, "Saving player move to the database for lineupId=" + event.getLineupId());
            final SQLiteCursorLoader loader = getSQLiteCursorLoader(Loaders.PLAY_GAME_LINEUP_LOADER_ID);
            loader.update(Schema.LineupTable.TABLE_NAME, event.getContentValues(), Schema.LineupTable._ID + "=?",
                    new String[] {String.valueOf(event.getLineupId())});
        } else {
            Logger.debug(LOG_TAG, "Move was to same container, so basically nothing happened");
            // findViewWithTag compares tags with equals, so this lookup finds the moved view only
            // if MoveablePlayer equality depends on the lineup id alone, since the other values
            // here are not the view's.
            getView().findViewWithTag(new MoveablePlayer(event.getLineupId(), 0L, null, false))
                .setBackgroundResource(R.drawable.background_jersey);
        }
    }

    /**
     * Keeps the parallel arrays that feed the squad chooser and creates the single
     * PlayerClickListener shared by every player view and the opponent view.
     */
    class CursorLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

        private final PlayerLineupFragment fragment;
        private final SQLiteCursorLoaderFactory cursorLoaderFactory;
        private PlayerClickListener playerClickListener;

        /**
         * Start empty rather than null so the squad chooser can be opened before any data has
         * loaded.
         */
        private long[] lineupIds = new long[0];
        private String[] playerDescriptions = new String[0];
        private boolean[] activePlayerFlags = new boolean[0];

        public CursorLoaderCallbacks(PlayerLineupFragment fragment,
                SQLiteCursorLoaderFactory cursorLoaderFactory, ToggleButton playerModeSelector, Bus bus) {
            this.fragment = fragment;
            this.cursorLoaderFactory = cursorLoaderFactory;
            if (playerModeSelector != null) {
                playerClickListener = new PlayerClickListener(fragment, playerModeSelector, bus);
            }
        }

        long[] getLineupIds() {
            return lineupIds;
        }

        String[] getPlayerDescriptions() {
            return playerDescriptions;
        }

        boolean[] getActivePlayerFlags() {
            return activePlayerFlags;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            long gameId = args.getLong(GAME_ID_ARGUMENT);
            FragmentActivity activity = fragment.getActivity();
            SQLiteOpenHelper openHelper = fragment.getSQLiteOpenHelper(activity);
            // Only the lineup and roster loader ids are known; any other id gets null.
            return (id == Loaders.PLAY_GAME_LINEUP_LOADER_ID)
                    ? cursorLoaderFactory.createGameLineupLoader(gameId, activity.getApplicationContext(), openHelper)
                    : (id == Loaders.PLAY_GAME_ROSTER_LOADER_ID)
                            ? cursorLoaderFactory.createGameRosterLoader(gameId, activity.getApplicationContext(),
                                    openHelper) : null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (loader.getId() == Loaders.PLAY_GAME_LINEUP_LOADER_ID) {
                int rosteredPlayerCount = cursor.getCount();
                // A game with no lineup rows has not been seeded yet, so the roster is loaded to
                // create them.
                if (rosteredPlayerCount == 0) {
                    initializeGameRosterLoader();
                } else {
                    // One row is the opponent, which is left out, so each array has one entry
                    // fewer than the cursor has rows; entries are written at the cursor position.
                    lineupIds = new long[rosteredPlayerCount - 1]; // exclude opponent
                    playerDescriptions = new String[rosteredPlayerCount - 1];
                    activePlayerFlags = new boolean[rosteredPlayerCount - 1];
                    addPlayerViewsToFieldPositionContainers(cursor);
                }
            } else if (loader.getId() == Loaders.PLAY_GAME_ROSTER_LOADER_ID) {
                if (cursor.getCount() > 0) {
                    addAllRosteredPlayersToBench(cursor);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }

        private void initializeGameRosterLoader() {
            Logger.debug(LOG_TAG, "Initializing game roster loader");
            // Passes the same game id bundle, so the roster loader reads the same game as the
            // lineup loader.
            fragment.getLoaderManager()
                    .initLoader(Loaders.PLAY_GAME_ROSTER_LOADER_ID, fragment.buildLoaderArguments(), this);
        }

        private void addPlayerViewsToFieldPositionContainers(Cursor cursor) {
            Logger.debug(LOG_TAG, "Adding players to appropriate field position containers");

            View rootView = fragment.getView();
            LayoutInflater layoutInflater = fragment.getActivity().getLayoutInflater();
            // Rewinds before iterating because the same cursor may already have been read.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (DataUtils.getBoolean(cursor, Schema.RosterTable.OPPONENT)) {
                    setupOpponentPlayerView(cursor);
                } else {
                    addPlayerViewToFieldPositionContainer(cursor, rootView, layoutInflater);
                    updateRosteredPlayerArrays(cursor);
                }
            }
        }

        private void addPlayerViewToFieldPositionContainer(Cursor cursor, View rootView,
                LayoutInflater layoutInflater) {
            // POSITION holds the view id of a player container, such as bench_player_container, so
            // it is looked up straight in the view tree.
            Integer fieldPosition = DataUtils.getInt(cursor, Schema.LineupTable.POSITION);
            View playerContainerView = rootView.findViewById(fieldPosition);
            // A missing id (null) or a view of another type only logs a warning and leaves that
            // player off the screen.
            if (playerContainerView instanceof LinearLayout) {
                LinearLayout playerContainer = (LinearLayout) playerContainerView;
                MoveablePlayer moveablePlayer = createMoveablePlayer(cursor);
                // On a reload an earlier view for this player is found by its tag and reused, so
                // repeated loads move views instead of adding duplicates.
                View playerView = rootView.findViewWithTag(moveablePlayer);
                if (playerView == null) {
                    playerView = createPlayerView(cursor, layoutInflater, playerContainer, moveablePlayer);
                    playerContainer.addView(playerView);
                } else {
                    movePlayerViewToPlayerContainer(cursor, fieldPosition, playerContainer, playerView);
                }
                // Set on both new and reused views; it is null when there is no mode toggle.
                playerView.setOnClickListener(playerClickListener);
                setPlayerViewVisibility(cursor, playerView);
            } else {
                Logger.warn(LOG_TAG, "Position for "
                        + DataUtils.getString(cursor, Schema.RosterTable.NAME)
                        + " is not a LinearLayout but a " + playerContainerView);
            }
        }

        private MoveablePlayer createMoveablePlayer(Cursor cursor) {
            return new MoveablePlayer(DataUtils.getLong(cursor, Schema.LineupTable._ID),
                    DataUtils.getLong(cursor, Schema.LineupTable.ROSTER_ID),
                    buildPlayerDescription(cursor), false);
        }

        /**
         * Gives "number - name"; for example uniform number 7 and name Lee produce "7 - Lee".
         */
        private String buildPlayerDescription(Cursor cursor) {
            return String.format("%s - %s",
                    DataUtils.getString(cursor, Schema.RosterTable.UNIFORM_NUMBER),
                    DataUtils.getString(cursor, Schema.RosterTable.NAME));
        }

        private View createPlayerView(Cursor cursor, LayoutInflater layoutInflater,
                LinearLayout playerContainer, MoveablePlayer moveablePlayer) {
            Logger.verbose(LOG_TAG, "Creating new player view for " + moveablePlayer.getPlayerDescription());
            View playerView = layoutInflater.inflate(R.layout.player_field, playerContainer, false);
            playerView.setTag(moveablePlayer);
            ((TextView) playerView.findViewById(R.id.name_text)).setText(DataUtils.getString(cursor,
                    Schema.RosterTable.NAME));
            ((TextView) playerView.findViewById(R.id.uniform_number_text)).setText(DataUtils.getString(cursor,
                    Schema.RosterTable.UNIFORM_NUMBER));
            return playerView;
        }

        private void movePlayerViewToPlayerContainer(Cursor cursor, Integer fieldPosition,
                LinearLayout playerContainer, View playerView) {
            Logger.verbose(LOG_TAG, "Player view already exists for "
                    + DataUtils.getString(cursor, Schema.RosterTable.NAME));

            LinearLayout currentPlayerContainer = (LinearLayout) playerView.getParent();
            // Only a view whose stored position differs from its current parent is moved, which is
            // what an accepted move does once the row has been updated.
            if (currentPlayerContainer.getId() != fieldPosition) {
                int playerViewIndex = findIndexOfChildInParent(playerView, currentPlayerContainer);
                currentPlayerContainer.removeViewAt(playerViewIndex);
                playerContainer.addView(playerView);
                // Resetting to the jersey background clears the moving highlight left by the tap
                // that started the move.
                playerView.setBackgroundResource(R.drawable.background_jersey);
            }
        }

        /**
         * Returns -1 when the child isn't there; the caller passes the child's own parent, so it
         * is found.
         */
        private int findIndexOfChildInParent(View childView, LinearLayout parentContainer) {
            for (int i = 0; i < parentContainer.getChildCount(); i++) {
                if (parentContainer.getChildAt(i).equals(childView)) {
                    return i;
                }
            }
            return -1;
        }

        private void setPlayerViewVisibility(Cursor cursor, View playerView) {
            if (DataUtils.getBoolean(cursor, Schema.LineupTable.ACTIVE)) {
                playerView.setVisibility(View.VISIBLE);
            } else {
                playerView.setVisibility(View.GONE);
            }
        }

        private void updateRosteredPlayerArrays(Cursor cursor) {
            if (!DataUtils.getBoolean(cursor, Schema.RosterTable.OPPONENT)) {
                // Each entry is written at the row's cursor position, so the arrays keep the
                // cursor's row order.
                lineupIds[cursor.getPosition()] = DataUtils.getLong(cursor, Schema.LineupTable._ID);
                playerDescriptions[cursor.getPosition()] = buildPlayerDescription(cursor);
                activePlayerFlags[cursor.getPosition()] = DataUtils.getBoolean(cursor, Schema.LineupTable.ACTIVE);
            }
        }

        private void setupOpponentPlayerView(Cursor cursor) {
            // Null for an unknown sport, whose empty layout has no opponent view.
            if (opponentText == null) {
                return;
            }
            // The opponent is tagged with lineup id 0 and a description made of the name alone,
            // with no uniform number.
            opponentText.setTag(new MoveablePlayer(0L, DataUtils.getLong(cursor,
                    Schema.LineupTable.ROSTER_ID), DataUtils.getString(cursor, Schema.RosterTable.NAME),
                    false));
            opponentText.setOnClickListener(playerClickListener);
        }

        private void addAllRosteredPlayersToBench(Cursor cursor) {
            Logger.debug(LOG_TAG, "Adding all rostered players to the bench");
            SQLiteCursorLoader lineupLoader = fragment.getSQLiteCursorLoader(Loaders.PLAY_GAME_LINEUP_LOADER_ID);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Seeding reads the roster table's own _ID, which becomes the lineup row's
                // ROSTER_ID.
                Long rosterId = DataUtils.getLong(cursor, Schema.RosterTable._ID);
                if (DataUtils.getBoolean(cursor, Schema.RosterTable.OPPONENT)) {
                    // The opponent gets a null position, so when the lineup loads it is routed to
                    // the opponent view rather than placed in a container.
                    addPlayerToLineup(lineupLoader, rosterId, null);
                } else {
                    addPlayerToLineup(lineupLoader, rosterId, R.id.bench_player_container);
                }
            }
        }

        private void addPlayerToLineup(SQLiteCursorLoader lineupLoader, Long rosterId, Integer position) {
            ContentValues lineupValues = new ContentValues();
            lineupValues.put(Schema.LineupTable.ROSTER_ID, rosterId);
            // Own players start on the bench by storing the bench container's view id as their
            // position.
            lineupValues.put(Schema.LineupTable.POSITION, position);
            // Every seeded row starts active, so every player view is visible until the squad
            // chooser turns some off.
            lineupValues.put(Schema.LineupTable.ACTIVE, DataUtils.SQLITE_BOOLEAN_INT_TRUE);
            lineupValues.put(Schema.LineupTable.GAME_ID, fragment.getArguments().getLong(GAME_ID_ARGUMENT));
            lineupLoader.insert(Schema.LineupTable.TABLE_NAME, null, lineupValues);
        }

    }

    /**
     * Applies the toggle state to the opponent view and to every container background; the bench
     * scroll lock is left to PlayerClickListener.
     */
    private class PlayerModeSelectionChangeListener implements CompoundButton.OnCheckedChangeListener {

        private final View rootView;

        public PlayerModeSelectionChangeListener(View rootView) {
            this.rootView = rootView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isInPlayerMode) {
            // The opponent view can be tapped only in action mode, since a move has nothing to do
            // with it.
            rootView.findViewById(R.id.opponent_text).setEnabled(!isInPlayerMode);
            if (isInPlayerMode) {
                setBackgroundOfAllFieldPositionContainers(R.drawable.background_moveable_field_position);
            } else {
                setBackgroundOfAllFieldPositionContainers(R.drawable.background_actionable_field_position);
            }
        }

        private void setBackgroundOfAllFieldPositionContainers(int backgroundResourceId) {
            rootView.findViewById(R.id.bench_container).setBackgroundResource(backgroundResourceId);
            ViewGroup fieldPositionsContainer = (ViewGroup) rootView.findViewById(R.id.field_container);
            for (int i = 0; i < fieldPositionsContainer.getChildCount(); i++) {
                if (fieldPositionsContainer.getChildAt(i) instanceof ViewGroup) {
                    fieldPositionsContainer.getChildAt(i).setBackgroundResource(backgroundResourceId);
                }
            }
        }

    }

}
