// Stand-in for LitePal's static API (org.litepal.LitePal), which no registry serves. A small ORM
// over Android's SQLite (see LitePalDb); conditions are a clause followed by its parameters.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LitePal {
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "litepal-async");
        t.setDaemon(true);
        return t;
    });

    public static void initialize(Context context) {
        LitePalDb.init(context);
    }

    /** A query on rows matching condition, whose "?" marks take args in order. */
    public static FluentQuery where(String condition, String... args) {
        String[] conditions = new String[args.length + 1];
        conditions[0] = condition;
        System.arraycopy(args, 0, conditions, 1, args.length);
        return new FluentQuery().where(conditions);
    }

    /** conditions[0] is the clause, the rest its parameters. */
    public static FluentQuery where(String[] conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new FluentQuery().find(modelClass);
    }

    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePalDb.db();
        db.beginTransaction();
        try {
            for (T bean : collection) {
                bean.save();
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        LitePalDb.Table table = LitePalDb.table(modelClass);
        return LitePalDb.db().update(table.quotedName(), values, LitePalDb.clause(conditions), LitePalDb.args(conditions));
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        LitePalDb.Table table = LitePalDb.table(modelClass);
        return LitePalDb.db().delete(table.quotedName(), LitePalDb.clause(conditions), LitePalDb.args(conditions));
    }

    /** Deletes on a background thread, in call order with other async deletes. */
    public static void deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        ASYNC.execute(() -> deleteAll(modelClass, conditions));
    }
}
