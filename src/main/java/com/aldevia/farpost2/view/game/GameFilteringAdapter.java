package com.aldevia.farpost2.view.game;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;
import com.aldevia.farpost2.context.Logger;
import com.aldevia.farpost2.data.Schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This adapter is hooked up to the action bar and provides list items for team
 * selection and competition selection. It handles SQL cursors and binds the data to views
 * using custom layouts.
 * <p>
 * The crucial parts are:<br>
 * - {@link #setTeamsFrom(android.database.Cursor)} and {@link #setCompetitionsFrom(android.database.Cursor)}
 * control which items the adapter currently holds.<br>
 * - {@link #isEnabled(int)} marks heading items as not selectable.<br>
 * - {@link #getView(int, android.view.View, android.view.ViewGroup)} is called to populate the main
 * view for the currently selected item.<br>
 * - {@link #getDropDownView(int, android.view.View, android.view.ViewGroup)} is called to populate
 * the drop down view listing each possible option.
 */
class GameFilteringAdapter extends ArrayAdapter<GameNavigationFilter> implements SpinnerAdapter {

    /**
     * Every filter type needs an entry in both maps, and each layout must contain
     * android.R.id.text1. getView and getDropDownView look the layout up by type and have no
     * default.
     */
    private static final String LOG_TAG = GameFilteringAdapter.class.getSimpleName();

    private static HashMap<GameNavigationFilter.GameNavigationFilterType, Integer> viewLayoutIdsByFilterType = new HashMap<>();
    static {
        // item to display main text when an item has been selected
        viewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.TEAM_SELECTOR, R.layout.spinner_item_twoline);
        viewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.COMPETITION_HEADER, R.layout.spinner_item_sectionheader);
        viewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.COMPETITION_SELECTOR, R.layout.spinner_item_twoline);
    }
    private static HashMap<GameNavigationFilter.GameNavigationFilterType, Integer> dropDownViewLayoutIdsByFilterType = new HashMap<>();
    static {
        // list item for when the user views the drop down list of all possible selections
        dropDownViewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.TEAM_SELECTOR, R.layout.spinner_item_twoline_dropdown);
        dropDownViewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.COMPETITION_HEADER, R.layout.spinner_item_sectionheader_dropdown);
        dropDownViewLayoutIdsByFilterType.put(GameNavigationFilter.GameNavigationFilterType.COMPETITION_SELECTOR, R.layout.spinner_item_oneline_dropdown);
    }

    /**
     * This is set from outside. This class only reads it to find the team's position, and zero
     * counts as no current team.
     */
    private long currentTeamId;
    private String competitionHeaderText;
    private String teamHeaderText;

    /**
     * Resource id 0 is passed because every row is inflated here from the layout maps, never by
     * ArrayAdapter itself.
     */
    public GameFilteringAdapter(Context context) {
        super(context, 0, new ArrayList<GameNavigationFilter>());
    }

    public long getCurrentTeamId() {
        return currentTeamId;
    }

    public void setCurrentTeamId(long currentTeamId) {
        this.currentTeamId = currentTeamId;
    }

    public int getCurrentTeamPosition() {
        // Falls back to the first position when no current team is set or it cannot be found.
        int position = 0;
        if (currentTeamId != 0) {
            for (int i = 0; i < getCount(); i++) {
                GameNavigationFilter filter = getItem(i);
                // Competition items carry team ids too, so the type check keeps the match on the
                // team's own row.
                if (filter.isTeamSelector() && currentTeamId == filter.getTeamId()) {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * Takes all the teams from the {@code Cursor} and regenerates the contents of the adapter.
     * Any {@code GameNavigationFilter} objects not relating to team selection will be preserved.
     */
    public void setTeamsFrom(Cursor teamCursor) {
        // Teams are added back before the remembered items, so teams always head the list and the
        // competition header and selectors follow. An empty cursor leaves only the non-team items.
        Logger.debug(LOG_TAG, "Number of teams to add to adapter = " + teamCursor.getCount());

        // generate a complete set of all non-team filters to temporarily remember
        List<GameNavigationFilter> nonTeamFilters = rememberNonTeamFilters();

        // reset adapter to a pristine state
        clear();

        // construct team filters using database cursor
        addTeamSelectorForEachCursorRow(teamCursor);

        // put back any other non-team filters
        addFilters(nonTeamFilters);

        Logger.debug(LOG_TAG, "Total number of adapter items after adding teams = " + getCount());
    }

    private List<GameNavigationFilter> rememberNonTeamFilters() {
        List<GameNavigationFilter> nonTeamFilters = new ArrayList<>();
        for (int position = 0; position < getCount(); position++) {
            GameNavigationFilter filter = getItem(position);
            if (!filter.isTeamSelector()) {
                nonTeamFilters.add(filter);
            }
        }
        return nonTeamFilters;
    }

    private void addTeamSelectorForEachCursorRow(Cursor teamCursor) {
        // Rewinds to before the first row so every row is read, wherever an earlier reader left
        // the cursor.
        teamCursor.moveToPosition(-1);
        while (teamCursor.moveToNext()) {
            // A team selector stores the team-list heading in its competition field.
            // populateViewsFromItem shows that field on the first line and the team name on the
            // second.
            add(createTeamSelector(teamCursor, getAllCompetitionsText()));
            Logger.verbose(LOG_TAG, "Added team adapter item for " + DataUtils.getString(teamCursor, Schema.TeamTable.NAME));
        }
    }

    /**
     * Loads the team-list heading once and caches it for later calls.
     */
    private String getAllCompetitionsText() {
        if (teamHeaderText == null) {
            teamHeaderText = getContext().getResources().getString(R.string.heading_team_list);
        }
        return teamHeaderText;
    }

    private void addFilters(List<GameNavigationFilter> filters) {
        for (GameNavigationFilter filter : filters) {
            add(filter);
        }
    }

    private GameNavigationFilter createTeamSelector(Cursor cursor, String competition) {
        return new GameNavigationFilter(DataUtils.getLong(cursor, Schema.TeamTable._ID),
                DataUtils.getString(cursor, Schema.TeamTable.NAME),
                GameNavigationFilter.GameNavigationFilterType.TEAM_SELECTOR,
                competition,
                DataUtils.getString(cursor, Schema.TeamTable.SPORT));
    }

    /**
     * Takes all the combinations of competition and team from the {@code Cursor} and regenerates the
     * relevant contents of the adapter. Team filters are preserved and will appear first.
     */
    public void setCompetitionsFrom(Cursor teamCompetitionCursor) {
        // Only team filters are remembered, so the previous header and competition selectors are
        // dropped and rebuilt from this cursor.
        Logger.debug(LOG_TAG, "Number of competitions to add to adapter = " + teamCompetitionCursor.getCount());

        // generate a complete set of all team filters to temporarily remember
        List<GameNavigationFilter> teamFilters = rememberTeamFilters();

        // reset adapter to a pristine state
        clear();

        // put back the team filters
        addFilters(teamFilters);

        // construct competition filters using database cursor
        addCompetitionSelectorForEachCursorRowPlusHeader(teamCompetitionCursor);

        Logger.debug(LOG_TAG, "Total number of adapter items after adding competitions = " + getCount());
    }

    private List<GameNavigationFilter> rememberTeamFilters() {
        List<GameNavigationFilter> teamFilters = new ArrayList<>();
        for (int position = 0; position < getCount(); position++) {
            GameNavigationFilter filter = getItem(position);
            if (filter.isTeamSelector()) {
                teamFilters.add(filter);
            }
        }
        return teamFilters;
    }

    private void addCompetitionSelectorForEachCursorRowPlusHeader(Cursor teamCompetitionCursor) {
        // This stays false until the first row, so a non-empty cursor gets exactly one header
        // ahead of its selectors. An empty cursor adds no header.
        boolean firstTeamEncountered = false;
        teamCompetitionCursor.moveToPosition(-1);
        while (teamCompetitionCursor.moveToNext()) {
            long teamId = DataUtils.getLong(teamCompetitionCursor, Schema.GameTable.TEAM_ID);
            String teamName = DataUtils.getString(teamCompetitionCursor, Schema.TeamTable.NAME);
            String sport = DataUtils.getString(teamCompetitionCursor, Schema.TeamTable.SPORT);
            String competition = DataUtils.getString(teamCompetitionCursor, Schema.GameTable.COMPETITION);

            // The header must be added before this row's selector so that it sits above it.
            firstTeamEncountered = addCompetitionHeaderIfItDoesNotExist(firstTeamEncountered, teamId, teamName, sport);
            add(new GameNavigationFilter(teamId, teamName, GameNavigationFilter.GameNavigationFilterType.COMPETITION_SELECTOR,
                    competition, sport));
            Logger.verbose(LOG_TAG, "Added competition adapter item for " + teamName);
        }
    }

    /**
     * The header takes the first row's team id, name and sport, with the competition-list heading
     * as its text. Returns true once a header exists so the caller passes it back in for the next
     * row.
     */
    private boolean addCompetitionHeaderIfItDoesNotExist(boolean firstTeamEncountered, long teamId, String teamName, String sport) {
        if (! firstTeamEncountered) {
            add(new GameNavigationFilter(teamId, teamName, GameNavigationFilter.GameNavigationFilterType.COMPETITION_HEADER,
                    getCompetitionHeaderText(), sport));
            Logger.verbose(LOG_TAG, "Added competition header adapter item for " + teamName);
            firstTeamEncountered = true;
        }
        return firstTeamEncountered;
    }

    private String getCompetitionHeaderText() {
        if (competitionHeaderText == null) {
            competitionHeaderText = getContext().getResources().getString(R.string.heading_competition_list);
        }
        return competitionHeaderText;
    }

    /**
     * Some filters are only headings, so they are not selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        // Headers report false so the spinner won't let them be picked. Only the two selector
        // types are selectable.
        GameNavigationFilter item = getItem(position);
        return item.isTeamSelector()
                || item.isCompetitionSelector();
    }

    /**
     * Not all items are enabled because headings are included.
     */
    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position instead of treating every
        // row as selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameNavigationFilter item = getItem(position);
        Integer layoutId = viewLayoutIdsByFilterType.get(item.getFilterType());
        return populateViewsAndInflateIfNecessary(convertView, item, layoutId, parent);
    }

    /**
     * Assigns view content for the given item, inflating the given layout when needed.
     * <p>
     * The inflated layout is held as a tag and when the reusable {@code View convertView} is passed
     * back in the parameter its tag is compared against the layout to check whether the view can be
     * re-used without re-inflating the view hierarchy.
     */
    private View populateViewsAndInflateIfNecessary(View view, GameNavigationFilter item, Integer layoutId, ViewGroup parent) {
        // ArrayAdapter reports a single view type, so convertView may have been inflated for a
        // different filter type. The layout id stored in its tag decides whether it can be reused.
        if (view == null || !layoutId.equals(view.getTag())) {
            view = inflateLayout(layoutId, parent);
        }
        populateViewsFromItem(view, item);
        return view;
    }

    private View inflateLayout(Integer layoutId, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the adapter view adds the row itself. Passing parent still
        // gives the root its layout params.
        View view = inflater.inflate(layoutId, parent, false);
        // populateViewsAndInflateIfNecessary compares against this tag, so it must be the same
        // Integer id that the maps hold.
        view.setTag(layoutId);
        return view;
    }

    private void populateViewsFromItem(View view, GameNavigationFilter item) {
        // Every layout must have text1, or this line throws a NullPointerException.
        TextView heading = (TextView) view.findViewById(android.R.id.text1);
        heading.setText(item.getCompetition());
        View secondLine = view.findViewById(android.R.id.text2); // team name isn't in every layout
        if (secondLine != null) {
            ((TextView)secondLine).setText(item.getTeamName());
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        GameNavigationFilter item = getItem(position);
        Integer layoutId = dropDownViewLayoutIdsByFilterType.get(item.getFilterType());
        return populateViewsAndInflateIfNecessary(convertView, item, layoutId, parent);
    }
}
