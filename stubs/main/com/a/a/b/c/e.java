package com.a.a.b.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.a.a.c.b;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the database helper of the com.a.a library, over android.database.sqlite.
 * An object is stored in a table named after its class (dots made underscores): its field
 * {@code id} (long or int) is the auto-increment key, each other non-static, non-transient field
 * one column named after it (strings, numbers, booleans as 0/1, other types through the converter
 * registered in com.a.a.b.b.f). Values always go to SQLite as parameters.
 * Members: {@code a(ctx, name)} opens the database (one helper per file), {@code b(entity)} inserts
 * and sets the new id, {@code a(entity)} inserts (id 0) or replaces the row with its id,
 * {@code a(list)} does that for each in one transaction, {@code c(entity)} deletes by id,
 * {@code b(k.a(Type.class))} lists all rows of a type by id.
 */
public final class e {

    private static final Map<String, e> OPEN = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();

    private e(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized e a(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        e helper = OPEN.get(path);
        if (helper == null || !helper.db.isOpen()) {
            helper = new e(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPEN.put(path, helper);
        }
        return helper;
    }

    /** Lists every row of the selected type, oldest first. */
    public synchronized <T> List<T> b(k<T> selector) throws b {
        Table table = table(selector.type);
        List<T> list = new ArrayList<T>();
        try (Cursor cursor = db.query(table.name, null, null, null, null, null, table.id.getName())) {
            while (cursor.moveToNext()) {
                list.add(selector.type.cast(table.read(cursor)));
            }
        } catch (RuntimeException | ReflectiveOperationException ex) {
            throw new b("cannot read " + table.name, ex);
        }
        return list;
    }

    /** Inserts the entity as a new row and sets its id field to the row's id. */
    public synchronized void b(Object entity) throws b {
        Table table = table(entity.getClass());
        insert(table, entity);
    }

    /** Inserts the entity if its id is 0, else writes it over the row with that id. */
    public synchronized void a(Object entity) throws b {
        Table table = table(entity.getClass());
        if (table.idOf(entity) == 0) {
            insert(table, entity);
        } else if (db.insertWithOnConflict(table.name, null, table.values(entity, true),
                SQLiteDatabase.CONFLICT_REPLACE) == -1) {
            throw new b("cannot update " + table.name);
        }
    }

    /** {@link #a(Object)} for each entity, in one transaction. */
    public synchronized void a(List<?> entities) throws b {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                a(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the entity's row by its id. */
    public synchronized void c(Object entity) throws b {
        Table table = table(entity.getClass());
        db.delete(table.name, table.id.getName() + "=?", new String[]{String.valueOf(table.idOf(entity))});
    }

    private void insert(Table table, Object entity) throws b {
        long rowId = db.insert(table.name, null, table.values(entity, false));
        if (rowId == -1) {
            throw new b("cannot insert into " + table.name);
        }
        table.setId(entity, rowId);
    }

    private Table table(Class<?> type) throws b {
        Table table;
        synchronized (TABLES) {
            table = TABLES.get(type);
            if (table == null) {
                table = new Table(type);
                TABLES.put(type, table);
            }
        }
        if (created.add(type)) {
            db.execSQL(table.createSql());
        }
        return table;
    }

    /** How one class maps to one table. */
    private static final class Table {
        final Class<?> type;
        final String name;
        final Field id;
        final List<Field> columns = new ArrayList<>();
        final Map<Field, com.a.a.b.b.e<Object>> converters = new HashMap<>();

        @SuppressWarnings("unchecked")
        Table(Class<?> type) throws b {
            this.type = type;
            name = type.getName().replace('.', '_');
            Field idField = null;
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getName().equals("id")) {
                        idField = field;
                    } else if (sqlType(field.getType()) != null) {
                        columns.add(field);
                    } else {
                        com.a.a.b.b.e<?> converter = com.a.a.b.b.f.b(field.getType());
                        if (converter != null) {
                            converters.put(field, (com.a.a.b.b.e<Object>) converter);
                            columns.add(field);
                        }
                    }
                }
            }
            if (idField == null) {
                throw new b(type.getName() + " has no id field");
            }
            id = idField;
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name)
                    .append("\" (\"").append(id.getName()).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns) {
                com.a.a.b.b.e<Object> converter = converters.get(field);
                a type = converter != null ? converter.getColumnDbType() : sqlType(field.getType());
                sql.append(", \"").append(field.getName()).append("\" ").append(type.name());
            }
            return sql.append(')').toString();
        }

        long idOf(Object entity) throws b {
            try {
                Object value = id.get(entity);
                return value == null ? 0 : ((Number) value).longValue();
            } catch (IllegalAccessException ex) {
                throw new b("cannot read id of " + name, ex);
            }
        }

        void setId(Object entity, long value) throws b {
            try {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) value);
                } else {
                    id.set(entity, value);
                }
            } catch (IllegalAccessException ex) {
                throw new b("cannot set id of " + name, ex);
            }
        }

        ContentValues values(Object entity, boolean withId) throws b {
            ContentValues values = new ContentValues();
            try {
                if (withId) {
                    values.put(id.getName(), idOf(entity));
                }
                for (Field field : columns) {
                    Object value = field.get(entity);
                    com.a.a.b.b.e<Object> converter = converters.get(field);
                    if (converter != null && value != null) {
                        value = converter.fieldValue2ColumnValue(value);
                    }
                    put(values, field.getName(), value);
                }
            } catch (IllegalAccessException ex) {
                throw new b("cannot read fields of " + name, ex);
            }
            return values;
        }

        Object read(Cursor cursor) throws ReflectiveOperationException, b {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            setId(entity, cursor.getLong(cursor.getColumnIndex(id.getName())));
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                com.a.a.b.b.e<Object> converter = converters.get(field);
                if (converter != null) {
                    field.set(entity, cursor.isNull(index) ? null : converter.getFieldValue(cursor, index));
                } else {
                    field.set(entity, column(cursor, index, field.getType()));
                }
            }
            return entity;
        }
    }

    private static a sqlType(Class<?> t) {
        if (t == String.class) {
            return a.TEXT;
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class
                || t == Boolean.class || t == short.class || t == Short.class || t == byte.class || t == Byte.class) {
            return a.INTEGER;
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return a.REAL;
        }
        if (t == byte[].class) {
            return a.BLOB;
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object column(Cursor cursor, int index, Class<?> t) {
        if (cursor.isNull(index) && !t.isPrimitive()) {
            return null;
        }
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getBlob(index);
    }
}
