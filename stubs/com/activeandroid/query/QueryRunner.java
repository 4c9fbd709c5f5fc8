// Part of the ActiveAndroid stand-in (ORM over SQLite; no registry serves ActiveAndroid): runs the
// SQL built by From and Set with its arguments bound as parameters.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

final class QueryRunner {

    private QueryRunner() {
    }

    static String table(Class<? extends Model> type) {
        return ActiveAndroid.quote(ActiveAndroid.tableName(type));
    }

    static void execute(String sql, List<Object> arguments) {
        Object[] args = new Object[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = ActiveAndroid.toSqlValue(arguments.get(i));
        }
        ActiveAndroid.getDatabase().execSQL(sql, args);
    }

    static <T extends Model> List<T> select(Class<T> type, String sql, List<Object> arguments) {
        String[] args = new String[arguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object value = ActiveAndroid.toSqlValue(arguments.get(i));
            args[i] = value == null ? null : String.valueOf(value);
        }
        List<T> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                rows.add(ActiveAndroid.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
