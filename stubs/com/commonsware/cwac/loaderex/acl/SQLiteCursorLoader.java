/*
 * Stand-in for CommonsWare's loaderex SQLiteCursorLoader (not served by any registry we reach):
 * only the members this app calls, written from its callers.
 */
package com.commonsware.cwac.loaderex.acl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.support.v4.content.AsyncTaskLoader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs one raw query off the main thread. insert, update and delete write off the main thread,
 * then reload the query so its listener sees the change.
 */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    /**
     * The writes' own thread: AsyncTask's serial executor would hold them behind other tasks,
     * such as a tweet that waits to retry.
     */
    private static final ThreadPoolExecutor WRITES = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    private final SQLiteOpenHelper openHelper;
    private final String rawQuery;
    private final String[] args;
    private Cursor lastCursor;

    public SQLiteCursorLoader(Context context, SQLiteOpenHelper openHelper, String rawQuery,
                              String[] args) {
        super(context);
        this.openHelper = openHelper;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = openHelper.getReadableDatabase().rawQuery(rawQuery, args);
        cursor.getCount(); // runs the query here, off the main thread
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            closeUnlessCurrent(cursor, null);
            return;
        }
        Cursor oldCursor = lastCursor;
        lastCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        closeUnlessCurrent(oldCursor, cursor);
    }

    @Override
    protected void onStartLoading() {
        if (lastCursor != null) {
            deliverResult(lastCursor);
        }
        if (takeContentChanged() || lastCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        closeUnlessCurrent(cursor, lastCursor);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        closeUnlessCurrent(lastCursor, null);
        lastCursor = null;
    }

    public void insert(final String table, final String nullColumnHack, final ContentValues values) {
        new WriteTask() {
            @Override
            void write(SQLiteDatabase db) {
                db.insert(table, nullColumnHack, values);
            }
        }.executeOnExecutor(WRITES);
    }

    public void update(final String table, final ContentValues values, final String whereClause,
                       final String[] whereArgs) {
        new WriteTask() {
            @Override
            void write(SQLiteDatabase db) {
                db.update(table, values, whereClause, whereArgs);
            }
        }.executeOnExecutor(WRITES);
    }

    public void delete(final String table, final String whereClause, final String[] whereArgs) {
        new WriteTask() {
            @Override
            void write(SQLiteDatabase db) {
                db.delete(table, whereClause, whereArgs);
            }
        }.executeOnExecutor(WRITES);
    }

    private static void closeUnlessCurrent(Cursor cursor, Cursor current) {
        if (cursor != null && cursor != current && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Writes run one after another, in the order they were asked for.
     */
    private abstract class WriteTask extends AsyncTask<Void, Void, Void> {

        abstract void write(SQLiteDatabase db);

        @Override
        protected Void doInBackground(Void... params) {
            write(openHelper.getWritableDatabase());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onContentChanged();
        }
    }
}
