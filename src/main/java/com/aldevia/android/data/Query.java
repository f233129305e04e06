/*
 * Collects the parts of a SELECT in fields as the chained calls arrive and assembles them only in
 * getSql. The FROM clause is one growing string, so from must come before its joins, and each on
 * must follow the join it belongs to. Every where method passes its condition through where(),
 * which adds it to the open OR group if andEither() has been called and endOr() has not, and
 * otherwise to the AND list.
 */
package com.aldevia.android.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds an SQL SELECT statement. Values are pasted into the SQL as given, so callers pass "?"
 * for a bound value. Conditions are joined with AND; those between andEither() and endOr() form
 * one parenthesised OR group.
 */
public class Query {

    private final List<String> columns = new ArrayList<String>();
    private final StringBuilder tables = new StringBuilder();
    private final List<String> conditions = new ArrayList<String>();
    private final List<String> orderings = new ArrayList<String>();
    private boolean distinct;
    /**
     * Non-null only between andEither() and endOr(). While it is set, every where condition goes
     * here instead of into conditions.
     */
    private List<String> eitherConditions;

    public Query select(String... columnNames) {
        columns.addAll(Arrays.asList(columnNames));
        return this;
    }

    public Query selectDistinct(String... columnNames) {
        distinct = true;
        return select(columnNames);
    }

    public Query from(String table) {
        tables.append(table);
        return this;
    }

    public Query innerJoin(String table) {
        tables.append(" INNER JOIN ").append(table);
        return this;
    }

    public Query leftOuterJoin(String table) {
        tables.append(" LEFT OUTER JOIN ").append(table);
        return this;
    }

    public Query on(String leftColumn, String rightColumn) {
        tables.append(" ON ").append(leftColumn).append(" = ").append(rightColumn);
        return this;
    }

    public Query whereEqualTo(String column, String value) {
        return where(column + " = " + value);
    }

    public Query whereIn(String column, String valueList) {
        return where(column + " IN (" + valueList + ")");
    }

    public Query whereNull(String column) {
        return where(column + " IS NULL");
    }

    public Query whereStartsWith(String column, String prefix) {
        // Single quotes in the prefix are doubled so that the prefix stays inside the literal:
        // prefix O'B gives column LIKE 'O''B%'.
        return where(column + " LIKE '" + prefix.replace("'", "''") + "%'");
    }

    public Query andEither() {
        eitherConditions = new ArrayList<String>();
        return this;
    }

    public Query or() {
        // Returns this unchanged, so a chain can read
        // andEither().whereNull(a).or().whereNull(b).endOr().
        return this;
    }

    public Query endOr() {
        // Joins the group with OR and adds it as a single AND condition: a = ? and b IS NULL
        // become (a = ? OR b IS NULL).
        conditions.add("(" + TextUtils.join(" OR ", eitherConditions) + ")");
        eitherConditions = null;
        return this;
    }

    public Query orderBy(String column, boolean ascending) {
        orderings.add(column + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public String getSql() {
        // For example, select("_id", "name").from("team").whereEqualTo("sport",
        // "?").orderBy("name", true) gives SELECT _id, name FROM team WHERE sport = ? ORDER BY
        // name ASC. Orderings appear in the order they were added.
        StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ")
                .append(TextUtils.join(", ", columns))
                .append(" FROM ").append(tables);
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ").append(TextUtils.join(" AND ", conditions));
        }
        if (!orderings.isEmpty()) {
            sql.append(" ORDER BY ").append(TextUtils.join(", ", orderings));
        }
        return sql.toString();
    }

    private Query where(String condition) {
        (eitherConditions == null ? conditions : eitherConditions).add(condition);
        return this;
    }
}
