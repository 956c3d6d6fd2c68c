/*
 * Small working replacement for LitePal's DataSupport (LitePal is served by no registry reached here),
 * with the members this app calls, on Android's SQLite: a table per model class, named after it,
 * an id and a TEXT column per field, made when missing; values always bound as parameters.
 * SQLite matches column names whatever their case, so "username" finds userName.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {

    private static SQLiteDatabase database;

    private static Context databaseContext;

    private long id;

    /** Rows matching conditions[0], a WHERE clause whose ? take conditions[1..]. */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static class Query {

        private final String[] conditions;

        Query(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> rows = new ArrayList<>();
            List<Field> fields = fields(modelClass);
            try (Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null,
                    conditions[0], arguments(conditions), null, null, "id")) {
                while (cursor.moveToNext()) {
                    T row = modelClass.getDeclaredConstructor().newInstance();
                    ((DataSupport) row).id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                    for (Field field : fields) {
                        field.set(row, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                    }
                    rows.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        }
    }

    public boolean save() {
        SQLiteDatabase db = table(getClass());
        if (id > 0) {
            db.update(getClass().getSimpleName(), values(), "id = ?", new String[]{String.valueOf(id)});
        } else {
            id = db.insert(getClass().getSimpleName(), null, values());
        }
        return id > 0;
    }

    /** Sets this object's values on the rows matching conditions[0] with conditions[1..]. */
    public int updateAll(String... conditions) {
        return table(getClass()).update(getClass().getSimpleName(), values(), conditions[0], arguments(conditions));
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(getClass())) {
                values.put(field.getName(), (String) field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String[] arguments(String[] conditions) {
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The application's database, with the model's table made when missing. */
    private static synchronized SQLiteDatabase table(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (database == null || databaseContext != context) {
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            databaseContext = context;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + modelClass.getSimpleName()
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields(modelClass)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        database.execSQL(sql.append(")").toString());
        return database;
    }
}
