// Stand-in for ActiveAndroid (ORM over SQLite; no registry serves ActiveAndroid): opens the
// database through SQLiteDatabase, creates one table per Model class from its @Table/@Column
// annotations, and maps rows to fields by reflection for Model, Select, Delete and Update.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActiveAndroid {

    static final String ID_COLUMN = "Id";

    private static SQLiteDatabase database;
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();

    private ActiveAndroid() {
    }

    /** Opens the configuration's database; a second call for the same file keeps the open one. */
    public static synchronized void initialize(Configuration configuration) {
        String path = configuration.context.getDatabasePath(configuration.databaseName).getPath();
        // A second call for the same database file keeps the open database, and a call for another
        // file closes it and opens the new one, whereas ActiveAndroid returns at once from any
        // call after the first.
        if (database != null && database.isOpen() && path.equals(database.getPath())) {
            return;
        }
        dispose();
        database = configuration.context.openOrCreateDatabase(configuration.databaseName, 0, null);
        // Only classes added to the Builder get tables; ActiveAndroid scans the app for Model
        // subclasses when none are listed.
        for (Class<? extends Model> type : configuration.modelClasses) {
            createTable(type);
        }
    }

    public static synchronized void dispose() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize() has not been called");
        }
        return database;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** The @Column fields of a Model class and of its superclasses up to Model. */
    static synchronized List<Field> columns(Class<?> type) {
        List<Field> fields = COLUMNS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            COLUMNS.put(type, fields);
        }
        return fields;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private static void createTable(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(quote(tableName(type))).append(" (").append(ID_COLUMN)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(quote(columnName(field))).append(' ').append(sqlType(field.getType()));
        }
        getDatabase().execSQL(sql.append(')').toString());
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** A query argument as SQLite stores it: booleans as 1/0, dates as milliseconds. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        return value;
    }

    /** Builds one model of the given class from the current row of the cursor. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each row yields a new instance, whereas ActiveAndroid hands back its cached
            // instance, refreshed from the row, for an id it has already loaded.
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN)));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index >= 0) {
                    field.set(model, readValue(field.getType(), cursor, index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    private static Object readValue(Class<?> type, Cursor cursor, int index) {
        boolean isNull = cursor.isNull(index);
        if (type == String.class) {
            return isNull ? null : cursor.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return isNull ? (type.isPrimitive() ? 0 : null) : cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return isNull ? (type.isPrimitive() ? 0L : null) : cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return isNull ? (type.isPrimitive() ? (short) 0 : null) : cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return isNull ? (type.isPrimitive() ? (byte) 0 : null) : (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return isNull ? (type.isPrimitive() ? false : null) : cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return isNull ? (type.isPrimitive() ? 0f : null) : cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return isNull ? (type.isPrimitive() ? 0d : null) : cursor.getDouble(index);
        }
        if (type == byte[].class) {
            return isNull ? null : cursor.getBlob(index);
        }
        if (type == java.util.Date.class) {
            return isNull ? null : new java.util.Date(cursor.getLong(index));
        }
        return isNull ? null : cursor.getString(index);
    }
}
