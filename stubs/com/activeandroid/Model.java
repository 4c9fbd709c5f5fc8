// Stand-in for ActiveAndroid's Model (ORM over SQLite; no registry serves ActiveAndroid): a row of
// the class's @Table, written through SQLiteDatabase with the row id as "Id".
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    final void setId(long id) {
        mId = id;
    }

    /** Inserts the row, or updates it when it was saved or loaded before; returns its id. */
    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                putValue(values, ActiveAndroid.columnName(field), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            long id = ActiveAndroid.getDatabase().insert(table, null, values);
            mId = id == -1 ? null : id;
        } else {
            ActiveAndroid.getDatabase().update(table, values, ActiveAndroid.ID_COLUMN + "=?",
                    new String[]{String.valueOf(mId)});
        }
        return mId;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        value = ActiveAndroid.toSqlValue(value);
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }
}
