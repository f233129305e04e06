/*
 * Defines the SQLite table and column names for teams, actions, field areas, rosters, staff,
 * games, lineups and an event log, as string constants grouped in one nested holder class per
 * table. Each holder implements BaseColumns, so it inherits the `_ID` column name "_id", which
 * every holder then qualifies like its own columns. Each column also has a `Q_` form,
 * "table.column", built by `qualify`. These qualified names matter in joins, because several
 * tables reuse the same bare names: sport, opponent, team_id, game_id and roster_id. The index
 * names, database name and version are package-private, so only code in this package sees them.
 */
package com.aldevia.farpost2.data;

import android.provider.BaseColumns;

/**
 * Holds only static constants and nested classes; the private constructor at the end stops
 * instantiation.
 */
public final class Schema {
  
  /**
   * Team rows carry a display name and a sport string, and are keyed by the inherited `_ID`.
   */
  public static final class TeamTable implements BaseColumns {
      public static final String TABLE_NAME = "team";
      
      public static final String NAME = "team_name";
      /**
       * The same bare name "sport" is used in ActionTable and FieldAreaTable, so a join across
       * them needs `Q_SPORT` to be unambiguous.
       */
      public static final String SPORT = "sport";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      /**
       * The `Q_` values come from a method call, so they are not compile-time constants and cannot
       * be used where Java requires one, such as a switch case label.
       */
      public static final String Q_NAME = qualify(TABLE_NAME, NAME);
      public static final String Q_SPORT = qualify(TABLE_NAME, SPORT);
      
      /**
       * A private constructor, so the class is used only for its static fields.
       */
      private TeamTable() { }
  }
   
  /**
   * Action rows are looked up per sport. `POINTS` holds a per-action points value next to the
   * name, description and group.
   */
  public static final class ActionTable implements BaseColumns {
      public static final String TABLE_NAME = "action";
      
      public static final String NAME = "action_name";
      public static final String DESCRIPTION = "description";
      public static final String SPORT = "sport";
      /**
       * The stored name is "action_group", not "group", which is an SQL keyword and would need
       * quoting as a bare column name.
       */
      public static final String GROUP = "action_group";
      public static final String POINTS = "points";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_NAME = qualify(TABLE_NAME, NAME);
      public static final String Q_DESCRIPTION = qualify(TABLE_NAME, DESCRIPTION);
      public static final String Q_SPORT = qualify(TABLE_NAME, SPORT);
      public static final String Q_GROUP = qualify(TABLE_NAME, GROUP);
      public static final String Q_POINTS = qualify(TABLE_NAME, POINTS);
      
      private ActionTable() { }
  }
  
  /**
   * Field-area rows name parts of a playing area, per sport. Event log rows refer to them through
   * `FIELD_AREA_ID`.
   */
  public static final class FieldAreaTable implements BaseColumns {
      public static final String TABLE_NAME = "field_area";
      
      public static final String NAME = "field_area_name";
      public static final String SPORT = "sport";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_NAME = qualify(TABLE_NAME, NAME);
      public static final String Q_SPORT = qualify(TABLE_NAME, SPORT);
      
      private FieldAreaTable() { }
  }
    
  /**
   * Players belong to a team through `TEAM_ID`. `TEAM_INDEX_NAME` gives a name for an index on
   * that column.
   */
  public static final class RosterTable implements BaseColumns {
      public static final String TABLE_NAME = "team_roster";
      static final String TEAM_INDEX_NAME = "team_roster_idx1_team";
      
      public static final String NAME = "player_name";
      public static final String UNIFORM_NUMBER = "uniform_number";
      /**
       * Here "opponent" is a flag: the seed data stores the DataUtils boolean ints in it. In
       * GameTable the same name "opponent" holds the other team's name as text.
       */
      public static final String OPPONENT = "opponent";
      public static final String TEAM_ID = "team_id";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_NAME = qualify(TABLE_NAME, NAME);
      public static final String Q_UNIFORM_NUMBER = qualify(TABLE_NAME, UNIFORM_NUMBER);
      public static final String Q_OPPONENT = qualify(TABLE_NAME, OPPONENT);
      public static final String Q_TEAM_ID = qualify(TABLE_NAME, TEAM_ID);
      
      private RosterTable() { }
  }
  
  /**
   * Staff rows hold a full name and a staff type string, tied to a team by `TEAM_ID`.
   */
  public static final class StaffTable implements BaseColumns {
      public static final String TABLE_NAME = "team_staff";
      static final String TEAM_INDEX_NAME = "team_staff_idx1_team";
      
      public static final String NAME = "full_name";
      public static final String TYPE = "staff_type";
      public static final String TEAM_ID = "team_id";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_TYPE = qualify(TABLE_NAME, TYPE);
      public static final String Q_NAME = qualify(TABLE_NAME, NAME);
      public static final String Q_TEAM_ID = qualify(TABLE_NAME, TEAM_ID);
      
      private StaffTable() { }
  }
  
  /**
   * A game row belongs to one team and records its start time, opponent, place, competition, score
   * and whether it is complete.
   */
  public static final class GameTable implements BaseColumns {
      public static final String TABLE_NAME = "game";
      static final String TEAM_INDEX_NAME = "game_idx1_team";
      
      /**
       * The seed data stores this as epoch milliseconds from `Date.getTime()`.
       */
      public static final String START_TIME = "start_time";
      public static final String COMPETITION = "competition";
      public static final String OPPONENT = "opponent";
      public static final String LOCATION = "location";
      public static final String POINTS_FOR = "points_for";
      public static final String POINTS_AGAINST = "points_against";
      /**
       * The seed data writes a Java boolean here, which SQLite keeps as 1 or 0.
       */
      public static final String COMPLETE = "complete";
      public static final String TEAM_ID = "team_id";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_START_TIME = qualify(TABLE_NAME, START_TIME);
      public static final String Q_COMPETITION = qualify(TABLE_NAME, COMPETITION);
      public static final String Q_OPPONENT = qualify(TABLE_NAME, OPPONENT);
      public static final String Q_LOCATION = qualify(TABLE_NAME, LOCATION);
      public static final String Q_POINTS_FOR = qualify(TABLE_NAME, POINTS_FOR);
      public static final String Q_POINTS_AGAINST = qualify(TABLE_NAME, POINTS_AGAINST);
      public static final String Q_COMPLETE = qualify(TABLE_NAME, COMPLETE);
      public static final String Q_TEAM_ID = qualify(TABLE_NAME, TEAM_ID);
      
      private GameTable() { }
  }
  
  /**
   * Joins a game to roster rows, with a position and an active flag. Its two indexes cover both
   * foreign-key columns.
   */
  public static final class LineupTable implements BaseColumns {
      public static final String TABLE_NAME = "lineup";
      static final String GAME_INDEX_NAME = "lineup_idx1_game";
      static final String ROSTER_INDEX_NAME = "lineup_idx2_roster";
      
      public static final String GAME_ID = "game_id";
      public static final String ROSTER_ID = "roster_id";
      public static final String POSITION = "position";
      public static final String ACTIVE = "active";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_GAME_ID = qualify(TABLE_NAME, GAME_ID);
      public static final String Q_ROSTER_ID = qualify(TABLE_NAME, ROSTER_ID);
      public static final String Q_POSITION = qualify(TABLE_NAME, POSITION);
      public static final String Q_ACTIVE = qualify(TABLE_NAME, ACTIVE); 
      
      private LineupTable() { }
  }
  
  /**
   * One row per recorded event. It points at a game, a roster row, an action and a field area,
   * each with its own named index, plus the period, elapsed time and free-text details.
   */
  public static final class EventLogTable implements BaseColumns {
      public static final String TABLE_NAME = "event_log";
      static final String GAME_INDEX_NAME = "event_log_idx1_game";
      static final String ROSTER_INDEX_NAME = "event_log_idx2_roster";
      static final String ACTION_INDEX_NAME = "event_log_idx3_action";
      static final String FIELD_AREA_INDEX_NAME = "event_log_idx4_field_area";
      
      public static final String GAME_ID = "game_id";
      public static final String PERIOD = "period";
      /**
       * The seed data stores this as text such as "01:23", not as a number.
       */
      public static final String ELAPSED_TIME = "elapsed_time";
      public static final String ROSTER_ID = "roster_id";
      public static final String ACTION_ID = "action_id";
      public static final String FIELD_AREA_ID = "field_area_id";
      public static final String DETAILS = "details";
      
      // Qualified column names for SQL queries
      public static final String Q_ID = qualify(TABLE_NAME, _ID);
      public static final String Q_GAME_ID = qualify(TABLE_NAME, GAME_ID);
      public static final String Q_PERIOD = qualify(TABLE_NAME, PERIOD);
      public static final String Q_ELAPSED_TIME = qualify(TABLE_NAME, ELAPSED_TIME);
      public static final String Q_ROSTER_ID = qualify(TABLE_NAME, ROSTER_ID);
      public static final String Q_ACTION_ID = qualify(TABLE_NAME, ACTION_ID);
      public static final String Q_FIELD_AREA_ID = qualify(TABLE_NAME, FIELD_AREA_ID); 
      public static final String Q_DETAILS = qualify(TABLE_NAME, DETAILS);
      
      private EventLogTable() { }
  }
  
  /**
   * Plain concatenation with a dot, for example `qualify("game", "_id")` gives "game._id". Nothing
   * is quoted, so both parts must be bare SQL identifiers.
   */
  private static String qualify(String tableName, String columnName) {
      return tableName + "." + columnName;
  }
  
  /**
   * Package-private, as is the version below, so only code in this package reads them.
   */
  static final String DATABASE_NAME = "farpost2Db";
  static final int DATABASE_VERSION = 1;
  
  private Schema() { }

}
