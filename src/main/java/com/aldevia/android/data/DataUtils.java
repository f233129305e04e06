/*
 * Static helpers for reading cursor columns, each looked up by name through getColumnIndexOrThrow,
 * so a misspelled column throws IllegalArgumentException instead of reading a wrong index.
 * Booleans are stored as the integers 1 and 0, and getBoolean reads them back. The date columns
 * hold epoch milliseconds, which the formatting methods wrap in a Date before formatting.
 */
package com.aldevia.android.data;

import android.database.Cursor;

import java.text.DateFormat;
import java.util.Date;

/**
 * Reads cursor columns by name, and formats the epoch-millisecond date columns with the default
 * locale's medium date and time formats (the forms the date and time pickers parse back).
 */
public final class DataUtils {

    public static final int SQLITE_BOOLEAN_INT_TRUE = 1;
    public static final int SQLITE_BOOLEAN_INT_FALSE = 0;

    private DataUtils() {
    }

    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * Returns null for SQL NULL.
     */
    public static Integer getInt(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndexOrThrow(columnName);
        // Checking isNull first keeps a SQL NULL apart from any integer the cursor would return
        // for that column.
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static long getLong(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    /**
     * SQL NULL counts as false.
     */
    public static boolean getBoolean(Cursor cursor, String columnName) {
        Integer value = getInt(cursor, columnName);
        // Any value other than 0 reads as true, so a stored 2 or -1 counts as true as well as
        // SQLITE_BOOLEAN_INT_TRUE.
        return value != null && value != SQLITE_BOOLEAN_INT_FALSE;
    }

    public static int getSqliteBoolean(boolean value) {
        return value ? SQLITE_BOOLEAN_INT_TRUE : SQLITE_BOOLEAN_INT_FALSE;
    }

    public static boolean isAnyNull(Cursor cursor, String... columnNames) {
        for (String columnName : columnNames) {
            // Stops at the first NULL column. An empty name list returns false, and an unknown
            // name throws before any later name is checked.
            if (cursor.isNull(cursor.getColumnIndexOrThrow(columnName))) {
                return true;
            }
        }
        return false;
    }

    public static String getFormattedDate(Cursor cursor, String columnName) {
        return formatAsDate(new Date(getLong(cursor, columnName)));
    }

    public static String getFormattedTime(Cursor cursor, String columnName) {
        return formatAsTime(new Date(getLong(cursor, columnName)));
    }

    public static String getFormattedDateTime(Cursor cursor, String columnName) {
        return DateFormat.getDateTimeInstance().format(new Date(getLong(cursor, columnName)));
    }

    public static String formatAsDate(Date date) {
        // The formatter is fetched on each call, so the current default locale and time zone
        // apply.
        return DateFormat.getDateInstance().format(date);
    }

    public static String formatAsTime(Date date) {
        return DateFormat.getTimeInstance().format(date);
    }

    /**
     * For logging: "label: column=value, column=value".
     */
    public static String stringifyCursorAtCurrentPosition(String label, Cursor cursor) {
        StringBuilder text = new StringBuilder(label).append(":");
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // The first column is preceded by a space and the rest by a comma and a space, so
            // label "row" over columns _id=3 and name=Dunk gives "row: _id=3, name=Dunk".
            text.append(i == 0 ? " " : ", ").append(cursor.getColumnName(i)).append('=')
                    .append(cursor.getString(i));
        }
        return text.toString();
    }
}
