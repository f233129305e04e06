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
     * Parent tables come before the tables whose INTEGER columns hold their _id values. No foreign
     * keys are declared, so those links are kept only by the code that writes the rows.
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

    private void createActionTable(SQLiteDatabase db) {
        Table table = new Table("action")
                .withIdColumn("_id")
                .withColumn("action_name", " TEXT")
                .withColumn("description", " TEXT")
                .withColumn("sport", " TEXT")
                .withColumn("action_group", " TEXT")
                .withColumn("points", " INTEGER");
        db.execSQL(table.getSql());
    }

    private void createFieldAreaTable(SQLiteDatabase db) {
        Table table = new Table("field_area")
                .withIdColumn("_id")
                .withColumn("field_area_name", " TEXT")
                .withColumn("sport", " TEXT");
        db.execSQL(table.getSql());
    }

    private void createTeamTable(SQLiteDatabase db) {
        Table table = new Table("team")
                .withIdColumn("_id")
                .withColumn("team_name", " TEXT")
                .withColumn("sport", " TEXT");
        db.execSQL(table.getSql());
    }

    private void createRosterTable(SQLiteDatabase db) {
        Table table = new Table("team_roster")
                .withIdColumn("_id")
                .withColumn("player_name", " TEXT")
                .withColumn("uniform_number", " INTEGER")
                .withColumn("opponent", " INTEGER")
                .withColumn("team_id", " INTEGER");
        db.execSQL(table.getSql());

        // The index SQL names the table, so it must run after the table's own execSQL.
        Table.Index index = table.addIndex("team_roster_idx1_team", "team_id");
        db.execSQL(index.getSql());
    }

    private void createStaffTable(SQLiteDatabase db) {
        Table table = new Table("team_staff")
                .withIdColumn("_id")
                .withColumn("staff_type", " TEXT")
                .withColumn("full_name", " TEXT")
                .withColumn("team_id", " INTEGER");
        db.execSQL(table.getSql());

        // Same order as the roster table: the table must exist before its team_id index is
        // created.
        Table.Index index = table.addIndex("team_staff_idx1_team", "team_id");
        db.execSQL(index.getSql());
    }

    private void createGameTable(SQLiteDatabase db) {
        Table table = new Table("game")
                .withIdColumn("_id")
                .withColumn("start_time", " INTEGER")
                .withColumn("competition", " TEXT")
                .withColumn("opponent", " TEXT")
                .withColumn("location", " TEXT")
                .withColumn("points_for", " INTEGER")
                .withColumn("points_against", " INTEGER")
                .withColumn("complete", " INTEGER")
                .withColumn("team_id", " INTEGER");
        db.execSQL(table.getSql());

        Table.Index index = table.addIndex("game_idx1_team", "team_id");
        db.execSQL(index.getSql());
    }

    private void createLineupTable(SQLiteDatabase db) {
        Table table = new Table("lineup")
                .withIdColumn("_id")
                .withColumn("roster_id", " INTEGER")
                .withColumn("position", " INTEGER")
                .withColumn("active", " INTEGER")
                .withColumn("game_id", " INTEGER");
        db.execSQL(table.getSql());

        // The two lineup indexes serve lookups by game and lookups by roster entry.
        Table.Index index1 = table.addIndex("lineup_idx1_game", "game_id");
        db.execSQL(index1.getSql());

        Table.Index index2 = table.addIndex("lineup_idx2_roster", "roster_id");
        db.execSQL(index2.getSql());
    }

    /**
     * Every event row points at a game, a roster entry, an action and a field area by _id.
     */
    private void createEventLogTable(SQLiteDatabase db) {
        Table table = new Table("event_log")
                .withIdColumn("_id")
                .withColumn("period", " INTEGER")
                .withColumn("elapsed_time", " TEXT")
                .withColumn("roster_id", " INTEGER")
                .withColumn("action_id", " INTEGER")
                .withColumn("field_area_id", " INTEGER")
                .withColumn("details", " TEXT")
                .withColumn("game_id", " INTEGER");
        db.execSQL(table.getSql());

        // Each id column used to filter events gets its own index. Reads get faster, but every
        // logged event also writes four index entries.
        Table.Index index1 = table.addIndex("event_log_idx1_game", "game_id");
        db.execSQL(index1.getSql());

        Table.Index index2 = table.addIndex("event_log_idx2_roster", "roster_id");
        db.execSQL(index2.getSql());

        Table.Index index3 = table.addIndex("event_log_idx3_action", "action_id");
        db.execSQL(index3.getSql());

        Table.Index index4 = table.addIndex("event_log_idx4_field_area", "field_area_id");
        db.execSQL(index4.getSql());
    }

    @Override
    protected void populateReferenceData(SQLiteDatabase db, Context context) {
        ReferenceData.populate(db, context);
    }

    @Override
    protected void seedTransactionalTables(SQLiteDatabase db, Context context) {
        TemporarySeedData.populate(db, context);
    }

    /**
     * Called with the stored and requested schema versions.
     */
    @Override
    protected void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no upgrades yet
    }
}
