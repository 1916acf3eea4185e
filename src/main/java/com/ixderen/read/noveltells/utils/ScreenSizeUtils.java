/*
 * Reads screen sizes in pixels through one shared instance, which holds the application context of
 * the first getInstance caller. The plain width comes from the resource display metrics. The real
 * width and height come from the default display's real metrics, falling back to the resource
 * metrics when there is no window manager or display.
 */
package com.ixderen.read.noveltells.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels. The plain width leaves out system decorations; the real sizes are the
 * whole display.
 */
public class ScreenSizeUtils {
    private static ScreenSizeUtils instance;
    private final Context context;

    private ScreenSizeUtils(Context context) {
        // The application context is stored so the long-lived singleton does not reference an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenSizeUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenSizeUtils(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getRealWidth() {
        return realMetrics().widthPixels;
    }

    public int getRealHeight() {
        return realMetrics().heightPixels;
    }

    private DisplayMetrics realMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm == null ? null : wm.getDefaultDisplay();
        if (display == null) {
            return context.getResources().getDisplayMetrics();
        }
        display.getRealMetrics(metrics);
        return metrics;
    }
}
