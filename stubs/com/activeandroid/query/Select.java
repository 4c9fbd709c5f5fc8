// Stand-in for ActiveAndroid's Select (ORM over SQLite; no registry serves ActiveAndroid): starts a
// parameterised SELECT of whole rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
