/*
 * Builds FilterQueryProvider instances, typically used by filtering list adapters. One kind
 * returns the distinct values of a game column for one team, matched by prefix. The other asks the
 * contacts provider for phone numbers whose contact matches the typed text. Both run a fresh query
 * for each constraint and return a Cursor, and the caller owns that cursor.
 */
package com.aldevia.farpost2.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.widget.FilterQueryProvider;

import com.aldevia.android.data.Query;
import com.aldevia.farpost2.context.Logger;

public class FilterQueryProviderFactory {

    private static final String LOG_TAG = FilterQueryProviderFactory.class.getSimpleName();


    /**
     * The column name goes into the SQL text unbound, so it must be a real game table column.
     */
    public FilterQueryProvider createTeamUniqueValuesProvider(String columnName, long teamId, SQLiteOpenHelper openHelper) {
        return new GameBasedTeamUniqueValuesProvider(openHelper, teamId, columnName);
    }

    public FilterQueryProvider createContactPhoneNumbersProvider(ContentResolver contentResolver) {
        return new ContactPhoneNumbersProvider(contentResolver);
    }

    private class GameBasedTeamUniqueValuesProvider implements FilterQueryProvider {
        private final SQLiteOpenHelper openHelper;
        private final long teamId;
        private final String columnName;

        private GameBasedTeamUniqueValuesProvider(SQLiteOpenHelper openHelper, long teamId, String columnName) {
            this.openHelper = openHelper;
            this.teamId = teamId;
            this.columnName = columnName;
        }

        @Override
        public Cursor runQuery(CharSequence constraint) {
            // A null constraint becomes an empty prefix rather than skipping the query.
            String constraintStr = constraint == null ? "" : constraint.toString();
            String sql = buildQuery(constraintStr).getSql();
            // The one bound argument fills the "?" given to whereEqualTo; the prefix from
            // whereStartsWith is not passed here.
            String[] whereArgs = {String.valueOf(teamId)};
            return openHelper.getReadableDatabase().rawQuery(sql, whereArgs);
        }

        private Query buildQuery(String constraintStr) {
            return new Query()
                    .selectDistinct(columnName, "1 " + BaseColumns._ID)
                    .from(Schema.GameTable.TABLE_NAME)
                    .whereEqualTo(Schema.GameTable.TEAM_ID, "?")
                    .whereStartsWith(columnName, constraintStr)
                    .orderBy(columnName, true);
        }
    }

    static class ContactPhoneNumbersProvider implements FilterQueryProvider {

        /**
         * Bound to "1" through SELECTION_ARGS, so only contacts that have a phone number are
         * returned.
         */
        static final String SELECTION = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?";
        /**
         * For phone rows, DATA2 and DATA3 are the phone type and label, so entries sort by name,
         * then number type, then label.
         */
        static final String SORT_ORDER = ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC, " + ContactsContract.Data.DATA2 + " ASC, " + ContactsContract.Data.DATA3 + " ASC";

        static final String[] PROJECTION = {
                ContactsContract.Data._ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
        };
        static final String[] SELECTION_ARGS = {"1"};

        private final ContentResolver contentResolver;

        ContactPhoneNumbersProvider(ContentResolver contentResolver) {
            super();
            this.contentResolver = contentResolver;
        }

        @Override
        public Cursor runQuery(CharSequence constraint) {
            Cursor c = null;
            // A null constraint runs no query and returns a null cursor.
            if (constraint != null) {
                Logger.debug(LOG_TAG, "Running phone lookup query with constraint=" + constraint);
                // The typed text is URI-encoded and appended as a path segment of the phone filter
                // URI, so the contacts provider does the matching.
                Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(constraint.toString()));
                c = contentResolver.query(uri, PROJECTION, SELECTION, SELECTION_ARGS, SORT_ORDER);
            }
            return c;
        }
    }

}
