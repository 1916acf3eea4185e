// Stand-in for the LitePal ORM (org.litepal), which no registry serves: the SQLite storage behind
// LitePal, FluentQuery and LitePalSupport. Not part of LitePal's public API.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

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
 * One table per bean class, named after the class, with one column per persistable field (same
 * name) and an "id" INTEGER PRIMARY KEY. Tables are created on first use and get a column added
 * for each field they lack.
 */
public final class LitePalDb {
    static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private LitePalDb() {
    }

    static synchronized void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        if (helper != null) {
            helper.close();
        }
        // Unlike LitePal, which builds and upgrades tables from the mapping, name and version in
        // litepal.xml, this stub reads no configuration: the helper stays at version 1 with empty
        // callbacks, and each table is made or widened by table() on first use.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        TABLES.clear();
    }

    public static synchronized SQLiteDatabase db() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return helper.getWritableDatabase();
    }

    /** The table for a bean class, created or extended when first asked for. */
    public static synchronized Table table(Class<?> type) {
        Table t = TABLES.get(type);
        if (t == null) {
            t = new Table(type);
            t.sync(db());
            TABLES.put(type, t);
        }
        return t;
    }

    public static final class Table {
        final Class<?> type;
        final String name;
        final List<Field> fields = new ArrayList<>();
        Field idField;

        Table(Class<?> type) {
            this.type = type;
            // LitePal names a table after the class's simple name, but this stub uses the full
            // name with dots and dollars turned into underscores (a.b.Book$Page gives
            // a_b_Book_Page), so these tables don't match a database that LitePal made.
            this.name = type.getName().replace('.', '_').replace('$', '_');
            for (Class<?> c = type; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (f.getName().equalsIgnoreCase("id")) {
                        Class<?> ft = f.getType();
                        if (idField == null && (ft == long.class || ft == int.class || ft == Long.class || ft == Integer.class)) {
                            idField = f;
                        }
                        continue;
                    }
                    if (!hasColumn(f.getName())) {
                        fields.add(f);
                    }
                }
            }
        }

        private boolean hasColumn(String column) {
            for (Field f : fields) {
                if (f.getName().equalsIgnoreCase(column)) {
                    return true;
                }
            }
            return false;
        }

        void sync(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(name))
                    .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + q(name) + ")", null)) {
                int col = c.getColumnIndex("name");
                while (c.moveToNext()) {
                    existing.add(c.getString(col).toLowerCase());
                }
            }
            for (Field f : fields) {
                if (!existing.contains(f.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + q(name) + " ADD COLUMN " + q(f.getName()) + ' ' + sqlType(f.getType()));
                }
            }
        }

        public String quotedName() {
            return q(name);
        }

        /** Column values of a bean; onlySet leaves out nulls, zeros and false. */
        public ContentValues values(Object bean, boolean onlySet) {
            ContentValues cv = new ContentValues();
            try {
                for (Field f : fields) {
                    Object v = f.get(bean);
                    if (v instanceof Boolean) {
                        v = ((Boolean) v) ? 1 : 0;
                    }
                    if (onlySet && (v == null || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                        continue;
                    }
                    put(cv, f.getName(), v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return cv;
        }

        public long rowId(LitePalSupport bean) {
            if (idField != null) {
                try {
                    Object v = idField.get(bean);
                    return v == null ? 0 : ((Number) v).longValue();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return bean.getBaseObjId();
        }

        public void assignId(LitePalSupport bean, long id) {
            bean.setBaseObjIdInternal(id);
            if (idField != null) {
                try {
                    Class<?> t = idField.getType();
                    idField.set(bean, (t == int.class || t == Integer.class) ? (Object) (int) id : (Object) id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> read(Cursor c) {
            List<T> out = new ArrayList<>();
            int idCol = c.getColumnIndex("id");
            int[] cols = new int[fields.size()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = c.getColumnIndex(fields.get(i).getName());
            }
            try {
                while (c.moveToNext()) {
                    T bean = (T) newInstance(type);
                    for (int i = 0; i < cols.length; i++) {
                        if (cols[i] >= 0) {
                            set(bean, fields.get(i), c, cols[i]);
                        }
                    }
                    if (bean instanceof LitePalSupport) {
                        assignId((LitePalSupport) bean, c.getLong(idCol));
                    }
                    out.add(bean);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot read " + type.getName(), e);
            }
            return out;
        }
    }

    static String q(String identifier) {
        return '"' + identifier + '"';
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == long.class || t == boolean.class || t == short.class || t == byte.class
                || t == Integer.class || t == Long.class || t == Boolean.class || t == Short.class || t == Byte.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        // LitePal also stores types such as java.util.Date, char and byte[], but here any type not
        // listed above gets null, so a field of such a type gets no column and is neither saved
        // nor read back.
        return null;
    }

    private static void put(ContentValues cv, String key, Object v) {
        if (v == null) {
            cv.putNull(key);
        } else if (v instanceof String) {
            cv.put(key, (String) v);
        } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            cv.put(key, ((Number) v).intValue());
        } else if (v instanceof Long) {
            cv.put(key, (Long) v);
        } else {
            cv.put(key, ((Number) v).doubleValue());
        }
    }

    private static void set(Object bean, Field f, Cursor c, int col) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(col)) {
            if (!t.isPrimitive()) {
                f.set(bean, null);
            }
            return;
        }
        if (t == String.class) {
            f.set(bean, c.getString(col));
        } else if (t == int.class || t == Integer.class) {
            f.set(bean, c.getInt(col));
        } else if (t == long.class || t == Long.class) {
            f.set(bean, c.getLong(col));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(bean, c.getInt(col) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(bean, c.getFloat(col));
        } else if (t == double.class || t == Double.class) {
            f.set(bean, c.getDouble(col));
        } else if (t == short.class || t == Short.class) {
            f.set(bean, c.getShort(col));
        } else {
            f.set(bean, (byte) c.getInt(col));
        }
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            // A bean without a no-argument constructor is built without running one.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), type);
        }
    }
}
