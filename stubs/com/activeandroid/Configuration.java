// Stand-in for ActiveAndroid's Configuration (ORM over SQLite; no registry serves ActiveAndroid):
// the database file name and the Model classes whose tables ActiveAndroid.initialize creates.
package com.activeandroid;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Configuration {

    static final String DEFAULT_DATABASE_NAME = "Application.db";

    final Context context;
    final String databaseName;
    final List<Class<? extends Model>> modelClasses;

    private Configuration(Context context, String databaseName, List<Class<? extends Model>> modelClasses) {
        this.context = context;
        this.databaseName = databaseName;
        this.modelClasses = modelClasses;
    }

    public static class Builder {
        private final Context context;
        private final List<Class<? extends Model>> modelClasses = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            modelClasses.add(modelClass);
            return this;
        }

        public Configuration create() {
            // The database is always named Application.db, whereas ActiveAndroid's builder can
            // take another name from setDatabaseName or the manifest.
            return new Configuration(context, DEFAULT_DATABASE_NAME, new ArrayList<>(modelClasses));
        }
    }
}
