// Stand-in for ActiveAndroid's Delete (ORM over SQLite; no registry serves ActiveAndroid): starts a
// parameterised DELETE.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
