/*
 * Builds Android cursor loaders over a local SQLite database for teams, rosters, staff, games,
 * lineups, event logs, actions and field areas. Each query is a fixed Query object assembled once
 * with "?" placeholders. Each public factory method pairs one of these queries with an argument
 * array and wraps them in a CWAC SQLiteCursorLoader, which runs the SQL through the supplied
 * SQLiteOpenHelper. The filtered-event methods choose between two queries depending on whether an
 * optional filter is null, and they read a resource string so that field-time events always come
 * back with the requested ones.
 */
package com.aldevia.farpost2.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.Loader;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.aldevia.android.data.DataUtils;
import com.aldevia.android.data.Query;
import com.aldevia.farpost2.R;

/**
 * Holds no instance state, so one instance can serve any number of screens. Every call returns a
 * new, separate loader; only the static query definitions are shared between calls.
 */
public class SQLiteCursorLoaderFactory {

    /**
     * Takes no arguments, so its loader is created with a null argument array.
     */
    private static final Query TEAMS_QUERY = new Query()
            .select(Schema.TeamTable.Q_ID,
                    Schema.TeamTable.Q_NAME,
                    Schema.TeamTable.Q_SPORT)
            .from(Schema.TeamTable.TABLE_NAME)
            .orderBy(Schema.TeamTable.Q_NAME, true);

    /**
     * Has a single "?" on the team id, so it is paired with the one-element array from
     * buildQueryArguments.
     */
    private static final Query TEAM_BY_ID_QUERY = new Query()
            .select(Schema.TeamTable.Q_ID,
                    Schema.TeamTable.Q_NAME,
                    Schema.TeamTable.Q_SPORT)
            .from(Schema.TeamTable.TABLE_NAME)
            .whereEqualTo(Schema.TeamTable.Q_ID, "?");

    /**
     * Only the team id is a placeholder. The opponent test is written into the SQL as a literal
     * built from the library's false value, so rows flagged as opponents are left out and the
     * caller still passes just one argument.
     */
    private static final Query ROSTER_BY_TEAM_ID_QUERY = new Query()
            .select(Schema.RosterTable.Q_ID,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_UNIFORM_NUMBER,
                    Schema.RosterTable.Q_OPPONENT)
            .from(Schema.RosterTable.TABLE_NAME)
            .whereEqualTo(Schema.RosterTable.Q_TEAM_ID, "?")
            .whereEqualTo(Schema.RosterTable.Q_OPPONENT, String.valueOf(DataUtils.SQLITE_BOOLEAN_INT_FALSE))
            .orderBy(Schema.RosterTable.Q_UNIFORM_NUMBER, true);

    /**
     * Looks up a roster row by id without the opponent filter, so opponent rows can be loaded here
     * too.
     */
    private static final Query ROSTERED_PLAYER_BY_ID_QUERY = new Query()
            .select(Schema.RosterTable.Q_ID,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_UNIFORM_NUMBER,
                    Schema.RosterTable.Q_OPPONENT)
            .from(Schema.RosterTable.TABLE_NAME)
            .whereEqualTo(Schema.RosterTable.Q_ID, "?");

    /**
     * Sorts first on staff type and then on name, so members of one type stay together.
     */
    private static final Query STAFF_BY_TEAM_ID_QUERY = new Query()
            .select(Schema.StaffTable.Q_ID,
                    Schema.StaffTable.Q_NAME,
                    Schema.StaffTable.Q_TYPE)
            .from(Schema.StaffTable.TABLE_NAME)
            .whereEqualTo(Schema.StaffTable.Q_TEAM_ID, "?")
            .orderBy(Schema.StaffTable.Q_TYPE, true)
            .orderBy(Schema.StaffTable.Q_NAME, true);

    /**
     * Single-row lookup by staff id with one placeholder.
     */
    private static final Query STAFF_MEMBER_BY_ID_QUERY = new Query()
            .select(Schema.StaffTable.Q_ID,
                    Schema.StaffTable.Q_NAME,
                    Schema.StaffTable.Q_TYPE)
            .from(Schema.StaffTable.TABLE_NAME)
            .whereEqualTo(Schema.StaffTable.Q_ID, "?");

    /**
     * The distinct select with the team name, sport and competition columns yields one row per
     * competition the team has games in. The inner join drops games whose team id matches no team
     * row. A team without games gives an empty cursor.
     */
    private static final Query COMPETITIONS_BY_TEAM_ID_QUERY = new Query()
            .selectDistinct(Schema.GameTable.Q_TEAM_ID,
                    Schema.TeamTable.Q_NAME,
                    Schema.TeamTable.Q_SPORT,
                    Schema.GameTable.Q_COMPETITION)
            .from(Schema.GameTable.TABLE_NAME)
            .innerJoin(Schema.TeamTable.TABLE_NAME)
            .on(Schema.GameTable.Q_TEAM_ID, Schema.TeamTable.Q_ID)
            .whereEqualTo(Schema.GameTable.Q_TEAM_ID, "?")
            .orderBy(Schema.GameTable.COMPETITION, true);

    /**
     * Sorted on start time with the false flag. The arguments are only the team id.
     */
    private static final Query GAMES_BY_TEAM_ID_QUERY = new Query()
            .select(Schema.GameTable.Q_ID,
                    Schema.GameTable.Q_START_TIME,
                    Schema.GameTable.Q_COMPETITION,
                    Schema.GameTable.Q_OPPONENT,
                    Schema.GameTable.Q_LOCATION,
                    Schema.GameTable.Q_POINTS_FOR,
                    Schema.GameTable.Q_POINTS_AGAINST,
                    Schema.GameTable.Q_COMPLETE)
            .from(Schema.GameTable.TABLE_NAME)
            .whereEqualTo(Schema.GameTable.Q_TEAM_ID, "?")
            .orderBy(Schema.GameTable.Q_START_TIME, false);

    /**
     * The placeholders are team id then competition, which is the order of the array built in
     * createGameListLoaderForSpecificCompetition.
     */
    private static final Query GAMES_BY_TEAM_ID_AND_COMPETITION_QUERY = new Query()
            .select(Schema.GameTable.Q_ID,
                    Schema.GameTable.Q_START_TIME,
                    Schema.GameTable.Q_COMPETITION,
                    Schema.GameTable.Q_OPPONENT,
                    Schema.GameTable.Q_LOCATION,
                    Schema.GameTable.Q_POINTS_FOR,
                    Schema.GameTable.Q_POINTS_AGAINST,
                    Schema.GameTable.Q_COMPLETE)
            .from(Schema.GameTable.TABLE_NAME)
            .whereEqualTo(Schema.GameTable.Q_TEAM_ID, "?")
            .whereEqualTo(Schema.GameTable.Q_COMPETITION, "?")
            .orderBy(Schema.GameTable.Q_START_TIME, false);

    /**
     * The inner join adds the team name and sport to the game row. A game whose team id matches no
     * team comes back empty.
     */
    private static final Query GAME_BY_ID_QUERY = new Query()
            .select(Schema.GameTable.Q_ID,
                    Schema.GameTable.Q_START_TIME,
                    Schema.GameTable.Q_COMPETITION,
                    Schema.GameTable.Q_OPPONENT,
                    Schema.GameTable.Q_LOCATION,
                    Schema.GameTable.Q_POINTS_FOR,
                    Schema.GameTable.Q_POINTS_AGAINST,
                    Schema.GameTable.Q_COMPLETE,
                    Schema.TeamTable.Q_NAME,
                    Schema.TeamTable.Q_SPORT)
            .from(Schema.GameTable.TABLE_NAME)
            .innerJoin(Schema.TeamTable.TABLE_NAME)
            .on(Schema.GameTable.Q_TEAM_ID, Schema.TeamTable.Q_ID)
            .whereEqualTo(Schema.GameTable.Q_ID, "?");

    /**
     * The inner join on roster id supplies the player's name, number and opponent flag for each
     * lineup entry. Rows are sorted on the opponent flag and then on uniform number, so the two
     * sides are listed apart.
     */
    private static final Query LINEUP_BY_GAME_ID_QUERY = new Query()
            .select(Schema.LineupTable.Q_ID,
                    Schema.LineupTable.Q_ROSTER_ID,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_UNIFORM_NUMBER,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.LineupTable.Q_POSITION,
                    Schema.LineupTable.Q_ACTIVE)
            .from(Schema.LineupTable.TABLE_NAME)
            .innerJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.LineupTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .whereEqualTo(Schema.LineupTable.Q_GAME_ID, "?")
            .orderBy(Schema.RosterTable.OPPONENT, true)
            .orderBy(Schema.RosterTable.Q_UNIFORM_NUMBER, true);

    /**
     * Joins roster to game on team id and keeps the rows for the given game id, giving every
     * roster row of that game's team. It applies no opponent filter, unlike the team roster query.
     */
    private static final Query ROSTER_BY_GAME_ID_QUERY = new Query()
            .select(Schema.RosterTable.Q_ID,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_UNIFORM_NUMBER,
                    Schema.RosterTable.Q_OPPONENT)
            .from(Schema.RosterTable.TABLE_NAME)
            .innerJoin(Schema.GameTable.TABLE_NAME)
            .on(Schema.RosterTable.Q_TEAM_ID, Schema.GameTable.Q_TEAM_ID)
            .whereEqualTo(Schema.GameTable.Q_ID, "?")
            .orderBy(Schema.RosterTable.Q_UNIFORM_NUMBER, true);

    /**
     * The left outer joins keep events that have no player or no field area, with nulls in those
     * columns. The inner join on action drops any event whose action id matches no action. It is
     * sorted on id with the false flag, the reverse of the filtered event queries below.
     */
    private static final Query EVENT_LOG_BY_GAME_ID_QUERY = new Query()
            .select(Schema.EventLogTable.Q_ID,
                    Schema.EventLogTable.Q_GAME_ID,
                    Schema.EventLogTable.Q_PERIOD,
                    Schema.EventLogTable.Q_ELAPSED_TIME,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.EventLogTable.Q_DETAILS)
            .from(Schema.EventLogTable.TABLE_NAME)
            .leftOuterJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .innerJoin(Schema.ActionTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ACTION_ID, Schema.ActionTable.Q_ID)
            .leftOuterJoin(Schema.FieldAreaTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_FIELD_AREA_ID, Schema.FieldAreaTable.Q_ID)
            .whereEqualTo(Schema.EventLogTable.Q_GAME_ID, "?")
            .orderBy(Schema.EventLogTable.Q_ID, false);

    /**
     * The IN list is the literal text "?, ?", so the SQL takes exactly two group values after the
     * game id: the field-time group and the requested group, in that order.
     */
    private static final Query EVENTS_BY_GAME_AND_ACTION_GROUP_QUERY = new Query()
            .select(Schema.EventLogTable.Q_ID,
                    Schema.EventLogTable.Q_GAME_ID,
                    Schema.EventLogTable.Q_PERIOD,
                    Schema.EventLogTable.Q_ELAPSED_TIME,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.EventLogTable.Q_DETAILS)
            .from(Schema.EventLogTable.TABLE_NAME)
            .leftOuterJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .innerJoin(Schema.ActionTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ACTION_ID, Schema.ActionTable.Q_ID)
            .leftOuterJoin(Schema.FieldAreaTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_FIELD_AREA_ID, Schema.FieldAreaTable.Q_ID)
            .whereEqualTo(Schema.EventLogTable.Q_GAME_ID, "?")
            .whereIn(Schema.ActionTable.Q_GROUP, "?, ?")
            .orderBy(Schema.EventLogTable.Q_ID, true);

    /**
     * The bracketed OR keeps events of the game whose action name equals the first extra argument
     * or whose group equals the second. The placeholder order is game id, action name, group.
     */
    private static final Query EVENTS_BY_GAME_AND_ACTION_QUERY = new Query()
            .select(Schema.EventLogTable.Q_ID,
                    Schema.EventLogTable.Q_GAME_ID,
                    Schema.EventLogTable.Q_PERIOD,
                    Schema.EventLogTable.Q_ELAPSED_TIME,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.EventLogTable.Q_DETAILS)
            .from(Schema.EventLogTable.TABLE_NAME)
            .leftOuterJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .innerJoin(Schema.ActionTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ACTION_ID, Schema.ActionTable.Q_ID)
            .leftOuterJoin(Schema.FieldAreaTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_FIELD_AREA_ID, Schema.FieldAreaTable.Q_ID)
            .whereEqualTo(Schema.EventLogTable.Q_GAME_ID, "?")
            .andEither()
                .whereEqualTo(Schema.ActionTable.Q_NAME, "?")
                .or()
                .whereEqualTo(Schema.ActionTable.Q_GROUP, "?")
            .endOr()
            .orderBy(Schema.EventLogTable.Q_ID, true);

    /**
     * The extra inner join to the game table lets the filter be on the team id across all of that
     * team's games. The placeholders are team id followed by the two groups of the IN list.
     */
    private static final Query EVENTS_BY_TEAM_AND_ACTION_GROUP_QUERY = new Query()
            .select(Schema.EventLogTable.Q_ID,
                    Schema.EventLogTable.Q_GAME_ID,
                    Schema.EventLogTable.Q_PERIOD,
                    Schema.EventLogTable.Q_ELAPSED_TIME,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.EventLogTable.Q_DETAILS)
            .from(Schema.EventLogTable.TABLE_NAME)
            .leftOuterJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .innerJoin(Schema.ActionTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ACTION_ID, Schema.ActionTable.Q_ID)
            .leftOuterJoin(Schema.FieldAreaTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_FIELD_AREA_ID, Schema.FieldAreaTable.Q_ID)
            .innerJoin(Schema.GameTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_GAME_ID, Schema.GameTable.Q_ID)
            .whereEqualTo(Schema.GameTable.Q_TEAM_ID, "?")
            .whereIn(Schema.ActionTable.Q_GROUP, "?, ?")
            .orderBy(Schema.EventLogTable.Q_ID, true);

    /**
     * Same as the team query with one more placeholder for competition. It takes four arguments in
     * the order team id, competition, then the two IN-list groups.
     */
    private static final Query EVENTS_BY_TEAM_COMPETITION_AND_ACTION_GROUP_QUERY = new Query()
            .select(Schema.EventLogTable.Q_ID,
                    Schema.EventLogTable.Q_GAME_ID,
                    Schema.EventLogTable.Q_PERIOD,
                    Schema.EventLogTable.Q_ELAPSED_TIME,
                    Schema.RosterTable.Q_NAME,
                    Schema.RosterTable.Q_OPPONENT,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.EventLogTable.Q_DETAILS)
            .from(Schema.EventLogTable.TABLE_NAME)
            .leftOuterJoin(Schema.RosterTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ROSTER_ID, Schema.RosterTable.Q_ID)
            .innerJoin(Schema.ActionTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_ACTION_ID, Schema.ActionTable.Q_ID)
            .leftOuterJoin(Schema.FieldAreaTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_FIELD_AREA_ID, Schema.FieldAreaTable.Q_ID)
            .innerJoin(Schema.GameTable.TABLE_NAME)
            .on(Schema.EventLogTable.Q_GAME_ID, Schema.GameTable.Q_ID)
            .whereEqualTo(Schema.GameTable.Q_TEAM_ID, "?")
            .whereEqualTo(Schema.GameTable.COMPETITION, "?")
            .whereIn(Schema.ActionTable.Q_GROUP, "?, ?")
            .orderBy(Schema.EventLogTable.Q_ID, true);

    /**
     * Single-row lookup of an action by id.
     */
    private static final Query ACTION_BY_ID_QUERY = new Query()
            .select(Schema.ActionTable.Q_ID,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_SPORT,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS)
            .from(Schema.ActionTable.TABLE_NAME)
            .whereEqualTo(Schema.ActionTable.Q_ID, "?");

    /**
     * Sorts on group and then on name, so the actions of each group stay together.
     */
    private static final Query ACTIONS_BY_SPORT_QUERY = new Query()
            .select(Schema.ActionTable.Q_ID,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_SPORT,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS)
            .from(Schema.ActionTable.TABLE_NAME)
            .whereEqualTo(Schema.ActionTable.Q_SPORT, "?")
            .orderBy(Schema.ActionTable.Q_GROUP, true)
            .orderBy(Schema.ActionTable.Q_NAME, true);

    /**
     * The placeholders are sport then group, matching the array built in createGroupActionsLoader.
     */
    private static final Query ACTIONS_BY_SPORT_AND_GROUP_QUERY = new Query()
            .select(Schema.ActionTable.Q_ID,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_SPORT,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS)
            .from(Schema.ActionTable.TABLE_NAME)
            .whereEqualTo(Schema.ActionTable.Q_SPORT, "?")
            .whereEqualTo(Schema.ActionTable.Q_GROUP, "?")
            .orderBy(Schema.ActionTable.Q_NAME, true);

    /**
     * Lists a sport's field areas with one placeholder for the sport.
     */
    private static final Query FIELD_AREAS_BY_SPORT_QUERY = new Query()
            .select(Schema.FieldAreaTable.Q_ID,
                    Schema.FieldAreaTable.Q_NAME,
                    Schema.FieldAreaTable.Q_SPORT)
            .from(Schema.FieldAreaTable.TABLE_NAME)
            .whereEqualTo(Schema.FieldAreaTable.Q_SPORT, "?")
            .orderBy(Schema.FieldAreaTable.NAME, true);

    // Actions that belong to no sport
    private static final Query UNSELECTABLE_ACTIONS_QUERY = new Query()
            .select(Schema.ActionTable.Q_ID,
                    Schema.ActionTable.Q_NAME,
                    Schema.ActionTable.Q_DESCRIPTION,
                    Schema.ActionTable.Q_SPORT,
                    Schema.ActionTable.Q_GROUP,
                    Schema.ActionTable.Q_POINTS)
            .from(Schema.ActionTable.TABLE_NAME)
            .whereNull(Schema.ActionTable.Q_SPORT);

    /**
     * No placeholders in the team query, hence the null argument array.
     */
    public Loader<Cursor> createTeamListLoader(Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, TEAMS_QUERY.getSql(),null);
    }

    /**
     * Returns a cursor with at most the rows matching this team id. An unknown id gives an empty
     * cursor.
     */
    public Loader<Cursor> createTeamLoader(long teamId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, TEAM_BY_ID_QUERY.getSql(), buildQueryArguments(teamId));
    }

    /**
     * Lists only this team's own players, not opponents, because of the literal filter in
     * ROSTER_BY_TEAM_ID_QUERY.
     */
    public Loader<Cursor> createTeamRosterLoader(long teamId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                ROSTER_BY_TEAM_ID_QUERY.getSql(), buildQueryArguments(teamId));
    }

    /**
     * Loads one roster row by id, including opponent rows.
     */
    public Loader<Cursor> createRosteredPlayerLoader(long rosterId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                ROSTERED_PLAYER_BY_ID_QUERY.getSql(), buildQueryArguments(rosterId));
    }


    /**
     * Loads a team's staff, grouped by type.
     */
    public Loader<Cursor> createTeamStaffLoader(long teamId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                STAFF_BY_TEAM_ID_QUERY.getSql(), buildQueryArguments(teamId));
    }

    /**
     * Loads one staff row by id.
     */
    public Loader<Cursor> createStaffMemberLoader(long staffId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                STAFF_MEMBER_BY_ID_QUERY.getSql(), buildQueryArguments(staffId));
    }


    /**
     * Loads the distinct competitions a team has played in.
     */
    public Loader<Cursor> createCompetitionListLoader(long teamId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                COMPETITIONS_BY_TEAM_ID_QUERY.getSql(), buildQueryArguments(teamId));
    }

    /**
     * A null competition means every competition. Any other value, including an empty string, is
     * matched exactly.
     */
    public Loader<Cursor> createGameListLoader(long teamId, String competition,
                                               Context context, SQLiteOpenHelper openHelper) {
        // The competition is chosen here so that null is never placed in an argument array. For
        // example, (7, null) binds just "7", while (7, "Cup") binds "7" and "Cup".
        return competition == null ?
                createGameListLoaderForAllCompetitions(teamId, context, openHelper) :
                createGameListLoaderForSpecificCompetition(teamId, competition, context, openHelper);
    }

    /**
     * Binds only the team id.
     */
    private Loader<Cursor> createGameListLoaderForAllCompetitions(long teamId,
                                               Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                GAMES_BY_TEAM_ID_QUERY.getSql(), buildQueryArguments(teamId));
    }

    /**
     * Used only when competition is non-null.
     */
    private Loader<Cursor> createGameListLoaderForSpecificCompetition(long teamId, String competition,
                                               Context context, SQLiteOpenHelper openHelper) {
        // The order must follow the placeholders: team id first, then competition.
        String[] argArray = { String.valueOf(teamId), competition };
        return new SQLiteCursorLoader(context, openHelper,
                GAMES_BY_TEAM_ID_AND_COMPETITION_QUERY.getSql(), argArray);
    }

    /**
     * Loads one game together with its team's name and sport.
     */
    public Loader<Cursor> createGameLoader(long gameId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                GAME_BY_ID_QUERY.getSql(), buildQueryArguments(gameId));
    }

    /**
     * Loads the roster of the team that played the given game.
     */
    public Loader<Cursor> createGameRosterLoader(long gameId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                ROSTER_BY_GAME_ID_QUERY.getSql(), buildQueryArguments(gameId));
    }

    /**
     * Loads a game's lineup with the player details joined in.
     */
    public Loader<Cursor> createGameLineupLoader(long gameId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                LINEUP_BY_GAME_ID_QUERY.getSql(), buildQueryArguments(gameId));
    }

    /**
     * Loads the full event log of one game.
     */
    public Loader<Cursor> createGameEventLogLoader(long gameId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper,
                EVENT_LOG_BY_GAME_ID_QUERY.getSql(), buildQueryArguments(gameId));
    }

    /**
     * Delegates with the scoring group and no action name, so it takes the group branch.
     * Field-time events are also included.
     */
    public Loader<Cursor> createGameScoringSummaryLoader(long gameId, Context context, SQLiteOpenHelper openHelper) {
        return createGameFilteredEventsLoader(gameId,
                context.getString(R.string.action_group_scoring), null, context, openHelper);
    }

    /**
     * A null actionName selects the group query, and any other value selects the name-or-group
     * query. In both cases the field-time group string is bound as well, so field-time events are
     * always part of the result.
     */
    public Loader<Cursor> createGameFilteredEventsLoader(long gameId, String actionGroup,
                                                         String actionName, Context context,
                                                         SQLiteOpenHelper openHelper) {
        SQLiteCursorLoader loader;
        // Read from resources on each call so that the bound value matches the group text stored
        // for actions.
        String fieldTimeGroup = context.getString(R.string.action_group_field_time);

        if (actionName == null) {
            // For example, game 42 with group "Passing" binds {"42", fieldTimeGroup, "Passing"}
            // and returns events of game 42 in either group.
            String[] queryArgs = { String.valueOf(gameId), fieldTimeGroup, actionGroup };
            loader = new SQLiteCursorLoader(context, openHelper,
                    EVENTS_BY_GAME_AND_ACTION_GROUP_QUERY.getSql(), queryArgs);

        }
        else {
            // Here the field-time group fills the OR's group slot. Game 42 with name "Goal" binds
            // {"42", "Goal", fieldTimeGroup}, giving game 42's "Goal" events plus its field-time
            // events. The actionGroup argument is not used on this branch.
            String[] queryArgs = { String.valueOf(gameId), actionName, fieldTimeGroup };
            loader = new SQLiteCursorLoader(context, openHelper,
                    EVENTS_BY_GAME_AND_ACTION_QUERY.getSql(), queryArgs);
        }
        return loader;
    }

    /**
     * Works like createGameFilteredEventsLoader but spans all the team's games. A null competition
     * picks the query without a competition filter.
     */
    public Loader<Cursor> createTeamFilteredEventsLoader(long teamId, String competition,
                                                         String actionGroup, Context context,
                                                         SQLiteOpenHelper openHelper) {
        SQLiteCursorLoader loader;
        String fieldTimeGroup = context.getString(R.string.action_group_field_time);

        // Choosing by null keeps a null competition out of the argument array.
        if (competition == null) {
            String[] queryArgs = { String.valueOf(teamId), fieldTimeGroup, actionGroup };
            loader = new SQLiteCursorLoader(context, openHelper,
                    EVENTS_BY_TEAM_AND_ACTION_GROUP_QUERY.getSql(), queryArgs);

        }
        else {
            // For example, team 7 in "Cup" with group g binds {"7", "Cup", fieldTimeGroup, g}, in
            // the placeholder order of EVENTS_BY_TEAM_COMPETITION_AND_ACTION_GROUP_QUERY.
            String[] queryArgs = { String.valueOf(teamId), competition, fieldTimeGroup, actionGroup };
            loader = new SQLiteCursorLoader(context, openHelper,
                    EVENTS_BY_TEAM_COMPETITION_AND_ACTION_GROUP_QUERY.getSql(), queryArgs);
        }
        return loader;
    }

    /**
     * No placeholders, so the arguments are null.
     */
    public Loader<Cursor> createUnselectableActionLoader(Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, UNSELECTABLE_ACTIONS_QUERY.getSql(),null);
    }

    /**
     * Binds the sport as the only argument.
     */
    public Loader<Cursor> createActionsLoader(String sport, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, ACTIONS_BY_SPORT_QUERY.getSql(),
                new String[] { sport });
    }

    /**
     * The array order sport, group must match the placeholder order of
     * ACTIONS_BY_SPORT_AND_GROUP_QUERY.
     */
    public Loader<Cursor> createGroupActionsLoader(String sport, String group,
                                                   Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, ACTIONS_BY_SPORT_AND_GROUP_QUERY.getSql(),
                new String[] { sport, group });
    }

    /**
     * Loads one action by id.
     */
    public Loader<Cursor> createActionLoader(long actionId, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, ACTION_BY_ID_QUERY.getSql(), buildQueryArguments(actionId));

    }


    /**
     * Binds the sport as the only argument.
     */
    public Loader<Cursor> createFieldAreasLoader(String sport, Context context, SQLiteOpenHelper openHelper) {
        return new SQLiteCursorLoader(context, openHelper, FIELD_AREAS_BY_SPORT_QUERY.getSql(),
                new String[] { sport });
    }

    /**
     * Builds the one-element argument array used by every query whose only placeholder is a
     * numeric id. For example, 42 becomes {"42"}.
     */
    private String[] buildQueryArguments(long itemId) {
        return new String[] { String.valueOf(itemId) };
    }
}
