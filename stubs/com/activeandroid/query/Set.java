// Stand-in for ActiveAndroid's Set (ORM over SQLite; no registry serves ActiveAndroid): the SET and
// WHERE parts of an Update, run with their "?" arguments bound.
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {

    private final Class<? extends Model> type;
    private final String set;
    private final List<Object> arguments = new ArrayList<>();
    private String where;

    Set(Class<? extends Model> type, String set, Object[] args) {
        this.type = type;
        this.set = set;
        Collections.addAll(arguments, args);
    }

    public Set where(String where, Object... args) {
        this.where = where;
        Collections.addAll(arguments, args);
        return this;
    }

    public void execute() {
        QueryRunner.execute("UPDATE " + QueryRunner.table(type) + " SET " + set
                + (where != null ? " WHERE " + where : ""), arguments);
    }
}
