/*
 * Exposes one SQLite open helper and a Dagger object graph to callers.
 */
package com.aldevia.farpost2.context;

import android.database.sqlite.SQLiteOpenHelper;

import dagger.ObjectGraph;

public interface FarpostContext {

    public SQLiteOpenHelper getSQLiteOpenHelper();

    public ObjectGraph getObjectGraph();
}
