// Small replacement of ActiveAndroid written for this project: base of the stored models. Its only
// field is the row id, so Gson serialises a model as its own fields plus "id".
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates it once it has an id; returns the id. */
    public Long save() {
        SQLiteDatabase db = ActiveAndroid.database(getClass());
        String table = ActiveAndroid.tableName(getClass());
        if (id == null) {
            id = db.insert(table, null, ActiveAndroid.values(this));
            ActiveAndroid.remember(this);
        } else {
            // Rows are matched on a column named "id"; real ActiveAndroid's default id column is
            // "Id".
            db.update(table, ActiveAndroid.values(this), "id = ?", new String[]{id.toString()});
        }
        ActiveAndroid.notifyChange(getClass(), id);
        return id;
    }

    public void delete() {
        ActiveAndroid.database(getClass()).delete(ActiveAndroid.tableName(getClass()), "id = ?", new String[]{id.toString()});
        ActiveAndroid.forget(this);
        ActiveAndroid.notifyChange(getClass(), id);
    }
}
