package com.ixderen.read.noveltells.utils;

import android.content.Context;

/**
 * Small per-device flags kept with the app preferences: the measured notch height and, per uid,
 * whether the first shelf sync is still to come.
 */
public class ShareUitls {
    private static final String KEY_FIRST_ADD_SHELF = "first_add_shelf_";

    public static int getInt(Context context, String key, int defValue) {
        return AppPrefs.getSharedInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        AppPrefs.putSharedInt(context, key, value);
    }

    public static boolean getFirstAddShelf(Context context, String uid, boolean defValue) {
        return AppPrefs.getSharedBoolean(context, KEY_FIRST_ADD_SHELF + uid, defValue);
    }

    public static void putFirstAddShelf(Context context, String uid, boolean value) {
        AppPrefs.putSharedBoolean(context, KEY_FIRST_ADD_SHELF + uid, value);
    }
}
