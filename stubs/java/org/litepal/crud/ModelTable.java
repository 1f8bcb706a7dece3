// Stand-in for the LitePal library (org.litepal), not served by any registry: only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The table of one model class: its name is the class's simple name, its columns are "id"
 * (INTEGER PRIMARY KEY) and one per non-static, non-transient field of the class and its
 * superclasses below DataSupport. Strings and chars are TEXT, integral numbers and booleans
 * INTEGER, float and double REAL; a field of any other type is kept as its Gson JSON text.
 * A field named id mirrors the primary key instead of having a column.
 */
final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final String table;
    private final Class<?> modelClass;
    private final List<Field> fields = new ArrayList<>();
    private Field idField;

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.table = modelClass.getSimpleName();
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || field.getName().contains("$")) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (field.getName().equalsIgnoreCase("id") && (type == int.class || type == long.class
                        || type == Integer.class || type == Long.class)) {
                    idField = field;
                } else {
                    fields.add(field);
                }
            }
        }
    }

    static synchronized ModelTable of(Class<?> modelClass) {
        ModelTable t = TABLES.get(modelClass);
        if (t == null) {
            t = new ModelTable(modelClass);
            TABLES.put(modelClass, t);
        }
        return t;
    }

    boolean save(DataSupport model) {
        SQLiteDatabase db = database();
        ContentValues values = values(model, false);
        if (model.baseObjId > 0) {
            int n = db.update(quoted(table), values, "id = ?", new String[]{String.valueOf(model.baseObjId)});
            if (n > 0) {
                return true;
            }
        }
        long id = db.insert(quoted(table), null, values);
        if (id == -1) {
            return false;
        }
        setId(model, id);
        return true;
    }

    int updateAll(DataSupport model, String[] conditions) {
        SQLiteDatabase db = database();
        ContentValues values = values(model, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(quoted(table), values, whereOf(conditions), argsOf(conditions));
    }

    int deleteAll(String[] conditions) {
        return database().delete(quoted(table), whereOf(conditions), argsOf(conditions));
    }

    @SuppressWarnings("unchecked")
    <T> List<T> query(String[] conditions, String limit) {
        SQLiteDatabase db = database();
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(quoted(table), null, whereOf(conditions), argsOf(conditions), null, null, "id", limit);
        try {
            int idIndex = cursor.getColumnIndex("id");
            int[] indexes = new int[fields.size()];
            for (int i = 0; i < fields.size(); i++) {
                indexes[i] = cursor.getColumnIndex(fields.get(i).getName());
            }
            while (cursor.moveToNext()) {
                DataSupport model = (DataSupport) newInstance();
                for (int i = 0; i < fields.size(); i++) {
                    if (indexes[i] >= 0 && !cursor.isNull(indexes[i])) {
                        read(model, fields.get(i), cursor, indexes[i]);
                    }
                }
                setId(model, cursor.getLong(idIndex));
                result.add((T) model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * The open database with this table made, or given the columns it lacks.
     */
    private SQLiteDatabase database() {
        // LitePal makes its tables from the classes listed in litepal.xml and changes them when
        // the database version rises. This stub reads no such list and keeps version 1. It makes a
        // table, and adds any columns its class has gained, the first time the class is used with
        // the current Store.
        LitePal.Store store = LitePal.getStore();
        SQLiteDatabase db = store.getDatabase();
        synchronized (store) {
            if (!store.tables.contains(table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quoted(table))
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : fields) {
                    sql.append(", ").append(quoted(field.getName())).append(' ').append(sqlType(field.getType()));
                }
                db.execSQL(sql.append(')').toString());
                Set<String> columns = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + quoted(table) + ")", null);
                try {
                    int nameIndex = cursor.getColumnIndex("name");
                    while (cursor.moveToNext()) {
                        columns.add(cursor.getString(nameIndex).toLowerCase());
                    }
                } finally {
                    cursor.close();
                }
                for (Field field : fields) {
                    if (!columns.contains(field.getName().toLowerCase())) {
                        db.execSQL("ALTER TABLE " + quoted(table) + " ADD COLUMN " + quoted(field.getName()) + " "
                                + sqlType(field.getType()));
                    }
                }
                store.tables.add(table);
            }
        }
        return db;
    }

    /**
     * The fields' values; with changedOnly, only those holding a non-default value.
     */
    private ContentValues values(DataSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (changedOnly && isDefault(value)) {
                continue;
            }
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Character) {
                values.put(name, String.valueOf(value));
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Long || value instanceof Integer || value instanceof Short
                    || value instanceof Byte) {
                values.put(name, ((Number) value).longValue());
            } else {
                // LitePal maps only its supported types (primitives, String, Date and associated
                // models) and leaves other fields out of the table. Here a Date, a collection or
                // any other object is stored as Gson JSON text instead, so a Date is not kept as
                // the milliseconds LitePal writes.
                values.put(name, toJson(value, field));
            }
        }
        return values;
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    private static String toJson(Object value, Field field) {
        try {
            return GSON.toJson(value, field.getGenericType());
        } catch (RuntimeException | StackOverflowError e) {
            return null;
        }
    }

    private static void read(Object model, Field field, Cursor cursor, int index) {
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            value = s.length() > 0 ? s.charAt(0) : (char) 0;
        } else {
            try {
                value = GSON.fromJson(cursor.getString(index), field.getGenericType());
            } catch (RuntimeException e) {
                value = null;
            }
        }
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private void setId(DataSupport model, long id) {
        model.baseObjId = id;
        if (idField != null) {
            try {
                Class<?> type = idField.getType();
                if (type == int.class || type == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A new model: through its no-argument constructor, or else the one with the fewest
     * parameters, given null, 0 and false (the fields are then overwritten from the row).
     */
    private Object newInstance() {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultValue(types[i]);
        }
        try {
            best.setAccessible(true);
            return best.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("cannot make a " + modelClass.getName(), e);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        return 0;
    }

    private static String whereOf(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] argsOf(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String quoted(String name) {
        return "\"" + name + "\"";
    }
}
