package com.aldevia.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates a new database in three steps: tables, reference data, then (outside production)
 * seed rows for the transactional tables, which may refer to reference data ids.
 */
public abstract class AbstractSqliteOpenHelper extends SQLiteOpenHelper {

    private final Context context;
    private final boolean production;

    public AbstractSqliteOpenHelper(Context context, String name, int version, boolean production) {
        super(context, name, null, version);
        this.context = context;
        this.production = production;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        populateReferenceData(db, context);
        if (!production) {
            seedTransactionalTables(db, context);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        doUpgrade(db, oldVersion, newVersion);
    }

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void populateReferenceData(SQLiteDatabase db, Context context);

    protected abstract void seedTransactionalTables(SQLiteDatabase db, Context context);

    protected abstract void doUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
