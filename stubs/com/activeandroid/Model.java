/*
 * Stand-in for the ORM library's model base: save writes the @Column fields as a row of the
 * model's table (values bound as SQL parameters), delete removes that row.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columns(getClass())) {
                String name = field.getAnnotation(com.activeandroid.annotation.Column.class).name();
                Object value = field.get(this);
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                if (value == null) values.putNull(name);
                else values.put(name, value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.tableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.database(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.database(getClass()).update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        if (mId != null) {
            ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()), "Id = ?", new String[]{mId.toString()});
            mId = null;
        }
    }

    /** Fills the fields from the cursor's current row. */
    final void load(Cursor cursor) throws IllegalAccessException {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : ActiveAndroid.columns(getClass())) {
            int index = cursor.getColumnIndexOrThrow(field.getAnnotation(com.activeandroid.annotation.Column.class).name());
            Class<?> t = field.getType();
            // Only String, int, long, boolean, double and float fields (and their boxed forms) are
            // read back; a field of any other type keeps its value. The library instead converts
            // further types, such as Date, through its type serializers.
            if (cursor.isNull(index) && !t.isPrimitive()) field.set(this, null);
            else if (t == String.class) field.set(this, cursor.getString(index));
            else if (t == int.class || t == Integer.class) field.set(this, cursor.getInt(index));
            else if (t == long.class || t == Long.class) field.set(this, cursor.getLong(index));
            else if (t == boolean.class || t == Boolean.class) field.set(this, cursor.getInt(index) != 0);
            else if (t == double.class) field.set(this, cursor.getDouble(index));
            else if (t == float.class) field.set(this, cursor.getFloat(index));
        }
    }
}
