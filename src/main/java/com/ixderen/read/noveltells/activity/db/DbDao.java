/*
 * Each method opens the database through the helper, which creates the table the first time it is
 * needed. Insert replaces any existing copy of a keyword, so one AUTOINCREMENT id orders the
 * entries. Queries return keywords ordered by that id, descending.
 */
package com.ixderen.read.noveltells.activity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history in its own small database, one row per keyword, newest first.
 */
public class DbDao {
    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "records";
    /**
     * Built on the application context, so the DAO does not hold on to the activity that made it.
     */
    private final HistoryOpenHelper helper;

    public DbDao(Context context) {
        helper = new HistoryOpenHelper(context.getApplicationContext());
    }

    /**
     * Keywords containing the given text (all of them for ""), newest first.
     */
    public List<String> queryData(String keyWord) {
        List<String> result = new ArrayList<>();
        // Example: "ab" becomes the pattern "%ab%", which matches "cab" and "abc"; "" becomes "%%"
        // and matches every row.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name"},
                "name LIKE ?", new String[]{"%" + keyWord + "%"}, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public boolean hasData(String keyWord) {
        // Exact match only; true if at least one row has this name.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id"},
                "name = ?", new String[]{keyWord}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the keyword as the newest entry; an existing copy is removed first so none repeats.
     */
    public void insertData(String keyWord) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deleting first gives the keyword a new, higher id, so a repeat search moves to the front
        // of the id DESC order.
        db.delete(TABLE, "name = ?", new String[]{keyWord});
        ContentValues values = new ContentValues();
        values.put("name", keyWord);
        db.insert(TABLE, null, values);
    }

    public void delete(String keyWord) {
        helper.getWritableDatabase().delete(TABLE, "name = ?", new String[]{keyWord});
    }

    public void deleteData() {
        // Removes every row. SQLite AUTOINCREMENT does not reuse old ids, so new entries still
        // sort after them.
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private static final class HistoryOpenHelper extends SQLiteOpenHelper {
        HistoryOpenHelper(Context context) {
            // Version 1; onCreate runs only when the database file does not exist yet.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
