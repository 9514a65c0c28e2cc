/* Stand-in for the ORM library's select query: Select().from(T).where(...).orderBy(...).execute(). */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
