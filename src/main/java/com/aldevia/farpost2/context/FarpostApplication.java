package com.aldevia.farpost2.context;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldevia.farpost2.data.FarpostSqliteOpenHelper;

import dagger.ObjectGraph;

/**
 * The application: holds the one database helper and the one object graph that every screen
 * injects itself from.
 */
public class FarpostApplication extends Application implements FarpostContext {

    private SQLiteOpenHelper sqliteOpenHelper;
    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        sqliteOpenHelper = new FarpostSqliteOpenHelper(this);
        objectGraph = ObjectGraph.create(new FarpostModule(this));
    }

    @Override
    public SQLiteOpenHelper getSQLiteOpenHelper() {
        return sqliteOpenHelper;
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
