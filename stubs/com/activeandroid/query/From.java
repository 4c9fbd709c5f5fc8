// Stand-in for ActiveAndroid's From (ORM over SQLite; no registry serves ActiveAndroid): the FROM
// part of a Select or Delete, with where clauses (ANDed, "?" arguments bound), order, limit and
// offset; execute() runs it through SQLiteDatabase.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<>();
    private String orderBy;
    private Integer limit;
    private Integer offset;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
        for (Object arg : args) {
            arguments.add(arg);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public From offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** The selected models; for a Delete the rows are removed and null is returned. */
    public <T extends Model> List<T> execute() {
        if (delete) {
            QueryRunner.execute("DELETE FROM " + QueryRunner.table(type) + whereSql(), arguments);
            return null;
        }
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(QueryRunner.table(type)).append(whereSql());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ").append(limit != null ? limit : -1);
        }
        if (offset != null) {
            sql.append(" OFFSET ").append(offset);
        }
        @SuppressWarnings("unchecked")
        List<T> rows = (List<T>) QueryRunner.select(type, sql.toString(), arguments);
        return rows;
    }

    private String whereSql() {
        return where.length() > 0 ? " WHERE " + where : "";
    }
}
