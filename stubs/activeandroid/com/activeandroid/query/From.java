// Small replacement of ActiveAndroid written for this project: the clauses of a select or delete,
// run over android.database.sqlite with the where-arguments bound as parameters.
package com.activeandroid.query;

import android.database.DatabaseUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] args;
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // Booleans become "true" or "false" here; ActiveAndroid binds them as 1 or 0.
            this.args[i] = String.valueOf(args[i]);
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    /** Rows of a select (a live row comes back as the same object); a delete returns an empty list. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String table = ActiveAndroid.tableName(type);
        if (delete) {
            ActiveAndroid.database(type).delete(table, where, args);
            ActiveAndroid.notifyChange(type, null);
            // Real ActiveAndroid returns null for a delete, not an empty list.
            return new ArrayList<T>();
        }
        return (List<T>) ActiveAndroid.load(type,
                ActiveAndroid.database(type).query(table, null, where, args, null, null, orderBy, limit));
    }

    public <T extends Model> T executeSingle() {
        limit = "1";
        List<T> list = execute();
        return list.isEmpty() ? null : list.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.queryNumEntries(ActiveAndroid.database(type), ActiveAndroid.tableName(type), where, args);
    }
}
