/*
 * Edits one game's opponent, competition, location and start date and time in a dialog-style
 * fragment built on AbstractEditorFragment. The superclass drives a lifecycle of hooks: it asks
 * this class for the layout, its widgets, the loader id and the argument key. It then fills the
 * widgets from a saved Bundle, from a database cursor, or with defaults. A second loader reads the
 * current team from shared preferences, and GameEditorTeamSpecificInfoPopulator uses it to fill
 * the team fields and the autocomplete suggestions. Date and time arrive as Otto bus events from
 * picker dialogs. The OK listener validates the three text fields and builds a GameModifiedEvent
 * from the widget texts.
 */
package com.aldevia.farpost2.view.game;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.data.Loaders;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractEditorFragment;
import com.aldevia.farpost2.view.DateChangedEvent;
import com.aldevia.farpost2.view.DatePickerFragment;
import com.aldevia.farpost2.view.TimeChangedEvent;
import com.aldevia.farpost2.view.TimePickerFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

public class GameEditorFragment extends AbstractEditorFragment {

    static final String DATE_PICKER_FRAGMENT_TAG = "date_picker";
    static final String TIME_PICKER_FRAGMENT_TAG = "time_picker";

    static final String GAME_ID_ARGUMENT = "game_id";

    static final String STATE_OPPONENT = "opponent";
    static final String STATE_COMPETITION = "competition";
    static final String STATE_LOCATION = "location";
    static final String STATE_DATE = "date";
    static final String STATE_TIME = "time";

    private static final String LOG_TAG = GameEditorFragment.class.getSimpleName();

    /**
     * Filled by GameEditorFragment$$InjectAdapter, so it is set before any lifecycle method uses
     * it.
     */
    @Inject
    SharedPreferencesLoaderFactory preferencesLoaderFactory;
    @Inject
    FilterQueryProviderFactory filterQueryProviderFactory;

    /**
     * These widget fields stay null until findEditWidgets runs. Every other method that touches
     * them depends on that having happened first.
     */
    private TextView teamIdText;
    private TextView teamNameText;
    private AutoCompleteTextView opponentAutoComplete;
    private AutoCompleteTextView competitionAutoComplete;
    private AutoCompleteTextView locationAutoComplete;
    private Button gameDateButton;
    private Button gameTimeButton;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_game_editor;
    }

    @Override
    protected void findEditWidgets(View fragmentLayout) {
        teamIdText = (TextView) fragmentLayout.findViewById(R.id.team_id_text);
        teamNameText = (TextView) fragmentLayout.findViewById(R.id.team_name_text);
        opponentAutoComplete = (AutoCompleteTextView) fragmentLayout.findViewById(R.id.opponent_autocomplete);
        competitionAutoComplete = (AutoCompleteTextView) fragmentLayout.findViewById(R.id.competition_autocomplete);
        locationAutoComplete = (AutoCompleteTextView) fragmentLayout.findViewById(R.id.location_autocomplete);
        gameDateButton = (Button) fragmentLayout.findViewById(R.id.game_date_button);
        gameTimeButton = (Button) fragmentLayout.findViewById(R.id.game_time_button);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the superclass setup so that the injected factories and the widgets found in
        // findEditWidgets are available to the populator.
        initializePreferencesLoader();
    }

    private void initializePreferencesLoader() {
        GameEditorTeamSpecificInfoPopulator callbacks = new GameEditorTeamSpecificInfoPopulator(
                getActivity(), preferencesLoaderFactory,
                filterQueryProviderFactory,
                teamIdText, teamNameText,
                opponentAutoComplete, competitionAutoComplete, locationAutoComplete);
        // This preferences loader uses its own id, separate from the game database loader returned
        // by getLoaderId, so the two loads do not replace each other.
        getLoaderManager().initLoader(Loaders.EDITOR_GAME_PREFERENCES_LOADER_ID, new Bundle(), callbacks);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.title_game_editor;
    }

    @Override
    protected int getLoaderId() {
        return Loaders.EDITOR_GAME_DB_LOADER_ID;
    }

    @Override
    protected String getItemIdArgumentKey() {
        return GAME_ID_ARGUMENT;
    }

    @Override
    protected void initializeEditWidgets() {
        // Each picker gets the button's current text as its starting value. The button only
        // changes later, when onDateChanged or onTimeChanged receives the matching bus event.
        gameDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                Bundle datePickerArguments = new Bundle();
                datePickerArguments.putString(DatePickerFragment.FORMATTED_DATE_ARGUMENT,
                        gameDateButton.getText().toString());
                datePickerFragment.setArguments(datePickerArguments);
                datePickerFragment.show(getFragmentManager(), DATE_PICKER_FRAGMENT_TAG);
            }
        });
        gameTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment timePickerFragment = new TimePickerFragment();
                Bundle timePickerArguments = new Bundle();
                timePickerArguments.putString(TimePickerFragment.FORMATTED_TIME_ARGUMENT,
                        gameTimeButton.getText().toString());
                timePickerFragment.setArguments(timePickerArguments);
                timePickerFragment.show(getFragmentManager(), TIME_PICKER_FRAGMENT_TAG);
            }
        });
    }

    @Override
    protected View.OnClickListener createOkButtonClickListener() {
        // Bundle.getLong returns 0 for a missing key, so the id is 0 both when there are no
        // arguments and when the arguments lack GAME_ID_ARGUMENT.
        long gameId = 0;
        Bundle arguments = getArguments();
        if (arguments != null) {
            gameId = arguments.getLong(GAME_ID_ARGUMENT);
        }
        return new OkButtonClickListener(gameId);
    }

    @Override
    protected Loader<Cursor> createLoader(long itemId, SQLiteOpenHelper openHelper) {
        Logger.debug(LOG_TAG, "Creating loader with game Id=" + itemId);
        // Uses the application context for the loader rather than the activity.
        return cursorLoaderFactory.createGameLoader(itemId, getActivity()
                .getApplicationContext(), openHelper);
    }

    @Override
    protected void populateEditWidgets(Bundle savedInstanceState) {
        opponentAutoComplete.setText(savedInstanceState.getString(STATE_OPPONENT));
        competitionAutoComplete.setText(savedInstanceState.getString(STATE_COMPETITION));
        locationAutoComplete.setText(savedInstanceState.getString(STATE_LOCATION));
        gameDateButton.setText(savedInstanceState.getString(STATE_DATE));
        gameTimeButton.setText(savedInstanceState.getString(STATE_TIME));
    }

    @Override
    protected void populateEditWidgets(Cursor data) {
        opponentAutoComplete.setText(DataUtils.getString(data, Schema.GameTable.OPPONENT));
        competitionAutoComplete.setText(DataUtils.getString(data, Schema.GameTable.COMPETITION));
        locationAutoComplete.setText(DataUtils.getString(data, Schema.GameTable.LOCATION));
        // Both buttons read the same START_TIME column, one formatted as a date and one as a time.
        // getStartTime later joins and parses them back together.
        gameDateButton.setText(DataUtils.getFormattedDate(data, Schema.GameTable.START_TIME));
        gameTimeButton.setText(DataUtils.getFormattedTime(data, Schema.GameTable.START_TIME));
    }

    @Override
    protected void resetEditWidgets() {
        opponentAutoComplete.setText("");
        competitionAutoComplete.setText("");
        locationAutoComplete.setText("");
        // A new entry defaults to the current moment. The date and time are formatted separately
        // from the same Date, so both match the same instant.
        Date today = new Date();
        gameDateButton.setText(DataUtils.formatAsDate(today));
        gameTimeButton.setText(DataUtils.formatAsTime(today));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The widget texts are saved as shown on screen. A restored fragment therefore shows the
        // same strings even if they have not been validated.
        outState.putString(STATE_OPPONENT, opponentAutoComplete.getText().toString());
        outState.putString(STATE_COMPETITION, competitionAutoComplete.getText().toString());
        outState.putString(STATE_LOCATION, locationAutoComplete.getText().toString());
        outState.putString(STATE_DATE, gameDateButton.getText().toString());
        outState.putString(STATE_TIME, gameTimeButton.getText().toString());
    }

    @Subscribe
    public void onDateChanged(DateChangedEvent event) {
        // Invoked by the Otto bus, and it only replaces the button text. Nothing is parsed until
        // OK is pressed.
        gameDateButton.setText(event.getFormattedDate());
    }

    @Subscribe
    public void onTimeChanged(TimeChangedEvent event) {
        gameTimeButton.setText(event.getFormattedTime());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Each autocomplete's adapter is passed to cleanupAdapter before the superclass dismissal
        // runs.
        cleanupAdapter(opponentAutoComplete.getAdapter());
        cleanupAdapter(competitionAutoComplete.getAdapter());
        cleanupAdapter(locationAutoComplete.getAdapter());
        super.onDismiss(dialogInterface);
    }

    private void cleanupAdapter(ListAdapter listAdapter) {
        if (listAdapter != null || listAdapter instanceof CursorAdapter) {
            ((CursorAdapter) listAdapter).changeCursor(null);
        }
    }

    /**
     * Holds the game id taken when the listener was created in createOkButtonClickListener, not
     * re-read from the arguments at click time.
     */
    class OkButtonClickListener extends AbstractOkButtonClickListener {

        private final long gameId;

        public OkButtonClickListener(long gameId) {
            this.gameId = gameId;
        }

        @Override
        protected boolean allDataValid() {
            // The running result is passed into each call. All three validations therefore run,
            // and the result is false if any one of them fails.
            boolean validationSucceeded = true;
            validationSucceeded = validateTextExists(opponentAutoComplete,
                    R.string.error_opponent_required, validationSucceeded);
            validationSucceeded = validateTextExists(competitionAutoComplete,
                    R.string.error_competition_required, validationSucceeded);
            validationSucceeded = validateTextExists(locationAutoComplete,
                    R.string.error_location_required, validationSucceeded);
            return validationSucceeded;
        }

        @Override
        protected Object createItemModifiedEvent() {
            Logger.debug(LOG_TAG, "Posting game modified event to bus with gameId=" + gameId);
            // The constructor order is game id, team id, opponent, start time, competition,
            // location. The start time may be null when parsing fails.
            return new GameModifiedEvent(gameId, getTeamId(), opponentAutoComplete.getText().toString(),
                    getStartTime(), competitionAutoComplete.getText().toString(),
                    locationAutoComplete.getText().toString());
        }

        private long getTeamId() {
            // A bad team id falls back to 0. For example, text "42" gives 42, while empty or
            // non-numeric text throws NumberFormatException, which is caught and logged.
            long teamId = 0;
            String teamIdViewText = teamIdText.getText().toString();
            try {
                teamId = Long.parseLong(teamIdViewText);
            } catch(RuntimeException e) {
                Logger.warn(LOG_TAG, String.format("Ignoring invalid team Id '%s'",
                    teamIdViewText), e);
            }
            return teamId;
        }

        private Date getStartTime() {
            // The date and time texts are joined with one space and parsed with the default
            // locale's date and time patterns joined the same way. If the buttons show other
            // styles, parsing fails and the method returns null.
            String formattedDateTime = gameDateButton.getText() + " " + gameTimeButton.getText();
            Date startTime = null;
            try {
                startTime = new SimpleDateFormat(((SimpleDateFormat) DateFormat.getDateInstance()).toPattern()
                        + " " + ((SimpleDateFormat) DateFormat.getTimeInstance()).toPattern()).parse(formattedDateTime);
            } catch (ParseException e) {
                Logger.warn(LOG_TAG,"Unable to parse combined buttons text as date time: "
                        + formattedDateTime);
            }
            return startTime;
        }
    }

}
