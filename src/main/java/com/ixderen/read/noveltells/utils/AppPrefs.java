/*
 * A thin static wrapper over one private SharedPreferences file. Its string, int and boolean
 * getters default to the empty string, 0 and false, and its setters write with apply.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings (login token, uid, ad counters, pop-up flags). clear() wipes them
 * all, which logs the user out.
 */
public class AppPrefs {
    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        // The application context makes the file the same for any caller's context, and Android
        // returns one cached instance per file name.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedString(Context context, String key) {
        return getSharedString(context, key, "");
    }

    public static String getSharedString(Context context, String key, String defValue) {
        // A key stored as another type makes getString throw ClassCastException instead of
        // returning the default.
        return prefs(context).getString(key, defValue);
    }

    public static void putSharedString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getSharedInt(Context context, String key) {
        return getSharedInt(context, key, 0);
    }

    public static int getSharedInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putSharedInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getSharedBoolean(Context context, String key) {
        return getSharedBoolean(context, key, false);
    }

    public static boolean getSharedBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putSharedBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Written synchronously: Utils.clearUserToken ends the process right after this call.
     */
    public static void clear(Context context) {
        // commit, unlike the apply the setters use, blocks until the cleared file is written.
        prefs(context).edit().clear().commit();
    }
}
