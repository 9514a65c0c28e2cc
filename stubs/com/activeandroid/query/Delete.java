/* Stand-in for the ORM library's delete query: Delete().from(T).where(...).execute(). */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
