/*
 * Stand-in for the ORM library's query body: the where clauses (joined with AND, their values
 * bound as SQL parameters) and the order of a select or delete on one model's table.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> table;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        if (where.length() > 0) where.append(" AND ");
        where.append('(').append(clause).append(')');
        for (Object arg : args) arguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** The matching rows as models; a delete removes them and returns none. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.database(table);
        String name = ActiveAndroid.tableName(table);
        String selection = where.length() > 0 ? where.toString() : null;
        String[] args = arguments.toArray(new String[0]);
        List<T> result = new ArrayList<>();
        if (delete) {
            db.delete(name, selection, args);
            return result;
        }
        try (Cursor cursor = db.query(name, null, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                T model = (T) table.getDeclaredConstructor().newInstance();
                ActiveAndroid.fill(model, cursor);
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
