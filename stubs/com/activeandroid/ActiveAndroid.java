/*
 * Stand-in for the ORM library's entry point: initialize keeps one SQLite database in the app's
 * own data folder, and each model class gets its table there when it is first used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    public static void initialize(Context context) {
        // The file is always activeandroid.db here; the library takes its name from the manifest,
        // Application.db by default.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "activeandroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        tables.clear();
    }

    /** The database with the table of the given model class in it. */
    public static SQLiteDatabase database(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(type);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(type)) {
                Class<?> t = field.getType();
                String sqlType = t == String.class ? "TEXT" : t == double.class || t == float.class ? "REAL" : "INTEGER";
                sql.append(", \"").append(field.getAnnotation(Column.class).name()).append("\" ").append(sqlType);
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** Fills a model from the cursor's current row. */
    public static void fill(Model model, Cursor cursor) throws IllegalAccessException {
        model.load(cursor);
    }

    /** The fields marked @Column in the class and its superclasses. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
