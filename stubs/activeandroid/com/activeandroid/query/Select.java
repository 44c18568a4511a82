// Small replacement of ActiveAndroid written for this project: starts a query.
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    /**
     * Only from() here; real ActiveAndroid's Select also takes columns and has distinct() and
     * all().
     */
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
