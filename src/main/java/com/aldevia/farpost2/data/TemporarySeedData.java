/*
 * Fills an empty database with fixed sample rows. `populate` reads the sport and staff-type arrays
 * from resources, then builds a soccer, a basketball and an ice-hockey team in turn. Each team
 * gets its roster (including one opponent row), its staff, a completed game and one or more open
 * games; the soccer team also gets four events on its completed game. All ids are given
 * explicitly, so later rows can name earlier ones: roster and game rows use their team's id, and
 * events use a game and roster id. Each insert helper fills a ContentValues, calls `db.insert` on
 * one table, and returns the values.
 */
package com.aldevia.farpost2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldevia.android.data.DataUtils;
import com.aldevia.farpost2.R;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Package-private and static-only; the private constructor stops instantiation.
 */
class TemporarySeedData {

    private TemporarySeedData() { }
    
    /**
     * Indexes `sports` up to 2 and `staffTypes` up to 2, so both resource arrays need at least
     * three entries, or an ArrayIndexOutOfBoundsException is thrown. The three teams get ids 1, 2
     * and 3.
     */
    static void populate(final SQLiteDatabase db, final Context ctx) {
        final String[] sports = ctx.getResources().getStringArray(R.array.sports);
        final String[] staffTypes = ctx.getResources().getStringArray(R.array.staffTypes);
        
        createSoccerTeam(db, sports, staffTypes);
        createBasketballTeam(db, sports, staffTypes);
        createIceHockeyTeam(db, sports, staffTypes);
    }
    
    private static void createSoccerTeam(final SQLiteDatabase db, final String[] sports,
            final String[] staffTypes) {
        // Soccer Team
        final long teamId = 1L;
        // Index 2 of the sports array is paired with the soccer team here, index 0 with basketball
        // and index 1 with ice hockey. Reordering R.array.sports would change each team's sport.
        insertTeam(db, teamId, "Farpost FC", sports[2]);
        
        // Players
        
        // The opponent is always in the roster with no uniform number
        insertRosteredPlayer(db, 100L, "Opponent", null, DataUtils.SQLITE_BOOLEAN_INT_TRUE, teamId);
        // Roster ids 101–111 carry uniform numbers 1–11, so each number equals the id minus 100.
        insertRosteredPlayer(db, 101L, "Johnny", 1, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 102L, "Joey", 2, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 103L, "Jimmy", 3, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 104L, "Jacky", 4, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 105L, "Bobby", 5, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 106L, "Billy", 6, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 107L, "Benny", 7, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 108L, "Timmy", 8, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 109L, "Tommy", 9, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 110L, "Mickey", 10, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 111L, "Nicky", 11, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        
        // Staff
        insertStaff(db, 151L, "Head Coach", staffTypes[0], teamId);
        // Staff ids start at 151, in a separate table from roster ids.
        insertStaff(db, 152L, "Assistant Coach", staffTypes[0], teamId);
        insertStaff(db, 153L, "Manager", staffTypes[1], teamId);
        
        // Completed soccer game
        long gameId = 11L;
        // GregorianCalendar months are zero-based, so month 9 is October. Here that gives 27
        // October 2012 at 09:30 in the device's default time zone, so the stored milliseconds
        // depend on that zone.
        Date time = new GregorianCalendar(2012, 9, 27, 9, 30).getTime();
        // A finished game, 3 for and 2 against, with `complete` set to true.
        insertGame(db, gameId, "Rivals", 3, 2, time , "Park Field #1", "Local League", teamId, true);
        
        // Soccer events for the completed game
        insertEvent(db, 1101L, 1, "01:23", 101L, 2L, 6L, "first detail", gameId);
        // In each event, the fourth argument is a roster id of this team (101–104), then an action
        // id and a field-area id. All four events are in period 1 of game 11.
        insertEvent(db, 1102L, 1, "02:46", 102L, 3L, 7L, "second detail", gameId);
        insertEvent(db, 1103L, 1, "03:03", 103L, 4L, 8L, "third detail", gameId);
        insertEvent(db, 1104L, 1, "04:26", 104L, 5L, 9L, "fourth detail", gameId);
        
        // Incomplete soccer game
        gameId = 12L;
        time = new GregorianCalendar(2012, 9, 28, 12, 0).getTime();
        // Null points put SQL NULL into both score columns, marking a game without a result.
        insertGame(db, gameId, "Out Of Staters", null, null, time , "Park Field #2", "Tournament", teamId, false);
        
        // Incomplete soccer game
        gameId = 13L;
        time = new GregorianCalendar(2012, 9, 29, 15, 45).getTime();
        insertGame(db, gameId, "Rivals", null, null, time , "Park Field #1", "Tournament", teamId, false);
    }
    
    private static void createBasketballTeam(final SQLiteDatabase db, final String[] sports,
            final String[] staffTypes) {
        // Basketball Team
        final long teamId = 2L;
        // Team id 2 owns roster ids 200–208. The staff id 201 below repeats a roster id, which
        // does not clash because each table has its own `_id`.
        insertTeam(db, teamId, "Farpost Shooters", sports[0]);
        
        // Players
        
        // The opponent is always in the roster with no uniform number
        insertRosteredPlayer(db, 200L, "Opponent", null, DataUtils.SQLITE_BOOLEAN_INT_TRUE, teamId);
        // Uniform numbers here are 11 to 88, in steps of 11.
        insertRosteredPlayer(db, 201L, "Sally", 11, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 202L, "Sadie", 22, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 203L, "Sandy", 33, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 204L, "Suzy", 44, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 205L, "Kimmy", 55, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 206L, "Katy", 66, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 207L, "Bobbie", 77, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 208L, "Britney", 88, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        
        // Staff
        insertStaff(db, 201L, "Basketball Coach", staffTypes[0], teamId);
        
        // Completed basketball game
        long gameId = 21L;
        // Month 10 is November, giving 10 November 2012 at 14:45. The game ends 42 to 39.
        Date time = new GregorianCalendar(2012, 10, 10, 14, 45).getTime();
        insertGame(db, gameId, "Dribblers", 42, 39, time , "Gym Court #1", "Ladies League", teamId, true);
        
        // Incomplete basketball game
        gameId = 22L;
        time = new GregorianCalendar(2012, 10, 17, 9, 0).getTime();
        insertGame(db, gameId, "Jumpers", null, null, time , "Gym Court #3", "Ladies League", teamId, false);
    }
    
    private static void createIceHockeyTeam(final SQLiteDatabase db, final String[] sports,
            final String[] staffTypes) {
        // Ice Hockey Team
        final long teamId = 3L;
        // Sport index 1 goes to this team. Its ids use the 300 range in the same way the soccer
        // team uses the 100 range.
        insertTeam(db, teamId, "Farpost Skaters", sports[1]);
        
        // Players
        
        // The opponent is always in the roster with no uniform number
        insertRosteredPlayer(db, 300L, "Opponent", null, DataUtils.SQLITE_BOOLEAN_INT_TRUE, teamId);
        insertRosteredPlayer(db, 301L, "Johnny", 21, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 302L, "Joey", 22, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 303L, "Jimmy", 23, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 304L, "Jacky", 24, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 305L, "Bobby", 25, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 306L, "Billy", 26, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 307L, "Benny", 27, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 308L, "Timmy", 28, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 309L, "Tommy", 29, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 310L, "Mickey", 30, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        insertRosteredPlayer(db, 311L, "Nicky", 31, DataUtils.SQLITE_BOOLEAN_INT_FALSE, teamId);
        
        // Staff
        insertStaff(db, 301L, "Hockey Coach", staffTypes[0], teamId);
        // Uses `staffTypes[2]`, the highest index read, which is what requires the staff-type
        // array to have three entries.
        insertStaff(db, 302L, "Hockey Trainer", staffTypes[2], teamId);
        
        // Completed ice hockey game
        long gameId = 31L;
        Date time = new GregorianCalendar(2012, 10, 17, 20, 30).getTime();
        // A finished 1 to 0 game on 17 November 2012 at 20:30.
        insertGame(db, gameId, "Brawlers", 1, 0, time , "Center Rink #1", "Pickup League", teamId, true);
        
        // Incomplete ice hockey game
        gameId = 32L;
        time = new GregorianCalendar(2012, 10, 21, 18, 15).getTime();
        insertGame(db, gameId, "Blades", null, null, time , "Center Rink #2", "Pickup League", teamId, false);
    }
    
    /**
     * Sets `_ID` explicitly, so the roster, staff and game rows inserted after it can refer to it
     * by the same number.
     */
    private static ContentValues insertTeam(final SQLiteDatabase db, final long teamId, final String name, final String sport) {
        final ContentValues values = new ContentValues();
        values.put(Schema.TeamTable._ID, teamId);
        values.put(Schema.TeamTable.NAME, name);
        values.put(Schema.TeamTable.SPORT, sport);
        // `insert` reports a failed row by returning -1 instead of throwing. That result is not
        // checked, so seeding carries on past it.
        db.insert(Schema.TeamTable.TABLE_NAME, null, values);
        return values;
    }
    
    private static ContentValues insertRosteredPlayer(final SQLiteDatabase db, final long playerId,
            final String name, final Integer uniform, final int opponentFlag, final long teamId) {
        final ContentValues values = new ContentValues();
        values.put(Schema.RosterTable._ID, playerId);
        values.put(Schema.RosterTable.NAME, name);
        // A null Integer puts SQL NULL, which is what the opponent rows pass for their missing
        // uniform number.
        values.put(Schema.RosterTable.UNIFORM_NUMBER, uniform);
        // Takes one of the DataUtils boolean int constants, not a Java boolean.
        values.put(Schema.RosterTable.OPPONENT, opponentFlag);
        values.put(Schema.RosterTable.TEAM_ID, teamId);
        db.insert(Schema.RosterTable.TABLE_NAME, null, values);
        return values;
    }
    
    private static ContentValues insertStaff(final SQLiteDatabase db, final long staffId,
            final String name, final String staffType, final long teamId) {
        final ContentValues values = new ContentValues();
        values.put(Schema.StaffTable._ID, staffId);
        values.put(Schema.StaffTable.NAME, name);
        values.put(Schema.StaffTable.TYPE, staffType);
        values.put(Schema.StaffTable.TEAM_ID, teamId);
        db.insert(Schema.StaffTable.TABLE_NAME, null, values);
        return values;
    }
    
    /**
     * Scores are boxed Integers so that open games can pass null. `complete` is a plain boolean.
     */
    private static ContentValues insertGame(final SQLiteDatabase db, final long gameId,
            final String opponent, final Integer ptsFor, final Integer ptsAgainst,
            final Date time, final String location, final String competition, final long teamId,
            final boolean complete) {
        final ContentValues values = new ContentValues();
        values.put(Schema.GameTable._ID, gameId);
        values.put(Schema.GameTable.OPPONENT, opponent);
        values.put(Schema.GameTable.POINTS_FOR, ptsFor);
        values.put(Schema.GameTable.POINTS_AGAINST, ptsAgainst);
        // Stored as epoch milliseconds; a null `time` would throw here.
        values.put(Schema.GameTable.START_TIME, time.getTime());
        values.put(Schema.GameTable.LOCATION, location);
        values.put(Schema.GameTable.COMPETITION, competition);
        // Put as a Boolean, which SQLite stores as 1 or 0.
        values.put(Schema.GameTable.COMPLETE, complete);
        values.put(Schema.GameTable.TEAM_ID, teamId);
        db.insert(Schema.GameTable.TABLE_NAME, null, values);
        return values;
    }
    
    /**
     * Adds one event row to the log. `elapsedTime` is stored as given, as text.
     */
    private static ContentValues insertEvent(final SQLiteDatabase db, final long eventId, final int period,
            final String elapsedTime, final long rosterId, final long actionId, final long fieldId,
            final String details, final long gameId) {
        final ContentValues values = new ContentValues();
        values.put(Schema.EventLogTable._ID, eventId);
        values.put(Schema.EventLogTable.PERIOD, period);
        values.put(Schema.EventLogTable.ELAPSED_TIME, elapsedTime);
        values.put(Schema.EventLogTable.ROSTER_ID, rosterId);
        values.put(Schema.EventLogTable.ACTION_ID, actionId);
        values.put(Schema.EventLogTable.FIELD_AREA_ID, fieldId);
        values.put(Schema.EventLogTable.DETAILS, details);
        // `GAME_ID` ties the event to the game row with that id, which the callers insert first.
        values.put(Schema.EventLogTable.GAME_ID, gameId);
        db.insert(Schema.EventLogTable.TABLE_NAME, null, values);
        return values;
    }
}
