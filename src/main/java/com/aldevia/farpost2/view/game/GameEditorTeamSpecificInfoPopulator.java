/*
 * Acts as the LoaderManager callback that receives shared preferences and uses them to set up the
 * game editor's team-specific widgets. GameEditorFragment passes in its activity, the two
 * factories and the widgets, and the loader manager then drives the callbacks. onCreateLoader
 * builds the preferences loader. onLoadFinished writes the current team id and name into the text
 * views and gives each of the three autocompletes a cursor adapter. Each adapter's suggestions are
 * limited to that team and that column.
 */
package com.aldevia.farpost2.view.game;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.aldevia.farpost2.context.FarpostContext;
import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.data.Schema;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;

/**
 * Holds references to the fragment's widgets, so it should be used only while those views are
 * alive.
 */
class GameEditorTeamSpecificInfoPopulator implements
        LoaderManager.LoaderCallbacks<SharedPreferences> {

    private final FragmentActivity fragmentActivity;
    private final SharedPreferencesLoaderFactory preferencesLoaderFactory;
    private final FilterQueryProviderFactory filterQueryProviderFactory;
    private final TextView teamIdText;
    private final TextView teamNameText;
    private final AutoCompleteTextView opponentAutoComplete;
    private final AutoCompleteTextView competitionAutoComplete;
    private final AutoCompleteTextView locationAutoComplete;

    public GameEditorTeamSpecificInfoPopulator(FragmentActivity fragmentActivity,
                    SharedPreferencesLoaderFactory preferencesLoaderFactory,
                    FilterQueryProviderFactory filterQueryProviderFactory,
                    TextView teamIdText, TextView teamNameText,
                    AutoCompleteTextView opponentAutoComplete,
                    AutoCompleteTextView competitionAutoComplete,
                    AutoCompleteTextView locationAutoComplete) {
        this.fragmentActivity = fragmentActivity;
        this.preferencesLoaderFactory = preferencesLoaderFactory;
        this.filterQueryProviderFactory = filterQueryProviderFactory;
        this.teamIdText = teamIdText;
        this.teamNameText = teamNameText;
        this.opponentAutoComplete = opponentAutoComplete;
        this.competitionAutoComplete = competitionAutoComplete;
        this.locationAutoComplete = locationAutoComplete;
    }

    @Override
    public Loader<SharedPreferences> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. The factory always builds the same preferences loader from
        // the application context.
        return preferencesLoaderFactory.createPreferencesLoader(fragmentActivity.getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader<SharedPreferences> loader, SharedPreferences data) {
        // A missing team id defaults to 0, and a missing team name to an empty string. The widgets
        // are then filled with these defaults.
        long currentTeamId = data.getLong(SharedPreferencesLoaderFactory.CURRENT_TEAM_ID_KEY, 0);
        teamIdText.setText(String.valueOf(currentTeamId));
        teamNameText.setText(data.getString(SharedPreferencesLoaderFactory.CURRENT_TEAM_NAME_KEY, ""));
        // Each adapter maps its single column to the one-line dropdown layout's text1 view.
        int[] views = {android.R.id.text1};
        opponentAutoComplete.setAdapter(createAutoCompleteCursorAdapter(Schema.GameTable.OPPONENT, currentTeamId, views));
        competitionAutoComplete.setAdapter(createAutoCompleteCursorAdapter(Schema.GameTable.COMPETITION, currentTeamId, views));
        locationAutoComplete.setAdapter(createAutoCompleteCursorAdapter(Schema.GameTable.LOCATION, currentTeamId, views));
    }

    private SimpleCursorAdapter createAutoCompleteCursorAdapter(String columnName,
                                                                long currentTeamId, int[] views) {
        String[] columns = {columnName};
        // The adapter starts with a null cursor. A cursor only appears once the filter query
        // provider runs for typed text.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(fragmentActivity,
                android.R.layout.simple_dropdown_item_1line,
                null, columns, views, 0);
        // Column 0 of the filter cursor becomes the text inserted when a suggestion is chosen.
        // This relies on the provider putting the requested column first.
        adapter.setStringConversionColumn(0);
        SQLiteOpenHelper openHelper = ((FarpostContext) fragmentActivity.getApplication())
                .getSQLiteOpenHelper();
        // The provider gets the column, team id and the application's SQLite helper, so each
        // autocomplete queries values for its own column and the current team only.
        adapter.setFilterQueryProvider(filterQueryProviderFactory
                .createTeamUniqueValuesProvider(columnName, currentTeamId, openHelper));
        return adapter;
    }

    @Override
    public void onLoaderReset(Loader<SharedPreferences> loader) {
        // Intentionally empty
    }
}
