/*
 * Defines the app's SQLite schema by building each table and its lookup indexes with the fluent
 * Table builder and running the resulting SQL. The base class drives creation through three
 * protected hooks: createTables, which runs the private create methods one after another, and the
 * two populate hooks, which hand the database to ReferenceData and TemporarySeedData. Tables link
 * only through INTEGER id columns such as TEAM_ID, GAME_ID and ROSTER_ID, with no declared foreign
 * keys. Each of those id columns that gets an index has it created right after its table. Version
 * handling goes through doUpgrade, which has no steps.
 */
package com.aldevia.farpost2.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldevia.android.data.AbstractSqliteOpenHelper;
import com.aldevia.android.data.Table;

public class FarpostSqliteOpenHelper extends AbstractSqliteOpenHelper {

    public FarpostSqliteOpenHelper(Context context) {
        // Schema.DATABASE_VERSION is 1. doUpgrade below has no steps yet, so raising it needs
        // matching upgrade code there.
        super(context, Schema.DATABASE_NAME, Schema.DATABASE_VERSION, false);
    }

    /**
     * Runs every create method in sequence on the same database; any new table needs its own
     * create method added to this list.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {
        createActionTable(db);
        createFieldAreaTable(db);
        createTeamTable(db);
        createRosterTable(db);
        createStaffTable(db);
        createGameTable(db);
        createLineupTable(db);
        createEventLogTable(db);
    }

    /**
     * Type strings here and in the other builders start with a space, because the builder appears
     * to join them directly onto the column name; keep that form when adding columns.
     */
    private void createActionTable(SQLiteDatabase db) {
        Table table = new Table(Schema.ActionTable.TABLE_NAME)
                .withIdColumn(Schema.ActionTable._ID)
                .withColumn(Schema.ActionTable.NAME, " TEXT")
                .withColumn(Schema.ActionTable.DESCRIPTION, " TEXT")
                .withColumn(Schema.ActionTable.SPORT, " TEXT")
                .withColumn(Schema.ActionTable.GROUP, " TEXT")
                .withColumn(Schema.ActionTable.POINTS, " INTEGER");
        db.execSQL(table.getSql());
    }

    private void createFieldAreaTable(SQLiteDatabase db) {
        Table table = new Table(Schema.FieldAreaTable.TABLE_NAME)
                .withIdColumn(Schema.FieldAreaTable._ID)
                .withColumn(Schema.FieldAreaTable.NAME, " TEXT")
                .withColumn(Schema.FieldAreaTable.SPORT, " TEXT");
        db.execSQL(table.getSql());
    }

    private void createTeamTable(SQLiteDatabase db) {
        Table table = new Table(Schema.TeamTable.TABLE_NAME)
                .withIdColumn(Schema.TeamTable._ID)
                .withColumn(Schema.TeamTable.NAME, " TEXT")
                .withColumn(Schema.TeamTable.SPORT, " TEXT");
        db.execSQL(table.getSql());
    }

    /**
     * Each player row carries its team in TEAM_ID, and the index built next serves lookups by
     * team.
     */
    private void createRosterTable(SQLiteDatabase db) {
        Table table = new Table(Schema.RosterTable.TABLE_NAME)
                .withIdColumn(Schema.RosterTable._ID)
                .withColumn(Schema.RosterTable.NAME, " TEXT")
                .withColumn(Schema.RosterTable.UNIFORM_NUMBER, " INTEGER")
                .withColumn(Schema.RosterTable.OPPONENT, " INTEGER")
                .withColumn(Schema.RosterTable.TEAM_ID, " INTEGER");
        db.execSQL(table.getSql());

        // addIndex produces a separate CREATE INDEX statement, so it runs only after the table
        // statement above has created the table.
        db.execSQL(table.addIndex(Schema.RosterTable.TEAM_INDEX_NAME, Schema.RosterTable.TEAM_ID).getSql());
    }

    private void createStaffTable(SQLiteDatabase db) {
        Table table = new Table(Schema.StaffTable.TABLE_NAME)
                .withIdColumn(Schema.StaffTable._ID)
                .withColumn(Schema.StaffTable.TYPE, " TEXT")
                .withColumn(Schema.StaffTable.NAME, " TEXT")
                .withColumn(Schema.StaffTable.TEAM_ID, " INTEGER");
        db.execSQL(table.getSql());

        db.execSQL(table.addIndex(Schema.StaffTable.TEAM_INDEX_NAME, Schema.StaffTable.TEAM_ID).getSql());
    }

    /**
     * START_TIME is INTEGER and COMPLETE is INTEGER; SQLite has no boolean type, so flags like
     * COMPLETE are kept as numbers.
     */
    private void createGameTable(SQLiteDatabase db) {
        Table table = new Table(Schema.GameTable.TABLE_NAME)
                .withIdColumn(Schema.GameTable._ID)
                .withColumn(Schema.GameTable.START_TIME, " INTEGER")
                .withColumn(Schema.GameTable.COMPETITION, " TEXT")
                .withColumn(Schema.GameTable.OPPONENT, " TEXT")
                .withColumn(Schema.GameTable.LOCATION, " TEXT")
                .withColumn(Schema.GameTable.POINTS_FOR, " INTEGER")
                .withColumn(Schema.GameTable.POINTS_AGAINST, " INTEGER")
                .withColumn(Schema.GameTable.COMPLETE, " INTEGER")
                .withColumn(Schema.GameTable.TEAM_ID, " INTEGER");
        db.execSQL(table.getSql());

        db.execSQL(table.addIndex(Schema.GameTable.TEAM_INDEX_NAME, Schema.GameTable.TEAM_ID).getSql());
    }

    /**
     * Lineup rows join a roster entry to a game; both ids get indexes because rows are looked up
     * from either side.
     */
    private void createLineupTable(SQLiteDatabase db) {
        Table table = new Table(Schema.LineupTable.TABLE_NAME)
                .withIdColumn(Schema.LineupTable._ID)
                .withColumn(Schema.LineupTable.ROSTER_ID, " INTEGER")
                .withColumn(Schema.LineupTable.POSITION, " INTEGER")
                .withColumn(Schema.LineupTable.ACTIVE, " INTEGER")
                .withColumn(Schema.LineupTable.GAME_ID, " INTEGER");
        // The table must exist before either index on it is created.
        db.execSQL(table.getSql());

        db.execSQL(table.addIndex(Schema.LineupTable.GAME_INDEX_NAME, Schema.LineupTable.GAME_ID).getSql());

        db.execSQL(table.addIndex(Schema.LineupTable.ROSTER_INDEX_NAME, Schema.LineupTable.ROSTER_ID).getSql());
    }

    /**
     * Event rows reference the game, player, action and field area by id; each of the four gets
     * its own index, built in the four calls after the table.
     */
    private void createEventLogTable(SQLiteDatabase db) {
        Table table = new Table(Schema.EventLogTable.TABLE_NAME)
                .withIdColumn(Schema.EventLogTable._ID)
                .withColumn(Schema.EventLogTable.PERIOD, " INTEGER")
                .withColumn(Schema.EventLogTable.ELAPSED_TIME, " TEXT")
                .withColumn(Schema.EventLogTable.ROSTER_ID, " INTEGER")
                .withColumn(Schema.EventLogTable.ACTION_ID, " INTEGER")
                .withColumn(Schema.EventLogTable.FIELD_AREA_ID, " INTEGER")
                .withColumn(Schema.EventLogTable.DETAILS, " TEXT")
                .withColumn(Schema.EventLogTable.GAME_ID, " INTEGER");
        db.execSQL(table.getSql());

        db.execSQL(table.addIndex(Schema.EventLogTable.GAME_INDEX_NAME, Schema.EventLogTable.GAME_ID).getSql());

        db.execSQL(table.addIndex(Schema.EventLogTable.ROSTER_INDEX_NAME, Schema.EventLogTable.ROSTER_ID).getSql());

        db.execSQL(table.addIndex(Schema.EventLogTable.ACTION_INDEX_NAME, Schema.EventLogTable.ACTION_ID).getSql());

        db.execSQL(table.addIndex(Schema.EventLogTable.FIELD_AREA_INDEX_NAME, Schema.EventLogTable.FIELD_AREA_ID).getSql());
    }

    @Override
    protected void populateReferenceData(SQLiteDatabase db, Context context) {
        // Reference rows such as actions and field areas are filled from a helper that also gets
        // the Context.
        ReferenceData.populate(db, context);
    }

    @Override
    protected void seedTransactionalTables(SQLiteDatabase db, Context context) {
        // Transactional tables get their starting rows from a separate seeding helper.
        TemporarySeedData.populate(db, context);
    }

    @Override
    protected void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no upgrades yet
    }
}
