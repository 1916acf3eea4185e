package com.ixderen.read.noveltells.utils;

import android.content.Context;

import com.ixderen.read.noveltells.config.ReaderApplication;

public class LanguageUtil {

    /**
     * Falls back to the application context when the caller's context is gone (a detached
     * fragment passes null).
     */
    public static String getString(Context context, int resId) {
        if (context == null) {
            context = ReaderApplication.getAppContext();
        }
        return context.getResources().getString(resId);
    }
}
