/*
 * Process-wide settings store for the reader. getInstance lazily creates one wrapper over the
 * private preferences file named by PREFS_NAME, opened with the application context. Each getter
 * and setter passes straight through with the caller's key and default.
 */
package com.ixderen.read.noveltells.newreader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixderen.read.noveltells.config.ReaderApplication;

/**
 * The reader's settings store, kept apart from AppPrefs so a logout keeps the reading settings.
 */
public class SharedPreUtils {
    private static final String PREFS_NAME = "reader_settings";
    private static SharedPreUtils instance;
    private final SharedPreferences prefs;

    private SharedPreUtils() {
        prefs = ReaderApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized SharedPreUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreUtils();
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates the in-memory value at once and writes to disk in the background, so no
        // write result is returned.
        prefs.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
