// Small replacement of ActiveAndroid written for this project: one SQLite database ("Application.db"),
// a table per model class created on its first use, and a weak identity cache of the loaded rows.
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {
    private static Context context;
    private static SQLiteDatabase db;
    // No lock is held while SQLite runs, so a transaction on another thread cannot deadlock with it.
    private static final Set<Class<?>> created = Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());
    private static final Map<String, WeakReference<Model>> cache = new HashMap<String, WeakReference<Model>>();

    private ActiveAndroid() {
    }

    /**
     * The loggingEnabled argument is ignored here, whereas ActiveAndroid uses it to switch its own
     * log output on or off.
     */
    public static synchronized void initialize(Context ctx, boolean loggingEnabled) {
        dispose();
        context = ctx.getApplicationContext();
        db = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    public static synchronized void dispose() {
        if (db != null) {
            db.close();
        }
        db = null;
        created.clear();
        cache.clear();
    }

    // SQLiteDatabase nests these itself.
    public static void beginTransaction() {
        db.beginTransaction();
    }

    public static void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public static void endTransaction() {
        db.endTransaction();
    }

    /** The database, with the table of the given model created if it is not there yet. */
    public static SQLiteDatabase database(Class<? extends Model> type) {
        if (!created.contains(type)) {
            String table = tableName(type);
            // This stub creates each model's table lazily on first use and never upgrades an
            // existing one, whereas ActiveAndroid creates the tables when the database is opened.
            // The key column is named id here, not ActiveAndroid's default Id.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                // Every column that is not a String is declared INTEGER here and written as a
                // long, whereas ActiveAndroid stores float and double fields as REAL.
                sql.append(", ").append(name(f)).append(f.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
            for (Field f : columns(type)) {
                if (f.getAnnotation(Column.class).index()) {
                    db.execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + name(f) + " ON " + table + " (" + name(f) + ")");
                }
            }
            created.add(type);
        }
        return db;
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** Tells observers of content://<package>/<table in lower case>[/<id>] that the table changed. */
    public static void notifyChange(Class<?> type, Long id) {
        String uri = "content://" + context.getPackageName() + "/" + tableName(type).toLowerCase(Locale.US);
        context.getContentResolver().notifyChange(Uri.parse(id == null ? uri : uri + "/" + id), null);
    }

    /** Reads the rows of the cursor (and closes it); a row whose object is still alive refills that object. */
    public static List<Model> load(Class<? extends Model> type, Cursor cursor) {
        List<Model> list = new ArrayList<Model>();
        try {
            while (cursor.moveToNext()) {
                Model model = cached(type, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndex(name(f));
                    Class<?> t = f.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive()) {
                            f.set(model, null);
                        }
                    } else if (t == String.class) {
                        f.set(model, cursor.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(model, cursor.getInt(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(model, cursor.getInt(i) != 0);
                    } else if (t == Date.class) {
                        f.set(model, new Date(cursor.getLong(i)));
                    } else {
                        f.set(model, cursor.getLong(i));
                    }
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static synchronized Model cached(Class<? extends Model> type, long id) throws ReflectiveOperationException {
        WeakReference<Model> ref = cache.get(type.getName() + "#" + id);
        Model model = ref == null ? null : ref.get();
        if (model == null) {
            model = type.getDeclaredConstructor().newInstance();
            model.id = id;
            remember(model);
        }
        return model;
    }

    static synchronized void remember(Model model) {
        cache.put(model.getClass().getName() + "#" + model.id, new WeakReference<Model>(model));
    }

    static synchronized void forget(Model model) {
        cache.remove(model.getClass().getName() + "#" + model.id);
    }

    static ContentValues values(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(name(f));
                } else if (v instanceof Date) {
                    values.put(name(f), ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    values.put(name(f), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(name(f), ((Number) v).longValue());
                } else {
                    values.put(name(f), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String name(Field f) {
        return f.getAnnotation(Column.class).name();
    }
}
