package com.aldevia.android.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the CREATE TABLE statement of one table, and CREATE INDEX statements on it.
 */
public class Table {

    private final String name;
    private final List<String> columns = new ArrayList<String>();

    public Table(String name) {
        this.name = name;
    }

    public Table withIdColumn(String column) {
        return withColumn(column, " INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    /**
     * The type is appended as given, with its leading space, e.g. " TEXT".
     */
    public Table withColumn(String column, String type) {
        columns.add(column + type);
        return this;
    }

    public String getSql() {
        return "CREATE TABLE " + name + " (" + TextUtils.join(", ", columns) + ")";
    }

    public Index addIndex(String indexName, String column) {
        return new Index(indexName, column);
    }

    public class Index {
        private final String indexName;
        private final String column;

        Index(String indexName, String column) {
            this.indexName = indexName;
            this.column = column;
        }

        public String getSql() {
            return "CREATE INDEX " + indexName + " ON " + name + " (" + column + ")";
        }
    }
}
