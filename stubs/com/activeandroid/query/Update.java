// Stand-in for ActiveAndroid's Update (ORM over SQLite; no registry serves ActiveAndroid): starts a
// parameterised UPDATE of a Model class's table.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {

    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String set, Object... args) {
        return new Set(type, set, args);
    }
}
